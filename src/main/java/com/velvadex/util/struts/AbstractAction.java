package com.velvadex.util.struts;

import com.velvadex.util.process.ProcessContext;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Map;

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
import org.apache.struts.config.FormBeanConfig;

/**
 * AbstractActionClass.
 *
 */
public abstract class AbstractAction extends Action {

  /**
   * Action Suffix to be used to identify action on Struts Pages.
   */
  public final static String ACTION_SUFFIX = "_action";

  /**
   * Initail finction
   * 
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return
   * @throws ServletException
   * @throws IOException
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The session is created if absent, because forms and error descriptions are stored in it.
    HttpSession session = request.getSession(true);

    try {
      // The form gets the current request before any processing that may need it.
      if ((form != null) && (form instanceof AbstractActionForm)) {
        ( (AbstractActionForm) form).setLocalRequest(request);
      }

      // The form bean type is looked up by the mapping name. It is null when the mapping declares
      // no form bean.
      FormBeanConfig formBean = mapping.getModuleConfig().findFormBeanConfig(
          mapping.getName());
      String type = (formBean != null) ? formBean.getType() : null;

      // Create Form if not in Session
      if (form == null && type != null) {
        Class<?> actionForm = Class.forName(type, true, ProcessContext
            .getContextClassLoader());
        form = (ActionForm) actionForm.newInstance();
        session.setAttribute(mapping.getName(), form);
        return mapping.findForward("same");
      }

      else if (form != null) { // Remove if class not equal.
        // The class names are compared case-insensitively. A mismatching form is replaced for this
        // request only, without being stored in the session.
        if (!form.getClass().getName().equalsIgnoreCase(type)) {
          Class<?> actionForm = Class.forName(type, true, ProcessContext
              .getContextClassLoader());
          form = (ActionForm) actionForm.newInstance();
        }
      }

      // If the processor fails, the form is saved and the user returns to "same" without any
      // perform_ method running.
      if (form instanceof DynaActionForm) {
        try {
          DynaBeanProcessor.process((DynaActionForm) form, mapping, request,
              response);
        } catch (Exception E) {

          com.velvadex.util.logger.Logging.log("com.velvadex.util.struts",
              java.util.logging.Level.INFO,
              AbstractAction.class.getName()
                  + ".execute(): DynaBean processor error.", E);

          session.setAttribute(mapping.getName(), form);
          return mapping.findForward("same");
        }
      }

      // Not the logon page, so save token
      if (request.getServletPath().toLowerCase().indexOf("logonform") == -1) {
        saveToken(request);
        Token.saveToken(mapping, request);
      }

      return this.performConcreteAction(mapping, form, request, response);
    }

    catch (Exception e) {

      // Any failure becomes a global "error.action.exception" message under the Struts error key.
      // Its description goes into the session as "exception", and the user is forwarded to "same".
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
          "error.action.exception", com.velvadex.util.system.Error
              .getMessage(e)));
      request.setAttribute("org.apache.struts.action.ERROR", errors);

      session.setAttribute("exception", com.velvadex.util.system.Error
          .getDescription(e));

      return mapping.findForward("same");
    }
  }

  /**
   * This method gets First Parameter in the Query String which ends with "_action".
   * 
   * @param request
   *            ServletRequest Interface
   * 
   * @return String
   */
  private String getActionToPerform(HttpServletRequest request) {
    // Returns the full parameter name including its suffix, for example "save_action". The query
    // string is searched first, in written order, and only items holding "=" count.
    try {
      // Check Parameters in Query String...

      String queryString = request.getQueryString();

      // A query string of one character cannot hold "name=value", so it is skipped.
      if ((queryString != null) && (queryString.length() > 1)) {
        String[] splitQueryString = queryString.split("&");

        for (int i = 0; i < splitQueryString.length; i++) {
          if (splitQueryString[i].indexOf("=") != -1) {
            String param = splitQueryString[i].substring(0, splitQueryString[i]
                .indexOf("="));

            if ((param != null) && (param.endsWith(ACTION_SUFFIX))) {
              return param;
            }
          }
        }
      }
    } catch (Exception e) {
      com.velvadex.util.logger.Logging.log("com.velvadex.util.struts",
          java.util.logging.Level.INFO, AbstractAction.class.getName()
              + ".getActionToPerform()[104].", e);
    }

    // Process Parameters Passed...
    Enumeration<?> en = request.getParameterNames();

    if (en != null) {
      String param = null;

      while (en.hasMoreElements()) {
        param = (String) en.nextElement();

        if (isAction(param)) {
          return param;
        }
      }
    }

    return null;
  }

