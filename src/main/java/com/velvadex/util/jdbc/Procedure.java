/*
 * Marker type that adds no members to DbObject; JdbcUtil.execute accepts and returns it.
 */
package com.velvadex.util.jdbc;

public interface Procedure extends DbObject {
}
