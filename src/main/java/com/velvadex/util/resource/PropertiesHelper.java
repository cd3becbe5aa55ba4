/*
 * Loads locale-specific properties files from disk and parses their "key=value" lines into arrays,
 * parallel vectors or maps. getPropertyFile picks the file path from the locale of the
 * "ApplicationResources" bundle and the system base path, with a fallback to a "default" folder.
 * readProperties is the shared parser that the other methods feed file text into.
 * readPropertiesToSortedMap skips the locale lookup and reads the path it is given.
 */
package com.velvadex.util.resource;

import com.velvadex.util.logger.Logging;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

public class PropertiesHelper{
    /**
     * O metodo getPropertyFile ira obter um arquivo com recursos (propriedades) a partir de um locale
     * relativo a partir da pasta /default.
     * 
     * @param Folder        Nome da pasta onde estão as pastas com locale e no interior destas as
     *                      linhas propriedades
     * @param fileName        Nome do arquivo com as propriedades
     * @return                Arquivo com propriedades
     **/
    public static String getPropertyFile(String Folder, String fileName) throws Exception {
        // The bundle's own locale, not the JVM default, decides which subfolder is tried first.
        ResourceBundle resource = ResourceBundle.getBundle("ApplicationResources");
        Locale language_country = resource.getLocale();
        String localeDir = null;
        if (language_country != null) {
            // For example, a bundle locale of pt_BR gives "/pt_BR".
            localeDir = "/" + language_country.toString();
        }
        else {
            localeDir = "/default";
        }
        String path=com.velvadex.util.system.SystemParameter.AbsolutePath();
        String os=System.getProperty("os.name");
        // On systems whose os.name is missing or does not start with "W", a relative base path is
        // made absolute with a leading slash.
        if ((os==null||!os.toUpperCase().startsWith("W"))&&path!=null&&!path.startsWith("/")){
            path="/"+path;
        }
        // No separator is added between path and Folder, so one of them must supply it; for
        // example, "/app" + "/labels" + "/pt_BR" + "/x.properties".
        String completePath = path+Folder+localeDir + "/" + fileName;
        File file=new File(completePath);
        if (!file.exists()){
            // Falls back to the default folder without checking that this file exists; FileIo.read
            // then handles a missing file.
            completePath = path+Folder+"/default/" + fileName;
        }
        Logging.log("com.velvadex.util.system",Level.FINEST,"PropertiesHelper.getPropertyFile().completePath="+completePath);
        return com.velvadex.util.io.FileIo.read(completePath);
    }

	/**
	 * Returns one row per line with [key, value], or null for null or empty input. Empty lines
	 * keep a row of two nulls, and a line without "=" gets a null value.
	 */
	public static String[][] readProperties(String FileContents)
	{
		 String[][] properties = null;
		 if ((FileContents!=null)&&(FileContents.length()>0))
		 {
        // String.split drops trailing empty strings, so trailing newlines add no rows, and it
        // never returns null.
        String[] split = FileContents.split("\\n");
        if (split != null) {
            properties = new String[split.length][2];
            for (int i = 0; i < split.length; ++i) {
                String value = split[i];
                if ((value != null) && (value.length() > 0)) {
                    // The limit of 2 splits on the first "=" only, so "a=b=c" gives key "a" and
                    // value "b=c".
                    String[] values = split[i].split("=",2);
                    for (int j = 0; j < values.length; j++) {
                        properties[i][j] = values[j];
                    }
                }
            }
        }
		 } //if ((FileContents!=null)&&(FileContents.length()>0))
		 return(properties);
	} //readProperties()

    /**
     * Returns two parallel vectors, keys at index 0 and labels at index 1, or null when the file
     * is empty. Null parts become "" so both vectors keep one entry per parsed line.
     */
    public static Vector<String>[] getProperties(String Folder, String File) throws Exception
	{
        String fileText=getPropertyFile(Folder,File);
		Vector<String>[] valuesLabels=null;
        if ((fileText!=null)&&(fileText.length()>0)){
            String [][] properties=readProperties(fileText);
            if (properties!=null){
                Vector<String> values=new Vector<String>();
                Vector<String> labels=new Vector<String>();
                for (int i=0;i<properties.length;i++){
                    values.addElement((properties[i][0]!=null?properties[i][0]:""));
					// Only this method passes values through asciiToNative; the map variants store
					// raw text.
					labels.addElement((properties[i][1]!=null?com.velvadex.util.text.I18NHelper.asciiToNative(properties[i][1]):""));
                } //for (int i=0;i<properties.length;i++)
                valuesLabels=new Vector[2];
                valuesLabels[0]=values;
                valuesLabels[1]=labels;
            }                
        }            
		return(valuesLabels);
	} //getProperties()

	/**
	 * Empty lines all map "" to "". For duplicate keys, the later line wins. An empty file gives
	 * an empty map, not null.
	 */
	public static HashMap<String, Object> getPropertiesHash(String Folder, String File) throws Exception
	{
        String fileText = getPropertyFile(Folder, File);
		HashMap<String, Object> valuesLabels = new HashMap<String, Object>();
        if ((fileText!=null)&&(fileText.length()>0)){
            String [][] properties=readProperties(fileText);
            if (properties!=null){
                for (int i=0;i<properties.length;i++){
                    valuesLabels.put((properties[i][0]!=null?properties[i][0]:""), (properties[i][1]!=null?properties[i][1]:""));
                } //for (int i=0;i<properties.length;i++)
            }                
        }            
		return(valuesLabels);
	} //getPropertiesHash()

	/**
	 * The TreeMap keeps keys in natural String order. The path is Folder + "/" + File, with no
	 * base path or locale folder.
	 */
	public static TreeMap<String, String> readPropertiesToSortedMap(String Folder, String File) throws Exception
	{
		 TreeMap<String, String> map = new TreeMap<String, String>();
		 String FileContents = com.velvadex.util.io.FileIo.read(Folder+"/"+File);
		 if ((FileContents!=null)&&(FileContents.length()>0))
		 {
			 String [][] properties=readProperties(FileContents);
			 if (properties!=null)
 				for (int i=0;i<properties.length;i++)
					map.put((properties[i][0]!=null?properties[i][0]:""),(properties[i][1]!=null?properties[i][1]:""));
		 } //if ((FileContents!=null)&&(FileContents.length()>0))
		 return(map);
	} //readPropertiesToSortedMap()

} //class PropertiesHelper
