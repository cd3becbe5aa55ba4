/*
 * An in-memory JNDI provider for plain tests. install() sets the system properties that make each
 * InitialContext come from this factory. Every context is a proxy that reads names from the static
 * bindings map and shares one static environment. Unbound names throw NameNotFoundException, and
 * every other Context method fails.
 */
package com.velvadex.util;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * A small in-memory naming factory for plain tests: names bound in a map, and one environment
 * shared by every InitialContext, as a container's naming context shares it.
 */
public class TestNaming implements InitialContextFactory {

    /**
     * Static, so bindings outlive each test until removed; a ConcurrentHashMap rejects null names
     * and values.
     */
    public static final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();
    static final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

    public static void install() {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestNaming.class.getName());
        System.setProperty(Context.URL_PKG_PREFIXES, "com.velvadex.util.testnaming");
    }

    /**
     * Only the properties are cleared; bindings and the environment keep their entries.
     */
    public static void uninstall() {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        System.clearProperty(Context.URL_PKG_PREFIXES);
    }

    public Context getInitialContext(Hashtable<?, ?> env) {
        // The env argument is ignored; every context sees the same environment.
        return (Context) Proxy.newProxyInstance(TestNaming.class.getClassLoader(), new Class<?>[] { Context.class }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "lookup":
                // Keyed by toString(), so a Name and a String with the same text find the same
                // binding.
                Object bound = bindings.get(args[0].toString());
                if (bound == null)
                    throw new NameNotFoundException(args[0].toString());
                return bound;
            case "addToEnvironment":
                return environment.put(args[0], args[1]);
            case "removeFromEnvironment":
                return environment.remove(args[0]);
            case "getEnvironment":
                return environment;
            case "close":
                return null;
            default:
                // Proxy also routes toString, equals and hashCode here, so these fail too.
                throw new OperationNotSupportedException(method.getName());
            }
        });
    }
}
