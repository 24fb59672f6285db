/*
 * Forwards camera preview frames, together with their fixed preview size, to the frame handler
 * currently held by the controller.
 */
package com.solralio.payment_sdk.scanner

import android.hardware.Camera
import android.util.Size

/**
 * Preview callback that forwards each frame to the streaming data's frame handler
 */
internal class SetupSessionPreviewCallback(private val controller: Camera1Controller, private val previewSize: Size) : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null) {
            return
        }
        val streamData = controller.streamingData
        if (streamData != null) {
            // streamingData is read per frame; frames are dropped while it or its
            // previewFrameHandler is null, and the same data array is passed on as received.
            streamData.previewFrameHandler?.post(Runnable {
                streamData.onPreviewFrame?.invoke(data,previewSize.width,previewSize.height)
            })
        }
    }

}
