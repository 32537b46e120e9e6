/*
 * Small text helpers for delimited fields and two-digit numbers.
 */
package obnonia.qlmobile.tools;

public class StringUtils {
	/** The index-th part of text split at sep; "" when there are fewer parts. */
	public static String getField(String text, int index, char sep) {
		if (text == null) {
			return "";
		}
		// quote makes the separator literal, even '|' or '.'. Limit -1 keeps trailing empty parts,
		// so "a|b||" gives four parts and index 3 is "".
		String[] parts = text.split(java.util.regex.Pattern.quote(String.valueOf(sep)), -1);
		return index >= 0 && index < parts.length ? parts[index] : "";
	}

	public static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
