/*
 * Runs an in-process Jetty on the loopback address with one servlet context, and acts as a browser
 * against it. start() must come before url() or request(), because the port is chosen only when
 * the server starts. request() sends a GET, or a form POST, and never follows redirects. It keeps
 * the last session cookie for the next call and returns the status, Location, raw Set-Cookie and
 * body.
 */
package com.velvadex.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/** An in-process Jetty on 127.0.0.1 and a browser that keeps its session cookie. */
public class Web {

    /**
     * Port 0 lets the system pick a free port; url() reads the real one from the started
     * connector.
     */
    public final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    public final ServletContextHandler context;
    private String cookie;

    public Web(String contextPath) {
        // The SESSIONS option gives the context a session handler, so HttpSession works and a
        // session cookie is sent.
        this(new ServletContextHandler(ServletContextHandler.SESSIONS));
        context.setContextPath(contextPath);
    }

    public Web(ServletContextHandler context) {
        this.context = context;
        server.setHandler(context);
    }

    public Web start() throws Exception {
        server.start();
        return this;
    }

    public void stop() throws Exception {
        server.stop();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
    }

    /** A GET; the form, if any, is POSTed. Redirects are not followed. */
    public Response request(String path, String form, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        // Headers come as name and value pairs; an unpaired last name is ignored, so ("A","1","B")
        // sends only A.
        for (int i = 0; i + 1 < headers.length; i += 2)
            c.setRequestProperty(headers[i], headers[i + 1]);
        if (form != null) {
            // Writing a body makes HttpURLConnection send a POST instead of a GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        Response r = new Response();
        r.status = c.getResponseCode();
        r.location = c.getHeaderField("Location");
        String set = c.getHeaderField("Set-Cookie");
        // Only the name=value part before the first ";" is kept; a response without Set-Cookie
        // leaves the earlier cookie in place.
        if (set != null)
            cookie = set.split(";")[0];
        r.setCookie = set;
        // For statuses of 400 and up, getInputStream throws, so the error stream is read, and it
        // may be null.
        InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
            in.close();
        }
        // The body is decoded as UTF-8 whatever the response's content type says.
        r.body = body.toString("UTF-8");
        return r;
    }

    /** Drops the session cookie: the next request starts a new session. */
    public void newSession() {
        cookie = null;
    }

    public Response get(String path) throws Exception {
        return request(path, null);
    }

    public static class Response {
        public int status;
        public String location;
        /**
         * This is the raw header with its attributes, unlike the cookie that is kept for later
         * requests.
         */
        public String setCookie;
        public String body;
    }
}
