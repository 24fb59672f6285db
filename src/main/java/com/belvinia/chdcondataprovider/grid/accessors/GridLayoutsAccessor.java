/*
 * Loads and saves grid layouts as one JSON document stored behind the layouts content provider
 * URI. getGridLayouts stores the caller's context and reads that stream. It parses the root object
 * for three screen metrics and a GridLayouts array, and turns each entry into a GridLayoutLogic
 * keyed by its id in a TreeMap. Success or failure is posted to the listener on the main looper.
 * putLayoutsToContentProvider goes the other way, writing only @Expose fields with the metrics
 * from the last load or the defaults. A load should come first, since the posts and the error
 * string lookup use the stored context.
 */
package com.belvinia.chdcondataprovider.grid.accessors;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.data.Access.Provider.GridLayoutsProvider;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutData;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutLogic;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belvinia.androidlib.Json.JSONResponseReader;
import com.google.gson.annotations.Expose;

public class GridLayoutsAccessor {

	static class GridLayouts {
		@Expose
		int DeviceScreenDPI;
		@Expose
		int DeviceScreenHeight;
		@Expose
		int DeviceScreenWidth;

		@Expose
		ArrayList<GridLayoutData> GridLayouts = new ArrayList<>();
	}

	/**
	 * Callbacks are not called inline; they are posted through a Handler on the main looper of the
	 * context given to getGridLayouts.
	 */
	public interface Listener {
		void onGridLayoutsLoaded();

		void onGridLayoutError(String message);
	}

	private Context mContext;

	/**
	 * Defaults used until a load reads the document's metrics; they are also restored when any of
	 * the three lookups fails.
	 */
	private int mDeviceScreenDpi = 160;
	private int mDeviceScreenHeight = 800;
	private int mDeviceScreenWidth = 1280;
	/**
	 * Consulted for each parsed layout to pass the shouldCreateEmptyCells flag into
	 * GridLayoutLogic.
	 */
	private final GridLayoutsManagerBase mGridLayoutsManager;
	private Listener mListener;

	public GridLayoutsAccessor(GridLayoutsManagerBase gridLayoutsManager) {
		mGridLayoutsManager = gridLayoutsManager;
	}

