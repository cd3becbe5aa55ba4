/*
 * Maps between bean-style table objects and JDBC: it identifies the database product from
 * connection metadata, binds Java values to PreparedStatement parameters, reads ResultSet columns
 * back as typed objects or XML elements, and turns request strings into typed values. Most
 * dispatch compares a type name string, a fully qualified class name or a primitive name such as
 * "int", so callers pass names as PropertyUtils reports them. Per-object metadata is found by
 * reflection on a companion class named after the object's class with "MetaData" appended. Every
 * binding method takes the next 1-based parameter index and returns the index after the last one
 * it bound, so calls chain in statement order. The application context found lazily by
 * notification is the one static state shared across calls.
 */
package com.velvadex.util.jdbc;

import com.velvadex.util.aas.Constants;
import com.velvadex.util.cache.CacheHelper;
import com.velvadex.util.cache.CacheManager;
import com.velvadex.util.io.Xml;
import com.velvadex.util.logger.Logging;
import com.velvadex.util.system.EnvironmentVariables;
import com.velvadex.util.text.FormatDate;
import com.velvadex.util.text.FormatNumber;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.logging.Level;

import javax.naming.InitialContext;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Document;

/**
 * All members are static, so the class is used without instances.
 */
public class JdbcHelper
{
	/**
	 * Product codes returned by getDatabaseProduct; ORACLE and DB2 also switch booleans to "1"/"0"
	 * text in setPs, setHandleNullPs, getRs and getRsToXml.
	 */
	public static final byte	UNKNOWN	=	0;
	public static final byte	ORACLE	=	1;
	public static final byte	CACHE	=	2;
	public static final byte    POSTGRES = 3;
	
	public static final byte    DB2 = 4;
	public static final byte	SQLSERVER	=	5;
	public static final byte    FIREBIRD = 6;
	public static final byte    ACCESS = 7;
	public static final byte    MYSQL = 8;
	
    public static final byte    PERVASIVE = 9;
    public static final byte    HIPERSONIC = 10;
    public static final byte    DERBY = 11;
	
	/**
	 * Filled by notification from a JNDI-named class; it stays null until a lookup succeeds, so a
	 * failed lookup is tried again on the next call.
	 */
	private static Object applicationContext = null;
		
	/**
	 * Returns UNKNOWN for a null connection, null metadata or a null or empty product name.
	 * Otherwise the lower-cased name is tested by substring in a fixed order and the first hit
	 * wins, so order matters: "Microsoft Access" becomes "microsoft access", which contains
	 * "access" and yields ACCESS before the "microsoft" test for SQLSERVER is reached. A name
	 * matching none of the tests also stays UNKNOWN.
	 */
	public static byte getDatabaseProduct(Connection conn) throws Exception
	{
		byte code = UNKNOWN;
		String name = null;
		if( conn != null )
		{
			// Get metadata
			DatabaseMetaData dmd = conn.getMetaData();
			if( dmd != null )
			{
				String dpn = dmd.getDatabaseProductName();
				if( dpn != null )
				{
					name = dpn.toLowerCase();
				}
			}
		}
		if( name != null && name.length() > 0 )
		{
			if( name.indexOf("oracle") != -1 )
				code = ORACLE;
			else if (name.indexOf("db2") != -1)
				code = DB2;
			else if (name.indexOf("cache") != -1)
				code = CACHE;
			else if (name.indexOf("mysql") != -1)
				code = MYSQL;
			else if (name.indexOf("postgresql") != -1)
				code = POSTGRES;
			else if (name.indexOf("firebird") != -1)
				code = FIREBIRD;
			else if (name.indexOf("access") != -1)
				code = ACCESS;
			else if (name.indexOf("pervasive") != -1)
				code = PERVASIVE;
			else if (name.indexOf("hipersonic") != -1)
				code = HIPERSONIC;
			else if (name.indexOf("derby") != -1)
				code = DERBY;
			else if (name.indexOf("microsoft") != -1)
				code = SQLSERVER;
		}
		return code;
	}

	/**
	 * Keeps the text after the last dot of the runtime class name, e.g. "a.b.Customer" gives
	 * "Customer"; with no dot lastIndexOf returns -1, so the whole name is kept. A nested class
	 * keeps its "$" part, e.g. "Outer$Inner".
	 */
	protected static String getObjectSimpleName(Object TABLE) throws Exception
	{
		Class table = TABLE.getClass();
		String TABLE_NAME = table.getName().substring(table.getName().lastIndexOf(".") + 1, table.getName().length());
		return TABLE_NAME;
	}
	
	/**
	 * Resolves the schema in up to three steps, first non-null wins: a JNDI environment entry
	 * keyed per thread, then the JNDI name ENV_JNDI_PREFIX + "/egen/DatabaseSchema", then the
	 * SCHEMA field of the MetaData companion when the object is a Table or Procedure. A non-empty
	 * result gets a trailing dot so callers can prefix it straight onto a table name, e.g. "APP"
	 * gives "APP."; anything else gives "".
	 */
	public static String getSchema(Object TABLE) throws Exception
	{
		String SCHEMA = null;		
		
		try
		{
			InitialContext initCtx = new InitialContext();		
			Hashtable h = initCtx.getEnvironment();
			if (h != null)
			{	
				// The key joins the constant with this thread's hash code, so a value placed there
				// on the same thread takes precedence over the shared JNDI schema.
				String schema = (String)h.get(Constants.SCHEMA + Thread.currentThread().hashCode());
		
				if (schema != null)
					SCHEMA = schema;	
																								
			}
			if (SCHEMA == null)
			    SCHEMA =(String)initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX+"/egen/DatabaseSchema");
		}
		catch (Exception e)
		{
			// Any naming failure is only logged at INFO and control falls through to the MetaData
			// fallback, so running without a naming context is not an error here.
			Logging.log("com.velvadex.util.jdbc",  java.util.logging.Level.INFO,  JdbcHelper.class.getName() + ".getSchema()[113]");
		} 
		if (SCHEMA == null && TABLE != null)
		{
			// Objects of other types, and a null object, skip the MetaData lookup and end with "".
			if (TABLE instanceof Table || TABLE instanceof Procedure)
			{
				
				Class table = TABLE.getClass();
				// Unlike the JNDI steps, failures to find the class, create it or read its SCHEMA
				// field propagate to the caller.
				Class class_metadata = Class.forName(table.getName() + "MetaData");
		
				Object table_metadata = class_metadata.newInstance();
		
				Field schema = class_metadata.getField("SCHEMA");
				SCHEMA = (String)schema.get(table_metadata);
		    }
		}

