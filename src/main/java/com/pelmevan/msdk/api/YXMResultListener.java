package com.pelmevan.msdk.api;

import android.os.Bundle;

/**
 * Carries every SDK result: a Bundle on success, or a code and a message.
 */
public interface YXMResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
