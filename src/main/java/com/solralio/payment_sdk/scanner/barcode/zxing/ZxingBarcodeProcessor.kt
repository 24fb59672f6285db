/*
 * Decodes barcodes from camera frames with ZXing by fanning each frame out over coroutine channels
 * to one decoder per barcode-format group and rotation. onSetup builds the channels from prefs:
 * rotate workers that turn the frame to each non-NORMAL angle, decode workers that each own a
 * reader, and a dispatcher that forwards found codes to resultHandler. onProcess crops the frame
 * to a centred square and sends it to the NORMAL decoders and the rotate workers, which pass
 * rotated copies to decoders of their angle. A shared counter lets the last decoder to finish a
 * frame report timing and call onDone. onShutdown cancels everything and empties the holder lists,
 * so onSetup can build them again.
 */
package com.solralio.payment_sdk.scanner.barcode.zxing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Environment

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

import com.solralio.payment_sdk.ScannerBarcodeFormatEnum
import com.solralio.payment_sdk.scanner.BufferHolder
import com.solralio.payment_sdk.scanner.QueueEntry
import com.solralio.payment_sdk.scanner.Rotation
import com.solralio.payment_sdk.scanner.SetupBarcodeData
import com.solralio.payment_sdk.scanner.barcode.BarcodeProcessor
import com.solralio.payment_sdk.scanner.fromNanoToMillis
import com.solralio.payment_sdk.scanner.prefs
import com.solralio.platform.logger.Logger

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select

import logging.LogLevel

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.min

class ZxingBarcodeProcessor : BarcodeProcessor() {
    /**
     * Callback of the most recent onProcess call; the decoder that finishes a frame last invokes
     * it, and each new frame overwrites it.
     */
    private var onDoneCb: (() -> Unit)? = null
    /**
     * Dispatcher job started in onSetup; it exists only when at least one decode channel was
     * created.
     */
    private var processFrame: Deferred<Unit>? = null
    private val rotateChannelHolders = mutableListOf<RotateChannelHolder>()
    private val processChannelHolders = mutableListOf<ProcessChannelHolder>()

    private val processChannels get() = processChannelHolders.map { it.processChannel }
    val receiverChannels get() = processChannelHolders.map { it.receiveChannel }
    private val rotateChannels get() = rotateChannelHolders.map(RotateChannelHolder::rotateChannel)
    private val rotateReceiveChannels get() = rotateChannelHolders.map { it.receiveChannel }
    /**
     * Read from prefs on every access; scanningOrientations 90, 45 or 30 picks the step between
     * angles, and any other value falls back to NORMAL and ROT_90.
     */
    private val supportedRotations get() = when {
        prefs.scanningOrientations == 90 -> listOf(Rotation.NORMAL, Rotation.ROT_90)
        prefs.scanningOrientations == 45 -> listOf(Rotation.NORMAL, Rotation.ROT_45, Rotation.ROT_90, Rotation.ROT_135)
        prefs.scanningOrientations == 30 -> listOf(
            Rotation.NORMAL,
            Rotation.ROT_30,
            Rotation.ROT_60,
            Rotation.ROT_90,
            Rotation.ROT_120,
            Rotation.ROT_150
        )
        else -> listOf(Rotation.NORMAL, Rotation.ROT_90)
    }

    /**
     * Rotate workers must exist before onProcess sends frames, and the dispatcher can only select
     * over decode channels already registered, so channels are built before processFrame starts.
     */
    override fun onSetup(setupData: SetupBarcodeData) {
        // Setup rotation channels
        for (rotation in supportedRotations) {
            // NORMAL frames go straight to decoders, so only the other angles get a rotate worker.
            if (rotation != Rotation.NORMAL) {
                val rotateChannel = Channel<BufferHolder>()
                val rotateReceiveChannel = rotateBuffer(rotateChannel, rotation)
                rotateChannelHolders += RotateChannelHolder(rotateChannel, rotateReceiveChannel, rotation)
            }
        }

        // Set up processing channels from prefs.
        if (prefs.productFormats.isNotEmpty()) {
            // Product and industrial formats are decoded at every supported angle; alternate
            // formats only at NORMAL.
            setupProcessingChannel(prefs.productFormats, true)
        }
        if (prefs.industrialFormats.isNotEmpty()) {
            setupProcessingChannel(prefs.industrialFormats, true)
        }
        if (prefs.alternateFormats.isNotEmpty()) {
            setupProcessingChannel(prefs.alternateFormats, false)
        }
        // With no decode channel there is nothing to select over, so no dispatcher is started and
        // onProcess finishes frames at once.
        if (receiverChannels.isNotEmpty()) {
            // Dispatch results from all receive channels until a null entry arrives
            processFrame = GlobalScope.async {
                val quit = AtomicBoolean(false)
                Logger.log(LogLevel.LOG_DEBUG, "start processFrame")
                Logger.log(LogLevel.LOG_DEBUG, TAG + "start processFrame")
                while (isActive && !quit.get()) {
                    // Each pass waits for whichever decoder produces a result first, so one slow
                    // decoder does not hold back results from the others.
                    select<Unit> {
                        // One receive channel per processing channel
                        receiverChannels.forEach { channel ->
                            channel.onReceive {
                                // A null entry is the stop signal; every other entry goes to
                                // resultHandler in arrival order.
                                if (it == null) {
                                    quit.set(true)
                                } else {
                                    resultHandler.handleResult(it)
                                }
                            }
                        }
                    }
                }
                Logger.log(LogLevel.LOG_DEBUG, TAG + "exit processFrame")
            }
        }
    }

