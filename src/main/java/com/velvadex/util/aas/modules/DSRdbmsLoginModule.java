package com.velvadex.util.aas.modules;

import com.velvadex.util.aas.entities.Principal;
import com.velvadex.util.aas.utils.Encryption;
import com.velvadex.util.system.EnvironmentVariables;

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
 * JAAS Login Module that performs a lookup of an appropriately configured
 * javax.sql.DataSource resource for authentication and roles.
 *
 * The DataSource is looked up through JNDI under
 * <code>EnvironmentVariables.JNDI_PREFIX + "/" + dataSource</code>, where
 * <b>dataSource</b> is the module option of that name.
 *
 * The Connection to the database is released after the authentication
 * and role look up procedure has been performed.
 *
 * Tags: <code>Extends: </code>BasicLoginModule
 */
public class DSRdbmsLoginModule extends BasicLoginModule {

  protected String  dataSource;
  protected String  schema;
  protected String  userTable;
  protected String  userNameCol;
  protected String  userIdCol;
  protected String  userCredCol;
  protected String  roleTable;
  protected String  roleIdCol;
  protected String  roleNameCol;
  protected String  userRoleTable;
  protected String  userCol;
  protected String  roleCol;
  protected String  digest;
  protected String  keysensitive="false";
    
  /**
   * Validates the user against the database reached through the DataSource.
   * 
   * @param username Username
   * @param password Password
   * @return Vector of principal (with roles)
   */
  protected synchronized Vector validateUser(String username, char[] password) throws LoginException {
    // This resets the shared field, so a previous login's principals do not carry over. The method
    // is synchronized because it writes that field.
    principals = new Vector();

    ResultSet rsu = null;
    ResultSet rsr = null;
		Connection conn=null; 
    PreparedStatement psu=null;
    PreparedStatement psr=null;
		
		try {
			// Open a connection and do the SQL 
			InitialContext initCtx=new InitialContext();
			// Example name: JNDI_PREFIX + "/" + "appdb". A null DataSource skips validation and
			// returns the empty vector, which login then rejects with UTIL-001.
			DataSource ds=(DataSource) initCtx.lookup(EnvironmentVariables.JNDI_PREFIX+"/"+ this.dataSource);
			if (ds != null) {
				conn=ds.getConnection();
		
				// Schema "sales" gives "sales.User". A null or empty schema leaves table names
				// unqualified.
				String schemaSetting = (schema != null && schema.length() > 0) ? schema + "." : "";
	      // Table and column options are inserted as written, so they must be valid SQL
	      // identifiers. Only the username is bound.
	      String userStatement = "SELECT " + userIdCol + ", " + userCredCol + " FROM " + schemaSetting + "" + userTable + " WHERE " + userNameCol + " = ?";
	      psu = conn.prepareStatement(userStatement);
	      psu.setString(1, username);
	      rsu = psu.executeQuery();
	      
	      String uid = null;
	      String upwd = null;

	      // Only the first matching row is read.
	      if (rsu.next()) {
	      	uid = rsu.getString(1);
	        upwd = rsu.getString(2);
	      }
	      
        // Nenhum usuário foi encontrado.
        if (uid == null || uid.length() == 0) {
					// No row, or an empty user id, gives UTIL-002.
					throw new FailedLoginException(errorMessage("UTIL-002")); 
				}
				
	      // Validando senha do usuário
	      String tpwd = null;
	      // "MD5" in any case makes the password go through Encryption.crypt, and the stored
	      // column must hold that same encoding. Any other digest compares the password as given.
	      if (digest != null && digest.equalsIgnoreCase ("MD5")) {
	        // Codificando a senha com algoritmo MD5
	        try {
	          tpwd = new String(Encryption.crypt(password));
	        } catch (Exception e) {
		        throw new LoginException("Error encoding password (" + e.getMessage() + ")");
	        }
	      } else {
	        tpwd = new String(password);
	      }
				
				// case sensitive comparison unless keysensitive is "false"
				if ( (!upwd.equals(tpwd)) && (!keysensitive.equalsIgnoreCase("false") || !upwd.equalsIgnoreCase(tpwd))) { 
					// An exact match passes. When keysensitive is "false" in any case, a match
					// ignoring case also passes, e.g. stored "Secret" and typed "SECRET". A null
					// stored password throws here and ends as UTIL-001.
					throw new FailedLoginException(errorMessage("UTIL-003")); 
				}
				// autenticacao ok, preparando apenas o nome do usuario como principal (tipo 1: usuario)
				principals.add(new Principal (username, 1));
				
				// With roleTable set, role names come through the join with userRoleTable. With
				// only userRoleTable, the roleCol values are the role names. With neither, only
				// the user and schema principals are returned.
				String roleStatement = null;
	      if (roleTable != null && roleTable.length() > 0)
	        roleStatement = "SELECT " + roleTable + "." + roleNameCol +
	        " FROM " + schemaSetting + "" + roleTable + "," + schemaSetting + "" + userRoleTable +
	        " WHERE " + userRoleTable + "." + userCol + " =? AND " +	userRoleTable + "." + roleCol +
	        "= " + roleTable + "." + roleIdCol + "";
	      else if (userRoleTable != null && userRoleTable.length() > 0)
	        roleStatement = "SELECT " + roleCol + " FROM " + schemaSetting + "" + userRoleTable + " WHERE " + userCol + " = ?";
	      	      
	      if (roleStatement != null) {
	        psr = conn.prepareStatement(roleStatement);
	        // The role query is bound with the user id from userIdCol, not with the login name.
	        psr.setString(1, uid);
	        rsr = psr.executeQuery();
	
	        // tipo 3: papel
	        while (rsr.next()) {
			      principals.add(new Principal (rsr.getString(1), 3));
			    }
	      }

	      // tipo 7: schema
	      if (schema != null && schema.length() > 0)
	        principals.add(new Principal(schema, 7));
			}
		} catch (FailedLoginException e) {
			// Rethrown as is, so UTIL-002 and UTIL-003 are not turned into UTIL-001 by the general
			// catch below.
			throw e;
    } catch (NamingException e) {
      throw new LoginException("Data source not found (" + e.getMessage() + ")");
    } catch (SQLException e) {
      throw new LoginException("Sql Error reading user database (" + e.getMessage() + ")");
		} catch (Exception e) {
			// Anything else, such as a ClassCastException from the lookup or a null stored
			// password, becomes UTIL-001.
			throw new FailedLoginException(errorMessage("UTIL-001"));
		} finally { 
	    // Desaloca os recursos bd.
	    try {
	      // Results, statements and the connection are closed on every path. An error while
	      // closing fails the login with UTIL-001.
	      if (rsu != null)
	        rsu.close();
	        
	      if (rsr != null)
	        rsr.close();
	        
	      if (psu != null)
	        psu.close();
	        
	      if (psr != null)
	        psr.close();
	        
	      if (conn != null)
	        conn.close();
	        
			} catch (Exception e) {
				throw new FailedLoginException(errorMessage("UTIL-001"));
	    }
		}

    // This is the same vector as the principals field. BasicLoginModule.login stores it there
    // again.
    return principals;
  }


