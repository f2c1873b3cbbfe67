package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.BitmapCompressor;

public final class BitmapDecodeTask extends DecodeTask
{
	private Bitmap bitmap;

	public BitmapDecodeTask(Tiny.BitmapCompressOptions options, Bitmap bitmap)
	{
		super(options);

		this.bitmap = bitmap;
	}

	@Override
	public Bitmap call()
	{
		// The existing Bitmap goes to compress; no bytes are read here.
		return BitmapCompressor.compress(bitmap, options, true);
	}
}
