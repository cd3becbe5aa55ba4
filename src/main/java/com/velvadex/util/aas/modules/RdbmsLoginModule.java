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
 * JAAS Login Module that performs authentication/role activity on a
 * Relational Database realm, connecting through a JDBC driver.
 *
 * Tags: <code>Extends: </code>BasicLoginModule
 */
public class RdbmsLoginModule extends BasicLoginModule {

  /**
   * Table and column options are concatenated into SQL unquoted, so they must be plain identifiers
   * taken from configuration.
   */
  protected String  driverName;
  protected String  connectionURL;
  protected String  connectionName;
  protected String  connectionPassword;
  /**
   * Optional; when set, it prefixes every table as "schema." and is added as a type-7 principal.
   */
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
  /**
   * Before initialize and by default, "false" lets passwords match regardless of case.
   */
  protected String  keysensitive="false";
    
  /**
   * Validates the user against the relational database.
   * 
   * @param username Username
   * @param password Password
   * @return Vector of principal (with roles)
   */
  protected synchronized Vector validateUser(String username, char[] password) throws LoginException {
    // Replaced on every call, so the returned Vector holds only this login's principals.
    principals = new Vector();

    ResultSet rsu = null;
    ResultSet rsr = null;
		// Declared outside the try so the finally block can close whatever was opened.
		Connection con=null; 
    PreparedStatement psu=null;
    PreparedStatement psr=null;
		
		try {
	    // Carga dinamicamente o driver do banco de dados
	    Class.forName(driverName);

	    // Open a connection and do the SQL 
	    if (connectionName != null && connectionPassword != null)
	      con=DriverManager.getConnection(connectionURL,connectionName, connectionPassword);
	    else
	      con=DriverManager.getConnection(connectionURL);

      // ------------------------------ Faz o lookup do usuário ------------------------------ //
			String schemaSetting = (schema != null && schema.length() > 0) ? schema + "." : "";
      // Example: id, pwd, app, users, login give "SELECT id, pwd FROM app.users WHERE login = ?".
      // The username is bound, never concatenated.
      String userStatement = "SELECT " + userIdCol + ", " + userCredCol + " FROM " + schemaSetting + "" + userTable + " WHERE " + userNameCol + " = ?";
      psu = con.prepareStatement(userStatement);
      psu.setString(1, username);
      rsu = psu.executeQuery();
      
      String uid = null;
      String upwd = null;

      // Only the first row is used; with duplicate usernames, the database's row order decides.
      if (rsu.next()) {
      	uid = rsu.getString(1);
        upwd = rsu.getString(2);
      }
        
      // Nenhum usuário foi encontrado.
      if (uid == null || uid.length() == 0)
        throw new FailedLoginException(errorMessage("UTIL-002"));

      // Validando senha do usuário
      String tpwd = null;
      // Only "MD5" in any case selects hashing; any other digest value compares the password as
      // typed.
      if (digest != null && digest.equalsIgnoreCase ("MD5")) {
        // Codificando a senha com algoritmo MD5
        try {
          // The stored value must then be the 32-character lowercase hex MD5 of the UTF-8
          // password.
          tpwd = new String(Encryption.crypt(password));
        } catch (Exception e) {
	        throw new LoginException("Error encoding password (" + e.getMessage() + ")");
        }
      } else {
        tpwd = new String(password);
      }
        
      // case sensitive comparison unless keysensitive is "false"
      if (upwd == null || (!upwd.equals(tpwd) && (!keysensitive.equalsIgnoreCase("false") || !upwd.equalsIgnoreCase(tpwd))))
        throw new FailedLoginException(errorMessage("UTIL-003"));
        
			// autenticacao ok, preparando username como principal (tipo 1: usuario)
		  principals.add(new Principal(username, 1));

      // ------------------------------ Faz o lookup das roles do usuário ------------------------------ //
			String roleStatement = null;
      // With roleTable set, the query joins both tables. For example, roles.role_name,
      // user_roles.user_id, user_roles.role_id and roles.id give "... WHERE user_roles.user_id =?
      // AND user_roles.role_id= roles.id". Column qualifiers carry no schema prefix.
      if (roleTable != null && roleTable.length() > 0)
        roleStatement = "SELECT " + roleTable + "." + roleNameCol +
				" FROM " + schemaSetting + "" + roleTable + "," + schemaSetting + "" + userRoleTable +
				" WHERE " + userRoleTable + "." + userCol + " =? AND " +	userRoleTable + "." + roleCol +
				"= " + roleTable + "." + roleIdCol + "";
      else if (userRoleTable != null && userRoleTable.length() > 0)
        roleStatement = "SELECT " + roleCol + " FROM " + schemaSetting + "" + userRoleTable + " WHERE " + userCol + " = ?";
        
      // With neither role table configured, no role query runs and only the user and schema
      // principals are returned.
      if (roleStatement != null) {
        psr = con.prepareStatement(roleStatement);
        // Roles are matched on the userIdCol value, not on the login name.
        psr.setString(1, uid);
        rsr = psr.executeQuery();

        // tipo 3: papel
        while (rsr.next()) {
		      // Each row adds one role; duplicates are kept.
		      principals.add(new Principal (rsr.getString(1), 3));
		    }
      }

      // tipo 7: schema
      if (schema != null && schema.length() > 0)
        principals.add(new Principal(schema, 7));
		} catch (FailedLoginException e) { 
			// Rethrown first so the generic catch does not replace the specific message.
			throw e;
    } catch (ClassNotFoundException e) { 
      // Driver and SQL failures surface as a plain LoginException carrying the cause's message,
      // not as a failed login.
      throw new LoginException("Error reading user database (" + e.getMessage() + ")");
    } catch (SQLException e) { 
      throw new LoginException("Sql error reading user database (" + e.getMessage() + ")");
		} catch (Exception e) { 
			throw new FailedLoginException(errorMessage("UTIL-001"));
		} finally { 
	    // Desaloca os recursos bd.
	    try {
	      // Result sets, then statements, then the connection are closed. An error here is
	      // reported as UTIL-001 in place of any result or earlier exception.
	      if (rsu != null)
	        rsu.close();
	        
	      if (rsr != null)
	        rsr.close();
	        
	      if (psu != null)
	        psu.close();
	        
	      if (psr != null)
	        psr.close();
	        
	      if (con != null)
	        con.close();
	        
			} catch (Exception e) {
				throw new FailedLoginException(errorMessage("UTIL-001"));
	    }
		}

    // Reached only when no exception was thrown above.
    return principals;
  }

