/*
 * Deploys the example web application from the example/ directory into an in-process Jetty once
 * for the class, then checks over HTTP its start-up cache and its logon, menu, admin and logout
 * pages. deployExample sets the JVM-wide JAAS login configuration and security policy before
 * building the WebAppContext, so both stay in force for anything else run in the same JVM. The
 * logon test keeps one session across its requests and checks each step's redirect or page text in
 * order.
 */
package com.velvadex.util.aas;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URLEncoder;
import java.security.Policy;
import java.security.URIParameter;

import javax.security.auth.login.Configuration;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velvadex.util.Web;

/** The example web application of example/, deployed as the README's command runs it. */
public class ExampleWebTest {

    static Web web;

    /** The example's web application in an in-process Jetty, with its JAAS configuration and policy. */
    public static Web deployExample() throws Exception {
        // Both setters replace global state, and they run before the context is built, so the
        // application sees them from start-up.
        Configuration.setConfiguration(Configuration.getInstance("JavaLoginConfig", new URIParameter(new File("example/jaas.config").toURI())));
        Policy.setPolicy(Policy.getInstance("JavaPolicy", new URIParameter(new File("example/example.policy").toURI())));
        WebAppContext context = new WebAppContext();
        context.setResourceBase("example/src/main/webapp");
        context.setContextPath("/");
        context.setExtraClasspath("example/src/main/resources");
        // Parent-first loading lets classes on the test classpath win over copies inside the web
        // application.
        context.setParentLoaderPriority(true);
        // From the container classpath, only jars whose path ends in an apache-jsp-*.jar name are
        // scanned.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        // The list turns on annotation scanning, web.xml and fragment processing, and the JNDI
        // environment entries that EnvConfiguration and PlusConfiguration read.
        context.setConfigurations(new org.eclipse.jetty.webapp.Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
                new WebXmlConfiguration(), new MetaInfConfiguration(), new FragmentConfiguration(), new EnvConfiguration(),
                new PlusConfiguration(), new JettyWebXmlConfiguration() });
        return new Web(context).start();
    }

    @BeforeClass
    public static void start() throws Exception {
        web = deployExample();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    /**
     * Builds the logon form's POST body with language pt_BR and the logon_action button. The
     * password goes through URLEncoder, so a space, for example, is sent as "+".
     */
    private static String logon(String user, String password) throws Exception {
        return "username=" + user + "&password=" + URLEncoder.encode(password, "UTF-8") + "&language=pt_BR&logon_action=Log+on";
    }

    @Test
    public void cachesTheCountriesAtStartUp() throws Exception {
        org.w3c.dom.Document rows = null;
        // The cache may be filled after start returns, so this polls up to 100 times with a 100 ms
        // sleep each, about ten seconds at most.
        for (int i = 0; i < 100 && rows == null; i++) {
            rows = (org.w3c.dom.Document) com.velvadex.util.cache.CacheManager.getAttribute("com.velvadex.example.Country");
            Thread.sleep(100);
        }
        assertNotNull("CacheInitializer cached the countries", rows);
        // Three COUNTRY elements are expected in the cached document.
        assertEquals(3, rows.getElementsByTagName("COUNTRY").getLength());
    }

    @Test
    public void logsOnAndOffThroughTheWeb() throws Exception {
        Web.Response r = web.get("/");
        assertEquals(302, r.status);
        assertTrue(r.location, r.location.endsWith("/system/LogonForm.do"));
        r = web.get("/system/LogonForm.do");
        assertTrue(r.body, r.body.contains("name=\"logon_action\""));

        // A wrong password redirects back to the form, and its message only shows on the next
        // request for the form.
        r = web.request("/system/LogonForm.do", logon("alice", "wrong"));
        assertTrue(r.location, r.location.endsWith("/system/LogonForm.do"));
        assertTrue(web.get("/system/LogonForm.do").body.contains("The password is wrong."));
        r = web.request("/system/LogonForm.do", logon("nobody", "x"));
        assertTrue(web.get("/system/LogonForm.do").body.contains("The user does not exist."));

        // A good logon is expected to issue a new session cookie and to redirect to the page first
        // asked for, the root.
        r = web.request("/system/LogonForm.do", logon("alice", "alice123"));
        assertNotNull("a new session for the user", r.setCookie);
        assertTrue("back to the remembered page", r.location.endsWith(":" + web.server.getURI().getPort() + "/"));
        r = web.get("/");
        // Once logged on, the root is expected to send the user on to the main menu.
        assertTrue(r.location, r.location.endsWith("/system/MainMenu.jsp"));
        r = web.get("/system/MainMenu.jsp");
        assertEquals(200, r.status);
        assertTrue(r.body, r.body.contains("Welcome, alice"));
        assertFalse("no admin link for alice", r.body.contains("/admin/Report.jsp"));
        // Without the admin role, the page is expected to answer 403 rather than redirect to
        // logon.
        assertEquals(403, web.get("/admin/Report.jsp").status);

        r = web.request("/system/LogonForm.do", "logout_action=Log+out");
        assertTrue(r.location, r.location.endsWith("/system/LogonForm.do"));
        r = web.get("/system/MainMenu.jsp");
        // After logout, the menu redirects again, so the session no longer carries the user.
        assertEquals("the session has ended", 302, r.status);

        web.request("/system/LogonForm.do", logon("admin", "admin123"));
        r = web.get("/system/MainMenu.jsp");
        assertTrue(r.body, r.body.contains("Welcome, admin") && r.body.contains("/admin/Report.jsp"));
        assertEquals(200, web.get("/admin/Report.jsp").status);
    }
}
