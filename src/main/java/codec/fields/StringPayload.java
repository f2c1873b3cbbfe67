/*
 * Encodes its text as UTF-8 into value with type 1. The byte cast keeps only the low eight bits of
 * the count, so 200 bytes is stored as -56.
 */
package codec.fields;

import java.io.UnsupportedEncodingException;

public final class StringPayload extends Payload {

    public final String text;

    public StringPayload(String text) {
        this.text = text;
    }

    @Override
    public void encode() throws UnsupportedEncodingException {
        type = 1;
        value = text.getBytes("UTF-8");
        length = (byte) value.length;
    }

}
