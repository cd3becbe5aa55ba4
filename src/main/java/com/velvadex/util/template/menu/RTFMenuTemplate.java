package com.velvadex.util.template.menu;

import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This process build a rtf from menu object.
 *
 */
public class RTFMenuTemplate extends com.velvadex.util.process.Process
{
    
   
	@InputParameters(names = {"com.velvadex.util.system.Menu", "size",
	        "style", "styleClass",
	        "name"}, types = {Menu.class, String.class, String.class,
	        String.class, String.class})
	@OutputParameters(names = {"TEMPLATE_RETURN"}, types = {String.class})
	@Alias (name="RTFMenuTemplate")
	public void execute(ProcessContext context, ProcessParameter parameter) throws Exception
	{
		// Only the menu input is read; size, style, styleClass and name are ignored.
		Menu menu = (Menu) parameter.getAttribute("com.velvadex.util.system.Menu");
		
		String templateReturn = null;
		if (menu!=null)
		{
			templateReturn = templateCode(menu);
		}
		if (templateReturn!=null)
		{
			parameter.setAttribute("TEMPLATE_RETURN",templateReturn);
		}				
	}
	
	/**
	 * Method that returns the rtf text menu
	 * @param menu The menu object
	 * @return The menu rtf text.
	 * @throws Exception -
	 *             Exception
	 */
	public static String templateCode(Menu menu)
	throws Exception
	{
		StringBuilder txt = new StringBuilder();
		if (menu!=null)
		{		
			txt.append("<pre>");
			txt.append(rtfText(menu, ""));
			txt.append("</pre>");		
		}		
		return txt.toString();
	}

	/**
	 * Method that returns the menu rtf text.
	 * @param menu - The menu
	 * @param tab - The current text tabulation 
	 * @return The menu rtf text
	 * @throws Exception - 
	 */
	public static String rtfText(Menu menu, String tab)
	throws Exception
	{
		// Each level adds one tab. A node with a null label prints nothing, but its children still
		// print one tab deeper. Example: "Main" with child "A" gives "Main\n\tA\n".
		StringBuilder txt = new StringBuilder();
		if (menu!=null)
		{
		   String label = menu.getLabel();
		   
		   if (label!=null)
		   {
		   		if (menu.getI18n()!=null && menu.getI18n().length()>0)
		   		{
					// With i18n set, the label is a bundle key resolved for the default locale. A
					// missing bundle or key throws MissingResourceException.
					ResourceBundle bundle = ResourceBundle.getBundle(menu.getI18n());
					label = bundle.getString(label);
		   		}
		   		txt.append(tab + label + "\n");		   		
		   }
		   
		   Vector<Menu> subMenus = menu.getSub_menus();
		   if (subMenus != null)
		   {
			   for (int i=0; i< subMenus.size(); i++)
			   {
			   	Menu subMenu = subMenus.elementAt(i);
			   	txt.append(rtfText(subMenu, tab + "\t"));
			   }
		   }
		}
		return txt.toString();
	}
	
}
