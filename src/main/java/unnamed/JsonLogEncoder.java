/*
 * Write decodes each record and appends it to a shared buffer. Drain encodes that buffer into the
 * returned bytes, then clears it and the first flag so the next batch starts fresh.
 */
package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * Collects log records as JSON objects of the form {"log":"..."}, separated by commas.
 */
public final class JsonLogEncoder extends LogSink {
  public StringBuilder buffer = new StringBuilder();
  public boolean first = true;

  public JsonLogEncoder(LogSink sink) {
    super(sink);
  }

  @Override
  public final byte[] drain(byte[] output) {
    output = lastOutput = TextCodec.encode(buffer.toString());
    first = true;
    buffer.delete(0, buffer.length());
    return output;
  }

  @Override
  public final void write(byte[] bytes) {
    String record = TextCodec.decode(bytes);
    if (first == true) {
      first = false;
    } else {
      buffer.append(",");
    }

    // JSON.toJSONString quotes and escapes the record, so a"b is stored as "a\"b".
    buffer.append("{\"log\":").append(JSON.toJSONString(record)).append("}");
  }
}
