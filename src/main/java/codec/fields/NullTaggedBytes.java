/*
 * Sets tagged bytes to type 0 with an empty value array.
 */
package codec.fields;

public final class NullTaggedBytes extends TaggedBytes {

    @Override
    public void encode() {
        type = 0;
        value = new byte[0];
    }

}
