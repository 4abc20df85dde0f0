/*
 * Drives the game's start in order: boot, wait for the sound prompt, press the right soft key,
 * wait for the splash, press '5', then reach the pet screen. Each press waits for the next canvas
 * class before checking game state.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// Job 1: the start, from the loading screen to the home screen
public class StartTest
{
    @Test
    public void loadsThenPromptsThenSplashThenHome() throws Exception
    {
        Phone.boot();
        MobilePet game = Phone.game();
        assertNotNull("loading image", game.loadingCanvas.getImage());

        Phone.waitFor(SoundPromptCanvas.class, 20000);
        assertEquals(6, Phone.core().shopItems.size());
        assertEquals(Pet.PIC_EGG, Phone.pet().getState());

        // Unlike the left soft key, this keeps sound on, as the soundEnabled assert below shows.
        Phone.press(Phone.RIGHT_SOFT);
        Object splash = Phone.waitFor(SplashCanvas.class, 5000);
        assertSame(Phone.get(game, "splashCanvas"), splash);
        assertTrue(Phone.core().soundEnabled);

        Phone.press('5');
        PetCanvas home = (PetCanvas)Phone.waitFor(PetCanvas.class, 10000);
        assertFalse(home.isResourcesPurged());
        Phone.waitUntil("the egg animation", 5000, () -> (Integer)Phone.get(home, "stateIndex") == Pet.PIC_EGG);
    }
}
