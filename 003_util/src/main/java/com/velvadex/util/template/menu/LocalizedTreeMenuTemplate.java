package com.velvadex.util.template.menu;

import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.Vector;

/**
 *  generates Tree Menu for menu in template parameter
 * <p>
 * Parameters: <br>
 * com.velvadex.util.system.Menu - Menu with hierarchical structure of menu tree <br>
 * size expression to send to style e.g. 300px, 100% <br>
 * style code to send to style<br>
 * styleClass class name for style<br>
 * name of the menu 
 * <br>
 * 
 *  TEMPLATE_RETURN - html to show the menu <br>
 */

public class LocalizedTreeMenuTemplate extends com.velvadex.util.process.Process {
  /**
	  * genarates code for the menu specified in template parameter
	  * @param context contains information about process, context etc. @see com.velvadex.util.process.ProcessContext
	  * @param parameter contains information sent from any other class, component, jsp etc. @see com.velvadex.util.process.ProcessParameter
	  */

  public static void execute(ProcessContext context, ProcessParameter parameter) throws Exception {
    Menu menu = (Menu)parameter.getAttribute("com.velvadex.util.system.Menu");
    String size = (String) parameter.getAttribute("size");
    String style = (String)parameter.getAttribute("style");
    String styleClass = (String)parameter.getAttribute("styleClass");

	if (size==null || size.length()==0 ) size = "100%";

	String name = (String)parameter.getAttribute("name");
	if (name!=null && name.length()>0) {
	/* overwrite name name of menu */
		menu.setName(name);
	}

    String templateReturn = null;
    if (menu!=null) {
      templateReturn = templateCode(menu, size, style, styleClass);
    }
    if (templateReturn!=null) {
    	parameter.setAttribute("TEMPLATE_RETURN",templateReturn);
    }
  }

