/*
 * Wraps an Apache HttpResponse with its body and a flag, copying the locale, status line and
 * entity headers into final fields once at construction. Each value falls back to zero or null
 * when the response, its status line or its entity is null, so readers do not need to check those
 * themselves.
 */
package unnamed;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

public final class ResponseHolder<T> {
    public final HttpResponse response;
    /**
     * The only field besides the response that is not final, so the body can be replaced after
     * construction.
     */
    public T body;
    public final Locale locale;
    public final int statusCode;
    public final ProtocolVersion protocolVersion;
    public final String reasonPhrase;
    public final long contentLength;
    public final Header contentType;
    public final Header contentEncoding;
    /**
     * Stored exactly as passed in and not read anywhere here.
     */
    public final boolean flag;

    public ResponseHolder(HttpResponse response, T body, boolean flag) {
        this.response = response;
        this.body = body;
        this.flag = flag;
        // Without a response, every derived field gets its default in the final branch below.
        if (response != null) {
            this.locale = response.getLocale();
            StatusLine statusLine = response.getStatusLine();
            if (statusLine != null) {
                this.statusCode = statusLine.getStatusCode();
                this.protocolVersion = statusLine.getProtocolVersion();
                this.reasonPhrase = statusLine.getReasonPhrase();
            } else {
                // A status code of 0 marks a missing status line, since real HTTP codes are never
                // 0.
                this.statusCode = 0;
                this.protocolVersion = null;
                this.reasonPhrase = null;
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                this.contentLength = entity.getContentLength();
                this.contentType = entity.getContentType();
                this.contentEncoding = entity.getContentEncoding();
            } else {
                // 0 here means there is no entity, while an entity that reports a negative length
                // means the length is unknown.
                this.contentLength = 0L;
                this.contentType = null;
                this.contentEncoding = null;
            }
        } else {
            this.locale = null;
            this.statusCode = 0;
            this.protocolVersion = null;
            this.reasonPhrase = null;
            this.contentLength = 0L;
            this.contentType = null;
            this.contentEncoding = null;
        }

    }
}
