/*
 * Serializes a visual sample entry box as a header, a fixed 78-byte body and the container's child
 * boxes. writeBox lays the body out in a preallocated buffer, and getSize counts the same 78 bytes
 * (8 + 70) plus the children and the header. Any change to the body layout must be made in both
 * methods.
 */
package app.mp4.entry;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import app.codec.AppInitializer;
import app.codec.BoxWriter;

public final class VisualSampleEntry extends SampleEntry {
    private int width;
    private int height;
    private double horizontalResolution = 72;
    private double verticalResolution = 72;
    private int frameCount = 1;
    private String compressorName = "";
    private int depth = 24;
    private long[] predefined = new long[3];

    public VisualSampleEntry() {
        // The no-argument form uses the avc1 box type.
        this("avc1");
    }

    public VisualSampleEntry(String type) {
        super(type);
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        ByteBuffer bb = ByteBuffer.allocate(78);
        ((Buffer) bb).position(6);
        BoxWriter.writeUInt16(bb, this.dataReferenceIndex);
        BoxWriter.writeUInt16(bb, 0); // predefined
        BoxWriter.writeUInt16(bb, 0); // reserved
        BoxWriter.writeUInt32(bb, this.predefined[0]); // predefined
        BoxWriter.writeUInt32(bb, this.predefined[1]); // predefined
        BoxWriter.writeUInt32(bb, this.predefined[2]); // predefined
        BoxWriter.writeUInt16(bb, getWidth());
        BoxWriter.writeUInt16(bb, getHeight());
        BoxWriter.writeFixed16_16(bb, getHorizontalResolution());
        BoxWriter.writeFixed16_16(bb, getVerticalResolution());
        BoxWriter.writeUInt32(bb, 0L); // reserved
        BoxWriter.writeUInt16(bb, getFrameCount());
        // The name field is one length byte followed by 31 bytes of name and zero padding, so the
        // name must be at most 31 bytes or the 78-byte buffer overflows.
        BoxWriter.writeUInt8(bb, AppInitializer.byteLength(getCompressorName()));
        bb.put(AppInitializer.toBytes(getCompressorName( )));
        // pad the compressor name field to 31 bytes
        for (int i = AppInitializer.byteLength(getCompressorName()); i < 31; i++) {
            bb.put((byte) 0);
        }
        BoxWriter.writeUInt16(bb, getDepth());
        // The last 16-bit field of the body has all of its bits set.
        BoxWriter.writeUInt16(bb, 65535);
        writableByteChannel.write((ByteBuffer) ((Buffer) bb).rewind());
        writeContainer(writableByteChannel);
    }

    @Override
    public long getSize() {
        long s = getContainerSize()
                + 8 + 70;
        // The header is 16 bytes when largeBox is set or when the total with an 8-byte header
        // would reach 2^32; with no children this gives 78 + 8 = 86.
        return s + ((largeBox || s + 8 >= 1L << 32) ? 16 : 8);
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public int getDepth() {
        return depth;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getWidth() {
        return width;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public String getCompressorName() {
        return compressorName;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getHeight() {
        return height;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }
}
