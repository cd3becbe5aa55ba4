/*
 * Loads two JNDI prefixes at class load, overriding the defaults from the EnvironmentConfiguration
 * resource bundle.
 */
package com.velvadex.util.aas.utils;

import com.velvadex.util.logger.Logging;

import java.util.ResourceBundle;
import java.util.logging.Level;

public class AasHelper {

    public static String JNDI_PREFIX = "java:comp/env";
    public static String ENV_JNDI_PREFIX = "java:comp/env";

    static {
        try {

            ResourceBundle environment = ResourceBundle.getBundle("EnvironmentConfiguration");
            if (environment != null) {
                // An absent key keeps the default.
                String var = environment.containsKey("JNDI_PREFIX") ? environment.getString("JNDI_PREFIX") : null;
                if (var != null) {
                    JNDI_PREFIX = var;
                }
                // getString throws here if ENV_JNDI_PREFIX is absent, so the catch runs with any
                // JNDI_PREFIX override already applied.
                var = environment.getString("ENV_JNDI_PREFIX");
                if (var != null) {
                    ENV_JNDI_PREFIX = var;
                }

            }
        } catch (Exception se) {
            // Also reached when the bundle is missing; both prefixes then keep their defaults.
            Logging.log("com.velvadex.util.system", Level.INFO, AasHelper.class.getName() + "[70]: Null EnvironmentConfiguration configuration. All variables loaded as default.");
        }
    }
}
