/*
 * Capitalises text so the first character is upper case and the rest lower case; for example,
 * "hELLO" becomes "Hello".
 */
package it.velreria.vimar.messageboard.utils;

public class GenericUtils {
	
	public static String normalizeCase(String toFormat) {
		String result = null;
		
		try {
		// Null input yields null, and an empty string stays empty.
		if (null != toFormat) {
			if (toFormat.length() > 1){
				result = toFormat.substring(0, 1).toUpperCase() + toFormat.substring(1).toLowerCase();
			} else {
				result = toFormat.toUpperCase();
			}
		}
		} catch (Exception e) {
			
		}
		
		return result;
	}

}
