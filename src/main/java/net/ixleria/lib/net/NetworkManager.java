/*
 * Sets up and shares the app's HTTP stack: a single NetworkManager, got through getInstance, is
 * configured by chained setters and then init, which builds one OkHttp client; getRetrofit builds
 * and caches a Retrofit per base URL on that client. Requests go out with the shared headers,
 * optionally logged, and getRequestMap completes form parameters with app_id and an MD5 signature.
 * Observables from these Retrofit services fail with a KooThrowable on I/O errors, and
 * requestByRxJava runs one on the io scheduler and delivers its result, error and completion to a
 * RequestCallback on the main thread. Calling init after changing settings rebuilds the client and
 * empties the Retrofit cache.
 */
package net.ixleria.lib.net;

import android.content.Context;

import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's HTTP client: one OkHttp client carrying the common headers, Retrofit instances on the
 * base URL (or another URL), signed form parameters, and requestByRxJava, which runs a request on
 * the io scheduler and hands its result to a RequestCallback on the main thread.
 * Configured once through the builder-style setters and init().
 */
public class NetworkManager {

    /**
     * Created by the first getInstance call and kept for the process; later calls ignore their
     * context, which only the context setter replaces.
     */
    private static NetworkManager instance;

    private Context context;
    private String appId;
    private String securityKey;
    private String baseUrl;
    /**
     * Read by the interceptor on every request, not copied at init, so a map set later applies to
     * the next request without rebuilding the client.
     */
    private Map<String, String> headerMaps = new HashMap<>();
    private HttpLoggingInterceptor.Logger logger;
    private boolean useHttpDns;

    private OkHttpClient okHttpClient;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private NetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public NetworkManager context(Context context) {
        this.context = context;
        return this;
    }

    public NetworkManager appId(String appId) {
        this.appId = appId;
        return this;
    }

    public NetworkManager securityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public NetworkManager baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public NetworkManager headerMaps(Map<String, String> headerMaps) {
        this.headerMaps = headerMaps;
        return this;
    }

    public NetworkManager logger(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
        return this;
    }

    /**
     * Kept as a flag only: no HttpDNS service is built in, so names resolve through the system.
     */
    public NetworkManager useHttpDns(boolean useHttpDns) {
        this.useHttpDns = useHttpDns;
        return this;
    }

