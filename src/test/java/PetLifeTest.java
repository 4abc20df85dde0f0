import static org.junit.Assert.*;

import org.junit.Test;

// Jobs 3 and 16: the pet's life on the home screen
public class PetLifeTest
{
    // Job 3: the egg hatches, the player names him with the keys, his state animation follows and
    // his stats change on each tick
    @Test
    public void eggHatchesIsNamedAndLives() throws Exception
    {
        Phone.home();
        Pet pet = Phone.pet();
        PetCanvas home = (PetCanvas)Phone.screen();
        assertFalse(pet.isHatched());
        assertTrue(pet.getSecondsUntilHatch() > 0);

        pet.reset();
        Phone.waitUntil("the name entry", 30000, () -> (Boolean)Phone.get(home, "awake"));
        Phone.press(Phone.LEFT);
        assertEquals(8, home.nameCursor);
        Phone.press(Phone.RIGHT);
        Phone.press("3333"); // d, e, f, D
        Phone.press(Phone.UP);
        assertEquals(2, home.focusArea);
        Phone.press(Phone.FIRE);
        assertEquals("Dharlie", pet.getName());
        assertEquals(0, pet.getGender());
        assertEquals(Pet.PIC_HATCH, pet.getState());

        Phone.waitUntil("the hatched animation", 5000, () -> (Integer)Phone.get(home, "stateIndex") == Pet.PIC_HATCH);
        PetAnimation animation = (PetAnimation)Phone.get(home, "stateView");
        assertEquals("Hello!", animation.getMessage());

        int hunger = (Integer)Phone.get(pet, "hunger");
        Phone.waitUntil("a tick", 21000, () -> (Integer)Phone.get(pet, "hunger") > hunger);
    }

    // Job 16: at health 0 the pet leaves, and the right soft key resets him
    @Test
    public void petLeavesAtZeroHealthAndResets() throws Exception
    {
        Phone.home();
        Pet pet = Phone.pet();
        Phone.set(pet, "health", 0);
        pet.updateState();
        assertEquals(Pet.PIC_LEFT, pet.getState());

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Pet.PIC_EGG, pet.getState());
        assertEquals(100, pet.getHealthPercent(100));
        assertTrue(Phone.screen() instanceof PetCanvas);
    }
}
