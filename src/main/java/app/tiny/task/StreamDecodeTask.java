package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.u3007Ooo_2;
import com.zxy.tiny.core.u3007oO_2;

import java.io.InputStream;

public final class StreamDecodeTask extends DecodeTask
{
	private InputStream stream;

	public StreamDecodeTask(Tiny.O8u3007oO8u300788_2 options, InputStream stream)
	{
		super(options);

		this.stream = stream;
	}

	@Override
	public Bitmap call()
	{
		// This class never closes the stream; it stays with whoever supplied it.
		return u3007Ooo_2.〇O8(u3007oO_2.Oo0(stream), options, true);
	}
}
