package app.tiny.task;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.tiny.util.FileUtils;
import app.tiny.util.UriUtils;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.u3007Ooo_2;
import com.zxy.tiny.core.u3007oO_2;
import com.zxy.tiny.core.u3007u3007_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class UriDecodeTask extends DecodeTask
{
	private Uri uri;

	/**
	 * This is a field, not a local, because the anonymous callback below assigns it.
	 */
	private Bitmap bitmap = null;

	public UriDecodeTask(Tiny.O8u3007oO8u300788_2 options, Uri uri)
	{
		super(options);

		this.uri = uri;
	}

	@Override
	public Bitmap call() throws FileNotFoundException
	{
		if (UriUtils.isHttpUri(uri)) {
			// remote image: the stream handed to the callback is read fully and decoded
			u3007u3007_2.O8〇oO8〇88(uri, new u3007u3007_2.u3007Ooo_2() {
				@Override
				public void O8〇oO8〇88(InputStream stream) {
					bitmap = u3007Ooo_2.〇O8(u3007oO_2.Oo0(stream), options, true);
				}
			});
		}
		else if (UriUtils.isContentUri(uri) || UriUtils.isFileUri(uri)) {
			String path = UriUtils.getFilePath(uri);

			// A path that cannot be resolved gives null, not an exception.
			if (TextUtils.isEmpty(path)) {
				return null;
			}

			// A missing or unreadable file, or any other URI scheme, leaves bitmap null.
			if (FileUtils.isExistingFile(path) && FileUtils.isReadable(path)) {
				File file = new File(path);

				FileInputStream fileInputStream = null;

				try {
					// This can still throw FileNotFoundException if the file vanishes after the
					// checks.
					fileInputStream = new FileInputStream(file);
					bitmap = u3007Ooo_2.〇O8(u3007oO_2.Oo0(fileInputStream), options, true);
				}
				finally {
					// A failed close is ignored so it cannot replace the result or an earlier
					// exception.
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						}
						catch (IOException ignored) {
						}
					}
				}
			}
		}

		return bitmap;
	}
}
