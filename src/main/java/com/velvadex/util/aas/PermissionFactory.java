package com.velvadex.util.aas;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * Creates the permissions that the Java security policy grants to principals:
 * <code>permission com.velvadex.util.aas.PermissionFactory$ServletPermission "/path";</code>
 * (a servlet path, or "*" for all).
 */
public class PermissionFactory {

    /**
     * Created eagerly. The factory holds no state, so one instance serves every request.
     */
    private static final PermissionFactory instance = new PermissionFactory();

    public static PermissionFactory getInstance() {
        return instance;
    }

    /**
     * The permission to request a servlet path.
     */
    public Permission getPermission(String servletPath) {
        return new ServletPermission(servletPath);
    }

    /**
     * Permission to request a servlet path.
     */
    public static class ServletPermission extends BasicPermission {
        private static final long serialVersionUID = 4L;

        public ServletPermission(String path) {
            // BasicPermission rejects a null name with NullPointerException and an empty name with
            // IllegalArgumentException.
            super(path);
        }

        /**
         * BasicPermission ignores the actions string.
         */
        public ServletPermission(String path, String actions) {
            super(path, actions);
        }
    }
}
