/*
 * Reads rows from a database into Table and View beans, or into XML text, using each bean's
 * metadata. The methods first build a SELECT from the bean's column metadata, the mapped object
 * name, or the view's own SQL. The caller's filter, group, having and order arrays, or a
 * caller-supplied statement, are added to it. The literal [schema] marker is then replaced, the
 * statement is prepared, placeholders are bound in the same order they appear, the row cap from
 * jdbcUtil is applied and the query runs. Each row's columns are copied by reflection into bean
 * setters named after the bean's properties, or written out as one XML element per property.
 * CacheManager is the only state shared between calls: when it is on and holds a Document under
 * the bean class name, some queries run through an XMLConnection over that Document instead of
 * conn.
 */
package com.velvadex.util.jdbc;

import com.velvadex.jdbc.xml.XMLConnection;
import com.velvadex.util.cache.CacheManager;
import com.velvadex.util.logger.Logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Document;

/**
 * Holds only static methods and has no fields, so every call depends only on its arguments, on
 * JdbcHelper and on CacheManager.
 */
public class Select {
	
	/**
	 * Loads one record by primary key into xTable itself and returns that same instance. With an
	 * empty schema, key {"ID"} and metadata columns ID and NAME on object CLIENT, the statement is
	 * "SELECT ID,NAME FROM CLIENT WHERE ID = ? ". If several rows match, each row overwrites the
	 * bean in turn, so the last row wins. If none match, xTable comes back with the values it was
	 * passed.
	 */
	public static Table select(JdbcUtil jdbcUtil, Table xTable, Connection conn, boolean useAlias) throws Exception {
		// >>Limit max rows
		int maxRows = jdbcUtil.getMaxRows();
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xTable.getClass();
		// The schema stays empty unless useAlias is set, so the object name is used unqualified
		// and any [schema] marker is simply removed.
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xTable);
		}
		// >> Obtenemos la PK de la Tabla
		String pk[] = JdbcHelper.getPk(xTable);
		// >> Obtenemos el nombre del Objeto de la Base de Datos
		String dbObjectName = (String) JdbcHelper.getMappingProperty(xTable,
				"MetaData", "DB_OBJECT");
		// >> Obtenemos los campos de la Tabla
		String metadata[][] = (String[][]) (String[][]) JdbcHelper
				.invokeMetaDataMethod(xTable, "getMetadata");
		// These names form the select list; null entries and the bean's "class" pseudo-property
		// are skipped when the clause is built.
		ArrayList metadataArray = JdbcHelper.getMetadataArrayList(metadata);
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xTable);
		// The product code is not interpreted here; it is only handed to every JdbcHelper bind and
		// read call below.
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		PreparedStatement cs = null;
		ResultSet rs = null;
		try {
			StringBuilder statement = new StringBuilder("");
			statement.append("SELECT ");
			StringBuilder select_clause = new StringBuilder("");
			for (int i = 0; i < metadataArray.size(); i++) {
				// BeanUtils-style descriptions always include the "class" property from getClass,
				// which has no column, so it is excluded everywhere in this class.
				if (metadataArray.get(i) != null && !((String) metadataArray.get(i)).equalsIgnoreCase("class")) {
					if (select_clause.toString() != null
							&& select_clause.toString().length() > 0) {
						// A comma goes in only once the clause already has text, so there is none
						// before the first column and none after the last.
						select_clause.append(",");
					}
					select_clause.append(metadataArray.get(i));
				}
			}
			statement.append(select_clause.toString());			
			// The schema is concatenated directly onto the object name, so any separator between
			// them must already be part of the schema value.
			statement.append(" FROM "+schema+dbObjectName);
			
			StringBuilder where_clause = new StringBuilder("");

			// >> Armamos los datos del PK
			for (int i = 0; i < pk.length; i++) {
				// The first key column opens the clause with WHERE and later ones are joined with
				// AND. Keys {"A","B"} give " WHERE A = ?  AND B = ? ".
				if (where_clause.toString() != null
						&& where_clause.toString().length() > 0) {
					where_clause.append(" AND ");
				} else {
					where_clause.append(" WHERE ");
				}
				where_clause.append(pk[i] + " = " + "? ");
			}
			// With an empty key array no WHERE is added, so the whole object is read and the last
			// row returned ends up in xTable.
			if (where_clause.toString() != null
					&& where_clause.toString().length() > 0) {
				statement.append(where_clause.toString());
			}
			String stmt = statement.toString();
			// replaceAll treats "\\[schema\\]" as a regular expression matching the literal text
			// [schema]. The schema string is used as a replacement, so a '$' or '\' inside it
			// would be read as a group reference or escape.
			stmt = stmt.replaceAll("\\[schema\\]", schema);
			Logging.log("com.velvadex.util.jdbc", Level.FINE,
					Select.class.getName() + ".select()[89]: " + stmt);
			// With the cache on and a Document stored under the bean's class name, the statement
			// runs against an XMLConnection over that Document instead of the database connection.
			if (CacheManager.isOn) {
				Document cachedObject = null;
				if ((cachedObject = (Document) CacheManager
						.getAttribute(dbObjectClass.getName())) != null) {
					//>>Accedemos al Objeto a traves de un XMLConnection
					Connection xmlconn = new XMLConnection(cachedObject);
					cs = xmlconn.prepareStatement(stmt);
				} else {
					cs = conn.prepareStatement(stmt);
				}
			} else {
				cs = conn.prepareStatement(stmt);
			}
			// set is the next 1-based JDBC parameter index. Each JdbcHelper bind call returns the
			// index the following bind must use.
			int set = 1;
			// The outer loop runs over the keys, so values are bound in the same order as the "?"
			// markers in the WHERE clause. For each key, any property whose name equals it
			// ignoring case is bound. A key with no matching property binds nothing.
			for (int i = 0; i < pk.length; i++) {
				Iterator names = properties.keySet().iterator();
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						if (pk[i].equalsIgnoreCase(name)) {
							Object property_value = properties.get(name);
							// The property type's class name, for example "java.lang.String" or
							// "int", is what JdbcHelper receives to decide how to bind the value.
							Class property_type = PropertyUtils.getPropertyType(
									xTable, name);
							String datatype = property_type.getName();
							//>>set values for ps     
							set = JdbcHelper.setHandleNullPs(set, cs, datatype,
									property_value, name, xTable, DATABASE);
						}
					}
				}
			}

			// A cap of zero or less leaves the statement's row limit at the driver default.
			if(maxRows > 0){
				cs.setMaxRows(maxRows);
			}
	        
			//>>ejecutamos la instruccion
			rs = cs.executeQuery();
			// >>set de campos de la tabla
			while (rs.next()) {
				// Every bean property except "class" is read from the result column of the same
				// name. Unlike the list methods, this loop has no per-property catch, so a missing
				// column or setter ends the whole call with an exception.
				Iterator names = properties.keySet().iterator();
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						Class property_type = PropertyUtils.getPropertyType(
								xTable, name);
						// Setter names come from capitalising only the first letter, so property
						// "name" is written through "setName".
						String metodo = "set" + name.substring(0, 1).toUpperCase()
								+ name.substring(1, name.length());
						Class[] parameter_types = { property_type };
						Object[] arguments = new Object[1];
						String datatype = property_type.getName();
						arguments[0] = JdbcHelper.getRs(rs, datatype, name, DATABASE);
						// getMethod looks up a public setter whose single parameter is exactly the
						// property's type.
						dbObjectClass.getMethod(metodo, parameter_types).invoke(
								xTable, arguments);
					}
				}
			}
		} catch (Exception ex) {
			// Exceptions are passed on unchanged; the finally block still closes the result set
			// and then the statement, but never the connection, which stays with the caller.
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (cs != null)
				cs.close();
		}
		// The returned reference is the xTable argument itself, not a copy.
		return xTable;
	}

	/**
	 * Returns one new bean of xTable's class per row. xTable only supplies the class, metadata and
	 * property list, so the bean class needs a public no-argument constructor. The query is built
	 * by getResultSet with isToXml false, which lets it use the cache when no select list, group,
	 * having or order array is given.
	 */
	public static Vector select(JdbcUtil jdbcUtil, Table xTable, String[][] xSelectWhere, Object[][] xFieldsWhere,
			String[] xGroup, String[] xHaving, String[] xOrder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo Vector para almacenar resultados
		Vector resultados = new Vector(10, 2);
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xTable.getClass();
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xTable);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);

		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			// The null ps and rs are only placeholders; getResultSet prepares and executes its own
			// statement. The statement is recovered from the result set so the finally block here
			// can close it.
			rs = getResultSet(jdbcUtil, xTable, xSelectWhere, xFieldsWhere, xGroup, xHaving, xOrder, conn, useAlias, ps, rs, false);
			ps = (PreparedStatement) rs.getStatement();

			// Only the key set of this map is used, as the list of property names to fill.
			properties = BeanUtils.describe(xTable);
			//Recorro valores obtenidos de la DB
			while (rs.next()) {
				Iterator names = properties.keySet().iterator();
				Object new_table = null;
				// A fresh instance per row keeps rows independent of each other and of xTable.
				new_table = dbObjectClass.newInstance();
				
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(
									xTable, name);
							String metodo = "set"
									+ JdbcHelper.toUpperCaseFirstLetter(name);
							Class[] parameter_types = { property_type };
							Object[] arguments = new Object[1];
							
							String datatype = property_type.getName();
							arguments[0] = JdbcHelper.getRs(rs, datatype, name, DATABASE);
								// A null read is not set, so that property keeps the default the
								// new instance was created with.
								if (arguments[0] != null) {
									dbObjectClass.getMethod(metodo, parameter_types).invoke(
											new_table, arguments);
								}
						}catch (Exception e) {
							// Any failure on one property, such as a missing column, no matching
							// setter or a conversion error, skips only that property; the row is
							// still added.
							continue;
						}
					}
				}
				// Rows are appended in the order the result set returns them.
				resultados.addElement(new_table);
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null){
				ps.close();
			}
		}

		return resultados;
	}	

	/**
	 * Returns the rows as XML text, with each row wrapped in an element named after the bean in
	 * upper case. The fragments are concatenated with no root element or declaration, and an empty
	 * result gives an empty builder. isToXml is true, so getResultSet always prepares the query on
	 * conn.
	 */
	public static StringBuilder selectToXml(JdbcUtil jdbcUtil, Table xTable, String[][] xSelectWhere,
			Object[][] xFieldsWhere, String[] xGroup, String[] xHaving, String[] xOrder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo StringBuilder para almacenar resultados>>Ver StringBuilder y no StringBuffer
		StringBuilder resultados = new StringBuilder("");
		// If this returns "Client", every row is written as <CLIENT>...</CLIENT>.
		String VO_NAME = JdbcHelper.getObjectSimpleName(xTable);
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xTable);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// As in the list method, the statement is recovered from the result set afterwards so
			// the finally block can close it.
			rs = getResultSet(jdbcUtil, xTable, xSelectWhere, xFieldsWhere, xGroup, xHaving, xOrder, conn, useAlias, ps, rs, true);
			ps = (PreparedStatement) rs.getStatement();

			properties = BeanUtils.describe(xTable);
			//Recorro valores obtenidos de la DB
			while (rs.next()) {
				
				
				resultados.append("<" + VO_NAME.toUpperCase() + ">");
				Iterator names = properties.keySet().iterator();
				while (names.hasNext()	) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(
									xTable, name);
							String datatype = property_type.getName();
							// The element for each property comes from JdbcHelper.getRsToXml. If
							// reading or typing a property fails, an empty element with the
							// upper-cased property name is written instead, so each row still gets
							// one element per property.
							resultados.append(JdbcHelper.getRsToXml(rs, datatype, name, DATABASE));
						}catch (Exception e) {
							//>>Campo Null o inexistente en VO>Creo Element Null!
							resultados.append("<"+name.toUpperCase()+">"+"</"+name.toUpperCase()+">");
						}
					}
				}
				// The closing tag is written even when every property failed, so each result row
				// gives one complete row element.
				resultados.append("</" + VO_NAME.toUpperCase() + ">");
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null){
				ps.close();
			}
		}
		return resultados;
	}	


	/**
	 * Works like the Table list method, but getResultSet wraps the view's own SQL as a subquery. A
	 * new instance of the view class is made for each row.
	 */
	public static Vector select(JdbcUtil jdbcUtil, View xView, String[][] xSelectWhere, Object[][] xFieldsWhere,
			String[] xGroup, String[] xHaving, String[] xOrder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo Vector para almacenar resultados
		Vector resultados = new Vector(30, 10);
		// >> Obtenemos la Clase de la Tabla
		Class DBOBJ_CLASS = xView.getClass();
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xView);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);

		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// The view variant of getResultSet builds "SELECT ... FROM (view SQL) X", applies the
			// same filter rules and may also read from the cache.
			rs = getResultSet(jdbcUtil, xView, xSelectWhere, xFieldsWhere, xGroup, xHaving, xOrder, conn, useAlias, ps, rs, false);
			ps = (PreparedStatement) rs.getStatement();
			
			properties = BeanUtils.describe(xView);
			//Recorro valores obtenidos de la DB
			while (rs.next()) {
				Iterator names = properties.keySet().iterator();
				Object new_table = null;
				// Needs a public no-argument constructor on the view class.
				new_table = DBOBJ_CLASS.newInstance();
				
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(
									xView, name);
							String metodo = "set"
									+ name.substring(0, 1).toUpperCase()
									+ name.substring(1, name.length());
							Class[] parameter_types = { property_type };
							Object[] arguments = new Object[1];
							
							String datatype = property_type.getName();
							arguments[0] = JdbcHelper.getRs(rs, datatype, name, DATABASE);
								// Null values are left unset, so the new view instance keeps its
								// defaults for them.
								if (arguments[0] != null) {
									DBOBJ_CLASS.getMethod(metodo, parameter_types).invoke(
											new_table, arguments);
								}
						}catch (Exception e) {
							// A failing property is skipped and the rest of the row is still
							// copied.
							continue;
						}
					}
				}
				// Every row read is added, even if no property on it could be set.
				resultados.addElement(new_table);
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null){
				ps.close();
			}
		}

		return resultados;
	}	
	
	/**
	 * The view version of the XML export: one upper-case element per row named after the view,
	 * with one element per property. Properties that cannot be read become empty elements.
	 */
	public static StringBuilder selectToXml(JdbcUtil jdbcUtil, View xView, String[][] xSelectWhere,
			Object[][] xFieldsWhere, String[] xGroup, String[] xHaving, String[] xOrder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo StringBuilder para almacenar resultados
		StringBuilder resultados = new StringBuilder("");
		String VO_NAME = JdbcHelper.getObjectSimpleName(xView);
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xView);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// isToXml true keeps the cache out, so the XML always comes from conn.
			rs = getResultSet(jdbcUtil, xView, xSelectWhere, xFieldsWhere, xGroup, xHaving, xOrder, conn, useAlias, ps, rs, true);
			ps = (PreparedStatement) rs.getStatement();

			properties = BeanUtils.describe(xView);
			//Recorro valores obtenidos de la DB
			while (rs.next()) {
				
				
				// The row tag is the view's simple name in upper case.
				resultados.append("<" + VO_NAME.toUpperCase() + ">");
				Iterator names = properties.keySet().iterator();
				while (names.hasNext()	) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(
									xView, name);
							String datatype = property_type.getName();
							// The fallback below writes <NAME></NAME> for a property whose read
							// fails.
							resultados.append(JdbcHelper.getRsToXml(rs, datatype, name, DATABASE));
						}catch (Exception e) {
							//>>Campo Null o inexistente en VO>Creo Element Null!
							resultados.append("<"+name.toUpperCase()+">"+"</"+name.toUpperCase()+">");
						}
					}
				}
				// Every row element is closed, even when all of its properties fell back to empty
				// elements.
				resultados.append("</" + VO_NAME.toUpperCase() + ">");
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null){
				ps.close();
			}
		}
		return resultados;
	}	

	/**
	 * Runs a statement written by the caller and binds values taken from the third cell of each
	 * xFieldsWhere row. The statement's "?" markers must line up with the values that pass the
	 * rules below, in order. The statement is always prepared on conn and never on the cached
	 * Document.
	 */
	public static Vector select(JdbcUtil jdbcUtil, Table xTable, String statement, Object[][] xFieldsWhere,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo Vector para almacenar resultados
		Vector resultados = new Vector(10, 2);
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xTable.getClass();
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xTable);
		}
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xTable);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			//>>Ejecutamos Statement del Parametro
			StringBuilder statement_sb = new StringBuilder(statement);
			// The copy through StringBuilder leaves the text unchanged; only the [schema]
			// replacement below alters it.
			String stmt = statement_sb.toString();
			stmt = stmt.replaceAll("\\[schema\\]", schema); 
			Logging.log("com.velvadex.util.jdbc", Level.FINE,
					Select.class.getName() + ".select()[395]: " + stmt);
			ps = conn.prepareStatement(stmt);

			//Seteo datos del arreglo pasado como parametros
			if (xFieldsWhere != null) {
				// Binding starts at JDBC parameter index 1.
				int set = 1;
				for (int i = 0; i < xFieldsWhere.length; i++) {
					// A row binds only if column, operator and value are all non-empty and the
					// value is not the text "null"; other rows use no index.
					if (xFieldsWhere[i][0] != null
							&& xFieldsWhere[i][0].toString().length() > 0
							&& xFieldsWhere[i][1] != null
							&& xFieldsWhere[i][1].toString().length() > 0
							&& xFieldsWhere[i][2] != null
							&& xFieldsWhere[i][2].toString().length() > 0
							&& !xFieldsWhere[i][2].toString().equals("null")) {
						Object obj = xFieldsWhere[i][2];
						String operator = (String) xFieldsWhere[i][1];						
						// The operator test looks for the substrings "in" or "IN", so an operator
						// such as "not in" also counts and binds nothing here.
						if ((operator.indexOf("in") == -1) && (operator.indexOf("IN") == -1)) {
							String obj_str = null;
							if (obj instanceof String) {
								obj_str = (String) xFieldsWhere[i][2];
							}
							// Non-string values are always bound. Strings are bound unless they
							// are the markers ":null" or ":notnull" in any case, which are
							// expected to be written into the SQL text rather than bound.
							if (!(obj instanceof String) || obj_str == null
									|| (!obj_str.equalsIgnoreCase(":null") && !obj_str.equalsIgnoreCase(":notnull"))) {
								// The returned index is the position the next bound value will
								// take.
								set = JdbcHelper.setPs(set, ps, obj, DATABASE);
							}
						}
					}
				}
			}
			// The row cap is applied right before execution, as in every other query path here.
			int maxRows = jdbcUtil.getMaxRows();
			if(maxRows > 0){
				ps.setMaxRows(maxRows);
			}
			// Unlike the filtered methods, the statement was prepared here, so the local ps closed
			// in finally is this same object.
			rs = ps.executeQuery();
			//Recorro valores obtenidos de la DB
			properties = BeanUtils.describe(xTable);
			// Each row becomes a new bean, with the same skip-on-null and skip-on-failure rules as
			// the other list methods.
			while (rs.next()) {
				Iterator names = properties.keySet().iterator();
				Object new_table = null;
				new_table = dbObjectClass.newInstance();
				
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(
									xTable, name);
							String metodo = "set"
									+ name.substring(0, 1).toUpperCase()
									+ name.substring(1, name.length());
							Class[] parameter_types = { property_type };
							Object[] arguments = new Object[1];
							String datatype = property_type.getName();
							arguments[0] = JdbcHelper.getRs(rs, datatype, name, DATABASE);
								if (arguments[0] != null) {
									dbObjectClass.getMethod(metodo, parameter_types).invoke(
											new_table, arguments);
								}
						}catch (Exception e) {
							continue;
						}
					}
				}
				// The row is kept even if some of its properties were skipped.
				resultados.addElement(new_table);
			}
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}

		return resultados;
	}	



	/**
	 * Runs a caller's statement, binding the placeHolder values in order. Null elements and
	 * elements whose text is empty are skipped and use no index, so the next value takes that "?".
	 * The statement must therefore only have markers for values that will be present.
	 */
	public static Vector select(JdbcUtil jdbcUtil, Table xTable, String statement, Object[] placeHolder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo Vector para almacenar resultados
		Vector resultados = new Vector(10, 2);
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xTable.getClass();
		// useAlias decides whether [schema] markers become the bean's schema or are simply
		// removed.
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xTable);
		}
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xTable);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			//>>Ejecutamos Statement del Parametro
			String stmt = statement.toString();
			stmt = stmt.replaceAll("\\[schema\\]", schema); 
			Logging.log("com.velvadex.util.jdbc", Level.FINE,
					Select.class.getName() + ".select()[479]: " + stmt);
			// This path always prepares on the database connection and never on the cached
			// Document.
			ps = conn.prepareStatement(stmt);

			//Seteo datos del arreglo pasado como parametros
			int set = 1;
			// A null placeHolder array binds nothing, which suits statements without markers.
			if (placeHolder != null) {
				for (int i = 0; i < placeHolder.length; i++) {
					// An empty string is skipped the same way as null, so with {"A", "", "B"} the
					// value "B" goes to parameter 2.
					if (placeHolder[i] != null
							&& placeHolder[i].toString().length() > 0) {
						Object obj = placeHolder[i];
						// The returned index is where the next value will be bound.
						set = JdbcHelper.setPs(set, ps, obj, DATABASE);
					}
				}
			}
			// A cap of zero or less leaves the row limit unset.
			int maxRows = jdbcUtil.getMaxRows();
			if(maxRows > 0){
				ps.setMaxRows(maxRows);
			}
			rs = ps.executeQuery();
			//Recorro valores obtenidos de la DB
			properties = BeanUtils.describe(xTable);
			// Rows map to new beans with the same skip-on-null and skip-on-failure rules as the
			// other list methods.
			while (rs.next()) {
				Iterator names = properties.keySet().iterator();
				Object new_table = null;
				new_table = dbObjectClass.newInstance();
				
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(
									xTable, name);
							String metodo = "set"
									+ name.substring(0, 1).toUpperCase()
									+ name.substring(1, name.length());
							Class[] parameter_types = { property_type };
							Object[] arguments = new Object[1];
							
							String datatype = property_type.getName();
							arguments[0] = JdbcHelper.getRs(rs, datatype, name, DATABASE);
								// A null value leaves that property at the new instance's default.
								if (arguments[0] != null) {
									dbObjectClass.getMethod(metodo, parameter_types).invoke(
											new_table, arguments);
								}
						}catch (Exception e) {
							continue;
						}
					}
				}
				// Each row is added in result order.
				resultados.addElement(new_table);
			}
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}

		return resultados;
	}	



	/**
	 * XML version of the raw-statement query for a Table: same binding rules as the list version,
	 * and the same row and property elements as the other XML methods.
	 */
	public static StringBuilder selectToXml(JdbcUtil jdbcUtil, Table xTable, String statement, 
			Object[] placeHolder, Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo StringBuilder para almacenar resultados>>Ver StringBuilder y no StringBuffer
		StringBuilder resultados = new StringBuilder("");
		// Schema handling matches the list version: the bean's schema with useAlias, otherwise the
		// marker is removed.
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xTable);
		}
		String VO_NAME = JdbcHelper.getObjectSimpleName(xTable);
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xTable);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			//>>Ejecutamos Statement del Parametro
			String stmt = statement.toString();
			stmt = stmt.replaceAll("\\[schema\\]", schema); 
			Logging.log("com.velvadex.util.jdbc", Level.FINE,
					Select.class.getName() + ".select()[555]: " + stmt);
			// Prepared on conn only; this method never uses the cache.
			ps = conn.prepareStatement(stmt);

			//Seteo datos del arreglo pasado como parametros
			
			int set = 1;
			
			// Null or empty-text placeholders are skipped and use no parameter index.
			if (placeHolder != null) {
				for (int i = 0; i < placeHolder.length; i++) {
					if (placeHolder[i] != null
							&& placeHolder[i].toString().length() > 0) {
						Object obj = placeHolder[i];
						set = JdbcHelper.setPs(set, ps, obj, DATABASE);
					}
				}
			}
			int maxRows = jdbcUtil.getMaxRows();
			if(maxRows > 0){
				ps.setMaxRows(maxRows);
			}			
			rs = ps.executeQuery();
			//Recorro valores obtenidos de la DB
			properties = BeanUtils.describe(xTable);
			
			while (rs.next()) {
				
				
				// Each row opens with the upper-cased simple name of the bean.
				resultados.append("<" + VO_NAME.toUpperCase() + ">");
				Iterator names = properties.keySet().iterator();
				while (names.hasNext()	) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(xTable, name);
							String datatype = property_type.getName();
							// If reading fails, an empty element named after the property is
							// written in its place.
							resultados.append(JdbcHelper.getRsToXml(rs, datatype, name, DATABASE));
						}catch (Exception e) {
							//>>Campo Null o inexistente en VO>Creo Element Null!
							resultados.append("<"+name.toUpperCase()+">"+"</"+name.toUpperCase()+">");
						}
					}
				}
				// Every row element is closed before the next row is read.
				resultados.append("</" + VO_NAME.toUpperCase() + ">");
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}
		return resultados;
	}	

	/**
	 * View version of the raw-statement list query. The caller's statement runs as given; the
	 * view's own SQL is not used here.
	 */
	public static Vector select(JdbcUtil jdbcUtil, View xView, String statement, Object[] placeHolder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo Vector para almacenar resultados
		Vector resultados = new Vector(10, 2);
		// The schema comes from the view bean when useAlias is set.
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xView);
		}		
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xView.getClass();
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xView);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			//>>Ejecutamos Statement del Parametro
			String stmt = statement.toString();
			// Literal [schema] markers are replaced the same way as in the Table paths.
			stmt = stmt.replaceAll("\\[schema\\]", schema); 
			Logging.log("com.velvadex.util.jdbc", Level.FINE,
					Select.class.getName() + ".select()[626]: " + stmt);
			// This method always prepares on the database connection.
			ps = conn.prepareStatement(stmt);

			//Seteo datos del arreglo pasado como parametros
			int set = 1;
			// Placeholder values are bound in array order, skipping null and empty-text entries.
			if (placeHolder != null) {
				for (int i = 0; i < placeHolder.length; i++) {
					if (placeHolder[i] != null
							&& placeHolder[i].toString().length() > 0) {
						Object obj = placeHolder[i];
						set = JdbcHelper.setPs(set, ps, obj, DATABASE);
					}
				}
			}
			int maxRows = jdbcUtil.getMaxRows();
			if(maxRows > 0){
				ps.setMaxRows(maxRows);
			}
			// The query runs after the row cap has been applied.
			rs = ps.executeQuery();
			//Recorro valores obtenidos de la DB
			properties = BeanUtils.describe(xView);
			while (rs.next()) {
				Iterator names = properties.keySet().iterator();
				Object new_table = null;
				// The view class needs a public no-argument constructor, because a new instance is
				// made for each row.
				new_table = dbObjectClass.newInstance();
				
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(
									xView, name);
							String metodo = "set"
									+ name.substring(0, 1).toUpperCase()
									+ name.substring(1, name.length());
							Class[] parameter_types = { property_type };
							Object[] arguments = new Object[1];
							
							String datatype = property_type.getName();
							arguments[0] = JdbcHelper.getRs(rs, datatype, name, DATABASE);
								// Null values are not set, so defaults remain on the new instance.
								if (arguments[0] != null) {
									dbObjectClass.getMethod(metodo, parameter_types).invoke(
											new_table, arguments);
								}
						}catch (Exception e) {
							continue;
						}
					}
				}
				// The row is added after all of its properties have been tried.
				resultados.addElement(new_table);
			}
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}
		return resultados;
	}		

	/**
	 * View version of the raw-statement XML query, using the same binding and element rules as the
	 * Table version.
	 */
	public static StringBuilder selectToXml(JdbcUtil jdbcUtil, View xView, String statement, 
			Object[] placeHolder, Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo StringBuilder para almacenar resultados>>Ver StringBuilder y no StringBuffer
		StringBuilder resultados = new StringBuilder("");
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xView);
		}
		// The row element name is the view's simple name in upper case.
		String VO_NAME = JdbcHelper.getObjectSimpleName(xView);
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xView);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			//>>Ejecutamos Statement del Parametro
			String stmt = statement.toString();
			// Replaces [schema] markers in the caller's text before preparing.
			stmt = stmt.replaceAll("\\[schema\\]", schema); 
			Logging.log("com.velvadex.util.jdbc", Level.FINE,
					Select.class.getName() + ".select()[702]: " + stmt);
			ps = conn.prepareStatement(stmt);

			//Seteo datos del arreglo pasado como parametros
			
			int set = 1;
			
			// Null or empty-text placeholders are skipped and use no index.
			if (placeHolder != null) {
				for (int i = 0; i < placeHolder.length; i++) {
					if (placeHolder[i] != null
							&& placeHolder[i].toString().length() > 0) {
						Object obj = placeHolder[i];
						set = JdbcHelper.setPs(set, ps, obj, DATABASE);
					}
				}
			}
			int maxRows = jdbcUtil.getMaxRows();
			if(maxRows > 0){
				ps.setMaxRows(maxRows);
			}			
			rs = ps.executeQuery();
			//Recorro valores obtenidos de la DB
			properties = BeanUtils.describe(xView);
			
			while (rs.next()) {
				
				
				// Each result row opens one element named after the view.
				resultados.append("<" + VO_NAME.toUpperCase() + ">");
				Iterator names = properties.keySet().iterator();
				while (names.hasNext()	) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						try {
							Class property_type = PropertyUtils.getPropertyType(xView, name);
							String datatype = property_type.getName();
							// A failed read is replaced by an empty element for that property.
							resultados.append(JdbcHelper.getRsToXml(rs, datatype, name, DATABASE));
						}catch (Exception e) {
							//>>Campo Null o inexistente en VO>Creo Element Null!
							resultados.append("<"+name.toUpperCase()+">"+"</"+name.toUpperCase()+">");
						}
					}
				}
				// Each row element is closed after all its properties have been written.
				resultados.append("</" + VO_NAME.toUpperCase() + ">");
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}
		return resultados;
	}	
	
	/**
	 * Builds and executes the filtered query for a Table, returning the open ResultSet. The caller
	 * must close it and its statement, reached through rs.getStatement(). The ps and rs parameters
	 * are ordinary locals here; assigning them does not change the caller's variables.
	 */
	private static ResultSet getResultSet(JdbcUtil jdbcUtil, Table xTable,
			String[][] xSelectWhere, Object[][] xFieldsWhere, String[] xGroup, String[] xHaving,
			String[] xOrder, Connection conn, boolean useAlias,
			PreparedStatement ps, ResultSet rs, boolean isToXml)
			throws Exception {
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xTable.getClass();
		// The schema is only fetched when useAlias is set; otherwise [schema] markers become
		// empty.
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xTable);
		}
		// >> Obtenemos el nombre del Objeto de la Base de Datos
		String dbObjectName = (String) JdbcHelper.getMappingProperty(xTable,
				"MetaData", "DB_OBJECT");

		// >> Obtenemos los campos de la Tabla
		String metadata[][] = (String[][]) (String[][]) JdbcHelper
				.invokeMetaDataMethod(xTable, "getMetadata");
		// Requested columns are checked against this list, and with no request it supplies the
		// whole select list.
		ArrayList metadataArray = JdbcHelper.getMetadataArrayList(metadata);
		
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);

		StringBuilder statement = new StringBuilder("");
		statement.append("SELECT ");

		//>>Armado de Select Clause>>Armado de Select Clause//>>
		StringBuilder select_clause = new StringBuilder("");
		// Each xSelectWhere row is {column, function}. {{"AMOUNT","sum"}} gives "SUM(AMOUNT) AS
		// AMOUNT", so the aggregate keeps the column name as its label and can still map to the
		// property of that name.
		if (xSelectWhere != null && xSelectWhere.length != 0) {
			for (int i = 0; i < xSelectWhere.length; i++) {
				String name = xSelectWhere[i][0];
				String function = xSelectWhere[i][1];
				// A column is kept only if the metadata list holds it exactly or in lower case;
				// any other name is dropped without error.
				if (metadataArray.contains(name) || metadataArray.contains(name.toLowerCase())) {
					if (select_clause.toString() != null
							&& select_clause.toString().length() > 0) {
						select_clause.append(",");
					}
					// An empty or null function selects the plain column.
					if(function!= null && function.length() > 0){
						if (function.equalsIgnoreCase("sum")) {
							// Each aggregate is followed by "AS", and the space and column name
							// appended after the chain complete the alias.
							select_clause.append("SUM(" + name + ") AS");
						} else if (function.equalsIgnoreCase("count")) {
							select_clause.append("COUNT(" + name + ") AS");
						} else if (function.equalsIgnoreCase("avg")) {
							select_clause.append("AVG(" + name + ") AS");
						} else if (function.equalsIgnoreCase("max")) {
							select_clause.append("MAX(" + name + ") AS");
						} else if (function.equalsIgnoreCase("min")) {
							select_clause.append("MIN(" + name + ") AS");
						} else if (function.equalsIgnoreCase("nvl")) {
							// NVL substitutes 0 for nulls in the named column.
							select_clause.append("NVL(" + name + ",0) AS");
						} else if (function.equalsIgnoreCase("distinct") && i == 0) {
							// DISTINCT is only recognised on the first entry, giving "SELECT
							// DISTINCT ID,...".
							select_clause.append("DISTINCT");
						} else {
							// Any other function text, including "distinct" after the first entry,
							// is written as is in front of the column name.
							select_clause.append(function);
						}						
					}
					// The column name is always appended, as the plain column or as the alias
					// after "AS".
					select_clause.append(" " + name);
				}
			}
		} else {
			// With no select list, every metadata column except "class" is selected.
			for (int i = 0; i < metadataArray.size(); i++) {
				if (metadataArray.get(i) != null
						&& !((String) metadataArray.get(i)).equalsIgnoreCase("class")) {
					if (select_clause.toString() != null
							&& select_clause.toString().length() > 0) {
						select_clause.append(",");
					}
					select_clause.append(metadataArray.get(i));
				}
			}
		}
		statement.append(select_clause.toString());

		// The mapped object name follows the schema with nothing in between, as in the key lookup.
		statement.append(" FROM " + schema + dbObjectName );


		//>>Armado de Where Clause//>>
		StringBuilder where_clause = new StringBuilder("");
		// Each xFieldsWhere row is {column, operator, value, optional connector, optional suffix}.
		// {{"STATUS","=","A"},{"QTY",">","5"}} gives " WHERE STATUS = ? AND QTY > ?".
		if (xFieldsWhere != null) {
			for (int i = 0; i < xFieldsWhere.length; i++) {
				// Rows with an empty column, operator or value, or whose value is the text "null",
				// add nothing. The "is" part of the last test cannot change the result, because a
				// value of "is" is never "null".
				if (xFieldsWhere[i][0] != null
						&& xFieldsWhere[i][0].toString().length() > 0
						&& xFieldsWhere[i][1] != null
						&& xFieldsWhere[i][1].toString().length() > 0
						&& xFieldsWhere[i][2] != null
						&& xFieldsWhere[i][2].toString().length() > 0
						&& (xFieldsWhere[i][2].toString().equals("is") || !xFieldsWhere[i][2].toString().equals("null") )) {
					// Between conditions, a non-empty fourth cell replaces the default AND, for
					// example " OR ".
					if (where_clause.toString() != null
							&& where_clause.toString().length() != 0) {
						if (xFieldsWhere[i].length > 3 && xFieldsWhere[i][3] != null
								&& xFieldsWhere[i][3].toString().length() > 0) {
							where_clause.append(" " + xFieldsWhere[i][3] + " ");
						} else {
							where_clause.append(" AND ");
						}
					} else {
						// On the first condition, a fourth cell containing "(" adds an opening " (
						// " after WHERE so that a group can start there.
						where_clause.append(" WHERE ");
						// A later row's suffix in the fifth cell is where a matching ")" can be
						// supplied.
						if (xFieldsWhere[i].length > 3 && xFieldsWhere[i][3] != null
								&& xFieldsWhere[i][3].toString().length() > 0
								&& xFieldsWhere[i][3].toString().indexOf("(") != -1) {
							where_clause.append(" ( ");
						}
					}
					
					// obj_str stays null for values that are not strings, so the marker checks
					// below only apply to text values.
					String obj_str = null;
					if (xFieldsWhere[i][2] instanceof String) {
						obj_str = (String) xFieldsWhere[i][2];
					}
					// The value markers ":null" and ":notnull", in any case, become "COL is null"
					// or "COL is not null" and leave no "?".
					if (xFieldsWhere[i][2] instanceof String && obj_str != null && obj_str.equalsIgnoreCase(":null")) {
						where_clause.append(xFieldsWhere[i][0] + " is null ");
					}else if (xFieldsWhere[i][2] instanceof String && obj_str != null && obj_str.equalsIgnoreCase(":notnull")) {
						where_clause.append(xFieldsWhere[i][0] + " is not null ");
					}else if (xFieldsWhere[i][2] instanceof String && obj_str != null && obj_str.startsWith(":")) {
						where_clause.append(xFieldsWhere[i][0] + " "+ JdbcHelper.conditionSql(obj_str));
					}else {
						// A plain value writes the column and operator as given, followed by the
						// placeholder part.
						where_clause.append(xFieldsWhere[i][0] + " "+ xFieldsWhere[i][1]);
						String operator = (String) xFieldsWhere[i][1]; //IN			
						// Operators containing "in" or "IN" get a parenthesised list built by
						// JdbcHelper.inPlaceholders from the value; everything else gets a single
						// "?".
						if ((operator.indexOf("in") != -1) || (operator.indexOf("IN") != -1)){
							where_clause.append(" (" + JdbcHelper.inPlaceholders(xFieldsWhere[i][2]) +") ");
						}else{
							where_clause.append(" ?");
						}
					}
					// The fifth cell, if present, is appended after the condition.
					if (xFieldsWhere[i].length > 4 && xFieldsWhere[i][4] !=null && xFieldsWhere[i][4].toString().length() > 0) {
						where_clause.append(" "+xFieldsWhere[i][4]+" ");
					}
				}
			}
		}

		//>>Group//>>Group//>>Group
		if (xGroup != null) {
			// GROUP BY, HAVING and ORDER BY entries are inserted verbatim, in that order, and
			// joined with " , ".
			for (int i = 0; i < xGroup.length; i++) {
				if (i == 0) {
					where_clause.append(" GROUP BY ");
				} else {
					where_clause.append(" , ");
				}
				where_clause.append(xGroup[i]);
			}
		}
		//>>Having//>>Having//>>Having
		if (xHaving != null) {
			// HAVING entries are also joined with " , ", so ["COUNT(ID) > 1"] gives " HAVING
			// COUNT(ID) > 1".
			for (int i = 0; i < xHaving.length; i++) {
				if (i == 0) {
					where_clause.append(" HAVING ");
				} else {
					where_clause.append(" , ");
				}
				where_clause.append(xHaving[i]);
			}
		}
		//>>Order//>>Order//>>Order
		if (xOrder != null) {
			// Order entries may include a direction, such as "NAME DESC".
			for (int i = 0; i < xOrder.length; i++) {
				if (i == 0) {
					where_clause.append(" ORDER BY ");
				} else {
					where_clause.append(" , ");
				}
				where_clause.append(xOrder[i]);
			}
		}		

		//>>Unificación del Statement
		statement.append(where_clause.toString());
		
		// From here on the statement text is final, apart from the [schema] replacement.
		String stmt = statement.toString();
		// The replacement runs over the whole statement, including any caller-supplied group,
		// having or order text.
		stmt = stmt.replaceAll("\\[schema\\]", schema);

		Logging.log("com.velvadex.util.jdbc", Level.FINE,
				Select.class.getName() + ".select()[896]: " + stmt);
		Document cachedObject = null;
		// The cached Document is used only for plain object reads: not XML output, and no select
		// list, group, having or order arrays. An empty but non-null array counts as present and
		// sends the query to conn.
		if (!isToXml && xSelectWhere == null && xGroup == null && xHaving == null && xOrder == null && 
				CacheManager.isOn && (cachedObject = (Document) CacheManager.getAttribute(dbObjectClass.getName())) != null) {
			//>>Accedemos al Objeto a traves de un XMLConnection
			Connection xmlconn = new XMLConnection(cachedObject);
			ps = xmlconn.prepareStatement(stmt);
		} else {
			ps = conn.prepareStatement(stmt);
		}
		
		//Seteo datos del arreglo pasado como parametros
		if (xFieldsWhere != null) {
			// The binding loop uses the same row filter and order as the WHERE loop, so every
			// parameter index matches a placeholder written above.
			int set = 1;
			for (int i = 0; i < xFieldsWhere.length; i++) {
				// This filter matches the WHERE filter above, so the same rows that wrote markers
				// are the ones bound here.
				if (xFieldsWhere[i][0] != null
						&& xFieldsWhere[i][0].toString().length() > 0
						&& xFieldsWhere[i][1] != null
						&& xFieldsWhere[i][1].toString().length() > 0
						&& xFieldsWhere[i][2] != null
						&& xFieldsWhere[i][2].toString().length() > 0
						&& !xFieldsWhere[i][2].toString().equals("null")) {
					Object obj = xFieldsWhere[i][2];
					String operator = (String) xFieldsWhere[i][1];						
					// Non-IN values are bound one by one; IN values go to setInPs, which binds the
					// list written by inPlaceholders.
					if ((operator.indexOf("in") == -1) && (operator.indexOf("IN") == -1)) {
						String obj_str = null;
						if (obj instanceof String) {
							obj_str = (String) xFieldsWhere[i][2];
						}
						// String values starting with ":", the null markers included, go to
						// setConditionPs; other values are bound directly.
						if (!(obj instanceof String) || !obj_str.startsWith(":")) {
							set = JdbcHelper.setPs(set, ps, obj, DATABASE);
						} else {
							set = JdbcHelper.setConditionPs(set, ps, obj_str, DATABASE);
						}
					} else {
						// The returned index moves past however many values setInPs bound.
						set = JdbcHelper.setInPs(set, ps, obj, DATABASE);
					}
				}
			}
		}
		
		// The row cap applies whether the statement came from conn or from the cache.
		int maxRows = jdbcUtil.getMaxRows();
		if(maxRows > 0){
			ps.setMaxRows(maxRows);
		}

		//>>ejecutamos la instruccion
		rs = ps.executeQuery();
		// The result set is returned open. It is closed in the public method's finally block
		// together with its statement.
		return rs;
	}
	
	/**
	 * View version of the filtered query. It selects from the view's own SQL wrapped as a subquery
	 * aliased X, with the same select-list, filter, grouping and cache rules as the Table version.
	 */
	private static ResultSet getResultSet(JdbcUtil jdbcUtil, View xView,
			String[][] xSelectWhere, Object[][] xFieldsWhere, String[] xGroup, String[] xHaving,
			String[] xOrder, Connection conn, boolean useAlias,
			PreparedStatement ps, ResultSet rs, boolean isToXml)
			throws Exception {
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xView.getClass();
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(xView);
		}
		
		// The view's SQL comes from its metadata method "getSelect" and is inserted into the FROM
		// clause as is.
		String metaSelect = (String) JdbcHelper.invokeMetaDataMethod(xView,
				"getSelect");		

		// >> Obtenemos los campos de la Tabla
		String metadata[][] = (String[][]) (String[][]) JdbcHelper
				.invokeMetaDataMethod(xView, "getMetadata");
		ArrayList metadataArray = JdbcHelper.getMetadataArrayList(metadata);		
		
		String alias = "";
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		
		// " AS " goes before the subquery alias only when useAlias is false; with useAlias the
		// alias follows directly.
		if (!useAlias) {
			alias = " AS ";
		}

		StringBuilder statement = new StringBuilder("");
		statement.append("SELECT ");

		//>>Armado de Select Clause>>Armado de Select Clause//>>
		StringBuilder select_clause = new StringBuilder("");
		// Select-list entries follow the same rules as for tables: {column, function} pairs
		// checked against the view metadata.
		if (xSelectWhere != null && xSelectWhere.length != 0) {
			for (int i = 0; i < xSelectWhere.length; i++) {
				String name = xSelectWhere[i][0];
				String function = xSelectWhere[i][1];
				
				if (metadataArray.contains(name) || metadataArray.contains(name.toLowerCase())) {
					if (select_clause.toString() != null
							&& select_clause.toString().length() > 0) {
						select_clause.append(",");
					}
					if(function!= null && function.length() > 0){
						if (function.equalsIgnoreCase("sum")) {
							select_clause.append("SUM(" + name + ") AS");
						} else if (function.equalsIgnoreCase("count")) {
							select_clause.append("COUNT(" + name + ") AS");
						} else if (function.equalsIgnoreCase("avg")) {
							select_clause.append("AVG(" + name + ") AS");
						} else if (function.equalsIgnoreCase("max")) {
							select_clause.append("MAX(" + name + ") AS");
						} else if (function.equalsIgnoreCase("min")) {
							select_clause.append("MIN(" + name + ") AS");
						} else if (function.equalsIgnoreCase("nvl")) {
							select_clause.append("NVL(" + name + ",0) AS");
						} else if (function.equalsIgnoreCase("distinct") && i == 0) {
							select_clause.append("DISTINCT");
						} else {
							select_clause.append(function);
						}						
					}
					select_clause.append(" " + name);
				}
			}
		} else {
			for (int i = 0; i < metadataArray.size(); i++) {
				if (metadataArray.get(i) != null
						&& !((String) metadataArray.get(i)).equalsIgnoreCase("class")) {
					if (select_clause.toString() != null
							&& select_clause.toString().length() > 0) {
						select_clause.append(",");
					}
					select_clause.append(metadataArray.get(i));
				}
			}
		}
		statement.append(select_clause.toString());

		// With view SQL "SELECT A FROM T" and useAlias false, this adds " FROM (SELECT A FROM T)
		// AS  X ".
		statement.append(" FROM (" + metaSelect + ") " + alias +  " X ");

		//>>Armado de Where Clause//>>
		StringBuilder where_clause = new StringBuilder("");
		// Filter rows are read in the same {column, operator, value, connector, suffix} form as
		// for tables.
		if (xFieldsWhere != null) {
			for (int i = 0; i < xFieldsWhere.length; i++) {
				// Rows whose value is the text "null", or that have an empty cell, are skipped
				// here and again in the binding loop, so indexes stay aligned.
				if (xFieldsWhere[i][0] != null
						&& xFieldsWhere[i][0].toString().length() > 0
						&& xFieldsWhere[i][1] != null
						&& xFieldsWhere[i][1].toString().length() > 0
						&& xFieldsWhere[i][2] != null
						&& xFieldsWhere[i][2].toString().length() > 0
						&& !xFieldsWhere[i][2].toString().equals("null")) {
					if (where_clause.toString() != null
							&& where_clause.toString().length() != 0) {
						if (xFieldsWhere[i].length > 3 && xFieldsWhere[i][3] != null
								&& xFieldsWhere[i][3].toString().length() > 0) {
							where_clause.append(" " + xFieldsWhere[i][3] + " ");
						} else {
							where_clause.append(" AND ");
						}
					} else {
						where_clause.append(" WHERE ");
						if (xFieldsWhere[i].length > 3 && xFieldsWhere[i][3] != null
								&& xFieldsWhere[i][3].toString().length() > 0
								&& xFieldsWhere[i][3].toString().indexOf("(") != -1) {
							where_clause.append(" ( ");
						}
					}
					String obj_str = null;
					if (xFieldsWhere[i][2] instanceof String) {
						obj_str = (String) xFieldsWhere[i][2];
					}
					// obj_str is only used after the instanceof test, so it is never null at these
					// comparisons.
					if (xFieldsWhere[i][2] instanceof String && obj_str.equalsIgnoreCase(":null")) {
						where_clause.append(xFieldsWhere[i][0] + " is null ");
					}else if (xFieldsWhere[i][2] instanceof String && obj_str.equalsIgnoreCase(":notnull")) {
						where_clause.append(xFieldsWhere[i][0] + " is not null ");
					}else if (xFieldsWhere[i][2] instanceof String && obj_str.startsWith(":")) {
						where_clause.append(xFieldsWhere[i][0] + " "+ JdbcHelper.conditionSql(obj_str));
					}else {
						where_clause.append(xFieldsWhere[i][0] + " "+ xFieldsWhere[i][1]);
						String operator = (String) xFieldsWhere[i][1]; //IN			
						if ((operator.indexOf("in") != -1) || (operator.indexOf("IN") != -1)){
							where_clause.append(" (" + JdbcHelper.inPlaceholders(xFieldsWhere[i][2]) +") ");
						}else{
							where_clause.append(" ?");
						}
					}
					if (xFieldsWhere[i].length > 4 && xFieldsWhere[i][4] !=null && xFieldsWhere[i][4].toString().length() > 0) {
						where_clause.append(" "+xFieldsWhere[i][4]+" ");
					}
				}
			}
		}

		//>>Group//>>Group//>>Group
		if (xGroup != null) {
			// Grouping, having and ordering are added after the filter, exactly as in the Table
			// version.
			for (int i = 0; i < xGroup.length; i++) {
				if (i == 0) {
					where_clause.append(" GROUP BY ");
				} else {
					where_clause.append(" , ");
				}
				where_clause.append(xGroup[i]);
			}
		}
		//>>Having//>>Having//>>Having
		if (xHaving != null) {
			for (int i = 0; i < xHaving.length; i++) {
				if (i == 0) {
					where_clause.append(" HAVING ");
				} else {
					where_clause.append(" , ");
				}
				where_clause.append(xHaving[i]);
			}
		}
		//>>Order//>>Order//>>Order
		if (xOrder != null) {
			for (int i = 0; i < xOrder.length; i++) {
				if (i == 0) {
					where_clause.append(" ORDER BY ");
				} else {
					where_clause.append(" , ");
				}
				where_clause.append(xOrder[i]);
			}
		}	

		//>>Unificación del Statement
		statement.append(where_clause.toString());
		
		String stmt = statement.toString();
		stmt = stmt.replaceAll("\\[schema\\]", schema);
		Logging.log("com.velvadex.util.jdbc", Level.FINE,
				Select.class.getName() + ".select()[1074]: " + stmt);
	
		Document cachedObject = null;
		// The cache is used under the same conditions as for tables, keyed by the view's class
		// name.
		if (!isToXml && xSelectWhere == null && xGroup == null && xHaving == null && xOrder == null && 
				CacheManager.isOn && (cachedObject = (Document) CacheManager.getAttribute(dbObjectClass.getName())) != null) {
			//>>Accedemos al Objeto a traves de un XMLConnection
			Connection xmlconn = new XMLConnection(cachedObject);
			ps = xmlconn.prepareStatement(stmt);
		} else {
			ps = conn.prepareStatement(stmt);
		}			
	
	//Seteo datos del arreglo pasado como parametros
	if (xFieldsWhere != null) {
		// Values are bound in the same order and with the same skipping as the WHERE clause was
		// written.
		int set = 1;
		for (int i = 0; i < xFieldsWhere.length; i++) {
			if (xFieldsWhere[i][0] != null
					&& xFieldsWhere[i][0].toString().length() > 0
					&& xFieldsWhere[i][1] != null
					&& xFieldsWhere[i][1].toString().length() > 0
					&& xFieldsWhere[i][2] != null
					&& xFieldsWhere[i][2].toString().length() > 0
					&& !xFieldsWhere[i][2].toString().equals("null")) {
				Object obj = xFieldsWhere[i][2];
				String operator = (String) xFieldsWhere[i][1];						
				if ((operator.indexOf("in") == -1) && (operator.indexOf("IN") == -1)) {
					String obj_str = null;
					if (obj instanceof String) {
						obj_str = (String) xFieldsWhere[i][2];
					}
					// Values beginning with ":" go to setConditionPs; other non-IN values are
					// bound directly.
					if (!(obj instanceof String) || !obj_str.startsWith(":")) {
						set = JdbcHelper.setPs(set, ps, obj, DATABASE);
					} else {
						set = JdbcHelper.setConditionPs(set, ps, obj_str, DATABASE);
					}
				} else {
					set = JdbcHelper.setInPs(set, ps, obj, DATABASE);
				}
			}
		}
	}
	int maxRows = jdbcUtil.getMaxRows();
	if(maxRows > 0){
		ps.setMaxRows(maxRows);
	}

		//>>ejecutamos la instruccion
		rs = ps.executeQuery();
		// The caller closes this result set and the statement behind it.
		return rs;
	}

	/**
	 * Builds new beans from a filtered query, but reads each column first as a string. Properties
	 * whose column is missing or null are skipped. isToXml true means getResultSet always prepares
	 * on conn.
	 */
	public static Vector selectCache(JdbcUtil jdbcUtil, Table xTable, String[][] xSelectWhere, Object[][] xFieldsWhere,
			String[] xGroup, String[] xHaving, String[] xOrder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo Vector para almacenar resultados
		Vector resultados = new Vector(10, 2);
		// >> Obtenemos la Clase de la Tabla
		Class dbObjectClass = xTable.getClass();
		// >> Obtenemos Propiedades (Nombres y Valores de los campos de la Tabla)
		Map properties = BeanUtils.describe(xTable);
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);

		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			// Passing true as isToXml keeps the cached Document out of this query path.
			rs = getResultSet(jdbcUtil, xTable, xSelectWhere, xFieldsWhere, xGroup, xHaving, xOrder, conn, useAlias, ps, rs, true);
			ps = (PreparedStatement) rs.getStatement();

			properties = BeanUtils.describe(xTable);
			//Recorro valores obtenidos de la DB
			while (rs.next()) {
				Iterator names = properties.keySet().iterator();
				Object new_table = null;
				new_table = dbObjectClass.newInstance();
				
				while (names.hasNext()) {
					String name = (String) names.next();
					if (name != null && !name.equalsIgnoreCase("class")) {
						String result = null;
						try{
							// A failing getString, such as when the column is not in the result,
							// skips only this property.
							result = rs.getString(name);
						}catch(Exception e){ continue; }
						// Only non-null columns reach the typed read and the setter; nulls leave
						// the default.
						if(result != null){
							Class property_type = PropertyUtils.getPropertyType(
									xTable, name);
							String metodo = "set"
									+ name.substring(0, 1).toUpperCase()
									+ name.substring(1, name.length());
							Class[] parameter_types = { property_type };
							Object[] arguments = new Object[1];
							
							String datatype = property_type.getName();
							// Errors from the typed read or the setter are not caught here and end
							// the whole call.
							arguments[0] = JdbcHelper.getRs(rs, datatype, name, DATABASE);
							dbObjectClass.getMethod(metodo, parameter_types).invoke(
									new_table, arguments);
						}
					}
				}
				// Each row gives one new bean, added in result order.
				resultados.addElement(new_table);
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null){
				ps.close();
			}
		}

		return resultados;
	}	
	
	/**
	 * Runs a caller's statement with no bean and returns one HashMap per row, keyed by the column
	 * names the driver reports. For "SELECT ID, NAME FROM T", each entry maps ID and NAME to their
	 * values.
	 */
	public static ArrayList select(JdbcUtil jdbcUtil, String statement, Object[] placeHolder,
			Connection conn, boolean useAlias) throws Exception {
		
		//>>Creo ArrayList para almacenar resultados
		ArrayList resultados = new ArrayList();
		// The schema is looked up without a bean, through getSchema(null), and only when useAlias
		// is set.
		String schema = "";
		if (useAlias) {
			// >> Obtenemos el Schema de la Tabla
			schema = JdbcHelper.getSchema(null);
		}
		byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			//>>Ejecutamos Statement del Parametro
			StringBuilder statement_sb = new StringBuilder(statement);
			String stmt = statement_sb.toString();
			stmt = stmt.replaceAll("\\[schema\\]", schema);
			// This path prepares on conn and does not log the statement.
			ps = conn.prepareStatement(stmt);

			//Seteo datos del arreglo pasado como parametros
			int set = 1;
			// Null or empty-text placeholders are skipped, so the next value takes their index.
			if (placeHolder != null) {
				for (int i = 0; i < placeHolder.length; i++) {
					if (placeHolder[i] != null
							&& placeHolder[i].toString().length() > 0) {
						Object obj = placeHolder[i];
						set = JdbcHelper.setPs(set, ps, obj, DATABASE);
					}
				}
			}
			int maxRows = jdbcUtil.getMaxRows();
			if(maxRows > 0){
				ps.setMaxRows(maxRows);
			}
			rs = ps.executeQuery();
			// Column metadata is read once, before the rows, and reused for every row.
			ResultSetMetaData rsmd = rs.getMetaData();
	        int no = rsmd.getColumnCount();
	        String[][] md = new String[no][2];
	        // JDBC metadata columns are 1-based, so position i+1 fills slot i of md.
	        for (int i=0; i<no; i++) {
	            md[i][0]=rsmd.getColumnName(i+1);
	            md[i][1]=rsmd.getColumnTypeName(i+1);
	        } 
			//Recorro valores obtenidos de la DB
			while (rs.next()) {
				// A new map per row keeps rows separate in the returned list.
				HashMap line = new HashMap();
				for(int i=0; i<md.length;i++){
					// Values are read by column name. If two columns have the same name, getObject
					// returns the first one for both, and the map keeps a single entry.
					line.put(md[i][0], rs.getObject(md[i][0]));
				}
				// Rows are appended in result order; an empty result gives an empty list.
				resultados.add(line);
			}
			
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}

		// The list holds plain maps, so the caller reads values by column name rather than through
		// bean properties.
		return resultados;
	}		
	
	
	
}
