package com.velvadex.util.logger;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Logging {
	
	// List of auto configured loggers
	private static HashMap<String, Object> loggers = new HashMap<String, Object>();
	
	// Has the loggers been configured
	private static boolean configured = false;
	
	// The default logger name
	private static String defaultLogger = null;
	
	// Turns off all logging.
	public static boolean enableLogging = true;
	
	/**
	 * Returns a logger based on the provided name, and configures
	 * it based on the LoggingResources bundle.
	 * 
	 * @param loggerName {@link String}
	 * @return {@link Logger} - Logger object based on the provided name
	 */
	public static Logger getLogger(String loggerName) {
		
		Logger logger = null;
		
		if (! configured) {
			
			// Configure the internal Java Logger object.
			
			LoggerConfiguration.configureLogManager();
			configured = true;
		}
		
		if (loggerName == null) {
			loggerName = "";
		}
		
		// Check if the logger is already in the hashmap
		logger = (Logger) loggers.get(loggerName);
		
		if (logger == null) {
			
			String[] loggerNames = null;
			
			if (loggerName.indexOf(".") != -1) {
				
				String[] subNames = loggerName.split("\\.");
				
				loggerNames = new String[subNames.length];
				
				for (int i=0; i<subNames.length; i++) {
					
					StringBuffer sb = new StringBuffer();
		            for (int j = 0; j <= i; j ++) {
		                if (j > 0) {
		                    sb.append(".");
		                }
		                sb.append(subNames[j]);
		            }
		            
				    loggerNames[i] = sb.toString();
				}
				
			} else {
				loggerNames = new String[] { loggerName };
			}
			
			
			ResourceBundle bundle = null;
			try {
				bundle = ResourceBundle.getBundle("LoggingResources");
			} catch (Exception ex) {
				// bundle not available
			}
			
			for (int i=0; i<loggerNames.length; i+=1) {
				
				// Check if the logger is already in the hashmap
				logger = (Logger) loggers.get(loggerNames[i]);
				
				if (logger == null) {
					
					logger = Logger.getLogger(loggerNames[i]);
					
					if (bundle != null) {
						setDefaultLogger(bundle);
						LoggerConfiguration.configure(logger, bundle);
					}
					
					if (i>0) {
						Logger parent = (Logger) loggers.get(loggerNames[i-1]);
						if (parent != null) {
							logger.setParent(parent);
						}
					}
					
					loggers.put(loggerNames[i], logger);
				} 
				
			}
		} 
		
		return logger;
	}
	
	/**
	 * Returns the default logger
	 * 
	 * @return {@link Logger}
	 */
	public static Logger getLogger() {
		
		Logger logger = null;
		
		if (defaultLogger == null) {
			setDefaultLogger();
		}
		
		logger = getLogger(defaultLogger);
		
		return logger;
	}
	
	/**
	 * Logs a message to the default logger at the logger's level.
	 * 
	 * @param msg {@link String}
	 */
	public static void log(String msg) {
		if (enableLogging) {
			Logger logger = getLogger();	
			logger.log(logger.getLevel(), msg);
		}
	}
	
	/**
	 * Logs a message to the default logger at the specified level.
	 * 
	 * @param msg {@link String}
	 * @param level {@link Level}
	 */
	public static void log(Level level, String msg) {
		if (enableLogging) {
			Logger logger = getLogger();
			logger.log(level, msg);
		}
	}
	
	/**
	 * Logs a message to the specified logger at the specified level.
	 * 
	 * @param loggerName {@link String}
	 * @param level {@link Level}
	 * @param msg {@link String}
	 */
	public static void log(String loggerName, Level level, String msg) {
		if (enableLogging) {
			Logger logger = getLogger(loggerName);
			logger.log(level, msg);
		}
	}
	
	/**
	 * Logs a message with a Throwable to the default logger
	 * at the specified level.
	 * 
	 * @param msg {@link String}
	 * @param level {@link Level}
	 * @param thrown {@link Throwable}
	 */
	public static void log(Level level, String msg, Throwable thrown) {
		if (enableLogging) {
			Logger logger = getLogger();
			logger.log(level, msg, thrown);
		}
	}
	
	/**
	 * Logs a message with a Throwable to the specified logger
	 * at the specified level.
	 *
	 * @param loggerName {@link String}
	 * @param level {@link Level}
	 * @param msg {@link String}
	 * @param thrown {@link Throwable}
	 */
	public static void log(String loggerName, Level level, String msg, Throwable thrown) {
		if (enableLogging) {
			Logger logger = getLogger(loggerName);
			logger.log(level, msg, thrown);
		}
	}
	
	/**
	 * Set Default Logger
	 */
	private static void setDefaultLogger() {
		setDefaultLogger(ResourceBundle.getBundle("LoggingResources"));
	}
	
	/**
	 * Set Default Logger
	 * 
	 * @param bundle - {@link ResourceBundle}
	 */
	private static void setDefaultLogger(ResourceBundle bundle) {
		if (defaultLogger == null && bundle != null) {
			
			try {
				
				String customizedDefaultLogger = bundle.getString(".defaultLogger");
				
				if(customizedDefaultLogger != null) {
					defaultLogger = customizedDefaultLogger;
				}
				
				String enableLoggingKey = bundle.getString(".enableLogging");
				
				if (enableLoggingKey != null && enableLoggingKey.equals("false")) {
					enableLogging = false;
				}
			
			} catch (Exception ex) {
				
				// A key is missing from the bundle;
				// proceed with the default logger name.
				
				// Set default logname
				defaultLogger = "com.velvadex";
				
				// get base logger
				Logger logger = Logger.getLogger("");
				
				logger.log(Level.CONFIG, "Using Default Logger - com.velvadex");
			}
		}
	}

}
