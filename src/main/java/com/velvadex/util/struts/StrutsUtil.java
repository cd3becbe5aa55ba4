package com.velvadex.util.struts;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionForm;

public class StrutsUtil {

    /** 
     * DESCRIPTION: Copy the properties of an ActionForm into any Object while both share the same attribute name.
     *
     * @param DB_OBJECT Object to receive the converted properties.
     * @param FORM ActionForm to retrieve the properties from.
     * @return Object Converted object.
     */
    public static Object convert (
                                     Object DB_OBJECT,
                                     ActionForm FORM)
                                                      throws Exception
    {
        Object dbObject = DB_OBJECT;
        // describe turns each readable property, including "class", into a String keyed by name;
        // populate converts these back to the target's property types.
        Map form_properties = BeanUtils.describe (FORM);
        // Fills the given object in place; the return value is that same instance.
        BeanUtils.populate (dbObject, form_properties);
        return dbObject;
    }

    /** 
     * DESCRIPTION: Copy the properties of any Object into another Object while both share the same attribute name.
     *
     * @param OBJECT Object to receive the converted properties.
     * @param OBJECT2 Object to retrieve the properties from.
     * @return Object Converted object.
     */
    public static Object convert (
                                     Object OBJECT,
                                     Object OBJECT2)
                                                       throws Exception
    {
        Object object = OBJECT;
        Map form_properties = BeanUtils.describe (OBJECT2);
        // Properties the target cannot write are skipped.
        BeanUtils.populate (object, form_properties);
        return object;
    }
}
