/*
 * Serves as the base screen for a camera barcode scanner. It builds a ConfigData from the
 * launching intent and stored prefs, reacts to decoded results, broadcasts them, and manages the
 * light, a beep and an inactivity timeout. configure must run before onBarcodeResult, because the
 * result path reads configData.beep and configData.singleScan. Each result is posted to the
 * handler, where a debounce against the previous text and time decides whether to beep, update the
 * labels, broadcast and then either finish the activity or restart the timeout. The same handler
 * runs the label-clear task and the timeout; onResume arms the timeout and onPause cancels it and
 * turns the light off.
 */
package com.solralio.payment_sdk.scanner.barcode

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solralio.payment_sdk.R
import com.solralio.payment_sdk.scanner.ConfigData
import com.solralio.payment_sdk.scanner.LedManager
import com.solralio.payment_sdk.scanner.ScannerUtilConstants
import com.solralio.payment_sdk.scanner.SettingsFragment
import com.solralio.payment_sdk.scanner.fromNanoToMillis
import com.solralio.payment_sdk.scanner.prefs
import com.solralio.platform.logger.Logger
import kotlin.math.min
import logging.LogLevel

open class ScannerFragment : Fragment() {

    /**
     * Created in onCreate, and ledState and aimSupported read it, so neither may be used before
     * onCreate has run.
     */
    private lateinit var ledManager: LedManager

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every posted task below runs on that thread.
     */
    protected val handler = Handler()
    /**
     * Holds the pending clear task so that a new accepted result can cancel it first, which leaves
     * at most one pending at a time.
     */
    private var clearRunnable: Runnable? = null

    /**
     * Together with priorResultTime, this is the last accepted text used by the debounce; the
     * clear task resets both, so the same code is accepted again once the labels have been
     * cleared.
     */
    private var priorResult: String? = null
    private var priorResultTime: Long = 0

    /**
     * Uses the alarm stream at volume 100, and onDestroy releases it.
     */
    private val tone = ToneGenerator(AudioManager.STREAM_ALARM, 100)
    /**
     * Finishes the hosting activity if keepAlive is not called again within KEEP_ALIVE_DURATION.
     */
    private var timeoutRunnable = Runnable {
        activity?.finish()
    }

    // selected properties (can be set by intent)
    protected lateinit var configData: ConfigData
    /**
     * True only between onResume and onPause.
     */
    protected var resumed = false
    protected var posKpiTagList = arrayOf<String>()
    /**
     * Reads through to ledManager.supported on every access.
     */
    protected var aimSupported: Boolean = false
        get() = ledManager.supported

    /**
     * Accepted results at t=0 ms and t=1500 ms leave a single clear, which runs at 3500 ms, blanks
     * the code label, shows "0" as the processing time and forgets the prior result.
     */
    private fun postClearBarcode(barcodeLabel: TextView?, barcodeProcessingLabel: TextView?) {
        clearRunnable?.let { handler.removeCallbacks(it) }
        clearRunnable = Runnable {
            barcodeLabel?.text = ""
            barcodeProcessingLabel?.text = "0"
            priorResult = null
            priorResultTime = 0
        }
        handler.postDelayed(clearRunnable!!, BARCODE_CLEAR_DUR)
    }

    /**
     * The activity!! call throws if the fragment is detached when this runs.
     */
    private fun sendScanningStatus(status: String?) {
        Logger.log(LogLevel.LOG_DEBUG, TAG + "sendScanningStatus " + status)

        val intent = android.content.Intent(utilConstants.getINTENT_SCANSTATUS())
        intent.putExtra(utilConstants.getBROADCAST_SCANNER_STATUS(), status)
        activity!!.sendBroadcast(intent)
    }

