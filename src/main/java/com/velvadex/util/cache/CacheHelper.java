/*
 * Parses XML into DOM documents and stores them in CacheManager, and reloads expired permanent
 * entries. Table and View rows are selected to XML through a JdbcUtil, wrapped in one root
 * element, parsed, and stored under the object's class name. Storing under the class name is what
 * lets refresh recreate the object with Class.forName. CacheManager.getAttribute calls refresh
 * when a permanent entry has expired.
 */
package com.velvadex.util.cache;

import com.velvadex.jdbc.xml.XMLHelper;
import com.velvadex.util.jdbc.JdbcUtil;
import com.velvadex.util.jdbc.Table;
import com.velvadex.util.jdbc.View;
import com.velvadex.util.logger.Logging;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class CacheHelper
{
	@SuppressWarnings("unused")
	private CacheHelper()
	{
	}

	/**
	 * Defaults to a one-minute lifetime and a non-permanent entry.
	 */
	public static void load(String NAME, String XML) throws Exception
	{
		load(NAME, XML, 1, false);
	}

	/**
	 * The parsed Document, not the string, is stored under NAME; a parse failure throws before
	 * anything is stored.
	 */
	public static void load(String NAME, String XML, int MinutesToLive, boolean permanent) throws Exception
	{
		InputSource xml = new InputSource();
		xml.setCharacterStream(new StringReader(XML));
		Document xmlDoc = XMLHelper.DOMParser(xml);
		CacheManager.setAttribute(NAME, xmlDoc, MinutesToLive, permanent);
	}

	public static void load(String NAME, String XML, int MinutesToLive) throws Exception
	{
		load(NAME, XML, MinutesToLive, false);
	}
	
	public static void load(Table OBJECT, JdbcUtil j) throws Exception 
	{
		// The caller's row limit is replaced by 0 only for this select and restored in finally, so
		// the JdbcUtil keeps its limit even when the select throws.
		int maxRows = j.getMaxRows();
		j.setMaxRows(0);
		try {
			StringBuilder results = j.selectToXml(OBJECT);
			load(OBJECT.getClass().getName(), getXml(results));
		} finally {
			j.setMaxRows(maxRows);
		}
	}
	
	public static void load(View OBJECT, JdbcUtil j) throws Exception 
	{
		int maxRows = j.getMaxRows();
		j.setMaxRows(0);
		try {
			StringBuilder results = j.selectToXml(OBJECT);
			load(OBJECT.getClass().getName(), getXml(results));
		} finally {
			j.setMaxRows(maxRows);
		}
	}
	
	/**
	 * Takes the lifetime and permanent flag from the caller; refresh passes on the values of the
	 * expired entry.
	 */
	public static void load(Table OBJECT, JdbcUtil j, int MinutesToLive, boolean permanent) throws Exception 
	{
		int maxRows = j.getMaxRows();
		j.setMaxRows(0);
		try {
			StringBuilder results = j.selectToXml(OBJECT);
			load(OBJECT.getClass().getName(), getXml(results), MinutesToLive, permanent);
		} finally {
			j.setMaxRows(maxRows);
		}
	}
	
	public static void load(View OBJECT, JdbcUtil j, int MinutesToLive, boolean permanent) throws Exception 
	{
		int maxRows = j.getMaxRows();
		j.setMaxRows(0);
		try {
			StringBuilder results = j.selectToXml(OBJECT);
			load(OBJECT.getClass().getName(), getXml(results), MinutesToLive, permanent);
		} finally {
			j.setMaxRows(maxRows);
		}
	}
		
	/**
	 * The single elem root gives the parser one well-formed document, and an empty builder yields
	 * an empty elem.
	 */
	private static String getXml(StringBuilder Elements)
	{
		return "<?xml version=\"1.0\" ?><elem>" + Elements.toString() + "</elem>";
	}

	public static void load(ArrayList DbObjectClassNameList, JdbcUtil j, int MinutesToLive) throws Exception
	{
		load(DbObjectClassNameList, j, MinutesToLive, false);
	}
	
	// Instantiates each named Table/View class and caches its rows as XML
	public static void load(ArrayList DbObjectClassNameList, JdbcUtil j, int MinutesToLive, boolean permanent) throws Exception
	{
		if (DbObjectClassNameList != null)
		{
			for (int i = 0; i < DbObjectClassNameList.size(); i++)
			{
				String className = (String) DbObjectClassNameList.get(i);
				try 
				{
					Class classRef = Class.forName(className);
					Object object = classRef.newInstance();
					// A class that is neither Table nor View is instantiated but not cached.
					if (object instanceof Table)
					{
						Table dbobj = (Table) object;
						load(dbobj, j, MinutesToLive, permanent);
					}
					else if (object instanceof View)
					{
						View dbobj = (View) object;
						load(dbobj, j, MinutesToLive, permanent);
					}
				} catch (Exception e)
				{
					// Logging instead of rethrowing lets the remaining names still load after one
					// fails.
					Logging.log("com.velvadex.util.cache", Level.INFO, CacheHelper.class.getName() + ".load()[107]: " + className + " cannot be resolved or is not a type.", e);
				}
			}
		}
	}

	/**
	 * Reloads with a fresh JdbcUtil, which is closed in finally, and keeps the entry's lifetime
	 * and permanent flag. Failures are logged, not thrown.
	 */
	public static CachedObject refresh(String name, CachedObject cachedObject)
	{
		Object object = cachedObject.getObject();
		try
		{
			// The rows of a Table or View are cached under its class name
			object = Class.forName(name).newInstance();
		} catch (Exception e)
		{
			// Not a class: the cached object itself is refreshed
		}
		// This is null only when name is not a loadable class and the entry holds null.
		if (object != null)
		{
			if (object instanceof Table || object instanceof View)
			{
				JdbcUtil j = null;
				try
				{
					j = new JdbcUtil();
					if (object instanceof Table)
					{
						Table dbobj = (Table) object;
						load(dbobj, j, cachedObject.getMinutesToLive(), cachedObject.isPermanent());
					}
					else if (object instanceof View)
					{
						View dbobj = (View) object;
						load(dbobj, j, cachedObject.getMinutesToLive(), cachedObject.isPermanent());
					}
				} catch (Exception e)
				{
					Logging.log("com.velvadex.util.cache", Level.INFO, CacheHelper.class.getName() + ".load()[126]", e);
				} finally
				{
					if (j != null)
					{
						j.close();
					}
				}
			}
		}
		// The entry passed in is returned unchanged; reloaded data lives in the new CachedObject
		// that the load stored.
		return cachedObject;
	}

}
