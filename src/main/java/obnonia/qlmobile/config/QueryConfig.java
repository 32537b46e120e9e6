/*
 * Plain holder that QueryConfigManager fills line by line for one function id. The arrays start
 * empty and grow by one per column line.
 */
package obnonia.qlmobile.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The definition of one query screen, read from the config data. */
public class QueryConfig {
	public Header header = new Header();
	/** The header row: one title per displayed field, in display order. */
	public CharSequence[] headers = new CharSequence[0];
	/** Per column: the key of the row map and the field id. */
	public CharSequence[] columnKeys = new CharSequence[0];
	public int[] fieldIds = new int[0];
	/** Field id to row key of every field the screen keeps. */
	public Map<Integer, String> fieldNames = new HashMap<Integer, String>();
	/** Field ids shown in a row's detail. */
	public List<Integer> displayFieldIds = new ArrayList<Integer>();
	/**
	 * The first token after "options", or null when there is no options line.
	 */
	public Object options;

	/**
	 * Values of the header line. Every int stays 0 and title stays null when the id has no such
	 * line.
	 */
	public static class Header {
		public CharSequence title;
		public int funcId;
		public int funcChildId;
		public int dateMode;
		public int extraType;
		public int extraFlag;
		public int startDateField;
		public int endDateField;
	}
}
