package com.solralio.payment_sdk.scanner

/**
 * Camera configuration for a device model,
 * read from res/raw/model_config.json by ModelConfigParser.
 */

data class ModelConfig(
    val cameraApi: Int = 1,
    val zoom: Float = 1.0f,
    val focusTriggerInterval: Long = 1500,
    val barcodeAimer: Boolean = false
)
