/*
 * Runs a camera preview for barcode scanning and feeds its frames to a BarcodeProcessor. onResume
 * asks a CameraController (Camera2 when the model config asks for API 2, otherwise Camera1) to set
 * up; once setup completes and camera permission is held, openCamera picks a camera by the
 * configured facing. After the camera reports OPENED and the preview texture is available,
 * setUpCameraOutputs, configureTransform and createPreviewSession run in that order. A CONFIGURED
 * session then starts streaming, and frames go through onPreviewFrame to the processor. The
 * sessionCreated flag is shared by the texture listener, onCameraState and the session callback so
 * the session is built once, and onPause tears everything down so the next onResume starts over.
 */
package com.solralio.payment_sdk.scanner.barcode

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.solralio.payment_sdk.R
import com.solralio.payment_sdk.scanner.AutoFitTextureView
import com.solralio.payment_sdk.scanner.Camera1Controller
import com.solralio.payment_sdk.scanner.Camera2Controller
import com.solralio.payment_sdk.scanner.CameraController
import com.solralio.payment_sdk.scanner.CompareSizesByArea
import com.solralio.payment_sdk.scanner.ConfigData
import com.solralio.payment_sdk.scanner.OpenData
import com.solralio.payment_sdk.scanner.SessionData
import com.solralio.payment_sdk.scanner.SetupBarcodeData
import com.solralio.payment_sdk.scanner.SetupData
import com.solralio.payment_sdk.scanner.StreamingData
import com.solralio.payment_sdk.scanner.kpi.Kpi
import com.solralio.payment_sdk.scanner.modelConfigParser
import com.solralio.payment_sdk.scanner.prefs
import com.solralio.platform.logger.Logger
import logging.LogLevel
import java.util.Collections
import java.util.Timer
import java.util.TimerTask

open class CameraScannerFragment : ScannerFragment() {

