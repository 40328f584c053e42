/*
 * Holds one barcode decode result, made of text and/or raw bytes, located ResultPoints, a format
 * and a creation timestamp. Later stages can append more points and attach metadata keyed by
 * ResultMetadataType. The points array and metadata table stay mutable, and the table starts null.
 * Appended points are copied into a new array, while metadata is either created lazily or adopted
 * from a caller's table.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Enumeration;
import java.util.Hashtable;

public final class Result {

    public ResultPoint[] parts;
    public Hashtable params;
    public final String text;
    public final byte[] bytes;
    public final BarcodeFormat format;
    public final long timestamp;

    public Result(String text, byte[] bytes, ResultPoint[] parts, BarcodeFormat format) {
        this(text, bytes, parts, format, System.currentTimeMillis());
    }

    public Result(String text, byte[] bytes, ResultPoint[] parts, BarcodeFormat format, long timestamp) {
        // At least one of text and bytes must be non-null; toString relies on this by reading
        // bytes.length when text is null.
        if(text == null && bytes == null) {
            throw new IllegalArgumentException("Text and bytes are null");
        } else {
            this.text = text;
            this.bytes = bytes;
            this.parts = parts;
            this.format = format;
            this.params = null;
            this.timestamp = timestamp;
        }
    }

    public String getText() {
        return this.text;
    }

    public ResultPoint[] getParts() {
        return this.parts;
    }

    public void appendParts(ResultPoint[] points) {
        if(this.parts == null) {
            // The caller's array is stored directly, even when it is null.
            this.parts = points;
        } else {
            if(points != null && points.length > 0) {
                // Old points come first, then new ones; for example, 2 existing plus 3 appended
                // gives a 5-element array.
                ResultPoint[] points2 = new ResultPoint[this.parts.length + points.length];
                System.arraycopy(this.parts, 0, points2, 0, this.parts.length);
                System.arraycopy(points, 0, points2, this.parts.length, points.length);
                this.parts = points2;
            }

        }
    }

    public BarcodeFormat getFormat() {
        return this.format;
    }

    public Hashtable getParams() {
        return this.params;
    }

    public void putParam(ResultMetadataType key, Object value) {
        if(this.params == null) {
            // Created only on the first putParam, so getParams returns null until some metadata is
            // added.
            this.params = new Hashtable(3);
        }
        this.params.put(key, value);
    }

    public void mergeParams(Hashtable hashtable) {
        if(hashtable != null) {
            if(this.params == null) {
                // The given table itself is adopted, so later putParam calls also write into the
                // caller's Hashtable.
                this.params = hashtable;
            } else {
                Enumeration enumeration = hashtable.keys();
                while(enumeration.hasMoreElements()) {
                    ResultMetadataType key = (ResultMetadataType)enumeration.nextElement();
                    Object value = hashtable.get(key);
                    // On a duplicate key, the incoming value replaces the existing one.
                    this.params.put(key, value);
                }
            }
        }
    }

    public String toString() {
        return this.text == null?(new StringBuffer()).append("[").append(this.bytes.length).append(" bytes]").toString():this.text;
    }
}
