/*
 * Base for payload fields whose encode fills type, length and value.
 */
package codec.fields;

import java.io.UnsupportedEncodingException;

public abstract class Payload {

    public byte type;

    public byte length;

    public byte[] value;

    public abstract void encode() throws UnsupportedEncodingException;

}
