package com.solritix.vindecodeandscan.Application

/**
 * Set in CustomApplication.onCreate; reading it before then throws
 * UninitializedPropertyAccessException.
 */
lateinit var app: CustomApplication

/**
 * The same application under the name AdManager uses: null until CustomApplication.onCreate runs.
 */
@JvmName("getAppOrNull")
fun getApp(): CustomApplication? = if (::app.isInitialized) app else null
