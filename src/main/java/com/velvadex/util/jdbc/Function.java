package com.velvadex.util.jdbc;

/**
 * This is the base interface for represent a JDBC  MetaData described 
 * store function interface.
 * 
 */
public interface Function extends Procedure{
}
