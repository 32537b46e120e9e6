/*
 * Reads the raw config resource as UTF-8 into a list of token arrays, one per meaningful line. The
 * config parsers then pick their lines by the first token.
 */
package obnonia.qlmobile.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.minsheng.R;

/** The lines of the config data (res/raw/qlconfig.txt), split at white space; '#' starts a comment line. */
public class ConfigData {
	public static List<String[]> read(Context context) {
		List<String[]> lines = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.qlconfig), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming first keeps split from yielding an empty first token, so "  menu 0 A
				// a_1" gives four tokens starting with "menu". A '#' only counts at the start of
				// the trimmed line.
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					lines.add(line.split("\\s+"));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return lines;
	}
}
