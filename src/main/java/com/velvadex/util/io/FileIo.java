package com.velvadex.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Generic class intended to handle file I/O operations
 */
public class FileIo {

	/**
	 * Reads a file from the disk. If it does not exist, an empty string is
	 * returned.
	 */
	public static String read(String FILE_PATH) throws IOException {
		FILE_PATH = correctFileSeparator(FILE_PATH);
		StringBuilder text = new StringBuilder("");

		File file = new File(FILE_PATH);
		if (file.exists()) {
			// FileReader decodes with the platform charset. readLine drops "\r\n" or "\n", and
			// every line, the last included, gets "\n" back.
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line = "";
			while ((line = in.readLine()) != null) {
				if (line != null) {
					text.append(line);
					text.append("\n");
				}
			}
			in.close();
		}

		return text.toString();
	}

	/**
	 * Unlike read, a missing file throws FileNotFoundException here.
	 */
	static String newRead(String FILE_PATH) throws IOException {
		FILE_PATH = correctFileSeparator(FILE_PATH);
		StringBuilder text = new StringBuilder("");

		FileInputStream fs = new FileInputStream(FILE_PATH);
		BufferedReader in = new BufferedReader(new InputStreamReader(new BufferedInputStream(fs)));
		String line = "";
		while ((line = in.readLine()) != null) {
			if (line != null) {
				text.append(line + "\n");
			}
		}
		in.close();
		return text.toString();
	}

	/**
	 * Keeps the file's own line endings. On an error the message goes to standard error, and the
	 * bytes read so far are returned, decoded with the platform charset.
	 */
	static String advancedRead(String FILE_PATH) {
		FILE_PATH = correctFileSeparator(FILE_PATH);
		byte[] buf = new byte[1024];
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try {
			FileInputStream fis = new FileInputStream(FILE_PATH);
			int read;
			while ((read = fis.read(buf)) != -1)
				text.write(buf, 0, read);
			fis.close();
		} catch (Exception e) {
			System.err.println(e);
		}
		return new String(text.toByteArray());
	}

	/**
	 * If directories do not exist, they will be created into the file system
	 * for the specified path.
	 */
	public static void write(String FILE_PATH, String TEXT) throws IOException {
		FILE_PATH = correctFileSeparator(FILE_PATH);
		// correctFileSeparator passes null through, so a null path writes nothing.
		if (FILE_PATH != null) {
			File file = new File(FILE_PATH);
			// A bare file name has no parent and is written relative to the working directory.
			if (file != null && file.getParent() != null) {
				File dir = new File(file.getParent());
				if (dir != null) {
					dir.mkdirs();
				}
			}

			// Replaces any existing content; the text is encoded with the platform charset.
			FileWriter writer = new FileWriter(file);
			BufferedWriter buf = new BufferedWriter(writer);
			buf.write(TEXT);
			buf.close();
		}
	}

	/**
	 * Deletes the file at the specified path. If the specified file is a
	 * directory, the files underneath it will recursively be erased.
	 */
	public static void delete(String FILE_PATH) throws IOException {
		FILE_PATH = correctFileSeparator(FILE_PATH);

		File file = new File(FILE_PATH);

		// Children go first because File.delete fails on a non-empty directory; failed deletes are
		// not reported.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				delete(children[i].getAbsolutePath());
			}
			file.delete();

		} else if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Deletes all files underneath a directory path, then the path itself. If
	 * the specified file is a directory, the files underneath it will
	 * recursively be erased.
	 */
	public static void deleteDir(String DIR_PATH) throws IOException {
		DIR_PATH = correctFileSeparator(DIR_PATH);
		File file = new File(DIR_PATH);

		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				// The "/" joint is turned into the platform separator by delete's own
				// correctFileSeparator call.
				delete(DIR_PATH + "/" + children[i]);
			}
		}
		// delete anyways
		delete(DIR_PATH);
	}

	/**
	 * Returns a buffer writer for the specified path to the file.
	 */
	public static BufferedWriter getBuffer(String FULL_PATH) throws IOException {
		FULL_PATH = correctFileSeparator(FULL_PATH);
		File file = new File(FULL_PATH);
		// Truncates an existing file and, unlike write, creates no parent directories; the caller
		// must close the writer.
		FileWriter writer = new FileWriter(file);
		BufferedWriter buffer = new BufferedWriter(writer);
		return buffer;
	}

	/**
	 * Returns true if the specified path/file exists and is a file; returns
	 * false if the file/path does not exist or is not a file.
	 */
	public static boolean isFile(String FILE) {
		FILE = correctFileSeparator(FILE);
		File file = new File(FILE);
		// A null path reaches the File constructor, which throws NullPointerException.
		return file.isFile();
	}

	/**
	 * Returns true if the specified path/file exists and is a directory;
	 * otherwise returns false.
	 */
	public static boolean isDirectory(String FILE) {
		FILE = correctFileSeparator(FILE);
		File file = new File(FILE);
		return file.isDirectory();
	}

	/**
	 * Based on the operating system properties to set the file separator to the
	 * correct one.
	 */
	public static String correctFileSeparator(String PATH) {
		if (PATH == null || PATH.length() == 0) {
			return PATH;
		}

		char slash = '/';
		char backSlash = '\\';

		String new_path = PATH;
		String os = System.getProperty("os.name");

		// change file separator
		if (os != null && os.toUpperCase().startsWith("WINDOWS")) {
			new_path = new_path.replace(slash, backSlash);

		} else {
			new_path = new_path.replace(backSlash, slash);
		}

		return new_path;
	}

}
