/*
 * Uploads a recorded word for scoring and passes the outcome to the presenter's view as a
 * Message2. The request carries the sid from AppPreferences and the expected word as form fields,
 * plus the recording as a multipart file. Success sends code 70016 with the WordResponse; any
 * error sends 70017 with no payload. The nested Recording helper builds the file part and is also
 * used by the sentence presenter.
 */
package com.ixleria.android.kouyu.evaluation;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.kouyu.spoken.model.WordResponse;
import com.ixleria.android.utils.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SenPresenterImpl extends SenPresenter {

    @Override
    public void evaluateWord(String path, String word) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("text", word);
        NetworkManager manager = NetworkManager.getInstance(BaseApplication.getBaseApplication());
        // The two form fields go through manager.getRequestMap before sending, alongside the
        // recording part.
        manager.requestByRxJava(MainApi.getService().evaluateWord(manager.getRequestMap(params), Recording.part(path)),
                new BaseRequestCallback<WordResponse>() {
                    @Override
                    public void requestSuccess(WordResponse response) {
                        dispatch(70016, response);
                    }

                    @Override
                    public void onRequestPre() {
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        // The error itself is dropped and obj is null, so the view must not read a
                        // result from 70017.
                        dispatch(70017, null);
                    }

                    @Override
                    public void onRequestComplete() {
                    }
                });
    }

    private void dispatch(int what, Object obj) {
        // The view is read when the reply arrives, not when the request was sent.
        Message2 message = Message2.obtain(getView());
        message.what = what;
        message.obj = obj;
        message.dispatch();
    }

    /** The recording file as the request's one body part. */
    public static class Recording {
        public static MultipartBody.Part part(String path) {
            File file = new File(path);
            // The part is always named "file" and typed audio/mpeg; its file name is the last path
            // segment, e.g. /sdcard/rec/a1.mp3 gives a1.mp3.
            return MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("audio/mpeg"), file));
        }
    }
}
