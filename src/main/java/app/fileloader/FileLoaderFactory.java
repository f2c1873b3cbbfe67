/*
 * Decoder that accepts any File and wraps it in a FileFetcher, ignoring the requested width,
 * height and options.
 */
package app.fileloader;

import image.options.Options;
import image.options.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * 直接將文件本身作為資源返回的解碼器。
 */
public class FileLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(File source, int width, int height, image.options.Options options) {
        return new FileFetcher(source);
    }

    @Override
    public boolean handles(File source, image.options.Options options) {
        // Returning true claims every file source, so no other decoder is reached for one.
        return true;
    }

}
