/*
 * Checks CacheManager and CacheHelper against the JDBC test tables, which are bound and filled
 * once for the class and unbound after it. Entries are stored under string keys, and clear removes
 * the two keys these tests use after each test so that no value carries into the next. One test
 * starts a Jetty whose Struts ActionServlet loads at start-up and polls the cache for the rows it
 * is expected to load; the others set, expire and load entries directly.
 */
package com.velvadex.util.cache;

import static org.junit.Assert.*;

import org.apache.struts.action.ActionServlet;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import com.velvadex.util.Web;
import com.velvadex.util.jdbc.Item;
import com.velvadex.util.jdbc.JdbcTest;
import com.velvadex.util.jdbc.JdbcUtil;

public class CacheTest {

    @BeforeClass
    public static void bind() throws Exception {
        JdbcTest.bind();
        // This JdbcUtil is needed only to fill the tables and is closed right after.
        JdbcUtil j = new JdbcUtil();
        JdbcTest.fill(j.getConn());
        j.close();
    }

    @AfterClass
    public static void unbind() {
        JdbcTest.unbind();
    }

    @After
    public void clear() {
        CacheManager.removeAttribute(Item.class.getName());
        CacheManager.removeAttribute("entry");
    }

    @Test
    public void cachesTheTablesOfItsPathnamesAtStartUp() throws Exception {
        Web web = new Web("/");
        web.context.setResourceBase("src/test/resources/cache");
        ServletHolder struts = new ServletHolder(new ActionServlet());
        struts.setInitParameter("config", "/WEB-INF/struts-config.xml");
        // Init order 1 loads the servlet, and with it the Struts configuration, when the server
        // starts rather than on the first request.
        struts.setInitOrder(1);
        web.context.addServlet(struts, "*.do");
        web.start();
        try {
            Document rows = null;
            // Polls up to 100 times with a 100 ms sleep each, about ten seconds, because the rows
            // may arrive after start returns.
            for (int i = 0; i < 100 && rows == null; i++) {
                rows = (Document) CacheManager.getAttribute(Item.class.getName());
                Thread.sleep(100);
            }
            assertNotNull("CacheInitializer loaded the rows", rows);
            assertEquals(4, rows.getElementsByTagName("ITEM").getLength());
            // item(2) is the third NAME element, so "book" is the third row.
            assertEquals("book", rows.getElementsByTagName("NAME").item(2).getTextContent());
        } finally {
            web.stop();
        }
    }

    @Test
    public void keepsExpiresAndKeepsPermanentEntries() throws Exception {
        // The third argument is a number and the fourth marks the entry permanent. The test
        // expects 5 to keep the entry, -1 to expire it at once unless permanent, and 0 to keep it
        // with no expiry date.
        CacheManager.setAttribute("entry", "kept", 5, false);
        assertEquals("kept", CacheManager.getAttribute("entry"));
        CacheManager.setAttribute("entry", "old", -1, false);
        assertNull("an expired entry is removed", CacheManager.getAttribute("entry"));
        CacheManager.setAttribute("entry", "permanent", -1, true);
        assertEquals("an expired permanent entry stays", "permanent", CacheManager.getAttribute("entry"));
        CacheManager.setAttribute("entry", "forever", 0, false);
        assertNull(new CachedObject("x", true).getDateOfExpiration());
        assertEquals("forever", CacheManager.getAttribute("entry"));
    }

    @Test
    public void reloadsAnExpiredPermanentTable() throws Exception {
        JdbcUtil j = new JdbcUtil();
        try {
            // Loads the Item table into the cache already expired but permanent, then changes a
            // row behind it; the select afterwards is expected to show the new name ink2.
            CacheHelper.load(new Item(), j, -1, true);
            j.getConn().createStatement().execute("UPDATE ITEM SET name = 'ink2' WHERE id = 2");
            Item ink = new Item();
            ink.setId(2);
            assertEquals("2:ink2:3.0:null:2020-02-01", j.select(ink).toString());
        } finally {
            j.close();
        }
    }

    @Test
    public void loadsAnXmlString() throws Exception {
        // The XML text is stored as a parsed Document and read back by tag name.
        CacheHelper.load("entry", "<?xml version=\"1.0\" ?><elem><ITEM><ID>9</ID></ITEM></elem>");
        Document doc = (Document) CacheManager.getAttribute("entry");
        assertEquals("9", doc.getElementsByTagName("ID").item(0).getTextContent());
    }
}
