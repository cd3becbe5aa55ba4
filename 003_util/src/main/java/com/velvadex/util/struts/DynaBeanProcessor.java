package com.velvadex.util.struts;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServletWrapper;
import org.apache.struts.upload.CommonsMultipartRequestHandler;

public class DynaBeanProcessor {

	/**
	 * Validates every action form held in the array properties of the
	 * given dyna form, throwing an exception when one of them fails.
	 */
	public static void process ( DynaActionForm dynaForm, ActionMapping mapping, HttpServletRequest request, HttpServletResponse response )
			throws Exception {
		
		ActionServletWrapper actionServletWrapper = dynaForm.getServletWrapper ();
		CommonsMultipartRequestHandler commonsMultipartRequestHandler = new CommonsMultipartRequestHandler ();
		actionServletWrapper.setServletFor (commonsMultipartRequestHandler);
		// --- Acess generated forms ---
		//
		Map dynaProperties = dynaForm.getMap ();
		Iterator dynaPropertiesIterator = dynaProperties.keySet ().iterator ();
		while ( dynaPropertiesIterator.hasNext () ){
			String dynaPropertyName = (String) dynaPropertiesIterator.next ();
			if ( dynaPropertyName == null ){
				continue;
			}
			Object dynaPropertyValue = dynaProperties.get (dynaPropertyName);
			// --- Validate generated forms ---
			//
			if ( dynaPropertyValue != null && dynaPropertyValue instanceof Object[] ){
				Object[] dynaPropertyArray = (Object[]) dynaPropertyValue;
				for (int i = 0; i < dynaPropertyArray.length; i++) {
					Object dynaProperty = dynaPropertyArray[i];
					if ( dynaProperty != null && dynaProperty instanceof ActionForm ){
						ActionForm actionForm = (ActionForm) dynaProperty;
						if ( commonsMultipartRequestHandler.getServlet () != null){
							actionForm.setServlet (commonsMultipartRequestHandler.getServlet ());
						}
						boolean validate = AbstractActionHelper.processValidate (request, response, actionForm, mapping );
						if ( !validate ){
							throw new Exception ("Validate");
						}
					}
				}
			} // -- Validate generated forms --
			//
		} // -- Acess generated forms --
	}
}
