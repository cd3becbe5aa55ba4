package com.velvadex.util.jdbc;

/** The mapping of Tag, its columns read from an instance. */
public class TagMetaData {
    public static final String DB_OBJECT = "TAG";
    public static final String SCHEMA = "";
    public static final String[] PK = { "id" };

    /**
     * Each row is {SQL type, property}; PK names a property from these rows.
     */
    public String[][] getMetadata() {
        return new String[][] { { "INTEGER", "id" }, { "VARCHAR", "tagName" } };
    }
}
