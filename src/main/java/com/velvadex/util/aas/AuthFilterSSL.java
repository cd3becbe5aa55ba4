package com.velvadex.util.aas;

import com.velvadex.util.logger.Logging;
import com.velvadex.util.system.RequestProcessor;

import java.io.IOException;
import java.net.URL;
import java.security.Permission;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * AuthFilterSSL.java
 * Servlet filter that requires an authenticated subject in the session for
 * every request except the login page. Unauthenticated requests are
 * remembered in the session and redirected to the login page, using HTTPS
 * when the referring page uses it.<br /><br />
 * When an authorization schema is configured, the servlet path of the
 * request is checked against the permissions of the subject; denied
 * requests get a 403 error.<br /><br />
 * The schema, username, action and application of the request are then
 * stored in the JNDI InitialContext environment, keyed per thread.
 */
public class AuthFilterSSL implements Filter {

	/**
	 * Not used
	 */
	private FilterConfig filterConfig;
    
	/**
	 * Stores the filter config and initializes the constants if that
	 * has not been done yet.
	 */
	public void init(final FilterConfig config) throws ServletException {
		// setVariables reads the JNDI entries only once per class loader, because it sets
		// Constants.revised. This check also skips the call when another filter instance has
		// already made it.
		this.filterConfig = config;
		if (!Constants.revised) {
			Constants.setVariables();
		}
	}
    
	/**
	 * Releases the filter config.
	 */
	public void destroy() { this.filterConfig = null; }
  
