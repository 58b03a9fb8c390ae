package com.solritix.vindecodeandscan.Application

/**
 * Set in CustomApplication.onCreate; reading it before then throws
 * UninitializedPropertyAccessException.
 */
lateinit var app: CustomApplication
