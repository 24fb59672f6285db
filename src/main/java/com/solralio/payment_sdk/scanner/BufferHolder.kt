package com.solralio.payment_sdk.scanner

import java.util.concurrent.atomic.AtomicInteger

/**
 * One luminance frame (or a rotated copy of it) on its way to the decoders. count is shared by all
 * copies of a frame: the decoder that brings it to 0 reports the frame done. releaseBuffer is the
 * unrotated frame, startTime its arrival in ms.
 */
data class BufferHolder(
    val buffer: ByteArray?,
    val width: Int,
    val height: Int,
    val rotation: Rotation,
    val count: AtomicInteger,
    val releaseBuffer: ByteArray,
    val startTime: Long
)
