package com.velvadex.util.text;

/**
 * This class contents fuctions to manage strings.<br>
 * 
 *
 */
public class StringUtils {
	/**
	 * Returns a string truncated to the first "size" characters, represented by the object
	 * specified. If the string passed as the argument is null or has length not greater than
	 * <code>size</code> it is returned unchanged.<br>
	 * 
	 * @param 	str		String to truncate.
	 * @param 	size	Size to truncate.
	 * @return 			Trucated string.
	 */
	public static String abbreviate(String str, int size) {
		// Null or empty input comes back as it is. Any other input longer than size is cut with
		// substring, which throws if size is negative.
		if (str != null && str.length() > 0)
			if ( str.length() > size)
				return str.substring( 0, size);
		return str;
	}
	

	/**
	 * Encodes the text for a link, each \r and the character after it
	 * are changed to the tag "<br>".<br>
	 * 
	 * @param 	txt					Text to parse.
	 * @return						The Parsed URL.
	 */
	public static String htmlToLink(String txt) {
		/* The results */
		StringBuffer aux=new StringBuffer("");
		
		/* The current character */
		String s=null;
		/* The current indice */
		int idx=0;
		/* The text length */
		byte[] bytes=txt.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		int tam_txt=bytes.length;

		while(idx < tam_txt) {
			if (bytes[idx]=='\r') {
				aux.append("%"+Integer.toHexString('<') +
							"%"+Integer.toHexString('b') +
							"%"+Integer.toHexString('r') +
							"%"+Integer.toHexString('>'));
				// Skips the \r and the byte after it, so a following \n is dropped and "\r\n"
				// becomes %3c%62%72%3e. A lone \r as the last byte moves idx past the end, which
				// just ends the loop.
				idx+=2;
			}
			else {
				// The & 0xff turns the signed byte into 0..255, so byte -61 gives "c3", not
				// "ffffffc3".
				s=Integer.toHexString(bytes[idx] & 0xff);
				// Pads one-digit values: byte 10 gives "a", which becomes "0a".
				if (s.length()==1) s='0'+s;
				aux.append("%"+s);
				idx++;
			}
		}
		return aux.toString();
	}

	
	/**
	 * This function get a String and gets the String to send as Link<br>
	 * 
	 * @param 	txt				String to Change to URL.
	 * @return					String to send as link.
	 */
	public static String textToLink(String txt) {
		/* The string results */
		StringBuffer aux=new StringBuffer("");

		/* The actual string */
		String s=null;
		/* The actual index */
		int idx=0;
		/* The length */
		byte[] bytes=txt.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		int tam_txt=bytes.length;
		
		/* For each byte of its UTF-8 form */
		while(idx < tam_txt) {
			// Every byte is escaped, letters too: "A" becomes "%41", and "é" becomes "%c3%a9".
			s=Integer.toHexString(bytes[idx] & 0xff);
			if (s.length()==1) 
				s='0'+s;
			aux.append("%"+s);
			idx++;
		}

		return aux.toString();
	}

	
	/**
	 * Converts a String to a java variable format.<br>
	 * 
	 * @param 	str		The String to convert.
	 * @return			The java variable format for the string.
	 */
	public static String javaName(String str) {
		String txt=str;
		if (str!=null) {
			// Only the first character is upper-cased: "name" becomes "Name", and null or "" come
			// back unchanged.
			if (str.length()>0) txt=str.substring(0,1).toUpperCase();
			if (str.length()>1) txt=txt+str.substring(1);
		}
		return txt;
	}

}
