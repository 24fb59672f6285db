package com.solralio.payment_sdk.scanner.barcode.zxing

import a5.f_2
import a5.v_2

import com.solralio.payment_sdk.scanner.BufferHolder
import com.solralio.payment_sdk.scanner.QueueEntry
import com.solralio.payment_sdk.scanner.Rotation

/**
 * Carries the channels and rotation for one processing pass. Data-class equality and copy cover
 * all three fields.
 */
internal data class ProcessChannelHolder(
    val processChannel: f_2<BufferHolder>,
    val receiveChannel: v_2<QueueEntry>,
    val rotation: Rotation
)
