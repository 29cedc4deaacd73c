/*
 * Static fields hold a local broadcast manager, an audio receiver, an awaitingResume flag and the
 * last captured AudioItem. The receiver acts only on intents with the expected action. When the
 * state is Paused while awaitingResume is set, it stores the intent's AudioItem and clears the
 * flag, so one item is captured per wait.
 */
package com.mivorio.dev518376.app526556;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                // Enum.valueOf needs the exact constant name in the extra; any other value makes
                // the call throw.
                AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(intent.getStringExtra(""));
                switch (state) {
                    case Paused:
                        if (awaitingResume) {
                            currentAudioItem = (AudioItem) intent.getParcelableExtra("");
                            awaitingResume = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static AudioServiceReceiver audioReceiver;
    static boolean awaitingResume;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioItem currentAudioItem;
}
