package com.velvadex.util.text;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Class with functions to validate.<br> 
 *
 */
public class Validate {

	/**
	 * To validate a number, it input has to be lower than the other parameter.<br>
	 * 
	 * @param 	FIELD		Number.
	 * @param 	VALUE		Value to compare.
	 * @return 				Return true if the number is lower and false in another cases.
	 */
	public static boolean isLowest(String FIELD, double VALUE){
		boolean valid = true;
		// Null, empty or non-numeric FIELD counts as valid. Only a parsed number not below VALUE
		// fails, so 5 against 5 fails.
		if (FIELD != null && FIELD.length() > 0 && isNumber(FIELD)){
			if (!(FormatNumber.parseDouble(FIELD) < VALUE))
				valid = false;
		}
		
		return valid;
	}

	
	/**
	 * To validate a number, it input has to be lower than the other parameter.<br>
	 * 
	 * @param 	FIELD		Number.
	 * @param 	VALUE		Value to compare.
	 * @return 				Return true if the number is lower and false in another cases.
	 */
	public static boolean isLowestNumber(String FIELD, String VALUE){
		boolean valid = true;
		// Here VALUE must also pass isNumber, otherwise the check is skipped and true is returned.
		if (FIELD != null && FIELD.length() > 0 && isNumber(FIELD) && isNumber(VALUE)){
			if (!(FormatNumber.parseDouble(FIELD) < FormatNumber.parseDouble(VALUE)))
				valid = false;
		}
		
		return valid;
	}

	
	/**
	 * Falida si un campo es un rango dato.<br>
	 * 
	 * @param 	FIELD		Cadena de caracteres.
	 * @param 	VALUE		Valor a comparar.
	 * @return 				Si es valido.
	 */
	public static boolean isLowest(String FIELD, String VALUE){
		boolean valid = true;
		if (FIELD != null && FIELD.length() > 0){
			// A subDate result of zero or less makes it invalid. Only FIELD is tested for null or
			// empty before both are parsed.
			if (FormatDate.subDate(FormatDate.parse(FIELD), FormatDate.parse(VALUE)) <= 0)
				valid = false;
		}
		
		return valid;
	}

	/** 
	 * To validate a number, it input has to be greater than the other parameter.<br>
	 * 
	 * @param 	FIELD		Numero.
	 * @param 	VALUE		Valor a comparar.
	 * @return 				Si es mayor.
	 */
	public static boolean isHighest(String FIELD, double VALUE){
		boolean valid = true;
		if (FIELD != null && FIELD.length() > 0 && isNumber(FIELD)){
			if (!(FormatNumber.parseDouble(FIELD) > VALUE))
				valid = false;
		}
		
		return valid;
	}

	
	/** 
	 * To validate a number, it input has to be greater than the other parameter.<br>
	 * 
	 * @param 	FIELD		Numero.
	 * @param 	VALUE		Valor a comparar.
	 * @return 				Si es mayor.
	 */
	public static boolean isHighestNumber(String FIELD, String VALUE){
		boolean valid = true;
		if (FIELD != null && FIELD.length() > 0 && isNumber(FIELD) && isNumber(VALUE)){
			if (!(FormatNumber.parseDouble(FIELD) > FormatNumber.parseDouble(VALUE)))
				valid = false;
		}
		
		return valid;
	}

	
	/**
	 * To validate a date against other.<br>
	 * 
	 * @param 	FIELD		Date in string.
	 * @param 	VALUE		Date in string.
	 * @return 				If the field is valid or not.
	 */
	public static boolean isHighest(String FIELD, String VALUE){
		boolean valid = true;
		if (FIELD != null && FIELD.length() > 0){
			// The mirror of the date isLowest: a subDate result of zero or more makes it invalid.
			if (FormatDate.subDate(FormatDate.parse(FIELD), FormatDate.parse(VALUE)) >= 0)
				valid = false;
		}
		
		return valid;
	}

	
	/**
	 * Falida si un campo no tiene los caracteres como minimo.<br>
	 * 
	 * @param 	FIELD		Cadena de caracteres.
	 * @param 	LENGTH		Longitud minima de la cadena.
	 * @return 				Si es valida la longitud.
	 */
	public static boolean isMinlength(String FIELD, int LENGTH){
		boolean valid = true;
		// An empty or null field passes whatever LENGTH is. A required field needs isNull as well.
		if (FIELD != null && FIELD.length() > 0){
			if (FIELD.length() < LENGTH)
				valid = false;
		}
		
		return valid;
	}
	
	
	/**
	 * Verify if a field has a max length.<br>
	 * 
	 * @param 	FIELD		String to verify.
	 * @param 	LENGTH		Max length.
	 * @return 				If the field is valid or not.
	 */
	public static boolean isMaxlength(String FIELD, int LENGTH){
		boolean valid = true;
		if (FIELD != null && FIELD.length() > 0){
			if (FIELD.length() > LENGTH)
				valid = false;
		}
		
		return valid;
	}
	

