/*
 * Exercises the recording module that the plug-in registration file names, feeding it from a fake
 * Robolectric microphone that serves a byte array. Each test configures or starts the module with
 * a Replies collector that keeps every JSON reply, then compares the event sequence and payloads
 * with what JS should receive. The fake microphone counts down the drained latch once its bytes
 * run out, which tells a test that all audio was read and stop may follow. The after-hook stops
 * the module and clears the fake source so that no test sees another's microphone.
 */
package com.cyremex.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.os.Parcel;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valriro.app.cuisi.HostExample;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordChunkModuleTest {

    /**
     * JUnit builds a new test object for every test, so each test gets a fresh, unconfigured
     * module; the constructor throws if the name is not registered.
     */
    private final RecordChunkModule module;
    /**
     * A latch of one, so the count-downs that the fake microphone repeats on every read past the
     * end change nothing after the first.
     */
    private final CountDownLatch drained = new CountDownLatch(1);

    public RecordChunkModuleTest() throws Exception {
        module = (RecordChunkModule) HostExample.loadModule("RecordChunkModule");
    }

    /**
     * Runs after every test, including those that already stopped the module or whose start
     * failed.
     */
    @After
    public void stopRecording() {
        module.stop();
        ShadowAudioRecord.clearSource();
    }

    /** The microphone serves these bytes, then nothing. */
    private void microphone(byte[] pcm) {
        HostExample.microphone(new ByteArrayInputStream(pcm), drained);
    }

    /** Collects the replies that the runtime would hand to JS. */
    private static class Replies implements UniJSCallback {
        /**
         * Replies in arrival order, whether sent with invoke or invokeAndKeepAlive.
         */
        final List<JSONObject> all = new ArrayList<>();
        /**
         * Released only by a keep-alive reply whose event is "end"; a plain invoke never releases
         * it.
         */
        final CountDownLatch end = new CountDownLatch(1);

        /**
         * Synchronized, like events, so that a reply added while the list is being read is neither
         * lost nor seen half-added.
         */
        @Override
        public synchronized void invoke(Object data) {
            all.add((JSONObject) data);
        }

        @Override
        public synchronized void invokeAndKeepAlive(Object data) {
            invoke(data);
            if ("end".equals(((JSONObject) data).getString("event"))) end.countDown();
        }

        /**
         * Joins each event name with its size when the reply has one, for example "start chunk3000
         * chunk3000 chunk1000 end"; trim drops the last space.
         */
        synchronized String events() {
            StringBuilder s = new StringBuilder();
            for (JSONObject r : all) {
                s.append(r.getString("event")).append(r.containsKey("size") ? r.getIntValue("size") : "").append(' ');
            }
            return s.toString().trim();
        }
    }

    /**
     * The second call shows the rules: the missing sampleRate keeps 44100, and chunkSize 0 keeps
     * 3000, but the unknown channel "left" and format "float" fall back to mono and pcm16 rather
     * than keeping stereo and pcm8.
     */
    @Test
    public void configureTakesSettingsAndKeepsChunkSizeUnlessAboveZero() {
        JSONObject ret = module.configure(JSON.parseObject(
                "{\"sampleRate\":44100,\"channel\":\"stereo\",\"format\":\"pcm8\",\"chunkSize\":3000}"));
        assertEquals(JSON.parseObject(
                "{\"ok\":true,\"sampleRate\":44100,\"channel\":\"stereo\",\"format\":\"pcm8\",\"chunkSize\":3000}"), ret);

        ret = module.configure(JSON.parseObject("{\"channel\":\"left\",\"format\":\"float\",\"chunkSize\":0}"));
        assertEquals("mono", ret.getString("channel"));
        assertEquals("pcm16", ret.getString("format"));
        assertEquals(3000, ret.getIntValue("chunkSize"));
        assertEquals(44100, ret.getIntValue("sampleRate"));
    }

    /**
     * 7000 seeded random bytes with a chunk size of 3000 give two full chunks while recording and
     * the last 1000 only after stop. Decoding every base64 payload in order must rebuild the exact
     * input, which proves that no byte is lost, repeated or reordered. The first chunk is at index
     * 1 and reports 16000, the rate of a module that was never given one.
     */
    @Test
    public void streamsChunksInOrderThenTheRestAfterStop() throws Exception {
        byte[] pcm = new byte[7000];
        new java.util.Random(1).nextBytes(pcm);
        microphone(pcm);
        module.configure(JSON.parseObject("{\"chunkSize\":3000}"));
        Replies replies = new Replies();

        module.start(replies);
        // Stop waits until the microphone is drained; otherwise bytes still unread would be
        // missing from the comparison.
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        module.stop();
        assertTrue(replies.end.await(10, TimeUnit.SECONDS));

        assertEquals("start chunk3000 chunk3000 chunk1000 end", replies.events());
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        for (JSONObject r : replies.all) {
            if (r.containsKey("base64")) decoded.write(Base64.decode(r.getString("base64"), Base64.DEFAULT));
        }
        assertArrayEquals(pcm, decoded.toByteArray());
        assertEquals(16000, replies.all.get(1).getIntValue("sampleRate"));
    }

    /**
     * The microphone is empty, so the first callback gets no chunk, only start and end.
     */
    @Test
    public void secondStartIsRefusedAndTheFirstCallbackKept() throws Exception {
        microphone(new byte[0]);
        Replies first = new Replies();
        Replies second = new Replies();

        module.start(first);
        module.start(second);
        module.stop();

        assertTrue(first.end.await(10, TimeUnit.SECONDS));
        assertEquals("start end", first.events());
        // The refused start is answered exactly once, through the second callback, and the running
        // recording is untouched.
        assertEquals(JSON.parseObject("{\"ok\":false,\"error\":\"already_recording\"}"), second.all.get(0));
        assertEquals(1, second.all.size());
    }

    @Test
    public void refusedSampleRateAnswersCreateFailed() {
        // A rate of 1 is expected to make creating the recorder fail.
        module.configure(JSON.parseObject("{\"sampleRate\":1}"));
        Replies replies = new Replies();

        module.start(replies);

        assertEquals(JSON.parseObject("{\"ok\":false,\"error\":\"create_failed\"}"), replies.all.get(0));
    }

    /** A microphone that can't be opened, as without the record permission: the recorder stays uninitialized. */
    @Implements(AudioRecord.class)
    public static class ShadowRefusedMicrophone {
        /**
         * The parameter list has to match the framework's private method for Robolectric to apply
         * the shadow; returning ERROR leaves the recorder uninitialized.
         */
        @Implementation
        protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int bufferSize, int[] session, Parcel source,
                long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
            return AudioRecord.ERROR;
        }
    }

    /**
     * The second start also gets create_failed rather than already_recording, so a failed start
     * must leave the module not recording.
     */
    @Test
    @Config(shadows = ShadowRefusedMicrophone.class)
    public void unopenedMicrophoneAnswersCreateFailedAndLaterStartsAreNotRefused() {
        Replies first = new Replies();
        Replies second = new Replies();

        module.start(first);
        module.start(second);

        JSONObject failed = JSON.parseObject("{\"ok\":false,\"error\":\"create_failed\"}");
        assertEquals(failed, first.all.get(0));
        assertEquals(failed, second.all.get(0));
    }
}
