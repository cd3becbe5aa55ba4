/*
 * Marker type that adds no members to DbObject; JdbcUtil's select, insert, update and delete
 * overloads accept it.
 */
package com.velvadex.util.jdbc;

public interface Table extends DbObject {
}
