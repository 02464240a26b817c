/*
 * Serves a subclass-defined request from a time-stamped cache while that cache is fresh, and
 * otherwise sends it as encrypted JSON by POST and passes the decrypted, parsed result to a
 * ResultListener. submit puts the task on a shared executor; run checks isRequestValid and tries
 * loadCached, then sendRequest enqueues an OkHttp call with this object as the callback. Every
 * reported error except an empty URL goes through notifyError, which resubmits the same instance
 * until maxRetries is used up, with retries preferring fallbackUrl.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.dalranix.drawable.ResourceStringDecryptor;
import com.calleto.android.ActiveTracker;
import com.calleto.android.ConfigReader;
import com.calleto.android.DebugLog;
import com.calleto.android.FileIo;
import com.calleto.android.NetworkUtils;
import com.calleto.android.ReportParams;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起远程请求的任务基类，负责发起请求，解析并返回结果给调用方
 * 支持缓存、重试等功能
 */
public abstract class RemoteRequestTask<T> implements Runnable, Callback {
  /**
   * 远程请求异步回调。
   * @param <T> 远程请求返回的数据类型
   */
  public interface ResultListener<T> {
    void notifySuccess(T value, boolean isCache);
    void notifyError(int code, String message);
  }

  /**
   * Only notifyError raises it and nothing resets it, so one instance retries at most maxRetries
   * times in its life; a value above zero also makes resolveUrl prefer fallbackUrl.
   */
  private int retryCount; // 当前已经重试的次数

  boolean cacheEnabled = true;
  boolean retryEnabled = true; // 远程请求失败后是否重试
  /**
   * The three timeouts are in milliseconds; zero or less keeps the 30-second default set in
   * sendRequest.
   */
  long connectTimeoutMs;
  long writeTimeoutMs;
  long readTimeoutMs;

  int maxRetries; // 最大重试次数
  String baseUrl; // 远程接口地址
  String fallbackUrl; // 远程接口备用地址
  Bundle params; // 通用请求参数
  Interceptor interceptor;
  AppSettings settings;
  ResultListener<T> listener;
  /**
   * Eight hours: 8 × 60 × 60 × 1000 = 28,800,000 ms. Zero or less makes run skip the cache read,
   * while cacheEnabled separately controls whether responses are written.
   */
  long cacheMaxAgeMs = 8 * 60 * 60 * 1000l;

  public RemoteRequestTask() {
    initDefaults();
  }

  private void initDefaults() {
    settings = AppHolder.getInstance().getSettings();
    // Cloned so the keys that sendRequest adds go into this task's own Bundle rather than into the
    // shared base params.
    params = (Bundle) settings.getBaseParams().clone();
  }

  /**
   * 添加远程请求异步执行结果的监听。
   * @param listener 异步执行请求的回调监听
   * @return request对象本身
   */
  public RemoteRequestTask setListener(ResultListener<T> listener) {
    this.listener = listener;
    return this;
  }

  public void submit() {
    // Runs this same instance on the shared executor; retries call it again, so listener, params
    // and retryCount carry over into the next run.
    ExecutorHolder.getInstance().execute(this);
  }

  /**
   * 返回错误信息给调用方
   * @param code 错误码
   * @param message 错误信息
   */
  void notifyError(int code, String message) {
    // Example with maxRetries 2: the first two errors resubmit the task and the third reaches the
    // listener; with retryEnabled false, or maxRetries left at 0, the first error does.
    if (retryEnabled && retryCount < maxRetries) {
      retryCount++;
      submit();
    } else if (listener != null) {
      listener.notifyError(code, message);
    }
  }

  /**
   * 返回结果给调用方
   * @param value 成功返回结果
   * @param isCache true 表示请求结果来自缓存， 没有发起实际http请求； false 则表示结果来自于实际http请求
   */
  void notifySuccess(T value, boolean isCache) {
    if (listener != null) {
      listener.notifySuccess(value, isCache);
    }
  }

