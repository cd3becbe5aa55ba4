/*
 * Renders a menu tree as a nested ul inside a styled div for a horizontal drop-down bar. It is a
 * process that reads the menu, size, style, styleClass and name from the parameter and writes the
 * markup back as TEMPLATE_RETURN. execute fills defaults, templateCode builds the wrapper, and
 * getDropDownMenuHtml recurses through the children, emitting a menuparent li with a nested ul for
 * branches and a plain li for leaves. Role-restricted items are wrapped in JSP scriptlets, so the
 * result is meant to be compiled as a JSP.
 */
package com.velvadex.util.template.menu;

import com.velvadex.util.process.Process;
import com.velvadex.util.process.Process.Alias;
import com.velvadex.util.process.Process.InputParameters;
import com.velvadex.util.process.Process.OutputParameters;
import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.ResourceBundle;
import java.util.Vector;

public class HorizontalDropDownMenu extends Process {

	@InputParameters(names = { "com.velvadex.util.system.Menu", "size", "style", "styleClass", "name" }, types = { Menu.class, String.class, String.class, String.class, String.class })
	@OutputParameters(names = { "TEMPLATE_RETURN" }, types = { String.class })
	@Alias(name = "HorizontalDropDownMenu")
	public void execute(ProcessContext context, ProcessParameter parameter) throws Exception {
		Menu menu = (Menu) parameter.getAttribute("com.velvadex.util.system.Menu");
		String size = (String) parameter.getAttribute("size");
		String style = (String) parameter.getAttribute("style");
		String styleClass = (String) parameter.getAttribute("styleClass");
		if (size == null || size.length() == 0) {
			size = "100%";
		}

		// A non-empty name overwrites the menu's own name in place, so the change outlasts this
		// rendering.
		String name = (String) parameter.getAttribute("name");
		if (name != null && name.length() > 0) {
			menu.setName(name);
		}

		String templateReturn = null;
		if (menu != null) {
			templateReturn = templateCode(menu, size, style, styleClass);
		}
		// When no menu is supplied, TEMPLATE_RETURN is left as it was.
		if (templateReturn != null) {
			parameter.setAttribute("TEMPLATE_RETURN", templateReturn);
		}
	}

	private static String templateCode(Menu menu, String size, String style, String styleClass) throws Exception {

		Vector<Menu> sub_menus = menu.getSub_menus();

		String top_label = "";
		if ((menu.getLabel() != null) && (menu.getLabel().length() > 0)) {
			if (menu.getI18n() != null && menu.getI18n().length() > 0) {
				top_label = "<bean:message bundle=\"" + menu.getI18n() + "\" key=\"" + menu.getLabel() + "\"/>";
			} else {
				top_label = menu.getLabel();
			}
			if (top_label.indexOf("'") != -1) {
				top_label = top_label.replaceAll("'", "\\\\'");
			}
		}

		StringBuilder txt = new StringBuilder("");

		// The width is always appended after any caller style; e.g. style color:red with the
		// default size gives style="color:red;width:100%;".
		String estilo = "";
		if (style != null && style.length() > 0) {
			estilo = "style=\"" + style + ";width:" + size + ";\"";
		} else {
			estilo = "style=\"width:" + size + ";\"";
		}
		String classe = "";
		if( styleClass != null && styleClass.length() > 0) {
			classe = "class=\"" + styleClass + "\"";
		} else {
			classe = "class=\"divMenu\" ";
		}
		txt.append("<div " + estilo + " " + classe + ">\n");
		if (sub_menus != null && sub_menus.size() > 0) {
			txt.append("<ul id=\"primary-nav\">\n");
			txt.append(getDropDownMenuHtml(sub_menus, sub_menus));
			txt.append("</ul>");
		}
		txt.append("</div>\n");

		return txt.toString();
	}

