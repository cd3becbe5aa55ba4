/*
 * Builds the markup for a collapsible tree menu from a Menu hierarchy. execute reads the menu and
 * layout attributes, fills in defaults, names the menu and stores the result of templateCode under
 * TEMPLATE_RETURN. renderLargeMenuHtml writes the stylesheet and script includes and a table
 * holding an empty div. It then writes a script that assigns the whole nested list markup to a
 * JavaScript string variable named after the menu and passes it to showMenu. renderSubMenuScript
 * recursively emits one ul per level, and because its output sits inside that double-quoted
 * string, every attribute quote it writes is escaped as backslash-quote.
 */
package com.velvadex.util.template.menu;

import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.Vector;

/**
 * This process tree menu large html code.
 * 
 */

public class LargeTreeMenuTemplate extends com.velvadex.util.process.Process
{
    
	/**
	 * Attributes are read by the names declared in InputParameters; when no menu is supplied
	 * nothing is written to TEMPLATE_RETURN.
	 */
	@InputParameters(names = {"com.velvadex.util.system.Menu", "size", "style",
	        "styleClass", "name"}, types = {Menu.class, String.class,
	        String.class, String.class, String.class})
	@OutputParameters(names = {"TEMPLATE_RETURN"}, types = {String.class})
	@Alias (name = "LargeTreeMenuTemplate")
	public void execute (ProcessContext context, ProcessParameter parameter) throws Exception
	{
		Menu menu = (Menu) parameter.getAttribute("com.velvadex.util.system.Menu");
		String style = (String) parameter.getAttribute("style");
		String styleClass = (String) parameter.getAttribute("styleClass");
		String size = (String) parameter.getAttribute("size");
		// An absent or empty size becomes 100%, which ends up as the table's inline width.
		if (size == null || size.length() == 0)
		{
			size = "100%";
		}

		String name = (String) parameter.getAttribute("name");
		// The name becomes both the div id and the JavaScript variable name in the generated
		// script, so it has to be a valid identifier; largeTree is used when none is given.
		if (name == null || name.length() == 0)
		{
			name = "largeTree";
		}

		// The name is stored on the menu because renderLargeMenuHtml reads it back from the menu
		// instead of taking it as an argument.
		if (menu != null)
			menu.setName(name);

		String templateReturn = null;
		if (menu != null)
		{
			templateReturn = templateCode(menu, size, style, styleClass);
		}
		if (templateReturn != null)
		{
			parameter.setAttribute("TEMPLATE_RETURN", templateReturn);
		}
	}

	/**
	 * Returns exactly the output of renderLargeMenuHtml; menu must be non-null because its getters
	 * are called without a check.
	 */
	public static String templateCode(Menu menu, String size, String style,
	        String styleClass) throws Exception
	{
		StringBuilder txt = new StringBuilder("");

		txt.append(renderLargeMenuHtml(menu, size, style,
		        styleClass));

		return txt.toString();
	}