    /**
     * Builds the client from the settings given so far and drops Retrofit instances built before.
     */
    public synchronized NetworkManager init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // Each non-null header value replaces any header of the same name already on the
                // request; null values are skipped instead of sent.
                for (Map.Entry<String, String> header : headerMaps.entrySet()) {
                    if (header.getValue() != null) {
                        request.header(header.getKey(), header.getValue());
                    }
                }
                return chain.proceed(request.build());
            }
        });
        // The logger is read only here, so setting one after init needs another init; BODY level
        // logs headers and whole bodies.
        if (logger != null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(logger);
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        okHttpClient = builder.build();
        // Cached Retrofit instances hold the previous client, so they are dropped and get rebuilt
        // on demand with the new one.
        retrofits.clear();
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        // Builds the client with the current settings if init was never called.
        if (okHttpClient == null) {
            init();
        }
        return okHttpClient;
    }

    public Retrofit getRetrofit() {
        // Retrofit's builder throws if this base URL is null or its path does not end with "/".
        return getRetrofit(baseUrl);
    }

    public synchronized Retrofit getRetrofit(String url) {
        // Cached per URL string, so two spellings of the same address get separate instances on
        // the same client.
        Retrofit retrofit = retrofits.get(url);
        if (retrofit == null) {
            // Scalars is registered first so String and primitive bodies are handled there; the
            // Gson factory accepts every type, so it has to stay last.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getOkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(new GsonConverterFactory(new Gson()))
                    .addCallAdapterFactory(new KooCallAdapterFactory())
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit;
    }

    /**
     * The form parameters to send: the caller's own map (null values taken out), with app_id and
     * validation, the signature over all of them, put into it (MyInfoPresenter2 sends the map it
     * passed in).
     */
    public Map<String, String> getRequestMap(Map<String, String> params) {
        // Removes every entry whose value is null from the caller's map itself, which must
        // therefore be mutable.
        params.values().removeAll(Collections.singleton(null));
        if (!params.containsKey("app_id") && appId != null) {
            params.put("app_id", appId);
        }
        // Signs everything in the map, including app_id; an existing validation entry is skipped
        // by the signer and overwritten. Example: {b=2, a=1} with app_id X signs
        // "a=1&app_id=X&b=2" followed by the secret.
        params.put("validation", generateSign(context, getParams(params), securityKey));
        return params;
    }

    /**
     * The map as name/value pairs sorted by name.
     */
    public ArrayList<NameValuePair> getParams(Map<String, String> params) {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // Sorted by String.compareTo, that is by UTF-16 code units, so uppercase names come before
        // lowercase ones.
        Collections.sort(pairs, BY_NAME);
        return pairs;
    }

    /**
     * MD5 (hex) of "name=value" pairs in name order joined with "&", followed by the secret.
     * Pairs named "validation" are not signed.
     */
    public static String generateSign(Context context, List<NameValuePair> params, String secret) {
        // Sorts a copy, leaving the caller's list in its own order.
        List<NameValuePair> sorted = new ArrayList<>(params);
        Collections.sort(sorted, BY_NAME);
        StringBuilder text = new StringBuilder();
        for (NameValuePair pair : sorted) {
            if ("validation".equals(pair.getName())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            // A null value signs as an empty one, so a pair with null and the same pair with ""
            // give the same signature.
            text.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        // The secret follows the last pair with no separator; with no pairs the text is the secret
        // alone.
        text.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads back to the full 32 hex digits of
            // a 16-byte MD5.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this wrap is only reached if
            // the platform lacks them.
            throw new IllegalStateException(e);
        }
    }

    private static final Comparator<NameValuePair> BY_NAME = new Comparator<NameValuePair>() {
        @Override
        public int compare(NameValuePair a, NameValuePair b) {
            return a.getName().compareTo(b.getName());
        }
    };

    /**
     * Subscribes on the io scheduler and calls back on the main thread: onRequestPre first, then
     * onRequestSuccess for each result, or requestError with the failure wrapped in an
     * IxleriaException; onRequestComplete at the end either way.
     */
    @SuppressWarnings("unchecked")
    public void requestByRxJava(Observable observable, final RequestCallback callback) {
        // Runs synchronously on the calling thread before subscribing, so it precedes every other
        // callback.
        callback.onRequestPre();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object result) {
                        callback.onRequestSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any other failure, including a KooThrowable or an HTTP error, is wrapped
                        // with code -1 and its toString as the message; complete is called here
                        // because onComplete does not follow an error.
                        callback.requestError(e instanceof IxleriaException ? (IxleriaException) e : new IxleriaException(e));
                        callback.onRequestComplete();
                    }

                    @Override
                    public void onComplete() {
                        callback.onRequestComplete();
                    }
                });
    }

    /**
     * JSON bodies through Gson, for the result types that are not strings.
     */
    private static class GsonConverterFactory extends Converter.Factory {
        private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
        private final Gson gson;

        GsonConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        // Parses straight from the body's character stream into the requested
                        // type; the finally closes the body even when parsing throws.
                        return gson.fromJson(body.charStream(), type);
                    } finally {
                        body.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    // Any request body object is sent as Gson JSON with a UTF-8 JSON content type.
                    return RequestBody.create(JSON, gson.toJson(value));
                }
            };
        }
    }

    /**
     * RxJava 2 call adapter whose Observables fail with a KooThrowable, holding the call, when the
     * call itself fails (I/O error).
     */
    private static class KooCallAdapterFactory extends CallAdapter.Factory {
        private final CallAdapter.Factory delegate = RxJava2CallAdapterFactory.create();

        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
            // Returning null lets Retrofit fall back to its other adapters, such as its built-in
            // one for Call.
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(final Call<Object> call) {
                    Object adapted = adapter.adapt(call);
                    // Only Observable results are wrapped; Flowable, Single, Maybe and Completable
                    // pass unchanged.
                    if (!(adapted instanceof Observable)) {
                        return adapted;
                    }
                    return ((Observable<Object>) adapted).onErrorResumeNext(new Function<Throwable, ObservableSource<Object>>() {
                        @Override
                        public ObservableSource<Object> apply(Throwable e) {
                            // Only IOExceptions, the failures where no response came back, become
                            // KooThrowable with the call attached; other errors pass unchanged.
                            return Observable.error(e instanceof IOException ? new KooThrowable(call, e) : e);
                        }
                    });
                }
            };
        }
    }
}
