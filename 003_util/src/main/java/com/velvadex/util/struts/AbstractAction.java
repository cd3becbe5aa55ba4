package com.velvadex.util.struts;

import com.velvadex.util.logger.Logging;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public abstract class AbstractAction extends Action {

    /* *********************************************************************************
     *                                     C O N S T A N T S
     * *********************************************************************************/

    public static final String ACTION_SUFFIX="_action";

    /* *********************************************************************************
     *                            P U B L I C   M E T H O D S
     * *********************************************************************************/

    /** Treat this like it's the regular Action execute but handle the Token stuff there */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
      HttpSession session = request.getSession(true);
        try {
            // Pass the request to the form.
            if (form != null && form instanceof AbstractActionForm)
            ((AbstractActionForm)form).setLocalRequest(request);
            // Button Name
            String action = getActionToPerform(request);
            if (action==null || action.length()==0 || action.indexOf(ACTION_SUFFIX)==-1){
              return mapping.findForward("same");
            }
            String type = mapping.getModuleConfig().findFormBeanConfig(mapping.getName()).getType();
            if (form == null){
                // Create a new form bean instance.
                Class dyn = Class.forName(type);
                form = (ActionForm) dyn.newInstance();
                // Unable to process the request.
                return mapping.findForward("same");
            }
            else if (!form.getClass().getName().equalsIgnoreCase(type)){
				// Create a new form bean instance.
                Class dyn = Class.forName(type);
                form = (ActionForm) dyn.newInstance();

            }
            if (form instanceof DynaActionForm){
                try {
                    DynaBeanProcessor.process((DynaActionForm)form, mapping, request, response);
                }
                catch(Exception e){
                    Logging.log("com.velvadex.util.struts", Level.INFO, AbstractAction.class.getName()+".execute()[70]: DynaBean processor error.", e);
                    session.setAttribute(mapping.getName(),form);
                    return mapping.findForward("same");
                }
            }

            // Save the transaction Token
            if (request.getServletPath().toLowerCase().indexOf("logonform") == -1){
              saveToken(request);
              Token.saveToken(mapping, request);
            }
            return performConcreteAction(action, mapping, form, request, response);
        }
        catch (Exception e) {
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.action.exception", com.velvadex.util.system.Error.getMessage(e)));
            request.setAttribute(org.apache.struts.Globals.ERROR_KEY, errors);
            session.setAttribute("exception", com.velvadex.util.system.Error.getDescription(e));
            return mapping.findForward("same");
        }
    }

    /** Get the parameter name that contains the button pressed */
    private String getActionToPerform(HttpServletRequest request){
      // Look for the action in the query string.
      try {
      String queryString = request.getQueryString();
      if (queryString != null && queryString.length()>1){
        String[] splitQueryString = queryString.split("&");
        for (int i=0;i<splitQueryString.length;i++){
          if (splitQueryString[i].indexOf("=")!=-1){
            String param = splitQueryString[i].substring(0,splitQueryString[i].indexOf("="));
            if (isAction(param)){
              return param;
            }
          }
        }
      }
      }
      catch (Exception e){
        Logging.log("com.velvadex.util.struts", Level.INFO, AbstractAction.class.getName()+".getActionToPerform()[104].",e);
      }
      // Fall back to the request parameters.
      Enumeration en = request.getParameterNames();
      boolean found = false;
      if (en != null) {
        String parm = null;
        while(en.hasMoreElements()) {
          parm = (String) en.nextElement();
          if (parm != null) {
            found = isAction(parm);
            if (found) {
              return(parm);
            }
          }
        }
      }
    return null;
  }

    private boolean isAction(String parm){
        if (parm != null && parm.length()>0){
            return parm.endsWith(ACTION_SUFFIX);
        }
        return false;
    }

    /** Find the method to execute */
    protected Method getMethodNamed(String methodName) throws NoSuchMethodException {
        Class[] args = new Class[] {ActionMapping.class, ActionForm.class, HttpServletRequest.class, HttpServletResponse.class};
        Method aMethod = null;
        try {
            aMethod = this.getClass().getMethod(methodName, args);
        }
        catch (NoSuchMethodException noSuchMethod) {
            throw noSuchMethod;
        }
        if (aMethod == null) {
            return null;
        }
        else {
            return aMethod;
        }
    }

    /** Find and execute the named concrete method, or note the difficulty */
    protected ActionForward performConcreteAction(
                String action,
                ActionMapping mapping,
                ActionForm form,
                HttpServletRequest request,
                HttpServletResponse response
    ) throws ServletException, IOException, Exception {
         HttpSession session = request.getSession(true);

        try {
            Method aMethod = getMethodNamed("perform_".concat(String.valueOf(action)));
            if (aMethod != null) {
                Object[] args = new Object[] {mapping, form, request, response};
                return (ActionForward) aMethod.invoke(this, args);
            }
            else {
                ActionErrors errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.action.exception", "No Button Selected"));
                request.setAttribute(org.apache.struts.Globals.ERROR_KEY, errors);
                session.setAttribute("exception", com.velvadex.util.system.Error.getDescription(new Exception("No Button Selected")));
                return mapping.findForward("same");
            }
        }

        catch (NoSuchMethodException ex) {
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.action.exception", com.velvadex.util.system.Error.getDescription(new Exception("No Button Selected"))));
            request.setAttribute(org.apache.struts.Globals.ERROR_KEY, errors);
            return mapping.findForward("same");
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /* ************************* STANDARD BUTTON METHODS *****************************/

    /**
    * Set the Action to Back
    */
    public ActionForward perform_back_action(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {
      HttpSession session = request.getSession(true);
      ActionForward actionForward = null;
      try {
        actionForward = mapping.findForward("back");
      }
      catch (Exception e) {
        ActionErrors errors = new ActionErrors();
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.action.exception", com.velvadex.util.system.Error.getMessage(e)));
        request.setAttribute(org.apache.struts.Globals.ERROR_KEY, errors);
        session.setAttribute("exception", com.velvadex.util.system.Error.getDescription(e));
        return mapping.findForward("same");
      }
      return actionForward;
    }

    /**
    * Set the Action to Reload
    */
    public ActionForward perform_reload_action(ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response) {
      HttpSession session = request.getSession(true);
      ActionForward actionForward = null;
      try {
        actionForward = mapping.findForward("same");
      }
      catch (Exception e) {
        ActionErrors errors = new ActionErrors();
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.action.exception", com.velvadex.util.system.Error.getMessage(e)));
        request.setAttribute(org.apache.struts.Globals.ERROR_KEY, errors);
        session.setAttribute("exception", com.velvadex.util.system.Error.getDescription(e));
        return mapping.findForward("same");
      }
      return actionForward;
    }

    /**
    * Replace the form held in the session with a fresh instance
    */
    public ActionForward perform_reset_action(ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {
      HttpSession session = request.getSession(true);
      ActionForward actionForward = null;
      try {
        Class action_class = form.getClass();
        String action_name = action_class.getName();
        action_name = action_name.substring(action_name.lastIndexOf(".") + 1);
        // Cleanup the last form before creating a new one.
        session.setAttribute(action_name,action_class.newInstance());

        actionForward = mapping.findForward("same");
      }
      catch (Exception e) {
        ActionErrors errors = new ActionErrors();
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.action.exception", com.velvadex.util.system.Error.getMessage(e)));
        request.setAttribute(org.apache.struts.Globals.ERROR_KEY, errors);
        session.setAttribute("exception", com.velvadex.util.system.Error.getDescription(e));
        return mapping.findForward("same");
      }
      return actionForward;
    }

}
