/*
 * Wraps a JSON object parsed from a string and offers lenient accessors that return a fallback
 * instead of throwing. Text that fails to parse leaves an empty object, so every later read
 * returns its default: an empty string for the callbackUUID, false for booleans, and null for
 * strings and nested objects. put changes that same object and returns this for chaining, and
 * toString serializes whatever it currently holds.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import androidx.annotation.Keep

import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.ToString

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

@Keep
class JsonHolder(json: String) : ToString() {
    val jsonObject = getJson(json)

    fun getUuid(): String {
        return try {
            jsonObject.getString("callbackUUID")
        } catch (e: JSONException) {
            ""
        }
    }

    private fun getJson(json: String): JSONObject =
            try {
                JSONObject(json)
            } catch (ex: Exception) {
                Timber.d(ex, "Failed to parse JSON")
                JSONObject()
            }

    fun put(name: String, value: Any): JsonHolder {
        try {
            this.jsonObject.put(name, value)
        } catch (ignore: JSONException) {
        }
        return this
    }

    fun getBoolean(key: String): Boolean {
        return try {
            // A missing key, or a value that JSONObject cannot coerce to a boolean, yields false.
            jsonObject.getBoolean(key)
        } catch (ex: Exception) {
            false
        }
    }

    fun getString(key: String): String? {
        return try {
            jsonObject.getString(key)
        } catch (ex: Exception) {
            null
        }
    }

    fun getJsonObject(key: String): JSONObject? {
        return try {
            jsonObject.getJSONObject(key)
        } catch (ex: Exception) {
            null
        }
    }

    override fun toString(): String =
            jsonObject.toString()
}
