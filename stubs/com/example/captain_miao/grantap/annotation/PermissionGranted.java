// Stand-in for the grantap permission library (com.example.captain_miao.grantap), which no registry serves: marks
// the method to call when the permissions are granted; the stand-in reports through the listener only.
package com.example.captain_miao.grantap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
}
