package com.solralio.payment_sdk.scanner.barcode.zxing

import a5.f_2

import com.solralio.payment_sdk.scanner.BufferHolder
import com.solralio.payment_sdk.scanner.Rotation

import y4.n1_2

/**
 * Groups the channels with the rotation they apply to. Equality and copy cover every field.
 */
internal data class RotateChannelHolder(
    val rotateChannel: f_2<BufferHolder>,
    val receiveChannel: n1_2,
    val rotation: Rotation
)
