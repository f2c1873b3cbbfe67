/*
 * Base for a one-byte type tag plus a byte array value.
 */
package codec.fields;

public abstract class TaggedBytes {

    public byte type;

    public byte[] value;

    public abstract void encode();

}
