/*
 * Callable that opens the given file, reads it fully into bytes and compresses them with the
 * shared options. If the file cannot be opened, call throws FileNotFoundException.
 */
package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.BitmapCompressor;
import com.zxy.tiny.core.CompressKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileDecodeTask extends DecodeTask
{
	private File file;

	public FileDecodeTask(Tiny.BitmapCompressOptions options, File file)
	{
		super(options);

		this.file = file;
	}

	@Override
	public Bitmap call() throws FileNotFoundException
	{
		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);

			return BitmapCompressor.compress(CompressKit.transformToByteArray(fileInputStream), options, true);
		}
		finally {
			// The stream is null when the open itself failed. Otherwise it is closed whether
			// compress returned or threw, and a close error is dropped so it cannot replace that
			// outcome.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
