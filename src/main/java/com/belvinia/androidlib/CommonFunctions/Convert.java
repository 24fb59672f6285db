package com.belvinia.androidlib.CommonFunctions;

public class Convert {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte, e.g. {0x1A, 0x05} gives "1a05".
     */
    public static String bytesToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Reverses the array in place.
     */
    public static void reverseByteArray(byte[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            byte tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    /**
     * Dotted IPv4 text to an int with the first octet in the lowest byte, e.g. "1.2.3.4" gives
     * 0x04030201. Text that is not four octets gives 0.
     */
    public static int ipAddressToInt(String ipAddress) {
        String[] octets = ipAddress == null ? new String[0] : ipAddress.trim().split("\\.");
        if (octets.length != 4) {
            return 0;
        }
        int result = 0;
        try {
            for (int i = 0; i < 4; i++) {
                result |= (Integer.parseInt(octets[i]) & 0xff) << (8 * i);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return result;
    }
}