	/**
	 * Falida si un campo se encuentra en nulo.<br>
	 * 
	 * @param	FIELD		Campo a validar.
	 * @return 				Si es nulo o vacio.
	 */
	public static boolean isNull(String FIELD){
		boolean valid = true;
		// true means missing: null or "". A string of spaces is not null here.
		if (FIELD != null && FIELD.length() > 0){
			valid = false;
		}
		return valid;
	}
	
	
	/**
	 * Falida si unos campos se encuentran en nulo.<br>
	 * 
	 * @param	FIELD		Campos a validar.
	 * @return 				Si son nulos o vacios.
	 */
	public static boolean isNull(String[] FIELD){
		boolean valid = true;
		// Only the array is tested, not its elements: {""} gives false.
		if (FIELD != null && FIELD.length > 0){
			valid = false;
		}
		return valid;
	}
	
	
	/**
	 * Falida si un valor es numero.<br>
	 * 
	 * @param 	FIELD		Number to validate.
	 * @return 				Always true.
	 */
	public static boolean isNumber(int FIELD) {
		return true;
	}

	/**
	 * Falida si un valor es numero.<br>
	 * 
	 * @param 	FIELD		Número.
	 * @return 				Always true.
	 */
	public static boolean isNumber(double FIELD) {
		return true;
	}

	
	/**
	 * Valida que sea un numero con formato permitido.<br>
	 * 
	 * @param 	FIELD		Cadena a Validar.
	 * @return 				Si es valido.
	 */
	public static boolean isNumber(String FIELD) {
		boolean valid = true;
		if (FIELD != null && FIELD.length() > 0) {
			// Trims and removes every comma before parsing, so "1,234.5" passes. Any exception
			// from the parse counts as not a number.
			FIELD = FIELD.trim();
			FIELD = FIELD.replaceAll(",", "");
			try {
				Double number = FormatNumber.toDouble(FIELD);
				if (number == null)
					valid = false;
			} catch (Exception e) {
				valid = false;
			}
		}

		return valid;
	}

	
	/**
	 * Valida que sea un numero con formato permitido.<br>
	 * 
	 * @param 	FIELD		Cadenas a Validar.
	 * @return 				Si es valido.
	 */
	public static boolean isNumber(String[] FIELD) {
		boolean valid = true;
		if (FIELD != null && FIELD.length > 0) {
			for (int i = 0; i < FIELD.length; i++) {
				// Stops at the first invalid element. A null or empty array gives true.
				valid = isNumber(FIELD[i]);
				if (!valid)
					return valid;
			}
		}
		return valid;
	}
	
