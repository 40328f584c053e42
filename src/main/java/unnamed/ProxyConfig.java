package unnamed;

import java.net.Proxy;

/**
 * 描述：代理信息
 * 
 */ 
public final class ProxyConfig {
    public static Proxy proxy;
}
