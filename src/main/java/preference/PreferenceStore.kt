/*
 * Keeps each setting as a key, type code and blob row, converted through KeyValuePair's typed
 * accessors. Each put replaces the key's row and then notifies every registered listener.
 */
package preference

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.github.shadowsocks.database.KeyValuePair
import settings.PreferenceChangeListener

/** Settings kept as typed key/value rows in one SQLite database. */
class PreferenceStore(context: Context, name: String) {
    /**
     * Version 1 with an empty onUpgrade, so the table is only ever created.
     */
    inner class KeyValuePairDao(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE KeyValuePair (key TEXT PRIMARY KEY, valueType INTEGER NOT NULL, value BLOB NOT NULL)")

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

        /**
         * Gives null when no row has the key, so the typed getters return null and callers supply
         * defaults.
         */
        operator fun get(key: String): KeyValuePair? = readableDatabase.rawQuery(
            "SELECT valueType, value FROM KeyValuePair WHERE key = ?", arrayOf(key)).use {
            if (it.moveToFirst()) KeyValuePair().apply {
                this.key = key
                valueType = it.getInt(0)
                value = it.getBlob(1)
            } else null
        }

        /**
         * replace inserts or overwrites by the primary key, so a key holds at most one row.
         */
        fun put(pair: KeyValuePair) = writableDatabase.replace("KeyValuePair", null, ContentValues().apply {
            put("key", pair.key)
            put("valueType", pair.valueType)
            put("value", pair.value)
        })
    }

    val kvPairDao = KeyValuePairDao(context, name)
    val listeners = HashSet<PreferenceChangeListener>()

    fun getBoolean(key: String) = kvPairDao[key]?.boolean
    fun getLong(key: String) = kvPairDao[key]?.long
    fun getString(key: String) = kvPairDao[key]?.string

    fun putBoolean(key: String, value: Boolean) = put(KeyValuePair().put(value), key)
    fun putLong(key: String, value: Long) = put(KeyValuePair().put(value), key)

    private fun put(pair: KeyValuePair, key: String) {
        pair.key = key
        kvPairDao.put(pair)
        notifyChanged(key)
    }

    fun notifyChanged(key: String) {
        // Iterates over a copy, so a listener may add or remove listeners while it is being
        // notified.
        for (listener in listeners.toList()) listener.onPreferenceChanged(this, key)
    }
}
