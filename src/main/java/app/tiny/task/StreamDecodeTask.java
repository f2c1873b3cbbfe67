/*
 * Callable that reads the supplied stream into a byte array through CompressKit and compresses
 * those bytes with the shared options.
 */
package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.BitmapCompressor;
import com.zxy.tiny.core.CompressKit;

import java.io.InputStream;

public final class StreamDecodeTask extends DecodeTask
{
	/**
	 * Held until call runs, because nothing is read from it at construction.
	 */
	private InputStream stream;

	public StreamDecodeTask(Tiny.BitmapCompressOptions options, InputStream stream)
	{
		super(options);

		this.stream = stream;
	}

	@Override
	public Bitmap call()
	{
		return BitmapCompressor.compress(CompressKit.transformToByteArray(stream), options, true);
	}
}
