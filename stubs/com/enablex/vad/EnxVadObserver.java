// Stand-in for the voice-activity library (com.enablex.vad), which no registry serves: a small working replacement.
package com.enablex.vad;

import org.json.JSONObject;

/** The app's prompts when the room hears speech while muted, or noise while not. */
public interface EnxVadObserver {
    void onSpeechDetected(JSONObject jsonObject);

    void onNoiseDetected(JSONObject jsonObject);
}
