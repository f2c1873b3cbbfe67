/*
 * Shared state for a codec: the output buffer and how many bytes have been written into it.
 */
package app.stat;

abstract class CodecState
{

    public byte[] output;
    public int length;
}
