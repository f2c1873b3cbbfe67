package com.ixriza.weatherwy.widget.nine;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the nine-patch chunk that Bitmap.getNinePatchChunk returns (the serialized Res_png_9patch
 * struct): the stretch divisions, the region colours and the content padding, which
 * NinePatchDrawable takes as its padding rectangle.
 */
public class NinePatchChunk {

    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    /** Null for a chunk that was never serialized or is cut short. */
    public static NinePatchChunk parse(byte[] data) {
        // The fixed header is 32 bytes: four count bytes and seven ints (two offsets, four padding
        // values, one colour offset).
        if (data == null || data.length < 32) {
            return null;
        }
        // The chunk is read in the device's own byte order.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        // A zero first byte is rejected.
        if (buffer.get() == 0) {
            return null;
        }
        NinePatchChunk chunk = new NinePatchChunk();
        // Counts are unsigned bytes, 0 to 255 each.
        chunk.xDivs = new int[buffer.get() & 0xff];
        chunk.yDivs = new int[buffer.get() & 0xff];
        chunk.colors = new int[buffer.get() & 0xff];
        // For example, 2 xDivs, 2 yDivs and 9 colours need 32 + 4 * 13 = 84 bytes.
        if (data.length < 32 + 4 * (chunk.xDivs.length + chunk.yDivs.length + chunk.colors.length)) {
            return null;
        }
        // xDivs and yDivs offsets
        buffer.getInt();
        buffer.getInt();
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();
        // colors offset
        buffer.getInt();
        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);
        readInts(chunk.colors, buffer);
        return chunk;
    }

    private static void readInts(int[] target, ByteBuffer buffer) {
        for (int i = 0; i < target.length; i++) {
            target[i] = buffer.getInt();
        }
    }
}
