package com.velvadex.util.jdbc;

import com.velvadex.util.logger.Logging;
import com.velvadex.util.text.StringUtils;

import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Clase de ayuda para ejecutar procedimientos.
 * 
 */
public class Execute {

  /**
   * Ejecutar un procedimiento almacenado.
   * 
   * @param procedure
   *          Bean procedure.
   * @param conn
   *          Conexion jdbc a la base de datos.
   * @param schema
   *          Usar esquema como propietario del procedimiento.
   * 
   * @return El mismo procedure con los valores de salida asignados.
   */
  public static Procedure execute(Procedure procedure, Connection conn,
      boolean schema) throws Exception {

    // .........................................................................
    // BASIC VARIABLES
    // .........................................................................
    Class procedureClass = procedure.getClass();

    // Each metaData row is read as {datatype, property name, unused, direction}. Direction is in,
    // out, inout, returnValue or resultset, compared ignoring case.
    String procedureName = (String) JdbcHelper.getMappingProperty(procedure,
        "MetaData", "DB_OBJECT");

    // .........................................................................
    // DATABASE SPECIFIC VARIABLES
    // .........................................................................
    String schemaName = "";
    if (schema == true) {
      schemaName = JdbcHelper.getSchema(procedure);
    }

    // Database product 3 takes its own path throughout. Its out, returnValue and resultset entries
    // get no placeholder, inout is bound as input only, and results come from the rows of
    // executeQuery.
    byte DATABASE = JdbcHelper.getDatabaseProduct(conn);

    /*
     * Get the metadata from the stored procedure. This metadata will be used
     * further in the process to call the stored procedure.
     */
    String[][] metaData = JdbcHelper.getMetadata(procedure);

    // describe() yields every property as a String. registerParameter parses those strings for
    // numbers and booleans, and calls the getter for date, time and LOB types.
    Map properties = BeanUtils.describe(procedure);

    CallableStatement cs = null;

    try {

      // .........................................................................
      // CREATE CALL STRING
      // .........................................................................
      
      StringBuffer functionReturn = new StringBuffer("");
      
      /*
        Si es una funcion y la base de datos no es la de codigo 3,
        construye la parte de return ej: "? = " siempre y cuando se encuentre
        un campo de tipo return o resultset.
      */
      if (procedure instanceof Function && DATABASE != 3) {        
        // Only the first returnValue or resultset row becomes the function result. The "? = "
        // prefix makes it parameter 1.
        for (int i = 0; i < metaData.length; i++) {
          String type = metaData[i][3];

          if (type.equalsIgnoreCase("resultset")
              || type.equalsIgnoreCase("returnValue")) {
            functionReturn.append("? = ");
            break;
          }
        } // end for
      } // end function
      
      /*
      Construye los marcadores de los parametros de los procedimientos
      almacenados, separados por coma.
      */      
      StringBuffer params = new StringBuffer("");
      // The placeholders built here must match the binding loop one for one, or the set indexes
      // drift. Every appended token is "?", so endsWith("?") just means a parameter is already
      // present and a comma is needed.
      for (int i = 0; i < metaData.length; i++) {
        String type = metaData[i][3];
	  	// in
          if (type.equalsIgnoreCase("in")) {
            // Comprobar si ya se agrego un elemento            
            if (params.toString().endsWith("?")) {
              params.append(",");
            }            
            params.append("?");          
          }
          else
          // return ó resultset
          if (type.equalsIgnoreCase("returnValue")
              || type.equalsIgnoreCase("resultset")) {
            if (!(procedure instanceof Function) && DATABASE != 3) {
            // Comprobar si ya se agrego un elemento
            if (params.toString().endsWith("?")){
              params.append(",");
            }
              // Solo procedimientos, excepto en la base de codigo 3
              params.append("?");
            }
          } else
          // out
          if (type.equalsIgnoreCase("out")) {
            if (DATABASE != 3) {
              // Comprobar si ya se agrego un elemento
              if (params.toString().endsWith("?")){
                params.append(",");
            }
                     
              // Todas la bases excepto la de codigo 3
              params.append("?");
            }
          } else
          // inout
          if (type.equalsIgnoreCase("inout")) {
            // Comprobar si ya se agrego un elemento
            if (params.toString().endsWith("?")){
              params.append(",");
            }
            	
              // Todas las bases. 
              params.append("?");
            }
      } // end for

      // Construye la llamada: {[? = ]call esquema+nombre(parametros)}
      StringBuffer statement = new StringBuffer("");
      statement.append("{");      
      statement.append(functionReturn);      
      // For example, a Function outside product 3 with rows {returnValue, in, out}, schemaName
      // "S." and name "P" gives "{? = call S.P(?,?)}".
      statement.append("call " + schemaName + procedureName + "(" );
      //Construccion de parametros
      statement.append(params);
      statement.append(")}");

      Logging.log("com.velvadex.util.jdbc", Level.FINE, Execute.class.getName()
          + ".execute()[64]: " + statement.toString());

      // Call the stored procedure.
      cs = conn.prepareCall(statement.toString());

      // set is the next 1-based JDBC parameter index.
      int set = 1;
      
      /*
        Por las siguientes carcateristicas propias de los maquinas de 
        conexiones de las base de datos
        ciertas parte del programa se tiene que ejecutar siguiendo un
        orden escepecifico.
      */
      
      //Si esm propio de "returnValue" y "resultSet", ciertas conexiones
      //necesitan que primero se asigne el dato de salida. 
      if (procedure instanceof Function && DATABASE != 3) {      
        // Get the parameter for return method and resultset type
        for (int i = 0; i < metaData.length; i++) {          
          // The function result is registered before the loop because it holds index 1, ahead of
          // every listed parameter.
          String datatype = metaData[i][0];
          String type = metaData[i][3];
          if (type.equalsIgnoreCase("resultset")
              || type.equalsIgnoreCase("returnValue")) {
            registerOutParameter(datatype, set, cs);
            set++;
            break;
          }
        } // end for
      } // end function

      for (int i = 0; i < metaData.length; i++) {

        // .........................................................
        // PARAMETER VARIABLES
        // .........................................................
        String datatype = metaData[i][0];

        String name = metaData[i][1];

        String type = metaData[i][3];
        
        if (type.equalsIgnoreCase("in")) {
            // Fill in parameters.
            registerParameter(datatype, set, cs, name, properties, procedure);
            set++;
        // Parametros returnValue o resultset de procedimientos que no son
        // funciones, en toda base de datos excepto la de codigo 3. Las
        // funciones ya se manejaron arriba.
        } else if (type.equalsIgnoreCase("returnValue")
            || type.equalsIgnoreCase("resultset")) {
          if (!(procedure instanceof Function) && DATABASE != 3) {
            // Register out parameter.
            registerOutParameter(datatype, set, cs);
            set++;
          }
        } else if (type.equalsIgnoreCase("out")) {
          if (DATABASE != 3) {
            // Registrar parametro output.
            registerOutParameter(datatype, set, cs);
            set++;
          }
        } else if (type.equalsIgnoreCase("inout")) {
          // For product 3 an inout parameter is only an input; its value comes back as a result
          // column instead.
          if (DATABASE == 3) {
            // Rellena el parametro.
            registerParameter(datatype, set, cs, name, properties, procedure);
            set++;
          } else {
            // Rellena el parametro.
            registerParameter(datatype, set, cs, name, properties, procedure);

            // Registrar parametro output.
            registerOutParameter(datatype, set, cs);
            // An inout parameter uses one index for both its input value and its output
            // registration.
            set++;
          }
        }
      }

      // .........................................................
      // RESULTSET INVOKE (DATABASE 3)
      // .........................................................
      /*
       * for database product 3 we use executeQuery (the output comes back
       * as a resultset) and use reflection to call the set methods with the
       * objects retrieved from the resultset.
       */
      if (DATABASE == 3) {
        // Each row sets the returnValue, resultSet and inout properties from columns 1, 2, ... in
        // metaData order. With several rows, the last row wins.
        ResultSet rs = cs.executeQuery();

        /*
         * if resultset contains data we are gonna use reflection to set the
         * values into the object at the returnvalue, resultset and inout params
         */
        if (rs != null) {
          while (rs.next()) {
            int returnVariable = 1;

            for (int i = 0; i < metaData.length; i++) {
              String datatype = metaData[i][0];
              String name = metaData[i][1];
              String type = metaData[i][3];

              if (type != null) {
                if (type.equalsIgnoreCase("returnValue")
                    || type.equalsIgnoreCase("resultSet")
                    || type.equalsIgnoreCase("inout")) {
                  
                  Class property_type = PropertyUtils
                                              .getPropertyType(procedure, name);
                                      
                  
                  String metodo = "set" + StringUtils.javaName(name);

                  Class[] parameter_types = new Class[] {property_type};

                  Object[] arguments = new Object[1];

                  arguments[0] = JdbcHelper.getRs(rs, datatype, returnVariable,
                      DATABASE);

                  // getMethod needs a setter taking exactly the property's type. invoke fails when
                  // the value from getRs cannot be assigned or unwrapped to that type.
                  Method method = procedureClass.getMethod(metodo,
                      parameter_types);
                  method.invoke(procedure, arguments);
                  returnVariable++;
                }
              }
            } // end for
          } // end while
        } // end if rs
      }

      // .........................................................
      // OTHERS DATABASE INVOKE
      // .........................................................
      /*
       * for the other databases we execute the Stored Procedure and read the
       * output parameters from the statement.
       */
      else {
        cs.executeUpdate();

        // returnVariable retraces the indexes assigned while binding, so both passes must walk
        // metaData in the same order.
        int returnVariable = 1;

        /*
         * Get the parameter for return method and resultset type and retrieve
         * the values.
         */

        if (procedure instanceof Function && DATABASE != 3) {
          for (int i = 0; i < metaData.length; i++) {
            String datatype = metaData[i][0];

            String name = metaData[i][1];

            String type = metaData[i][3];

            if (type.equalsIgnoreCase("resultset")
                || type.equalsIgnoreCase("returnValue")) {
              // Retrive parameter.
              retrieveParameter(datatype, returnVariable, cs, name, procedure);
              returnVariable++;
              break;
            }
          }
        } // end function

        for (int i = 0; i < metaData.length; i++) {

          // .........................................................
          // PARAMETER VARIABLES
          // .........................................................
          String datatype = metaData[i][0];

          String name = metaData[i][1];

          String type = metaData[i][3];

          if (type.equalsIgnoreCase("in")) {
            // In parameters take up an index but return nothing, so the index only advances.
            returnVariable++;
          } else
          /*
           * Parametros returnValue o resultset de procedimientos que no son
           * funciones. Las funciones ya fueron procesadas arriba.
           */
          if (type.equalsIgnoreCase("returnValue")
              || type.equalsIgnoreCase("resultset")) {
            // Function results were already read at index 1 above, so they are skipped here.
            if (!(procedure instanceof Function) && DATABASE != 3) {
              // Retrive parameter.
              retrieveParameter(datatype, returnVariable, cs, name, procedure);
              returnVariable++;
            }
          } else
          // Todos los parametros out e inout para todas las bases de datos
          // excepto la de codigo 3.
          {
            if (type.equalsIgnoreCase("out") || type.equalsIgnoreCase("inout")) {
              if (DATABASE != 3) {
                // Retrive parameter.
                retrieveParameter(datatype, returnVariable, cs, name, procedure);
                returnVariable++;
              }
            }
          }
        } // end for
      }

    } catch (Exception e) {
      throw e;
    } finally {
      if (cs != null) {
        cs.close();
      }
    }

    return procedure;
  }

