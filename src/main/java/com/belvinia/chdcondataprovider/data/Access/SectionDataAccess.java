package com.belvinia.chdcondataprovider.data.Access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.belvinia.androidlib.ui.Toaster;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.common.helpers.PasswordHelper;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.data.Objects.NamedDataObject;
import com.belvinia.chdcondataprovider.data.Objects.PasswordType;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionData;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionDataNoneRecord;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionDataSingleRecord;
import com.belvinia.chdcondataprovider.data.Objects.SingleRecord.SingleRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.TableType;
import com.belvinia.chdcondataprovider.data.Objects.UpdateError;
import com.belvinia.chdcondataprovider.data.Objects.UpdateErrorObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

import codec.StringCodec;

// This class handles and updates the data of the specific section.
public class SectionDataAccess implements Serializable {

    private static final String TAG = SectionDataAccess.class.getCanonicalName();

    /**
     * Per instance, so each SectionDataAccess keeps its own last error for showLastError.
     */
    private UpdateErrorObject[] mLastError = null;
    public Class<? extends DataObject> mSupportedClass;
    public String primaryKeyJsonTag = null;
    public boolean DataLoaded = false;
    private final Section mSection;
    private final Uri mSectionDataUri;
    private final String mJsonTag;
    private final TableType mTableType;
    private final PasswordType mPasswordType;
    private final SparseArray<FieldData> mFieldsDefs;
    private final Uri mErrorStatusUri;
    private Context mContext;
    private TreeMap<Long, DataObject> mRecords = new TreeMap<>();
    private boolean mInvalidPassword = false;
    private int mPasswordAttemptCount = 0;
    private Class mSupportedTableClass = null;
    private DataChangedListener mListener;
    private HashMap<String, Object> mFilteredValues;

    // Adds or updates record in memory based on key param in MultiRecordDataObject
    // Calls onDataChanged() listener to UI.
    public long addOrUpdateRecord(MultiRecordDataObject dataObject) {

        long ret;
        if (mRecords.containsKey(dataObject.getPrimaryKey())) {
            updateRecord(dataObject, dataObject.getPrimaryKey());
            ret = dataObject.getPrimaryKey();
        } else
            ret = addRecord(dataObject);

        // mListener must be set through setDataChangedListener before this is called, or the
        // notification has no target.
        notifyDataChanged(dataObject);
        return ret;
    }

    // Updates a record in ContentProvider
// Returns true if the record is successfully added/updated.
    public boolean updateRecordInProvider(MultiRecordDataObject dataObject) {

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(SectionData.class, new SectionData.Serializer(mFieldsDefs));

        ContentValues values = new ContentValues();
        JsonObject jsonObject = new JsonObject();

        jsonObject.add(mJsonTag, builder.create().toJsonTree(dataObject));
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] JsonBytes = jsonObject.toString().getBytes();
        values.put("JSONSTR", StringCodec.encode(JsonBytes));
        String selectionArgs = "password";
        // Credentials go to the provider as a single selection argument of the form "password" +
        // type value + "=" + password. The selection itself is null.
        selectionArgs += mPasswordType.getValue() + "=" + PasswordHelper.getPassword(mContext, mPasswordType);
        mContext.getContentResolver().update(mSectionDataUri, values, null, new String[]{selectionArgs});

        mLastError = getLastErrorStatus();
        // Only the first entry of the error array decides whether the password was rejected. Any
        // other first error code leaves mInvalidPassword false even if a later entry is a password
        // error.
        mInvalidPassword = (mLastError != null && (mLastError[0].errorCode == UpdateError.Invalid_Password.getValue()));

        if (mInvalidPassword) {
            HandleState(5);
        }

        // Success means the error query produced no parseable error array. An empty error row set
        // gives "" and Gson returns null for that, which counts as success.
        boolean ret = (mLastError == null);
        return ret;
    }

