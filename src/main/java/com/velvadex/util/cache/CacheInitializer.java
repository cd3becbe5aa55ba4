/*
 * A Struts plug-in that preloads the cache at startup from lists of Table and View class names.
 * Struts sets pathnames and minutesToRefresh before init. init reads each listed resource,
 * collects the class names, and starts a low-priority thread that retries CacheHelper.load every 5
 * seconds until one attempt completes. Entries are stored as permanent, with minutesToRefresh as
 * their lifetime, so CacheManager reloads them when they expire.
 */
package com.velvadex.util.cache;

import com.velvadex.util.jdbc.JdbcUtil;
import com.velvadex.util.logger.Logging;
import com.velvadex.util.servlet.Context;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class CacheInitializer implements PlugIn
{
	private String pathnames;
	private int minutesToRefresh;
	/**
	 * Held so destroy can interrupt it; stays null when no class names were found.
	 */
	private Thread threadCleanerUpper;

	public void init(ActionServlet servlet, ModuleConfig config) throws ServletException
	{
		if (minutesToRefresh == 0)
		{
			// 30 minutes
			minutesToRefresh = 30;
		}

		if (pathnames != null && pathnames.length() > 0)
		{
			// Joining every resource's content with commas lets one split yield all class names.
			String[] pathnames_array = pathnames.split(",");
			String dbObjectClassNames = "";
			for (int i = 0; i < pathnames_array.length; i++)
			{
				if (pathnames_array[i] != null && pathnames_array[i].length() > 0)
				{
					String file_content = Context.getResource(servlet.getServletContext(), pathnames_array[i]);
					if (file_content != null && file_content.length() > 0)
					{
						dbObjectClassNames = dbObjectClassNames + file_content + ",";
					}
				}
			}
			String[] dbObjectClassNames_array = dbObjectClassNames.split(",");
			ArrayList DbObjectClassNameList = new ArrayList();
			for (int i = 0; i < dbObjectClassNames_array.length; i++)
			{
				if (dbObjectClassNames_array[i] != null && dbObjectClassNames_array[i].length() > 0)
				{
					// Whitespace inside an entry is removed, so "a.B,\n c.D" gives a.B and c.D,
					// but "a.B\nc.D" gives a.Bc.D.
					DbObjectClassNameList.add(dbObjectClassNames_array[i].replaceAll("\\s", ""));
				}
			}

			// Load the cache in a background thread
			if (DbObjectClassNameList != null && DbObjectClassNameList.size() > 0)
			{
				// The anonymous Runnable can only capture a final or effectively final local.
				final ArrayList FinalDbObjectClassNameList = DbObjectClassNameList;
				threadCleanerUpper = new Thread(new Runnable()
				{
					int milliSecondSleepTime = 5000;

					public void run()
					{
						// Retry until the cache has been loaded once
						try
						{
							for (;;)
							{
								JdbcUtil j = null;
								try
								{
									j = new JdbcUtil();
									// Per-class failures are caught inside CacheHelper.load, so
									// only failures outside that per-class catch, such as opening
									// JdbcUtil, cause a retry.
									CacheHelper.load(FinalDbObjectClassNameList, j, minutesToRefresh, true);
								} catch (Exception e)
								{
									Logging.log("com.velvadex.util.cache", Level.INFO, CacheInitializer.class.getName() + ".run()[90]", e);
									// An interrupt during this sleep throws to the outer catch,
									// which ends the thread.
									Thread.sleep(milliSecondSleepTime);
									continue;
								} finally
								{
									if (j != null)
									{
										j.close();
									}
								}
								return;
							}
						} catch (Exception e)
						{
							Logging.log("com.velvadex.util.cache", Level.INFO, CacheInitializer.class.getName() + ".run()[109]", e);
						}
					}
				});
				threadCleanerUpper.setPriority(Thread.MIN_PRIORITY);
				threadCleanerUpper.start();
			}
		}// end if
	}

	public void destroy()
	{
		// a loader still waiting for the database stops
		if (threadCleanerUpper != null)
			threadCleanerUpper.interrupt();
	}

	public String getPathnames()
	{
		return pathnames;
	}

	public void setPathnames(String value)
	{
		pathnames = value;
	}

	public int getMinutesToRefresh()
	{
		return minutesToRefresh;
	}

	public void setMinutesToRefresh(int minutes)
	{
		minutesToRefresh = minutes;
	}

}
