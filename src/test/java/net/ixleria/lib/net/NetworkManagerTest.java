package net.ixleria.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.stubserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Signed form posts from NetworkManager, set up as IxleriaApp sets it up, answered by the API
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    interface Login {
        @FormUrlEncoded
        @POST("/ci/login")
        Observable<BaseResponseMode> login(@FieldMap Map<String, String> params);
    }

    private ApiServer server;
    private NetworkManager manager;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        ServerConfig.setServer(server.url());
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> headers = new HashMap<>();
        headers.put("appname", "ixleria");
        manager = NetworkManager.getInstance(context).context(context)
                .appId(ServerConfig.getInstance().getAppId())
                .securityKey(ServerConfig.getInstance().getAppSecret())
                .baseUrl(ServerConfig.getInstance().getBaseUrl())
                .headerMaps(headers)
                .init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedLoginSucceedsAndWrongPasswordIsRefused() {
        assertEquals(0, login("learner", "secret123").getCode());
        ApiServer.Request request = server.received().get(0);
        assertEquals("20001", request.param("app_id"));
        assertEquals("ixleria", request.header("appname"));
        assertEquals(32, request.param("validation").length());

        assertEquals(9701, login("learner", "wrong").getCode());
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() {
        manager.securityKey("not-the-secret");
        assertEquals(ApiServer.SIGN_ERROR, login("learner", "secret123").getCode());
    }

    @Test
    public void failedCallBecomesIxleriaExceptionWithTheCall() {
        server.stop();
        Result result = call(login("learner", "secret123", manager));
        assertNull(result.response);
        assertNotNull(result.error);
        assertEquals(KooThrowable.class, result.error.getCause().getClass());
        assertNotNull(((KooThrowable) result.error.getCause()).getCall().request());
    }

    private Observable<BaseResponseMode> login(String user, String password, NetworkManager manager) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", user);
        params.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        return manager.getRetrofit().create(Login.class).login(manager.getRequestMap(params));
    }

    private BaseResponseMode login(String user, String password) {
        Result result = call(login(user, password, manager));
        assertNull(result.error);
        return result.response;
    }

    private static class Result {
        BaseResponseMode response;
        IxleriaException error;
        boolean complete;
    }

    private Result call(Observable<BaseResponseMode> observable) {
        final Result result = new Result();
        manager.requestByRxJava(observable, new RequestCallback<BaseResponseMode>() {
            public void onRequestPre() {
            }

            public void onRequestSuccess(BaseResponseMode response) {
                result.response = response;
            }

            public void requestError(IxleriaException e) {
                result.error = e;
            }

            public void onRequestError(IxleriaException e) {
            }

            public void onRequestComplete() {
                result.complete = true;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!result.complete && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return result;
    }
}
