/*
 * Callable that compresses an in-memory byte array with the shared options, passing true as the
 * last argument to BitmapCompressor.compress.
 */
package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.BitmapCompressor;

public final class ByteArrayDecodeTask extends DecodeTask
{
	private byte[] data;

	public ByteArrayDecodeTask(Tiny.BitmapCompressOptions options, byte[] data)
	{
		super(options);

		this.data = data;
	}

	@Override
	public Bitmap call()
	{
		return BitmapCompressor.compress(data, options, true);
	}
}
