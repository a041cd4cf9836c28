/*
 * Reads one Java-serialized object from a file under the local play directory on a new background
 * thread and hands it to a listener. The path is the play path, then the cid folder, then the file
 * name. The listener gets either onFileReadFinish with the object or onError, and both calls run
 * on the worker thread, not on the caller's thread.
 */
package com.dramevel.koo_main.utils.file;

import com.dramevel.koo_main.AppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class LocalFileUtil {

    public interface LocalFileReadListener {
        public void onFileReadFinish(Object object);
        public void onError();
    }

    public static void loadData(final String filename, final String cid,
                                final LocalFileReadListener localFileReadListener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Object object = null;
                try {
                    String name = AppManager.getParamModule().getLocalPlayPath()
                            + cid + "/" + filename;
                    File file = new File(name);
                    if (file.exists()) {
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            ObjectInputStream ois = new ObjectInputStream(fis);
                            //这里读取保存在本地的文件信息.
                            object = ois.readObject();
                            // The stream is closed only after the callback returns, and an
                            // exception thrown by onFileReadFinish is caught below, so onError can
                            // follow a finish call.
                            if (localFileReadListener != null)
                                localFileReadListener.onFileReadFinish(object);
                            ois.close();
                        } finally {
                            fis.close();
                        }
                    } else {
                        if (localFileReadListener != null)
                            localFileReadListener.onError();
                    }
                } catch (Exception e) {
                    if (localFileReadListener != null)
                        localFileReadListener.onError();
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
