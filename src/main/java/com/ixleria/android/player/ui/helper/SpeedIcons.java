/*
 * Maps a speed label to its selected or normal icon resource by substring match.
 */
package com.ixleria.android.player.ui.helper;

import com.ixleria.android.R;

public class SpeedIcons {


    public static int getSpeedIcon(String speed, boolean isChecked){
        int res = -1;
        // Checks run in this order and the first match wins, so "1.25" gets the 1.2 icon. Any
        // string that matches none, such as "1.0x", gets the 1.0 icon, and a null speed throws.
        if (speed.contains("0.8")){
            res = isChecked?R.drawable.player_icon_speed08_s:R.drawable.player_icon_speed08_n;
        }else if (speed.contains("2.0")){
            res = isChecked?R.drawable.player_icon_speed20_s:R.drawable.player_icon_speed20_n;
        }else if (speed.contains("1.2")){
            res = isChecked?R.drawable.player_icon_speed12_s:R.drawable.player_icon_speed12_n;
        }else if (speed.contains("1.5")){
            res = isChecked?R.drawable.player_icon_speed15_s:R.drawable.player_icon_speed15_n;
        }else if (speed.contains("1.8")){
            res = isChecked?R.drawable.player_icon_speed18_s:R.drawable.player_icon_speed18_n;
        }else {
            res = isChecked?R.drawable.player_icon_speed10_s:R.drawable.player_icon_speed10_n;
        }
        return res;
    }
}
