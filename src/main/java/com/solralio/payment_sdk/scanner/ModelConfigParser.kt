/*
 * Loads the raw model_config JSON once, at construction, into a map from model name to
 * ModelConfig. Lookups then use the device's Build.MODEL and fall back to the "Solralio vfiGlobal"
 * entry.
 */
package com.solralio.payment_sdk.scanner

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solralio.payment_sdk.R
import java.io.IOException
import java.io.InputStream

/* This class parses the model config json */
class ModelConfigParser (val context: Context) {

    companion object {
        private const val MODELS = "models"
    }

    private val modelConfigMap = mutableMapOf<String, ModelConfig>()

    init {
        load()
    }

    private fun inputStreamToString(inputStream: InputStream): String? = try {
        // Reads as many bytes as available() reports in a single read and decodes them with the
        // platform default charset; an IOException yields null.
        val bytes = ByteArray(inputStream.available())
        inputStream.read(bytes, 0, bytes.size)
        String(bytes)
    } catch (e: IOException) {
        null
    }

    private fun load() {
        val parser = JsonParser()
        val jsonStream = context.resources.openRawResource(R.raw.model_config)
        val jsonElement = jsonStream.use { parser.parse(inputStreamToString(it)) }
        val models = jsonElement.asJsonObject[MODELS].asJsonObject
        val entrySet = models.entrySet()
        val gson = Gson()
        // Each key under the top-level models object is a model name, and Gson turns its value
        // into a ModelConfig.
        entrySet.forEach {
            modelConfigMap[it.key] = gson.fromJson(it.value, ModelConfig::class.java)
        }
    }

    /**
     * Null only when neither the device model nor the fallback entry exists.
     */
    val modelConfig : ModelConfig?
        get() = modelConfigMap[Build.MODEL] ?: modelConfigMap["Solralio vfiGlobal"]
}
