/*
 * Base of the request classes. It holds the context, the two parameter objects, a callback and a
 * URL that subclasses fill, and it adds the common device and app parameters every request sends.
 * A main-looper handler starts the network call. Subclasses prepare their fields in a task-loader
 * listener and then post campaignMsg or settingMsg, so sending starts on the main thread.
 */
package com.obsadex.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obsadex.AlphabUrls;
import com.obsadex.core.AlphabManager;
import com.mintegral.msdk.base.common.net.l;
import com.mintegral.msdk.base.utils.CommonMD5;
import com.mintegral.msdk.base.utils.i;

/**
 * 请求抽象类
 */
public abstract class BaseRequest {
    /**
     * Handler message codes; subclasses post one of them with sendEmptyMessage.
     */
    protected int campaignMsg = 0;
    protected int settingMsg = 1;

    protected l params;
    protected l extraParams;
    protected RequestCallback callback;
    protected String url;
    protected Context context;


    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == campaignMsg) {
                // The campaign path needs a context and a non-empty url; without either, nothing
                // is sent.
                if (context == null) {
                    return;
                }
                com.mintegral.msdk.base.common.net.c mRequest =
                        new RequestClient(context, AlphabManager.getInstance(context).getRequestConfig().a());
                if (!TextUtils.isEmpty(url)) {
                    // Campaign sends carry empty parameters, because everything is already encoded
                    // into url, and use a callback that does nothing.
                    mRequest.a(url, new l(), new RequestCallback() {});
                }
            } else if (msg.what == settingMsg) {
                RequestClient mRequest =
                        new RequestClient(context, AlphabManager.getInstance(context).getRequestConfig().a());
                i.a("AlphabReqImpl", "setting  is request");
                // The setting path sends extraParams with whatever callback a subclass stored.
                mRequest.b(AlphabUrls.SETTING_URL, extraParams, callback);
            }
        }
    };
    public BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * 添加公共参数
     */
    protected void addCommonParams(l params) {
        params.a("app_id", com.mintegral.msdk.base.controller.a.d()
                .k());
        // sign is the MD5 of the k() value followed by the l() value.
        params.a("sign", CommonMD5.getMD5(com.mintegral.msdk.base.controller.a.d().k()
                + com.mintegral.msdk.base.controller.a.d()
                .l()));
        params.a("platform", "1");
        params.a("os_version", Build.VERSION.RELEASE);
        params.a("package_name",com.mintegral.msdk.base.utils.d.m(context));
        params.a("app_version_name", com.mintegral.msdk.base.utils.d.i(context));
        params.a("app_version_code", "" + com.mintegral.msdk.base.utils.d.h(context));
        params.a("orientation", "" + com.mintegral.msdk.base.utils.d.f(context));
        params.a("model", com.mintegral.msdk.base.utils.d.c());
        params.a("brand", com.mintegral.msdk.base.utils.d.e());
        params.a("gaid", com.mintegral.msdk.base.utils.d.k());
        params.a("mnc", com.mintegral.msdk.base.utils.d.b());
        params.a("mcc", com.mintegral.msdk.base.utils.d.a());
        params.a("network_type",
                "" + com.mintegral.msdk.base.utils.d.o(context));
        params.a("language",
                com.mintegral.msdk.base.utils.d.e(context));
        params.a("timezone",
                com.mintegral.msdk.base.utils.d.h());
        params.a("useragent",
                com.mintegral.msdk.base.utils.d.f());
        params.a("sdk_version",
                "MAL_9.10.41");
        params.a("gp_version", com.mintegral.msdk.base.utils.d.p(context));
        // Width and height are joined with "x", e.g. 1080 and 1920 give "1080x1920".
        params.a("screen_size", com.mintegral.msdk.base.utils.d
                .k(context)
                + "x"
                + com.mintegral.msdk.base.utils.d
                .l(context));
        com.mintegral.msdk.base.common.net.a.d.a(params,
                context);
    }

}
