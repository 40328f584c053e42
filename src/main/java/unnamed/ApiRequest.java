/*
 * Runs a numbered API task on a worker thread through the injected ApiConnector and hands the
 * outcome to a ThreadCallback via callbackHandler. Every execute overload funnels into
 * executeInBackground, supplying a null param or an empty map where the caller gives none. The
 * worker packs the result or exception into a Message, with arg1 100 for success and -1 for
 * failure, together with taskId, paramMap and callback. callbackHandler unpacks that Message and
 * calls the success or failure method. setApiConnector must run before any execute call.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程执行 API 任务，并通过 callbackHandler 把结果回调给调用方。</br>
 * 执行前需先调用 setApiConnector 注入 API 连接器。</br>
 */
public class ApiRequest {

    public static final String TAG = "rm0";

    public static String getTag() {
        return TAG;
    }

    /**
     * Checked for null when a task is submitted but read again inside run, so swapping it through
     * setApiConnector also affects tasks queued but not yet started.
     */
    public static ApiConnector apiConnector;

    public static ApiConnector getApiConnector() {
        return apiConnector;
    }

    public static <T> void execute(Context context, final ThreadCallback callBackActivity, final int taskId) {
        executeInBackground(context, callBackActivity, taskId, true, null, new HashMap<String, String>(16));
    }

    /**
     * paramMap must be Serializable at runtime, because the worker casts it to Serializable before
     * putting it in the Bundle; a HashMap qualifies.
     */
    public static <T> void executeWithParams(Context context, final ThreadCallback callBackActivity, final int taskId, T t, Map<String, String> paramMap) {
        executeInBackground(context, callBackActivity, taskId, true, t, paramMap);
    }

    public static <T> void executeWithOption(Context context, final ThreadCallback callBackActivity, final int taskId, final boolean option) {
        executeInBackground(context, callBackActivity, taskId, option, null, new HashMap<String, String>(16));
    }

    public static <T> void executeWithOptionAndParams(Context context, final ThreadCallback callBackActivity, final int taskId, final boolean option, final T param) {
        executeInBackground(context, callBackActivity, taskId, option, param, new HashMap<String, String>(16));
    }

    /**
     * With a null context the network check is skipped and the task is always submitted; with a
     * non-null context a failed check returns silently and no callback is ever made.
     */
    public static <T> void executeInBackground(Context context, final ThreadCallback callBackActivity, final int taskId, final boolean option, final T param, final Map<String, String> paramMap) {
        if (apiConnector == null) {
            throw new RuntimeException("未注入API连接器，任务无法执行");
        }
        // 上下文检查未通过时不执行任务
        if (context != null && !DeviceUtils.ensureNetwork(context)) {
            return;
        }
        TaskExecutor taskExecutor = new TaskExecutor();
        taskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Message mgsCallback = new Message();
                try {
                    // The handler casts this result to PageResult, so a connector must return that
                    // type or null for the success path to work.
                    mgsCallback.obj = apiConnector.execute(taskId, param, paramMap);
                    mgsCallback.arg1 = 100;
                } catch (Exception e) {
                    Logger.errorException(ApiRequest.getTag(), e);
                    mgsCallback.obj = e;
                    mgsCallback.arg1 = -1;
                }
                mgsCallback.getData().putInt("taskId", taskId);
                mgsCallback.getData().putSerializable("paramMap", (java.io.Serializable) paramMap);
                mgsCallback.getData().putSerializable("callback", callBackActivity);
                callbackHandler.sendMessage(mgsCallback);
            }
        });
    }

    public static <T> void executeWithParamMap(Context context, final ThreadCallback callBackActivity, final int taskId, final boolean option, final Map<String, String> paramMap) {
        executeInBackground(context, callBackActivity, taskId, option, null, paramMap);
    }

    //向前端通知，前端UI线程更新
    public static Handler callbackHandler = new Handler() {
        // Built with the no-argument Handler constructor, which binds to the Looper of the thread
        // that first initializes ApiRequest, so every callback runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            ThreadCallback thisCallback = (ThreadCallback) msg.getData().getSerializable("callback");
            int taskId = msg.getData().getInt("taskId");
            Map<String, String> paramMap = (Map<String, String>) msg.getData().getSerializable("paramMap");

            // The worker only ever sets 100 or -1, so the default branch drops nothing it
            // produces.
            switch (msg.arg1) {
                case 100:
                    PageResult pageResult = (PageResult) msg.obj;
                    thisCallback.onCallbackFromThread(taskId, paramMap, pageResult);
                    break;
                case -1:
                    if (msg.obj instanceof RequestException) {
                        //如果返回错误对象的话
                        RequestException courseApiException = (RequestException) msg.obj;
                        thisCallback.onCallbackFromThreadWithFail(taskId, paramMap, courseApiException);
                    } else {
                        // Any exception other than RequestException reaches the callback only as
                        // this generic alert; its details are left in the log written by the
                        // worker.
                        thisCallback.onCallbackFromThreadWithFail(taskId, paramMap, RequestException.alert("请求数据时发生错误"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void setApiConnector(ApiConnector ac) {
        apiConnector = ac;
    }

}
