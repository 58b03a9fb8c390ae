/*
 * Mutable holder for one native ad's display fields: texts, images, icon, options view, media
 * view, a video flag and an extras Bundle. It is abstract and has no methods, so only subclasses
 * are instantiated.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.facebook.ads.AdOptionsView;

import java.util.ArrayList;

public abstract class NativeAdData {
    public String title;
    public ArrayList mediaImages;
    public String body;
    public NativeImage icon;
    public String callToAction;
    public String socialContext;
    public AdOptionsView adOptionsView;
    public View mediaView;
    public boolean hasVideo;
    public Bundle extras;
}
