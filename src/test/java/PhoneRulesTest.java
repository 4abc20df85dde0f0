/*
 * Checks the Communicate rules on the game's own PhoneNumberCanvas, calling its private
 * sendMessage by reflection instead of pressing keys. It tests which digit arrays count as a valid
 * number and which text is picked from the pet's state, owned items and money. With moodEnabled
 * set, the pet's name picks his state; the test turns it off again before its last case.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// The Communicate rules: the number check and the message chosen from the pet's state and items
public class PhoneRulesTest
{
    private static String send(PhoneNumberCanvas phone, int[] digits) throws Exception
    {
        // -1 marks an empty slot. The flag is cleared first so it reports only this send; a
        // refused number gives null.
        Phone.set(phone, "digits", digits);
        Phone.set(phone, "numberInvalid", false);
        Phone.call(phone, "sendMessage", new Class[0], new Object[0]);
        return (Boolean)Phone.get(phone, "numberInvalid") ? null : (String)Phone.get(Phone.get(phone, "smsSender"), "text");
    }

    private static String message(PhoneNumberCanvas phone, Pet pet, String mood, int item, int money) throws Exception
    {
        // A fresh array of 40 zero counts drops every owned item, so only the given one is owned,
        // or none when item is -1.
        Phone.set(pet, "itemCounts", new int[40]);
        if (item >= 0)
            pet.buyItem(item, 0);
        Phone.set(pet, "money", money);
        pet.setName(mood);
        pet.updateState();
        return send(phone, new int[] {0, 7, 7, 0, 0, 9, 0, 0, 1, 2, 3, -1});
    }

    @Test
    public void numberCheckAndMessageChoice() throws Exception
    {
        Phone.home();
        Pet pet = Phone.pet();
        PhoneNumberCanvas phone = (PhoneNumberCanvas)Phone.get(Phone.game(), "communicateCanvas");
        // Ten digits with two empty slots at the end are refused, while eleven digits with one
        // empty slot inside are accepted.
        assertNull(send(phone, new int[] {0, 7, 7, 0, 0, 9, 0, 0, 1, 2, -1, -1}));
        assertNotNull(send(phone, new int[] {0, 7, -1, 7, 0, 0, 9, 0, 0, 1, 2, 3}));

        Phone.set(pet, "moodEnabled", true);
        Object[][] cases = {
            {"happy", -1, 0, "buy me some peanuts"}, {"happy", 3, 50, "I'm skint"},
            {"happy", 3, 500, "boxing gloves"}, {"bored", -1, 0, "champagne"},
            {"bored", 5, 0, "Play some games"}, {"thirst", -1, 0, "get me a pie"},
            {"thirst", 4, 0, "Feed me"}, {"weak", -1, 0, "buy some trainers"},
            {"weak", 2, 0, "pub crawl!"}, {"anger", -1, 0, "training is low"}};
        for (int i = 0; i < cases.length; i++)
        {
            String text = message(phone, pet, (String)cases[i][0], (Integer)cases[i][1], (Integer)cases[i][2]);
            assertTrue(text, text.contains((String)cases[i][3]));
        }
        message(phone, pet, "happy", 3, 2000);
        // Called without message() so that both items stay owned: with peanuts and gloves, 2000
        // money gives the best-mate text and 500 gives the great-mate text.
        pet.buyItem(1, 0);
        assertTrue(send(phone, new int[] {0, 7, 7, 0, 0, 9, 0, 0, 1, 2, 3, -1}).contains("best drinking mate"));
        Phone.set(pet, "money", 500);
        assertTrue(send(phone, new int[] {0, 7, 7, 0, 0, 9, 0, 0, 1, 2, 3, -1}).contains("great drinking mate"));

        Phone.set(pet, "moodEnabled", false);
        Phone.set(pet, "health", 100000);
        pet.updateState();
        assertTrue(message(phone, pet, "Charlie", -1, 0).contains("muppet"));
    }
}
