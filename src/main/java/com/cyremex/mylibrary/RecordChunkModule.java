/*
 * Captures microphone PCM on a background thread and streams it to one JavaScript callback as
 * fixed-size Base64 chunks. configure sets the sample rate, channel layout, sample format and
 * chunk size that start later uses to build the AudioRecord and that every chunk reports. start
 * keeps the callback, starts the recorder and launches a thread that slices reads into
 * chunkSizeBytes pieces for deliverChunk, framed by start and end events from sendEvent. stop
 * clears the shared isRecording flag, stops and releases the recorder, and waits briefly for the
 * thread.
 */
package com.cyremex.mylibrary;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;

public class RecordChunkModule extends UniModule {
    private static final String TAG = "RecordChunkModule";

    private AudioRecord audioRecord;
    /**
     * Written from start and stop, read by the record thread's loop; volatile lets the loop see
     * the cleared flag and exit.
     */
    private volatile boolean isRecording = false;
    private Thread recordThread;

    /**
     * Set by start and used by both deliverChunk and sendEvent; invokeAndKeepAlive lets this one
     * callback fire for every chunk and event.
     */
    private UniJSCallback chunkCallback; // 连续回调
    private int sampleRateInHz = 16000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Counted in bytes, not samples: 4096 bytes of mono 16-bit audio is 2048 samples, 128 ms at
     * 16000 Hz.
     */
    private int chunkSizeBytes = 4096; // 每个分片字节数

