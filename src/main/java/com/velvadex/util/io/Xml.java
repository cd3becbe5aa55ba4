/*
 * Converts objects to and from a tag-based XML text by reflection, pairing each public getter or
 * setter with a declared field of the same name. writeXml opens every object with a class tag,
 * then writes in four groups its plain values, nested objects, Vector or ArrayList fields and
 * HashMap or LinkedHashMap fields, calling itself for nested objects. readXml walks an object's
 * public setters and uses topLevel and endTag to find each field's element among the object's own
 * elements. It converts text with valueOf and unescape, and creates nested objects only for
 * classes that allowedClass accepts against the field's declared type. Both sides use
 * retrieveFields to decide which accessor names count as fields.
 */
package com.velvadex.util.io;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls; the text that writeXml produces is
 * the layout that readXml scans.
 */
public class Xml {

	// the number and boolean wrappers, written and read back by their text
	private static final String WRAPPERS = "java\\.lang\\.(Byte|Short|Integer|Long|Float|Double|Boolean)";

	/**
	 * Fills the given object in place through its setters and returns that same instance, so a
	 * caller can pass a fresh object and use the result directly. The text must begin with the
	 * object's class tag, because topLevel starts its search after the first closing class tag. A
	 * setter whose field has no element at this level is not called, and that field keeps whatever
	 * value the object already held.
	 */
	public static Object readXml(Object OBJECT, String _XML) throws Exception {

		String XML = new String(_XML);

		// create a map with all fields in a class:
		HashMap fields = retrieveFields(OBJECT);

		// OBJECT must not be null, since getClass would throw NullPointerException.
		Class object_class = OBJECT.getClass();

		// getMethods returns public methods, inherited ones included, in no particular order, so
		// the order in which setters run is not fixed.
		Method[] methods = object_class.getMethods();

		// Scratch variables shared by every loop pass; each branch assigns them before it reads
		// them.
		Method method = null;
	 	String method_name = "";
		String field_name = "";
 		String par_type = "";

 		String new_sub_xml = "";
		String sub_xml = "";
		String type="";
		String value = "";

		for (int i=0; i<methods.length; i++) {
			method = methods[i];
			method_name = method.getName();
			if (method.getName().startsWith("set")) {
				// The field name is the setter name with its fourth character lowercased:
				// setFirstName gives firstName, and setURL gives uRL.
				field_name = method_name.substring(3,4).toLowerCase() + method_name.substring(4);
				Class[] par_types = method.getParameterTypes();
				par_type = par_types[0].getName();
				Field field = (Field)fields.get(field_name);
				// A setter is used only when its first parameter type has exactly the field's type
				// name: with field int count, setCount(int) is called but setCount(Integer) is
				// skipped.
				if (field != null && field.getType().getName().equals(par_type)) {
					// get position of the field in the xml: <example>value</example>
					int pos = topLevel(XML, field_name);
					// Length of the opening tag, so the value text starts at pos + length; for
					// field age the tag <age> gives 5.
					int length = ("<"+field_name+">").length();
					// First closing tag after the opening one; the collection branches move it
					// further out when the element contains nested elements of the same name.
					int pos_end = XML.indexOf("</"+field_name+">",pos+1);
					// a field that only nested objects have is not found at this object's level
					if (pos > 0) {

						// check if it is a list or another xml inside
						if (par_type.equals("java.lang.String") || par_types[0].isPrimitive() || par_type.matches(WRAPPERS)) {
							// Text between the tags: with <age>42</age> starting at index 20, the
							// value runs from index 25 to the closing tag and is 42.
							value = XML.substring((pos+length),pos_end);
							// skip values that are items of a list (preceded by a String class tag)
							boolean isProperty = true;
							// Looks at a window that starts 45 characters before the value and
							// reaches to its closing tag; if that window holds a String class tag,
							// the element is taken as a list item and no setter is called. The
							// window is checked only when it would start after index 0, so an
							// element close to the start of the text is always taken as a
							// property.
							if ((pos+length) - 45 > 0) {
								String checkNoItem = XML.substring((pos+length) - 45,pos_end);
								// string
								if (checkNoItem.indexOf("<class>java.lang.String</class>") != -1) {
									isProperty = false;
								}
							}
							if (isProperty) {
								// Strings are unescaped, reversing what writeXml did with escape.
								if (par_type.equals("java.lang.String")) {
									method.invoke(OBJECT, new Object[] {unescape(value)});
								} else if (par_type.equals("boolean")) {
									// new Boolean gives true only for the text true in any letter
									// case, and false for anything else, an empty element
									// included.
									method.invoke(OBJECT, new Object[] {new Boolean(value)});	
								} else if (par_type.equals("int")) {
									// Non-numeric or empty text throws NumberFormatException out
									// of readXml; the same holds for double below.
									method.invoke(OBJECT, new Object[] {new Integer(value)});		
								} else if (par_type.equals("double")) {
									method.invoke(OBJECT, new Object[] {new Double(value)});	
								} else {
									// the other primitives and the wrappers
									method.invoke(OBJECT, new Object[] {valueOf(par_types[0], value)});
								}
							}
						} else if (par_type.equals("java.util.ArrayList")) {
							// Both list types are read the same way; this branch shows how the
							// element's extent and each item are found.
							ArrayList arrayList = new ArrayList();
							// Widens pos_end past nested elements with the same tag: each further
							// opening tag found before the current end moves the end to the next
							// closing tag. If an item object has its own field of this name, the
							// first closing tag belongs to it, and the end moves on to the second
							// one.
							int pos_dup = XML.indexOf("<"+field_name+">",pos+1);
							int new_pos = pos;
							while (pos_dup >= 0 && pos_dup < pos_end) {
								pos_dup = XML.indexOf("<"+field_name+">",new_pos+1);
								if (pos_dup > 0 && pos_dup < pos_end) {
									pos_end = XML.indexOf("</"+field_name+">",pos_end+1);
									new_pos = pos_dup;
								} else {
									break;
								}
							}

							if (pos < 0) continue;
							// From here on, item positions are offsets into sub_xml, which runs
							// from the field's opening tag up to, but not including, its closing
							// tag.
							sub_xml = XML.substring(pos,pos_end);
							int pos_in = 0;
							while (pos_in < pos_end) {
								// The search starts one past pos_in, which is 0 at first and later
								// the previous item's closing-tag position, so items are read in
								// text order; the loop ends once no further item tag exists.
								int pos_item = sub_xml.indexOf("<"+field_name+"_item>",pos_in+1);
								if (pos_item != -1) {
									if (pos_item > pos_end) break;
								} else {
									break;
								}

								// get position of the xml end tag
								int pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_item+1);
								// check if the end tag correspond to the first started tag
								int pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",pos_item+1);
								int new_pos_item = pos_item;
								// Same nesting rule as for the field element, applied to item
								// tags, so an item holding an object with a same-named list still
								// ends at its own closing tag.
								while (pos_dup_item >= 0 && pos_dup_item < pos_end_item) {
									pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",new_pos_item+1);
									if (pos_dup_item > 0 && pos_dup_item < pos_end_item) {
										pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_end_item+1);
										new_pos_item = pos_dup_item;
									} else {
										break;
									}
								}

								// Item text from its opening tag up to its closing tag, holding
								// the class tag and either a value tag or the nested object's
								// elements.
								new_sub_xml = sub_xml.substring(pos_item,pos_end_item);
		
								// The first class tag in the item names its type; for a nested
								// object this is the object's own class tag, which writeXml writes
								// before the object's fields.
								type = new_sub_xml.substring(new_sub_xml.indexOf("<class>")+("<class>").length(),new_sub_xml.indexOf("</class>"));
								if (type != null && (type.equals("java.lang.String") || type.matches(WRAPPERS))) {
									value = new_sub_xml.substring(new_sub_xml.indexOf("<value>")+("<value>").length(),new_sub_xml.indexOf("</value>"));
									// Wrapper items are rebuilt through valueOf: class
									// java.lang.Integer with value 7 gives Integer 7, and a String
									// item is unescaped.
									arrayList.add(valueOf(Class.forName(type), value));
									pos_in = pos_end_item;
								} else {
									Class new_class = null; 
									if (type != null && type.length() > 0) {
										// The named class must be allowed by the field's declared
										// type, and newInstance needs an accessible no-argument
										// constructor; the item text is then read recursively, and
										// its own class tag is the first closing class tag that
										// topLevel finds.
										new_class = allowedClass(type, field);
										Object new_object = new_class.newInstance();
										arrayList.add(Xml.readXml(new_object,new_sub_xml));
									}
									pos_in = pos_end_item;
								}
							}
							// The setter always receives a new list, empty when no items were
							// found, replacing any list the object held.
							Object[] values = new Object[1];
							values[0] = arrayList;
							method.invoke(OBJECT,values);
						} else if (par_type.equals("java.util.Vector")) {
							// Same scanning as the ArrayList branch above, collecting into a
							// Vector.
							Vector vector = new Vector();
							int pos_dup = XML.indexOf("<"+field_name+">",pos+1);
							int new_pos = pos;
							while (pos_dup >= 0 && pos_dup < pos_end) {
								pos_dup = XML.indexOf("<"+field_name+">",new_pos+1);
								if (pos_dup > 0 && pos_dup < pos_end) {
									pos_end = XML.indexOf("</"+field_name+">",pos_end+1);
									new_pos = pos_dup;
								} else {
									break;
								}
							}

							if (pos < 0) continue;
							sub_xml = XML.substring(pos,pos_end);
							int pos_in = 0;
							while (pos_in < pos_end) {
								int pos_item = sub_xml.indexOf("<"+field_name+"_item>",pos_in+1);
								if (pos_item != -1) {
									if (pos_item > pos_end) break;
								} else {
									break;
								}

								// get position of the xml end tag
								int pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_item+1);
								// check if the end tag correspond to the first started tag
								int pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",pos_item+1);
								int new_pos_item = pos_item;
								while (pos_dup_item >= 0 && pos_dup_item < pos_end_item) {
									pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",new_pos_item+1);
									if (pos_dup_item > 0 && pos_dup_item < pos_end_item) {
										pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_end_item+1);
										new_pos_item = pos_dup_item;
									} else {
										break;
									}
								}

								new_sub_xml = sub_xml.substring(pos_item,pos_end_item);
		
								type = new_sub_xml.substring(new_sub_xml.indexOf("<class>")+("<class>").length(),new_sub_xml.indexOf("</class>"));
								if (type != null && (type.equals("java.lang.String") || type.matches(WRAPPERS))) {
									value = new_sub_xml.substring(new_sub_xml.indexOf("<value>")+("<value>").length(),new_sub_xml.indexOf("</value>"));
									vector.add(valueOf(Class.forName(type), value));
									pos_in = pos_end_item;
								} else {
									if (type != null && type.length() > 0) {
										Class new_class = allowedClass(type, field);
										Object new_object = new_class.newInstance();
										vector.add(Xml.readXml(new_object,new_sub_xml));
									}
									pos_in = pos_end_item;
								}
							}
							Object[] values = new Object[1];
							values[0] = vector;
							method.invoke(OBJECT,values);
						} else if (par_type.equals("java.util.HashMap")) {
							// Map items carry a key and a value; keys always come back as Strings,
							// whatever type they had when written.
							HashMap map = new HashMap();
							int pos_dup = XML.indexOf("<"+field_name+">",pos+1);
							int new_pos = pos;
							while (pos_dup >= 0 && pos_dup < pos_end) {
								pos_dup = XML.indexOf("<"+field_name+">",new_pos+1);
								if (pos_dup > 0 && pos_dup < pos_end) {
									pos_end = XML.indexOf("</"+field_name+">",pos_end+1);
									new_pos = pos_dup;
								} else {
									break;
								}
							}

							if (pos < 0) continue;
							sub_xml = XML.substring(pos,pos_end);
							int pos_in = 0;
							while (pos_in < pos_end) {
								int pos_item = sub_xml.indexOf("<"+field_name+"_item>",pos_in+1);
								if (pos_item != -1) {
									if (pos_item > pos_end) break;
								} else {
									break;
								}

								// get position of the xml end tag
								int pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_item+1);
								// check if the end tag correspond to the first started tag
								int pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",pos_item+1);
								int new_pos_item = pos_item;
								while (pos_dup_item >= 0 && pos_dup_item < pos_end_item) {
									pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",new_pos_item+1);
									if (pos_dup_item > 0 && pos_dup_item < pos_end_item) {
										pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_end_item+1);
										new_pos_item = pos_dup_item;
									} else {
										break;
									}
								}

								new_sub_xml = sub_xml.substring(pos_item,pos_end_item);
								// translate to map

								type = null;
								// writeXml puts no class tag on a String or wrapper value, so type
								// stays null and the value is stored below as its raw text: an
								// Integer 5 comes back as the String 5, and a null value, written
								// as empty value tags, comes back as an empty String.
								if (new_sub_xml.indexOf("<class>") != -1)
									type = new_sub_xml.substring(new_sub_xml.indexOf("<class>")+("<class>").length(),new_sub_xml.indexOf("</class>"));

								// The key is the text between the $key tags, taken as written and
								// not unescaped.
								String key = new_sub_xml.substring(new_sub_xml.indexOf("<$key>")+("<$key>").length(),new_sub_xml.indexOf("</$key>"));
								if (type != null && !type.equals("java.lang.String")) {
									// A list value is always rebuilt as a Vector, even when an
									// ArrayList was written.
									if (type.equals("java.util.Vector") || type.equals("java.util.ArrayList")) {
										Vector vector = new Vector();
										// vector
										String v_sub_xml = new_sub_xml.substring(new_sub_xml.indexOf("<$value>")+("<$value>").length(),new_sub_xml.indexOf("</$value>"));
										// List items inside a map value are tagged with the map
										// key plus _item; splitting on that opening tag leaves the
										// text before the first item, the class tag, in element 0,
										// which is why the loop starts at 1.
										String[] v_parts = v_sub_xml.split("<"+key+"_item>");
										for (int j=1; j<v_parts.length; j++) {
											String v_part = v_parts[j];
											// Newlines are removed, so a value written as value
											// tag, newline, 7, newline, closing tag reads back as
											// 7.
											v_part = v_part.replaceAll("\n","");

											// writeXml gives list items holding a plain value no
											// class tag, so v_type stays null and the value is
											// kept as a String.
											String v_type = null;
											if (v_part.indexOf("<class>") != -1)
												v_type = v_part.substring(v_part.indexOf("<class>")+("<class>").length(),v_part.indexOf("</class>"));
																																			
											//item:
											if (v_type != null && !v_type.equals("java.lang.String")) {
												// object:
												Class new_class = null; 
												if (v_type != null && v_type.length() > 0) {
													// Object items go through the same class check and
													// recursive read as other nested objects.
													new_class = allowedClass(v_type, field);
													Object new_object = new_class.newInstance();
													vector.add(Xml.readXml(new_object,v_part));
												}
												pos_in = pos_end_item;
											} else {
												// string:
												value = v_part.substring(v_part.indexOf("<value>")+("<value>").length(),v_part.indexOf("</value>"));
												vector.add(value);
												pos_in = pos_end_item;											
											}
										}
										map.put(key,vector);
										pos_in = pos_end_item;
									} else {
										// object:
										Class new_class = null; 
										if (type != null && type.length() > 0) {
											// Any other typed value is a nested object read from
											// the whole item text; inside the recursive call
											// topLevel starts after the first closing class tag,
											// which is the value's own.
											new_class = allowedClass(type, field);
											Object new_object = new_class.newInstance();
											new_object = Xml.readXml(new_object,new_sub_xml);
											map.put(key,new_object);
										}
										pos_in = pos_end_item;
									}
								} else {
									// Plain values are stored as the raw text between the $value
									// tags, neither unescaped nor converted.
									value = new_sub_xml.substring(new_sub_xml.indexOf("<$value>")+("<$value>").length(),new_sub_xml.indexOf("</$value>"));
									map.put(key,value);
									pos_in = pos_end_item;
								}
							}
							Object[] values = new Object[1];
							values[0] = map;
							method.invoke(OBJECT,values);					
						} else  if (par_type.equals("java.util.LinkedHashMap")) {
							// Reads like the HashMap branch; the LinkedHashMap keeps the items in
							// the order they appear in the text.
							LinkedHashMap map = new LinkedHashMap();
							int pos_dup = XML.indexOf("<"+field_name+">",pos+1);
							int new_pos = pos;
							while (pos_dup >= 0 && pos_dup < pos_end) {
								pos_dup = XML.indexOf("<"+field_name+">",new_pos+1);
								if (pos_dup > 0 && pos_dup < pos_end) {
									pos_end = XML.indexOf("</"+field_name+">",pos_end+1);
									new_pos = pos_dup;
								} else {
									break;
								}
							}

							if (pos < 0) continue;
							sub_xml = XML.substring(pos,pos_end);
							int pos_in = 0;
							while (pos_in < pos_end) {
								int pos_item = sub_xml.indexOf("<"+field_name+"_item>",pos_in+1);
								if (pos_item != -1) {
									if (pos_item > pos_end) break;
								} else {
									break;
								}

								// get position of the xml end tag
								int pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_item+1);
								// check if the end tag correspond to the first started tag
								int pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",pos_item+1);
								int new_pos_item = pos_item;
								while (pos_dup_item >= 0 && pos_dup_item < pos_end_item) {
									pos_dup_item = sub_xml.indexOf("<"+field_name+"_item>",new_pos_item+1);
									if (pos_dup_item > 0 && pos_dup_item < pos_end_item) {
										pos_end_item = sub_xml.indexOf("</"+field_name+"_item>",pos_end_item+1);
										new_pos_item = pos_dup_item;
									} else {
										break;
									}
								}

								new_sub_xml = sub_xml.substring(pos_item,pos_end_item);
								// translate to map

								type = null;
								if (new_sub_xml.indexOf("<class>") != -1)
									type = new_sub_xml.substring(new_sub_xml.indexOf("<class>")+("<class>").length(),new_sub_xml.indexOf("</class>"));

								String key = new_sub_xml.substring(new_sub_xml.indexOf("<$key>")+("<$key>").length(),new_sub_xml.indexOf("</$key>"));
								if (type != null && !type.equals("java.lang.String")) {
									if (type.equals("java.util.Vector") || type.equals("java.util.ArrayList")) {

										Vector vector = new Vector();
										// vector
										String v_sub_xml = new_sub_xml.substring(new_sub_xml.indexOf("<$value>")+("<$value>").length(),new_sub_xml.indexOf("</$value>"));
										// Same list rule as the HashMap branch: the value becomes
										// a Vector, and its items are split on the key-based item
										// tag.
										String[] v_parts = v_sub_xml.split("<"+key+"_item>");
										for (int j=1; j<v_parts.length; j++) {
											String v_part = v_parts[j];
											v_part = v_part.replaceAll("\n","");

											String v_type = null;
											if (v_part.indexOf("<class>") != -1)
											v_type = v_part.substring(v_part.indexOf("<class>")+("<class>").length(),v_part.indexOf("</class>"));
																																			
											//item:
											if (v_type != null && !v_type.equals("java.lang.String")) {
												// object:
												Class new_class = null; 
												if (v_type != null && v_type.length() > 0) {
													new_class = allowedClass(v_type, field);
													Object new_object = new_class.newInstance();
													vector.add(Xml.readXml(new_object,v_part));
												}
												pos_in = pos_end_item;
											} else {
												// string:
												value = v_part.substring(v_part.indexOf("<value>")+("<value>").length(),v_part.indexOf("</value>"));
												vector.add(value);
												pos_in = pos_end_item;											
											}
										}
										map.put(key,vector);	
										pos_in = pos_end_item;
									} else {
										// object:
										Class new_class = null; 
										if (type != null && type.length() > 0) {
											new_class = allowedClass(type, field);
											Object new_object = new_class.newInstance();
											new_object = Xml.readXml(new_object,new_sub_xml);
											map.put(key,new_object);
										}
										pos_in = pos_end_item;
									}
								} else {
									value = new_sub_xml.substring(new_sub_xml.indexOf("<$value>")+("<$value>").length(),new_sub_xml.indexOf("</$value>"));
									map.put(key,value);
									pos_in = pos_end_item;
								}
							}
							Object[] values = new Object[1];
							values[0] = map;
							method.invoke(OBJECT,values);	
						} else {
							// it should be another class object, up to its own end tag
							sub_xml = XML.substring(pos,endTag(XML, field_name, pos));
							// Without a class tag, or with an empty class name, no setter is
							// called and the field keeps its current value.
							if (sub_xml.indexOf("<class>") != -1) { // assumes <class> is the first line of the nested xml
								type = sub_xml.substring(sub_xml.indexOf("<class>")+("<class>").length(),sub_xml.indexOf("</class>"));
								if (type != null && type.length() > 0) {
									// The class must fit the field's declared type, so a field
									// Address home accepts Address or a subclass; a refused class
									// throws ClassNotFoundException out of readXml.
									Class new_class = allowedClass(type, field);
									Object new_object = new_class.newInstance();
									Object[] values = new Object[1];
									values[0] = Xml.readXml(new_object,sub_xml); 
									method.invoke(OBJECT,values);
								}
							}
						}
					}
				}
			}
		}
		return OBJECT;
	}

	/**
	 * Appends the object's XML to the given buffer, creating one when it is null, and returns the
	 * whole buffer's text, anything it held before included. Recursive calls pass one of the
	 * caller's section buffers and ignore the result. The object must not be null, and each
	 * element holds the getter's result at the time of the call.
	 */
	public static String writeXml(Object OBJECT, StringBuffer xml) throws Exception {
		if (xml == null) xml = new StringBuffer(); 
		Class object_class = OBJECT.getClass();
		// The class tag comes first: readXml's topLevel starts its search after the first closing
		// class tag, and nested readers take the class name from it.
		xml.append("<class>"+object_class.getName()+"</class>\n");
		// primitives are written first, then objects, collections and maps

		// create a map with all fields in a class:
		HashMap fields = retrieveFields(OBJECT);
		
		Method[] methods = object_class.getMethods();
		Method method = null;

		// Elements are collected in four buffers and joined at the end, so the output groups plain
		// values, nested objects, lists and maps in that order, whatever order getMethods returns;
		// within a group they follow the getter order.
		StringBuffer primitiveXml = new StringBuffer();
		StringBuffer objectXml = new StringBuffer();
		StringBuffer collectionXml = new StringBuffer();
		StringBuffer hashMapXml = new StringBuffer();

		for (int j=0; j<methods.length; j++) {
			String method_name = "";
			String field_name = "";
			String return_type = "";
			Object returned_object = null;

			method = methods[j];
			method_name = method.getName();
			// a) it must start with "get"
			// b) can't have any parameters
			Class[] par_types = method.getParameterTypes();

			// Only public no-argument getters named get plus at least one more character count,
			// with getClass and getClasses left out; a boolean read through an is-prefixed getter
			// is not written.
			if ( method_name.startsWith("get") && (par_types == null || par_types.length == 0) && !method_name.equals("getClasses") && !method_name.equals("getClass") && method_name.length() > 3 ) {
				// getName gives name, and getX gives x.
				field_name = method_name.substring(3,4).toLowerCase() + ((method_name.length() > 4) ? method_name.substring(4) : "");

				// c) a field with this name must exist:
				if (fields.get(field_name) != null) { 

					// The declared return type, not the runtime class, picks the branch below: a
					// getter declared as List or Object goes to the object branch even when it
					// returns an ArrayList.
					Class return_type_class = method.getReturnType();
					return_type = return_type_class.getName();

					// A getter that throws is skipped, so its field is absent from the output;
					// other reflection failures propagate.
					try {
						returned_object = method.invoke(OBJECT);
					} catch (InvocationTargetException e) {
						continue;
					}

					// A null result writes no element, so on reading the setter is not called and
					// the field keeps whatever value it already had.
					if (returned_object != null) {
						// PRIMITIVE:
						if (return_type.equals("java.lang.String") || return_type.equals("java.lang.Byte") 
								|| return_type.equals("java.lang.Short") || return_type.equals("java.lang.Integer") 
								|| return_type.equals("java.lang.Long") || return_type.equals("java.lang.Float") 
								|| return_type.equals("java.lang.Double") || return_type.equals("java.lang.Character") 
								|| return_type.equals("java.lang.Boolean") || return_type.equals("boolean") 
								|| return_type.equals("int") || return_type.equals("double") || return_type.equals("byte")
								|| return_type.equals("short") || return_type.equals("long") || return_type.equals("float")
								|| return_type.equals("character")) {

							// Plain values are written escaped: a String a<b in field note becomes
							// <note>a&lt;b</note>, and an empty String gives an empty element.
							primitiveXml.append("<"+field_name+">");
							String value = returned_object.toString();
							if (value != null && value.length() > 0) {
								primitiveXml.append(escape(value));
							}
							primitiveXml.append("</" + field_name + ">\n");
						// COLLECTION: 
						} else if (return_type.equals("java.util.Vector") || return_type.equals("java.util.ArrayList")) {
							collectionXml.append("<"+field_name+">");
							collectionXml.append("\n");
							// Vector and ArrayList both extend AbstractList, so one cast serves
							// both.
							AbstractList list = (AbstractList)returned_object;
							// Each item gets an item tag holding a class tag and a value tag, or
							// the nested object's own XML; for field nums holding 3 and x this
							// writes two nums_item elements, one with class java.lang.Integer and
							// value 3, one with class java.lang.String and value x.
							for (int i=0; i<list.size(); i++) {
								collectionXml.append("<" + field_name + "_item>\n");
								Object item = list.get(i);
								String item_type = item.getClass().getName();
								// primitive:
								if (item_type.equals("java.lang.String") || item_type.equals("java.lang.Byte") 
									|| item_type.equals("java.lang.Short") || item_type.equals("java.lang.Integer") 
									|| item_type.equals("java.lang.Long") || item_type.equals("java.lang.Float") 
									|| item_type.equals("java.lang.Double") || item_type.equals("java.lang.Character") 
									|| item_type.equals("java.lang.Boolean") || item_type.equals("boolean") 
									|| item_type.equals("int") || item_type.equals("double") || item_type.equals("byte")
									|| item_type.equals("short") || item_type.equals("long") || item_type.equals("float")
									|| item_type.equals("character")) {
									// Wrappers keep their class name so readXml can rebuild them
									// with valueOf; any other plain item, such as a Character, is
									// labelled java.lang.String and comes back as a String.
									collectionXml.append("<class>" + (item_type.matches(WRAPPERS) ? item_type : "java.lang.String") + "</class>\n");
									collectionXml.append("<value>");
									collectionXml.append(escape(item.toString()));
									collectionXml.append("</value>\n");
								// object:
								} else {
									// A nested object writes its class tag and fields straight
									// inside the item tag, which is the layout readXml's item
									// branch expects.
									writeXml(item, collectionXml);
								}
								collectionXml.append("</" + field_name + "_item>\n");
							}
							collectionXml.append("</" + field_name + ">\n");
						// MAP:
						} else if (return_type.equals("java.util.HashMap")) {
							hashMapXml.append("<"+field_name+">");
							hashMapXml.append("\n");
							// Keys are written through String.valueOf without escaping, so readXml
							// gets them back only as Strings.
							HashMap list = (HashMap)returned_object;

							for (Iterator iterator = list.keySet().iterator(); iterator.hasNext(); ) {
								hashMapXml.append("<" + field_name + "_item>\n");
								Object mapKey = iterator.next();
								String key = String.valueOf(mapKey);
								Object item = list.get(mapKey);
								hashMapXml.append("<$key>");
								hashMapXml.append(key);
								hashMapXml.append("</$key>\n");
								hashMapXml.append("<$value>");
								// A null value leaves the value tags empty.
								if (item != null) {
									String item_type = item.getClass().getName();	
									// primitive:
									if (item_type.equals("java.lang.String") || item_type.equals("java.lang.Byte") 
										|| item_type.equals("java.lang.Short") || item_type.equals("java.lang.Integer") 
										|| item_type.equals("java.lang.Long") || item_type.equals("java.lang.Float") 
										|| item_type.equals("java.lang.Double") || item_type.equals("java.lang.Character") 
										|| item_type.equals("java.lang.Boolean") || item_type.equals("boolean") 
										|| item_type.equals("int") || item_type.equals("double") || item_type.equals("byte")
										|| item_type.equals("short") || item_type.equals("long") || item_type.equals("float")
										|| item_type.equals("character")) {
										// Plain values go in unescaped and without a class tag,
										// which is how readXml tells them apart from objects.
										hashMapXml.append(item.toString());
									// object
									} else {
										if (item_type.equals("java.util.Vector") || item_type.equals("java.util.ArrayList")) {
											AbstractList vlist = (AbstractList)item;
											// A list value names its list class and tags its items
											// with the map key plus _item, unlike field lists,
											// which use the field name; readXml splits on that
											// key-based tag.
											hashMapXml.append("<class>"+item_type+"</class>\n");
											for (int i=0; i<vlist.size(); i++) {
												hashMapXml.append("<" + key + "_item>\n");
												Object vitem = vlist.get(i);
												String vitem_type = vitem.getClass().getName();
												// primitive:
												if (vitem_type.equals("java.lang.String") || vitem_type.equals("java.lang.Byte") 
													|| vitem_type.equals("java.lang.Short") || vitem_type.equals("java.lang.Integer") 
													|| vitem_type.equals("java.lang.Long") || vitem_type.equals("java.lang.Float") 
													|| vitem_type.equals("java.lang.Double") || vitem_type.equals("java.lang.Character") 
													|| vitem_type.equals("java.lang.Boolean") || vitem_type.equals("boolean") 
													|| vitem_type.equals("int") || vitem_type.equals("double") || vitem_type.equals("byte")
													|| vitem_type.equals("short") || vitem_type.equals("long") || vitem_type.equals("float")
													|| vitem_type.equals("character")) {		
													// Plain list items get only a value tag, with no
													// class tag, and are read back as Strings.
													hashMapXml.append("<value>\n");
													hashMapXml.append(vitem.toString());
													hashMapXml.append("</value>\n");
												// object:
												} else {
													writeXml(vitem, hashMapXml);
												}
												hashMapXml.append("</" + key + "_item>\n");
											}
										} else {
											// Any other value is written as a nested object, class
											// tag first.
											writeXml(item, hashMapXml);
										}
									}
								}
								hashMapXml.append("</$value>\n");
								hashMapXml.append("</" + field_name + "_item>\n");
							}
							hashMapXml.append("</" + field_name + ">\n");
						// MAP2:
						} else if (return_type.equals("java.util.LinkedHashMap")) {
							// Written exactly like the HashMap branch; iteration follows the
							// LinkedHashMap's insertion order, which readXml keeps.
							hashMapXml.append("<"+field_name+">");
							hashMapXml.append("\n");
							LinkedHashMap list = (LinkedHashMap)returned_object;

							for (Iterator iterator = list.keySet().iterator(); iterator.hasNext(); ) {
								hashMapXml.append("<" + field_name + "_item>\n");
								Object mapKey = iterator.next();
								String key = String.valueOf(mapKey);
								Object item = list.get(mapKey);

								hashMapXml.append("<$key>");
								hashMapXml.append(key);
								hashMapXml.append("</$key>\n");

								hashMapXml.append("<$value>");
								if (item != null) {
								String item_type = item.getClass().getName();	
								// primitive:
								if (item_type.equals("java.lang.String") || item_type.equals("java.lang.Byte") 
									|| item_type.equals("java.lang.Short") || item_type.equals("java.lang.Integer") 
									|| item_type.equals("java.lang.Long") || item_type.equals("java.lang.Float") 
									|| item_type.equals("java.lang.Double") || item_type.equals("java.lang.Character") 
									|| item_type.equals("java.lang.Boolean") || item_type.equals("boolean") 
									|| item_type.equals("int") || item_type.equals("double") || item_type.equals("byte")
									|| item_type.equals("short") || item_type.equals("long") || item_type.equals("float")
									|| item_type.equals("character")) {
									hashMapXml.append(item.toString());
								// object
								} else {
									if (item_type.equals("java.util.Vector") || item_type.equals("java.util.ArrayList")) {
										AbstractList vlist = (AbstractList)item;
										hashMapXml.append("<class>"+item_type+"</class>\n");
										for (int i=0; i<vlist.size(); i++) {
											hashMapXml.append("<" + key + "_item>\n");
											Object vitem = vlist.get(i);
											String vitem_type = vitem.getClass().getName();
											// primitive:
											if (vitem_type.equals("java.lang.String") || vitem_type.equals("java.lang.Byte") 
												|| vitem_type.equals("java.lang.Short") || vitem_type.equals("java.lang.Integer") 
												|| vitem_type.equals("java.lang.Long") || vitem_type.equals("java.lang.Float") 
												|| vitem_type.equals("java.lang.Double") || vitem_type.equals("java.lang.Character") 
												|| vitem_type.equals("java.lang.Boolean") || vitem_type.equals("boolean") 
												|| vitem_type.equals("int") || vitem_type.equals("double") || vitem_type.equals("byte")
												|| vitem_type.equals("short") || vitem_type.equals("long") || vitem_type.equals("float")
												|| vitem_type.equals("character")) {		
												hashMapXml.append("<value>\n");
												hashMapXml.append(vitem.toString());
												hashMapXml.append("</value>\n");
											// object:
											} else {
												writeXml(vitem, hashMapXml);
											}
											hashMapXml.append("</" + key + "_item>\n");
										}
									} else {
										writeXml(item, hashMapXml);
									}
								}
								}
								hashMapXml.append("</$value>\n");
								hashMapXml.append("</" + field_name + "_item>\n");
							}
							hashMapXml.append("</" + field_name + ">\n");
						// OBJECT:
						} else {
							// A nested object is written inside its field tag, beginning with its
							// own class tag, which readXml's last branch reads to pick the class.
							objectXml.append("<"+field_name+">");
							writeXml(returned_object, objectXml);
							objectXml.append("</"+field_name+">\n");
						}
					}
				}
			}
		}
		// The group order is fixed here; readXml finds each field by name, so the grouping does
		// not affect reading.
		xml.append(primitiveXml);
		xml.append(objectXml);
		xml.append(collectionXml);
		xml.append(hashMapXml);

		return xml.toString();
	}	

	/* A value as XML text, and back. */
	public static String escape(String value) {
		// The ampersand is replaced first so the entities added afterwards are not escaped again:
		// a<b&c becomes a&lt;b&amp;c.
		return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	public static String unescape(String value) {
		// &amp; is replaced last so text that was itself an entity survives: escape turns &lt;
		// into &amp;lt;, and this gives back &lt;, not <.
		return value.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
	}

	/* A value written as text, read back as the type: a String, or a primitive or wrapper by the wrapper's valueOf */
	private static Object valueOf(Class type, String value) throws Exception {
		// Maps a primitive class to its wrapper, such as int to Integer, and leaves other classes
		// as they are.
		Class wrapper = MethodType.methodType(type).wrap().returnType();
		// A String is unescaped; anything else goes through the wrapper's static valueOf(String),
		// so int with 42 gives Integer.valueOf of 42, and bad text throws from the reflective call
		// as an InvocationTargetException.
		return wrapper == String.class ? unescape(value) : wrapper.getMethod("valueOf", String.class).invoke(null, value);
	}

	/**
	 * Loads a class that the XML names, only where the field's declared type or one of
	 * its type arguments allows it: a class that the bean does not declare is refused.
	 * A field declared raw or as Object names no type, and takes the class that the XML names.
	 */
	private static Class allowedClass(String type, Field field) throws Exception {
		// Loads the class without initializing it, through the class loader that loaded Xml; a
		// class that does not exist there throws ClassNotFoundException before any check.
		Class new_class = Class.forName(type, false, Xml.class.getClassLoader());
		Class declared = field.getType();
		// Untyped means declared without type arguments and being either Object or a generic class
		// used raw: ArrayList items is untyped and takes any class, while ArrayList<Item> items
		// and Address home are checked.
		boolean untyped = field.getGenericType() == declared && (declared == Object.class || declared.getTypeParameters().length > 0);
		// For ArrayList<Item> a class passes when Item or ArrayList is assignable from it; for
		// Address home only Address and its subclasses pass.
		if (!untyped && !allows(field.getGenericType(), new_class))
			throw new ClassNotFoundException(type + " is not allowed in " + field.getName());
		return new_class;
	}

	/**
	 * Checks each type argument in turn, recursing into nested parameterized ones, then the raw
	 * type. Wildcards and type variables are neither classes nor parameterized types, so they
	 * allow nothing, and Object never counts as allowing a class. For HashMap<String, Item> a
	 * class passes when String, Item or HashMap is assignable from it.
	 */
	private static boolean allows(Type declared, Class new_class) {
		if (declared instanceof ParameterizedType) {
			for (Type argument : ((ParameterizedType) declared).getActualTypeArguments())
				if (allows(argument, new_class))
					return true;
			declared = ((ParameterizedType) declared).getRawType();
		}
		return declared instanceof Class && declared != Object.class && ((Class) declared).isAssignableFrom(new_class);
	}

	/**
	 * Where the field's tag stands among the object's own fields, after its class tag;
	 * -1 when only a nested object has the field.
	 */
	private static int topLevel(String XML, String field_name) {
		// Starts at the end of the object's own class tag, then walks its child elements one by
		// one, jumping over each child's whole content with endTag so that fields of nested
		// objects are not seen. In
		// <class>A</class><name>x</name><child><class>B</class><id>1</id></child>, name is found,
		// while id is skipped with child and gives -1.
		int pos = XML.indexOf("</class>");
		while (pos >= 0) {
			pos = XML.indexOf("<", pos + 1);
			int close = XML.indexOf(">", pos + 1);
			// A closing tag means the object's own elements are over; no further tag, or an
			// opening bracket with no closing one, also ends the search.
			if (pos < 0 || close < 0 || XML.charAt(pos + 1) == '/')
				return -1;
			String name = XML.substring(pos + 1, close);
			// A class tag at this level starts another object, so the search stops there without a
			// match.
			if (name.equals(field_name) || name.equals("class"))
				return name.equals(field_name) ? pos : -1;
			// Continues from the child's closing tag; if that tag is missing, endTag gives -1 and
			// the loop ends.
			pos = endTag(XML, name, pos);
		}
		return -1;
	}

	/**
	 * The end tag that closes the element opened at pos, past the nested ones of the same name.
	 */
	private static int endTag(String XML, String name, int pos) {
		// Counts opening tags of the same name met before the matching close; for <a><a></a></a>
		// from index 0, the open at 3 makes depth 1, the close at 6 brings it back to 0, and the
		// close at 10 is returned.
		int depth = 0;
		while (pos >= 0) {
			int open = XML.indexOf("<" + name + ">", pos + 1);
			int end = XML.indexOf("</" + name + ">", pos + 1);
			if (end < 0 || open < 0 || end < open) {
				// Returns the start of the closing tag, or -1 when the element is never closed.
				if (end < 0 || depth == 0)
					return end;
				depth--;
				pos = end;
			} else {
				depth++;
				pos = open;
			}
		}
		return -1;
	}

	/**
	 * Maps each field name, of any visibility, to its Field, walking from the object's class up
	 * through every superclass. Superclass fields are put after the class's own, so where both
	 * declare a name, the superclass field is the one kept.
	 */
	public static HashMap retrieveFields(Object OBJECT) throws Exception {
		Class object_class = OBJECT.getClass();
		Field[] class_fields = object_class.getDeclaredFields();
		HashMap fields = new HashMap();
		for (int i=0; i < class_fields.length; i++) {
			fields.put(class_fields[i].getName(), class_fields[i]);
		}

		Class superclass = object_class.getSuperclass();
		Class new_superclass;
		while (superclass != null) {
			Field[] super_class_fields = superclass.getDeclaredFields();
			for (int i=0; i < super_class_fields.length; i++) {
				fields.put(super_class_fields[i].getName(), super_class_fields[i]);
			}
			new_superclass = (superclass.getSuperclass());
			if (new_superclass != null) {
				superclass = new_superclass;
			} else {
				break;
			}
		}
		return fields;
	}
}
