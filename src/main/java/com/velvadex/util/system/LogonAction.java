/*
 * Logs the user of a LogonActionForm in through JAAS and logs them out again. A login replaces the
 * session and carries over only the remembered request note. The new session also gets the
 * Subject, and RequestProcessor gets the user's name, password and schema. The user is then
 * redirected to the note or to the main menu, while a LoginException is logged and sent to the
 * error page with its message. Both actions send their own redirect and return null, so Struts
 * forwards nowhere.
 */
package com.velvadex.util.system;

import com.velvadex.util.aas.Constants;
import com.velvadex.util.aas.entities.Principal;
import com.velvadex.util.logger.Logging;
import com.velvadex.util.struts.AbstractAction;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The logon action at <code>Constants.FORM_ACTION</code>: logs the user of the
 * LogonActionForm in through JAAS and out again.
 */
public class LogonAction extends AbstractAction {

  /**
   * Logs in through the JAAS entry <code>Constants.DEFAULT_AUTH_SCHEMA</code>, keeps the Subject
   * in the session and returns to the remembered request or to the main menu; a failed login
   * goes to the error page with its message.
   */
  public ActionForward perform_logon_action(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws IOException {
    final LogonActionForm logon = (LogonActionForm) form;
    // With true a session always exists here, so the remembered note can be read and an error
    // message stored even on a user's first request.
    HttpSession session = request.getSession(true);

    try {
      LoginContext context = new LoginContext(Constants.DEFAULT_AUTH_SCHEMA, new CallbackHandler() {
        public void handle(Callback[] callbacks) {
          for (int i = 0; i < callbacks.length; i++) {
            // The form answers each NameCallback, and answers a PasswordCallback only when a
            // password was typed; a missing password stays null, which BasicLoginModule turns into
            // an empty array.
            if (callbacks[i] instanceof NameCallback)
              ((NameCallback) callbacks[i]).setName(logon.getUsername());
            else if (callbacks[i] instanceof PasswordCallback && logon.getPassword() != null)
              ((PasswordCallback) callbacks[i]).setPassword(logon.getPassword().toCharArray());
          }
        }
      });
      context.login();
      Subject subject = context.getSubject();
      // the user gets a new session, which keeps the remembered request
      Object remembered = session.getAttribute(Constants.FORM_REQUEST_NOTE);
      // Invalidating drops every attribute of the old session, so the note is read before this and
      // copied into the new one.
      session.invalidate();
      session = request.getSession(true);
      session.setAttribute(Constants.FORM_REQUEST_NOTE, remembered);
      session.setAttribute(Constants.SUBJECT_SESSION_KEY, subject);

      RequestProcessor.setUsername(logon.getUsername(), request);
      RequestProcessor.setPassword(logon.getPassword(), request);
      // Principals of type 7 carry the schema; if the Subject held several, the last one iterated
      // would win.
      for (Principal principal : subject.getPrincipals(Principal.class)) {
        if (principal.getType() == 7)
          RequestProcessor.setSchema(principal.getName(), request);
      }

      String language = logon.getLanguage();
      if (language != null && language.length() > 0) {
        // "en_US" splits into {"en","US"} and gives Locale("en","US"), while "fr" gives
        // Locale("fr"); any part after the second is ignored.
        String[] parts = language.split("_");
        session.setAttribute(Globals.LOCALE_KEY, parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
      }

      // The note is removed once used, so a later login goes to MAIN_MENU unless a new request is
      // remembered.
      String note = (String) session.getAttribute(Constants.FORM_REQUEST_NOTE);
      session.removeAttribute(Constants.FORM_REQUEST_NOTE);
      response.sendRedirect(request.getContextPath() + (note != null ? note : Constants.MAIN_MENU));
    } catch (LoginException e) {
      Logging.log("com.velvadex.util.system", Level.INFO, LogonAction.class.getName() + ".perform_logon_action(): " + e.getMessage());
      session.setAttribute(Constants.EXCEPTION_MESSAGE, Error.getMessage(e));
      response.sendRedirect(request.getContextPath() + Constants.ERROR_PAGE);
    }
    return null;
  }

  /**
   * Ends the session and goes back to the logon form.
   */
  public ActionForward perform_logout_action(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws IOException {
    // getSession(true) needs no null check; without a session, one is created only to be ended at
    // once.
    request.getSession(true).invalidate();
    response.sendRedirect(request.getContextPath() + Constants.FORM_ACTION);
    return null;
  }
}
