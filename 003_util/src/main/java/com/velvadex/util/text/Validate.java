package com.velvadex.util.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class Validate 
{
   
   public static boolean isLowest(String FIELD, double VALUE)
   {
      boolean valid  = true;      
      if (FIELD!=null && FIELD.length()>0)
      {
         if (isNumber(FIELD))
         {
            if (!(FormatNumber.parseDouble(FIELD) < VALUE)) { valid = false; }
         }
      }
      return valid;
   }
   public static boolean isLowestNumber(String FIELD, String VALUE)
   {
      boolean valid  = true;      
      if (FIELD!=null && FIELD.length()>0)
      {
         if (isNumber(FIELD) && isNumber(VALUE))
         {
            if (!(FormatNumber.parseDouble(FIELD) < FormatNumber.parseDouble(VALUE))) { valid = false; }
         }
      }
      return valid;
   }   
   
   public static boolean isLowest(String FIELD, String VALUE)
   {
      boolean valid  = true;      
      if (FIELD!=null && FIELD.length()>0)
      {
         
         if (FormatDate.subDate(FormatDate.parse(FIELD),FormatDate.parse(VALUE)) <= 0) { valid = false; }
      }
      return valid;
   }

   public static boolean isHighest(String FIELD, double VALUE)
   {
      boolean valid  = true;      
      if (FIELD!=null && FIELD.length()>0)
      {
         if (isNumber(FIELD))
         {
            if (!(FormatNumber.parseDouble(FIELD) > VALUE)) { valid = false; }
         }
      }
      return valid;
   }
   public static boolean isHighestNumber(String FIELD, String VALUE)
   {
      boolean valid  = true;      
      if (FIELD!=null && FIELD.length()>0)
      {
         if (isNumber(FIELD) && isNumber(VALUE))
         {
            if (!(FormatNumber.parseDouble(FIELD) > FormatNumber.parseDouble(VALUE))) { valid = false; }
         }
      }
      return valid;
   }   
   
   public static boolean isHighest(String FIELD, String VALUE)
   {
      boolean valid  = true;      
      if (FIELD!=null && FIELD.length()>0)
      {
         if (FormatDate.subDate(FormatDate.parse(FIELD),FormatDate.parse(VALUE)) >= 0) { valid = false; }
      }
      return valid;
   }

   public static boolean isMinlength(String FIELD, int LENGTH)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length()>0)
      {
         if (FIELD.length()<LENGTH) { valid = false; }
      }
      return valid;
   }

   public static boolean isMaxlength(String FIELD, int LENGTH)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length()>0)
      {
         if (FIELD.length()>LENGTH) { valid = false; }
      }
      return valid;
   }

   public static boolean isNull(String FIELD)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length()>0) { valid = false; }
      return valid;
   }

   public static boolean isNull(String[] FIELD)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length>0) { valid = false; }
      return valid;
   }

   public static boolean isNumber(int FIELD)
   {
      boolean valid  = true;
      return valid;
   }

   public static boolean isNumber(double FIELD)
   {
      boolean valid  = true;
      return valid;
   }

   public static boolean isNumber(String FIELD)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length()>0)
      {
         FIELD = FIELD.trim();
         FIELD = FIELD.replaceAll(",","");
         
         try
         {
            
            Double number = FormatNumber.toDouble(FIELD);
            if (number==null) { valid = false; }
         }
         catch (Exception e)
         {
            valid = false;
         }
      }

      return valid;
   }

   public static boolean isNumber(String[] FIELD)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length>0)
      {
         for (int i=0;i<FIELD.length;i++)
         {
            valid = isNumber(FIELD[i]);
            if (!valid) { break; }
         }
      }
      return valid;
   }

   public static boolean isDate(String FIELD, String PATTERN)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length()>0)
      {
         FIELD = FIELD.trim();
         
         if (PATTERN==null || PATTERN.length()==0) { PATTERN = "dd/MM/yyyy"; }      
         SimpleDateFormat df = new SimpleDateFormat(PATTERN);
         df.setLenient(false);
         
         try
         {
            Date dt = df.parse(FIELD);
            if (dt==null) { valid = false; }
         }
         catch (Exception e)
         {
            valid = false;
         }
      }
      
      return valid; 
   }   

   public static boolean isDate(String FIELD)
   {
      return isDate(FIELD,"dd/MM/yyyy");
   }

   public static boolean isDate(String[] FIELD, String PATTERN)
   {
      boolean valid  = true;
      if (FIELD!=null && FIELD.length>0)
      {
         for (int i=0;i<FIELD.length;i++)
         {
            valid = isDate(FIELD[i],PATTERN);
            if (!valid) { break; }
         }
      }
      return valid;
   }

   public static boolean isDate(String[] FIELD)
   {
      return isDate(FIELD,"dd/MM/yyyy");
   }

   private static String getSubmit(HttpServletRequest request)
   {
      String nmbutton = null;
      
      if (request!=null)
      {
         Enumeration paramNames = request.getParameterNames();
         
         while(paramNames.hasMoreElements()) 
         {
            String paramName = (String)paramNames.nextElement();
                             
            if (paramName!=null && paramName.endsWith("_action"))
            {
               nmbutton = paramName;
               break;
            }
         }
      }
      
      return nmbutton;
   }

   public static boolean isValidate(String names, HttpServletRequest request)
   {
      boolean valid = false;
      
      String nmbutton = getSubmit(request);
      
      if (nmbutton != null)
      {
         if (names != null && names.indexOf(nmbutton)!=-1) { valid = true; }
      }
      
      return valid;
   }   

   public static boolean isRegex(String STRING, String PATTERN)
   {
      boolean result  = true;      
      if (STRING!=null && STRING.length()>0)
      {
         if (PATTERN!=null && PATTERN.length()>0)
         {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(PATTERN);

            java.util.regex.Matcher matcher = pattern.matcher(STRING);
            if (!matcher.find()) { result = false; }
         }
      }
      
      return result;
   }

   public static boolean isEmail(String EMAIL)
   {
      String regExp = "^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$";
      
      return isRegex(EMAIL,regExp);
   }
   

   
   
}
