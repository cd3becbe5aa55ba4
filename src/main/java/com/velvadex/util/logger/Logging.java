package com.velvadex.util.logger;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Main Class for Logging.
 * This Class will handle the loading of the Loggers and the Configuration of them.
 */
public class Logging {
  /**
   * Cache keyed by full dotted name; a hierarchical name also leaves one entry for each of its
   * prefixes.
   */
  private static HashMap loggers = new HashMap();
  private static boolean configured = false;
  private static String defaultLogger = null;
  public static boolean enableLogging = true;

  /**
   * Returns the Logger with the given name, configured from the LoggingResources bundle.
   * Every level of a hierarchical name is created, configured and cached if not already present.
   * @param loggerName - Name of the Logger
   * @return Appropriate Logger
   */
  public static Logger getLogger(String loggerName) {

	  Logger logger = null;

	  // The LogManager is configured once, on the first getLogger call, before any logger is
	  // created.
	  if (!configured){
		  LoggerConfiguration.configureLogManager();

		  configured = true;

	  }

	  // A null name becomes "", the root logger name in java.util.logging.
	  if(loggerName == null){
		  loggerName = "";
	  }
      // first check if the logger exists in the HashMap
      // if it does we retrieve the HashMap.
      // If not then 
      // 1. check if the name is a hierarchial name and if so create a 
      // list of the names.
      // 2. loop through the name tree and check if a logger already configured
      logger = (Logger)loggers.get(loggerName);
      if (logger == null) 
      {
    	  String[] loggerNames = null;
    	  // Builds the prefixes shortest first. For example, "a.b.c" gives ["a", "a.b", "a.b.c"],
    	  // so each parent is cached before its child.
    	  if (loggerName.indexOf(".") != -1){
    		  String[] subNames = loggerName.split("\\.");
    		  loggerNames = new String[subNames.length];

    		  for (int i = 0; i < subNames.length; i++){

    			  StringBuffer sb = new StringBuffer();
    			  for (int j = 0; j <= i; j++){
    				  if (j > 0){
    					  sb.append(".");
    				  }
    				  sb.append(subNames[j]);
    			  }

    			  loggerNames[i] = sb.toString();
    		  }
    	  }
    	  else{
    		  loggerNames = new String[1];
    		  loggerNames[0] = loggerName;
    	  }


    	  // load the default LoggingResources bundle
    	  ResourceBundle bundle = null;
    	  try {
    		  // If the bundle is missing, bundle stays null and loggers are still created and
    		  // cached, just not configured from it.
    		  bundle = ResourceBundle.getBundle("LoggingResources");
    	  } catch (Exception ex) {
    		  // bundle not available
    	  }

    	  for (int i = 0; i < loggerNames.length; i++){ 
    		  // check if the name exists in the HashMap
    		  logger = (Logger)loggers.get(loggerNames[i]);

    		  if (logger == null){ 
    			  // it will return the Logger corresponding to the loggerName
    			  logger = Logger.getLogger(loggerNames[i]);

    			  if (bundle != null){  // default resources exist so we will use them

    				  // set the default Logger.
    				  setDefaultLogger(bundle);

    				  LoggerConfiguration.configure(logger, bundle);

    			  }

    			  // attach to the parent logger.
    			  if (i > 0){
    				  // The parent is the previous prefix. The loop placed it in the cache on an
    				  // earlier pass if it was not there already.
    				  Logger parent = (Logger)loggers.get(loggerNames[i - 1]);
    				  if (parent != null){
    					  logger.setParent(parent);
    				  }
    			  }

    			  // place the New Logger in the HashMap
    			  loggers.put(loggerNames[i], logger);
    		  }
    	  }
      }

    // The last entry of loggerNames is the full name, so this is the logger for loggerName itself.
    return logger;
  }


  /**
   * Return the default Logger.
   * @return The instance methods should be used to handle the Logging and Logger interaction
   */
  public static Logger getLogger() {
	  Logger logger = null;
	  // Without a bundle defaultLogger stays null, and getLogger(null) then returns the root
	  // logger.
	  if (defaultLogger == null){
		  setDefaultLogger();
	  }
	  logger = getLogger(defaultLogger);
	  return logger;
  }


  /**
   * Log a message.
   *@param msg The message to log.
   */
  public static void log(String msg){
	  if (enableLogging){
		  Logger logger = getLogger();
		  // Logs at the logger's own configured level, not at a caller-chosen one.
		  logger.log(logger.getLevel(), msg);
	  }
  }

