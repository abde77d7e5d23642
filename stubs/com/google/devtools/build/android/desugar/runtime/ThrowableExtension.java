/*
 * Stand-in for the desugar runtime's ThrowableExtension (com.google.devtools.build.android.desugar,
 * put in by the Android build tools, not served by any registry here): prints the stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
