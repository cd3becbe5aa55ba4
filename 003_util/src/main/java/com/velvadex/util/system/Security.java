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

public class Security {
	
	public static boolean isUserInRole(HttpServletRequest request, String ROLES){
        return isUserInRole(request, ROLES, false);
    }    
    /**
    * Verifica se o usuário logado pode acessar determinado recurso, de acordo com seus
    * perfís de acesso.<br>
    * Permite validar varios perfís, separados por ",". Onde ele verificará se pelo menos
    * um deles é válido.<br>
    * 
    * @param request objeto que vem da requisição de página.
    * @param ROLES String que contem um ou mais perfís, caso tenha mais de um, devem estar
    * separados por virgula.
    * @param EXCLUSIVE Boolean que, quando verdadeiro, inverte o resultado: o acesso é negado
    * a quem possui algum dos perfís.
    * @return Boolean informando se o usuário logado pode acessar o recurso.
    */  
    public static boolean isUserInRole(HttpServletRequest request, String ROLES, boolean EXCLUSIVE){
        boolean isUserInRole = false;
        ROLES = parseRoles(ROLES);
        HttpSession session = request.getSession();
        
        //Verifica se está no subject
        {
            Subject subject = (Subject)session.getAttribute(Constants.SUBJECT_SESSION_KEY);
            if (subject!=null) {
                Set principals = subject.getPrincipals();
                if (principals!=null) {
                	Iterator it = principals.iterator();
                	
                	if(!ROLES.startsWith(",")){
                		ROLES = "," + ROLES;
                	}
	        		if(!ROLES.endsWith(",")){
	        			ROLES += ",";
	        		}
	        		
	        		while(it.hasNext()){
	                	Principal pr = (Principal)it.next();
	                	String role = "," + pr.getName() + ",";
	                	
	                	if(ROLES.indexOf(role) != -1){
		                    if(EXCLUSIVE){
		                        return false;
		                    }
		                    else{
			                    return true;
		                    }
		                }
	                }
                }
            }
	    }
        
        if(RequestProcessor.getUsername(request)==null){
            return false;
        }
        if(ROLES.equals("*")){
            return true;
        }
        if(request.isUserInRole(ROLES)){
            isUserInRole = true;
            if(EXCLUSIVE){
                isUserInRole = !isUserInRole;
            }
            return isUserInRole;
        }
        else{
	        int pos = 0;
	        int common = -1;
	        String role = "";
	        while(pos < ROLES.length()){
	            common = ROLES.indexOf(",", pos);
	            if(common != -1){
	                role = ROLES.substring(pos, common);
	                pos = common+1;
	            }
	            else{
	                role = ROLES.substring(common);
	                pos = common+1;
	            }
	            if(request.isUserInRole(role)){
	                isUserInRole = true;
	                if(EXCLUSIVE){
	                    isUserInRole = !isUserInRole;
	                }
	                return isUserInRole;
	            }
	        }
        }
        if(EXCLUSIVE){
            isUserInRole = !isUserInRole;
        }
        return isUserInRole;
    }    
	/**
	* Verifica se um usuário pode ter acesso a uma determinada página, e caso não possa
	* ele é redirecionado para um página especificada.<br>
	* 
	* @param request objeto que vem da requisição de página.
	* @param response objeto que vem da requisição de página.
	* @param ROLES String que contem um ou mais perfís, caso tenha mais de um, devem estar
    * separados por virgula.
	* @param URL String que contém a URL para qual a requisição deve ser redirecionada caso
	* o usuário não possa ter acesso a esta página.
	*/
    public static void pageProtect(HttpServletRequest request, HttpServletResponse response, String ROLES, String URL) throws IOException {
        pageProtect(request, response, ROLES, URL, false);
    }

