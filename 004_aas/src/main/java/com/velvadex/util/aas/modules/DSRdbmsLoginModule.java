package com.velvadex.util.aas.modules;

import com.velvadex.util.aas.entities.Principal;
import com.velvadex.util.aas.utils.AasHelper;
import com.velvadex.util.aas.utils.Encryption;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

/**
 * The DSRdbmsLoginModule performs the same logic as the RdbmsLoginModule,
 * utilizing an existing DataSource (instead of connecting to a remote
 * database).  Normally, you'd use this when the DataSource is defined
 * within the local server (defined to the J2EE server container).
 */
public class DSRdbmsLoginModule extends BasicLoginModule {

    protected String dataSource;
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
     * @see com.velvadex.util.aas.modules.BasicLoginModule#validateUser(java.lang.String, char[])
     */
    @Override
    protected synchronized Vector<Object> validateUser(String username, char[] password)
            throws LoginException {
        principals = new Vector<>();
        ResultSet rsu = null;
        ResultSet rsr = null;
        Connection conn = null;
        PreparedStatement psu = null;
        PreparedStatement psr = null;

        try {
            // Get connected to the Data Source
            javax.naming.Context initCtx = new InitialContext();
            DataSource ds =
                    (DataSource) initCtx.lookup(AasHelper.JNDI_PREFIX + "/" + dataSource);
            if (ds != null) {
                conn = ds.getConnection();

                // Get User Information associated with the user
                String schemaSetting = ((schema != null) && (schema.length() > 0))? schema + "." : "";
                String userStatement = "SELECT " + userIdCol + ", " + userCredCol + " FROM "
                        + schemaSetting + "" + userTable + " WHERE " + userNameCol + " LIKE ?";
                psu = conn.prepareStatement(userStatement);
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
                    if ( ( !upwd.equals(tpwd) ) && ( !keysensitive.equalsIgnoreCase("false") || !upwd.equalsIgnoreCase(tpwd)  )) {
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
                        psr = conn.prepareStatement(roleStatement);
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
            }
        } catch (FailedLoginException e) {
            // Pass back an error message to the client for failed logins
            throw e;
        } catch (NamingException e) {
            throw new LoginException("Data source not found (" + e.getMessage() + ")");
        } catch (SQLException e) {
            throw new LoginException("Sql Error reading user database (" + e.getMessage() + ")");
        } catch (Exception e) {
            throw new FailedLoginException(errorMessage("UTIL-001"));
        } finally {
            // Close down whatever was opened.
            try {
                if (rsu != null) rsu.close();
                if (rsr != null) rsr.close();
                if (psu != null) psu.close();
                if (psr != null) psr.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                throw new FailedLoginException(errorMessage("UTIL-001"));
            }
        }

        return principals;
    }

    /* (non-Javadoc)
     * @see com.velvadex.util.aas.modules.BasicLoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
     */
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        super.initialize(subject, callbackHandler, sharedState, options);
        dataSource = this.getOption("dataSource", null);
        if (dataSource == null)
            throw new Error("No data source specified (dataSource=?)");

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