  // 获取请求的URL，重试时优先使用备用地址
  private String resolveUrl() {
    // fallbackUrl is used only on a retry, with retryEnabled set and fallbackUrl non-empty; in
    // every other case baseUrl is used, and it may itself be empty.
    return retryEnabled && retryCount > 0
            ? TextUtils.isEmpty(fallbackUrl) ? baseUrl : fallbackUrl
            : baseUrl;
  }

  /**
   * 是否需要发起远程请求。
   * @return true表示需要发起远程请求；false 表示没有必要发起远程请求。
   */
  public abstract boolean isRequestValid();

  @Override
  public void run() {
    // An invalid request is reported through notifyError with code 4, so it can be resubmitted and
    // this check then runs again.
    if (!isRequestValid()) {
      Exception e = new IllegalArgumentException(ResourceStringDecryptor.decrypt(""));
      e.printStackTrace();

      notifyError(4, ResourceStringDecryptor.decrypt(""));
      return;
    }

    // 先尝试从缓存读取结果，没有缓存的话在进行远程请求
    if (cacheMaxAgeMs > 0) {
      // A non-null cached value ends the run with isCache true and no network call; null means
      // there is no cache, the cache has expired, or parse rejected it.
      T cachedValue = loadCached(cacheMaxAgeMs);
      if (cachedValue != null) {
        notifySuccess(cachedValue, true);
        return;
      }
    }

    sendRequest();
  }

