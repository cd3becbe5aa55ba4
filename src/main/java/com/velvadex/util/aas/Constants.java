package com.velvadex.util.aas;

import com.velvadex.util.aas.utils.AasHelper;
import com.velvadex.util.logger.Logging;

import java.util.logging.Level;

import javax.naming.InitialContext;

/**
 * Constants utilized by the Application Authentication Service.
 */
public class Constants {
    /**
     * The default URL prefix to call the logon action
     */
    public static String FORM_ACTION = "/system/LogonForm.do";

    /**
     * The default URL to the main menu of the application
     */
    public static String MAIN_MENU = "/system/MainMenu.jsp";

    /**
     * The session parameter in which the authenticated Subject is stored.
     * If not otherwise set, it is "com.velvadex.util.aas.SUBJECT".
     */
    public static String SUBJECT_SESSION_KEY =
            "com.velvadex.util.aas.SUBJECT";

    /**
     * The request message key used when an error occurs (e.g., failed login).
     * If not otherwise set, it is "exception".
     */
    public static String EXCEPTION_MESSAGE = "exception";

    /**
     * The action performed against the logout frame to log the user out of the
     * application.  If not otherwise set, it is "logout_action"
     */
    public static String LOGOUT_ACTION = "logout_action";

    /**
     * The action performed against the logon frame to log the user into the
     * application.  If not otherwise set, it is "logon_action"
     */
    public static String LOGON_ACTION = "logon_action";

    /**
     * The default URL to call if the user has failed to log in successfully.
     * If not otherwise set, it is "/system/ErrorPage.jsp"
     */
    public static String ERROR_PAGE = "/system/ErrorPage.jsp";

    /**
     * The username variable key.  If not specified, it is 'username'.
     */
    public static String USERNAME_FIELD = "username";

    /**
     * The password variable key.  If not specified, it is 'password'.
     */
    public static String PASSWORD_FIELD = "password";

    /**
     * The language variable key.  If not specified, it is 'language'.
     */
    public static String LANGUAGE_FIELD = "language";

    /**
     * The default defaultAuthenticationSchema.
     */
    public static String DEFAULT_AUTH_SCHEMA = null;

    /**
     * The session parameter in which the schema name is stored.
     */
    public static final String SCHEMA = "SCHEMA";

    /**
     * The session parameter in which the userId value is stored.
     */
    public static final String USERID = "USERID";

    /**
     * The session parameter in which the username is stored.
     */
    public static final String USERNAME = "USERNAME";

    /**
     * The session parameter in which the password is stored.
     */
    public static final String PASSWORD = "PASSWORD";

    /**
     * The key under which the action of the request is published.
     */
    public static final String ACTION = "ACTION";

    /**
     * The key under which the application of the request is published.
     */
    public static final String APPLICATION = "APPLICATION";

    /**
     * The key under which the user's IP address is published.
     */
    public static final String USERIP = "USERIP";

    /**
     * The session parameter in which the form data is stored.
     */
    public static final String FORM_REQUEST_NOTE =
            "com.velvadex.util.aas.REQUEST";

    /**
     * The datasource name.
     */
    public static String DATASOURCE = "DATASOURCE";
    /**
     * Whether setVariables has already read the JNDI configuration.
     */
    public static boolean revised = false;

