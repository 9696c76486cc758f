/*
 * Connects the system audio focus of the music stream to FloatMonkService, registering itself as
 * the listener when it requests or abandons focus. A permanent or transient loss while the service
 * plays calls the service's cancle. A duckable loss saves the current music volume and halves it.
 * Regaining focus sets the volume back to the saved value and clears both fields. The saved volume
 * and the transient-loss flag carry state from a loss callback to the later gain callback.
 */
package com.xw.floatlib;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Owner whose playback state is checked and whose cancle ends playback on a focus loss; its
     * context also supplies the AudioManager.
     */
    private FloatMonkService playerService;
    private AudioManager mAudioManager;
    /**
     * Music stream volume saved just before ducking; 0 means nothing is waiting to be restored.
     */
    private int mVolumeWhenFocusLossTransientCanDuck;
    private boolean isPausedByFocusLossTransient;

    public AudioFocusManager(@NonNull FloatMonkService playerService) {
        this.playerService = playerService;
        mAudioManager = (AudioManager) playerService.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {

        // Returns true only when focus was granted at once; any other result returns false.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {

        mAudioManager.abandonAudioFocus(this);
    }



    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (!playerService.isPlaying() && isPausedByFocusLossTransient) {
                }

                // restore volume
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Restores only if the stream still sits at the ducked value, so a change the user
                // made while ducked is kept. Example: saved 7, ducked to 7/2 = 3; on gain a volume
                // of 3 goes back to 7, while a volume of 5 is left alone.
                if (mVolumeWhenFocusLossTransientCanDuck > 0 && currentVolume == mVolumeWhenFocusLossTransientCanDuck / 2) {
                    // restore
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeWhenFocusLossTransientCanDuck, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }

                isPausedByFocusLossTransient = false;
                mVolumeWhenFocusLossTransientCanDuck = 0;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (playerService.isPlaying()) {
                    // In FloatMonkService, cancle stops the player, removes the notification and
                    // stops the service itself.
                    playerService.cancle();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (playerService.isPlaying()) {
                    playerService.cancle();
                    isPausedByFocusLossTransient = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // With no playback or a muted stream, nothing is ducked and the saved value stays
                // 0, so the next gain restores nothing.
                if (!playerService.isPlaying() || currentVolume <= 0) {
                    break;
                }

                mVolumeWhenFocusLossTransientCanDuck = currentVolume;
                // duck
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeWhenFocusLossTransientCanDuck / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                break;

        }
    }
}
