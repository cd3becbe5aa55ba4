package com.velvadex.util.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
 * AbstractActionForm.
 *
 */
public class AbstractActionForm extends ActionForm {

  /**
   * Changing this value makes previously serialized instances of this form fail to deserialize.
   */
  private static final long serialVersionUID = 4L;

  /**
   * Local HttpServletRequest Instance for this ActionForm.
   */
  protected volatile HttpServletRequest localRequest;

  /**
   * Constructor for the AbstractActionForm object.
   */
  public AbstractActionForm() {
    super(); // Parent.
  }

  /**
   * This method should return the HttpServletRequest object for this application. So we can use it from Struts Custom Objects and
   * Functions to access valuable objects such as - Session, etc.
   * 
   * @return HttpServletRequest object for this application.
   */
  public HttpServletRequest getLocalRequest() {
    // Returns null until setLocalRequest has been called.
    return this.localRequest;
  }

  /**
   * Sets the Local Request Object associated with this form.
   * 
   * @param REQUEST
   *            The Local Request.
   */
  public void setLocalRequest(HttpServletRequest REQUEST) {
    // The field is volatile, so a request set here is visible to other threads that read it later.
    this.localRequest = REQUEST;
  }
}
