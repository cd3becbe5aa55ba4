package com.velvadex.util.jdbc;

/**
 * View Class: generic for object abstraction.
 */
public interface View extends DbObject {
}
