/*
 * Coordinates loading, importing, exporting and updating of section metadata and per-section
 * record data for an Android UI. A SectionAccess holds the section list, and once it reports
 * LOAD_SECTIONS_COMPLETE, one SectionDataAccess per JSON tag is stored in a map that the load,
 * export and import methods look up. Background threads report results through HandleState, which
 * posts a message to a main-looper Handler; the handler dismisses the wait dialog and calls the
 * matching listener. Import takes two calls: importAsJson parses the file and raises
 * IMPORT_SECTIONS_DIALOG, then importSectionData pushes the chosen tags' arrays into their
 * accessors. The most recently constructed manager is kept in a static field for getInstance.
 */
package com.belvinia.chdcondataprovider.data.Access;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belvinia.androidlib.ui.Toaster;

import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionType;
import com.belvinia.chdcondataprovider.data.Objects.SingleRecord.SingleRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.TableType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belvinia.chdcondataprovider.json.JsonConfigReader;

public class SectionDataAccessManager implements Serializable {

    /**
     * Message codes carried in msg.what; HandleState forwards only these ten values and silently
     * drops any other state.
     */
    public static final int LOAD_SECTIONS_FAILED = 0;
    public static final int LOAD_SECTION_DATA_FAILED = 1;
    public static final int LOAD_SECTIONS_COMPLETE = 2;
    public static final int LOAD_SECTION_DATA_COMPLETE = 3;
    public static final int LOAD_JOINED_DATA_COMPLETE = 4;
    public static final int LOAD_INVALID_PASSWORD = 5;
    public static final int UPDATE_COMPLETE = 6;
    public static final int UPDATE_FAILED = 7;
    public static final int IMPORT_SECTIONS_DIALOG = 8;
    public static final int IMPORT_SECTIONS_COMPLETE = 9;
    /**
     * Overwritten by every constructor call, so getInstance returns the latest manager, or null
     * before any is built.
     */
    private static SectionDataAccessManager mInstance;
    /**
     * The two static fields below hold the parsed import file between importAsJson and
     * importSectionData and are shared by all instances; readSectionData reads mImportedJson
     * directly, so a successful parse must come first.
     */
    private static JSONArray mImportedSections = null;
    private static JSONObject mImportedJson = null;
    private SectionAccess SectionAccessor = null;
    /**
     * Replaced by each data-load, invalid-password or import-complete message with the accessor
     * carried in that message.
     */
    private SectionDataAccess sectionDataAccessor = null;

    /**
     * Every handled message dismisses this dialog, and loadSectionData and refreshSectionsMetaData
     * return early while it is showing, so only one such load runs at a time.
     */
    private ProgressDialog waitDialog = null;
    private Context mContext = null;
    private DataLoadListener mListener = null;
    private ImportSectionsListener mImportSectionsListener = null;
    private UpdateEventsListener mUpdateEventsListener = null;
    /**
     * Keyed by section JSON tag and filled by LoadAccessors; the first accessor stored for a tag
     * is kept.
     */
    private HashMap<String, SectionDataAccess> mDataAccessorsByJsonTag = new HashMap<String, SectionDataAccess>();

    private Handler mLoadEventsHandler = null;
    private int mLanguageId;

