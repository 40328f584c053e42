package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 按行从 {@link InputStream} 读取文本的流读取类。
 *
 * Reads text from an {@link InputStream} one line at a time.
 * Instances of this class may consume bytes from the underlying
 * input stream beyond the bytes that
 * comprise the line data.
 */
public class LineReader implements Closeable {
    /**
     * All reads and close lock on this stream, and a null buffer marks the reader as closed.
     */
    public final InputStream in;
    public final Charset charset;

    // 文件读取所使用的缓存，大小固定，
    // 当行长度超过缓存大小时，分段合并到输出流中。
    public byte[] buffer;
    public int pos;
    public int limit;

    /**
     * Construct a <tt>LineReader</tt> that reads from <tt>in</tt> with the default buffer size (8k).
     *
     * @param in the {@link InputStream} from which to read characters
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * 构造
     *
     * @param in the {@link InputStream} from which to read lines.
     * @param bufferSize size of the internal buffer.
     */
    public LineReader(InputStream in, int bufferSize, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        // Only negative sizes are rejected here.
        if (bufferSize < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Any charset not equal to UTF-8 is rejected.
        if (!charset.equals(java.nio.charset.StandardCharsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.in = in;
        this.charset = charset;
        this.buffer = new byte[bufferSize];
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }

    /**
     * 读取文本的一行。行以 \n 结束，行尾的 \r 会被过滤。
     *
     * @return A String containing the contents of the line, not including
     *     any line-termination characters.
     *
     * @throws IOException  If an I/O error occurs, or {@link EOFException} if the end of the
     *     stream has been reached before a line terminator
     */
    public String readLine() throws IOException {
        // 使用in作为锁
        synchronized (in) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // 缓存已读完时先填充
            if (pos >= limit) {
                // pos and limit both start at 0, so the first call always fills.
                fillBuffer();
            }

            // 在缓存中查找换行符
            for (int lineEnd = pos; lineEnd != limit; lineEnd++) {
                // Checking lineEnd == pos keeps the lookup from going before pos, which at pos 0
                // would index -1 and otherwise would hit the previous line's byte. For example,
                // "ab\r\n" yields length 2.
                if (buffer[lineEnd] == '\n') {
                    // 上一个字符是回车时一并过滤
                    int lineLength = (lineEnd == pos || buffer[lineEnd - 1] != '\r')
                            ? (lineEnd - pos)
                            : (lineEnd - 1 - pos);

                    String line = new String(buffer, pos, lineLength, charset.name());

                    // Bytes after the newline stay buffered for the next call.
                    pos = lineEnd + 1;
                    return line;
                }
            }

            // 合并分段的行
            // (limit - pos) 缓存中剩余的大小
            // + 80 一段行缓存
            ByteArrayOutputStream line =
                    new ByteArrayOutputStream(limit - pos + 80) { // 匿名内部类
                        // 复写返回输出流的方法，过滤结尾的回车符
                        @Override
                        public String toString() {
                            // Stripping \r here also covers a \r that ended one fill while its \n
                            // arrived in the next.
                            int length = count;
                            if (length > 0 && buf[length - 1] == '\r') {
                                length--;
                            }
                            try {
                                return new String(buf, 0, length, getCharset(LineReader.this).name());
                            } catch (UnsupportedEncodingException e) {
                                throw new AssertionError(e);
                            }
                        }
                    };
            while (true) {
                // The rest of the buffer is copied out first because fillBuffer overwrites it from
                // index 0.
                line.write(buffer, pos, limit - pos);
                // 填充失败时保持流结尾的状态
                limit = -1;
                // At end of stream the EOFException leaves this call, and the bytes gathered for
                // the unfinished line are dropped.
                fillBuffer();

                for (int lineEnd = pos; lineEnd != limit; lineEnd++) {
                    if (buffer[lineEnd] == '\n') {
                        // A \n at the very start of a fill adds nothing.
                        if (lineEnd != pos) {
                            line.write(buffer, pos, lineEnd - pos);
                        }
                        pos = lineEnd + 1;

                        return line.toString(); // 返回结果
                    }
                }
            }
        }
    }

    /**
     * 读取行时，需要缓存填充
     */
    public final void fillBuffer() throws IOException {
        // On -1, pos and limit are left unchanged, while a short read only shrinks limit.
        int bytes = in.read(buffer, 0, buffer.length);
        if (bytes == -1) { // 输入流结尾了
            throw new EOFException();
        }
        // 读取新的数据，修改缓存参数
        pos = 0; // 当前读取行开始位置
        limit = bytes; // 缓存结束位置
    }

    /**
     * 关闭并且将缓存清理
     */
    @Override
    public void close() throws IOException {
        // 使用同一个锁
        synchronized (in) {
            // A second close does nothing, so the stream is closed only once.
            if (buffer != null) {
                buffer = null; // 方便gc
                in.close(); // 关闭
            }
        }
    }

    /**
     * 返回是否读取到文本流末尾
     */
    public boolean isEndOfStream() {
        // limit becomes -1 only in readLine's refill loop. End of stream met by the first fill
        // leaves it as it was.
        return limit == -1;
    }
}
