// Stand-in for the device's media provider (authority "media", the provider behind android.provider.MediaStore).
// The host (Robolectric) has none, so MediaStore.Images.Media.insertImage gets no Uri; tests register this one
// with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"). insertImage inserts an item (a content
// Uri with a new id), writes the picture through openFile (that item's file in the app's cache folder), then
// publishes it with update, or deletes it on a failure. Nothing queries the items.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {

	private final Set<Long> items = new HashSet<Long>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		items.add(id);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return items.contains(ContentUris.parseId(uri)) ? 1 : 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = ContentUris.parseId(uri);
		if (!items.remove(id)) {
			return 0;
		}
		fileOf(id).delete();
		return 1;
	}

	/** Nothing queries the media items. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	/** Nothing asks for an item's type. */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		long id = ContentUris.parseId(uri);
		if (!items.contains(id)) {
			throw new FileNotFoundException("No media item " + uri);
		}
		File file = fileOf(id);
		file.getParentFile().mkdirs();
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
}
