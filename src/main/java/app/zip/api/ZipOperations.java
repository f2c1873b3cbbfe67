/*
 * View-side callbacks, typed by ZipFileHandle, that report an entry's modified time, its sizes and
 * a rename.
 */
package app.zip.api;

public interface ZipOperations extends base.BaseView<app.zip.api.ZipFileHandle> {
    void setModifiedTime(long time, String path);

    void setSizes(long compressedSize, long unCompressedSize);

    void renameEntry(String oldName, String newName);
}
