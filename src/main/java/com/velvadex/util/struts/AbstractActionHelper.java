package com.velvadex.util.struts;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * AbstractActionHelper.
 *
 */
public class AbstractActionHelper {

  /**
   * getDynamicPosition.
   * @param action
   * @param _pos_field_name
   * @param _lines
   * @param form
   * @param request
   * @return
   * @throws Exception
   */
  public static int getDynamicPosition(String action, String _pos_field_name, String _lines, ActionForm form,
      HttpServletRequest request) throws Exception {
    // Returns the new row offset. "first" always gives 0. "last" gives -(grid length), or -1
    // without a grid. "previous" and "next" move by one grid length, or by 1 without a grid.
    int pos = 0;
    int flow = 0; // This is used for next or previous operation
                  // 0=none, next 1 unit, previous -1 unit.

    if (action != null) {
      if (action.equalsIgnoreCase("first")) {
        return pos;
      }
      if (action.equalsIgnoreCase("last")) {
        pos = -1;
      }

      else if (action.equalsIgnoreCase("previous")) {
        flow = -1;
      }

      else { // Next or anything else is +1 unit for now.
        // Any other action, including "next", moves forward.
        flow = 1;
      }
    }

    String strPos = "";
    Object actionForm = null;
    Object[] _grid_array = null;

    // For grid forms, the step is the number of lines. For example, pos 20 with 10 lines gives 30
    // on "next", 10 on "previous" and -10 on "last".
    if (form instanceof DynaActionForm && _lines != null) {
      DynaActionForm _grid = (DynaActionForm) form;

      // Get Current Array from the ActionForm...
      _grid_array = (Object[]) _grid.get(_lines);
      if ((_grid_array == null) || (_grid_array.length == 0)) {
        return pos;
      }
      // Only the first line's position field is read.
      actionForm = _grid_array[0]; // Pick the First one, need to do it unless you can remove _lines property and set data
                                   // using reflection.
    }

    else {
      actionForm = form;
    }

    Class<?> object_class = actionForm.getClass();
    String posName = _pos_field_name;

    // With no field name given, the first declared field whose name starts with "pos" and holds a
    // value is used. If none does, the name stays "pos".
    if ((posName == null) || (posName.length() == 0)) {
      posName = "pos";
      // For now just pick the first form's position field and apply it to all the following form objects within this
      // ActionForm. Assumption is - they have the same posName
      Field[] class_fields = object_class.getDeclaredFields();

      for (int i = 0; i < class_fields.length; i++) {
        Field field = class_fields[i];
        String fieldName = class_fields[i].getName();
        field.setAccessible(true);

        if (fieldName.startsWith(posName) && (field.get(actionForm) != null)) {
          posName = fieldName;
          break;
        }
      }

    }

    Field field = null;
    try {
      field = object_class.getDeclaredField(posName);
      field.setAccessible(true);
    } catch (NoSuchFieldException e) {
      // No position field: the position stays as it is.
    }

    if ((field != null) && (field.get(actionForm) != null)) {
      // The position field must hold a String, and a non-numeric value makes parseInt throw.
      strPos = (String) field.get(actionForm);
    }

    // With no position value, the move is not applied: "last" returns -1 as set above, and other
    // actions return 0.
    if ((strPos != null) && (strPos.length() > 0)) {
      pos = Integer.parseInt(strPos);

      if (action != null) {
        if (action.equalsIgnoreCase("last")) {
          if (_grid_array != null) {
            pos = -(_grid_array.length);
          } else {
            pos = -1;
          }
        }

        // For other operations
        else {

          if (_grid_array != null) {
            pos += (_grid_array.length * flow);
          } else {
            pos += flow;
          }

        }
      }
    }

    return pos;
  }

  /**
   * resetForm.
   * @param _lines
   * @param mapping
   * @param form
   * @param request
   * @throws Exception
   */
  public static void resetForm(String _lines, ActionMapping mapping,
      ActionForm form, HttpServletRequest request) throws Exception {
    form.reset(mapping, request); // Issue code to reset form.

    // If it's a DynaActionForm then need to reset each nested form
    if (form instanceof DynaActionForm) {
      DynaActionForm _grid = (DynaActionForm) form;

      // Get Current Array from the ActionForm...
      ActionForm[] _grid_array = (ActionForm[]) _grid.get(_lines);

      // Reset each nested form.
      if (_grid_array != null) {
        for (int i = 0; i < _grid_array.length; i++) {
          ActionForm f = _grid_array[i];

          if (f != null) {
            f.reset(mapping, request);
          }
        }
      }
    }
  }

  /**
   * Action performProcessValidate.
   * @param request
   * @param response
   * @param form
   * @param mapping
   * @return
   */
  protected static boolean processValidate(HttpServletRequest request, HttpServletResponse response, ActionForm form,
      ActionMapping mapping) {

    // Returning true means processing may continue: there is no form, validation is off, or no
    // errors were found.
    if (form == null) {
      return true;
    }

    if (!mapping.getValidate()) {
      return true;
    }

    ActionErrors errors = form.validate(mapping, request);

    if ((errors == null) || errors.isEmpty()) {
      return true;
    }

    // Roll back the multi-part request.
    if (form.getMultipartRequestHandler() != null) {
      form.getMultipartRequestHandler().rollback();
    }

    request.setAttribute("org.apache.struts.action.ERROR", errors);

    return false;
  }
}
