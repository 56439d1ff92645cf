package settings

import preference.PreferenceStore

/** Told when a key of a PreferenceStore changes. */
interface PreferenceChangeListener {
    fun onPreferenceChanged(prefs: PreferenceStore?, key: String)
}
