/*
 * Posts a batch of numeric config ids to a remote endpoint and passes the reply to a
 * ResultListener. fetchConfigs drops ids that are already in flight and records the rest in the
 * shared requestedIds list. It then builds a JSON body with device parameters, encrypts it and
 * enqueues it through a Firebase Performance-wrapped OkHttp client, whose interceptor reports
 * error statuses. Both callbacks remove the batch's ids again. Failures are retried through the
 * shared retryCount, and replies are decrypted before they reach the listener.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evronia.tikit.StringLookup;
import com.calleto.android.ConfigReader;
import com.calleto.android.DebugLog;
import com.calleto.android.ReportParams;

public class ConfigFetcher {

    public static final String KEY_APP_TOKEN = StringLookup.lookup("");
    public static final String KEY_APP_ID = StringLookup.lookup("");
    public static final String KEY_VERSION = StringLookup.lookup("");
    public static final String KEY_PLATFORM = StringLookup.lookup("");
    public static final String KEY_LOCALE = StringLookup.lookup("");
    /**
     * Holds the ids of in-flight batches as strings (id + ""); the callbacks remove them in the
     * same string form, so contains and remove only match when both sides use text.
     */
    private ArrayList requestedIds = new ArrayList();
    private Context context;
    private ResultListener listener;
    private OkHttpClient httpClient;
    private int versionCode;
    /**
     * Shared by every fetch on this instance, including overlapping ones; it goes back to 0 on any
     * response or when retrying gives up.
     */
    private int retryCount;
    /**
     * Only decides which fixed URL the retries use; the first request always goes to the caller's
     * url.
     */
    private boolean testMode;

    public ConfigFetcher(Context context, ResultListener listener) {
        this.versionCode = ConfigReader.readVersionCode(context);
        this.context = context;
        this.listener = listener;
        // Every call made by this instance, retries included, passes through LoggingInterceptor
        // and has 30-second connect, write and read limits.
        this.httpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Passes the request on unchanged and returns the response as is. For a status below 200 or at
     * or above 400 (for example 404 or 500, but not 302), it joins RequestTags.tags and sends them
     * to ConfigManager2.logEvent with the status as text.
     */
    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // try the request
            Response response = chain.proceed(request);
            if (response != null) {
                int status = response.code();
                if (status < 200 || status >= 400) {
                    StringBuilder sb = new StringBuilder();
                    if (RequestTags.tags != null) {
                        int len = RequestTags.tags.length;
                        for (int i = 0; i < len; i++) {
                            sb.append(RequestTags.tags[i]);
                            // The separator goes only between elements, so three tags get two
                            // separators.
                            if (i != len - 1) {
                                sb.append(StringLookup.lookup(""));
                            }
                        }
                    }
                    ConfigManager2.logEvent("", sb.toString(), status + "");
                }
            }
            return response;
        }
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void fetchConfigs(final int[] ids, final String url, final boolean forceRefresh) {
        final ArrayList waitingIds = new ArrayList();
        Request.Builder builder = new Request.Builder();
        // Only the url is set here: headers(headers) below replaces every header set before it.
        builder.url(url);
        try {
            JSONObject requestBody = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int id : ids) {
                // Example: if ids is {3, 5} while 3 is still in flight, only 5 is tracked and
                // sent, and 3 is just logged.
                if (!requestedIds.contains(id + "")) {
                    try {
                        requestedIds.add(id + "");
                        waitingIds.add(id);
                    } catch (Exception ex) {
                    }
                    // The id is sent even when tracking it threw.
                    jsonArray.put(id);
                } else {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(StringLookup.lookup(""), StringLookup.lookup("") + id + StringLookup.lookup(""));
                    }
                }
            }
            // When every id is already in flight, nothing is sent and the listener is not called.
            if (jsonArray.length() == 0) {
                return;
            }
            requestBody.put(StringLookup.lookup(""), jsonArray);
            requestBody.put(StringLookup.lookup(""), ReportParams.buildAdParams(context, versionCode, "",
                    DeviceInfo.getDeviceId(), DeviceInfo.getBrand(), DeviceInfo.getModel(), DeviceInfo.getOsName()));
            String json = requestBody.toString();
            if (DebugLog.isEnabled()) {
                DebugLog.log(StringLookup.lookup(""), StringLookup.lookup(""), json);
                DebugLog.log(StringLookup.lookup(""), StringLookup.lookup(""), url);
            }
            try {
                // If encryption throws, json keeps the plain text, and that plain text is what
                // gets sent.
                json = Cipher.encrypt(json, StringLookup.lookup(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The headers are built from the final body string, so this step has to come after
            // encryption.
            Headers headers = ReportParams.buildHeaders(json, true);
            if (DebugLog.isEnabled()) {
                DebugLog.log(StringLookup.lookup(""), StringLookup.lookup(""), headers.toString());
                DebugLog.log(StringLookup.lookup(""), StringLookup.lookup(""), json);
            }
            RequestBody sigBody = ReportParams.buildRequestBody(json);
            com.google.firebase.perf.network.FirebasePerfOkHttpClient.enqueue(httpClient.newCall(builder.headers(headers).post(sigBody).build()), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The ids are removed before any retry; otherwise the retry's duplicate check
                    // would find them all and send nothing.
                    for (Object requestId : waitingIds) {
                        try {
                            requestedIds.remove((requestId + ""));
                        } catch (Exception ex) {
                        }
                    }
                    // Starting from 0, the first three failures raise the count to 1, 2 and 3 and
                    // each resend the batch; a fourth failure in a row finds 3, resets it and
                    // reports.
                    if (retryCount < 3) {
                        retryCount++;
                        if (e instanceof SSLException) {
                            // Each branch resends the same ids and forceRefresh to the fixed URL
                            // chosen by testMode, not to the caller's url; the branches differ
                            // only in their debug log.
                            fetchConfigs(ids, testMode
                                    ? "https://config.example/ad/management/get_configures_list_test/v3"
                                    : "https://config.example/ad/management/get_configures_list/v3", forceRefresh);
                            if (DebugLog.isEnabled()) {
                                DebugLog.log("ABTest", "SSLException=", e.getClass().getName());
                            }
                            return;
                        } else if (e.toString().contains("UnknownHostException")) {
                            fetchConfigs(ids, testMode
                                    ? "https://config.example/ad/management/get_configures_list_test/v3"
                                    : "https://config.example/ad/management/get_configures_list/v3", forceRefresh);
                            if (DebugLog.isEnabled()) {
                                DebugLog.log("ABTest", "UnknownHostException=", e.getClass().getName());
                            }
                            return;
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.log("ABTest", "not===UnknownHostException=", e.getClass().getName());
                        }
                        fetchConfigs(ids, testMode
                                ? "https://config.example/ad/management/get_configures_list_test/v3"
                                : "https://config.example/ad/management/get_configures_list/v3", forceRefresh);
                        return;
                    }
                    retryCount = 0;
                    if (listener != null) {
                        // Once retries are used up, the listener gets the exception's class name,
                        // the original ids and forceRefresh.
                        listener.onResultWithMessage(e.getClass().getName(), ids, forceRefresh, "1");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    retryCount = 0;
                    for (Object requestId : waitingIds) {
                        try {
                            requestedIds.remove((requestId + ""));
                        } catch (Exception ex) {
                        }
                    }
                    // The body is read only when a listener exists, and the status is not checked,
                    // so error bodies also go through decryption.
                    if (listener != null) {
                        // Double quotes are stripped from the body before it is decrypted.
                        String json = response.body().string().replace("\"", "");
                        if (DebugLog.isEnabled()) {
                            DebugLog.log("ABTest", "", json);
                        }
                        try {
                            json = Cipher.decrypt(json, "UTF-8");
                            DebugLog.log("ABTest", "解密后-onResponse=", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.onResult(json, ids, forceRefresh);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
