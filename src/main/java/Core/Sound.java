/*
 * Keeps one MMAPI player per entry of unnamed.SoundFiles.FILE_NAMES. Each player is created and
 * realized on first play and then reused. stop closes the player and drops it, so the next play
 * builds a new one. Sound starts disabled, and disabling it stops every player.
 */
package Core;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The game's sound: plays unnamed.SoundFiles with MMAPI; silent while disabled. */
public final class Sound {

    /**
     * Indexed by sound id; null means the sound has no open player.
     */
    private final Player[] players = new Player[unnamed.SoundFiles.FILE_NAMES.length];

    private boolean enabled;

    public void play(int id) {
        play(id, 1);
    }

    /** Plays sound {@code id} {@code loops} times (-1: forever); a sound already playing keeps playing. */
    public void play(int id, int loops) {
        // Because of this check, playing a sound that is already running does not restart it.
        if (!enabled || isPlaying(id)) {
            return;
        }
        try {
            if (players[id] == null) {
                players[id] = Manager.createPlayer(getClass().getResourceAsStream("/" + unnamed.SoundFiles.FILE_NAMES[id]), "audio/x-wav");
                players[id].realize();
            }
            players[id].setLoopCount(loops);
            players[id].start();
        } catch (Throwable e) {
            // Any failure in creating or starting the player closes and drops it, so the next play
            // tries afresh.
            stop(id);
        }
    }

    public void stop(int id) {
        if (players[id] != null) {
            try {
                players[id].stop();
            } catch (Throwable e) {
            }
            // close still runs when stop throws.
            players[id].close();
            players[id] = null;
        }
    }

    public void stopAll() {
        for (int i = 0; i < players.length; i++) {
            stop(i);
        }
    }

    public boolean isPlaying(int id) {
        return players[id] != null && players[id].getState() == Player.STARTED;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stopAll();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
