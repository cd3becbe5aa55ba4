package com.velvadex.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 *  File based IO operations
 */
public class FileIo {

  /**
   * read() method reads the data from specified file.
   */
  public static String read(String FILE_PATH) throws IOException{
    FILE_PATH=correctFileSeparator(FILE_PATH);
    StringBuilder text = new StringBuilder("");
    File file = new File(FILE_PATH);
    if (file.exists()) {
      BufferedReader in = new BufferedReader(new FileReader(file));

      String line = "";
      while ((line = in.readLine()) != null) {
	if (line!=null){
	  text.append(line);
	  text.append("\n");
	}
      }
      in.close();
      file = null;
    }
    return text.toString();
  }  

  /**
   * write() method write the designated data String into a specific file.
   */
  public static void write(String FILE_PATH, String TEXT) throws IOException{
    FILE_PATH=correctFileSeparator(FILE_PATH);
    if (FILE_PATH!=null){
	File file = new File(FILE_PATH);
	if (file != null && file.getParent() != null) {
	  File dir = new File(file.getParent());
	  if (dir != null) {
	    dir.mkdirs();
	  }
	}

      FileWriter writer = new FileWriter(file);
      BufferedWriter buf = new BufferedWriter(writer);
      buf.write(TEXT);
      buf.close();
    }
  }

  /**
   * delete() method delete a file or an empty directory specified in parameter
   */
  public static void delete(String FILE_PATH)throws IOException{
    FILE_PATH=correctFileSeparator(FILE_PATH);
    File file = new File(FILE_PATH);
    if (file.exists()){
      file.delete();
    }
  }
  
  /**
   * deleteDir() method deletes the direct children of a directory, then the path itself
   */
  public static void deleteDir(String FILE_PATH)throws IOException{
    FILE_PATH=correctFileSeparator(FILE_PATH);
    File file = new File(FILE_PATH);
    if (file.isDirectory()){
      String[] children = file.list();
      for (int i = 0; i < children.length; i++) { 
        delete(FILE_PATH + "/" + children[i]); 
      } 
    } 
    delete(FILE_PATH);
  }

  /**
   * getBuffer() method returns the BufferedWriter for the file specified full pass in parameter.
   */
  public static BufferedWriter getBuffer(String FULL_PATH) throws IOException{
    FULL_PATH=correctFileSeparator(FULL_PATH);
    File file = new File(FULL_PATH);
    FileWriter writer = new FileWriter(file);
    BufferedWriter buffer = new BufferedWriter(writer);
    return buffer;
  }

  /**
   * isFile method returns true if the given path is a file and not a directory.
   */
  public static boolean isFile(String FILE){
    FILE=correctFileSeparator(FILE);
    File file = new File(FILE);
    return file.isFile();
  }

  /**
   * isDirectory() method returns true if the given path is a directory and not a file.
   */
  public static boolean isDirectory(String FILE){
    FILE=correctFileSeparator(FILE);
    File file = new File(FILE);
    return file.isDirectory();
  }

  /**
   * Correct filename slash in function of the filesystem
   */
  private static String correctFileSeparator(String PATH){
    if (PATH==null || PATH.length()==0){
      return PATH;
    }else{
      char slash = ("/").charAt(0);
      char backSlash = ("\\").charAt(0);
      String new_path = PATH;

      String os = System.getProperty("os.name");
      if (os!=null && os.toUpperCase().startsWith("WINDOWS")){
        new_path=new_path.replace(slash,backSlash);
      }
      else{
        new_path=new_path.replace(backSlash,slash);
      }
      return new_path;
    }
  }
}
