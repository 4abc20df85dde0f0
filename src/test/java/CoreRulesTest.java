import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules under every screen: the shop records, sound switching, the text helpers and the
// animation settings
public class CoreRulesTest
{
    private static GameCore core;

    @BeforeClass
    public static void boot() throws Exception
    {
        core = Phone.loaded();
    }

    // Each record gives the name, description, cost, "multiple" and the five gains in the order
    // health, strength, training, happiness, hunger; an item with no gains is not usable
    @Test
    public void shopRecordsLoad() throws Exception
    {
        String[] names = {"Sports Towel", "Boxing Gloves", "Trainers", "Peanuts", "Vegetable Pie", "Paddling Pool"};
        for (int i = 0; i < names.length; i++)
        {
            ShopItem item = (ShopItem)core.shopItems.elementAt(i);
            assertEquals(names[i], item.name);
            assertEquals(i >= 3, item.unlimited);
            assertEquals(i >= 3, item.usable);
        }
        ShopItem pie = (ShopItem)core.shopItems.elementAt(4);
        assertEquals(40, pie.cost);
        assertEquals(10, pie.healthGain);
        assertEquals(20, pie.hungerGain);
        assertEquals(0, pie.happinessGain);
    }

    // With sound off, playSound and cacheSound return before looking the sound up
    @Test
    public void soundOffSkipsSounds() throws Exception
    {
        core.soundEnabled = false;
        String off = Phone.printed(() -> { core.playSound("nosuch"); core.cacheSound("nosuch"); });
        assertFalse(off.contains("nosuch"));
        core.soundEnabled = true;
        assertTrue(Phone.printed(() -> core.playSound("nosuch")).contains("Unable to play nosuch"));
    }

    // split keeps empty pieces; wrapText fits each line to the width, keeps the line breaks
    // already there and leaves a word longer than the width on its own line
    @Test
    public void splitAndWrap() throws Exception
    {
        assertArrayEquals(new String[] {"a", "", "b"}, StringUtil.split("\n", "a\n\nb"));
        assertArrayEquals(new String[] {"1", "2", ""}, StringUtil.split(",", "1,2,"));

        StringUtil font = core.outlineFont;
        String text = "Would you like to enable in-game sounds?\n\nPress Any Key";
        int width = font.stringWidth("Would you like to ");
        String[] lines = StringUtil.split("\n", font.wrapText(text, width));
        assertTrue(lines.length > 4);
        for (int i = 0; i < lines.length; i++)
            assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
        assertEquals("", lines[lines.length - 2]);
        assertEquals("Press Any Key", lines[lines.length - 1]);

        assertArrayEquals(new String[] {"a", "abcdefghijklmnopqrstuvwxyz", "b"},
            StringUtil.split("\n", font.wrapText("a abcdefghijklmnopqrstuvwxyz b", 60)));
    }

    // "min-max" stores the delay and the jitter bound; top, bottom, left and right give the
    // Graphics anchors, anything else the centre; a missing number key stops the parse
    @Test
    public void animationSettingsParse() throws Exception
    {
        PetAnimation animation = new PetAnimation(core, "/anim_test");
        animation.loadResources();
        assertEquals("Hi there", animation.getMessage());
        String settings = animation.toString();
        assertTrue(settings, settings.contains("loop_frame=1\nloop_delay=100\n"));
        assertTrue(settings, settings.contains("0, 100, 16, 4, 300\n1, 50, 32, 8, 0\n0, 70, 2, 1, 0\n"));

        PetAnimation missing = new PetAnimation(core, "/anim_missing");
        missing.loadResources();
        assertEquals("", missing.getMessage());
        assertNull(Phone.get(missing, "frameSettings"));
    }
}