// Adds or updates Single record IN memory
    public void addOrUpdateRecord(SingleRecordDataObject dataObject) {

        // A single-record or none-type section always keeps its one record under key 0, which is
        // also what exportSingleRecord reads.
        if (mRecords.containsKey(((long) 0))) {
            updateRecord(dataObject, 0);
        } else {
            mRecords.put(((long) 0), dataObject);
        }
    }

    // Updates Single record in ContentProvider
// Returns true if the record was added/updated
// Requires all updatable fields
    public boolean updateRecordInProvider(SingleRecordDataObject dataObject) {

        GsonBuilder builder = new GsonBuilder();
        JsonSerializer dataSerializer = getSerializer(mTableType);
        // A None table serializes SectionDataNoneRecord, and the other single-record case
        // serializes SectionDataSingleRecord. The adapter comes from getSerializer for the same
        // type.
        builder.registerTypeAdapter(mTableType == TableType.None ?
                SectionDataNoneRecord.class : SectionDataSingleRecord.class, dataSerializer);

        ContentValues values = new ContentValues();
        JsonObject jsonObject = new JsonObject();

        jsonObject.add(mJsonTag, builder.create().toJsonTree(dataObject));
        byte[] JsonBytes = jsonObject.toString().getBytes();
        values.put("JSONSTR", StringCodec.encode(JsonBytes));
        String selectionArgs = "password";
        selectionArgs += mPasswordType.getValue() + "=" + PasswordHelper.getPassword(mContext, mPasswordType);
        mContext.getContentResolver().update(mSectionDataUri, values, null, new String[]{selectionArgs});

        mLastError = getLastErrorStatus();
        mInvalidPassword = (mLastError != null && (mLastError[0].errorCode == UpdateError.Invalid_Password.getValue()));

        if (mInvalidPassword) {
            HandleState(5);
        }

        boolean ret = (mLastError == null);
        return ret;
    }

    private void HandleState(int state) {
        SectionDataAccessManager manager = SectionDataAccessManager.getInstance();
        manager.HandleState(this, state);
    }

    // constructor
    public SectionDataAccess(Context context, Section section) {
        // Gets json tag of the current section value, field definitions, table type and password type
        mContext = context;
        mSection = section;
        mJsonTag = section.getJsonTag();
        mFieldsDefs = section.getFieldsDefs();
        mTableType = section.getTableType();
        mPasswordType = section.getPasswordType();

        // Gets the supported type by table type
        switch (mTableType) {
            case SingleRecord: {
                mSupportedClass = SectionDataSingleRecord.class;
                break;
            }
            case LargeMultiRecord:
            case MultiRecord: {
                mSupportedClass = SectionData.class;
                mSupportedTableClass = SectionData[].class;
                // Only multi-record types get a primary-key tag. For the other types it stays
                // null, and mSupportedTableClass stays null too.
                primaryKeyJsonTag = getPrimaryKeyJsonTag();
                break;
            }
            case None:
                mSupportedClass = SectionDataNoneRecord.class;
                break;
        }
        // Gets section data uri and error status uri by content provider
        mSectionDataUri = Uri.parse("content://com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider/sectionData/" + section.getJsonTag());
        mErrorStatusUri = Uri.parse("content://com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider/sections/" + section.getJsonTag() + "/errors");
        // This must run after mFieldsDefs is assigned, because it reads the field definitions.
        mFilteredValues = getFilteredValues();
    }

    /**
     * Adds new cur record to the list of all records, keyed by
     * primary key field or linear sequence number
     *
     * @param section The record to add
     * @return The primary key of the new record added
     */
    private Long addRecord(MultiRecordDataObject section) {
        // If the record is missed number
        if (section.missingNumber()) {
            // Find the first available number
            section.setPrimaryKey(findFirstAvailableNumber());
        }
        // Store the primary key in the record values
        section.mValues.put(primaryKeyJsonTag, section.getPrimaryKey());

        // If the current key number does not exist
        if (!mRecords.containsKey(section.getPrimaryKey())) {
            // A key that is already present is never replaced here. Callers that need replacement
            // use addOrUpdateRecord or updateRecord.
            updateRecord(section, section.getPrimaryKey());
        }
        return section.getPrimaryKey();
    }

    /**
     * If the list of filtered values for this section is set, checks whether the
     * current record matches any of the filtered values.
     *
     * @param section Holds info of the current section values to check
     * @return True iff this record should be filtered (ie not displayed).
     */
    private boolean checkIsFiltered(DataObject section) {
        // Converts from abstract object to section data object
        SectionData cur = (SectionData) section;
        // Checks if any filtered values are set
        if (mFilteredValues.size() > 0) {
            // Traverses the hash value of the key and data value
            for (String key : mFilteredValues.keySet()) {
                // Compares the two
                if (cur.mValues.get(key).toString().compareTo(
                        mFilteredValues.get(key).toString())
                        == 0)
                    // Returns the same
                    return true;
            }
        }
        // Returns different
        return false;
    }

    // Exports multiple records
