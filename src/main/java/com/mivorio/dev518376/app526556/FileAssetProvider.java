/*
 * Serves files from the app's bundled assets through the content-provider interface, and always
 * reports them as JPEG images. The URI path, minus its leading slash, is the asset name.
 * openAssetFile and openTypedAssetFile return a descriptor for that asset, and query describes it
 * in a one-row cursor. Writes change nothing, and onCreate must run first to set the shared asset
 * manager.
 */
package com.mivorio.dev518376.app526556;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager assets;
	private static String getOpenErrorMessage(Uri uri)
	{
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

	@Override public String getType(Uri uri) { return "image/jpeg"; }

	@Override public Uri insert(Uri uri, ContentValues values) { return null; }

	@Override
	public boolean onCreate()
	{
		assets = getContext().getAssets();
		return true;
	}
	@Override public ParcelFileDescriptor openFile(Uri uri, String mode) { return null; }

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		// For a path such as /photos/a.jpg, the asset name becomes photos/a.jpg.
		String fileName = uri.getPath().substring(1);
		if (fileName == null) throw new FileNotFoundException(getOpenErrorMessage(uri));

		AssetFileDescriptor afd;
		// Any failure to open the asset, such as a missing name, surfaces as FileNotFoundException
		// with a localized message naming the URI.
		try { afd = assets.openFd(fileName); } catch (IOException ignore) { throw new FileNotFoundException(getOpenErrorMessage(uri)); }
		return afd;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		String fileName = uri.getPath().substring(1);
		if (fileName == null) throw new FileNotFoundException(getOpenErrorMessage(uri));

		AssetFileDescriptor afd;
		try { afd = assets.openFd(fileName); } catch (IOException ignore) { throw new FileNotFoundException(getOpenErrorMessage(uri)); }
		return afd;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String fileName = uri.getPath().substring(1);

		// Size stays 0 when the asset can't be opened or has no length.
		long size = 0;
		if (fileName != null)
		{
			try
			{
				AssetFileDescriptor afd = assets.openFd(fileName);
				if (afd != null)
				{
					size = afd.getLength();
					// The descriptor is only needed for its length, so it is closed at once and a
					// close failure is ignored.
					try { afd.close(); } catch (IOException ignore) { }
				}
			}
			catch (IOException ignore) { }
		}

		// With a size of 0 the SIZE column is left out rather than reported as zero.
		String[] columns = size == 0 ? new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA}
				: new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA};
		MatrixCursor c = new MatrixCursor(columns);
		// The last path segment fills both the display name and the data column.
		c.addRow(size == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
				: new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
