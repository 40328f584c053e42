/*
 * Pairs an int code with a raw byte payload; the setter keeps the caller's array reference rather
 * than a copy.
 */
package unnamed;

public class RawPayload {
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int code;
    public byte[] payload;
}
