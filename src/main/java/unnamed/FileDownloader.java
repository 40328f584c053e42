/*
 * Downloads a URL to a local file on a TaskExecutor thread and posts start, progress, success and
 * failure back to the main looper through DownloadCallback. The returned HttpHandler is shared
 * with the worker loop, which checks isCancelled between chunks. A partial file can be resumed
 * with a Range request, and the file can be switched to the name the server suggests.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：在后台线程下载文件到本地，进度和结果在主线程回调
 */
public class FileDownloader {

    /**
     * @param url        下载地址
     * @param savePath   保存路径
     * @param autoResume 已有部分文件时从断点续传
     * @param autoRename 服务器给出文件名（Content-Disposition）时，以该名字保存在同一目录；续传时仍写入原文件
     * @return 下载句柄，可取消下载
     */
    public HttpHandler<File> download(final String url, final String savePath, final boolean autoResume,
                                      final boolean autoRename, final DownloadCallback<File> callback) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart is queued to the main thread rather than called directly, so every callback
        // arrives on that thread.
        main.post(callback::onStart);
        new TaskExecutor().getExecutor().execute(() -> {
            HttpURLConnection conn = null;
            try {
                File file = new File(savePath);
                // Counts bytes already on disk only when resuming; for example, a 4000-byte
                // partial file gives existing 4000 and a Range header of bytes=4000-.
                long existing = autoResume && file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(ProxyConfig.redirect(url)).openConnection();
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException(code, "HTTP " + code, null);
                }
                // Appending depends on the reply status, not on existing: only a 206 means the
                // range was honoured, and a 200 after a Range request rewrites the file from zero.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long length = conn.getContentLengthLong();
                // Total is -1 when the length is unknown; for a 206 the header counts only the
                // remaining bytes, so 4000 existing plus 6000 remaining gives 10000.
                final long total = length < 0 ? -1 : (append ? existing + length : length);
                long current = append ? existing : 0;
                String disposition = conn.getHeaderField("Content-Disposition");
                if (autoRename && disposition != null && disposition.contains("filename=")) {
                    // The offset of 9 is the length of "filename=", so the value after it is taken
                    // with quotes stripped.
                    String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                    if (name.length() > 0 && !append) {
                        // getName keeps only the last segment of the suggested name, so the file
                        // stays in the original directory; a resumed download is never renamed, so
                        // the appended bytes land in the same file as the earlier ones.
                        file = new File(file.getParentFile(), new File(name).getName());
                    }
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        // On cancel the worker returns without posting success or failure, and the
                        // bytes written so far stay on disk.
                        if (handler.isCancelled()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        // Copied into a final local because the lambda posted to the main thread
                        // cannot capture the changing counter.
                        final long loaded = current;
                        main.post(() -> callback.onLoading(total, loaded, false));
                    }
                }
                final ResponseHolder<File> response = new ResponseHolder<File>(null, file, false);
                main.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                // Errors that are not already a DownloadException are wrapped with code 0, so code
                // 0 marks a failure with no HTTP status.
                final DownloadException error = e instanceof DownloadException ? (DownloadException) e
                        : new DownloadException(0, e.getMessage(), e);
                main.post(() -> callback.onFailure(error, error.getMessage()));
            } finally {
                // Runs on every exit path, including the early return on cancel.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
        return handler;
    }
}