  /**
   * Registra un parametro input del Stored Procedure.
   * 
   * @param datatype
   *          Tipo de dato.
   * @param set
   *          Numero de campo.
   * @param cs
   *          Callable Statement.
   * @param name
   *          Nombre del parametro.
   * @param properties
   *          Propiedades del bean.
   * @param procedure
   *          Objeto Bean.
   */
  private static void registerParameter(String datatype, int set,
      CallableStatement cs, String name, Map properties, Procedure procedure)
      throws Exception {

    // String
    Object propertyValue = properties.get(name);

    // Java String
    if (datatype.equals("java.lang.String") || datatype.equals("String")) {
      cs.setString(set, (String) propertyValue);
    }
    else if (datatype.equals("java.sql.Date")) {
      // Date, time, array and LOB values come from the getter, not from the described String.
      Class object_class = procedure.getClass();
      Method method = object_class.getMethod("get" + StringUtils.javaName(name));
      cs.setDate(set, ((Date) method.invoke(procedure)));
    } else if (datatype.equals("java.sql.Timestamp")) {
      Class object_class = procedure.getClass();
      Method method = object_class.getMethod("get" + StringUtils.javaName(name));
      cs.setTimestamp(set, ((Timestamp) method.invoke(procedure)));
    } else if (datatype.equals("java.sql.Time")) {
      Class object_class = procedure.getClass();
      Method method = object_class.getMethod("get" + StringUtils.javaName(name));
      cs.setTime(set, ((Time) method.invoke(procedure)));
    }
    // Java primitive
    else if (datatype.equals("byte")) {
      // Numeric primitives and wrappers parse the described String, and a non-numeric value throws
      // NumberFormatException. new Boolean(String) is true only for "true", ignoring case.
      cs.setByte(set, (new Byte((String) propertyValue)).byteValue());
    } else if (datatype.equals("short")) {
      cs.setShort(set, (new Short((String) propertyValue)).shortValue());
    } else if (datatype.equals("int")) {
      cs.setInt(set, (new Integer((String) propertyValue)).intValue());
    } else if (datatype.equals("long")) {
      cs.setLong(set, (new Long((String) propertyValue)).longValue());
    }
    // Java primitive float not supported
    else if (datatype.equals("double")) {
      cs.setDouble(set, (new Double((String) propertyValue)).doubleValue());
    } else if (datatype.equals("boolean")) {
      cs.setBoolean(set, (new Boolean((String) propertyValue)).booleanValue());
    }
    // Java primitive wrapper
    else if (propertyValue == null && datatype.startsWith("java.lang.")) {
      // This null check must stay ahead of the wrapper branches, which would fail parsing null. It
      // also catches java.lang types not listed below.
      cs.setNull(set, Types.NULL);
    } else if (datatype.equals("java.lang.Byte")) {
      cs.setByte(set, (new Byte((String) propertyValue)).byteValue());
    } else if (datatype.equals("java.lang.Short")) {
      cs.setShort(set, (new Short((String) propertyValue)).shortValue());
    } else if (datatype.equals("java.lang.Integer")) {
      cs.setInt(set, (new Integer((String) propertyValue)).intValue());
    } else if (datatype.equals("java.lang.Long")) {
      cs.setLong(set, (new Long((String) propertyValue)).longValue());
    } else if (datatype.equals("java.lang.Float")) {
      cs.setFloat(set, (new Float((String) propertyValue)).floatValue());
    } else if (datatype.equals("java.lang.Double")) {
      cs.setDouble(set, (new Double((String) propertyValue)).doubleValue());
    } else if (datatype.equals("java.lang.Boolean")) {
      cs.setBoolean(set, (new Boolean((String) propertyValue)).booleanValue());
    }
    // Others Java types
    else if (datatype.equals("java.sql.Array")) {
      Class object_class = procedure.getClass();
      Method method = object_class.getMethod("get" + StringUtils.javaName(name));
      cs.setArray(set, ((Array) method.invoke(procedure)));
    } else if (datatype.equals("java.sql.Blob")) {
      Class object_class = procedure.getClass();
      Method method = object_class.getMethod("get" + StringUtils.javaName(name));
      cs.setBlob(set, ((Blob) method.invoke(procedure)));
    } else if (datatype.equals("java.sql.Clob")) {
      Class object_class = procedure.getClass();
      Method method = object_class.getMethod("get" + StringUtils.javaName(name));
      cs.setClob(set, ((Clob) method.invoke(procedure)));
    }
    // other structured type
    else {
      // Anything else goes to setObject as its described String value.
      cs.setObject(set, propertyValue);
    }

  }

