// Stand-in for the VPN service library's profile database (not served): the profile table on SQLite,
// with the members this app calls.
package com.github.shadowsocks.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import core.Core

class PrivateDatabase : SQLiteOpenHelper(Core.deviceStorage, "profile.db", null, 1) {
    companion object {
        private val instance by lazy { PrivateDatabase() }
        val profileDao get() = instance.Dao()
    }

    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE Profile (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT, host TEXT NOT NULL, userOrder INTEGER NOT NULL, proxyApps INTEGER NOT NULL, individual TEXT NOT NULL)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    inner class Dao {
        private fun values(profile: Profile) = ContentValues().apply {
            put("name", profile.name)
            put("host", profile.host)
            put("userOrder", profile.userOrder)
            put("proxyApps", profile.proxyApps)
            put("individual", profile.individual)
        }

        private fun query(selection: String?, args: Array<String>?) =
            readableDatabase.query("Profile", null, selection, args, null, null, "userOrder").use { cursor ->
                generateSequence { if (cursor.moveToNext()) profile(cursor) else null }.toList()
            }

        private fun profile(cursor: Cursor) = Profile().apply {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
            name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
            host = cursor.getString(cursor.getColumnIndexOrThrow("host"))
            userOrder = cursor.getLong(cursor.getColumnIndexOrThrow("userOrder"))
            proxyApps = cursor.getInt(cursor.getColumnIndexOrThrow("proxyApps")) != 0
            individual = cursor.getString(cursor.getColumnIndexOrThrow("individual"))
        }

        /** Inserts the profile and returns its new id. */
        fun create(profile: Profile): Long = writableDatabase.insertOrThrow("Profile", null, values(profile))

        /** All profiles in user order. */
        fun list(): List<Profile> = query(null, null)

        fun update(profile: Profile): Int =
            writableDatabase.update("Profile", values(profile), "id = ?", arrayOf(profile.id.toString()))

        /** Deletes every profile. */
        fun deleteAll(): Int = writableDatabase.delete("Profile", null, null)

        /** The user order after the last profile, or null when there is none. */
        fun nextOrder(): Long? = readableDatabase.rawQuery("SELECT MAX(userOrder) + 1 FROM Profile", null).use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
        }

        /** The profile with this id, or null. */
        fun get(id: Long): Profile? = query("id = ?", arrayOf(id.toString())).firstOrNull()
    }
}
