/*
 * A process-wide cache keyed by name, kept in one static HashMap that every method locks on. Each
 * stored value is wrapped in a CachedObject carrying expiry, lifetime and a permanent flag.
 * getAttribute checks expiry on read: an expired ordinary entry is removed and null returned,
 * while an expired permanent entry is reloaded through CacheHelper.refresh.
 */
package com.velvadex.util.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CacheManager implements Serializable, Cloneable
{
	private static HashMap attributes = new HashMap();
	/**
	 * Set true by each setAttribute and false by recycle; not read within this class.
	 */
	public static boolean isOn = false;

	/**
	 * Private constructor to avoid instantiation
	 */
	private CacheManager()
	{
	}

	public static Object getAttribute(String name)
	{
		synchronized (attributes)
		{
			final Object object = attributes.get(name);
			if (object instanceof CachedObject)
			{
				final CachedObject cachedObject = (CachedObject) object;
				if (cachedObject.isExpired())
				{
					if (cachedObject.isPermanent())
					{
						CacheHelper.refresh(name, cachedObject);
						// refresh stores a new CachedObject and returns the old one, so the map is
						// read again; if nothing was reloaded, the stale object is returned.
						return ((CachedObject) attributes.get(name)).getObject();
					}
					removeAttribute(name);
					return null;

				}
				return cachedObject.getObject();
			}
			else
			{
				// Both setters wrap every value, so this is null for an unknown name.
				return object;
			}
		}
	}

	public static Iterator getAttributeNames()
	{
		synchronized (attributes)
		{
			// Iterating a copy lets callers walk the names outside the lock.
			return new ArrayList(attributes.keySet()).iterator();
		}
	}

	public static void removeAttribute(String name)
	{
		boolean found = false;
		synchronized (attributes)
		{
			found = attributes.containsKey(name);
			if (found)
			{
				attributes.remove(name);
			}
		} // end synchronized block
	}

	/**
	 * A lifetime of 0 means never expire; otherwise expiry is now plus MinutesToLive, so 30
	 * expires half an hour later.
	 */
	public static void setAttribute(String name, Object value, int MinutesToLive, boolean permanent)
	{
		isOn = true;
		// if name is null, we can't proceed
		if (name == null)
		{
			throw new IllegalArgumentException("Name parameter is mandatory!");
		}
		if (value == null)
		{
			removeAttribute(name);
		}
		else
		{
			synchronized (attributes)
			{
				// the stored value *must* be a CachedObject
				if (value instanceof CachedObject)
				{
					// Here only the expiry is cleared; the earlier lifetime and permanent flag
					// stay.
					if (MinutesToLive == 0)
					{
						((CachedObject) value).setDateOfExpiration(null);
					}
					else
					{
						((CachedObject) value).setDateOfExpiration(MinutesToLive);
						((CachedObject) value).setMinutesToLive(MinutesToLive);
						((CachedObject) value).setPermanent(permanent);
					}
					attributes.put(name, value);
				}
				else
				{
					if (MinutesToLive == 0)
					{
						attributes.put(name, new CachedObject(value, true));
					}
					else
					{
						attributes.put(name, new CachedObject(value, MinutesToLive, permanent));
					}
				}
			}
		}
	}

	/**
	 * A plain value gets the CachedObject default of 10 minutes, not permanent.
	 */
	public static void setAttribute(String name, Object value)
	{
		isOn = true;
		// if name is null, we can't proceed
		if (name == null)
		{
			throw new IllegalArgumentException("Name parameter is mandatory!");
		}
		if (value == null)
		{
			removeAttribute(name);
		}
		else
		{
			synchronized (attributes)
			{
				// the stored value *must* be a CachedObject
				if (value instanceof CachedObject)
				{
					attributes.put(name, value);
				}
				else
				{
					attributes.put(name, new CachedObject(value));
				}
			}
		}
	}
	
	
	public static String[] keys()
	{
		String[] results = new String[0];
		synchronized (attributes)
		{
			return (String[]) (String[]) attributes.keySet().toArray(results);
		}
	}

	/**
	 * Dropped entries are gone, so permanent ones are not reloaded.
	 */
	public static void recycle()
	{
		synchronized (attributes)
		{
			attributes.clear();
		}
		isOn = false;
	}

	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append("CacheManager[");
		sb.append("]");
		return sb.toString();
	}
}
