/*
 * Renders a Menu tree as a static HTML table that holds nested unordered lists, for use as a
 * process step. execute reads the menu and styling values from the ProcessParameter and passes
 * them through templateCode to renderSimpleMenuHtml, which draws the outer table.
 * renderSimpleSubMenuHtml then calls itself once for each level of sub menus. Each nested list
 * starts hidden and gets an id built from its index path plus the menu name, and its parent item
 * links to show() with that same id. The result is stored under TEMPLATE_RETURN and contains JSP
 * scriptlets for role checks and bean:message tags for translated labels.
 */
package com.velvadex.util.template.menu;

import com.velvadex.util.process.Process;
import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.Vector;

public class SimpleMenuTemplate extends  Process {

	@Process.InputParameters(
			names = {"com.velvadex.util.system.Menu", "size", "style","styleClass","name"},
			types = {Menu.class, String.class,String.class,String.class,String.class})
	@Process.OutputParameters(
			names = {"TEMPLATE_RETURN"}, 
			types = {String.class})
	@Process.Alias(name = "SimpleMenuTemplate")
	public void execute(ProcessContext context, ProcessParameter parameter) throws Exception 
	{
		// templateReturn stays null when no Menu is supplied, and then TEMPLATE_RETURN is not
		// written at all.
		String templateReturn = null;
		Menu menu = (Menu)parameter.getAttribute("com.velvadex.util.system.Menu");
		String style = (String)parameter.getAttribute("style");
		String styleClass = (String)parameter.getAttribute("styleClass");
		String size = (String)parameter.getAttribute("size");
		// An absent or empty size falls back to "100%", which ends up in the table's width style.
		if (size == null || size.length() == 0) {
			size="100%";
		} 

		String name = (String)parameter.getAttribute("name");

		// A non-empty name overwrites the name on the caller's Menu object, because setName is
		// called on that object. The name becomes the suffix of every nested list id and of every
		// matching show() call.
		if (menu != null && name != null && name.length() > 0) {
			menu.setName(name);
		}

		if(menu != null) {
			templateReturn = SimpleMenuTemplate.templateCode(menu, size, style, styleClass);
		}
		if( templateReturn != null ) {
			parameter.setAttribute("TEMPLATE_RETURN", templateReturn);
		}
	}

	public static String templateCode(Menu menu, String SIZE, String style, String styleClass) throws Exception {

		StringBuilder txt = new StringBuilder("");
		String html = renderSimpleMenuHtml( menu, SIZE, style, styleClass);
		txt.append( html );	    
		return txt.toString();
	}

	public static String renderSimpleMenuHtml(Menu menu, String SIZE, String style, String styleClass) throws Exception {
		Vector<Menu> sub_menus = menu.getSub_menus();
		String name = menu.getName();
		StringBuilder txt = new StringBuilder("");
		// A menu with no sub menus yields an empty string rather than an empty table.
		if ( sub_menus != null && sub_menus.size() > 0 ) {
			String estilo = "";
			if(style != null && style.length() > 0) {
				// Any caller style is kept ahead of the width, e.g. style "color:red" with size
				// "80%" gives style="color:red;width:80%;".
				estilo = "style=\""+style+";width:"+SIZE+";\"";
			} else {
				estilo = "style=\"width:"+SIZE+";\""; 
			}
			String classe = "";
			if(styleClass != null && styleClass.length() > 0) {
				classe = "class=\""+styleClass+"\"";
			} else {
				classe = "class="+"\"menuTable\" "; 
			}
			txt.append( "<table "+ estilo +" "+ classe +">\n" );
			txt.append( "<tr class=\"menuTr\" ><td class=\"menuTd\">\n" );
			// The empty level path makes the outermost list plain and visible, and only deeper
			// lists get ids and display:none.
			txt.append( SimpleMenuTemplate.renderSimpleSubMenuHtml( name, sub_menus, sub_menus, "", 1 ) );
			txt.append( "</td></tr>\n" );
			txt.append( "</table>\n" );
		}
		return txt.toString();
	}


