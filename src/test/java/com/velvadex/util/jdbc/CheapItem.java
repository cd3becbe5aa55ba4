package com.velvadex.util.jdbc;

/** A View bean of the tests: the items under 5. */
public class CheapItem implements View {
    private Integer id;
    private String name;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String toString() {
        return id + ":" + name;
    }
}
