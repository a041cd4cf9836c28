package app.obvotix.core.engine

/**
 * Holder of the CDN data during a session; NetworkStateMonitor keeps one and calls nothing on it.
 */
class CdnDataHolder
