/*
 * Builds and runs SQL INSERT statements for a Table bean over JDBC. The first two methods make two
 * passes over the same list of column names: the first builds the column list and a matching list
 * of "?" placeholders, and the second binds one value per placeholder in that same order. Both
 * passes must skip exactly the same entries so that placeholders and bindings line up. A positive
 * row count triggers JdbcHelper.notification with "added", and the prepared statement is closed in
 * a finally block. The third method passes its SQL straight to Update.update.
 */
package com.velvadex.util.jdbc;

import com.velvadex.util.logger.Logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**Insert.java: this class executes insert statement.
*/
public class Insert {
   /**insert() : execute insert statement.
   @param table - an TableObject instance.
   @param conn - a Connection
   @param schema - a boolean flag; if true, it uses the schema given by JdbcHelper.getSchema().
   @throws Exception */
   public static void insert ( Table table, Connection conn, boolean schema ) throws Exception {
         // Stays empty when schema is false, so the table name goes into the statement
         // unqualified; when set, it is prepended with no separator, so any dot has to be part of
         // the returned value.
         String schemaName = "";
         if ( schema ) {
            schemaName = JdbcHelper.getSchema ( table );
         }
         // BeanUtils.describe returns the bean's properties as a map, including a "class" entry,
         // which is why both loops skip that name; this map supplies the values for binding below.
         Map properties = org.apache.commons.beanutils.BeanUtils.describe(table);
         // The database product code is only passed on to the binding helper and does not affect
         // the SQL text built here.
         byte database = JdbcHelper.getDatabaseProduct ( conn );
         String dbObjectName = (String)JdbcHelper.getMappingProperty ( table, "MetaData", "DB_OBJECT" );
         String [][]metadata = (String [][])JdbcHelper.invokeMetaDataMethod ( table, "getMetadata" );
         // The flattened name list fixes the column order for both the SQL text and the parameter
         // binding.
         ArrayList metadataArray = JdbcHelper.getMetadataArrayList ( metadata );
      PreparedStatement ps = null;
         String lowerCaseName;
         int set, i;
         int rows;
            try {
                  StringBuffer statement = new StringBuffer ( "" );
                  statement.append("INSERT INTO "+schemaName+dbObjectName);
                  StringBuffer fields_clause = new StringBuffer ( "" );
                  StringBuffer values_clause = new StringBuffer ( "" );
                  String name;
                  for ( i = 0; i < metadataArray.size(); i++ ) {
                        name = (String)metadataArray.get(i);
                        if ( name == null ) {
                             continue;
                        }
                        if ( name.equalsIgnoreCase("class") ) {
                             continue;
                        }
                        Object property_value = JdbcHelper.getMappingProperty ( table, "", name.toLowerCase() );
                        // Null values and values whose string form is empty are left out of the
                        // statement entirely rather than bound as NULL, so those columns get no
                        // value from this insert.
                        if ( property_value != null && property_value.toString().length() > 0 ) {
                              // A comma goes in only after the first accepted column; for example,
                              // with names id, name and note where note is empty, the result is
                              // "(id,name) VALUES (?,?)".
                              if ( fields_clause.toString() != null && fields_clause.toString().length()>0 ) {
                                     fields_clause.append(",");
                                     values_clause.append(",");
                              }
                              fields_clause.append ( name );
                              values_clause.append ( "?" );
                        }
                  }
                  // If no name has a value, both clauses stay empty and the text becomes "INSERT
                  // INTO t () VALUES () ".
                  statement.append ( " (" + fields_clause.toString() + ") VALUES (" + values_clause.toString() + ") " );
                  String stmt = statement.toString();
                  // Any literal "[schema]" token in the built text, such as one inside the
                  // DB_OBJECT value, is replaced by schemaName, or removed when schemaName is
                  // empty.
                  stmt = stmt.replaceAll("\\[schema\\]",schemaName);
                  Logging.log ( "com.velvadex.util.jdbc", Level.FINE, Insert.class.getName() + ".insert()[80]: " + stmt );
                  ps = conn.prepareStatement ( stmt );
                  // JDBC parameter indexes start at 1; setHandleNullPs returns the index that the
                  // next bind uses.
                  set=1;
                  for ( Iterator names = metadataArray.iterator(); names.hasNext(); ) {
                        // Names are lower-cased so they match the keys looked up in the describe
                        // map and the bean property names.
                        name = ((String)names.next()).toLowerCase();
                        if ( name == null ) {
                             continue;
                        }
                        if ( name.equalsIgnoreCase("class") ) {
                             continue;
                        }
                        lowerCaseName = name.toLowerCase();
                        Object property_value = properties.get ( lowerCaseName );
                        if ( property_value != null && property_value.toString().length() > 0 ) {
                              // The declared type of the bean property, taken by its class name
                              // such as java.lang.String, tells the helper how to bind the value.
                              Class property_type = org.apache.commons.beanutils.PropertyUtils.getPropertyType ( table, lowerCaseName );
                              String datatype = property_type.getName();
                              set = JdbcHelper.setHandleNullPs ( set, ps, datatype, property_value, lowerCaseName, table, database );
                        }
                  }
                  rows = ps.executeUpdate();
                  // Notification is sent only when the driver reports at least one inserted row.
                  if ( rows > 0 ) {
                       JdbcHelper.notification( "added", table );
                }
               } catch ( Exception e ) {
                  // The exception is rethrown unchanged; the finally block still closes the
                  // statement.
                  throw e;
               } finally {
                  // ps is still null if the failure happened before prepareStatement.
                  if ( ps != null ) {
                        ps.close();
                  }
            }
   }

