package com.velvadex.util.aas.modules;

import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Base of the JAAS Login Modules: asks the CallbackHandler for the user's name
 * and password, validates them through the module's <code>validateUser</code>
 * and adds the principals it returns to the Subject on commit.
 */
public abstract class BasicLoginModule implements LoginModule {

    protected Subject subject;
    protected CallbackHandler callbackHandler;
    protected Map sharedState;
    protected Map options;

    /**
     * The principals (user, roles, schema) of the user being logged in.
     */
    protected Vector principals;

    /**
     * Validates the user and returns the user's principals.
     *
     * @param username Username
     * @param password Password
     * @return Vector of principal (with roles)
     */
    protected abstract Vector validateUser(String username, char[] password) throws LoginException;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        this.options = options;
    }

    /**
     * Returns the option of the login configuration, or the default when it is not set.
     */
    protected String getOption(String name, String defaultValue) {
        Object value = (options != null) ? options.get(name) : null;
        return (value != null) ? value.toString() : defaultValue;
    }

    /**
     * The message of a failed login: it holds the code (UTIL-001 failure,
     * UTIL-002 no such user, UTIL-003 wrong password) that ErrorResources translates.
     */
    protected String errorMessage(String code) {
        return "Login failed: " + code;
    }

    public boolean login() throws LoginException {
        // Without a handler there is no way to get credentials, so login fails with UTIL-001.
        if (callbackHandler == null)
            throw new LoginException(errorMessage("UTIL-001") + " - no CallbackHandler");
        NameCallback name = new NameCallback("username: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try {
            // Any handler error, including UnsupportedCallbackException, is turned into a
            // LoginException.
            callbackHandler.handle(new Callback[] { name, password });
        } catch (Exception e) {
            throw new LoginException(errorMessage("UTIL-001") + " - " + e.getMessage());
        }
        char[] secret = password.getPassword();
        // A null password is passed as an empty array, so validateUser never receives null.
        Vector validated = validateUser(name.getName(), secret != null ? secret : new char[0]);
        // This clears the callback's stored password once validateUser has returned.
        password.clearPassword();
        // A null or empty result fails the login, and principals is left untouched.
        if (validated == null || validated.isEmpty())
            throw new FailedLoginException(errorMessage("UTIL-001"));
        principals = validated;
        return true;
    }

    public boolean commit() throws LoginException {
        // Returning false tells the LoginContext to ignore this module, because its login did not
        // succeed.
        if (principals == null || principals.isEmpty())
            return false;
        subject.getPrincipals().addAll(principals);
        return true;
    }

    public boolean abort() throws LoginException {
        // Abort reuses logout, which removes whatever was committed and resets the state.
        return logout();
    }

    public boolean logout() throws LoginException {
        if (principals != null)
            subject.getPrincipals().removeAll(principals);
        principals = null;
        return true;
    }
}
