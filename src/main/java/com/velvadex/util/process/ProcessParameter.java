package com.velvadex.util.process;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ProcessParameter is a simple container to convey input and output parameters.
*/
public class ProcessParameter implements Serializable {
//--------static members-----------------------------------
    static final long serialVersionUID = (ProcessParameter.processParameterClass == null ? (ProcessParameter.processParameterClass = classForName("com.velvadex.util.process.ProcessParameter")) : ProcessParameter.processParameterClass).getName().hashCode();
    private HashMap attributes = new HashMap();
    private transient int debug = 0;
    /**
     * This empties the container so the same instance can be reused for another call.
     */
    public void recycle() {
       attributes.clear();
    }
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("parameter[");
        sb.append("]");
        return (sb.toString());
    }

    /**
    * Return the parameter attribute with the specified name, if any;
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
            return((Iterator) attributes.values().iterator());
        }
    }

    /**
    * Remove the parameter attribute with the specified name, if any.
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
    * Set the specified parameter attribute to the specified value.
    *
    * @param name Name of the parameter attribute to set
    * @param value Corresponding attribute value
    */
    public void setAttribute(String name, Object value) {
        // Name cannot be null
        if (name == null) {
            throw new IllegalArgumentException("parameter.setAttribute.namenull");
        }

        // Null value is the same as removeAttribute()
        if (value == null) {
            removeAttribute(name);
            return;
        }

        synchronized (attributes) {
            attributes.put(name, value);
        }
    }

    public String[] keys() 	{
		String results[] = new String[0];
		synchronized (attributes){
			// The zero-length array only fixes the element type. toArray returns a new String
			// array sized to the key set, copied while the lock is held.
			return (String[])attributes.keySet().toArray(results);
		}
    }
    /**
     * ClassNotFoundException cannot be thrown from a static initializer, so it is rethrown as
     * NoClassDefFoundError with the original as its cause.
     */
    static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }}
    static Class processParameterClass;
}
