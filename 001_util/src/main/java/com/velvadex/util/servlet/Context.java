package com.velvadex.util.servlet;

import com.velvadex.util.logger.Logging;

import java.io.InputStream;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.servlet.ServletContext;

public class Context{
	
    static public Vector<String> getResourcesPaths(ServletContext context, String path){
        Vector<String> resources=new Vector<>();
        try{
            if (!path.startsWith("/")) 
                path="/"+path;
            Set<?> set=context.getResourcePaths(path);
            if (set!=null){
                Object[] array=set.toArray();
                if (array!=null){
                    for (int i=0;i<array.length;i++){
                        String resource=array[i].toString();
                        if (resource.endsWith("/")){
                            Vector<String> sub_resources=getResourcesPaths(context,resource.substring(0,resource.length()-1));
                            if (sub_resources!=null&&sub_resources.size()>0)
                                resources.addAll(sub_resources);
                        }
                        else
                            resources.addElement(resource);
                    }
                }
            }
        }
        catch(Throwable ex){
            Logging.log("com.velvadex.util.servlet", Level.INFO, Context.class.getName()+".getResourcePath()[58].", ex);
        }
        return(resources);
    }

    static public Vector<String> getResourcesPaths(ServletContext context){
        return(getResourcesPaths(context,""));
    }

    static public Vector<String> getEspecificResourcesPaths(ServletContext context, String token, String type){
        Vector<String> espec_resources=new Vector<>();
        Vector<String> resources=getResourcesPaths(context);
        if (resources!=null){
            for (int i=0;i<resources.size();i++){
                String resource=resources.elementAt(i);
                if ((token==null||resource.toUpperCase().indexOf(token.toUpperCase())!=-1)&&
                    (type==null||resource.toUpperCase().endsWith(type.toUpperCase())))
                    espec_resources.addElement(resource);
            }
        }
        return(espec_resources);
    }

    static public String getRealPath(ServletContext context, String path){
        String txt="";
        txt=context.getRealPath(path);
        if (txt!=null){
            if (txt.indexOf("bin\\..\\")!=-1){
                int bin=txt.indexOf("bin\\..\\");
                txt=txt.substring(0,bin)+txt.substring(bin+7); 
            }
            else if (txt.indexOf("bin/../")!=-1){
                int bin=txt.indexOf("bin/../");
                txt=txt.substring(0,bin)+txt.substring(bin+7); 
            }
        }
        return(txt);
    }

    static public String getLocalPath(ServletContext context){
        String local_path=getRealPath(context,"/WEB-INF/web.xml");
        if (local_path!=null&&local_path.length()>0){
            int path_index=local_path.indexOf("\\WEB-INF\\web.xml");
            if (path_index==-1)
                path_index=local_path.indexOf("/WEB-INF/web.xml");
            local_path=local_path.substring(0,path_index);
        }
        return(local_path);
    }

    static public String getResource(ServletContext context, String path){
        StringBuffer txt=new StringBuffer(" ");
        try{
            InputStream input=context.getResourceAsStream(path);
            if (input!=null){
                int ch;
                while((ch=input.read())!=-1)
                    txt.append(""+(char)ch);
                input.close();
            }
        }
        catch(Throwable ex){
            Logging.log("com.velvadex.util.servlet", Level.INFO, Context.class.getName()+".getResource()[124].", ex);
        }
        return(txt.toString());
    }

	static public Vector<String> getPaths(ServletContext context, String path){
		Vector<String> resources=new Vector<>();
		try{
			Set<?> set=context.getResourcePaths(path);
			if (set!=null){
				Object[] array=set.toArray();
				if (array!=null){
					for (int i=0;i<array.length;i++){
						String resource=array[i].toString();
                        if (resource.endsWith("/")&&!resource.equals("/WEB-INF/")){
							resources.addElement(resource);
							Vector<String> sub_resources=getPaths(context,resource.substring(0,resource.length()-1));
							if (sub_resources!=null&&sub_resources.size()>0)
								resources.addAll(sub_resources);
						}
					}
				}
			}
		}
        catch(Throwable ex){
            Logging.log("com.velvadex.util.servlet", Level.INFO, Context.class.getName()+".getPaths()[149].", ex);
        }
		return(resources);
	}

	static public Vector<String> getPaths(ServletContext context){
		Vector<String> resources=getPaths(context,"");
		return(resources);
	}

}
