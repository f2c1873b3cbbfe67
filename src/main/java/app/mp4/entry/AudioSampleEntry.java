/*
 * Serializes an audio sample entry box as a header, a fixed body whose length depends on
 * soundVersion, and then the container's child boxes. writeBox and getSize must agree on the body
 * length: 28 bytes for soundVersion 0, 44 for 1 and 64 for 2. A change to the body layout has to
 * be made in both methods.
 */
package app.mp4.entry;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import app.codec.BoxWriter;

public final class AudioSampleEntry extends SampleEntry {
    private int soundVersion;
    private int revisionLevel;
    private long vendor;
    private int channelCount;
    private int sampleSize;
    private int compressionId;
    private int packetSize;
    private long sampleRate;
    private long samplesPerPacket;
    private long bytesPerPacket;
    private long bytesPerFrame;
    private long bytesPerSample;
    private byte[] extraData;

    public AudioSampleEntry(String type) {
        super(type);
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        // Any soundVersion other than 1 or 2 falls back to the 28-byte layout.
        int baseSize = 28;
        if (this.soundVersion == 1) {
            baseSize += 16;
        } else if (this.soundVersion == 2) {
            baseSize += 36;
        }
        ByteBuffer bb = ByteBuffer.allocate(baseSize);
        ((Buffer) bb).position(6);
        BoxWriter.writeUInt16(bb, this.dataReferenceIndex);
        BoxWriter.writeUInt16(bb, this.soundVersion);
        BoxWriter.writeUInt16(bb, this.revisionLevel);
        BoxWriter.writeUInt32(bb, vendor);
        BoxWriter.writeUInt16(bb, this.channelCount);
        BoxWriter.writeUInt16(bb, this.sampleSize);
        BoxWriter.writeUInt16(bb, this.compressionId);
        BoxWriter.writeUInt16(bb, this.packetSize);
        // For every type except mlpa the rate is written as 16.16 fixed point; for example 44100
        // becomes 44100 << 16 = 2890137600.
        if (this.type.equals("mlpa")) {
            BoxWriter.writeUInt32(bb, getSampleRate());
        } else {
            BoxWriter.writeUInt32(bb, (getSampleRate() << 16));
        }
        if (this.soundVersion == 1) {
            BoxWriter.writeUInt32(bb, this.samplesPerPacket);
            BoxWriter.writeUInt32(bb, this.bytesPerPacket);
            BoxWriter.writeUInt32(bb, this.bytesPerFrame);
            BoxWriter.writeUInt32(bb, this.bytesPerSample);
        } else if (this.soundVersion == 2) {
            BoxWriter.writeUInt32(bb, this.samplesPerPacket);
            BoxWriter.writeUInt32(bb, this.bytesPerPacket);
            BoxWriter.writeUInt32(bb, this.bytesPerFrame);
            BoxWriter.writeUInt32(bb, this.bytesPerSample);
            // The sixteen bytes of version 2 fields end at offset 44, so extraData must fit in the
            // remaining 20 bytes; a shorter array leaves the rest as zeros.
            bb.put(this.extraData);
        }
        // rewind resets the position but leaves the limit alone, so the whole buffer, zero bytes
        // included, is written.
        writableByteChannel.write((ByteBuffer) ((Buffer) bb).rewind());
        writeContainer(writableByteChannel);
    }

    @Override
    public long getSize() {
        long s = 28;
        if (this.soundVersion == 1) {
            s += 16;
        } else if (this.soundVersion == 2) {
            s += 36;
        }
        s += getContainerSize();
        // Adds a 16-byte header when largeBox is set or when the size with an 8-byte header would
        // reach 2^32, and 8 otherwise; for example version 0 with no children gives 28 + 8 = 36.
        return s + ((largeBox || s + 8 >= 1L << 32) ? 16 : 8);
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        return "AudioSampleEntry{"
                + "bytesPerSample=" + bytesPerSample
                + ", bytesPerFrame=" + bytesPerFrame
                + ", bytesPerPacket=" + bytesPerPacket
                + ", samplesPerPacket=" + samplesPerPacket
                + ", packetSize=" + packetSize
                + ", compressionId=" + compressionId
                + ", soundVersion=" + soundVersion
                + ", sampleRate=" + sampleRate
                + ", sampleSize=" + sampleSize
                + ", channelCount=" + channelCount
                + ", boxes=" + getBoxes()
                + '}';
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }
}
