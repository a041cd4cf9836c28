/*
 * Opens a room screen: each public method picks the activity for one kind of room (live, sale
 * live, mini class, replay, sale replay) and passes the parameters to one shared helper.
 */
package com.widget.Interface;

import android.content.Context;
import android.content.Intent;

import com.dramevel.koo_main.widget.LiveMainActivity;
import com.dramevel.koo_main.widget.MiniLiveMainActivity;
import com.dramevel.koo_main.widget.PlayBackMainActivity;
import com.dramevel.koo_main.widget.SaleLiveMainActivity;
import com.dramevel.koo_main.widget.SalePlayBackMainActivity;

/**
 * Starts the room activities with the room parameters under the extra "RoomParams".
 */
public class RoomUtils {

    public static void startClass(Context context, RoomParams params) {
        start(context, LiveMainActivity.class, params);
    }

    public static void startSaleClass(Context context, RoomParams params) {
        start(context, SaleLiveMainActivity.class, params);
    }

    public static void startMiniClass(Context context, RoomParams params) {
        start(context, MiniLiveMainActivity.class, params);
    }

    public static void startPlayBackClass(Context context, RoomParams params) {
        start(context, PlayBackMainActivity.class, params);
    }

    public static void startSalePlayBackClass(Context context, RoomParams params) {
        start(context, SalePlayBackMainActivity.class, params);
    }

    /**
     * Builds an explicit intent for the chosen activity and puts the params under
     * RoomParams.SERIAL_KEY as a Serializable extra, which the room reads back under the same key.
     */
    private static void start(Context context, Class<?> room, RoomParams params) {
        Intent intent = new Intent(context, room);
        intent.putExtra(RoomParams.SERIAL_KEY, params);
        context.startActivity(intent);
    }
}
