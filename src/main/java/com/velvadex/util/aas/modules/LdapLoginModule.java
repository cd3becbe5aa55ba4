package com.velvadex.util.aas.modules;

import com.velvadex.util.aas.entities.Principal;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.Rdn;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * JAAS Login Module that performs authentication/role activity on an Lightweight Directory Access Protovol (LDAP) realm.
 * 
 * Tags: <code>Extends: </code>BasicLoginModule
 */
public class LdapLoginModule extends BasicLoginModule {

  /**
   * Validates the user through an LDAP realm.
   * 
   * @param username Username
   * @param password Password
   * @return Vector of principal (with roles)
   */
  protected synchronized Vector validateUser(String username, char []password) throws LoginException {
    // The JNDI environment takes the password as a String, so the char array is copied once here.
    String credentials = new String(password);
    Vector principal = new Vector();
    InitialContext context = null;
    DirContext dirCtx = null;

		try {
			// Configure our directory context environment
      Hashtable env = new Hashtable();
      // initialize never leaves this empty; it falls back to the LDAP factory named there.
      env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
	    // Create the initial context
	    String providerUrl = connectionUrl;
	    if (userBase != null && userBase.length() > 0)
	      providerUrl = providerUrl + "/" + userBase;
	    env.put(Context.PROVIDER_URL, providerUrl);
	    // Without a service principal and credentials, the lookup context connects anonymously.
	    if (securityPrincipal != null && securityPrincipal.length() > 0)
	      env.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
	    if (securityCredentials != null && securityCredentials.length() > 0)
	      env.put(Context.SECURITY_CREDENTIALS, securityCredentials);
	
	    context = new InitialContext(env);

	    // Lookup the user
	    String userLookup = username;
	    // The username is escaped as an RDN value, so a comma or plus cannot add DN components.
	    // quoteReplacement keeps "$" and "\" from being read as group references. For example,
	    // "uid={0}" with "a,b" gives "uid=a\,b".
	    if (userSearch != null && userSearch.length() > 0)
	      userLookup = userSearch.replaceAll("\\{0\\}", Matcher.quoteReplacement(Rdn.escapeValue(username)));
	
	    // Authenticate the user
	    boolean validated = false;

	    // validacao pela userCredential ainda nao suportada
	    if ( userCredential != null && userCredential.length() != 0) { 
				// Any configured userCredential aborts the login, and the generic catch below
				// reports it as UTIL-001.
				throw new Exception("Not Implemented!");
			} else {
				// tentando validar at do usuario pegando o nome e senha do LDAP como usuario e password
				validated = bindAsUser(context, userLookup, credentials);
			}
	    
	    // bindAsUser returns false both for an empty password and for any bind failure, so all of
	    // these report UTIL-002.
	    if (!validated)
	    	throw new FailedLoginException(errorMessage("UTIL-002"));

			// username/password ok, strategy is valid (principal type 1: user)
      principal.add(new Principal(username, 1));

	    // Read the user's role attribute through a context on the role base
		  providerUrl = connectionUrl;
		  // Roles are read relative to roleBase, or to the bare connection URL when it is empty,
		  // so userLookup must resolve there as well.
		  if (roleBase != null && roleBase.length() > 0)
		    providerUrl = providerUrl + "/" + roleBase;
		  env.put(Context.PROVIDER_URL, providerUrl);
		  // env is reused with only the URL changed, so this context uses the service account, not
		  // the user's credentials.
		  context.close();
		  context = new InitialContext(env);
		  dirCtx = (DirContext)context.lookup(userLookup);
		  Attributes attributes = dirCtx.getAttributes("");
      // With no such attribute, the result holds only the user principal.
      if (attributes.get(roleName) != null) {
	      Attribute roles = attributes.get(roleName);
	      NamingEnumeration e = roles.getAll();
	      // principal type 3: role
	      while (e.hasMore())
	        principal.add(new Principal(e.next()+ "", 3));
			}

      return principal;
    } catch (FailedLoginException e) {
    	// Rethrown first so the generic catch does not replace the UTIL-002 message.
    	throw e;
    } catch (NameNotFoundException e) {
    	// Bind lookups swallow their own errors, so this comes from creating a context or from the
    	// role lookup after a successful bind.
    	throw new FailedLoginException(errorMessage("UTIL-001") + " - LDAP configuration error.");
    } catch (Exception e) { 
    	throw new FailedLoginException(errorMessage("UTIL-001"));
    } finally {
      // close the directory connections of this login
      close(dirCtx);
      // The looked-up context is closed before the context it came from.
      close(context);
    }
  }

  /**
   * Close failures are ignored so they cannot replace the login result or exception.
   */
  private static void close(Context context) {
    try {
      if (context != null)
        context.close();
    } catch (NamingException e) {}
  }

