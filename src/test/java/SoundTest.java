import static org.junit.Assert.*;

import org.junit.Test;

// Job 2: the sound prompt's left soft key turns sound off
public class SoundTest
{
    @Test
    public void leftSoftKeyTurnsSoundOff() throws Exception
    {
        assertTrue(Phone.loaded().soundEnabled);

        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(SplashCanvas.class, 5000);
        assertFalse(Phone.core().soundEnabled);
    }
}
