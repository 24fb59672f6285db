/*
 * Immutable value bundling a BufferHolder channel, a receive channel of QueueEntry items and the
 * Rotation they belong to, so they travel together.
 */
package com.solralio.payment_sdk.scanner.barcode.zxing

import com.solralio.payment_sdk.scanner.BufferHolder
import com.solralio.payment_sdk.scanner.QueueEntry
import com.solralio.payment_sdk.scanner.Rotation

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

internal data class ProcessChannelHolder(
    val processChannel: Channel<BufferHolder>,
    val receiveChannel: ReceiveChannel<QueueEntry>,
    val rotation: Rotation
)