	/**
	 * The core of the servlet filter. On each request, the user's session 
	 * is checked for an authenticated subject. The servlet path is then 
	 * verified against the subject's permissions, and the request's schema,
	 * username, action and application are set via the JNDI InitialContext.
	 * @param request ServletRequest
	 * @param response ServletResponse
	 * @param chain FilterChain
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doFilter(final ServletRequest request,
			     final ServletResponse response,
			     final FilterChain chain) 
	throws IOException, ServletException {

		// Non-HTTP requests skip every check below and go straight down the chain.
		if (request instanceof HttpServletRequest 
				&& response instanceof HttpServletResponse) {
			final HttpServletRequest hrequest = (HttpServletRequest) request;
			final HttpServletResponse hresponse = (HttpServletResponse) response;
			
			// getSession() creates a session when there is none, so even a first, unauthenticated
			// request has somewhere to store its request note.
			final HttpSession session = hrequest.getSession();
			
			// Get user's subject. If subject is null... go to the login page
			Subject subject = null;
      
			// FORM_ACTION is appended to the context path and compared exactly with the URI, e.g.
			// "/app" + "/system/LogonForm.do" gives "/app/system/LogonForm.do".
			final String loginPage = 
				hrequest.getContextPath() + Constants.FORM_ACTION;
			final String pageReq = hrequest.getRequestURI();
      
			// The login page is exempt, or redirecting to it would loop. It still reaches the JNDI
			// publishing below.
			if (!pageReq.equals(loginPage)) {	
				subject =
					(Subject) session.getAttribute(Constants.SUBJECT_SESSION_KEY);
				if (subject == null) {
					
					// User not logged in, request the login page.
					String request_note =  hrequest.getServletPath();
					final String queryString = Utils.getQueryString(hrequest);
					if (queryString != null && queryString.length() > 0) {
						request_note +=  queryString;
					}
					// The note is the servlet path plus Utils.getQueryString, without the context
					// path, e.g. "/orders/List.do" + "?page=2".
					session.setAttribute(Constants.FORM_REQUEST_NOTE, request_note);	
					// Use HTTPS when the referring page uses it, otherwise the request's own protocol
					final String referer = hrequest.getHeader("referer");
					final String protocol = (referer != null && referer.regionMatches(true, 0, "https://", 0, 8))
						? "https" : hrequest.getScheme();
					// the request's port serves its own protocol only: HTTPS gets its default port
					final URL url = 
						new URL(protocol, hrequest.getServerName(), protocol.equals(hrequest.getScheme()) ? hrequest.getServerPort() : -1, loginPage);

					hresponse.sendRedirect(url.toString());	
					return;
				}
			
				// Now the e-gen specific authorization gets applied.
				final String authSchema = Constants.DEFAULT_AUTH_SCHEMA;
        
				// A null or empty DEFAULT_AUTH_SCHEMA turns the permission check off, so any
				// subject in the session passes.
				if (authSchema != null && authSchema.length() > 0) {
					
					// Authorization schema is configured, so verify servlet authorization
					final String servletPath = hrequest.getServletPath();
			        final Permission perm = 
			        	PermissionFactory.getInstance().getPermission(servletPath);			        
			        try {
				        if (!Utils.permitted(subject, perm)) {
				        	final ResourceBundle bundle = 
				        		ResourceBundle.getBundle("ApplicationResources");
				        	hresponse.sendError(HttpServletResponse.SC_FORBIDDEN, 
				        			bundle.getString("warn.actiondenied") + " " + hrequest.getRequestURI());
							return;
				        }
			        } catch (Exception e) {
			        	Logging.log("com.velvadex.util.aas", Level.FINEST, 
			        			AuthFilterSSL.class.getName() + ".doFilter()[105]: Access Denied: " + hrequest.getRequestURI(), e);
						hrequest.setAttribute("javax.servlet.error.message", e.getMessage());
						hrequest.setAttribute("javax.servlet.error.servlet_name", hrequest.getRequestURI());
						hrequest.setAttribute("javax.servlet.error.exception_type", e.getClass().getName());
			        	final ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
			        	hresponse.sendError(HttpServletResponse.SC_FORBIDDEN, 
			        			bundle.getString("warn.actiondenied") + " " + hrequest.getRequestURI());
						return;
			        }
				}				
			}

			// Clean-up the previous schema and username assignments
			try {
				// Containers reuse threads, so the previous request's values are removed first.
				// Otherwise a null schema or username here would leave the old ones visible. Keys
				// are the constant plus the thread hash, e.g. "SCHEMA" + 12345 gives
				// "SCHEMA12345".
				final InitialContext initCtx = new InitialContext();
				initCtx.removeFromEnvironment(Constants.SCHEMA + Thread.currentThread().hashCode());
				initCtx.removeFromEnvironment(Constants.USERNAME + Thread.currentThread().hashCode());
		
				// Assign the new schema and username
				final String schema = RequestProcessor.getSchema(hrequest);
				if (schema != null) {
					initCtx.addToEnvironment(Constants.SCHEMA + Thread.currentThread().hashCode(), schema);
				}
				final String username =
					RequestProcessor.getUsername(hrequest);
				if (username != null) {
					initCtx.addToEnvironment(Constants.USERNAME + Thread.currentThread().hashCode(), username);
				}
	
				String application = hrequest.getContextPath();
				String action = hrequest.getRequestURI();
				
				// URI "/app/sales/Order.do" loses its extension ("/app/sales/Order") and its
				// leading slash. That leaves application "app/sales" and action "/Order". With no
				// inner slash, application stays the context path and action has no slash, e.g.
				// "/app/" gives application "/app" and action "app".
				if (action != null && action.length() > 0) {
					if (action.indexOf(".") != -1) {
						action = action.substring(0, action.lastIndexOf("."));
					}
					if (action.endsWith("/")) {
						action = action.substring(0, action.length() - 1);
					}
					if (action.startsWith("/")) {
						action = action.substring(1);
					}
					if (action.indexOf("/") != -1) {
						application = action.substring(0, action.lastIndexOf("/"));
						action = action.substring(action.lastIndexOf("/"));
					}
					initCtx.addToEnvironment(Constants.ACTION + Thread.currentThread().hashCode(), action);
					initCtx.addToEnvironment(Constants.APPLICATION + Thread.currentThread().hashCode(), application);
				}
			} catch (Exception e) {
				// A naming failure is only logged, and the request still continues down the chain.
				Logging.log("com.velvadex.util.aas", Level.CONFIG, 
						AuthFilterSSL.class.getName() + ".doFilter()[92]: No Default Authentication Schema.", e);
			}
		}
    
		// Pass it on through
		chain.doFilter(request, response);
	}
}
