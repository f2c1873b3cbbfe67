/*
 * Supplies the pluggable parts of the FileDownloader library: a database, a connection count
 * adapter, an id generator, an output stream creator, a connection creator, a foreground service
 * config and a network thread limit. Each public getter delegates to a private create or read
 * method, and those methods build a new object on every call, so nothing is cached. Repeated calls
 * therefore return distinct instances. Only the id generator comes from this package; every other
 * part is an implementation from the library itself.
 */
package app.cache.disk;

public class CacheFactory {
    private com.liulishuo.filedownloader.database.FileDownloadDatabase createDiskStore() {
        return new com.liulishuo.filedownloader.database.RemitDatabase();
    }

    private int readLimit() {
        // The value is read from the library's properties object at call time rather than stored,
        // so each call sees the current setting.
        return com.liulishuo.filedownloader.util.FileDownloadProperties.getImpl().downloadMaxNetworkThreadCount;
    }

    private com.liulishuo.filedownloader.services.ForegroundServiceConfig createConfig() {
        // Only needRecreateChannelId is set here; every other option keeps the builder's default.
        return new com.liulishuo.filedownloader.services.ForegroundServiceConfig.Builder().needRecreateChannelId(true).build();
    }

    private com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCountAdapter createIndex() {
        return new com.liulishuo.filedownloader.connection.DefaultConnectionCountAdapter();
    }

    private com.liulishuo.filedownloader.util.FileDownloadHelper.IdGenerator createKeyHasher() {
        return new CacheKeyHasher();
    }

    private com.liulishuo.filedownloader.util.FileDownloadHelper.OutputStreamCreator createRecordStore() {
        return new com.liulishuo.filedownloader.stream.FileDownloadRandomAccessFile.Creator();
    }

    private com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCreator createEntry() {
        return new com.liulishuo.filedownloader.connection.FileDownloadUrlConnection.Creator();
    }

    public com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCountAdapter getIndex() {
        return this.createIndex();
    }

    public com.liulishuo.filedownloader.util.FileDownloadHelper.IdGenerator getKeyHasher() {
        return this.createKeyHasher();
    }

    public int getLimit() {
        return this.readLimit();
    }

    public com.liulishuo.filedownloader.util.FileDownloadHelper.OutputStreamCreator getRecordStore() {
        return this.createRecordStore();
    }

    public com.liulishuo.filedownloader.services.ForegroundServiceConfig getConfig() {
        return this.createConfig();
    }

    public com.liulishuo.filedownloader.database.FileDownloadDatabase getStore() {
        return this.createDiskStore();
    }

    public com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCreator getEntry() {
        return this.createEntry();
    }
}
