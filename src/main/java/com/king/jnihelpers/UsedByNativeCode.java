package com.king.jnihelpers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member that native code calls, so it is kept as it is.
 */
@Retention(RetentionPolicy.CLASS)
public @interface UsedByNativeCode {
}
