package com.velvadex.util.aas;

import java.security.CodeSource;
import java.security.Permission;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

/**
 * Request and authorization helpers of the Application Authentication Service.
 */
public class Utils {

    /**
     * The query string of the request with its "?", or "" when there is none.
     */
    public static String getQueryString(HttpServletRequest request) {
        String query = request.getQueryString();
        // "page=2" becomes "?page=2". A null or empty query gives "", never null.
        return (query != null && query.length() > 0) ? "?" + query : "";
    }

    /**
     * JAAS authorization: whether the Java security policy grants the
     * permission to the principals of the subject.
     */
    public static boolean permitted(Subject subject, Permission permission) {
        // The subject must not be null. AuthFilterSSL calls this only after it has found a Subject
        // in the session.
        Principal[] principals = subject.getPrincipals().toArray(new Principal[0]);
        // The code source has no location and no certificates, so only principal-based grants in
        // the policy can match. Grants tied to a codeBase or signer do not apply.
        ProtectionDomain domain = new ProtectionDomain(new CodeSource(null, (Certificate[]) null), null, null, principals);
        return Policy.getPolicy().implies(domain, permission);
    }
}