    /**
     * Only keys present change a field; any channel other than stereo means mono, any format other
     * than pcm8 means 16-bit, and a chunkSize at or below zero is ignored. The effective settings
     * are returned even when parsing throws.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject configure(JSONObject options) {
        try {
            if (options != null) {
                if (options.containsKey("sampleRate")) {
                    sampleRateInHz = options.getIntValue("sampleRate");
                }
                if (options.containsKey("channel")) {
                    String ch = options.getString("channel");
                    channelConfig = "stereo".equalsIgnoreCase(ch)
                            ? AudioFormat.CHANNEL_IN_STEREO
                            : AudioFormat.CHANNEL_IN_MONO;
                }
                if (options.containsKey("format")) {
                    String fmt = options.getString("format");
                    audioFormat = "pcm8".equalsIgnoreCase(fmt)
                            ? AudioFormat.ENCODING_PCM_8BIT
                            : AudioFormat.ENCODING_PCM_16BIT;
                }
                if (options.containsKey("chunkSize")) {
                    int cs = options.getIntValue("chunkSize");
                    if (cs > 0) chunkSizeBytes = cs;
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "configure error", t);
        }
        JSONObject ret = new JSONObject();
        ret.put("ok", true);
        ret.put("sampleRate", sampleRateInHz);
        ret.put("channel", channelConfig == AudioFormat.CHANNEL_IN_STEREO ? "stereo" : "mono");
        ret.put("format", audioFormat == AudioFormat.ENCODING_PCM_8BIT ? "pcm8" : "pcm16");
        ret.put("chunkSize", chunkSizeBytes);
        return ret;
    }

    @UniJSMethod(uiThread = true)
    public void start(UniJSCallback callback) {
        // A second start leaves the running session alone and only reports already_recording.
        if (isRecording) {
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("ok", false);
                ret.put("error", "already_recording");
                callback.invoke(ret);
            }
            return;
        }
        chunkCallback = callback;

        // getMinBufferSize returns a non-positive error code for unsupported settings; either way
        // the buffer passed below is at least two chunks, e.g. minBuf 1280 with chunk 4096 gives
        // 8192.
        int minBuf = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        if (minBuf <= 0) {
            minBuf = chunkSizeBytes * 2; // 兜底
        }
        try {
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    sampleRateInHz,
                    channelConfig,
                    audioFormat,
                    Math.max(minBuf, chunkSizeBytes * 2)
            );
            // An uninitialized recorder (no record permission, say) throws here.
            audioRecord.startRecording();
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "AudioRecord create failed", e);
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("ok", false);
                ret.put("error", "create_failed");
                callback.invoke(ret);
            }
            return;
        }

        // Set only once recording has started, so a failed create leaves the module ready for
        // another start.
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream chunkBuffer = new ByteArrayOutputStream(Math.max(chunkSizeBytes, 1024));
                byte[] temp = new byte[Math.max(chunkSizeBytes, 2048)];
                try {
                    sendEvent("start", null);
                    // stop sets audioRecord to null from another thread, which also ends this
                    // loop.
                    while (isRecording && audioRecord != null) {
                        int read;
                        try {
                            read = audioRecord.read(temp, 0, temp.length);
                        } catch (Throwable t) {
                            Log.e(TAG, "read error", t);
                            break;
                        }
                        // Zero or negative results, which include AudioRecord error codes, are
                        // skipped rather than ending the loop.
                        if (read <= 0) continue;
                        chunkBuffer.write(temp, 0, read);
                        // Drains every whole chunk: with chunkSize 1000 and a 2048-byte read, two
                        // chunks go out and 48 bytes carry over.
                        while (chunkBuffer.size() >= chunkSizeBytes) {
                            byte[] all = chunkBuffer.toByteArray();
                            byte[] chunk = new byte[chunkSizeBytes];
                            System.arraycopy(all, 0, chunk, 0, chunkSizeBytes);
                            // 重置缓冲区，保留剩余数据
                            chunkBuffer = new ByteArrayOutputStream(Math.max(chunkSizeBytes, 1024));
                            if (all.length > chunkSizeBytes) {
                                chunkBuffer.write(all, chunkSizeBytes, all.length - chunkSizeBytes);
                            }
                            deliverChunk(chunk);
                        }
                    }
                    // 停止时把残余数据一起发出
                    if (chunkBuffer.size() > 0) {
                        byte[] rest = chunkBuffer.toByteArray();
                        deliverChunk(rest);
                    }
                } finally {
                    // In finally, so the end event follows even when a read throws and breaks the
                    // loop.
                    sendEvent("end", null);
                }
            }
        }, "uni-record-thread");
        recordThread.start();
    }

    @UniJSMethod(uiThread = true)
    public void stop() {
        // Clearing the flag first lets the loop exit on its next check, before the recorder is
        // stopped and released.
        isRecording = false;
        try {
            if (audioRecord != null) {
                audioRecord.stop();
            }
        } catch (Throwable ignore) {
        }
        try {
            if (audioRecord != null) {
                audioRecord.release();
            }
        } catch (Throwable ignore) {
        }
        audioRecord = null;
        if (recordThread != null) {
            try {
                // Waits at most 500 ms; the reference is dropped either way, so the end event can
                // arrive after stop returns.
                recordThread.join(500);
            } catch (InterruptedException ignore) {
            }
            recordThread = null;
        }
    }

    private void deliverChunk(byte[] pcm) {
        // With no callback the chunk is dropped.
        if (chunkCallback == null) return;
        try {
            // NO_WRAP yields one line; a 4096-byte chunk becomes 5464 characters, while size
            // reports the raw 4096.
            String b64 = Base64.encodeToString(pcm, Base64.NO_WRAP);
            JSONObject chunk = new JSONObject();
            chunk.put("ok", true);
            chunk.put("event", "chunk");
            chunk.put("base64", b64);
            chunk.put("size", pcm.length);
            chunk.put("sampleRate", sampleRateInHz);
            chunk.put("channel", channelConfig == AudioFormat.CHANNEL_IN_STEREO ? "stereo" : "mono");
            chunk.put("format", audioFormat == AudioFormat.ENCODING_PCM_8BIT ? "pcm8" : "pcm16");
            chunkCallback.invokeAndKeepAlive(chunk);
        } catch (Throwable t) {
            Log.e(TAG, "deliverChunk error", t);
        }
    }

    private void sendEvent(String event, JSONObject extra) {
        if (chunkCallback == null) return;
        JSONObject e = new JSONObject();
        e.put("ok", true);
        e.put("event", event);
        // Extra keys are copied after ok and event, so a matching key overwrites them; both
        // callers in this class pass null.
        if (extra != null) {
            // 简单合并
            for (String k : extra.keySet()) {
                e.put(k, extra.get(k));
            }
        }
        try {
            chunkCallback.invokeAndKeepAlive(e);
        } catch (Throwable t) {
            Log.e(TAG, "sendEvent error", t);
        }
    }
}
