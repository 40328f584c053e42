/*
 * Converts the login history between its stored JSON array form and an in-memory map keyed by
 * company id and user name. deserialize and parseLoginInfos are aliases of parse, and
 * serializeLoginInfos and toJson are aliases of serialize.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.dravofen.common.LoginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：登录历史（设置项 LOGIN_INFO）。存为 LoginInfo 的 JSON 数组，读出为以 "驾校编号,用户名" 为键的表。
 */
public final class HistoryStore {

    private HistoryStore() {
    }

    /** 解析 LOGIN_INFO；为空或格式错误时得到空表 */
    public static HashMap<String, LoginInfo> parse(String json) {
        HashMap<String, LoginInfo> map = new HashMap<String, LoginInfo>(16);
        if (StringUtils.isEmpty2(json)) {
            return map;
        }
        try {
            List<LoginInfo> list = JSON.parseArray(json, LoginInfo.class);
            for (LoginInfo info : list) {
                // Entries with the same company and user collapse to the last one in the array;
                // for example, two entries for company 12 and user a1 leave a single entry under
                // "12,a1".
                map.put(info.getCompanyId() + "," + info.getUserName(), info);
            }
        } catch (Exception e) {
            // The error is logged, and any entries put before it stay in the returned map.
            Logger.error("HistoryStore", e);
        }
        return map;
    }

    public static HashMap<String, LoginInfo> deserialize(String json) {
        return parse(json);
    }

    public static HashMap<String, LoginInfo> parseLoginInfos(String json) {
        return parse(json);
    }

    /** 登录历史写成 JSON 数组 */
    public static String serialize(Map<String, LoginInfo> map) {
        // Only the values are written; keys are rebuilt from each LoginInfo when parsed, so the
        // map keys themselves are never stored.
        return JSON.toJSONString(map.values());
    }

    public static String serializeLoginInfos(Map<String, LoginInfo> map) {
        return serialize(map);
    }

    public static String toJson(Map<String, LoginInfo> map) {
        return serialize(map);
    }
}
