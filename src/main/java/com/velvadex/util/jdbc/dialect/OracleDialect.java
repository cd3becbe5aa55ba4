package com.velvadex.util.jdbc.dialect;

import com.velvadex.util.aas.Constants;
import com.velvadex.util.logger.Logging;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.naming.InitialContext;

import oracle.jdbc.driver.OracleConnection;

/**
 * Specific to the Oracle Database.
 * This will Inturn use the logger class to log to the log file.
 */
public class OracleDialect {

  /**
   * Sets the owner username,owner userip, Application and Action Properties of the connection
   * @param conn - Connection
   */
  public static void setConnectionProperties(Connection conn) {

    // Any exception, including one from the naming context, is logged at INFO as a non-Oracle
    // database and swallowed, so callers never see a failure.
    try {

      String username = null;
      String application = "";
      String action = "";
      InitialContext initCtx = new InitialContext();
      Hashtable h = initCtx.getEnvironment();


      // retrieve the properties from the Initial Context environment
      if (h != null) {

        // Each key is suffixed with the current thread's hash code, so every thread reads its own
        // entries from the shared environment.
        String envUser = (String) h.get(Constants.USERNAME + Thread.currentThread().hashCode());
        if (envUser != null)
          username = envUser;

        String envUserIP = (String) h.get(Constants.USERIP + Thread.currentThread().hashCode());
        // The IP is appended only to a non-null username and only when it is non-empty, giving
        // "name_ip".
        if (username != null && envUserIP != null && envUserIP.length() > 0)
          username = username + "_" + envUserIP;

        String envApp = (String) h.get(Constants.APPLICATION + Thread.currentThread().hashCode());
        if (envApp != null)
          application = envApp;

        String envAct = (String) h.get(Constants.ACTION + Thread.currentThread().hashCode());
        if (envAct != null)
          action = envAct;

      }
      initCtx.close();

      // Without a username, or on a connection that is not an OracleConnection, no metrics are
      // set.
      if (username == null || username.length() == 0 || !(conn instanceof OracleConnection)) {
        return;
      }

      OracleConnection oraconn = (OracleConnection) conn;
      String[] metrics = new String[4];

      // Values are cut to 32, 64 and 48 characters; slot 2 is left null.
      metrics[0] = (action != null ? (action.length() > 32 ? action.substring(0, 32) : action) : ""); // Set the 'action' property
      metrics[1] = (username != null ? (username.length() > 64 ? username.substring(0, 64) : username) : ""); // Set the 'client identifier' property
      metrics[3] = (application != null ? (application.length() > 48 ? application.substring(0, 48) : application) : ""); // Set the 'module' property

      oraconn.setEndToEndMetrics(metrics, (short) 0);

    }
    catch (Exception e) {
      // eat exceptions if non-oracle
      Logging.log("com.velvadex.util.jdbc", Level.INFO,
                  OracleDialect.class.getName() + ".setConnectionProperties()." + " Database different from Oracle.");

    }

  }

}