// Returns json data
// Uses Serializer
    private JsonElement exportMultipleRecords() {
        SectionData[] data = new SectionData[getRecordCount()];
        int i = 0;
        // TreeMap iteration is ascending by key, so the exported array is in primary-key order.
        for (long key : mRecords.keySet()) {
            data[i] = (SectionData) getRecordByNumber(key);
            i++;
        }

        GsonBuilder builder = new GsonBuilder();
        SectionData.ArraySerializer dataSerializer = new SectionData.ArraySerializer(mFieldsDefs);
        builder.registerTypeAdapter(mSupportedTableClass, dataSerializer);
        JsonElement jsonElement = builder.create().toJsonTree(data);
        return jsonElement;
    }

    // Exports Single Record
    // Returns json data
    // Uses Serializer
    private JsonElement exportSingleRecord() {
        SectionDataSingleRecord data = ((SectionDataSingleRecord) getRecordByNumber(((long) 0)));
        GsonBuilder builder = new GsonBuilder();
        // The exporter passes true to this serializer, whereas getSerializer passes false for
        // provider updates.
        SectionDataSingleRecord.Serializer dataSerializer = new SectionDataSingleRecord.Serializer(mFieldsDefs, true);
        builder.registerTypeAdapter(mSupportedClass, dataSerializer);
        JsonElement jsonElement = builder.create().toJsonTree(data);
        return jsonElement;
    }

    // gets deserializer
    private <T extends DataObject> JsonDeserializer getDeserializer(TableType tableType) {
        JsonDeserializer result = null;

        if (tableType.equals(TableType.MultiRecord) || tableType.equals(TableType.LargeMultiRecord)) {
            // There is no deserializer for None. Callers then register nothing and let Gson use
            // its default mapping.
            result = new SectionData.Deserializer(mJsonTag);
        } else if (tableType.equals(TableType.SingleRecord)) {
            result = new SectionDataSingleRecord.Deserializer(mJsonTag);
        }
        return result;
    }

    // gets error object by json string
    private UpdateErrorObject[] getErrorObject(String jsonStr) {
        UpdateErrorObject[] errors = null;
        Gson gson = new GsonBuilder().create();
        try {
            // Malformed error JSON is swallowed and yields null, so a garbled error report is
            // treated the same as no error.
            errors = gson.fromJson(jsonStr, UpdateErrorObject[].class);
        } catch (JsonParseException ex) {
        }
        return errors;
    }

    // gets filter values
