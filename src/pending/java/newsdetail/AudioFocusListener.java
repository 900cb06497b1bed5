/*
 * Audio focus listener shared through INSTANCE; on each focus change it reads
 * NewsDetailActivity.properties into a local and returns without changing any state.
 */
package newsdetail;

import android.media.AudioManager;

import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity;

import kotlin.jvm.internal.PropertyReference;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {


    public static final AudioFocusListener INSTANCE = new AudioFocusListener();

    // Focus changes are not acted upon.
    @Override
    public final void onAudioFocusChange(int changeState) {
        PropertyReference<Object>[] properties = NewsDetailActivity.properties;
    }
}
