/*
 * Sends form posts through the NetworkManager singleton to the stub API server and checks how its
 * callbacks report them. Requests are built from the manager's Retrofit instance and signed
 * parameter maps from getRequestMap. The call helper subscribes through requestByRxJava, blocks
 * until onRequestComplete and returns the outcome as a string. All tests share the one manager, so
 * the test that changes its signing secret puts the original back in a finally block.
 */
package net.ixleria.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.stubserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Signed form posts from the NetworkManager that IxleriaApp set up, answered by the API stand-in,
 * and the answer codes as BaseRequestCallback routes them (0 and 9772 succeed, 9708 goes out on RxBus,
 * any other code and a broken call become IxleriaException).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * Each method returns the raw BaseResponseMode, so the server's answer code reaches the
     * manager's callback routing unchanged.
     */
    interface Api {
        @FormUrlEncoded
        @POST("/ci/login")
        Observable<BaseResponseMode> login(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/ci/send_vcode/v1")
        Observable<BaseResponseMode> sendCode(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/ci/user_info/v2")
        Observable<BaseResponseMode> userInfo(@FieldMap Map<String, String> params);
    }

    /**
     * The api below is created from this manager's Retrofit, so its requests carry whatever that
     * instance adds.
     */
    private final NetworkManager manager = NetworkManager.getInstance(BaseApplication.getBaseApplication());
    private final Api api = manager.getRetrofit().create(Api.class);

    @Test
    public void signedRequestReachesTheServerWithTheCommonHeaders() {
        assertEquals("0", call(login("secret123")));
        List<ApiServer.Request> received = AppTest.server().received();
        // reduce((a, b) -> b) keeps the last /ci/login the server received, in case several were
        // made.
        ApiServer.Request request = received.stream().filter(r -> r.path.equals("/ci/login")).reduce((a, b) -> b).get();
        assertEquals(ServerConfig.getInstance().getAppId(), request.param("app_id"));
        // Only the length of the signature is checked here: 32 characters.
        assertEquals(32, request.param("validation").length());
        assertEquals(DeviceInfo.getDeviceInfo().get("model"), request.header("model"));
    }

    @Test
    public void answerCodesBecomeSuccessBusEventOrIxleriaException() {
        // A wrong password comes back through onRequestError with code 9701.
        assertEquals("9701", call(login("wrong")));
        Map<String, String> mobile = new HashMap<>();
        mobile.put("mobile", "13900000077");
        // Each call gets its own copy of the map, so the two requests do not share one.
        assertEquals("0", call(api.sendCode(manager.getRequestMap(new HashMap<>(mobile)))));
        // a second code within the countdown answers 9772, which the callback takes as success
        assertEquals("0", call(api.sendCode(manager.getRequestMap(new HashMap<>(mobile)))));

        List<Object> bus = new ArrayList<>();
        // Subscribing before the call is needed to catch the 9708 published on RxBus; the
        // subscription is disposed once the call is done.
        Disposable d = RxBus.getInstance().observe(Integer.class).subscribe(bus::add);
        Map<String, String> sid = new HashMap<>();
        sid.put("sid", "no-such-session");
        // Null because for 9708 neither requestSuccess nor onRequestError ran.
        assertNull(call(api.userInfo(manager.getRequestMap(sid))));
        d.dispose();
        assertTrue(bus.contains(9708));
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() {
        // Changes the secret for the whole shared manager; the finally block restores it so later
        // tests sign correctly.
        manager.securityKey("not-the-secret");
        try {
            assertEquals(String.valueOf(ApiServer.SIGN_ERROR), call(login("secret123")));
        } finally {
            manager.securityKey(ServerConfig.getInstance().getAppSecret());
        }
    }

    @Test
    public void brokenCallBecomesIxleriaExceptionHoldingTheCall() {
        // Port 1 on loopback refuses the connection, so the call itself fails before any answer
        // code exists.
        Api nowhere = manager.getRetrofit("http://127.0.0.1:1/").create(Api.class);
        final IxleriaException[] error = new IxleriaException[1];
        call(nowhere.login(manager.getRequestMap(new HashMap<>())), error);
        // A call that never got an answer reports error code -1.
        assertEquals(-1, error[0].getErrorCode());
        // The cause is a KooThrowable that holds the failed Retrofit Call, whose request URL still
        // names /ci/login.
        assertTrue(((KooThrowable) error[0].getCause()).getCall().request().url().toString().endsWith("/ci/login"));
    }

    private Observable<BaseResponseMode> login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", "learner");
        // Android's Base64.DEFAULT adds a trailing newline, which becomes part of the sent value.
        params.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        return api.login(manager.getRequestMap(params));
    }

    private String call(Observable<BaseResponseMode> observable) {
        // Passes a throwaway array for callers that do not need the exception.
        return call(observable, new IxleriaException[1]);
    }

    /** "0" on requestSuccess, the error code on onRequestError, null when neither ran. */
    private String call(Observable<BaseResponseMode> observable, final IxleriaException[] error) {
        // One-element arrays let the anonymous callback store results that are read after the
        // wait.
        final String[] outcome = new String[1];
        final boolean[] complete = new boolean[1];
        manager.requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
            public void onRequestPre() {
            }

            public void requestSuccess(BaseResponseMode response) {
                outcome[0] = "0";
            }

            public void onRequestError(IxleriaException e) {
                error[0] = e;
                outcome[0] = String.valueOf(e.getErrorCode());
            }

            public void onRequestComplete() {
                complete[0] = true;
            }
        });
        // Returns only after onRequestComplete has run, which every outcome in these tests
        // reaches.
        AppTest.waitFor(() -> complete[0]);
        return outcome[0];
    }
}
