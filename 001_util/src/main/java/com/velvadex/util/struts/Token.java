package com.velvadex.util.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;

/**
 * Token.
 *
 */
public class Token {

  /**
   * The request parameter name under which we save the transaction token name.
   */
  public static final String TAGLIB_TOKEN_KEY = "org.apache.struts.taglib.html.TOKEN";

  /**
   * The session scope attribute under which the token name for the current form is saved.
   */
  public static final String TRANSACTION_TOKEN_KEY = "org.apache.struts.action.TOKEN";

  /**
   * Retrieves the key to store the token.
   * 
   * @param mapping
   *            ActionMapping
   * @return The token key.
   */
  public static String retrieveTokenKey(ActionMapping mapping) {

    String key = TRANSACTION_TOKEN_KEY;

    if ((mapping != null) && (mapping.getType() != null)) {
      key += mapping.getType();
    }

    return key;
  }

  /**
   * <p>
   * Checks the transaction token submitted as a request parameter against the one stored in the user's current session.
   * <ul>
   * <li>No session associated with this request: <code>false</code></li>
   * <li>No transaction token saved in the session: <code>true</code></li>
   * <li>No transaction token included as a request parameter: <code>true</code></li>
   * <li>Otherwise <code>true</code> only if both tokens match</li>
   * </ul>
   * 
   * @param request
   *            The servlet request we are processing
   */
  public static boolean isTokenValid(HttpServletRequest request) {
    return (isTokenValid(null, request));
  }

  /**
   * <p>
   * Checks the transaction token submitted as a request parameter against the one stored in the user's current session.
   * <ul>
   * <li>No session associated with this request: <code>false</code></li>
   * <li>No transaction token saved in the session: <code>true</code></li>
   * <li>No transaction token included as a request parameter: <code>true</code></li>
   * <li>Otherwise <code>true</code> only if both tokens match; a non-matching saved token is removed</li>
   * </ul>
   * 
   * @param mapping
   *            The action mapping used to select this instance
   * @param request
   *            The servlet request we are processing
   */
  public static boolean isTokenValid(ActionMapping mapping,
      HttpServletRequest request) {

    // Retrieve the current session for this request
    HttpSession session = request.getSession(false);

    if (session == null) {
      return (false);
    }

    // Retrieve the transaction token from this session
    String saved = (String) session.getAttribute(retrieveTokenKey(mapping));

    if (saved == null) {
      return (true);
    }

    String token = request.getParameter(TAGLIB_TOKEN_KEY);

    if (token == null) {
      return (true);
    }

    // Do both tokens match? Remove the saved token if not
    boolean isValid = saved.equals(token);

    if (!isValid) {
      session.removeAttribute(retrieveTokenKey(mapping));
    }

    return (isValid);
  }

  /**
   * Copies the transaction token saved in the user's session under the default key, creating a new session if necessary.
   * 
   * @param request
   *            The servlet request we are processing
   */
  public static void saveToken(HttpServletRequest request) {
    saveToken(null, request);
  }

  /**
   * Copies the transaction token saved in the user's session under the default key to the key of the given mapping,
   * creating a new session if necessary.
   * 
   * @param request
   *            The servlet request we are processing
   * @param mapping
   *            The action mapping/config used for further session access.
   */
  public static void saveToken(ActionMapping mapping, HttpServletRequest request) {

    // Create or acquire the current session
    HttpSession session = request.getSession();
    String token = (String) session.getAttribute(retrieveTokenKey(null));

    if (token != null) {
      session.setAttribute(retrieveTokenKey(mapping), token);
    }

  }
}
