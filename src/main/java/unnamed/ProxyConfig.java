/*
 * Holds a process-wide proxy and an optional replacement server read once from a system property;
 * redirect moves request URLs onto that server.
 */
package unnamed;

import java.net.Proxy;

/**
 * 描述：代理信息
 * 
 */ 
public final class ProxyConfig {
    public static Proxy proxy;

    /**
     * 替代服务器地址（如 http://127.0.0.1:8080），取自系统属性 coach.server；为空时用代码中原有的地址
     */
    public static String serverUrl = System.getProperty("coach.server");

    /**
     * 设置了替代服务器时，把地址的协议和主机换成它，路径和参数不变
     */
    public static String redirect(String url) {
        if (serverUrl == null || serverUrl.length() == 0 || url == null || url.startsWith(serverUrl)) {
            return url;
        }
        int host = url.indexOf("://");
        int path = host < 0 ? -1 : url.indexOf('/', host + 3);
        return serverUrl + (path < 0 ? "" : url.substring(path));
    }
}
