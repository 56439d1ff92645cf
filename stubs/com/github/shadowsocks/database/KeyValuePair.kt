// Stand-in for the VPN service library's typed key/value row (not served): one setting of a PreferenceStore.
package com.github.shadowsocks.database

import java.nio.ByteBuffer

/**
 * Only boolean, long and string values can be put in this stub, while the library's row also
 * stores float and string-set values.
 */
class KeyValuePair {
    companion object {
        const val TYPE_BOOLEAN = 1
        const val TYPE_LONG = 4
        const val TYPE_STRING = 5
    }

    var key = ""
    var valueType = 0
    var value = ByteArray(0)

    val boolean get() = if (valueType == TYPE_BOOLEAN) value[0] != 0.toByte() else null
    val long get() = if (valueType == TYPE_LONG) ByteBuffer.wrap(value).long else null
    val string get() = if (valueType == TYPE_STRING) String(value) else null

    fun put(value: Boolean): KeyValuePair {
        valueType = TYPE_BOOLEAN
        this.value = byteArrayOf(if (value) 1 else 0)
        return this
    }

    fun put(value: Long): KeyValuePair {
        valueType = TYPE_LONG
        this.value = ByteBuffer.allocate(8).putLong(value).array()
        return this
    }

    fun put(value: String): KeyValuePair {
        valueType = TYPE_STRING
        this.value = value.toByteArray()
        return this
    }
}
