package com.velvadex.util.system;

import com.velvadex.util.process.ProcessFacade;
import com.velvadex.util.process.ProcessParameter;

/**
 * Builds menu HTML through the menu templates.
 *
 **/

public class MenuHelper {
    
    public static String getSimpleMenuHtml(Menu menu,String size) throws Exception {
        ProcessParameter p = new ProcessParameter();
        
        p.setAttribute("com.velvadex.util.system.Menu",menu);
        p.setAttribute("size",size);
        
        ProcessFacade.execute("com.velvadex.util.template.menu.SimpleMenuTemplate",p);
        
        String templateReturn = (String)p.getAttribute("TEMPLATE_RETURN");
        
        return templateReturn;
    }
    
    public static String getTreeMenuHtml(Menu menu,String size) throws Exception {
        ProcessParameter p = new ProcessParameter();
        
        p.setAttribute("com.velvadex.util.system.Menu",menu);
        p.setAttribute("size",size);
        
        ProcessFacade.execute("com.velvadex.util.template.menu.TreeMenuTemplate",p);
        
        String templateReturn = (String)p.getAttribute("TEMPLATE_RETURN");
        
        return templateReturn;
    }
}
