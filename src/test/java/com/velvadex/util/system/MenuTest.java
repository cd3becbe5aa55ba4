/*
 * Builds a small Menu tree and checks its queries, edits by path, XML round trip, and the HTML and
 * script its templates produce. menu() gives five nodes: Main; Orders with New order and an
 * admin-only Reports that opens in _blank; and Help, whose label is a key in the MenuLabels
 * bundle. render() runs a named menu template through ProcessFacade, with the menu stored under
 * Menu's class name plus the name/value pairs, and reads the text back from TEMPLATE_RETURN.
 */
package com.velvadex.util.system;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

import com.velvadex.util.io.Xml;
import com.velvadex.util.process.ProcessFacade;
import com.velvadex.util.process.ProcessParameter;

public class MenuTest {

    /**
     * The expression is the lower-cased label, so findMenuByExpression(root, "reports") finds
     * Reports.
     */
    static Menu item(String label, String link) {
        Menu m = new Menu();
        m.setLabel(label);
        m.setLink(link);
        m.setExpression(label.toLowerCase());
        return m;
    }

    /** Main: Orders (New order, Reports for admin), Help (i18n). */
    static Menu menu() {
        Menu root = item("Main", null);
        Menu orders = item("Orders", null);
        orders.addSub_menu(item("New order", "/orders/new.do"));
        Menu reports = item("Reports", "/orders/report.do");
        // In the renderings the role shows up as a Security.isUserInRole scriptlet around the
        // item.
        reports.setRole("admin");
        reports.setTarget("_blank");
        orders.addSub_menu(reports);
        root.addSub_menu(orders);
        Menu help = item("menu.help", "/help.jsp");
        help.setI18n("MenuLabels");
        // findMenuByType looks up BOLD, and the large tree and toHtml2 wrap this label in <b>.
        help.setItem_type("BOLD");
        root.addSub_menu(help);
        return root;
    }

    static String render(String template, Menu menu, Object... params) throws Exception {
        ProcessParameter parameter = new ProcessParameter();
        parameter.setAttribute(Menu.class.getName(), menu);
        // Reads pairs while a second item remains, so ("size", "200", "name", "big") sets two
        // attributes and an odd trailing item is ignored.
        for (int i = 0; i + 1 < params.length; i += 2)
            parameter.setAttribute((String) params[i], params[i + 1]);
        ProcessFacade.execute("com.velvadex.util.template.menu." + template, parameter);
        return (String) parameter.getAttribute("TEMPLATE_RETURN");
    }

    @Test
    public void buildsAndQueriesTheTree() throws Exception {
        Menu root = menu();
        // The count includes the root: Main, Orders, New order, Reports and Help.
        assertEquals(5, root.count());
        // A path lists child indexes from the root, with or without the m prefix, so 0_1 is
        // Orders' second child.
        Menu reports = root.getSub_menu("m0_1");
        assertEquals("Reports", reports.getLabel());
        assertEquals("Orders", ((Menu) reports.retrieveParent()).getLabel());
        assertSame(root, MenuHelper.findRootMenu(reports));
        // Levels count the root as 1, so Reports, two steps below it, is level 3.
        assertEquals(3, MenuHelper.calculateLevel(reports));
        assertEquals(3, MenuHelper.calculateMaxLevel(root));
        assertSame(reports, MenuHelper.findMenuByExpression(root, "reports"));
        assertEquals("menu.help", MenuHelper.findMenuByType(root, "BOLD").getLabel());
        assertEquals("ids are unique in the tree", 5, new java.util.HashSet<Long>(java.util.Arrays.asList(root.getId(),
                root.getSub_menu(0).getId(), root.getSub_menu("0_0").getId(), reports.getId(), root.getSub_menu(1).getId())).size());

        // Adding under path 0 appends, so Archive becomes Orders' third child, 0_2.
        root.addSub_menu(item("Archive", "/orders/archive.do"), "0");
        assertEquals("Archive", root.getSub_menu("0_2").getLabel());
        root.setSub_menu(item("Old", "/old.do"), "0_2");
        assertEquals("Old", root.getSub_menu("0_2").getLabel());
        // Removing by path shifts later siblings down, so Reports moves to 0_0. After Help is
        // removed as well, the six nodes drop to four.
        root.removeSub_menu(null, "0_0");
        assertEquals("Reports", root.getSub_menu("0_0").getLabel());
        root.removeSub_menu(root.getSub_menu(1));
        assertEquals(4, root.count());
    }

