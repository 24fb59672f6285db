/*
 * Drives an Android camera2 device for a scanner. setup enumerates the cameras into
 * characteristicsMap on a command thread. openCamera and closeCamera change openState there.
 * setupSession builds a preview request builder and a single-shot request builder, then creates
 * the capture session, and startStreaming issues the repeating preview request. Device and session
 * work is posted to cameraCommandHandler, while capture results reach streamingCallback on
 * cameraMetaDataHandler. The calls build on each other in the order setup, openCamera,
 * setupSession, startStreaming, then stopStreaming or closeCamera, and finally shutdown.
 */
package com.solralio.payment_sdk.scanner

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import com.solralio.platform.logger.Logger
import logging.LogLevel
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class Camera2Controller : CameraController {

    companion object {
        internal val TAG = Camera2Controller::class.java.simpleName
        private const val DUMP_CHARS = true
        private const val DUMP_REQUESTS = true

        /**
         * Ranks FPS ranges by upper bound divided by lower bound, so relatively wider ranges
         * compare larger; for example [15,30] gives 2.0 and [30,30] gives 1.0.
         */
        private object ChooseFpsRangeComparator : Comparator<Range<Int>> {
            override fun compare(o1: Range<Int>, o2: Range<Int>): Int {
                val d1 = o1.upper.toDouble() / o1.lower
                val d2 = o2.upper.toDouble() / o2.lower
                return d1.compareTo(d2)
            }
        }

        @JvmStatic
        private fun chooseFpsRange(ranges: Array<Range<Int>>): Range<Int> {
            return Collections.max(
                ranges.asList(), ChooseFpsRangeComparator
            )
        }
    }

    /**
     * Camera commands run on this thread's looper and capture metadata callbacks on the second
     * one; setup creates both threads and shutdown ends them.
     */
    private var cameraCommandThread: HandlerThread? = null
    private var cameraCommandHandler: Handler? = null
    private var cameraMetaDataThread: HandlerThread? = null
    private var cameraMetaDataHandler: Handler? = null

    internal var cameraDevice: CameraDevice? = null
    internal var cameraSession: CameraCaptureSession? = null
    private var cameraManager: CameraManager? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var singleRequestBuilder: CaptureRequest.Builder? = null
    private var streamingData: StreamingData? = null

    /**
     * Characteristics per camera ID in cameraIdList order; setup fills this once and reuses it on
     * later calls, and every derived property and request looks it up by currentCameraId.
     */
    private val characteristicsMap = linkedMapOf<String, CameraData>()

    /**
     * Set to OPENING when an open is posted and to CLOSING or CLOSED in closeCamera; openCamera
     * and closeCamera read it to defer a call that arrives mid-transition.
     */
    override var openState = OpenData.OpenState.CLOSED

    internal var openData: OpenData? = null
    internal var sessionData: SessionData? = null
    /**
     * Records a close or open that was deferred because the camera was mid-transition.
     */
    internal var deferredAction = DeferredAction.NONE

    override var frontCameraId: String? = null
    override var backCameraId: String? = null
    override var currentCameraId: String? = null

    override val cameraIds: List<String>
        get() = characteristicsMap.keys.toList()

    /**
     * Empty when no session data is set.
     */
    val captureSurfaces: List<Surface>
        get() = sessionData?.captureSurfaces ?: emptyList()

    val streamingSurfaces: List<Surface>
        get() = sessionData?.streamSurfaces ?: emptyList()

    /**
     * Falls back to 0 degrees when the current camera has no entry or reports no orientation.
     */
    override val sensorOrientation: Int
        get() = characteristicsMap[currentCameraId]?.characteristics?.get(
            CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

    override val torchAllowed: Boolean
        get() = characteristicsMap[currentCameraId]?.characteristics?.
            get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

    override var torch: Boolean
        get() {
            val mode: Int? = previewRequestBuilder?.get(
                CaptureRequest.FLASH_MODE
            )
            return mode != null && mode == CaptureRequest.FLASH_MODE_TORCH
        }
        set(value) {
            // Only the preview builder changes, so the single-shot autofocus request keeps its own
            // flash mode; once streaming has started, the repeating request is re-issued so the
            // new flash mode takes effect.
            previewRequestBuilder?.set(CaptureRequest.FLASH_MODE,
                if (value) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
            streamingData?.let { data: StreamingData ->
                startStreaming(data)
            }
        }

    /**
     * Sizes the current camera can output to a SurfaceTexture; empty when the camera or its stream
     * configuration map is unknown.
     */
    override val previewSizes: List<Size>
        get() = characteristicsMap[currentCameraId]?.
            characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.
            getOutputSizes(SurfaceTexture::class.java)?.toList() ?: listOf()

    override val jpegSizes: List<Size>
        get() = characteristicsMap[currentCameraId]?.
            characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.
            getOutputSizes(ImageFormat.JPEG)?.toList() ?: listOf()

    /**
     * Readable names for AF states, used only in streamingCallback's transition log.
     */
    private val afStateMap = mutableMapOf<Int, String>()
    /**
     * Holds the last AF state seen, so that only changes are logged; because it starts as
     * inactive, a first inactive result is not logged.
     */
    private var lastAfState = CameraMetadata.CONTROL_AF_STATE_INACTIVE

    init {
        afStateMap[CameraMetadata.CONTROL_AF_STATE_INACTIVE] = "inactive"
        afStateMap[CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN] = "active scan"
        afStateMap[CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED] = "focus locked"
        afStateMap[CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED] = "not focus locked"
        afStateMap[CameraMetadata.CONTROL_AF_STATE_PASSIVE_SCAN] = "scan"
        afStateMap[CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED] = "focused"
        afStateMap[CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED] = "unfocused"
    }

    /**
     * Receives the results of the repeating preview request and of autofocus captures on the
     * metadata thread; only completed results are inspected.
     */
    private val streamingCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureStarted(
            session: CameraCaptureSession?,
            request: CaptureRequest?, timestamp: Long, frameNumber: Long
        ) = Unit

        override fun onCaptureProgressed(
            session: CameraCaptureSession?,
            request: CaptureRequest?, partialResult: CaptureResult?
        ) = Unit

        override fun onCaptureCompleted(
            session: CameraCaptureSession?,
            request: CaptureRequest?, result: TotalCaptureResult?
        ) {
            val afState = result?.get(CaptureResult.CONTROL_AF_STATE)
            // A result without an AF state is ignored and leaves lastAfState unchanged.
            if (lastAfState != afState) {
                afState?.let {
                    lastAfState = it
                    Logger.log(LogLevel.LOG_DEBUG, TAG +
                            "afState:${afStateMap[lastAfState]}")
                }
            }
        }

        override fun onCaptureFailed(
            session: CameraCaptureSession?,
            request: CaptureRequest?, failure: CaptureFailure?
        ) = Unit
    }

    private val sessionCallback =
        SessionStateCallback(this)

    private val stateCallback =
        DeviceStateCallback(this)

    /**
     * Builds a preview-template request that targets streamSurfaces and applies the session
     * settings: AF mode, optional manual focus distance, FPS range, a zoomed scaler crop and a
     * centered AE/AF metering square. Every surface in streamSurfaces must belong to
     * sessionData.streamSurfaces. A missing cameraDevice or sessionData makes it throw instead of
     * returning.
     */
    private fun createRequestBuilder(streamSurfaces: List<Surface>):
            CaptureRequest.Builder {
        Logger.log(LogLevel.LOG_DEBUG, TAG +
                "createRequestBuilder CID:$currentCameraId")
        cameraDevice?.let { device: CameraDevice ->
            sessionData?.let { sessionData: SessionData ->
                if (!sessionData.streamSurfaces.containsAll(streamSurfaces)) {
                    throw RuntimeException("Not all surfaces are included in cameraSession")
                }
                val requestBuilder = device.
                    createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                for (surface in streamSurfaces) {
                    requestBuilder.addTarget(surface)
                }
                val characteristics = characteristicsMap[currentCameraId]?.characteristics

                requestBuilder.apply {
                    set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE,
                        CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_OFF)
                    set(CaptureRequest.CONTROL_MODE,
                        CameraMetadata.CONTROL_MODE_AUTO)
                    set(CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF)
                }

                // Uses afMode if the camera supports it, otherwise continuous-picture AF. If
                // neither is available, the template's default AF mode stays. Throws if
                // currentCameraId has no entry in characteristicsMap.
                characteristics!!.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)!!.let {
                    if (it.contains(sessionData.afMode)) {
                        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, sessionData.afMode)
                    } else if (it.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                        requestBuilder.set(
                            CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                        )
                    }
                }

                // Manual focus requires manualFocusPosition to be set; a null value throws here.
                if (sessionData.focusMode == "manual") {
                    requestBuilder.set(
                        CaptureRequest.LENS_FOCUS_DISTANCE,
                        sessionData.manualFocusPosition!!.toFloat()
                    )
                }

                requestBuilder.apply {
                    set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
                    set(CaptureRequest.CONTROL_AE_MODE,
                        CameraMetadata.CONTROL_AE_MODE_ON)
                    set(CaptureRequest.NOISE_REDUCTION_MODE,
                        CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY)
                    set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY)
                }

                // With ranges [15,30] and [30,30] the target is [15,30]. A camera that reports no
                // ranges keeps the template's default, and only a warning is logged.
                characteristics[CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES]?.let {
                    val range = chooseFpsRange(it)
                    Logger.log(LogLevel.LOG_DEBUG, TAG + "Set FPS target $range")
                    requestBuilder.
                        set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range)
                } ?: run {
                    Logger.log(LogLevel.LOG_WARN, TAG + "No FPS target!!")
                }

                // The crop is the active area shrunk around its center by sessionData.zoom, so
                // zoom 2 halves each side.
                val scalerRect = getScalerCrop(characteristics)
                requestBuilder
                    .set(CaptureRequest.SCALER_CROP_REGION, scalerRect)
                // The same centered square meters both AE and AF at weight 1000, each only when
                // the camera allows at least one region of that kind; the !! makes a camera
                // without these keys throw.
                val roi = getRoi(characteristics)
                val aeMax = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
                if (aeMax!! > 0) {
                    requestBuilder.set(
                        CaptureRequest.CONTROL_AE_REGIONS,
                        arrayOf<MeteringRectangle>(MeteringRectangle(roi, 1000))
                    )
                }
                val afMax = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
                if (afMax!! > 0) {
                    requestBuilder.set(
                        CaptureRequest.CONTROL_AF_REGIONS,
                        arrayOf<MeteringRectangle>(MeteringRectangle(roi, 1000))
                    )
                }

                // The return inside the let blocks exits createRequestBuilder, so the throw below
                // runs only when the device or sessionData is null.
                return requestBuilder
            }
        }
        throw RuntimeException("No cameraDevice or sessionData")
    }

    /**
     * Logs every key of a built request when DUMP_REQUESTS is set; Array values are expanded
     * element by element.
     */
    private fun dumpCaptureRequest(builder: CaptureRequest) {
        if (DUMP_REQUESTS) {
            for (key in builder.keys) {
                val value: Any? = builder[key]
                when {
                    value is Array<*> -> Logger.log(LogLevel.LOG_DEBUG,
                        TAG + "key:" + key.name + " value:" + value.contentToString())
                    else -> Logger.log(LogLevel.LOG_DEBUG,
                        TAG + "key:" + key.name + " value:$value")
                }
            }
        }
    }

    /**
     * Logs every characteristic key of one camera; Range values use their own toString and object
     * arrays are expanded with Arrays.toString.
     */
    private fun dumpCharacteristics(id: String, characteristics: CameraCharacteristics) {
        if (DUMP_CHARS) {
            Logger.log(LogLevel.LOG_DEBUG, TAG + "***** CID:$id *****")
            for (key in characteristics.keys) {
                when (val value = characteristics[key]) {
                    is Range<*> -> {
                        Logger.log(LogLevel.LOG_DEBUG, TAG + "key:" + key.name + " value:" + value)
                    }
                    is Array<*> -> {
                        Logger.log(LogLevel.LOG_DEBUG, TAG + "key:" + key.name + " value:" +
                                Arrays.toString(value)
                        )
                    }
                    else -> {
                        Logger.log(LogLevel.LOG_DEBUG, TAG + "key:" +
                                key.name + " value:" + characteristics[key])
                    }
                }
            }
        }
    }

    // return the active array rect optionally adjusted for a 16:9 aspect ratio
    private fun getActiveArea(characteristics: CameraCharacteristics): Rect {
        // Example: a 4000x3000 active array in 16:9 mode gives desiredHeight 2250, so the inset
        // removes 375 rows at the top and at the bottom, which leaves 4000x2250 with the same
        // center.
        val activeArea = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) as Rect
        if (prefs.aspectRatio == prefs.PREFS_ASPECT_RATIO_16_9) {
            val desiredHeight = activeArea.width() * 9.0f / 16.0f
            activeArea.inset(0, ((activeArea.height() - desiredHeight) / 2.0f).toInt())
        }
        Logger.log(LogLevel.LOG_DEBUG, TAG +
                "active area $activeArea WxH:${activeArea.width()}x${activeArea.height()} ratio:" +
                (activeArea.width().toFloat() / activeArea.height()) +
                " center:${activeArea.centerX()},${activeArea.centerY()}")
        return activeArea
    }

    // return an roi centered in the scaler crop
    private fun getRoi(characteristics: CameraCharacteristics): Rect {
        // The side is a quarter of the crop's shorter edge: a 2000x1125 crop gives 281 (from
        // 281.25) and halfSide 140, so the square starts 140 pixels left of and above the crop
        // center.
        val scalerRect = getScalerCrop(characteristics)
        val side = (Math.min(scalerRect.width(), scalerRect.height()) / 4.0f).toInt()
        val halfSide = (side.toFloat() / 2.0f).toInt()
        val result = Rect(0, 0, side, side)
        result.offset(scalerRect.centerX() - halfSide,
            scalerRect.centerY() - halfSide)
        Logger.log(LogLevel.LOG_DEBUG, TAG + "roi $result")
        return result
    }

    /**
     * Requires sessionData. With a 4000x2250 area starting at top 375 and zoom 2, the crop is
     * 2000x1125, and its own center (1000,562) is moved onto the area center (2000,1500), which
     * gives (1000,938)-(3000,2063). Zoom 1 keeps the whole active area.
     */
    private fun getScalerCrop(characteristics: CameraCharacteristics): Rect {
        val zoom = sessionData!!.zoom
        val activeArea = getActiveArea(characteristics)
        val scaledWidth = (activeArea.width().toFloat() * (1.0f / zoom)).toInt()
        val scaledHeight = (activeArea.height().toFloat() * (1.0f / zoom)).toInt()
        val result = Rect(0, 0, scaledWidth, scaledHeight)
        result.offset(activeArea.centerX() - result.centerX(),
            activeArea.centerY() - result.centerY())
        Logger.log(LogLevel.LOG_DEBUG, TAG + "scaler crop $result " +
                "WxH:${result.width()}x${result.height()} ratio:" +
                (result.width().toFloat() / result.height()) +
                " center:${result.centerX()},${result.centerY()}")
        return result
    }

    /**
     * While an open is in progress, the close is only recorded; otherwise teardown runs on the
     * command thread and the caller blocks until it finishes.
     */
    override fun closeCamera() {
        Logger.log(LogLevel.LOG_DEBUG, TAG + "closeCamera CID:${currentCameraId}")

        if (openState == OpenData.OpenState.OPENING) {
            Logger.log(
                LogLevel.LOG_WARN,
                TAG + "deferring camera close until camera is fully opened for CID:${currentCameraId}"
            )
            deferredAction = DeferredAction.CLOSE_AFTER_OPEN
        } else {
            val closeCompleted = CountDownLatch(1)
            try {
                // Teardown runs on the command thread, so it is ordered with the opens, session
                // setups and requests posted there. If the handler is null, nothing is posted and
                // the wait below runs its full timeout.
                cameraCommandHandler?.post {
                    // CLOSING is chosen when a device is open, because CameraDevice.close
                    // completes asynchronously.
                    openState = if (cameraDevice != null) OpenData.OpenState.CLOSING else OpenData.OpenState.CLOSED
                    // The session is closed before its device, and all per-session builders and
                    // data are cleared so that a later open starts from scratch.
                    cameraSession?.close()
                    cameraDevice?.close()
                    cameraDevice = null
                    cameraSession = null
                    previewRequestBuilder = null
                    singleRequestBuilder = null
                    openData = null
                    sessionData = null
                    streamingData = null
                    closeCompleted.countDown()
                }
                // Waits at most 1500 ms. After a timeout, the posted teardown can still run later.
                // This method sets CLOSED only when no device is open; otherwise it sets CLOSING.
                if (!closeCompleted.await(1500, TimeUnit.MILLISECONDS)) {
                    Logger.log(LogLevel.LOG_ERROR, TAG + "Timeout waiting to close camera CID:${currentCameraId}")
                }
            } catch (e: InterruptedException) {
                // Interruption is rethrown unchecked; the finally block still releases the latch.
                throw RuntimeException("Interrupted while closing camera")
            } finally {
                closeCompleted.countDown() // never block
            }
        }
    }

    /**
     * openData is stored before the state check, so it is kept even when the open is only
     * deferred.
     */
    override fun openCamera(openData: OpenData) {
        this.openData = openData
        Logger.log(LogLevel.LOG_DEBUG, TAG + "openCamera CID:${openData.cameraId}")

        if (openState == OpenData.OpenState.CLOSING) {
            Logger.log(
                LogLevel.LOG_WARN,
                TAG + "deferring camera open until camera is fully " +
                        "closed for CID:${currentCameraId}"
            )
            deferredAction = DeferredAction.OPEN_AFTER_CLOSE
        } else {
            // The device is opened on the command thread, and its state callbacks are delivered to
            // the same handler; an access error is only logged and leaves openState at OPENING.
            cameraCommandHandler?.post {
                try {
                    openState = OpenData.OpenState.OPENING
                    cameraManager?.openCamera(openData.cameraId, stateCallback, cameraCommandHandler)
                } catch (e: CameraAccessException) {
                    Logger.log(LogLevel.LOG_ERROR, TAG + e.toString())
                }
            }
        }
    }

    override fun returnBuffer(buffer: ByteArray?) { }

    /**
     * Each call starts both handler threads and fetches the CameraManager, but characteristicsMap
     * is filled only once. setupData.onComplete is posted to setupData.handler in both branches,
     * even after an access error that leaves the map partly filled.
     */
    override fun setup(setupData: SetupData) {
        Logger.log(LogLevel.LOG_DEBUG, TAG + "setup")
        cameraCommandThread =
            HandlerThread("CameraCommandThread").also { it.start() }
        cameraCommandHandler = Handler(cameraCommandThread!!.looper)
        cameraMetaDataThread =
            HandlerThread("CameraMetaDataThread").also { it.start() }
        cameraMetaDataHandler = Handler(cameraMetaDataThread!!.looper)
        cameraManager = setupData.context.getSystemService(android.content.Context.CAMERA_SERVICE) as
                android.hardware.camera2.CameraManager

        if (characteristicsMap.isNotEmpty()) {
            setupData.handler.post(setupData.onComplete)
        } else {
            cameraCommandHandler?.post {
                try {
                    // IDs are visited in cameraIdList order, and the first back-facing and first
                    // front-facing cameras become backCameraId and frontCameraId.
                    for (id in cameraManager!!.cameraIdList) {
                        val characteristics = cameraManager!!.getCameraCharacteristics(id)
                        characteristicsMap[id] = CameraData(id, characteristics)
                        val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                        if ((facing == CameraMetadata.LENS_FACING_BACK)
                            && backCameraId == null
                        ) {
                            backCameraId = id
                        }
                        if ((facing == CameraMetadata.LENS_FACING_FRONT)
                            && frontCameraId == null
                        ) {
                            frontCameraId = id
                        }
                        dumpCharacteristics(id, characteristics)
                    }
                } catch (e: CameraAccessException) {
                    Logger.log(LogLevel.LOG_ERROR, TAG + "Get Characteristics Error" + e)
                }

                setupData.handler.post(setupData.onComplete)
            }
        }
    }

    /**
     * Stores sessionData at once, then on the command thread builds both request builders and
     * creates a session over the capture and stream surfaces; nothing happens there if no device
     * is open.
     */
    override fun setupSession(sessionData: SessionData) {
        Logger.log(LogLevel.LOG_DEBUG, TAG +
                "createSession CID:$currentCameraId")
        this.sessionData = sessionData
        cameraCommandHandler?.post {
            if (cameraDevice == null) {
                Logger.log(LogLevel.LOG_ERROR,
                    TAG + "startStreaming: Camera cameraDevice is closed")
                return@post
            }
            // Both builders target only the stream surfaces, so the capture surfaces belong to the
            // session but receive no frames from these requests.
            previewRequestBuilder = createRequestBuilder(sessionData.streamSurfaces)
            singleRequestBuilder = createRequestBuilder(sessionData.streamSurfaces)
            val allSurfaces = sessionData.captureSurfaces.plus(
                sessionData.streamSurfaces)
            try {
                // Session state events go to sessionCallback on the command thread.
                cameraDevice?.createCaptureSession(allSurfaces,
                    sessionCallback, cameraCommandHandler)
            } catch (e: CameraAccessException) {
                Logger.log(LogLevel.LOG_ERROR, TAG + e.toString())
            }
        }
    }

    /**
     * Stops the metadata thread before the command thread. quitSafely lets messages that are
     * already due run, and join waits for each thread to end; an interrupted join leaves that
     * thread's fields set.
     */
    override fun shutdown() {
        Logger.log(LogLevel.LOG_DEBUG, TAG + "shutdown")
        cameraMetaDataThread?.quitSafely()
        try {
            cameraMetaDataThread?.join()
            cameraMetaDataThread = null
            cameraMetaDataHandler = null
        } catch (e: InterruptedException) {
            Logger.log(LogLevel.LOG_ERROR, TAG + e.toString())
        }

        cameraCommandThread?.quitSafely()
        try {
            cameraCommandThread?.join()
            cameraCommandThread = null
            cameraCommandHandler = null
        } catch (e: InterruptedException) {
            Logger.log(LogLevel.LOG_ERROR, TAG + e.toString())
        }
    }

    /************************** Preview *************************/

    override fun startStreaming(
        streamingData: StreamingData
    ) {
        Logger.log(LogLevel.LOG_DEBUG, TAG +
                "startStreaming CID:$currentCameraId")
        // The dump builds the preview request on the caller's thread, so startStreaming must
        // follow setupSession; without a builder the !! throws before anything is posted.
        dumpCaptureRequest(previewRequestBuilder!!.build())
        // Kept so that the torch setter can re-issue the repeating request.
        this.streamingData = streamingData
        cameraCommandHandler?.post {
            val tag = TAG + "startStreaming: "
            when {
                cameraDevice == null || cameraSession == null -> {
                    Logger.log(LogLevel.LOG_ERROR, tag + "Camera cameraDevice or cameraSession is closed")
                }
                previewRequestBuilder == null -> {
                    Logger.log(LogLevel.LOG_ERROR, tag + "Streaming request has not been setup")
                }
                else -> {
                    try {
                        // Replaces any earlier repeating request; its results go to
                        // streamingCallback on the metadata thread.
                        cameraSession?.setRepeatingRequest(
                            previewRequestBuilder?.build()!!, streamingCallback,
                            cameraMetaDataHandler
                        )
                    } catch (e: CameraAccessException) {
                        Logger.log(LogLevel.LOG_ERROR, TAG + e.toString())
                    }
                }
            }
        }
    }

    @Throws(CameraAccessException::class)
    override fun stopStreaming() {
        // Runs on the caller's thread rather than the command thread, and only when both a device
        // and a session exist; a CameraAccessException propagates to the caller.
        cameraDevice?.let {
            cameraSession?.let {
                it.stopRepeating()
            }
        }
    }

    override fun triggerAutoFocus() {
        cameraCommandHandler?.post {
            Logger.log(LogLevel.LOG_DEBUG, TAG + "triggerAutoFocus")
            // The START trigger stays set in singleRequestBuilder, so every later triggerAutoFocus
            // sends START again. The one-shot capture runs alongside the repeating preview and
            // reports to streamingCallback.
            singleRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_START)
            cameraSession?.capture(singleRequestBuilder?.build()!!,
                streamingCallback, cameraMetaDataHandler)
        }
    }
}
