/*
 * Returns the base name unchanged as the key; the request is ignored.
 */
package com.velvadex.util.text;

import javax.servlet.http.HttpServletRequest;

public class Token 
{
   
   public static String getResultKey(String baseName, HttpServletRequest request) 
   {
      return baseName;
   }
   
}