  private void sendRequest() {
    Context context = AppHolder.getInstance().context;

    // step 1: 补充通用请求参数
    int activeDays = ActiveTracker.getActiveDays(context, System.currentTimeMillis());
    // If adding these common values fails, the error is only printed and the request still goes
    // out with whatever was added.
    try {
      params.putInt(ResourceStringDecryptor.decrypt(""), activeDays);
      Locale locale = context.getResources().getConfiguration().locale;
      params.putString(ResourceStringDecryptor.decrypt(""), locale.getLanguage());
      params.putString(ResourceStringDecryptor.decrypt(""), NetworkUtils.getNetworkTypeName(context));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // step 2: 構造JSON格式請求參數
    JSONObject jsonRoot = new JSONObject();
    JSONObject jsonParams = new JSONObject();
    // Each Bundle entry becomes a JSON field; a value that JSONObject rejects is skipped without
    // stopping the loop.
    for (String key : params.keySet()) {
      try {
        jsonParams.put(key, params.get(key));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    try {
      jsonParams.put(ResourceStringDecryptor.decrypt(""), ConfigReader.read(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      // fillParams runs first; if it throws, the params object is never attached to the root, and
      // the request is still sent.
      fillParams(jsonRoot);
      jsonRoot.put(ResourceStringDecryptor.decrypt(""), jsonParams);
      logDebug(ResourceStringDecryptor.decrypt(""), jsonRoot);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // step 3: 對請求參數加密
    String base64Json = jsonRoot.toString();
    logDebug(ResourceStringDecryptor.decrypt("") + base64Json);
    try {
      base64Json = Cipher.encrypt(base64Json, ResourceStringDecryptor.decrypt(""));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // step 4: 設置header、拼接URL、發起請求
    Headers headers = ReportParams.buildHeaders(base64Json, true);
    RequestBody body = ReportParams.buildRequestBody(base64Json);

    Request.Builder builder = new Request.Builder();
    String requestUrl = resolveUrl();
    // An empty URL goes straight to the listener with code 1, bypassing notifyError, so it is
    // never retried.
    if (TextUtils.isEmpty(requestUrl)) {
      if (listener != null) {
        listener.notifyError(1, ResourceStringDecryptor.decrypt(""));
      }
      return;
    }
    // headers() replaces every header set before it, so only the built headers are sent.
    builder
        .url(requestUrl)
        .headers(headers);
    Request request = builder
        .post(body)
        .build();

    // step 5: 构建OkHttpClient
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(retryEnabled);

    // The 30-second builder defaults above stay unless a positive millisecond field below replaces
    // them; retryOnConnectionFailure is OkHttp's own retry and is separate from the notifyError
    // resubmits.
    if (interceptor != null) {
      clientBuilder.addInterceptor(interceptor);
    }

    if (connectTimeoutMs > 0) {
      clientBuilder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
    }
    if (writeTimeoutMs > 0) {
      clientBuilder.writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS);
    }
    if (readTimeoutMs > 0) {
      clientBuilder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
    }
    OkHttpClient client = clientBuilder.build();
    // Runs the call asynchronously through Firebase Performance Monitoring and reports back to
    // this object's onResponse or onFailure.
    FirebasePerfOkHttpClient.enqueue(client.newCall(request), this);
  }


  @Override
  public void onFailure(Call call, final IOException e) {
    e.printStackTrace();
    // Network failures use code 1 and go through notifyError, so they count toward maxRetries.
    notifyError(1, e.getMessage()); // 请求异常
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // step 1. 读取请求返回结果
    ResponseBody responseBody = response.body();
    String bodyStr = responseBody.string();
    bodyStr = bodyStr.replace(ResourceStringDecryptor.decrypt(""), "");

    // step 2. 对结果解密
    try {
      // If decryption throws, bodyStr keeps the raw text, and the JSON parsing below works on that
      // text.
      bodyStr = Cipher.decrypt(bodyStr, ResourceStringDecryptor.decrypt(""));
      logDebug(ResourceStringDecryptor.decrypt(""), bodyStr);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // step 3. 对结果解析
    logDebug(ResourceStringDecryptor.decrypt(""),
        TextUtils.isEmpty(bodyStr) ? ResourceStringDecryptor.decrypt("") : bodyStr);
    // Error codes from here: 2 for an empty body, a null parse result or malformed JSON, and 3
    // when the status field does not match the success value.
    try {
      if (!TextUtils.isEmpty(bodyStr)) {
        JSONObject jsonObject = new JSONObject(bodyStr);

        // step 3.1 读取返回状态
        String resultStr = jsonObject.optString(ResourceStringDecryptor.decrypt(""));

        // step 3.2 是否请求成功
        if (ResourceStringDecryptor.decrypt("").equalsIgnoreCase(resultStr)) {
          // step 3.3 如果成功，则写入缓存
          cacheResponse(jsonObject);

          // step 3.4 通过子类方法解析远程请求结果
          T value = parse(jsonObject);

          // cacheResponse has already run before parse, so a response that parse rejects is still
          // cached; on the next run, loadCached gets null from parse and falls through to the
          // network.
          if (value != null) {
            logDebug(ResourceStringDecryptor.decrypt(""));
            notifySuccess(value, false); // 返回结果
          } else {
            logDebug(ResourceStringDecryptor.decrypt(""));
            notifyError(2, ResourceStringDecryptor.decrypt(""));
          }
        } else {
          logDebug(ResourceStringDecryptor.decrypt(""));
          notifyError(3, ResourceStringDecryptor.decrypt(""));
        }
      } else {
        logDebug(ResourceStringDecryptor.decrypt(""));
        notifyError(2, ResourceStringDecryptor.decrypt(""));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      logDebug(ResourceStringDecryptor.decrypt(""), e.getMessage());
      notifyError(2, e.getMessage()); // 失败
    }
  }

  //================================================================
  // 关于缓存的方法

  public abstract String getCacheSubdir();


  /**
   * Joins root, subdir and a separator; for example, root "/c/" and subdir "cfg" give "/c/cfg/".
   * Root is appended directly, so any separator between the two must come from root or subdir. An
   * empty root or subdir returns "", which turns off file caching.
   */
  String getCacheDir() {
    String cacheRoot = CacheDirs.Paths.getRootDir(AppHolder.getInstance().context);
    if (TextUtils.isEmpty(cacheRoot)) {
      return "";
    }

    String subdir = getCacheSubdir();
    if (TextUtils.isEmpty(subdir)) {
      return "";
    }

    return new StringBuilder()
            .append(cacheRoot).append(subdir)
            .append(File.separator).toString();
  }

  /**
   * 获取请求返回结果的可读字符串名称
   * @return 可读性强的名称。可通过日志打印该名称，便于了解当前请求的名称及结果
   */
  public abstract String getRequestName();


  /**
   * 获取缓存文件的文件名。
   * @return 缓存结果的缓存文件名。
   */
  public abstract String getCacheName();

  /**
   * Lookup order is settings first, then the file; a value read from the file is copied back into
   * settings so that later reads skip the file.
   */
  private T loadCached(long maxAgeInMillis) {
    // step 1. 获取缓存文件的文件名
    String cacheFileName = getCacheName();
    if (TextUtils.isEmpty(cacheFileName)) {
      return null;
    }

    // step 2. 尝试从settings中读取
    String cacheValue = resolveKey(cacheFileName);
    if (TextUtils.isEmpty(cacheValue)) {
      // step 3. 如果settings没有找到缓存结果，则尝试从本地文件中读取
      String cacheDir = getCacheDir();
      if (TextUtils.isEmpty(cacheDir)) {
        return null;
      }
      cacheValue = FileIo.readFile(cacheDir, cacheFileName, true);
      // step 4. 从本地文件中读取到缓存后，将其写回settings
      storeKey(cacheFileName, cacheValue);
    }

    if (TextUtils.isEmpty(cacheValue)) { // 如果缓存为空，则返回null
      return null;
    }

    // step 5. 检验缓存是否已经过期，如果在有效期内，则解析，否则返回null
    try {
      JSONObject cacheJson = new JSONObject(cacheValue);
      long timePast = cacheJson.optLong(ResourceStringDecryptor.decrypt(""));
      // Age is an absolute difference, so a future timestamp is also judged by its distance; for
      // example, a cache saved 9 hours ago with an 8-hour maximum gives null. A missing timestamp
      // reads as 0 and so counts as expired.
      if (Math.abs(System.currentTimeMillis() - timePast) < maxAgeInMillis) {
        return parse(cacheJson); // step 6. 通过子类方法解析远程请求结果
      } else {
        return null; // 缓存过期
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Protected, so subclasses may override where cached text is read from; both helpers pass the
   * runtime subclass along with the key.
   */
  protected String resolveKey(String key) {
    return settings.getString(getClass(), key);
  }

  protected void storeKey(String key, String value) {
    settings.putString(getClass(), key, value);
  }

  private void cacheResponse(JSONObject json) {
    if (!cacheEnabled) {
      return;
    }

    try {
      // The timestamp field is added to the same object that parse receives next, and it is the
      // field loadCached later checks for age.
      json.put(ResourceStringDecryptor.decrypt(""), System.currentTimeMillis());

      String cacheFileName = getCacheName();
      String jsonStr = json.toString();
      String cacheDir = getCacheDir();
      if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(cacheFileName)) {
        return;
      }

      // 写入settings以及本地文件
      storeKey(cacheFileName, jsonStr);
      FileIo.writeFile(cacheDir, cacheFileName, jsonStr, true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  //================================================================

  /**
   * 远程请求参数补充。子类需要向json object中添加的字段
   * @param rootObject 远程请求的json
   */
  public abstract void fillParams(JSONObject rootObject) throws JSONException;

  /**
   * 解析远程请求json结果，将其映射成java model
   * @param json 远程请求的json，或者缓存的json
   * @return 解析json得到的model。如果json不合法，则返回null
   */
  public abstract T parse(JSONObject json);

  //================================================================

  void logDebug(String template, Object... params) {
    // Logs only when DebugLog is enabled, with getRequestName supplied as the first format
    // argument.
    if (DebugLog.isEnabled() && params != null) {
      DebugLog.log(ResourceStringDecryptor.decrypt(""),
          String.format(ResourceStringDecryptor.decrypt("") + template, getRequestName(), params));
    }
  }
}
