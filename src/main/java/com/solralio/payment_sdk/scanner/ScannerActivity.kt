/*
 * Hosts the zxing scanning fragment in R.id.container. onCreate stores a new Prefs and a new
 * ModelConfigParser in companion fields, which the top-level prefs and modelConfigParser getters
 * read. It then writes the allowed barcode formats, taken from the launching intent or a default
 * set, into the preferences and adds the fragment under the back-stack name ROOT. Back from the
 * settings screen returns to a fresh scanner; back anywhere else closes the activity.
 */
package com.solralio.payment_sdk.scanner

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import com.solralio.payment_sdk.PsdkBaseActivity
import com.solralio.payment_sdk.R
import com.solralio.payment_sdk.ScannerBarcodeFormatEnum
import com.solralio.payment_sdk.scanner.barcode.zxing.ZxingScannerFragment

/**
 * Throws NullPointerException if read while ScannerActivity.preferences is still null; read
 * through, so the Prefs of the latest onCreate is the one used.
 */
val prefs get() = ScannerActivity.preferences!!
/**
 * Same rule: ScannerActivity.modelConfigParser must be set before use.
 */
val modelConfigParser get() = ScannerActivity.modelConfigParser!!

/**
 * The activity that hosts the zxing scanning fragment.
 */
class ScannerActivity: PsdkBaseActivity(){
    companion object{
        /**
         * Replaced on every onCreate; the prefs getter throws until the first onCreate has run.
         */
        var preferences: Prefs? = null
        const val ROOT = "root"
        var modelConfigParser: ModelConfigParser? = null
        /**
         * Used when the intent brings no formats. Since enableFormat switches off every format not
         * listed, only these seven stay enabled.
         */
        val DEFAULT_SCAN_FORMATS = arrayListOf(
                ScannerBarcodeFormatEnum.UPCA, ScannerBarcodeFormatEnum.UPCE,
                ScannerBarcodeFormatEnum.EAN13, ScannerBarcodeFormatEnum.EAN8,
                ScannerBarcodeFormatEnum.CODE128, ScannerBarcodeFormatEnum.GS1_128,
                ScannerBarcodeFormatEnum.QRCODE)
    }

    private fun getFragment(): Fragment {
        return ZxingScannerFragment.newInstance()
    }

    private fun setupScanFormats() {
        val formatList: ArrayList<ScannerBarcodeFormatEnum>
        val formatArray: Array<String>? = intent.getStringArrayExtra("com.solralio.peripherals.ATTRIBUTE_SCANNING_FORMATS")
        if (formatArray != null && formatArray.isNotEmpty()) {
            formatList = ArrayList<ScannerBarcodeFormatEnum>()
            for (formatName: String in formatArray) {
                // valueOf needs exact enum names and throws IllegalArgumentException for any other
                // string.
                formatList.add(ScannerBarcodeFormatEnum.valueOf(formatName))
            }
        }else{
            formatList = DEFAULT_SCAN_FORMATS
        }
        prefs.enableFormat(formatList)
    }

    override fun onBackPressed() {
        supportFragmentManager
                .let{
                    // Show scanning fragment
                    if(it.findFragmentById(R.id.container) is SettingsFragment){
                        // Clear entire stack
                        supportFragmentManager.popBackStack(ROOT, POP_BACK_STACK_INCLUSIVE)
                        val fragment = getFragment()
                        it.beginTransaction()
                                .replace(R.id.container, fragment)
                                .addToBackStack(ROOT)
                                .commit()
                    }else {// Exit activity
                        // Any screen other than settings, the scanner included, ends the activity.
                        finish()
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupScanFormats, which reads through the prefs getter; that getter
        // throws while this field is null.
        preferences = Prefs(applicationContext)
        modelConfigParser = ModelConfigParser(applicationContext)
        setContentView(R.layout.scanner_activity_root)
        setupScanFormats()
        // Launch scanner Fragment.
         getFragment().let{

                    // Only on a fresh start: after recreation the fragment manager restores the
                    // existing fragment, and adding another would place a second one on the stack.
                    if (savedInstanceState== null) {
                        supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.container, it)
                                .addToBackStack(ROOT)
                                .commit()
                    }
         }
    }
}
