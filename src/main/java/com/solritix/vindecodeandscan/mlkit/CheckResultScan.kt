/*
 * Decides whether a scanned string is the VIN to accept, and stops after the first one. checkVIN
 * drops repeats through a mutex-guarded set, then normalises and validates the VIN with
 * VinScanner. It then either accepts the VIN locally or asks the public NHTSA decode service.
 * Acceptance goes through claimVinFound, so among concurrent checks only one reaches
 * onSuccessfulResult, and every later call returns false.
 */
package com.solritix.vindecodeandscan.mlkit

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

import com.solritix.vindecodeandscan.vin_scanner.VinScanner

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

class CheckResultScan(
    var onSuccessfulResult: ((String) -> Unit)?
) {
    private val client = OkHttpClient()
    /**
     * Every non-null VIN seen so far, stored raw before validation, so a string that fails once is
     * never checked again.
     */
    private val checkItems = mutableSetOf<String>()
    private val checkItemsMutex = Mutex()
    var vinFound = false
        private set

    /**
     * Sets vinFound and answers true for the first caller only, so concurrent checks accept one VIN.
     */
    @Synchronized
    private fun claimVinFound(): Boolean {
        if (vinFound) return false
        vinFound = true
        return true
    }

    /**
     * Returns true only for the call that accepts the VIN; repeats, nulls, invalid VINs, failed
     * requests and any call after acceptance return false.
     */
    suspend fun checkVIN(vin: String?, checkServer: Boolean = false): Boolean {
        // A quick unsynchronised exit; claimVinFound makes the final decision.
        if (vinFound) {
            return false
        }
        if (vin == null) {
            return false
        }
        checkItemsMutex.lock()
        val isNewVin = try {
            // add returns false for a VIN already in the set, for example the same text read from
            // two frames.
            checkItems.add(vin)
        } finally {
            checkItemsMutex.unlock()
        }
        if (!isNewVin) {
            return false
        }
        return withContext(Dispatchers.IO) {
            // Formatting runs before validation, so the check uses the normalised VIN, which is
            // also what the callback receives.
            val vinToUse = VinScanner.getFormattedVIN(vin, true)
            val isVinValid = VinScanner.isVINValid(vinToUse)
            if (!isVinValid) {
                return@withContext false
            }
            if (isVinValid && !checkServer) {
                if (!claimVinFound()) return@withContext false
                onSuccessfulResult?.invoke(vinToUse)
                return@withContext true
            }
            val url = "https://vpic.nhtsa.dot.gov/api/vehicles/decodevin/$vinToUse?format=json"
            val request = Request.Builder().url(url).build()
            suspendCoroutine { continuation ->
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        continuation.resume(false)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Another check may have accepted a VIN while this request was in flight.
                        if (vinFound) {
                            response.close()
                            continuation.resume(false)
                            return
                        }
                        if (response.isSuccessful) {
                            try {
                                val jsonData = response.body!!.string()
                                val jsonObject = JSONObject(jsonData)

                                val resultsArray = jsonObject.getJSONArray("Results")
                                var errorCodeFound = false
                                // Only the first "Error Code" entry decides the result; entries
                                // before it are ignored.
                                for (i in 0 until resultsArray.length()) {
                                    val item = resultsArray.getJSONObject(i)
                                    val variable = item.getString("Variable")
                                    if (variable == "Error Code") {
                                        // Only an error code of "0" counts as a decoded VIN
                                        val errorCode = item.getString("Value")
                                        // A "0" code still gives false if another check claimed
                                        // the VIN first.
                                        if (errorCode == "0" && claimVinFound()) {
                                            onSuccessfulResult?.invoke(vinToUse)
                                        } else {
                                            continuation.resume(false)
                                            return
                                        }
                                        errorCodeFound = true
                                        break
                                    }
                                }
                                if (!errorCodeFound) {
                                    continuation.resume(false)
                                    return
                                }

                            } catch (_: Exception) {
                                // A body without the expected results does not confirm the VIN.
                                continuation.resume(false)
                                return
                            }
                        }
                        response.close()
                        // Reached after a successful claim, which gives true, or after a
                        // non-success HTTP status, which gives false.
                        continuation.resume(response.isSuccessful)
                    }
                })
            }
        }
    }
}
