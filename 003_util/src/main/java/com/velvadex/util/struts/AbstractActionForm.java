package com.velvadex.util.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
* This is just a class used to store the request so that it can 
* passed to the action form.
*/
public class AbstractActionForm extends ActionForm {
    
    protected HttpServletRequest localRequest;

    public HttpServletRequest getLocalRequest(){
        return localRequest;
    }

    public void setLocalRequest(HttpServletRequest request){
        localRequest = request;
    }
}
