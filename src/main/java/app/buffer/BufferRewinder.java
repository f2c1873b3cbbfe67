/*
 * Lets Glide re-read a ByteBuffer from its start: rewindAndGet resets the position to zero and
 * returns the same buffer, and the nested Factory builds one rewinder per ByteBuffer it is given.
 */
package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferRewinder implements DataRewinder<ByteBuffer> {
   private final ByteBuffer buffer;
   public BufferRewinder(ByteBuffer buffer) {
      this.buffer = buffer;
   }
   @Override
   public void cleanup() {
      // Nothing to release: the buffer is owned by the caller.
   }
   @Override
   public ByteBuffer rewindAndGet() {
      ((Buffer) this.buffer).position(0);
      return this.buffer;
   }
   public static class Factory implements DataRewinder.Factory<ByteBuffer> {
      @Override
      public DataRewinder<ByteBuffer> build(ByteBuffer data) {
         return new BufferRewinder(data);
      }
      @Override
      public Class<ByteBuffer> getDataClass() {
         return ByteBuffer.class;
      }
   }
}
