/*
 * Checks Pet's rules directly, without keys: each test builds a Pet on the shared GameCore, writes
 * its private stats by reflection and calls its methods, including the private simulate. Stats run
 * from 0 to 1,000,000, as the clamped gains show. Day and night are chosen by moving the JVM's
 * default time zone so that the local hour is the one wanted; that zone is global, so it is saved
 * at class load and put back after every test.
 */
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// The pet's rules: gains, states, ticks, saving and items
public class PetRulesTest
{
    /**
     * Loaded once for the class; Phone.loaded boots the emulator if needed and waits for the sound
     * prompt, by which time the resources are ready.
     */
    private static GameCore core;
    private static final TimeZone ZONE = TimeZone.getDefault();

    @BeforeClass
    public static void boot() throws Exception
    {
        core = Phone.loaded();
    }

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(ZONE);
    }

    // Puts the local clock at the given hour of the day
    private static void clock(int hour)
    {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the wanted hour minus the UTC hour, brought into -12..11; Java's % keeps
        // the sign, so adding 36 keeps the value positive. For hour 12 at 20 UTC: -8 % 24 = -8,
        // +36 = 28, % 24 = 4, -12 = -8, and 20 - 8 = 12.
        int offset = ((hour - utc) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "test"));
    }

    private static long today(int hour)
    {
        // Uses the default zone, so after clock() the result is today's hour in the faked local
        // time; seconds and milliseconds keep their current values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime().getTime();
    }

    private static Pet pet(int hunger, int happiness, int strength, int training, int health) throws Exception
    {
        Pet pet = new Pet(core);
        Phone.set(pet, "hunger", hunger);
        Phone.set(pet, "happiness", happiness);
        Phone.set(pet, "strength", strength);
        Phone.set(pet, "training", training);
        Phone.set(pet, "health", health);
        // Marks the first feeding done so the state is not the egg or hatchling;
        // stateFollowsPriorities clears this flag to reach those states.
        Phone.set(pet, "firstFeedingDone", true);
        return pet;
    }

    private static int stat(Pet pet, String name) throws Exception
    {
        return (Integer)Phone.get(pet, name);
    }

    @Test
    public void gainsChangeStatsWithinTheScale() throws Exception
    {
        Pet pet = pet(500000, 500000, 500000, 500000, 1000000);
        // Per unit: feed takes 2000 hunger and adds 500 happiness and 200 strength; play adds 2000
        // happiness, 300 strength and 300 hunger; drink adds 1000 strength and 500 hunger; train
        // adds 2000 training and 500 hunger and takes 1000 happiness.
        pet.feed(10);
        assertEquals(480000, stat(pet, "hunger"));
        assertEquals(505000, stat(pet, "happiness"));
        assertEquals(502000, stat(pet, "strength"));
        pet.play(10);
        assertEquals(525000, stat(pet, "happiness"));
        assertEquals(505000, stat(pet, "strength"));
        assertEquals(483000, stat(pet, "hunger"));
        pet.drink(10);
        assertEquals(515000, stat(pet, "strength"));
        assertEquals(488000, stat(pet, "hunger"));
        pet.train(10);
        assertEquals(520000, stat(pet, "training"));
        assertEquals(493000, stat(pet, "hunger"));
        assertEquals(515000, stat(pet, "happiness"));

        // Large amounts clamp at both ends: feed(1000) would take hunger from 493000 below 0 and
        // happiness to 1,015,000; drink(3000) would take hunger from 500,000 to 2,000,000, which
        // is kept at 1,000,000.
        pet.feed(1000);
        assertEquals(0, stat(pet, "hunger"));
        assertEquals(1000000, stat(pet, "happiness"));
        pet.train(1000);
        assertEquals(1000000, stat(pet, "training"));
        assertEquals(0, stat(pet, "happiness"));
        pet.drink(3000);
        assertEquals(1000000, stat(pet, "strength"));
        assertEquals(1000000, stat(pet, "hunger"));
    }

    // Thirst first, then weakness, training and boredom; night and low health put him to sleep;
    // an unfed pet is an egg or a hatchling; at health 0 he has left
    @Test
    public void stateFollowsPriorities() throws Exception
    {
        clock(12);
        // Rows are hunger, strength, training and happiness, mapped into pet()'s order below. Each
        // row leaves the stats before its target good; row 0 is hungry even with everything else
        // at 0, so thirst wins.
        int[][] stats = {{500000, 0, 0, 0}, {0, 400000, 0, 0}, {0, 1000000, 400000, 0},
            {0, 1000000, 1000000, 500000}, {0, 1000000, 1000000, 1000000}};
        int[] states = {Pet.PIC_HUNGRY, Pet.PIC_STRENGTH, Pet.PIC_ANGRY, Pet.PIC_UNHAPPY, Pet.PIC_HAPPY};
        for (int i = 0; i < stats.length; i++)
        {
            Pet pet = pet(stats[i][0], stats[i][3], stats[i][1], stats[i][2], 1000000);
            pet.updateState();
            assertEquals(states[i], pet.getState());
        }

        // Health of 100000, a tenth, puts him to sleep at noon even with every other stat good.
        Pet pet = pet(0, 1000000, 1000000, 1000000, 100000);
        pet.updateState();
        assertEquals(Pet.PIC_SLEEP, pet.getState());

        Phone.set(pet, "firstFeedingDone", false);
        Phone.set(pet, "hunger", 600000);
        pet.updateState();
        assertEquals(Pet.PIC_EGG, pet.getState());
        Phone.set(pet, "lastSimTime", (Long)Phone.get(pet, "hatchTime"));
        pet.setGender(0);
        pet.updateState();
        assertEquals(Pet.PIC_HATCH, pet.getState());

        Phone.set(pet, "health", 0);
        pet.updateState();
        assertEquals(Pet.PIC_LEFT, pet.getState());

        clock(23);
        pet = pet(0, 1000000, 1000000, 1000000, 1000000);
        pet.updateState();
        assertEquals(Pet.PIC_SLEEP, pet.getState());
    }

    // A tick raises thirst by 154 and lowers happiness by 115 by day, half the thirst and a third
    // of the happiness at night; replayed ticks follow the replayed clock; a neglected pet loses 16
    // health a tick
    @Test
    public void ticksFollowDayAndNight() throws Exception
    {
        // getDeclaredMethod needs the exact parameter types of simulate(int, long).
        Class[] types = {int.class, long.class};
        clock(12);
        Pet pet = pet(0, 500000, 500000, 500000, 1000000);
        // With 0 as the time, the day or night rate follows the clock set by clock().
        Phone.call(pet, "simulate", types, new Object[] {1, 0L});
        assertEquals(154, stat(pet, "hunger"));
        assertEquals(500000 - 115, stat(pet, "happiness"));

        clock(23);
        pet = pet(0, 500000, 500000, 500000, 1000000);
        Phone.call(pet, "simulate", types, new Object[] {1, 0L});
        // Night rates: 154 / 2 = 77 thirst and 115 / 3 = 38 happiness, rounded down.
        assertEquals(77, stat(pet, "hunger"));
        assertEquals(500000 - 38, stat(pet, "happiness"));

        pet = pet(0, 500000, 500000, 500000, 1000000);
        // The zone still says 23:00, yet ten ticks replayed from today's noon add 10 * 154 = 1540
        // and ten from 23:00 add 10 * 77 = 770, so the replayed time decides.
        Phone.call(pet, "simulate", types, new Object[] {10, today(12)});
        assertEquals(1540, stat(pet, "hunger"));
        pet = pet(0, 500000, 500000, 500000, 1000000);
        Phone.call(pet, "simulate", types, new Object[] {10, today(23)});
        assertEquals(770, stat(pet, "hunger"));

        // Hunger of 700000 with the other stats at 0 counts as neglect: one tick costs 16 health,
        // and ten more make 11 * 16 = 176 in all.
        pet = pet(700000, 0, 0, 0, 1000000);
        Phone.call(pet, "simulate", types, new Object[] {1, 0L});
        assertEquals(1000000 - 16, stat(pet, "health"));
        Phone.call(pet, "simulate", types, new Object[] {10, today(12)});
        assertEquals(1000000 - 11 * 16, stat(pet, "health"));
    }

    // A load replays the ticks missed since the last one, but a hibernated pet's times are moved
    // past the gap instead
    @Test
    public void loadReplaysMissedTicksUnlessSuspended() throws Exception
    {
        long now = System.currentTimeMillis();
        Pet pet = pet(0, 1000000, 1000000, 1000000, 1000000);
        pet.setGender(0);
        // Ten 20 s ticks plus one second ago, so a load replays ten; the clock is real here, so
        // hunger lands between 10 * 77 at night and 10 * 154 by day.
        Phone.set(pet, "lastSimTime", now - 10 * 20000 - 1000);
        pet.save();
        Pet loaded = new Pet(core);
        loaded.load();
        assertTrue(stat(loaded, "hunger") >= 770 && stat(loaded, "hunger") <= 1540);

        long age = (Long)Phone.get(pet, "hatchTime") - (Long)Phone.get(pet, "bornTime");
        Phone.set(pet, "lastSimTime", now - 3600000);
        // After pause the load must not replay the missed hour: hunger stays 0, the flag is
        // cleared, and bornTime and lastSimTime move up to about now with the hatch gap kept.
        pet.pause();
        loaded = new Pet(core);
        loaded.load();
        assertEquals(0, stat(loaded, "hunger"));
        assertFalse((Boolean)Phone.get(loaded, "suspended"));
        assertTrue((Long)Phone.get(loaded, "lastSimTime") >= now);
        assertTrue((Long)Phone.get(loaded, "bornTime") >= now - 1000);
        assertEquals(age, (Long)Phone.get(loaded, "hatchTime") - (Long)Phone.get(loaded, "bornTime"));
    }

    // Owned items are counted by position among the owned kinds; only a usable item is used up
    @Test
    public void ownedItemsAreUsedByPosition() throws Exception
    {
        Pet pet = pet(0, 0, 0, 0, 1000000);
        // Kinds 1 and 3 are owned, kind 3 twice, so position 0 is kind 1 and position 1 is kind 3.
        pet.buyItem(1, 0);
        pet.buyItem(3, 0);
        pet.buyItem(3, 0);
        assertEquals(2, pet.getOwnedItemKinds());
        assertEquals("Boxing Gloves", pet.getOwnedItem(0).name);
        assertEquals("Peanuts", pet.getOwnedItem(1).name);

        // The gloves give 1 and leave happiness at 0; the peanuts give 1, then 0 on the second
        // use, which empties that kind so position 1 holds nothing.
        assertEquals(1, pet.useItem(0));
        assertEquals(0, stat(pet, "happiness"));
        assertEquals(1, pet.useItem(1));
        assertEquals(100000, stat(pet, "happiness"));
        assertEquals(50000, stat(pet, "strength"));
        assertEquals(0, pet.useItem(1));
        assertEquals(1, pet.getOwnedItemKinds());
        assertNull(pet.getOwnedItem(1));
    }

    // The four settings messages fill the slots of the happy, bored, angry and weak states
    @Test
    public void customMessagesFillStateSlots() throws Exception
    {
        Pet pet = new Pet(core);
        // Settings slot 2 fills the angry state rather than state 2, so getCustomMessage(2) is
        // empty; slot 3 fills the weak state.
        pet.setCustomMessage(2, "Grr");
        assertEquals("", pet.getCustomMessage(2));
        assertEquals("Grr", pet.getCustomMessage(Pet.PIC_ANGRY));
        pet.setCustomMessage(3, "Meh");
        assertEquals("Meh", pet.getCustomMessage(Pet.PIC_STRENGTH));
        pet.setCustomMessagesEnabled(false);
        assertEquals("", pet.getCustomMessage(Pet.PIC_ANGRY));
    }
}
