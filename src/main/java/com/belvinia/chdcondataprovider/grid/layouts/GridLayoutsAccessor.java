/*
 * Loads and saves a set of grid layouts as one JSON document through a content provider, selected
 * by a layout type string. Reading queries the provider, takes the text of the first row, parses
 * it into a JSON object and turns each element of its "GridLayouts" array into a GridLayoutLogic,
 * stored in a map sorted by id. Writing goes the other way: it collects each logic's layout data
 * into a wrapper, serializes it and updates the provider. Parse failures are passed to an optional
 * listener on the activity's main thread and make the read return null.
 */
package com.belvinia.chdcondataprovider.grid.layouts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.Log;

import com.belvinia.androidlib.Json.JSONResponseReader;
import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridLayoutsAccessor
{
	/**
	 * Column key under which the serialized layouts are placed in the ContentValues of the update.
	 */
	final static private String LAYOUT_KEY     = "GridLayouts.json";

	/**
	 * Sent as the only selection argument of the query, so the provider decides which layout set
	 * it returns; keeps this default until setLayoutType changes it.
	 */
	private String mLayoutType = "CHD6800";
	
	private static final String LayoutProvider = "content://com.belvinia.ecroandroid.layoutProvider";
	/**
	 * Reads and writes both go to this single URI.
	 */
	private static final Uri      LayoutUri      = Uri.parse(LayoutProvider + "/Layouts");

    /**
     * Supplies the activity whose content resolver, main looper and toast context are used, and
     * decides whether read layouts get empty cells.
     */
    private final GridLayoutsManagerBase mGridLayoutsManager;
	/**
	 * May stay null; the posting method checks for that before building a handler.
	 */
	private Listener mListener;

	//***************************************************************************************************************************************

	public interface Listener
    {
        void onGridLayoutsChanged();
        void onGridLayoutError(String error);
    }

	//***************************************************************************************************************************************

	public GridLayoutsAccessor(GridLayoutsManagerBase gridLayoutsManager)
	{
		mGridLayoutsManager = gridLayoutsManager;
	}

	//***************************************************************************************************************************************

	public void setLayoutType(String layoutType)
	{
		// Only later reads use the type; the update in saveLayoutsToContentProvider does not pass
		// it.
		mLayoutType = layoutType;
	}

	public void setListener(Listener listener)
	{
		mListener = listener;
	}

	//***************************************************************************************************************************************

	public TreeMap<Integer, GridLayoutLogic> getGridLayouts()
	{
		// Queries the provider and parses on the calling thread; returns null when the provider
		// has no row or the JSON cannot be read.
		return getLayoutsFromContentProvider();
	}

	//***************************************************************************************************************************************

	public void putLayoutsToContentProvider(Collection<GridLayoutLogic> gridLayoutLogics)
	{
		GsonBuilder builder = new GsonBuilder();
		// Only @Expose fields are written, so the wrapper's list is included and any
		// GridLayoutData member without the annotation is left out.
		builder.excludeFieldsWithoutExposeAnnotation();
		Gson gson = builder.create();

		GridLayouts gridLayouts = new GridLayouts();

		for (GridLayoutLogic gridLayoutLogic : gridLayoutLogics)
		{
			// The array keeps the collection's iteration order; for a TreeMap's values() that is
			// ascending id.
			gridLayouts.GridLayouts.add(gridLayoutLogic.getGridLayoutData());
		}

		// Produces an object with one "GridLayouts" array, the same key readGridLayoutsFromStream
		// looks up, so a saved set can be read back.
		String layoutJson = gson.toJson(gridLayouts);

		saveLayoutsToContentProvider(layoutJson);
	}

	//***************************************************************************************************************************************

	private TreeMap<Integer, GridLayoutLogic> getLayoutsFromContentProvider()
	{
		// No selection string is given; the layout type travels only as a selection argument, and
		// the provider decides how to use it.
		final Cursor cursor = mGridLayoutsManager.getActivity().getContentResolver().query(LayoutUri, null, null, new String[]{mLayoutType}, null, null);
		cursor.moveToFirst();

		TreeMap<Integer, GridLayoutLogic> pluLayouts = null;
		// An empty cursor leaves the result null rather than an empty map.
		if (!cursor.isAfterLast())
		{
			// Only column 0 of the first row is read; any further rows are ignored.
			String layoutJson = cursor.getString(0);
			InputStream inputStream = new ByteArrayInputStream(layoutJson.getBytes(StandardCharsets.UTF_8));

			pluLayouts = readGridLayoutsFromStream(inputStream);
		}
		cursor.close();
		return pluLayouts;
	}

	//***************************************************************************************************************************************

	private void saveLayoutsToContentProvider(String layoutsJson)
	{
		// Save Layout in Content Provider
		ContentValues layoutContent = new ContentValues();
		layoutContent.put(LAYOUT_KEY, layoutsJson);

		// No where clause or arguments are passed, so the provider alone decides which stored
		// layouts the update replaces.
		mGridLayoutsManager.getActivity().getContentResolver().update(LayoutUri, layoutContent, null, null);

		// Show Toast
		Toaster.ShowLong(mGridLayoutsManager.getActivity(), "Layouts saved");
	}

	//***************************************************************************************************************************************

	@Nullable
	private TreeMap<Integer, GridLayoutLogic> readGridLayoutsFromStream(InputStream stream)
	{
		// A null stream returns null without notifying the listener.
		if (stream == null)
		{
			return null;
		}

		JSONObject jsonObject;
		try
		{
			// First stage, from text to a JSONObject; any exception is logged, posted to the
			// listener and ends the read with null.
			jsonObject = JSONResponseReader.parseReceivedData(new InputStreamReader(stream));
		}
		catch (Exception e)
		{
			e.printStackTrace();

			Log.e("GridLayoutsManager", "Could not open grid layout JSON");
			postErrorMessage(e.getMessage());

			return null;
		}

		JSONArray jsonArray;
		try
		{
			// Second stage: a missing or non-array "GridLayouts" member is reported the same way
			// and also gives null.
			jsonArray = jsonObject.getJSONArray("GridLayouts");
			Log.d("GridLayoutsManager", "Layout count: " + Integer.toString(jsonArray.length()));
		}
		catch (Exception e)
		{
			postErrorMessage(e.getMessage());

			e.printStackTrace();

			// Return: no grid layouts in the file
			return null;
		}

		// Unlike the writer, this Gson is not limited to exposed fields when binding.
		Gson gson = new GsonBuilder().create();
		TreeMap<Integer, GridLayoutLogic> pluLayouts = new TreeMap<>();

		try
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonLayoutObject = jsonArray.getJSONObject(i);
				// Each element is turned back into a string so Gson can bind it to GridLayoutData;
				// the manager's flag tells the logic whether to create empty cells.
				GridLayoutLogic layoutLogic = new GridLayoutLogic(gson.fromJson(jsonLayoutObject.toString(), GridLayoutData.class), mGridLayoutsManager.shouldCreateEmptyCells());

				// The first layout with a given id wins. Example: ids 3, 1, 3 give a map with keys
				// 1 and 3, where 3 holds the first of the two.
				if (!pluLayouts.containsKey(layoutLogic.getId()))
				{
					pluLayouts.put(layoutLogic.getId(), layoutLogic);
				}
				else
				{
					Log.d("GridLayoutsManager", "GridLayout with Id=" + layoutLogic.getId() + " already added");
				}
			}

			return pluLayouts;
		}
		catch (Exception e)
		{
			// Any failure inside the loop drops the layouts built so far, so a caller gets either
			// the full map or null.
			e.printStackTrace();
			postErrorMessage(e.getMessage());

			return null;
		}
	}

	//***************************************************************************************************************************************

	private void postErrorMessage(final String message)
    {
        if (mListener != null)
        {
            // The handler is bound to the activity's main looper, so the listener runs on the UI
            // thread even when the read runs on another thread.
            Handler handler = new Handler(mGridLayoutsManager.getActivity().getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mListener.onGridLayoutError(message);
                }
            });
        }
    }

	//***************************************************************************************************************************************

	private void postOnGridLayoutChanged()
	{
		if (mListener != null)
		{
			Handler handler = new Handler(mGridLayoutsManager.getActivity().getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mListener.onGridLayoutsChanged();
				}
			});
		}
	}

	//***************************************************************************************************************************************
	static class GridLayouts
	{
		@Expose()
		ArrayList<GridLayoutData> GridLayouts = new ArrayList<>();
	}
}
//*******************************************************************************************************************************************
