package com.velvadex.util.aas.utils;

import javax.servlet.http.HttpServletRequest;

public class Token 
{

	/**
	 * Builds the per-session key under which the UserDatabaseEnvironment is kept.
	 */
	public static String userDatabaseEnvironment(HttpServletRequest request) 
	{
		// request.getSession() creates a session when none exists, so each session has its own
		// key.
		return Constants.USER_DATABASE_ENVIRONMENT + request.getSession().getId();
	}
}
