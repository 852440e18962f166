// Stand-in for the device's media provider (authority "media", the provider behind android.provider.MediaStore).
// The host (Robolectric) has none, so MediaStore.Images.Media.insertImage gets no Uri; tests register this one
// with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"). insert gives a content Uri with a new
// id and keeps the values, openFile opens (and makes) that item's file in the app's cache folder, update merges
// values, query lists the items, delete removes one.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {

	private final Map<Long, ContentValues> items = new LinkedHashMap<Long, ContentValues>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		items.put(id, values == null ? new ContentValues() : new ContentValues(values));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues item = items.get(idOf(uri));
		if (item == null) {
			return 0;
		}
		if (values != null) {
			item.putAll(values);
		}
		return 1;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = idOf(uri);
		if (items.remove(id) == null) {
			return 0;
		}
		fileOf(id).delete();
		return 1;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_display_name", "mime_type", "_data" });
		long only = idOf(uri);
		for (Map.Entry<Long, ContentValues> entry : items.entrySet()) {
			if (only < 0 || only == entry.getKey()) {
				ContentValues values = entry.getValue();
				cursor.addRow(new Object[] { entry.getKey(), values.getAsString("_display_name"), values.getAsString("mime_type"),
						fileOf(entry.getKey()).getAbsolutePath() });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		ContentValues item = items.get(idOf(uri));
		return item == null ? null : item.getAsString("mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		long id = idOf(uri);
		synchronized (this) {
			if (!items.containsKey(id)) {
				throw new FileNotFoundException("No media item " + uri);
			}
		}
		File file = fileOf(id);
		file.getParentFile().mkdirs();
		if (mode.contains("w")) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}
		return new FileOnlyDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode)));
	}

	/**
	 * A descriptor whose own close leaves the file to the stream over it (ContentResolver's
	 * openOutputStream / openInputStream wrap it in one, and that stream's close closes the file).
	 * The framework's own close goes through a host (Robolectric) hook on java.io.FileDescriptor
	 * that needs java.io opened to reflection, which the test JVM does not do.
	 */
	private static final class FileOnlyDescriptor extends ParcelFileDescriptor {

		FileOnlyDescriptor(ParcelFileDescriptor wrapped) {
			super(wrapped);
		}

		@Override
		public void close() {
		}
	}

	private File fileOf(long id) {
		return new File(new File(getContext().getCacheDir(), "media"), id + ".jpg");
	}

	private static long idOf(Uri uri) {
		try {
			return ContentUris.parseId(uri);
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