    /**
     * Channels are cancelled before the dispatcher is joined so that no worker stays suspended on
     * a send; the lists are cleared only afterwards because the channel getters are derived from
     * them.
     */
    override fun onShutdown() {
        runBlocking {
            processChannels.forEach { it.cancel() }
            receiverChannels.forEach { it.cancel() }
            rotateChannels.forEach { it.cancel() }
            rotateReceiveChannels.forEach { it.cancel() }
            processFrame?.cancelAndJoin()
        }
        rotateChannelHolders.clear()
        processChannelHolders.clear()
    }

    override fun onProcess(
        buffer: ByteArray,
        frameWidth: Int,
        frameHeight: Int,
        onDone: () -> Unit
        ) {
        // Without decoders the frame counts as finished right away, reported with a time of 0.
        if (processChannelHolders.isEmpty()) {
            // We don't have any processor; work done.
            setupBarcodeData?.onProcessFrame?.invoke(0)
            onDone()
            return
        }
        onDoneCb = onDone
        // Crop constraints
        val cropRect = getCropRect(frameWidth, frameHeight)
        // Copy the cropped rows
        val newArray = ByteArray(cropRect.width() * cropRect.height())
        // Copies the crop row by row: for a 1280x720 frame the crop starts at left 280, so row y
        // starts at y*1280+280 and 720 bytes are copied per row, giving a packed 720x720 array.
        var index = 0
        for (y in cropRect.top until cropRect.bottom) {
            val offset = y * frameWidth + cropRect.left
            System.arraycopy(buffer, offset, newArray, index, cropRect.width())
            index += cropRect.width()
        }
        // Distribute buffer to all channels
        GlobalScope.launch {
            // The counter starts at the total number of decode channels over all angles, because
            // each of them receives exactly one entry for this frame; with scanningOrientations 45
            // plus product and alternate formats that is 4 + 1 = 5.
            val initialEntryCount = processChannels.size
            val count = AtomicInteger(initialEntryCount)
            // The unrotated frame goes to the NORMAL processing channels, then to the rotate channels
            val normalBufferHolder = BufferHolder(
                newArray,
                cropRect.width(),
                cropRect.height(),
                Rotation.NORMAL,
                count,
                newArray,
                fromNanoToMillis(System.nanoTime())
            )
            // Channel() is a rendezvous channel, so each send suspends until that worker takes the
            // frame; the coroutine keeps onProcess itself from blocking.
            getProcessChannels(Rotation.NORMAL).forEach { channel ->
                channel.send(normalBufferHolder)
            }
            rotateChannels.forEach { channel ->
                channel.send(normalBufferHolder)
            }
        }
    }

    /**
     * Writes a clockwise quarter turn into pixels: it walks each source column from the bottom row
     * up, so the output is frameHeight wide and frameWidth tall; for a 3x2 source the first output
     * row is (row1,col0), (row0,col0).
     */
    private fun rotateCW(
        originalPixels: ByteArray,
        frameWidth: Int,
        frameHeight: Int,
        pixels: ByteArray
    ) {
        var index = 0
        val yuv = 0x00FF
        for (widthIndex in 0 until frameWidth) {
            for (heightIndex in frameHeight - 1 downTo 0) {
                val fromLocation = heightIndex * frameWidth + widthIndex
                val origPixel: Int = originalPixels[fromLocation].toInt() and 0xFF
                pixels[index] = (yuv and origPixel).toByte()
                index++
            }
        }
    }

