package com.landeza.baoxiao;

import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's system class loader holds the framework; the JVM's does not hold Robolectric's framework classes.
 * appcompat 23.2.1's TintResources (AppCompatActivity.getResources()) gets the system class loader, so framework
 * drawables named by class, such as the progress bars' AnimationScaleListDrawable, are loaded here from the
 * framework's own class loader. robolectric.properties names it, so it serves the tests and the start command.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, Drawable.class.getClassLoader()).asSubclass(Drawable.class)
                .getConstructor().newInstance();
    }
}
