package com.velvadex.util.system;

import com.velvadex.util.logger.Logging;

import java.util.ResourceBundle;
import java.util.logging.Level;

/*
    System settings, read from the EnvironmentConfiguration bundle.
    Read Variable: SystemParameter.AbsolutePath();
*/

public class SystemParameter {

        /**
         * The base directory under which the property folders are read
         * (key ABSOLUTE_PATH); empty when not set.
         */
        public static String AbsolutePath() {
            // A missing bundle or key is logged at FINE and returns "", so callers must treat ""
            // as unset rather than expect an exception.
            try{
                return ResourceBundle.getBundle("EnvironmentConfiguration").getString("ABSOLUTE_PATH");
            } catch (Exception e){
                Logging.log ("com.velvadex.util.system", Level.FINE, SystemParameter.class.getName() + ": No ABSOLUTE_PATH in EnvironmentConfiguration.");
                return "";
            }
        }
}
