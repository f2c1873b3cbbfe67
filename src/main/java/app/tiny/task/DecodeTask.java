/*
 * Package-private base that stores the compress options, which each subclass reads directly when
 * its call runs.
 */
package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;

import java.util.concurrent.Callable;

abstract class DecodeTask implements Callable<Bitmap>
{

	Tiny.BitmapCompressOptions options;

	DecodeTask(Tiny.BitmapCompressOptions options)
	{
		this.options = options;
	}
}
