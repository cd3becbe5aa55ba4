package com.velvadex.util.text;

/**
 * Conversions of texts read from property files.<br>
 * 
 */
public class I18NHelper {

	/**
	 * Decodes the \\uXXXX escapes of a text; other text is left as it is.<br>
	 * 
	 * @param 	text		The text with escapes.
	 * @return				The native text.
	 */
	public static String asciiToNative(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u'
					&& text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

}
