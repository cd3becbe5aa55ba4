/*
 * Runs two servlets in an embedded server whose resource base is src/test/resources/struts. Each
 * servlet prints the results of several helper calls joined by "|", and each test splits the body
 * on "|" and checks the parts in order. The server is started once for the class and stopped
 * afterwards.
 */
package com.velvadex.util.servlet;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velvadex.util.Web;

public class ServletHelpersTest {

    public static class Params extends HttpServlet {
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // UTF-8 is set before getWriter so that the "ü" in the echoed parameter survives the
            // response.
            resp.setCharacterEncoding("UTF-8");
            resp.getWriter().print(Parameter.getList(req) + "|" + Arrays.deepToString(Parameter.getArray(req)) + "|"
                    + Parameter.reWriteUrl(req, "page", 2) + "|" + Parameter.reWriteUrl(req, "page", "3", "q", "a&b"));
        }
    }

    public static class Resources extends HttpServlet {
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            ServletContext ctx = getServletContext();
            // The last part is true only if getResource returns the file's text unchanged,
            // compared with the file decoded as UTF-8.
            resp.getWriter().print(Context.getResourcesPaths(ctx) + "|" + Context.getEspecificResourcesPaths(ctx, "struts", ".XML")
                    + "|" + Context.getPaths(ctx) + "|" + Context.getLocalPath(ctx) + "|" + Context.getResource(ctx, "/WEB-INF/web.xml").length()
                    + "|" + Context.getResource(ctx, "/WEB-INF/web.xml").equals(new String(java.nio.file.Files.readAllBytes(
                            java.nio.file.Paths.get("src/test/resources/struts/WEB-INF/web.xml")), java.nio.charset.StandardCharsets.UTF_8)));
        }
    }

    static Web web;

    @BeforeClass
    public static void start() throws Exception {
        web = new Web("/");
        web.context.setResourceBase("src/test/resources/struts");
        web.context.addServlet(Params.class, "/params");
        web.context.addServlet(Resources.class, "/resources");
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Test
    public void listsParametersAndRewritesThePagingUrl() throws Exception {
        // The empty parameter and go_action are expected to be left out of the list, the array and
        // the rewritten URLs.
        String[] parts = web.get("/params?name=J%C3%BCrgen+K&page=1&empty=&go_action=Go").body.split("\\|");
        assertEquals(" name: Jürgen K, page: 1", parts[0]);
        assertEquals("[[name,  = , Jürgen K], [page,  = , 1]]", parts[1]);
        // page=1 becomes page=2, the name is encoded again, and each pair ends with "&".
        assertEquals("?name=J%C3%BCrgen+K&page=2&", parts[2]);
        // The added value "a&b" is encoded as a%26b so that it doesn't split into two parameters.
        assertEquals("?name=J%C3%BCrgen+K&page=3&q=a%26b&", parts[3]);
    }

    @Test
    public void readsTheWebApplicationsResourcesAndPaths() throws Exception {
        String[] parts = web.get("/resources").body.split("\\|");
        assertTrue(parts[0], parts[0].contains("/WEB-INF/web.xml") && parts[0].contains("/WEB-INF/struts-config.xml"));
        // The ".XML" suffix matches struts-config.xml even though the case differs.
        assertEquals("[/WEB-INF/struts-config.xml]", parts[1]);
        // The paths are sorted through a TreeSet because their order isn't fixed.
        assertEquals("[/props/, /props/default/, /props/fr/]", new java.util.TreeSet<String>(Arrays.asList(parts[2].replaceAll("[\\[\\]]", "").split(", "))).toString());
        assertTrue(parts[3], parts[3].endsWith("src/test/resources/struts"));
        assertTrue(Integer.parseInt(parts[4]) > 100);
        assertEquals("the resource's text as it is, in UTF-8", "true", parts[5]);
    }
}
