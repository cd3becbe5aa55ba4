package com.velvadex.util.persistence;

/**
	* 
	* JdbcUtil base class
	*
*/
public class JdbcUtil implements JdbcUtilInterface  {

}
