package app.tiny.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.u3007Ooo_2;
import com.zxy.tiny.core.u3007oO_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileDecodeTask extends DecodeTask
{
	private File file;

	public FileDecodeTask(Tiny.O8u3007oO8u300788_2 options, File file)
	{
		super(options);

		this.file = file;
	}

	@Override
	public Bitmap call() throws FileNotFoundException
	{
		FileInputStream fileInputStream = null;

		try {
			// A missing or unreadable file surfaces as FileNotFoundException; nothing is checked
			// first.
			fileInputStream = new FileInputStream(file);

			return u3007Ooo_2.〇O8(u3007oO_2.Oo0(fileInputStream), options, true);
		}
		finally {
			// This runs even when decoding throws; a failed close is dropped so it cannot mask the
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
