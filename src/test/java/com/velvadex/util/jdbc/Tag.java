package com.velvadex.util.jdbc;

/** A Table bean of the tests with a camel-case property: table TAG. */
public class Tag implements Table {
    private Integer id;
    /**
     * The camel-case property; TagMetaData maps it as tagName.
     */
    private String tagName;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getTagName() { return tagName; }
    public void setTagName(String tagName) { this.tagName = tagName; }
}
