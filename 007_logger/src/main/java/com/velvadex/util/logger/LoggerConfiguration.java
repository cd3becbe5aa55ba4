package com.velvadex.util.logger;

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
import java.util.logging.SocketHandler;
import java.util.logging.StreamHandler;

/**
 * Logging Configuration
 * 
 * Configures the handlers of a logger from a resource bundle
 * or from the properties of the LogManager.
 */
public class LoggerConfiguration {
	
	private static ClassLoader loader = ClassLoader.getSystemClassLoader();
	
	// The Bundle containing the Logging configuration
	// used instead of properties from the LogManager
	private static ResourceBundle bundle = null;
	
	/**
	 * Configure using the properties of the given bundle
	 * @param logger - {@link Logger}
	 * @param Bundle - {@link ResourceBundle}
	 */
	public static void configure(Logger logger, ResourceBundle Bundle) {
        bundle = Bundle;
        configure(logger);
        bundle = null;
    }
	
	/**
	 * Configure
	 * 
	 * @param logger - {@link Logger}
	 */
	public static void configure(Logger logger) {
		logger.setUseParentHandlers(true);
		configureStreamHandler(logger);
		configureFileHandler(logger);
		configureSocketHandler(logger);
		configureConsoleHandler(logger);
		configureMemoryHandler(logger);
	}
	
	/**
	 * Configure Stream Handler
	 * 
	 * @param logger - {@link Logger}
	 */
	private static void configureStreamHandler(Logger logger) {
        
        String key = logger.getName() + ".StreamHandler";
        
        // Create the handler
        
        StreamHandler handler = new StreamHandler();
        
        boolean exist = checkForOptionalProperties(key, handler);
        
        if (exist) {
        	logger.setUseParentHandlers(false);
        	logger.addHandler(handler);
        }
        
    }
	
	/**
	 * Configure File Handler
	 * 
	 * @param logger - {@link Logger}
	 */
	private static void configureFileHandler(Logger logger) {
		
		String key = logger.getName() + ".FileHandler";
        
        // Create the handler
        
		// "pattern" is a required property and is used
		// to determine if this handler should be created.
		
        String pattern = getProperty(key + ".pattern");
        
        if (pattern != null) {
        	
        	
        	// The "limit" and "count" properties
            // are not required.
        	
        	int limit = getIntegerProperty(key + ".limit");
        	
        	int count = getIntegerProperty(key + ".count");
        	
        	if (count < 1) {
                count = 1;
            }
        	
        	boolean append = getBooleanProperty(key + ".append");
        	
        	FileHandler handler;
        	try {
        		handler = new FileHandler(pattern, limit, count, append);
        	} catch (Exception exception) {
                throw new LoggingPropertiesException(key + ".pattern", pattern, exception);
            }

        	
        	// Set the optional properties
        	
        	checkForOptionalProperties(key, handler);
        	
        	logger.setUseParentHandlers(false);
        	logger.addHandler(handler);
        }
	}
	
	/**
	 * Configure Socket Handler
	 * 
	 * @param logger - {@link Logger}
	 */
	private static void configureSocketHandler(Logger logger) {
        
        String key = logger.getName() + ".SocketHandler";

        
        // Create the handler
        
        // The "host" and "port" properties are required,
        // so use the existence of the "host" property
        // to determine if this handler should be created.
        
        String host = getProperty(key + ".host");
        if (host != null) {
            
            int port = getIntegerProperty(key + ".port");
            
            SocketHandler handler;
            try {
                handler = new SocketHandler(host, port);
            } catch (Exception exception) {
                throw new LoggingPropertiesException(key + ".host", host,
                                                     new LoggingPropertiesException(key + ".port", Integer.toString(port), exception));
            }
            
            
            // Set the optional properties
            
            checkForOptionalProperties(key, handler);
        	
        	logger.setUseParentHandlers(false);
        	logger.addHandler(handler);
            
        }
        
    }
	
	/**
	 * Configure Console Handler
	 * 
	 * @param logger - {@link Logger}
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
	 * Configure Memory Handler
	 * 
	 * @param logger - {@link Logger}
	 */
	private static void configureMemoryHandler(Logger logger) {
        
        String key = logger.getName() + ".MemoryHandler";

        
        // Create the handler
        
        // The "target"and "size" properties are required,
        // so use the existence of the "target" property
        // to determine if this handler should be created.
        
        String value = getProperty(key + ".target");
        if (value != null) {
            
            // Construct the target handler
            
            Handler target;
            try {
                target = (Handler)loader.loadClass(value).newInstance();
            } catch (Exception exception) {
                throw new LoggingPropertiesException(key + ".target", value, exception);
            }
            
            // Get the buffer size

            int size = getIntegerProperty(key + ".size");
            if (size <= 0) {
                throw new LoggingPropertiesException(key + ".size", Integer.toString(size));
            }
            
            Level pushLevel = getLevelProperty(key + ".push");
            
            MemoryHandler handler = new MemoryHandler(target, size, pushLevel);
            
            // Set the optional properties
            
            checkForOptionalProperties(key, handler);
        	
        	logger.setUseParentHandlers(false);
        	logger.addHandler(handler);
            
        }
        
    }
	