// Returns hashmap
    private HashMap<String, Object> getFilteredValues() {
        HashMap<String, Object> filteredValues = new HashMap<String, Object>();
        // Traverses the field definition size
        for (int i = 0; i < mFieldsDefs.size(); i++) {
            // Gets current field
            FieldData field = mFieldsDefs.valueAt(i);
            // Gets the filtered value of the field
            String value = field.filteredValue;
            // Checks if the filtered value has value
            if (value != null) {
                // Adds the key and filtered value to hashmap
                filteredValues.put(field.jsonTag, value);
            }
        }
        return filteredValues;
    }

    // Gets last error status
    private UpdateErrorObject[] getLastErrorStatus() {
        Cursor cur = mContext.getContentResolver().query(mErrorStatusUri, null, null, null, null);

        String error = "";
        // When several rows are returned, only the last row's JSONSTR is kept. No rows leaves the
        // empty string.
        while (cur.moveToNext()) {
            error = cur.getString(cur.getColumnIndex("JSONSTR"));
        }
        cur.close();
        UpdateErrorObject[] obj = getErrorObject(error);
        return obj;
    }

    // Gets primary key json tag
// Returns string
    private String getPrimaryKeyJsonTag() {
        String primaryKeyJsonTag = null;
        for (int i = 0; i < mFieldsDefs.size(); i++) {
            FieldData field = mFieldsDefs.valueAt(i);
            if (field.IsPrimaryKey) {
                // The first flagged field in SparseArray key order wins. If no field is flagged,
                // the result is null.
                primaryKeyJsonTag = field.jsonTag;
                break;
            }
        }
        return primaryKeyJsonTag;
    }

    private <T extends DataObject> JsonSerializer getSerializer(TableType tableType) {
        JsonSerializer result = null;
        if (tableType.equals(TableType.SingleRecord)) {
            result = new SectionDataSingleRecord.Serializer(mFieldsDefs, false);
        } else if (tableType.equals(TableType.MultiRecord) || tableType.equals(TableType.LargeMultiRecord)) {
            result = new SectionData.Serializer(mFieldsDefs);
        } else {
            result = new SectionDataNoneRecord.Serializer();
        }
        return result;
    }

    // Imports multiple records
// Uses Deserializer
    private void importMultipleRecords(JSONObject data) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        JsonDeserializer dataDeserializer = getDeserializer(mTableType);
        if (dataDeserializer != null)
            gsonBuilder.registerTypeAdapter(mSupportedTableClass, dataDeserializer);
        Gson gson = gsonBuilder.create();
        MultiRecordDataObject[] sections = (MultiRecordDataObject[]) gson.fromJson(data.toString(), mSupportedTableClass);
        if (sections != null) {
            // Records enter memory only after the provider accepts the whole array. ImportData has
            // already cleared memory, so a rejected import leaves the section empty.
            if (updateRecordsInProvider(sections)) {
                for (MultiRecordDataObject section : sections) {
                    // The primary-key value must be present and parse as a long, otherwise this
                    // throws.
                    section.setPrimaryKey(Long.parseLong(section.mValues
                            .get(primaryKeyJsonTag).toString()));
                    section.setFields(mFieldsDefs);
                    addRecord(section);
                }
            }
        }
    }

    // Imports single record
