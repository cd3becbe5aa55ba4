package com.velvadex.example;

/** The mapping of Country, as the library's JdbcHelper reads it. */
public class CountryMetaData {
    public static final String DB_OBJECT = "COUNTRIES";
    public static final String SCHEMA = "";
    public static final String[] PK = { "code" };

    public static String[][] getMetadata() {
        return new String[][] { { "VARCHAR", "code" }, { "VARCHAR", "name" } };
    }
}
