/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view): a plain view, since no camera picture
 * is shown on this machine. Only the member the scanner screen calls.
 */
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val surfaceProvider = object : Preview.SurfaceProvider {}
}
