/*
 * Drives a hidden platform LED service through reflection so callers can read and switch the
 * barcode aimer LED. The companion resolves the class, its getter and setter and its on/off
 * constants once per process. Each instance then gets a service object, and ledState routes reads
 * and writes through the reflected functions only when the class exists and the model config
 * enables barcodeAimer.
 */
package com.solralio.payment_sdk.scanner

import android.annotation.SuppressLint
import com.solralio.platform.logger.Logger
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty0
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.full.staticProperties
import logging.LogLevel

class LedManager {

    @SuppressLint("PrivateApi")
    companion object {
        private val TAG = LedManager::class.java.simpleName
        private var kClass: KClass<*>? = null

        private var kFuncGetLedState: KFunction<*>? = null
        private var kFuncSetLedState: KFunction<*>? = null

        private var kLedOffProp: KProperty0<*>? = null
        private var kLedOnProp: KProperty0<*>? = null

        /**
         * Both stay 0 until init reads the reflected LED_OFF and LED_ON constants.
         */
        private var LED_OFF = 0
        private var LED_ON = 0

        /**
         * True only when the class lookup in init succeeded; the reflected functions found by name
         * may still be null.
         */
        private val framework : Boolean
            get() = kClass != null

        // The LED service is a hidden platform class, so it is resolved by reflection
        init {
            try {
                kClass = Class.forName("android.os.LedManager").kotlin

                kFuncGetLedState = kClass!!.declaredMemberFunctions.find { it.name == "getLedState" }
                kFuncSetLedState = kClass!!.declaredMemberFunctions.find { it.name == "setLedState" }

                kLedOffProp = kClass!!.staticProperties.find { it.name == "LED_OFF" }
                kLedOnProp = kClass!!.staticProperties.find { it.name == "LED_ON" }

                LED_OFF = kLedOffProp?.get() as Int
                LED_ON = kLedOnProp?.get() as Int

                Logger.log(LogLevel.LOG_DEBUG, "${TAG}GetLedState parameterList:${kFuncGetLedState?.parameters}")
                Logger.log(LogLevel.LOG_DEBUG, "${TAG}SetLedState parameterList:${kFuncSetLedState?.parameters}")
            } catch (e: ClassNotFoundException) {
                // Only a missing class is caught here, which leaves kClass null and turns every
                // later LED call into a no-op.
                Logger.log(LogLevel.LOG_WARN, "${TAG}LedManager not found or supported!")
            }
        }
    }

    /**
     * Got from the first function taking no parameters (the static getInstance); the static
     * constants take none either, so they are skipped. Null when the class was not found.
     */
    private val ledManager =
        kClass?.members?.filter { it is KFunction<*> && it.parameters.isEmpty() }?.apply {
            Logger.log(LogLevel.LOG_DEBUG, "${TAG}LedManager ctor:${this[0]}")
        }?.run { if (size > 0) get(0).call() else null }

    /**
     * Needs both the platform class and a model config with barcodeAimer set; a missing config
     * counts as false.
     */
    val supported: Boolean
        get() = framework && (modelConfigParser.modelConfig?.barcodeAimer ?: false)

    var ledState: Boolean
        get() = if (supported.not()) false else kFuncGetLedState?.call(ledManager) != LED_OFF
        set(value) {
            // Writes are dropped silently when unsupported.
            if (supported.not()) return
            kFuncSetLedState?.call(ledManager, if (value) LED_ON else LED_OFF)
        }
}
