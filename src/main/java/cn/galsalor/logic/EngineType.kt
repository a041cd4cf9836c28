package cn.galsalor.logic

/**
 * The servers EngineManager keeps one engine for; the ordinal is the engine's port tag.
 */
enum class EngineType {
    LB_SERVER, MESSAGE_SERVER, MEDIA_TCP_SERVER, MEDIA_UDP_SERVER, QUALITY_SERVER
}