    /**
     * Set configuration variables if JNDI Reference exists.
     */
    public static void setVariables() {
        // This runs once. revised becomes true even when the context or every lookup fails, and
        // then the defaults stay in force. All values are static and shared by every caller in the
        // class loader.
        if (!revised) {
            String constant = null;
            InitialContext initCtx = null;

            // Create Context
            try {
                // If the context cannot be created, initCtx stays null and every default is kept.
                initCtx = new InitialContext();
            } catch (Exception e) {
                Logging.log("com.velvadex.util.aas", Level.CONFIG,
                        Constants.class.getName()
                                + ".setVariables()[81]: Context Initialization Error.", e);
            }

            // Each entry below is looked up on its own, so one missing name does not stop the
            // others. All names sit under AasHelper.ENV_JNDI_PREFIX + "/egen/".
            if (initCtx != null) {
                // FORM_ACTION
                try {
                    // A missing name throws NamingException. A value that is not a String makes
                    // the cast throw ClassCastException. Both end in the catch, and the default is
                    // kept.
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/FORM_ACTION");
                    // A null or empty value keeps the default. A replacement must start with "/",
                    // because AuthFilterSSL appends it to the context path to build the login URL
                    // it exempts and redirects to.
                    if ((constant != null) && (constant.length() > 0))
                        FORM_ACTION = constant;
                } catch (Exception e) {
                    // Missing entries are expected, so they are logged only at FINER and without
                    // the exception.
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[90]: No FORM_ACTION variable.");
                }

                // SUBJECT_SESSION_KEY
                try {
                    // AuthFilterSSL reads the authenticated Subject from the session under this
                    // key. Whatever stores the Subject has to use the same value.
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/SUBJECT_SESSION_KEY");
                    if ((constant != null) && (constant.length() > 0))
                        SUBJECT_SESSION_KEY = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[114]: No SUBJECT_SESSION_KEY variable.");
                }

                // EXCEPTION_MESSAGE
                try {
                    // A lookup that throws does not reach the assignment, so constant cannot carry
                    // the previous entry's value into this field.
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/EXCEPTION_MESSAGE");
                    if ((constant != null) && (constant.length() > 0))
                        EXCEPTION_MESSAGE = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[122]: No EXCEPTION_MESSAGE variable.");
                }

                // LOGOUT_ACTION
                try {
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/LOGOUT_ACTION");
                    if ((constant != null) && (constant.length() > 0))
                        LOGOUT_ACTION = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[130]: No LOGOUT_ACTION variable.");
                }

                // LOGON_ACTION
                try {
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/LOGON_ACTION");
                    if ((constant != null) && (constant.length() > 0))
                        LOGON_ACTION = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[138]: No LOGON_ACTION variable.");
                }

                // Default Authentication Schema
                try {
                    // The JNDI name is "LoginModule", but the value goes to DEFAULT_AUTH_SCHEMA.
                    // Any non-empty value turns on servlet permission checks in AuthFilterSSL.
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/LoginModule");
                    if ((constant != null) && (constant.length() > 0))
                        DEFAULT_AUTH_SCHEMA = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[146]: No LoginModule variable.");
                }

                // ERROR_PAGE
                try {
                    // Like the other fields, ERROR_PAGE keeps "/system/ErrorPage.jsp" unless a
                    // non-empty String is bound.
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/ERROR_PAGE");
                    if ((constant != null) && (constant.length() > 0))
                        ERROR_PAGE = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[154]: No ERROR_PAGE variable.");
                }

                // USERNAME_FIELD
                try {
                    // The three field names set the request parameter keys for username, password
                    // and language. An empty bound value keeps the defaults.
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/USERNAME_FIELD");
                    if ((constant != null) && (constant.length() > 0))
                        USERNAME_FIELD = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[154]: No USERNAME_FIELD variable.");
                }

                // PASSWORD_FIELD
                try {
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/PASSWORD_FIELD");
                    if ((constant != null) && (constant.length() > 0))
                        PASSWORD_FIELD = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[154]: No PASSWORD_FIELD variable.");
                }

                // LANGUAGE_FIELD
                try {
                    constant =
                            (String) initCtx.lookup(AasHelper.ENV_JNDI_PREFIX + "/egen/LANGUAGE_FIELD");
                    if ((constant != null) && (constant.length() > 0))
                        LANGUAGE_FIELD = constant;
                } catch (Exception e) {
                    Logging.log("com.velvadex.util.aas", Level.FINER,
                            Constants.class.getName()
                                    + ".setVariables()[154]: No LANGUAGE_FIELD variable.");
                }
            }

            // revised, so don't do the work twice
            revised = true;
        }
    }
}
