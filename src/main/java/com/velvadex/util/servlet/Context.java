package com.velvadex.util.servlet;

import com.velvadex.util.logger.Logging;

import java.io.InputStream;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.servlet.ServletContext;

/**
 * Static helpers that list, resolve and read resources of a web application through its
 * ServletContext.
 */
public class Context {

	/* ************************************************************************** */
	/* *                         P U B L I C   M E T H O D S                    * */
	/* ************************************************************************** */

    /**
     * Get the Servlet resource paths
     * @param ServletContext context
     * @param String local_path
     * @return Vector resources_path
     */
    public static Vector getResourcesPaths(ServletContext context, String local_path){
        // Returns only file paths, gathered recursively. On any error it returns what was
        // collected so far, possibly an empty vector, never null.
        Vector resources_path = new Vector();
        try {
            // getResourcePaths expects a path starting with "/". A null local_path throws here and
            // ends in the catch below.
            if (!local_path.startsWith("/")) local_path = "/"  + local_path;
            Set resources = context.getResourcePaths(local_path);
            if (resources != null){
                Object[] objects_paths = resources.toArray();
                if (objects_paths != null){
                    for (int k = 0; k < objects_paths.length;  k++){
                        String path = objects_paths[k].toString();
                        if (path.endsWith("/")){
                            // Descend into the directory; only files are collected.
                            Vector sub_resources_paths = getResourcesPaths(context,path.substring(0,path.length()-1));
                            if (sub_resources_paths != null && sub_resources_paths.size() > 0)
                                resources_path.addAll(sub_resources_paths);
                        }
                        else {
                            resources_path.addElement(path);
                        }
                    }
                }
            }
        }
        catch(Throwable e){
            Logging.log("com.velvadex.util.servlet", Level.INFO, Context.class.getName()+".getResourcePath()[58].", e);
        }
        return resources_path;
    }

    /**
     * Get the Servlet resource paths
     * @param ServletContext context
     * @return Vector resources_path
     */
    public static Vector getResourcesPaths(ServletContext context){
        // The empty path becomes "/", so the whole application is listed.
        return getResourcesPaths(context, "");
    }

    /**
     * Get the Servlet especific resource paths
     * @param ServletContext context
     * @param String keyword
     * @param String file_ext
     * @return Vector resources_path
     */
    public static Vector getEspecificResourcesPaths(ServletContext context, String keyword, String file_ext){
        // The keyword is a case-insensitive substring match, and the extension a case-insensitive
        // suffix match. A null value disables its filter. For example, "report" with ".jrxml"
        // matches "/WEB-INF/Reports/a.JRXML".
        Vector resources_path = new Vector();
        Vector rpaths = getResourcesPaths(context);
        if (rpaths != null){
            for (int k = 0; k < rpaths.size();  k++){
                String rpath = (String)rpaths.elementAt(k);
                if ((keyword == null || rpath.toUpperCase().indexOf(keyword.toUpperCase()) != -1) && (file_ext == null || rpath.toUpperCase().endsWith(file_ext.toUpperCase())))
                    resources_path.addElement(rpath);
            }
        }
        return resources_path;
    }

    /**
     * Get the real path of a Servlet resource, without "bin/../" segments
     * @param ServletContext context
     * @param String local_path
     * @return String real_path
     */
    public static String getRealPath(ServletContext context, String local_path){
      String real_path = "";
      // Null is returned when the container cannot map the resource to a file, for example when
      // running from an unpacked archive.
      real_path = context.getRealPath(local_path);
      if (real_path != null){
          // Only the first "bin..\" segment is removed, backslash form first. The 7 is the length
          // of "bin\..\". For example, "C:\srv\bin\..\webapps\x" becomes "C:\srv\webapps\x".
          if (real_path.indexOf("bin\\..\\") != -1){
            int number = real_path.indexOf("bin\\..\\");
            real_path = real_path.substring(0,number) + real_path.substring(number + 7);
          }
          else if (real_path.indexOf("bin/../") != -1){
            int number = real_path.indexOf("bin/../");
            real_path = real_path.substring(0,number) + real_path.substring(number + 7);
          }
      }
      return real_path;
    }

    /**
     * Get the Servlet path
     * @param ServletContext context
     * @return String local_path
     */
    public static String getLocalPath(ServletContext context){
        // Takes the real path of web.xml and cuts off its "/WEB-INF/web.xml" tail, trying the
        // Windows separator first, to get the application's root directory.
        String local_path = getRealPath(context, "/WEB-INF/web.xml");
        if (local_path != null && local_path.length()>0){
            int path_index = local_path.indexOf("\\WEB-INF\\web.xml");
            if (path_index == -1)
                path_index = local_path.indexOf("/WEB-INF/web.xml");
            local_path = local_path.substring(0,path_index);
        }
        return local_path;
    }

    /**
       * Fill the specified String from a Servlet resource
       * @param ServletContext context
       * @param String path The context path that points to the string to fill
       */
    public static String getResource(ServletContext context, String path){
        // Decodes the resource as UTF-8. Returns "" when the resource is missing or reading fails.
        StringBuffer txt = new StringBuffer("");
        try {
            InputStream is = context.getResourceAsStream(path);
            if (is != null){
                java.io.Reader in = new java.io.InputStreamReader(is, "UTF-8");
                int ch;
                while ((ch = in.read()) != -1)
                    txt.append(""+((char)ch));
                is.close();
            }
        }
        catch(Throwable e){
            Logging.log("com.velvadex.util.servlet", Level.INFO, Context.class.getName()+".getResource()[124].", e);
        }

        return txt.toString();
    }

    /**
     * Get the Servlet resource paths
     * @param ServletContext context
     * @param String local_path
     * @return Vector resources_path
     */
    public static Vector getPaths(ServletContext context, String local_path){
        // Collects directories only, each ending in "/", in pre-order with each parent before its
        // children. "/WEB-INF/" and everything below it are skipped. Unlike getResourcesPaths, no
        // leading slash is added to local_path.
        Vector resources_path = new Vector();
        try {
            Set resources = context.getResourcePaths(local_path);
            if (resources != null){
                Object[] objects_paths = resources.toArray();
                if (objects_paths != null){
                    for (int k = 0; k < objects_paths.length;  k++){
                        String path = objects_paths[k].toString();
                        if (path.endsWith("/") && !path.equals("/WEB-INF/")){
                            resources_path.addElement(path);
                            Vector sub_resources_paths = getPaths(context,path.substring(0,path.length()-1));
                            if (sub_resources_paths != null && sub_resources_paths.size() > 0)
                                resources_path.addAll(sub_resources_paths);
                        }
                    }
                }
            }
        }
        catch(Throwable e){
            Logging.log("com.velvadex.util.servlet", Level.INFO, Context.class.getName()+".getPaths()[149].", e);
        }
        return resources_path;
    }

    /**
     * Get the Servlet resource paths
     * @param ServletContext context
     * @return Vector resources_path
     */
    public static Vector getPaths(ServletContext context){
        // Starts at the root, so every directory except WEB-INF is listed.
        Vector resources_path = getPaths(context, "/");
        return resources_path;
    }

}
