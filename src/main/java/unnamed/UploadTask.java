/*
 * Uploads a batch of log events as one JSON POST flagged encode=gzip and reports the outcome to a
 * TrackListener. upload records each event with the configured record store, serialises the batch,
 * and signs it with a salted hash of the payload and a timestamp. It then enqueues an OkHttp call
 * with this object as the callback. The batch stays in pending until onFailure or onResponse
 * reports and clears it, so calling upload again before then changes which batch those callbacks
 * report.
 */
package unnamed;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.calleto.android.DebugLog;
import com.calleto.android.SignatureUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class UploadTask implements Callback {

    private static String SIGN_SALT = "YOUR_SIGN_SALT";

    private List<LogEvent> pending;
    private TrackListener listener;

    public UploadTask(TrackListener listener) {
        this.listener = listener;
    }

    /**
     * Null entries are skipped. Each remaining event is recorded before serialisation, so it is
     * recorded even if the upload later fails or never starts.
     */
    private JSONArray toJsonArray(List<LogEvent> list) {
        DebugLog.d(StatController.TAG, "[网络操作:整理和完善数据]");
        JSONArray array = new JSONArray();
        RecordStore recordStore = StatController.getInstance().getConfig().getAdService();
        for (LogEvent event : list) {
            if (event != null) {
                recordStore.record(event);
                array.put(event.toJsonObject());
            }
        }
        return array;
    }

    private void uploadBody(RequestBody body, String sig, long timestamp) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        builder.addInterceptor(new GzipRequestInterceptor());
        OkHttpClient client = builder.build();

        Request.Builder reqBuilder = new Request.Builder();
        String uploadUrl = StatController.getInstance().getConfig().getAppInfo().getString();
        // Without a configured URL no call is made. The listener receives the batch with an error
        // text, but pending is not cleared on this path.
        if (TextUtils.isEmpty(uploadUrl)) {
            if (listener != null) {
                listener.onTracksChanged(pending, "url为空，无法执行");
            }
            return;
        }

        // This timestamp is the same value that was mixed into the signature, so both must come
        // from one upload call.
        StringBuilder sb = new StringBuilder(uploadUrl);
        sb.append("?").append("timestamp").append("=").append(timestamp).append("&")
                .append("encode").append("=").append("gzip").append("&")
                .append("sign").append("=").append(sig);

        reqBuilder.url(sb.toString())
                .addHeader("Content-Type", "application/octet-stream");

        Call call = client.newCall(reqBuilder.post(body).build());
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    public void upload(List<LogEvent> list) {
        this.pending = list;
        DebugLog.d(StatController.TAG, "[网络操作:" + list.size() + "条]");

        JSONArray jsonArray = toJsonArray(list);
        String json = jsonArray.toString();

        long timestamp = System.currentTimeMillis();
        // The signed input is salt, JSON, salt, timestamp and salt joined in that order. The body
        // carries the same JSON, so any change to serialisation changes both the body and the
        // signature.
        String signature = SignatureUtils.sign((SIGN_SALT + json + SIGN_SALT + timestamp + SIGN_SALT).getBytes());

        DebugLog.d(StatController.TAG, "[网络操作:", json, "]");

        // The media type is null here; the request's Content-Type comes from the header added in
        // uploadBody.
        RequestBody body = RequestBody.create(null, json.getBytes());
        uploadBody(body, signature, timestamp);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (DebugLog.isEnabled()) {
            DebugLog.d(StatController.TAG, "onFailure():" + e);
        }
        if (listener != null) {
            listener.onTracksChanged(pending, e.getMessage());
        }
        pending = null;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (DebugLog.isEnabled()) {
            DebugLog.d(StatController.TAG, "onResponse():" + response.code());
        }
        // Only the status code is used after this point, so the body is released first;
        // isSuccessful is true for codes 200–299.
        response.close();
        if (listener != null) {
            if (response.isSuccessful()) {
                listener.onTracksChanged(pending);
            } else {
                listener.onTracksChanged(pending, "onResponse:code=" + response.code());
            }
        }
        pending = null;
    }

}
