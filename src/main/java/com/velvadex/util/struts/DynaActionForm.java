package com.velvadex.util.struts;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.FormPropertyConfig;

/**
 * DynaActionForm.
 *
 */
public class DynaActionForm extends org.apache.struts.action.DynaActionForm {

  private static final long serialVersionUID = 4L;

  /**
   * Constructor.
   */
  public DynaActionForm() {
    super();
  }

  /**
   * Reset properties to their configured "initial" values. Properties holding arrays of
   * <code>org.apache.struts.action.ActionForm</code> have each one reset instead.
   * 
   * @param mapping
   *            The mapping used to select this instance
   * @param request
   *            The servlet request we are processing
   */
  @Override
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    // Runs the framework's own reset first, so the configured initial values written by initialize
    // are what the form holds afterwards.
    super.reset(mapping, request);
    initialize(mapping, request);
  }

  /**
   * Reset properties to their configured "initial" values. Properties holding arrays of
   * <code>org.apache.struts.action.ActionForm</code> have each one reset instead.
   * 
   * @param mapping
   *            The mapping used to select this instance
   * @param request
   *            The servlet request we are processing
   */
  @Override
  public void reset(ActionMapping mapping, ServletRequest request) {
    super.reset(mapping, request);
    initialize(mapping, request);
  }

  /**
   * Initializes the properties configured for this form bean to their initial value. For properties holding arrays
   * of <code>org.apache.struts.action.ActionForm</code>, each one is reset instead.
   * 
   * @param mapping
   *            The mapping used to select this instance
   * @param request
   *            The servlet request we are processing
   */
  public void initialize(ActionMapping mapping, ServletRequest request) {
    // A mapping with no form bean name, or a name with no form bean config in the module, leaves
    // every property as it is.
    String name = mapping.getName();

    if (name == null) {
      return;
    }

    FormBeanConfig config = mapping.getModuleConfig().findFormBeanConfig(name);

    if (config == null) {
      return;
    }

    // Initialize the properties
    FormPropertyConfig[] props = config.findFormPropertyConfigs();

    // Only properties declared in the form bean config are visited; other entries in the form's
    // map are left alone.
    for (int i = 0; i < props.length; i++) {
      String propsName = props[i].getName();

      // Reads the current value so that an array of nested forms keeps its instances. They are
      // reset in place instead of being replaced by the configured initial value.
      Object propsObject = get(propsName);

      if ((propsObject != null) && (propsObject instanceof ActionForm[])) {
        Object[] dynaPropertyArray = (Object[]) propsObject;

        for (int j = 0; j < dynaPropertyArray.length; j++) {
          Object dynaProperty = dynaPropertyArray[j];

          // Null slots in the array are skipped.
          if ((dynaProperty != null) && (dynaProperty instanceof ActionForm)) {
            ActionForm actionForm = (ActionForm) dynaProperty;
            actionForm.reset(mapping, request); // Reset the nested form.
          }
        }

      } else {
        set(propsName, props[i].initial());
      }
    }
  }
}
