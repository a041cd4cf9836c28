package cn.galsalor.classinsdk.classroom.network

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 * The shared client's host check: the system's, as SystemHostnameVerifier does.
 */
object ClientHostnameVerifier : HostnameVerifier by SystemHostnameVerifier
