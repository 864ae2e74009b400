package com.google.devtools.build.android.desugar.runtime;

// Stand-in for the desugar runtime's ThrowableExtension (inserted by a desugaring Android build).
// The app only calls printStackTrace, which on this JVM is the throwable's own printStackTrace.

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