    public SectionDataAccessManager(Context context, int RuntimeDataAccessId, SectionType sectionType) {
        mContext = context;
        SectionAccessor = new SectionAccess(mContext, RuntimeDataAccessId, sectionType);
        waitDialog = createWaitDialog(mContext);
        // Bound to the main looper so the dialog and all listener callbacks run on the UI thread,
        // whichever thread calls HandleState.
        mLoadEventsHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before the switch, so every code, including failures, closes the
                // dialog.
                waitDialog.dismiss();
                switch (msg.what) {
                    case LOAD_SECTIONS_FAILED:
                        Toaster.ShowLong(mContext, "Cannot load sections info");
                        break;

                    case LOAD_SECTION_DATA_FAILED:
                        Toaster.ShowLong(mContext, "Cannot load sections data");
                        break;

                    case LOAD_SECTIONS_COMPLETE:
                        // Accessors are built before the listener is told, so onSectionsLoaded can
                        // already look sections up by tag.
                        LoadAccessors();
                        mListener.onSectionsLoaded();
                        break;

                    case LOAD_SECTION_DATA_COMPLETE:
                        sectionDataAccessor = (SectionDataAccess) msg.obj;
                        mListener.onSectionsDataLoaded(sectionDataAccessor);
                        break;

                    case LOAD_JOINED_DATA_COMPLETE:
                        mListener.onJoinedDataLoaded();
                        break;

                    case LOAD_INVALID_PASSWORD:
                        sectionDataAccessor = (SectionDataAccess) msg.obj;
                        mListener.onInvalidPassword(sectionDataAccessor);
                        break;

                    case UPDATE_COMPLETE:
                        // msg.obj holds the record rather than an accessor for the two update
                        // codes; mUpdateEventsListener must have been set.
                        mUpdateEventsListener.onUpdateCompleted((SingleRecordDataObject) msg.obj);
                        break;

                    case UPDATE_FAILED:
                        mUpdateEventsListener.onUpdateFailed((SingleRecordDataObject) msg.obj);
                        break;
                    case IMPORT_SECTIONS_DIALOG:
                        mImportSectionsListener.onImportSectionsDialog();
                        break;

                    case IMPORT_SECTIONS_COMPLETE:
                        // The accessor chosen in readSectionData shows its own last error before
                        // the listener is notified.
                        sectionDataAccessor = (SectionDataAccess) msg.obj;
                        sectionDataAccessor.showLastError();
                        mImportSectionsListener.onImportSectionsComplete();
                        break;
                }
            }
        };
        mInstance = this;
    }

    /**
     * Builds a SectionDataAccess for every section record, but stores it only for tags not yet
     * present, so accessors and their loaded data survive a repeated sections load.
     */
    private void LoadAccessors() {
        for (DataObject kvp : SectionAccessor.getRecords()) {
            Section section = (Section) kvp;
            SectionDataAccess _dataAccess = new SectionDataAccess(mContext, section);
            if (!mDataAccessorsByJsonTag.containsKey(section.getJsonTag())) {
                mDataAccessorsByJsonTag.put(section.getJsonTag(), _dataAccess);
            }
        }
    }

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it; only a handled message
     * closes it.
     */
    private ProgressDialog createWaitDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static SectionDataAccessManager getInstance() {
        return mInstance;
    }

    /**
     * @param filePath path to JSON file
     */
    private boolean readJsonDataFromFile(String filePath) {
        // Returns true once the file exists and the parse thread has started; the parse result
        // arrives later as a message. A missing file returns false and sends no message.
        InputStream inputStream;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                inputStream = new FileInputStream(f);
                readSectionInfo(inputStream);
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DataAccessManager", "Could not read JSON config file");
            return false;
        }
    }

    /**
     * For each tag present in the import file, wraps its array as {tag: array} before ImportData;
     * tags absent from the file are skipped. Example: tags ["a","b"] with only "b" in the file
     * imports just "b" and reports it. A tag with no accessor throws, reporting
     * LOAD_SECTION_DATA_FAILED with a null accessor.
     */
    private void readSectionData(final String[] JsonTags) {

        Thread waitThread = new Thread(new Runnable() {
            public void run() {
                SectionDataAccess sectionDA = null;
                SectionDataAccess lastImported = null;
                try {
                    for (String tag : JsonTags) {
                        sectionDA = mDataAccessorsByJsonTag.get(tag);
                        if (sectionDA == null)
                            throw new JSONException("Section not found in accessors: " + tag);

                        if (mImportedJson.has(tag)) {
                            JSONArray array = mImportedJson.getJSONArray(tag);
                            JSONObject obj = new JSONObject();
                            obj.put(tag, array);
                            sectionDA.ImportData(obj);
                            lastImported = sectionDA;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HandleState(sectionDA, LOAD_SECTION_DATA_FAILED);
                    return;
                }
                // Only the last section imported is reported (else the last one processed), and the
                // handler shows that accessor's last error.
                HandleState(lastImported != null ? lastImported : sectionDA, IMPORT_SECTIONS_COMPLETE);
            }
        });
        waitThread.start();
    }

    /**
     * Parses on a background thread; a parse failure or a missing "sections" array reports
     * LOAD_SECTIONS_FAILED, while success stores both static fields and asks the listener to show
     * the section choice via IMPORT_SECTIONS_DIALOG.
     */
    private void readSectionInfo(final InputStream inputStream) {

        if (inputStream == null) {
            return;
        }

        Thread waitThread = new Thread(new Runnable() {
            public void run() {

                try {
                    mImportedJson = JsonConfigReader.parseReceivedData(new InputStreamReader(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                    HandleState(getSectionAccessor(), LOAD_SECTIONS_FAILED);
                    Log.e("DataAccessManager", "Could not open JSON config file");
                    return;
                }
                try {
                    mImportedSections = mImportedJson.getJSONArray("sections");
                    Log.d("DataAccessManager", "Imported sections count: " + mImportedSections.length());
                    HandleState(getSectionAccessor(), IMPORT_SECTIONS_DIALOG);
                } catch (Exception e) {
                    e.printStackTrace();
                    HandleState(getSectionAccessor(), LOAD_SECTIONS_FAILED);
                }


            }
        });
        waitThread.start();
    }

    /**
     * Can be called from any thread; obtainMessage puts the accessor in msg.obj, and the handler
     * casts it per code: SectionDataAccess for data, password and import codes,
     * SingleRecordDataObject for update codes.
     */
    public void HandleState(Object accessor, int state) {
        switch (state) {
            case LOAD_SECTIONS_FAILED:
            case LOAD_SECTION_DATA_FAILED:
            case LOAD_SECTIONS_COMPLETE:
            case LOAD_SECTION_DATA_COMPLETE:
            case LOAD_INVALID_PASSWORD:
            case LOAD_JOINED_DATA_COMPLETE:
            case UPDATE_COMPLETE:
            case UPDATE_FAILED:
            case IMPORT_SECTIONS_DIALOG:
            case IMPORT_SECTIONS_COMPLETE:
                mLoadEventsHandler.obtainMessage(state, accessor).sendToTarget();
                break;
        }
    }

    /**
     * Clearing DataLoaded makes the next refreshSectionsMetaData reload the sections, which then
     * refills the emptied map through LoadAccessors.
     */
    public void clearAccessors() {
        SectionAccessor.DataLoaded = false;
        mDataAccessorsByJsonTag.clear();
    }

    /**
     * Runs entirely on a background thread and sends no completion message; only a write failure
     * is reported, as a toast.
     */
    public void exportAsJson(final String FilePath, final String[] JsonTags) {
        Thread waitThread = new Thread(new Runnable() {
            public void run() {
                int counter = 0;
                // Sized to all tags but filled only with PRG sections packed at the front, so with
                // three tags of which one is another type the array is [s1, s2, null].
                Section[] allSections = new Section[JsonTags.length];
                for (String tag : JsonTags) {
                    SectionBase tempSec = SectionAccessor.getSectionByJsonTag(tag);
                    if (tempSec.sectionType == SectionType.SectionType_PRG) {
                        allSections[counter] = (Section) tempSec;
                        counter++;
                    }
                }

                JsonObject jro = new JsonObject();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Section[].class, new Section.Serializer());

                Gson recordGson = gsonBuilder.create();

                JsonElement secElement = recordGson.toJsonTree(allSections);
                jro.add("sections", secElement);

                // Each tag's data is loaded synchronously on this thread if needed, and only
                // sections with at least one record are written under their tag beside "sections".
                for (String tag : JsonTags) {
                    SectionDataAccess dataAccess = mDataAccessorsByJsonTag.get(tag);
                    if (!dataAccess.isLoaded())
                        dataAccess.loadDataSync();

                    if (dataAccess.getRecordCount() > 0) {
                        JsonElement sectionData = dataAccess.exportAsJson();
                        jro.add(dataAccess.getJsonTag(), sectionData);
                    }
                }

                String json = "" + jro.toString();
                try {
                    FileWriter file = new FileWriter(FilePath);
                    file.append(json);
                    file.flush();
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Posted to the main-looper handler so the toast is shown on the UI thread
                    // rather than the worker thread.
                    mLoadEventsHandler.post(new Runnable() {
                        public void run() {
                            Toaster.ShowLong(mContext, "Cannot write export file");
                        }
                    });
                }
            }
        });
        waitThread.start();
    }

    public SectionDataAccess getDataAccessorByJsonTag(String jsonTag) {
        return mDataAccessorsByJsonTag.get(jsonTag);
    }

    /**
     * Requires mImportedSections from a prior import. Primary keys are 1-based positions, so index
     * 0 gets key 1. A malformed entry is skipped and posts LOAD_SECTIONS_FAILED, and the loop goes
     * on, so several bad entries post several messages.
     */
    public ArrayList<SectionBase> getImportedSectionsAsArrayList() {
        ArrayList<SectionBase> sectionList = new ArrayList<SectionBase>();

        for (int i = 0; i < mImportedSections.length(); i++) {
            try {
                JSONObject jo = mImportedSections.getJSONObject(i);
                SectionBase sec = new Section(jo.getString("jsonTag"), jo.getString("name"), jo.getInt("sectionNumber"), SectionType.SectionType_PRG);
                sec.setPrimaryKey(i + 1);
                sectionList.add(sec);
            } catch (JSONException e) {
                e.printStackTrace();
                HandleState(getSectionAccessor(), LOAD_SECTIONS_FAILED);
            }
        }

        return sectionList;
    }

    public SectionAccess getSectionAccessor() {
        return SectionAccessor;
    }

    public void importAsJson(final String filePath) {
        // The dialog is shown only when the file exists; when called on the main thread it is
        // shown before the parse message is handled, which then dismisses it.
        if (readJsonDataFromFile(filePath)) {
            waitDialog = createWaitDialog(mContext);
            waitDialog.show();
        }
    }

    public void importSectionData(final String[] JsonTags) {
        readSectionData(JsonTags);
        waitDialog = createWaitDialog(mContext);
        waitDialog.show();
    }

    /**
     * Returns null without loading when no accessor exists for the tag.
     */
    public SectionDataAccess loadDataAccessorByJsonTag(String tag) {
        SectionDataAccess da = mDataAccessorsByJsonTag.get(tag);
        if (da != null) {
            loadSectionData(da);
        }
        return da;
    }

    /**
     * Loads every joined section referenced by the field definitions synchronously on a worker
     * thread. The first joined load that fails stops the scan and is reported as
     * LOAD_SECTION_DATA_FAILED with that joined accessor; otherwise LOAD_JOINED_DATA_COMPLETE is
     * reported with the original accessor.
     */
    public void loadJoinedAccessors(final SectionDataAccess secDataAccess) {
        final SectionDataAccessManager manager = this;
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int state = LOAD_JOINED_DATA_COMPLETE;
                SectionDataAccess accessor = secDataAccess;
                for (int i = 0; i < secDataAccess.getFieldsDefs().size(); i++) {
                    FieldData field = secDataAccess.getFieldsDefs().valueAt(i);
                    if (field.getType() == FieldType.FieldType_Joined.value() ||
                            field.getType() == FieldType.FieldType_JoinedLarge.value()) {
                        SectionDataAccess joinedAccessor = getDataAccessorByJsonTag(field.JoinedSectionTag);
                        if (!joinedAccessor.isLoaded()) {
                            if (!joinedAccessor.loadDataSync()) {
                                // report the joined section that failed to load
                                accessor = joinedAccessor;
                                state = LOAD_SECTION_DATA_FAILED;
                                break;
                            }
                        }
                    }
                }
                manager.HandleState(accessor, state);
            }
        });
        newThread.start();
        waitDialog.show();
    }

    public void loadSectionData(SectionDataAccess sectionDA) {

        if (waitDialog.isShowing())
            return;

        // Multi-record and large multi-record tables load asynchronously behind the dialog; other
        // table types call loadData directly without showing it. An already loaded accessor
        // reports completion at once.
        if (!sectionDA.isLoaded()) {
            if (sectionDA.getTableType() == TableType.MultiRecord ||
                    sectionDA.getTableType() == TableType.LargeMultiRecord) {
                waitDialog.show();
                sectionDA.loadDataAsync();
            } else
                sectionDA.loadData();
        } else
            HandleState(sectionDA, LOAD_SECTION_DATA_COMPLETE);
    }

    public void refreshSectionsMetaData(SectionType type) {
        if (waitDialog.isShowing())
            return;

        // The type is applied before the loaded check; when data is already loaded, the complete
        // message reruns LoadAccessors, which adds only tags not yet in the map.
        SectionAccessor.setSectionType(type);
        if (!SectionAccessor.DataLoaded) {
            waitDialog.show();
            SectionAccessor.loadDataAsync();
        } else
            HandleState(SectionAccessor, LOAD_SECTIONS_COMPLETE);
    }

    public void setDataLoadListener(DataLoadListener listener) {
        mListener = listener;
    }

    public void setImportSectionsListener(ImportSectionsListener mImportSectionsListener) {
        this.mImportSectionsListener = mImportSectionsListener;
    }

    public void setLanguageId(int savedLanguageId) {
        mLanguageId = savedLanguageId;
        // Forwarded to the section accessor, which uses it for later section loads.
        SectionAccessor.setLanguageId(mLanguageId);
    }

    public void setUpdateEventsListener(UpdateEventsListener updateEventsListener) {
        mUpdateEventsListener = updateEventsListener;
    }

    public void updateSingleRecord(SectionDataAccess sectionDA, SingleRecordDataObject record) {
        // The dialog stays up until an UPDATE_COMPLETE or UPDATE_FAILED message is handled.
        waitDialog.show();
        sectionDA.updateRecordInProviderAsync(record);
    }

    public interface DataLoadListener {

        void onInvalidPassword(SectionDataAccess secDataAccess);

        void onJoinedDataLoaded();

        void onSectionsDataLoaded(SectionDataAccess secDataAccess);

        void onSectionsLoaded();
    }

    public interface ImportSectionsListener {

        void onImportSectionsComplete();

        void onImportSectionsDialog();
    }

    public interface NeedRefreshSectionsListener {

        void onNeedRefreshSectionData();

        void onNeedRefreshSections();
    }

    public interface UpdateEventsListener {
        void onUpdateCompleted(SingleRecordDataObject record);

        void onUpdateFailed(SingleRecordDataObject record);
    }
}