    /**
     * The viewport starts as the full display size. Intent position and size extras override it;
     * without them, the 4:3 pref trims it. Focus mode, diopter position, camera direction and the
     * scan flags are then read, with the intent winning over prefs.
     */
    protected open fun configure(intent: Intent) {
        val rect = android.graphics.Rect()
        val metrics = activity?.windowManager?.defaultDisplay
        metrics?.getRectSize(rect)
        val w = rect.width()
        val h = rect.height()

        // check expected intent view port parameters first
        val extras = intent.extras
        // Any one of the four keys triggers this branch, and absent keys default to 0 or the
        // display size: XPOS=100 alone on a 1080 by 1920 display gives left 100 and right 1180.
        if (extras != null &&
            (
                extras.containsKey(utilConstants.getXPOS_EXTRA()) ||
                extras.containsKey(utilConstants.getYPOS_EXTRA()) ||
                extras.containsKey(utilConstants.getWIDTH_EXTRA()) ||
                extras.containsKey(utilConstants.getHEIGHT_EXTRA())
                )
        ) {
            rect.left = intent.getIntExtra(utilConstants.getXPOS_EXTRA(), 0)
            rect.top = intent.getIntExtra(utilConstants.getYPOS_EXTRA(), 0)
            rect.right = rect.left + intent.getIntExtra(utilConstants.getWIDTH_EXTRA(), w)
            rect.bottom = rect.top + intent.getIntExtra(utilConstants.getHEIGHT_EXTRA(), h)
        } else {
            // fall back to aspect ratio
            if (prefs.aspectRatio == prefs.PREFS_ASPECT_RATIO_16_9) {
                // do nothing
            } else if (prefs.aspectRatio == prefs.PREFS_ASPECT_RATIO_4_3) {
                // A 1080 by 1920 display gives side 1080; its width equals side, so bottom becomes
                // 1440. A 1920 by 1080 display instead gets right = 1440.
                val side = min(h, w)
                if (rect.width() == side) {
                    rect.bottom = (side.toFloat() * 4f/3f).toInt()
                } else {
                    rect.right = (side.toFloat() * 4f/3f).toInt()
                }
            }
        }

        // focus mode handled as a special case
        var focusMode = intent.getStringExtra(FOCUS_MODE)
        // Only "manual" is written back to prefs; any other non-null string passes through
        // unchanged, and null is derived from the stored pref.
        if (focusMode == "manual") {
            prefs.focusMode = prefs.PREFS_FOCUS_MODE_MANUAL
        } else if (focusMode == null) {
            // retrieve from prefs if not set by intent
            focusMode = when (prefs.focusMode) {
                prefs.PREFS_FOCUS_MODE_MANUAL -> "manual"
                prefs.PREFS_FOCUS_MODE_CONTINUOUS -> "continuous-picture"
                prefs.PREFS_FOCUS_MODE_TRIGGERED -> "auto"
                else -> "continuous-picture"
            }
        }

        // manual position from intent overriding preferences
        var manualFocusPos = intent.getStringExtra(MANUAL_FOCUS_POSITION)
        if (manualFocusPos == null) {
            manualFocusPos = prefs.diopterPosition
        }
        // Written back even when the value came from the intent, so it persists for later
        // launches.
        prefs.diopterPosition = manualFocusPos

        // Default 2. Values 1 and 2 map to ConfigData cameraFacing 0 and anything else to 1. Values 2
        // and 4 allow camera switching, so the default gets both.
        val direction = intent.getIntExtra("com.solralio.peripherals.ATTRIBUTE_SET_DIRECTION", 2)
        // For example, direction 3 selects the front camera without switching, while 4 selects the
        // front camera with switching.
        val backCamera = (direction == 1 || direction == 2)

        val allowCameraSwitch = (direction == 2 || direction == 4)

        // The arguments are positional and must match ConfigData's order. The continuous-scan
        // extra defaults to true, so without it singleScan is false.
        configData = ConfigData(rect, true,
                intent.getBooleanExtra("com.solralio.peripherals.ATTRIBUTE_PLAY_SOUND", true),  /* beep */
                !intent.getBooleanExtra("com.solralio.peripherals.ATTRIBUTE_CONTINUOUS_SCAN", true), /* single scan unless continuous */
                allowCameraSwitch,  /* allowCameraSwitch */
                intent.getBooleanExtra("com.solralio.peripherals.ATTRIBUTE_ACTIVATE_LIGHT", false),  /* ledState */
                if (backCamera) 0 else 1,  /* cameraFacing */
                focusMode,
                manualFocusPos)
        // override with POS KPI data (if passed)
        if (intent.hasExtra(POS_KPI)) {
            // The !! call throws if the extra is present but is not a string array.
            posKpiTagList = intent.getStringArrayExtra(POS_KPI)!!
        }
        Logger.log(LogLevel.LOG_DEBUG, TAG + "configure: displaySize(" + w + ", " + h + ") config (" + configData + ')')
    }

    /**
     * Changes the light through ledManager, then recolours the button if one is given; onPause
     * passes null just to switch the light off.
     */
    protected fun enableAim(aimButton: View?, on: Boolean) {
        ledState = on
        val shapeId = if (ledState) R.drawable.button_on_shape else R.drawable.button_off_shape
        if (aimButton != null) {
            aimButton.background = ContextCompat.getDrawable(activity!!, shapeId)
        }
        Logger.log(LogLevel.LOG_DEBUG, TAG + "Set ledState " + ledState)
    }

    /**
     * Has no backing field; both the read and the write go straight to ledManager.
     */
    protected var ledState: Boolean
        get() = ledManager.ledState
        set(enable) {
            ledManager.ledState = enable
        }

