package com.velvadex.util.jdbc;

/** A Procedure bean of the tests: totals(IN a, IN b, OUT total, INOUT label). */
public class Totals implements Procedure {
    private int a;
    /**
     * An Integer, so b can be passed as null, unlike the int a.
     */
    private Integer b;
    private int total;
    /**
     * Inout: set before the call and read back after it.
     */
    private String label;

    public int getA() { return a; }
    public void setA(int a) { this.a = a; }
    public Integer getB() { return b; }
    public void setB(Integer b) { this.b = b; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
