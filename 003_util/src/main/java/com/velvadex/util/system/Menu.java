package com.velvadex.util.system;

/**
 * This class represents a menu item.
 *
 **/
public class Menu {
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
  private boolean open = false;
  private String i18n;
  private java.util.Vector sub_menus = new java.util.Vector();
  private boolean exclude_manual=false;
  
  public java.lang.String toXml(){
    StringBuffer txt=new StringBuffer("");
    txt.append("<class>com.velvadex.util.system.Menu</class>\n");
    if (src!=null&&src.length()>0) {
      txt.append("<src>"+src+"</src>\n");
    } else {
      txt.append("<src></src>\n");
    }
    if (label!=null&&label.length()>0) {
      txt.append("<label>"+label+"</label>\n");
    } else {
      txt.append("<label></label>\n");
    }
    if (topic!=null&&topic.length()>0) {
      txt.append("<topic>"+topic+"</topic>\n");
    } else {
      txt.append("<topic></topic>\n");
    }
    if (link!=null&&link.length()>0) {
      txt.append("<link>"+link+"</link>\n");
    } else {
      txt.append("<link></link>\n");
    }
    if (extraLink!=null&&extraLink.length()>0) {
      txt.append("<extraLink>"+extraLink+"</extraLink>\n");
    } else {
      txt.append("<extraLink></extraLink>\n");
    }
    if (target!=null&&target.length()>0) {
      txt.append("<target>"+target+"</target>\n");
    } else {
      txt.append("<target></target>\n");
    }
    if (role!=null&&role.length()>0) {
      txt.append("<role>"+role+"</role>\n");
    } else {
      txt.append("<role></role>\n");
    }
    txt.append("<roleinclude>"+roleinclude+"</roleinclude>\n");
    if (item_type!=null&&item_type.length()>0) {
      txt.append("<item_type>"+item_type+"</item_type>\n");
    } else {
      txt.append("<item_type></item_type>\n");
    }
    txt.append("<enabled>"+enabled+"</enabled>\n");
    txt.append("<exclude_manual>"+exclude_manual+"</exclude_manual>\n");
    txt.append("<open>"+open+"</open>\n");
    if (i18n!=null&&i18n.length()>0) {
      txt.append("<i18n>"+i18n+"</i18n>\n");
    } else {
      txt.append("<i18n></i18n>\n");
    }
    if (sub_menus!=null&&sub_menus.size()>0) {
      txt.append("<sub_menus>\n");
      for (int i = 0;i<sub_menus.size();i++) {
        com.velvadex.util.system.Menu sub_menu = (com.velvadex.util.system.Menu)sub_menus.elementAt(i);
        txt.append("<sub_menus_item>\n");
        txt.append(sub_menu.toXml());
        txt.append("</sub_menus_item>\n");
      }
      txt.append("</sub_menus>\n");
    }
    return txt.toString();
  }
  
  
  /**
   * Sets source for the image.
   * 
   * @param src Source for the image.
   **/
  public void setSrc(String src) {
    this.src = src;
  }
  
  /**
   * Gets topic for to use with context help.
   * 
   * @return Topic for to use with context help.
   **/
  public String getTopic() {
    return topic;
  }
  
  /**
   * Sets topic for to use with context help.
   * 
   * @param topic Topic for to use with context help.
   **/
  public void setTopic(String topic) {
    this.topic = topic;
  }
  
  /**
   * Gets source for the image.
   * 
   * @return Source for the image.
   **/
  public String getSrc() {
    return src;
  }
  
  /**
   * Sets label for the menu item.
   * 
   * @param label Label for the menu item.
   **/
  public void setLabel(String label) {
    this.label = label;
  }
  
  /**
   * Gets label for the menu item.
   * 
   * @return Label for the menu item.
   **/
  public String getLabel() {
    return label;
  }
  
  /**
   * Sets hyper reference link for the menu item.
   * 
   * @param link Hyper reference link for the menu item.
   **/
  public void setLink(String link) {
    this.link = link;
  }
  
  /**
   * Gets hyper reference link for the menu item.
   * 
   * @return Hyper reference link for the menu item.
   **/
  public String getLink() {
    return link;
  }
  
  /**
   * Sets extra link for the menu options.
   * 
   * @param extraLink Extra link for the menu item.
   **/
  public void setExtraLink(String extraLink) {
    this.extraLink = extraLink;
  }
  
  /**
   * Gets extra link for the menu item.
   * 
   * @return Extra link for the menu item.
   **/
  public String getExtraLink() {
    return extraLink;
  }
  
  /**
   * Sets hyper reference link target type [_blank]
   * 
   * @param target Hyper reference link target type.
   **/
  public void setTarget(String target) {
    this.target = target;
  }
  
