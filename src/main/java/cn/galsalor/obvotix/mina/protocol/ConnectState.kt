/*
 * Lists the states a connection can be reported in.
 */
package cn.galsalor.obvotix.mina.protocol

enum class ConnectState {
    OPENED, CLOSED, EXCEPT, NO_NETWORK
}
