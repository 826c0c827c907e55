/*
 * Plays the host's side by hand: it loads a module the way the registration file declares it, or
 * launches the WeChat callback activity by its manifest name, and prints what comes back.
 * recordChunks reads the options and PCM file paths from system properties, calls configure,
 * installs the file as the microphone and then calls start. It calls stop once the file has been
 * read to its end and waits for the end reply. The static helpers microphone and loadModule are
 * shared with the module's tests.
 */
package com.valriro.app.cuisi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the uni-app host's part, and no more, for the README's example commands. Not part of the
 * default test run: mvn -B -q test -Dtest=HostExample#recordChunks -Dpcm=in.pcm -Doptions='{"chunkSize":3000}'
 * and mvn -B -q test -Dtest=HostExample#weChatCallback
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void recordChunks() throws Exception {
        // The module is reached by reflection, so configure must take exactly a JSONObject and
        // start a UniJSCallback, both public.
        Object module = loadModule("RecordChunkModule");
        Class<?> type = module.getClass();
        // Without the options property, configure still runs, with an empty object.
        JSONObject options = JSON.parseObject(System.getProperty("options", "{}"));
        System.out.println("configure: " + type.getMethod("configure", JSONObject.class).invoke(module, options));

        // The pcm property is required; without it FileInputStream gets null and throws
        // NullPointerException.
        InputStream pcm = new FileInputStream(System.getProperty("pcm"));
        CountDownLatch read = new CountDownLatch(1);
        microphone(pcm, read);
        CountDownLatch end = new CountDownLatch(1);
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print(data);
            }

            private void print(Object data) {
                JSONObject reply = (JSONObject) data;
                if ("chunk".equals(reply.getString("event"))) {
                    String b64 = reply.getString("base64");
                    // Only the first 16 base64 characters are printed, or fewer for a shorter
                    // payload.
                    System.out.println("chunk size=" + reply.get("size") + " base64=" + b64.substring(0, Math.min(16, b64.length())) + "...");
                } else {
                    System.out.println(reply);
                }
                // Unlike the test's collector, an end reply releases the wait whether it comes
                // through invoke or invokeAndKeepAlive.
                if ("end".equals(reply.getString("event"))) end.countDown();
            }
        };
        type.getMethod("start", UniJSCallback.class).invoke(module, callback);
        // If the file is not read to its end within ten seconds, stop is never called and the
        // method goes straight to closing the stream.
        if (read.await(10, TimeUnit.SECONDS)) {
            type.getMethod("stop").invoke(module);
            // The result is ignored, so the method returns after ten seconds even without an end
            // reply.
            end.await(10, TimeUnit.SECONDS);
        }
        pcm.close();
    }

    /** Does WeChat's part: starts the app's callback activity by its name. */
    @Test
    @SuppressWarnings("unchecked")
    public void weChatCallback() throws Exception {
        ComponentName name = new ComponentName("com.valriro.app.cuisi", "com.valriro.app.cuisi.wxapi.WXEntryActivity");
        // Throws NameNotFoundException if the manifest declares no such activity.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        System.out.println(info.name + " exported=" + info.exported + " theme=" + info.getThemeResource());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        // setup drives the activity through create, start and resume before isFinishing is read.
        Activity activity = Robolectric.buildActivity(type, new Intent().setComponent(name)).setup().get();
        System.out.println("closed=" + activity.isFinishing());
    }

    /** Serves the stream as the microphone; counts down once it is read to its end. */
    public static void microphone(InputStream pcm, CountDownLatch drained) {
        // The source is global to ShadowAudioRecord, so each call replaces the previous microphone
        // until clearSource.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // A read may return fewer bytes than asked. At end of stream, -1 becomes 0, so
                    // the recorder sees empty reads rather than an error; only an IOException
                    // returns -1.
                    int n = pcm.read(data, offset, size);
                    if (n < 0) drained.countDown();
                    return Math.max(n, 0);
                } catch (IOException e) {
                    drained.countDown();
                    return -1;
                }
            }
        });
    }

    /** Creates the module that the app's plug-in registration file registers under this name. */
    public static Object loadModule(String name) throws Exception {
        // The path is relative to the working directory, so this works only when run from the
        // module's root.
        JSONObject registration = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/dcloud_uniplugins.json")), "UTF-8"));
        for (Object group : registration.getJSONArray("nativePlugins")) {
            for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                JSONObject p = (JSONObject) plugin;
                // Only entries of type "module" count, and the first one with a matching name
                // wins; its class needs an accessible no-argument constructor.
                if ("module".equals(p.getString("type")) && name.equals(p.getString("name"))) {
                    return Class.forName(p.getString("class")).getDeclaredConstructor().newInstance();
                }
            }
        }
        throw new IllegalStateException(name + " is not registered");
    }
}
