package container;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

import app.codec.BoxWriter;

/**
 * An ISO base media (MP4) box that holds child boxes after its own fields. A subclass writes its
 * header, its fields and then its children, and counts them all in getSize.
 */
public abstract class ContainerBox {
    /** Four-character box type, e.g. "avc1". */
    protected String type;
    /** Forces the 16-byte header with a 64-bit size even when the size fits 32 bits. */
    protected boolean largeBox;
    /**
     * Children are counted and written in insertion order, which is their order in the file.
     */
    private final List<ContainerBox> boxes = new ArrayList<>();

    protected ContainerBox(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public List<ContainerBox> getBoxes() {
        return boxes;
    }

    public void addBox(ContainerBox box) {
        boxes.add(box);
    }

    public void setLargeBox(boolean largeBox) {
        this.largeBox = largeBox;
    }

    /** Size of the whole box in bytes, header and children included. */
    public abstract long getSize();

    public abstract void writeBox(WritableByteChannel writableByteChannel) throws IOException;

    /** Size field and type: 8 bytes, or 16 with size 1 and a 64-bit size when the box is large. */
    protected ByteBuffer getHeader() {
        // getSize must already count this header's 8 or 16 bytes.
        long size = getSize();
        // 2^32 and above does not fit the 32-bit field; a 5 GB box gets a 16-byte header with size
        // 1.
        boolean large = largeBox || size >= 1L << 32;
        ByteBuffer header = ByteBuffer.allocate(large ? 16 : 8);
        BoxWriter.writeUInt32(header, large ? 1 : size);
        for (int i = 0; i < 4; i++) {
            // Types shorter than four characters are padded with spaces and longer ones cut. Each
            // char is cast to one byte.
            header.put((byte) (i < type.length() ? type.charAt(i) : ' '));
        }
        if (large) {
            BoxWriter.writeUInt64(header, size);
        }
        // Rewound so the caller writes from the start. The cast to Buffer avoids the covariant
        // ByteBuffer.rewind of Java 9, which older runtimes lack.
        return (ByteBuffer) ((Buffer) header).rewind();
    }

    /**
     * Only the children; the subclass adds its header and fields.
     */
    protected long getContainerSize() {
        long size = 0;
        for (ContainerBox box : boxes) {
            size += box.getSize();
        }
        return size;
    }

    protected void writeContainer(WritableByteChannel writableByteChannel) throws IOException {
        for (ContainerBox box : boxes) {
            box.writeBox(writableByteChannel);
        }
    }

    @Override
    public String toString() {
        return type + "[boxes=" + boxes + "]";
    }
}
