/*
 * Fills a payload with type 2, zero length and no value bytes.
 */
package codec.fields;

public final class EmptyPayload extends Payload {

    @Override
    public void encode() {
        type = 2;
        length = 0;
        value = new byte[0];
    }

}
