/*
 * Provides the process-wide core object by lazily creating itself into the shared
 * BaseYXMCore.instance slot, and supplies HSSDK as the platform that the core obtains through
 * getPlatform.
 */
package com.pelmevan.msdk;

import android.content.Context;

import com.pelmevan.msdk.api.InitBean;
import com.pelmevan.msdk.api.YXMResultListener;
import com.pelmevan.msdk.api.IPlatform;
import com.pelmevan.msdk.platform.HSSDK;

public class HTGame extends BaseYXMCore {
    private HTGame() {}

    public static HTGame getInstance() {
        if (BaseYXMCore.instance == null) {
            synchronized (BaseYXMCore.lock) {
                if (BaseYXMCore.instance == null) BaseYXMCore.instance = new HTGame();
            }
        }
        // Throws ClassCastException if another BaseYXMCore subclass filled the shared slot first.
        return (HTGame) BaseYXMCore.instance;
    }

    @Override
    public IPlatform getPlatform(Context context, InitBean bean,
                         YXMResultListener listener) {
        return new HSSDK(context, bean,listener);
    }
}