  /**
   * Initializes the Module. All overriding methods should delegate to the super class.
   * When using the Domain descriptor file, the following tags are read:
   * <ul>
   * <li> <b>dataSource</b> - The current DataSource name (i.e appdb or issuedb)
   * <li> <b>schema</b> - The database name (a.k.a the database schema).
   * <li> <b>userTable</b> - Application's Database table containing user information.
   * <li> <b>userNameCol</b> - Database table' user's name column.
   * <li> <b>userIdCol</b> - Database table's user's key column. Defaults to <code>userNameCol</code>
   * <li> <b>userCredCol</b> - Database table's user's password column.
   * <li> <b>roleTable</b> - Database table's roles that each user has.
   * <li> <b>roleIdCol</b> - Database table's role key column. Defaults to <code>roleNameCol</code>
   * <li> <b>roleNameCol</b> - Database table's role name column.
   * <li> <b>userRoleTable</b> - Database table linking users to roles.
   * <li> <b>userCol</b> - Database table's reference to the user foreign key.
   * <li> <b>roleCol</b> - Database table's reference to the user's roles foreign key.
   * <li> <b>digest</b> - Specifies the algorithm used to digest passwords (i.e. MD5).
   * <li> <b>keysensitive</b> - "false" (default) compares passwords ignoring case.
   * </ul>
   * If a required option is not found, an <code>Error</code> is thrown.
   * <p>
   * The <code>option</code> parameter will contain the database information.
   *
   * @param subject The Subject containing the user's Principals and Credentials
   * @param callbackHandler A CallbackHandler used by this login module to communicate
   * with the user.
   * @param sharedState State shared with other configured LoginModules.
   * @param options Options specified in the login <code>Configuration</code> for that LoginModule.
   */
  public void initialize(Subject subject, CallbackHandler callbackHandler,
      Map sharedState, Map options) {

    // Inicializa el estado del modulo.
    super.initialize(subject, callbackHandler, sharedState, options);

    // Get the data source name.
    dataSource = getOption("dataSource", null);
    // initialize declares no checked exceptions, so a missing required option is raised as an
    // Error.
    if (dataSource == null)
      throw new Error("No data source specified (dataSource=?)");

   	// Schema que será usado
    schema = getOption("schema", null);

    // Table de usuários
   	userTable=getOption("userTable", "User");
    if (userTable == null)
      throw new Error("No User Table specified (userTable=?)");

    // Coluna do login nome
   	userNameCol = getOption("userNameCol", null);
    // userIdCol defaults to userNameCol, so userNameCol has to be read first.
    if (userNameCol == null)
      throw new Error("No Username Column specified (userNameCol=?)");

    // Coluna identificador(chave primário) do usuário
    userIdCol = getOption("userIdCol", userNameCol);

    // Coluna constendo a senha.
   	userCredCol = getOption("userCredCol", null);
    if (userCredCol == null)
      throw new Error("No User Credential (Password) column specified (userCredCol=?)");

    // Tabela contendo lista de papeis que TODOS os usuarios assumem
    roleTable = getOption("roleTable", null);
    // aplicado em RoleTable
    roleNameCol = getOption("roleNameCol", "role_name");
    // roleIdCol defaults to roleNameCol, so roleNameCol has to be read first.
    roleIdCol = getOption("roleIdCol", roleNameCol);

    // Tabela de papeis que cada usuário assume
   	userRoleTable=getOption("userRoleTable", null);
   	// aplicado em UserRoleTable
   	userCol=getOption("userCol", "user_roles");
   	// These defaults, "user_roles" and "role_name", apply when userRoleTable is set without
   	// userCol or roleCol.
   	roleCol=getOption("roleCol", "role_name");

    // Digest.
    digest=getOption("digest", null);
    
    // Verifica se senha e case sensitive
    keysensitive=getOption("keysensitive", "false");
  }

}
