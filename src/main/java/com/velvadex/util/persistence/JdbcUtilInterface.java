package com.velvadex.util.persistence;

/**
		* 
		* JdbcUtil interface
		*
*/
public interface JdbcUtilInterface {

}