    /**
     * Turns each luminance byte into an opaque grey ARGB pixel, e.g. 0x80 becomes 0xFF808080, so
     * Android drawing can rotate it.
     */
    private fun fromYuvToBw(pixels: IntArray, buffer: ByteArray, width: Int, height: Int) {
        for (i in 0 until width * height) {
            pixels[i] = buffer[i].toInt() and 0xff
            pixels[i] = -0x1000000 or (pixels[i] * 0x00010101)
        }
    }

    /**
     * Takes the low byte, the blue channel, of each grey pixel as the new luminance value; the
     * inverse of fromYuvToBw for grey input.
     */
    private fun fromBwToYuv(buffer: ByteArray, pixels: IntArray, width: Int, height: Int) {
        for (i in 0 until width * height) {
            buffer[i] = (pixels[i] and 0xff).toByte()
        }
    }

    private fun getProcessChannels(rotation: Rotation) =
            processChannelHolders.filter { it.rotation == rotation }.map { it.processChannel }

    /**
     * Crop size comes from setupBarcodeData, so this must run after setup data is set; frames from
     * onProcess must have that same crop size because the buffers below are allocated once.
     */
    private fun rotateBuffer(channel: ReceiveChannel<BufferHolder>, rotation: Rotation): Job {
        val job = GlobalScope.launch {
            val cropRect = getCropRect(
                setupBarcodeData!!.size.width,
                setupBarcodeData!!.size.height
            )
            val cropWidth = cropRect.width()
            val cropHeight = cropRect.height()

            // ROT_90 uses the exact byte transpose in rotateCW; every other angle goes through
            // Bitmap and Canvas, so those objects are allocated only then.
            val isNormalRotation = rotation == Rotation.ROT_90
            val myRotatedArray = ByteArray(cropWidth * cropHeight)
            val outputPixels = if (!isNormalRotation) IntArray(cropWidth * cropHeight) else null
            val matrix = if (!isNormalRotation) Matrix() else null
            // Negative degrees around the crop centre; the square crop keeps the rotated frame the
            // same size, with corners that fall outside clipped.
            matrix?.postRotate(
                -rotation.value.toFloat(),
                cropWidth / 2.0f,
                cropHeight / 2.0f
            )

            val bwBitmap = if (!isNormalRotation) Bitmap.createBitmap(
                cropWidth,
                cropHeight,
                Bitmap.Config.ARGB_8888
            ) else null
            val rotatedBitmap = if (!isNormalRotation) Bitmap.createBitmap(
                cropWidth,
                cropHeight,
                Bitmap.Config.ARGB_8888
            ) else null
            val canvas = if (!isNormalRotation) Canvas(rotatedBitmap!!) else null
            val transposedBitmap = Bitmap.createBitmap(
                cropHeight,
                cropWidth,
                Bitmap.Config.ARGB_8888
            )
            val transposedPixels = IntArray(cropWidth * cropHeight)
            // Every buffer is reused for each frame this worker handles, so no allocation happens
            // per frame.
            channel.consumeEach {
                if (isNormalRotation) {
                    rotateCW(it.releaseBuffer, it.width, it.height, myRotatedArray)
                    // Width and height swap because of the quarter turn; other fields such as the
                    // shared counter and start time stay with the entry.
                    val rotatedEntry = it.copy(
                        buffer = myRotatedArray,
                        width = it.height,
                        height = it.width,
                        rotation = Rotation.ROT_90
                    )
                    getProcessChannels(Rotation.ROT_90).forEach {
                        it.send(rotatedEntry)
                    }
                } else {
                    val calendar = Calendar.getInstance()
                    // Grey to ARGB, draw through the rotation matrix, then back to one luminance
                    // byte per pixel.
                    fromYuvToBw(outputPixels!!, it.buffer!!, cropWidth, cropHeight)
                    bwBitmap?.setPixels(outputPixels, 0, cropWidth, 0, 0, cropWidth, cropHeight)
                    val rotateStartTime = calendar.timeInMillis
                    canvas!!.drawBitmap(bwBitmap!!, matrix!!, null)
                    rotatedBitmap?.getPixels(outputPixels, 0, cropWidth, 0, 0, cropWidth, cropHeight)
                    fromBwToYuv(myRotatedArray, outputPixels, cropWidth, cropHeight)
                    val rotatedEntry = it.copy(
                        buffer = myRotatedArray,
                        width = cropWidth,
                        height = cropHeight,
                        rotation = rotation
                    )
                    // Only decoders registered for this angle receive it; if none exist, the entry
                    // is dropped.
                    getProcessChannels(rotation).forEach {
                        it.send(rotatedEntry)
                    }
                }
            }
        }
        return job
    }

