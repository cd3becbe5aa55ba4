package com.velvadex.util.system;

import com.velvadex.util.logger.Logging;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * This Class with the function to format errors in html format.
 * 
 *
 */
public class Error {
	/**
	 * Return a description of the error occurred formatted in html.<br>
	 * 
	 * @param 	e			The exception has occurred.
	 * @return				The description of the error occurred formatted in html.
	 */
	public static String getDescription(Exception e){
		// Logs before the null check, so a null exception is also logged.
		Logging.log("com.velvadex.util.system", Level.INFO, "Exception.", e);

		/* Crete the description */
		StringBuffer error = new StringBuffer("");
		
		/* If there was an exception */
		if (e != null){
			// The exception's own text comes first, followed by one stack trace.
			error.append("<br></br>\n- " + e + "<br></br>\n");
			
			/* For the exception */
			StackTraceElement[] sts = null;
			// With a cause, only the cause's frames are listed, not those of the wrapper. Deeper
			// causes are not followed.
			if (e.getCause() != null){
				sts = e.getCause().getStackTrace();
				
				/* For all the stack trace */
				for(int i = 0; sts != null && i < sts.length; i++){
					StackTraceElement st = sts[i];
					/* Show the class, function and line */
					error.append("     " + st.getClassName() + "." + st.getMethodName() + "() - " + st.getLineNumber() + "<br></br>\n");
				}
			}else{
				sts = e.getStackTrace();

				/* For all the stack trace */
				for(int i = 0; sts != null && i < sts.length; i++){
					StackTraceElement st = sts[i];
					/* Show the class, function and line */
					error.append("    " + st.getClassName() + "." + st.getMethodName() + "() - " + st.getLineNumber() + "<br></br>\n");
				}
			}
		}
		
		// A null exception yields an empty string.
		return error.toString();
	}

	
	/**
	 * Return the error message produced by the exception.<br>
	 * 
	 * @param 	e			The exception has occurred.
	 * @return				The message produced by the exception.
	 */
	public static String getMessage(Exception e){
		/* Get the message exception */
		String message = getExceptionMessage(e);

		/* Get the resources errors */
		ResourceBundle bundle = null;
		// The bundle is optional. Without it, a non-empty message is returned unchanged, and an
		// empty one becomes "Unknown Error<br></br>". With the bundle, an empty message uses the
		// "error.unknow" value when that value is non-empty.
		try{
			/* Get the rhe resources */
			bundle = ResourceBundle.getBundle("ErrorResources");
		}catch(Exception ex){
			/* Log the error */
			Logging.log("com.velvadex.util.system", Level.WARNING, Error.class.getName() + ".getMessage()[81]: No ErrorResources.", ex);
		}
		
		/* If the message is not empty */
		if (message != null && message.length() > 0){
			/* If there are error resources */
			if (bundle != null){
				/* Get all the keys */
				Enumeration<String> keys = bundle.getKeys();
				if (keys != null){
					/* For all the keys compare with the error message */
					while(keys.hasMoreElements()){
						// Keys come in the bundle's own order, so when several keys occur in the
						// message, that order picks which one wins.
						String key = keys.nextElement();
						/* Found it... */
						if (message.indexOf(key) != -1){
							// A key only has to appear somewhere in the message, and then the
							// whole message is replaced by that key's value.
							message = bundle.getString(key);
							break;
						}
					}
				}
			}
		}else{
			/* Get the unknown error */
			if (bundle != null && bundle.containsKey("error.unknow") && bundle.getString("error.unknow").length() > 0)
				message = bundle.getString("error.unknow") + "<br></br>";
			else
				message = "Unknown Error<br></br>";
		}
		
		/* Return the message */
		return message;
	}
	
	
	/**
	 * Return the message produced by the exception.<br>
	 * 
	 * @param 	e			The exception has occurred.
	 * @return				The message produced by the exception.
	 */
	private static String getExceptionMessage(Exception e){
		/* Get the message exception */
		String message = e.getMessage();
		
		/* If the message is null, look in the inner exception */
		if (message == null && e.getCause() != null && e.getCause().getMessage() != null)
			message = e.getCause().getMessage();

		/* If the message is null get the complete description */
		if (message == null && e != null)
			message = e.toString();
		
		/* Return the message */
		return message;
	}
	
}
