/*
 * Checks that the manifest declares the WeChat callback activity under the wxapi name, exported
 * and with the translucent theme. It also checks that launching the activity by that component
 * name leaves it finishing right after setup.
 */
package com.valriro.app.cuisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.valriro.app.cuisi.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatStartsTheExportedCallbackByNameAndItCloses() throws Exception {
        ComponentName name = new ComponentName("com.valriro.app.cuisi", "com.valriro.app.cuisi.wxapi.WXEntryActivity");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        // It must be exported for another app to start it.
        assertTrue(info.exported);
        assertEquals(R.style.DCloudTranslucentTheme, info.getThemeResource());

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(name)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
