package com.velvadex.util.process;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
* The ProcessFacade is used to instantiate
* an instance of a Process by name and invoke a method on it.
*/
public class ProcessFacade extends ProcessContext{

    public ProcessFacade() throws Exception {
        super();
    }

    /**
    * Runs the "execute" method of the named process with a new, empty context.
    * @param businessProcessFacade name of the pocess class to execute
    * @param data input and output parameter object for transfering data
    */
    public static void execute(String businessProcessFacade, ProcessParameter data) throws Exception {
        ProcessContext context = new ProcessContext();
        ProcessFacade.execute(businessProcessFacade,"execute", context, data );
    }

    /**
    * Runs the "execute" method of the named process with a new, empty context.
    * The session is not used.
    * @param businessProcessFacade name of the pocess class to execute
    * @param data input and output parameter object for transfering data
    * @param session the current HTTP session
    */
    public static void execute(String businessProcessFacade, ProcessParameter data, HttpSession session) throws Exception {
        ProcessContext context = new ProcessContext();
        ProcessFacade.execute(businessProcessFacade,"execute", context, data );
    }
    /**
    * Instantiates the named process and invokes the given method on it.
    * @param businessProcessName name or alias of the pocess class to execute
    * @param method method to execute
    * @param context static information about the runtime environment
    * @param data input and output parameter object for transfering data
    */
    public static void execute(String businessProcessName, String  method, ProcessContext context, ProcessParameter data) throws Exception {

    	String businessProcessClassName = businessProcessName;
        try {
        	/* if there are aliases in the context map the business process name to the class name */
            if (context != null){
            	/* aliases is a map definition of processname=>classname*/
            	HashMap list = (HashMap) context.getAttribute("aliases");
            	if (list != null){
            		String className = (String)list.get(businessProcessName);
            		if (className != null && className.length() > 0){
            			businessProcessClassName = className;
            		}
            	}
            }
            // The name from the alias map, or the given name if no non-empty alias exists, must be
            // a fully qualified class name. If it is not found, the result is the
            // IllegalArgumentException below.
            Class businessProcessClass = Class.forName( businessProcessClassName);
            // The class needs an accessible no-argument constructor. It is instantiated before the
            // Process type check runs.
            Object businessProcess = businessProcessClass.newInstance();
            if( (businessProcess instanceof Process) == false) {
                throw new IllegalArgumentException("The class "+businessProcessClassName+
                        " does not implement the Process abstract class.");
            }


            // getMethod finds only a public method with exactly these two parameter types. A
            // missing method surfaces as NoSuchMethodException through the last catch.
            Class[] paramClass = { Class.forName("com.velvadex.util.process.ProcessContext"),
                     Class.forName("com.velvadex.util.process.ProcessParameter")
            };
            Method meth = businessProcessClass.getMethod( method, paramClass );
            Object[] param = { context, data };
            meth.invoke(businessProcess,param);
        } catch(IllegalArgumentException e) {
            // This passes on the type-check failure above, and any IllegalArgumentException from
            // invoke, unchanged rather than wrapped.
            throw e;
        } catch( ClassNotFoundException e)  {
            throw new IllegalArgumentException("Process class (Template) is not available: "+businessProcessClassName);
        }  catch( InvocationTargetException e ) {
            /* InvocationTargetException is a wrapper for another exception. This exception is really the underlying
               exception and contains the real cause of the problem. Unwrap it and extract that exception which is then
               thrown out. Access to this exception greatly facilitates debugging the problem properly
            */
            if (e.getTargetException() != null ) {
                // Callers receive a plain Exception whose cause is the process's own exception,
                // not the original exception type.
                throw new Exception(e.getTargetException());
            } else {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }


    }

    /**
     * The context is used as given. A null context skips the alias lookup, so the name must then
     * be a full class name.
     */
    public static void execute(String businessProcessFacade, ProcessContext context, ProcessParameter data) throws Exception {
        try {
            ProcessFacade.execute(businessProcessFacade,"execute", context, data );
        } catch (Exception e) {
            throw e;
        }
    }
}
