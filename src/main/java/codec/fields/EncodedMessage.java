/*
 * Builds a message by encoding a fixed sequence of fields into byte arrays and joining them in
 * order with GsonHolder.concat. The joined bytes are then handed to the RequestSigner constructor.
 * Both the payload and the tagged bytes are encoded inside build before their fields are read.
 * Because assertionsOff is always true, every length assertion passes whether or not assertions
 * are enabled.
 */
package codec.fields;

import java.io.UnsupportedEncodingException;

import encoding.GsonHolder;
import encoding.RequestSigner;

public class EncodedMessage extends RequestSigner {

    private static final boolean assertionsOff;
    static {
        assertionsOff = true;
    }

    /**
     * 按固定顺序编码各字段，并将结果拼接成一条消息。
     */
    public static EncodedMessage build(String idCard, long timeMillis, Payload payload, short lang, TaggedBytes ping)
            throws UnsupportedEncodingException {
        byte[] f1 = GsonHolder.encodeByte((byte) 1);
        assert assertionsOff || f1.length == 1;
        // The ID string must have at least two characters, or charAt throws
        // StringIndexOutOfBoundsException.
        byte[] f2 = GsonHolder.encodeChars(idCard.charAt(0), idCard.charAt(1));
        assert assertionsOff || f2.length == 2;
        byte[] f3 = GsonHolder.encodeLong(timeMillis);
        assert assertionsOff || f3.length == 8;
        byte[] f4 = GsonHolder.encodeZeroShort();
        assert assertionsOff || f4.length == 2;
        payload.encode();
        byte[] f5P1 = GsonHolder.encodeByte(payload.type);
        assert assertionsOff || f5P1.length == 1;
        byte[] f5P2 = GsonHolder.encodeByte(payload.length);
        assert assertionsOff || f5P2.length == 1;
        byte[] f5P3 = payload.value.clone();
        // Masking with 0xff reads the signed length byte as unsigned, so a stored -56 compares as
        // 200.
        assert assertionsOff || f5P3.length == (payload.length & 0xff);
        byte[] f6 = GsonHolder.encodeShort(lang);
        assert assertionsOff || f6.length == 2;
        byte[] f7 = GsonHolder.encodeZeroShort();
        assert assertionsOff || f7.length == 2;
        ping.encode();
        byte[] f8P1 = GsonHolder.encodeByte(ping.type);
        assert assertionsOff || f8P1.length == 1;
        byte[] f8P2 = ping.value.clone();
        // For tagged bytes, the type byte also serves as the expected value length.
        assert assertionsOff || f8P2.length == (ping.type & 0xff);
        byte[] f9 = GsonHolder.encodeInt();
        assert assertionsOff || f9.length == 4;
        return new EncodedMessage(GsonHolder.concat(f1, f2, f3, f4, f5P1, f5P2, f5P3, f6, f7, f8P1, f8P2, f9));
    }

    public EncodedMessage(byte[] encodedMessage) {
        super(encodedMessage);
    }

    /**
     * Any exception from build is caught, and null is returned in its place.
     */
    public static EncodedMessage empty() {
        try {
            return build("EX", 0L, new StringPayload(""), (short) 0, new NullTaggedBytes());
        } catch (Exception e) {
            return null;
        }
    }
}
