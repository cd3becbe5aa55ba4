package com.velvadex.util.jdbc;

/** The mapping of Tag. */
public class TagMetaData {
    public static final String DB_OBJECT = "TAG";
    public static final String SCHEMA = "";
    public static final String[] PK = { "id" };

    public static String[][] getMetadata() {
        return new String[][] { { "INTEGER", "id" }, { "VARCHAR", "tagName" } };
    }
}
