/*
 * Holds the prefix for per-session user database environment keys.
 */
package com.velvadex.util.aas.utils;

public class Constants
{
	public static final String USER_DATABASE_ENVIRONMENT = "UserDatabaseEnvironment";
}
