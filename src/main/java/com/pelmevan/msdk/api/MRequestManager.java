/*
 * Adds the pid and gid that every server request carries, reading them through the Context given
 * at construction.
 */
package com.pelmevan.msdk.api;

import android.content.Context;

import com.pelmevan.afinal.http.AjaxParams;

public class MRequestManager {
    private Context mContext;

    public MRequestManager(Context context) {
        mContext = context;
    }

    public void addCommonParams(AjaxParams params) {
        params.put("pid", MultiSDKUtils.getPID(mContext));
        params.put("gid", MultiSDKUtils.getGID(mContext));
    }
}
