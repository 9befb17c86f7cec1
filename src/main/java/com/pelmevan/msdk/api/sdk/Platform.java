/*
 * Base for a platform: subclasses supply their own init, login and payment, and pay first places
 * an order on the server. The constructor stores the context and calls initPlatform at once, so
 * fields that a subclass assigns in its own constructor or initializers are not yet set when
 * initPlatform runs. pay sends the bean's fields plus pid and gid to the order URL. FinalHttp
 * answers on the main looper, and only a reply with state 1 hands the server's morderid and ext to
 * payPlatform.
 */
package com.pelmevan.msdk.api.sdk;

import android.content.Context;

import com.pelmevan.afinal.FinalHttp;
import com.pelmevan.afinal.http.AjaxCallBack;
import com.pelmevan.afinal.http.AjaxParams;
import com.pelmevan.msdk.api.DSOrderBean;
import com.pelmevan.msdk.api.InitBean;
import com.pelmevan.msdk.api.MRequestManager;
import com.pelmevan.msdk.api.MultiSDKUtils;
import com.pelmevan.msdk.api.YXMResultListener;
import com.pelmevan.msdk.api.IPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform implements IPlatform {
    protected Context platformContext;

    public Platform(Context context, InitBean initBean, YXMResultListener initListener) {
        platformContext = context;
        initPlatform(initListener);
    }

    protected abstract void initPlatform(YXMResultListener initListener);

    protected abstract void loginPlatform(YXMResultListener loginListener);

    protected abstract void payPlatform(Context context, DSOrderBean pData,
                                        String pMorderid, String pDefinedPayMoney, YXMResultListener payListener);

    @Override
    public void login(Context context, YXMResultListener loginListener) {
        loginPlatform(loginListener);
    }

    @Override
    public void pay(final Context context, final DSOrderBean bean, final YXMResultListener payListener) {
        AjaxParams params = new AjaxParams();
        params.put("amount", bean.amount);
        params.put("productName", bean.productName);
        params.put("extraData", bean.extraData);
        new MRequestManager(context).addCommonParams(params);
        new FinalHttp().post(MultiSDKUtils.getOrderUrl(context), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject resultJson = new JSONObject(content);
                    if (resultJson.getInt("state") == 1) {
                        JSONObject dataJson = resultJson.getJSONObject("data");
                        payPlatform(context, bean, dataJson.getString("morderid"),
                                dataJson.getString("ext"), payListener);
                    } else {
                        // A refusal passes on the server's own code and msg; a reply that lacks
                        // either throws JSONException and ends in the catch below.
                        payListener.onFailture(resultJson.getInt("code"), resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Unparsable or incomplete JSON is reported with code 1, for example a body
                    // that is not JSON or a data object without morderid.
                    payListener.onFailture(1, e.toString());
                }
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                // Transport failures pass on FinalHttp's code: the HTTP status for a non-200
                // answer, or 0 for an exception.
                payListener.onFailture(code, msg);
            }
        });
    }
}
