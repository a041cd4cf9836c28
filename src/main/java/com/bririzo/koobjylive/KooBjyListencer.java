/*
 * Callback that reports a failed live-room entry with the error text.
 */
package com.bririzo.koobjylive;

public interface KooBjyListencer {
    //进入房间错误回调
    void onEnterRoomError(String errorMesage);
}