  /**
   * Gets hyper reference link target type.
   * 
   * @return Hyper reference link target type.
   **/
  public String getTarget() {
    return target;
  }
  
  /**
   * Sets role for the menu item.
   * 
   * @param role Role for the menu item.
   **/
  public void setRole(String role) {
    this.role = role;
  }
  
  /**
   * Gets role for the menu item.
   * 
   * @return Role for the menu item.
   **/
  public String getRole() {
    return role;
  }
  
  /**
   * Set indicator to include/exclude role(s) (boolean)
   * 
   * @param roleinclude Indicator to include/exclude role(s).
   **/
  public void setRoleinclude(boolean roleinclude) {
    this.roleinclude = roleinclude;
  }
  
  /**
   * Gets indicator to include/exclude role(s)
   * 
   * @return Include/exclude role(s).
   **/
  public boolean getRoleinclude() {
    return roleinclude;
  }
  
  /**
   * Sets sub_menu(s) for the menu.
   * 
   * @param sub_menus Vector of sub_menu(s) for the menu.
   **/
  public void setSub_menus(java.util.Vector sub_menus) {
    this.sub_menus = sub_menus;
  }
  
  /**
   * Gets sub_menu(s) for the menu.
   * 
   * @return Vector of sub_menu(s) for the menu.
   **/
  public java.util.Vector getSub_menus() {
    return sub_menus;
  }
  
  /**
   * Adds sub_menu to the main menu.
   * 
   * @param subMenu Sub_menu to add to the parent menu.
   **/
  public void addSub_menu(com.velvadex.util.system.Menu subMenu) {
    sub_menus.addElement(subMenu);
  }
  
  /**
   * Gets indicator to enable/disable menu.
   * 
   * @return Enable/disable menu.
   **/
  public String getEnabled() {
    return enabled;
  }
  
  /**
   * Sets indicator to enable/disable menu.
   * 
   * @param enabled Indicator to enable/disable menu.
   **/
  public void setEnabled(String enabled) {
    this.enabled = enabled;
  }
  
  /**
   * Gets display type (BOLD, ITALIC or DISABLED)
   * 
   * @return Display type.
   **/
  public String getItem_type() {
    return item_type;
  }
  
  /**
   * Sets display type (BOLD, ITALIC or DISABLED)
   * 
   * @param item_type Display type.
   **/
  public void setItem_type(String item_type) {
    this.item_type = item_type;
  }
  
  /**
   * Sets indicator to show the sub_menu list open
   * (open=true) => style=display:block;
   * (open=false) => style=display:none;
   **/
  public void setOpen(boolean open) {
    this.open = open;
  }
  
  /**
   * Gets indicator to show the sub_menu list open
   * (open=true) => style=display:block;
   * (open=false) => style=display:none;
   **/
  public boolean getOpen() {
    return open;
  }
  
