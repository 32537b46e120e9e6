/*
 * Builds one QueryConfig per function id from the query lines of the config, in two passes. The
 * first pass fills each config part by part, in whatever order the lines come. The second replaces
 * each headers array by the titles of the display fields. Any malformed line throws out of the
 * constructor and stops the whole parse. After construction, lookups are plain map reads.
 */
package obnonia.qlmobile.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The query definitions of the config data, lines "query <function id> <part> ...":
 * title TEXT; header FUNC_ID CHILD_ID DATE_MODE EXTRA_TYPE EXTRA_FLAG START_DATE_FIELD END_DATE_FIELD;
 * column TITLE KEY FIELD_ID (one per column); field FIELD_ID KEY (kept fields besides the columns);
 * display FIELD_ID...; options TEXT.
 */
public class QueryConfigManager {
	private final Map<Integer, QueryConfig> configs = new HashMap<Integer, QueryConfig>();

	public QueryConfigManager(List<String[]> lines) {
		for (String[] line : lines) {
			if (!line[0].equals("query")) {
				continue;
			}
			// Lines of one id need not be adjacent; the config is created at the first line that
			// names the id.
			int id = Integer.parseInt(line[1]);
			QueryConfig config = configs.get(id);
			if (config == null) {
				config = new QueryConfig();
				configs.put(id, config);
			}
			String part = line[2];
			if (part.equals("title")) {
				// Only the first word of the title is kept, since the line was split at white
				// space.
				config.header.title = line[3];
			} else if (part.equals("header")) {
				// A header line needs ten tokens; a missing or non-numeric one throws.
				QueryConfig.Header h = config.header;
				h.funcId = Integer.parseInt(line[3]);
				h.funcChildId = Integer.parseInt(line[4]);
				h.dateMode = Integer.parseInt(line[5]);
				h.extraType = Integer.parseInt(line[6]);
				h.extraFlag = Integer.parseInt(line[7]);
				h.startDateField = Integer.parseInt(line[8]);
				h.endDateField = Integer.parseInt(line[9]);
			} else if (part.equals("column")) {
				// Each column grows the three arrays in step, so index n is the same column in all
				// of them; the third column line writes index 2.
				int n = config.headers.length;
				config.headers = java.util.Arrays.copyOf(config.headers, n + 1);
				config.columnKeys = java.util.Arrays.copyOf(config.columnKeys, n + 1);
				config.fieldIds = java.util.Arrays.copyOf(config.fieldIds, n + 1);
				config.headers[n] = line[3];
				config.columnKeys[n] = line[4];
				config.fieldIds[n] = Integer.parseInt(line[5]);
				// A column's key is also recorded in fieldNames; a later field line with the same
				// id replaces it.
				config.fieldNames.put(config.fieldIds[n], line[4]);
			} else if (part.equals("field")) {
				config.fieldNames.put(Integer.parseInt(line[3]), line[4]);
			} else if (part.equals("display")) {
				// Every token after "display" is one field id, and several display lines append in
				// order.
				for (int i = 3; i < line.length; i++) {
					config.displayFieldIds.add(Integer.parseInt(line[i]));
				}
			} else if (part.equals("options")) {
				config.options = line[3];
			}
		}
		// The header row titles the displayed fields, in display order.
		for (QueryConfig config : configs.values()) {
			CharSequence[] titles = new CharSequence[config.displayFieldIds.size()];
			for (int i = 0; i < titles.length; i++) {
				for (int j = 0; j < config.fieldIds.length; j++) {
					// The last column with the id wins, and a display id that is no column leaves
					// its title null. For example, columns 10, 20 and 30 with display 30 10 give
					// headers [title of 30, title of 10]. After this, headers no longer line up
					// with columnKeys and fieldIds.
					if (config.fieldIds[j] == config.displayFieldIds.get(i)) {
						titles[i] = config.headers[j];
					}
				}
			}
			config.headers = titles;
		}
	}

	/** The definition of the function id, or null. */
	public QueryConfig getConfig(int functionId) {
		// Null for an id that has no query line.
		return configs.get(functionId);
	}
}
