package com.solralio.payment_sdk.scanner.kpi

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import com.solralio.payment_sdk.scanner.barcode.CameraScannerFragment
import java.util.concurrent.ConcurrentHashMap

/**
 * A timing started under a name; endTime is set when it ends (ms of elapsed real time).
 */
data class KpiData(val startTime: Long, var endTime: Long? = null)

/**
 * Named timings of the scanner (camera open, first focus, first barcode).
 */
class Kpi {
    private val running = ConcurrentHashMap<String, KpiData>()

    fun contains(name: String): Boolean = running.containsKey(name)

    fun start(name: String) {
        running[name] = KpiData(SystemClock.elapsedRealtime())
    }

    /**
     * Ends and forgets the timing; null if it was not running.
     */
    fun end(name: String): KpiData? =
        running.remove(name)?.apply { endTime = SystemClock.elapsedRealtime() }

    fun clear() = running.clear()

    companion object {
        val instance = Kpi()

        /**
         * Reports a finished KPI to the Verilytics service app, to receivers holding its permission.
         */
        fun notifyVerilytics(name: String, success: Boolean, duration: Long, reason: String, activity: Activity) {
            activity.sendBroadcast(
                Intent(CameraScannerFragment.VP_ACTION_KPI_RESULT).apply {
                    setPackage(CameraScannerFragment.VERILYTICS_PACKAGE)
                    putExtra(CameraScannerFragment.VP_EXTRA_KPI_NAME, name)
                    putExtra(CameraScannerFragment.VP_EXTRA_KPI_SUCCESS, success)
                    putExtra(CameraScannerFragment.VP_EXTRA_KPI_DURATION, duration)
                    putExtra(CameraScannerFragment.VP_EXTRA_KPI_REASON, reason)
                },
                CameraScannerFragment.KPI_RECEIVER_PERMISSION
            )
        }
    }
}
