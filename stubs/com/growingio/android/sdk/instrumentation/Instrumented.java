// Stand-in for the GrowingIO analytics SDK (not served): marker annotation on instrumented methods.
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
