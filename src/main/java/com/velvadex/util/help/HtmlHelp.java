/*
 * Turns a help properties file into HTML table rows. The request overload resolves the file path
 * through Helper.getPath from the request's page and directory parameters. The path overload then
 * reads the file, keeps each line holding both "=" and "||", and emits one two-cell row per kept
 * line, with CSS classes chosen by matching text in the part before "||". A missing file yields a
 * localized not-found message instead of rows, and any exception is logged and its text returned
 * as the output.
 */
package com.velvadex.util.help;

import com.velvadex.util.io.FileIo;
import com.velvadex.util.logger.Logging;

import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Reads help *.properties files (in their directory structures) and renders
 * their entries as HTML table rows
 */

public class HtmlHelp {

  public static String writeFileHelpHtml(HttpServletRequest request, ServletContext servletContext){

    String pgn = Helper.getPath(request, servletContext);

    return writeFileHelpHtml(pgn);


  }



  /**
   * Returns HTML table rows built from the entries of a help properties file
   * @return String
   */
  public static String writeFileHelpHtml(String FilePathOnly){

      StringBuffer txt = new StringBuffer();
      String paramLabel = "";
      String paramValue = "";
      String paramValueHtml = "";
      String paramLabelHtml = "";

      try {

	if (FileIo.isFile(FilePathOnly)){

	      String queryString;
	      queryString = FileIo.read(FilePathOnly);

	      String [] splitQueryString = queryString.split("\n");

	      //Loop through all key=value pairs

	     for (int i = 0; i < splitQueryString.length; i++) {


		    //Only handle lines holding a key=label||text pair
		    if (splitQueryString[i].indexOf("=") != -1 && splitQueryString[i].indexOf("||") != -1) {


		      // For "title=Welcome||Intro text", paramLabel is "title=Welcome", paramLabelHtml is
		      // "Welcome" and paramValueHtml is "Intro text"; the class tests below run on
		      // paramLabel, so the label text is searched as well as the key.
		      paramLabel= splitQueryString[i].substring(0,splitQueryString[i].indexOf("||"));

		      paramValue= splitQueryString[i].substring(splitQueryString[i].indexOf("=")+1);

		      // If "||" comes before the first "=", paramValue holds no "||", so substring throws
		      // and the loop ends in the catch block.
		      paramLabelHtml= paramValue.substring(0,paramValue.indexOf("||"));
		      paramValueHtml= paramValue.substring(paramValue.indexOf("||")+2);


		      String classLabelTd="";
		      String classDescriptionTd="";
		      String img="";
		      
		      // Order matters: a "title.comment" key holds no "title=", so it falls through to the
		      // comment branch; only title rows get the info image, and title, comment and
		      // separator labels span two columns.
		      if (paramLabel.indexOf("title=") > -1 ) {
			classLabelTd="class=\"helpTitleLabelTd\" COLSPAN='2'";
			classDescriptionTd="class=\"helpTitleDescriptionTd\"";
			img="<img src='../img/info_blue.png' border='0'>&nbsp;&nbsp;";
		      } else if (paramLabel.indexOf("title.comment") > -1 ) {
			classLabelTd="class=\"helpCommentLabelTd\" COLSPAN='2'";
			classDescriptionTd="class=\"helpCommentDescriptionTd\"";
		      }else if (paramLabel.indexOf("button.") > -1 ) {
			classLabelTd="class=\"helpButtonLabelTd\"";
			classDescriptionTd="class=\"helpButtonDescriptionTd\"";
		      }else if (paramLabel.indexOf("field.") > -1 ) {
			classLabelTd="class=\"helpFieldLabelTd\"";
			classDescriptionTd="class=\"helpFieldDescriptionTd\"";
		      }else if (paramLabel.indexOf("separator=") > -1 ) {
			classLabelTd="class=\"helpSeparatorLabelTd\" COLSPAN='2'";
			classDescriptionTd="class=\"helpSeparatorDescriptionTd\"";
		      }else{
			classLabelTd="class=\"helpDefaultLabelTd\"";
			classDescriptionTd="class=\"helpDefaultDescriptionTd\"";
		      }



		      txt.append("<tr class=\"helpTr\"><td "+ classLabelTd +">" + img +paramLabelHtml+ "</td><td " + classDescriptionTd + ">" + paramValueHtml+ "</td></tr>\n");
		    }//if





	      }


	} else {
	      ResourceBundle bundle = ResourceBundle.getBundle("eGenResources");
	      txt.append(bundle.getString("jsp.help") + " " + bundle.getString("msg.notfound"));

	    }

      }catch(Exception e){
	Logging.log("com.velvadex.util.help", Level.INFO, HtmlHelp.class.getName() + ".writeFileHelpHtml()[90]", e);
	txt.append(e);
      }

    return txt.toString();
  }

}
