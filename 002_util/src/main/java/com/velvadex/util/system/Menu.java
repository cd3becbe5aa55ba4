package com.velvadex.util.system;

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

	private String enabled;

	private String item_type;

	private String name;

	private String onclick;

	private boolean open = false;

	private String i18n;

	private Vector<Menu> sub_menus = new Vector<Menu>();

	private boolean exclude_manual = false;

	private String template;

	private String expression;

	private HashMap<String,Object> menuSetProperties;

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

	public void setSub_menus(Vector<Menu> Sub_menus) {
		if (Sub_menus != null) {
			for (int i = 0; i < Sub_menus.size(); i++) {
				Menu item = Sub_menus.get(i);
				item.assignParent(this);
			}
		}
		this.sub_menus = Sub_menus;
	}

	public Vector<Menu> getSub_menus() {
		if (this.sub_menus != null) {
			for (int i = 0; i < this.sub_menus.size(); i++) {
				Menu item = this.sub_menus.get(i);
				item.assignParent(this);
			}
		}
		return this.sub_menus;
	}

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

	public void addSub_menu(Menu subMenu) {
		if (subMenu != null) {
			subMenu.assignParent(this);
		}
		if (this.sub_menus != null) {
			this.sub_menus.addElement(subMenu);
		}
	}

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

	public void setExclude_manual(boolean include_manual) {
		this.exclude_manual = include_manual;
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
	
	public long retrieveId() {
		return this.id;
	}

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
		String comparingKey = this.name!=null? this.name: this.label;
		int lastCmp = 0;
		if (comparingKey!=null&&(other.getName()!=null||other.getLabel()!=null)){
			lastCmp = comparingKey.toLowerCase().compareTo(other.getName()!=null?other.getName().toLowerCase():other.getLabel().toLowerCase());
		}
		return lastCmp;
	}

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
}
