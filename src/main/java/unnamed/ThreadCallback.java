/*
 * Receives the outcome of ApiRequest tasks: success delivers a PageResult and failure a
 * RequestException. Both get back the taskId and request params, so one callback can serve several
 * tasks.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

/**
 * ApiRequest 后台任务的结果回调，在主线程执行。</br>
 * 回调对象经 Bundle 传递，所以是 Serializable。</br>
 */
public interface ThreadCallback extends Serializable {

	void onCallbackFromThread(int taskId, Map<String, String> params, PageResult result);

	void onCallbackFromThreadWithFail(int taskId, Map<String, String> params, RequestException e);
}
