/*
 * Groups a BufferHolder channel and its Rotation with a coroutine Job; despite its name,
 * receiveChannel holds that Job.
 */
package com.solralio.payment_sdk.scanner.barcode.zxing

import com.solralio.payment_sdk.scanner.BufferHolder
import com.solralio.payment_sdk.scanner.Rotation

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

internal data class RotateChannelHolder(
    val rotateChannel: Channel<BufferHolder>,
    val receiveChannel: Job,
    val rotation: Rotation
)