  /**
   * Log a message.
   *@param level The <code>java.util.level.Level</code> of the logging message.
   *@param msg The message to log.
   */
  public static void log(Level level, String msg){
	  if (enableLogging){
		  Logger logger = getLogger();
		  logger.log(level, msg);
	  }
  }

  /**
   * Log a message.
   *@param loggerName The name of the logger from which to log the message.
   *@param level The <code>java.util.level.Level</code> of the logging message.
   *@param msg The message to log.
   */
  public static void log(String loggerName, Level level, String msg){
	  if (enableLogging){
		  Logger logger = getLogger(loggerName);
		  logger.log(level, msg);
	  }
  }

  /**
   * Log a message.
   *@param level The <code>java.util.level.Level</code> of the logging message.
   *@param msg The message to log.
   *@param thrown Exception to log.
   */
  public static void log(Level level, String msg, Throwable thrown){
	  if (enableLogging){
		  Logger logger = getLogger();
		  logger.log(level, msg, thrown);
	  }
  }

  /**
   * Log a message.
   *@param loggerName The name of the logger from which to log the message.
   *@param level The <code>java.util.level.Level</code> of the logging message.
   *@param msg The message to log.
   *@param thrown Exception to log.
   */
  public static void log(String loggerName, Level level, String msg, Throwable thrown){
	  if (enableLogging){
		  Logger logger = getLogger(loggerName);
		  logger.log(level, msg, thrown);
	  }
  }

  
  /**
   * Backward Compatibility
   * @param message
   */
  public static void debug(String message) {
	    if (enableLogging) {
	    	log(message);
	    }
  }

  /**
   * Backward Compatibility
   * @param message
   */
  public static void log(String message, String loggerName) {
	    if (enableLogging) {
	    	Logger logger = getLogger(loggerName);
	    	log(loggerName, logger.getLevel(), message);
	    }
  }

  /**
   * Backward Compatibility
   * @param message
   */
  public static void log(String message, String loggerName, int message_level) {
	    if (enableLogging) {
	    	// Level.parse accepts the integer as text. For example, 800 gives INFO.
	    	log(loggerName, Level.parse(String.valueOf(message_level)), message);
	    }
  }
  
  /**
   * Backward Compatibility
   * @param message
   */
  public static void log(String message, String loggerName, int message_level, boolean append) {
	    if (enableLogging) {
	    	log(loggerName, Level.parse(String.valueOf(message_level)), message);
	    }
  }

  /**
   * Backward Compatibility
   * @param message
   */
  public static void log(String message, String loggerName, int message_level, boolean append, boolean formatter) {
	    if (enableLogging) {
	    	log(loggerName, Level.parse(String.valueOf(message_level)), message);
	    }
  }

    /**
     * Set up the default logger from the LoggingResources bundle.
     */
    private static void setDefaultLogger() {
    	      ResourceBundle bundle = null;
    	      try {
    	    	  bundle = ResourceBundle.getBundle("LoggingResources");
    	      } catch (Exception ex) {
    	    	  // bundle not available
    	      }
    	      setDefaultLogger(bundle);
    }


    /**
     * Sets the DEFAULT logger name from the given ResourceBundle.
     * @param bundle The default ResourceBundle to use.
     */
    private static void setDefaultLogger(ResourceBundle bundle) {
    	  if (defaultLogger == null) {
    	      if (bundle != null) {
    	          // set default Logger.
    	  		  try{
    	  			// getString throws if ".defaultLogger" is absent. The catch then sets
    	  			// "com.velvadex" and the ".enableLogging" check below is skipped.
    	  			String customizedDefaultLogger = bundle.getString(".defaultLogger");
    	  			if (customizedDefaultLogger != null){
    	  				defaultLogger = customizedDefaultLogger;
    	  			}
    	  			String enableLoggingKey = bundle.containsKey(".enableLogging") ? bundle.getString(".enableLogging") : null;
    	  			if (enableLoggingKey != null){
    	  				// Only the exact text "false" turns logging off, and nothing here turns it
    	  				// back on.
    	  				if (enableLoggingKey.equals("false")){
    	  					enableLogging = false;	
    	  				}
    	  			}
    	  		  }
    	  		  catch(Exception e){
    	  			  defaultLogger = "com.velvadex";
    		  	  	  // The fallback is reported at CONFIG on the root logger, since the default
    		  	  	  // logger has not been built yet.
    		  	  	  Logger logger = Logger.getLogger("");

    		  	  	  logger.log(Level.CONFIG, "Using Default Logger - com.velvadex");
    	  		  }

    	      }
    	  }
    }
    
}
