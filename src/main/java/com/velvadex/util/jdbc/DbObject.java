package com.velvadex.util.jdbc;

/**
 * <p>Tagging interface (which contains no methods) for objects handled by JDBC operations.</p>
 */
public interface DbObject{
}
