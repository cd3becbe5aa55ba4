/*
 * Rounds double and float values, boxed or primitive, through BigDecimal using a rounding mode
 * picked by a case-insensitive name. Every overload funnels into round(double, int, String): the
 * type-only overloads round to a whole number, the scale-only one rounds UP, and the
 * single-argument one rounds UP to two decimals.
 */
package com.velvadex.util.text;

import java.math.BigDecimal;

public class Round 
{
   
   public static double round(double dbl, int scale, String type)
   {

      // valueOf starts from the double's shortest decimal string, so round(2.675, 2, "HALF_UP")
      // yields 2.68 rather than rounding the binary value down.
      BigDecimal arredondar = BigDecimal.valueOf(dbl);

      if (type.equalsIgnoreCase("CEILING")) 
      { 
         return arredondar.setScale(scale, BigDecimal.ROUND_CEILING).doubleValue(); 
      }
      else if (type.equalsIgnoreCase("DOWN")) 
      { 
         return arredondar.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue(); 
      }
      else if (type.equalsIgnoreCase("FLOOR")) 
      { 
         return arredondar.setScale(scale, BigDecimal.ROUND_FLOOR).doubleValue(); 
      } 
      else if (type.equalsIgnoreCase("HALF_DOWN")) 
      { 
         return arredondar.setScale(scale, BigDecimal.ROUND_HALF_DOWN).doubleValue(); 
      } 
      else if (type.equalsIgnoreCase("HALF_EVEN")) 
      { 
         return arredondar.setScale(scale, BigDecimal.ROUND_HALF_EVEN).doubleValue(); 
      } 
      else if (type.equalsIgnoreCase("HALF_UP")) 
      { 
         return arredondar.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue(); 
      } 
      else if (type.equalsIgnoreCase("UP")) 
      { 
         return arredondar.setScale(scale, BigDecimal.ROUND_UP).doubleValue(); 
      }
      else { return arredondar.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue(); }
      
   }

	
   public static double round(double dbl, String type)
   { 
      return round(dbl,0,type); 
   }
	
   public static float round(float flt, String type) 
   { 
      // The float is widened to double and rounded at scale 0 before narrowing back.
      Double DBL = round(new Double(flt), type); 
      flt = DBL.floatValue(); 
      return flt;
   }
	
   public static Double round(Double DBL, String type) 
   { 
      double dbl = DBL.doubleValue(); 
      dbl = round(dbl,0,type); 
      DBL = new Double(dbl); 
      return DBL;
   }

   public static Float round(Float FLT, String type)
   { 
      float flt = FLT.floatValue(); 
      flt = round(flt, type); 
      FLT = new Float(flt); 
      return FLT;
   }

   public static double round(double dbl, int scale)
   { 
      return round(dbl,scale,"UP"); 
   }

   public static double round(double dbl) 
   { 
      // Example: round(1.231) rounds away from zero to 1.24.
      return round(dbl,2); 
   }
   
}
