/*
 * Keeps the scanner settings in one private SharedPreferences file and exposes them as typed
 * properties. Barcode formats are stored as one boolean per format, under keys from three grouped
 * maps: enableFormat writes all of them, and the three list getters read them back group by group.
 * Numeric settings are kept as strings and parsed on every read. Each setter writes one key with
 * apply, so the change shows in memory at once and is saved in the background.
 */
package com.solralio.payment_sdk.scanner

import android.content.Context
import com.solralio.payment_sdk.R
import com.solralio.payment_sdk.ScannerBarcodeFormatEnum

/**
 * All app's preferences are defined here.
 */
class Prefs(val context: Context) {
    private val preferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    /**
     * Rewrites the flag of every format except NONE: true if it is in formats, false if not, so a
     * format left out is switched off rather than kept as it was. For [UPCA, QRCODE], prefs_upc_a
     * and prefs_qr_code become true and the other 21 mapped keys false.
     */
    fun enableFormat(formats:ArrayList<ScannerBarcodeFormatEnum>){
        val editor = preferences.edit()
        for (format in ScannerBarcodeFormatEnum.values()) {
            if(format != ScannerBarcodeFormatEnum.NONE){
                editor.putBoolean(BARCODE_REV_MAP[format], formats.contains(format))
            }
        }
        // One apply for the whole loop, so all flags change together.
        editor.apply()
    }

    /**
     * A missing key counts as enabled (default true), so before enableFormat has run every product
     * format is returned. The order follows HashMap iteration, not the order in which the map
     * lists them.
     */
    val productFormats: List<ScannerBarcodeFormatEnum>
        get() {
            val formatList: MutableList<ScannerBarcodeFormatEnum> = ArrayList<ScannerBarcodeFormatEnum>()
            for ((key, value) in PRODUCT_MAP) {
                if (preferences.getBoolean(key, true)) {
                    formatList.add(value)
                }
            }
            return formatList
        }

    /**
     * Same rule as productFormats: an unset industrial key counts as enabled.
     */
    val industrialFormats: List<ScannerBarcodeFormatEnum>
        get(){
            val formatList: MutableList<ScannerBarcodeFormatEnum> = ArrayList<ScannerBarcodeFormatEnum>()
            for ((key, value) in INDUSTRIAL_MAP) {
                if (preferences.getBoolean(key, true)) {
                    formatList.add(value)
                }
            }
            return formatList
        }

    /**
     * Unlike the other two groups, an unset alternate key defaults to false, so these formats stay
     * off until a true flag is written for them.
     */
    val alternateFormats: List<ScannerBarcodeFormatEnum>
        get(){
            val formatList: MutableList<ScannerBarcodeFormatEnum> = ArrayList<ScannerBarcodeFormatEnum>()
            for ((key, value) in ALTERNATE_MAP) {
                if (preferences.getBoolean(key, false)) {
                    formatList.add(value)
                }
            }
            return formatList
        }

    /**
     * An unset key yields "1000", parsed to 1000L; toLong throws NumberFormatException if the
     * stored text is not a whole number.
     */
    val debounceDuration: Long
        get() = preferences.getString(PREFS_DEBOUNCE_DURATION, DEBOUNCE_DURATION_DEFAULT)!!.toLong()

    fun setDebounceDuration(duration: Long){
        preferences.edit().putString(PREFS_DEBOUNCE_DURATION, duration.toString()).apply()
    }

    /**
     * An unset key gives 2; this class has no setter for it.
     */
    val confidenceCount: Int
        get() = preferences.getString(PREFS_CONFIDENCE_COUNT, PREFS_CONFIDENCE_COUNT_DEFAULT)!!.toInt()

    /**
     * Stored as text like the debounce value; an unset key gives 90.
     */
    var scanningOrientations: Int
        get() = preferences.getString(PREFS_SCANNING_ORIENTATIONS, SCANNING_ORIENTATIONS_DEFAULT)!!.toInt()
        set(h) {
            preferences.edit().putString(PREFS_SCANNING_ORIENTATIONS, h.toString()).apply()
        }

    val scanner: String
        get() {
            // The stored name is returned only if it is one of the entries of R.array.scanners.
            // Otherwise, or when unset, the R.string.default_scanner value is returned.
            val valueArray = context.resources.getStringArray(R.array.scanners)
            val value = context.resources.getString(R.string.default_scanner)
            val ret = preferences.getString(PREFS_SCANNER, value)
            return if (valueArray.contains(ret)) ret!! else value
        }

    fun setScanner(value:String){
        // The value is not checked here; the scanner getter falls back to the default for anything
        // outside the allowed array.
        preferences.edit().putString(PREFS_SCANNER, value).apply()
    }

    /**
     * A null passed to the setter removes the key, after which the getter returns "8" again.
     */
    var diopterPosition: String?
        get() = preferences.getString(PREFS_DIOPTER_POS, DIOPTER_DEFAULT_POS)
        set(pos) {
            preferences.edit().putString(PREFS_DIOPTER_POS, pos).apply()
        }

    /**
     * Kept and returned as text; an unset key gives ".6".
     */
    var focusScalePosition: String?
        get() = preferences.getString(PREFS_FOCUS_SCALE_POS, FOCUS_SCALE_DEFAULT_POS)
        set(pos) {
            preferences.edit().putString(PREFS_FOCUS_SCALE_POS, pos).apply()
        }

    /**
     * The default is the continuous focus-mode string that was read from resources when this Prefs
     * was built.
     */
    var focusMode: String?
        get() = preferences.getString(PREFS_FOCUS_MODE, PREFS_FOCUS_MODE_CONTINUOUS)
        set(mode) {
            preferences.edit().putString(PREFS_FOCUS_MODE, mode).apply()
    }