    public static void pageProtect(HttpServletRequest request, HttpServletResponse response, String ROLES, boolean EXCLUSIVE) throws IOException {
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
        String url = bundle.getString("error.page");
        pageProtect(request, response, ROLES, url, EXCLUSIVE);
    }
    /**
    * Verifica se um usuário pode ter acesso a uma determinada página, e caso não possa
    * ele é redirecionado para um página especificada.<br>
    * Permite validar varios perfís, separados por ",". Onde ele verificará se pelo menos
    * um deles é válido.<br>
    *
    * @param request objeto que vem da requisição de página.
    * @param response objeto que vem da requisição de página.
    * @param ROLES String que contem um ou mais perfís, caso tenha mais de um, devem estar
    * separados por virgula.
    * @param URL String que contém a URL para qual a requisição deve ser redirecionada caso
    * o usuário não possa ter acesso a esta página.
    */
    public static void pageProtect(HttpServletRequest request, HttpServletResponse response, String ROLES, String URL, boolean EXCLUSIVE) throws IOException {
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
        
        if(!isUserInRole(request, ROLES, EXCLUSIVE)){
            try {
                HttpSession session = request.getSession(true);
                session.setAttribute("exception", bundle.getString("error.page"));
                response.sendRedirect(URL);
            }
            catch (IOException exception) {
                response.sendRedirect("about:blank");
            }
        }
    }

    public static void checkTimer(HttpServletRequest request, HttpServletResponse response, String startDate, String typeStartDate, String endDate, String typeEndDate, String startHour, String typeStartHour, String endHour, String typeEndHour, String redirectTo, String role_item, boolean roleinclude) throws IOException  {        	        
    	boolean check = true;
    	ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");
        String url = bundle.getString("error.page");
    	
        Calendar calendar = Calendar.getInstance();
        String Hour = FormatNumber.fillMode(calendar.get(Calendar.HOUR_OF_DAY),"00") + ":" + FormatNumber.fillMode(calendar.get(Calendar.MINUTE),"00");        
    	String Day = FormatNumber.fillMode(calendar.get(Calendar.DATE),"00"); 
    	
    	if(startDate!=null && startDate.length()>0){        			
			if(typeStartDate.equalsIgnoreCase("after")){
				if(Day.compareTo(startDate)<0)
					check = false;
			}else{
				if(Day.compareTo(startDate)>=0)
					check = false;
			}
		}
		if(startHour!=null && startHour.length()>0 && !startHour.equalsIgnoreCase("00:00") && check){
			if(typeStartHour.equalsIgnoreCase("after")){
				if(Hour.compareTo(startHour)<0)
					check = false;
			}else{
				if(Hour.compareTo(startHour)>=0)
					check = false;
			}
		}
		if(endDate!=null && endDate.length()>0 && check){
			if(typeEndDate.equalsIgnoreCase("after")){
				if(Day.compareTo(endDate)<0)
					check = false;
			}else{
				if(Day.compareTo(endDate)>=0)
					check = false;
			}
		}
		if(endHour!=null && endHour.length()>0 && !endHour.equalsIgnoreCase("00:00") && check){
			if(typeEndHour.equalsIgnoreCase("after")){
				if(Hour.compareTo(endHour)<0)
					check = false;
			}else{
				if(Hour.compareTo(endHour)>=0)
					check = false;
			}
		}
		
		if(redirectTo!=null && redirectTo.length()>0){
			url = redirectTo;
		}	
				
		if(!check) {
            try {
                HttpSession session = request.getSession(true);
                session.setAttribute("exception", bundle.getString("error.timer"));
                response.sendRedirect(url);
            }
            catch (IOException exception) {
                response.sendRedirect("about:blank");
            }
        }    
    }

	public static String parseRoles(String ROLES) {
        ResourceBundle bundle = ResourceBundle.getBundle("RolesResources");
        String roles = "";    
        
        String ret[] = ROLES.split(",");
		for (int i = 0;i<ret.length;i++){
	        if(ret[i].indexOf(".")>0){
	        	roles += bundle.getString(ret[i].trim()).trim()+",";
	        }else{
	        	roles += ret[i].trim()+",";
	        }
	        roles = roles.replaceAll(" ", ""); // replace all spaces
    	}
        
        return roles;
    }
    
    
}