	/**
	 * Walks SUB_MENU in order; disabled items are skipped together with their whole subtrees.
	 */
	private static String getDropDownMenuHtml(Vector<Menu> sub_menus, Vector<Menu> SUB_MENU) {
		StringBuilder txt = new StringBuilder("");

		String loginroles = "";
		String bold_ini = "", bold_fim = "", italic_ini = "", italic_fim = "";

		if (SUB_MENU != null && SUB_MENU.size() > 0) {
			for (int i = 0; i < SUB_MENU.size(); i++) {
				Menu sub_menu = SUB_MENU.elementAt(i);

				// Empty links and the literal text null fall back to #, so every anchor has an
				// href; a target given as null text is dropped the same way.
				String link = "#";
				if (sub_menu.getLink() != null && sub_menu.getLink().length() > 0 && !sub_menu.getLink().equalsIgnoreCase("null")) {
					link = sub_menu.getLink();
				}
				String extraLink = sub_menu.getExtraLink();
				String target = "";
				if (sub_menu.getTarget() != null && !sub_menu.getTarget().equalsIgnoreCase("null")) {
					target = "target=\"" + sub_menu.getTarget() + "\" ";
				}
				String sub_role = sub_menu.getRole();
				String enabled = sub_menu.getEnabled();
				String item_type = sub_menu.getItem_type();
				Vector<Menu> new_sub_menus = sub_menu.getSub_menus();

				if (item_type != null && item_type.equals("BOLD")) {
					bold_ini = "<b>";
					bold_fim = "</b>";
				} else {
					bold_ini = "";
					bold_fim = "";
				}

				if (item_type != null && item_type.equals("ITALIC")) {
					italic_ini = "<i>";
					italic_fim = "</i>";
				} else {
					italic_ini = "";
					italic_fim = "";
				}

				if (enabled == null || enabled.equalsIgnoreCase("TRUE")) {
					if (sub_role != null && sub_role.length() > 0) {
						// Tests if the user is in the role to see that item
						txt.append("<% if (com.velvadex.util.system.Security.isUserInRole(request,\"" + sub_role + "\"," + false + ")) { %>\n");
					}

					if (extraLink != null && extraLink.length() > 0) {
						extraLink = extraLink.replaceAll("'", "\\\\'");
					} else {
						extraLink = "";
					}

					// The label is escaped first; then, when a bundle name is set, it is replaced
					// by that bundle's text for the label key, and a missing bundle or key keeps
					// the escaped raw label.
					String top_label = sub_menu.getLabel();
					if( top_label != null && top_label.length() > 0 ) {
						if (top_label.indexOf("'") != -1) {
							top_label = top_label.replaceAll("'", "\\\\'");
						}
						String i18n = sub_menu.getI18n();
						if (i18n != null && i18n.length() > 0) {
							try {
								ResourceBundle bundle = ResourceBundle.getBundle(i18n);
								top_label = bundle.getString(sub_menu.getLabel()).replaceAll("'", "\\\\'");
							}
							catch (Exception ignore) {
							}
						}
					} else {
						top_label = "";
					}

					String styleClass = null;
					// Creates html code for current menu
					if (new_sub_menus != null && new_sub_menus.size() > 0) {
						// Item with its own submenus
						txt.append("<li class=\"menuparent\">\n");
						txt.append("<a " + target + "href=\"" + link + "\">" + bold_ini + italic_ini + top_label + italic_fim + bold_fim
								+ "</a>\n");
						txt.append("<ul>\n");
						txt.append(getDropDownMenuHtml(sub_menus, new_sub_menus));
						txt.append("</ul>\n");
						txt.append("</li>\n");
					}
					else {
						String onclick = "";
						if (sub_menu.getOnclick() != null && sub_menu.getOnclick().length() > 0) {
							onclick = "onclick=\"" + sub_menu.getOnclick() + "\"";
						}
						// A leaf whose label is empty or the text null becomes a menuSeparator
						// item.
						styleClass = (top_label==null||top_label.length()==0||top_label.equalsIgnoreCase("null"))?" class=\"menuSeparator\"":"";
						txt.append("<li" + styleClass + ">\n");
						txt.append("<a " + target + "href=\"" + link + "\" " + onclick + ">" + bold_ini + italic_ini + top_label + italic_fim
								+ bold_fim + "</a>\n");
						txt.append("</li>\n");
					}

					if (sub_role != null && sub_role.length() > 0) {
						txt.append("<% } %>\n");
					}
				}
			}
		}
		return loginroles + "\n" + txt.toString();
	}

}
