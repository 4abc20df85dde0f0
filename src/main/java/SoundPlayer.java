import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds. cache keeps a prefetched Player per path, so play only starts it.
 */
public final class SoundPlayer
{
    private Hashtable players = new Hashtable();

    public final void play(String path, String type) throws Exception
    {
        cache(path, type);
        ((Player)players.get(path)).start();
    }

    public final void cache(String path, String type) throws Exception
    {
        if (players.get(path) == null)
        {
            Player player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            player.prefetch();
            players.put(path, player);
        }
    }
}
