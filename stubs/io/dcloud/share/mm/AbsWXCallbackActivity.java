// Stand-in for the uni-app SDK's WeChat callback (served by no registry; WeChat is not rebuilt):
// the real one hands WeChat's reply to the runtime; this one only closes.
package io.dcloud.share.mm;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
