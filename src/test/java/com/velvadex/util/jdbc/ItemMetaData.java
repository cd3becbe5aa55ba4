/*
 * The table's key is id, and the type and property pairs follow the column order of the ITEM table
 * that JdbcTest creates.
 */
package com.velvadex.util.jdbc;

/** The mapping of Item, as JdbcHelper reads it. */
public class ItemMetaData {
    public static final String DB_OBJECT = "ITEM";
    public static final String SCHEMA = "";
    public static final String[] PK = { "id" };

    public static String[][] getMetadata() {
        return new String[][] { { "INTEGER", "id" }, { "VARCHAR", "name" }, { "DOUBLE", "price" }, { "BIGINT", "stock" }, { "DATE", "added" } };
    }
}
