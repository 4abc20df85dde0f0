/*
 * Checks the main menu by pressing emulator keys through Phone, which keeps one running game for
 * all tests. The highlight wraps both ways, entries are refused with a message while the pet is an
 * egg or has no name, each entry opens its screen, and some moods refuse games. Both tests change
 * the shared pet, so statesBlockGames turns moodEnabled off and renames him Charlie at the end.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// Job 5: the main menu
public class MenuTest
{
    /**
     * Entry i of the menu opens SCREENS[i]; the menu's tenth entry, index 9, ends the game (as
     * SaveExitTest's select(9) shows) and so is left out.
     */
    private static final Class[] SCREENS = {PetInfoCanvas.class, DrinkingGameCanvas.class,
        FightCanvas.class, StrengthGameCanvas.class, DrinksGameCanvas.class, ShopCanvas.class,
        PhoneNumberCanvas.class, PetSettingsCanvas.class, PetHelpCanvas.class};

    private static String blocked(PetMenuCanvas menu) throws Exception
    {
        return (Boolean)Phone.get(menu, "showingMessage") ? (String)Phone.get(menu, "message") : null;
    }

    @Test
    public void entriesWrapBlockUntilNamedAndOpenTheirScreens() throws Exception
    {
        Phone.home();
        final Pet pet = Phone.pet();
        pet.reset();
        Phone.press(Phone.RIGHT_SOFT);
        PetMenuCanvas menu = (PetMenuCanvas)Phone.waitFor(PetMenuCanvas.class, 10000);
        // Starting at 0 makes the wrap visible: UP goes from 0 to 9, then DOWN twice goes from 9
        // to 0 to 1.
        Phone.set(menu, "selectedIndex", 0);
        Phone.press(Phone.UP);
        assertEquals(9, Phone.get(menu, "selectedIndex"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(menu, "selectedIndex"));

        Phone.press(Phone.FIRE);
        assertTrue(blocked(menu).contains("wait for your Festive Charlie to wake"));
        Phone.press('0');
        assertNull(blocked(menu));

        // Hatching alone is not enough, since an unnamed pet is still refused, and dismissing that
        // message leaves the menu current.
        Phone.waitUntil("the pet to hatch", 30000, () -> pet.isHatched());
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(blocked(menu).contains("name your Festive Charlie"));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, Phone.screen());

        pet.setName("Charlie");
        pet.setGender(0);
        for (int entry = 0; entry < SCREENS.length; entry++)
        {
            Phone.select(entry);
            Phone.waitFor(SCREENS[entry], 10000);
        }

        Phone.select(0);
        Phone.waitFor(PetInfoCanvas.class, 10000);
        Phone.game().showGameMenu();
        Phone.waitFor(PetMenuCanvas.class, 10000);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(PetCanvas.class, 10000);
    }

    // Thirsty (2), angry (3) and weak (4) pets refuse some games: state 3 Drink, Fight and Pub
    // Crawl, state 2 Fight and Pub Crawl, state 4 only Fight
    @Test
    public void statesBlockGames() throws Exception
    {
        Pet pet = Phone.namedPet();
        String[] moods = {"thirst", "anger", "weak"};
        // Rows follow the moods and columns menu entries 1 to 3; a refused entry is dismissed with
        // FIRE, an accepted one is waited for, and the next select reopens the menu.
        boolean[][] blocks = {{false, true, true}, {true, true, true}, {false, true, false}};
        Phone.set(pet, "moodEnabled", true);
        for (int mood = 0; mood < moods.length; mood++)
        {
            pet.setName(moods[mood]);
            pet.updateState();
            for (int game = 0; game < 3; game++)
            {
                PetMenuCanvas menu = Phone.select(game + 1);
                assertEquals(moods[mood] + " " + game, blocks[mood][game], blocked(menu) != null);
                if (blocks[mood][game])
                    Phone.press(Phone.FIRE);
                else
                    Phone.waitFor(SCREENS[game + 1], 10000);
            }
        }
        Phone.set(pet, "moodEnabled", false);
        pet.setName("Charlie");
    }
}
