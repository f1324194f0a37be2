package com.beltazo.tourvids;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.TintResources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host fix, not app behaviour: appcompat 23's TintResources (every AppCompatActivity's Resources) is built with the
 * Resources constructor that takes the JVM system class loader, so under Robolectric the framework drawables named by
 * class (the small ProgressBar of the PullToRefresh headers: AnimationScaleListDrawable) load outside the sandbox and
 * fail "Class is not a Drawable". This gives it the class loader of the Resources it wraps, as on a device.
 */
@Implements(value = TintResources.class, isInAndroidSdk = false)
public class ShadowTintResources extends org.robolectric.shadows.ShadowResources {
    /**
     * This is the TintResources being built, on which the real constructor runs.
     */
    @RealObject
    private Resources real;

    @Implementation
    protected void __constructor__(Context context, Resources resources) {
        // The real constructor runs first, since it sets the loader that the next line replaces.
        Shadow.invokeConstructor(TintResources.class, real, ClassParameter.from(Context.class, context), ClassParameter.from(Resources.class, resources));
        ReflectionHelpers.setField(Resources.class, real, "mClassLoader", resources.getClassLoader());
    }
}
