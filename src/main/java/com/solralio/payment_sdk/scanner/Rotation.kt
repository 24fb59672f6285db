package com.solralio.payment_sdk.scanner

/**
 * Angle in degrees by which a frame copy is turned before decoding.
 */
enum class Rotation(val value: Int) {
    NORMAL(0),
    ROT_30(30),
    ROT_45(45),
    ROT_60(60),
    ROT_90(90),
    ROT_120(120),
    ROT_135(135),
    ROT_150(150)
}
