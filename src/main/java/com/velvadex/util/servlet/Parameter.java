/*
 * Turns the current HTTP request's parameters into a display string, a name/value table, or a
 * rewritten query string. Each method walks getParameterNames, skips names ending in "_action" and
 * parameters with null or empty values, and reads only the first value of a multi-valued parameter
 * through getParameter. Every name and value put into a query string goes through encode.
 */
package com.velvadex.util.servlet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class Parameter{

	public static String getList(HttpServletRequest request){
		// The buffer starts with one space, so length > 1 means an entry is already present; for
		// a=1, b=2 the result is " a: 1, b: 2".
		StringBuffer txt=new StringBuffer(" ");
		for(Enumeration<?> e=request.getParameterNames();e.hasMoreElements();){
			String paramName = (String)e.nextElement();
			if(!paramName.endsWith("_action")){
				String paramValue = request.getParameter(paramName);
				if (paramValue!=null && paramValue.length()>0){
					if (txt.length()>1)
						txt.append(", ");
					txt.append(paramName + ": " + paramValue);
				}
			}
		}
		return txt.toString();
	}

	/**
	 * Builds rows of [name, " = ", value] for display. It also leaves out ordering, reverse,
	 * Struts token and "start_" parameters.
	 */
	public static String[][] getArray(HttpServletRequest request){
		Vector<Object> names = new Vector<Object>(10,1);
		Vector<Object> values= new Vector<Object>(10,1);
		for(Enumeration<?> e=request.getParameterNames();e.hasMoreElements();){
			String paramName = (String)e.nextElement();
			if(paramName != null
			&& !paramName.endsWith("_action")
			&& !paramName.equalsIgnoreCase("_ordered")
			&& !paramName.equalsIgnoreCase("_reverse")
			&& !paramName.startsWith("org.apache.struts.action.TOKEN")
			&& !paramName.startsWith("start_")){
				String paramValue = request.getParameter(paramName);
				if (paramValue!=null && paramValue.length()>0){
					names.addElement(paramName);
					values.addElement(paramValue);
				}
			}
		}
		// The names are collected first, so the array size is known before it is filled.
		String[][] txt = new String[names.size()][3];
		for(int i = 0; i < names.size(); i++){
			String paramName = (String) (names.elementAt(i));
			String paramValue = (String) (values.elementAt(i));
			txt[i][0] =	paramName;
			txt[i][1] =	" = ";
			txt[i][2] =	paramValue;
		}
		return txt;
	}

	public static String reWriteUrl(HttpServletRequest request, String par, int val){
        return(reWriteUrl(request,par,""+val));
	}

	/**
	 * Copies the request's parameters into a query string, with par given the new value. For
	 * a=1&b=2, replacing b with 5 gives "?a=1&b=5&", and adding c=5 gives "?a=1&b=2&c=5".
	 */
	public static String reWriteUrl(HttpServletRequest request, String par, String val){
		Vector<Object> names = new Vector<Object>(10,1);
		Vector<Object> values= new Vector<Object>(10,1);
		for(Enumeration<?> e=request.getParameterNames();e.hasMoreElements();){
			String paramName = (String)e.nextElement();
			if(paramName != null
			&& !paramName.endsWith("_action")){
				String paramValue = request.getParameter(paramName);
				if (paramValue!=null && paramValue.length()>0){
					names.addElement(paramName);
					values.addElement(paramValue);
				}
			}
		}
		StringBuffer txt = new StringBuffer();
		boolean replaced = false;
		for(int i = 0; i < names.size(); i++){
			String paramName = (String) (names.elementAt(i));
			String paramValue = (String) (values.elementAt(i));
			if(paramName.equals(par)){
				txt.append(encode(par)+"="+encode(val)+"&");
				replaced = true;
			}
			else{
				txt.append(encode(paramName)+"="+encode(paramValue)+"&");
			}
		}
		// A parameter that was absent or empty in the request is appended last, without a trailing
		// "&".
		if(!replaced){
			txt.append(encode(par)+"="+encode(val)+"");
		}
		return "?" + txt.toString();
	}

	/**
	 * Works like the one-parameter version, except that missing parameters are appended with a
	 * trailing "&", so the result always ends with "&".
	 */
	public static String reWriteUrl(HttpServletRequest request, String par1, String val1, String par2, String val2){
		Vector<Object> names = new Vector<Object>(10,1);
		Vector<Object> values= new Vector<Object>(10,1);
		for(Enumeration<?> e=request.getParameterNames();e.hasMoreElements();){
			String paramName = (String)e.nextElement();
			if(paramName != null
			&& !paramName.endsWith("_action")){
				String paramValue = request.getParameter(paramName);
				if (paramValue!=null && paramValue.length()>0){
					names.addElement(paramName);
					values.addElement(paramValue);
				}
			}
		}
		StringBuffer txt = new StringBuffer();
		boolean replaced = false;
		boolean replaced2 = false;
		for(int i = 0; i < names.size(); i++){
			String paramName = (String) (names.elementAt(i));
			String paramValue = (String) (values.elementAt(i));
			if(paramName.equals(par1)){
				txt.append(encode(par1)+"="+encode(val1)+"&");
				replaced = true;
			}
			else if(paramName.equals(par2)){
				txt.append(encode(par2)+"="+encode(val2)+"&");
				replaced2 = true;
			}
			else{
				txt.append(encode(paramName)+"="+encode(paramValue)+"&");
			}
		}
        if(!replaced){
            txt.append(encode(par1)+"="+encode(val1)+"&");
        }
        if(!replaced2){
            txt.append(encode(par2)+"="+encode(val2)+"&");
        }
        return "?" + txt.toString();
	}

	/**
	 * A null becomes an empty string. UTF-8 is a charset every Java runtime must support, so the
	 * catch only rethrows as an unchecked exception. Spaces encode as "+".
	 */
	private static String encode(String text){
		if (text==null)
			return "";
		try{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch(UnsupportedEncodingException ex){
			throw new IllegalStateException(ex);
		}
	}
}
