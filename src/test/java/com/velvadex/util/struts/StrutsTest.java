/*
 * Runs the Struts base classes inside Jetty. start() serves /app from src/test/resources/struts,
 * maps a real ActionServlet to *.do with /WEB-INF/struts-config.xml, and adds the Show and
 * CheckToken servlets. Each test posts form data and compares the one line Show prints, which
 * carries the page, the action's result, the error texts and the forms kept in the session. All
 * tests share the server in the static web field, and the assertions rely on session state
 * carrying from one request to the next.
 */
package com.velvadex.util.struts;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.MessageResources;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velvadex.util.Web;

/** The Struts base classes under a real ActionServlet in Jetty. */
public class StrutsTest {

    /**
     * Kept in the session as orderForm. qty stays a String, so a posted "2" is printed exactly as
     * typed.
     */
    public static class OrderForm extends AbstractActionForm {
        private String item;
        private String qty;
        public String getItem() { return item; }
        public void setItem(String item) { this.item = item; }
        public String getQty() { return qty; }
        public void setQty(String qty) { this.qty = qty; }
    }

    /**
     * Target bean for StrutsUtil.convert. Its int qty means the copy must turn the form's "4" into
     * 4.
     */
    public static class Item {
        private String item;
        private int qty;
        public String getItem() { return item; }
        public void setItem(String item) { this.item = item; }
        public int getQty() { return qty; }
        public void setQty(int qty) { this.qty = qty; }
    }

