package com.velvadex.util.servlet;

import com.velvadex.util.aas.Utils;
import com.velvadex.util.logger.Logging;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logs each HTTP request's path, then passes it on unchanged.
 */
public class AuditFilter implements Filter {

	/* ****************************************************************************/
	/*                                L O C A L   D A T A                         */
	/* ****************************************************************************/
	
	/**
	 * The filter configuration object we are associated with.  If this value
	 * is null, this filter instance is not currently configured.
	 */
	private FilterConfig filterConfig=null;

	/* ****************************************************************************/
	/*                           P O S T - C O N S T R U C T O R                  */
	/* ****************************************************************************/

	/**
	 * Place this filter into service.
	 *
	 * @param filterConfig The filter configuration object
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	/**
	 * Take this filter out of service.
	 */
	public void destroy() {
		this.filterConfig = null;
	}

	/* ****************************************************************************/
	/*                                F I L T E R                                 */
	/* ****************************************************************************/

	/**
	 * Log the servlet path and query string of each HTTP request, then pass
	 * the request on to the rest of the filter chain.
	 *
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are creating
	 * @param chain The filter chain we are processing
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet error occurs
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException {

		// Initialize a session object
		if (request instanceof HttpServletRequest && response instanceof HttpServletResponse){
			HttpServletRequest hrequest = (HttpServletRequest) request;
			HttpServletResponse hresponse = (HttpServletResponse) response;
			// Creates a session if the request has none, so every HTTP request that passes this
			// filter leaves with one; this runs before the chain, while the response can still
			// carry the session cookie.
			hrequest.getSession();
			String request_note = hrequest.getRequestURI();
			request_note = hrequest.getServletPath();
			String queryString = Utils.getQueryString(hrequest);
			// A null or empty query string leaves only the servlet path.
			if (queryString != null && queryString.length() > 0)
				request_note = request_note + queryString;
			// Entries go under the AccessLoggerFilter logger name at FINER, so logging must be
			// configured for that name and level to see them.
			Logging.log("com.velvadex.util.servlet.AccessLoggerFilter",Level.FINER, request_note);
		}
		// Always reached, so non-HTTP requests pass through unlogged and no request is ever
		// blocked here.
		chain.doFilter(request, response);
	}

}
