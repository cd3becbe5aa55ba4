package com.velvadex.util.aas.modules;

import com.velvadex.util.aas.entities.Principal;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSet;
import org.xml.sax.Attributes;

/**
 * JAAS Login Module that performs authentication/role activity on a memory realm,
 * read from a Tomcat style users XML file.
 *
 * Commons Digester jar file should be accessible from the application classpath.
 *
 * Tags: <code>Extends: </code>BasicLoginModule
 */
public class TomcatMemoryLoginModule extends BasicLoginModule {
	/**
	 * Store user's information
	 */
	private class LocalUser {

		String username;
		String password;
		String roles;
	}

	/**
	 * Class respponsible to wire up the Digester rules
	 */
	private class RuleSetImplementation implements RuleSet {
		protected String namespaceURI = null;

		public void addRuleInstances(Digester digester) {

			digester.addRule("tomcat-users/user", new MemoryUserRule(digester)); 
		}

		public String getNamespaceURI() {
			return (this.namespaceURI);
		}
	}

	/**
	 * Digester rule that stores each user element on the module at the top of the stack
	 */
	private final class MemoryUserRule extends Rule {

		public MemoryUserRule(Digester digester) {

			super(digester);
		}

		public void begin(Attributes attributes) throws Exception {
			String username = attributes.getValue("username");
			// The username attribute takes precedence; name is used only when username is absent.
			if (username == null) // fall back to the name attribute
				username = attributes.getValue("name");
			String password = attributes.getValue("password");
			String roles = attributes.getValue("roles");
			
			Object obj=getDigester().peek();
			// A user element is ignored unless this module is on top of the stack.
			if (obj instanceof TomcatMemoryLoginModule) {
				TomcatMemoryLoginModule instance=(TomcatMemoryLoginModule)obj;
				LocalUser user=instance.new LocalUser();
				user.username=username;
				user.password=password;
				user.roles=roles;
				instance.users.add(user);
			}
		}
	}

  /**
   * Validates the user against the users file.
   * 
   * @param username Username
   * @param password Password
   * @return Vector of principal (with roles)
   */
  protected synchronized Vector validateUser(String username, char[] password) throws LoginException {
  	String credentials=new String(password);

    Vector principal = new Vector();

	  // Obtain our arrays
	  try {
	    File userFile = new File(file);

      // Construct a digester to read the XML input
      Digester digester = new Digester();
      digester.setValidating(false);
      digester.addRuleSet(new RuleSetImplementation());
      synchronized (digester) {
	      // The list is cleared and the file is parsed again on every login, so edits to the file
	      // take effect on the next attempt and users from earlier parses never linger.
	      users.clear();
	      // The module is pushed so that MemoryUserRule finds it with peek() and adds each parsed
	      // user to this instance's list.
	      digester.push(this);
	      digester.parse(userFile);
      }

      // Realm information is loaded, now process this principal
      LocalUser user=null;
      if (users!=null) {
	      for (int i = 0; i < users.size(); i++) {
	      	LocalUser item=(LocalUser)users.get(i);
	        // The first matching entry wins if a username appears twice, and the match is case
	        // sensitive.
	        if ( (username.equals(item.username)) ) {
		      	user=item;
		        break;
	        }
	      }
	    }
	    
	    if (user == null) {
	    	throw new FailedLoginException(errorMessage("UTIL-002"));
	    }

	    boolean validated = false;

	    // Validate the user's credentials
	    if (credentials != null && credentials.equals(user.password)) {
	      validated = true;
	    }

	    if (!validated)
	    	throw new FailedLoginException(errorMessage("UTIL-003"));

			// username/password ok, strategy is valid (principal type 1: user)
      principal.add(new Principal(username, 1));

      String roles=user.roles;
			if (roles!=null && roles.length()>0) {
        // Roles are not trimmed, so "admin, user" gives "admin" and " user".
        String role_array[]=roles.split(",");
        if (role_array!=null) {
          // principal type 3: role
          for (int i=0; i<role_array.length; i++)
		        principal.add(new Principal(role_array[i], 3));
        }
      }
      return principal;
	  } catch (FailedLoginException e) {  
	    throw e;
	  } catch (Exception e) {  
		  // Any other failure, such as a missing file or malformed XML, becomes UTIL-001.
		  throw new FailedLoginException(errorMessage("UTIL-001"));
		}
  }

  // ------------------------------------------------------ Instance Variables

  /**
   * Configuration file path
   */
  private String file = null;
  
  private ArrayList users=new ArrayList();

  /**
   * Initializes the Module. All overriding methods should delegate to the super class.
   * The following descriptor tag is required:
   * <ul>
   * <li> <b>file</b> - Path to the XML file where the users and roles will be extracted
   * </ul>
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

    // Path to where the users and roles are being stored
    file = getOption("file", "");
    // getOption defaults to "", so a missing file option fails here at initialize rather than at
    // login.
    if (file == null || file.length() == 0)
      throw new Error("No Configuration File (file=?)");
  }
}
