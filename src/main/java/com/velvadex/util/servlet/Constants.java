package com.velvadex.util.servlet;

/**
 * <b>Title:</b> The Constants class<br>
 * <b>Description:</b> The Constants class contains the table of constants
 *       used to mark the state of a data row.<br>
 */
public class Constants {

  /* *********************************************************************************
   *                                     C O N S T A N T S
   * *********************************************************************************/


     /**
      * Constant to identify an inserted data row.
      */
    public static final String INSERTED = "added";


     /**
      * Constant to identify an updated data row.
      */
    public static final String UPDATED = "modified";


     /**
      * Constant to identify a deleted data row.
      */
    public static final String DELETED = "deleted";

}