    companion object {
        private val TAG = CameraScannerFragment::class.java.simpleName

        /**
         * Request code passed to requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        const val CAMERA_PERMISSIONS = 1

        /**
         * Caps on the display-derived bounds in setUpCameraOutputs; because those bounds become
         * the target aspect ratio, the caps also change it: a 2400x1080 bound becomes 1920x1080,
         * which is exactly 16:9.
         */
        private const val MAX_PREVIEW_WIDTH = 1920
        private const val MAX_PREVIEW_HEIGHT = 1080

        /**
         * Build.TYPE values tested by isProductionBuild.
         */
        private const val USER = "user"
        private const val SECURE = "_secure"

        /**
         * Milliseconds between triggered autofocus runs when the model config gives no
         * focusTriggerInterval.
         */
        private const val AUTO_FOCUS_INTERVAL_DEF = 1500L
        /**
         * Absolute allowed difference in width/height: 1280x720 gives 1.7778 and matches 16:9,
         * while 1280x768 gives 1.667 and matches neither ratio.
         */
        private const val RATIO_TOLERANCE = 0.01f
        private const val RATIO_16_9 = 16.0f / 9.0f
        /**
         * Preferred sizes win over the largest matching size whenever the camera offers them.
         */
        private val PREFERRED_16_9_SIZE = Size(1280, 720)
        private const val RATIO_4_3 = 4.0f / 3.0f
        private val PREFERRED_4_3_SIZE = Size(960, 720)
        private val PREFERRED_4_3_SIZE_ALT = Size(1280, 960)

        //////////////////////////////////////
        // KPI
        //////////////////////////////////////
        private const val KPI_START = "kpi_start"
        /**
         * The three KPI keys are started together in startKpi and each is ended once: on the first
         * preview frame, the first barcode result and the first settled focus.
         */
        private const val KPI_START_BARCODE = "kpi_start_barcode"
        private const val KPI_START_FOCUS = "kpi_start_focus"

        /**
         * Within this file only VP_KPI_OPEN is used, as the KPI name reported on the first preview
         * frame; the rest are public names for other code.
         */
        const val VERILYTICS_PACKAGE = "com.solralio.verilyticsservice"
        const val KPI_RECEIVER_PERMISSION = "com.solralio.permission.VERILYTICS_KPI_RECEIVE"
        const val VP_KPI_OPEN = "SCANNER_CAMERA_OPEN"

        const val VP_ACTION_KPI_PARTIAL = "com.solralio.verilyticsservice.KPI_PARTIAL"
        const val VP_ACTION_KPI_RESULT = "com.solralio.verilyticsservice.KPI_RESULT"
        const val VP_EXTRA_KPI_NAME = "kpi_name"
        const val VP_EXTRA_KPI_SUCCESS = "kpi_success"
        const val VP_EXTRA_KPI_DURATION = "kpi_duration"
        const val VP_EXTRA_KPI_REASON = "kpi_reason"
        const val VP_EXTRA_PARTIAL_KPI_NAME = "kpiName"
        const val VP_EXTRA_PARTIAL_KPI_ISSTART = "isStart"
        const val VP_EXTRA_PARTIAL_KPI_TIMESTAMP = "timestamp"

        /**
         * Splits choices into sizes within RATIO_TOLERANCE of 16:9 and of 4:3, then takes the 16:9
         * group only if the requested ratio is strictly closer to 16:9 and that group is not
         * empty; ties go to 4:3. Example: a 1920x1080 request gives 1.778, distance 0 to 16:9
         * against 0.444 to 4:3, so 1280x720 is returned if offered, else the maximum by
         * CompareSizesByArea. In the 4:3 path, 960x720 beats 1280x960, which beats the maximum;
         * with no 4:3 size the first choice is returned, and an empty list throws.
         */
        @JvmStatic
        private fun chooseOptimalSize(
            choices: List<Size>,
            aspectRatio: Size
        ): Size {
            //choose based on aspect ratio
            val wsSizes = choices.filter {
                //tolerate 1% difference in ratio
                Math.abs(it.width.toFloat() / it.height.toFloat() - RATIO_16_9) < RATIO_TOLERANCE
            }
            val stSizes = choices.filter {
                //tolerate 1% difference in ratio
                Math.abs(it.width.toFloat() / it.height.toFloat() - RATIO_4_3) < RATIO_TOLERANCE
            }

            val aspectRatioNormalized = aspectRatio.width.toFloat() / aspectRatio.height.toFloat()

            //choose based on our choice and aspectRatio
            return if (Math.abs(RATIO_16_9 - aspectRatioNormalized) < Math.abs(RATIO_4_3 - aspectRatioNormalized) && wsSizes.isNotEmpty()) {
                when {
                    wsSizes.contains(PREFERRED_16_9_SIZE) -> PREFERRED_16_9_SIZE
                    else -> Collections.max(wsSizes, CompareSizesByArea())
                }
            } else {
                when {
                    stSizes.contains(PREFERRED_4_3_SIZE) -> PREFERRED_4_3_SIZE
                    stSizes.contains(PREFERRED_4_3_SIZE_ALT) -> PREFERRED_4_3_SIZE_ALT
                    stSizes.isNotEmpty() -> Collections.max(stSizes, CompareSizesByArea())
                    else -> choices[0]
                }
            }
        }

        /**
         * True for "user" builds and for build types ending in "_secure"; onSessionCallback hides
         * the settings button in that case.
         */
        @JvmStatic
        private fun isProductionBuild(): Boolean =
            Build.TYPE == USER || Build.TYPE.endsWith(SECURE)
    }

