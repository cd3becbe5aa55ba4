package com.velvadex.util.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;
import java.util.logging.SimpleFormatter;
import java.util.logging.SocketHandler;
import java.util.logging.StreamHandler;

/**
 * Configuration of the Logging API.
 * Allows Configuration of the <code>Logger</code> from a property file.
 * The format of the resource is in the form; 
 * <p>
 * <code>LoggerName</code>.<code>HandlerName</code>.<code>PropertyName</code> = value
 * </P>
 * where LoggerName is the name of the logger to be configured.
 * HandlerName is the name of the Handler (i.e. - StreamHandler, FileHandler, etc...)
 * PorpertyName is the name of the property affecting the Handler i.e. - .level
 * 
 * <p>
 * eg. (From the properties file):   <br>
 *   <code>
 *   .defaultLogger = com.velvadex.datafactory <br>
 *   .enableLogging = true <br>
 *   com.velvadex.datafactory.level = INFO <br>
 *   com.velvadex.datafactory.useParentHandlers = true<br>
 *   <br>
 *   com.velvadex.datafactory.ConsoleHandler.level = CONFIG<br>
 *   com.velvadex.datafactory.ConsoleHandler.formatter = java.util.logging.SimpleFormatter<br>
 *   com.velvadex.datafactory.ConsoleHandler.filter=com.velvadex.util.logger.ExceptionsOnlyFilter<br>
 *   com.velvadex.datafactory.ConsoleHandler.encoding = UTF-8<br>
 *   <br>
 *   com.velvadex.datafactory.FileHandler.level = INFO<br>
 *   com.velvadex.datafactory.FileHandler.name = myLog<br>
 *   com.velvadex.datafactory.FileHandler.formatter = com.velvadex.util.logger.MyOwnFormatter<br>
 *   com.velvadex.datafactory.FileHandler.filter=com.velvadex.util.logger.NoExceptionsFilter<br>
 *   com.velvadex.datafactory.FileHandler.encoding = UTF-16<br>
 *   com.velvadex.datafactory.FileHandler.pattern = ./%hmyLogging%g.log<br>
 *   com.velvadex.datafactory.FileHandler.limit = 10000<br>
 *   com.velvadex.datafactory.FileHandler.count = 0<br>
 *   com.velvadex.datafactory.FileHandler.append = false<br>
 *   <br>
 *   com.velvadex.datafactory.SocketHandler.level = INFO<br>
 *   com.velvadex.datafactory.SocketHandler.formatter = java.util.logging.XMLFormatter<br>
 *   com.velvadex.datafactory.SocketHandler.encoding = UTF-8<br>
 *   com.velvadex.datafactory.SocketHandler.host = mysockethandler<br>
 *   com.velvadex.datafactory.SocketHandler.port= 2345<br>
 *   <br>
 *   com.velvadex.datafactory.MemoryHandler.level = INFO<br>
 *   com.velvadex.datafactory.MemoryHandler.filter = java.util.logging.AlwaysLogFilter<br>
 *   com.velvadex.datafactory.MemoryHandler.target = java.util.logging.FileHandler<br>
 *   com.velvadex.datafactory.MemoryHandler.size= 20<br>
 *   com.velvadex.datafactory.MemoryHandler.push= SEVERE<br>
 *   </code>
 * </p>
 */
public class LoggerConfiguration {
  // use the system class loader as the default
  private static ClassLoader loader = ClassLoader.getSystemClassLoader();
  /**
   * Set only while configure(logger, bundle) runs; null means properties are read from the
   * LogManager.
   */
  private static ResourceBundle bundle = null;

  /**
   * Set the Logger with the custom ResourceBundle.
   * The Logger is set then using the <code>configure(logger)</code> method. 
   * @param logger The Logger who's configuration you wish to set.
   * @param Bundle This bundle will be used to set the logger.
   */
  public static void configure(Logger logger, ResourceBundle Bundle) {
    // The finally block clears the bundle even if configuration throws, so later calls read from
    // the LogManager again.
    bundle = Bundle;
    try {
      configure(logger);
    } finally {
      bundle = null;
    }
  }

