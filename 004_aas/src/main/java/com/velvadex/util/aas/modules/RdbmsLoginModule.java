package com.velvadex.util.aas.modules;

import com.velvadex.util.aas.entities.Principal;
import com.velvadex.util.aas.utils.Encryption;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * The RdbmsLoginModule is a JAAS Login Module that validates users and reads
 * their roles from a relational database, connecting through a JDBC driver.
 */
public class RdbmsLoginModule extends BasicLoginModule {

    /* (non-Javadoc)
     * @see com.velvadex.util.aas.modules.BasicLoginModule#validateUser(java.lang.String, char[])
     */
    @Override
    protected synchronized Vector<Object> validateUser(String username, char[] password)
            throws LoginException {
        principals = new Vector<>();
        ResultSet rsu = null;
        ResultSet rsr = null;
        Connection con = null;
        PreparedStatement psu = null;
        PreparedStatement psr = null;

        try {
            // Get connected to the database
            Class.forName(driverName);

            if ((connectionName != null) && (connectionPassword != null) ) {
                con = DriverManager.getConnection(connectionURL, connectionName, connectionPassword);
            } else {
                con = DriverManager.getConnection(connectionURL);
            }

            // Get User Information associated with the user
            String schemaSetting = ((schema != null) && (schema.length() > 0))? schema + "." : "";
            String userStatement = "SELECT " + userIdCol + ", " + userCredCol + " FROM "
                    + schemaSetting + "" + userTable + " WHERE " + userNameCol + " LIKE ?";
            psu = con.prepareStatement(userStatement);
            psu.setString(1, username);
            rsu = psu.executeQuery();
            String uid = null;
            String upwd = null;
            if (rsu.next() ) {
                uid = rsu.getString(1);
                upwd = rsu.getString(2);
            }
            if ( (uid == null) || (uid.length() == 0) ) {
                throw new FailedLoginException(errorMessage("UTIL-002"));
            } else {
                String tpwd = null;
                // Validate the Password (after encrypting, if necessary)
                if ( (digest != null) && (digest.equalsIgnoreCase("MD5")) ) {
                    try {
                        tpwd = new String( Encryption.crypt(password) );
                    } catch (Exception e) {
                        throw new LoginException("Error encoding password (" + e.getMessage() + ")");
                    }
                } else {
                    tpwd = new String(password);
                }
                if ( (upwd != null) &&  ( !upwd.equals(tpwd) ) && ( !keysensitive.equalsIgnoreCase("false") || !upwd.equalsIgnoreCase(tpwd)  )) {
                    throw new FailedLoginException (errorMessage("UTIL-003"));
                }
                principals.add(new Principal(username, 1));
                String roleStatement = null;
                if ( (roleTable != null) && (roleTable.length() > 0) ) {
                    // Use Role Table
                    roleStatement =  "SELECT " + roleTable + "." + roleNameCol 
                          +" FROM " + schemaSetting + "" + roleTable + "," + schemaSetting + "" + userRoleTable
                          +" WHERE " + userRoleTable + "." + userCol + " =? AND " 
                          +userRoleTable + "." + roleCol + "= " + roleTable + "." + roleIdCol + "";
                } else if ( (userRoleTable != null) && (userRoleTable.length() > 0) ) {
                    roleStatement = "SELECT " + roleCol +" FROM " 
                       + schemaSetting + "" + userRoleTable +" WHERE " + userCol +" like ?";
                }
                if (roleStatement != null) {
                    psr = con.prepareStatement(roleStatement);
                    psr.setString(1, uid);
                    rsr = psr.executeQuery();
                    while (rsr.next()) {
                        principals.add(new Principal( rsr.getString(1), 3) );
                    }
                }
                if ( (schema != null ) && (schema.length() > 0)) {
                    principals.add(new Principal(schema, 7));
                }
            }
        } catch (FailedLoginException e) {
            // Pass error on
            throw e;
        } catch (ClassNotFoundException e) {
            throw new LoginException("Error reading user database (" + e.getMessage() + ")");
        } catch (SQLException e) {
            throw new LoginException("Sql error reading user database (" + e.getMessage() + ")");
        } catch (Exception e) {
            throw new FailedLoginException(errorMessage("UTIL-001"));
        } finally {
            // Close down whatever was opened.
            try {
                if (rsu != null) rsu.close();
                if (rsr != null) rsr.close();
                if (psu != null) psu.close();
                if (psr != null) psr.close();
                if (con != null) con.close();
            } catch (Exception e) {
                throw new FailedLoginException(errorMessage("UTIL-001"));
            }
        }

        return principals;
    }

    protected String driverName;
    protected String connectionURL;
    protected String connectionName;
    protected String connectionPassword;
    protected String schema;
    protected String userTable;
    protected String userNameCol;
    protected String userIdCol;
    protected String userCredCol;
    protected String roleTable;
    protected String roleIdCol;
    protected String roleNameCol;
    protected String userRoleTable;
    protected String userCol;
    protected String roleCol;
    protected String digest;
    protected String keysensitive = "false";
    /* (non-Javadoc)
     * @see com.velvadex.util.aas.modules.BasicLoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
     */
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        super.initialize(subject, callbackHandler, sharedState, options);
        driverName = this.getOption("driverName", null);
        if (driverName == null)
            throw new Error("No database driver name specified (driverName=?)");

        connectionURL = this.getOption("connectionURL", null);
        if (connectionURL == null)
            throw new Error("No database URL specified (connectionURL=?)");
        connectionName = this.getOption("connectionName", null);
        if (connectionName == null)
            throw new Error("No database connection (user)name specified (connectionName=?)");
        connectionPassword = this.getOption("connectionPassword", null);
        if (connectionPassword == null)
            throw new Error("No database Password specified (connectionPassword=?)");
        schema = this.getOption("schema", null);

        userTable = this.getOption("userTable", "User");
        if (userTable == null)
            throw new Error("No User Table specified (userTable=?)");
        userNameCol = this.getOption("userNameCol", null);
        if (userNameCol == null)
            throw new Error("No Username Column specified (userNameCol=?)");
        userIdCol = this.getOption("userIdCol", userNameCol);
        userCredCol = this.getOption("userCredCol", null);
        if (userCredCol == null)
            throw new Error("No User Credential (Password) column specified (userCredCol=?)");
        roleTable = this.getOption("roleTable", null);
        roleNameCol = this.getOption("roleNameCol", "role_name");
        roleIdCol = this.getOption("roleIdCol", roleNameCol);
        userRoleTable = this.getOption("userRoleTable", null);
        userCol = this.getOption("userCol", "user_roles");
        roleCol = this.getOption("roleCol", "role_name");
        digest = this.getOption("digest", null);
        keysensitive = this.getOption("keysensitive", "false");
    }
}
