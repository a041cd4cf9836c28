/*
 * Turns a speed label into a float by exact, case-sensitive match. Null, empty or unrecognized
 * labels give 1.0; for example, "1.5X" gives 1.5f, but "1.5x" gives 1.0f.
 */
package com.dramevel.koo_common.gk_playbackcontroller;

public class PlaybackSpeedParser {

	public static float parseSpeed(String speedName) {
		if(speedName == null || speedName.equals("")){
			return 1.0f;
		}

		float result = 1.0f;
		if(speedName.equals("0.8X"))
			result = 0.8f;
		else if(speedName.equals("1.0X"))
			result = 1.0f;
		else if(speedName.equals("1.2X"))
			result = 1.2f;
		else if(speedName.equals("1.5X"))
			result = 1.5f;
		else if(speedName.equals("1.8X"))
			result = 1.8f;
		else if(speedName.equals("2.0X"))
			result = 2.0f;
		return result;
	}
}