  /**
   * Configure the handlers of the Logger from the current ResourceBundle,
   * or from the LogManager properties if no ResourceBundle is set.
   * @param logger
   */
  public static void configure(Logger logger) {
    // Parent handlers stay on only if no handler below is added, because every handler that gets
    // added switches them off.
    logger.setUseParentHandlers(true);
    configureStreamHandler(logger);
    configureFileHandler(logger);
    configureSocketHandler(logger);
    configureConsoleHandler(logger);
    configureMemoryHandler(logger);
  }
  /**
   * Configure the logger StreamHandler.
   * @param logger
   */
  private static void configureStreamHandler(Logger logger) {
    String key = logger.getName() + ".StreamHandler";

    // This handler writes to System.out and is added only when at least one of its optional
    // properties is set.
    StreamHandler handler = new StreamHandler(System.out, new SimpleFormatter());

    boolean exist = checkForOptionalProperties(key, handler);

    if (exist) {

      logger.setUseParentHandlers(false);

      logger.addHandler(handler);
    }
  }
  /**
   * Configures a <code>FileHandler</code>.<br>
   * The following properties can be set:<br>
   * <ul>
   *  <li>.<loggerName>.FileHandler.level<br>
   *  The level on this Handler.
   *  <li>.<loggerName>.FileHandler.formatter<br>  
   *  The name of the Formatter.
   *  <li>.<loggerName>.FileHandler.filter<br>
   *  The name of the filter to use on this FileHandler.
   *  <li>.<loggerName>.FileHandler.encoding<br>
   *  The encoding of the file.
   *  <li>.<loggerName>.FileHandler.pattern<br>
   *  The name of the log file. 
   *  <li>.<loggerName>.FileHandler.limit<br>  
   *  The limit of the log file.
   *  <li>.<loggerName>.FileHandler.count<br>  
   *  The number of files to attempt to use to write the log.
   *  <li>.<loggerName>.FileHandler.append<br>  
   *  Boolean indicating whether to append to an existing file or not.
   * @param logger
   */
  private static void configureFileHandler(Logger logger) {
    String key = logger.getName() + ".FileHandler";

    String pattern = getProperty(key + ".pattern");

    if (pattern == null) {
      // no file output
      return;
    }

    // A missing limit gives 0, which FileHandler treats as no size limit.
    int limit = getIntegerProperty(key + ".limit");

    int count = getIntegerProperty(key + ".count");

    // A missing or zero count becomes 1, because FileHandler rejects counts below 1.
    if (count < 1)
      count = 1;

    // A missing append property reads as true.
    boolean append = getBooleanProperty(key + ".append");

    FileHandler handler;
    try {
      handler = new FileHandler(pattern, limit, count, append);
    } catch (Exception e) {
      throw new LoggingPropertiesException(key + ".pattern", pattern, e);
    }

    // Unlike the stream and console handlers, a file handler is added whether or not any optional
    // property is set.
    checkForOptionalProperties(key, handler);

    logger.setUseParentHandlers(false);

    logger.addHandler(handler);
  }

  /**
   * Configures a <code>SocketHandler</code>.<br>   
   * The following properties can be set:<br>
   * <ul>
   *  <li>.<loggerName>.SocketHandler.level<br>
   *  The level on this Handler.
   *  <li>.<loggerName>.SocketHandler.formatter<br>  
   *  The name of the Formatter.
   *  <li>.<loggerName>.SocketHandler.filter<br>
   *  The name of the filter to use on this SocketHandler.
   *  <li>.<loggerName>.SocketHandler.encoding<br>
   *  The encoding.
   *  <li>.<loggerName>.SocketHandler.host<br>
   *  The host name. 
   *  <li>.<loggerName>.SocketHandler.port<br>  
   *  The port number.

   * @param logger
   */

  private static void configureSocketHandler(Logger logger) {
    String key = logger.getName() + ".SocketHandler";

    String host = getProperty(key + ".host");

    if (host == null){
      // no socket logging
      return;
    }

    // A missing port reads as 0.
    int port = getIntegerProperty(key + ".port");

    SocketHandler handler;
    try {
      handler = new SocketHandler(host, port);
    } catch (Exception e) {
      // The nested exception reports both the host and the port that were used.
      throw new LoggingPropertiesException(key + ".host", host,
        new LoggingPropertiesException(key + ".port", Integer.toString(port),
          e));
    }

    checkForOptionalProperties(key, handler);

    logger.setUseParentHandlers(false);

    logger.addHandler(handler);
  }
  /**
   * Configure the <code>ConsoleHandler</code>
   * @param logger
   */
  private static void configureConsoleHandler(Logger logger) {
    String key = logger.getName() + ".ConsoleHandler";

    ConsoleHandler handler = new ConsoleHandler();

    boolean exist = checkForOptionalProperties(key, handler);

    if (exist) {
      logger.setUseParentHandlers(false);

      logger.addHandler(handler);
    }
  }
  /**
   * Configure the <code>MemoryHandler</code>
   * The following properties can be set:<br>
   * <ul>
   *  <li>.<loggerName>.MemoryHandler.level<br>
   *  The level on this Handler.
   *  <li>.<loggerName>.MemoryHandler.target<br>
   *  The name of the Target Handler. 
   *  <li>.<loggerName>.MemoryHandler.size<br>  
   *  The size of the memory available.
   *  <li>.<loggerName>.MemoryHandler.push<br>
   *  When to Push to target Handler (a logging level).
   * @param logger
   */
  private static void configureMemoryHandler(Logger logger) {
    String key = logger.getName() + ".MemoryHandler";

    String value = getProperty(key + ".target");

    if (value == null){
      // no memory handler
      return;
    }

    Handler target;
    try {
      // The target is loaded by class name through the system class loader and needs a public
      // no-argument constructor.
      target = (Handler) loader.loadClass(value).newInstance();
    } catch (Exception e) {
      throw new LoggingPropertiesException(key + ".target", value, e);
    }

    int size = getIntegerProperty(key + ".size");
    // A missing size reads as 0 and is rejected like any other non-positive size.
    if (size <= 0)
      throw new LoggingPropertiesException(key + ".size", Integer.toString(size));

    // The push level is required: a missing value makes Level.parse fail, and the failure is
    // wrapped.
    Level pushLevel = getLevelProperty(key + ".push");

    MemoryHandler handler = new MemoryHandler(target, size, pushLevel);

    checkForOptionalProperties(key, handler);

    logger.setUseParentHandlers(false);

    logger.addHandler(handler);
  }

