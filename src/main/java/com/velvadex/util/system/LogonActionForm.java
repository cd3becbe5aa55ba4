/*
 * Struts form bean for a logon page that holds the entered username, password and language. It
 * also holds two parallel lists of locale codes and display labels for a language selector. Struts
 * calls reset before it copies request parameters into the form, and calls validate afterwards.
 */
package com.velvadex.util.system;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class LogonActionForm extends ActionForm {

    private String username;
    public String getUsername(){
        return username;
    }
    public void setUsername (String USERNAME){
        this.username = USERNAME;
    }

    private String password;
    public String getPassword(){
        return password;
    }
    public void setPassword (String PASSWORD){
        this.password = PASSWORD;
    }

    private String language;
    public String getLanguage(){
        return language;
    }
    public void setLanguage (String LANGUAGE){
        this.language = LANGUAGE;
    }

   // ----------------------------------------------------- Instance Variables
    Vector languageList = new Vector(10, 1);
    public Vector getLanguageList(){
    	// Both lists are filled lazily on the first call, so index i of languageList stays paired
    	// with index i of languageLabelList. For example, index 1 pairs pt_BR with Portugues.
    	// Until this getter has run, getLanguageLabelList returns an empty list.
    	if(languageList == null || languageList.size() == 0) {
        	languageList.addElement("en_US"); languageLabelList.addElement("English");
        	languageList.addElement("pt_BR"); languageLabelList.addElement("Portugues");
    	}
        return languageList;
    }
    Vector languageLabelList = new Vector(10, 1);
    public Vector getLanguageLabelList(){
        return languageLabelList;
    }// Text values for the list.

    /**
     * Clears only the three entered values, so the filled language lists persist when the same
     * form instance is reused.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.username = null;
        this.password = null;
        this.language = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();

        if (errors != null && errors.size() > 0) {
            HttpSession session = request.getSession (true);
            session.setAttribute (mapping.getName(), this);
        }
        return errors;
    }
}
