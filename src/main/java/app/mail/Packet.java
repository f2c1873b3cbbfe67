/*
 * Pairs packed bytes with a flag telling decode whether the body part must be decompressed.
 */
package app.mail;

public final class Packet {

    public final boolean compressed;
    public final byte[] data;

    public Packet(final boolean compressed, final byte[] data) {
        this.compressed = compressed;
        this.data = data;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public byte[] getData() {
        return data;
    }
}