  /**
   * Check for the optional properties for the Handler.
   * @param key
   * @param handler
   * @return boolean indicating if the handler can be used.
   */
  private static boolean checkForOptionalProperties(String key, Handler handler) {
    boolean exist = false;
    String level = key + ".level";

    // Presence is checked on the raw value, so a value of only blanks counts as present but is
    // trimmed to empty when read.
    if (propertyExists(level)) {
      handler.setLevel(getLevelProperty(level));
      exist = true;
    }

    String filter = key + ".filter";

    if (propertyExists(filter)) {
      handler.setFilter(getFilterProperty(filter));
      exist = true;
    }

    String formatter = key + ".formatter";

    if (propertyExists(formatter)) {
      handler.setFormatter(getFormatterProperty(formatter));
      exist = true;
    }

    String encoding = key + ".encoding";
    if (propertyExists(encoding)) {
      String value = getProperty(key + ".encoding");
      try {
        handler.setEncoding(value);
        exist = true;
      } catch (Exception e) {
        // Exist is set only after the encoding was accepted; an unsupported encoding aborts the
        // whole configuration.
        throw new LoggingPropertiesException(encoding, value, e);
      }
    }
    return exist;
  }

  /**
   * Get the Integer property.
   * @param name The name of the property to get i.e. - .level
   * @return An <code>int<code> value of the property.
   */
  private static int getIntegerProperty(String name) {
    String value = getProperty(name);

    // A missing property gives 0, while a value that is not an integer throws.
    int n = 0;
    if (value != null)
      try {
        n = Integer.parseInt(value);
      } catch (Exception e) {
        throw new LoggingPropertiesException(name, value, e);
      }
    return n;
  }
  /**
   * Get a boolean property.
   * @param name  The name of the property to get.
   * @return A <code>boolean true</code> if "true" or "1", 
   * <code>false</code> if "false" or "0". 
   * A <code>LoggingPropertiesExpception</code> will be raised if the 
   * String does not contain on of the above values.
   */
  private static boolean getBooleanProperty(String name) {
    String value = getProperty(name);
    if (value != null) {
      // Matching ignores case, so "TRUE" and "True" both count; a missing property gives true.
      value = value.toLowerCase();

      if (value.equals("true") || value.equals("1"))
        return true;
      else if (value.equals("false") || value.equals("0"))
        return false;
      else
        throw new LoggingPropertiesException(name, value);
    }
    else
      return true;
  }
  /**
   * Get the <code>java.util.logging.Level<code> property.
   * @param name Name of the property to get.
   * @return The <code>java.util.logging.Level<code> the corresponds to the property.
   */
  private static Level getLevelProperty(String name) {
    String value = getProperty(name);

    try {
      // Level.parse accepts level names such as INFO as well as integer values.
      return Level.parse(value);
    } catch (Exception e) {
      throw new LoggingPropertiesException(name, value, e);
    }
  }
  /**
   * Get the <code>Filter<code> property.
   * @param name Name of the property to get.
   * @return The <code>Filter<code> the corresponds to the property.
   */
  private static Filter getFilterProperty(String name) {
    String value = getProperty(name);

    try {
      return (Filter) loader.loadClass(value).newInstance();
    } catch (Exception e) {
      throw new LoggingPropertiesException(name, value, e);
    }
  }
  /**
   * Get the <code>Formatter<code> property.
   * @param name Name of the property to get.
   * @return The <code>Formatter<code> the corresponds to the property.
   */
  private static Formatter getFormatterProperty(String name) {
    String value = getProperty(name);

    try {
      return (Formatter) loader.loadClass(value).newInstance();
    } catch (Exception e) {
      throw new LoggingPropertiesException(name, value, e);
    }
  }
  /**
   * Does the property exist.
   * @param name Name of the property to get.
   * @return true if the property exists.
   */
  private static boolean propertyExists(String name) {
    String value = getFromBundleOrManager(name);

    // An empty value is treated the same as a missing one.
    if (value == null || value.length() == 0)
      return false;
    else
      return true;
  }
  /**
   * Get the property from the ResourceBundle or the LogManager.
   * The ResourceBundle is used in preference to the LogManager. 
   * @param name Name of the property to get.
   * @return The trimmed <String> Value of the property, or null if not found.
   */
  private static String getProperty(String name) {
    String value = getFromBundleOrManager(name);
    return trim(value);
  }
  /**
   * Reads the raw property value from the ResourceBundle if one is set,
   * otherwise from the LogManager.
   * @param name Name of the property to get.
   * @return The value, or null if not found in the ResourceBundle.
   */
  private static String getFromBundleOrManager(String name) {

    // While a bundle is set, the LogManager is never consulted, even for keys the bundle lacks.
    if (bundle != null) {

      try {
        String value = bundle.getString(name);
        return value;
      } catch (Exception e) {
        // A key missing from the bundle reads as null.
        return null;
      }
    }
    else {
      LogManager manager = LogManager.getLogManager();
      String value = manager.getProperty(name);
      return value;
    }
  }

