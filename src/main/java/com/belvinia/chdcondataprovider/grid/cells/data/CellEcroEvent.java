/*
 * Models a grid button whose content is an ordered array of outgoing keyboard or barcode events,
 * kept in a Gson-exposed field. Static factories build those arrays from characters, function
 * keys, barcodes or JSON raw resources, and append joins them. getEcroItemType classifies the
 * array, first by matching it against whole macro resources and then by the shape of its events.
 * getChars and getItemId call it, then pull the typed characters or a numeric id out of the same
 * array. Classification also rewrites the field without its empty events, so reads made after it
 * see the cleaned array.
 */
package com.belvinia.chdcondataprovider.grid.cells.data;

import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.grid.events.EcroEventOut;
import com.belvinia.chdcondataprovider.grid.menus.CellItemGroups;
import com.belvinia.androidlib.Json.JSONResponseReader;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.annotations.Expose;

public class CellEcroEvent extends CellButton implements Cloneable {

    /**
     * Outgoing events in send order; null or empty makes getEcroItemType report LABEL, and
     * getEcroItemType replaces this field with a copy stripped of empty events.
     */
    @Expose
    public EcroEventOut[] ecroEventsOut = null;


    /**
     * Returns a new array one slot longer, holding left's elements and then right, e.g. [a, b]
     * plus c gives [a, b, c]; left itself is not modified and must not be null.
     */
    public static <T> T[] append(T[] left, T right) {
        int leftLength = left.length;
        final T[] result = Arrays.copyOf(left, leftLength + 1);
        result[leftLength] = right;
        return result;
    }

