package com.jaldarex.pedometer.accelerometer;

import android.app.Service;
import android.speech.tts.TextToSpeech;

/**
 * Process-wide holder of the running step service and of the text-to-speech engine used for the
 * spoken updates.
 */
public class PedometerUtils {
    private static PedometerUtils sInstance;

    private Service mService;
    private TextToSpeech mTts;
    private volatile boolean mTtsReady = false;

    private PedometerUtils() {
    }

    public static synchronized PedometerUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PedometerUtils();
        }
        return sInstance;
    }

    public void setService(Service service) {
        mService = service;
    }

    /**
     * Starts the speech engine on the service set through setService. say() stays silent until
     * the engine reports that it is ready.
     */
    public void initTTS() {
        mTtsReady = false;
        mTts = new TextToSpeech(mService, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mTtsReady = status == TextToSpeech.SUCCESS;
            }
        });
    }

    public void shutdownTTS() {
        mTtsReady = false;
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
    }

    /**
     * Queues the text behind anything already being spoken.
     */
    public void say(String text) {
        if (mTts != null && mTtsReady) {
            mTts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }
}
