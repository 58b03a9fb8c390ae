package com.solritix.vindecodeandscan.host

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's `MediaStore.Images.Media.getBitmap`: Android's decodes the content stream it is given, while
 * Robolectric's own shadow hands back a blank bitmap. Named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media::class)
class ShadowImagesMedia {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, url: Uri): Bitmap =
            resolver.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
    }
}
