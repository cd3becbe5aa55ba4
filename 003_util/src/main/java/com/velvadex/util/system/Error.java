package com.velvadex.util.system;

import com.velvadex.util.logger.Logging;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class Error {

    public static String getDescription(Exception e) {

        Logging.log ("com.velvadex.util.system", Level.INFO, "Exception.", e);
        StackTraceElement[] sts = null;
        StringBuffer error = new StringBuffer("");
        StackTraceElement st = null;

        if (e != null){
            //Error message.
            error.append("<br></br>\n");
            error.append("- " + e + "<br></br>\n");
            //Error message.
            if (e.getCause() != null){
                sts = e.getCause().getStackTrace();
                if (sts != null){
                    //Trace
                    for (int i = 0; i < sts.length; i++) {
                        st = sts[i];
                        error.append("     " + st.getClassName() + "." + st.getMethodName() + "() - " + st.getLineNumber() + "<br></br>\n");
                    }
                    //Trace
                }
            } else {
                sts = e.getStackTrace();
                if (sts != null){
                    //Trace
                    for (int i = 0; i < sts.length; i++) {
                        st = sts[i];
                        error.append("    " + st.getClassName() + "." + st.getMethodName() + "() - " + st.getLineNumber() + "<br></br>\n");
                    }
                    //Trace
                }
            }
        }

        return error.toString();
    }

    private static String getExceptionMessage(Exception e){
        String message = e.getMessage();
        if (message == null && e.getCause() != null && e.getCause().getMessage() != null){
            message = e.getCause().getMessage();
        }
        if (message == null && e != null){
            message = e.toString();
        }
        return message;
    }

    public static String getMessage(Exception e) {

        String message = getExceptionMessage (e);
        ResourceBundle bundle = null;
        String key;
        try {
            bundle = ResourceBundle.getBundle("ErrorResources");
        } catch(Exception ex) {
            Logging.log ("com.velvadex.util.system", Level.WARNING, Error.class.getName() + ".getMessage()[81]: No ErrorResources.", e);
        }

        //Verify if key exist inside error_message and replace
        if (message != null && message.length() > 0){
            if (bundle != null){
                Enumeration keys = bundle.getKeys();
                if (keys != null){
                    while ( keys.hasMoreElements() ){
                        key = (String) keys.nextElement();
                        if (message.indexOf(key) != -1){
                            message = bundle.getString(key);
                            break;
                        }
                    }
                }
            }
        } else {
            if (bundle != null && bundle.getString("error.unknow") != null && bundle.getString("error.unknow").length() > 0){
                message = bundle.getString("error.unknow") + "<br></br>";
            } else {
                message = ("Unknown Error<br></br>");
            }
        }
        return message;
    }
}
