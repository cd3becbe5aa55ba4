/*
 * Builds and runs SQL DELETE statements for Table objects over a caller's JDBC connection. One
 * overload deletes by the primary key columns, binding the matching bean properties; another
 * builds a WHERE clause from a condition array and binds its values in a second pass over the same
 * rows; the third passes a ready statement to Update.update. In the first two, table name, schema
 * and keys come from JdbcHelper mapping lookups, a literal "[schema]" token in the text is
 * replaced by the schema prefix, and a non-zero row count triggers a "deleted" notification.
 */
package com.velvadex.util.jdbc;

import com.velvadex.util.logger.Logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class Delete {



  //DELETE SINGLE DB_OBJECT BY ID;

	// --------------------------------------------------------------------------;
	//SINGLE;
	// --------------------------------------------------------------------------;;
	/**
	 * jdbc delete by primary key
	 * @param table
	 * @param schema (true/false)
	 * @return int
	 */
  public static int delete(Table table, Connection conn, boolean schema) throws Exception {
	  
	 
	  
    int rows = 0;
		String schemaName = "";
		if (schema) {
			// The schema is concatenated straight before the table name and stays empty when
			// schema is false.
			schemaName = JdbcHelper.getSchema(table);
		}		
    String tableName = (String)JdbcHelper.getMappingProperty(table,"MetaData","DB_OBJECT");
    String[] pk = JdbcHelper.getPk(table);
    // The database product code is passed on to each binding call.
    byte DATABASE = JdbcHelper.getDatabaseProduct(conn);

    PreparedStatement ps = null;


    try {

            //Preparing DELETE statement
            StringBuffer statement = new StringBuffer("");
            statement.append("DELETE FROM " + schemaName + tableName);
	    Map properties = BeanUtils.describe(table);
	    
      // Adding where clause
            statement.append(" WHERE ");

            // With keys {"ID","VER"} this yields "DELETE FROM T WHERE ID = ?  AND VER = ? ", one
            // placeholder per key column in key order.
            for (int i=0; i<pk.length; i++){
              if (i!=0) statement.append(" AND ");
                statement.append(pk[i] + " = ? ");
            }

	    //Handle schema names
	    String stmt = statement.toString();
            String regex_schema="\\[schema\\]";
	    stmt = stmt.replaceAll(regex_schema, schemaName);

	    Logging.log("com.velvadex.util.jdbc", Level.FINE, Delete.class.getName() + ".delete()[67]: " + stmt);

            //Preparing the PreparedStatement
            ps = conn.prepareStatement(stmt);



      // Binding primary key values
            int set = 1;



            // The outer loop runs over keys so placeholders are bound in the order they were
            // written; the inner scan matches describe()'s property names case-insensitively,
            // skips "class", and setHandleNullPs returns the next parameter index.
            for (int i=0; i<pk.length; i++){
		Iterator names = properties.keySet().iterator();

		while (names.hasNext()){
		    String name = (String)names.next();

      	     if (name!=null && !name.equalsIgnoreCase("class") && pk[i].equalsIgnoreCase(name)){

            			//Retrieve property class
			    Object property_value = properties.get(name);
            			Class property_type = PropertyUtils.getPropertyType(table, name);
            			String datatype = property_type.getName();
			    set = JdbcHelper.setHandleNullPs(set, ps, datatype, property_value, name, table, DATABASE);
		     }//if
		}//while
            }//for


            //Executing statement
            rows = ps.executeUpdate();

			// No notification is sent when nothing matched.
			if (rows > 0) JdbcHelper.notification ("deleted", table);

      } catch (Exception e){
          throw e;
      } finally {
     //Closing PreparedStatement if exists
      if (ps!=null){
    	  // Closed in finally so the statement is released whether execution succeeds or the
    	  // rethrown exception propagates.
    	  ps.close();
      }
    }
    return rows;
 }


  // --------------------------------------------------------------------------;
  //MULTIPLE;
  // --------------------------------------------------------------------------;;
	/**
	 * jdbc delete
	 * @param table
	 * @param where Object[][]
	 * @param schema (true/false)
	 * @return int
	 */

  public static int delete(Table table, Object[][] where, Connection conn, boolean schema) throws Exception {
    int rows = 0;

		String schemaName = "";
		if (schema) {
			schemaName = JdbcHelper.getSchema(table);
		}

		String tableName = (String)JdbcHelper.getMappingProperty(table,"MetaData","DB_OBJECT");
    byte DATABASE = JdbcHelper.getDatabaseProduct(conn);

    PreparedStatement ps = null;


      try {

            //Preparing DELETE statement
            StringBuffer statement = new StringBuffer("");
            statement.append("DELETE FROM " + schemaName + tableName);


      // Adding where clause
            StringBuffer where_clause = new StringBuffer("");

            if (where!=null){

            for (int i=0; i<where.length; i++){

		// Each row is {column, operator, value, optional connector, optional suffix}; rows with an
		// empty column, operator or value, or whose value is the string "null", contribute
		// nothing.
		if (where[i][0]!=null && where[i][0].toString().length()>0
			&& where[i][1]!=null && where[i][1].toString().length()>0
			&& where[i][2]!=null && where[i][2].toString().length()>0

			&& (
			(where[i][2].toString().equals("is")) || !(where[i][2].toString().equals("null"))
			)
		    ) {


                    	// prepare where clause
			if (where_clause.toString()!=null && where_clause.toString().length()==0){
				// The first accepted row opens the clause, and its connector is used only to open
				// a parenthesis when it contains "("; later rows use their connector text or
				// default to AND.
				where_clause.append(" WHERE ");

				if (where[i].length>3 && where[i][3]!=null && where[i][3].toString().length()>0 && where[i][3].toString().indexOf("(")!=-1) {
					where_clause.append(" ( ");
				}
			}else{
	      		    if (where[i].length>3 && where[i][3]!=null && where[i][3].toString().length()>0){
				where_clause.append(" " + where[i][3] + " ");
	                    }else{
		                   where_clause.append(" AND ");
	                    }
			}

			String obj_str = null;
			if (where[i][2] instanceof String){
			    obj_str = (String)where[i][2];
			}

			// Values ":null" and ":notnull" in any case become IS NULL tests with no placeholder;
			// other values starting with ":" are expanded by JdbcHelper.conditionSql.
			if (where[i][2] instanceof String && obj_str!=null && obj_str.equalsIgnoreCase(":null")){
			    where_clause.append(where[i][0] + " is null ");
                            }
			else if (where[i][2] instanceof String && obj_str!=null && obj_str.equalsIgnoreCase(":notnull")){
			    where_clause.append(where[i][0] + " is not null ");
			}
			else if (where[i][2] instanceof String && obj_str!=null && obj_str.startsWith(":")){
			    where_clause.append(where[i][0] + " " + JdbcHelper.conditionSql(obj_str));
			}

			else {
	                    	where_clause.append(where[i][0] + " " + where[i][1]);
			String operator = (String)where[i][1];
				// Any operator containing "in" or "IN" gets a parenthesised placeholder list from
				// inPlaceholders; other operators get a single placeholder.
				if (operator.indexOf("in")!=-1 || operator.indexOf("IN")!=-1){
					where_clause.append(" (" + JdbcHelper.inPlaceholders(where[i][2]) +") ");
                            }
				else {
					where_clause.append(" ?");
	                    }
                    }

			// Example: {{"A","=",5,"("},{"B","=",6,"OR",")"}} builds " WHERE  ( A = ? OR B = ? )
			// ", the fifth element closing the group.
			if (where[i].length>4 && where[i][4]!=null && where[i][4].toString().length()>0){
				where_clause.append(" " + where[i][4] + " ");
			}
		} //if
            }//for
            }//if

	    // A null where array also leaves the clause empty and so reaches the exception below.
	    statement.append(where_clause.toString());
	    // no condition is left: every row would be deleted
	    if (where_clause.length() == 0)
	        throw new SQLException("No condition to delete from " + tableName);

	    //Handle schema names
	    String stmt = statement.toString();
            String regex_schema="\\[schema\\]";
	    stmt = stmt.replaceAll(regex_schema, schemaName);
	    
	    Logging.log("com.velvadex.util.jdbc", Level.FINE, Delete.class.getName() + ".delete()[162]: " + stmt);

            //Preparing the PreparedStatement
            ps = conn.prepareStatement(stmt);

      // Binding where clause values
            int set = 1;
            if (where!=null){
            for (int i=0; i<where.length; i++){
		// Binding repeats the acceptance test of the building loop so each value lands on the
		// parameter index of its placeholder; each setter returns the next free index.
		if (where[i][0]!=null && where[i][0].toString().length()>0
			&& where[i][1]!=null && where[i][1].toString().length()>0
			&& where[i][2]!=null && where[i][2].toString().length()>0
			&& !(where[i][2].toString().equals("null"))
		    ) {
            		    Object obj = where[i][2];
				String operator = (String)where[i][1];
				if (operator.indexOf("in")==-1 && operator.indexOf("IN")==-1){
					String obj_str = null;
					if (obj instanceof String){
					    obj_str = (String)where[i][2];
			                }
					//Values starting with ":" bind the operand of their operator
					if(!(obj instanceof String) || !(obj_str.startsWith(":")))
						set = JdbcHelper.setPs(set, ps, obj, DATABASE);
					else
						set = JdbcHelper.setConditionPs(set, ps, obj_str, DATABASE);
	                    }
				else
					set = JdbcHelper.setInPs(set, ps, obj, DATABASE);
                    }
                }
            }


	    rows = ps.executeUpdate();

			if (rows > 0) JdbcHelper.notification ("deleted", table);

	    } catch (Exception e){
	        throw e;
	    } finally {
	     //Closing PreparedStatement if exists
	    if (ps!=null){
	    	ps.close();
	    }

	    }
    return rows;
  }


  // --------------------------------------------------------------------------;
  //STATEMENT;
  // --------------------------------------------------------------------------;;


	/**
	 * jdbc delete through a plain statement, executed as an update
	 * @param STATEMENT
	 * @param PLACEHOLDER Object[]
	 * @return int
	 */
  public static int delete(String STATEMENT, Object[] PLACEHOLDER, Connection conn, boolean schema) throws Exception {
	  // Runs the given statement and placeholders through Update.update and returns its row count
	  // unchanged.
	  return Update.update(STATEMENT, PLACEHOLDER, conn, schema);
  }
}
