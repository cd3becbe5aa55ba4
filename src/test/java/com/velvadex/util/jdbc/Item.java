/*
 * A bean mapped to one ITEM row, with wrapper types so that every column can hold SQL NULL.
 * toString joins all five values with ":", and the tests compare against that text, for example
 * "4:lamp:null:2:null".
 */
package com.velvadex.util.jdbc;

/** A Table bean of the tests: table ITEM. */
public class Item implements Table {
    private Integer id;
    private String name;
    private Double price;
    private Long stock;
    private java.sql.Date added;

    public Item() {
    }

    /**
     * The date comes as text in the yyyy-mm-dd form that Date.valueOf parses, such as
     * "2022-05-05"; a null string leaves added null.
     */
    public Item(Integer id, String name, Double price, Long stock, String added) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.stock = stock;
        this.added = added != null ? java.sql.Date.valueOf(added) : null;
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Double getPrice() { return price; }
    public void setPrice(Double price) { this.price = price; }
    public Long getStock() { return stock; }
    public void setStock(Long stock) { this.stock = stock; }
    public java.sql.Date getAdded() { return added; }
    public void setAdded(java.sql.Date added) { this.added = added; }

    public String toString() {
        return id + ":" + name + ":" + price + ":" + stock + ":" + added;
    }
}
