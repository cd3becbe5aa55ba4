package com.velvadex.util.text;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * This class simply a routine to order a selection using a comparator.
 * In this object that is for the key sent to order.
 * 
 *
 */
public class Sort {
	/**
	 * Order with a key of a vector of objects. 
	 * It uses the compareTo function after to convert the object
	 * to a string.<br>
	 * 
	 * @param 	BEANS		The vector with the objects.
	 * @param 	KEY			The key for order.
	 * @return				The vector with the objects ordered.
	 * @throws 	Exception	If an error occurs.
	 */
	public static Vector execute(Vector BEANS, String KEY) throws Exception{
		return execute(BEANS, KEY, true);
	}
	
	
	/**
	 * Order with a key of a vector of objects. 
	 * It uses the compareTo function after to convert the object
	 * to a string.<br>
	 * 
	 * @param 	BEANS		The vector with the objects.
	 * @param 	KEY			The key for order.
	 * @param 	REVERSE		If the order ir inverse.
	 * @return				The vector with the objects ordered.
	 * @throws 	Exception	If an error occurs.
	 */
	public static Vector execute(Vector BEANS, String KEY, boolean REVERSE) throws Exception{
		/* The list to order */
		ArrayList<String> al = new ArrayList<String>();

		/* The object result */
		Vector<Object> new_res = new Vector<Object>();
		
		/* For all the objects */
		for(int i = 0; i < BEANS.size(); i++){
			Object obj = BEANS.elementAt(i);
			/* Get the class from the bean */
			Class<?> object_class = obj.getClass();

			/* Get the name */
			String javaName = KEY.substring(0,1).toUpperCase() + (KEY.length() > 1 ? KEY.substring(1):"");

			/* Get the method */
			Method method = object_class.getMethod("get" + javaName);
			/* Get the value */
			Object value = method.invoke(obj);

			String st = "";
			/* If the value is not null */
			if (value != null){
				/* If the value is a date */
				if (value instanceof Date){
					st = FormatDate.format((Date)value, "yyyyMMddHHmmss");
				}else if (value instanceof java.util.Date){
					st = FormatDate.format((java.util.Date)value, "yyyyMMddHHmmss");
				}else if (value instanceof Timestamp){
					st = FormatDate.format((Timestamp)value, "yyyyMMddHHmmss");
				}else if (value instanceof Time){
					st = FormatDate.format((Time)value, "yyyyMMddHHmmss");
				}else if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double){
					/* Shifted by 10^10, so that the negative numbers sort by their value too */
					st = FormatNumber.format(FormatNumber.parseDouble(value.toString()) + 1e10, "00000000000.000");
				}else if (value instanceof Number){
					NumberFormat nf = NumberFormat.getInstance();
					nf.setMinimumIntegerDigits(11);
					nf.setMinimumFractionDigits(3);
					nf.setGroupingUsed(false);
					/* Shifted by 10^10, so that the negative numbers sort by their value too */
					st = nf.format(((Number)value).doubleValue() + 1e10);
				}else{
					st = value.toString();
					st = st.toLowerCase();
				}
			}
			
			/* Add the value plus the original position, after a mark below every character */
			al.add(convertToASCII2(st) + "\u0000<#<" + FormatNumber.fillMode(i, "0000000000") + ">#>");
		}

		/* If order in inverse */
		if (REVERSE)
			Collections.sort(al,Collections.reverseOrder());
		/* If not */
		else
			Collections.sort(al);

		/* Put the object in the order */
		for(int i = 0; i < al.size(); i++){
			String st = al.get(i);
			int pos_beg = st.indexOf("<#<") + 3;
			int pos_end = st.indexOf(">#>", pos_beg);
			
			int id = FormatNumber.parseInt(st.substring(pos_beg, pos_end));
			
			/* Add the object to the vector */
			new_res.addElement(BEANS.elementAt(id));
		}
		
