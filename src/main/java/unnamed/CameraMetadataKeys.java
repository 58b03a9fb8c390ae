/*
 * Declares three shared camera metadata keys, typed as Integer, Object and Boolean, each built by
 * KeyFactory from its type and a fixed string name. The registry is read first so MetadataKey's
 * static setup finishes before any key is created.
 */
package unnamed;

import java.util.HashMap;

public abstract class CameraMetadataKeys {
    public static final MetadataKey EXTENSION_MODE;
    public static final MetadataKey CAPTURE_REQUEST_TAG;
    public static final MetadataKey IGNORE_3A_REQUIRED_PARAMETERS;

    static {
        // reading the registry makes sure MetadataKey is initialized first
        HashMap registry = MetadataKey.registry;
        EXTENSION_MODE = KeyFactory.create(TypeRefs.of(Integer.class), "androidx.camera.camera2.pipe.extensionMode");
        CAPTURE_REQUEST_TAG = KeyFactory.create(TypeRefs.of(Object.class), "androidx.camera.camera2.pipe.captureRequestTag");
        IGNORE_3A_REQUIRED_PARAMETERS = KeyFactory.create(TypeRefs.of(Boolean.class), "androidx.camera.camera2.pipe.ignore3ARequiredParameters");
    }
}
