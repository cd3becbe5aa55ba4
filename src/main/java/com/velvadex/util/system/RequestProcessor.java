/*
 * Reads the caller's user name and password from session attributes, falling back to an HTTP Basic
 * authorization header, and writes user name, password and schema into the session. The
 * request-based methods call getSession(true), so they create a session if none exists, and reuse
 * the session-based getters.
 */
package com.velvadex.util.system;

import com.velvadex.util.io.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Reads and stores the user name, password and schema of the session,
 * falling back to the request's authorization header.
 **/
public class RequestProcessor {
    
  /**
   * Returns the Constants.USERNAME attribute, or the "j_username" attribute when that is absent;
   * the result may still be null.
   */
  public static String getUsername(HttpSession session){
    String username = null;
    username = (String)session.getAttribute(com.velvadex.util.aas.Constants.USERNAME);
    if (username==null){
      username = (String)session.getAttribute("j_username");
      return username;
    }
    return username;
  }
  
  public static void setUsername(String username, HttpServletRequest request){
      HttpSession session = request.getSession(true);
      session.setAttribute(com.velvadex.util.aas.Constants.USERNAME,username);
  }
  
  /**
   * Uses the same two-step lookup as the user name: Constants.PASSWORD first, then "j_password".
   */
  public static String getPassword(HttpSession session){
    String password = null;
    password = (String)session.getAttribute(com.velvadex.util.aas.Constants.PASSWORD);
    if (password==null){
      password = (String)session.getAttribute("j_password");
    }
    return password;
  }
  
  public static void setPassword(String password, HttpServletRequest request){
      HttpSession session = request.getSession(true);
      session.setAttribute(com.velvadex.util.aas.Constants.PASSWORD,password);
  }
  
  public static String getUsername(HttpServletRequest request){
    String username = null;
    HttpSession session = request.getSession(true);
    username = getUsername(session);
    if (username==null){
      String authorization = request.getHeader("authorization");
      // The "Basic " prefix is matched case-insensitively, so "basic " also passes; the user
      // principal is consulted only when no Basic header is present.
      if (authorization!=null&&authorization.regionMatches(true, 0, "Basic ", 0, 6)){
        authorization = authorization.substring(6).trim();
        // The decoded bytes become text in the platform default charset.
        String unencoded = new String(Base64.decode(authorization.getBytes()));
        // The pair is split at the first colon, so "user:pa:ss" (colon at index 4) gives user name
        // "user" here and password "pa:ss" in getPassword; text without a colon yields null.
        int colon = unencoded.indexOf(':');
        if (colon < 0) {
          return (null);
        } else {
          username = unencoded.substring(0, colon).trim();
        }
      } else if (request.getUserPrincipal()!=null){
        username = request.getUserPrincipal().getName();
      }
      if (username==null){
        session = request.getSession(true);
      }
      return username;
    }
    return username;
  }
  
  public static String getPassword(HttpServletRequest request){
    String password = null;
    HttpSession session = request.getSession(true);
    password = getPassword(session);
    if (password==null){
      String authorization = request.getHeader("authorization");
      // Unlike getUsername, this has no user-principal fallback, so without a Basic header the
      // result is null.
      if (authorization!=null&&authorization.regionMatches(true, 0, "Basic ", 0, 6)){
        authorization = authorization.substring(6).trim();
        String unencoded = new String(Base64.decode(authorization.getBytes()));
        int colon = unencoded.indexOf(':');
        if (colon < 0) {
          return (null);
        } else {
          password = unencoded.substring(colon + 1).trim();
        }
      }
    }
    if (password==null){
      session = request.getSession(true);
    }
    return password;
  }  
  
  /**
   * Returns null when setSchema has not stored a value under this key for the session.
   */
  public static String getSchema(HttpServletRequest request){
    HttpSession session = request.getSession(true);
    return (String)session.getAttribute(com.velvadex.util.aas.Constants.SCHEMA);
  }
  
  public static void setSchema(String schema, HttpServletRequest request){
      HttpSession session = request.getSession(true);
      session.setAttribute(com.velvadex.util.aas.Constants.SCHEMA,schema);
  }
  
}