    @Throws(IOException::class)
    private fun writeToFile(bmp: Bitmap, fileName: String): String {
        val root = Environment.getExternalStorageDirectory()
        val file = File(root, fileName)
        file.createNewFile()
        val bos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, bos)
        val fos = FileOutputStream(file)
        fos.write(bos.toByteArray())
        fos.flush()
        fos.close()
        return file.absolutePath
    }

    /**
     * Each decode channel gets its own MultiFormatReader because the reader keeps state between
     * decodeWithState and reset. If none of the formats maps to ZXing, only a log line is written
     * and no channel is added.
     */
    private fun setupProcessingChannel(formats: List<ScannerBarcodeFormatEnum>, allRotations: Boolean) {
        val hints: MutableMap<DecodeHintType, Any?> = HashMap()
        val zxingFormats = transposeBarcodeToZxingBarcode(formats)
        if (zxingFormats.isEmpty()) {
            Logger.log(LogLevel.LOG_DEBUG, TAG + "Unsupported symbologies:" + formats)
        } else {
            hints[DecodeHintType.POSSIBLE_FORMATS] = zxingFormats
            hints[DecodeHintType.CHARACTER_SET] = "UTF-8"

            for (rotation in supportedRotations) {
                if (allRotations || rotation == Rotation.NORMAL) {

                    val reader = MultiFormatReader()
                    reader.setHints(hints)
                    val channel = Channel<BufferHolder>()
                    // Decoder side of the pipeline; its output channel is what the dispatcher
                    // selects over.
                    val myReceiveChannel = handleBuffer(channel, reader)
                    processChannelHolders += ProcessChannelHolder(channel, myReceiveChannel, rotation)
                    Logger.log(LogLevel.LOG_DEBUG, TAG + "Setup barcode processing channel for:" + formats + " for " + rotation)
                }
            }
        }
    }

    private fun handleBuffer(channel: ReceiveChannel<BufferHolder>, reader: MultiFormatReader): ReceiveChannel<QueueEntry> {
        return GlobalScope.produce {
            channel.consumeEach {
                // The buffer is read as a packed luminance plane of exactly width by height, with
                // no offset, matching the crop copy and the rotated arrays.
                var rawResult: Result?
                val source: LuminanceSource = PlanarYUVLuminanceSource(
                    it.buffer,
                    it.width,
                    it.height,
                    0,
                    0,
                    it.width,
                    it.height,
                    false
                )
                val binBmp = HybridBinarizer(source)
                val bmp = BinaryBitmap(binBmp)
                // A miss ends as NotFoundException and yields null; reset in finally clears reader
                // state before the next frame either way.
                rawResult = try {
                    reader.decodeWithState(bmp)
                } catch (ignored: NotFoundException) {
                    null
                } finally {
                    reader.reset()
                }
                if (rawResult != null) {
                    Logger.log(LogLevel.LOG_DEBUG, TAG + "rawResult:" + rawResult.text + " found for " + it.rotation)
                    val entry = QueueEntry(rawResult.text, getBarcodeFormatFromZxingFormat(rawResult.barcodeFormat), it.startTime, fromNanoToMillis(System.nanoTime()))
                    send(entry)
                }
                // The last channel to finish this frame reports completion.
                if (it.count.decrementAndGet() == 0) {
                    val totalTime = fromNanoToMillis(System.nanoTime()) - it.startTime
                    setupBarcodeData?.onProcessFrame?.invoke(totalTime)
                    onDoneCb?.invoke()
                }
            }
        }
    }

    // Centered square crop of the frame
    private fun getCropRect(frameWidth: Int, frameHeight: Int): Rect {
        // For 1280x720, size is 720, left is 280 and top is 0, giving Rect(280, 0, 1000, 720); odd
        // differences round down.
        val size = min(frameWidth, frameHeight)
        val left = ((frameWidth - size) / 2f).toInt()
        val top = ((frameHeight - size) / 2f).toInt()
        return Rect(left, top, left + size, top + size)
    }

    companion object {
        private const val USE_B_W = false
        private const val USE_MAX_CONTRAST = false
        private val TAG = ZxingBarcodeProcessor::class.java.simpleName
    }
}
