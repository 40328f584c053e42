package unnamed;

import java.util.Map;

/**
 * 按操作编号执行服务端接口，由 ApiRequest.setApiConnector 注入
 */
public interface ApiConnector {

	<T> PageResult execute(int operation, T query, Map<String, String> eParams) throws RequestException;
}