    // Sets up the preview once the texture becomes available after the camera was opened
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        // Acts only when the camera is already open and no session exists; if the camera opens
        // later, onCameraState does the same setup instead. Any exception shows the error dialog,
        // which finishes the activity.
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            if (cameraController.openState == OpenData.OpenState.OPENED && !sessionCreated) {
                try {
                    setUpCameraOutputs()
                    configureTransform(width, height)
                    createPreviewSession()
                } catch (e: Exception) {
                    Logger.log(LogLevel.LOG_ERROR, "Camera setup error" + "$e")
                    showErrorAndFinish()
                }
            }
        }

        // A size change does not recompute the transform; it is set only when a session is built
        // or on resume.
        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        // Returning true lets the TextureView release the SurfaceTexture itself; clearing the flag
        // lets the next available texture build a fresh session.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            sessionCreated = false
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    /**
     * Assigned in onActivityCreated. previewSize and jpegSize are set only by setUpCameraOutputs,
     * so configureTransform and createPreviewSession must run after it.
     */
    private lateinit var cameraController: CameraController
    private lateinit var previewSize: Size
    private lateinit var jpegSize: Size
    /**
     * Set in createPreviewSession; cleared on texture destruction, FAILED or CLOSED session
     * states, closeCamera and onPause.
     */
    private var sessionCreated = false
    /**
     * Every use is null-safe; when it is null, frames are not processed and the session gets no
     * extra output surface.
     */
    internal var barcodeProcessor: BarcodeProcessor? = null

    // Views of R.layout.camera_scanner
    private lateinit var scannerView: View
    /**
     * Each getter calls findViewById on every access, so these work only after onCreateView has
     * assigned scannerView.
     */
    private val rootLayout: View get() = scannerView.findViewById(R.id.rootLayout)
    private val previewTexture: AutoFitTextureView get() = scannerView.findViewById(R.id.previewTexture)
    private val overlay_layout: View get() = scannerView.findViewById(R.id.overlay_layout)
    private val torch: View get() = scannerView.findViewById(R.id.torch)
    private val settings: View get() = scannerView.findViewById(R.id.settings)
    private val close: View get() = scannerView.findViewById(R.id.close)
    private val camera_switch: View get() = scannerView.findViewById(R.id.camera_switch)
    private val aim: View get() = scannerView.findViewById(R.id.aim)
    private val bracket: View get() = scannerView.findViewById(R.id.bracket)
    private val kpi_layout: View get() = scannerView.findViewById(R.id.kpi_layout)
    private val barcodeLabel: TextView get() = scannerView.findViewById(R.id.barcodeLabel)
    private val barcodeProcessing: TextView get() = scannerView.findViewById(R.id.barcodeProcessing)
    private val firstPreviewKpi: TextView get() = scannerView.findViewById(R.id.firstPreviewKpi)
    private val firstBarcodeKpi: TextView get() = scannerView.findViewById(R.id.firstBarcodeKpi)
    private val firstFocusKpi: TextView get() = scannerView.findViewById(R.id.firstFocusKpi)
    private val frameProcessing: TextView get() = scannerView.findViewById(R.id.frameProcessing)

    /**
     * Created in onResume and cancelled in onPause.
     */
    private var timer: Timer? = null
    /**
     * Set when the user taps OK on the rationale snackbar, after which the snackbar is not shown
     * again; nothing shown here resets it.
     */
    private var permissionRequested = false
    /**
     * Records that controller setup finished so onResume can open the camera directly; onPause
     * clears it.
     */
    private var onSetupComplete = false

    private var autoFocusTimer: Timer? = null
    /**
     * Read each time streaming starts, so a changed model config applies to the next session.
     */
    private val autoFocusInterval: Long
        get() {
            val frequency =
                modelConfigParser.modelConfig?.focusTriggerInterval
            return frequency ?: AUTO_FOCUS_INTERVAL_DEF
        }

    /**
     * A null model config or any cameraApi value other than 2 selects Camera1.
     */
    private val useCamera2: Boolean
        get() = modelConfigParser.modelConfig?.cameraApi == 2

    /**
     * True when the sensor's long side runs across the display's current orientation. Example: a
     * phone in ROTATION_0 with a 90-degree sensor gives true, so width and height are swapped.
     * Sensor values other than 0, 90, 180 and 270 always give false.
     */
    private fun areDimensionsSwapped(displayRotation: Int, sensorOrientation: Int): Boolean {
        var swappedDimensions = false
        when (displayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> if (sensorOrientation == 90 || sensorOrientation == 270) {
                swappedDimensions = true
            }
            Surface.ROTATION_90, Surface.ROTATION_270 -> if (sensorOrientation == 0 || sensorOrientation == 180) {
                swappedDimensions = true
            }
            else -> Logger.log(LogLevel.LOG_ERROR, "${TAG}Display rotation is invalid: $displayRotation")
        }
        return swappedDimensions
    }

    /**
     * Computes the target aspect ratio, picks the JPEG and preview sizes from it, fits the texture
     * view, and passes the preview size and callbacks to the barcode processor.
     */
    private fun setUpCameraOutputs() {
        try {
            val rotation = activity!!.windowManager.defaultDisplay.rotation
            val swappedDimensions = areDimensionsSwapped(rotation, cameraController.sensorOrientation)
            val displaySize = Point()
            activity!!.windowManager.defaultDisplay.getSize(displaySize)
            // Swapping puts the width along the sensor's long axis: a 1080x2400 portrait display
            // with a swapped sensor gives 2400 wide, capped to 1920, and 1080 high, which selects
            // the 16:9 group.
            var maxPreviewWidth = if (swappedDimensions) displaySize.y else displaySize.x
            var maxPreviewHeight = if (swappedDimensions) displaySize.x else displaySize.y

            if (maxPreviewWidth > MAX_PREVIEW_WIDTH) {
                maxPreviewWidth = MAX_PREVIEW_WIDTH
            }

            if (maxPreviewHeight > MAX_PREVIEW_HEIGHT) {
                maxPreviewHeight = MAX_PREVIEW_HEIGHT
            }

            var rotatedPreviewWidth = maxPreviewWidth
            var rotatedPreviewHeight = maxPreviewHeight

            // on custom rect change preview size to match
            if (configData.customRect) {
                if (swappedDimensions) {
                    rotatedPreviewWidth = configData.rect.height()
                    rotatedPreviewHeight = configData.rect.width()
                } else {
                    // do not rotate
                    rotatedPreviewWidth = configData.rect.width()
                    rotatedPreviewHeight = configData.rect.height()
                }
            }

            val aspectRatio = Size(rotatedPreviewWidth, rotatedPreviewHeight)

            val jpegSizes = cameraController.jpegSizes
            // JPEG and preview sizes are chosen separately from the same target ratio, so they can
            // differ in pixel size.
            jpegSize = chooseOptimalSize(jpegSizes, aspectRatio)
            Logger.log(LogLevel.LOG_DEBUG, "${TAG}selected jpeg size:$jpegSize from picture sizes $jpegSizes")

            val previewSizes = cameraController.previewSizes
            previewSize = chooseOptimalSize(previewSizes, aspectRatio)
            Logger.log(LogLevel.LOG_DEBUG, "${TAG}selected preview size:$previewSize from preview sizes $previewSizes")

            // We fit the aspect ratio of TextureView to the size of preview we picked.
            if (!configData.customRect) {
                val orientation = resources.configuration.orientation
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    previewTexture.setAspectRatio(previewSize.width, previewSize.height)
                } else {
                    previewTexture.setAspectRatio(previewSize.height, previewSize.width)
                }
            }

            // Runs before createPreviewSession, which reads barcodeProcessor?.surface for Camera2
            // sessions.
            barcodeProcessor?.setup(
                SetupBarcodeData(
                    previewSize,
                    if (useCamera2) SetupBarcodeData.CameraApi.API_2 else SetupBarcodeData.CameraApi.API_1,
                    configData.singleScan,
                    this@CameraScannerFragment::onBarcodeResult,
                    this@CameraScannerFragment::onProcessFrame,
                    handler,
                    activity!!
                )
            )

        } catch (e: CameraAccessException) {
            Logger.log(LogLevel.LOG_ERROR, "${TAG}Camera setup error$e")
        } catch (e: NullPointerException) {
            Logger.log(LogLevel.LOG_ERROR, "${TAG}Camera setup error$e")
        }
    }

    /**
     * Builds a matrix for the TextureView so the preview buffer fills the view. At ROTATION_90 or
     * 270 the view rect is mapped onto a centered buffer rect and then scaled uniformly. Otherwise
     * one axis is stretched until the height/width ratios match.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = activity!!.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val swappedDimensions = areDimensionsSwapped(rotation, cameraController.sensorOrientation)

        val sourceWidth = if (swappedDimensions) previewSize.height else previewSize.width
        val sourceHeight = if (swappedDimensions) previewSize.width else previewSize.height

        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, sourceWidth.toFloat(), sourceHeight.toFloat())

        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            // Uses the unswapped previewSize and takes the larger factor, so the view is covered
            // with cropping rather than letterboxed: a 1920x1080 view with 1280x720 preview gives
            // max(1.5, 1.5) = 1.5.
            val scale = Math.max(
                viewHeight.toFloat() / previewSize.height,
                viewWidth.toFloat() / previewSize.width
            )
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            matrix.postScale(scale, scale, centerX, centerY)
        } else {
            // Example: a 1080x1440 view has ratio 1.333, and a swapped 1280x720 preview has
            // 1280/720 = 1.778. Since 1.333 < 1.778, the y axis is scaled by 1.333. A 1080x1920
            // view also gives 1.778, so the matrix stays identity.
            var viewRatio = viewHeight.toFloat() / viewWidth.toFloat()
            var previewRatio = sourceHeight.toFloat() / sourceWidth.toFloat()

            // if ratios are within 0.01 of each other then skip the transformation step
            if (Math.abs(viewRatio - previewRatio) < 0.01f) {
                // do nothing
            } else if (viewRatio < previewRatio) {
                // Scale vertically
                matrix.postScale(1f, previewRatio / viewRatio, centerX, centerY)
            } else {
                // Scale horizontally
                matrix.postScale(viewRatio / previewRatio, 1f, centerX, centerY)
            }

            Logger.log(LogLevel.LOG_DEBUG,
                "${TAG}swappedDimensions:$swappedDimensions viewRatio:$viewRatio previewRatio:$previewRatio")
        }

        Logger.log(LogLevel.LOG_DEBUG, "${TAG}texture set transform $matrix")
        // Applied in every path, so an earlier transform is always replaced, with identity when no
        // scaling was needed.
        previewTexture.setTransform(matrix)
    }

    /**
     * Sets sessionCreated before handing off, so neither the texture listener nor onCameraState
     * starts a second session while this one is being configured.
     */
    private fun createPreviewSession() {
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}createPreviewSession")
        sessionCreated = true
        val w = previewTexture.surfaceTexture.apply {
            // We configure the size of default buffer to be the size of camera preview we want.
            setDefaultBufferSize(previewSize.width, previewSize.height)
        }

        // This is the output Surface we need to start preview.
        val surface = Surface(w)

        // Camera2 sessions also target the processor's surface; listOfNotNull drops it when there
        // is no processor. Camera1 sessions get only the preview surface.
        val list =
            if (useCamera2)
                listOfNotNull(surface, barcodeProcessor?.surface)
            else listOfNotNull(surface)

        // zoom from the model config
        val zoom = modelConfigParser.modelConfig?.zoom ?: 1.0f

        // The handler is passed along with onSessionCallback, which receives the resulting session
        // state and starts streaming on CONFIGURED.
        cameraController.setupSession(
            SessionData(
                emptyList(),
                list,
                w,
                previewSize,
                jpegSize,
                1,
                configData.focusMode,
                configData.manualFocusPosition,
                configData.ledState,
                zoom,
                this@CameraScannerFragment::onSessionCallback,
                handler
            )
        )
    }

    /**
     * Counterpart of the texture listener: it covers the case where the camera opens after the
     * texture already exists. The sessionCreated check keeps the two paths from both building a
     * session.
     */
    private fun onCameraState(state: OpenData.OpenState) {
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}onCameraState $state")

        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
        // a camera and start preview from here (otherwise, we wait until the surface is ready in
        // the SurfaceTextureListener).
        if (state == OpenData.OpenState.OPENED && previewTexture.isAvailable && !sessionCreated) {
            try {
                setUpCameraOutputs()
                val w = previewTexture.width
                val h = previewTexture.height
                configureTransform(w, h)
                createPreviewSession()
            } catch (e: Exception) {
                Logger.log(LogLevel.LOG_ERROR, "Camera setup error" + "$e")
                showErrorAndFinish()
            }
        }
    }

    /**
     * Without camera permission, shows an indefinite rationale snackbar on API 23+ unless one was
     * already acted on; the camera then opens from onRequestPermissionsResult. Below API 23
     * nothing happens here, since permission is granted at install. With permission, the camera
     * opens only while the fragment is resumed.
     */
    private fun onSetupComplete() {
        onSetupComplete = true
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}onSetupComplete")
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}backCameraId:${cameraController.backCameraId} frontCameraId:${cameraController.frontCameraId}")
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!permissionRequested) {
                    Snackbar.make(
                        rootLayout,
                        R.string.permission_camera_rationale,
                        Snackbar.LENGTH_INDEFINITE
                    ).
                    setAction(R.string.ok) {
                        permissionRequested = true
                        requestPermissions(
                            arrayOf(Manifest.permission.CAMERA),
                            CAMERA_PERMISSIONS
                        )
                    }.
                    show()
                }
            }
        } else if (isResumed) {
            openCamera()
        }
    }

    /**
     * Called for every session state: it refreshes control visibility first, then starts streaming
     * on CONFIGURED. FAILED or CLOSED clear sessionCreated so the next texture or open event can
     * rebuild the session. Open so subclasses can add handling.
     */
    open fun onSessionCallback(sessionState: SessionData.SessionState) {
        torch.visibility = if (cameraController.torchAllowed) View.VISIBLE else View.INVISIBLE
        settings.visibility = if (isProductionBuild()) View.INVISIBLE else View.VISIBLE
        kpi_layout.visibility = if (prefs.kpiMode) View.VISIBLE else View.INVISIBLE
        barcodeLabel.visibility = if (prefs.kpiMode) View.VISIBLE else View.INVISIBLE
        bracket.visibility = View.VISIBLE
        close.visibility = View.VISIBLE
        // The switch button shows only when switching is allowed and more than one camera id
        // exists.
        camera_switch.visibility = when {
            !configData.allowCameraSwitch -> View.INVISIBLE
            cameraController.cameraIds.size > 1 -> View.VISIBLE
            else -> View.INVISIBLE
        }
        // Aim is offered only on the back camera, and only when aimSupported is true.
        aim.visibility =
                if (aimSupported && cameraController.currentCameraId == cameraController.backCameraId) View.VISIBLE else View.INVISIBLE
        when(sessionState) {
            SessionData.SessionState.CONFIGURED -> {
                startStreaming()
            }
            SessionData.SessionState.FAILED -> {
                sessionCreated = false
            }
            SessionData.SessionState.CLOSED -> {
                sessionCreated = false
            }
            else -> {
            }
        }

    }

    private fun onMetaData() {
    }

    /**
     * Only the first frame after startKpi finds KPI_START, because ending it removes the pending
     * entry. That frame reports the open KPI as successful with its duration, or 0 when none is
     * available, and posts the value to the label.
     */
    private fun onPreviewFrame(bytes: ByteArray, width: Int, height: Int) {
        if (Kpi.instance.contains(KPI_START)) {
            val kpiData = Kpi.instance.end(KPI_START)
            val duration = kpiData?.endTime?.let { endTime -> endTime - kpiData.startTime }
            Logger.log(LogLevel.LOG_INFO, "${TAG}KPI_START $kpiData total:$duration")
            val success = true
            Kpi.notifyVerilytics(VP_KPI_OPEN, success, duration ?: 0L, "success", activity!!)
            handler.post {
                firstPreviewKpi?.text = duration.toString()
            }
        }

        // The byte buffer goes back to the controller from the callback given to process, so it
        // returns only when the processor invokes that callback.
        barcodeProcessor?.process(bytes, width, height) {
            cameraController.returnBuffer(bytes)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onBarcodeResult(barcodeResult: BarcodeResult?) {
        if (Kpi.instance.contains(KPI_START_BARCODE)) {
            val kpiData = Kpi.instance.end(KPI_START_BARCODE)
            val duration = kpiData?.endTime?.let { endTime -> endTime - kpiData.startTime }
            // Holds the duration as text; it reads "null" when Kpi returns no end time.
            val startTime = duration.toString()
            handler.post {
                firstBarcodeKpi?.text = startTime
            }
            Logger.log(LogLevel.LOG_INFO, "${TAG}KPI_START_BARCODE $kpiData total:$startTime")
        }
        // A null result becomes an empty list, so the list-based handler always receives a list.
        onBarcodeResult(
            if (barcodeResult == null) emptyList() else listOf(barcodeResult),
            barcodeLabel,
            barcodeProcessing
        )
    }

    /**
     * Focus reports with moving = true are ignored; the KPI ends at the first report that focus
     * has stopped.
     */
    private fun onFocusMove(moving: Boolean) {
        if (Kpi.instance.contains(KPI_START_FOCUS)) {
            if (!moving) {
                val kpiData = Kpi.instance.end(KPI_START_FOCUS)
                val duration = kpiData?.endTime?.let { endTime -> endTime - kpiData.startTime }
                val startTime = duration.toString()
                Logger.log(LogLevel.LOG_INFO, "${TAG}KPI_START_FOCUS $kpiData total:$startTime")
                handler.post {
                    firstFocusKpi?.text = startTime
                }
            }
        }
    }

    /**
     * Posted through handler because the frame timing can arrive off the UI thread.
     */
    private fun onProcessFrame(processFrameTime: Long) {
        handler.post {
            frameProcessing?.text = processFrameTime.toString()
        }
    }

    /**
     * The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out; it
     * does nothing when the fragment is detached.
     */
    private fun showErrorAndFinish() {
        activity?.run {
            AlertDialog.Builder(this).
            setTitle(R.string.camera_error).
            setMessage(R.string.camera_setup_error).
            setCancelable(false).
            setPositiveButton(R.string.ok) { _, _ ->
                activity?.finish()
            }.
            show()
        }
    }

    /**
     * Stops the processor before closing the camera, but unlike onPause it does not shut down the
     * controller, so openCamera can be called straight after, as a camera switch does.
     */
    private fun closeCamera() {
        // Close barcode reader
        barcodeProcessor?.shutdown()
        // Close camera
        cameraController.closeCamera()
        sessionCreated = false
        autoFocusTimer?.cancel()
        torch.setBackground(ContextCompat.getDrawable(activity!!, R.drawable.button_off_shape))
    }

    /**
     * The new state is the inverse of the controller's torch value rather than any view state, so
     * the button drawable follows the controller.
     */
    private fun onFlashClick(v: View) {
        keepAlive()
        val checked = !cameraController.torch
        cameraController.torch = checked
        torch.setBackground(ContextCompat.getDrawable(activity!!, if (checked) R.drawable.button_on_shape else R.drawable.button_off_shape))
    }

    /**
     * Closes the camera, swaps in a ConfigData with the new facing, and reopens. Because
     * closeCamera clears sessionCreated and the texture stays available, onCameraState builds the
     * new session once the camera opens.
     */
    private fun onCameraSwitchClick(v: View) {
        keepAlive()
        enableAim(aim, false)
        val facing = when {
            // From back with a front camera present, the facing becomes 1; from front with a back
            // camera present, it becomes 0; any other case keeps the configured facing.
            cameraController.currentCameraId == cameraController.backCameraId && cameraController.frontCameraId != null -> 1
            cameraController.currentCameraId == cameraController.frontCameraId && cameraController.backCameraId != null -> 0
            else -> configData.cameraFacing
        }
        val newConfig = ConfigData(
            configData.rect,
            true,
            configData.beep,
            configData.singleScan,
            configData.allowCameraSwitch,
            configData.ledState,
            facing,
            configData.focusMode,
            configData.manualFocusPosition
        )
        closeCamera()
        configData = newConfig
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}configData $configData")
        openCamera()
    }

    /**
     * Facing 0 prefers the back id and 1 the front id. Otherwise, or when that id is missing, the
     * first listed camera is used; with no cameras at all it logs and returns.
     */
    private fun openCamera() {
        val cameraId = if (configData.cameraFacing == 0 && cameraController.backCameraId != null) {
            //open back camera
            cameraController.backCameraId
        } else if (configData.cameraFacing == 1 && cameraController.frontCameraId != null) {
            // open front camera
            cameraController.frontCameraId
        } else if (cameraController.cameraIds.isNotEmpty()) {
            // open first if exists
            cameraController.cameraIds[0]
        } else {
            // no cameras
            Logger.log(LogLevel.LOG_ERROR, "${TAG}No cameras found!")
            return
        }
        // Guards the case where the chosen id is null even though an id was picked, so the
        // controller never receives a null id.
        if (cameraId == null) {
            Logger.log(LogLevel.LOG_ERROR, "${TAG}openCamera with cameraId = null")
            return
        }
        // Open results go to onCameraState and focus movement to onFocusMove, with handler passed
        // alongside both callbacks.
        cameraController.openCamera(
            OpenData(
                cameraId,
                this::onCameraState,
                handler,
                this::onFocusMove
            )
        )
    }


    /**
     * Frames go to onPreviewFrame, with the processor's background handler passed along. In
     * triggered focus mode, autofocus fires first after one interval and then every interval, but
     * only while the camera is OPENED. With the 1500 ms default, the first trigger comes 1.5 s
     * after streaming starts.
     */
    private fun startStreaming() {
        cameraController.startStreaming(
            StreamingData(
                this::onMetaData,
                this::onPreviewFrame,
                handler,
                barcodeProcessor?.backgroundHandler
            )
        )
        if (prefs.focusMode == prefs.PREFS_FOCUS_MODE_TRIGGERED) {
            val interval = autoFocusInterval
            // The timer thread is not a daemon; closeCamera and onPause cancel it.
            autoFocusTimer = kotlin.concurrent.timer("autoFocus trigger", false,
                initialDelay = interval,
                period = interval) {
                    if (cameraController.openState == OpenData.OpenState.OPENED) {
                        cameraController.triggerAutoFocus()
                    }
            }
        }
    }

    /**
     * Guarded on KPI_START, so calling this from both onActivityCreated and onResume keeps the
     * first start time; onPause clears Kpi, so each resume measures afresh.
     */
    private fun startKpi() {
        if (!Kpi.instance.contains(KPI_START)) {
            Kpi.instance.start(KPI_START)
            Kpi.instance.start(KPI_START_FOCUS)
            Kpi.instance.start(KPI_START_BARCODE)
        }
    }

    /**
     * The camera API is chosen once here from the model config at this moment and stays fixed for
     * the fragment's life.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        startKpi()
        super.onActivityCreated(savedInstanceState)
        cameraController = if (useCamera2) Camera2Controller() else Camera1Controller()
    }

    /**
     * scannerView must be assigned before any view getter runs. configure(intent) runs before
     * onViewCreated, which reads configData.rect.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.camera_scanner, container, false)
        scannerView = view
        val intent = activity!!.intent
        configure(intent)
        return view
    }

    /**
     * Resets the torch and aim drawables, cancels both timers, stops the processor, closes and
     * shuts down the controller, and clears KPI state and flags. The next onResume therefore
     * starts from controller setup again.
     */
    override fun onPause() {
        Log.d(TAG, "onPause start")
        val drawable = ContextCompat.getDrawable(activity!!, R.drawable.button_off_shape)
        listOf(torch, aim).forEach {
            it?.setBackground(drawable)
        }
        timer?.cancel()
        autoFocusTimer?.cancel()
        barcodeProcessor?.shutdown()
        cameraController.closeCamera()
        cameraController.shutdown()
        Kpi.instance.clear()
        sessionCreated = false
        onSetupComplete = false
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}onPause call super")
        super.onPause()
        Logger.log(LogLevel.LOG_DEBUG, "${TAG}onPause end")
    }

    /**
     * An empty result array, as from an interrupted request, is ignored. A denial shows a
     * non-cancelable dialog whose button opens this app's settings page. A grant opens the camera
     * only if the fragment is resumed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults:
        IntArray
    ) {
        when (requestCode) {
            CAMERA_PERMISSIONS -> {
                if (grantResults.isEmpty()) return
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Logger.log(LogLevel.LOG_ERROR, "${TAG}Denied the Camera Permissions")
                    AlertDialog.Builder(activity!!)
                        .setTitle(resources.getString(R.string.permissions_error_title))
                        .setMessage(resources.getString(R.string.error_permissions))
                        .setCancelable(false)
                        .setOnCancelListener { dialog -> dialog.dismiss() }
                        .setPositiveButton(R.string.appInfo) { dialog, which ->
                            val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // The "package:" URI scheme tells the app-details settings screen
                            // which app to show.
                            i.data = Uri.parse("package:" + activity!!.packageName)
                            dialog.dismiss()
                            startActivity(i)
                        }
                        .show()
                } else {
                    Logger.log(LogLevel.LOG_DEBUG, "${TAG}Granted the Camera Permissions")
                    if (isResumed) {
                        openCamera()
                    }
                }
            }
        }
    }

    /**
     * Starts KPIs and controller setup, whose completion arrives in onSetupComplete. onPause
     * clears that flag, so the direct openCamera here runs only when completion was recorded after
     * that.
     */
    override fun onResume() {
        super.onResume()
        startKpi()
        cameraController.setup(
            SetupData(
                this::onSetupComplete,
                handler,
                activity!!
            )
        )
        timer = Timer()
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
            }
        }, 1000L, 1000L)
        if (onSetupComplete) {
            openCamera()
        }

        // setup surfaceview not ready yet, just listen
        if (!previewTexture.isAvailable || cameraController.currentCameraId == null) {
            previewTexture.surfaceTextureListener = surfaceTextureListener
        } else {
            try {
                setUpCameraOutputs()
                val w = previewTexture.width
                val h = previewTexture.height
                configureTransform(w, h)
            } catch (e: Exception) {
                Logger.log(LogLevel.LOG_ERROR, "Camera setup error" + "$e")
                showErrorAndFinish()
            }
        }
    }

    /**
     * The preview and the overlay get the same position and size from configData.rect, so the
     * overlay lines up with the preview.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        (previewTexture.layoutParams as RelativeLayout.LayoutParams).also {
            it.leftMargin = configData.rect.left
            it.topMargin = configData.rect.top
            it.width = configData.rect.width()
            it.height = configData.rect.height()
        }
        (overlay_layout.layoutParams as RelativeLayout.LayoutParams).also {
            it.leftMargin = configData.rect.left
            it.topMargin = configData.rect.top
            it.width = configData.rect.width()
            it.height = configData.rect.height()
        }
        // a click on the background outside the preview closes the scanner
        rootLayout.setOnClickListener {
            activity!!.finish()
        }
        // ignore clicks on texture view
        previewTexture.setOnClickListener { }
        torch.setOnClickListener(::onFlashClick)
        settings.setOnClickListener(::onSettingsClick)
        close.setOnClickListener { activity!!.finish() }
        camera_switch.setOnClickListener(::onCameraSwitchClick)
        aim.setOnClickListener(::onAimClick)
    }
}
