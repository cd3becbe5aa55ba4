/*
 * Starts a private MariaDB server for the tests and waits until it accepts connections. The
 * constructor creates a temporary directory, takes a free port, builds the data directory with
 * mariadb-install-db, launches mariadbd with its logs in that directory, and then polls until it
 * can connect and create the security_test database. stop() ends the server process and waits for
 * it to exit.
 */
package com.velvadex.util.jdbc;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * A MariaDB server of Debian's mariadb-server package (.ci/run installs it), started by the tests
 * in a temporary directory on 127.0.0.1, for the stored procedures with out parameters that H2 lacks.
 */
public class MariaDb {

    private final File dir;
    private final Process server;
    /**
     * Ends in "/" so that callers append a database name, as ExecuteTest does with security_test.
     */
    public final String url;

    public MariaDb() throws Exception {
        dir = Files.createTempDirectory("mariadb").toFile();
        int port;
        // Port 0 asks the OS for a free port; the socket is closed so that mariadbd can bind that
        // port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + dir + "/data", "--user=root",
                "--auth-root-authentication-method=normal").redirectErrorStream(true).redirectOutput(new File(dir, "install.log")).start();
        // A non-zero exit stops setup here; the installer's output is kept in install.log.
        if (install.waitFor() != 0)
            throw new IllegalStateException("mariadb-install-db failed: see " + dir + "/install.log");
        server = new ProcessBuilder("mariadbd", "--no-defaults", "--datadir=" + dir + "/data", "--socket=" + dir + "/sock", "--port=" + port,
                "--bind-address=127.0.0.1", "--user=root", "--pid-file=" + dir + "/pid").redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.log")).start();
        url = "jdbc:mariadb://127.0.0.1:" + port + "/";
        // Each failed attempt sleeps 200 ms. The exception is rethrown when attempt 101 fails, so
        // the server gets about 101 sleeps, roughly 20 seconds, to come up.
        for (int i = 0; ; i++) {
            try (Connection c = DriverManager.getConnection(url, "root", "")) {
                c.createStatement().execute("CREATE DATABASE IF NOT EXISTS security_test");
                return;
            } catch (Exception e) {
                if (i > 100)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    public void stop() throws Exception {
        server.destroy();
        server.waitFor();
    }
}