  /**
   * Registra un parametro output del Stored Procedure.
   * 
   * @param datatype
   *          Tipo de dato.
   * @param set
   *          Numero de campo.
   * @param cs
   *          Callable Statement.
   */
  private static void registerOutParameter(String datatype, int set,
      CallableStatement cs) throws Exception {

    // Sin tipo de dato se registra como String
    if (datatype == null) {
      datatype = "java.lang.String";
    }

    // String
    if (datatype.equals("java.lang.String") || datatype.equals("String")) {
      cs.registerOutParameter(set, Types.VARCHAR);
    }
    // Date and time types
    else if (datatype.equals("java.sql.Date")) {
      cs.registerOutParameter(set, Types.DATE);
    } else if (datatype.equals("java.sql.Timestamp")) {
      cs.registerOutParameter(set, Types.TIMESTAMP);
    } else if (datatype.equals("java.sql.Time")) {
      cs.registerOutParameter(set, Types.TIME);
    }
    // Java primitive
    else if (datatype.equals("byte")) {
      // byte and short outputs are registered as INTEGER, the same as int.
      cs.registerOutParameter(set, Types.INTEGER);
    } else if (datatype.equals("short")) {
      cs.registerOutParameter(set, Types.INTEGER);
    } else if (datatype.equals("int")) {
      cs.registerOutParameter(set, Types.INTEGER);
    } else if (datatype.equals("long")) {
      cs.registerOutParameter(set, Types.BIGINT);
    }
    // Java primitive float not supported
    else if (datatype.equals("double")) {
      cs.registerOutParameter(set, Types.DOUBLE);
    } else if (datatype.equals("boolean")) {
      cs.registerOutParameter(set, Types.BOOLEAN);
    }
    // Java primitive wrapper
    else if (datatype.equals("java.lang.Byte")) {
      cs.registerOutParameter(set, Types.INTEGER);
    } else if (datatype.equals("java.lang.Short")) {
      cs.registerOutParameter(set, Types.INTEGER);
    } else if (datatype.equals("java.lang.Integer")) {
      cs.registerOutParameter(set, Types.INTEGER);
    } else if (datatype.equals("java.lang.Long")) {
      cs.registerOutParameter(set, Types.BIGINT);
    } else if (datatype.equals("java.lang.Float")) {
      cs.registerOutParameter(set, Types.FLOAT);
    } else if (datatype.equals("java.lang.Double")) {
      cs.registerOutParameter(set, Types.DOUBLE);
    } else if (datatype.equals("java.lang.Boolean")) {
      cs.registerOutParameter(set, Types.BOOLEAN);
    }
    // Others Java types
    else if(datatype.equals("java.sql.Array")){
      cs.registerOutParameter(set, Types.ARRAY);
    }
    else if(datatype.equals("java.sql.Blob")){
      cs.registerOutParameter(set, Types.BLOB);
    }
    else if(datatype.equals("java.sql.Clob")){
      cs.registerOutParameter(set, Types.CLOB);
    }
    

    // other Java object type
    else {
      // Unlisted types, including primitive float, are registered as JAVA_OBJECT.
      cs.registerOutParameter(set, Types.JAVA_OBJECT);
    }
  }

