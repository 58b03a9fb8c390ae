/*
 * Hosts the VIN scanner screen. onCreate inflates the layout and confirms each required child view
 * exists, builds the binding, wires the torch, rotation-lock and camera-switch buttons, then
 * either starts the camera or requests the camera permission with request code 10.
 * onRequestPermissionsResult continues from that request. startCamera obtains a provider future
 * through a shared holder under its lock, building the initialization chain only when none is
 * cached, and hands the result to a listener on the main executor. onDestroy clears the callback
 * set in onCreate, calls F() on cameraProvider when it is set, and shuts down the camera executor.
 */
package com.solritix.vindecodeandscan.ui.scanner;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.view.PreviewView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.util.concurrent.ListenableFuture;
import com.solritix.vindecoded.R;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityClickListener;
import unnamed.CallbackHolder;
import unnamed.CameraProviderListener;
import unnamed.ContextAvailableListener;
import unnamed.LazyInitializer;
import unnamed.ScannerBinding;
import unnamed.ScannerButtonClickListener;
import unnamed.c2;
import unnamed.c92;
import unnamed.cs2;
import unnamed.dh0;
import unnamed.dy0;
import unnamed.e23;
import unnamed.f60;
import unnamed.g52;
import unnamed.gy0;
import unnamed.he1;
import unnamed.in1;
import unnamed.je1;
import unnamed.k88;
import unnamed.la;
import unnamed.le1;
import unnamed.lz;
import unnamed.o3;
import unnamed.ow1;
import unnamed.p2;
import unnamed.sd1;
import unnamed.sn6;
import unnamed.sx;
import unnamed.ti2;
import unnamed.tr1;
import unnamed.ty0;
import unnamed.u;
import unnamed.v4;
import unnamed.wr2;
import unnamed.x60;
import unnamed.yc;
import unnamed.yc7;
import unnamed.z60;

public final class VinScannerActivity extends la implements ty0 {

    /**
     * Holds a single permission; both permission checks read index 0.
     */
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    /**
     * Assigned only when all six view lookups in onCreate succeed.
     */
    public ScannerBinding binding;

    public tr1 injectedDependency;
    public he1 camera;
    /**
     * Never assigned in this class; onDestroy checks it for null before use.
     */
    public c92 cameraProvider;
    public PreviewView           previewView;

    /**
     * Shut down in onDestroy and not recreated, so it accepts no work after that.
     */
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    /**
     * Its value is cast to CallbackHolder, whose callback is set in onCreate and cleared in
     * onDestroy.
     */
    public final ti2 guard =
            new ti2(new LazyInitializer(16, this));
    public int     lensFacing   = CameraSelector.LENS_FACING_BACK;
    /**
     * Because this starts true, the torch button first shows the flash-on icon.
     */
    public boolean torchEnabled = true;  // default ON

    public VinScannerActivity() {
        g(new ContextAvailableListener(this, 4));
    }

    // -----------------------------------------------------------------------

    @Override
    public final Object a() {
        // Delegates to the component manager, creating it on first use.
        return getComponentManager().a();
    }