    @Test
    public void savesAsXmlAndReadsBack() throws Exception {
        Menu menu = menu();
        // toXml must escape the & and angle brackets in this link, and readXml must restore them.
        menu.getSub_menu(1).setLink("/help.jsp?a=1&b=<2>");
        String xml = menu.toXml();
        assertFalse(xml, xml.contains("<enabled>null</enabled>"));
        // Wrapping the output in one element and parsing it would throw if the XML were malformed.
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader("<menu>" + xml + "</menu>")));
        Menu back = (Menu) Xml.readXml(new Menu(), xml);
        assertEquals(5, back.count());
        assertEquals("/help.jsp?a=1&b=<2>", back.getSub_menu(1).getLink());
        assertEquals("/orders/report.do", back.getSub_menu("0_1").getLink());
        String html = back.toHtml("200");
        assertTrue(html, html.contains(">\nNew order</a>") && html.contains(">\nReports</a>"));
    }

    @Test
    public void rendersANestedList() throws Exception {
        Menu root = menu();
        // The simple menu is a fixed-width table of nested ul lists, hidden by default, with
        // localized labels written as bean:message tags.
        String html = MenuHelper.getSimpleMenuHtml(root, "200");
        assertTrue(html, html.startsWith("<table style=\"width:200;\""));
        assertTrue(html, html.contains("<ul id=m0 style=display:none;>\n<li><a href=\"/orders/new.do\">\nNew order</a>"));
        assertTrue(html, html.contains("<% if (com.velvadex.util.system.Security.isUserInRole(request,\"admin\",false)) { %>\n<li><a href=\"/orders/report.do\" target=\"_blank\">"));
        assertTrue(html, html.contains("<bean:message bundle=\"MenuLabels\" key=\"menu.help\"/>"));
        html = root.toHtml(200, "view", "Title");
        assertTrue(html, html.contains("<ul id=m0view style=display:none;>"));
        // An open item's list gets display:block; the expected id keeps the view suffix.
        root.getSub_menu(0).setOpen(true);
        assertTrue("the open item shows its list", root.toHtml("200").contains("<ul id=m0view style=display:block;>"));
        // Rendering leaves the root's own label and null link unchanged.
        assertEquals("the root keeps its own values", "Main", root.getLabel());
        assertNull(root.getLink());
    }

    @Test
    public void rendersATree() throws Exception {
        Menu root = menu();
        String tree = MenuHelper.getTreeMenuHtml(root, "200");
        // Tree lines read dmenu.add(id, parent id, label, …) in depth-first order, with the root's
        // parent as -1. Missing links print as empty strings, never null.
        assertTrue(tree, tree.contains("dmenu.add(0,-1,'Main');"));
        assertTrue(tree, tree.contains("dmenu.add(1,0,'Orders','','');"));
        assertTrue(tree, tree.contains("dmenu.add(2,1,'New order','/orders/new.do','','','');"));
        assertTrue(tree, tree.contains("{ %>\ndmenu.add(3,1,'Reports','/orders/report.do','','_blank','');\n<% } %>"));
        assertFalse(tree, tree.contains("null"));
        // toString gives the same tree at 100% width.
        assertEquals("toString renders the tree template", tree.replace("width:200;", "width:100%;"), root.toString());
        String localized = render("LocalizedTreeMenuTemplate", root, "size", "200");
        assertTrue(localized, localized.contains("<bean:message key=\"jsp.openall\"/>") && localized.contains("'/orders/new.do','','','');"));
        assertFalse(localized, localized.contains("null"));
        // toHtml2 uses its argument as the root label and adds Open all and Close all links, while
        // the root keeps Main.
        String html2 = root.toHtml2("200", "Top");
        assertTrue(html2, html2.contains("Open all</a> | <a href=\"javascript: dmenu.closeAll();\">Close all"));
        assertTrue(html2, html2.contains("dmenu.add(0,-1,'Top');") && html2.contains("dmenu.add(2,1,'New order','/orders/new.do','');"));
        assertEquals("Main", root.getLabel());
        // An apostrophe in a label is escaped with a backslash for the script string. Help still
        // renders after its list is set to null.
        root.getSub_menu(0).setLabel("Jo's orders");
        root.getSub_menu(1).setSub_menus(null);
        html2 = root.toHtml2("200", "Top");
        assertTrue(html2, html2.contains("dmenu.add(1,0,'Jo\\'s orders','','');") && html2.contains("menu.help</b>','/help.jsp'"));
        assertTrue("an item without a list", root.toHtml("200").contains("/help.jsp"));
    }

    @Test
    public void rendersALargeTree() throws Exception {
        Menu root = menu();
        root.setI18n("MenuLabels");
        root.getSub_menu(0).setLabel("Big \"O\"");
        root.getSub_menu(0).setLink("/orders.do");
        String large = render("LargeTreeMenuTemplate", root, "size", "200", "name", "big");
        // The large template puts the menu into one script string named by the name attribute;
        // this cuts out that string up to showMenu(.
        String script = large.substring(large.indexOf("var big = \""), large.indexOf("showMenu("));
        assertEquals("the page's script is one line", 1, script.trim().split("\n").length);
        // Double quotes inside that string are escaped as \", including those of the role
        // scriptlet and of a label such as Big "O".
        assertTrue(script, script.contains("<% if (com.velvadex.util.system.Security.isUserInRole(request,\"admin\",false)) { %><li class=\\\"largeLiPage\\\""));
        assertTrue(script, script.contains("<a href=\\\"/orders/report.do\\\" target=\\\"_blank\\\">Reports</a>"));
        assertTrue(script, script.contains("Big \\\"O\\\"</a> <a href=\\\"/orders.do\\\"></a>"));
        // the i18n tags reach the JSP compiler with quoted attributes, inside the script's string
        assertTrue(script, script.matches("(?s).*\"<ul id=.*<li class=\\\\\"largeLiBase\\\\\"><bean:message bundle=(['\"])MenuLabels\\1 key=\\1Main\\1/></li>.*"));
        assertTrue(script, script.matches("(?s).*<b><bean:message bundle=(['\"])MenuLabels\\1 key=\\1menu.help\\1/></b>.*"));
    }

    @Test
    public void rendersAHorizontalBar() throws Exception {
        String bar = render("HorizontalDropDownMenu", menu(), "size", "300", "style", "color:red", "styleClass", "bar");
        // The style gets width:300 appended, and styleClass becomes the class attribute.
        assertTrue(bar, bar.startsWith("<div style=\"color:red;width:300;\" class=\"bar\">"));
        assertTrue(bar, bar.contains("<a target=\"_blank\" href=\"/orders/report.do\" >Reports</a>"));
    }

    @Test
    public void rendersJsTreeNodes() throws Exception {
        Menu root = menu();
        root.setLabel(null);
        HashMap<String, String> expressions = new HashMap<String, String>();
        HashMap<String, String> nodes = new HashMap<String, String>();
        // The template fills both maps: NODE_ID_MAP gives each expression's node id and
        // EXPRESSION_MAP maps the id back. That id becomes the li's id.
        String html = render("JSTreeMenuTemplate", root, "EXPRESSION_MAP", expressions, "NODE_ID_MAP", nodes);
        String id = nodes.get("orders");
        assertEquals("orders", expressions.get(id));
        assertTrue(html, html.contains("<li id=\"" + id + "\" rel=\"default\" class=\"jstree-closed\"><a href='#'>Orders</a></li>"));
        assertFalse(html, html.contains("null"));
    }

    @Test
    public void rendersAnIndentedOutline() throws Exception {
        String rtf = render("RTFMenuTemplate", menu());
        assertTrue(rtf, rtf.contains("Orders") && rtf.contains("New order") && rtf.contains("Help"));
        // Children come after their parent in the outline.
        assertTrue(rtf, rtf.indexOf("New order") > rtf.indexOf("Orders"));
    }
}
