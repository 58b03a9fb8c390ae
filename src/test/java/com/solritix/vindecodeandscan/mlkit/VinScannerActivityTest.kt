/*
 * Runs VinScannerActivity under Robolectric, with the camera fed a Code 39 picture through
 * Pictures.cameraSees. A valid VIN must finish the screen with RESULT_OK and the VIN extra, and an
 * invalid one must leave it open. A denied camera permission must show a toast and finish. The
 * tests also check how the torch, rotation-lock and camera-switch buttons change state. scan
 * grants the permission, sets up the activity and pumps the main looper until the activity
 * finishes or time runs out. tearDown clears the picture afterwards.
 */
package com.solritix.vindecodeandscan.mlkit

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import androidx.camera.core.CameraSelector
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solritix.vindecodeandscan.R
import com.solritix.vindecodeandscan.host.Pictures
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VinScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The picture path lives in a JVM system property, which is not reset between tests unless
        // it is cleared here.
        Pictures.cameraSees(null)
    }

    private fun cameraSees(text: String) = Pictures.cameraSees(Pictures.barcode(text))

    /**
     * Polls every 20 ms and idles the main looper each round so that posted work runs. It stops
     * early once the activity is finishing. With seconds = 0 the loop body never runs, so the
     * caller gets an activity that is only set up.
     */
    private fun scan(seconds: Int): ActivityController<VinScannerActivity> {
        // Granted before setup, so the permission is already held when the activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(VinScannerActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!controller.get().isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return controller
    }

    @Test
    fun barcodeOfValidVinFinishesWithFormattedVin() {
        cameraSees("I1M8GDM9AXKP042788")
        val activity = scan(20).get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("1M8GDM9AXKP042788", shadowOf(activity).resultIntent.getStringExtra("VIN"))
    }

    @Test
    fun barcodeOfInvalidVinKeepsScanning() {
        cameraSees("1M8GDM9A1KP042788")
        // Two seconds with only an invalid VIN in view. The activity must still be open, and it is
        // destroyed so it does not outlive the test.
        val controller = scan(2)
        assertFalse(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun deniedPermissionShowsMessageAndFinishes() {
        val activity = Robolectric.buildActivity(VinScannerActivity::class.java).setup().get()
        // A denied result for the camera permission is delivered straight to the callback with
        // request code 10. No dialog is involved.
        activity.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun torchRotationLockAndCameraSwitchButtons() {
        // Flash is declared before the activity starts. The torch icon starts as flash-on and
        // turns to flash-off after one click, checked by drawable resource id.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val activity = scan(0).get()
        val torch = activity.findViewById<FloatingActionButton>(R.id.btn_torch)
        assertEquals(R.drawable.ic_flash_on_24dp, shadowOf(torch.drawable).createdFromResId)
        torch.performClick()
        assertEquals(R.drawable.ic_flash_off_24dp, shadowOf(torch.drawable).createdFromResId)

        val rotation = activity.findViewById<FloatingActionButton>(R.id.btn_rotation_lock)
        rotation.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.requestedOrientation)
        assertEquals(R.drawable.ic_screen_lock_rotation_24dp, shadowOf(rotation.drawable).createdFromResId)
        rotation.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        assertEquals(R.drawable.ic_screen_rotation_24dp, shadowOf(rotation.drawable).createdFromResId)

        // lensFacing is read by reflection before and after the switch button is clicked. The
        // value goes from back to front.
        val lensFacing = VinScannerActivity::class.java.getDeclaredField("lensFacing").apply { isAccessible = true }
        assertEquals(CameraSelector.LENS_FACING_BACK, lensFacing.get(activity))
        activity.findViewById<FloatingActionButton>(R.id.btn_camera_switch).performClick()
        assertEquals(CameraSelector.LENS_FACING_FRONT, lensFacing.get(activity))
    }
}