  /**
   * Recupera el valor de un parametro de un Stored Procedure.
   * 
   * @param datatype
   *          Tipo de dato.
   * @param set
   *          Numero de campo.
   * @param cs
   *          Callable Statement.
   * @param name
   *          Nombre del parametro.
   * @param procedure
   *          Objeto Bean.
   */
  private static void retrieveParameter(String datatype, int set,
      CallableStatement cs, String name, Procedure procedure) throws Exception {

    // Procedure class.
    Class procedureClass = procedure.getClass();

    // Set method
    Class propertyType = PropertyUtils.getPropertyType(procedure, name);

    // The setter must take exactly the property's type, and the datatype must yield a value that
    // invoke can assign or unwrap to it.
    String metodo = "set" + StringUtils.javaName(name);

    Class parameterTypes[] = new Class[] {propertyType};

    // Values to insert in the procedure.
    Object arguments[] = new Object[1];

    // String
    if (datatype.equals("java.lang.String") || datatype.equals("String")) {
      arguments[0] = cs.getString(set);
    }
    // Date and time types
    else if (datatype.equals("java.sql.Date")) {
      arguments[0] = cs.getDate(set);
    } else if (datatype.equals("java.sql.Timestamp")) {
      arguments[0] = cs.getTimestamp(set);
    } else if (datatype.equals("java.sql.Time")) {
      arguments[0] = cs.getTime(set);
    }
    // Java primitive
    else if (datatype.equals("byte")) {
      // The numeric and boolean getters return 0 or false for SQL NULL, so wrapper properties
      // receive that value rather than null.
      arguments[0] = new Byte(cs.getByte(set));
    } else if (datatype.equals("short")) {
      arguments[0] = new Short(cs.getShort(set));
    } else if (datatype.equals("int")) {
      arguments[0] = new Integer(cs.getInt(set));
    } else if (datatype.equals("long")) {
      arguments[0] = new Long(cs.getLong(set));
    }
    else if (datatype.equals("float")) {
      arguments[0] = new Float(cs.getFloat(set));
    } else if (datatype.equals("double")) {
      arguments[0] = new Double(cs.getDouble(set));
    } else if (datatype.equals("boolean")) {
      arguments[0] = new Boolean(cs.getBoolean(set));
    }
    // Java primitive wrapper
    else if (datatype.equals("java.lang.Byte")) {
      arguments[0] = new Byte(cs.getByte(set));
    } else if (datatype.equals("java.lang.Short")) {
      arguments[0] = new Short(cs.getShort(set));
    } else if (datatype.equals("java.lang.Integer")) {
      arguments[0] = new Integer(cs.getInt(set));
    } else if (datatype.equals("java.lang.Long")) {
      arguments[0] = new Long(cs.getLong(set));
    } else if (datatype.equals("java.lang.Float")) {
      arguments[0] = new Float(cs.getFloat(set));
    } else if (datatype.equals("java.lang.Double")) {
      arguments[0] = new Double(cs.getDouble(set));
    } else if (datatype.equals("java.lang.Boolean")) {
      arguments[0] = new Boolean(cs.getBoolean(set));
    }   
    // Others Java types
    else if(datatype.equals("java.sql.Array")){
      arguments[0] = cs.getArray(set);      
    }
    else if(datatype.equals("java.sql.Blob")){
      arguments[0] = cs.getBlob(set);
    }
    else if(datatype.equals("java.sql.Clob")){
      arguments[0] = cs.getClob(set);
    }
    
    // otherwise read it as a generic object
    else {
      arguments[0] = cs.getObject(set);
    }

    // Execute the method to set field value
    Method method = procedureClass.getMethod(metodo, parameterTypes);
    method.invoke(procedure, arguments);

  }
}
