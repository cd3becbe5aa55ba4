package com.velvadex.util.aas;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.security.Policy;
import java.security.URIParameter;

import org.eclipse.jetty.servlet.FilterHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velvadex.util.TestNaming;
import com.velvadex.util.Web;
import com.velvadex.util.aas.entities.Principal;
import com.velvadex.util.logger.Logging;
import com.velvadex.util.servlet.AuditFilter;
import com.velvadex.util.system.RequestProcessor;
import com.velvadex.util.system.Security;

/** AuthFilterSSL, Security, RequestProcessor and AuditFilter on requests of a Jetty. */
public class AuthorizationWebTest {

    /** Stands at Constants.FORM_ACTION: puts bob's Subject into the session. */
    public static class Logon extends HttpServlet {
        /**
         * Builds a Subject with one principal of type 1 and two of types 3 and 7, the type numbers
         * the login modules in LoginModulesTest also produce. It also records the user and schema
         * on the request, and the Report and Whoami output the tests expect depends on exactly
         * these values.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            Subject subject = new Subject();
            subject.getPrincipals().add(new Principal("bob", 1));
            subject.getPrincipals().add(new Principal("clerk", 3));
            subject.getPrincipals().add(new Principal("SALES", 7));
            req.getSession().setAttribute(Constants.SUBJECT_SESSION_KEY, subject);
            RequestProcessor.setUsername("bob", req);
            RequestProcessor.setSchema("SALES", req);
            resp.getWriter().print("logged on");
        }
    }

    /** Prints what the filter published for the thread and the role checks. */
    public static class Report extends HttpServlet {
        /**
         * Each key is a Constants prefix plus the current thread's hashCode, so the lookup only
         * finds what was published on the thread serving this request. The six role checks are
         * printed back to back as true/false words, in the fixed order the test's expected string
         * spells out.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            try {
                Hashtable<?, ?> env = new InitialContext().getEnvironment();
                int thread = Thread.currentThread().hashCode();
                resp.getWriter().print(env.get(Constants.USERNAME + thread) + "," + env.get(Constants.SCHEMA + thread) + ","
                        + env.get(Constants.APPLICATION + thread) + "," + env.get(Constants.ACTION + thread) + ";"
                        + Security.isUserInRole(req, "clerk") + Security.isUserInRole(req, "admin") + Security.isUserInRole(req, "*")
                        + Security.isUserInRole(req, "managers") + Security.isUserInRole(req, "clerk", true) + Security.isUserInRole(req, " manager , clerk"));
            } catch (Exception e) {
                // Wrapping the checked naming error lets this override declare only IOException.
                throw new IOException(e);
            }
        }
    }

    /** Protects itself by role, or by a day and hour window. */
    public static class Protected extends HttpServlet {
        /**
         * With a role parameter, the page is guarded by that role and sends a redirect to /denied
         * otherwise. Without one, it is guarded by a time window on today's day of the month.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            if (req.getParameter("role") != null)
                Security.pageProtect(req, resp, req.getParameter("role"), "/denied");
            else {
                Calendar now = Calendar.getInstance();
                // Two-digit day of the month, e.g. the 5th gives "05", so the window always names
                // today.
                String day = String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
                // after 23:00 the end is "24:mm": later than every time of the day, as checkTimer compares them
                String inOneHour = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY) + 1, now.get(Calendar.MINUTE));
                // With "open", the window is "after" today and ends at the time one hour ahead (at
                // 14:05 that is "15:05"), which the test expects to pass. The other branch asks
                // for "before" today, which it expects to redirect to /closed.
                if (req.getParameter("open") != null)
                    Security.checkTimer(req, resp, day, "after", "", "", "", "", inOneHour, "before", "/closed", null, false);
                else
                    Security.checkTimer(req, resp, day, "before", "", "", "", "", "", "", "/closed", null, false);
            }
            // The marker is written only while the response is uncommitted, so a page whose check
            // has already sent its redirect gets no body.
            if (!resp.isCommitted())
                resp.getWriter().print("shown");
        }
    }

    /** Reads the user's name, password and schema. */
    public static class Whoami extends HttpServlet {
        /**
         * Prints user, password and schema separated by slashes, with a missing value printed as
         * "null".
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            resp.getWriter().print(RequestProcessor.getUsername(req) + "/" + RequestProcessor.getPassword(req) + "/" + RequestProcessor.getSchema(req));
        }
    }

    /**
     * Shared by all tests, so the session that one logon request creates carries over to the later
     * requests made through it.
     */
    static Web web;

