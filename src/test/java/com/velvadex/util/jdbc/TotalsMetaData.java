/*
 * The parameters are listed in the order of the procedure's signature, so the in, out and inout
 * entries line up with a, b, total and label.
 */
package com.velvadex.util.jdbc;

/** The parameters of Totals: type, name, column, direction. */
public class TotalsMetaData {
    public static final String DB_OBJECT = "totals";
    public static final String SCHEMA = "";

    public String[][] getMetadata() {
        return new String[][] { { "int", "a", "a", "in" }, { "java.lang.Integer", "b", "b", "in" }, { "int", "total", "total", "out" },
                { "java.lang.String", "label", "label", "inout" } };
    }
}
