package com.velvadex.util.struts;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.FormPropertyConfig;

public class DynaActionForm extends org.apache.struts.action.DynaActionForm {

    /** 
     * Reset bean properties to their default state, as needed.
     * This method is called before populating this bean with
     * the properties from the request parameters for a new request.
     *
     * @param mapping The mapping used to select this instance
     * @param request The servlet request we are processing
     */
    @Override
	public void reset (
        ActionMapping mapping,
        HttpServletRequest request) {
        super.reset(mapping, request);
        initialize(mapping, (ServletRequest) request);
    }
    /** 
     * Reset bean properties to their default state, as needed.
     * This method is called before populating this bean with
     * the properties from the request parameters for a new request.
     *
     * @param mapping The mapping used to select this instance
     * @param request The servlet request we are processing
     */
    @Override
	public void reset (
        ActionMapping mapping,
        ServletRequest request) {
        super.reset (mapping, request);
        initialize (mapping, request);
    }
    /**
     * Resets the nested action forms held in array properties and sets
     * every other property back to its configured initial value.
     * @param mapping
     * @param request
     */
    public void initialize(
        ActionMapping  mapping,
        ServletRequest request) {
        String name = mapping.getName();
        if (name == null) {
            return;
        }
        FormBeanConfig config =
            mapping.getModuleConfig().findFormBeanConfig (name);
        if (config == null) {
            return;
        }
        FormPropertyConfig props[] = config.findFormPropertyConfigs();
        for (int i = 0; i < props.length; i++) {
            String    propsName = props[i].getName ();
            Object    propsObject = get (propsName);
            if (propsObject != null && propsObject instanceof Object[]) {
                Object[] dynaPropertyArray = (Object[])propsObject;
                for ( int j = 0; j < dynaPropertyArray.length; j++){
                    Object dynaProperty = dynaPropertyArray[j];
                    if (dynaProperty != null && dynaProperty instanceof ActionForm){
                        ActionForm actionForm = (ActionForm)dynaProperty;
                        actionForm.reset (mapping, request);
                    }
                }
                continue;
            }
            set (propsName, props[i].initial ());
        }
    }
}
