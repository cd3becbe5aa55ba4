package com.velvadex.util.system;

import com.velvadex.util.aas.Constants;
import com.velvadex.util.text.FormatNumber;

import java.io.IOException;
import java.security.Principal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class contents functions to check security in the application.
 * 
 *
 */
public class Security {

	/**
	 * Return true if the user is in the role "roles", false in another case.<br>
	 * 
	 * @param	request		The Http Request with the user variables.
	 * @param 	ROLES		Roles to verify.
	 * @return				True if the user is in the role "roles", false in another case.
	 */
	public static boolean isUserInRole(HttpServletRequest request, String ROLES){
		// Same as the three-argument form with EXCLUSIVE false.
		return isUserInRole(request, ROLES, false);
	}
	
	
	/**
	 * Return true if the user is in the role "roles", false in another case.<br>
	 * 
	 * @param	request		The Http Request with the user variables.
	 * @param 	ROLES		Roles to verify.
	 * @param 	EXCLUSIVE	Default is to be true only if the user has autorized, 
	 *                      it is false then only it will be true if the user does not have
	 *                      permissions aurotizados.
	 * @return				True if the user is in the role "roles", false in another case.
	 */
	public static boolean isUserInRole(HttpServletRequest request, String ROLES, boolean EXCLUSIVE){
		/* Get the autentication scheam */
		String authSchema = Constants.DEFAULT_AUTH_SCHEMA;
		
		/* If there are autentication schema */
		if (authSchema != null && authSchema.length() != 0){
			// Checks run in this order: the session Subject's principals, then no user, then the
			// wildcard, then container roles. EXCLUSIVE flips a match to false and a miss to true,
			// except in the no-user and wildcard branches.
			boolean isUserInRole = false;

			/* Parse the roles, get the final roles expanded */
			ROLES = parseRoles(ROLES);

			/* Get the session */
			HttpSession session = request.getSession();
			/* Get the subject from the session */
			Subject subject = (Subject)session.getAttribute(Constants.SUBJECT_SESSION_KEY);
			
			/* If the subject is loaded */
			if (subject != null){
				/* Get the principlas */
				Set<Principal> principals = subject.getPrincipals();
				
				/* If there are principals */
				if (principals != null){
					/* Get the iterator for all the principals */
					Iterator<Principal> it = principals.iterator();
					
					/* Fix the string to compare the roles to verify with the roles autorized */
					if (!ROLES.startsWith(","))
						ROLES = "," + ROLES;
					// Wrapping both sides in commas makes matches whole names only. With
					// "admin,user" turned into ",admin,user,", the principal "adm" becomes ",adm,"
					// and is not found. A principal miss falls through to the container checks
					// below.
					if (!ROLES.endsWith(","))
						ROLES = ROLES + ",";
					/* For all the principal */
					while(it.hasNext()){
						/* Get the principal */
						Principal pr = it.next();
						/* Format the string to comprare with the roles autorized */
						String role = "," + pr.getName() + ",";
						/* If the role format is in the autorized roles */
						if (ROLES.indexOf(role) != -1){
							/* If is permitting only the users in the roles */
							if (EXCLUSIVE)
								return false;
							else
								/* Permission given */
								return true;
						}
					}
				}
			}
			
			/* If there is not user */
			if (RequestProcessor.getUsername(request) == null){
				// With no user name from the session, the header or the principal, the answer is
				// false whether or not EXCLUSIVE is set.
				isUserInRole = false;
			}
			/* If is whildcard, then permission given */
			else if (ROLES.replace(",", "").equals("*")){
				// A role list of only "*" grants access to any known user, even when EXCLUSIVE is
				// set.
				isUserInRole = true;
			}
			/* Check if the container has the permission */
			else if (request.isUserInRole(ROLES)){
				// The whole list is tried first as one container role name, then each
				// comma-separated entry in turn. parseRoles always ends the list with a comma, so
				// every entry is cut off at a comma.
				isUserInRole = true;
				/* If is permiting only the users in teh roles */
				if (EXCLUSIVE)
					isUserInRole = !isUserInRole;
			}
			/* If not is possible that the container has the permission, then look for the permissions separated with , */
			else{
				/* The position of the , */
				int pos = 0;
				/* The common position */
				int common = -1;
				
				/* The role to check */
				String role = "";

				/* While there are roles to check */
				while(pos < ROLES.length()){
					/* Get the common */
					common = ROLES.indexOf(",", pos);
					/* If there are more */
					if (common != -1){
						/* Take the role */
						role = ROLES.substring(pos, common);
						/* Update the position */
						pos = common + 1;
					}
					/* If there are not more , */
					else{
						/* The position is the rest */
						role = ROLES.substring(common);
						/* Update the position */
						pos = common + 1;
					}
					
					/* Check if the role has the permission */
					if (request.isUserInRole(role)){
						/* The user has the role */
						isUserInRole = true;
						/* If is permiting only the users in teh roles */
						if (EXCLUSIVE)
							isUserInRole = !isUserInRole;
						
						/* Return, the permission was given */
						return isUserInRole;
					}
				}
				
				/* Permission not given */
				if (EXCLUSIVE)
					isUserInRole = !isUserInRole;
			}
			
			/* Return if the user is in the role or not, if not permission */
			return isUserInRole;
		}
		/* If there are not autentication schema, permission is given */
		else{
			// With no DEFAULT_AUTH_SCHEMA configured, every check passes, including EXCLUSIVE
			// ones.
			return true;
		}
	}
	
	
	/**
	 * Verify if the user is in the role autorized for the page, else redirect 
	 * the browser to the url.<br>
	 * 
	 * @param 	request		The Http Request.
	 * @param 	response	The Http Response.
	 * @param 	ROLES		Roles.
	 * @param 	URL			Url.
	 * @throws 	IOException	Exception in case of problems.
	 */
	public static void pageProtect(HttpServletRequest request, HttpServletResponse response, String ROLES, String URL) throws IOException {
		// Non-exclusive check that redirects to the given URL on denial.
		pageProtect(request, response, ROLES, URL, false);
	}

	
	/**
	 * Verify if the user is in the role autorized for the page, else redirect 
	 * the browser to the bundle page.<br>
	 * 
	 * @param 	request		The Http Request.
	 * @param 	response	The Http Response.
	 * @param 	ROLES		Roles.
	 * @param 	EXCLUSIVE	Default is to be true only if the user has autorized, 
	 *                      it is false then only it will be true if the user does not have
	 *                      permissions aurotizados.
	 * @throws 	IOException	Exception in case of problems.
	 */
	public static void pageProtect(HttpServletRequest request, HttpServletResponse response, String ROLES, boolean EXCLUSIVE) throws IOException {
		 /* Get the error page */
		ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
		// getString throws MissingResourceException when "error.page" is absent, before any role
		// check runs.
		String url = bundle.getString("error.page");
		
		pageProtect(request, response, ROLES, url, EXCLUSIVE);
	}

	
	/**
	 * Verify if the user is in the role autorized for the page, else redirect 
	 * the browser to the url.<br>
	 * 
	 * @param 	request		The Http Request.
	 * @param 	response	The Http Response.
	 * @param 	ROLES		Roles.
	 * @param 	URL			Url.
	 * @param 	EXCLUSIVE	Default is to be true only if the user has autorized, 
	 *                      it is false then only it will be true if the user does not have
	 *                      permissions aurotizados.
	 * @throws 	IOException	Exception in case of problems.
	 */
	public static void pageProtect(HttpServletRequest request, HttpServletResponse response, String ROLES, String URL, boolean EXCLUSIVE) throws IOException {
		// The bundle is loaded even when access is granted, so a missing ApplicationResources
		// fails every call.
		ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
		
		/* If the user is not in the role */
		if (!isUserInRole(request, ROLES, EXCLUSIVE)){
			// The denial message and the requested URI go into the session under "exception" for
			// the target page. If the first redirect throws IOException, about:blank is tried, and
			// a second failure propagates.
			try{
				/* Get the session */
				HttpSession session = request.getSession(true);
				/* Add message to the session to show */
				session.setAttribute("exception", bundle.getString("warn.actiondenied") + " " + request.getRequestURI());
	    
				/* Redirect to the page */
				response.sendRedirect(URL);
			}catch(IOException e){
	    			/* If there are exception, try to redirect blank */
	    			response.sendRedirect("about:blank");
	    		}
		}
	}

	
	/**
	 * Verify if the current day and hour are in the permitted range, else redirect 
	 * the browser to the url.<br>
	 * 
	 * @param 	request				The Http Request object.
	 * @param 	response			The Http Response object.
	 * @param 	startDate			The first date to permit the access.
	 * @param 	typeStartDate		The type of verification, with this can the user
	 *                              access after or before the date.
	 * @param 	endDate				The last date to permit the access.
	 * @param 	typeEndDate			The type of verification, with this can the user
	 *                              access after or before of the date.
	 * @param 	startHour			The first hour to permit the access.
	 * @param 	typeStartHour		The type of verification, with this can the user
	 *                              access after or before the hour.
	 * @param 	endHour				The last hour to permit the access.
	 * @param 	typeEndHour			The type of verification, with this can the user
	 *                              access after or before of the hour. 
	 * @param 	redirectTo			The page to redirect.
	 * @param 	role_item			Not used.
	 * @param 	roleinclude			Not used.
	 * @throws 	IOException			The possible exception.
	 */
	public static void checkTimer(HttpServletRequest request, HttpServletResponse response,
									String startDate, String typeStartDate, 
									String endDate, String typeEndDate,
									String startHour, String typeStartHour, 
									String endHour, String typeEndHour, 
									String redirectTo, String role_item, boolean roleinclude) throws IOException {
		
		//Flag to verify all the parameters
		boolean check = true;
		
		/* Get the error page */
		ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
		// Default target, used only when redirectTo is empty. A missing key throws even if the
		// time check passes.
		String url = bundle.getString("error.page");
		
		//Current date in format day in the month, Example: 15
		Calendar calendar = Calendar.getInstance();
		// Bounds are compared as text, so they must use the same zero-padded HH:mm form. An
		// unpadded "9:30" sorts after "10:00".
		String Hour = FormatNumber.fillMode(calendar.get(Calendar.HOUR_OF_DAY),"00") + ":" + FormatNumber.fillMode(calendar.get(Calendar.MINUTE),"00");
		// Only the day of the month is compared, so date bounds such as "05" to "20" repeat every
		// month.
		String Day = FormatNumber.fillMode(calendar.get(Calendar.DAY_OF_MONTH),"00");
		
		// "after" passes on the bound day itself, and any other type means strictly before. The
		// type must be non-null whenever the bound is set.
		if (startDate!=null && startDate.length()>0){
			if (typeStartDate.equalsIgnoreCase("after")){ //After a date (Include)
				if (Day.compareTo(startDate)<0) 
					check = false;
			}
			else{ //Before a date (Not Include)
				if (Day.compareTo(startDate)>=0) 
					check = false;
			}
		}
		
		// An empty bound or "00:00" disables the hour bound. Each later bound is checked only
		// while all earlier ones passed.
		if (startHour!=null && startHour.length()>0 && !startHour.equalsIgnoreCase("00:00") && check){
			if (typeStartHour.equalsIgnoreCase("after")){ //After an hour (Include)
				if (Hour.compareTo(startHour)<0) 
					check = false;
			}
			else{ //Before an hour (Not Include)
				if (Hour.compareTo(startHour)>=0) 
					check = false;
			}
		}
		
		// With the type "before", endDate "20" denies access on day 20 itself.
		if (endDate!=null && endDate.length()>0 && check){
			if (typeEndDate.equalsIgnoreCase("after")){ //After a date (Include)
				if (Day.compareTo(endDate)<0) 
					check = false;
			}
			else{ //Before a date (Not Include)
				if (Day.compareTo(endDate)>=0) 
					check = false;
			}
		}
		
		// An end hour of "00:00" is treated as unset, like the start hour.
		if (endHour!=null && endHour.length()>0 && !endHour.equalsIgnoreCase("00:00") && check){ 
			if (typeEndHour.equalsIgnoreCase("after")){ //After an hour (Include)
				if (Hour.compareTo(endHour)<0) 
					check = false;
			}
			else{ //Before an hour (Not Include)
				if (Hour.compareTo(endHour)>=0) 
					check = false;
			}
		}
		
		/*If there is a redirection page*/
		if (redirectTo!=null && redirectTo.length()>0) 
			url = redirectTo;
		
		/* If the access is out of the permitted time */
		if (!check){
			// role_item and roleinclude are never read. Failure stores the error.timer message and
			// redirects to redirectTo or the error page.
			try{
				/* Get the session */
				HttpSession session = request.getSession(true);
				/* Add message to the session to show */
				session.setAttribute("exception", bundle.getString("error.timer"));
	    
				/* Redirect to the page */
				response.sendRedirect(url);
			}catch(IOException e){
	    			/* If there are exception, try to redirect blank */
	    			response.sendRedirect("about:blank");
	    	}
		}
	}
	
	
	/**
	 * Return the roles parsed in a string, read the resources to translate
	 * the roles.<br>
	 * 
	 * @param 	ROLES			The roles.
	 * @return 					The roles parsed.
	 */
	public static String parseRoles(String ROLES){
		// Each entry is translated through RolesResources, spaces are removed, and a comma follows
		// every entry. If admin maps to "Admin Group", "admin, user" gives "AdminGroup,user,". A
		// null input throws NullPointerException.
		String roles = "";
		/* Split for the , */
		String[] ret = ROLES.split(",");
		/* For all the roles */
		for(int i = 0; i < ret.length; i++){
			// Any lookup failure, either the bundle or the key, keeps the trimmed name unchanged.
			try{
				/* Get the mapping with the resoruces */
				ResourceBundle bundle = ResourceBundle.getBundle("RolesResources");
				/* Translate the role */
				roles += bundle.getString(ret[i].trim()).trim() + ",";
			}catch(Exception e){
				/* If fails, the role is the same */
				roles += ret[i].trim() + ",";
			}
			
			/* No spaces in the roles */
			roles = roles.replaceAll(" ", "");
		}
		
		/* Return the roles */
		return roles;
	}

}
