package com.velvadex.util.help;

import com.velvadex.util.io.FileIo;
import com.velvadex.util.servlet.Context;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Resolves help file paths for the web application
 */
public class Helper {

   //Build the path of the help properties file for the requested page
  public static String getPath(HttpServletRequest request, ServletContext servletContext){
    String path = Context.getRealPath(servletContext , "");
    String pgn = request.getParameter("pgn");
    String drctr = request.getParameter("drctr");


    //Support multilanguages / multicountry by resolving file path depending on the locale
    Locale lc =   Locale.getDefault();
    String lcc = "";
    // Language "fr" and country "FR" give "fr_FR".
    if (lc.getLanguage()!=null && lc.getLanguage().length()>0){
      lcc += lc.getLanguage();
    }
    if (lc.getCountry()!=null && lc.getCountry().length()>0){
      lcc += "_" + lc.getCountry();
    }
    String helpBase = path + "/help";
    String candidate = helpBase + "/" + lcc + "/" + drctr + "/" + pgn + ".properties";
    // Canonical paths resolve ".." in drctr or pgn; a path leaving help returns "".
    if (!isInsideFolder(helpBase, candidate)){
      return "";
    }
    //Fall back to en_US when no file exists for the default locale
    if (!FileIo.isFile(candidate)){
      lcc = "en_US";
    }
    pgn = helpBase + "/" + lcc + "/" + drctr + "/" + pgn + ".properties";
    // The path is rebuilt after the fallback, so it is checked again.
    if (!isInsideFolder(helpBase, pgn)){
      return "";
    }
    return pgn;
  }

  private static boolean isInsideFolder(String base, String candidate){
    try {
      String basePath = new File(base).getCanonicalPath();
      String candidatePath = new File(candidate).getCanonicalPath();
      // Appending the separator stops a sibling such as "help2" from matching "help".
      return candidatePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    } catch (IOException e) {
      // A path that cannot be resolved counts as outside.
      return false;
    }
  }
}
