package com.velvadex.util.jdbc;

/** The mapping of CheapItem: its select and columns. */
public class CheapItemMetaData {
    public static final String SCHEMA = "";

    /**
     * NULL < 5 is not true, so the lamp without a price is left out: only pen (1.5) and ink (3.0).
     */
    public static String getSelect() {
        return "SELECT id, name FROM ITEM WHERE price < 5";
    }

    public static String[][] getMetadata() {
        // Pairs of SQL type and property name, in the select's column order.
        return new String[][] { { "INTEGER", "id" }, { "VARCHAR", "name" } };
    }
}
