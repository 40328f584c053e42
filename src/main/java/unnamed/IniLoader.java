/*
 * Parses an ini stream line by line into a map from section name to Properties, keeping sections
 * in file order. The reader closes the stream when load finishes, so each loader can load only
 * once.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 ini 配置：每个 [节] 的 key=value 行装入一个 Properties
 */
public class IniLoader {
	public InputStream in;

	public IniLoader(InputStream in) {
		this.in = in;
	}

	/**
	 * 读取 assets 中的配置文件
	 */
	public IniLoader(Context context, String fileName) throws IOException {
		this(context.getAssets().open(fileName));
	}

	public Map<String, Properties> load() throws IOException {
		Map<String, Properties> sections = new LinkedHashMap<String, Properties>();
		Properties current = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new Properties();
					// A repeated section name replaces the earlier section's properties but keeps
					// its original position in the map.
					sections.put(line.substring(1, line.length() - 1).trim(), current);
				} else if (current != null && line.indexOf('=') > 0) {
					int i = line.indexOf('=');
					current.setProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
		return sections;
	}
}