    /**
     * Double-checked locking: the volatile field is read once without the lock, then checked again
     * under it, so concurrent first callers construct only one o3, and volatile makes the finished
     * object visible to other threads.
     */
    public final o3 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new o3(this);
                }
            }
        }
        return componentManager;
    }

    public volatile o3 componentManager;

    public final Object lock = new Object();

    public boolean pendingStart = false;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate and the component manager's c() run before any view is inflated.
        initActivity(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_vin_scanner, null, false);
        // missingId is advanced before each lookup, so a failure reports the first absent view; if
        // the torch lookup returns null, for example, the message names btn_torch.
        int missingId = R.id.bottom_controls;
        LinearLayout bottomControls = (LinearLayout) k88.a(view, R.id.bottom_controls);
        if (bottomControls != null) {
            missingId = R.id.btn_camera_switch;
            FloatingActionButton cameraSwitchButton = (FloatingActionButton) k88.a(view, R.id.btn_camera_switch);
            if (cameraSwitchButton != null) {
                missingId = R.id.btn_rotation_lock;
                FloatingActionButton rotationLockButton = (FloatingActionButton) k88.a(view, R.id.btn_rotation_lock);
                if (rotationLockButton != null) {
                    missingId = R.id.btn_torch;
                    FloatingActionButton torchButton = (FloatingActionButton) k88.a(view, R.id.btn_torch);
                    if (torchButton != null) {
                        missingId = R.id.preview_view;
                        PreviewView preview = (PreviewView) k88.a(view, R.id.preview_view);
                        if (preview != null) {
                            missingId = R.id.viewfinder_overlay;
                            // The overlay is only checked for presence; it is not passed into the
                            // binding.
                            if ((ViewfinderOverlay) k88.a(view, R.id.viewfinder_overlay) != null) {
                                FrameLayout root = (FrameLayout) view;
                                binding = new ScannerBinding(root, bottomControls, cameraSwitchButton, rotationLockButton, torchButton, preview);
                                setContentView(root);
                                previewView = (PreviewView) binding.previewView;

                                ((CallbackHolder) guard.getValue()).callback = new u(23, this);

                                // Apply window insets to the bottom controls
                                LinearLayout controls = (LinearLayout) binding.bottomControls;
                                sd1 insetsListener = new sd1(29);
                                WeakHashMap viewTags = cs2.a;
                                wr2.c(controls, insetsListener);

                                // Torch
                                FloatingActionButton torch = (FloatingActionButton) binding.btnTorch;
                                // On devices without a flash the torch button is hidden and gets
                                // no click listener.
                                boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                                if (!hasFlash) {
                                    torch.setVisibility(View.GONE);
                                } else {
                                    torch.setImageResource(torchEnabled ? R.drawable.ic_flash_on_24dp : R.drawable.ic_flash_off_24dp);
                                    // The same listener class serves the torch and rotation-lock
                                    // buttons; the last argument tells them apart, 0 here and 1
                                    // for rotation lock.
                                    torch.setOnClickListener(new ScannerButtonClickListener(this, torch, 0));
                                }

                                // Rotation lock
                                View rotationLock = (FloatingActionButton) binding.btnRotationLock;
                                rotationLock.setOnClickListener(new ScannerButtonClickListener(this, rotationLock, 1));

                                // Camera switch
                                ((FloatingActionButton) binding.btnCameraSwitch).setOnClickListener(new ActivityClickListener(this, 1));

                                String[] permissions = CAMERA_PERMISSIONS;
                                // A result of 0 equals PERMISSION_GRANTED, in which case the
                                // camera starts at once. Otherwise the request uses code 10, which
                                // onRequestPermissionsResult matches.
                                if (sn6.a(this, permissions[0]) == 0) {
                                    startCamera();
                                    return;
                                }
                                sn6.c(this, permissions, 10);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of
        // missingId.
        sd1.i("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs first, then Y on the component manager's l0 holder is cleared if
        // that holder exists.
        performDestroy();
        ((CallbackHolder) guard.getValue()).callback = null;
        c92 provider = cameraProvider;
        if (provider != null) {
            provider.F();
        }
        // shutdown() lets queued tasks finish but refuses new ones.
        cameraExecutor.shutdown();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code are left to super.
        if (requestCode == 10) {
            // The permission status is checked again instead of reading grantResults; if it is not
            // granted, a toast is shown and the activity finishes.
            if (sn6.a(this, CAMERA_PERMISSIONS[0]) ==
                    PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(this, R.string.no_camera_permission, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public final void initActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponentManager().c();
    }

    public final void performDestroy() {
        super.onDestroy();
        v4 holder = getComponentManager().l0;
        if (holder != null) {
            holder.Y = null;
        }
    }

    // -----------------------------------------------------------------------
    // CameraX setup
    // -----------------------------------------------------------------------

    // Obtains the camera provider future and continues on the main executor once it completes.
    public final void startCamera() {
        yc providerHolder = ow1.b.a;
        ListenableFuture future;
        // Locking on X serializes access to the holder's shared Y, Z and l0 fields across callers.
        synchronized (providerHolder.X) {
            Object ignored = f60.a;
            // On API 34 and above the key comes from c2.h(this); on older versions it is always 0.
            int deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? c2.h(this) : 0;
            LinkedHashMap entries = je1.a;
            le1 entry;
            // Get-or-create under the map's lock: the first call for a key stores a new le1, and
            // later calls with that key reuse it.
            synchronized (entries) {
                Integer key = deviceId;
                Object value = entries.get(key);
                if (value == null) {
                    value = new le1();
                    entries.put(key, value);
                }
                entry = (le1) value;
            }
            // l0 is overwritten on every call, even when a cached future is reused.
            providerHolder.l0 = entry;
            future = (dy0) providerHolder.Y;
            // The chain is built only while Y is null; later calls take Y directly as the future.
            if (future == null) {
                sx instance = new sx(this, null);
                dy0 initChain = dy0.a((ListenableFuture) providerHolder.Z);
                u initFunction = new u(9, instance);
                // Chain: Z feeds an init step built from u(9, instance), then a setup step z60
                // given the holder, instance and this activity, each continued on the yc7.a()
                // executor.
                lz initFuture = in1.f(initChain, new x60(19, initFunction), yc7.a());
                z60 setupFunction = new z60(2, providerHolder, instance, this);
                x60 setupWrapper = new x60(20, setupFunction);
                dh0 setupExecutor = yc7.a();
                dy0 setupFuture = in1.f(initFuture, new g52(8, setupWrapper), setupExecutor);
                // Y is stored before the listener is attached, so a concurrent caller that takes
                // the lock next sees the cached chain.
                providerHolder.Y = setupFuture;
                e23 failureListener = new e23(9, providerHolder);
                dh0 listenerExecutor = yc7.a();
                setupFuture.b(new gy0(0, setupFuture, failureListener), listenerExecutor);
                future = in1.d(setupFuture);
            }
        }
        p2 mapping = new p2(6);
        sd1 mappingFunction = new sd1(9, mapping);
        dh0 directExecutor = yc7.a();
        // The future is mapped through p2(6), and CameraProviderListener receives the mapped
        // future on the main thread through getMainExecutor().
        dy0 providerFuture = in1.f(future, new g52(8, mappingFunction), directExecutor);
        providerFuture.b(new CameraProviderListener(7, this, providerFuture), getMainExecutor());
    }
}
