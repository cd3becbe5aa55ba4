package com.velvadex.util.template.menu;

import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * generates a text menu for menu defined in parameter
 * <p>
 * Parameters: <br>
 * com.velvadex.util.system.Menu menu - menu structure to be shown as text
 * <br>
 * 
 *  TEMPLATE_RETURN - html to show the menu <br>
 */

public class RTFMenuTemplate extends com.velvadex.util.process.Process {
  public RTFMenuTemplate() {
  }

  /**
  * genarates code for the menu specified in template paramete
  * @param context contains information about process, context etc. @see com.velvadex.util.process.ProcessContext
  * @param parameter contains information sent from any other class, component, jsp etc. @see com.velvadex.util.process.ProcessParameter
  */
  public static void execute(ProcessContext context, ProcessParameter parameter) throws Exception {
    Menu menu = (Menu)parameter.getAttribute("com.velvadex.util.system.Menu");

    String templateReturn = null;
    if (menu!=null) {
      templateReturn = templateCode(menu);
    }
    if (templateReturn!=null) {
      parameter.setAttribute("TEMPLATE_RETURN",templateReturn);
    }
  }

  public static String templateCode(Menu menu) throws Exception {
    StringBuilder txt = new StringBuilder();

    if (menu!=null) {
	    txt.append("<pre>");
    	txt.append(rtfText(menu,""));
	    txt.append("</pre>");
	}

    return txt.toString();

  }

  /**
  * recursively builds a string for rtf from menu structure
  * from the level of the menu structure defines
  * @param menu reference object to provide information and structure
  * @param Tab text to use to show hirarchical structure
  */
  public static String rtfText(Menu menu, String Tab) throws Exception {
    StringBuilder txt = new StringBuilder();
    if (menu!=null) {

	    String label = menu.getLabel() ;
	    if (label!=null) {
			if (menu.getI18n()!=null && menu.getI18n().length()>0) {
	 			ResourceBundle bundle = ResourceBundle.getBundle(menu.getI18n());
    			label = bundle.getString(label);
			}
	      	txt.append(Tab+label+"\n");
	    }
	    Vector subMenus = menu.getSub_menus();
	    if (subMenus!=null) {
	    	for (int i=0; i<subMenus.size(); i++) {
	        	Menu subMenu = (Menu) subMenus.elementAt(i);
		        txt.append(rtfText(subMenu,Tab+"\t"));
			}
	    }
	 }
	 return txt.toString();
  }
}
