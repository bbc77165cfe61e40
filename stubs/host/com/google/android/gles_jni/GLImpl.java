// STAND-IN for the device's native GL binding, on the test class path only: nothing here draws.
package com.google.android.gles_jni;

/**
 * Empty, unlike Android's GLImpl, which implements GL10 and GL11.
 */
public class GLImpl {
}
