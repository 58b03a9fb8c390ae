/*
 * Turns images picked from the gallery or taken with the camera into Bitmaps, rotates gallery
 * images to match their EXIF orientation, and encodes bitmaps as Base64 JPEG text. A caller first
 * launches a picker or camera intent through an ActivityResultLauncher. It then passes the request
 * code, result code and Intent it gets back to onActivityResultBitmap, which picks a decoding path
 * by request code. Gallery results go through rotateBitmapNow, which reads the EXIF tag from a
 * fresh stream of the same Uri and hands the angle to rotateBitmap.
 */
package com.solritix.vindecodeandscan.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64

import androidx.activity.result.ActivityResultLauncher

import com.solritix.vindecodeandscan.v3.vindecodeandscan.core.BaseActivity

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

import timber.log.Timber

object ImageUtils {
    /**
     * These request codes must match between the caller and onActivityResultBitmap; a result is
     * decoded only when its code equals one of these three.
     */
    val SELECT_IMAGE = 4865
    val CAMERA_REQUEST_CODE = 4866
    val CAMERA_REQUEST_CODE_thumb = 4867

    fun getEncoded64ImageStringFromBitmap(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // Quality 100 keeps the most JPEG detail, and NO_WRAP yields one line with no newline
        // characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    fun getImageGallary(launcher: ActivityResultLauncher<Intent>) {
        val picture = Intent()
        picture.setType("image/*")
        picture.setAction(Intent.ACTION_GET_CONTENT)
        launcher.launch(Intent.createChooser(picture, "Select Picture"))
    }

    fun rotateBitmapNow(
        selectedPicture: Uri, bitmap: Bitmap,
        context: Context
    ): Bitmap {
        var rotatedBitmap: Bitmap = bitmap
        // This stays null if the EXIF read fails, so no branch below matches and the bitmap is
        // returned unchanged.
        var orientation: Int? = null
        var pictureStream: InputStream? = null
        try {
            // A second stream is opened because the already decoded bitmap carries no EXIF data.
            pictureStream = context.getContentResolver().openInputStream(selectedPicture)
                ?: throw RuntimeException("")
            val exif = ExifInterface(pictureStream)
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            Timber.e(e, "Failed to read EXIF data")
        } finally {
            try {
                pictureStream?.close()
            } catch (ignored: IOException) {}
        }

        // Only the three pure rotation tags are handled; ORIENTATION_NORMAL, mirrored or
        // transposed values return the input bitmap as it is.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotatedBitmap = rotateBitmap(bitmap, 90)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotatedBitmap = rotateBitmap(bitmap, 180)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotatedBitmap = rotateBitmap(bitmap, 270)
        }

        return rotatedBitmap
    }

    /**
     * Builds a new bitmap from the whole source with the rotation applied and filtering on. For 90
     * or 270 degrees the width and height swap, so 400x300 becomes 300x400.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.getWidth(),
            bitmap.getHeight(),
            matrix,
            true
        )
    }

    fun dispatchTakePictureIntent(launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }

    fun onActivityResultBitmap(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        baseActivity: BaseActivity
    ): Bitmap? {
        // Returns null when the request code matches none of the three or the result is not
        // RESULT_OK.
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // Gallery path: decodes the full image from the returned Uri, then rotates it
                    // per EXIF. An IOException is logged and the method falls through to null.
                    return rotateBitmapNow(
                        data.getData()!!,
                        MediaStore.Images.Media.getBitmap(
                            baseActivity.getContentResolver(),
                            data.getData()
                        ), baseActivity
                    )
                } catch (e: IOException) {
                    Timber.e(e, "Failed to load gallery image")
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                var inputStream: InputStream? = null
                try {
                    // Camera path: decodes the image behind the returned Uri with no EXIF
                    // rotation, unlike the gallery path. Only FileNotFoundException is caught
                    // here.
                    inputStream = baseActivity.getContentResolver().openInputStream(data?.getData()!!)
                    return BitmapFactory.decodeStream(inputStream)
                } catch (e: FileNotFoundException) {
                    Timber.e(e, "Camera image file not found")
                } finally {
                    try {
                        inputStream?.close()
                    } catch (ex: IOException) {
                        Timber.w(ex, "Failed to close image stream")
                    }
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE_thumb) {
            if (resultCode == Activity.RESULT_OK) {
                // Thumbnail path: an ACTION_IMAGE_CAPTURE intent without an output Uri returns a
                // small bitmap in the "data" extra.
                return data?.getExtras()?.get("data") as Bitmap
            }
        }
        return null
    }
}