  public static String templateCode(Menu menu, String SIZE, String style, String styleClass) throws Exception {

    Vector sub_menus = menu.getSub_menus();
    
    String menuName = menu.getName();
    if (menuName==null || menuName.length()==0) {
    	menuName = "dmenu";
    }

	String top_label="" ;
	if (menu.getLabel()!=null && menu.getLabel().length()>0) {
		if (menu.getI18n()!=null && menu.getI18n().length()>0) {
			top_label = "<bean:message bundle=\""+menu.getI18n()
			+"\" key=\""+menu.getLabel()+"\"/>" ;
		}
		else {
			top_label=menu.getLabel() ;
		}
		if (top_label.indexOf("'")!=-1) {
			top_label = top_label.replaceAll("'","\\\\'");
		}
	}

   StringBuilder txt = new StringBuilder("");

   String estilo="";
   if (style!=null && style.length()>0) {
   		estilo = "style=\""+style+";width:"+SIZE+";\"";
   }
   else {
   		estilo = "style=\"width:"+SIZE+";\"";
   }
   String classe="";
   if (styleClass!=null && styleClass.length()>0) {
   		classe = "class=\""+styleClass+"\"";
   }
   else {
   		classe = "class=\"menuTable\" ";
    }

   txt.append("<table "+estilo+" "+classe+">\n");
   txt.append("<tr class=\"menuTr\" ><td class=\"menuTd\">\n");

	txt.append("<link rel=\"StyleSheet\" href=\"../css/dtree.css\" type=\"text/css\" />\n");
	txt.append("<script type=\"text/javascript\" src=\"../script/dtree.js\"></script>\n");
    txt.append("<div class=\"dtree\">\n");
    txt.append("<p><a href=\"javascript: "+menuName+".openAll();\"><bean:message key=\"jsp.openall\"/></a> | <a href=\"javascript: "+menuName+".closeAll();\"><bean:message key=\"jsp.closeall\"/></a></p>\n");
    txt.append("<script type=\"text/javascript\">\n");
		txt.append(""+menuName+" = new dTree('"+menuName+"');\n");
		txt.append(""+menuName+".add(0,-1,'"+top_label+"');\n");
		int LEVEL[] = {0};
		int ITEM[] = {0};
		if (sub_menus!=null && sub_menus.size()>0) {
    		txt.append(getTreeSubMenuHtml(sub_menus,sub_menus,LEVEL,ITEM,menuName));
    	}
		txt.append("document.write("+menuName+");\n");

    txt.append("</script>\n");
    txt.append("</div>\n");

    txt.append("</td></tr>\n");
    txt.append("</table>\n");

    return txt.toString();

  }
  private static String getTreeSubMenuHtml(Vector sub_menus, Vector SUB_MENU, int LEVEL[],int ITEM[], String menuName) {

    StringBuilder txt = new StringBuilder("");

    String loginroles = "";
    String bold_ini="";
    String bold_fim="";
    String italic_ini="";
    String italic_fim="";

	int level = LEVEL[0];
    if (SUB_MENU!=null && SUB_MENU.size()>0) {

    	for (int i=0; i<SUB_MENU.size(); i++) {
      		Menu sub_menu = (Menu) SUB_MENU.elementAt(i);

			/* icon images for links 	*/
			String src = "";
			if (sub_menu.getSrc()!=null && sub_menu.getSrc().length()>0) {
      			src = sub_menu.getSrc();
			}

			// get the name of the item to show
			String label="" ;
			if (sub_menu.getI18n()!=null && sub_menu.getI18n().length()>0) {
				label = " <bean:message bundle=\""+sub_menu.getI18n()
				+"\" key=\""+sub_menu.getLabel()+"\"/> " ;
			}
			else {
				label=sub_menu.getLabel() ;
			}

			// get url link to open
      		String link = sub_menu.getLink() ;
	  		if (link==null || link.length()==0 || link.endsWith("null")) {
				link="";
	  		}
			// get extra statments to include into <a statment
      		String extraLink = sub_menu.getExtraLink();

			// get target tp open into a new window (frame)
      		String target = sub_menu.getTarget() ;

			//roles to obtain access to item
      		String sub_role = sub_menu.getRole();
      		String roleinclude = sub_menu.getRoleinclude();

			// enabled or disabled item
      		String enabled = sub_menu.getEnabled();

			//open submenu
      		String open = sub_menu.getOpen();
			//type of item
      		String item_type = sub_menu.getItem_type();
      		Vector new_sub_menus = sub_menu.getSub_menus();

			//format item label
      		if (item_type!=null && item_type.equals("BOLD")) {
        		bold_ini = "<b>" ;
        		bold_fim = "</b>" ;
			}
			else {
				bold_ini = "";
				bold_fim = "";
			}
			if (item_type!=null && item_type.equals("ITALIC")) {
        		italic_ini = "<i>" ;
        		italic_fim = "</i>" ;
			}
			else {
				italic_ini = "";
				italic_fim = "";
			}

      		// builds the menu if is enabled
      		if (enabled==null || enabled.equalsIgnoreCase("TRUE")) {
				// next item id, shared across the whole tree
				ITEM[0]++;
				int item = ITEM[0];
        		if (sub_role!=null && sub_role.length()>0) {
          			txt.append("<% if (com.velvadex.util.system.Security.isUserInRole(request,\""+sub_role+"\","+false+")) { %>\n");
        		}

				if (extraLink!=null && extraLink.length()>0) {
					extraLink = extraLink.replaceAll("'","\\\\'");
				}
				else {
					extraLink = "";
				}

					String top_label="" ;
					if (sub_menu.getLabel()!=null && sub_menu.getLabel().length()>0) {
						if (sub_menu.getI18n()!=null && sub_menu.getI18n().length()>0) {
							top_label = "<bean:message bundle=\""+sub_menu.getI18n()
							+"\" key=\""+sub_menu.getLabel()+"\"/>" ;
						}
						else {
							top_label=sub_menu.getLabel() ;
						}
						if (top_label.indexOf("'")!=-1) {
						top_label = top_label.replaceAll("'","\\\\'");
						}
					}

        		if (sub_menus!=null && new_sub_menus.size()>0) {
         			txt.append(""+menuName+".add("+item+","+level+",'"+bold_ini+italic_ini+top_label+italic_fim+bold_fim+"','','"+extraLink+"');\n") ;
          			txt.append(getTreeSubMenuHtml(sub_menus,new_sub_menus,new int[]{item},ITEM, menuName)) ;
        		}
        		else {
          			txt.append(""+menuName+".add("+item+","+level+",'"+bold_ini+italic_ini+top_label+italic_fim+bold_fim+"','"+link+"','"+extraLink+"','"+target+"','"+src+"');\n") ;
				}


        		if (sub_role!=null && sub_role.length()>0) {
          			txt.append("<% } %>\n");
        		}

			}
    	}
	}

    return loginroles + "\n" + txt.toString();
  }

}