  /**
   * Trims Blanks from a string.
   * @param s
   * @return
   */
  public static String trim(String s) {
    // i ends at the first non-blank character and length one past the last one. For example, "  ab
    // " gives i=2 and length=4, so the result is "ab". An all-blank string gives "", and the same
    // instance is returned when nothing needs trimming.
    if (s == null)
      return s;

    int length = s.length();
    int i;

    for (i = 0; i < length; i++)
      if (!Character.isWhitespace(s.charAt(i)))
        break;

    for (; i < length; length--)
      if (!Character.isWhitespace(s.charAt(length - 1)))
        break;

    if (i <= 0 & length >= s.length())
      return s;
    else
      return s.substring(i, length);
  }

  /**
   * This will be configured on start of execution, hence this logger is set to be ROOT.
   * Expects the LoggingResources.properties file to be available on the ClassPath.
   * Expects the following variables to be in the LoggingResources.properties:
   * .defaultLogger
   * .enableLogging
   * LogManager configuration is very similar to the custom loggers.
   * 
  **/
  public static void configureLogManager() {

	    // The empty name is the root logger, which receives the warning below.
	    String loggerName = "";

    try {

      // A missing bundle throws, and the catch below logs it as a warning on the root logger.
      ResourceBundle bundle = ResourceBundle.getBundle("LoggingResources");
      if (bundle != null) {
    	  Enumeration en = bundle.getKeys();
          StringBuffer sb = new StringBuffer();
          if (en != null) {
              while (en.hasMoreElements()) {
                  String key = (String)en.nextElement();
                  if (key != null) {
                	  // Backslashes are doubled because the properties format treats them as
                	  // escapes, so the values reach the LogManager unchanged.
                	  sb.append(key + "=" + bundle.getString(key).replace("\\", "\\\\") + "\n");
                  }
              }
          }

         // A bundle without keys leaves the current LogManager configuration untouched.
         if (sb.length() > 0) {
	    	  // create a temporary properties file.
	      	   File file = File.createTempFile("Config", "Log");
	      	   FileWriter writer = new FileWriter(file);
	      	   BufferedWriter buf = new BufferedWriter(writer);
	
	      	   buf.write(sb.toString());
	      	   buf.close();

	      	   // to reset the Logmanager config.
	      	   FileInputStream fis = new FileInputStream(file);
	      	   try {
	      	     // readConfiguration resets the LogManager and replaces its whole configuration
	      	     // with the properties from the file.
	      	     LogManager.getLogManager().readConfiguration(fis);
	      	   } finally {
	      	     fis.close();
	      	   }
	
	      	   // set out objects to null and delete the file.
	      	   fis = null;
	      	   buf = null;
	      	   writer = null;
	      	   file.delete();
	      	   // deleteOnExit covers the case where the immediate delete did not succeed.
	      	   file.deleteOnExit();
	      	   file = null;
        }
      }
    } catch (Exception e) {
      Logger logger = Logger.getLogger(loggerName);
      logger.log(Level.WARNING, "Invalid Configuration",e);
    }
  }
} // end class LoggerConfiguration
