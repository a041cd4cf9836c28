/*
 * Converts playback speed labels such as "1.5X" to float values and back, and maps a chosen speed
 * to the rate actually applied. Empty or unknown labels and unlisted values fall back to 1.0.
 */
package com.dramevel.koo_main.utils.convert;

import com.dramevel.koo_core.utils.StringUtil2;

public class SpeedConvertUtil {

    public static float getSpeedValue(String speedName){
        if(StringUtil2.isEmpty(speedName)){
            return 1.0f;
        }
        if(speedName.equals("0.8X")){
            return 0.8f;
        }else if(speedName.equals("1.0X")){
            return 1.0f;
        }else if(speedName.equals("1.2X")){
            return 1.2f;
        }else if(speedName.equals("1.5X")){
            return 1.5f;
        }else if(speedName.equals("1.8X")){
            return 1.8f;
        }else if(speedName.equals("2.0X")){
            return 2.0f;
        }
        return 1.0f;
    }

    /**
     * Float-to-string conversion gives "1.5X" for 1.5f and "2.0X" for 2.0f, matching the labels
     * getSpeedValue accepts.
     */
    public static String getSpeedName(float speedValue){
        return speedValue + "X";
    }

    /**
     * Requires a non-null label, since equals is called on it; only the exact text "1.0X" counts.
     */
    public static boolean isDefaultSpeed(String speedName){
        if(speedName.equals("1.0X")){
            return true;
        }
        return false;
    }


    /**
     * Compares exactly against the float literals getSpeedValue returns. 1.2 becomes 1.25, 1.5
     * becomes 1.6 and 1.8 becomes 2.0, while 0.8, 1.0 and 2.0 pass through unchanged; any other
     * value gives 1.0.
     */
    public static float getRealSpeedValue(float speedValue){
        if(speedValue == 0.8f){
            return speedValue;
        }else if(speedValue == 1.0f){
            return speedValue;
        }else if(speedValue == 1.2f){
            //1.25
            return 1.25f;
        }else if(speedValue == 1.5f){
            //1.6
            return 1.6f;
        }else if(speedValue == 1.8f){
            //2.0f
            return 2.0f;
        }else if(speedValue == 2.0f){
            return speedValue;
        }
        return 1.0f;
    }

}