    /**
     * One row of the grid form's lines array. Because reset sets qty back to "1", the reset and
     * clear requests end with 1/1.
     */
    public static class LineForm extends ActionForm {
        public String pos = "0";
        private String qty = "1";
        public String getQty() { return qty; }
        public void setQty(String qty) { this.qty = qty; }
        public void reset(ActionMapping mapping, HttpServletRequest request) { qty = "1"; }
        /**
         * A qty that Validate.isNumber refuses adds one error keyed error.action.exception with
         * "qty" as its argument. With lines[1].qty=abc the page shows "The action failed: qty|".
         */
        public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
            ActionErrors errors = new ActionErrors();
            if (!com.velvadex.util.text.Validate.isNumber(qty))
                errors.add("qty", new ActionMessage("error.action.exception", "qty"));
            return errors;
        }
    }

    /**
     * Has only a private posRow field with no getter. The test still expects getDynamicPosition to
     * read its value.
     */
    public static class RowForm extends ActionForm {
        private String posRow;
    }

    /**
     * Buttons dispatch by name: a posted save_action runs perform_save_action and fail_action runs
     * perform_fail_action.
     */
    public static class OrderAction extends AbstractAction {
        public ActionForward perform_save_action(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response) {
            request.setAttribute("result", "saved " + ((OrderForm) form).getItem());
            return mapping.findForward("done");
        }
        public ActionForward perform_fail_action(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response) throws Exception {
            // The test expects this message to return as the error text "The action failed: stock
            // is empty" rather than as a failed request.
            throw new IllegalStateException("stock is empty");
        }
    }

    public static class GridAction extends AbstractAction {
        public ActionForward perform_next_action(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response) throws Exception {
            // The test expects next=2 last=-2 first=0 over two lines, and next=0 last=-1 first=0
            // for the empty grid. The last call passes no position field name.
            request.setAttribute("result", "next=" + AbstractActionHelper.getDynamicPosition("next", "pos", "lines", form, request)
                    + " last=" + AbstractActionHelper.getDynamicPosition("last", null, "lines", form, request)
                    + " first=" + AbstractActionHelper.getDynamicPosition("first", "pos", "lines", form, request));
            return mapping.findForward("same");
        }
        public ActionForward perform_clear_action(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response) throws Exception {
            // Resets the lines rows, then stores the form back under the mapping's name so that
            // Show reads the reset values from the session.
            AbstractActionHelper.resetForm("lines", mapping, form, request);
            request.getSession().setAttribute(mapping.getName(), form);
            return mapping.findForward("same");
        }
    }

    /** The page every forward shows: the result, the errors' texts and the session's forms. */
    public static class Show extends HttpServlet {
        /**
         * Each error is turned into text through the message resources, using its key and values,
         * and ends with '|'. With no errors, "errors=" stays empty.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            StringBuilder sb = new StringBuilder("page=" + req.getParameter("page") + ";result=" + req.getAttribute("result") + ";errors=");
            ActionMessages errors = (ActionMessages) req.getAttribute(Globals.ERROR_KEY);
            MessageResources resources = (MessageResources) getServletContext().getAttribute(Globals.MESSAGES_KEY);
            if (errors != null)
                for (Iterator<?> i = errors.get(); i.hasNext();) {
                    ActionMessage m = (ActionMessage) i.next();
                    sb.append(resources.getMessage(m.getKey(), m.getValues())).append('|');
                }
            HttpSession session = req.getSession();
            OrderForm order = (OrderForm) session.getAttribute("orderForm");
            if (order != null)
                sb.append(";order=" + order.getItem() + "/" + order.getQty());
            // The grid form prints as title/first qty/second qty/tag count, for example
            // Orders/5/6/0.
            DynaActionForm grid = (DynaActionForm) session.getAttribute("gridForm");
            if (grid != null) {
                LineForm[] lines = (LineForm[]) grid.get("lines");
                sb.append(";grid=" + grid.get("title") + "/" + lines[0].getQty() + "/" + lines[1].getQty() + "/" + ((String[]) grid.get("tags")).length);
            }
            resp.getWriter().print(sb);
        }
    }

    /** Checks the request's token against the one saved for the order action's type. */
    public static class CheckToken extends HttpServlet {
        /**
         * Takes the /order mapping from the module config that ActionServlet put in the context.
         * With a show parameter it prints the token saved under that mapping's key; otherwise it
         * prints whether the request's token matches.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            ModuleConfig config = (ModuleConfig) getServletContext().getAttribute(Globals.MODULE_KEY);
            ActionMapping mapping = (ActionMapping) config.findActionConfig("/order");
            if (req.getParameter("show") != null)
                resp.getWriter().print(req.getSession().getAttribute(Token.retrieveTokenKey(mapping)));
            else
                resp.getWriter().print(Token.isTokenValid(mapping, req));
        }
    }

    static Web web;

    @BeforeClass
    public static void start() throws Exception {
        web = new Web("/app");
        web.context.setResourceBase("src/test/resources/struts");
        ServletHolder struts = new ServletHolder(new ActionServlet());
        struts.setInitParameter("config", "/WEB-INF/struts-config.xml");
        // Loading at startup puts the module config and message resources in the context before
        // /token or /show read them.
        struts.setInitOrder(1);
        web.context.addServlet(struts, "*.do");
        web.context.addServlet(Show.class, "/show");
        web.context.addServlet(CheckToken.class, "/token");
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Test
    public void dispatchesButtonsToPerformMethods() throws Exception {
        // perform_save_action forwards to done and leaves the bound form pen/2 in the session.
        Web.Response r = web.request("/app/order.do", "item=pen&qty=2&save_action=Save");
        assertEquals("page=done;result=saved pen;errors=;order=pen/2", r.body);

        r = web.request("/app/order.do", "item=ink&qty=3");
        assertEquals("default action populates the form", "page=null;result=null;errors=;order=ink/3", r.body);

        // OrderAction has no perform_back_action, yet the expected page is back. reload_action
        // also has no method and yields no page.
        r = web.request("/app/order.do", "back_action=Back");
        assertTrue(r.body, r.body.startsWith("page=back;"));
        r = web.request("/app/order.do", "reload_action=Reload");
        assertTrue(r.body, r.body.startsWith("page=null;result=null;errors=;"));

        r = web.request("/app/order.do", "item=x&fail_action=Fail");
        assertTrue(r.body, r.body.contains("errors=The action failed: stock is empty|"));

        // The button sits in the query string and matches no method, so the default action runs
        // and binds item=y from the body.
        r = web.request("/app/order.do?unknown_action=1", "item=y");
        assertTrue("a button with no method runs the default action", r.body.startsWith("page=null;result=null;errors=;order=y/"));
    }

    @Test
    public void savesTheTokenPerActionType() throws Exception {
        // After this request the session holds a token for the order mapping. show=1 prints it,
        // and the test expects 32 characters.
        web.request("/app/order.do", "item=pen");
        String token = web.get("/app/token?show=1").body;
        assertEquals(32, token.length());
        // Struts reads the token from this request parameter, and only the saved value is valid.
        assertEquals("true", web.get("/app/token?org.apache.struts.taglib.html.TOKEN=" + token).body);
        assertEquals("no token in the request", "false", web.get("/app/token").body);
        assertEquals("false", web.get("/app/token?org.apache.struts.taglib.html.TOKEN=other").body);
        // After the mismatch the saved token is gone, so the attribute prints as null.
        assertEquals("a wrong token removes the saved one", "null", web.get("/app/token?show=1").body);
    }

    @Test
    public void validatesResetsAndPagesNestedForms() throws Exception {
        // Validation fails, so the save never runs (result null). The grid keeps the posted
        // Orders/5/abc with no tags.
        Web.Response r = web.request("/app/grid.do", "title=Orders&lines[0].qty=5&lines[1].qty=abc&save_action=Save");
        assertTrue(r.body, r.body.startsWith("page=null;result=null;errors=The action failed: qty|;"));
        assertTrue(r.body, r.body.endsWith(";grid=Orders/5/abc/0"));

        r = web.request("/app/grid.do", "title=Orders&lines[0].qty=5&lines[1].qty=6&next_action=Next");
        // Earlier tests may leave an order form in the shared session, so its ;order= part is
        // removed before comparing.
        assertEquals("page=null;result=next=2 last=-2 first=0;errors=;grid=Orders/5/6/0", r.body.replaceAll(";order=[^;]*", ""));

        // Reset sets the title to none, both qty values to 1 and the tag count to 0, even though
        // tags a and b were posted.
        r = web.request("/app/grid.do", "title=Orders&lines[0].qty=7&lines[1].qty=8&tags=a&tags=b&reset_action=Reset");
        assertEquals("page=null;result=null;errors=;grid=none/1/1/0", r.body.replaceAll(";order=[^;]*", ""));

        r = web.request("/app/grid.do", "title=Orders&lines[0].qty=7&lines[1].qty=8&clear_action=Clear");
        assertEquals("page=null;result=null;errors=;grid=none/1/1/0", r.body.replaceAll(";order=[^;]*", ""));

        r = web.request("/app/empty.do", "next_action=Next");
        assertTrue("a grid with no lines", r.body.startsWith("page=null;result=next=0 last=-1 first=0;errors=;"));
    }

    @Test
    public void findsPrivateOrMissingPositionFields() throws Exception {
        RowForm form = new RowForm();
        // Called directly with no request: with posRow unset the next position is 0, and with "3"
        // it is 4.
        assertEquals("no position field with a value", 0, AbstractActionHelper.getDynamicPosition("next", null, null, form, null));
        form.posRow = "3";
        assertEquals(4, AbstractActionHelper.getDynamicPosition("next", null, null, form, null));
    }

    @Test
    public void runsAnActionWithoutAForm() throws Exception {
        // plain.do has no form, so only the back page is checked. Session forms from other tests
        // may follow.
        Web.Response r = web.request("/app/plain.do", "back_action=Back");
        assertTrue(r.body, r.body.matches("page=back;result=null;errors=(;.*)?"));
    }

    @Test
    public void copiesFormPropertiesOntoABean() throws Exception {
        OrderForm form = new OrderForm();
        form.setItem("pen");
        form.setQty("4");
        // convert copies same-named properties onto the bean and returns it, turning the String
        // "4" into the int 4.
        Item bean = (Item) StrutsUtil.convert(new Item(), (ActionForm) form);
        assertEquals("pen", bean.getItem());
        assertEquals(4, bean.getQty());
    }
}
