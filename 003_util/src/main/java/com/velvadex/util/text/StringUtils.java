package com.velvadex.util.text;

public class StringUtils 
{
   
   public static String abbreviate(String str, int size)
   {
      if (str!=null && str.length()>0 && str.length()>size)
      {
         return str.substring(0,size);
      }
      
      return str;
   }

   public static String htmlToLink(String txt)
   {
      String s;
      StringBuffer aux = new StringBuffer("");
   
      int tam_txt = txt.length();      

      int idx = 0;
      while (idx < tam_txt)
      {
         if (txt.charAt(idx)=='\r')
         {
            aux.append("%" + Integer.toHexString('<') + "%" + Integer.toHexString('b') + "%" + Integer.toHexString('r') + "%" + Integer.toHexString('>'));
            idx += 2;
         }
         else
         {
            s = Integer.toHexString(txt.charAt(idx));
            if (s.length()==1) { s = '0'+s; }
            aux.append("%" + s);
            idx++;
         }
      }
         
      return aux.toString();      
   }   
   
   public static String textToLink(String txt)
   {
      String s;
      StringBuffer aux = new StringBuffer("");
   
      int tam_txt = txt.length();      

      for (int idx=0; idx < tam_txt; idx++)
      {
         s = Integer.toHexString(txt.charAt(idx));
         if (s.length()==1) { s = '0'+s; }
         aux.append("%" + s);
      }
      
      return aux.toString();   
   }            

   
   public static String javaName(String str)
   {
      String txt = str;
      if (str!=null)
      {
         if (str.length()>0) { txt = str.substring(0,1).toUpperCase(); }
         if (str.length()>1) { txt = txt + str.substring(1); }
      }
      return txt;
   }   
   
}
