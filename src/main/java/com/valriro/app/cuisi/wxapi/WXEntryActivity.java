/*
 * Subclasses AbsWXCallbackActivity without adding or overriding anything, so all behavior is
 * inherited.
 */
package com.valriro.app.cuisi.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
