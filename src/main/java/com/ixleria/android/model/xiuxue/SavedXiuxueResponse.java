/*
 * Adds nothing to BaseResponseMode, so only the shared envelope fields are read.
 */
package com.ixleria.android.model.xiuxue;

import com.ixleria.android.BaseResponseMode;

public class SavedXiuxueResponse extends BaseResponseMode {

}
