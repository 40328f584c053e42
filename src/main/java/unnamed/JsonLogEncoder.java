package unnamed;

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
    // Resetting first drops the leading comma for the next batch; buffer is cleared only after its
    // text is encoded.
    first = true;
    buffer.delete(0, buffer.length());
    return output;
  }

  @Override
  public final void write(byte[] bytes) {
    String record = TextCodec.decode(bytes);
    // Commas go between records only, giving {"log":"a"},{"log":"b"}.
    if (first == true) {
      first = false;
    } else {
      buffer.append(",");
    }

    buffer.append("{\"log\":\"").append(escapeJson(record)).append("\"}");
  }

  private static String escapeJson(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < 0x20) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }
}
