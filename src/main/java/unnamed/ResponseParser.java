/*
 * Every public method first calls parse, which raises an alert for an empty reply or one starting
 * with ER, and an HTTP error for malformed JSON. The methods then read the records array and, for
 * paged results, the total field.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析业务接口（busService）的查询应答。</br>
 * 应答格式：{"total":总记录数,"records":[记录,...]}；以 "ER" 开头的应答是服务端拒绝的原因。</br>
 */
public class ResponseParser {

	public static <T> PageResult<T> parseObject(String response, Class<T> clazz) throws RequestException {
		JSONObject json = parse(response);
		PageResult<T> pageResult = new PageResult<T>();
		pageResult.setItems(toList(json.getJSONArray("records"), clazz));
		// A missing total reads as 0 through getIntValue.
		pageResult.setTotalCount(json.getIntValue("total"));
		return pageResult;
	}

	public static <T> List<T> parseList(String response, Class<T> clazz) throws RequestException {
		return toList(parse(response).getJSONArray("records"), clazz);
	}

	public static List<String> parseStrings(String response) throws RequestException {
		List<String> list = new ArrayList<String>();
		JSONArray records = parse(response).getJSONArray("records");
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				Object value = records.get(i);
				// String elements pass through as they are, null elements stay null, and any other
				// element, such as a nested object, is written back out as JSON text.
				list.add(value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value));
			}
		}
		return list;
	}

	private static JSONObject parse(String response) throws RequestException {
		if (StringUtils.isEmpty2(response)) {
			throw RequestException.alert("服务端没有返回数据");
		}
		if (response.startsWith("ER")) {
			// The text after the two-letter prefix becomes the alert message, so ERno rights
			// becomes no rights.
			throw RequestException.alert(response.substring(2));
		}
		try {
			return JSON.parseObject(response);
		} catch (Exception e) {
			// A reply that is not valid JSON is reported as an HTTP error, with the parse failure
			// as its cause.
			throw RequestException.http("服务端返回的数据格式错误", e);
		}
	}

	private static <T> List<T> toList(JSONArray records, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// A missing records array gives an empty list rather than null.
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				// fastjson converts each element to clazz.
				list.add(records.getObject(i, clazz));
			}
		}
		return list;
	}
}