    /**
     * Removing before posting keeps a single timeout pending and restarts the 120000 ms countdown
     * from this call.
     */
    protected fun keepAlive() {
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, KEEP_ALIVE_DURATION)
    }

    protected fun onAimClick(aimButton: View?) {
        keepAlive()
        enableAim(aimButton, ledState.not())
    }

    /**
     * Only the first result is used. The time is taken before posting, so the debounce measures
     * decode time rather than when the handler gets to run.
     */
    protected fun onBarcodeResult(resultList: List<BarcodeResult>?, barcodeLabel: TextView?, barcodeProcessingLabel: TextView?) {
        // When the fragment is detached, the result is dropped entirely.
        val cachedActivity = activity ?: return // scanning could have stopped
        if (resultList != null && resultList.isNotEmpty()) { // let's use first item only in the String format
            val now = fromNanoToMillis(System.nanoTime())
            handler.post {
                val dur = now - priorResultTime

                // check against prior result duration
                val firstResult = resultList[0]
                // A result is accepted with no prior result, when the prior text does not contain
                // the new text, or when the debounce has elapsed. With a debounceDuration of 1000,
                // "12345" read again after 300 ms is dropped, and so is "234"; a dropped read does
                // not restart the timeout.
                if (priorResult == null ||
                    priorResult?.contains(firstResult.text, ignoreCase = false) == false ||
                    dur >= prefs.debounceDuration
                ) {
                    Logger.log(LogLevel.LOG_DEBUG, TAG + "onBarcodeResult " + firstResult.text + " " + firstResult.barcodeFormatStr)
                    if (configData.beep) {
                        tone.startTone(93, 200)
                    }
                    // show results
                    barcodeProcessingLabel?.text = firstResult.barcodeProcessingTime.toString()
                    barcodeLabel?.text = firstResult.text + " " + firstResult.barcodeFormatStr

                    // Identify detect KPI for POS and start measurement
                    if (posKpiTagList.contains(POS_KPI_TAG)) {
                        // Only receivers holding the named permission get this start marker.
                        cachedActivity.sendBroadcast(
                            android.content.Intent().apply {
                                action = "com.solralio.verilyticsservice.KPI_PARTIAL"
                                putExtra("kpiName", POS_KPI_TAG)
                                putExtra("isStart", true)
                                putExtra("timestamp", SystemClock.elapsedRealtime())
                            },
                            "com.solralio.permission.VERILYTICS_KPI_RECEIVE"
                        )
                    }
                    // The decoded text and its numeric format id go out on the scan-data action.
                    val intent = android.content.Intent()
                    intent.action = utilConstants.getINTENT_SCANDATA()
                    intent.putExtra(utilConstants.getBARCODE_EXTRA(), firstResult.text)
                    intent.putExtra(utilConstants.getFORMAT_EXTRA(), firstResult.barcodeFormatId)
                    cachedActivity.sendBroadcast(intent)
                    priorResultTime = now
                    priorResult = firstResult.text
                    postClearBarcode(barcodeLabel, barcodeProcessingLabel)
                    // A single scan closes the activity after the first accepted code; continuous
                    // mode instead restarts the inactivity timeout.
                    if (configData.singleScan) {
                        cachedActivity.finish()
                    } else {
                        keepAlive()
                    }
                }
            }
        } else {
            // Runs on the calling thread, not through the handler.
            barcodeLabel?.text = ""
        }
    }

    /**
     * The settings screen goes on the back stack, so Back returns to the scanner; with a null
     * fragmentManager nothing happens.
     */
    protected fun onSettingsClick(ignoredView: View?) {
        keepAlive()
        val ft = fragmentManager?.beginTransaction()
        val settingsFragment: Fragment = SettingsFragment()
        ft?.replace(R.id.container, settingsFragment)
        ft?.addToBackStack(SettingsFragment.TAG)
        ft?.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ledManager = LedManager()
    }

    override fun onDestroy() {
        super.onDestroy()
        tone.release()
    }

    /**
     * Turning the light off and cancelling the timeout here means a paused scanner neither keeps
     * the light on nor finishes its activity in the background.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        enableAim(null, false)
        handler.removeCallbacks(timeoutRunnable)
        sendScanningStatus("com.solralio.peripherals.STATUS_READY")
    }

    /**
     * Keeps the screen on while scanning and starts the inactivity countdown.
     */
    override fun onResume() {
        super.onResume()
        activity!!.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        resumed = true
        sendScanningStatus("com.solralio.peripherals.STATUS_SCANNING")
        keepAlive()
    }

    companion object {
        private val TAG = ScannerFragment::class.java.simpleName
        private const val FOCUS_MODE = "FOCUS_MODE"
        private const val MANUAL_FOCUS_POSITION = "MANUAL_FOCUS_POSITION"
        /**
         * In milliseconds, which is two minutes.
         */
        private const val KEEP_ALIVE_DURATION: Long = 120000
        private const val BARCODE_CLEAR_DUR: Long = 2000 // in ms

        private const val POS_KPI = "KPI_NAME"
        private const val POS_KPI_TAG = "BARCODE_DETECT_TO_CART"
        // The Java constants' holder object (its static field; the nested class has the same name)
        private val utilConstants: ScannerUtilConstants.Companion = ScannerUtilConstants.Companion
    }
}
