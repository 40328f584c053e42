/*
 * A LogSink step that wraps a batch of serialized entries in a JSON envelope. The entries go into
 * the "els" array unchanged. "pinfo" holds the cipher-encrypted result of formatting the decoded
 * template with the stored arguments. The next sink is handed to the parent constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class PayloadRequest extends LogSink {
    public Context context;
    public String formatTemplate;
    public Cipher cipher;
    public Object[] formatArgs;

    public PayloadRequest(Context context, LogSink next, Cipher cipher, String formatTemplate, Object... args) {
        super(next);
        this.context = context;
        this.formatTemplate = formatTemplate;
        this.cipher = cipher;
        this.formatArgs = args;
    }

    @Override
    public final byte[] encode(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String payload = TextCodec.bytesToString(data);
        // Empty input yields null rather than an envelope with an empty array.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        String encryptedPayload = TextCodec.bytesToString(this.cipher.encrypt(
                TextCodec.stringToBytes(
                        formatTemplateString()
                )
        ));
        // The payload is placed between the brackets as is, so it must already be comma-separated
        // JSON values.
        return TextCodec.stringToBytes(
                "{\"pinfo\":\"" + encryptedPayload + "\",\"els\":[" + payload + "]}"
        );
    }

    public final String formatTemplateString() {
        String result;
        try {
            // The template is decoded through TextCodec before String.format applies the stored
            // arguments.
            result = String.format(TextCodec.decode(this.formatTemplate), this.formatArgs);
        } catch (Throwable tr) {
            tr.printStackTrace();
            ErrorReporter.report(tr, "ofm", "gpj");
            // A decoding or formatting failure is reported and becomes "", so encode still
            // encrypts something and builds the envelope.
            result = "";
        }
        return result;
    }

}
