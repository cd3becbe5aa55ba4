/*
 * Sets up three back ends once for the class: an H2 in-memory database, an in-memory LDAP server
 * on a free local port, and a Tomcat-style users file. It then loads the JAAS file that holds the
 * rdbms, rdbmsMD5, ldap and tomcat entries the tests use. login drives one entry through a
 * LoginContext, returns the principals as sorted "type:name" text and logs out again; failure
 * turns a LoginException into its message. In the expected strings, type 1 is the user's name and
 * type 3 a role.
 */
package com.velvadex.util.aas;

import static org.junit.Assert.*;

import java.io.File;
import java.security.URIParameter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.velvadex.util.aas.entities.Principal;

/** The login modules under the JDK's LoginContext, configured by a JAAS login configuration file. */
public class LoginModulesTest {

    static Configuration config;
    static Connection db;
    static InMemoryDirectoryServer ldap;

    @BeforeClass
    public static void start() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database for the life of the JVM instead of
        // dropping it when its last connection closes; this connection stays open until stop.
        db = DriverManager.getConnection("jdbc:h2:mem:aas;DB_CLOSE_DELAY=-1", "sa", "");
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE users (user_id INT PRIMARY KEY, username VARCHAR(32), password VARCHAR(32))");
            st.execute("CREATE TABLE digested (username VARCHAR(32), password VARCHAR(32))");
            st.execute("CREATE TABLE roles (role_id INT, role_name VARCHAR(32))");
            // user_id and role_id are text, so the one table can hold numeric ids ('1' to '10') as
            // well as plain names ('dan' to 'auditor').
            st.execute("CREATE TABLE user_roles (user_id VARCHAR(32), role_id VARCHAR(32))");
            st.execute("INSERT INTO users VALUES (1, 'ann', 'Secret'), (2, 'nil', NULL)");
            // Two names share the same stored value; d_n differs from dan only where SQL LIKE
            // would read _ as any single character.
            st.execute("INSERT INTO digested VALUES ('dan', '01aaacfa5159477ac1c6c3a1a7b2de18'), ('d_n', '01aaacfa5159477ac1c6c3a1a7b2de18')");
            st.execute("INSERT INTO roles VALUES (10, 'clerk'), (20, 'boss')");
            // The expected principals show the numeric rows reaching role names through roles (ann
            // gets clerk and boss), while the named rows are used as they stand (dan gets
            // auditor).
            st.execute("INSERT INTO user_roles VALUES ('1', '10'), ('1', '20'), ('dan', 'auditor'), ('d_n', 'temp')");
        }

        InMemoryDirectoryServerConfig ldapConfig = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the system choose a free port, and getListenPort below reads the one chosen.
        ldapConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
        ldap = new InMemoryDirectoryServer(ldapConfig);
        ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        // The two description values are what the ldap test expects as this user's roles.
        ldap.add("dn: uid=lee,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: lee", "cn: Lee", "sn: Lee",
                "userPassword: pa55", "description: reader", "description: writer");
        // The + in the uid must be escaped in the DN, where an unescaped + joins a multi-valued
        // RDN. The test expects the plain name kim+lee to log in.
        ldap.add("dn: uid=kim\\+lee,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: kim+lee", "cn: Kim", "sn: Lee",
                "userPassword: k1m");
        ldap.startListening();

        // Both properties are set before the JAAS file is loaded; the JDK's file-based login
        // configuration expands ${...} system properties when it reads the file.
        System.setProperty("aas.ldap.port", String.valueOf(ldap.getListenPort()));
        System.setProperty("aas.tomcat.users", new File("src/test/resources/aas/tomcat-users.xml").getAbsolutePath());
        config = Configuration.getInstance("JavaLoginConfig", new URIParameter(new File("src/test/resources/aas/jaas.config").toURI()));
    }

    @AfterClass
    public static void stop() throws Exception {
        // true also closes the connections that clients still hold.
        ldap.shutDown(true);
        db.close();
    }

    /** Logs in through the entry and returns the Subject's principals as "type:name". */
    static Set<String> login(String entry, final String user, final String password) throws LoginException {
        // The module must ask for the name first and the password second, as the casts assume. A
        // null Subject lets LoginContext create a fresh one.
        LoginContext context = new LoginContext(entry, null, new CallbackHandler() {
            public void handle(Callback[] callbacks) {
                ((NameCallback) callbacks[0]).setName(user);
                ((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
            }
        }, config);
        context.login();
        // A TreeSet sorts the strings, so "1:..." comes before "3:..." and roles come
        // alphabetically, which gives a stable toString for the asserts.
        Set<String> names = new TreeSet<String>();
        for (Principal p : context.getSubject().getPrincipals(Principal.class))
            names.add(p.getType() + ":" + p.getName());
        context.logout();
        // Checked on every login, so each test also covers logout.
        assertTrue("logout takes the principals away", context.getSubject().getPrincipals().isEmpty());
        return names;
    }

    static String failure(String entry, String user, String password) {
        try {
            login(entry, user, password);
            return "logged in";
        } catch (LoginException e) {
            // Only a LoginException becomes a message; any other exception escapes and fails the
            // test.
            return com.velvadex.util.system.Error.getMessage(e);
        }
    }

    @Test
    public void logsInAgainstAUserAndRoleTable() throws Exception {
        assertEquals("[1:ann, 3:boss, 3:clerk, 7:PUBLIC]", login("rdbms", "ann", "Secret").toString());
        assertEquals("passwords compare ignoring case by default", "[1:ann, 3:boss, 3:clerk, 7:PUBLIC]", login("rdbms", "ann", "secret").toString());
        assertEquals("The password is wrong.", failure("rdbms", "ann", "nope"));
        assertEquals("The user does not exist.", failure("rdbms", "zed", "x"));
        // If _ matched any character, this password would log ann in.
        assertEquals("a name is no pattern", "The user does not exist.", failure("rdbms", "an_", "Secret"));
        assertEquals("a user without a password", "The password is wrong.", failure("rdbms", "nil", "any"));
    }

    @Test
    public void comparesMd5Digests() throws Exception {
        assertEquals("[1:dan, 3:auditor]", login("rdbmsMD5", "dan", "admin123").toString());
        // The stored hex string, typed as the password, is refused.
        assertEquals("The password is wrong.", failure("rdbmsMD5", "dan", "01aaacfa5159477ac1c6c3a1a7b2de18"));
        assertEquals("only the user's own roles", "[1:d_n, 3:temp]", login("rdbmsMD5", "d_n", "admin123").toString());
    }

    @Test
    public void logsInByAnLdapBind() throws Exception {
        assertEquals("[1:lee, 3:reader, 3:writer]", login("ldap", "lee", "pa55").toString());
        // A wrong password and an unknown name give the same message here, and "*" is not taken as
        // a search wildcard.
        assertEquals("The user does not exist.", failure("ldap", "lee", "wrong"));
        assertEquals("The user does not exist.", failure("ldap", "nobody", "pa55"));
        assertEquals("The user does not exist.", failure("ldap", "*", "pa55"));
        // This entry has no description values, so only the user principal comes back.
        assertEquals("[1:kim+lee]", login("ldap", "kim+lee", "k1m").toString());
    }

    @Test
    public void logsInAgainstATomcatUsersFile() throws Exception {
        assertEquals("[1:tom, 3:admin, 3:user]", login("tomcat", "tom", "cat").toString());
        // A second user in the file gets only the user role.
        assertEquals("[1:old, 3:user]", login("tomcat", "old", "style").toString());
        assertEquals("The password is wrong.", failure("tomcat", "tom", "dog"));
        assertEquals("The user does not exist.", failure("tomcat", "jerry", "cat"));
    }
}