   /**insert() : execute insert statement.
   @param table - an TableObject instance
   @param fieldsValues - an Object[][]: [[ name, value ]]
   @param conn - a Connection
   @param schema - a boolean flag; if true, it uses the schema given by JdbcHelper.getSchema().
   @throws Exception */
   public static void insert ( Table table, Object[][] fieldsValues, Connection conn, boolean schema ) throws Exception {
         String schemaName = "";
         if ( schema ) {
            schemaName = JdbcHelper.getSchema ( table );
         }
         byte database = JdbcHelper.getDatabaseProduct ( conn );
         String dbObjectName = (String)JdbcHelper.getMappingProperty ( table, "MetaData", "DB_OBJECT" );
         String [][]metadata = (String [][])JdbcHelper.invokeMetaDataMethod ( table, "getMetadata" );
         ArrayList metadataArray = JdbcHelper.getMetadataArrayList ( metadata );
      PreparedStatement ps = null;
         String lowerCaseName;
         int set, i;
         int rows;
            try {
                  StringBuffer statement = new StringBuffer ( "" );
                  statement.append("INSERT INTO "+schemaName+dbObjectName);
                  StringBuffer fields_clause = new StringBuffer ( "" );
                  StringBuffer values_clause = new StringBuffer ( "" );
                  String name;
                  // With explicit pairs, only those pairs are inserted, and the metadata list
                  // serves as an allow-list; a name matches either exactly or in lower case, so
                  // {"Name", "x"} is accepted when the list holds "name".
                  if ( fieldsValues != null && fieldsValues.length > 0 ) {
                       for ( i = 0; i < fieldsValues.length; i++ ) {
                                    // Each entry must hold at least two elements: the column name
                                    // first and the value second.
                                    name = (String)fieldsValues[i][0];
                                    Object property_value = fieldsValues[i][1];
                                    if ( property_value != null && property_value.toString().length() > 0 ) {
                                          if ( metadataArray.contains(name)
                                          || metadataArray.contains(name.toLowerCase()) ) {
                                               if ( fields_clause.toString() != null && fields_clause.toString().length()>0 ) {
                                                     fields_clause.append(",");
                                                     values_clause.append(",");
                                               }
                                               // The column name is written as the caller gave it,
                                               // not as stored in the metadata.
                                               fields_clause.append ( name );
                                               values_clause.append ( "?" );
                                          }
                                    }
                       }
                  } else {
                        // Without pairs, this behaves like the first insert method, except that
                        // values come from getMappingProperty in both passes.
                        for ( i = 0; i < metadataArray.size(); i++ ) {
                             name = (String)metadataArray.get(i);
                             if ( name == null ) {
                                  continue;
                             }
                             if ( name.equalsIgnoreCase("class") ) {
                                  continue;
                             }
                             Object property_value = JdbcHelper.getMappingProperty ( table, "", name.toLowerCase() );
                             if ( property_value != null && property_value.toString().length() > 0 ) {
                                   if ( fields_clause.toString() != null && fields_clause.toString().length()>0 ) {
                                          fields_clause.append(",");
                                          values_clause.append(",");
                                   }
                                   fields_clause.append ( name );
                                   values_clause.append ( "?" );
                             }
                        }
                  }
                  statement.append ( " (" + fields_clause.toString() + ") VALUES (" + values_clause.toString() + ") " );
                  String stmt = statement.toString();
                  stmt = stmt.replaceAll("\\[schema\\]",schemaName);
                  Logging.log ( "com.velvadex.util.jdbc", Level.FINE, Insert.class.getName() + ".insert()[178]: " + stmt );
                  ps = conn.prepareStatement ( stmt );
                  set=1;
                  // This repeats the build loop's exact filter, so the number of bound values
                  // equals the number of placeholders.
                  if ( fieldsValues != null && fieldsValues.length > 0 ) {
                       for ( i = 0; i < fieldsValues.length; i++ ) {
                                    name = (String)fieldsValues[i][0];
                                    Object property_value = fieldsValues[i][1];
                                    if ( property_value != null && property_value.toString().length() > 0 ) {
                                          if ( metadataArray.contains(name)
                                          || metadataArray.contains(name.toLowerCase()) ) {
                                                // Unlike the metadata path, no property type is
                                                // looked up here; only the value and the database
                                                // product code go to the helper.
                                                set = JdbcHelper.setPs ( set, ps, property_value, database );
                                                // Each bound value is also written back into the
                                                // table bean under its lower-cased name, so the bean
                                                // holds what was inserted.
                                                JdbcHelper.setTableProperty ( property_value, name.toLowerCase(), table );
                                          }
                                    }
                       }
                  } else {
                        for ( i = 0; i < metadataArray.size(); i++ ) {
                             name = ((String)metadataArray.get(i)).toLowerCase();
                             if ( name == null ) {
                                  continue;
                             }
                             if ( name.equalsIgnoreCase("class") ) {
                                  continue;
                             }
                             lowerCaseName = name.toLowerCase();
                             Object property_value = JdbcHelper.getMappingProperty ( table, "", lowerCaseName );
                             if ( property_value != null && property_value.toString().length() > 0 ) {
                                   // A property is expected to exist on the bean for every
                                   // metadata name that yielded a value, because its type is read
                                   // here.
                                   Class property_type = org.apache.commons.beanutils.PropertyUtils.getPropertyType ( table, lowerCaseName );
                                   String datatype = property_type.getName();
                                   set = JdbcHelper.setHandleNullPs ( set, ps, datatype, property_value, lowerCaseName, table, database );
                             }
                        }
                  }
                  rows = ps.executeUpdate();
                  if ( rows > 0 ) {
                       // The same "added" notification as above is sent, again only when rows were
                       // inserted.
                       JdbcHelper.notification( "added", table );
                  }
               } catch ( Exception e ) {
                  throw e;
               } finally {
                  if ( ps != null ) {
                        ps.close();
                  }
            }
   }

   /**insert() : execute insert statement.
   @param STATEMENT - a String
   @param PLACEHOLDER - an Object[]: [ value ]
   @param conn - a Connection
   @param schema - a boolean flag passed on to Update.update().
   @throws Exception
   @return an int.*/
   public static int insert ( String STATEMENT, Object[] PLACEHOLDER, Connection conn, boolean schema )
   throws Exception {
         // No SQL is built here, and no notification is sent; the row count from Update.update is
         // returned as is, with the schema flag passed along unchanged.
         int rows = Update.update ( STATEMENT, PLACEHOLDER, conn, schema );
        return rows;
   }

}
