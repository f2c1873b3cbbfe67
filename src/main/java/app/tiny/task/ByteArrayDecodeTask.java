package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.u3007Ooo_2;

public final class ByteArrayDecodeTask extends DecodeTask
{
	private byte[] data;

	public ByteArrayDecodeTask(Tiny.O8u3007oO8u300788_2 options, byte[] data)
	{
		super(options);

		this.data = data;
	}

	@Override
	public Bitmap call()
	{
		// The byte array is passed through as given; null is not checked here.
		return u3007Ooo_2.〇O8(data, options, true);
	}
}
