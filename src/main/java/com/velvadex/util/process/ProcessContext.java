package com.velvadex.util.process;

import java.util.HashMap;
import java.util.Iterator;

/**
 * ProcessContext class is used to capture the enviroment context.
 * This is typically used to convey environmental resource.
 */

public class ProcessContext {
    /**
     * Every access except recycle locks on this map.
     */
    private HashMap attributes = new HashMap();

    /**
    * Return the class loader of the current thread.
    */
    public static ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    public void recycle() {
       attributes.clear();
    }
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Always prints "context[]", whatever the attributes hold.
        sb.append("context[");
        sb.append("]");
        return (sb.toString());
    }

    /**
    * Return the context attribute with the specified name, if any;
    * otherwise return <code>null</code>.
    *
    * @param name Name of the requested attribute
    */
    public Object getAttribute(String name) {
        synchronized (attributes) {
            return(attributes.get(name));
        }
    }

    /**
    * Return an Iterator over the attribute values.
    */
    public Iterator getAttributeNames() {
        synchronized (attributes) {
            // Iterates over the attribute values, not the names.
            return((Iterator) attributes.values().iterator());
        }
    }

    /**
    * Remove the context attribute with the specified name, if any.
    *
    * @param name Name of the attribute to remove
    */
    public void removeAttribute(String name) {
        boolean found = false;

        // Remove the specified attribute
        synchronized (attributes) {
            found = attributes.containsKey(name);
            if (found) {
                attributes.remove(name);
            } else {
                return;
            }
        }
    }

    /**
    * Set the specified context attribute to the specified value.
    *
    * @param name Name of the context attribute to set
    * @param value Corresponding attribute value
    */
    public void setAttribute(String name, Object value) {
        // Name cannot be null
        if (name == null) {
            throw new IllegalArgumentException("context.setAttribute.namenull");
        }

        // Null value is the same as removeAttribute()
        if (value == null) {
            // A null value removes the entry, so the map never holds null values and a null from
            // getAttribute means absent.
            removeAttribute(name);
            return;
        }

        synchronized (attributes) {
            attributes.put(name, value);
        }
    }

    public String[] keys() 	{
		// Keys only enter through setAttribute(String, ...), so every key is a String. The empty
		// array lets toArray size the result.
		String results[] = new String[0];
		synchronized (attributes){
			return (String[])attributes.keySet().toArray(results);
		}
    }

}