  /**
   * Whether a parameter name is a button: it ends with "_action".
   * 
   * @param parm
   *            The parameter name.
   * @return boolean
   */
  private boolean isAction(String parm) {
    if ((parm != null) && (parm.length() > 0)) {
      return parm.endsWith(ACTION_SUFFIX);
    }
    return false;
  }

  /**
   * This method returns the method to call to perform action specified by user.
   * 
   * @param methodName
   * @return Method
   */
  protected Method getMethodNamed(String methodName)
      throws NoSuchMethodException {
    // Only a public method, possibly inherited, with exactly these four parameters matches. A
    // missing method yields null rather than an exception.
    Class<?>[] args = { ActionMapping.class, ActionForm.class,
        HttpServletRequest.class, HttpServletResponse.class };
    Method aMethod = null;

    try {
      aMethod = this.getClass().getMethod(methodName, args);
    } catch (NoSuchMethodException e) {

      com.velvadex.util.logger.Logging.log("com.velvadex.util.struts",
          java.util.logging.Level.INFO, AbstractAction.class.getName()
              + ".getMethodNamed().", e);
    }

    return aMethod;
  }

  /**
   * Performs Action for the sub class. <br>
   * <br>
   * 
   * <pre>The sub-class may provide methods with the following signatures:
   * 
   * public ActionForward perform_ACTIONNAME_action(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response);
   * 
   * </pre>
   * 
   * @param mapping
   *            ActionMapping for the Action to map.
   * @param form
   *            ActionForm DTO of the the Action.
   * @param request
   *            HttpServletRequest request object.
   * @param response
   *            HttpServletResponse response object.
   * 
   * @return ActionForward Returns the ActionForward instance describing where and how control should be forwarded
   * @throws Exception
   */
  protected ActionForward performConcreteAction(ActionMapping mapping,
      ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException,
      Exception {
    ActionForward actionForward = null; // The Action to Return as Result.

    // Example: parameter "save_action" dispatches to perform_save_action(). No button, or an
    // unknown one, falls back to perform_default_action.
    String action = getActionToPerform(request);

    boolean defaultAction = true;

    if ((action != null) && (action.indexOf(ACTION_SUFFIX) != -1)) {
      Method aMethod = getMethodNamed("perform_" + action);

      if (aMethod != null) {
        defaultAction = false;

        Object[] args = { mapping, form, request, response };
        // An exception thrown by the invoked method arrives wrapped in InvocationTargetException
        // and reaches the catch in execute.
        actionForward = (ActionForward) aMethod.invoke(this, args);
      }
    }

    if (defaultAction) {
      actionForward = perform_default_action(mapping, form, request, response);
    }

    return actionForward;
  }

  /**
   * Finds and executes the method of the named button, or reports that no button was selected.
   * 
   * @param action
   *            The button's parameter name.
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return ActionForward
   * @throws Exception
   */
  protected ActionForward performConcreteAction(String action,
      ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException,
      Exception {
    HttpSession session = request.getSession(true);

    try {
      // Unlike the other overload, a missing method reports "No Button Selected" instead of
      // running the default action.
      Method aMethod = getMethodNamed("perform_" + action);

      if (aMethod != null) {
        Object[] args = { mapping, form, request, response };
        return (ActionForward) aMethod.invoke(this, args);
      }

      else {
        ActionErrors errors = new ActionErrors();
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
            "error.action.exception", "No Button Selected"));
        request.setAttribute("org.apache.struts.action.ERROR", errors);
        session.setAttribute("exception", com.velvadex.util.system.Error
            .getDescription(new Exception("No Button Selected")));
        return mapping.findForward("same");
      }
    }

    catch (NoSuchMethodException ex) {
      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
          "error.action.exception", com.velvadex.util.system.Error
              .getDescription(new Exception("No Button Selected"))));
      request.setAttribute("org.apache.struts.action.ERROR", errors);
      return mapping.findForward("same");
    }
  }

  /**
   * Action For Back Operation. Mapped to "back".
   * 
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return
   */
  public ActionForward perform_back_action(ActionMapping mapping,
      ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    HttpSession session = request.getSession(true);

    ActionForward actionForward = null; // The Action to Return as Result.

    try {
      actionForward = mapping.findForward("back");
      return actionForward;
    }

    catch (Exception e) {

      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
          "error.action.exception", com.velvadex.util.system.Error
              .getMessage(e)));
      request.setAttribute("org.apache.struts.action.ERROR", errors);

      session.setAttribute("exception", com.velvadex.util.system.Error
          .getDescription(e));

      return mapping.findForward("same");
    }
  }

  /**
   * Action For Reload Operation. Mapped to "same" for now.
   * 
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return
   */
  public ActionForward perform_reload_action(ActionMapping mapping,
      ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    HttpSession session = request.getSession(true);

    ActionForward actionForward = null; // The Action to Return as Result.

    try {
      actionForward = mapping.findForward("same");
      return actionForward;
    }

    catch (Exception e) {

      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
          "error.action.exception", com.velvadex.util.system.Error
              .getMessage(e)));
      request.setAttribute("org.apache.struts.action.ERROR", errors);

      session.setAttribute("exception", com.velvadex.util.system.Error
          .getDescription(e));

      return mapping.findForward("same");
    }
  }

  /**
   * Action For Reset Operation. Mapped to "same" for now.
   * 
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return
   */
  public ActionForward perform_reset_action(ActionMapping mapping,
      ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    HttpSession session = request.getSession(true);

    ActionForward actionForward = null; // The Action to Return as Result.

    try {
      // A null form throws here and ends in the error forward. The reset form is stored back so
      // the page shows cleared values.
      form.reset(mapping, request);
      session.setAttribute(mapping.getName(), form);
      actionForward = mapping.findForward("same");

      return actionForward;
    }

    catch (Exception e) {

      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
          "error.action.exception", com.velvadex.util.system.Error
              .getMessage(e)));
      request.setAttribute("org.apache.struts.action.ERROR", errors);

      session.setAttribute("exception", com.velvadex.util.system.Error
          .getDescription(e));

      return mapping.findForward("same");
    }
  }

  public ActionForward perform_default_action(ActionMapping mapping,
      ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    HttpSession session = request.getSession(true);

    ActionForward actionForward = null; // The Action to Return as Result.

    try {
      // Populate ActionForm from the request parameters if they exist
      Map<String, ?> parameters = request.getParameterMap();

      if (parameters != null) {
        // Copies request parameters into the form properties with matching names. The filled form
        // is then kept in the session for the redisplayed page.
        org.apache.commons.beanutils.BeanUtils.populate(form, parameters);
      }

      session.setAttribute(mapping.getName(), form);
      actionForward = mapping.findForward("same");

      return actionForward;
    }

    catch (Exception e) {

      ActionErrors errors = new ActionErrors();
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
          "error.action.exception", com.velvadex.util.system.Error
              .getMessage(e)));
      request.setAttribute("org.apache.struts.action.ERROR", errors);

      session.setAttribute("exception", com.velvadex.util.system.Error
          .getDescription(e));

      return mapping.findForward("same");
    }
  }
}