	/**
	 * Returns false when the stream cannot be opened or the write fails. A failed write is
	 * logged.
	 */
	private boolean copyLayoutsToContentProvider(String jsonGridLayouts) {
		Uri uri = GridLayoutsProvider.LayoutUri;
		final ContentResolver contentResolver =
				ConfDataProviderApplication.getAppContext().getContentResolver();
		OutputStream os;
		try {
			// An open failure returns false before any writer exists, so the finally block below
			// is never reached for it.
			os = contentResolver.openOutputStream(uri, "w");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Starts as null so the finally block can tell whether the writer was ever created.
		OutputStreamWriter osw = null;
		try {
			// The encoding is named explicitly so the JSON bytes are UTF-8 regardless of the
			// platform default.
			osw = new OutputStreamWriter(os, "UTF-8");
			osw.append(jsonGridLayouts);
			osw.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close failures are only printed; after a successful flush the method still returns
			// true.
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	private TreeMap<Integer, GridLayoutLogic> getLayoutsFromContentProvider() {
		Uri uri = GridLayoutsProvider.LayoutUri;

		final ContentResolver contentResolver =
				ConfDataProviderApplication.getAppContext().getContentResolver();
		InputStream is;
		// An open failure is not reported here; is stays null and readGridLayoutsFromStream turns
		// that into the not-loaded error.
		try {
			is = contentResolver.openInputStream(uri);
		} catch (IOException e) {
			e.printStackTrace();
			is = null;
		}

		// The finally block closes the stream whether parsing returned a map, returned null or
		// threw.
		try {
			return readGridLayoutsFromStream(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts nothing when no listener is set; mContext must already be set by getGridLayouts
	 * because the Handler is built on its main looper. The listener field is read again when the
	 * runnable runs.
	 */
	private void postErrorMessage(final String message) {
		if (mListener != null) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onGridLayoutError(message);
				}
			});
		}
	}

	private void postGridLayoutsLoaded() {
		if (mListener != null) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onGridLayoutsLoaded();
				}
			});
		}
	}

	/**
	 * Each failing stage posts one error and returns null: a null stream, JSON that cannot be
	 * parsed, a missing GridLayouts array, or any entry that fails to convert.
	 */
	private TreeMap<Integer, GridLayoutLogic> readGridLayoutsFromStream(InputStream is) {
		if (is == null) {
			postErrorMessage(mContext.getString(R.string.ECRO_DB_NOT_LOADED));

			return null;
		}

		JSONObject jsonRoot = null;
		try {
			InputStreamReader reader = new InputStreamReader(is);
			jsonRoot = JSONResponseReader.parseReceivedData(reader);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("GridLayoutsManager", "Could not open grid layout JSON");

			postErrorMessage(e.getMessage());

			return null;
		}
		try {
			// If any of the three lookups throws, all three go back to the defaults, including any
			// already read. For example, a document with DPI 240 but no height key ends with DPI
			// 160.
			mDeviceScreenDpi = jsonRoot.getInt("DeviceScreenDPI");
			mDeviceScreenHeight = jsonRoot.getInt("DeviceScreenHeight");
			mDeviceScreenWidth = jsonRoot.getInt("DeviceScreenWidth");
		} catch (Exception ex) {
			// Fall back to the default screen metrics
			mDeviceScreenDpi = 160;
			mDeviceScreenHeight = 800;
			mDeviceScreenWidth = 1280;
		}

		JSONArray jsonLayoutArray = null;
		try {
			jsonLayoutArray = jsonRoot.getJSONArray("GridLayouts");
			Log.d("GridLayoutsManager", "Layout count: " + jsonLayoutArray.length());
		} catch (Exception e) {
			postErrorMessage(e.getMessage());

			e.printStackTrace();
			return null;
		}

		// A plain Gson without the Expose filter is used for reading, so every GridLayoutData
		// field named in the entry is filled.
		Gson gson = new GsonBuilder().create();
		TreeMap<Integer, GridLayoutLogic> layoutMap = new TreeMap<>();
		try {
			for (int i = 0; i < jsonLayoutArray.length(); i++) {
				JSONObject gridLayoutJson = jsonLayoutArray.getJSONObject(i);
				// Each org.json entry is turned back into a string so Gson can map it onto
				// GridLayoutData.
				GridLayoutLogic gridLayout = new GridLayoutLogic(
						gson.fromJson(gridLayoutJson.toString(), GridLayoutData.class),
						mGridLayoutsManager.shouldCreateEmptyCells());
				// Only the first layout with a given id is kept
				if (!layoutMap.containsKey(gridLayout.getId())) {
					// For ids 3, 1, 3 the map holds id 1 and the first id 3, and iterates in
					// ascending id order.
					layoutMap.put(gridLayout.getId(), gridLayout);
				} else {
					Log.d("GridLayoutsManager", "GridLayout with Id=" + gridLayout.getId() +
							" already added");
				}
			}
			// Loaded is posted only after every entry converted; a failure on any entry discards
			// the partial map and posts an error instead.
			postGridLayoutsLoaded();
			return layoutMap;
		} catch (Exception e) {
			e.printStackTrace();
			postErrorMessage(e.getMessage());
			return null;
		}
	}

	/**
	 * Returns null on failure; every failure also posts an error to the listener.
	 */
	public TreeMap<Integer, GridLayoutLogic> getGridLayouts(Context context) {
		// The post helpers and the not-loaded string lookup all depend on this context being
		// stored before reading.
		mContext = context;
		return getLayoutsFromContentProvider();
	}

	/**
	 * Writes layouts in the collection's iteration order; values() of the map from getGridLayouts
	 * gives ascending ids. Returns the result of the provider write.
	 */
	public boolean putLayoutsToContentProvider(
			Collection<GridLayoutLogic> layouts) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// The Expose filter applies to nested objects too, so only @Expose fields of each
		// GridLayoutData are written.
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		Gson gson = gsonBuilder.create();
		GridLayouts gridLayouts = new GridLayouts();
		gridLayouts.DeviceScreenDPI = mDeviceScreenDpi;
		gridLayouts.DeviceScreenWidth = mDeviceScreenWidth;
		gridLayouts.DeviceScreenHeight = mDeviceScreenHeight;
		for (GridLayoutLogic layout : layouts) {
			gridLayouts.GridLayouts.add(layout.getGridLayoutData());
		}
		return copyLayoutsToContentProvider(gson.toJson(gridLayouts));
	}

	/**
	 * Must be set before a load to receive its callbacks, since each post checks for a listener
	 * when it is made.
	 */
	public void setListener(Listener listener) {
		mListener = listener;
	}
}