  /**
   * Returns a sub_menu from the menu. 
   *
   * @param index index to get the sub_menu
   **/
  public com.velvadex.util.system.Menu getSub_menu(int index){
    com.velvadex.util.system.Menu sub_menu = null;
    if (index<sub_menus.size()){
      sub_menu = (com.velvadex.util.system.Menu)sub_menus.elementAt(index);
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
    if (path!=null&&path.length()>0){
      if (path.substring(0,1).equals("m")) {
        subi = subi.substring(1);
      }
      if (subi.indexOf("_")>-1){
        com.velvadex.util.system.Menu sub_menu_l = new com.velvadex.util.system.Menu();
        int sub = subi.indexOf("_");
        level = com.velvadex.util.text.FormatNumber.parseInt(subi.substring(0,sub));
        subi = subi.substring(sub+1);
        sub_menu_l = getSub_menu(level);
        sub_menu_l.addSub_menu(subMenu,subi);
      } else {
        com.velvadex.util.system.Menu sub_menu_l = new com.velvadex.util.system.Menu();
        level = com.velvadex.util.text.FormatNumber.parseInt(subi);
        sub_menu_l = getSub_menu(level);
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
    if (path!=null&&path.length()>0){
      if (path.substring(0,1).equals("m")) {
        subi = subi.substring(1);
      }
      if (subi.indexOf("_")>-1){
        com.velvadex.util.system.Menu sub_menu_l = new com.velvadex.util.system.Menu();
        int sub = subi.indexOf("_");
        level = com.velvadex.util.text.FormatNumber.parseInt(subi.substring(0,sub));
        subi = subi.substring(sub+1);
        sub_menu_l = getSub_menu(level);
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
    sub_menus.setElementAt(menu,index);
  }
  
  /**
   * Builds page menu HTML.
   *
   * @param size the width of the menu.
   * @return Html code of the menu.
   **/
  public String toHtml(int size){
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
    if (sub_menus!=null&&sub_menus.size()>0) {
      txt.append("<table style=width:"+size+";margin-top:10;>\n");
      txt.append("<tr><td>\n");
      txt.append(sub_MenuHtml(sub_menus,"",1));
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
    this.name=viewName;
    if (sub_menus!=null&&sub_menus.size()>0) {
      txt.append("<table style=width:"+size+";margin-top:10;>\n");
      txt.append("<tr><td>\n");
      txt.append(sub_MenuHtml(sub_menus,"",1));
      txt.append("</td></tr>\n");
      txt.append("</table>\n");
    }
    return txt.toString();
  }
  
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
  
  private String sub_MenuHtml2(java.util.Vector menus, int[] levelHolder, int[] itemHolder) {
    StringBuffer txt = new StringBuffer("");
    String loginroles="";
    String bold_ini="";
    String bold_fim="";
    String italic_ini="";
    String italic_fim="";
    
    int level = levelHolder[0];
    
    if (menus!=null&&menus.size()>0) {
      
      for (int i = 0; i < menus.size(); i++) {
        Menu sub_menu = (Menu)menus.elementAt(i);
        src = sub_menu.getSrc();
        label = sub_menu.getLabel();
        link = sub_menu.getLink();
        extraLink = sub_menu.getExtraLink();
        target = sub_menu.getTarget();
        String sub_role = sub_menu.getRole();
        roleinclude = sub_menu.getRoleinclude();
        enabled = sub_menu.getEnabled();
        open = sub_menu.getOpen();
        item_type = sub_menu.getItem_type();
        java.util.Vector new_sub_menus = sub_menu.getSub_menus();
        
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
          int item = itemHolder[0];
          item = item + 1;
          itemHolder[0] = item;
          
          if (sub_role!=null&&sub_role.length()>0){
            txt.append("<% if (com.velvadex.util.system.Security.isUserInRole(request,\""+sub_role+"\","+false+")) { %>\n");
          }
          
          /* escape single quotes for the dtree script */
          if (extraLink!=null&&extraLink.length()>0) {
            extraLink = extraLink.replaceAll("'","\\\\\'");
          } else {
            extraLink = "";
          }
          
          if (sub_menus!=null&&new_sub_menus.size()>0){
            txt.append("dmenu.add("+item+","+level+",'"+bold_ini+italic_ini+label+italic_fim+bold_fim+"','','"+extraLink+"');\n");
            txt.append(sub_MenuHtml2(new_sub_menus,new int[]{item},itemHolder));
          }
          else {
            txt.append("dmenu.add("+item+","+level+",'"+bold_ini+italic_ini+label+italic_fim+bold_fim+"','','"+extraLink+"');\n");
          }
          
          if (sub_role!=null&&sub_role.length()>0){
            txt.append("<% } %>\n");
          }
        }
      }
    }
    
    return loginroles+"\n"+txt.toString();
  }
  
  private String sub_MenuHtml(java.util.Vector menus,String levelPath,int item) {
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
      
      if (levelPath!=null&&levelPath.length()>0) {
        levelPath = levelPath + "_";
      }
      for (int i = 0; i < menus.size(); i++) {
        String level = levelPath;
        level = level + i;
        Menu sub_menu = (Menu)menus.elementAt(i);
        src = sub_menu.getSrc();
        label = sub_menu.getLabel();
        link = sub_menu.getLink();
        extraLink = sub_menu.getExtraLink();
        target = sub_menu.getTarget();
        String sub_role = sub_menu.getRole();
        roleinclude = sub_menu.getRoleinclude();
        enabled = sub_menu.getEnabled();
        open = sub_menu.getOpen();
        item_type = sub_menu.getItem_type();
        java.util.Vector new_sub_menus = sub_menu.getSub_menus();
        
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
          
          if (sub_menus!=null&&new_sub_menus.size()>0){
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
            txt.append(sub_MenuHtml(new_sub_menus,level,i));
          } else {
            txt.append("<li");
            if (src!=null&&src.length()>0) {
              txt.append(" style=\"list-style-image:url("+src+")\"");
            }
            txt.append(">");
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
  
  public String getName(){
    return name;
  }
  
  public void setName(String value){
    name = value;
  }
  
  public String getI18n(){
    return i18n;
  }
  
  public void setI18n(String value){
    if (value!=null&&value.length()>0&&value.equalsIgnoreCase("true")){
      i18n = "ApplicationResources";
    } else if (value!=null&&value.length()>0&&value.equalsIgnoreCase("false")){
      i18n = "";
    } else {
      i18n = value;
    }
  }
  
  public boolean getExclude_manual(){
    return exclude_manual;
  }
  
  public void setExclude_manual(boolean excludeManual){
    this.exclude_manual = excludeManual;
  }
}