// Uses Deserializer
    private void importSingleRecord(JSONObject data) {
        GsonBuilder builder = new GsonBuilder();
        JsonDeserializer dataDeserializer = getDeserializer(mTableType);

        if (dataDeserializer != null)
            builder.registerTypeAdapter(mSupportedClass, dataDeserializer);
        SingleRecordDataObject singleRecord = (SingleRecordDataObject) builder.create().fromJson(data.toString(), mSupportedClass);
        if (singleRecord != null) {
            singleRecord.setFields(mFieldsDefs);
            // As with multi-record import, memory is updated only when the provider update
            // succeeds.
            if (updateRecordInProvider(singleRecord))
                addOrUpdateRecord(singleRecord);
        }
    }

    private void loadMultipleRecords(String str) {
        GsonBuilder builder = new GsonBuilder();
        JsonDeserializer dataDeserializer = getDeserializer(mTableType);
        if (dataDeserializer != null)
            builder.registerTypeAdapter(mSupportedTableClass, dataDeserializer);

        // Converts json string to multiple record objects
        MultiRecordDataObject[] sections = (MultiRecordDataObject[]) builder.create().fromJson(str, mSupportedTableClass);
        if (sections != null) {
            for (MultiRecordDataObject section : sections) {
                section.setPrimaryKey(Long.valueOf(section.mValues.get(primaryKeyJsonTag).toString()));
                section.setFields(mFieldsDefs);
                addRecord(section);
            }
        }
    }

    /**
     * A None section is not parsed. It always holds one empty record built from the field
     * definitions under key 0.
     */
    private void loadNoneRecord() {
        SectionDataNoneRecord section = new SectionDataNoneRecord();
        section.setFields(mFieldsDefs);
        addOrUpdateRecord(section);
    }

    // Loads single record sections data from string
    private void loadSingleRecord(String str) {
        GsonBuilder builder = new GsonBuilder();
        JsonDeserializer dataDeserializer = getDeserializer(mTableType);
        if (dataDeserializer != null)
            builder.registerTypeAdapter(mSupportedClass, dataDeserializer);
        SingleRecordDataObject singleRecord = (SingleRecordDataObject) builder.create().fromJson(str, mSupportedClass);
        if (singleRecord != null) {
            singleRecord.setFields(mFieldsDefs);
            addOrUpdateRecord(singleRecord);
        }
    }

    private void notifyDataChanged(MultiRecordDataObject data) {
        mListener.onDataChanged(data);
    }

    private void updateRecord(DataObject dataObject, long key) {
        mRecords.put(key, dataObject);
    }

    public void ImportData(JSONObject objectToSet) {
        // Any other table type, including None, only clears the records and imports nothing.
        mRecords.clear();
        if (mTableType == TableType.SingleRecord) {
            importSingleRecord(objectToSet);
        } else if (mTableType == TableType.MultiRecord || mTableType == TableType.LargeMultiRecord) {
            importMultipleRecords(objectToSet);
        }

    }

    public void clearPasswordAttemptCount() {
        mPasswordAttemptCount = 0;
    }

    public JsonElement exportAsJson() {
        if (mTableType == TableType.SingleRecord) {
            return exportSingleRecord();
        } else {
            return exportMultipleRecords();
        }
    }

    /**
     * Finds the first available number in the list of all records
     * (if the primary key is just a sequence number)
     *
     * @return The first missing number
     */
    public long findFirstAvailableNumber() {
        // Keys are scanned upward from 1. For example, with keys {1, 2, 4} the result is 3, and
        // with {2} it is 1. The result is -1 only if every key up to Long.MAX_VALUE - 2 is taken.
        long count = 1;
        // Repeats the count 1 to max long
        while (count < Long.MAX_VALUE - 1) {
            // If the count key does not exist
            if (mRecords.get(count) == null) {
                // Returns it
                return count;
            }
            count++;
        }
        // Returns -1 if there is no number available
        return -1;
    }

    // gets list of section datas