	/**
	 * Validating at by passing LDAP as user and password
	 * 
	 * @param context Directory context
	 * @param userLookup User base to lookup
	 * @param credentials User credentials
	 * @return True if successful
	 */
	private boolean bindAsUser(InitialContext context, String userLookup, String credentials) {
		boolean validated = false;
		// an empty password would make an anonymous bind
		if (credentials.length() == 0)
			return validated;
		DirContext dirCtx = null;
		try {
			// This lookup runs under the service account, and an unknown user ends here as false.
			dirCtx = (DirContext) context.lookup(userLookup);
			
	    // The bind name is taken as a full DN, so the user base is appended: "uid=jdoe" and
	    // "ou=people" give "uid=jdoe,ou=people".
	    String securityPrinc = userLookup;
	    if (userBase != null && userBase.length() > 0)
	      securityPrinc += "," + userBase;

	    // Only this looked-up context gets the user's credentials; the caller's context keeps its
	    // own.
	    dirCtx.addToEnvironment(Context.SECURITY_PRINCIPAL, securityPrinc);
	    dirCtx.addToEnvironment(Context.SECURITY_CREDENTIALS,	credentials);
	    // the bind happens on the next operation
	    dirCtx.getAttributes("");

	    // Reached only when the read under the user's credentials succeeded.
	    validated = true;
		} catch (Exception invalid) {
		} finally {
			close(dirCtx);
		}
		// Every failure, whether a bad password, an unknown entry or a connection error, yields
		// false rather than an exception.
		return validated;
	}


  // ------------------------------------------------------ instance variables

  private String     initialContextFactory = null;

  /**
   * Required; initialize throws Error when it is empty.
   */
  private String     connectionUrl = null;

  private String     securityPrincipal = null;

  private String     securityCredentials = null;

  private String     userBase = null;

  /**
   * Pattern with "{0}" for the username; initialize rejects an empty value.
   */
  private String     userSearch = null;

  /**
   * Credential used to validate the user's password; validation through it is not implemented.
   */
  private String     userCredential = null;
  
  private String  digest;
    
  /**
   * Optional; when empty, roles are read relative to the connection URL root.
   */
  private String     roleBase = null;

  /**
   * Attribute whose values each become one role principal.
   */
  private String     roleName = null;

  /**
   * Initializes the Module. All overriding methods should delegate to the super class.
   * When using the Domain descriptor file, the following tags are read:
   * <ul>
   * <li> <b>initialContextFactory</b> - The third party LDAP context factory
   * implementation at runtime. Defaults to <code>com.sun.jndi.ldap.LdapCtxFactory</code>
   * <li> <b>connectionUrl</b> - The LDAP URL (required).
   * <li> <b>securityPrincipal</b> - Principal used to connect to the directory.
   * <li> <b>securityCredentials</b> - The <code>securityPrincipal</code> password.
   * <li> <b>userBase</b> - Part of the URL pointing to the user base.
   * <li> <b>userSearch</b> - User lookup pattern, <code>{0}</code> is replaced by the username (required).
   * <li> <b>userCredential</b> - Not implemented, must be empty.
   * <li> <b>digest</b> - Digest algorithm.
   * <li> <b>roleBase</b> - Part of the URL pointing to the role base.
   * <li> <b>roleName</b> - Attribute holding the user's roles.
   * </ul>
   * If a required option is not found, an <code>Error</code> is thrown.
   *
   * @param subject The Subject containing the user's Principals and Credentials
   * @param callbackHandler A CallbackHandler used by this login module to communicate
   * with the user.
   * @param sharedState State shared with other configured LoginModules.
   * @param options Options specified in the login <code>Configuration</code> for that LoginModule.
   */
  public void initialize(Subject subject, CallbackHandler callbackHandler,
      Map sharedState, Map options) {
    // Inicializa el estado del modulo.
    super.initialize(subject, callbackHandler, sharedState, options);

    // Factory que será usado
    initialContextFactory = getOption("initialContextFactory", "com.sun.jndi.ldap.LdapCtxFactory");
    // An explicitly empty option also falls back to the default factory.
    if (initialContextFactory == null || initialContextFactory.length() == 0)
    	initialContextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
    
    // URL de conexao com base
    connectionUrl = getOption("connectionUrl", "");
    // Misconfiguration throws Error here, at initialize, rather than a LoginException at login
    // time.
    if (connectionUrl == null || connectionUrl.length() == 0)
    	throw new Error("No Connection URL (connectionUrl=?)");

    // classe com objetos de ACL
    securityPrincipal = getOption("securityPrincipal", "");

    // senha do objeto de ACL
    securityCredentials = getOption("securityCredentials", "");

    // parte da url que aponta para a base de usuarios
    userBase = getOption("userBase", "");

    // parte da url para consultar usuario (login)
    userSearch = getOption("userSearch", "");
    if ( userSearch != null && userSearch.length() == 0)
      throw new Error("No user search (userSearch=?)");

    // credencial para validar a senha
    userCredential = getOption("userCredential", "");
    
    // algoritmo de digest
    digest = getOption("digest", "");

    // parte da url para consultar user roles (login)
    roleBase = getOption("roleBase", "");

    // atributo com os user roles
    roleName = getOption("roleName", "");
  }
}
