package com.velvadex.example;

import com.velvadex.util.jdbc.Table;

/** The example's Table bean: table COUNTRIES, which CacheInitializer caches at start-up. */
public class Country implements Table {
    private String code;
    private String name;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