	/**
	 * Check for Optional Properties
	 * 
	 * @param key
     * @param handler {@link Handler}
     * @return boolean - true if a property was loaded
     */
    private static boolean checkForOptionalProperties(String key, Handler handler) {
    	boolean exist = false;
        
    	// Get the optional level

        String level = key + ".level";
        if (propertyExists(level)) {
            handler.setLevel(getLevelProperty(level));
            exist = true;
        }

        // Get the optional filter

        String filter = key + ".filter";
        if (propertyExists(filter)) {
            handler.setFilter(getFilterProperty(filter));
            exist = true;
        }
        
        // Get the optional formatter

        String formatter = key + ".formatter";
        if (propertyExists(formatter)) {
            handler.setFormatter(getFormatterProperty(formatter));
            exist = true;
        }
        
        // Get the optional encoding

        String encoding = key + ".encoding";
        if (propertyExists(encoding)) {
            String value = getProperty(key + ".encoding");
            try {
                handler.setEncoding(value);
                exist = true;
            } catch (Exception exception) {
                throw new LoggingPropertiesException(encoding, value, exception);
            }
        }
        
        return exist;
    }
    
    /**
     * Get Integer Property
     * 
     * @param name - name of the property that will be parsed and returned as an Integer
     * @return
     */
    private static int getIntegerProperty(String name) {
    	
    	String value = getProperty(name);
    	
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (Exception exception) {
                throw new LoggingPropertiesException(name, value, exception);
            }
        } else {
            return 0;
        }
    }
    
    private static boolean getBooleanProperty(String name) {
    	
    	String value = getProperty(name);
    	
    	if (value != null) {
    		
    		value = value.toLowerCase();
    		
    		if (value.equals("true") || value.equals("1")) {
                return true;
    		} else if (value.equals("false") || value.equals("0")) {
    			return false;
            } else {
                throw new LoggingPropertiesException(name, value);
            }
    	
    	} else {
        
    		return true;
    	
    	}
    	
    }
    
    /**
     * Get Level Property
     * 
     * @param name
     * @return
     */
    private static Level getLevelProperty(String name) {
    	
    	String value = getProperty(name);
    	
        try {
            return Level.parse(value);
        } catch (Exception exception) {
            throw new LoggingPropertiesException(name, value, exception);
        }
        
    }
    
    /**
     * Get Filter Property
     * 
     * @param name
     * @return
     */
    private static Filter getFilterProperty(String name) {
    	
    	// Construct an instance of the filter.
        
    	String value = getProperty(name);
        
        try {
            return (Filter)loader.loadClass(value).newInstance();
        } catch (Exception exception) {
            throw new LoggingPropertiesException(name, value, exception);
        }
        
    }
    
    /**
     * Get Formatter Property
     * 
     * @param name
     * @return
     */
    private static Formatter getFormatterProperty(String name) {
    	
    	// Construct an instance of the formatter.
    	
    	String value = getProperty(name);
    	
        try {
            return (Formatter)loader.loadClass(value).newInstance();
        } catch (Exception exception) {
            throw new LoggingPropertiesException(name, value, exception);
        }
    }
    
    /**
     * Property Exists
     * 
     * @param name - property name
     * @return boolean - true property's value is 
     * not null and length > 0
     */
    private static boolean propertyExists(String name) {
    	
    	String value = getFromBundleOrManager(name);
    	
        if (value != null && value.length() != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Get Property
     * 
     * @param name - property name to return a value
     * @return
     */
    private static String getProperty(String name) {
    	
    	String value = getFromBundleOrManager(name);
    	
        return trim(value);
    }
    
    private static String getFromBundleOrManager(String name) {
    	if(bundle != null) {
    		try {
    			String value = bundle.getString(name);
    			return value;
    		}
    		catch(Exception ex) {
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
     * Trim
     * 
     * @param s - String to be trimmed
     * @return
     */
    public static String trim(String s) {
    	
    	int index = 0;
        int length;

        if (s != null) {

            length = s.length();
            
            // Find the beginning of the trimmed string.
            
            while ( (index < length) && Character.isWhitespace(s.charAt(index)) ) {
                index ++;
            }
            
            // Find the end of the trimmed string.
            
            while ( (index < length) && Character.isWhitespace(s.charAt(length - 1)) ) {
                length --;
            }
            
            // If the string was trimmed at either end,
            // create a new string.
            
            if ( (index > 0) || (length < s.length()) ) {
                s = s.substring(index, length);
            }
        }
        
        return s;
    }
    
    /**
     * Currently not implemented.
     */
    public static void configureLogManager() {
    	
    }
	
}
