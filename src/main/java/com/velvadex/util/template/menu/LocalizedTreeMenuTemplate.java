/*
 * Builds a tree menu driven by the dTree script from a Menu hierarchy. execute reads the menu and
 * layout attributes, optionally renames the menu and stores the result of templateCode under
 * TEMPLATE_RETURN. templateCode writes a table with the dtree stylesheet and script, open-all and
 * close-all links, and a script that creates a dTree object named after the menu with a root node
 * of id 0. getTreeSubMenuHtml recursively appends one add call per enabled item, sharing a counter
 * array across all calls so every item gets a fresh id, and gives each child the id of its parent
 * folder.
 */
package com.velvadex.util.template.menu;

import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.Vector;

/**
 * This process build a tree menu form menu object.
 * 
 */

public class LocalizedTreeMenuTemplate extends com.velvadex.util.process.Process
{

	@InputParameters(names = {"com.velvadex.util.system.Menu", "size", "style",
	        "styleClass", "name"}, types = {Menu.class, String.class,
	        String.class, String.class, String.class})
	@OutputParameters(names = {"TEMPLATE_RETURN"}, types = {String.class})
	@Alias (name = "LocalizedTreeMenuTemplate")
	public void execute (ProcessContext context, ProcessParameter parameter) throws Exception
	{
		Menu menu = (Menu) parameter.getAttribute("com.velvadex.util.system.Menu");
		String size = (String) parameter.getAttribute("size");
		String style = (String) parameter.getAttribute("style");
		String styleClass = (String) parameter.getAttribute("styleClass");

		if (size == null || size.length() == 0)
			size = "100%";
		String name = (String) parameter.getAttribute("name");
		// Unlike size, a missing name is not defaulted here; the menu keeps its own name, and
		// templateCode falls back to dmenu if that is empty.
		if (menu != null && name != null && name.length() > 0)
			menu.setName(name);

		String templateReturn = null;
		if (menu != null)
			templateReturn = templateCode(menu, size, style, styleClass);

		if (templateReturn != null)
			parameter.setAttribute("TEMPLATE_RETURN", templateReturn);
	}

	/**
	 * Method that returns the localized tree menu html code
	 * 
	 * @return The tree jsp code
	 * @throws Exception -
	 *             Exception
	 */
	public static String templateCode(Menu menu, String size, String style, String styleClass)
	        throws Exception
	{
		Vector<Menu> sub_menus = menu.getSub_menus();
		String menuName = menu.getName();
		if (menuName == null || menuName.length() == 0)
			menuName = "dmenu";
		String top_label = "";
		if (menu.getLabel() != null && menu.getLabel().length() > 0)
		{
			// Labels go into single-quoted JavaScript arguments, so the bean:message tag uses
			// double-quoted attributes and any single quote is escaped with a backslash.
			if (menu.getI18n() != null && menu.getI18n().length() > 0)
			{
				top_label = "<bean:message bundle=\"" + menu.getI18n() + "\" key=\""
				        + menu.getLabel() + "\"/>";
			} else
				top_label = menu.getLabel();
			if (top_label.indexOf("'") != -1)
				top_label = top_label.replaceAll("'", "\\\\'");
		}

		StringBuilder txt = new StringBuilder("");

		String estilo = "";
		if (style != null && style.length() > 0)
			estilo = "style=\"" + style + ";width:" + size + ";\"";
		else
			estilo = "style=\"width:" + size + ";\"";

		String classe = "";
		if (styleClass != null && styleClass.length() > 0)
			classe = "class=\"" + styleClass + "\"";
		else
			classe = "class=\"menuTable\" ";

		txt.append("<table " + estilo + " " + classe + ">\n");
		txt.append("<link rel=\"stylesheet\" href=\"../css/dtree.css\" type=\"text/css\" />\n");
		txt.append("<script type=\"text/javascript\" src=\"../script/dtree.js\"></script>\n");
		txt.append("<tr class=\"menuTr\" ><td class=\"menuTd\">\n");

		txt.append("<div class=\"dtree\">\n");
		// The open-all and close-all links call methods on the JavaScript variable named after the
		// menu, which is the same name assigned the dTree object below.
		txt.append("<p><a href=\"javascript: " + menuName
		        + ".openAll();\"><bean:message key=\"jsp.openall\"/></a> | <a href=\"javascript: "
		        + menuName + ".closeAll();\"><bean:message key=\"jsp.closeall\"/></a></p>\n");
		txt.append("<script type=\"text/javascript\">\n");
		txt.append("" + menuName + " = new dTree('" + menuName + "');\n");
		// The root node has id 0 and parent -1; first-level items are added with parent 0.
		txt.append("" + menuName + ".add(0,-1,'" + top_label + "');\n");

		// Single-element arrays act as mutable ints: levelHolder carries the parent id for one
		// call, while itemHolder is the same array through the whole recursion and holds the last
		// id handed out.
		int[] levelHolder = new int[] {0};
		int[] itemHolder = new int[] {0};

		if (sub_menus != null && sub_menus.size() > 0)
		{
			txt.append(getTreeSubMenuHtml(sub_menus, sub_menus, levelHolder, itemHolder, menuName));
		}

		txt.append("document.write(" + menuName + ");\n");
		txt.append("</script>\n");
		txt.append("</div>\n");

		txt.append("</td></tr>\n");
		txt.append("</table>\n");

		return (txt.toString());
	}