    @Override
    public CellEcroEvent clone() {
        // Returns null after printing the stack trace when cloning is refused, so callers must
        // check the result.
        try {
            return (CellEcroEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Concatenates into a new array of left.length + right.length whose runtime type comes from
     * left, e.g. [a] and [b, c] give [a, b, c].
     */
    public static <T> T[] append(T[] left, T[] right) {
        final int leftLength = left.length;

        final int resultLength = leftLength + right.length;
        final T[] result = Arrays.copyOf(left, resultLength);

        for(int i= leftLength; i < resultLength; i++)
            result[i] = right[i - leftLength];

        return result;
    }


    private boolean allEventsIsChar(EcroEventOut [] ecroEventsOut) {

        // An empty array counts as not all characters, which getChars relies on to return an empty
        // string when trimming leaves nothing.
        if(ecroEventsOut.length == 0)
            return false;

        for (EcroEventOut eventOut : ecroEventsOut)
            if (!eventOut.data1.equals("KEY_CHAR"))
                return false;

        return true;
    }

    public static EcroEventOut [] createEcroEventCharArray(String device, String action, CharSequence stringToChar_Array) {
        EcroEventOut [] ecroEventsOut = new EcroEventOut[stringToChar_Array.length()];

        // One KEY_CHAR event per character, with the character in data2; "ab" gives two events
        // with data2 "a" and "b", and an empty sequence gives an empty array.
        for(int i = 0; i < stringToChar_Array.length(); i++) {
            ecroEventsOut[i] = new EcroEventOut();
            ecroEventsOut[i].device = device;
            ecroEventsOut[i].action = action;
            ecroEventsOut[i].data1 = "KEY_CHAR";
            ecroEventsOut[i].data2 = String.valueOf(stringToChar_Array.charAt(i));
        }

        return ecroEventsOut;
    }

    public static EcroEventOut [] createEcroEventsOut(String device, String action, String [] data1Array){
        EcroEventOut [] ecroEventsOut = new EcroEventOut[data1Array.length];

        for(int i = 0; i < data1Array.length; i++) {
            ecroEventsOut[i] = new EcroEventOut();
            ecroEventsOut[i].device  = device;
            ecroEventsOut[i].action  = action;
            ecroEventsOut[i].data1   = data1Array[i];
            // data2 starts null; the barcode, dept and function-key factories fill element 0 or
            // the last element afterwards.
            ecroEventsOut[i].data2   = null;
        }

        return ecroEventsOut;
    }

    /**
     * Keeps an empty char sequence from producing an empty array: one KEY_CHAR event with an empty
     * data2, which getChars skips.
     */
    private static EcroEventOut[] createEmptyCharEvent(String device, String action) {
        EcroEventOut [] ecroEventsOut = new EcroEventOut[1];
        ecroEventsOut[0] = new EcroEventOut();
        ecroEventsOut[0].device  = device;
        ecroEventsOut[0].action  = action;
        ecroEventsOut[0].data1   = "KEY_CHAR";
        ecroEventsOut[0].data2   = "";
        return ecroEventsOut;
    }

    public static EcroEventOut[] createNewBarcodeEvent(long barcode, String Label) {
        // The barcode number goes in data1 as text and the label in data2; getEcroItemType reads
        // that label to tell PLU from customer buttons, and getItemId parses data1 back.
        EcroEventOut [] ecroEventsOut = createEcroEventsOut("BarcodeScanner", "BARCODE_SCAN", new String[]{String.valueOf(barcode)});
        ecroEventsOut[0].data2 = Label;
        return ecroEventsOut;
    }

    public static  EcroEventOut [] createNewCharEvent(CharSequence charSequence) {

        EcroEventOut [] ecroEventsOut;
        // Non-empty input gives one event per character; empty input still gives one empty
        // KEY_CHAR event rather than an empty array.
        if (charSequence.length() > 0)
            ecroEventsOut = createEcroEventCharArray("Keyboard", "KeyFunc", charSequence);
        else
            ecroEventsOut = createEmptyCharEvent("Keyboard", "KeyFunc");

        return ecroEventsOut;
    }

    public static EcroEventOut[] createNewCharsAfterFuncEvent(long value, CharSequence charSequence, EcroItemType ecroItemType) {

        // The function key comes first and carries value in data2 unless value is 0, then the
        // characters follow; value 5 with "12" gives three events: the key with "5", then '1' and
        // '2'.
        EcroEventOut [] ecroEventsOut = createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_" + ecroItemType.toString()});
        ecroEventsOut[0].data2 = (value != 0L ? String.valueOf(value) : null);

        ecroEventsOut = append(ecroEventsOut, createEcroEventCharArray("Keyboard", "KeyFunc", charSequence));

        return ecroEventsOut;
    }

    public static EcroEventOut [] createNewCharsBeforeFuncEvent(long value, CharSequence charSequence, EcroItemType ecroItemType) {

        EcroEventOut [] ecroEventsOut;
        // Characters come first and the function key last, the order isCharFunction recognizes.
        // Only TENDER, MODIFIER and DEPT keys get value in data2, which is where getItemId reads
        // it from the last event.
        ecroEventsOut = append(
                createEcroEventCharArray("Keyboard", "KeyFunc", charSequence),
                createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_" + ecroItemType.toString()}) );
        if(ecroItemType == EcroItemType.TENDER || ecroItemType == EcroItemType.MODIFIER || ecroItemType == EcroItemType.DEPT)
            ecroEventsOut[ecroEventsOut.length-1].data2 = String.valueOf(value);

        return ecroEventsOut;
    }

    public static EcroEventOut[] createNewDeptEvent(long value) {
        // A single KEY_DEPT event with the department number in data2, which getEcroItemType
        // reports as DEPT_BUTTON.
        EcroEventOut [] ecroEventsOut = createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_DEPT"});
        ecroEventsOut[0].data2 = String.valueOf(value);
        return ecroEventsOut;
    }

    public static CellEcroEvent createNewEcroCell(String name, int textSize, int x, int y, int sizeX, int sizeY, int backgroundColor, int cellPadding, EcroEventOut[] EcroEventsOut, String imageURL) {
        CellEcroEvent cell = new CellEcroEvent();
        cell.name = name;
        cell.textSize = String.valueOf(textSize);
        cell.x = x;
        cell.y = y;
        cell.sizeX = sizeX;
        cell.sizeY = sizeY;
        cell.cellPadding = cellPadding;
        cell.imageURL = imageURL;
        cell.setBackgroundColor(backgroundColor);

        // A null array leaves the field null, so the cell classifies as LABEL; otherwise the cell
        // gets its own array, though Arrays.copyOf shares the event objects.
        if(EcroEventsOut != null)
            cell.ecroEventsOut = Arrays.copyOf(EcroEventsOut, EcroEventsOut.length);
        return cell;
    }

    public static EcroEventOut[] createNewKeyTypeEvent(EcroItemType ecroItemType) {
        return createEcroEventsOut("Keyboard", "KeyFunc", new String[]{"KEY_" + ecroItemType.toString()});
    }

    public static EcroEventOut[] createNewMacroEvent(EcroItemType ecroMacroItemType) {
        // Loads the event array stored in the raw resource named after the type; it is null if
        // that resource cannot be read or parsed.
        return getEcroEventsOutFromResource(ecroMacroItemType);
    }

    private EcroItemType createTypeFromEventSequence(EcroEventOut [] ecroEventsOut, EcroItemGroup eventGroup) {

        // Tries each type in the group in turn, reading and parsing its raw resource on every
        // call, and returns the first whose stored array matches the given one element by element
        // via Arrays.equals.
        for(EcroItemType eventType : CellItemGroups.getItemGroups().get(eventGroup))
            if(Arrays.equals(getEcroEventsOutFromResource(eventType), ecroEventsOut))
                return eventType;

        return EcroItemType.UNKNOWN;
    }

    private EcroItemType createTypeFromKeyData(String data1) {
        try {
            // Strips every KEY_ occurrence and looks up the enum constant, so "KEY_TENDER"
            // resolves to TENDER, while a name with no matching constant yields UNKNOWN instead of
            // throwing.
            return EcroItemType.valueOf(data1.replace("KEY_",""));
        } catch (IllegalArgumentException e) {
            return EcroItemType.UNKNOWN;
        }
    }

    private static EcroEventOut[] getEcroEventsOutFromResource(EcroItemType ecroMacroItemType) {
        // The resource name is the type's toString lowercased under Locale.ROOT, so the lookup
        // does not change with the device language.
        int resourceId = ConfDataProviderApplication.getAppContext().getResources().getIdentifier(ecroMacroItemType.toString().toLowerCase(Locale.ROOT), "raw", ConfDataProviderApplication.getAppContext().getPackageName());
        InputStream is = ConfDataProviderApplication.getAppContext().getResources().openRawResource(resourceId);
        EcroEventOut[] ecroEventOutArray = null;
        // try-with-resources closes the reader and with it the raw stream; an IO or JSON failure
        // is printed and null is returned.
        try (InputStreamReader reader = new InputStreamReader(is)) {
            JSONArray jsonArray = JSONResponseReader.parseReceivedData(reader).getJSONArray("ecroEventsOut");
            GsonBuilder gson = new GsonBuilder();

            // Turns the ecroEventsOut JSON array back into text so Gson can map it onto
            // EcroEventOut objects.
            ecroEventOutArray = gson.create().fromJson(jsonArray.toString(), EcroEventOut[].class);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return ecroEventOutArray;
    }

    public static <T> T[] remove(T[] left, T[] right) {
        final int leftLength = left.length;

        final int resultLength = leftLength + right.length;
        final T[] result = Arrays.copyOf(left, resultLength);

        for(int i= leftLength; i < resultLength; i++)
            result[i] = right[i - leftLength];

        return result;
    }

    public String getChars() {
        if(ecroEventsOut  == null || ecroEventsOut.length==0)
            return "";

        EcroEventOut [] ecroEvents = ecroEventsOut;

        // Each branch below re-reads the field, which getEcroItemType may have just replaced with
        // its empty-free copy.
        EcroItemType ecroItemType = getEcroItemType();
        // CHAR keeps every event; TRIP_ID drops the leading KEY_ALPHA and trailing KEY_TRIP_ID
        // that CellMenu.createNewTripIdCell adds, e.g. [KEY_ALPHA, '4', '2', KEY_TRIP_ID] gives
        // "42".
        if(ecroItemType == EcroItemType.CHAR)
            ecroEvents = Arrays.copyOf(ecroEventsOut , ecroEventsOut .length);
        else
        if(ecroItemType == EcroItemType.TRIP_ID)
            ecroEvents = Arrays.copyOfRange(ecroEventsOut , 1, ecroEventsOut .length - 1);
        else
        {// Everything else has its one non-char element either at the end or at the start
            // Tries dropping the last event first. [function key, '1', '2'] fails that check, so
            // the next line drops the first event instead and leaves '1', '2'. A single non-char
            // event leaves an empty slice either way.
            ecroEvents = Arrays.copyOfRange(ecroEventsOut , 0, ecroEventsOut .length - 1);
            if (!allEventsIsChar(ecroEvents))
                ecroEvents = Arrays.copyOfRange(ecroEventsOut, 1, ecroEventsOut.length);
        }

        if(!allEventsIsChar(ecroEvents))
            // No chars are following, everything not included in the above, return empty string
            return "";

        StringBuilder labelBuilder = new StringBuilder();
        for (int i = 0; i < ecroEvents.length; i++) {
            // Only the first character of each data2 is used, and null or empty data2 is skipped,
            // so the lone empty char event yields "".
            if (ecroEvents[i].data2 != null && !ecroEvents[i].data2.isEmpty())
                labelBuilder.append(ecroEvents[i].data2.charAt(0));
        }
        return labelBuilder.toString();
    }

    @Override
    public EcroItemType getEcroItemType() {
        if(ecroEventsOut == null || ecroEventsOut.length <= 0)
            return EcroItemType.LABEL;

        // The whole-sequence macro match runs on the array as stored, before empty events are
        // removed.
        EcroItemType ecroItemType = createTypeFromEventSequence(ecroEventsOut, EcroItemGroup.MACROS);

        // The field itself is replaced by a copy without empty events, and every check below uses
        // that copy.
        ecroEventsOut = removeEmptyElements(ecroEventsOut);

        if(ecroItemType != EcroItemType.UNKNOWN)
            return ecroItemType;

        // For keyboard sequences, all chars means CHAR, and chars followed by one key take their
        // type from that last key. Any other sequence of two or more events is EDIT_MACROS. A lone
        // key is DEPT_BUTTON for KEY_DEPT; otherwise it is typed by its own data1.
        if(ecroEventsOut[0].device.equals("Keyboard") && ecroEventsOut[0].action.equals("KeyFunc")){

            if(allEventsIsChar(ecroEventsOut)) {
                return EcroItemType.CHAR;
            }

            EcroEventOut firstEventOut = null;
            if(isCharFunction(ecroEventsOut)) {
                firstEventOut = ecroEventsOut[ecroEventsOut.length - 1];
            } else {
                if(ecroEventsOut.length >= 2) //More keys are a macro, not an operation
                    return EcroItemType.EDIT_MACROS;

                if(ecroEventsOut[0].data1.equals("KEY_DEPT"))
                    return EcroItemType.DEPT_BUTTON;

                firstEventOut = ecroEventsOut[0];
            }

            ecroItemType = createTypeFromKeyData(firstEventOut.data1);
            return ecroItemType;
        }

        // A barcode cell must be a single scan, and the label in data2 decides its type: null,
        // empty or Plu means PLU_BUTTON, and any label other than Customer falls through to
        // UNKNOWN.
        if(ecroEventsOut[0].device.equals("BarcodeScanner") && ecroEventsOut[0].action.equals("BARCODE_SCAN")) {
            if(ecroEventsOut.length >= 2)
                return EcroItemType.EDIT_MACROS;

            if(ecroEventsOut[0].data2== null || ecroEventsOut[0].data2.isEmpty() || ecroEventsOut[0].data2.equals("Plu"))
                return EcroItemType.PLU_BUTTON;

            if(ecroEventsOut[0].data2.equals("Customer"))
                return EcroItemType.CUSTOMER_BUTTON;
        }

        return EcroItemType.UNKNOWN;
    }

    public long getItemId() {

        // This is called before the length check because it also strips empty events from the
        // field, so the indexes below use the cleaned array.
        EcroItemType ecroItemType = getEcroItemType();

        if(ecroEventsOut == null || ecroEventsOut.length == 0)
            return 0L;

        EcroEventOut eventOut = ecroEventsOut[ecroEventsOut.length-1];

        String id = "";

        // Where the id lives depends on the type. TENDER, DEPT and MODIFIER keep it in the last
        // event's data2, and CURRENCY, CUSTOMER and PLU in the typed characters. CLERK, PO and RA
        // keep it on the first event, and barcode buttons in data1. Other types keep the empty id.
        switch (ecroItemType) {
            case TENDER:
            case DEPT:
            case MODIFIER:
                id = eventOut.data2;
                break;
            case CURRENCY:
            case CUSTOMER:
            case PLU:
                id = getChars();
                break;
            case CLERK:
            case PO:
            case RA:
                id = ecroEventsOut[0].data2;
                break;
            case DEPT_BUTTON:
                id = eventOut.data2;
                break;
            case PLU_BUTTON:
            case CUSTOMER_BUTTON:
                id = eventOut.data1;
                break;
        }

        try {
            // Long.valueOf throws NumberFormatException for null, empty or non-numeric text, so
            // all of those come back as 0.
            return Long.valueOf(id);
        }  catch (NumberFormatException e) {
            // not a number, fall back to 0
        }
        return 0L;
    }

    @Override
    public Type getType() {
        return Type.ECRO_EVENT;
    }

    public boolean isCharFunction(EcroEventOut[] ecroEventsOut) {
        // True for at least two events where all but the last are KEY_CHAR and the last is not,
        // e.g. ['1', '2', key]; a lone key, or a key followed by chars, gives false.
        return ecroEventsOut.length >= 2 && allEventsIsChar(Arrays.copyOf(ecroEventsOut, ecroEventsOut.length - 1)) &&
                !ecroEventsOut[ecroEventsOut.length-1].data1.equals("KEY_CHAR");
    }

    @Override
    public void postProcessData() {
        super.postProcessData();
    }

    /**
     * Keeps the original order, lets EcroEventOut.isEmpty decide what to drop, and returns a new
     * array even when nothing is removed.
     */
    public EcroEventOut[] removeEmptyElements( EcroEventOut[] eventOutArray) {
       LinkedList<EcroEventOut> eventOutList = new LinkedList<>();

       for(EcroEventOut eventOut: eventOutArray)
           if(!eventOut.isEmpty())
               eventOutList.add(eventOut);

        EcroEventOut[] eventOutArrayClean = eventOutList.toArray(new EcroEventOut[0]);
        return eventOutArrayClean;
    }
}
