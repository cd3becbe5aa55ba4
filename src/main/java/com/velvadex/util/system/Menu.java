/*
 * Holds one node of a menu tree: display fields such as label, link, target, role and item type, a
 * vector of child nodes, and a parent reference that the child-list methods keep pointing back at
 * the owning node. Children are reached either by index or by underscore-separated paths like
 * m1_0_2, which are parsed one segment per recursive call. getId numbers a node lazily by climbing
 * parent links to the root and scanning the whole tree for the highest id. Output comes three
 * ways: toXml serializes the subtree, toString runs a template process through ProcessFacade, and
 * the toHtml variants emit nested lists or dTree script calls with JSP role guards around
 * restricted items.
 */
package com.velvadex.util.system;

import com.velvadex.util.io.Xml;
import com.velvadex.util.process.ProcessFacade;
import com.velvadex.util.process.ProcessParameter;
import com.velvadex.util.template.menu.TreeMenuTemplate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class Menu implements Serializable, Comparable<Menu> {

	private static final long serialVersionUID = 4L;

	private long id;

	private long key_table;

	private String src;

	private String label;

	private String topic;

	private String link;

	private String extraLink;

	private String target;

	private String role;

	private boolean roleinclude;

	/**
	 * Kept as text; the renderers show an item when this is null or equals TRUE ignoring case, and
	 * toXml leaves the element out when it is null.
	 */
	private String enabled;

	/**
	 * The renderers compare this exactly to BOLD, ITALIC and DISABLED to wrap the label in tags or
	 * to show it without a link.
	 */
	private String item_type;

	private String name;

	private String onclick;

	private boolean open = false;

	/**
	 * Resource bundle name; setI18n maps the words true and false to a bundle name or an empty
	 * string before storing.
	 */
	private String i18n;

	/**
	 * Starts empty rather than null, but setSub_menus can replace it with null, which is why the
	 * child methods check for null.
	 */
	private Vector<Menu> sub_menus = new Vector<Menu>();

	private boolean exclude_manual = false;

	private String template;

	private String expression;

	private HashMap<String,Object> menuSetProperties;

	/**
	 * Typed as Object so the owner need not be a Menu; the id and root lookups stop climbing at
	 * the first parent that is not a Menu.
	 */
	private Object parent;

	public Menu() {
	}

	public void setSrc(String SRC) {

		this.src = SRC;
	}

	/**
	 * Access topic
	 * 
	 * @return the topic
	 */
	public String getTopic() {

		return topic;
	}
	
	public long getKey_table(){
		return key_table;
	}
	
	public void setKey_table(long key_Table){
		this.key_table=key_Table;
	}

	/**
	 * Set topic
	 * 
	 * @param topic
	 *            the topic to set
	 */
	public void setTopic(String topic) {

		this.topic = topic;
	}

	public String getSrc() {

		return this.src;
	}

	public void setLabel(String LABEL) {

		this.label = LABEL;
	}

	public String getLabel() {

		return this.label;
	}

	public void setLink(String Link) {

		this.link = Link;
	}

	public String getLink() {

		return this.link;
	}

	public void setExtraLink(String ExtraLink) {
		this.extraLink = ExtraLink;
	}

	public String getExtraLink() {

		return this.extraLink;
	}

	public void setTarget(String Target) {

		this.target = Target;
	}

	public String getTarget() {

		return this.target;
	}

	public void setRole(String Role) {

		this.role = Role;
	}

	public String getRole() {

		return this.role;
	}

	public void setRoleinclude(boolean Roleinclude) {

		this.roleinclude = Roleinclude;
	}

	public boolean getRoleinclude() {

		return this.roleinclude;
	}

	public String getEnabled() {

		return this.enabled;
	}

	public void setEnabled(String ENABLED) {

		this.enabled = ENABLED;
	}

	public String getItem_type() {

		return this.item_type;
	}

	public void setItem_type(String ITEM_TYPE) {

		this.item_type = ITEM_TYPE;
	}

	public void setOpen(boolean Open) {
		open = Open;
	}

	public boolean getOpen() {
		return open;
	}

	/**
	 * Points each incoming child's parent at this node, then adopts the caller's vector itself, so
	 * later changes the caller makes to that vector show up here.
	 */
	public void setSub_menus(Vector<Menu> Sub_menus) {
		if (Sub_menus != null) {
			for (int i = 0; i < Sub_menus.size(); i++) {
				Menu item = Sub_menus.get(i);
				item.assignParent(this);
			}
		}
		this.sub_menus = Sub_menus;
	}

	/**
	 * Reassigns every child's parent on each call, so children pushed straight into the returned
	 * live vector still get their parent the next time this getter runs.
	 */
	public Vector<Menu> getSub_menus() {
		if (this.sub_menus != null) {
			for (int i = 0; i < this.sub_menus.size(); i++) {
				Menu item = this.sub_menus.get(i);
				item.assignParent(this);
			}
		}
		return this.sub_menus;
	}

	/**
	 * Returns a new vector holding the same child objects, so adding or removing entries in it
	 * leaves this node's list untouched; the result is empty when there are no children.
	 */
	public Vector<Menu> getSubNodes() {
		Vector<Menu> result = new Vector<Menu>();
		if (this.sub_menus != null) {
			for (int i = 0; i < this.sub_menus.size(); i++) {
				Menu item = this.sub_menus.get(i);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * A null argument skips the parent assignment but is still appended to the list.
	 */
	public void addSub_menu(Menu subMenu) {
		if (subMenu != null) {
			subMenu.assignParent(this);
		}
		if (this.sub_menus != null) {
			this.sub_menus.addElement(subMenu);
		}
	}

	/**
	 * Matches by reference rather than equals and removes only the first occurrence.
	 */
	public void removeSub_menu(Menu SUB_MENU) {
		if ((SUB_MENU == null) || (this.sub_menus == null)) {
			return;
		}
		for (int i = 0; i < this.sub_menus.size(); i++) {
			Menu item = this.sub_menus.get(i);
			if (item == SUB_MENU) {
				this.sub_menus.remove(i);
				break;
			}
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(String newName) {

		this.name = newName;
	}

	public String getOnclick() {

		return this.onclick;
	}

	public void setOnclick(String onclick) {

		this.onclick = onclick;
	}

	public String getI18n() {

		return this.i18n;
	}

	/**
	 * Example: TRUE becomes ApplicationResources and false becomes the empty string, while null,
	 * empty or any other text such as Labels is stored as given.
	 */
	public void setI18n(String value) {
		if ((value != null) && (value.length() > 0) && (value.equalsIgnoreCase("true"))) {
			this.i18n = "ApplicationResources";
		} else if ((value != null) && (value.length() > 0) && (value.equalsIgnoreCase("false"))) {
			this.i18n = "";
		} else {
			this.i18n = value;
		}
	}

	public boolean getExclude_manual() {
		return this.exclude_manual;
	}

	public void setExclude_manual(boolean exclude_manual) {
		this.exclude_manual = exclude_manual;
	}

	/**
	 * @return the template
	 */
	public String getTemplate() {
		return this.template;
	}

	/**
	 * @param template
	 *            the template to set
	 */
	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * @return the expression
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * @param expression
	 *            the expression to set
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * Access parent
	 * 
	 * @return the parent
	 */
	public Object retrieveParent() {
		return parent;
	}

	/**
	 * Set parent
	 * 
	 * @param parent
	 *            the parent to set
	 */
	public void assignParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Access id; when unset, it is assigned one above the highest id in the tree
	 * 
	 * @return the id
	 */
	public long getId() {
		// A zero id means unassigned. A node with no Menu parent becomes 1; otherwise, once the
		// root is found, it takes the tree maximum plus one, so if other nodes hold 1, 2 and 5
		// this node gets 6. The value is stored, so later calls return the same id.
		if (this.id == 0) {
			Menu parentMenu = this;
			while (parentMenu.retrieveParent() != null && parentMenu.retrieveParent() instanceof Menu) {
				parentMenu = (Menu) parentMenu.retrieveParent();
			}
			if (parentMenu == this) {
				this.id = 1;
			} else {
				this.id = maxId(parentMenu) + 1;
			}
		}
		return id;
	}
	
	/**
	 * Reads the stored id without the lazy assignment, so unassigned nodes report 0; maxId uses
	 * this so that scanning the tree does not number it.
	 */
	public long retrieveId() {
		return this.id;
	}

	/**
	 * Depth-first scan of every descendant below parentMenu, not parentMenu itself, with a floor
	 * of 1; for a root numbered 1 whose children are all unassigned it yields 1, so the first
	 * child asking gets 2.
	 */
	public long maxId(Menu parentMenu) {
		long maxId = 1;
		if (parentMenu != null) {
			Vector<Menu> subMenus = parentMenu.getSub_menus();
			if (subMenus != null) {
				for (int i = 0; i < subMenus.size(); i++) {
					Menu item = subMenus.get(i);
					long tempMaxId = item.retrieveId();
					if (tempMaxId > maxId) {
						maxId = tempMaxId;
					}
					tempMaxId = maxId(item);
					if (tempMaxId > maxId) {
						maxId = tempMaxId;
					}

				}
			}
		}
		return maxId;
	}

	/**
	 * Set the id
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the menuSetProperties
	 */
	public HashMap<String, Object> getMenuSetProperties() {
		// Created on first access, so callers can put entries without a null check;
		// setMenuSetProperties may store null, which the next call here replaces with a new map.
		if (menuSetProperties == null) {
			menuSetProperties = new HashMap<String, Object>();
		}
		return menuSetProperties;
	}

	/**
	 * @param menuSetProperties the menuSetProperties to set
	 */
	public void setMenuSetProperties(HashMap<String, Object> menuSetProperties) {
		this.menuSetProperties = menuSetProperties;
	}
	
	@Override
	public String toString() {
		// Falls back to TreeMenuTemplate when no template is set and keeps that choice in the
		// field. The node is passed to the named process under its class name, and the process's
		// TEMPLATE_RETURN string is returned, or an empty string when it is absent; any exception
		// returns the name instead.
		String txt = "";
		if (template == null || template.length() == 0) {
			template = TreeMenuTemplate.class.getName();
		}
		try {
			ProcessParameter parameter = new ProcessParameter();
			parameter.setAttribute(Menu.class.getName(),this);
			ProcessFacade.execute(template,parameter);
			String templateReturn = (String)parameter.getAttribute("TEMPLATE_RETURN");
			if (templateReturn != null) {
				txt = templateReturn;
			}
			return txt;
		}
		catch (Exception e) {
			return name;
		}
	}


	@Override
	public int compareTo(Menu other) {
		// Orders case-insensitively by name, falling back to label on either side; e.g. name Zeta
		// against label alpha gives a positive result. It returns 0 when this node has neither
		// field or the other has neither, so such nodes tie with everything.
		String comparingKey = this.name!=null? this.name: this.label;
		int lastCmp = 0;
		if (comparingKey!=null&&(other.getName()!=null||other.getLabel()!=null)){
			lastCmp = comparingKey.toLowerCase().compareTo(other.getName()!=null?other.getName().toLowerCase():other.getLabel().toLowerCase());
		}
		return lastCmp;
	}

	/**
	 * Counts this node plus every descendant; e.g. a root with two leaves and one child holding
	 * three leaves gives 1 + 2 + 1 + 3 = 7.
	 */
	public int count() {
		int count = 1;
		if (sub_menus != null) {
			for ( int i = 0; i < sub_menus.size(); i++ ) {
				Menu item = sub_menus.get(i);
				count += item.count();
			}
		}
		return count;
	}

  /**
   * Emits sibling elements with no enclosing root, and each child's fields nest inside a
   * sub_menus_item element. Text fields are escaped and written empty when null or blank; the
   * three booleans are always written, enabled is written unescaped and only when non-null, and
   * sub_menus appears only when there are children.
   */
  public String toXml(){
    StringBuffer txt=new StringBuffer("");
    txt.append("<class>com.velvadex.util.system.Menu</class>\n");
    if (src!=null&&src.length()>0) {
      txt.append("<src>"+Xml.escape(src)+"</src>\n");
    } else {
      txt.append("<src></src>\n");
    }
    if (label!=null&&label.length()>0) {
      txt.append("<label>"+Xml.escape(label)+"</label>\n");
    } else {
      txt.append("<label></label>\n");
    }
    if (topic!=null&&topic.length()>0) {
      txt.append("<topic>"+Xml.escape(topic)+"</topic>\n");
    } else {
      txt.append("<topic></topic>\n");
    }
    if (link!=null&&link.length()>0) {
      txt.append("<link>"+Xml.escape(link)+"</link>\n");
    } else {
      txt.append("<link></link>\n");
    }
    if (extraLink!=null&&extraLink.length()>0) {
      txt.append("<extraLink>"+Xml.escape(extraLink)+"</extraLink>\n");
    } else {
      txt.append("<extraLink></extraLink>\n");
    }
    if (target!=null&&target.length()>0) {
      txt.append("<target>"+Xml.escape(target)+"</target>\n");
    } else {
      txt.append("<target></target>\n");
    }
    if (role!=null&&role.length()>0) {
      txt.append("<role>"+Xml.escape(role)+"</role>\n");
    } else {
      txt.append("<role></role>\n");
    }
    txt.append("<roleinclude>"+roleinclude+"</roleinclude>\n");
    if (item_type!=null&&item_type.length()>0) {
      txt.append("<item_type>"+Xml.escape(item_type)+"</item_type>\n");
    } else {
      txt.append("<item_type></item_type>\n");
    }
    if (enabled!=null) {
      txt.append("<enabled>"+enabled+"</enabled>\n");
    }
    txt.append("<exclude_manual>"+exclude_manual+"</exclude_manual>\n");
    txt.append("<open>"+open+"</open>\n");
    if (i18n!=null&&i18n.length()>0) {
      txt.append("<i18n>"+Xml.escape(i18n)+"</i18n>\n");
    } else {
      txt.append("<i18n></i18n>\n");
    }
    if (sub_menus!=null&&sub_menus.size()>0) {
      txt.append("<sub_menus>\n");
      for (int i = 0;i<sub_menus.size();i++) {
        com.velvadex.util.system.Menu sub_menu = sub_menus.elementAt(i);
        txt.append("<sub_menus_item>\n");
        txt.append(sub_menu.toXml());
        txt.append("</sub_menus_item>\n");
      }
      txt.append("</sub_menus>\n");
    }
    return txt.toString();
  }
  
  
  /**
   * Returns a sub_menu from the menu. 
   *
   * @param index index to get the sub_menu
   **/
  public com.velvadex.util.system.Menu getSub_menu(int index){
    com.velvadex.util.system.Menu sub_menu = null;
    // An index at or past the end returns null instead of throwing.
    if (index<sub_menus.size()){
      sub_menu = sub_menus.elementAt(index);
    }
    return sub_menu;
  }
  
  /**
   * Gets sub_menu using hierarchical structure.
   * A path like 1_1_2 (an optional leading "m" is skipped)
   * goes to sub_menu 1, then its sub_menu 1,
   * getting its sub_menu 2.
   *
   * @param path path of the sub menu
   **/
  public com.velvadex.util.system.Menu getSub_menu(String path){
    com.velvadex.util.system.Menu sub_menu = null;
    String subi = path;
    int level = 0;
    // The first segment picks a direct child and the rest of the path is handed to that child;
    // e.g. m2_0 drops the m, reads 2, then asks child 2 for 0. A null or empty path returns null.
    if (path!=null&&path.length()>0){
      if (path.substring(0,1).equals("m")) {
        subi = subi.substring(1);
      }
      if (subi.indexOf("_")>-1){
        int sub = subi.indexOf("_");
        level = com.velvadex.util.text.FormatNumber.parseInt(subi.substring(0,sub));
        subi = subi.substring(sub+1);
        com.velvadex.util.system.Menu sub_menu_l = getSub_menu(level);
        sub_menu = sub_menu_l.getSub_menu(subi);
      } else {
        level = com.velvadex.util.text.FormatNumber.parseInt(subi);
        sub_menu = getSub_menu(level);
      }
    }
    return sub_menu;
  }
  
  /**
  * Set sub_menu.
  * A path like 1_1_2 (an optional leading "m" is skipped)
  * goes to sub_menu 1, then its sub_menu 1,
  * replacing its sub_menu 2.
  *
  * @param subMenu sub menu
  * @param path path of the sub menu
  **/
  public void setSub_menu(com.velvadex.util.system.Menu subMenu,String path){
    String subi = path;
    int level = 0;
    // Walks the path as getSub_menu does; the last segment replaces the child at that index
    // through the index overload, which sets no parent link, so the new node gets one only the
    // next time getSub_menus runs on its owner.
    if (path!=null&&path.length()>0){
      if (path.substring(0,1).equals("m")) {
        subi = subi.substring(1);
      }
      if (subi.indexOf("_")>-1){
        int sub = subi.indexOf("_");
        level = com.velvadex.util.text.FormatNumber.parseInt(subi.substring(0,sub));
        subi = subi.substring(sub+1);
        com.velvadex.util.system.Menu sub_menu_l = getSub_menu(level);
        sub_menu_l.setSub_menu(subMenu,subi);
      } else {
        level = com.velvadex.util.text.FormatNumber.parseInt(subi);
        setSub_menu(subMenu,level);
      }
    }
  }
  
  /**
  * Add sub_menu.
  * A path like 1_1_2 (an optional leading "m" is skipped)
  * goes to sub_menu 1, then its sub_menu 1, then its sub_menu 2,
  * adding the new sub_menu to it.
  *
  * @param subMenu sub menu
  * @param path path of the parent menu
  **/
  public void addSub_menu(com.velvadex.util.system.Menu subMenu,String path){
    String subi = path;
    int level = 0;
    // Unlike the other path methods, every segment, including the last, selects a child, and the
    // new node is appended under the last one found; e.g. 1_0 appends to child 0 of child 1.
    if (path!=null&&path.length()>0){
      if (path.substring(0,1).equals("m")) {
        subi = subi.substring(1);
      }
      if (subi.indexOf("_")>-1){
        int sub = subi.indexOf("_");
        level = com.velvadex.util.text.FormatNumber.parseInt(subi.substring(0,sub));
        subi = subi.substring(sub+1);
        com.velvadex.util.system.Menu sub_menu_l = getSub_menu(level);
        sub_menu_l.addSub_menu(subMenu,subi);
      } else {
        level = com.velvadex.util.text.FormatNumber.parseInt(subi);
        com.velvadex.util.system.Menu sub_menu_l = getSub_menu(level);
        sub_menu_l.addSub_menu(subMenu);
      }
    }
  }
  
  /**
  * Remove sub_menu.
  * A path like 1_1_2 (an optional leading "m" is skipped)
  * goes to sub_menu 1, then its sub_menu 1,
  * removing its sub_menu 2.
  *
  * @param subMenu sub menu
  * @param path path of the sub menu
  **/
  public void removeSub_menu(com.velvadex.util.system.Menu subMenu, String path){
    String subi = path;
    int level = 0;
    // The last segment removes by index; the subMenu argument is only passed along and is never
    // compared.
    if (path!=null&&path.length()>0){
      if (path.substring(0,1).equals("m")) {
        subi = subi.substring(1);
      }
      if (subi.indexOf("_")>-1){
        int sub = subi.indexOf("_");
        level = com.velvadex.util.text.FormatNumber.parseInt(subi.substring(0,sub));
        subi = subi.substring(sub+1);
        com.velvadex.util.system.Menu sub_menu_l = getSub_menu(level);
        sub_menu_l.removeSub_menu(subMenu,subi);
      } else {
        level = com.velvadex.util.text.FormatNumber.parseInt(subi);
        sub_menus.removeElementAt(level);
      }
    }
  }
  
  /**
  * Set sub_menu.
  *
  * @param menu sub menu
  * @param index sub menu
  **/
  public void setSub_menu(com.velvadex.util.system.Menu menu, int index){
    // Replaces in place; index must be within the current size of the child list.
    sub_menus.setElementAt(menu,index);
  }
  
  /**
   * Builds page menu HTML.
   *
   * @param size the width of the menu.
   * @return Html code of the menu.
   **/
  public String toHtml(int size){
    // Turns the width into text, e.g. 200 becomes 200 with no unit, and the string overload puts
    // it straight into the inline style.
    return toHtml(size+"");
  }
  
  /**
   * Builds page menu HTML.
   *
   * @param size the width of the menu.
   * @return Html code of the menu.
   **/
  public String toHtml(String size){
    StringBuffer txt = new StringBuffer("");
    // Nothing is emitted for a node without children, and the root's own label is never rendered.
    if (sub_menus!=null&&sub_menus.size()>0) {
      txt.append("<table style=width:"+size+";margin-top:10;>\n");
      txt.append("<tr><td>\n");
      txt.append(sub_MenuHtml(sub_menus,"",1,this.open));
      txt.append("</td></tr>\n");
      txt.append("</table>\n");
    }
    return txt.toString();
  }
  
  /**
   * Builds page menu HTML.
   *
   * @param size the width of the menu.
   * @param view the name appended to the sub_menu list ids.
   * @param title the title of the page.
   * @return Html code of the menu.
   **/
  public String toHtml(int size,String view,String title){
    return toHtml(size+"",view,title);
  }
  
  /**
   * Builds page menu HTML.
   *
   * @param size the width of the menu.
   * @param viewName the name appended to the sub_menu list ids.
   * @param title the title of the page.
   * @return Html code of the menu.
   **/
  public String toHtml(String size, String viewName, String title){
    StringBuffer txt = new StringBuffer("");
    // Overwrites this node's name, which sub_MenuHtml appends to every nested list id and show()
    // target so that ids stay distinct between views on one page.
    this.name=viewName;
    if (sub_menus!=null&&sub_menus.size()>0) {
      txt.append("<table style=width:"+size+";margin-top:10;>\n");
      txt.append("<tr><td>\n");
      txt.append(sub_MenuHtml(sub_menus,"",1,this.open));
      txt.append("</td></tr>\n");
      txt.append("</table>\n");
    }
    return txt.toString();
  }
  
  /**
   * Builds a dTree script in which item 0 carries topLabel and every other item is added by
   * sub_MenuHtml2; the open-all and close-all link texts come from the ApplicationResources
   * bundle.
   */
  public String toHtml2(String size, String topLabel){
    String top_label = "";
    if (topLabel!=null && topLabel.length()>0){
      top_label = topLabel;
    }
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ApplicationResources");
    StringBuffer txt = new StringBuffer("");
    if (sub_menus!=null&&sub_menus.size()>0) {
      txt.append("<table style=width:"+size+";margin-top:10;>\n");
      txt.append("<tr><td>\n");
      txt.append("<link rel=\"StyleSheet\" href=\"../css/dtree.css\" type=\"text/css\" />\n");
      txt.append("<script type=\"text/javascript\" src=\"../script/dtree.js\"></script>\n");
      txt.append("<div class=\"dtree\">\n");
      txt.append("<p><a href=\"javascript: dmenu.openAll();\">"+bundle.getString("jsp.openall")+"</a> | <a href=\"javascript: dmenu.closeAll();\">"+bundle.getString("jsp.closeall")+"</a></p>\n");
      txt.append("<script type=\"text/javascript\">\n");
      txt.append("dmenu = new dTree('dmenu');\n");
      txt.append("dmenu.add(0,-1,'"+top_label+"');\n");
      
      // One-element arrays act as mutable counters: itemHolder keeps one running item number
      // shared across the whole recursion, while levelHolder carries the number of the parent
      // item.
      int[] levelHolder = {0};
      int[] itemHolder = {0};
      txt.append(sub_MenuHtml2(sub_menus,levelHolder,itemHolder));
      
      txt.append("document.write(dmenu);\n");
      txt.append("</script>\n");
      txt.append("</div>\n");
      txt.append("</td></tr>\n");
      txt.append("</table>\n");
    }
    return txt.toString();
  }
  
  public String toHtml2(String size){
    return toHtml2(size,"");
  }
  
  /**
   * Each visible item takes the next number from itemHolder and is added under the parent number
   * from levelHolder, then its children recurse with that item's number as their parent. Example:
   * two top items, the first with one child, emit add(1,0), add(2,1) and add(3,0).
   */
  private String sub_MenuHtml2(Vector<Menu> menus, int[] levelHolder, int[] itemHolder) {
    StringBuffer txt = new StringBuffer("");
    String loginroles="";
    String bold_ini="";
    String bold_fim="";
    String italic_ini="";
    String italic_fim="";
    
    int level = levelHolder[0];
    
    if (menus!=null&&menus.size()>0) {
      
      for (int i = 0; i < menus.size(); i++) {
        Menu sub_menu = menus.elementAt(i);
        String label = sub_menu.getLabel();
        String link = sub_menu.getLink();
        String extraLink = sub_menu.getExtraLink();
        String sub_role = sub_menu.getRole();
        String enabled = sub_menu.getEnabled();
        String item_type = sub_menu.getItem_type();
        Vector<Menu> new_sub_menus = sub_menu.getSub_menus();
        
        if (item_type!=null&&item_type.equals("BOLD")) {
          bold_ini = "<b>";
          bold_fim = "</b>";
        } else {
          bold_ini = "";
          bold_fim = "";
        }
        
        if (item_type!=null&&item_type.equals("ITALIC")) {
          italic_ini = "<i>";
          italic_fim = "</i>";
        } else {
          italic_ini = "";
          italic_fim = "";
        }
        
        // Disabled items and all their descendants take no number, so numbering stays contiguous.
        if (enabled==null||enabled.equalsIgnoreCase("TRUE")){
          int item = itemHolder[0];
          item = item + 1;
          itemHolder[0] = item;
          
          // Wraps the script line in a JSP scriptlet so the item renders only for users in that
          // role; the output only has this effect when the caller compiles it as a JSP.
          if (sub_role!=null&&sub_role.length()>0){
            txt.append("<% if (com.velvadex.util.system.Security.isUserInRole(request,\""+sub_role+"\","+false+")) { %>\n");
          }
          
          /* escape single quotes for the dtree script */
          if (extraLink!=null&&extraLink.length()>0) {
            // Backslash-escapes single quotes because these values sit inside single-quoted
            // JavaScript strings; e.g. O'Neil becomes O\'Neil.
            extraLink = extraLink.replaceAll("'","\\\\\'");
          } else {
            extraLink = "";
          }
          label = label!=null ? label.replaceAll("'","\\\\\'") : label;
          link = link!=null ? link.replaceAll("'","\\\\\'") : link;
          
          if (new_sub_menus!=null&&new_sub_menus.size()>0){
            txt.append("dmenu.add("+item+","+level+",'"+bold_ini+italic_ini+label+italic_fim+bold_fim+"','"+(link!=null?link:"")+"','"+extraLink+"');\n");
            txt.append(sub_MenuHtml2(new_sub_menus,new int[]{item},itemHolder));
          }
          else {
            txt.append("dmenu.add("+item+","+level+",'"+bold_ini+italic_ini+label+italic_fim+bold_fim+"','"+(link!=null?link:"")+"','"+extraLink+"');\n");
          }
          
          if (sub_role!=null&&sub_role.length()>0){
            txt.append("<% } %>\n");
          }
        }
      }
    }
    
    // loginroles stays empty, so every result starts with a newline.
    return loginroles+"\n"+txt.toString();
  }
  
  /**
   * Renders one list level. levelPath builds ids like m0_2 followed by the view name, which the
   * show() links toggle; the top level gets a plain ul, and deeper levels start shown or hidden
   * according to the parent's open flag.
   */
  private String sub_MenuHtml(Vector<Menu> menus,String levelPath,int item,boolean open) {
    StringBuffer txt = new StringBuffer("");
    String loginroles="";
    String bold_ini="";
    String bold_fim="";
    String italic_ini="";
    String italic_fim="";
    if (menus!=null&&menus.size()>0) {
      if (levelPath==null||levelPath.length()==0||levelPath.equals("")) {
        txt.append("<ul>\n");
      } else {
        txt.append("<ul id=m"+levelPath+(name!=null?name:"")+" ");
        if (open){
          txt.append("style=display:block;");
        } else {
          txt.append("style=display:none;");
        }
        txt.append(">\n");
      }
      
      // Adds the separator once so that each child's path is the parent path, an underscore and
      // its index; at the top level the path is just the index.
      if (levelPath!=null&&levelPath.length()>0) {
        levelPath = levelPath + "_";
      }
      for (int i = 0; i < menus.size(); i++) {
        String level = levelPath;
        level = level + i;
        Menu sub_menu = menus.elementAt(i);
        String src = sub_menu.getSrc();
        String label = sub_menu.getLabel();
        String link = sub_menu.getLink();
        String extraLink = sub_menu.getExtraLink();
        String target = sub_menu.getTarget();
        String sub_role = sub_menu.getRole();
        String enabled = sub_menu.getEnabled();
        boolean sub_open = sub_menu.getOpen();
        String item_type = sub_menu.getItem_type();
        Vector<Menu> new_sub_menus = sub_menu.getSub_menus();
        
        if (item_type!=null&&item_type.equals("BOLD")) {
          bold_ini = "<b>";
          bold_fim = "</b>";
        } else {
          bold_ini = "";
          bold_fim = "";
        }
        
        if (item_type!=null&&item_type.equals("ITALIC")) {
          italic_ini = "<i>";
          italic_fim = "</i>";
        } else {
          italic_ini = "";
          italic_fim = "";
        }
        
        if (enabled==null||enabled.equalsIgnoreCase("TRUE")){
          if (sub_role!=null&&sub_role.length()>0){
            txt.append("<% if (com.velvadex.util.system.Security.isUserInRole(request,\""+sub_role+"\","+false+")) { %>\n");
          }
          
          // A parent gets a label link that toggles its nested list through show(), while a
          // DISABLED parent shows plain text instead but still nests its children. Any link of the
          // parent's own is emitted as a separate anchor wrapped around extraLink.
          if (new_sub_menus!=null&&new_sub_menus.size()>0){
            txt.append("<li");
            if (src!=null&&src.length()>0) {
              txt.append(" style=\"list-style-image:url("+src+")\"");
            }
            if (item_type!=null&&item_type.equals("DISABLED")){
              txt.append(">"+bold_ini+italic_ini+label+italic_fim+bold_fim+"\n");
            }
            else {
              txt.append("><a href=javascript:show('m"+levelPath+i+(name!=null?name:"")+"');>");
              txt.append(bold_ini+italic_ini+label+italic_fim+bold_fim+"</a>\n");
            }
            if (link!=null&&link.length()>0) {
              txt.append("<a href=\""+link+"\"");
              if (target!=null&&target.length()>0) {
                txt.append(" target=\""+target+"\"");
              }
              txt.append(">\n");
            }
            if (extraLink!=null&&extraLink.length()>0) {
              txt.append(extraLink);
            }
            if (link!=null&&link.length()>0) {
              txt.append("</a>\n");
            }
            txt.append(sub_MenuHtml(new_sub_menus,level,i,sub_open));
          } else {
            txt.append("<li");
            if (src!=null&&src.length()>0) {
              txt.append(" style=\"list-style-image:url("+src+")\"");
            }
            txt.append(">");
            // A leaf links to its own href; a DISABLED leaf with a link shows plain text, and a
            // leaf without a link shows the label alone.
            if (link!=null&&link.length()>0) {
              if (item_type!=null&&item_type.equals("DISABLED")){
                txt.append(bold_ini+italic_ini+label+italic_fim+bold_fim+"\n");
              }
              else {
                txt.append("<a href=\""+link+"\"");
                if (target!=null&&target.length()>0) {
                  txt.append(" target=\""+target+"\"");
                }
                txt.append(">\n");
                txt.append(bold_ini+italic_ini+label+italic_fim+bold_fim);
                txt.append("</a>\n");
              }
            } else {
              txt.append(bold_ini+italic_ini+label+italic_fim+bold_fim);
            }
            if (extraLink!=null&&extraLink.length()>0) {
              txt.append(extraLink);
            }
          }
          
          txt.append("</li>\n");
          
          if (sub_role!=null&&sub_role.length()>0){
            txt.append("<% } %>\n");
          }
        }
      }
      txt.append("</ul>\n");
    }
    
    return loginroles+"\n"+txt.toString();
  }
  
}