		return new_res;
	}

	
	/**
	 * Order with a key of a ArrayList of objects. 
	 * It uses the compareTo function after to convert the object
	 * to a string.<br>
	 * 
	 * @param 	BEANS		The ArrayList with the objects.
	 * @param 	KEY			The key for order.
	 * @return				The ArrayList with the objects ordered.
	 * @throws 	Exception	If an error occurs.
	 */
	public static ArrayList execute(ArrayList BEANS, String KEY) throws Exception{
		return execute(BEANS, KEY, true);
	}
	
	
	/**
	 * Order with a key of a ArrayList of objects. 
	 * It uses the compareTo function after to convert the object
	 * to a string.<br>
	 * 
	 * @param 	BEANS		The ArrayList with the objects.
	 * @param 	KEY			The key for order.
	 * @param 	REVERSE		If the order ir inverse.
	 * @return				The ArrayList with the objects ordered.
	 * @throws 	Exception	If an error occurs.
	 */
	public static ArrayList execute(ArrayList BEANS, String KEY, boolean REVERSE) throws Exception{
		/* The list to order */
		ArrayList<String> al = new ArrayList<String>();
		/* The object result */
		ArrayList<Object> new_res = new ArrayList<Object>();

		/* For all the objects */
		for(int i = 0; i < BEANS.size(); i++){
			Object obj = BEANS.get(i);

			/* Get the class from the bean */
			Class<?> object_class = obj.getClass();
			
			/* Get the name */
			String javaName = KEY.substring(0,1).toUpperCase() + (KEY.length() > 1 ? KEY.substring(1):"");

			/* Get the method */
			Method method = object_class.getMethod("get" + javaName);
			/* Get the value */
			Object value = method.invoke(obj);
			
			String st = "";
			/* If the value is not null */
			if (value != null){
				/* If the value is a date */
				if (value instanceof Date){
					st = FormatDate.format((Date)value, "yyyyMMddHHmmss");
				}else if (value instanceof java.util.Date){
					st = FormatDate.format((java.util.Date)value, "yyyyMMddHHmmss");
				}else if (value instanceof Timestamp){
					st = FormatDate.format((Timestamp)value, "yyyyMMddHHmmss");
				}else if (value instanceof Time){
					st = FormatDate.format((Time)value, "yyyyMMddHHmmss");
				}else if (value instanceof Number){
					NumberFormat nf = NumberFormat.getInstance();
					nf.setMinimumIntegerDigits(11);
					nf.setMinimumFractionDigits(3);
					nf.setGroupingUsed(false);
					/* Shifted by 10^10, so that the negative numbers sort by their value too */
					st = nf.format(((Number)value).doubleValue() + 1e10);
				}else{
					st = value.toString();
					st = st.toLowerCase();
				}
			}
			
			/* Add the value plus the original position, after a mark below every character */
			al.add(convertToASCII2(st) + "\u0000<#<" + FormatNumber.fillMode(i, "0000000000") + ">#>");
		}

		/* If order in inverse */
		if (REVERSE)
			Collections.sort(al,Collections.reverseOrder());
		/* If not */
		else
			Collections.sort(al);

		/* Put the object in the order */
		for(int i = 0; i < al.size(); i++){
			String st = al.get(i);
			int pos_beg = st.indexOf("<#<") + 3;
			int pos_end = st.indexOf(">#>", pos_beg);
			
			int id = FormatNumber.parseInt(st.substring(pos_beg, pos_end));
			
			/* Add the object to the list */
			new_res.add(BEANS.get(id));
		}
		
		return new_res;
	}
	
	/**
	 * Replaces the accented letters of a text with their plain ASCII letters,
	 * so that accented words sort beside the plain ones.
	 * 
	 * @param 	texto		The text.
	 * @return				The text without accents.
	 */
	public static String convertToASCII2(String texto){
		return texto.
		
		replaceAll("[ãâàáä]","a").
		replaceAll("[êèéë]","e").
		replaceAll("[îìíï]","i").
		replaceAll("[õôòóö]","o").
		replaceAll("[ûúùü]","u").
		replaceAll("[ÃÂÀÁÄ]","A").
		replaceAll("[ÊÈÉË]","E").
		replaceAll("[ÎÌÍÏ]","I").
		replaceAll("[ÕÔÒÓÖ]","O").
		replaceAll("[ÛÙÚÜ]","U").
		replace('ç','c').
		replace('Ç','C').
		replace('ñ','n').
		replace('Ñ','N');
		
	}
	
}