	/**
	 * Method that returns the large menu html code
	 * 
	 * @return The large menu html code
	 * @throws Exception -
	 *             Exception
	 */
	public static String renderLargeMenuHtml(Menu menu, String size, String style,
	        String styleClass) throws Exception
	{
		Vector<Menu> sub_menus = menu.getSub_menus();
		String name = menu.getName();
		StringBuilder txt = new StringBuilder("");

		// idLi numbers the ul elements: 0 for the base list holding the top label, then 1 for the
		// first level of items.
		int idLi = 0;
		String estilo = "";
		// A custom style keeps the width appended after it, e.g. style color:red with size 100%
		// gives style="color:red;width:100%;".
		if (style != null && style.length() > 0)
			estilo = "style=\"" + style + ";width:" + size + ";\"";
		else
			estilo = "style=\"width:" + size + ";\"";

		String classe = "";
		if (styleClass != null && styleClass.length() > 0)
			classe = "class=\"" + styleClass + "\"";
		else
			classe = "class=\"menuTable\" ";

		// 1st nivel
		String top_label = "";
		if (menu.getLabel() != null && menu.getLabel().length() > 0)
		{
			// With a bundle the label becomes a bean:message tag with single-quoted attributes, so
			// no double quote enters the JavaScript string; a plain label instead has its single
			// quotes escaped with a backslash.
			if (menu.getI18n() != null && menu.getI18n().length() > 0)
			{
				top_label = "<bean:message bundle='" + menu.getI18n() + "' key='"
				        + menu.getLabel() + "'/>";
			} else
				top_label = menu.getLabel().replaceAll("'", "\\\\'");
		}
		 
		txt.append("<link rel=\"stylesheet\" href=\"../css/largeTree.css\" type=\"text/css\"/></link>");
		txt
		        .append("<script type=\"text/javascript\" src=\"../script/largeTree.js\"></script>");

		txt.append("<table " + estilo + " " + classe + ">\n");

		txt.append("<tr class=\"largeMenuTr\"><td class=\"largeMenuTd\"><div style=\"text-align:left;\" id=\""
		        + name + "\"></div>\n");

		txt.append("<script type=\"text/javascript\">\n");
		// Everything from here up to the closing quote forms one JavaScript string literal, which
		// is why the markup below uses escaped double quotes.
		txt.append("var " + name + " = \"");

		txt.append("<ul id=\\\"" + idLi + "\\\" class=\\\"largeUlBase\\\">");
		txt.append("<li class=\\\"largeLiBase\\\"");
		txt.append(">" + top_label.replace("\"", "\\\"") + "</li>");

		// idLi is raised to 1 before recursing so the first level of items gets the
		// largeFirstLevelUl class.
		if (sub_menus != null && sub_menus.size() > 0)
		{
			idLi++;
			txt.append(renderSubMenuScript(name, sub_menus, sub_menus, idLi));
		}

		txt.append("\";\n");
		txt.append("showMenu(\"" + name + "\", " + name + ");\n");
		txt.append("</script>");

		txt.append("</td></tr>\n");
		txt.append("</table>\n");

		return txt.toString();
	}

