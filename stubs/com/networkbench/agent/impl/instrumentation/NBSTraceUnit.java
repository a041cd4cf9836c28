// Stand-in for the Tingyun APM probe API (not served): trace record type, held in an unused field.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
