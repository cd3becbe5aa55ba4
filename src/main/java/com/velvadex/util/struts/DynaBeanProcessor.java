package com.velvadex.util.struts;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServletWrapper;
import org.apache.struts.upload.CommonsMultipartRequestHandler;

/**
 * DynaBeanProcessor.
 *
 */
public class DynaBeanProcessor {

  /**
   * Validates the ActionForms held in array properties of the DynaActionForm.
   * @param dynaForm
   * @param mapping
   * @param request
   * @param response
   * @throws Exception if a nested form fails validation
   */
  public static void process(DynaActionForm dynaForm, ActionMapping mapping, HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    ActionServletWrapper actionServletWrapper = dynaForm.getServletWrapper();

    // Start Custom Code to get DynaActionForm properties...
    CommonsMultipartRequestHandler commonsMultipartRequestHandler = new CommonsMultipartRequestHandler();
    // The new handler only carries the servlet. Its servlet is then given to each nested form so
    // that validation has one.
    actionServletWrapper.setServletFor(commonsMultipartRequestHandler);

    Map<?, ?> dynaProperties = dynaForm.getMap();

    Iterator<?> dynaPropertiesIterator = dynaProperties.keySet().iterator();

    while (dynaPropertiesIterator.hasNext()) {
      // Keys are cast to String, so any key of another type throws ClassCastException.
      String dynaPropertyName = (String) dynaPropertiesIterator.next();

      if (dynaPropertyName == null) {
        continue; // Not interested....
      }

      Object dynaPropertyValue = dynaProperties.get(dynaPropertyName);

      // Action Forms in the Dynam Action Form are stored in Object[]
      if ((dynaPropertyValue != null) && (dynaPropertyValue instanceof Object[])) {
        Object[] dynaPropertyArray = (Object[]) dynaPropertyValue;

        for (int i = 0; i < dynaPropertyArray.length; i++) {
          Object dynaProperty = dynaPropertyArray[i];

          if ((dynaProperty != null) && (dynaProperty instanceof ActionForm)) {
            ActionForm actionForm = (ActionForm) dynaProperty;

            // If the handler got no servlet, each nested form keeps the servlet it already had.
            if (commonsMultipartRequestHandler.getServlet() != null) {
              actionForm.setServlet(commonsMultipartRequestHandler.getServlet());
            }

            // Validate each nested form.
            boolean validate = AbstractActionHelper.processValidate(request, response, actionForm, mapping);
            // The first nested form that fails stops the whole pass, and forms after it are not
            // validated. The caller gets a plain Exception with message "Validate".
            if (!validate) {
                throw new Exception("Validate");
            }

          }
        }
      }
    }

    // End Custom Code.
  }
}
