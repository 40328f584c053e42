/*
 * Stand-in for the driving-school back end the app talks to (busLogin2, busService and the
 * downloaded config/property files). Plain JDK HTTP server on 127.0.0.1 and a free port; the
 * store starts from /backend/seed.json and keeps what the app saves while the server runs.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BackendServer {

	/** business code -> collection of the store, where one collection serves several codes */
	static final Map<String, String> ALIASES = new HashMap<String, String>();
	static {
		ALIASES.put("1002", "1001"); // 教练登录信息 = 登录用户
		ALIASES.put("1000", "1001");
		ALIASES.put("0044", "0041"); // 修改客户 = 客户
		ALIASES.put("0006", "0007"); // 修改学员状态 = 学员
	}
	static final String USERS = "1001";
	/** fields a client sends along with a query (its device details, the order of the rows) that do not narrow it */
	static final List<String> NOT_FILTERS = Arrays.asList("systemVersion", "deviceName", "sort");
	/** the key the app signs with before any login gave it one (AppContext.dynamicKey default) */
	static final String CLIENT_KEY = "15382674";
	/** the fields by which a record names the user it is for: a user's name, or a user's id */
	static final List<String> USER_FIELDS = Arrays.asList("username", "userId", "target");
	/**
	 * Numbers whose 0 is a value the app chooses: LeaveInfo's open (是否公开, 0 保密) and status (是否已回复, 0 否),
	 * Integer fields sent only when set. Elsewhere a 0 is a bean's default (primitive or preset amounts and counts,
	 * isGroup's "none chosen", the NONE code of the stage and exam states) and no criterion.
	 */
	static final List<String> ZERO_VALUES = Arrays.asList("open", "status");
	/** What a new record starts with besides its id, as the app's lists read it (${user}: the signing user's id, ${userType}: its type). */
	static final Map<String, String> NEW_RECORD = new HashMap<String, String>();
	static {
		NEW_RECORD.put("0041", "{ownerId:'${user}',createTime:'${today}',createDate:'${today}',status:'YX',expired:'N'}"); // 报备客户：意向、未过期
		NEW_RECORD.put("1009", "{userId:'${user}',userType:'${userType}',reportTime:'${now}'}");
		NEW_RECORD.put("1011", "{userId:'${user}',leaveDate:'${now}',status:0}"); // 留言：未回复
		NEW_RECORD.put("0032", "{result:'NoReply'}"); // 预约：学员未回复
	}
	/** days a customer's expiry is extended by (延期) */
	static final int EXTEND_DAYS = 30;

	private static HttpServer server;
	private static String baseUrl;
	/** collection name -> records (JSON objects, or strings for the codes read by parseStrings) */
	static Map<String, List<Object>> store;
	/** pictures the app uploaded, by the path they are served at */
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** the paths of the requests served since start (for tests to look into) */
	public static final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<String>());

	private BackendServer() {
	}

	/** Starts the server on 127.0.0.1 and a free port with a fresh store; returns its base URL. */
	public static synchronized String start() throws IOException {
		if (server != null) {
			return baseUrl;
		}
		store = loadSeed();
		uploads.clear();
		calls.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", BackendServer::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public static void stop() {
		HttpServer running;
		// not under the class lock: stop waits for the dispatcher, which may be waiting for that lock in service()
		synchronized (BackendServer.class) {
			running = server;
			server = null;
			baseUrl = null;
		}
		if (running != null) {
			running.stop(0);
		}
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	/** The records the store holds for a business code (for tests to look into). */
	public static synchronized List<Object> records(String code) {
		return collection(code);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start());
	}

	static Map<String, List<Object>> loadSeed() throws IOException {
		Map<String, List<Object>> data = new LinkedHashMap<String, List<Object>>();
		JSONObject seed = JSON.parseObject(new String(resource("/backend/seed.json"), StandardCharsets.UTF_8));
		for (Map.Entry<String, Object> e : seed.getJSONObject("records").entrySet()) {
			data.put(e.getKey(), new ArrayList<Object>((JSONArray) e.getValue()));
		}
		data.put("school", new ArrayList<Object>(Arrays.asList(seed.getJSONObject("school"))));
		return data;
	}

	static byte[] resource(String path) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	static List<Object> collection(String code) {
		String name = ALIASES.containsKey(code) ? ALIASES.get(code) : code;
		List<Object> list = store.get(name);
		if (list == null) {
			list = new ArrayList<Object>();
			store.put(name, list);
		}
		return list;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		calls.add(path);
		int status = HttpURLConnection.HTTP_OK;
		byte[] body;
		String type = "text/plain; charset=UTF-8";
		try {
			if (path.endsWith("/comm/busLogin2")) {
				body = login(form(ex)).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			} else if (path.endsWith("/comm/busService")) {
				body = service(form(ex)).getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/ipAddressServlet.action")) {
				JSONObject ip = new JSONObject();
				ip.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
				ip.put("city", school().getString("cityName"));
				body = ip.toJSONString().getBytes(StandardCharsets.UTF_8);
			} else {
				body = file(path);
				if (body == null) {
					status = HttpURLConnection.HTTP_NOT_FOUND;
					body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			body = ("ER" + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static synchronized JSONObject school() {
		return (JSONObject) store.get("school").get(0);
	}

	/** Files under stubs/backend/files; in text files "${base}" and "${school.x}" are filled in. */
	static byte[] file(String path) throws IOException {
		byte[] data = uploads.containsKey(path) ? uploads.get(path) : resource("/backend/files" + path);
		if (data == null || !(path.endsWith(".ini") || path.endsWith(".properties"))) {
			return data;
		}
		String text = new String(data, StandardCharsets.UTF_8).replace("${base}", baseUrl);
		for (Map.Entry<String, Object> e : school().entrySet()) {
			text = text.replace("${school." + e.getKey() + "}", String.valueOf(e.getValue()));
		}
		return text.getBytes(StandardCharsets.UTF_8);
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query + "&") + text).split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String md5Hex(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static synchronized JSONObject findUser(String username) {
		for (Object o : collection(USERS)) {
			JSONObject user = (JSONObject) o;
			if (username != null && (username.equals(user.getString("username")) || username.equals(user.getString("mobile")))) {
				return user;
			}
		}
		return null;
	}

	/** busLogin2: the password comes as its MD5 (CipherUtils.encrypt) or plain. */
	static synchronized String login(Map<String, String> form) throws Exception {
		JSONObject answer = new JSONObject();
		JSONObject user = findUser(form.get("username"));
		String password = form.get("password") == null ? "" : form.get("password");
		if (user == null || !(password.equals(user.getString("password")) || md5Hex(password).equals(user.getString("password")))) {
			answer.put("errorCode", "1");
			answer.put("errorMsg", "用户名或密码错误");
			return answer.toJSONString();
		}
		JSONObject detail = user.getJSONObject("detailInfo");
		if (detail == null) {
			detail = new JSONObject();
			user.put("detailInfo", detail);
		}
		// one key a user from the first login on: logins that overlap (the login screen may send
		// several) all sign with the same key
		if (detail.getString("param1") == null) {
			detail.put("param1", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		}
		user.put("lastLoginIp", form.get("ip"));
		user.put("deviceId", form.get("deviceId"));
		JSONObject shown = user.clone();
		shown.remove("password");
		JSONObject profile = profile(user);
		if (profile != null) {
			shown.put("answer", profile.getString("id")); // 教练ID：用户的从业人员档案
		}
		answer.put("errorCode", "0");
		answer.put("errorMsg", shown.toJSONString());
		return answer.toJSONString();
	}

	/** The staff profile (0020) of the user, or null. */
	static JSONObject profile(JSONObject user) {
		for (Object o : collection("0020")) {
			if (((JSONObject) o).get("userId") != null && forUser((JSONObject) o, user)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/**
	 * A record that names a user (USER_FIELDS) is for that user only; one that names none is for everyone. A sign-in
	 * (0035) names who signed (objectID): it is for the coach himself (his staff profile) and for his students' coach.
	 */
	static boolean forUser(JSONObject record, JSONObject user) {
		if (record.get("objectID") != null) {
			JSONObject profile = profile(user);
			String coach = profile == null ? null : profile.getString("id");
			for (Object o : collection("0007")) {
				JSONObject summary = ((JSONObject) o).getJSONObject("summary");
				if (record.getString("objectID").equals(((JSONObject) o).getString("id")) && summary != null && summary.getJSONObject("coach") != null) {
					return summary.getJSONObject("coach").getString("id").equals(coach);
				}
			}
			return record.getString("objectID").equals(coach);
		}
		for (String key : USER_FIELDS) {
			if (record.get(key) != null) {
				return record.getString(key).equals(user.getString("username".equals(key) ? key : "id"));
			}
		}
		return true;
	}

	/** The check ServiceRequest/Signer make: hex of DES(key's first 8 bytes) over MD5(content). */
	static String sign(String content, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
		return hex(cipher.doFinal(digest));
	}

	static synchronized String service(Map<String, String> form) throws Exception {
		JSONObject user = findUser(form.get("username"));
		String key = user == null || user.getJSONObject("detailInfo") == null ? null : user.getJSONObject("detailInfo").getString("param1");
		String content = form.get("content");
		if (key == null && content != null && content.contains("<businessType>reset</businessType>")) {
			key = CLIENT_KEY; // 找回密码在登录之前，请求以应用的默认口令签名
		}
		if (key == null) {
			return "ER请先登录";
		}
		if (content == null || !sign(content, key).equals(form.get("checkCode"))) {
			return "ER签名校验失败";
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
		Element head = (Element) doc.getElementsByTagName("head").item(0);
		Map<String, String> headFields = new HashMap<String, String>();
		int startRow = 0;
		int pageSize = 0;
		for (Node n = head.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				if ("query".equals(e.getTagName())) {
					startRow = Integer.parseInt(e.getAttribute("startRow"));
					pageSize = Integer.parseInt(e.getAttribute("pageSize"));
				} else {
					headFields.put(e.getTagName(), e.getTextContent());
				}
			}
		}
		List<Object> records = new ArrayList<Object>();
		NodeList list = doc.getElementsByTagName("record");
		for (int i = 0; i < list.getLength(); i++) {
			String text = list.item(i).getTextContent().trim();
			records.add(text.startsWith("{") ? JSON.parseObject(text) : text);
		}
		String code = headFields.get("businessCode");
		String action = headFields.get("action");
		String param = headFields.get("param");
		if ("update".equals(action) && !"1023".equals(code)) { // a reply (1023) comes as update but is a new record
			return "0044".equals(code) ? extend(records) : update(code, records, param, headFields);
		} else if ("delete".equals(action)) {
			return delete(code, records, param);
		} else if ("insert".equals(action) || ("uploadXMLData".equals(form.get("action")) && !records.isEmpty())) {
			return insert(code, records, user);
		} else if ("uploadXMLData".equals(form.get("action"))) {
			// an upload without a record asks the server to refresh the record named by param, or
			// without one the signing user's records (更新学时)
			JSONObject profile = user == null ? null : profile(user);
			return matchesAny(param != null || user == null ? param : user.getString("id") + (profile == null ? "" : "," + profile.getString("id")))
					? "OK_" : "ER记录不存在";
		}
		if ("0046".equals(code) || "0011".equals(code)) {
			return phones("0046".equals(code) ? "0041" : "0007", records.isEmpty() ? null : records.get(0));
		}
		if ("0013".equals(code) || "0014".equals(code)) {
			return studentStats(code, records.isEmpty() ? null : records.get(0));
		}
		if ("0042".equals(code)) {
			return reportable(param);
		}
		if ("0045".equals(code)) {
			return report(records.isEmpty() ? null : records.get(0));
		}
		return query(code, records.isEmpty() ? null : records.get(0), param, headFields.get("excludeIds"), startRow, pageSize, user);
	}

	/** 0046 and 0011: the phone numbers of the customers (0041) or students (0007) the filter matches, as one comma-separated string. */
	static String phones(String code, Object filter) {
		JSONObject all = JSON.parseObject(query(code, filter, null, null, 0, 0, null));
		StringBuilder sb = new StringBuilder();
		for (Object o : all.getJSONArray("records")) {
			String phone = ((JSONObject) o).getString("phone");
			if (phone != null) {
				sb.append(sb.length() > 0 ? "," : "").append(phone);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("total", 1);
		answer.put("records", new JSONArray(new ArrayList<Object>(Arrays.asList(sb.toString()))));
		return answer.toJSONString();
	}

	/** 0042: of the phones sent (param), those no customer (0041) has, which can still be reported; answered as 0046 answers phones. */
	static String reportable(String param) {
		List<String> phones = new ArrayList<String>(split(param));
		for (Object o : collection("0041")) {
			phones.removeAll(Arrays.asList(((JSONObject) o).getString("phone"), ((JSONObject) o).getString("mobile")));
		}
		JSONObject answer = new JSONObject();
		answer.put("total", 1);
		answer.put("records", new JSONArray(new ArrayList<Object>(Arrays.asList(String.join(",", phones)))));
		return answer.toJSONString();
	}

	/**
	 * 0045 (排名): the day rows the filter matches, summed per owner over its date range; the row without an
	 * owner (the total, shown as 合计) first, the owners after it ordered by the sort (报备量, 成交量), most first.
	 */
	static String report(Object filter) {
		Map<String, JSONObject> owners = new LinkedHashMap<String, JSONObject>();
		owners.put(null, null);
		for (Object o : JSON.parseObject(query("0045", filter, null, null, 0, 0, null)).getJSONArray("records")) {
			JSONObject day = (JSONObject) o;
			JSONObject row = owners.get(day.getString("owner"));
			if (row == null) {
				row = day.clone();
				row.put("reportAmount", 0);
				row.put("volume", 0);
				if (filter instanceof JSONObject) {
					row.put("reportDate", ((JSONObject) filter).getString("reportDate"));
					row.put("reportDate2", ((JSONObject) filter).getString("reportDate2"));
				}
				owners.put(day.getString("owner"), row);
			}
			row.put("reportAmount", row.getIntValue("reportAmount") + day.getIntValue("reportAmount"));
			row.put("volume", row.getIntValue("volume") + day.getIntValue("volume"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(owners.values());
		rows.remove(0);
		String sort = filter instanceof JSONObject ? ((JSONObject) filter).getString("sort") : null;
		String by = "报备量".equals(sort) ? "reportAmount" : "成交量".equals(sort) ? "volume" : null;
		if (by != null) {
			rows.sort((a, b) -> b.getIntValue(by) - a.getIntValue(by));
		}
		if (owners.get(null) != null) {
			rows.add(0, owners.get(null));
		}
		JSONObject answer = new JSONObject();
		answer.put("total", rows.size());
		answer.put("records", new JSONArray(new ArrayList<Object>(rows)));
		return answer.toJSONString();
	}

	/**
	 * 0013 (exam stock) and 0014 (training stock): one row per coach (summary.coach), counted over the students (0007)
	 * the filter matches. 0014 counts the train progress (summary.trainProgress: Untrained, Period1..3), by which
	 * the row's stage pages ask, of the students they list (not expired, not frozen, state 资料受理..科四培训: 10..74,
	 * where the search does not set these itself);
	 * 0013 the exam state (ExamType: 50 not yet examined, x00.. first exam, x01.. make-up)
	 * per exam school, and under each coach one row (childList) per car type of his students, which
	 * opens those students.
	 */
	static String studentStats(String code, Object filter) {
		JSONArray rows = new JSONArray();
		// the stage pages' own criteria, where the search sets none of its own
		JSONObject stage = JSON.parseObject("{isExpired:'N',freeze:'N',summary:{stateFrom:10,stateTo:74}}");
		JSONObject asked = filter instanceof JSONObject ? (JSONObject) filter : new JSONObject();
		JSONObject askedSummary = asked.getJSONObject("summary") == null ? new JSONObject() : asked.getJSONObject("summary");
		stage.keySet().removeIf(key -> !"summary".equals(key) && asked.get(key) != null);
		stage.getJSONObject("summary").keySet().removeIf(key -> askedSummary.get(key) != null);
		for (Object o : JSON.parseObject(query("0007", filter, null, null, 0, 0, null)).getJSONArray("records")) {
			JSONObject student = (JSONObject) o;
			JSONObject summary = student.getJSONObject("summary") == null ? new JSONObject() : student.getJSONObject("summary");
			JSONObject coach = summary.getJSONObject("coach") == null ? new JSONObject() : summary.getJSONObject("coach");
			JSONObject row = statRow(rows, coach, "");
			List<JSONObject> counted = new ArrayList<JSONObject>(Arrays.asList(row));
			if ("0013".equals(code)) {
				if (row.getJSONArray("childList") == null) {
					row.put("childList", new JSONArray());
				}
				counted.add(statRow(row.getJSONArray("childList"), coach, student.getString("applyAllowDriveCarType")));
			}
			int state = summary.getIntValue("examState");
			String progress = String.valueOf(summary.getString("trainProgress"));
			for (JSONObject r : counted) {
				String field = null;
				if ("0014".equals(code)) {
					field = progress.matches("Untrained|Period[123]") && matches(student, stage)
							? progress.toLowerCase() : null;
				} else if (state == 50) {
					field = "weiKao";
				} else if (state >= 100 && state < 400) {
					JSONObject school = student.getJSONObject("examSchool") == null ? new JSONObject() : student.getJSONObject("examSchool");
					JSONObject stat = r.getJSONObject("schoolStats").getJSONObject(String.valueOf(school.getString("id")));
					if (stat == null) {
						stat = new JSONObject();
						stat.put("id", school.getString("id"));
						stat.put("name", school.getString("name"));
						r.getJSONObject("schoolStats").put(String.valueOf(school.getString("id")), stat);
					}
					String k = "k" + (state >= 340 ? 4 : state / 100) + (state % 10 == 1 ? "BuKao" : "ZhengKao");
					stat.put(k, stat.getIntValue(k) + 1);
				}
				if (field != null) {
					r.put(field, r.getIntValue(field) + 1);
				}
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("total", rows.size());
		answer.put("records", rows);
		return answer.toJSONString();
	}

	/** The rows' row of the coach and car type, added when there is none. */
	static JSONObject statRow(JSONArray rows, JSONObject coach, String carType) {
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			if (String.valueOf(coach.getString("id")).equals(String.valueOf(row.getString("id"))) && String.valueOf(carType).equals(row.getString("carType"))) {
				return row;
			}
		}
		JSONObject row = new JSONObject();
		row.put("id", coach.getString("id"));
		row.put("name", coach.getString("name"));
		row.put("carType", String.valueOf(carType));
		row.put("schoolStats", new JSONObject());
		rows.add(row);
		return row;
	}

	/**
	 * A query without a filter record (which names no user) is answered for the signing user (forUser), and so is one
	 * of sign-ins (0035), whose filter is only their type.
	 */
	static String query(String code, Object filter, String param, String excludeIds, int startRow, int pageSize, JSONObject user) {
		List<Object> found = new ArrayList<Object>();
		List<String> ids = split(param);
		List<String> excluded = split(excludeIds);
		for (Object o : collection(code)) {
			if (!(o instanceof JSONObject)) {
				found.add(o);
				continue;
			}
			JSONObject record = (JSONObject) joined(null, o);
			if ((ids.isEmpty() || refersTo(record, ids)) && !excluded.contains(record.getString("id"))
					&& ((filter != null && !"0035".equals(code)) || user == null || forUser(record, user))
					&& (!(filter instanceof JSONObject) || matches(record, (JSONObject) filter))) {
				found.add(record);
			}
		}
		int from = startRow > 0 ? Math.min(startRow - 1, found.size()) : 0;
		int to = pageSize > 0 ? Math.min(from + pageSize, found.size()) : found.size();
		JSONObject answer = new JSONObject();
		answer.put("total", found.size());
		answer.put("records", new JSONArray(new ArrayList<Object>(found.subList(from, to))));
		return answer.toJSONString();
	}

	/**
	 * A copy of the value in which a nested record that names another by its id gets the fields of the
	 * one named that it lacks, as a server joins them: dictionary items (0002, which the app sends by id
	 * alone) and a "student" (0007).
	 */
	static Object joined(String key, Object value) {
		if (value instanceof JSONArray) {
			JSONArray copy = new JSONArray();
			for (Object o : (JSONArray) value) {
				copy.add(joined(key, o));
			}
			return copy;
		}
		if (!(value instanceof JSONObject)) {
			return value;
		}
		JSONObject copy = new JSONObject();
		for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
			copy.put(e.getKey(), joined(e.getKey(), e.getValue()));
		}
		String id = copy.getString("id");
		for (Object o : key == null || id == null ? new ArrayList<Object>() : collection("student".equals(key) ? "0007" : "0002")) {
			if (id.equals(((JSONObject) o).getString("id"))) {
				for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
					copy.putIfAbsent(e.getKey(), e.getValue());
				}
			}
		}
		return copy;
	}

	/** The record is the one named (its id) or belongs to it (a "...Id" field or a nested object's id). */
	static boolean refersTo(JSONObject record, List<String> ids) {
		for (Map.Entry<String, Object> e : record.entrySet()) {
			Object v = e.getValue();
			if ((e.getKey().equals("id") || e.getKey().endsWith("Id")) && v != null && ids.contains(v.toString())) {
				return true;
			}
			if (v instanceof JSONObject && ids.contains(((JSONObject) v).getString("id"))) {
				return true;
			}
		}
		return false;
	}

	/** Every filter field that carries a value (not null, "", false, -1, a default 0, NONE or Unlimited) must match the record. */
	static boolean matches(JSONObject record, JSONObject filter) {
		for (Map.Entry<String, Object> e : filter.entrySet()) {
			Object want = e.getValue();
			Object have = record.get(e.getKey());
			double number = want instanceof Number ? ((Number) want).doubleValue() : 1;
			if (want == null || "".equals(want) || want instanceof JSONArray || Boolean.FALSE.equals(want)
					|| number < 0 || (number == 0 && !ZERO_VALUES.contains(e.getKey())) // -1 and a default 0: no criterion
					|| "NONE".equals(want) || "Unlimited".equals(want) // the enums' 无限制 and 不限
					|| (want instanceof Boolean && have == null)) { // a flag such as readExtPropertyByPaging asks, it does not filter
				continue;
			}
			String key = e.getKey();
			if (NOT_FILTERS.contains(key)) {
				continue;
			}
			Object base = want instanceof Number && key.matches(".+(From|To|2)") ? record.get(key.replaceAll("(From|To|2)$", "")) : null;
			if (base != null) {
				// stateFrom/stateTo (and the like) bound the record's field of the base name, as the upper end "x2" of a range does
				double b = Double.parseDouble(base.toString()), w = ((Number) want).doubleValue();
				if (key.endsWith("From") ? b < w : b > w) {
					return false;
				}
				continue;
			}
			if (key.endsWith("2") && filter.get(key.substring(0, key.length() - 1)) != null) {
				continue; // the upper end of a range "x".."x2", checked with "x"
			}
			String base2 = key.endsWith("2") && want instanceof String && !record.containsKey(key) ? record.getString(key.substring(0, key.length() - 1)) : null;
			if (base2 != null) {
				// an upper end alone ("x2" without "x"): the record's "x" must not pass it
				if (base2.substring(0, Math.min(base2.length(), ((String) want).length())).compareTo((String) want) > 0) {
					return false;
				}
				continue;
			}
			Object upper = filter.get(key + "2");
			if ((upper instanceof Number && ((Number) upper).doubleValue() > 0 || key.equals("score")) && want instanceof Number) {
				// the lower end of a numeric range such as month..month2, or score..score2 with its upper end open when not given
				double h = have == null ? Double.NaN : Double.parseDouble(have.toString());
				if (!(h >= ((Number) want).doubleValue())) {
					return false;
				}
				continue;
			}
			if (upper instanceof String && want instanceof String) {
				String h = have == null ? null : have.toString();
				if (h == null || h.compareTo((String) want) < 0
						|| h.substring(0, Math.min(h.length(), ((String) upper).length())).compareTo((String) upper) > 0) {
					return false;
				}
				continue;
			}
			if (key.endsWith("Ids") && have == null && want instanceof String) {
				// a list criterion (schoolIds: the picked ids, comma-separated) holds the record's school
				JSONObject item = record.getJSONObject(key.substring(0, key.length() - 3));
				if (item == null || !split((String) want).contains(item.getString("id"))) {
					return false;
				}
				continue;
			}
			if (want instanceof JSONObject) {
				JSONObject w = (JSONObject) want;
				if (w.getString("id") != null) {
					if (!(have instanceof JSONObject) || !w.getString("id").equals(((JSONObject) have).getString("id"))) {
						return false;
					}
				} else if (!w.isEmpty() && (!(have instanceof JSONObject) || !matches((JSONObject) have, w))) {
					return false;
				}
			} else if (have == null) {
				return false;
			} else if (want instanceof String && !e.getKey().equals("id") && !e.getKey().endsWith("Id") && !((String) want).matches("[A-Za-z]\\w*")) {
				// free text (a name, a phone) is found within the field; an enum code (HG, BHG...) is compared exactly below;
				// a comma list (carTypes "C1,C2" of the car selector) holds the record's value as one of its items
				if (((String) want).contains(",") ? !split((String) want).contains(have.toString()) : !have.toString().contains((String) want)) {
					return false;
				}
			} else if (!have.toString().equals(want.toString())) {
				return false;
			}
		}
		return true;
	}

	static boolean matchesAny(String param) {
		List<String> ids = split(param);
		for (List<Object> list : store.values()) {
			for (Object o : list) {
				if (o instanceof JSONObject && !ids.isEmpty() && refersTo((JSONObject) o, ids)) {
					return true;
				}
			}
		}
		return false;
	}

	static String insert(String code, List<Object> records, JSONObject user) {
		List<Object> target = collection(code);
		StringBuilder ids = new StringBuilder();
		Date now = new Date();
		for (Object o : records) {
			if (o instanceof JSONObject) {
				JSONObject record = (JSONObject) o;
				if (record.getString("id") == null) {
					record.put("id", UUID.randomUUID().toString().replace("-", ""));
				}
				if (NEW_RECORD.containsKey(code)) {
					String state = NEW_RECORD.get(code).replace("${user}", user == null ? "" : user.getString("id"))
							.replace("${userType}", user == null || user.get("userType") == null ? "" : user.getString("userType"))
							.replace("${now}", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
							.replace("${today}", new SimpleDateFormat("yyyy-MM-dd").format(now));
					for (Map.Entry<String, Object> e : JSON.parseObject(state).entrySet()) {
						record.putIfAbsent(e.getKey(), e.getValue());
					}
				}
				ids.append(ids.length() > 0 ? "," : "").append(record.getString("id"));
			}
			target.add(o);
		}
		return "OK" + ids;
	}

	/** 0044 (延期): the customer's expiry moves EXTEND_DAYS on from its date (or today); answers "OK_" and the new date. */
	static String extend(List<Object> records) {
		for (Object s : collection("0041")) {
			JSONObject stored = (JSONObject) s;
			if (records.get(0) instanceof JSONObject && stored.getString("id").equals(((JSONObject) records.get(0)).getString("id"))) {
				Calendar date = Calendar.getInstance();
				try {
					date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(stored.getString("expiryDate")));
				} catch (Exception e) {
					// no expiry yet: from today
				}
				date.add(Calendar.DAY_OF_MONTH, EXTEND_DAYS);
				stored.put("expiryDate", new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
				stored.put("dueExpire", false);
				return "OK_" + stored.getString("expiryDate");
			}
		}
		return "ER记录不存在";
	}

	/** Merges each record's non-null fields into the stored one with its id (or businessId, or username). */
	static String update(String code, List<Object> records, String param, Map<String, String> head) {
		if ("reset".equals(head.get("businessType")) && USERS.equals(code) && records.get(0) instanceof JSONObject) {
			return resetPassword((JSONObject) records.get(0));
		}
		if (records.get(0) instanceof JSONObject && String.valueOf(((JSONObject) records.get(0)).getString("actionType")).startsWith("Upload")) {
			return upload(code, (JSONObject) records.get(0));
		}
		List<Object> target = collection(code);
		int count = 0;
		for (Object o : records) {
			if (!(o instanceof JSONObject)) {
				// a bare id: the record is marked as received
				for (Object s : target) {
					if (s instanceof JSONObject && o.equals(((JSONObject) s).getString("id"))) {
						((JSONObject) s).put("received", true);
						count++;
					}
				}
				continue;
			}
			JSONObject record = (JSONObject) o;
			String id = record.getString("id") != null ? record.getString("id") : head.containsKey("businessId") ? head.get("businessId") : param;
			for (Object s : target) {
				JSONObject stored = s instanceof JSONObject ? (JSONObject) s : null;
				if (stored != null && (id != null ? id.equals(stored.getString("id"))
						: record.getString("username") != null && record.getString("username").equals(stored.getString("username")))) {
					for (Map.Entry<String, Object> e : record.entrySet()) {
						if (e.getValue() != null && !"id".equals(e.getKey())) {
							stored.put(e.getKey(), e.getValue());
						}
					}
					count++;
				}
			}
		}
		return count > 0 ? "OK" + count : "ER记录不存在";
	}

	/**
	 * UploadPhoto / UploadWeChatQRCode (0024): the picture (Base64 JPEG) is kept at a served path, which the
	 * profile's photoPath / weChatQRCode takes; answers "OK:" and the path.
	 */
	static String upload(String code, JSONObject request) {
		boolean photo = "UploadPhoto".equals(request.getString("actionType"));
		String path = "/upload/" + (photo ? "face/" : "qrcode/") + request.getString("id") + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
		uploads.put(path, java.util.Base64.getMimeDecoder().decode(request.getString(photo ? "photoZipData" : "weChatQRCodeZipData")));
		JSONObject profile = new JSONObject();
		profile.put("id", request.getString("id"));
		profile.put(photo ? "photoPath" : "weChatQRCode", path);
		String done = update(code, new ArrayList<Object>(Arrays.asList(profile)), null, new HashMap<String, String>());
		return done.startsWith("OK") ? "OK:" + path : done;
	}

	/** 找回密码：姓名、身份证号（请求的 cardNumber）、手机号与驾校都相符时，密码重置为手机号后六位。 */
	static String resetPassword(JSONObject request) {
		String mobile = request.getString("mobile");
		for (Object o : collection(USERS)) {
			JSONObject user = (JSONObject) o;
			if (mobile != null && mobile.length() >= 6 && mobile.equals(user.getString("mobile"))
					&& String.valueOf(request.getString("nickName")).equals(user.getString("name"))
					&& String.valueOf(request.getString("cardNumber")).equalsIgnoreCase(user.getString("idCard"))
					&& String.valueOf(request.getString("companyId")).equals(user.getString("companyId"))) {
				try {
					user.put("password", md5Hex(mobile.substring(mobile.length() - 6)));
				} catch (Exception e) {
					return "ER" + e;
				}
				return "OK密码已重置为手机号后六位";
			}
		}
		return "ER身份信息与账号不符";
	}

	static String delete(String code, List<Object> records, String param) {
		List<String> ids = new ArrayList<String>(split(param));
		for (Object o : records) {
			if (o instanceof JSONObject && ((JSONObject) o).getString("id") != null) {
				ids.add(((JSONObject) o).getString("id"));
			}
		}
		int count = 0;
		for (Iterator<Object> it = collection(code).iterator(); it.hasNext();) {
			Object s = it.next();
			if (s instanceof JSONObject && ids.contains(((JSONObject) s).getString("id"))) {
				it.remove();
				count++;
			}
		}
		return count > 0 ? "OK" + count : "ER记录不存在";
	}

	static List<String> split(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			for (String s : text.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}
}
