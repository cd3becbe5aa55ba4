/*
 * Declares one contract for database work on Table, View and Procedure objects. Reads come as
 * overloads that return a Table, a Vector, or XML text in a StringBuilder, and take either
 * structured clause arrays or a raw query string. Writes take a Table, an array of parameter rows,
 * or SQL with parameters, and many also take a batch count. The last group gives the Connection,
 * commit and rollback control, and a maximum row count.
 */
package com.velvadex.util.persistence;

import com.velvadex.util.jdbc.Procedure;
import com.velvadex.util.jdbc.Table;
import com.velvadex.util.jdbc.View;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 
 * Jdbc interface
 * 
 */
public interface Jdbc {
	
	public void close();
	/**
	 * Unlike the Vector overloads, this form returns a Table, the same type as its po argument.
	 */
	public Table select(Table po, int max) throws Exception;
	public Table select(Table po) throws Exception;
	/**
	 * Where clauses come as a two-dimensional Object array and sort columns as a String array.
	 */
	public Vector select(Table po, Object where[][], String order[], int max) throws Exception;
	public Vector select(Table po, Object where[][], String order[]) throws Exception;
	/**
	 * The widest structured form takes select, where, group, having and order arrays plus a max
	 * count, matching the clauses of an SQL query.
	 */
	public Vector select(Table po, String select[][], Object where[][], String group[], String having[], String order[], int max)
			throws Exception;

	/**
	 * Takes the same arguments as the structured select but returns XML text in a StringBuilder
	 * instead of a Vector.
	 */
	public StringBuilder selectToXml(Table po, String select[][], Object where[][], String group[], String having[], String order[], int max)
			throws Exception;

	public StringBuilder selectToXml(Table po) throws Exception;
	public Vector select(Table po, String select[][], Object where[][], String group[], String having[], String order[])
			throws Exception;

	/**
	 * These View overloads repeat the structured Table forms with a View argument.
	 */
	public Vector select(View po, String select[][], Object where[][], String group[], String having[], String order[],
			int max) throws Exception;

	public StringBuilder selectToXml(View po, String select[][], Object where[][], String group[], String having[], String order[],
			int max) throws Exception;

	public StringBuilder selectToXml(View po) throws Exception;
	public Vector select(View po, String select[][], Object where[][], String group[], String having[], String order[])
			throws Exception;

	/**
	 * These raw-query forms take the SQL text directly, and a Table is still passed with the query
	 * string.
	 */
	public Vector select(Table po, String query, Object where[][], int max) throws Exception;
	public Vector select(Table po, String query, Object where[][]) throws Exception;
	public Vector select(Table po, String query, int max) throws Exception;
	
	public Vector select(Table po, String query) throws Exception;
	/**
	 * Placeholder values come as a flat Object array here, while the where forms above take a
	 * two-dimensional array.
	 */
	public Vector select(Table po, String query, Object placeholder[]) throws Exception;
	public StringBuilder selectToXml(Table po, String query, Object placeholder[]) throws Exception;
	public Vector select(View po, String query, Object placeholder[], int max) throws Exception;
	public Vector select(View po, String query, Object placeholder[]) throws Exception;
	public StringBuilder selectToXml(View po, String query, Object placeholder[]) throws Exception;
	public Vector select(Table po, String query, Object placeholder[],int max) throws Exception;

	/**
	 * Insert by Table returns nothing, while the SQL-string forms below return an int.
	 */
	public void insert(Table po, int batch) throws Exception;
	public void insert(Table po) throws Exception;
	public void insert(Table po, Object params[][], int batch) throws Exception;
	public void insert(Table po, Object params[][]) throws Exception;
	public int insert(String sql, Object params[], int batch) throws Exception;
	public int insert(String sql, Object params[]) throws Exception;

	/**
	 * Every update form returns an int, and each has a twin that also takes a batch count.
	 */
	public int update(Table po, int batch) throws Exception;
	public int update(Table po) throws Exception;
	public int update(Table po, String col[], int batch) throws Exception;
	public int update(Table po, String col[]) throws Exception;
	public int update(Table po, Object params[][], int batch) throws Exception;
	public int update(Table po, Object params[][]) throws Exception;
	public int update(Table po, String col[], Object params[][], int batch) throws Exception;
	public int update(Table po, String col[], Object params[][]) throws Exception;
	public int update(String sql, Object params[], int batch) throws Exception;
	public int update(String sql, Object params[]) throws Exception;
	
	public boolean checksum(Table po) throws Exception;

	public int delete(Table po, int batch) throws Exception;
	public int delete(Table po) throws Exception;
	public int delete(Table po, Object params[][], int batch) throws Exception;
	public int delete(Table po, Object params[][]) throws Exception;
	public int delete(String sql, Object params[], int batch) throws Exception;
	public int delete(String sql, Object params[]) throws Exception;
	/**
	 * Returns a Procedure, the same type it receives.
	 */
	public Procedure execute(Procedure po, int batch) throws Exception;
	public Procedure execute(Procedure po) throws Exception;
	public Connection getConn();
	/**
	 * The transaction controls declare SQLException, while the data methods above declare
	 * Exception.
	 */
	public void setAutoCommit(boolean isCommit) throws SQLException;
	public boolean getAutoCommit() throws SQLException;
	public void commit() throws SQLException;
	public void rollback() throws SQLException;
	public void setSavePoint() throws SQLException;
	/**
	 * Reading the limit may throw Exception, while setMaxRows declares no checked exception.
	 */
	public int getMaxRows() throws Exception;
	public void setMaxRows(int rows);
	
}
