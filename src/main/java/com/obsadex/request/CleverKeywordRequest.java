/*
 * Builds a keyword request for one package and sends it to the setting URL. requestKeywords stores
 * its arguments and runs loadListener through the manager's task loader. a() builds a one-element
 * JSON array and runs it through b.b, then puts it under "clever" with the common parameters and
 * is_clever. It encodes the result with ParamEncoder and stores it as the single "p" entry of
 * extraParams. When the loader reports code a_2.e, settingMsg is posted, and the base handler
 * sends extraParams with the callback passed to setCallback.
 */
package com.obsadex.request;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.core.AlphabManager;
import com.obsadex.net.ParamEncoder;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.common.net.l;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * clever 关键字请求
 */
public final class CleverKeywordRequest extends BaseRequest {

    private String pkgName;
    private String version;
    private List<String> userTags;
    private String keywords;
    private String filters;
    private l cleverParams = new l();

    public CleverKeywordRequest(Context context) {
        super(context);
    }

    /**
     * The base handler reads this when settingMsg arrives, so set it before calling
     * requestKeywords.
     */
    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * 传入参数，并发送clever keywords请求
     */
    public final void requestKeywords(String pkgName, String version,
                                      List<String> userTag, String keyword, String filter) {
        // These are read later in a(); a second call before a() runs replaces them.
        this.pkgName = pkgName;
        this.version = version;
        this.userTags = userTag;
        this.keywords = keyword;
        this.filters = filter;


        AlphabManager.getInstance(context).getTaskLoader().a(loadListener, new com.mintegral.msdk.base.common.e.a.b() {
            @Override
            public final void a(int code) {
                if (code == com.mintegral.msdk.base.common.e.a.a_2.e && context != null && handler != null) {
                    handler.sendEmptyMessage(settingMsg);
                }
            }
        });

    }

    private com.mintegral.msdk.base.common.e.a loadListener = new com.mintegral.msdk.base.common.e.a() {

        @Override
        public final void a() {
            try {
                String pkgName2 = pkgName;
                String version2 = version;
                List<String> userTags2 = userTags;
                String keywords2 = keywords;
                String filters2 = filters;

                // Null or empty pkgName and version become "" so p and v are always present.
                if (TextUtils.isEmpty(version2)) {
                    version2 = "";
                }
                if (TextUtils.isEmpty(pkgName2)) {
                    pkgName2 = "";
                }

                JSONArray cleverJson = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("p", pkgName2);
                    obj.put("v", version2);
                    JSONArray keyTags = new JSONArray();
                    // Tags keep their order; a null list gives an empty ul array.
                    if (userTags2 != null && userTags2.size() >= 0) {
                        for (int j = 0; j < userTags2.size(); j++) {
                            keyTags.put(userTags2.get(j));
                        }
                    }
                    obj.put("ul", keyTags);
                    // JSONObject.put with a null value removes the key, so a null keyword or
                    // filter leaves kw or fl out.
                    obj.put("kw", keywords2);
                    obj.put("fl", filters2);

                } catch (Throwable e) {
					// A failed put keeps the entries added so far, and the object is still sent.
					if (MIntegralConstans.DEBUG) {
						e.printStackTrace();
					}
				}
                cleverJson.put(obj);
                String json = cleverJson.toString();
                json = com.mintegral.msdk.base.utils.b.b(json);
                // Rebuilt on each run, so only this run's values are encoded.
                cleverParams = new l();
                if (cleverParams != null && context != null) {
                    cleverParams.a("clever", json);
                }
                addCommonParams(cleverParams);
            } catch (Throwable e) {
				if (MIntegralConstans.DEBUG) {
					e.printStackTrace();
				}
			}
            String encryptStr = "";
            if (cleverParams != null) {
                encryptStr = ParamEncoder.encode(cleverParams.b());
            }

            // A new extraParams holds only the encoded string under p, which the handler sends as
            // is.
            extraParams = new l();
            extraParams.a("p", encryptStr);
        }

        @Override
        public final void b() {

        }
    };

    @Override
    protected final void addCommonParams(l params) {
        super.addCommonParams(params);
        // is_clever is added after the common fields.
        params.a("is_clever", com.mintegral.msdk.base.common.a_2.s);
    }

}