	/**
	 * Recursive method that returns the dynamic tree menu pages jsp code
	 * 
	 * @return The tree jsp code
	 */

	private static String getTreeSubMenuHtml(Vector<Menu> sub_menus, Vector<Menu> currentMenus,
	        int[] levelHolder, int[] itemHolder, String menuName)
	{

		StringBuilder txt = new StringBuilder("");
		String loginroles = "";
		String bold_ini = "";
		String bold_fim = "";
		String italic_ini = "";
		String italic_fim = "";
		// level is read once, so every item in this call is added under the same parent.
		int level = levelHolder[0];
		if (currentMenus != null && currentMenus.size() > 0)
		{
			for (int i = 0; i < currentMenus.size(); i++)
			{
				Menu sub_menu = currentMenus.elementAt(i);
				String src = "";
				if (sub_menu.getSrc() != null && sub_menu.getSrc().length() > 0)
					src = sub_menu.getSrc();

				String link = sub_menu.getLink();
				// A link that is missing, empty or ends in the text null is treated as no link.
				if (link == null || link.length() == 0 || (link != null && link.endsWith("null")))
					link = "";

				String extraLink = sub_menu.getExtraLink();
				String target = sub_menu.getTarget();
				String sub_role = sub_menu.getRole();
				String enabled = sub_menu.getEnabled();
				String item_type = sub_menu.getItem_type();
				Vector<Menu> new_sub_menus = sub_menu.getSub_menus();

				if (item_type != null && item_type.equals("BOLD"))
				{
					bold_ini = "<b>";
					bold_fim = "</b>";
				} else
				{
					bold_ini = "";
					bold_fim = "";
				}
				if (item_type != null && item_type.equals("ITALIC"))
				{
					italic_ini = "<i>";
					italic_fim = "</i>";
				} else
				{
					italic_ini = "";
					italic_fim = "";
				}

				if (enabled == null || enabled.equalsIgnoreCase("TRUE"))
				{
					// Only enabled items consume an id. Trace: root 0, a first-level folder gets 1
					// with parent 0, its two pages get 2 and 3 with parent 1, and the next
					// first-level item gets 4 with parent 0.
					int item = itemHolder[0];
					item++;
					itemHolder[0] = item;
					// The role check is a JSP scriptlet around the add call, so an item hidden at
					// render time still holds its id and only its JavaScript line is skipped.
					if (sub_role != null && sub_role.length() > 0)
					{
						txt.append("<% if (com.velvadex.util.system.Security.isUserInRole(request,\""
						        + sub_role + "\"," + false + ")) { %>" + "\n");
					}

					// extraLink goes into a single-quoted argument, so its single quotes are
					// escaped; an absent one becomes an empty string.
					if (extraLink != null && extraLink.length() > 0)
					{
						extraLink = extraLink.replaceAll("'", "\\\\'");
					} else
						extraLink = "";

					String top_label = "";
					if (sub_menu.getLabel() != null && sub_menu.getLabel().length() > 0)
					{
						if (sub_menu.getI18n() != null && sub_menu.getI18n().length() > 0)
						{
							top_label = "<bean:message bundle=\"" + sub_menu.getI18n() + "\" key=\""
							        + sub_menu.getLabel() + "\"/>";
						} else
							top_label = sub_menu.getLabel();
						if (top_label.indexOf("'") != -1)
							top_label = top_label.replaceAll("'", "\\\\'");
					}
					// A folder is added with an empty link and no target or icon, then its
					// children are generated with the folder's own id as their parent.
					if (new_sub_menus != null && new_sub_menus.size() > 0)
					{
						txt.append("" + menuName + ".add(" + item + "," + level + ",'" + bold_ini
						        + italic_ini + top_label + italic_fim + bold_fim + "','','"
						        + extraLink + "');\n");
						txt.append(getTreeSubMenuHtml(sub_menus, new_sub_menus, new int[] {item},
						        itemHolder, menuName));
					} else
						txt.append("" + menuName + ".add(" + item + "," + level + ",'" + bold_ini
						        + italic_ini + top_label + italic_fim + bold_fim + "','" + link
						        + "','" + extraLink + "','" + (target != null ? target : "") + "','" + src + "');\n");
					if (sub_role != null && sub_role.length() > 0)
						txt.append("<% } %>" + "\n");
				}
			}
		}

		// The leading newline keeps the generated add calls from running onto the line written
		// before this block.
		return (loginroles + "\n" + txt.toString());
	}
}
