/*
 * Base for request callbacks: subclasses must handle success and failure and may override the
 * start and transfer-progress hooks. A mutable tag and timeout travel with each callback.
 */
package unnamed;

public abstract class ResultCallback<T> {

    public int timeout = 1000;

    public String tag;

    public final void setTag(String str){
        this.tag = str;
    }

    /**
     * 超时时间，最小为200
     */
    public final int getTimeout() {
        // A timeout of 50 yields 200, and the default 1000 is returned unchanged.
        return timeout < 200 ? 200 : timeout;
    }

    /**
     * 请求成功执行后的回调
     */
    public abstract void onSuccess(ResponseHolder<T> responseHolder);

    /**
     * 请求失败回调
     */
    public abstract void onFailure(RequestException exception, String raw);

    /**
     * 传输进度回调
     */
    public void onTransfer(long transferred, long total, boolean done) {
    }

    /**
     * 开始请求时执行
     */
    public void onStart() {
    }
}
