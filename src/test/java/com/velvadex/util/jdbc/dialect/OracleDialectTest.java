/*
 * Checks that OracleDialect.setConnectionProperties reads the user, IP, application and action
 * published in the JNDI environment and passes them to the connection as end-to-end metrics. The
 * connection is a mock, so the test only verifies the call and its arguments. TestNaming serves
 * the InitialContext for the whole class.
 */
package com.velvadex.util.jdbc.dialect;

import static org.mockito.Mockito.*;

import javax.naming.InitialContext;

import oracle.jdbc.driver.OracleConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velvadex.util.TestNaming;
import com.velvadex.util.aas.Constants;

public class OracleDialectTest {

    @BeforeClass
    public static void install() {
        TestNaming.install();
    }

    @AfterClass
    public static void uninstall() {
        TestNaming.uninstall();
    }

    @Test
    public void handsThePublishedUserActionAndModuleToTheConnection() throws Exception {
        // Each key is a Constants name followed by the current thread's hash code, so the values
        // published here belong to this thread.
        String thread = String.valueOf(Thread.currentThread().hashCode());
        InitialContext published = new InitialContext();
        published.addToEnvironment(Constants.USERNAME + thread, "bob");
        published.addToEnvironment(Constants.USERIP + thread, "127.0.0.1");
        published.addToEnvironment(Constants.APPLICATION + thread, "app/orders");
        published.addToEnvironment(Constants.ACTION + thread, "/Report");
        OracleConnection conn = mock(OracleConnection.class);
        OracleDialect.setConnectionProperties(conn);
        // The expected array holds the action, the user and IP joined by "_", null, and the
        // application, together with index 0.
        verify(conn).setEndToEndMetrics(new String[] { "/Report", "bob_127.0.0.1", null, "app/orders" }, (short) 0);

        // With no user or IP published, no metrics are set, even though the application and action
        // are still there.
        published.removeFromEnvironment(Constants.USERNAME + thread);
        published.removeFromEnvironment(Constants.USERIP + thread);
        OracleConnection anonymous = mock(OracleConnection.class);
        OracleDialect.setConnectionProperties(anonymous);
        verify(anonymous, never()).setEndToEndMetrics(any(), anyShort());
    }
}