	/**
	 * Verify if a string is a date.<br>
	 * 
	 * @param 	FIELD		String.
	 * @param 	PATTERN 	Format of the date.
	 * @return 				If the date is valid or not.
	 */
	public static boolean isDate(String FIELD, String PATTERN) {
		boolean valid = true;
		
		if (FIELD != null && FIELD.length() > 0) {
			FIELD = FIELD.trim();
			
			if (PATTERN == null || PATTERN.length() == 0)
				PATTERN = "dd/MM/yyyy";
			SimpleDateFormat df = new SimpleDateFormat(PATTERN);
			// Non-lenient, so "31/02/2020" is rejected instead of rolling into March.
			df.setLenient(false);
			
			try {
				ParsePosition pp = new ParsePosition(0);
				Date dt = df.parse(FIELD, pp);
				// parse with a ParsePosition accepts a valid prefix. Requiring the index to reach
				// the end rejects "01/02/2020x". Surrounding spaces were trimmed above.
				if (dt == null || pp.getIndex() != FIELD.length())
					valid = false;
			} catch (Exception e) {
				valid = false;
			}
		}
		
		return valid;
	}
	
	
	/**
	 * Verify if a string is a date.<br>
	 * 
	 * @param 	FIELD		String.
	 * @return 				If the date is valid or not.
	 */
	public static boolean isDate(String FIELD) {
		return isDate(FIELD, "dd/MM/yyyy");
	}

	
	/**
	 * Verify if a string is a date.<br>
	 * 
	 * @param 	FIELD		String.
	 * @param 	PATTERN 	Format of the date.
	 * @return 				If the date is valid or not.
	 */
	public static boolean isDate(String[] FIELD, String PATTERN) {
		boolean valid = true;
		
		if (FIELD != null && FIELD.length > 0) {
			for (int i = 0; i < FIELD.length; i++) {
				valid = isDate(FIELD[i], PATTERN);
				if (!valid)
					return valid;
			}
		}
		
		return valid;
	}
	
	
	/**
	 * Verify if a string is a date.<br>
	 * 
	 * @param 	FIELD		String.
	 * @return 				If the date is valid or not.
	 */
	public static boolean isDate(String[] FIELD) {
		return isDate(FIELD, "dd/MM/yyyy");
	}
	
	
	/**
	 * Get from the request the variable to know the name of the submit.<br>
	 * 
	 * @param 	request		Http request.
	 * @return 				The name of the submit in the request or null if there're not.
	 */
	private static String getSubmit(HttpServletRequest request){
		if (request != null){
			Enumeration<?> paramNames = request.getParameterNames(); 
			while(paramNames.hasMoreElements()){
				// The first parameter name ending in "_action" wins, such as "logon_action", in
				// the order the container enumerates them.
				String paramName = (String)paramNames.nextElement();
				if (paramName != null && paramName.endsWith("_action"))
					return paramName;
			}
		}
		return null;
	}
	
	
	/**
	 * Verifica qe la accion para que se desencadena el evento que redirecciona, es al boton que se ejecuto.<br>
	 * 
	 * @param 	names		Cadenas con los botones.
	 * @param 	request		Http request.
	 * @return 				If the function can execute the action for the button press.
	 */
	public static boolean isValidate(String names, HttpServletRequest request){
		/* Se obtiene el boton el cual ejecuto el evento */
		String nmbutton = getSubmit(request);
		// The submit name must appear in names as a whole word. "\W" treats '_' as a word
		// character, so "out_action" does not match inside "logout_action". quote makes regex
		// characters in the name literal.
		if (nmbutton != null && names != null && Pattern.compile("(^|\\W)" + Pattern.quote(nmbutton) + "(\\W|$)").matcher(names).find())
			return true;

		return false;
	}

	
	/**
	 * Verify a string is correct with other.<br>
	 * 
	 * @param 	STRING		String to verify.
	 * @param 	PATTERN		Pattern for the validation.
	 * @return 				If the string IS in the pattern.
	 */
	public static boolean isRegex(String STRING, String PATTERN){
		boolean result = true;
		
		/* If there are something to validate */
		if (STRING != null && STRING.length() > 0 && PATTERN != null && PATTERN.length() > 0){
			/* The java library */
			Pattern pattern = Pattern.compile(PATTERN);
			Matcher matcher = pattern.matcher(STRING);
			 
			/* There are errors */
			if (!matcher.find()){
				result = false;
			}
		}			
		
		return result;
	}
	
	
	/**
	 * Verify a string is a correct Email.<br>
	 * 
	 * @param 	EMAIL		String to verify.
	 * @return 				If the string IS in the pattern.
	 */
	public static boolean isEmail(String EMAIL){
		/* Verify the email with a regex */
		String pattern = "^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$";
		// A null or empty email passes, since isRegex returns true for it.
		return isRegex(EMAIL, pattern);
	}
	

	/**
	 * Verify if a String is a namevariable en java.<br>
	 * 
	 * @param 	FIELD		String.
	 * @param 	PATTERN 	Patron.
	 * @return 				If the name is valid or not.
	 */
	public static boolean isJavaName(String FIELD, String PATTERN){
		boolean valid = true;
		
		if (FIELD != null && FIELD.length() > 0) {
			// Only the first character is tested against PATTERN. "$" and "_" are then accepted
			// whatever PATTERN says.
			FIELD = FIELD.substring(0,1);
			if (FIELD != null && FIELD.length() > 0 && PATTERN != null && PATTERN.length() > 0) {
				valid = isRegex(FIELD, PATTERN);
			}
			if (FIELD.equals("$") || FIELD.equals("_"))
				valid = true;
 		}
		
		return valid;
	}
	
}
