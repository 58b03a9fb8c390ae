package com.solritix.vindecodeandscan.utils

import android.media.ExifInterface

import com.solritix.vindecodeandscan.v3.vindecodeandscan.core.BaseActivity

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException

import timber.log.Timber

object ImageUtils {
    val SELECT_IMAGE = 4865
    val CAMERA_REQUEST_CODE = 4866
    val CAMERA_REQUEST_CODE_thumb = 4867

    fun getEncoded64ImageStringFromBitmap(bitmap: android.graphics.Bitmap): String {
        val stream: ByteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, stream)
        val bytes: kotlin.ByteArray = stream.toByteArray()
        val res: kotlin.String = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
        return res
    }

    fun getImageGallary(launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>) {
        var picture: android.content.Intent? = android.content.Intent()
        picture!!.setType("image/*")
        picture.setAction(android.content.Intent.ACTION_GET_CONTENT)
        picture = android.content.Intent.createChooser(picture, "Select Picture")
        launcher.launch(picture)
    }

    fun rotateBitmapNow(
        selectedPicture: android.net.Uri, bitmap: android.graphics.Bitmap,
        context: android.content.Context
    ): android.graphics.Bitmap {
        var rotatedBitmap: android.graphics.Bitmap = bitmap
        var orientation: kotlin.Int? = null
        var pictureStream: java.io.InputStream? = null
        try {
            pictureStream = context.getContentResolver().openInputStream(selectedPicture)
                ?: throw kotlin.RuntimeException("")
            val exif = ExifInterface(pictureStream)
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            Timber.e(e, "Failed to read EXIF data")
        } finally {
            try {
                pictureStream?.close()
            } catch (ignored: IOException) {}
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotatedBitmap = rotateBitmap(bitmap, 90)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotatedBitmap = rotateBitmap(bitmap, 180)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotatedBitmap = rotateBitmap(bitmap, 270)
        }

        return rotatedBitmap
    }

    fun rotateBitmap(bitmap: android.graphics.Bitmap, degrees: kotlin.Int): android.graphics.Bitmap {
        val matrix = android.graphics.Matrix()
        matrix.postRotate(degrees.toFloat())
        return android.graphics.Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.getWidth(),
            bitmap.getHeight(),
            matrix,
            true
        )
    }

    fun dispatchTakePictureIntent(launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>) {
        val takePictureIntent = android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
        launcher.launch(takePictureIntent)
    }

    fun onActivityResultBitmap(
        requestCode: kotlin.Int,
        resultCode: kotlin.Int,
        data: android.content.Intent?,
        baseActivity: BaseActivity
    ): android.graphics.Bitmap? {
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                try {
                    return rotateBitmapNow(
                        data.getData()!!,
                        android.provider.MediaStore.Images.Media.getBitmap(
                            baseActivity.getContentResolver(),
                            data.getData()
                        ), baseActivity
                    )
                } catch (e: IOException) {
                    Timber.e(e, "Failed to load gallery image")
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                var inputStream: java.io.InputStream? = null
                try {
                    inputStream = baseActivity.getContentResolver().openInputStream(data?.getData()!!)
                    return android.graphics.BitmapFactory.decodeStream(inputStream)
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
            if (resultCode == android.app.Activity.RESULT_OK) {
                val extras = data?.getExtras()
                val imageBitmap = extras?.get("data") as android.graphics.Bitmap
                return imageBitmap
            }
        }
        return null
    }
}
