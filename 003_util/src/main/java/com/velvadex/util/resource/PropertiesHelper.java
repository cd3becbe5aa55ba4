package com.velvadex.util.resource;

import com.velvadex.util.io.FileIo;
import com.velvadex.util.system.SystemParameter;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* <p>Title: PropertiesHelper</p>
*/
public class PropertiesHelper {

	public static String getPropertyFile(String resourceDirectory, String property) throws Exception {
	    String fileText = null;
		//  Get the localized resource bundle.
	    ResourceBundle resource = ResourceBundle.getBundle("ApplicationResources");
		Locale browserLocale = resource.getLocale();
		String localeStr = null;
		if ( browserLocale != null) {
			 localeStr = "/" + browserLocale.toString();
		}  else {
			 localeStr = "/default";
		} //end else
		//set the actual path of the directory containing the desired properties files
		String absolutePath = SystemParameter.AbsolutePath();
		//handle windows vs unix paths here...
		String osName = System.getProperty("os.name");
		if (osName == null || ! osName.toUpperCase().startsWith("W")) {
			//for non-windows platforms, path should start with a forward slash
			if ( absolutePath != null && ! absolutePath.startsWith("/"))
				absolutePath = "/"+absolutePath;
		} // end if
		String fileName = "";
  		//get the filename of the resource file
		fileName = absolutePath + resourceDirectory + localeStr + "/" + property;
		//check for existence of the desired property file using the file name with the locale
		File propertyFile = new File(fileName);
		if (! propertyFile.exists() ){
			//get the default property file name, using the "default" directory
			fileName = absolutePath + resourceDirectory + "/default/" + property;
		} // end if
		//get the contents of the selected properties file
		fileText = FileIo.read(fileName);
		return fileText;
	} // end getPropertyFile

	public static String[][] readProperties(String FileContents)
	{
		//declarations
		String properties[][] = null;
		//parse the file contents into property/value pairs.
		if ( FileContents != null && FileContents.length() > 0){
			//split the lines
			String[] lines = FileContents.split("\\n");
			//get the value/label pairs
			if (lines != null) {
				//instantiate the 2d array
				properties = new String[lines.length][2];
				//iterate through the array, and extract the pairs
				for (int i = 0; i < lines.length; i++){
				    //get a reference to the current line
				    String line = lines[i];
                    //do the split only if we have a non-zero length string
                    if (line != null && line.length() > 0){
    					//split into property/value
    					String[] props = lines[i].split("=", 2);
    					//capture the values
    					for (int j=0; j < props.length; j++)
    						properties[i][j] = props[j];
                    }
				} //end for
			} //end if
		} //end if
		return properties;
	}//end readProperties

	public static Vector[] getProperties(String resourceDirectory, String property) throws Exception
	{
		//get the file contents for the requested properties file.
		String fileText = PropertiesHelper.getPropertyFile(resourceDirectory, property);
		//declarations
		Vector[] values = null;
		String[][] properties = null;
		//parse the file contents, and add values and labels to the corresponding vectors.
		if ( fileText != null && fileText.length() > 0){
			//split the lines
		    properties = PropertiesHelper.readProperties(fileText);
			//get the value/label pairs
			if (properties != null) {
				//create vectors
				Vector valueVector = new Vector();
				Vector labelVector = new Vector();
				//iterate through the array, and extract the pairs
				for (int i = 0; i < properties.length; i++){
					/*if a null x=y entry exists, add an empty element to the vectors for spacing */
					valueVector.addElement(properties[i][0]  != null ?  properties[i][0] : "");
					labelVector.addElement(properties[i][1] != null ? properties[i][1]  : "");
				} //end for
				//prepare the return array
				values = new Vector[2];
				values[0] = valueVector;
				values[1] = labelVector;
			} //end if
		} //end if
		return values;
	}//end getProperties

    public static HashMap getPropertiesHash(String resourceDirectory, String property) throws Exception
    {
        //get the file contents for the requested properties file.
        String fileText = PropertiesHelper.getPropertyFile(resourceDirectory, property);
        //declarations
        HashMap values = new HashMap();
        String[][] properties = null;
        //parse the file contents, and add values and labels to the hash.
        if ( fileText != null && fileText.length() > 0){
            //split the lines
            properties = PropertiesHelper.readProperties(fileText);
            //get the value/label pairs
            if (properties != null) {
                //iterate through the array, and extract the pairs
                for (int i = 0; i < properties.length; i++){
                    /*if a null x=y entry exists, add an empty entry to the hash */
                    values.put((properties[i][0]  != null ?  properties[i][0] : ""), (properties[i][1] != null ? properties[i][1]  : ""));
                } //end for
            } //end if
        } //end if
        return values;
    }//end getPropertiesHash

}