  /**
   * Initializes the Module. All overriding methods should delegate to the super class.
   * When using the Domain descriptor file, the following tags are read:
   * <ul>
   * <li> <b>driverName</b> - Java Class name of the JDBC driver.
   * <li> <b>connectionURL</b> - The database URL connection.
   * <li> <b>connectionName</b> - The database user connecting with the
   * database specified in the <code>connectionURL</code> above.
   * <li> <b>connectionPassword</b> - The <code>connectionName</code> password.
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

    // Nombre de la clase del driver que será usado
    driverName = getOption("driverName", null);
    // driverName, connectionURL, connectionName and connectionPassword are all required, and a
    // missing one throws Error.
    if (driverName == null)
      throw new Error("No database driver name specified (driverName=?)");

   	// URL de conexao com a base
   	connectionURL = getOption("connectionURL", null);
    if (connectionURL == null)
      throw new Error("No database URL specified (connectionURL=?)");

    // Nome de acesso a base
   	connectionName = getOption("connectionName", null);
    if (connectionName == null)
      throw new Error("No database connection (user)name specified (connectionName=?)");

    // Senha de acesso a base
   	connectionPassword = getOption("connectionPassword", null);
    if (connectionPassword == null)
      throw new Error("No database Password specified (connectionPassword=?)");

   	// Schema que será usado
    schema = getOption("schema", null);

    // Tabela de usuários
   	userTable=getOption("userTable", "User");
    if (userTable == null)
      throw new Error("No User Table specified (userTable=?)");

    // Coluna do login nome
   	userNameCol = getOption("userNameCol", null);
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
    // By default, the role join compares the link table's roleCol against the role name column
    // itself.
    roleIdCol = getOption("roleIdCol", roleNameCol);

    // Tabela de papeis que cada usuário assume
   	userRoleTable=getOption("userRoleTable", null);
   	// aplicado em UserRoleTable
   	userCol=getOption("userCol", "user_roles");
   	// This default matches roleNameCol's default, so the single-table layout works without further
   	// options.
   	roleCol=getOption("roleCol", "role_name");

    // Digest.
    digest=getOption("digest", null);
    
    // Verifica se senha e case sensitive
    keysensitive=getOption("keysensitive", "false");
  }

}
