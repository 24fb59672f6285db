// Stand-in for the point-of-sale app's ("miniPOS") configuration provider, which the editor reads and writes; works on the shipped minipos.json.
package com.belvinia.ecroandroid.Data.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers in the editor's form: one column JSONSTR, payloads as plain JSON text. Records are kept
 * in memory, flat ("group/key" for nested values), keyed by primary key (0 for single records).
 */
public class ConfDataContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider";
    // The reply words that the editor's copy of this provider holds
    static final String JSON_COLUMN = com.belvinia.chdcondataprovider.data.Access.Provider.ConfDataContentProvider._JSONData;
    static final String ECRO_DB_NOT_LOADED =
            com.belvinia.chdcondataprovider.data.Access.Provider.ConfDataContentProvider.ECRO_DB_NOT_LOADED;

    // UpdateError codes of the editor
    static final int RECORD_NOT_EXIST = 2, CANNOT_SET_FIELDS = 3, CANNOT_UPDATE_TABLE = 4,
            CANNOT_UPDATE_FIELD = 5, INVALID_PASSWORD = 7;

    private static final int LOCALE = 1, SECTIONS = 2, ERRORS = 3, SECTION_DATA = 4, DALLAS_KEY = 5;
    private static final String[] TEXT_KEYS = {"name", "deleteConfirmationMsg", "passwordMsg", "updateConfirmationMessage"};
    private static final Pattern PASSWORD_ARG = Pattern.compile("password(\\d+)=(.*)", Pattern.DOTALL);

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private JSONArray mLocales;
    private JSONObject mMetadata;
    private final Map<String, JSONObject> mSections = new LinkedHashMap<>();
    private final Map<String, TreeMap<Long, Map<String, String>>> mRecords = new HashMap<>();
    private final Map<String, JSONArray> mLastErrors = new HashMap<>();
    private String mDallasKey = "";

    @Override
    public boolean onCreate() {
        mMatcher.addURI(AUTHORITY, "locale", LOCALE);
        mMatcher.addURI(AUTHORITY, "sections", SECTIONS);
        mMatcher.addURI(AUTHORITY, "sections/*/errors", ERRORS);
        mMatcher.addURI(AUTHORITY, "sectionData/*", SECTION_DATA);
        mMatcher.addURI(AUTHORITY, "dallasKey", DALLAS_KEY);
        try (InputStream is = ConfDataContentProvider.class.getResourceAsStream("/com/belvinia/ecroandroid/minipos.json")) {
            JSONObject db = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            mLocales = db.getJSONArray("locales");
            mDallasKey = db.optString("dallasKey");
            mMetadata = db.getJSONObject("metadata");
            mMetadata.put("languageCount", mLocales.length());
            JSONArray sections = mMetadata.getJSONArray("sections");
            JSONObject records = db.getJSONObject("records");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                String tag = section.getString("jsonTag");
                mSections.put(tag, section);
                TreeMap<Long, Map<String, String>> rows = new TreeMap<>();
                JSONArray stored = records.optJSONArray(tag);
                for (int r = 0; stored != null && r < stored.length(); r++) {
                    Map<String, String> row = flatten(stored.getJSONObject(r));
                    String pk = primaryKeyTag(section);
                    rows.put(pk == null ? 0L : Long.parseLong(row.get(pk)), row);
                }
                mRecords.put(tag, rows);
            }
        } catch (Exception e) {
            // No data file: the app answers as a miniPOS whose database is not loaded
            mMetadata = null;
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{JSON_COLUMN});
        int match = mMatcher.match(uri);
        if (match == DALLAS_KEY) {
            cursor.addRow(new Object[]{mDallasKey});
            return cursor;
        }
        if (mMetadata == null) {
            cursor.addRow(new Object[]{ECRO_DB_NOT_LOADED});
            return cursor;
        }
        try {
            switch (match) {
                case LOCALE:
                    for (int i = 0; i < mLocales.length(); i++)
                        cursor.addRow(new Object[]{mLocales.getString(i)});
                    break;
                case SECTIONS:
                    cursor.addRow(new Object[]{sectionsJson(language(selectionArgs)).toString()});
                    break;
                case ERRORS: {
                    JSONArray errors = mLastErrors.get(uri.getPathSegments().get(1));
                    if (errors != null && errors.length() > 0)
                        cursor.addRow(new Object[]{errors.toString()});
                    break;
                }
                case SECTION_DATA: {
                    String tag = uri.getLastPathSegment();
                    JSONObject section = mSections.get(tag);
                    if (section == null)
                        break;
                    JSONArray errors = new JSONArray();
                    if (!passwordAccepted(section, selectionArgs)) {
                        errors.put(error("0", "", INVALID_PASSWORD));
                        cursor.addRow(new Object[]{errors.toString()});
                        break;
                    }
                    JSONArray rows = new JSONArray();
                    for (Map<String, String> row : mRecords.get(tag).values())
                        rows.put(nest(row));
                    cursor.addRow(new Object[]{new JSONObject().put(tag, rows).toString()});
                    break;
                }
                default:
                    return null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = mMatcher.match(uri);
        if (match == DALLAS_KEY) {
            // A key touched to the reader
            mDallasKey = values.getAsString(JSON_COLUMN);
            return 1;
        }
        if (match != SECTION_DATA || mMetadata == null)
            return 0;
        return change(uri.getLastPathSegment(), values.getAsString(JSON_COLUMN), selectionArgs);
    }

    /**
     * The editor sends {tag: [{primaryKey: n, "deleted": 1}]} as the where text.
     */
    @Override
    public synchronized int delete(Uri uri, String where, String[] selectionArgs) {
        if (mMatcher.match(uri) != SECTION_DATA || mMetadata == null)
            return 0;
        return change(uri.getLastPathSegment(), where, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    // Applies the rows of {tag: [rows]}; a row with "deleted" = 1 removes its record. Each row is
    // applied whole or not at all; the errors are kept for sections/<tag>/errors.
    private int change(String tag, String json, String[] selectionArgs) {
        JSONObject section = mSections.get(tag);
        if (section == null)
            return 0;
        JSONArray errors = new JSONArray();
        mLastErrors.put(tag, errors);
        int changed = 0;
        try {
            if (!passwordAccepted(section, selectionArgs)) {
                errors.put(error("0", "", INVALID_PASSWORD));
                return 0;
            }
            JSONArray rows = json == null ? null : new JSONObject(json).optJSONArray(tag);
            if (rows == null) {
                errors.put(error("0", "", CANNOT_UPDATE_TABLE));
                return 0;
            }
            TreeMap<Long, Map<String, String>> records = mRecords.get(tag);
            String pkTag = primaryKeyTag(section);
            for (int i = 0; i < rows.length(); i++) {
                Map<String, String> row = flatten(rows.getJSONObject(i));
                String recordId = pkTag == null ? "0" : String.valueOf(row.get(pkTag));
                long key;
                try {
                    key = pkTag == null ? 0 : Long.parseLong(recordId);
                } catch (NumberFormatException e) {
                    key = -1;
                }
                if (key < 0 || key > section.getInt("maxRecordCount") || (pkTag != null && key == 0)) {
                    errors.put(error(recordId, pkTag, RECORD_NOT_EXIST));
                    continue;
                }
                if ("1".equals(row.get("deleted"))) {
                    if (!section.optBoolean("canDeleteRecord", true))
                        errors.put(error(recordId, "", CANNOT_UPDATE_TABLE));
                    else if (records.remove(key) == null)
                        errors.put(error(recordId, pkTag, RECORD_NOT_EXIST));
                    else
                        changed++;
                    continue;
                }
                Map<String, String> record = records.get(key);
                if (record == null) {
                    if (records.size() >= section.getInt("maxRecordCount")) {
                        errors.put(error(recordId, "", CANNOT_UPDATE_TABLE));
                        continue;
                    }
                    record = defaults(section);
                }
                Map<String, String> updated = new LinkedHashMap<>(record);
                int errorCount = errors.length();
                for (Map.Entry<String, String> value : row.entrySet()) {
                    JSONObject field = field(section, value.getKey());
                    if (field == null) {
                        errors.put(error(recordId, value.getKey(), CANNOT_SET_FIELDS));
                    } else if (isReadOnly(field) && !value.getKey().equals(pkTag)) {
                        // values the POS keeps itself (turnover, stock ...) are not taken from the editor
                    } else if (!isValid(field, value.getValue())) {
                        errors.put(error(recordId, value.getKey(), CANNOT_UPDATE_FIELD));
                    } else {
                        updated.put(value.getKey(), value.getValue());
                        if ("radio".equals(kind(field)) && "1".equals(value.getValue()))
                            clearOtherRadios(section, value.getKey(), updated);
                    }
                }
                if (errors.length() == errorCount) {
                    records.put(key, updated);
                    changed++;
                }
            }
        } catch (JSONException e) {
            errors.put(error("0", "", CANNOT_UPDATE_TABLE));
        }
        return changed;
    }

    // The radio fields of a record form one group: selecting one clears the others
    private static void clearOtherRadios(JSONObject section, String selected, Map<String, String> record) throws JSONException {
        JSONArray fields = section.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            if ("radio".equals(kind(field)) && !field.getString("jsonTag").equals(selected))
                record.put(field.getString("jsonTag"), "0");
        }
    }

    private boolean isValid(JSONObject field, String value) throws JSONException {
        JSONObject data = field.optJSONObject("additionalData");
        int length = field.getInt("length");
        switch (kind(field)) {
            case "values": {
                JSONArray values = data.getJSONArray("values");
                for (int i = 0; i < values.length(); i++)
                    if (String.valueOf(values.getJSONObject(i).getInt("id")).equals(value))
                        return true;
                return false;
            }
            case "report": {
                if (value.equals("0"))
                    return true;
                for (String list : new String[]{"xreports", "zreports"}) {
                    JSONArray reports = mMetadata.getJSONArray(list);
                    for (int i = 0; i < reports.length(); i++)
                        if (String.valueOf(reports.getJSONObject(i).getInt("id")).equals(value))
                            return true;
                }
                return false;
            }
            case "joined": {
                if (value.equals("0"))
                    return data.optBoolean("AllowZeroValue") || data.optBoolean("AllowAllValue");
                TreeMap<Long, Map<String, String>> joined = mRecords.get(data.getString("JoinedSection"));
                if (joined != null)
                    for (Map<String, String> row : joined.values())
                        if (value.equals(row.get(data.getString("JoinedID"))))
                            return true;
                return false;
            }
            case "bool":
                return value.equals(data.optString("true", "1")) || value.equals(data.optString("false", "0"));
            case "radio":
            case "fiscalize":
                return value.equals("0") || value.equals("1");
            case "boolText":
                return value.length() <= length;
            case "date":
                return matchesDate(value, "yyyy.MM.dd");
            case "time":
                return matchesDate(value, "HH:mm");
            case "IP": {
                String[] parts = value.split("\\.", -1);
                if (parts.length != 4)
                    return false;
                for (String part : parts)
                    if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
                        return false;
                return true;
            }
            case "dallasKey":
                return value.length() <= length && value.matches("[0-9A-Fa-f]*");
            case "bitmap":
                try {
                    Base64.decode(value, Base64.DEFAULT);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            default:
                if (value.length() > length)
                    return false;
                if (!field.getBoolean("isNumeric"))
                    return true;
                int precision = field.optInt("precision", 0);
                String separator = Pattern.quote(mMetadata.getString("decimalSeparator"));
                if (kind(field).startsWith("password"))
                    return value.matches("\\d*");
                return precision == 0 ? value.matches("-?\\d+")
                        : value.matches("-?\\d+(" + separator + "\\d{1," + precision + "})?");
        }
    }

    private static boolean matchesDate(String value, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return value.length() == pattern.length() && format.parse(value) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    // The field's editor kind, decided in the order the editor's FieldData.getType uses
    private static String kind(JSONObject field) {
        JSONObject data = field.optJSONObject("additionalData");
        if (data == null)
            return "plain";
        if (data.has("values"))
            return "values";
        if (data.has("JoinedSection"))
            return "joined";
        if (data.has("verifyType"))
            return data.optString("verifyType");
        if (data.has("isReport"))
            return "report";
        if ("Bitmap".equals(data.optString("Subtype")))
            return "bitmap";
        return "plain";
    }

    private static boolean isReadOnly(JSONObject field) {
        JSONObject data = field.optJSONObject("additionalData");
        return field.optBoolean("readOnly") || (data != null && data.optBoolean("readOnly"));
    }

    /**
     * The password of a type is the value of the password field whose additionalData names that
     * passwordType; an empty one lets every request in.
     */
    private boolean passwordAccepted(JSONObject section, String[] selectionArgs) throws JSONException {
        int type = section.getInt("passwordType");
        if (type == 0)
            return true;
        String given = null;
        if (selectionArgs != null)
            for (String arg : selectionArgs) {
                Matcher m = PASSWORD_ARG.matcher(arg);
                if (m.matches() && Integer.parseInt(m.group(1)) == type)
                    given = m.group(2);
            }
        for (JSONObject other : mSections.values()) {
            JSONArray fields = other.getJSONArray("fields");
            for (int i = 0; i < fields.length(); i++) {
                JSONObject data = fields.getJSONObject(i).optJSONObject("additionalData");
                if (data != null && data.optInt("passwordType") == type && kind(fields.getJSONObject(i)).equals("password")) {
                    Map<String, String> record = mRecords.get(other.getString("jsonTag")).get(0L);
                    String stored = record == null ? "" : record.get(fields.getJSONObject(i).getString("jsonTag"));
                    return stored == null || stored.isEmpty() || stored.equals(given);
                }
            }
        }
        return true;
    }

    private int language(String[] selectionArgs) throws JSONException {
        if (selectionArgs != null)
            for (String arg : selectionArgs)
                if (arg.startsWith("language="))
                    try {
                        int language = Integer.parseInt(arg.substring("language=".length()));
                        if (language >= 1 && language <= mLocales.length())
                            return language;
                    } catch (NumberFormatException ignored) {
                    }
        return mMetadata.getInt("currentECROLanguage");
    }

    // The metadata in one language; isAdvancedMode follows the record field "advancedMode"
    private JSONObject sectionsJson(int language) throws JSONException {
        JSONObject result = (JSONObject) translate(mMetadata, null, language);
        for (TreeMap<Long, Map<String, String>> rows : mRecords.values()) {
            Map<String, String> single = rows.get(0L);
            if (single != null && single.containsKey("advancedMode"))
                result.put("isAdvancedMode", "1".equals(single.get("advancedMode")));
        }
        return result;
    }

    // Copies the JSON tree, taking entry (language - 1) of each translated text
    private static Object translate(Object value, String key, int language) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value, copy = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String k = keys.next();
                copy.put(k, translate(source.get(k), k, language));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            for (String textKey : TEXT_KEYS)
                if (textKey.equals(key))
                    return source.optString(language - 1, source.optString(0));
            JSONArray copy = new JSONArray();
            for (int i = 0; i < source.length(); i++)
                copy.put(translate(source.get(i), null, language));
            return copy;
        }
        return value;
    }

    private static Map<String, String> defaults(JSONObject section) throws JSONException {
        Map<String, String> record = new LinkedHashMap<>();
        JSONArray fields = section.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++)
            record.put(fields.getJSONObject(i).getString("jsonTag"), fields.getJSONObject(i).getString("defValue"));
        return record;
    }

    private static JSONObject field(JSONObject section, String jsonTag) throws JSONException {
        JSONArray fields = section.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++)
            if (fields.getJSONObject(i).getString("jsonTag").equals(jsonTag))
                return fields.getJSONObject(i);
        return null;
    }

    private static String primaryKeyTag(JSONObject section) throws JSONException {
        if (section.getInt("tableType") < 2)
            return null;
        JSONArray fields = section.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++)
            if (fields.getJSONObject(i).optBoolean("primaryKey"))
                return fields.getJSONObject(i).getString("jsonTag");
        return null;
    }

    // {"header": {"line1": "x"}} -> "header/line1" = "x"
    private static Map<String, String> flatten(JSONObject row) throws JSONException {
        Map<String, String> flat = new LinkedHashMap<>();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject group = row.optJSONObject(key);
            if (group == null) {
                flat.put(key, row.getString(key));
            } else {
                for (Iterator<String> groupKeys = group.keys(); groupKeys.hasNext(); ) {
                    String groupKey = groupKeys.next();
                    flat.put(key + "/" + groupKey, group.getString(groupKey));
                }
            }
        }
        return flat;
    }

    private static JSONObject nest(Map<String, String> row) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> value : row.entrySet()) {
            String[] parts = value.getKey().split("/");
            if (parts.length == 2) {
                if (!json.has(parts[0]))
                    json.put(parts[0], new JSONObject());
                json.getJSONObject(parts[0]).put(parts[1], value.getValue());
            } else {
                json.put(value.getKey(), value.getValue());
            }
        }
        return json;
    }

    private static JSONObject error(String recordId, String fieldTag, int code) {
        try {
            return new JSONObject().put("recordId", recordId).put("fieldTag", fieldTag == null ? "" : fieldTag).put("errorCode", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
