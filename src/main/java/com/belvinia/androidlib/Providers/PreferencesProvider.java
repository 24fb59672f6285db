/*
 * Exposes one SharedPreferences file to other callers as string key/value pairs through the
 * ContentProvider interface. query reads the value for the key in selectionArgs[0]. insert writes
 * the "Name"/"Value" pair, and delete removes a key. update either sets "Value" under
 * selectionArgs[0] or, for a URI ending in "JSON", copies every key of a JSON object into the
 * file. Each write is committed synchronously before the call returns.
 */
package com.belvinia.androidlib.Providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Iterator;

import org.json.JSONObject;

public abstract class PreferencesProvider extends ContentProvider
{
   /**
    * Subclasses must set this before any call, since every operation opens the preferences file by
    * this name in private mode.
    */
   protected String mPreferenceName;

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
   {
      // Columns come from the caller's projection, but the single row carries one value, so only
      // the first column is filled; it is null when the key is absent.
      MatrixCursor c = new MatrixCursor(projection, 1);
      c.newRow().add(getContext().getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE).getString(selectionArgs[0], null));
      return c;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values)
   {
      try
      {
         getContext().getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE).edit().putString(values.getAsString("Name"), values.getAsString("Value")).commit();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // Returning null signals the write failed; on success the caller's own URI is returned
         // unchanged.
         return null;
      }
      return uri;
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs)
   {
      try
      {
         getContext().getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE).edit().remove(selectionArgs[0]).commit();
         // Reports 1 even when the key was not present, because remove does not say whether
         // anything existed.
         return 1;
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return 0;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
   {
      if (uri.getLastPathSegment().equals("JSON"))
      {
         // The JSON text is taken from whichever key the iterator yields first, so callers should
         // pass a single entry.
         String s = values.getAsString(values.keySet().iterator().next());
         return insertOrUpdateFromJson(s);
      }
      try
      {
         getContext().getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE).edit().putString(selectionArgs[0], values.getAsString("Value")).commit();
         return 1;
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return 0;
   }

   private int insertOrUpdateFromJson(String s)
   {
      try
      {
         JSONObject jsonObject = new JSONObject(s);

         //copy the data from the json object to the shared preferences
         SharedPreferences preferences = getContext().getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE);
         for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); )
         {
            String indexer = iter.next();
            String value = jsonObject.getString(indexer);
            // Each key is committed on its own, so a failure partway leaves earlier keys written
            // while the method returns 0.
            preferences.edit().putString(indexer, value).commit();
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         return 0;
      }
      return 1;
   }

   @Override
   public String getType(Uri uri)
   {
      return null;
   }
}
