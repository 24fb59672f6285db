/*
 * Drives a device camera through the legacy android.hardware.Camera API behind the
 * CameraController interface. setup starts a dedicated HandlerThread and lists the cameras on it.
 * openCamera, closeCamera, setupSession, startStreaming, stopStreaming, triggerAutoFocus and
 * asynchronous torch changes then post their work to that thread, so those camera calls run one at
 * a time in posting order. Open and close coordinate through openState and deferredAction: a close
 * that arrives during OPENING runs once the open finishes, and an open that arrives during CLOSING
 * is replayed by the close task. Results go back to callers by posting to the handlers carried in
 * SetupData and OpenData. setup must come first, because while the command handler is null every
 * post is skipped.
 */
package com.solralio.payment_sdk.scanner

import android.app.Activity
import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import com.solralio.payment_sdk.scanner.kpi.Kpi
import com.solralio.platform.logger.Logger
import logging.LogLevel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class Camera1Controller : CameraController {
    override var backCameraId: String? = null
    override var frontCameraId: String? = null
    override var currentCameraId: String? = null
    override var openState: OpenData.OpenState = OpenData.OpenState.CLOSED
    internal var camera: Camera? = null
    /**
     * Records a close requested during OPENING or an open requested during CLOSING; NONE when
     * nothing is pending.
     */
    private var deferredAction: DeferredAction = DeferredAction.NONE
    /** The OpenData of an open that arrived while CLOSING; the close task runs it. */
    private var deferredOpenData: OpenData? = null
    private var cameraCommandThread: HandlerThread? = null
    private var cameraCommandHandler: Handler? = null
    private var setupData: SetupData? = null
    internal var sessionData: SessionData? = null
    internal var streamingData: StreamingData? = null
    /**
     * Keys are camera indices as decimal strings ("0", "1", ...), filled once by setup;
     * LinkedHashMap keeps index order, which cameraIds returns.
     */
    private var cameraInfoMap = LinkedHashMap<String, Camera.CameraInfo?>()
        /**
         * Parameters read when the camera opens and set to null on close, so the getters below
         * return an empty list, false or 0 while no camera is open.
         */
        internal var cameraParameters:Camera.Parameters? = null
        private var openData:OpenData?=null
        override val cameraIds: List<String> get() {
            return cameraInfoMap.keys.toList()
        }

        /**
         * Copies each Camera.Size into an android.util.Size; empty when no camera is open or the
         * camera reports no sizes.
         */
        override val jpegSizes: List<Size> get() {
            val tmpCameraParameters = cameraParameters
            if (tmpCameraParameters != null) {
                val tmpList = tmpCameraParameters.supportedPictureSizes
                if (tmpList != null) {
                    val sizeList = ArrayList<Size>(
                        tmpList.size
                    )
                    for (ts in tmpList) {
                        sizeList.add(Size(ts.width, ts.height))
                    }
                    return sizeList
                }
            }
            return emptyList()
        }

        override val previewSizes: List<Size> get() {
            val tmpCameraParameters = cameraParameters
            if (tmpCameraParameters != null) {
                val tmpList = tmpCameraParameters.supportedPreviewSizes
                if (tmpList != null) {
                    val sizeList = ArrayList<Size>(
                        tmpList.size
                    )
                    for (ts in tmpList) {
                        sizeList.add(Size(ts.width, ts.height))
                    }
                    return sizeList
                }
            }
            return emptyList()
        }

        /**
         * Falls back to 0 when currentCameraId is null or not in the map.
         */
        override val sensorOrientation: Int get() {
            val cameraInfo = cameraInfoMap[currentCameraId]
            return cameraInfo?.orientation ?:0
        }

        override var torch: Boolean
            get() {
                // Reads the cached parameters, which torchAction updates only when its posted task
                // runs, so right after an asynchronous set this can still report the old state.
                val cParams = cameraParameters
                return if (cParams != null) Camera.Parameters.FLASH_MODE_TORCH ==
                        cParams.flashMode else false
            }
            set(enable) {
                this.torch(enable, true)
            }

        override val torchAllowed: Boolean
            get() {
                val params = cameraParameters
                if (params != null) {
                    val modes = params.supportedFlashModes
                    if (modes != null) {
                        return modes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                    }
                }
                return false
            }


        /**
         * With async true the change is posted to the command thread; with false it runs at once
         * on the calling thread.
         */
        internal fun torch(enable: Boolean, async: Boolean) {
            Logger.log(LogLevel.LOG_DEBUG, TAG + "torch CID:" + currentCameraId + " on:" + enable)
            if (async) {
                cameraCommandHandler?.post(Runnable {
                    torchAction(enable)
                })
            } else {
                torchAction(enable)
            }
        }

        /**
         * Enabling falls back to FLASH_MODE_OFF when torch is not among the supported modes; the
         * cached parameters are changed and then pushed to the camera, so the torch getter matches
         * what the camera was given.
         */
        private fun torchAction(enable: Boolean) {
            if (camera != null && cameraParameters != null) {
                Logger.log(LogLevel.LOG_DEBUG, TAG + "using Flash control")
                val params = cameraParameters
                var flashMode = Camera.Parameters.FLASH_MODE_OFF
                if (enable) {
                    val modes = params?.supportedFlashModes
                    if (modes != null &&
                        modes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                    ) {
                        flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    }
                }
                params?.setFlashMode(flashMode)
                camera?.setParameters(params)
            }else {
                Logger.log(LogLevel.LOG_ERROR, TAG + "stopStreaming: Camera is closed")
            }
        }



        /**
         * Blocks the caller for up to 1500 ms while the command thread stops preview and releases
         * the camera.
         */
        override fun closeCamera() {
            Logger.log(LogLevel.LOG_DEBUG, TAG + "closeCamera CID:" + currentCameraId)
            // A close during OPENING is recorded in deferredAction and performed once the open finishes.
            if (openState == OpenData.OpenState.OPENING) {
                Logger.log(
                    LogLevel.LOG_WARN,
                    TAG + "deferring camera close until camera is fully opened for CID:" + currentCameraId
                )
                deferredAction = DeferredAction.CLOSE_AFTER_OPEN
                return
            }



            // Set before posting, so an openCamera that arrives before the close task finishes is
            // deferred instead of queued behind it.
            openState = OpenData.OpenState.CLOSING
            val latch = CountDownLatch(1)
            try {
                // If the command handler is null nothing is posted, the latch is never counted
                // down and the wait below runs out its full timeout.
                cameraCommandHandler?.post(Runnable {
                    camera?.stopPreview()
                    camera?.release()
                    camera = null
                    openData = null
                    sessionData = null
                    streamingData = null
                    currentCameraId = null
                    cameraParameters= null
                    openState=OpenData.OpenState.CLOSED
                    // The replayed openCamera runs on the command thread; openState is already
                    // CLOSED, so it posts a fresh open task that runs after this one.
                    val deferredOpen = deferredOpenData
                    if (deferredAction == DeferredAction.OPEN_AFTER_CLOSE && deferredOpen != null) {
                        deferredAction = DeferredAction.NONE
                        deferredOpenData = null
                        openCamera(deferredOpen)
                    }
                    latch.countDown()
                })
                // A timeout is only logged; the close task may still run later, and openState
                // stays CLOSING until it does.
                if (latch.await(1500, TimeUnit.MILLISECONDS) == false) {
                    Logger.log(
                        LogLevel.LOG_ERROR,
                        TAG + "Timeout waiting to close camera CID:" + currentCameraId
                    )
                }
            } catch (e: java.lang.InterruptedException) {
                throw RuntimeException("Interrupted while closing camera")
            } finally {
                latch.countDown()
            }
        }

        /**
         * openData and currentCameraId are replaced even when the open is deferred; the close task
         * then nulls them and the replay sets them again from deferredOpenData.
         */
        override fun openCamera(openData:OpenData) {
            this.openData = openData
            this.currentCameraId = openData.cameraId
            Logger.log(
                LogLevel.LOG_DEBUG,
                TAG + "openCamera CID:" + currentCameraId + " data:" + openData
            )
            if (openState == OpenData.OpenState.CLOSING) {
                Logger.log(
                    LogLevel.LOG_WARN,
                    TAG + "deferring camera open until camera is fully closed for CID:" + currentCameraId
                )
                deferredOpenData = openData
                deferredAction = DeferredAction.OPEN_AFTER_CLOSE
                return
            }


            // openState becomes OPENING only when this task starts, so a closeCamera called before
            // then is not deferred; its close task is queued behind this one and releases the
            // camera afterwards.
            cameraCommandHandler?.post(Runnable {
                try {
                    openState=OpenData.OpenState.OPENING
                    // Ids are camera indices, so toInt gives the index back; a null id throws here
                    // and is reported as ERROR by the catch below.
                    camera = Camera.open(currentCameraId!!.toInt())
                    openState=OpenData.OpenState.OPENED
                    cameraParameters = camera?.getParameters()
                    setDisplayOrientation()
                    if (openData.focusMoveCallback != null) {
                        camera?.setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback { start, camera1 ->
                            openData.focusMoveCallback?.invoke(start)
                        })
                    }
                    if (deferredAction == DeferredAction.CLOSE_AFTER_OPEN) {
                        // A close asked for while opening runs here, on this thread, and OPENED is
                        // not reported, as DeviceStateCallback.onOpened does for Camera2.
                        deferredAction = DeferredAction.NONE
                        camera?.release()
                        camera = null
                        cameraParameters = null
                        openState = OpenData.OpenState.CLOSED
                    } else {
                        openData.handler.post(Runnable {
                            openData.callback?.invoke(OpenData.OpenState.OPENED)
                        })
                    }
                } catch (e: java.lang.Exception) {
                    Logger.log(LogLevel.LOG_ERROR, TAG + e.toString())
                    Kpi.notifyVerilytics("SCANNER_CAMERA_OPEN", false, 0, "IOException", (setupData?.context as Activity))
                    openState=OpenData.OpenState.CLOSED
                    // Clears a pending close so it cannot act on the next open.
                    if (deferredAction == DeferredAction.CLOSE_AFTER_OPEN) deferredAction = DeferredAction.NONE
                    openData.handler.post(Runnable {
                        openData.callback?.invoke(OpenData.OpenState.ERROR)
                    })
                }

            })
        }

        /**
         * Hands a frame buffer back to the camera's callback-buffer queue for a later preview
         * frame; null buffers are ignored, and nothing happens while no camera is open.
         */
        override fun returnBuffer(buffer: ByteArray?) {
            if (buffer!= null) {
                camera?.addCallbackBuffer(buffer)
            }
        }

    companion object {

        val TAG = Camera1Controller::class.java.simpleName
        /**
         * Chooses a frames-per-second range among those whose upper bound does not exceed 30000
         * (frame rates scaled by 1000), preferring the highest upper bound, then the highest lower bound.
         *
         * @param fpsRangeList A [List] of frame rate ranges given as [min, max] arrays
         * @return The chosen range as an [android.util.Range]
         */
        internal fun chooseFpsRange(
            fpsRangeList: MutableList<IntArray>
        ): Range<Int> {
            // Bounds are frame rates times 1000, so ranges whose top exceeds 30 fps are dropped.
            val acceptableRanges = ArrayList<IntArray>()
            for (currentRange in fpsRangeList) {
                if (currentRange[1] <= 30000) {
                    acceptableRanges.add(currentRange)
                }
            }
            // Example: from [15000,15000], [7000,30000], [30000,30000] and [24000,60000], the last
            // is dropped, two tie on 30000 and the higher lower bound picks [30000,30000]; the !!
            // throws if no range remains.
            val bestRange = acceptableRanges.maxWithOrNull(Comparator { first, second ->
                compareValuesBy(first, second, { it[1] }, { it[0] })
            })!!
            return Range<Int>(bestRange[0], bestRange[1])
        }
    }




    /**
     * Requires sessionData with a surfaceTextureSize, otherwise the !! throws; integer division
     * truncates each edge.
     */
    internal fun getRoi(): Rect {
        val previewSize = sessionData?.surfaceTextureSize
        val availableArea = Math.min(previewSize!!.width, previewSize.height)
        // Centered square of the smaller dimension, mapped to the -1000..1000 camera area coordinates
        val availableWidth = previewSize.width.toFloat()
        val availableHeight = previewSize.height.toFloat()
        val smallDimension = availableArea.toFloat()
        // Example for 1920x1080: offsets 420 and 0 give imageRect (420,0,1500,1080), which maps to
        // (-563,-1000,562,1000).
        val horizontalOffsetPc = ((availableWidth - smallDimension) / 2f).toInt()
        val verticalOffsetPc = ((availableHeight - smallDimension) / 2f).toInt()
        val imageRect = Rect(
            horizontalOffsetPc,
            verticalOffsetPc,
            horizontalOffsetPc + smallDimension.toInt(),
            verticalOffsetPc + smallDimension.toInt()
        )
        val ret = Rect(
            ((imageRect.left * 2000 / previewSize.width) - 1000),
            ((imageRect.top * 2000 / previewSize.height) - 1000),
            (((imageRect.right) * 2000 / previewSize.width) - 1000),
            (((imageRect.bottom) * 2000 / previewSize.height) - 1000)
        )

        return ret
    }

    /**
     * The thread is created on every call, but the camera list is built only the first time; later
     * calls just post onComplete.
     */
    override fun setup(setupData: SetupData) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            TAG + "setup"
        )
        this.setupData = setupData
        cameraCommandThread = HandlerThread("CameraCommandThread")
        cameraCommandThread!!.start()
        cameraCommandHandler = Handler(cameraCommandThread!!.getLooper())
        // Checked on the calling thread, while the map itself is filled on the command thread.
        if(!cameraInfoMap.isEmpty())
        {
            setupData.handler.post(setupData.onComplete)
            return
        }
        cameraCommandHandler?.post(Runnable {
            val numCameras = Camera.getNumberOfCameras()
                // cc - 1 runs over the indices 0 to numCameras - 1; with no cameras the range is
                // empty and only onComplete is posted.
                for (cc in 1 ..numCameras) {
                    val camInfo = Camera.CameraInfo()
                        Camera.getCameraInfo(cc-1, camInfo)
                        cameraInfoMap[(cc-1).toString()] = camInfo
                        // Only the first back-facing and the first front-facing camera are kept;
                        // other facings are ignored.
                        if (backCameraId == null &&
                            Camera.CameraInfo.CAMERA_FACING_BACK == camInfo.facing
                        ) {
                            backCameraId = (cc-1).toString()
                        } else if (frontCameraId == null && Camera.CameraInfo.CAMERA_FACING_FRONT ==
                            camInfo.facing
                        ) {
                            frontCameraId = (cc-1).toString()
                        }

                }
            // Posted only after every camera has been read, so the ids and cameraIds are complete
            // when onComplete runs.
            setupData.handler.post(setupData.onComplete)
        })
    }

    override fun setupSession(sessionData: SessionData) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            TAG + "createSession CID:" + currentCameraId + " data:" + sessionData
        )
        // Stored on the calling thread before the task is posted, so getRoi can read the size
        // immediately.
        this.sessionData = sessionData
        cameraCommandHandler?.post(SetupSessionTask(this, sessionData))
    }

    /**
     * quitSafely lets messages that are already due finish, and join waits for the thread to end;
     * if join is interrupted the fields are left set.
     */
    override fun shutdown() {
        Logger.log(
            LogLevel.LOG_DEBUG,
            TAG + "shutdown"
        )
        cameraCommandThread?.quitSafely()
        try {
            cameraCommandThread?.join()
            cameraCommandThread = null
            // With the handler null, later commands become no-ops until setup runs again.
            cameraCommandHandler = null
        } catch (e: InterruptedException) {
            Logger.log(LogLevel.LOG_ERROR, TAG + e.toString())
        }
    }

    override fun startStreaming(streamingData: StreamingData) {
        Logger.log(
            LogLevel.LOG_DEBUG,
            TAG + "startStreaming CID:" + currentCameraId
        )
        // Stored before posting; SetupSessionPreviewCallback reads this field on each frame, so
        // changing it redirects frames without a new session.
        this.streamingData = streamingData
        cameraCommandHandler?.post(StartStreamingTask(this))
    }

    override fun stopStreaming() {
        Logger.log(
            LogLevel.LOG_DEBUG,
            TAG + "stopStreaming CID:" + currentCameraId
        )
        cameraCommandHandler?.post(StopStreamingTask(this))
    }

    override fun triggerAutoFocus() {
        Logger.log(
            LogLevel.LOG_DEBUG,
            TAG + "triggerAutoFocus"
        )
        cameraCommandHandler?.post(Runnable {
            // Cancelling first stops any focus cycle in progress before a new one starts.
            camera?.cancelAutoFocus()
            camera?.autoFocus(TriggerAutoFocusCallback)
        })
    }

    /**
     * Called from the open task on the command thread, once the camera and its parameters are
     * present.
     */
    internal fun setDisplayOrientation() {
        if (setupData == null || camera == null) {
            Logger.log(
                LogLevel.LOG_ERROR,
                TAG + "Unable to set display orientation"
            )

        } else {
            val cameraInfo = cameraInfoMap[currentCameraId]
            // Example: a back camera with orientation 90 and ROTATION_90 gives (90 - 90 + 360) %
            // 360 = 0.
            val displayRotation =
                ((setupData?.context as Activity).getWindowManager().defaultDisplay.getRotation())
            var degrees = 0
            when (displayRotation) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
            }
            var result: Int
            if (currentCameraId == frontCameraId) {
                // Example: a front camera with orientation 270 and ROTATION_0 gives 270, which the
                // mirror step turns into (360 - 270) % 360 = 90.
                result = (cameraInfo!!.orientation + degrees) % 360
                result = (360 - result) % 360 // compensate the mirror
            } else {  // back-facing
                result = (cameraInfo!!.orientation - degrees + 360) % 360
            }
            camera?.setDisplayOrientation(result)
        }
    }
}
