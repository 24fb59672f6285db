/*
 * Loads the sections for one language from a content provider and keeps them in a map keyed by
 * primary key. loadDataAsync runs on a background thread: it queries the provider, joins the
 * JSONSTR column of all rows with commas, parses the result as an array of Section through a Gson
 * deserializer, and adds the records. It reports the outcome to SectionDataAccessManager through
 * HandleState. A numberless section gets the lowest free key, and a section whose key is already
 * present is skipped. getAsArrayList returns the visible sections of the configured type,
 * optionally without those that have no table.
 */
package com.belvinia.chdcondataprovider.data.Access;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvinia.androidlib.ui.Toaster;

import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionType;
import com.belvinia.chdcondataprovider.data.Objects.TableType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeMap;

public class SectionAccess implements Serializable {
    private static final String TAG = SectionAccess.class.getCanonicalName();
    /**
     * Set to true only at the end of a successful load; the failure paths leave it unchanged.
     */
    public boolean DataLoaded;
    /**
     * Also compared against the provider's reply to detect that state.
     */
    private static String ECRO_DB_NOT_LOADED = "ECRO DB not loaded. Please start miniPOS first.";

    private Context mContext;

    private int mLanguageId;

    private SectionType mSectionType;

    /**
     * A TreeMap, so getRecords and getSectionByJsonTag see the sections in ascending key order.
     */
    private TreeMap<Long, Section> mRecords = new TreeMap<>();

    public SectionAccess(Context context, int languageId, SectionType sectionType) {
        mContext = context;
        mLanguageId = languageId;
        mSectionType = sectionType;
    }

    //region private methods

    private void HandleState(int state) {
        SectionDataAccessManager.getInstance().HandleState(this, state);
    }

    private void addRecord(Section sectionType) {

        // Example: with keys 1, 2 and 4 present, a numberless section gets key 3; if a key is
        // already present, the earlier record is kept.
        if (sectionType.missingNumber()) {
            sectionType.setPrimaryKey(findFirstAvailableNumber());
        }
        if (!mRecords.containsKey(sectionType.getPrimaryKey()))
            updateRecord(sectionType, sectionType.getPrimaryKey());
    }

    private long findFirstAvailableNumber() {

        long i;
        // Scans upward from 1 and returns the first gap; -1 only if no key is free.
        for (i = 1; i < Long.MAX_VALUE - 1; i++) {
            if (mRecords.get(i) == null)
                return i;
        }
        return -1;


    }

    private void loadMultipleRecords(String json) {
        // A JSON parsing exception is not caught here and reaches the caller
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Section[].class, new Section.Deserializer());
        Gson gson = gsonBuilder.create();
        // Gson returns null for empty input, so a reply with no rows adds nothing.
        Section[] records = gson.fromJson(json, Section[].class);
        if (records != null) {
            addRecords(Arrays.asList(records));
        }
    }


    private void updateRecord(Section sectionType, long primaryKey) {

        mRecords.put(primaryKey, sectionType);
    }

    //endregion

    //region Public Methods

    public void addRecords(Collection<Section> sections) {

        for (Section sectionType : sections) {
            addRecord(sectionType);
        }
    }

    /**
     * Iterates over a copy of the records, filtering on table type, visibility and the current
     * section type.
     */
    public ArrayList<SectionBase> getAsArrayList(boolean skipSectionsNoData) {
        ArrayList<SectionBase> arVisible = new ArrayList<>();
        for (SectionBase section : getRecords()) {
            if (skipSectionsNoData && section.getTableType() == TableType.None)
                continue;
            if (section.isVisible() && section.sectionType == mSectionType)
                arVisible.add(section);
        }
        return arVisible;
    }

    Uri getDataProviderUri() {
        return Uri.parse("content://com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider/sections/");
    }

    public String getJsonTag() {
        Uri dataProviderUri = getDataProviderUri();
        // Yields the URI's last segment, "sections".
        return dataProviderUri.getLastPathSegment();
    }

    public ArrayList<Section> getRecords() {
        // A new list on each call, so changing it does not change the map.
        return new ArrayList<>(mRecords.values());
    }

    public SectionBase getSectionByJsonTag(String jsonTag) {
        Section sectionType;
        // First match in key order wins; null when no section has the tag.
        for (long key : mRecords.keySet()) {
            sectionType = mRecords.get(key);
            if (sectionType.getJsonTag().equals(jsonTag))
                return sectionType;
        }
        return null;
    }

    public void loadDataAsync() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared before querying, so a reload replaces the records, and a failed load
                // leaves the map empty.
                mRecords.clear();

                // The language goes as the single selection argument, with no selection string.
                String selectionArgs[] = {"language=" + mLanguageId};

                Cursor cr = mContext.getContentResolver().query(getDataProviderUri(),
                        null,
                        null,
                        selectionArgs, null);

                if (cr == null) {
                    HandleState(0);
                    Toaster.ShowLong(mContext, "MiniPOS application not found. Please install it first.");
                    return;
                }

                String jsonCMD = "";
                // Example: rows "A", "B", "C" join to "A,B,C"; no rows leave the string empty.
                if (cr.getCount() != 0) {
                    cr.moveToFirst();
                    jsonCMD = cr.getString(cr.getColumnIndex("JSONSTR"));
                    while (!cr.isLast()) {
                        cr.moveToNext();
                        jsonCMD += "," + cr.getString(cr.getColumnIndex("JSONSTR"));
                    }
                }
                cr.close();

                // The provider signals this state with the message as the whole reply, so only an
                // exact single-row match is caught.
                if (jsonCMD.equals(ECRO_DB_NOT_LOADED)) {
                    HandleState(0);
                    Toaster.ShowLong(mContext, ECRO_DB_NOT_LOADED);
                    return;
                }

                // A parse failure ends this thread before HandleState(2) runs and before
                // DataLoaded is set.
                loadMultipleRecords(jsonCMD);

                HandleState(2);
                DataLoaded = true;
            }
        })
                ;
        // Returns at once; callers learn the outcome through HandleState and DataLoaded.
        thread.start();
    }



    //endregion

    public void setLanguageId(int languageId) {
        // Used by the next loadDataAsync; records already loaded stay as they are.
        mLanguageId = languageId;
    }

    public void setSectionType(SectionType sectionType) {
        // getAsArrayList filters on read, so the new type applies without a reload.
        mSectionType = sectionType;
    }

}
