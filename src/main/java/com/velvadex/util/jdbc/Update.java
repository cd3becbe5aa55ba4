/*
 * Builds SQL UPDATE statements from a table object's mapping metadata and bean properties, runs
 * them on the caller's connection, and also re-reads a row to check whether it changed. Each
 * table-based method gathers the same inputs from JdbcHelper: schema name, object name, column
 * list and primary key. It then writes the statement text with ? placeholders, replaces the
 * literal [schema] text, prepares the statement, and binds values in the exact order the
 * placeholders were written. The statement is closed in a finally block. Table-based updates send
 * a "modified" notification when at least one row changed; the raw-statement overload only runs
 * what it is given.
 */
package com.velvadex.util.jdbc;

import com.velvadex.util.logger.Logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Builds and runs UPDATE statements for table objects, matching rows by their
 * primary key(s) or by a given WHERE clause.
 */
public class Update {
    /**
     * Updates every mapped column of the row identified by the primary
     * key(s) of the table object.
     * 
     * @param table
     *            table-type object holding the new values.
     * @param conn
     *            db connection.
     * @param schema
     *            whether to prefix the object name with the schema name.
     * @return number of updated rows.
     * @throws Exception
     *             when building or running the statement fails.
     */
    public static int update(Table table, Connection conn, boolean schema)
            throws Exception {
        // Stays empty when schema is false, so the object name is used bare and any [schema] text
        // in the statement is replaced with nothing.
        String schemaName = "";

        if (schema) {
            schemaName = JdbcHelper.getSchema(table);
        }

        // The schema name and object name are concatenated directly; no separator is added here
        // between them.
        String dbObjectName = (String) JdbcHelper.getMappingProperty(table,
                "MetaData", "DB_OBJECT");
        String[][] metadata = (String[][]) JdbcHelper.invokeMetaDataMethod(
                table, "getMetadata");
        // This column list fixes the order of both the SET clause and its bindings, so the two
        // loops below must walk it the same way.
        ArrayList metadataArray = JdbcHelper.getMetadataArrayList(metadata);
        // Each key name becomes one "name = ?" test in the WHERE clause, and its values are bound
        // after all SET values.
        String[] PK = JdbcHelper.getPk(table);

        // BeanUtils.describe maps each readable property name to its value converted to a String,
        // including the "class" entry; that is why "class" is filtered in every loop over names.
        Map properties = BeanUtils.describe(table);
        // The product code is passed to every binding helper along with the value.
        byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
        PreparedStatement ps = null;
        int rows = 0;

        try {
            /*
             * Building update string: set and pk where
             */
            StringBuffer statement = new StringBuffer("");
            statement.append("UPDATE " + schemaName + dbObjectName);

            StringBuffer set_clause = new StringBuffer("");
            // Every non-null, non-"class" column goes into SET, with no key filter here; for
            // columns ID, NAME, PRICE the clause is " SET ID = ?,NAME = ?,PRICE = ?".
            for (Iterator metadataIte = metadataArray.iterator();
                    metadataIte.hasNext();) {
                String itemMetadata = (String) metadataIte.next();

                if ((itemMetadata != null)
                        && !itemMetadata.equalsIgnoreCase("class")) {
                    // The first accepted column opens the clause with " SET " and each later one
                    // is preceded by a comma.
                    if ((set_clause.toString() == null)
                            || (set_clause.toString().length() == 0)) {
                        set_clause.append(" SET ");
                    } else {
                        set_clause.append(",");
                    }

                    set_clause.append(itemMetadata + " = ?");
                }
            }

            statement.append(set_clause.toString());

            StringBuffer where_clause = new StringBuffer("");
            where_clause.append(" WHERE ");

            // Keys are joined with AND; for keys {ID, REV} this gives " WHERE ID = ?  AND REV = ?
            // ".
            for (int i = 0; i < PK.length; i++) {
                if (i != 0) {
                    where_clause.append(" AND ");
                }

                where_clause.append(PK[ i ] + " = ? ");
            }

            statement.append(where_clause.toString() + " ");

            /*
             * Replace the [schema] placeholder with the schema name
             */
            String stmt = statement.toString().replaceAll("\\[schema\\]",
                    schemaName);
            Logging.log("com.velvadex.util.jdbc", Level.FINE,
                Update.class.getName() + ".update()[91]: " + stmt);

            ps = conn.prepareStatement(stmt);

            // Holds the 1-based index of the next placeholder. Each helper call receives it and
            // its return value replaces it, so values must be bound in the same order the ? marks
            // were written: SET columns first, then keys.
            int set = 1;

            // Walks the metadata in the same order and with the same filter as the SET loop, so
            // each ? gets exactly one value.
            for (Iterator names = metadataArray.iterator(); names.hasNext();) {
                // Properties are looked up by the lowercased column name; a column UNIT_PRICE is
                // read from the property key unit_price.
                String name = ((String) names.next()).toLowerCase();

                if ((name != null) && !name.equalsIgnoreCase("class")) {
                    Object property_value = properties.get(name);

                    // every column of SET is bound, a null one as NULL
                    Class property_type = PropertyUtils.getPropertyType(table,
                            name);
                    String datatype = property_type.getName();
                    set = JdbcHelper.setHandleNullPs(set, ps, datatype,
                            property_value, name, table, DATABASE);
                }
            }

            // The outer loop runs over the keys and the inner loop searches the property map, so
            // key values are bound in key order whatever the map's iteration order. The match
            // ignores case.
            for (int i = 0; i < PK.length; i++) {
                for (Iterator names = properties.keySet().iterator();
                        names.hasNext();) {
                    String name = (String) names.next();

                    if ((name != null) && !name.equalsIgnoreCase("class")
                            && PK[ i ].equalsIgnoreCase(name)) {
                        Object property_value = properties.get(name);
                        Class property_type = PropertyUtils.getPropertyType(table,
                                name);
                        String datatype = property_type.getName();
                        set = JdbcHelper.setHandleNullPs(set, ps, datatype,
                                property_value, name, table, DATABASE);
                    }
                }
            }

            // The returned count is what the method reports to the caller.
            rows = ps.executeUpdate();

            // The notification is sent only when at least one row actually changed; a zero count
            // sends nothing.
            if (rows > 0) {
                JdbcHelper.notification("modified", table);
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged; the finally block still closes the statement on
            // both the success and failure paths.
            throw e;
        } finally {
            if (ps != null) {
                ps.close();
            }
        }

        return rows;
    }

    /**
     * will update the table object with the values that come from database. the
     * purpose is to checksum with a previous table hash and make sure no one
     * else has changed the values in the list.
     * 
     * @param table
     *            table-type object.
     * @param conn
     *            db connection.
     * @param schema
     *            whether to prefix the object name with the schema name.
     * @return true when the values read from the database equal the previous
     *         values of the table object.
     * @throws Exception
     *             when building or running the query fails.
     */
    public static boolean checksum(Table table, Connection conn, boolean schema)
            throws Exception {
        // Snapshot of the object's values before they are overwritten with database values below.
        String checksum1 = JdbcHelper.tableString(table);
        boolean found = false;
        // The object's runtime class is used to find its setters by reflection when copying column
        // values back.
        Class dbObjectClass = table.getClass();
        String schemaName = "";

        if (schema) {
            schemaName = JdbcHelper.getSchema(table);
        }

        String dbObjectName = (String) JdbcHelper.getMappingProperty(table,
                "MetaData", "DB_OBJECT");
        String[][] metadata = (String[][]) JdbcHelper.invokeMetaDataMethod(
                table, "getMetadata");
        ArrayList metadataArray = JdbcHelper.getMetadataArrayList(metadata);
        String[] PK = JdbcHelper.getPk(table);
        Map properties = BeanUtils.describe(table);
        byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT ";
            String select = "";

            // Selects every non-"class" column in metadata order, comma-joined; for ID, NAME,
            // PRICE on ITEMS the query starts "SELECT ID,NAME,PRICE FROM ITEMS".
            for (Iterator names = metadataArray.iterator(); names.hasNext();) {
                String name = (String) names.next();

                if ((name != null) && !name.equalsIgnoreCase("class")) {
                    if ((select != null) && (select.length() > 0)) {
                        select = select + ",";
                    }

                    select = select + name;
                }
            }

            query = query + select;
            query = query + " FROM " + schemaName + dbObjectName;

            String where = "";

            // The first key opens " WHERE " and later keys add " AND ". With no keys the string
            // stays empty, the test below adds nothing, and the query reads every row.
            for (int i = 0; i < PK.length; i++) {
                if ((where != null) && (where.length() > 0)) {
                    where = where + " AND ";
                } else {
                    where = where + " WHERE ";
                }

                where = where + PK[ i ] + " = ? ";
            }

            if ((where != null) && (where.length() > 0)) {
                query = query + where;
            }

            /*
             * Replace the [schema] placeholder with the schema name
             */
            String stmt = query.toString().replaceAll("\\[schema\\]",
                    schemaName);
            ps = conn.prepareStatement(stmt);

            int set = 1;

            // Key values are bound in key order, matched case-insensitively against property
            // names, as in the update methods.
            for (int i = 0; i < PK.length; i++) {
                for (Iterator names = properties.keySet().iterator();
                        names.hasNext();) {
                    String name = (String) names.next();

                    if ((name != null) && !name.equalsIgnoreCase("class")
                            && PK[ i ].equalsIgnoreCase(name)) {
                        Object property_value = properties.get(name);
                        Class property_type = PropertyUtils.getPropertyType(table,
                                name);
                        String datatype = property_type.getName();
                        set = JdbcHelper.setHandleNullPs(set, ps, datatype,
                                property_value, name, table, DATABASE);
                    }
                }
            }

            rs = ps.executeQuery();

            // Each returned row is copied into the table object. With several rows, later rows
            // overwrite earlier values. found records that at least one row came back.
            while (rs.next()) {
                found = true;
                for (Iterator names = properties.keySet().iterator();
                        names.hasNext();) {
                    String name = (String) names.next();

                    // Columns whose database value is null are skipped, so the object keeps its
                    // previous value for them.
                    if ((name != null) && !name.equalsIgnoreCase("class")
                            && (rs.getString(name) != null)) {
                        Class property_type = PropertyUtils.getPropertyType(table,
                                name);
                        // Builds the setter name by capitalising the property name, so "price"
                        // becomes "setPrice".
                        String metodo = "set" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
                        Class[] parameter_types = { property_type };
                        Object[] arguments = new Object[1];
                        String datatype = property_type.getName();
                        // getRs reads the column converted to the property's type name, so it
                        // matches the setter's single parameter.
                        arguments[ 0 ] = JdbcHelper.getRs(rs, datatype, name, DATABASE);

                        // getMethod finds only a public setter whose parameter type is exactly the
                        // property type.
                        dbObjectClass.getMethod(metodo,
                            parameter_types).invoke(table,
                            arguments);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }

            if (ps != null) {
                ps.close();
            }
        }

        // Second snapshot, taken after the reload; the object now holds the database values even
        // when the result is false.
        String checksum2 = JdbcHelper.tableString(table);
        // a row that is gone has changed too
        boolean result = found && checksum1.equals(checksum2);

        return result;
    }

    /**
     * Updates the given columns (or, when none are given, every column with a
     * non-empty value) of the row identified by the primary key(s).
     * 
     * @param table
     *            table-type object holding the new values.
     * @param setColumns
     *            columns to update, may be null or empty.
     * @param conn
     *            db connection.
     * @param schema
     *            whether to prefix the object name with the schema name.
     * @return number of updated rows.
     * @throws Exception
     *             when building or running the statement fails.
     */
    public static int update(Table table, String[] setColumns,
        Connection conn, boolean schema)
        throws Exception {
        String schemaName = "";

        if (schema) {
            schemaName = JdbcHelper.getSchema(table);
        }

        String dbObjectName = (String) JdbcHelper.getMappingProperty(table,
                "MetaData", "DB_OBJECT");
        String[][] metadata = (String[][]) JdbcHelper.invokeMetaDataMethod(
                table, "getMetadata");
        ArrayList metadataArray = JdbcHelper.getMetadataArrayList(metadata);
        String[] PK = JdbcHelper.getPk(table);
        byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
        PreparedStatement ps = null;
        int rows = 0;

        try {
            /*
             * Building update string: set and pk where
             */
            StringBuffer statement = new StringBuffer("");
            statement.append("UPDATE " + schemaName + dbObjectName);

            // Read inside the try, unlike the first overload, because both the SET choice and the
            // bindings below depend on it.
            Map properties = BeanUtils.describe(table);
            StringBuffer set_clause = new StringBuffer("");

            // A listed column is used only if the metadata holds it as given or in lowercase;
            // other names are dropped without error. Placeholder order follows the order of
            // setColumns.
            if ((setColumns != null) && (setColumns.length > 0)) {
                for (int i = 0; i < setColumns.length; i++) {
                    String name = setColumns[ i ];

                    // Given {"PRICE", "note"} where the metadata holds only PRICE, the clause is "
                    // SET PRICE = ?".
                    if (metadataArray.contains(name) ||
                            metadataArray.contains(name.toLowerCase())) {
                        if ((set_clause.toString() == null)
                                || (set_clause.toString().length() == 0)) {
                            set_clause.append(" SET ");
                        } else {
                            set_clause.append(",");
                        }

                        set_clause.append(name + " = ?");
                    }
                }
            } else {
                // With no list, a column is set only when its property value is non-null and has
                // non-empty text; a NAME of "" is left out, so the stored NAME is kept.
                for (Iterator names = metadataArray.iterator();
                        names.hasNext();) {
                    String name = (String) names.next();

                    if ((name != null) && !name.equalsIgnoreCase("class")) {
                        Object property_value = properties.get(name.toLowerCase());

                        if ((property_value != null)
                                && (property_value.toString().length() > 0)) {
                            if ((set_clause.toString() == null)
                                    || (set_clause.toString().length() == 0)) {
                                set_clause.append(" SET ");
                            } else {
                                set_clause.append(",");
                            }

                            set_clause.append(name + " = ?");
                        }
                    }
                }
            }

            statement.append(set_clause.toString());

            StringBuffer where_clause = new StringBuffer("");
            where_clause.append(" WHERE ");

            for (int i = 0; i < PK.length; i++) {
                if (i != 0) {
                    where_clause.append(" AND ");
                }

                where_clause.append(PK[ i ] + " = ? ");
            }

            statement.append(where_clause.toString() + " ");

            /*
             * Replace the [schema] placeholder with the schema name
             */
            String stmt = statement.toString().replaceAll("\\[schema\\]",
                    schemaName);
            Logging.log("com.velvadex.util.jdbc", Level.FINE,
                Update.class.getName() + ".update()[298]: " + stmt);

            ps = conn.prepareStatement(stmt);

            int set = 1;

            // Binds the listed columns in the same order. A name is bound only if the property map
            // has its lowercased key, so a column must pass both this test and the metadata test
            // above for the ? count to match the values.
            if ((setColumns != null) && (setColumns.length > 0)) {
                for (int i = 0; i < setColumns.length; i++) {
                    String name = setColumns[ i ].toLowerCase();

                    if (properties.containsKey(name)) {
                        Object property_value = properties.get(name);

                        Class property_type = PropertyUtils.getPropertyType(table,
                                name);
                        String datatype = property_type.getName();
                        set = JdbcHelper.setHandleNullPs(set, ps, datatype,
                                property_value, name, table, DATABASE);
                    }
                }
            } else {
                // Uses the same non-null, non-empty test as the SET loop, so each emitted ? gets
                // exactly one value.
                for (Iterator names = metadataArray.iterator();
                        names.hasNext();) {
                    String name = ((String) names.next()).toLowerCase();

                    if ((name != null) && !name.equalsIgnoreCase("class")) {
                        Object property_value = properties.get(name);

                        if ((property_value != null)
                                && (property_value.toString().length() > 0)) {
                            Class property_type = PropertyUtils.getPropertyType(table,
                                    name);
                            String datatype = property_type.getName();
                            set = JdbcHelper.setHandleNullPs(set, ps, datatype,
                                    property_value, name, table, DATABASE);
                        }
                    }
                }
            }

            // Key values go last, after all SET values, matching the WHERE clause written after
            // SET.
            for (int i = 0; i < PK.length; i++) {
                for (Iterator names = properties.keySet().iterator();
                        names.hasNext();) {
                    String name = (String) names.next();

                    if ((name != null) && !name.equalsIgnoreCase("class")
                            && PK[ i ].equalsIgnoreCase(name)) {
                        Object property_value = properties.get(name);
                        Class property_type = PropertyUtils.getPropertyType(table,
                                name);
                        String datatype = property_type.getName();
                        set = JdbcHelper.setHandleNullPs(set, ps, datatype,
                                property_value, name, table, DATABASE);
                    }
                }
            }

            rows = ps.executeUpdate();

            if (rows > 0) {
                JdbcHelper.notification("modified", table);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (ps != null) {
                ps.close();
            }
        }

        return rows;
    }

    /**
     * Updates the rows matching the where clause built from the Object[][]
     * where parameter. Primary key columns are never set. When no columns are
     * given, every non-key column with a non-empty value is set. When where is
     * null, no WHERE clause is added.
     * 
     * @param table
     *            table-type object holding the new values.
     * @param setColumns
     *            columns to update, may be null or empty.
     * @param where
     *            rows of {column, operator, value[, connector[, suffix]]}.
     * @param conn
     *            db connection.
     * @param schema
     *            whether to prefix the object name with the schema name.
     * @return number of updated rows.
     * @throws Exception
     *             when building or running the statement fails.
     */
    public static int update(Table table, String[] setColumns,
        Object[][] where, Connection conn, boolean schema)
        throws Exception {
        String schemaName = "";

        if (schema) {
            schemaName = JdbcHelper.getSchema(table);
        }

        String dbObjectName = (String) JdbcHelper.getMappingProperty(table,
                "MetaData", "DB_OBJECT");
        String[][] metadata = (String[][]) JdbcHelper.invokeMetaDataMethod(
                table, "getMetadata");
        ArrayList metadataArray = JdbcHelper.getMetadataArrayList(metadata);
        String[] PK = JdbcHelper.getPk(table);
        byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
        PreparedStatement ps = null;
        int rows = 0;

        try {
            /*
             * Building update string: set and where
             */
            StringBuffer statement = new StringBuffer("");
            statement.append("UPDATE " + schemaName + dbObjectName);

            Map properties = BeanUtils.describe(table);
            StringBuffer set_clause = new StringBuffer("");

            // Listed columns are first checked against the keys, ignoring case; key columns are
            // never set here. The rest must then appear in the metadata.
            if ((setColumns != null) && (setColumns.length > 0)) {
                for (int i = 0; i < setColumns.length; i++) {
                    String name = setColumns[ i ];

                    boolean pkFlag = false;

                    // A case-insensitive scan over the keys; one match is enough to skip the
                    // column.
                    for (int j = 0; j < PK.length; j++) {
                        if (name.equalsIgnoreCase(PK[ j ])) {
                            pkFlag = true;

                            break;
                        }
                    }

                    if (pkFlag) {
                        continue;
                    }

                    if (metadataArray.contains(name) ||
                            metadataArray.contains(name.toLowerCase())) {
                        if ((set_clause.toString() == null)
                                || (set_clause.toString().length() == 0)) {
                            set_clause.append(" SET ");
                        } else {
                            set_clause.append(",");
                        }

                        set_clause.append(name + " = ?");
                    }
                }
            } else {
                // With no list, every non-key column with a non-null, non-empty property value is
                // set, as in the previous overload.
                for (Iterator names = metadataArray.iterator();
                        names.hasNext();) {
                    String name = (String) names.next();

                    if ((name != null) && !name.equalsIgnoreCase("class")) {
                        boolean pkFlag = false;

                        for (int j = 0; j < PK.length; j++) {
                            if (name.equalsIgnoreCase(PK[ j ])) {
                                pkFlag = true;

                                break;
                            }
                        }

                        if (pkFlag) {
                            continue;
                        }

                        if (!name.equalsIgnoreCase("class")) {
                            Object property_value = properties.get(name.toLowerCase());

                            if ((property_value != null)
                                    && (property_value.toString().length() > 0)) {
                                if ((set_clause.toString() == null)
                                        || (set_clause.toString().length() == 0)) {
                                    set_clause.append(" SET ");
                                } else {
                                    set_clause.append(",");
                                }

                                set_clause.append(name + " = ?");
                            }
                        }
                    }
                }
            }

            statement.append(set_clause.toString());

            // Stays empty until the first accepted where row, which is how the first row knows to
            // open the clause.
            StringBuffer where_clause = new StringBuffer("");

            if (where != null) {
                properties = BeanUtils.describe(table);

                // Each row needs a non-empty column, operator and value. Example:
                // {{"status","=","A"},{"qty",">",5,"OR"}} builds " WHERE status = ? OR qty > ?".
                for (int i = 0; i < where.length; i++) {
                    if ((where[ i ][ 0 ] != null)
                            && (where[ i ][ 0 ].toString().length() > 0)
                            && (where[ i ][ 1 ] != null)
                            && (where[ i ][ 1 ].toString().length() > 0)
                            && (where[ i ][ 2 ] != null)
                            && (where[ i ][ 2 ].toString().length() > 0)) {
                        // A row whose value text is exactly "null" adds no condition. The binding
                        // pass below skips it too, so the placeholders stay aligned.
                        if ((where[ i ][ 2 ].toString().equals("is"))
                                || !where[ i ][ 2 ].toString().equals("null")) {
                            // The first accepted row opens " WHERE ". If its connector holds "(",
                            // an opening parenthesis follows, so a group can start at the first
                            // condition.
                            if ((where_clause.toString() != null)
                                    && (where_clause.toString().length() == 0)) {
                                where_clause.append(" WHERE ");

                                if ((where[ i ].length > 3)
                                        && (where[ i ][ 3 ] != null)
                                        && (where[ i ][ 3 ].toString()
                                                               .length() > 0)
                                        && (where[ i ][ 3 ].toString()
                                           .indexOf("(") != -1)) {
                                    where_clause.append(" ( ");
                                }
                            } else {
                                // Later rows are joined by their own connector (for example "OR")
                                // when one is given, otherwise by AND.
                                if ((where[ i ].length > 3)
                                        && (where[ i ][ 3 ] != null)
                                        && (where[ i ][ 3 ].toString()
                                                               .length() > 0)) {
                                    where_clause.append(" " + where[ i ][ 3 ] + " ");
                                } else {
                                    where_clause.append(" AND ");
                                }
                            }

                            String obj_str = null;

                            if (where[ i ][ 2 ] instanceof String) {
                                obj_str = (String) where[ i ][ 2 ];
                            }

                            // The values ":null" and ":notnull", in any case, become IS NULL / IS
                            // NOT NULL tests. Other ":"-prefixed values are rendered by
                            // conditionSql, and setConditionPs binds them in the second pass.
                            if ((where[ i ][ 2 ] instanceof String)
                                    && (obj_str != null)
                                    && obj_str.equalsIgnoreCase(":null")) {
                                where_clause.append(where[ i ][ 0 ] + " is null ");
                            } else if ((where[ i ][ 2 ] instanceof String)
                                    && (obj_str != null)
                                    && obj_str.equalsIgnoreCase(":notnull")) {
                                where_clause.append(where[ i ][ 0 ] + " is not null ");
                            } else if ((where[ i ][ 2 ] instanceof String)
                                    && (obj_str != null)
                                    && obj_str.startsWith(":")) {
                                where_clause.append(where[ i ][ 0 ] + " " + JdbcHelper.conditionSql(obj_str));
                            } else {
                                // For a plain value, the column and the operator are written as
                                // given, then its placeholder.
                                where_clause.append(where[ i ][ 0 ] + " " + where[ i ][ 1 ]);

                                String operator = (String) where[ i ][ 1 ];

                                // Any operator containing "in" or "IN" (such as "in" or "not in")
                                // gets a parenthesised list from inPlaceholders, sized from the
                                // same value that setInPs binds later.
                                if ((operator.indexOf("in") != -1)
                                        || (operator.indexOf("IN") != -1)) {
                                    where_clause.append(" (" + JdbcHelper.inPlaceholders(where[ i ][ 2 ]) + ") ");
                                } else {
                                    where_clause.append(" ?");
                                }
                            }

                            // The optional fifth element is appended after the condition, for
                            // example ")" to close a group opened earlier.
                            if ((where[ i ].length > 4)
                                    && (where[ i ][ 4 ] != null)
                                    && (where[ i ][ 4 ].toString().length() > 0)) {
                                where_clause.append(" " + where[ i ][ 4 ] + " ");
                            }
                        }
                    }
                }

                // When where is non-null but every row is skipped, only a space is appended, so no
                // WHERE is added and the update matches every row.
                statement.append(where_clause.toString() + " ");
            }

            /*
             * Replace the [schema] placeholder with the schema name
             */
            String stmt = statement.toString().replaceAll("\\[schema\\]",
                    schemaName);
            Logging.log("com.velvadex.util.jdbc", Level.FINE,
                Update.class.getName() + ".update()[467]: " + stmt);

            ps = conn.prepareStatement(stmt);

            int set = 1;

            // Binds the SET values with the same key skip and order as the clause above.
            if ((setColumns != null) && (setColumns.length > 0)) {
                for (int i = 0; i < setColumns.length; i++) {
                    String name = setColumns[ i ].toLowerCase();

                    boolean pkFlag = false;

                    for (int j = 0; j < PK.length; j++) {
                        if (name.equalsIgnoreCase(PK[ j ])) {
                            pkFlag = true;

                            break;
                        }
                    }

                    if (pkFlag) {
                        continue;
                    }

                    if (properties.containsKey(name)) {
                        Object property_value = properties.get(name);

                        Class property_type = PropertyUtils.getPropertyType(table,
                                name);
                        String datatype = property_type.getName();
                        set = JdbcHelper.setHandleNullPs(set, ps, datatype,
                                property_value, name, table, DATABASE);
                    }
                }
            } else {
                // The same non-key, non-empty filter as the SET loop, so the number of SET
                // placeholders and values match.
                for (Iterator names = metadataArray.iterator();
                        names.hasNext();) {
                    String name = ((String) names.next()).toLowerCase();

                    if ((name != null) && !name.equalsIgnoreCase("class")) {
                        boolean pkFlag = false;

                        for (int j = 0; j < PK.length; j++) {
                            if (name.equalsIgnoreCase(PK[ j ])) {
                                pkFlag = true;

                                break;
                            }
                        }

                        if (pkFlag) {
                            continue;
                        }

                        if (!name.equalsIgnoreCase("class")) {
                            Object property_value = properties.get(name);

                            if ((property_value != null)
                                    && (property_value.toString().length() > 0)) {
                                Class property_type = PropertyUtils.getPropertyType(table,
                                        name);
                                String datatype = property_type.getName();
                                set = JdbcHelper.setHandleNullPs(set, ps,
                                        datatype, property_value, name, table,
                                        DATABASE);
                            }
                        }
                    }
                }
            }

            // Where values are bound after the SET values. A row is accepted by the same tests as
            // in the build pass (non-empty parts, value not "null"), so each condition's
            // placeholders line up.
            if (where != null) {
                for (int i = 0; i < where.length; i++) {
                    if ((where[ i ][ 0 ] != null)
                            && (where[ i ][ 0 ].toString().length() > 0)
                            && (where[ i ][ 1 ] != null)
                            && (where[ i ][ 1 ].toString().length() > 0)
                            && (where[ i ][ 2 ] != null)
                            && (where[ i ][ 2 ].toString().length() > 0)
                            && !where[ i ][ 2 ].toString().equals("null")) {
                        Object obj = where[ i ][ 2 ];

                        String operator = (String) where[ i ][ 1 ];

                        // Operators without "in" bind a single value: plain values through setPs,
                        // ":"-prefixed strings through setConditionPs.
                        if ((operator.indexOf("in") == -1)
                                && (operator.indexOf("IN") == -1)) {
                            String obj_str = null;

                            if (obj instanceof String) {
                                obj_str = (String) where[ i ][ 2 ];
                            }

                            // obj_str is null for non-String values, but the instanceof test
                            // short-circuits first, so startsWith is only reached for Strings.
                            if (!(obj instanceof String)
                                    || !obj_str.startsWith(":")) {
                                set = JdbcHelper.setPs(set, ps, obj, DATABASE);
                            } else {
                                set = JdbcHelper.setConditionPs(set, ps, obj_str, DATABASE);
                            }
                        } else {
                            // In-list operators pass the whole value to setInPs, which must bind
                            // as many values as inPlaceholders wrote.
                            set = JdbcHelper.setInPs(set, ps, obj, DATABASE);
                        }
                    }
                }
            }

            // The notification below again fires only when the count is positive.
            rows = ps.executeUpdate();

            if (rows > 0) {
                JdbcHelper.notification("modified", table);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (ps != null) {
                ps.close();
            }
        }

        return rows;
    }

    /**
     * Runs the given UPDATE statement with the given placeholder values. Any
     * [schema] words in the statement are replaced by the schema name when
     * schema is true, otherwise they are removed.
     * 
     * @param STATEMENT
     *            statement with ? placeholders.
     * @param PLACEHOLDER
     *            placeholder values; null or empty values are skipped.
     * @param conn
     *            db connection.
     * @param schema
     *            whether to replace [schema] with the schema name.
     * @return number of updated rows.
     * @throws Exception
     *             when running the statement fails.
     */
    public static int update(String STATEMENT, Object[] PLACEHOLDER,
        Connection conn, boolean schema)
        throws Exception {
        // The product code decides how setPs binds each value.
        byte DATABASE = JdbcHelper.getDatabaseProduct(conn);
        String schemaName = "";

        if (schema) {
            // No table object is available here, so null is passed in its place.
            schemaName = JdbcHelper.getSchema(null);
        }

        PreparedStatement ps = null;
        int rows = 0;

        try {
            StringBuffer statement = new StringBuffer(STATEMENT);

            /*
             * Replace the [schema] placeholder with the schema name
             */
            String stmt = statement.toString().replaceAll("\\[schema\\]",
                    schemaName);
            Logging.log("com.velvadex.util.jdbc", Level.FINE,
                Update.class.getName() + ".update()[555]: " + stmt);

            ps = conn.prepareStatement(stmt);

            int set = 1;

            // A null array binds nothing, so the statement then runs with no parameters set.
            if (PLACEHOLDER != null) {
                for (int i = 0; i < PLACEHOLDER.length; i++) {
                    // Null or empty values take no placeholder position. For {"A", "", 5}, the
                    // index returned after binding "A" is reused for 5, so 5 fills the second ?.
                    if ((PLACEHOLDER[ i ] != null)
                            && (PLACEHOLDER[ i ].toString().length() > 0)) {
                        Object obj = PLACEHOLDER[ i ];
                        set = JdbcHelper.setPs(set, ps, obj, DATABASE);
                    }
                }
            }

            // Unlike the table-based overloads, no "modified" notification is sent after this
            // update.
            rows = ps.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            if (ps != null) {
                ps.close();
            }
        }

        return rows;
    }
}
