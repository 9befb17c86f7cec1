package com.pelmevan.msdk.api.sdk;

import android.app.Application;

/**
 * 整合之后在游戏的Application 继承当前HTApplication
 */
public class HTApplication extends Application {

}
