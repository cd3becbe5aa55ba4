package com.velvadex.util.jdbc;

/** The return value and parameter of Twice. */
public class TwiceMetaData {
    public static final String DB_OBJECT = "twice";
    public static final String SCHEMA = "";

    public String[][] getMetadata() {
        // The return value comes first, like the ? = placeholder ahead of the arguments in a JDBC
        // function call.
        return new String[][] { { "int", "result", "result", "returnValue" }, { "int", "x", "x", "in" } };
    }
}
