/*
 * Holds the fields of one report and turns them into a key=value string joined by '&'. The
 * constructor fills appId, the two network fields and a fixed key from the SDK, and the setters
 * fill fromPkg, title and url. toString adds network and networkStr only when the
 * "authority_general_data" check passes.
 */
package com.obsadex.report;

import android.content.Context;

import com.mintegral.msdk.base.utils.d;
import com.mintegral.msdk.base.utils.i;

/**
 * 上报实体类
 *
 */
public final class ReportAlphabData {

    private String key;
    private String fromPkg;
    private String title;
    private String url;
    private String appId;
    private String network;
    private String networkStr;

    public ReportAlphabData() {
        // A throw partway through logs the error and leaves the later fields null; for example, a
        // failing network lookup leaves key unset, and toString then prints "key=null".
        try {
            //获取appid
            this.appId = com.mintegral.msdk.base.controller.a.d().k();
            Context context = com.mintegral.msdk.base.controller.a.d().i();
            int networkType = d.o(context);
            this.network = String.valueOf(networkType);
            this.networkStr = d.a(context, networkType);
            this.key = "2000051";
        } catch (Throwable e) {
            i.c("ReportAlphabData", e.getMessage(), e);
        }

    }

    public final void setFromPkg(String fromPkg) {
        this.fromPkg = fromPkg;
    }

    /**
     * 设置标题
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置上报的地址
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final String toString() {
        com.mintegral.msdk.base.controller.authoritycontroller.a.a();
        if (com.mintegral.msdk.base.controller.authoritycontroller.a.a("authority_general_data")) {
            return "key=" + key +
            "&fromPkg=" + fromPkg +
            "&title=" + title +
            "&url=" + url +
            "&appId=" + appId +
            "&network=" + network +
            "&networkStr=" + networkStr;
        }else{
            // Without the authority, the output ends at appId, e.g.
            // "key=2000051&fromPkg=p&title=t&url=u&appId=a".
            return "key=" + key +
            "&fromPkg=" + fromPkg +
            "&title=" + title +
            "&url=" + url +
            "&appId=" + appId;
        }
    }
}
