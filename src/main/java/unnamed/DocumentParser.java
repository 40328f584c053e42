/*
 * Builds a Document by running a DocumentReader over the stream, with a DocumentHandler collecting
 * the result.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DocumentParser {
    public static Document parse(String str, InputStream i) throws IOException, ParseException {
        DocumentHandler handler = new DocumentHandler();
        new DocumentReader(str, i, null, null, handler);

        return handler.getDocument();
    }
}
