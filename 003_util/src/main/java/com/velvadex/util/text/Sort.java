package com.velvadex.util.text;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class Sort
{
   
   public static Vector execute(Vector BEANS, String KEY) throws Exception
   {
      return execute(BEANS,KEY,true);
   }

   public static Vector execute(Vector BEANS, String KEY, boolean REVERSE) throws Exception
   {
      ArrayList al = new ArrayList();
      
      Vector new_res = new Vector();      
      
      for (int i=0; i<BEANS.size(); i++)         
      {
         Object obj = BEANS.elementAt(i);
         Class object_class = obj.getClass();
         
         String javaName =  KEY.substring(0,1).toUpperCase() + (KEY.length()>1?KEY.substring(1):"");
         Method method = object_class.getMethod("get"+javaName);
         Object value  = method.invoke(obj);
       
         String st = "";
         if (value!=null)
         {         
            if (value instanceof Date) 
            {
               st = FormatDate.format((Date)value,"yyyyMMddHHmmss");
            } 
            else if (value instanceof java.util.Date) 
            { 
               st = FormatDate.format((java.util.Date)value,"yyyyMMddHHmmss"); 
            } 
            else if (value instanceof Timestamp) 
            {
               st = FormatDate.format((Timestamp)value,"yyyyMMddHHmmss"); 
            }
            else if (value instanceof java.sql.Time) 
            { 
               st = FormatDate.format((java.sql.Time)value,"yyyyMMddHHmmss"); 
            } 
            else if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) 
            {
               st = FormatNumber.format(FormatNumber.parseDouble(value.toString()),"0000000000"); 
            }
            else
            { 
               st = value.toString(); 
               st = st.toLowerCase();
            }
         }
         
         al.add(convertToASCII2(st) + "<#<" + i + ">#>");
      }
         
      if (REVERSE)
      {
         Collections.sort(al, Collections.reverseOrder());
      }
      else
      {
         Collections.sort(al);
      }
      
      int pos_beg, pos_end, id;
      for (int i=0;i<al.size();i++)
      {
         String st = (String)al.get(i);            
         
         pos_beg = st.indexOf("<#<")+3;
         pos_end = st.indexOf(">#>",pos_beg);
         
         id = FormatNumber.parseInt(st.substring(pos_beg,pos_end));  
         
         new_res.addElement(BEANS.elementAt(id));
      }
      
      return new_res;
   }
   
   public static ArrayList execute(ArrayList BEANS, String KEY) throws Exception
   {
      return execute(BEANS,KEY,true);
   }

   public static ArrayList execute(ArrayList BEANS, String KEY, boolean REVERSE) throws Exception
   {
      ArrayList al = new ArrayList();
      
      ArrayList new_res = new ArrayList();      
      
      for (int i=0; i<BEANS.size(); i++)         
      {
         Object obj = BEANS.get(i);
         Class object_class = obj.getClass();
         
         String javaName =  KEY.substring(0,1).toUpperCase() + (KEY.length()>1?KEY.substring(1):"");
         Method method = object_class.getMethod("get"+javaName);
         Object value  = method.invoke(obj);
         
         
         String st = "";
         if (value!=null)
         {         
            if (value instanceof Date) 
            {
               st = FormatDate.format((Date)value,"yyyyMMddHHmmss");
            } 
            else if (value instanceof java.util.Date) 
            { 
               st = FormatDate.format((java.util.Date)value,"yyyyMMddHHmmss"); 
            } 
            else if (value instanceof Timestamp) 
            {
               st = FormatDate.format((Timestamp)value,"yyyyMMddHHmmss"); 
            }
            else if (value instanceof java.sql.Time) 
            { 
               st = FormatDate.format((java.sql.Time)value,"yyyyMMddHHmmss"); 
            } 
            else
            { 
               st = value.toString();
            }
         }
         al.add(convertToASCII2(st) + "<#<" + i + ">#>");
         
      }
         
      if (REVERSE)
      {
         Collections.sort(al, Collections.reverseOrder());
      }
      else
      {
         Collections.sort(al);
      }
      
      int pos_beg, pos_end, id;
      for (int i=0;i<al.size();i++)
      {
         String st = (String)al.get(i);            
         
         pos_beg = st.indexOf("<#<")+3;
         pos_end = st.indexOf(">#>",pos_beg);
         
         id = FormatNumber.parseInt(st.substring(pos_beg,pos_end));  
         
         new_res.add(BEANS.get(id));
      }
      
      return new_res;
   }
 
   
  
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
