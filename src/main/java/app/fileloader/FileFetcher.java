/*
 * Resource wrapper that hands back the given File unchanged through Glide's SimpleResource.
 */
package app.fileloader;

import java.io.File;

/**
 * 包裝文件的資源。
 */
public class FileFetcher extends com.bumptech.glide.load.resource.SimpleResource<File> {

    /**
     * 用給定的文件創建資源。
     *
     * @param model 被包裝的文件
     */
    public FileFetcher(File model) {
        super(model);
    }
}
