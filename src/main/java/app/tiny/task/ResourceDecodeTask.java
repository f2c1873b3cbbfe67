package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.BitmapCompressor;

public final class ResourceDecodeTask extends DecodeTask
{
	private int resId;

	public ResourceDecodeTask(Tiny.BitmapCompressOptions options, int resId)
	{
		super(options);

		this.resId = resId;
	}

	@Override
	public Bitmap call()
	{
		// The resource id goes straight to BitmapCompressor with the shared options, flag true.
		return BitmapCompressor.compress(resId, options, true);
	}
}
