/*
 * Callable that picks a source by the uri's scheme. For an http uri the image is fetched, and the
 * callback decodes the response stream. Content and file uris are resolved to a local path and
 * read from disk. Either branch stores its result in the bitmap field, which call returns.
 */
package app.tiny.task;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.tiny.util.FileUtils;
import app.tiny.util.UriUtils;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.BitmapCompressor;
import com.zxy.tiny.core.CompressKit;
import com.zxy.tiny.core.HttpUrlConnectionFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class UriDecodeTask extends DecodeTask
{
	private Uri uri;

	/**
	 * This is a field, not a local, because the anonymous callback assigns it. It stays null when
	 * no branch decodes anything.
	 */
	private Bitmap bitmap = null;

	public UriDecodeTask(Tiny.BitmapCompressOptions options, Uri uri)
	{
		super(options);

		this.uri = uri;
	}

	@Override
	public Bitmap call() throws FileNotFoundException
	{
		if (UriUtils.isHttpUri(uri)) {
			// remote image: the stream handed to the callback is read fully and decoded
			HttpUrlConnectionFetcher.fetch(uri, new HttpUrlConnectionFetcher.ResponseCallback() {
				@Override
				public void callback(InputStream stream) {
					bitmap = BitmapCompressor.compress(CompressKit.transformToByteArray(stream), options, true);
				}
			});
		}
		else if (UriUtils.isContentUri(uri) || UriUtils.isFileUri(uri)) {
			String path = UriUtils.getFilePath(uri);

			// With no resolvable path there is nothing to read, so null is returned early.
			if (TextUtils.isEmpty(path)) {
				return null;
			}

			// A missing or unreadable path skips decoding and falls through to return the field.
			if (FileUtils.isExistingFile(path) && FileUtils.isReadable(path)) {
				File file = new File(path);

				FileInputStream fileInputStream = null;

				try {
					fileInputStream = new FileInputStream(file);
					bitmap = BitmapCompressor.compress(CompressKit.transformToByteArray(fileInputStream), options, true);
				}
				finally {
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

		// Uris with any other scheme reach this point without any decode.
		return bitmap;
	}
}
