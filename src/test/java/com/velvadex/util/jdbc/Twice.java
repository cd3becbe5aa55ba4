package com.velvadex.util.jdbc;

/** A Function bean of the tests: twice(x) returns 2x. */
public class Twice implements Function {
    private int x;
    /**
     * Receives the function's return value, the returnValue row of TwiceMetaData.
     */
    private int result;

    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
}
