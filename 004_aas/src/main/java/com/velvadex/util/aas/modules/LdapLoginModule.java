package com.velvadex.util.aas.modules;

import com.velvadex.util.aas.entities.Principal;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * I am the Ldap Login Module, which takes advantage of the JNDI interface to 
 * Ldap servers.
 */
public class LdapLoginModule extends BasicLoginModule {

    /* (non-Javadoc)
     * @see com.velvadex.util.aas.modules.BasicLoginModule#validateUser(java.lang.String, char[])
     */
    @Override
    protected synchronized Vector<Object> validateUser(String username, char[] password)
            throws LoginException {
        String credentials = new String(password);
        Vector<Object> principal = new Vector<>();
        try {
            Hashtable<String,Object> env = new Hashtable<>();
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
            String providerUrl = connectionUrl;
            if ((userBase != null) && (userBase.length() > 0)) {
                providerUrl = providerUrl + "/" + userBase;
            }
            env.put(Context.PROVIDER_URL, providerUrl);
            if ((securityPrincipal != null ) && (securityPrincipal.length() > 0))
                env.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
            if ((securityCredentials != null) && (securityCredentials.length() > 0))
                env.put(Context.SECURITY_CREDENTIALS, securityCredentials);
            InitialContext context = new InitialContext(env);
            String userLookup = username;
            if ((userSearch != null) && (userSearch.length() > 0)) {
                userLookup = userSearch.replaceAll("\\{0\\}", username);
            }
            // Validation against a user credential attribute is not supported;
            // only binding as the user is.
            boolean validated = false;
            if ( (userCredential !=  null) && (userCredential.length() != 0) ) {
                throw new Exception("Not Implemented!");
            } else {
                validated = bindAsUser(context,userLookup,credentials);
            }

            if ( !validated ) {
                throw new FailedLoginException(errorMessage("UTIL-002"));
            }
            // Then read user information
            principal.add(new Principal(username, 1));
            providerUrl = connectionUrl;
            if ( (roleBase != null) && (roleBase.length() > 0) )
                providerUrl = providerUrl + "/" + roleBase;


            env.put(Context.PROVIDER_URL, providerUrl);

            context = new InitialContext(env);

            // Read Roles
            DirContext dirCtx = (DirContext) context.lookup(userLookup);
            Attributes attributes = dirCtx.getAttributes("");
            if (attributes.get(roleName) != null) {
                Attribute roles = attributes.get(roleName);
                NamingEnumeration<?> e = roles.getAll();
                while (e.hasMore()) {
                    principal.add(new Principal(""+e.next(),3));
                }
            }
            return principal;
        } catch (NameNotFoundException  e) {
            throw new FailedLoginException(errorMessage("UTIL-001") + " - LDAP configuration error.");
        } catch (Exception e) {
            throw new FailedLoginException(errorMessage("UTIL-001"));
        }
    }

    private boolean bindAsUser(InitialContext context, String userLookup, String credentials) {
        boolean validated;
        validated = false;
        try {
            DirContext dirCtx = (DirContext) context.lookup(userLookup);
            String securityPrinc = userLookup;
            if (userBase != null && userBase.length() > 0)
                securityPrinc = securityPrinc + "," + userBase;
            dirCtx.addToEnvironment(Context.SECURITY_PRINCIPAL, securityPrinc);
            dirCtx.addToEnvironment(Context.SECURITY_CREDENTIALS, credentials);
            validated = true;
        } catch (Exception e ) {
            // any failure leaves the user unvalidated
        }
        return validated;
    }
    private String initialContextFactory = null;
    private String connectionUrl = null;
    private String securityPrincipal = null;
    private String securityCredentials = null;
    private String userBase = null;
    private String userSearch = null;
    private String userCredential = null;
    private String digest;
    private String roleBase = null;
    private String roleName = null;

    /* (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        super.initialize(subject, callbackHandler, sharedState, options);
        initialContextFactory = this.getOption("initialContextFactory", "com.sun.jndi.ldap.LdapCtxFactory");
        if (initialContextFactory == null || initialContextFactory.length() == 0) {
            initialContextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
        }
        connectionUrl = this.getOption("connectionUrl", "");
        if (connectionUrl == null || connectionUrl.length() == 0)
            throw new Error ("No Connection URL (connectionUrl=?)");
        securityPrincipal = this.getOption("securityPrincipal", "");
        securityCredentials = this.getOption("securityCredentials", "");
        userBase = this.getOption("userBase", "");
        
        userSearch = this.getOption("userSearch", "");
        if ( (userSearch != null) && (userSearch.length() == 0))
            throw new Error ("No user search (userSearch=?)");
        
        userCredential = this.getOption("userCredential", "");
        digest = this.getOption("digest", "");
        roleBase = this.getOption("roleBase","");
        roleName = this.getOption("roleName", "");
    }
}
