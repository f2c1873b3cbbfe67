package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.u3007Ooo_2;

public final class BitmapDecodeTask extends DecodeTask
{
	private Bitmap bitmap;

	public BitmapDecodeTask(Tiny.O8u3007oO8u300788_2 options, Bitmap bitmap)
	{
		super(options);

		this.bitmap = bitmap;
	}

	@Override
	public Bitmap call()
	{
		// The existing Bitmap goes to 〇Ooo; no bytes are read here.
		return u3007Ooo_2.〇Ooo(bitmap, options, true);
	}
}