		// Also covers a null or empty SCHEMA read from the MetaData class.
		if (SCHEMA != null && SCHEMA.length() > 0)
		{
			SCHEMA = SCHEMA + ".";
		}
		else
		   SCHEMA = "";		
		
		return SCHEMA;
	}	

	/**
	 * Reads the public PK field from a new instance of the MetaData companion; the companion needs
	 * a public no-argument constructor and the field must hold a String array, or a reflection or
	 * cast exception propagates.
	 */
	protected static String[] getPk(Object TABLE) throws Exception
	{
		Class table = TABLE.getClass();
		Class class_metadata = Class.forName(table.getName() + "MetaData");

		Object table_metadata = class_metadata.newInstance();

		Field pk = class_metadata.getField("PK");
		String[] CAMPOS = (String[])pk.get(table_metadata);
		return CAMPOS;
	}

	/**
	 * Calls a public no-argument method by name, e.g. "getId"; the null arrays stand for no
	 * parameter types and no arguments. An exception thrown by the getter arrives wrapped in
	 * InvocationTargetException.
	 */
	protected static Object getGetMethodReturn(Object TABLE, String METODO) throws Exception
	{	
		Class table = TABLE.getClass();
		Object RETORNO = table.getMethod(METODO, null).invoke(TABLE, null);
		return RETORNO;
	}

	/**
	 * Calls getMetadata() on a new MetaData companion instance and casts the result to String[][];
	 * the row layout is defined by that class, and getMetadataArrayList reads index 1 of each row.
	 */
	protected static String[][] getMetadata(Object DB_OBJECT) throws Exception
	{
		Class db_object = DB_OBJECT.getClass();
		Class class_metadata = Class.forName(db_object.getName() + "MetaData");
		Object db_object_metadata = class_metadata.newInstance();
		Method method = class_metadata.getMethod("getMetadata");
		String[][] meta_data = (String[][])method.invoke(db_object_metadata);

		return meta_data;
	}
	
	/**
	 * Joins property values into one string, each value followed by a comma including the last, in
	 * the iteration order of the map BeanUtils.describe returns; the "class" entry is skipped.
	 * Strings and primitives use describe's string form, while dates and boxed numbers are read
	 * again through the getter and formatted by FormatDate or FormatNumber. Array, Blob, Clob,
	 * Object and other types add nothing, not even a comma.
	 */
	protected static String tableString(Table TABLE) throws Exception
	{
		StringBuffer sb = new StringBuffer("");
		Map properties = BeanUtils.describe(TABLE); // Get all properties of the table
		Iterator names = properties.keySet().iterator();
		while (names.hasNext())
		{
			String name = (String) names.next();
			if (name != null && !name.equalsIgnoreCase("class"))
			{
			    Object property_value = properties.get(name);
				// The declared property type, not the value's class, picks the branch below.
				Class property_type = PropertyUtils.getPropertyType(TABLE, name);
				String datatype = property_type.getName();
		    
				if (datatype.equals("java.lang.String") || datatype.equals("String"))
				{
					// A null String value is appended as the text "null,".
					sb.append((String)property_value + ",");
				}
				else if (datatype.equals("java.sql.Date"))
				{
					Class object_class = TABLE.getClass();
					// The getter name capitalises only the first letter of the property, e.g.
					// "birthDate" gives "getBirthDate".
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatDate.format((java.sql.Date)method.invoke(TABLE)) + ",");
				}
				else if (datatype.equals("java.util.Date"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatDate.format((java.util.Date)method.invoke(TABLE)) + ",");
				}
				else if (datatype.equals("java.sql.Timestamp"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatDate.format((java.sql.Timestamp)method.invoke(TABLE)) + ",");
				}
				else if (datatype.equals("java.sql.Time"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatDate.format((java.sql.Time)method.invoke(TABLE)) + ",");
				}
				else if (datatype.equals("byte"))
				{
					// The primitive's describe string is parsed back into the number before
					// appending, e.g. "7" gives "7,".
					sb.append(new Byte((String)property_value).byteValue() + ",");
				}				
				else if (datatype.equals("short"))
				{
					sb.append(new Short((String)property_value).shortValue() + ",");
				}
				else if (datatype.equals("int"))
				{
					sb.append(new Integer((String)property_value).intValue() + ",");
				}
				else if (datatype.equals("long"))
				{
					sb.append(new Long((String)property_value).longValue() + ",");
				}
				else if (datatype.equals("double"))
				{
					sb.append(new Double((String)property_value).doubleValue() + ",");
				}

				else if (datatype.equals("java.lang.Integer"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatNumber.format((Integer)method.invoke(TABLE)) + ",");	
				}
				else if (datatype.equals("java.lang.Double"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatNumber.format((Double)method.invoke(TABLE)) + ",");										
				}
				else if (datatype.equals("java.lang.Long"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatNumber.format((Long)method.invoke(TABLE)) + ",");	
				}
				else if (datatype.equals("java.lang.Float"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatNumber.format((Float)method.invoke(TABLE)) + ",");	
				}
				
				else if (datatype.equals("java.lang.Byte"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatNumber.format((Byte)method.invoke(TABLE)) + ",");
				}
				else if (datatype.equals("java.lang.Short"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatNumber.format((Short)method.invoke(TABLE)) + ",");	
				}
				
				else if (datatype.equals("java.math.BigDecimal"))
				{
					Class object_class = TABLE.getClass();
					Method method = object_class.getMethod("get" + name.substring(0,1).toUpperCase() + name.substring(1));
					sb.append(FormatNumber.format((java.math.BigDecimal)method.invoke(TABLE)) + ",");	
				}
				
				else if (datatype.equals("boolean"))
				{
					// new Boolean(String) is true only for "true" in any case, so "1" or "yes"
					// appends "false,".
					sb.append(new Boolean((String)property_value).booleanValue() + ",");
				}
									
				else if (datatype.equals("java.sql.Array"))
				{
				}
				else if (datatype.equals("java.sql.Blob"))
				{
				}
				else if (datatype.equals("java.sql.Clob"))
				{
				}
				else if (datatype.equals("java.lang.Object"))
				{
				}															
				else
				{
			
				}
			}		
		}
		return sb.toString();
	}
	
	/*
	 * A condition value ":OP operand" (":= 12", ":> 5", ":like ab%", ":between 1 and 5"):
	 * its operator is written into the statement, its operand is bound.
	 */
	private static final Pattern CONDITION = Pattern.compile("^:\\s*(<>|!=|<=|>=|=|<|>|(?i:not\\s+like|like|between))\\s*(.*)$", Pattern.DOTALL);

	/**
	 * Returns a matched Matcher so callers can read group 1, the operator, and group 2, the
	 * operand, which may span lines because of DOTALL. Longer operators come first in the
	 * pattern's alternation, so ":<= 5" yields "<=" with operand "5" rather than "<" with "= 5". A
	 * value that does not match raises SQLException instead of being passed on.
	 */
	private static Matcher condition(String value) throws SQLException
	{
		Matcher m = CONDITION.matcher(value);
		if (!m.matches())
			throw new SQLException("Not a condition: " + value);
		return m;
	}

	// The SQL of a condition value ":OP operand": the operator and its placeholders.
	public static String conditionSql(String value) throws Exception
	{
		Matcher m = condition(value);
		// ":between 1 and 5" gives "between ? AND ?", ":= 12" gives "= ?" and ":like ab%" gives
		// "like ?"; the operator keeps the caller's spelling and case.
		return m.group(1) + (m.group(1).equalsIgnoreCase("between") ? " ? AND ?" : " ?");
	}

	// Binds the operand of a condition value ":OP operand"; ":null" and ":notnull" have none.
	public static int setConditionPs(int set, PreparedStatement ps, String value, byte DATABASE) throws Exception
	{
		// These two values do not match the pattern, so they are handled before condition() would
		// throw; nothing is bound and the index comes back unchanged.
		if (value.equalsIgnoreCase(":null") || value.equalsIgnoreCase(":notnull"))
			return set;
		Matcher m = condition(value);
		// For between, the operand is split at the first "and" with whitespace on both sides, in
		// any case, into at most two parts: "1 and 5" gives "1" and "5", bound at set and set + 1,
		// and set + 2 is returned. Other operators bind their whole operand as one String.
		return setItemsPs(set, ps, m.group(1).equalsIgnoreCase("between") ? m.group(2).split("(?i)\\s+and\\s+", 2) : new String[] {m.group(2)}, DATABASE);
	}

	// The placeholders of an IN condition's value list "a,b,c": one for each item.
	public static String inPlaceholders(Object value)
	{
		// The count comes from inItems, the same split setInPs binds, so placeholders and bound
		// values agree: "a,'b,c',d" has three items and gives "?, ?, ?". An empty string still
		// splits into one item and gives "?".
		StringBuffer sb = new StringBuffer("?");
		for (int i = 1; i < inItems(value).length; i++)
			sb.append(", ?");
		return sb.toString();
	}

	// Binds the items of an IN condition's value list "a,b,c" (each may stand in single quotes).
	public static int setInPs(int set, PreparedStatement ps, Object value, byte DATABASE) throws Exception
	{
		// A String beginning with ":" is a condition value, not a list, so ":= 5" binds its one
		// operand through setConditionPs.
		if (value instanceof String && ((String) value).startsWith(":"))
			return setConditionPs(set, ps, (String) value, DATABASE);
		String[] items = inItems(value);
		for (int i = 0; i < items.length; i++)
			set = setPs(set, ps, items[i], DATABASE);
		return set;
	}

	// The items of an IN condition's value list, as SQL reads them: split on the commas outside single quotes,
	// without blanks; a quoted item without its quotes, and each of its doubled quotes as one.
	private static String[] inItems(Object value)
	{
		// The lookahead lets a comma split only when an even number of quotes follows it to the
		// end, which means it lies outside quotes. E.g. "1, 'a,b', 'it''s'" splits into "1", "
		// 'a,b'" and " 'it''s'", which become "1", "a,b" and "it's" below. String.split drops
		// trailing empty strings, so "a,b," gives two items.
		String[] items = value.toString().split(",(?=([^']*'[^']*')*[^']*$)");
		for (int i = 0; i < items.length; i++)
		{
			items[i] = items[i].trim();
			// Unquoting applies only when the whole trimmed item begins and ends with a quote; a
			// lone "'" has one character and is kept as it is.
			if (items[i].matches("'.*'"))
				items[i] = items[i].substring(1, items[i].length() - 1).replace("''", "'");
		}
		return items;
	}

	// Binds each item as text, without blanks or the single quotes around it.
	private static int setItemsPs(int set, PreparedStatement ps, String[] items, byte DATABASE) throws Exception
	{
		// Only one surrounding pair of quotes is removed here and doubled quotes inside are left
		// as they are, so "'it''s'" is bound as "it''s", unlike inItems.
		for (int i = 0; i < items.length; i++)
			set = setPs(set, ps, items[i].trim().replaceAll("^'(.*)'$", "$1"), DATABASE);
		return set;
	}

	// ------------------------------------------------------------------
    // SETS PREPARED STATEMENTS WITH THE CORRESPONDENT DATATYPE
    // -----------------------------------------------------------------		
	public static int setPs(int set, PreparedStatement ps, Object obj, byte DATABASE) throws Exception
	{
		if (obj instanceof String)
		{
			ps.setString(set, (String)obj);
			set++;
		}
		else if (obj instanceof Date)
		{
			ps.setDate(set, (Date)obj);
			set++;
		}	
		else if (obj instanceof Timestamp)
		{
			ps.setTimestamp(set, (Timestamp)obj);
			set++;
		}
		else if (obj instanceof Time)
		{
			ps.setTime(set, (Time)obj);
			set++;
		}
		else if (obj instanceof Byte)
		{
			ps.setByte(set, ((Byte)obj).byteValue());
			set++;
		}					
		else if (obj instanceof Short)
		{
			ps.setShort(set, ((Short)obj).shortValue());
			set++;
		}					
		else if (obj instanceof Integer)
		{
			ps.setInt(set, ((Integer)obj).intValue());
			set++;
		}
		else if (obj instanceof Long)
		{
			ps.setLong(set, ((Long)obj).longValue());
			set++;
		}
		else if (obj instanceof Float)
		{
			ps.setFloat(set, ((Float)obj).floatValue());
			set++;
		}										
		else if (obj instanceof Double)
		{
			ps.setDouble(set, ((Double)obj).doubleValue());
			set++;						
		}
		else if (obj instanceof Boolean)
		{
		    String flag = "0";
			// ORACLE and DB2 receive booleans as the text "1" or "0", e.g. Boolean.TRUE binds "1";
			// other products use setBoolean.
			if (DATABASE == ORACLE || DATABASE == DB2)
			{
			    flag = ((Boolean)obj).booleanValue() ? "1" : "0";
			    ps.setString(set, flag);
			}
			else
			    ps.setBoolean(set, ((Boolean)obj).booleanValue());
			set++;
		}
		else if (obj instanceof Array)
		{
			ps.setArray(set, (Array)obj);
			set++;
		}
		else if (obj instanceof Blob)
		{
			ps.setBlob(set, (Blob)obj);
			set++;
		}
		else if (obj instanceof Clob)
		{
			ps.setClob(set, (Clob)obj);
			set++;
		}
		else if (obj instanceof String)
		{
			ps.setString(set, (String)obj);
			set++;
		}	
		else
		{
			ps.setObject(set, obj);
			set++;
		}
		return set;
	}	
	
	// ------------------------------------------------------------------
    // SETS PREPARED STATEMENTS WITH THE CORRESPONDENT DATATYPE
    // HANDLES FOR NULL VALUES
    // ------------------------------------------------------------------				
	public static int setHandleNullPs(int set, PreparedStatement ps, String datatype, Object property_value, String name, Object TABLE, byte DATABASE) throws Exception
	{		    
		// An empty String is bound as NULL, not as an empty string.
		if (datatype.equals("java.lang.String") || datatype.equals("String"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setString(set, (String)property_value);
			else
				ps.setNull(set, 12); // java.sql.Types.VARCHAR
			set++;			
		}
		else if (datatype.equals("java.sql.Date"))
		{
			Class object_class = TABLE.getClass();
			// The getter is looked up before the emptiness test, so a property without a public
			// getter throws even when its value is missing.
			Method method = object_class.getMethod("get" + toUpperCaseFirstLetter(name));
			if (property_value != null && property_value.toString().length() > 0)
				ps.setDate(set, (java.sql.Date)method.invoke(TABLE));
			else
				ps.setNull(set, 91); // java.sql.Types.DATE	
			set++;	
				
		}
		else if (datatype.equals("java.sql.Timestamp"))
		{
			Class object_class = TABLE.getClass();
			Method method = object_class.getMethod("get" + toUpperCaseFirstLetter(name));
			if (property_value != null && property_value.toString().length() > 0)
				ps.setTimestamp(set, (java.sql.Timestamp)method.invoke(TABLE));
			else
				ps.setNull(set, 93); // java.sql.Types.TIMESTAMP	
			set++;			
		}
		else if (datatype.equals("java.sql.Time"))
		{
			Class object_class = TABLE.getClass();
			Method method = object_class.getMethod("get" + toUpperCaseFirstLetter(name));
			if (property_value != null && property_value.toString().length() > 0)
				ps.setTime(set, (java.sql.Time)method.invoke(TABLE));
			else
				ps.setNull(set, 92); // java.sql.Types.TIME
			set++;				
        }
        else if (datatype.equals("java.util.Date"))
		{
			Class object_class = TABLE.getClass();
			Method method = object_class.getMethod("get" + toUpperCaseFirstLetter(name));
			if (property_value != null && property_value.toString().length() > 0)
				ps.setDate(set, new java.sql.Date((((java.util.Date)method.invoke(TABLE)).getTime())));
			else
				ps.setNull(set, 91); // java.sql.Types.DATE		
			set++;			
        }
		else if (datatype.equals("byte"))
		{
			// E.g. "12" binds 12 and "" binds 0; text that is not a number throws
			// NumberFormatException from the parse.
			if (property_value != null && property_value.toString().length() > 0)
				ps.setByte(set, new Byte((String)property_value).byteValue());
			else
				ps.setByte(set, (byte)0);		// java.sql.Types.TINYINT		
			set++;			
		}
		else if (datatype.equals("short"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setShort(set, new Short((String)property_value).shortValue());
			else
				ps.setShort(set, (short)0);	// java.sql.Types.SMALLINT	
			set++;							
		}	
		else if (datatype.equals("int"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setInt(set, new Integer((String)property_value).intValue());
			else
				ps.setInt(set, 0);	// java.sql.Types.INTEGER	
			set++;					
		}	
		else if (datatype.equals("long"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setLong(set, new Long((String)property_value).longValue());
			else
				ps.setLong(set, (long)0);	// java.sql.Types.BIGINT	
			set++;					
		}
		else if (datatype.equals("float"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setFloat(set, new Float((String)property_value).floatValue());
			else
				ps.setFloat(set, (float)0.0);	//  java.sql.Types.FLOAT	
			set++;	
		}
		else if (datatype.equals("double"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setDouble(set, new Double((String)property_value).doubleValue());
			else
				ps.setDouble(set, (double)0.0);	// java.sql.Types.DOUBLE
			set++;			
		}
		else if (datatype.equals("boolean"))
		{
			if (property_value != null && property_value.toString().length() > 0)
		    {	
			    String flag = "false";
			    // For ORACLE and DB2 the parsed flag is bound as text, e.g. "TRUE" binds "1" and
			    // "yes" binds "0"; a missing value binds NULL, unlike the numeric primitives
			    // above, which bind zero.
			    if (DATABASE == ORACLE || DATABASE == DB2)
			    {
			        flag = new Boolean((String)property_value).booleanValue() ? "1" : "0";
			        ps.setString(set, flag);
			    }
			    else
			        ps.setBoolean(set, new Boolean((String)property_value).booleanValue());
			}
			else
				ps.setNull(set, 16); //java.sql.Types.BOOLEAN	
			set++;	
		}
		else if (datatype.equals("java.lang.Byte"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setByte(set, new Byte((String)property_value).byteValue());
			else
				ps.setNull(set, -6); // java.sql.Types.TINYINT		
			set++;				
			
		}
		else if (datatype.equals("java.lang.Short"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setShort(set, new Short((String)property_value).shortValue());
			else
				ps.setNull(set, 5);	// java.sql.Types.SMALLINT		
			set++;				
		}	
		else if (datatype.equals("java.lang.Integer"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setInt(set, new Integer((String)property_value).intValue());
			else
				ps.setNull(set, 4); // java.sql.Types.INTEGER	
			set++;				
		}	
		else if (datatype.equals("java.lang.Long"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setLong(set, new Long((String)property_value).longValue());
			else
				ps.setNull(set, 2000); // java.sql.Types.JAVA_OBJECT	
			set++;				
		}
		else if (datatype.equals("java.lang.Double"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setDouble(set, new Double((String)property_value).doubleValue());
			else
				ps.setNull(set, 8); // java.sql.Types.DOUBLE
			set++;				
		}
		else if (datatype.equals("java.lang.Float"))
		{
			if (property_value != null && property_value.toString().length() > 0)
				ps.setFloat(set, new Float((String)property_value).floatValue());
			else
				ps.setNull(set, 6); //  java.sql.Types.FLOAT	
			set++;				
		}
		else if (datatype.equals("java.lang.Boolean"))
		{
			// A boxed Boolean uses setBoolean on every product, without the "1"/"0" text used for
			// the primitive boolean above.
			if (property_value != null && property_value.toString().length() > 0)
				ps.setBoolean(set, new Boolean((String)property_value).booleanValue());
			else
				ps.setNull(set, 16); // java.sql.Types.BOOLEAN	
			set++;				
		}									
		else if (datatype.equals("java.sql.Array"))
		{
			Class object_class = TABLE.getClass();
			Method method = object_class.getMethod("get" + toUpperCaseFirstLetter(name));
			if (property_value != null && property_value.toString().length() > 0)
				ps.setArray(set, (java.sql.Array)method.invoke(TABLE));
			else
				ps.setNull(set, 2003); // java.sql.Types.ARRAY	
			set++;				
		}
		else if (datatype.equals("java.sql.Blob"))
		{
			Class object_class = TABLE.getClass();
			Method method = object_class.getMethod("get" + toUpperCaseFirstLetter(name));
			if (property_value != null && property_value.toString().length() > 0)
				ps.setBlob(set, (java.sql.Blob)method.invoke(TABLE));
			else
				ps.setNull(set, 2004); // java.sql.Types.BLOB	
			set++;				
		}
		else if (datatype.equals("java.sql.Clob"))
		{
			Class object_class = TABLE.getClass();
			Method method = object_class.getMethod("get" + toUpperCaseFirstLetter(name));
			if (property_value != null && property_value.toString().length() > 0)
				ps.setClob(set, (java.sql.Clob)method.invoke(TABLE));
			else
				ps.setNull(set, 2005); // java.sql.Types.CLOB		
			set++;				
		}
		else
		{
			// Unlisted type names bind the given value through setObject, or NULL of the
			// java.sql.Types.JAVA_OBJECT code when it is missing.
			if (property_value != null && property_value.toString().length() > 0)
				ps.setObject(set, property_value);
			else
				ps.setNull(set, 2000); // java.sql.Types.JAVA_OBJECT		
			set++;								
		}	
		
		return set;
	}	

	// ------------------------------------------------------------------
    // GETS RESULTSET WITH THE CORRESPONDENT DATATYPE
    // ------------------------------------------------------------------		
	public static Object getRs(ResultSet rs, String datatype, String name, byte DATABASE) throws Exception
	{
		if (datatype.equals("java.lang.String") || datatype.equals("String"))		
			return rs.getString(name);
			
		else if (datatype.equals("java.sql.Date"))		
			return rs.getDate(name);
			
		else if (datatype.equals("java.sql.Timestamp"))		
			return rs.getTimestamp(name);
			
		else if (datatype.equals("java.sql.Time"))
			return rs.getTime(name);
			
		else if (datatype.equals("double"))
			return new Double(rs.getDouble(name));
			
		else if (datatype.equals("int"))		
			return new Integer(rs.getInt(name));
			
		else if (datatype.equals("long"))		
			return new Long(rs.getLong(name));
			
		else if (datatype.equals("java.lang.Double"))
		{
			Double obj = new Double(rs.getDouble(name));
			if (rs.wasNull())
				obj = null;
			return obj;
			
		}			
		else if (datatype.equals("java.lang.Integer"))
		{
			Integer obj = new Integer(rs.getInt(name));
			if (rs.wasNull())
				obj = null;
			return obj;
				
		}	
		else if (datatype.equals("java.lang.Long"))		
		{
			Long obj = new Long(rs.getLong(name));
			if (rs.wasNull())
				obj = null;
			return obj;
		} 
		else if (datatype.equals("java.lang.Float"))
		{
			Float obj = new Float(rs.getFloat(name));
			if (rs.wasNull())
				obj = null;
			return obj;
			
		}	
		else if (datatype.equals("java.lang.Short"))		
		{
			Short obj = new Short(rs.getShort(name));
			if (rs.wasNull())
				obj = null;
			return obj;
		} 
		else if (datatype.equals("java.lang.Byte"))		
		{
			Byte obj =  new Byte(rs.getByte(name));
			if (rs.wasNull())
				obj = null;
			return obj;
		} 									
		else if (datatype.equals("java.math.BigDecimal"))
			return rs.getBigDecimal(name);
			
        else if (datatype.equals("java.io.InputStream"))
  			return rs.getAsciiStream(name);
  			
		else if (datatype.equals("boolean"))
		{
            if (DATABASE == ORACLE || DATABASE == DB2)
            {
                // For ORACLE and DB2 a boolean is read as text: "1", "true" or "on" in any case
                // gives true; null or any other text, e.g. "Y", gives false.
                String flag = rs.getString(name);
                boolean boolean_flag = flag != null && ( flag.equalsIgnoreCase("1") || flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("on") );
                return new Boolean(boolean_flag);
            }
			return new Boolean(rs.getBoolean(name));
		}
		else if (datatype.equals("java.lang.Boolean"))
  		{
  			Boolean obj =  new Boolean(rs.getBoolean(name));
			if (rs.wasNull())
				obj = null;
			return obj;
	  	}
  			
		else if (datatype.equals("java.sql.Array"))
  			return rs.getArray(name);
  			
		else if (datatype.equals("java.sql.Blob"))
  			return rs.getBlob(name);
  			
		else if (datatype.equals("java.sql.Clob"))
  			return rs.getClob(name);
  						
		else
		{
			return rs.getObject(name);
		}  				
	}
		
	// ------------------------------------------------------------------
    // GETS RESULTSET WITH THE CORRESPONDENT DATATYPE
    // ------------------------------------------------------------------		
	public static Object getRs(ResultSet rs, String datatype, int name, byte DATABASE) throws Exception
	{
		if (datatype.equals("java.lang.String") || datatype.equals("String"))		
			return rs.getString(name);
			
		else if (datatype.equals("java.sql.Date"))		
			return rs.getDate(name);
			
		else if (datatype.equals("java.sql.Timestamp"))		
			return rs.getTimestamp(name);
			
		else if (datatype.equals("java.sql.Time"))
			return rs.getTime(name);
			
		else if (datatype.equals("double"))
			return new Double(rs.getDouble(name));
			
		else if (datatype.equals("int"))		
			return new Integer(rs.getInt(name));
			
		else if (datatype.equals("long"))		
			return new Long(rs.getLong(name));
			
		else if (datatype.equals("java.lang.Double"))
		{
			Double obj = new Double(rs.getDouble(name));
			if (rs.wasNull())
				obj = null;
			return obj;
			
		}			
		else if (datatype.equals("java.lang.Integer"))
		{
			Integer obj = new Integer(rs.getInt(name));
			if (rs.wasNull())
				obj = null;
			return obj;
				
		}	
		else if (datatype.equals("java.lang.Long"))		
		{
			Long obj = new Long(rs.getLong(name));
			if (rs.wasNull())
				obj = null;
			return obj;
		} 
		else if (datatype.equals("java.lang.Float"))
		{
			Float obj = new Float(rs.getFloat(name));
			if (rs.wasNull())
				obj = null;
			return obj;
			
		}	
		else if (datatype.equals("java.lang.Short"))		
		{
			Short obj = new Short(rs.getShort(name));
			if (rs.wasNull())
				obj = null;
			return obj;
		} 
		else if (datatype.equals("java.lang.Byte"))		
		{
			Byte obj =  new Byte(rs.getByte(name));
			if (rs.wasNull())
				obj = null;
			return obj;
		} 								
		else if (datatype.equals("java.math.BigDecimal"))
			return rs.getBigDecimal(name);
			
        else if (datatype.equals("java.io.InputStream"))
  			return rs.getAsciiStream(name);
  			
		else if (datatype.equals("boolean"))
		{
            if (DATABASE == ORACLE || DATABASE == DB2)
            {
                String flag = rs.getString(name);
                boolean boolean_flag = flag != null && ( flag.equalsIgnoreCase("1") || flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("on") );
                return new Boolean(boolean_flag);
            }
			return new Boolean(rs.getBoolean(name));
		}
		else if (datatype.equals("java.lang.Boolean"))
  		{
  			Boolean obj =  new Boolean(rs.getBoolean(name));
			if (rs.wasNull())
				obj = null;
			return obj;
	  	}
  			
		else if (datatype.equals("java.sql.Array"))
  			return rs.getArray(name);
  			
		else if (datatype.equals("java.sql.Blob"))
  			return rs.getBlob(name);
  			
		else if (datatype.equals("java.sql.Clob"))
  			return rs.getClob(name);
  						
		else
		{
			return rs.getObject(name);
		}  				
	}

	// The milliseconds of a date, time or timestamp; empty for NULL.
	private static String millis(java.util.Date date)
	{
		return date != null ? String.valueOf(date.getTime()) : "";
	}

	// ------------------------------------------------------------------
    // GETS RESULTSET WITH THE CORRESPONDENT DATATYPE IN XML FORMAT
    // ------------------------------------------------------------------		
	public static StringBuffer getRsToXml(ResultSet rs, String datatype, String name, byte DATABASE) throws Exception
	{
		StringBuffer txt = new StringBuffer("");
		txt.append("<" + name.toUpperCase() + ">");	
		StringBuffer data = new StringBuffer("");

		if (datatype.equals("java.lang.String") || datatype.equals("String"))		
			data.append(rs.getString(name));
			
		else if (datatype.equals("java.sql.Date"))		
		{
		    data.append(millis(rs.getDate(name)));
		}
		else if (datatype.equals("java.sql.Timestamp"))	
		{
		    data.append(millis(rs.getTimestamp(name)));
		}	
		else if (datatype.equals("java.sql.Time"))
		    data.append(millis(rs.getTime(name)));
        		
		else if (datatype.equals("double"))
			data.append(rs.getDouble(name));
			
		else if (datatype.equals("int"))		
			data.append(rs.getInt(name));
			
		else if (datatype.equals("long"))		
			data.append(rs.getLong(name));
			
		else if (datatype.equals("java.lang.Double"))
		{
			Double obj = new Double(rs.getDouble(name));
			if (rs.wasNull())
				obj = null;
			data.append(obj);
			
		}			
		else if (datatype.equals("java.lang.Integer"))
		{
			Integer obj = new Integer(rs.getInt(name));
			if (rs.wasNull())
				obj = null;
			data.append(obj);
				
		}	
		else if (datatype.equals("java.lang.Long"))		
		{
			Long obj = new Long(rs.getLong(name));
			if (rs.wasNull())
				obj = null;
			data.append(obj);
		} 
		else if (datatype.equals("java.lang.Float"))
		{
			Float obj = new Float(rs.getFloat(name));
			if (rs.wasNull())
				obj = null;
			data.append(obj);
			
		}	
		else if (datatype.equals("java.lang.Short"))		
		{
			Short obj = new Short(rs.getShort(name));
			if (rs.wasNull())
				obj = null;
			data.append(obj);
		} 
		else if (datatype.equals("java.lang.Byte"))		
		{
			Byte obj =  new Byte(rs.getByte(name));
			if (rs.wasNull())
				obj = null;
			data.append(obj);
		}
		else if (datatype.equals("java.lang.Boolean"))
  		{
  			Boolean obj =  new Boolean(rs.getBoolean(name));
			if (rs.wasNull())
				obj = null;
			data.append(obj);
	  	} 									
		else if (datatype.equals("java.math.BigDecimal"))
		{
			java.math.BigDecimal obj = rs.getBigDecimal(name);
			// E.g. 12.50 is written as "12.5"; because of the double conversion, digits beyond
			// double precision are not kept.
			data.append(obj != null ? String.valueOf(obj.doubleValue()) : "");
		}

        else if (datatype.equals("java.io.InputStream"))
  			data.append(rs.getString(name));
  			
		else if (datatype.equals("boolean"))
		{
            if (DATABASE == ORACLE || DATABASE == DB2)
            {
                String flag = rs.getString(name);
                boolean boolean_flag = flag != null && ( flag.equalsIgnoreCase("1") || flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("on") );
                data.append(boolean_flag);
            }			
            else
			    data.append(rs.getBoolean(name));
		}
  			
		else if (datatype.equals("java.sql.Array"))
  			data.append(rs.getArray(name).toString());
  			
		else if (datatype.equals("java.sql.Blob"))
  		{
  			byte[] obj = rs.getBytes(name);
  			data.append(obj != null ? java.util.Base64.getEncoder().encodeToString(obj) : "");
  		}
  			
		else if (datatype.equals("java.sql.Clob"))
  			data.append(rs.getString(name));
  						
		else
		{
			Object obj = rs.getObject(name);
			data.append(obj != null ? obj.toString() : "");
		}
		
		String new_data = data.toString();
				
		// Escaping after all branches means every type's text, including Base64 and millisecond
		// strings, passes through it once.
		new_data = Xml.escape(new_data);
 		
		txt.append(new_data);
		txt.append("</" + name.toUpperCase() + ">");
		
		return txt;
	}
	
	// ------------------------------------------------------------------
    // SETS A TABLE PROPERTY WITH A GENERIC METHOD
    // ------------------------------------------------------------------		
    public static void setTableProperty(Object property_value, String name, Object TABLE) throws Exception
	{
		String methodName = "set" + setJavaName(name);
		Class property_type = PropertyUtils.getPropertyType(TABLE, name);
		Class[] paramClassForMethod = {property_type};
		Object[] parameterValue = {property_value};
		Method method = TABLE.getClass().getMethod(methodName, paramClassForMethod);
		method.invoke(TABLE, parameterValue);
	}
	
	// ------------------------------------------------------------------
    // STORE AN OBJECT IN AN APPLICATION CONTEXT
    // ------------------------------------------------------------------		
	public static void notification(String ACTION, Object OBJECT) throws Exception
	{
		if (applicationContext == null)
		{
			try
			{		
				InitialContext initCtx = new InitialContext();
				// The named class needs a public no-argument constructor and a public field called
				// "context"; the field is read from a new instance.
				String applicationContextClassName = (String)initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX+"/egen/ApplicationContext");
				if (applicationContextClassName != null && applicationContextClassName.length() > 0)
				{
					Class applicationContextClass = Class.forName(applicationContextClassName);
					Field field = applicationContextClass.getField("context"); 
					Object applicationContextObject = applicationContextClass.newInstance();
					applicationContext = field.get(applicationContextObject);
				}
			}
			catch( Exception e )
			{
				// Any failure here leaves applicationContext null, so the method returns quietly
				// and looks again on the next call.
				Logging.log("com.velvadex.util.jdbc",  java.util.logging.Level.INFO,  JdbcHelper.class.getName() + ".notification()[776]: No Application Context");
			}
		}
		
		if (applicationContext != null)
		{
			Class applicationContextClass = applicationContext.getClass();
			// The methods are looked up on the context's runtime class, so any object with public
			// setAttribute(String, Object) and removeAttribute(String) works.
			Class[] paramClassForSet = {Class.forName("java.lang.String"), Class.forName("java.lang.Object")};
			Class[] paramClassForRemove = {Class.forName("java.lang.String")};
			Method methodSet = applicationContextClass.getMethod("setAttribute", paramClassForSet);
			Method methodRemove = applicationContextClass.getMethod("removeAttribute", paramClassForRemove);
			Object[] paramSet = {ACTION, OBJECT};
			Object[] paramRemove = {ACTION};
			// Locking on the context object keeps concurrent calls from this method from
			// interleaving their set and remove pairs.
			synchronized(applicationContext)
			{
				methodSet.invoke(applicationContext, paramSet);
				methodRemove.invoke(applicationContext, paramRemove);
			}
		}
	}	
		
	// ------------------------------------------------------------------
    // GET THE CORRESPONDENT METHOD FROM A PROPERTY
    // ------------------------------------------------------------------			
    public static String setJavaName(String NAME)
	{
		String new_name = NAME;

		new_name = toUpperCaseFirstLetter(NAME.toLowerCase()) ; 

		return new_name;
	}

	/**
	 * Reloads through CacheHelper only when caching is on and an entry already exists under the
	 * object's class name, so classes never cached are not added; the getAttribute call runs only
	 * when caching is on.
	 */
	protected static void updateCache(Table DB_OBJECT, JdbcUtil j) throws Exception
	{	 
		Document cachedObject = null;
    
		if (CacheManager.isOn && (cachedObject=(Document) CacheManager.getAttribute(DB_OBJECT.getClass().getName()))!=null) 
			CacheHelper.load(DB_OBJECT, j);
	}  
    
    /**
     * Same rule as the Table overload, for views.
     */
    protected static void updateCache(View DB_OBJECT, JdbcUtil j) throws Exception
	{	 
		Document cachedObject = null;
    
		if (CacheManager.isOn && (cachedObject=(Document) CacheManager.getAttribute(DB_OBJECT.getClass().getName()))!=null) 
			CacheHelper.load(DB_OBJECT, j);
	}  	
		
	// ------------------------------------------------------------------
    // CORRECT OR VALIDATE A PARAMETERS FROM A CERTAIN ATTRIBUTE
    // ------------------------------------------------------------------		
	public static Object parseRequest(String type, String parameter, String format) throws Exception
	{
		if( parameter == null || parameter.length() == 0)
			return parameter;
		/*
		* if first character is ":", it means a SQL function/command, so send it to next
		* for both INSERT and UPDATE without any change or validation.
		* This can be an ORACLE function like ':SYSDATE' for current date/time
		* or the start of a WHERE clause like ":= 123456", for changing the primary key, for example.
		*/
		if( parameter.startsWith(":") )
		{
			// The SYSDATE test is case-sensitive, so ":sysdate" is returned as text without a date
			// being made.
			if( parameter.indexOf("SYSDATE") != -1 )
			{
				/*
				* This is ORACLE SYSDATE command. It always returns current date/time
				* so return java.sql.Date
				*/
				if( parameter.equals(":SYSDATE") )
				{
					return new java.sql.Date(System.currentTimeMillis());
				}
				return parameter;
			}
			else if( parameter.startsWith(":<") 
				&& parameter.startsWith(":>")
				&& parameter.startsWith(":=")
				&& parameter.toLowerCase().startsWith(":between") )
			{
				/* Do nothing */
			}
			/**
			* This is a SQL method like "Trunc()" or "ToDate()", for example.
			* Send back the string with no change
			*/
			else
			{
				return parameter;
			}
		}
		/**
		* This is a LIKE search using wild character "%" with any data type.
		* Send back the string with no change
		*/
		else if( parameter.endsWith("%") )
		{
			return parameter;
		}
		
		// Type names without a branch, such as "float", "short" or "java.lang.Float", fall through
		// to the last branch and come back as the string; "boolean" becomes true only for "true"
		// in any case.
		if((type.equals("java.lang.String") || type.equals("String")))
            return parameter;			
		else if (type.equals("int"))
			return FormatNumber.toInt(parameter);
			
		else if (type.equals("double"))
			return FormatNumber.toDouble(parameter);			

		else if (type.equals("long"))
			return FormatNumber.toLong(parameter);			
					
		else if (type.equals("java.lang.Integer"))
			return FormatNumber.toInteger(parameter);
            
		else if (type.equals("java.lang.Double"))
			return FormatNumber.toDouble(parameter);
			
		else if (type.equals("java.lang.Long"))
			return FormatNumber.toLong(parameter);			            
					
		else if (type.equals("java.sql.Date"))
			return FormatDate.parseDate(parameter , format);
			
		else if (type.equals("java.sql.Timestamp"))
			return FormatDate.parseTimestamp(parameter , format);
			
		else if (type.equals("java.sql.Time"))
			return FormatDate.parseTime(parameter , format);			

        else if (type.equals("java.util.Date"))
			return FormatDate.parse(parameter , format);
			
		else if (type.equals("boolean"))
			return new Boolean(parameter);
			
		else if (type.equals("java.math.BigDecimal"))
			return FormatNumber.toBigDecimal(parameter);
		else
			return parameter + "";		
	}
	
	// ------------------------------------------------------------------
    // RETURNS THE DEFAULT MAX ROWS DEFINED BY THE ADMINISTRATOR
    // ------------------------------------------------------------------			
	public static int getDefaultMaxRows() throws Exception
	{
		// The JNDI value is a string; when the lookup fails it is logged at FINER and null goes to
		// FormatNumber.parseInt, whose result then becomes the default.
		int maxRows = 0;
		String maxRowsStr = null;
		try
		{		
			InitialContext initCtx = new InitialContext();
			maxRowsStr = (String)initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX+"/egen/DefaultMaxRows");
		}
		catch (Exception e)
		{
			Logging.log("com.velvadex.util.jdbc",  Level.FINER,  JdbcHelper.class.getName() + ".getDefaultMaxRows()[887]");
		} 			
		maxRows = FormatNumber.parseInt(maxRowsStr);
        return maxRows;
    }	
    
    // ------------------------------------------------------------------
    // ADDITION METHODS
    // ------------------------------------------------------------------	
    public static String toUpperCaseFirstLetter(String str)
	{
		// Only the first character changes, e.g. "orderDate" gives "OrderDate"; "" is returned as
		// it is and null throws NullPointerException.
		if (str.length() > 1)
		{
			str = str.substring(0,1).toUpperCase() + str.substring(1,str.length());
		}

		else if (str.length() == 1)
			str = str.toUpperCase();
		return str;
	}
	
	/**
	 * Calls a public no-argument method on the MetaData companion: a static method is invoked with
	 * no target, an instance method on a new instance, so a public no-argument constructor is
	 * needed only for instance methods.
	 */
	public static Object invokeMetaDataMethod(DbObject db_object, String method) throws Exception
    {
        Class classMetadata = Class.forName(db_object.getClass().getName() + "MetaData"); 
        Method metadataMethod = classMetadata.getMethod(method);
        return metadataMethod.invoke(java.lang.reflect.Modifier.isStatic(metadataMethod.getModifiers()) ? null : classMetadata.newInstance());
    }
      
    /**
     * Loads the class named after db_object's class plus classSufix and either reads the public
     * field named property or calls the getter "get" plus property with its first letter
     * capitalised, in both cases with db_object as the receiver; a static field ignores that
     * receiver.
     */
    public static Object getMappingProperty(DbObject db_object, String classSufix, String property) throws Exception
    {
         Object returnObj = null;
         try
         {
            Class classMetadata = Class.forName(db_object.getClass().getName() + classSufix);
            //MetaData mapping configured by constant final variable
            if(classSufix != "")
                returnObj = (classMetadata.getField(property)).get(db_object);
            else //MetaData mapping configured by method
                returnObj = (classMetadata.getMethod("get" + toUpperCaseFirstLetter(property))).invoke(db_object);
            return returnObj;
    
         }
         catch(Exception e)
         {
             // The caught exception is not attached, so callers receive a bare Exception with no
             // message or cause.
             throw new java.lang.Exception();
         }
    }
    
   /**
    * Collects index 1 of each metadata row in row order, e.g. {{"a","ID"},{"b","NAME"}} gives [ID,
    * NAME]; a row with fewer than two entries throws ArrayIndexOutOfBoundsException.
    */
   public static ArrayList getMetadataArrayList(String[][] metadata)
   {
      ArrayList metadataArray = new ArrayList();
      for(int i=0; i < metadata.length; i++)  
         metadataArray.add(metadata[i][1]);
      return metadataArray;
   }	
}
