package com.belvinia.androidlib.text;

public class TextConverter {
    /**
     * encoding must not be null. Each RTL character is inserted at firstRtlLetterIndex, ahead of
     * earlier ones in the same run, so "x R1 R2 y" becomes "x R2 R1 y". Any other character ends
     * the run, so words keep their order.
     */
    public static String ReverseRtlWords(String str, String encoding) {
        // Reverses runs of RTL characters for windows-1255/1256; for windows-1256 also
        // inserts one space per lam-alef pair after the last double space.
        if ((encoding.equals("windows-1256")) || (encoding.equals("windows-1255"))) {

            String la = Character.toString((char) 0x644) + Character.toString((char) 0x627);//la
            String RtlSpacesStr = "";//String for saving place for spaces
            String returnStr = "";//String to return at the end of the function
            int firstRtlLetterIndex = 0; // Index where RTL letters are inserted
            String tempStr1;
            for (int i = 0; i < str.length(); ) {
                int charCode = str.codePointAt(i);
                i += Character.charCount(charCode);
                if ((charCode >= 1536 && charCode <= 1760) || (charCode >= 1425 && charCode <= 1524)// Arabic or Hebrew range
                        ||
                        (encoding.equals("windows-1255") && (charCode == 34 || charCode == 39))) // double quote or apostrophe
                {
                    tempStr1 = returnStr.substring(0, firstRtlLetterIndex); // substring until first letter
                    tempStr1 += Character.toString(str.charAt(i - Character.charCount(charCode)));

                    tempStr1 += (returnStr.substring(firstRtlLetterIndex));
                    returnStr = tempStr1;
                } else {
                    returnStr += str.substring(i - Character.charCount(charCode), i);
                    firstRtlLetterIndex = returnStr.length();
                }
            }
            if ((encoding.equals("windows-1256")) && (returnStr.length() > 1))//only relevant to windows-1256
            {
                int secondSpaceIndex = 0;
                for (int i = 0; i < returnStr.length() - 1; i++) {
                    if (returnStr.substring(i, i + 2).equals(la) == true) {
                        RtlSpacesStr += " ";
                    }
                    if (returnStr.substring(i, i + 2).equals("  ") == true) {
                        // Points at the second space of the last double space, where the padding
                        // is inserted.
                        secondSpaceIndex = i + 1;
                    }
                }
                // Example: two lam-alef pairs and "a  b" give "a    b".
                if ((RtlSpacesStr.length() > 0) && (secondSpaceIndex > 0)) {
                    tempStr1 = returnStr.substring(0, secondSpaceIndex);
                    tempStr1 += RtlSpacesStr;
                    tempStr1 += returnStr.substring(secondSpaceIndex);
                    returnStr = tempStr1;
                }
            }
            return returnStr;
        } else {
            return str;
        }
    }

    // Prefixes the string and each word with a left-to-right mark for windows-1255/1256.
    public static String ForceLtrCharSequence(String str, String encoding) {
        // Null or empty input is returned unchanged; encoding must not be null.
        if (str != null && str.length() > 0 && (encoding.equals("windows-1256") || encoding.equals("windows-1255"))) {
            // U+200E is the left-to-right mark; "a b" becomes mark, "a", space, mark, "b".
            str = Character.toString((char) Integer.parseInt("200e", 16)) + str.replaceAll(" ", " " + Character.toString((char) Integer.parseInt("200e", 16)));
            return str;
        }
        return str;
    }


}
