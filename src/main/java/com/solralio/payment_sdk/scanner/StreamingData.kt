/*
 * Holds optional metadata and preview-frame callbacks, both defaulting to null, with handlers;
 * only metaDataHandler must be given.
 */
package com.solralio.payment_sdk.scanner

import android.os.Handler

data class StreamingData(
    val onMetaData: (() -> Unit)? = null,
    val onPreviewFrame: ((ByteArray, Int, Int) -> Unit)? = null,
    val metaDataHandler: Handler,
    val previewFrameHandler: Handler?
)
