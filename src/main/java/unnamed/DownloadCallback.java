/*
 * Subclasses must handle success and failure; onStart and onLoading do nothing unless overridden.
 * T is the type the ResponseHolder carries.
 */
package unnamed;

/**
 * 描述：文件下载的回调，在主线程依次调用 onStart、onLoading（多次）、onSuccess 或 onFailure
 */
public abstract class DownloadCallback<T> {

    public void onStart() {
    }

    /**
     * @param total   文件总字节数，未知时为-1
     * @param current 已下载字节数
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseHolder<T> response);

    public abstract void onFailure(DownloadException e, String msg);
}
