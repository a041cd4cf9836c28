// Stand-in for the Tingyun APM probe API (not served): marker annotation on instrumented classes.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
