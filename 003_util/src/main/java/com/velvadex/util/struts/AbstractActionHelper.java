package com.velvadex.util.struts;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AbstractActionHelper{

	public static int getDynamicPosition ( final String action, final String _pos_field_name, final String _lines, final ActionForm form, final HttpServletRequest request )
		throws Exception{
        
		int pos = 0;
		int flow = 0;
		if ( action != null ){
			if ( action.equalsIgnoreCase ("first") ){
				return pos;
			}
			else if ( action.equalsIgnoreCase ("last") ){
				pos = -1;
			}
			else if ( action.equalsIgnoreCase ("previous") ){
				flow = -1;
			}
			else{
				flow = 1;
			}
		}
		String strPos = "";
		Object actionForm = null;
		Object[] _grid_array = null;
		if ( form instanceof DynaActionForm && _lines != null ){
			DynaActionForm _grid = (DynaActionForm)form;
			_grid_array = (Object[])_grid.get (_lines);
			actionForm = _grid_array[0];
		}
		else{
			actionForm = form;
		}
		Class object_class = actionForm.getClass ();
		String posName = _pos_field_name;
		if ( posName == null || posName.length () == 0 ){
			posName = "pos";
			Field[] class_fields = object_class.getDeclaredFields ();
			for ( int i = 0 ; i < class_fields.length ; i++ ){
				Field field = class_fields[i];
				String fieldName = class_fields[i].getName ();
				if ( fieldName.startsWith (posName) && (field.get (actionForm) != null) ){
					posName = fieldName;
					break;
				}
			}
		}
		Field field = object_class.getDeclaredField (posName);
		if ( field != null && field.get (actionForm) != null ){
			strPos = (String)field.get (actionForm);
		}
		if ( strPos != null && strPos.length () > 0 ){
			pos = new Integer (strPos).intValue ();
			if ( action != null ){
				if ( action.equalsIgnoreCase ("last") ){
					if ( _grid_array != null ){
						pos = -_grid_array.length;
					}
					else{
						pos = -1;
					}
				}
				else if ( _grid_array != null ){
					pos = pos + _grid_array.length * flow;
				}
				else{
					pos = pos + 1 * flow;
				}
			}
		}
		return pos;
	}

	public static void resetForm ( String _lines, final ActionMapping mapping, final ActionForm form, final HttpServletRequest request )
			throws Exception{
		form.reset (mapping, request);
		if ( form instanceof DynaActionForm ){
			DynaActionForm _grid = (DynaActionForm) form;
			ActionForm[] _grid_array = (ActionForm[]) _grid.get (_lines);
			if ( _grid_array != null ){
				for ( int i = 0 ; i < _grid_array.length ; i++ ){
					ActionForm f = _grid_array[i];
					if ( f != null ){
						f.reset (mapping, request);
					}
					_grid_array[i] = f;
				}
			}
		}
	}

	/**
	 * Wrapper for bean Validate function
	 * @param request HttpServletRequest.
	 * @param response HttpServletResponse.
	 * @param form ActionForm to validate.
	 * @param mapping ActionMapping.
	 * @return boolean true if pass validate, false otherwise.
	 */
	protected static boolean processValidate ( HttpServletRequest request, HttpServletResponse response, ActionForm form, ActionMapping mapping ){

		// --- General values
		//
		if ( form == null ){
			return true;
		}
		if ( !mapping.getValidate () ){
			return true;
		}

		ActionErrors errors = form.validate (mapping, request);

		// --- Verify if find any error
		if ( (errors == null) || errors.isEmpty () ){
			return true;
		}
		//--- Verify if find any error

		if ( form.getMultipartRequestHandler () != null ){
			form.getMultipartRequestHandler ().rollback ();
		}
		request.setAttribute (Globals.ERROR_KEY, errors);
		return false;
	}
}
