/*
 * Moves button images between a local image directory, the images path of a layout content
 * provider, and a static Drawable cache shared by all callers. getImage derives an image name from
 * the button's imageURL. It prefers a local file, then the cache, then a provider stream, and
 * caches any Drawable it decodes. The two copyImageToInternalStorage methods import an image into
 * the local directory from a content Uri or a file path. copyImagesToContentProvider pushes
 * selected local files to the provider, and deleteImagesFromContentProvider removes provider
 * images that are not in a keep list.
 */
package com.belvinia.chdcondataprovider.grid.adapters;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.belvinia.androidlib.ui.Toaster;

import com.belvinia.androidlib.File.Utils;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.grid.cells.data.CellButton;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellButtonLogic;

import storage.ImageStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CellButtonImage {
	/**
	 * Cache limit: at this size the cache is emptied completely before the next insert, so it
	 * never holds more than 200 entries.
	 */
	private static final int MaxBufferedDrawableCount = 200;

	/**
	 * Keyed by image file name, not full path, so images with the same name in different sources
	 * share one entry.
	 */
	private static HashMap<String, Drawable> mDrawables = new HashMap<>();

	/**
	 * Creates the image directory if needed and copies the content into strFile inside it; a toast
	 * confirms success, while an IOException is only printed.
	 */
	public static void copyImageToInternalStorage(Uri contentUri, String strFile) {
		String filename = ImageStorage.getImageDirectory();
		File file = new File(filename);
		file.mkdirs();

		filename += "/" + strFile;

		ContentResolver resolver =
				ConfDataProviderApplication.getAppContext().getContentResolver();

		InputStream input = null;
		try {
			input = resolver.openInputStream(contentUri);

			file = new File(filename);
			Utils.copyStreamToFile(input, file);

			Toaster.ShowLong(ConfDataProviderApplication.getAppContext(),
					"Button's image successfully copied to internal storage.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyImageToInternalStorage(String curbg) {
		File sfile = new File(curbg);
		// Does nothing when curbg is not an existing file.
		if (!sfile.exists()) {
			return;
		}

		String filename = ImageStorage.getImageDirectory();
		File file = new File(filename);
		file.mkdirs();

		Uri uri = Uri.parse(curbg);
		// The copy keeps the last path segment of curbg as its name, for example
		// /sdcard/pics/a.png becomes a.png in the image directory.
		filename += "/" + uri.getLastPathSegment();

		try {
			file = new File(filename);
			Utils.copyFile(sfile, file);

			Toaster.ShowLong(ConfDataProviderApplication.getAppContext(),
					"Button's image successfully copied to internal storage.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes only local images whose names appear in lstCurrentImages. Each pushed file is then
	 * deleted locally once its copy succeeded.
	 */
	public static void copyImagesToContentProvider(ArrayList<String> lstCurrentImages) {
		String filename = ImageStorage.getImageDirectory();
		File imagesDir = new File(filename);
		List<File> files = Utils.listFilesExcludingSuffixes(imagesDir, new String[0]);
		ContentResolver resolver =
				ConfDataProviderApplication.getAppContext().getContentResolver();
		for (File file : files) {
			if (lstCurrentImages.indexOf(file.getName()) == -1) {
				continue;
			}
			Uri uri = Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/images/" + file.getName());
			// Try-with-resources closes both streams, even when the copy fails, before the file is
			// deleted or skipped.
			try (InputStream is = new FileInputStream(file);
					OutputStream os = resolver.openOutputStream(uri, "w")) {
				byte[] buffer = new byte[1024];
				int read;
				// Copies in 1 KB chunks until the end of the file.
				while ((read = is.read(buffer)) > 0) {
					os.write(buffer, 0, read);
				}
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			file.delete();
		}
	}

	/**
	 * Queries the provider's wildcard images URI and, for each row whose images column is not in
	 * lstCurrentImages, calls delete on that same URI with the name as the selection. For example,
	 * with keep list [a.png] and rows a.png and b.png, only b.png is deleted.
	 */
	public static void deleteImagesFromContentProvider(ArrayList<String> lstCurrentImages) {
		ContentResolver resolver =
				ConfDataProviderApplication.getAppContext().getContentResolver();
		Uri uri = Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/images/*");
		Cursor cursor = resolver.query(uri, null, null, null, null, null);
		// A null or empty cursor means there is nothing to remove; a non-null cursor is still
		// closed.
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		// The first row is handled before the loop, and the loop advances until isLast, so each
		// row is visited once.
		cursor.moveToFirst();
		String name = cursor.getString(cursor.getColumnIndex("images"));
		if (lstCurrentImages.indexOf(name) == -1) {
			resolver.delete(uri, name, null);
		}
		for (; ; ) {
			if (cursor.isLast()) {
				break;
			}
			cursor.moveToNext();
			name = cursor.getString(cursor.getColumnIndex("images"));
			if (lstCurrentImages.indexOf(name) == -1) {
				resolver.delete(uri, name, null);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the cached Drawable when one exists; otherwise it decodes the stream, caches a
	 * non-null result under strPath and closes the stream.
	 */
	private static Drawable getDrawableFromContentProvider(InputStream stream, String strPath) {
		if (mDrawables.containsKey(strPath)) {
			return mDrawables.get(strPath);
		}
		Drawable bg = Drawable.createFromStream(stream, null);
		if (bg != null) {
			if (mDrawables.size() >= MaxBufferedDrawableCount) {
				mDrawables.clear();
			}
			mDrawables.put(strPath, bg);
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bg;
	}

	/**
	 * Decodes from the image directory on every call and replaces any cache entry for the name;
	 * getImage reaches this before it checks the cache.
	 */
	private static Drawable getDrawableFromLocalStorage(String strPath) {
		Drawable bg;
		String filename = ImageStorage.getImageDirectory() + "/" + strPath;
		bg = Drawable.createFromPath(filename);
		if (bg != null) {
			if (mDrawables.size() >= MaxBufferedDrawableCount) {
				mDrawables.clear();
			}
			mDrawables.put(strPath, bg);
		}
		return bg;
	}

	/**
	 * A valid URL gives a file name guessed from the URL and its extension; anything else is
	 * treated as a path and reduced to its last part, for example /x/y/b.png gives b.png.
	 */
	private static String getFileName(CellButtonLogic cellButtonLogic) {
		CellButton cellButton = (CellButton) cellButtonLogic.getCellData();
		String strFileName;
		if (URLUtil.isValidUrl(cellButton.imageURL)) {
			String curbg = cellButton.imageURL;
			String extension = MimeTypeMap.getFileExtensionFromUrl(curbg);
			strFileName = URLUtil.guessFileName(curbg, null, extension);
		} else {
			strFileName = new File(cellButton.imageURL).getName();
		}
		return strFileName;
	}

	private int mSingleCellWidth;
	private int mSingleCellHeight;

	public CellButtonImage(int singleCellWidth, int singleCellHeight) {
		mSingleCellWidth = singleCellWidth;
		mSingleCellHeight = singleCellHeight;
	}

	/**
	 * Returns null when the button needs no image or when no source produces a Drawable.
	 */
	public static Drawable getImage(CellButtonLogic<CellButton> cellButtonLogic) {
		CellButton cellButton = cellButtonLogic.getCellData();
		if (!cellButton.shouldHaveImage()) {
			return null;
		}
		String fileName = getFileName(cellButtonLogic);

		String filename = ImageStorage.getImageDirectory();
		File file = new File(filename);
		// Ensures the directory exists before the local file check below.
		file.mkdirs();

		file = new File(file, fileName);
		// A local file takes priority over the cache, so it is decoded again on each call.
		if (file.exists()) {
			return getDrawableFromLocalStorage(fileName);
		}

		Drawable bg = mDrawables.get(fileName);
		if (bg != null) {
			return bg;
		}

		ContentResolver resolver =
				ConfDataProviderApplication.getAppContext().getContentResolver();
		Uri uri = Uri.parse("content://com.belvinia.ecroandroid.layoutProvider/images/" + fileName);
		InputStream stream = null;
		try {
			// A missing provider image throws FileNotFoundException; stream stays null and the
			// method returns null.
			stream = resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (stream != null) {
			return getDrawableFromContentProvider(stream, fileName);
		}

		return null;
	}
}
