/*
 * Static helpers for menu trees: two render a menu through a named template process and return its
 * TEMPLATE_RETURN string, and the others search or measure the tree. Searches go downward through
 * getSub_menus, while the root and depth helpers climb parent links and stop at a parent that is
 * not a Menu.
 */
package com.velvadex.util.system;

import com.velvadex.util.process.ProcessFacade;
import com.velvadex.util.process.ProcessParameter;

import java.util.Vector;

public class MenuHelper {

	public MenuHelper() {
	}

	public static String getSimpleMenuHtml(Menu menu, String SIZE) throws Exception {
		ProcessParameter parameter = new ProcessParameter();
		parameter.setAttribute("com.velvadex.util.system.Menu", menu);
		parameter.setAttribute("size", SIZE);
		ProcessFacade.execute("com.velvadex.util.template.menu.SimpleMenuTemplate", parameter);
		String templateReturn = (String) parameter.getAttribute("TEMPLATE_RETURN");
		return (templateReturn);
	}

	public static String getTreeMenuHtml(Menu menu, String SIZE) throws Exception {
		ProcessParameter parameter = new ProcessParameter();
		parameter.setAttribute("com.velvadex.util.system.Menu", menu);
		parameter.setAttribute("size", SIZE);
		ProcessFacade.execute("com.velvadex.util.template.menu.TreeMenuTemplate", parameter);
		String templateReturn = (String) parameter.getAttribute("TEMPLATE_RETURN");
		return (templateReturn);
	}

	/**
	 * Checks the node, then all of its direct children, before descending, so a match one level
	 * down wins over a deeper one under an earlier child; null input returns null.
	 */
	public static Menu findMenuByExpression(Menu menu, String expression) {
		Menu menuFound = null;
		if (menu != null && expression != null) {
			String menuExpression = menu.getExpression();
			if (expression.equals(menuExpression)) {
				return menu;
			}

			Vector<Menu> subMenus = menu.getSub_menus();
			if (subMenus != null) {
				// first level
				for (Menu subMenu : subMenus) {
					menuExpression = subMenu.getExpression();
					if (expression.equals(menuExpression)) {
						return subMenu;
					}
				}
				// other levels
				for (Menu subMenu : subMenus) {
					menuFound = findMenuByExpression(subMenu, expression);
					if (menuFound != null) {
						return menuFound;
					}
				}
			}
		}
		return menuFound;
	}

	/**
	 * Uses the same order of direct children first, then depth, but never tests the given node
	 * itself; menu must be non-null and have a non-null child list.
	 */
	public static Menu findMenuByType(Menu menu, String menuType) {
		Menu menuFound = null;
		Vector<Menu> submenus = menu.getSub_menus();

		for( int i = 0; i < submenus.size(); i++ ) {
			if( submenus.get(i).getItem_type() != null && submenus.get(i).getItem_type().equals(menuType) ) {
				menuFound = submenus.get(i);
				if( menuFound != null ){
					break;
				}
			}
		}

		if( menuFound == null ) {
			for( int i = 0; i < submenus.size(); i++ ) {
				if( submenus.get(i).getSub_menus()!=null && !submenus.get(i).getSub_menus().isEmpty() ){
					menuFound = findMenuByType(submenus.get(i), menuType);
					if( menuFound != null ){
						return menuFound;
					}
				}
			}
		}
		return menuFound;
	}


	public static Menu findRootMenu(Menu subMenu) {
		Menu menu = null;
		if (subMenu != null) {
			Object parent = subMenu.retrieveParent();
			if (parent != null && parent instanceof Menu) {
				menu = findRootMenu((Menu) parent);
			} else {
				menu = subMenu;
			}
		}
		return menu;
	}

	/**
	 * A root is level 1 and each Menu ancestor adds 1; e.g. a grandchild of the root is at level
	 * 3.
	 */
	public static int calculateLevel(Menu menu) {
		int level = 1;
		if (menu != null) {
			Object parent = menu.retrieveParent();
			if (parent != null && parent instanceof Menu) {
				level += calculateLevel((Menu) parent);
			}
		}
		return level;
	}
	
	/**
	 * Depth of the deepest branch, counting this node; a leaf or null gives 1, and a root whose
	 * deepest chain reaches a grandchild gives 3.
	 */
	public static int calculateMaxLevel(Menu menu) {
		int level = 1;
		if (menu != null) {
			Vector<Menu> subMenus = menu.getSub_menus();
			if (subMenus != null) {
				int parentLevel = level;
				for (Menu subMenu : subMenus) {
					int subLevel = parentLevel + calculateMaxLevel(subMenu); 
					if (subLevel > level) {
						level = subLevel;
					}
				}				
			} 
		} 
		return level;
	}


}
