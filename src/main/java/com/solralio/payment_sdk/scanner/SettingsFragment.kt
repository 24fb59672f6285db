/*
 * Shows the scanner settings screen, backed by a named SharedPreferences file, and keeps each list
 * or text preference's summary showing its current value. onCreate loads the XML screen and
 * registers this fragment as the change listener, and onDestroy removes it. onResume saves the
 * root_frame background, swaps in the settings colour and refreshes all summaries; onPause puts
 * the saved background back, so it relies on onResume having run first.
 */
package com.solralio.payment_sdk.scanner

import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.solralio.payment_sdk.R

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener
{
    companion object
    {
        val TAG = SettingsFragment::class.java.simpleName
    }

    private var savedBackground: Drawable? = null

    // Left empty because the preferences are loaded in onCreate instead.
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
    {
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        preferenceManager.run {
            // Must be set before addPreferencesFromResource so the loaded preferences read and
            // write this file.
            sharedPreferencesName = "com.solralio.payment_sdk.scanner_preferences"
        }
        addPreferencesFromResource(R.xml.scanner_preferences)
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy()
    {
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        activity!!.findViewById<View>(R.id.root_frame).background = savedBackground
    }

    override fun onResume()
    {
        super.onResume()
        savedBackground = activity!!.findViewById<View>(R.id.root_frame).background
        activity!!.findViewById<View>(R.id.root_frame).background = ColorDrawable(ContextCompat.getColor(activity!!, R.color.setting_background))
        // Walks one level of nesting only, so groups inside groups are not refreshed.
        for (i in 0 until preferenceScreen.preferenceCount) {
            val pref = preferenceScreen.getPreference(i)
            if (pref is PreferenceGroup) {
                val pgrp: PreferenceGroup = pref
                for (j in 0 until pgrp.preferenceCount) {
                    updatePreference(pgrp.getPreference(j))
                }
            } else {
                updatePreference(pref)
            }
        }
    }

    private fun updatePreference(preference: Preference?)
    {
        // Null comes from onSharedPreferenceChanged when the key has no preference on this screen.
        preference ?: return
        when (preference) {
            is ListPreference ->
            {
                // entry is the label of the selected value, not the stored value, and is null if
                // nothing is selected.
                preference.summary = preference.entry
                return
            }
            is EditTextPreference ->
            {
                preference.summary = preference.text
                return
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String) {
        val preference: Preference? = findPreference(key)
        updatePreference(preference)
    }
}
