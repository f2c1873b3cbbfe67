package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.u3007Ooo_2;

public final class ResourceDecodeTask extends DecodeTask
{
	private int resId;

	public ResourceDecodeTask(Tiny.O8u3007oO8u300788_2 options, int resId)
	{
		super(options);

		this.resId = resId;
	}

	@Override
	public Bitmap call()
	{
		// The resource id goes straight to u3007Ooo_2 with the shared options, flag true.
		return u3007Ooo_2.O8〇oO8〇88(resId, options, true);
	}
}
