import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Jobs 4 and 15: leaving saves the pet, and the next start restores him
public class SaveExitTest
{
    // Job 15: the home screen's left soft key, the menu's Exit and the host closing the MIDlet
    // (destroyApp) each stop the threads, save the pet and end the MIDlet
    @Test
    public void exitStopsThreadsSavesAndEnds() throws Exception
    {
        for (int way = 0; way < 3; way++)
        {
            Phone.home();
            Pet pet = Phone.pet();
            pet.setName("Bob" + way);
            if (way == 0)
                Phone.press(Phone.LEFT_SOFT);
            else if (way == 1)
                Phone.select(9);
            else
                MIDletBridge.getMIDletAccess().destroyApp(true);

            Phone.waitUntil("the MIDlet to end", 5000, () -> Phone.game() == null);
            assertNull(Phone.get(pet, "thread"));
            assertTrue(SaveStore.asString(SaveStore.load("simdata")).contains("Bob" + way));
        }
    }

    // Job 4: the next start restores the saved pet and replays the ticks he missed
    @Test
    public void nextStartRestoresAndCatchesUp() throws Exception
    {
        Phone.home();
        Pet pet = Phone.pet();
        pet.setName("Rex");
        pet.setGender(0);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitUntil("the MIDlet to end", 5000, () -> Phone.game() == null);

        // Left ten minutes ago: 30 ticks of 20 s were missed
        Phone.set(pet, "lastSimTime", System.currentTimeMillis() - 600000);
        pet.save();
        int hunger = (Integer)Phone.get(pet, "hunger");

        Phone.home();
        Pet restored = Phone.pet();
        assertNotSame(pet, restored);
        assertEquals("Rex", restored.getName());
        assertTrue((Integer)Phone.get(restored, "hunger") >= hunger + 30 * 77);
    }
}
