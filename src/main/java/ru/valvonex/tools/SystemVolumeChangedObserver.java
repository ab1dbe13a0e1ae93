/*
 * Tracks the music stream volume and maps it to and from a curved 0..1 level for listeners. start
 * asks for audio focus and watches every system setting. Each onChange reads the music stream step
 * and, when it differs from the cached step, converts it through volumeFromProgress and notifies
 * listeners. setSystemVolumeLevel goes the other way through progressFromVolume and writes a step
 * only while focus is held. Both directions share the cached step mVolumeStreamValue, so a step
 * written here matches the cache and is not reported back.
 */
package ru.valvonex.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import java.util.Collection;
import java.util.Collections;
import java.util.WeakHashMap;

import ru.valvonex.utils.ArrayUtils;

public class SystemVolumeChangedObserver extends ContentObserver implements AudioManager.OnAudioFocusChangeListener
{
    private final AudioManager mAudioManager;
    private final Context mContext;
    /**
     * Highest music stream step, read once; it is the divisor from step to fraction and the
     * multiplier back.
     */
    private final int mMaxValue;
    /**
     * Starts at 0, so the first onChange at a non-zero volume notifies.
     */
    private int mVolumeStreamValue;
    private volatile boolean mHasAudioFocus = false;
    /**
     * Keys are weakly held, so a listener with no other strong reference can drop out without
     * unregisterListener; callers must keep their own reference.
     */
    private final Collection<OnSystemVolumeChangedListener> mListeners = Collections.newSetFromMap(new WeakHashMap<OnSystemVolumeChangedListener, Boolean>());


    /**
     * Curve: below x=0.7 the level is linear, reaching 0.3 at the anchor; above it is
     * 0.019*(e^(4x)-1), giving about 0.293 at 0.7 and about 1.02 at x=1, where the clamp returns
     * 1.
     */
    private static final float VOLUME_MUTE_FUNC_COEFF_1 = 0.019f;
    private static final float VOLUME_MUTE_FUNC_COEFF_2 = 4.f;
    private static final float VOLUME_MUTE_FUNC_X_ANCHOR_POINT = 0.7f;
    private static final float VOLUME_MUTE_FUNC_Y_ANCHOR_POINT = 0.3f;


    public SystemVolumeChangedObserver(Context context)
    {
        // A Handler created with no arguments binds onChange delivery to the constructing thread's
        // Looper, so construction needs a thread that has one.
        super(new Handler());

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mContext = context;
        mAudioManager = audioManager;
        mMaxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void registerListener(OnSystemVolumeChangedListener listener)
    {
        // Null is ignored; adding the same listener twice keeps one entry.
        if (listener != null)
        {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(OnSystemVolumeChangedListener listener)
    {
        mListeners.remove(listener);
    }

    public void start()
    {
        final int focusResult = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Descendants are included, so any system setting change fires onChange, which then
        // filters by the music step. Focus counts as held only if granted at once; a later gain
        // arrives through onAudioFocusChange.
        mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
        mHasAudioFocus = focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void stop()
    {
        mContext.getContentResolver().unregisterContentObserver(this);
        mAudioManager.abandonAudioFocus(this);
        mHasAudioFocus = false;
    }

    private void notifySystemVolumeChanged(float level)
    {
        final OnSystemVolumeChangedListener[] listeners = ArrayUtils.toArray(mListeners, OnSystemVolumeChangedListener.class);
        for (OnSystemVolumeChangedListener listener : listeners)
        {
            if (listener != null)
            {
                listener.onSystemVolumeChanged(level);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // Only permanent loss and full gain change the flag; transient losses leave it unchanged.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
        {
            mHasAudioFocus = false;
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
        {
            mHasAudioFocus = true;
        }
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);

        // Example with max 15: step 9 gives 0.6, below the anchor, so 0.3*0.6/0.7 ≈ 0.257, which
        // the int cast truncates to 0.25.
        final int volumeStreamValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volumeStreamValue != mVolumeStreamValue)
        {
            mVolumeStreamValue = volumeStreamValue;
            float volumeLevel = mVolumeStreamValue / (float) mMaxValue;
            volumeLevel = volumeFromProgress(volumeLevel);
            notifySystemVolumeChanged((int) (volumeLevel * 100) / 100.f);
        }
    }

    /**
     * Преобразует линейное значение громкости (от полной тишины до полной громкости)
     * в нелинейное значение громкости.
     */
    private float volumeFromProgress(float progress)
    {
        return progress <= 0.f
                ? 0.f : progress >= 1.f
                ? 1.f : progress < VOLUME_MUTE_FUNC_X_ANCHOR_POINT
                ? VOLUME_MUTE_FUNC_Y_ANCHOR_POINT * progress / VOLUME_MUTE_FUNC_X_ANCHOR_POINT
                : (float) (VOLUME_MUTE_FUNC_COEFF_1 * (Math.exp(VOLUME_MUTE_FUNC_COEFF_2 * progress) - 1));
    }

    /**
     * Преобразует нелинейное значение громкости в линейное значение громкости
     * (от полной тишины до полной громкости).
     */
    private float progressFromVolume(float volume)
    {
        // Inverts each piece of volumeFromProgress; for example volume 0.5 gives ln(0.5/0.019+1)/4
        // ≈ 0.827.
        return volume <= 0.f
                ? 0.f : volume >= 1.f
                ? 1.f : volume < VOLUME_MUTE_FUNC_Y_ANCHOR_POINT
                ? VOLUME_MUTE_FUNC_X_ANCHOR_POINT * volume / VOLUME_MUTE_FUNC_Y_ANCHOR_POINT
                : (float) (Math.log(volume / VOLUME_MUTE_FUNC_COEFF_1 + 1) / VOLUME_MUTE_FUNC_COEFF_2);
    }

    public void setSystemVolumeLevel(float value)
    {
        if (mHasAudioFocus)
        {
            float volume = progressFromVolume(value);
            // With max 15 and value 0.5: 15*0.827 ≈ 12.4, truncated to step 12.
            int newVolumeStreamValue = (int) (mMaxValue * volume);
            if (newVolumeStreamValue != mVolumeStreamValue)
            {
                // The cache is updated before the write so the following onChange sees no
                // difference; flags 0 means no volume UI is shown.
                mVolumeStreamValue = newVolumeStreamValue;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeStreamValue, 0);
            }
        }
    }

    public interface OnSystemVolumeChangedListener
    {
        void onSystemVolumeChanged(float volume);
    }
}
