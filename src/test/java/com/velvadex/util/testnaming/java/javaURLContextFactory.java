package com.velvadex.util.testnaming.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import com.velvadex.util.TestNaming;

/** Resolves "java:" names through TestNaming while it is installed (JNDI finds it by this name). */
public class javaURLContextFactory implements ObjectFactory {
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
        // Each call builds a new TestNaming context from the environment; obj, name and nameCtx
        // are not used.
        return new TestNaming().getInitialContext(environment);
    }
}
