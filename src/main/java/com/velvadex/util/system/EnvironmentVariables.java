/*
 * Holds two JNDI prefix strings in public static fields that the class initializer fills once,
 * when the class is first used. Both start at a default, and the EnvironmentConfiguration resource
 * bundle may then replace either one.
 */
package com.velvadex.util.system;

import com.velvadex.util.logger.Logging;

import java.util.ResourceBundle;
import java.util.logging.Level;

/*
    Type Constants.
    Read Variable: EnvironmentVariables.JNDI_PREFIX;
*/

public class EnvironmentVariables {

        public static String JNDI_PREFIX;
        public static String ENV_JNDI_PREFIX;

        static {
            // The defaults are set before the bundle is read, so both fields still have a value
            // when the bundle or a key is missing.
            JNDI_PREFIX = "java:comp/env";
            ENV_JNDI_PREFIX = "java:comp/env";
            try{
                ResourceBundle bundle = ResourceBundle.getBundle("EnvironmentConfiguration");
                if (bundle != null){
                    String jndi_prefix = bundle.containsKey("JNDI_PREFIX") ? bundle.getString("JNDI_PREFIX") : null;
                    if (jndi_prefix != null){
                        JNDI_PREFIX = jndi_prefix;
                    }
                    // Unlike the lookup above, getString throws MissingResourceException when this
                    // key is absent, and the catch below then leaves ENV_JNDI_PREFIX at its
                    // default.
                    String env_jndi_prefix = bundle.getString("ENV_JNDI_PREFIX");
                    if (env_jndi_prefix != null){
                        ENV_JNDI_PREFIX = env_jndi_prefix;
                    }
                }
            } catch (Exception e){
                Logging.log ("com.velvadex.util.system", Level.INFO, EnvironmentVariables.class.getName() + "[70]: Null EnvironmentConfiguration configuration. All variables loaded as default.");
            }
        }
}