// Returns sparse array list
    public SparseArray<SectionData> getAsArrayList(CharSequence searchFilter) {
        SparseArray<SectionData> result = new SparseArray<SectionData>();
        if (mSupportedClass == SectionData.class) {
            for (DataObject section : getRecords()) {
                if (checkIsFiltered(section))
                    continue;

                SectionData newTag = (SectionData) section;
                // The record text is upper-cased before the containment test, so lower-case
                // letters in searchFilter never match.
                if (newTag.toString().toUpperCase().contains(searchFilter))
                    result.put((int) newTag.getPrimaryKey(), newTag);

            }
        }
        return result;
    }

    /**
     * Makes array list of NameValueStructs, for populating any combo box
     * which needs primary key and a single string matching it
     *
     * @return list of NameValueObjects, each with a db key and a single
     * displayable value.
     */
    public ArrayList<NameValueDataObject> getAsJoinedNameValueList(FieldData field) {
        ArrayList<NameValueDataObject> list = new ArrayList<NameValueDataObject>();

        // <All> takes precedence over <None>, and both carry value 0. When the table is empty,
        // <None> is added even if zero values are not allowed, so the list is never empty.
        if (field.AllowAllValue) {
            NameValueDataObject nv = new NameValueDataObject("<All>", ((long) 0));
            list.add(nv);
        } else if (field.AllowZeroValue || getRecordCount() == 0) {
            // Add the 'zero-value' to the top of the list
            NameValueDataObject nv = new NameValueDataObject("<None>", ((long) 0));
            list.add(nv);
        }

        // Populate the members which match the table with those ids
        for (DataObject section : getRecords()) {
            if (checkIsFiltered(section))
                continue;

            NamedDataObject newTag = (NamedDataObject) section;
            list.add(new NameValueDataObject(
                    String.valueOf(newTag.mValues.get(field.JoinedName)),
                    Long.valueOf(
                            newTag.mValues.get(field.JoinedId).toString()
                    )));
        }

        // Return new list - can be used by list adapters
        return list;
    }

    /**
     * Makes array list of NameValueStructs, for populating any combo box
     * which needs primary key and a single string matching it
     *
     * @return list of NameValueStructs, each with a db key and a single
     * displayable value.
     */
    public ArrayList<NameValueDataObject> getAsNameValueList(boolean withZeroValue) {
        // Make the new list of name/value pairs
        ArrayList<NameValueDataObject> list = new ArrayList<NameValueDataObject>();

        if (withZeroValue) {
            // Add the 'zero-value' at the top of the list
            NameValueDataObject nv = new NameValueDataObject("<None>", ((long) 0));
            list.add(nv);
        }

        // Populate the list with the remaining records
        for (DataObject section : getRecords()) {
            if (checkIsFiltered(section))
                continue;

            NamedDataObject newTag = (NamedDataObject) section;
            list.add(new NameValueDataObject(newTag.getName(), newTag.getPrimaryKey()));
        }
        return list;
    }

    public boolean getCanDeleteRecord() {
        return mSection.getCanDeleteRecord();
    }

    public SparseArray<FieldData> getFieldsDefs() {
        return mFieldsDefs;
    }

    /**
     * @return The json tag for this section
     */
    public String getJsonTag() {
        // This is the last path segment of the data URI, which the constructor builds from
        // section.getJsonTag().
        return mSectionDataUri.getLastPathSegment();
    }

    public int getMaxRecordCount() {
        return mSection.getMaxRecordCount();
    }

    public boolean getNeedRefreshSections() {
        return mSection.mustRefreshMetadata;
    }

    public int getPasswordAttemptCount() {
        return mPasswordAttemptCount;
    }

    public PasswordType getPasswordType() {
        return mPasswordType;
    }

    /**
     * Gets the object by key in map
     *
     * @param key The key of the record
     * @return The record, or null if there is none with this key
     */
    public DataObject getRecordByNumber(long key) {
        return mRecords.get(key);
    }

    /**
     * @return Number of records.
     */
    public int getRecordCount() {
        return mRecords.size();
    }

    /**
     * Gets a copy of all records.
     *
     * @return List of all records
     */
    public ArrayList<DataObject> getRecords() {
        // Adds to the array list
        ArrayList<DataObject> ret = new ArrayList<DataObject>(mRecords
                .values());
        // Returns to the record
        return ret;
    }

    /**
     * @return The section for this data set
     */
    public SectionBase getSection() {
        return mSection;
    }

    public int getSectionNumber() {
        return mSection.getSectionNumber();
    }

    public TableType getTableType() {
        return mTableType;
    }

    public boolean hasJoinedAccessors() {
        boolean result = false;
        for (int i = 0; i < getFieldsDefs().size(); i++) {
            FieldData field = getFieldsDefs().valueAt(i);
            if ((field.getType() == FieldType.FieldType_Joined.value()) ||
                    (field.getType() == FieldType.FieldType_JoinedLarge.value())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true if the data has been loaded.
     */
    public boolean isLoaded() {
        return DataLoaded;
    }

    public void loadData(){
        if(loadDataSync()){
            HandleState(3);
        }else{
            if(mInvalidPassword ) {
                HandleState(5);
                // The counter has already been incremented in loadDataSync, so the first rejection
                // shows no toast. The wrong-password message starts from the second consecutive
                // rejection.
                if(mPasswordAttemptCount > 1) {
                    Toaster.ShowLong(mContext, mContext.getString(R.string.wrong_password));
                }
            }
            else{
                HandleState(1);
            }
        }
    }

    public void loadDataAsync(){
        // loadData runs on a new thread, so the state callbacks and toasts are issued from that
        // thread.
        Thread loadDataThread = new Thread(this::loadData);
        loadDataThread.start();
    }

    public boolean loadDataSync() {

        String selectionArgs = "password";
        String password = PasswordHelper.getPassword(this.mContext, mPasswordType);
        selectionArgs += mPasswordType.getValue() + "=" + password;

        Cursor cur = mContext.getContentResolver().query(mSectionDataUri, null, null, new String[]{selectionArgs}, null);
        // Records are cleared before any row is read. An early return for the not-loaded message
        // or a bad password therefore leaves this section with no records in memory.
        mRecords.clear();
        // An empty cursor skips parsing entirely but still counts as a successful load. The
        // records stay cleared, the attempt count resets and DataLoaded becomes true.
        if (cur.getCount() != 0) {
            cur.moveToFirst();
            String row = cur.getString(cur.getColumnIndex("JSONSTR"));
            String joined = row;

            while (!cur.isLast()) {
                cur.moveToNext();
                row = cur.getString(cur.getColumnIndex("JSONSTR"));
                // Rows are joined with commas before one decode. For example, rows "a", "b", "c"
                // become "a,b,c", so the decode step receives the whole result as one string.
                joined = joined + "," + row;
            }

            String decoded = StringCodec.decode(joined);
            // The not-loaded notice arrives as the decoded payload itself rather than as an error
            // array, so it is matched as an exact string before any JSON parsing.
            if (decoded.equals("ECRO DB not loaded. Please start miniPOS first.")) {
                Toaster.ShowLong(mContext, mContext.getString(R.string.ECRO_DB_NOT_LOADED));
                cur.close();
                return false;
            }
            mLastError = getErrorObject(decoded);
            mInvalidPassword = (mLastError != null && (mLastError[0].errorCode == UpdateError.Invalid_Password.getValue()));
            if (mInvalidPassword) {
                // Only a rejected password increments the counter, and any full successful load
                // resets it to 0.
                ++mPasswordAttemptCount;
                cur.close();
                return false;
            }

            if (mTableType == TableType.MultiRecord || mTableType == TableType.LargeMultiRecord) {
                loadMultipleRecords(decoded);
            } else if (mTableType == TableType.SingleRecord) {
                loadSingleRecord(decoded);
            } else {
                loadNoneRecord();
            }
        }

        cur.close();
        mPasswordAttemptCount = 0;
        DataLoaded = true;
        return true;
    }

    /**
     * Removes the MultiRecordDataObject from the list of all records by key,
     *
     * @param dataObject Holds the data object need to delete
     */
    public void removeRecord(MultiRecordDataObject dataObject) {
        long key = dataObject.getPrimaryKey();
        if (mRecords.containsKey(key))
            mRecords.remove(key);

        // The listener is notified even when the key was not in memory.
        notifyDataChanged(dataObject);
    }

    public boolean removeRecordFromProvider(MultiRecordDataObject object) {

        JsonObject objToDelete = new JsonObject();
        // The deletion request is sent as {tag: [{primaryKey: n, "deleted": 1}]} in the where
        // argument of delete(), with the credentials in the selection arguments.
        objToDelete.addProperty(primaryKeyJsonTag, object.getPrimaryKey());
        objToDelete.addProperty("deleted", 1);

        JsonArray array = new JsonArray();
        array.add(objToDelete);
        JsonObject arrayToDelete = new JsonObject();
        arrayToDelete.add(getJsonTag(), array);

        String whereClause = "password";

        String password = PasswordHelper.getPassword(mContext, mPasswordType);
        whereClause += mPasswordType.getValue() + "=" + password;
        mContext.getContentResolver().delete(mSectionDataUri, arrayToDelete.toString(), new String []{ whereClause });

        mLastError = getLastErrorStatus();
        mInvalidPassword = (mLastError != null && (mLastError[0].errorCode == UpdateError.Invalid_Password.getValue()));
        if(mInvalidPassword) {
            HandleState(5);
        }
        boolean ret = (mLastError == null);
        return ret;
    }

    public void setDataChangedListener(DataChangedListener listener) {
        mListener = listener;
    }

    public void showLastError() {
        // After a rejected password, no toast is shown here, because the password state is handled
        // through HandleState(5).
        if(mInvalidPassword){
            return;
        }
        if (mLastError != null) {
            // A table-lock error gets its own message, and the remaining errors are not listed.
            if(mLastError[0].errorCode == UpdateError.Cannot_Lock_Table.getValue()){
                Toaster.ShowLong(mContext, mContext.getString(R.string.table_is_locked_in_miniPOS));
                return;
            }
            StringBuilder errorMap = new StringBuilder();
            // The record id shown comes from the first error only. Every error's text is then
            // listed below it.
            errorMap.append(mContext.getString(R.string.record) + " " + mLastError[0].recordId);
            errorMap.append("\n" + mContext.getString(R.string.update_errors));
            for (UpdateErrorObject error : mLastError) {
                errorMap.append("\n" + error.asString(mContext));
            }
            Toaster.ShowLong(mContext, errorMap.toString());
        } else {
            Toaster.ShowLong(mContext, mContext.getString(R.string.update_result_ok));
        }
    }

    public void updateRecordInProviderAsync(SingleRecordDataObject object){
        Thread updateDataThread = new Thread(() -> {
            int state;
            if(updateRecordInProvider(object)){
                state = 6;
            }else{
                state = 7;
            }
            SectionDataAccessManager manager = SectionDataAccessManager.getInstance();
            // The state goes to the manager together with the updated object rather than this
            // accessor. 6 marks success and 7 failure.
            manager.HandleState(object, state);
        });
        updateDataThread.start();
    }

    // Updates array of records from memory to ContentProvider
// Requires all updatable fields
    public boolean updateRecordsInProvider(MultiRecordDataObject[] dataObjects) {

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(SectionData[].class, new SectionData.ArraySerializer(mFieldsDefs));
        ContentValues values = new ContentValues();
        JsonObject jsonObject = new JsonObject();

        jsonObject.add(mJsonTag, builder.create().toJsonTree(dataObjects));
        byte[] JsonBytes = jsonObject.toString().getBytes();
        values.put("JSONSTR", StringCodec.encode(JsonBytes));
        String selectionArgs = "password";
        selectionArgs += mPasswordType.getValue() + "=" + PasswordHelper.getPassword(mContext, mPasswordType);
        mContext.getContentResolver().update(mSectionDataUri, values, null, new String[]{selectionArgs});

        mLastError = getLastErrorStatus();
        mInvalidPassword = (mLastError != null && (mLastError[0].errorCode == UpdateError.Invalid_Password.getValue()));

        if (mInvalidPassword) {
            HandleState(5);
        }

        return mLastError == null;
    }

    public interface DataChangedListener {
        void onDataChanged(MultiRecordDataObject dataObject);
    }
}