	/**
	 * Util method that returns recursive tree structure for large menu.
	 * 
	 * @return Recursive tree .
	 */
	private static String renderSubMenuScript(String name, Vector<Menu> sub_menus,
	        Vector<Menu> currentMenus, int idLi)
	{
		StringBuilder txt = new StringBuilder("");
		String loginroles = "";
		String bold_ini = "";
		String bold_fim = "";
		String italic_ini = "";
		String italic_fim = "";

		if (currentMenus != null && currentMenus.size() > 0)
		{

			// Only the list opened with idLi 1 is styled as the first level; every deeper list
			// uses largeUl.
			if (idLi == 1)
				txt.append("<ul id=\\\"" + idLi + "\\\" class=\\\"largeFirstLevelUl\\\">");
			else
				txt.append("<ul id=\\\"" + idLi + "\\\" class=\\\"largeUl\\\">");

			for (int i = 0; i < currentMenus.size(); i++)
			{
				Menu sub_menu = currentMenus.elementAt(i);
				String src = sub_menu.getSrc();

				String label = "";
				if (sub_menu.getI18n() != null && sub_menu.getI18n().length() > 0)
					label = "<bean:message bundle='" + sub_menu.getI18n() + "' key='"
					        + sub_menu.getLabel() + "'/>";
				else
					label = sub_menu.getLabel();

				String link = sub_menu.getLink();
				String extraLink = sub_menu.getExtraLink();
				String target = sub_menu.getTarget();
				String sub_role = sub_menu.getRole();
				String enabled = sub_menu.getEnabled();
				String item_type = sub_menu.getItem_type();
				Vector<Menu> new_sub_menus = sub_menu.getSub_menus();

				// item_type holds a single value, so at most one of bold or italic applies to a
				// label.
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

				// An item whose enabled flag is anything other than TRUE (case-insensitive) is
				// left out entirely; a null flag counts as enabled.
				if (enabled == null || enabled.equalsIgnoreCase("TRUE"))
				{

					// A role wraps the item in a JSP scriptlet calling Security.isUserInRole, so
					// the check runs when the page is rendered, not when this text is built.
					if (sub_role != null && sub_role.length() > 0)
					{
						txt.append("<% if (com.velvadex.util.system.Security.isUserInRole(request,\""
						        + sub_role + "\"," + false + ")) { %>");
					}

					// Items with children become folders whose label calls showSubMenu; the rest
					// become pages.
					if (new_sub_menus != null && new_sub_menus.size() > 0)
					{
						txt.append("<li class=\\\"largeLiFolder\\\" style=\\\"");
						if (src != null && src.length() > 0)
							txt.append("list-style-image:url(" + src + ");");
						else
							txt.append("list-style-image:url(../img/folder.png);");
						txt.append("\\\"");

						// A DISABLED folder shows its label without the onclick that calls
						// showSubMenu.
						if (item_type != null && item_type.equals("DISABLED"))
							txt.append(">" + bold_ini + italic_ini + label.replace("\"", "\\\"")
							        + italic_fim + bold_fim + "");
						else
							txt.append("><a onclick=\\\"showSubMenu(this, '" + name + "');\\\">"
							        + bold_ini + italic_ini + label.replace("\"", "\\\"") + italic_fim + bold_fim + "</a> ");

						// For folders the link anchor wraps only extraLink, placed after the
						// label.
						if (link != null && link.length() > 0)
						{
							txt.append("<a href=\\\"" + link + "\\\"");
							if (target != null && target.length() > 0)
								txt.append(" target=\\\"" + target + "\\\"");
							txt.append(">");
						}

						if (extraLink != null && extraLink.length() > 0)
						{
							extraLink = extraLink.replace("\"", "\\\"");
							txt.append(extraLink);
						}
						if (link != null && link.length() > 0)
							txt.append("</a>");

						// idLi is passed by value, so increments inside the nested call are not
						// seen here; e.g. in list 1 a first folder opens list 2 and a second
						// folder opens list 3, however many items the first held.
						idLi++;
						txt.append(renderSubMenuScript(name, sub_menus, new_sub_menus, idLi));

					} else
					{
						// Pages also advance idLi, so a page followed by a folder in list 1 moves
						// idLi to 2 and then the folder's nested list gets id 3.
						idLi++;
						txt.append("<li class=\\\"largeLiPage\\\" style=\\\"");
						if (src != null && src.length() > 0)
							txt.append("list-style-image:url(" + src + ");");
						else
							txt.append("list-style-image:url(../img/page.png);");
						txt.append("\\\"");
						txt.append(">");

						if (link != null && link.length() > 0)
						{
							// A DISABLED page shows its label without the anchor even when a link
							// is set.
							if (item_type != null && item_type.equals("DISABLED"))
								txt.append(bold_ini + italic_ini
								        + label.replace("\"", "\\\"") + italic_fim + bold_fim + "");
							else
							{
								txt.append("<a href=\\\"" + link + "\\\"");
								if (target != null && target.length() > 0)
									txt.append(" target=\\\"" + target + "\\\"");
								txt.append(">");
								txt.append(bold_ini + italic_ini + label.replace("\"", "\\\"")
								        + italic_fim + bold_fim);
								txt.append("</a>");
							}
						} else
							txt.append(bold_ini + italic_ini + label.replace("\"", "\\\"")
							        + italic_fim + bold_fim);

						if (extraLink != null && extraLink.length() > 0)
						{
							extraLink = extraLink.replace("\"", "\\\"");
							txt.append(extraLink);
						}

					}

					// For folders this closing li comes after the nested ul, keeping the child
					// list inside its parent item.
					txt.append("</li>");

					if (sub_role != null && sub_role.length() > 0)
						txt.append("<% } %>");
				}

			}
			txt.append("</ul>");
		}
		return (loginroles + txt.toString());
	}
}
