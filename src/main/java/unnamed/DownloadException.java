/*
 * Checked exception with an int code beside message and cause; the code is fixed once built.
 */
package unnamed;

/**
 * 描述：文件下载失败；code 为 HTTP 状态码，没有时为0
 */
public class DownloadException extends Exception {
    private final int code;

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
