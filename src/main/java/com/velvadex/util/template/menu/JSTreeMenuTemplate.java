/*
 * Renders menu nodes as flat jsTree li elements and returns, along with the markup, two maps that
 * link each node's id to its expression and back. execute stores its inputs in instance fields and
 * reuses any EXPRESSION_MAP and NODE_ID_MAP already in the parameter, so ids accumulate across
 * calls; renderMenu then walks the tree. Because this state lives in fields, each execute call
 * overwrites what the previous one set.
 */
package com.velvadex.util.template.menu;

import com.velvadex.util.process.Process;
import com.velvadex.util.process.Process.Alias;
import com.velvadex.util.process.Process.InputParameters;
import com.velvadex.util.process.Process.OutputParameters;
import com.velvadex.util.process.ProcessContext;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.system.Menu;

import java.util.HashMap;
import java.util.Vector;

@InputParameters(names = {"com.velvadex.util.system.Menu","size", "style", "styleClass", "name"},
		types = {Menu.class, String.class, String.class, String.class, String.class})
@OutputParameters(names = {"TEMPLATE_RETURN"}, types = {String.class})
@Alias(name = "JSTreeMenuTemplate")
public class JSTreeMenuTemplate extends Process {

	public void execute(ProcessContext context, ProcessParameter parameter) throws Exception {
		menu  = (Menu) parameter.getAttribute("com.velvadex.util.system.Menu");
		size = (String) parameter.getAttribute("size");
		style = (String) parameter.getAttribute("style");
		if (style == null || style.length() == 0) {
			style = "";
		}
		if (size == null || size.length() == 0) {
			size = "100%";
		}
		expressionsMap = (HashMap<String, String>) parameter.getAttribute("EXPRESSION_MAP");
		if( expressionsMap == null ) {
			expressionsMap = new HashMap<String, String>();
		}
		nodeIdMap = (HashMap<String, String>) parameter.getAttribute("NODE_ID_MAP");
		if( nodeIdMap == null ) {
			nodeIdMap = new HashMap<String, String>();
		}
		
		String templateReturn = null;
		if (menu != null) {
			templateReturn = renderMenu(menu);
		}
		// The maps are written back only when something was rendered.
		if (templateReturn != null) {
			parameter.setAttribute("TEMPLATE_RETURN", templateReturn);
			parameter.setAttribute("EXPRESSION_MAP", expressionsMap);
			parameter.setAttribute("NODE_ID_MAP", nodeIdMap);
		}
	}
	
	private HashMap<String, String> expressionsMap = null;
	
	private HashMap<String, String> nodeIdMap = null;
	
	private Menu menu = null;
	private String size = null;
	private String style = null;
		

	// A node with a label is emitted as one closed li and its children are not visited; a node
	// whose label is null acts as a container whose children are rendered in order. The id is the
	// absolute hash code of the expression, so the same expression gets the same id on every call.
	private String renderMenu(Menu menu) throws Exception
	{
		StringBuilder txt = new StringBuilder("");
		if( menu != null ) {
			String label = menu.getLabel();
			if( label != null ) {
				String nodeExpression = menu.getExpression();
				int id = Math.abs(nodeExpression.hashCode());
				expressionsMap.put(""+id, nodeExpression);
				nodeIdMap.put(nodeExpression, ""+id);
				if( label == null || label.length() == 0 ) {
					label = " ";
				}
				String extraLink = menu.getExtraLink();
				String styleClass = null;
				if( styleClass == null || styleClass.length() == 0 ) {
					styleClass = "jstree-closed";
				}
				// The topic becomes the rel attribute, falling back to default when it is empty.
				String rel = menu.getTopic();
				if( rel == null || rel.length() == 0 ) {
					rel = "default";
				}
				txt.append("<li id=\"" + id + "\" rel=\"" + rel + "\" class=\"" + styleClass + "\">")
					.append("<a href='#'>" + label + "</a>" + (extraLink != null ? extraLink : ""));
				txt.append("</li>");
				if( txt != null && txt.length() > 0 ) {
					txt.append("\n");
				}
			}
			else {
				Vector<Menu> subMenus = menu.getSub_menus();
				if( subMenus != null ) {
					for( int i = 0; i < subMenus.size(); i++ ) {
						Menu subMenu = subMenus.elementAt(i);
						txt.append(renderMenu(subMenu));
					}
				}
			}
		}
		
		return txt.toString();
	}

}
