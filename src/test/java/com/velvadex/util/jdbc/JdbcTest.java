/*
 * Tests JdbcUtil on an in-memory H2 database that is reached only through the JNDI entries that
 * TestNaming serves. Before each test the ITEM table is rebuilt with rows 1 to 4. After each test
 * the cached Item rows are dropped and the connection is closed, so neither changed rows nor
 * cached rows carry over into the next test. The query tests pass conditions as arrays of column,
 * operator, value and an optional connective such as "OR". The special values ":null" and
 * ":notnull" select rows whose column is or is not NULL.
 */
package com.velvadex.util.jdbc;

import static org.junit.Assert.*;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velvadex.util.TestNaming;
import com.velvadex.util.Web;
import com.velvadex.util.cache.CacheHelper;
import com.velvadex.util.cache.CacheManager;
import com.velvadex.util.system.RequestProcessor;

/** JdbcUtil against H2, with the DataSource found in JNDI as JdbcUtil looks it up. */
public class JdbcTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so a second
     * JdbcUtil sees the rows that another one wrote or committed.
     */
    static final String URL = "jdbc:h2:mem:jdbc;DB_CLOSE_DELAY=-1";
    JdbcUtil j;

    @BeforeClass
    public static void bind() {
        TestNaming.install();
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL(URL);
        ds.setUser("sa");
        // egen/DefaultDatabase names the resource jdbc/Test, which holds the DataSource, and each
        // name has a matching driver entry. The no-argument and name-only constructors reach H2
        // only through these entries.
        TestNaming.bindings.put("java:comp/env/egen/DefaultDatabase", "jdbc/Test");
        TestNaming.bindings.put("java:comp/env/jdbc/Test", ds);
        TestNaming.bindings.put("java:comp/env/egen/DefaultDatabaseDriver", "org.h2.Driver");
        TestNaming.bindings.put("java:comp/env/jdbc/TestDriver", "org.h2.Driver");
        TestNaming.bindings.put("java:comp/env/egen/ApplicationContext", Announcements.class.getName());
    }

    @AfterClass
    public static void unbind() {
        TestNaming.uninstall();
    }

    @Before
    public void fill() throws Exception {
        j = new JdbcUtil();
        fill(j.getConn());
    }

    /** The ITEM table with its four rows. */
    public static void fill(Connection conn) throws Exception {
        try (Statement st = conn.createStatement()) {
            st.execute("DROP TABLE IF EXISTS ITEM");
            st.execute("CREATE TABLE ITEM (id INT PRIMARY KEY, name VARCHAR(20), price DOUBLE PRECISION, stock BIGINT, added DATE)");
            st.execute("INSERT INTO ITEM VALUES (1, 'pen', 1.5, 10, DATE '2020-01-01'), (2, 'ink', 3.0, NULL, DATE '2020-02-01'),"
                    + " (3, 'book', 12.0, 5, DATE '2021-03-01'), (4, 'lamp', NULL, 2, NULL)");
        }
    }

    @After
    public void close() {
        // Tests that call CacheHelper.load leave Item rows cached; without this step a later test
        // could read stale rows through the cache.
        CacheManager.removeAttribute(Item.class.getName());
        j.close();
    }

    /**
     * Joins the ids with spaces, so rows 3 and 4 give "3 4". Each row must be an Item or a
     * CheapItem, or the cast fails.
     */
    static String ids(Vector<?> rows) {
        StringBuilder sb = new StringBuilder();
        for (Object o : rows)
            sb.append(o instanceof Item ? ((Item) o).getId() : ((CheapItem) o).getId()).append(' ');
        return sb.toString().trim();
    }

    /**
     * A bean with only its key set, which is the input the key-based select, delete and checksum
     * calls take.
     */
    static Item byId(int id) {
        Item item = new Item();
        item.setId(id);
        return item;
    }

    /** Opens a JdbcUtil from the session's user name and password. */
    public static class FromRequest extends HttpServlet {
        /**
         * The user name and password are put on the request before the constructor runs, because
         * the request-based constructors read the credentials from it. The "named" parameter
         * switches to the constructor that also names jdbc/Test. Failures are wrapped because
         * service may only throw IOException here.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            RequestProcessor.setUsername("sa", req);
            RequestProcessor.setPassword("", req);
            try {
                JdbcUtil j = req.getParameter("named") != null ? new JdbcUtil(req, "jdbc/Test") : new JdbcUtil(req);
                resp.getWriter().print(j.select(byId(1)));
                j.close();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    @Test
    public void opensConnections() throws Exception {
        // Each of the four ways of opening a connection must reach the same data and report
        // isSchema false.
        for (JdbcUtil other : new JdbcUtil[] { new JdbcUtil("jdbc/Test"), new JdbcUtil("sa", ""), new JdbcUtil("sa", "", "jdbc/Test"),
                new JdbcUtil("sa", "", URL, "org.h2.Driver") }) {
            assertEquals("1:pen:1.5:10:2020-01-01", other.select(byId(1)).toString());
            assertFalse(other.isSchema());
            other.close();
        }
        // A null user with a password is refused with the message "Authorization Required".
        try {
            new JdbcUtil((String) null, "x");
            fail();
        } catch (Exception e) {
            assertEquals("Authorization Required", e.getMessage());
        }
        // The servlet runs in an embedded server so that the constructors taking a request get a
        // real one.
        Web web = new Web("/");
        web.context.addServlet(FromRequest.class, "/db");
        web.start();
        try {
            assertEquals("1:pen:1.5:10:2020-01-01", web.get("/db").body);
            assertEquals("1:pen:1.5:10:2020-01-01", web.get("/db?named=1").body);
        } finally {
            web.stop();
        }
    }

    @Test
    public void readsOneRowByKeyFromTheDatabaseAndFromTheCache() throws Exception {
        // Row 2 is read from the database; once the Item rows are loaded into the cache, the SQL
        // update of its name to "ink2" goes around the cache, so the next read still shows "ink".
        assertEquals("2:ink:3.0:null:2020-02-01", j.select(byId(2)).toString());
        CacheHelper.load(new Item(), j);
        j.update("UPDATE ITEM SET name = ? WHERE id = ?", new Object[] { "ink2", 2 });
        assertEquals("read through the cache", "2:ink:3.0:null:2020-02-01", j.select(byId(2)).toString());
        assertEquals("4:lamp:null:2:null", j.select(byId(4)).toString());
        // price > 5 matches row 3 (12.0), and the OR with ":null" adds row 4, whose price is NULL.
        assertEquals("3 4", ids(j.select(new Item(), new Object[][] { { "price", ">", 5.0 }, { "price", "=", ":null", "OR" } }, null)));
        // Only row 1 was added before 2020-01-15.
        assertEquals("1", ids(j.select(new Item(), new Object[][] { { "added", "<", java.sql.Date.valueOf("2020-01-15") } }, null)));
        CacheManager.removeAttribute(Item.class.getName());
        // With the cache entry gone, the row is read again and shows the updated name.
        assertEquals("2:ink2:3.0:null:2020-02-01", j.select(byId(2)).toString());
    }

    @Test
    public void queriesWithAGeneratedSelect() throws Exception {
        // price > 2 matches rows 2 (3.0) and 3 (12.0), ordered by id.
        assertEquals("2 3", ids(j.select(new Item(), new Object[][] { { "price", ">", 2.0 } }, new String[] { "id" })));
        assertEquals("2", ids(j.select(new Item(), new Object[][] { { "stock", "=", ":null" } }, null)));
        assertEquals("1 3 4", ids(j.select(new Item(), new Object[][] { { "stock", "=", ":notnull" } }, null)));
        // The "in" list "1,3" matches two rows, and "id desc" orders them 3 then 1.
        assertEquals("3 1", ids(j.select(new Item(), new Object[][] { { "id", "in", "1,3" } }, new String[] { "id desc" })));
        assertEquals("each item is bound", "1 2", ids(j.select(new Item(), new Object[][] { { "name", "in", "pen,'ink'" } }, new String[] { "id" })));
        try (Statement st = j.getConn().createStatement()) {
            // Rows 5 and 6 exist only for this assert, to show that quoted items may contain a
            // comma or a doubled quote. They are deleted right after so that the later asserts see
            // the four rows.
            st.execute("INSERT INTO ITEM (id, name) VALUES (5, 'dill, fennel'), (6, 'd''Or')");
            assertEquals("a quoted comma and a doubled quote", "1 5 6",
                    ids(j.select(new Item(), new Object[][] { { "name", "in", "'pen','dill, fennel','d''Or'" } }, new String[] { "id" })));
            st.execute("DELETE FROM ITEM WHERE id > 4");
        }
        // The expected result is every row whose name is not d'Or, that is rows 1 to 4. The quote
        // inside the value doesn't break the statement because the value is bound.
        assertEquals("the operand is bound", "1 2 3 4", ids(j.select(new Item(), new Object[][] { { "name", "=", ":<> d'Or" } }, new String[] { "id" })));
        // price < 5 gives rows 1 and 2, and the OR with NULL price adds row 4. Row 3 (12.0) is
        // left out.
        assertEquals("1 2 4", ids(j.select(new Item(), new Object[][] { { "price", "<", 5.0, "", "" }, { "price", "=", ":null", "OR" } }, null)));
        // The aggregates come back in one Item: max(added) is 2021-03-01 and sum(stock) is 10+5+2
        // = 17, since the NULL stock is skipped. The columns that weren't selected stay null.
        Vector<?> sums = j.select(new Item(), new String[][] { { "added", "max" }, { "stock", "sum" } }, null, null, null, null);
        assertEquals("null:null:null:17:2021-03-01", sums.get(0).toString());
        // Rows 1 and 2 are grouped by name and ordered by name. count(stock) is 0 for "ink"
        // because its stock is NULL, and 1 for "pen".
        Vector<?> groups = j.select(new Item(), new String[][] { { "name", "" }, { "stock", "count" } }, new Object[][] { { "id", "<", 3 } },
                new String[] { "name" }, null, new String[] { "name" });
        assertEquals("[null:ink:null:0:null, null:pen:null:1:null]", groups.toString());
        // CheapItem's own select keeps price < 5, which matches rows 1 and 2. Row 4's NULL price
        // fails the comparison.
        assertEquals("1 2", ids(j.select(new CheapItem(), (Object[][]) null, null)));
        assertEquals("2", ids(j.select(new CheapItem(), new Object[][] { { "name", "like", "i%" } }, null)));
        try (Statement st = j.getConn().createStatement()) {
            // IF NOT EXISTS and MERGE let this step run again on the same in-memory database
            // without a duplicate-key error.
            st.execute("CREATE TABLE IF NOT EXISTS TAG (id INT PRIMARY KEY, tagName VARCHAR(20))");
            st.execute("MERGE INTO TAG VALUES (1, 'red')");
        }
        // The mapping of Tag is returned by an instance method, and the assert checks that the
        // column TAGNAME fills the property tagName.
        assertEquals("a camel-case property", "red", ((Tag) j.select(new Tag(), (Object[][]) null, null).get(0)).getTagName());
    }

    @Test
    public void runsTheCallersSql() throws Exception {
        // stock > 4 matches rows 1 (10) and 3 (5); row 2's NULL stock does not match.
        Vector<?> beans = j.select(new Item(), "SELECT * FROM ITEM WHERE stock > ? ORDER BY id", new Object[] { 4 });
        assertEquals("[1:pen:1.5:10:2020-01-01, 3:book:12.0:5:2021-03-01]", beans.toString());
        ArrayList<?> rows = j.select("SELECT id, name FROM ITEM WHERE id < ? ORDER BY id", new Object[] { 3 });
        // Each row comes back as a map keyed by the column labels, which H2 reports in upper case.
        assertEquals("one map a row", "[{ID=1, NAME=pen}, {ID=2, NAME=ink}]", rows.toString());
        assertEquals("2", ids(j.select(new CheapItem(), "SELECT id, name FROM ITEM WHERE name = ?", new Object[] { "ink" })));
    }

    @Test
    public void exportsRowsAsXml() throws Exception {
        // Row 4 has a NULL price and date, and the assert expects "null" for the price but an
        // empty element for the date.
        String xml = j.selectToXml(new Item(), null, new Object[][] { { "id", "=", 4 } }, null, null, null).toString();
        assertTrue(xml, xml.startsWith("<ITEM>") && xml.endsWith("</ITEM>"));
        assertTrue(xml, xml.contains("<ID>4</ID>") && xml.contains("<NAME>lamp</NAME>") && xml.contains("<PRICE>null</PRICE>") && xml.contains("<ADDED></ADDED>"));
        // The replace calls put ID before NAME in each row, so the comparison doesn't depend on
        // the order of the elements.
        assertEquals("<CHEAPITEM><ID>1</ID><NAME>pen</NAME></CHEAPITEM><CHEAPITEM><ID>2</ID><NAME>ink</NAME></CHEAPITEM>",
                j.selectToXml(new CheapItem()).toString().replace("<NAME>pen</NAME><ID>1</ID>", "<ID>1</ID><NAME>pen</NAME>").replace("<NAME>ink</NAME><ID>2</ID>", "<ID>2</ID><NAME>ink</NAME>"));
    }

    @Test
    public void insertsUpdatesAndDeletesAndAnnouncesIt() throws Exception {
        Announcements.context.seen.clear();
        // The cache is loaded first so that the select after the insert shows whether the insert
        // refreshed the cache.
        CacheHelper.load(new Item(), j);
        j.insert(new Item(5, "cup", 2.5, null, "2022-05-05"));
        assertEquals("the cache is refreshed", "5:cup:2.5:null:2022-05-05", j.select(byId(5)).toString());
        Item cup = byId(5);
        cup.setName("mug");
        // cup has only id and name set, so the update writes NULL into price, stock and added, as
        // the next read confirms.
        assertEquals("null columns are bound as NULL", 1, j.update(cup));
        CacheManager.removeAttribute(Item.class.getName());
        assertEquals("5:mug:null:null:null", j.select(byId(5)).toString());
        Item priced = new Item();
        priced.setPrice(9.0);
        // Only the price column is updated, on rows with a non-null stock and id > 2: rows 3
        // (stock 5) and 4 (stock 2), so the count is 2.
        assertEquals(2, j.update(priced, new String[] { "price" }, new Object[][] { { "stock", "=", ":notnull" }, { "id", ">", 2 } }));
        assertEquals("[3:book:9.0:5:2021-03-01, 4:lamp:9.0:2:null]", j.select(new Item(), "SELECT * FROM ITEM WHERE price = 9 ORDER BY id").toString());
        assertEquals(1, j.insert("INSERT INTO ITEM (id, name) VALUES (?, ?)", new Object[] { 6, "box" }));
        assertEquals(1, j.update("UPDATE ITEM SET stock = ? WHERE id = ?", new Object[] { 7, 6 }));
        assertEquals(1, j.delete(byId(6)));
        // Rows 2 and 5 have a NULL stock, so two rows are deleted.
        assertEquals(2, j.delete(new Item(), new Object[][] { { "stock", "=", ":null" } }));
        assertEquals(1, j.delete("DELETE FROM ITEM WHERE id = ?", new Object[] { 1 }));
        try {
            // An empty value drops the only condition, and the delete must then fail instead of
            // removing every row.
            j.delete(new Item(), new Object[][] { { "stock", "=", "" } });
            fail("no condition is left");
        } catch (java.sql.SQLException e) {
        }
        assertEquals("3 4", ids(j.select(new Item(), (Object[][]) null, new String[] { "id" })));
        // Announcements records each announced action followed by the bean, and the insert of row
        // 5 comes first.
        assertTrue(Announcements.context.seen.toString(), Announcements.context.seen.size() >= 4);
        assertTrue(Announcements.context.seen.toString(), Announcements.context.seen.get(0).startsWith("added 5:cup"));
    }

    @Test
    public void checksumTellsAChangedRow() throws Exception {
        // The row is read fresh, so its checksum matches until the price is changed below.
        Item book = (Item) j.select(byId(3));
        assertTrue(j.checksum(book));
        j.update("UPDATE ITEM SET price = ? WHERE id = ?", new Object[] { 13.0, 3 });
        assertFalse(j.checksum(book));
    }

    @Test
    public void commitsRollsBackAndSavesPoints() throws Exception {
        // The delete of row 1 is rolled back and the delete of row 2 is committed. A second
        // connection then sees rows 1, 3 and 4.
        j.setAutoCommit(false);
        assertFalse(j.getAutoCommit());
        j.delete("DELETE FROM ITEM WHERE id = ?", new Object[] { 1 });
        j.rollback();
        j.delete("DELETE FROM ITEM WHERE id = ?", new Object[] { 2 });
        j.setSavePoint();
        j.commit();
        j.setAutoCommit(true);
        JdbcUtil other = new JdbcUtil();
        assertEquals("1 3 4", ids(other.select(new Item(), (Object[][]) null, new String[] { "id" })));
        other.close();
    }
}
