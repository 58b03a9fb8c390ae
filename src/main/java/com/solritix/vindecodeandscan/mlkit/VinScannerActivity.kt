/*
 * Shows a camera preview and analyzes frames for a VIN. When checkVIN reports a VIN, it returns it
 * as the "VIN" extra with RESULT_OK and finishes. The camera starts only once the CAMERA
 * permission is granted. The provider arrives asynchronously, and bindCameraUseCases then unbinds
 * everything and binds a preview plus a new analyzer. The torch, rotation-lock and lens buttons
 * change activity state, and switching lens repeats the whole bind. onDestroy detaches the result
 * callback, stops the analyzer and shuts down the analysis thread.
 */
package com.solritix.vindecodeandscan.mlkit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solritix.vindecodeandscan.R
import java.util.concurrent.Executors
import timber.log.Timber

class VinScannerActivity : AppCompatActivity() {

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var imageAnalyzer: VinImageAnalyzer? = null
    /**
     * A single thread delivers frames to the analyzer one after another. It is shut down in
     * onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * The torch starts on and is re-applied after every bind.
     */
    private var torchEnabled = true

    private lateinit var previewView: PreviewView

    /**
     * The same instance goes to every analyzer created on a rebind, so one result object serves
     * all lens switches.
     */
    private val checkVIN = CheckResultScan(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vin_scanner)
        previewView = findViewById(R.id.preview_view)

        checkVIN.onSuccessfulResult = { vin ->
            val intent = Intent().apply { putExtra("VIN", vin) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Pads the bottom controls by the navigation bar's right and bottom insets and returns the
        // insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.bottom_controls)) { view, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(view.paddingLeft, view.paddingTop, nav.right, nav.bottom)
            insets
        }

        setupTorchButton()
        setupRotationLockButton()
        setupCameraSwitchButton()

        if (allPermissionsGranted()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS
            )
        }
    }

    private fun setupTorchButton() {
        val btn = findViewById<FloatingActionButton>(R.id.btn_torch)
        // On devices without a flash, the button is hidden and never gets a click listener.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            btn.visibility = View.GONE
            return
        }
        updateTorchIcon(btn)
        btn.setOnClickListener {
            torchEnabled = !torchEnabled
            // Before a bind succeeds, camera is null, so a tap only flips the state and icon. The
            // bind applies the state later.
            camera?.cameraControl?.enableTorch(torchEnabled)
            updateTorchIcon(btn)
        }
    }

    private fun updateTorchIcon(btn: FloatingActionButton) {
        val iconRes = if (torchEnabled) R.drawable.ic_flash_on_24dp else R.drawable.ic_flash_off_24dp
        btn.setImageResource(iconRes)
    }

    private fun setupRotationLockButton() {
        val btn = findViewById<FloatingActionButton>(R.id.btn_rotation_lock)
        btn.setOnClickListener {
            // The first tap locks to the sensor variant of the current orientation: landscape
            // becomes SENSOR_LANDSCAPE, which still allows both landscape directions. The next tap
            // unlocks it again.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                val orientation = resources.configuration.orientation
                requestedOrientation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
                btn.setImageResource(R.drawable.ic_screen_lock_rotation_24dp)
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                btn.setImageResource(R.drawable.ic_screen_rotation_24dp)
            }
        }
    }

    private fun setupCameraSwitchButton() {
        val btn = findViewById<FloatingActionButton>(R.id.btn_camera_switch)
        btn.setOnClickListener {
            // Flips the lens and then rebinds through startCamera, which fetches the provider
            // again.
            lensFacing =
                if (lensFacing == CameraSelector.LENS_FACING_BACK) CameraSelector.LENS_FACING_FRONT
                else CameraSelector.LENS_FACING_BACK
            startCamera()
        }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and the camera field are only touched
        // on the main thread.
        cameraProviderFuture.addListener(
            {
                cameraProvider = cameraProviderFuture.get()
                bindCameraUseCases()
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    private fun bindCameraUseCases() {
        val provider = cameraProvider ?: return

        // Unbinding first releases the preview and analysis from an earlier bind, such as the
        // previous lens's use cases.
        provider.unbindAll()

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(previewView.surfaceProvider)
        }

        // Stops the old analyzer's processors before a new one takes its place.
        imageAnalyzer?.shutdown()
        imageAnalyzer = VinImageAnalyzer(checkVIN)

        // KEEP_ONLY_LATEST drops older frames while the analyzer is busy, so analysis always sees
        // the newest frame.
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build().also {
                it.setAnalyzer(analysisExecutor, imageAnalyzer!!)
            }

        // If binding fails, for example because the requested lens is missing, the lens setting is
        // recorded as a Crashlytics key, the error is logged and a toast is shown. The activity
        // stays open.
        try {
            camera = provider.bindToLifecycle(this, cameraSelector, preview, analysis)
            camera?.cameraControl?.enableTorch(torchEnabled)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().setCustomKey("lens_facing", lensFacing)
            Timber.e(e, "Camera binding failed")
            Toast.makeText(this, "Unable to start camera", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback stops a late result from calling setResult or finish on a
        // destroyed activity.
        checkVIN.onSuccessfulResult = null
        imageAnalyzer?.shutdown()
        analysisExecutor.shutdown()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code is handled. If permission is denied, the activity shows a message
        // and finishes.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera()
            } else {
                Toast.makeText(this, R.string.no_camera_permission, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS is granted.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        private const val TAG = "VinScannerActivity"
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }
}
