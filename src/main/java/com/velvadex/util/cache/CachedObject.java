package com.velvadex.util.cache;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds a value with an expiration date; a null date means the value never expires.
 */
public class CachedObject
{
	// FIELDS

	/** Cached object */
	private Object object;

	/** Object's number of minutes to live as specified in "minutesToLive" attribute */
	private int minutesToLive;

	/** Object's date of expiration */
	private Date dateOfExpiration;

	private boolean permanent;

	// METHODS

	/** Public constructor */
	public CachedObject(Object value)
	{
		// Defaults to ten minutes from now, not marked permanent.
		this(value, 10, false);
	}

	/** Public constructor */
	public CachedObject(Object value, int MinutesToLive, boolean existsForever)
	{
		this.object = value;
		// The date counts from construction time, e.g. 10 minutes at 12:00 gives 12:10.
		setDateOfExpiration(MinutesToLive);
		setMinutesToLive(MinutesToLive);
		setPermanent(existsForever);
	}

	/** Public constructor */
	public CachedObject(Object value, boolean existsForever)
	{
		// With existsForever the date is cleared, so isExpired never reports it expired. Without
		// it, the date is the construction time, so the object reads as expired almost at once.
		this(value, 0, false);
		if (existsForever)
		{
			// setting the "dateOfExpiration" to null makes the object never expire
			this.dateOfExpiration = null;
			this.minutesToLive = 0;
		}
	}

	/**
	 * Only the date decides; a date equal to now is not yet expired.
	 */
	public boolean isExpired()
	{
		// The object never expires
		if (this.dateOfExpiration == null)
		{
			return false;
			// if the expiration date lies in the past, the object has expired
		}
		else if (this.dateOfExpiration.before(new Date(System.currentTimeMillis())))
		{
			return true;
		}
		// the object hasn't expired yet
		return false;
	}

	public Date getDateOfExpiration()
	{
		return dateOfExpiration;
	}

	public Object getObject()
	{
		return object;
	}

	public void setDateOfExpiration(Date date)
	{
		dateOfExpiration = date;
	}

	/**
	 * Negative minutes give a past date, so the object reads as expired at once.
	 */
	public void setDateOfExpiration(int MinutesToLive)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MINUTE, MinutesToLive);
		dateOfExpiration = calendar.getTime();
	}

	public void setObject(Object object)
	{
		this.object = object;
	}

	public int getMinutesToLive()
	{
		return minutesToLive;
	}

	public boolean isPermanent()
	{
		return permanent;
	}

	public void setMinutesToLive(int minutes)
	{
		this.minutesToLive = minutes;
	}

	public void setPermanent(boolean value)
	{
		this.permanent = value;
	}
}
