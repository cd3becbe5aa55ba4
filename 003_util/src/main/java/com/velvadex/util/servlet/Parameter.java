package com.velvadex.util.servlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class Parameter {
    /* ************************************************************************** */
    /* *                         P U B L I C   M E T H O D S                    * */
    /* ************************************************************************** */

    /**
     * Get the current request parameters
     * @param HttpServletRequest request
     * @return String request_parameters
     */
    public static String getList(HttpServletRequest request){
        StringBuffer txt = new StringBuffer(" ");
        Enumeration request_parameters = request.getParameterNames();
        while (request_parameters.hasMoreElements()){
            String name = (String) request_parameters.nextElement();
            if (!name.endsWith("_action")){
              String value = request.getParameter(name);
              if (value != null && value.length() > 0){
                  if (txt.length() > 1)
                      txt.append(", ");
                  txt.append(""+name+": "+value);
              }
            }
        }
        return txt.toString();
    }

  /**
   * Get the current request parameters
   * @param HttpServletRequest request
   * @return String[][] request_parameters
   */
  public static String[][] getArray(HttpServletRequest request){
    Enumeration e = request.getParameterNames();
      Vector temp_names = new Vector(10,1);
      Vector temp_values = new Vector(10,1);
      while (e.hasMoreElements()){
          String name = (String) e.nextElement();
          if (name != null && !name.endsWith("_action") && !name.equalsIgnoreCase("_ordered") && !name.equalsIgnoreCase("_reverse") && !name.startsWith("org.apache.struts.action.TOKEN") && !name.startsWith("start_")){
              String value = request.getParameter(name);
              if (value != null && value.length() > 0){
                  temp_names.addElement(name);
                  temp_values.addElement(value);
              }
          }
      }
      String[][] txt = new String[temp_names.size()][3];
      for (int k = 0;k< temp_names.size();k++){
          String name = (String) temp_names.elementAt(k);
          String value = (String) temp_values.elementAt(k);
          txt[k][0] = name;
          txt[k][1] = " = ";
          txt[k][2] = value;
      }
      return txt;
  }

    /**
     * Generate the servlet query string from the current parameters
     * @param HttpServletRequest request
     * @return String request_uri
     */
    public static String reWriteUrl(HttpServletRequest request, String par, int val){
      return reWriteUrl(request, par, ""+val);
    }

    /**
     * Generate the servlet query string from the current parameters
     * @param HttpServletRequest request
     * @return String request_uri
     */
    public static String reWriteUrl(HttpServletRequest request, String par, String val){
        Enumeration e = request.getParameterNames();
        Vector temp_names = new Vector(10,1);
        Vector temp_values = new Vector(10,1);
        while (e.hasMoreElements()){
            String name = (String) e.nextElement();
            if (name != null && !name.endsWith("_action")){
                String value = request.getParameter(name);
                if (value != null && value.length() > 0){
                    temp_names.addElement(name);
                    temp_values.addElement(value);
                }
            }
        }
        boolean new_parameter = false;
        StringBuffer txt = new StringBuffer();
        for (int k = 0;k< temp_names.size();k++){
            String name = (String) temp_names.elementAt(k);
            String value = (String) temp_values.elementAt(k);
            if (name.equals(par)){
                txt.append(""+par+"="+val+"&");
                new_parameter = true;
            }
            else
                txt.append(""+name+"="+value+"&");
        }
        if (!new_parameter)
          txt.append(""+par+"="+val+"");

        return ("?"+txt.toString());
    }

    /**
     * Generate the servlet query string from the current parameters
     * @param HttpServletRequest request
     * @return String request_uri
     */
    public static String reWriteUrl(HttpServletRequest request, String par1, String val1, String par2, String val2){
        Enumeration e = request.getParameterNames();
        Vector temp_names = new Vector(10,1);
        Vector temp_values = new Vector(10,1);
        while (e.hasMoreElements()){
            String name = (String) e.nextElement();
            if (name != null && !name.endsWith("_action")){
                String value = request.getParameter(name);
                if (value != null && value.length() > 0){
                    temp_names.addElement(name);
                    temp_values.addElement(value);
                }
            }
        }
        boolean new_parameter = false;
        boolean new_parameter2 = false;
        StringBuffer txt = new StringBuffer();
        for (int k = 0;k< temp_names.size();k++){
            String name = (String) temp_names.elementAt(k);
            String value = (String) temp_values.elementAt(k);
            if (name.equals(par1)){
                txt.append(""+par1+"="+val1+"&");
                new_parameter = true;
            }
            else if (name.equals(par2)){
                txt.append(""+par2+"="+val2+"&");
                new_parameter2 = true;
            }
            else
                txt.append(""+name+"="+value+"&");
        }
        if (!new_parameter)
          txt.append(""+par1+"="+val1+"&");
        if (!new_parameter2)
          txt.append(""+par2+"="+val2+"&");

        return ("?"+txt.toString());
    }

}
