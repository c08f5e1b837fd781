/*
 * Stands in, for the tests and the start command, for the X5 browser core that tbssdk's
 * initX5Environment would load from Tencent's servers: no core is loaded here, as on a device
 * without X5, so the app's web pages use the system WebView and no outside host is called.
 */
package com.valronor.academic;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback cb) {
        cb.onViewInitFinished(false);
    }
}
