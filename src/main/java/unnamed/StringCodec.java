/*
 * Removes every carriage return and line feed, so a line break between ab and cd gives abcd; null
 * stays null.
 */
package unnamed;

/**
 * 描述：上传前的文本整理：去掉 Base64 文本中的换行，使其作为一行放入请求记录
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String transform(String text) {
        return text == null ? null : text.replaceAll("[\r\n]", "");
    }
}
