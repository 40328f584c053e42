/*
 * Keeps a shared static list of open schools, filled from an INI config fetched over HTTP. When
 * the device is offline, or when the fetch or parse fails, it uses the bundled config file
 * instead. getSchools starts a load only while the list is empty and returns whatever the list
 * holds when it ends, which may still be empty if the loader runs on another thread. Each loader
 * sets the loading flag, parses through the synchronized parseConfig, which replaces the list, and
 * then clears the flag. The name and URL lookups scan that list.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;


public class SchoolManager {
	public static final String TAG = "mo";
	/**
	 * parseConfig swaps in a fresh list before adding to it, so a reader may see a partly filled
	 * list. The copy-on-write list lets readers iterate while adds go on.
	 */
	public static List<School> schools = new CopyOnWriteArrayList<School>();
	/**
	 * Set by both loaders around their work, but only loadRemoteConfig checks it, to avoid
	 * starting a second remote fetch.
	 */
	public static boolean loading = false;

	public static String getTag() {
		return TAG;

	}

	public static String CONFIG_FILE_NAME = "config.ini";

	public static String getConfigFileName() {
		return CONFIG_FILE_NAME;
	}

	public static void setLoading(boolean loading) {
		SchoolManager.loading = loading;
	}

	public static void loadRemoteConfig(Context context) {
		// Does nothing once schools are loaded, and also returns while a load is in progress.
		if (schools == null || schools.isEmpty()) {
			if (loading) {
				return;
			}

			RemoteConfigLoader loader = new RemoteConfigLoader(context);
			new TaskExecutor().getExecutor().execute(loader);
		}
	}

	/**
	 * The URL first passes through ProxyConfig.redirect. Connect and read timeouts are both three
	 * seconds, and the stream is returned open to the caller.
	 */
	public static InputStream openUrlStream(String url) throws IOException {
		URL address = new URL(ProxyConfig.redirect(url));
		HttpURLConnection con = (HttpURLConnection) address.openConnection();
		con.setConnectTimeout(3000);
		con.setReadTimeout(3000);
		con.setDoInput(true);
		con.connect();
		return con.getInputStream();
	}

	public static class RemoteConfigLoader implements Runnable {
		public Context context;

		public RemoteConfigLoader(Context ctx) {
			this.context = ctx;
		}

		@Override
		public void run() {
			try {
				// Set before the fetch so that a concurrent loadRemoteConfig returns early.
				setLoading(true);
				InputStream in = openUrlStream("https://www.config-server.example/apps/config.ini");
				IniLoader iniLoader = new IniLoader(in);
				Map<String, Properties> props = iniLoader.load();
				parseConfig(props);
				setLoading(false);
			} catch (Exception e) {
				Logger.errorException(getTag(), e);
				setLoading(false);
				// Any failure in fetching or parsing falls back to the bundled config file.
				SchoolManager.loadLocalConfig(context);
			}
		}
	}

	public static List<School> getSchools(Context context) {
		if (schools == null || schools.isEmpty()) {
			// When offline it goes straight to the bundled file. When online it tries the remote
			// file, whose loader falls back to the bundled file on any exception.
			if (isNetworkAvailable(context)) {
				loadRemoteConfig(context);
			} else {
				loadLocalConfig(context);
			}
		}
		return schools;
	}

	public static class LocalConfigLoader implements Runnable {

		public Context context;

		public LocalConfigLoader(Context ctx) {
			this.context = ctx;
		}

		@Override
		public void run() {
			try {
				setLoading(true);
				IniLoader iniLoader = new IniLoader(this.context, getConfigFileName());
				Map<String, Properties> props = iniLoader.load();
				SchoolManager.parseConfig(props);
				setLoading(false);
			} catch (Exception e) {
				Logger.errorException(getTag(), e);
				setLoading(false);
			}
		}

	}

	public static String getSchoolName(String schoolCode, Context context) {
		// A code that StringUtils.isEmpty2 rejects yields "", while an unknown code yields null,
		// so callers must handle both. The scan may also start a load.
		if (StringUtils.isEmpty2(schoolCode))
			return "";
		for (School s : SchoolManager.getSchools(context)) {
			if (s.getSchoolCode().equals(schoolCode)) {
				return s.getSchoolName();
			}
		}
		return null;
	}

	/**
	 * Same lookup as getSchoolName, returning "" for an empty code and null for an unknown one.
	 */
	public static String getSchoolUrl(String schoolCode, Context context) {
		if (StringUtils.isEmpty2(schoolCode))
			return "";
		for (School s : SchoolManager.getSchools(context)) {
			if (s.getSchoolCode().equals(schoolCode)) {
				return s.getSchoolUrl();
			}
		}
		return null;
	}

	/**
	 * Expected layout: a "city" section holds parallel comma lists "code" and "name". Each city
	 * code names a section mapping school code to "name,url,isOpen[,introduceIsOpen]". Any
	 * exception, such as a missing section or too few values, is logged and stops parsing, keeping
	 * only the schools added so far. Loaders may overlap: one parse at a time, so that none adds to
	 * another's list and no school is listed twice.
	 */
	public static synchronized void parseConfig(Map<String, Properties> props) {
		try {
			schools = new CopyOnWriteArrayList<School>();
			String[] cityCodes = new String[]{};
			String[] cityNames = new String[]{};
			if (props.get("city") != null) {
				if (props.get("city").getProperty("code") != null) {
					cityCodes = props.get("city").getProperty("code").split(",");
				}
				if (props.get("city").getProperty("name") != null) {
					cityNames = props.get("city").getProperty("name").split(",");
				}
			}

			// cityNames[i] pairs by position with cityCodes[i], so a name list shorter than the
			// code list throws here and ends parsing.
			for (int i = 0; i < cityCodes.length; i++) {
				Properties citySchoolProps = props.get(cityCodes[i]);
				Iterator<Entry<Object, Object>> ite = citySchoolProps.entrySet().iterator();
				while (ite.hasNext()) {
					Entry<Object, Object> entry = ite.next();
					// Example: "A,u,true" splits into three parts, so the five-argument
					// constructor leaves introduceIsOpen null. "A,u,true,false" has four parts and
					// sets it to "false".
					String[] values = ((String) entry.getValue()).split(",");
					School school = null;
					if (values.length > 3) {
						school = new School((String) entry.getKey(), values[0], values[1], values[2],
								values[3], cityNames[i]);
					} else {
						school = new School((String) entry.getKey(), values[0], values[1], values[2], cityNames[i]);
					}
					// Only a value of exactly "true" keeps the school. "TRUE" or " true" with a
					// leading space is dropped, since split keeps spaces.
					if ("true".equals(school.getSchoolIsOpen())) {
						schools.add(school);
					}
				}
			}
		} catch (Exception e) {
			Logger.errorException(TAG, e);
		}
	}

	/**
	 * Needs an active network that reports itself connected and in the CONNECTED state. A missing
	 * service or no active network counts as offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isConnected()) {
				return netWorkInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	public static void loadLocalConfig(Context ctx) {
		// Unlike loadRemoteConfig, this ignores the loading flag, so it can start while another
		// load runs; the lock on parseConfig keeps their parses apart.
		if (schools == null || schools.isEmpty()) {
			LocalConfigLoader localLoader = new LocalConfigLoader(ctx);
			new TaskExecutor().getExecutor().execute(localLoader);
		}
	}
}
