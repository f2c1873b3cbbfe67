/*
 * Wraps a byte array as a Glide Resource whose size is the array length; recycle does nothing, so
 * the array is left to the garbage collector.
 */
package app.buffer;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource<byte[]> {
   private final byte[] bytes;

   public ByteArrayResource(byte[] arrayRecycler) {
      // Fails with an exception on a null array at construction, so getSize and get never see
      // null.
      this.bytes = Preconditions.checkNotNull(arrayRecycler);
   }
   @Override
   public int getSize() {
      return this.bytes.length;
   }
   @Override
   public void recycle() {
   }
   @Override
   public Class<byte[]> getResourceClass() {
      return byte[].class;
   }
   @Override
   public byte[] get() {
      return this.bytes;
   }
}