    var aspectRatio: String?
        get() = preferences.getString(PREFS_ASPECT_RATIO, PREFS_ASPECT_RATIO_16_9)
        set(ratio) {
            preferences.edit().putString(PREFS_ASPECT_RATIO, ratio).apply()
        }

    val kpiMode: Boolean
        get() = preferences.getBoolean(PREFS_KPI_MODE, false)

    /**
     * Loaded once, when the object is constructed. The continuous focus-mode string and the 16:9
     * ratio string are the defaults for focusMode and aspectRatio.
     */
    val PREFS_SCANNER_ZXING = context.resources.getString(R.string.scanner_zxing)
    val PREFS_SCANNER_HONEYWELL = context.resources.getString(R.string.scanner_honeywell)
    val PREFS_ASPECT_RATIO_16_9 = context.resources.getString(R.string.ratio_widescreen)
    val PREFS_ASPECT_RATIO_4_3 = context.resources.getString(R.string.ratio_standard)
    val PREFS_FOCUS_MODE_CONTINUOUS: String = context.resources.getString(R.string.focus_mode_continuous)
    val PREFS_FOCUS_MODE_TRIGGERED = context.resources.getString(R.string.focus_mode_triggered)
    val PREFS_FOCUS_MODE_MANUAL = context.resources.getString(R.string.focus_mode_manual)
    companion object {
        private val TAG = Prefs::class.java.simpleName
        // The single file every key lives in; it is public while the keys below are private.
        const val PREFS_FILENAME = "com.solralio.payment_sdk.scanner_preferences"
        private const val PREFS_SCANNER = "prefs_scanner"
        private const val PREFS_DIOPTER_POS = "prefs_diopter_pos"
        private const val DIOPTER_DEFAULT_POS = "8"
        private const val PREFS_FOCUS_SCALE_POS = "prefs_focus_scale_pos"
        private const val FOCUS_SCALE_DEFAULT_POS = ".6"
        private const val PREFS_DEBOUNCE_DURATION = "prefs_debounce_duration"
        private const val DEBOUNCE_DURATION_DEFAULT = "1000"
        private const val PREFS_CONFIDENCE_COUNT = "prefs_confidence_count"
        private const val PREFS_CONFIDENCE_COUNT_DEFAULT = "2"
        private const val PREFS_SCANNING_ORIENTATIONS = "prefs_scanning_orientations"
        private const val SCANNING_ORIENTATIONS_DEFAULT = "90"
        private const val PREFS_ASPECT_RATIO = "prefs_aspect_ratio"
        private const val PREFS_FOCUS_MODE = "prefs_focus_mode"
        private const val PREFS_KPI_MODE = "prefs_kpi_mode"
        // Each format appears in exactly one of the three maps, which lets BARCODE_REV_MAP invert
        // them without collisions.
        private val PRODUCT_MAP: HashMap<String, ScannerBarcodeFormatEnum> = hashMapOf(

                "prefs_upc_a" to ScannerBarcodeFormatEnum.UPCA,
                "prefs_upc_e" to ScannerBarcodeFormatEnum.UPCE,
                "prefs_ean_13" to ScannerBarcodeFormatEnum.EAN13,
                "prefs_ean_8" to ScannerBarcodeFormatEnum.EAN8,
                "prefs_rss_14" to ScannerBarcodeFormatEnum.DATABAR,
                "prefs_rss_expanded" to ScannerBarcodeFormatEnum.DATABAR_EXP
        )
        private val INDUSTRIAL_MAP: HashMap<String, ScannerBarcodeFormatEnum> = hashMapOf(

                "prefs_code_39" to ScannerBarcodeFormatEnum.CODE39,
                "prefs_code_93" to ScannerBarcodeFormatEnum.CODE93,
                "prefs_code_128" to ScannerBarcodeFormatEnum.CODE128,
                "prefs_itf" to ScannerBarcodeFormatEnum.I25,
                "prefs_codabar" to ScannerBarcodeFormatEnum.CODABAR,
                "prefs_gs1_128" to ScannerBarcodeFormatEnum.GS1_128,
                "prefs_code_11" to ScannerBarcodeFormatEnum.CODE11,
                "prefs_code_32" to ScannerBarcodeFormatEnum.CODE32
        )
        private val ALTERNATE_MAP: HashMap<String, ScannerBarcodeFormatEnum> = hashMapOf(
                "prefs_qr_code" to ScannerBarcodeFormatEnum.QRCODE,
                "prefs_datamatrix" to ScannerBarcodeFormatEnum.DATA_MATRIX,
                "prefs_maxi_code" to ScannerBarcodeFormatEnum.MAXICODE,
                "prefs_aztec" to ScannerBarcodeFormatEnum.AZTEC,
                "prefs_pdf417" to ScannerBarcodeFormatEnum.PDF417,
                "prefs_uqr_code" to ScannerBarcodeFormatEnum.UQRCODE,
                "prefs_msi" to ScannerBarcodeFormatEnum.MSI,
                "prefs_chinese_post" to ScannerBarcodeFormatEnum.CHINESE_POST,
                "prefs_korean_post" to ScannerBarcodeFormatEnum.KOREAN_POST
        )
        // Inverts the three maps to format→key for enableFormat. It must stay below them, because
        // companion initializers run in textual order. A format that is in no map has no entry
        // here, and the lookup returns null.
        private val BARCODE_REV_MAP =
            mutableMapOf<ScannerBarcodeFormatEnum?,String?>().apply {
                PRODUCT_MAP.forEach{
                    put(it.value,it.key)
                }
                INDUSTRIAL_MAP.forEach{
                    put(it.value,it.key)
                }
                ALTERNATE_MAP.forEach{
                    put(it.value,it.key)
                }
            }.let{it.toMap()}

    }

}