    @BeforeClass
    public static void start() throws Exception {
        // The naming context must exist before the server starts, because Report reads its
        // environment through InitialContext on every request.
        TestNaming.install();
        TestNaming.bindings.put("java:comp/env/egen/LoginModule", "clerks");
        Constants.revised = false;
        // Replaces the JVM-wide security policy with the test policy file for the rest of the run.
        Policy.setPolicy(Policy.getInstance("JavaPolicy", new URIParameter(new File("src/test/resources/aas/test.policy").toURI())));
        web = new Web("/app");
        web.context.addFilter(AuditFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        web.context.addFilter(new FilterHolder(AuthFilterSSL.class), "/secure/*", EnumSet.of(DispatcherType.REQUEST));
        web.context.addServlet(Logon.class, "/system/LogonForm.do");
        web.context.addServlet(Report.class, "/secure/report.do");
        // The same servlet is mapped at two paths, and the first test expects one path to be
        // allowed and the other forbidden for the same user.
        web.context.addServlet(Report.class, "/secure/other.do");
        web.context.addServlet(Protected.class, "/protected");
        web.context.addServlet(Whoami.class, "/whoami");
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The server stops before the naming context it reads from is removed.
        web.stop();
        TestNaming.uninstall();
        Constants.revised = false;
    }

    @Test
    public void authorisesEachServletPathAndPublishesTheUser() throws Exception {
        Web browser = web;
        browser.newSession();
        // Before logon, the request is expected to redirect to the logon form, whatever its query
        // string.
        Web.Response r = browser.get("/app/secure/report.do?id=7");
        assertEquals(302, r.status);
        assertTrue(r.location, r.location.endsWith("/app/system/LogonForm.do"));
        // Given an https Referer, the expected redirect keeps that scheme and host and drops the
        // server's own port.
        r = browser.request("/app/secure/report.do", null, "Referer", "https://127.0.0.1/app/index.jsp");
        assertEquals("HTTPS on its own port", "https://127.0.0.1/app/system/LogonForm.do", r.location);
        // Logs on by calling the Logon servlet directly; its response is not checked.
        browser.get("/app/system/LogonForm.do");

        r = browser.get("/app/secure/report.do?id=7");
        assertEquals(200, r.status);
        // Traced: the path /app/secure/report.do is expected to come back as application
        // app/secure and action /report, followed by the six role results.
        assertEquals("bob,SALES,app/secure,/report;truefalsetruefalsefalsetrue", r.body);
        // Same servlet and same user on another path gives 403, so access is decided per path.
        assertEquals(403, browser.get("/app/secure/other.do").status);
    }

    @Test
    public void protectsPagesByRoleAndTime() throws Exception {
        // Every request below needs the session's Subject, so logon comes first.
        web.get("/app/system/LogonForm.do");
        assertEquals("shown", web.get("/app/protected?role=clerk").body);
        Web.Response r = web.get("/app/protected?role=admin");
        assertTrue(r.location, r.location.endsWith("/denied"));
        // open=1 checks a window that runs until one hour ahead, so the page is expected to show.
        assertEquals("shown", web.get("/app/protected?open=1").body);
        r = web.get("/app/protected");
        assertTrue(r.location, r.location.endsWith("/closed"));
    }

    @Test
    public void readsTheUserFromTheBasicAuthorizationHeader() throws Exception {
        // A bare server at / with no filters, so RequestProcessor can only take the user from the
        // Authorization header.
        Web fresh = new Web("/");
        fresh.context.addServlet(Whoami.class, "/whoami");
        fresh.start();
        try {
            String basic = "Basic " + java.util.Base64.getEncoder().encodeToString("carol:s3cr:et".getBytes("UTF-8"));
            // The password contains a colon, and the expected result splits the decoded text at
            // the first colon only; no schema is found.
            assertEquals("carol/s3cr:et/null", fresh.request("/whoami", null, "Authorization", basic).body);
            // Text that is not Base64 is expected to give nulls rather than an error response.
            assertEquals("null/null/null", fresh.request("/whoami", null, "Authorization", "Basic %%%").body);
        } finally {
            fresh.stop();
        }
        web.get("/app/system/LogonForm.do");
        // On the filtered application after logon, the name and schema come from the session and
        // there is no password.
        assertEquals("bob/null/SALES", web.get("/app/whoami").body);
    }

    @Test
    public void auditsEachRequest() throws Exception {
        Logger logger = Logging.getLogger("com.velvadex.util.servlet.AccessLoggerFilter");
        // Collects every message the logger passes to it; flush and close have nothing to do.
        final List<String> seen = new ArrayList<String>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { seen.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        // The level is lowered to FINER before the request so that finer messages reach the
        // handler.
        logger.setLevel(Level.FINER);
        logger.addHandler(handler);
        try {
            web.get("/app/whoami?x=1&y=2");
            // Exactly one message is expected: the servlet path and query, without the /app
            // context path.
            assertEquals("[/whoami?x=1&y=2]", seen.toString());
        } finally {
            // Removing the handler in finally stops later requests from adding to this list.
            logger.removeHandler(handler);
        }
    }
}
