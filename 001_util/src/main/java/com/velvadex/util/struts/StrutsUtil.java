package com.velvadex.util.struts;

import java.util.Map;

import org.apache.struts.action.ActionForm;

/**
 * StrutsUtil class contains all the useful and common utility methods for STRUTS.
 *
 */
public class StrutsUtil {

  /**
   * Set ActionForm Data into the given Object.
   * @param DB_OBJECT
   * @param FORM
   * @return Object
   * 
   * @exception java.lang.Exception
   */
  public static Object convert(Object DB_OBJECT, ActionForm FORM) throws Exception {
    Object dbObject = DB_OBJECT;

    Map<?, ?> form_properties = org.apache.commons.beanutils.BeanUtils.describe((Object) FORM);
    org.apache.commons.beanutils.BeanUtils.populate(dbObject, form_properties);

    return dbObject;
  }

  /**
   * Set the properties of the second Object into the first one.
   * @param OBJECT
   * @param OBJECT2
   * @return Object
   * 
   * @exception java.lang.Exception
   */
  public static Object convert(Object OBJECT, Object OBJECT2) throws Exception {
    Object object = OBJECT;

    Map<?, ?> form_properties = org.apache.commons.beanutils.BeanUtils.describe(OBJECT2);
    org.apache.commons.beanutils.BeanUtils.populate(object, form_properties);

    return object;
  }
}
