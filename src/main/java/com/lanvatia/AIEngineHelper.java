package com.lanvatia;

import com.ixleria.android.BaseApplication;

import java.io.File;

public class AIEngineHelper {

    /** A new file under the app's files folder for the next recording. */
    public static String getRecorderPath() {
        File dir = new File(BaseApplication.getBaseApplication().getFilesDir(), "record");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".mp3").getAbsolutePath();
    }
}