	/**
	 * LEVEL is the index path of the parent item ("" at top, e.g. "1" or "1_0" deeper), and it
	 * keys the id of this list. sub_menus is always the root list, and ITEM is not read.
	 */
	private static String renderSimpleSubMenuHtml(String name, Vector<Menu> sub_menus, Vector<Menu> SUB_MENU, String LEVEL, int ITEM ) {
		StringBuilder txt = new StringBuilder("");
		String loginroles = "";
		String bold_ini = "";
		String bold_fim = "";
		String italic_ini = "";
		String italic_fim = "";

		if ( SUB_MENU != null && SUB_MENU.size() > 0) {
			if (LEVEL == null || LEVEL.length() == 0 || LEVEL.equals("")) {
				txt.append( "<ul>\n" );
			} else {
				// A nested list is hidden until its parent's show() link reveals it, e.g.
				// id=m1main for the children of top item 1 in a menu named "main".
				txt.append( "<ul id=m"+LEVEL+(name!=null?name:"")+" " );
				txt.append( "style=display:none;" );
				txt.append( ">\n" );
			}

			if ( LEVEL != null && LEVEL.length() > 0) {   
				// The underscore separates path segments, so the children of "1" get paths "1_0",
				// "1_1", and so on.
				LEVEL=LEVEL+"_";
			}

			for (int i=0; i<SUB_MENU.size(); i++) {
				String level = LEVEL;

				// level is this item's own path, and it is passed down as the child list's LEVEL.
				level = level+i;

				Menu sub_menu = SUB_MENU.elementAt(i);
				String src = sub_menu.getSrc();
				String label = "";
				if(sub_menu.getI18n() != null && sub_menu.getI18n().length() > 0) {
					// Processa o texto i18n
					label = " <bean:message bundle=\""+sub_menu.getI18n()+"\" key=\""+sub_menu.getLabel()+"\"/> ";
				}else {
					label = sub_menu.getLabel();
				}
				String link = sub_menu.getLink();
				String extraLink = sub_menu.getExtraLink();
				String target = sub_menu.getTarget();
				String sub_role = sub_menu.getRole();
				String enabled = sub_menu.getEnabled();
				String item_type = sub_menu.getItem_type();

				Vector<Menu> new_sub_menus = sub_menu.getSub_menus();

				// item_type holds one value, so at most one of BOLD, ITALIC or DISABLED applies to
				// an item.
				if (item_type != null && item_type.equals("BOLD")){
					bold_ini = "<b>";
					bold_fim = "</b>";
				} else {
					bold_ini = "";
					bold_fim = "";			
				}
				if (item_type != null && item_type.equals("ITALIC")){
					italic_ini = "<i>";
					italic_fim = "</i>";
				} else {
					italic_ini = "";
					italic_fim = "";			
				}
				// Only a null or case-insensitive "TRUE" enabled value renders the item. Any other
				// value drops the item and its whole subtree.
				if ( enabled == null || enabled.equalsIgnoreCase("TRUE")) {

					// The opening scriptlet must be paired with the closing "<% } %>" below, so
					// the list item is only emitted for users in that role.
					if ( sub_role != null && sub_role.length() > 0 ) {
						txt.append( "<% if (com.velvadex.util.system.Security.isUserInRole(request,\""+sub_role+"\","+false+")) { %>\n" ); 
					}

					if ( sub_menus != null && new_sub_menus.size()>0 ) {
						txt.append( "<li");
						if ( src != null && src.length() > 0) {
							txt.append( " style=\"list-style-image:url("+src+")\"" );
						} 
						if (item_type != null && item_type.equals("DISABLED")){
							txt.append( ">"+bold_ini + italic_ini+label+italic_fim + bold_fim+"\n" );
						} else {
							// The toggle target is built as 'm'+LEVEL+i+name, which equals the id
							// the recursive call gives the child list. For example, LEVEL "1_" and
							// i 0 give m1_0main, the child list's id.
							txt.append( "><a href=javascript:show('m"+LEVEL+i+(name!=null?name:"")+"');>" + bold_ini + italic_ini+label+italic_fim + bold_fim+"</a>\n" );
						}
						if ( link != null && link.length() > 0) {
							txt.append( "<a href=\""+link+"\"" );
							if ( target != null && target.length() > 0) {
								txt.append( " target=\""+target+"\"" );
							}
							txt.append( ">\n" ); 
						}
						if ( extraLink != null && extraLink.length() > 0 ) {
							txt.append( extraLink ); 
						}
						txt.append( SimpleMenuTemplate.renderSimpleSubMenuHtml(name, sub_menus, new_sub_menus, level, i ) );
					} else {
						// This branch handles a leaf item, which shows its own link instead of a
						// toggle.
						txt.append( "<li");
						if ( src != null && src.length() > 0) {
							txt.append( " style=\"list-style-image:url("+src+")\"" );
						}
						txt.append( ">" ); 
						if ( link != null && link.length() > 0) {
							if (item_type != null && item_type.equals("DISABLED")){
								txt.append( ">"+bold_ini + italic_ini+label+italic_fim + bold_fim+"\n" );
							} else {
								txt.append( "<a href=\""+link+"\"" );
								if ( target != null && target.length() > 0) {
									txt.append( " target=\""+target+"\"" );
								}
								txt.append( ">\n" ); 
								txt.append( bold_ini + italic_ini+label+italic_fim + bold_fim );
								txt.append( "</a>\n" );
							}
						} else {
							txt.append( bold_ini+italic_ini+label+italic_fim+bold_fim ); 
						}
						if ( extraLink != null && extraLink.length() > 0 ) {
							txt.append( extraLink ); 
						}
					} // fim else 

					txt.append( "</li>\n" ); 

					if ( sub_role != null && sub_role.length() > 0 ) {
						txt.append( "<% } %>\n" ); 
					}

				} // fim if enable
			}     
			txt.append( "</ul>\n" ); 
		}
		// loginroles is always empty here, so every returned fragment starts with a newline.
		return (loginroles+"\n"+txt.toString());
	}
}
