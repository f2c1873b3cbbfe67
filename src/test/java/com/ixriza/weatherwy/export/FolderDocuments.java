package com.ixriza.weatherwy.export;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.content.ContentProvider;
import android.content.ContentValues;
import java.util.List;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The host's part of the document picker: a documents provider over one folder on this machine, as the system's
 * storage provider serves the folder a user picks. Document ids are "root" and paths under it.
 */
public class FolderDocuments extends ContentProvider {

    static final String AUTHORITY = "com.ixriza.weatherwy.test.documents";
    /**
     * Static and shared by every instance; each call to serve replaces it, so only one folder is
     * served at a time.
     */
    static File root;

    /** Registers the provider for the folder and returns the tree URI the picker hands back for it. */
    static Uri serve(File folder) {
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        // Permissions and grants are set so the picked tree URI can be opened outside the
        // provider.
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocuments.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    private static File file(String id) {
        // Example: the id "root/Diaries.txt" maps to the file Diaries.txt inside the served
        // folder.
        return id.equals("root") ? root : new File(root, id.substring("root/".length()));
    }

    private static void row(MatrixCursor cursor, String id) {
        File f = file(id);
        // MatrixCursor.RowBuilder.add(column, value) fills only the columns the cursor has, in the projection's order.
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_FLAGS, 0)
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers the document URIs the picker's tree hands out: content://AUTHORITY/tree/ID/document/ID[/children]. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Tree URIs carry the tree id at segment 1 and, when there are 4 or more segments, the
        // document id at segment 3.
        String id = Uri.decode(path.get(path.size() >= 4 ? 3 : 1));
        // With no projection, every known column is returned.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if (path.get(path.size() - 1).equals("children")) {
            String[] names = file(id).list();
            // list() gives null for a non-directory or an unreadable one, and the cursor then
            // stays empty.
            if (names != null) {
                for (String name : names) {
                    row(cursor, id + "/" + name);
                }
            }
        } else if (file(id).exists()) {
            row(cursor, id);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        // The last segment is taken as the document id, and the file is always opened read-only,
        // whatever mode is asked.
        return ParcelFileDescriptor.open(file(path.get(path.size() - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
