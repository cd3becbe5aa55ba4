/*
 * Runs a stored procedure and a stored function through JdbcUtil.execute against a throwaway
 * MariaDB server. Each call is driven by a bean: the test sets its in values, calls execute, then
 * reads the out, inout or return values back from the same bean. The server starts once for the
 * class in start() and is stopped in stop(), and the routines are created over the connection of
 * the JdbcUtil that later calls them.
 */
package com.velvadex.util.jdbc;

import static org.junit.Assert.*;

import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Stored procedures and functions through JdbcUtil.execute, on MariaDB. */
public class ExecuteTest {

    /**
     * Shared by the one test; it holds the server process and the base JDBC URL that the database
     * name is appended to.
     */
    static MariaDb mariadb;

    @BeforeClass
    public static void start() throws Exception {
        mariadb = new MariaDb();
    }

    @AfterClass
    public static void stop() throws Exception {
        mariadb.stop();
    }

    @Test
    public void callsAProcedureAndAFunction() throws Exception {
        JdbcUtil j = new JdbcUtil("root", "", mariadb.url + "security_test", "org.mariadb.jdbc.Driver");
        try (Statement st = j.getConn().createStatement()) {
            // With a=2, b=3 and label "sum", the body sets total to 5 and label to "sum=5", which
            // the asserts below check.
            st.execute("CREATE PROCEDURE totals(IN a INT, IN b INT, OUT total INT, INOUT label VARCHAR(40))"
                    + " BEGIN SET total = a + b; SET label = CONCAT(label, '=', total); END");
            st.execute("CREATE FUNCTION twice(x INT) RETURNS INT DETERMINISTIC RETURN x * 2");
        }
        Totals totals = new Totals();
        totals.setA(2);
        totals.setB(3);
        totals.setLabel("sum");
        j.execute(totals);
        assertEquals(5, totals.getTotal());
        assertEquals("sum=5", totals.getLabel());
        // With b null, a + b is NULL, so CONCAT also yields NULL and the inout label comes back
        // null instead of "sum=5=...".
        totals.setB(null);
        j.execute(totals);
        assertNull("a null Integer is bound as NULL", totals.getLabel());

        // The function's return value lands in the result property, so x=21 gives 42.
        Twice twice = new Twice();
        twice.setX(21);
        j.execute(twice);
        assertEquals(42, twice.getResult());
        j.close();
    }
}
