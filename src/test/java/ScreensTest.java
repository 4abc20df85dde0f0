/*
 * Drives several menu screens by keys, as a user would, and checks their private fields by
 * reflection: the stats screen's fridge, the bar, sending an SMS, the settings and the help. Each
 * test reaches its screen through Phone.namedPet or Phone.home and then Phone.select, so all of
 * them share one running game and its saved pet. The settings test ends the MIDlet by hibernating,
 * and the next Phone.home starts the game again.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Jobs 6 and 11 to 14: the stats and fridge, the bar, the SMS, the settings and the help
public class ScreensTest
{
    private static boolean flag(Object owner, String name) throws Exception
    {
        return (Boolean)Phone.get(owner, name);
    }

    // Job 6: the fridge's Use, confirmed with Yes, applies the item; after UP in the empty fridge
    // and a purchase, the fridge opens again at the first item
    @Test
    public void fridgeUsesAnItem() throws Exception
    {
        Pet pet = Phone.namedPet();
        // Emptying the items and zeroing happiness makes the peanut's effect the only change to
        // check.
        Phone.set(pet, "itemCounts", new int[40]);
        Phone.set(pet, "happiness", 0);
        Phone.select(0);
        PetInfoCanvas info = (PetInfoCanvas)Phone.waitFor(PetInfoCanvas.class, 10000);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(flag(info, "fridgeOpen"));
        // UP in the empty fridge, then LEFT_SOFT to close it; the purchase then has to show up
        // when the fridge opens again.
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        pet.buyItem(3, 0);
        int peanuts = pet.getItemCount(3);
        Phone.press(Phone.RIGHT_SOFT);
        while (!((ShopItem)Phone.get(info, "selectedItem")).name.equals("Peanuts"))
            Phone.press(Phone.DOWN);

        // RIGHT_SOFT asks to use the item, and a second RIGHT_SOFT answers Yes.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(flag(info, "confirmingUse"));
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(flag(info, "itemUsed"));
        assertEquals(peanuts - 1, pet.getItemCount(3));
        // One peanut adds 100000, which is 10%; allowing 9 leaves room for happiness lost to a
        // tick in the meantime.
        assertTrue(pet.getHappinessPercent(100) >= 9);
        // RIGHT_SOFT leaves the used state, LEFT_SOFT closes the fridge, and LEFT_SOFT again goes
        // back to the menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(flag(info, "fridgeOpen"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(PetMenuCanvas.class, 10000);
    }

    // Job 11: a single item sells out once bought, a "multiple" one does not
    @Test
    public void barSellsItems() throws Exception
    {
        Pet pet = Phone.namedPet();
        pet.addMoney(500);
        int money = pet.getMoney();
        int peanuts = pet.getItemCount(3);
        Phone.select(5);
        ShopCanvas bar = (ShopCanvas)Phone.waitFor(ShopCanvas.class, 10000);
        // Each purchase takes three RIGHT_SOFT presses; the second round on the single item 0 buys
        // nothing and leaves no confirmation open.
        for (int i = 0; i < 2; i++)
        {
            Phone.press(Phone.RIGHT_SOFT);
            Phone.press(Phone.RIGHT_SOFT);
            Phone.press(Phone.RIGHT_SOFT);
        }
        assertEquals(1, pet.getItemCount(0));
        assertFalse(flag(bar, "confirmingPurchase"));

        // Three RIGHTs move to the peanuts, a multiple item, which both rounds buy: 100 for item 0
        // plus 2 * 20 comes off the money.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        for (int i = 0; i < 2; i++)
        {
            Phone.press(Phone.RIGHT_SOFT);
            Phone.press(Phone.RIGHT_SOFT);
            Phone.press(Phone.RIGHT_SOFT);
        }
        assertEquals(peanuts + 2, pet.getItemCount(3));
        assertEquals(money - 100 - 2 * 20, pet.getMoney());
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(PetMenuCanvas.class, 10000);
    }

    // Job 12: a short number is refused; a full one gets the state's message by SMS and is kept
    @Test
    public void communicateSendsSms() throws Exception
    {
        Phone.namedPet();
        Phone.select(6);
        PhoneNumberCanvas phone = (PhoneNumberCanvas)Phone.waitFor(PhoneNumberCanvas.class, 10000);
        // With no digits, RIGHT_SOFT is refused; the next RIGHT_SOFT dismisses the refusal before
        // the keys enter the number that the test later expects to be 07700900129.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(flag(phone, "numberInvalid"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press("7009001239");
        Phone.press(Phone.LEFT);
        Phone.press('*');

        // printed swaps System.out during the send, so the emulated SMS line can be matched
        // against the sender's text; status 2 is the value the sender holds afterwards.
        String out = Phone.printed(() -> {
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitUntil("the sent dialog", 5000, () -> flag(phone, "messageSent"));
        });
        Object sms = Phone.get(phone, "smsSender");
        assertEquals(2, Phone.get(sms, "status"));
        assertTrue(out.contains("SMS to 07700900129: " + Phone.get(sms, "text") + "\n"));

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(PetMenuCanvas.class, 10000);
        // The number that was sent is kept in the RMS record mobnum.
        assertEquals("07700900129", SaveStore.asString(SaveStore.load("mobnum")));
    }

    // Opens the selected message in the editor, then saves the given text, or goes back; returns
    // the message the editor showed
    private static String edit(PetSettingsCanvas settings, String text) throws Exception
    {
        // The TextBox's commands are not keys, so the save or back Command is delivered straight
        // to the display; text null chooses back.
        Phone.press(Phone.FIRE);
        TextBox editor = (TextBox)Phone.waitFor(TextBox.class, 5000);
        String shown = editor.getString();
        if (text != null)
            editor.setString(text);
        Command command = (Command)Phone.get(settings, text != null ? "saveCommand" : "backCommand");
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, editor);
        Phone.waitFor(PetSettingsCanvas.class, 5000);
        Phone.press('0');
        return shown;
    }

    // Job 13: a message edited and saved, the messages reset, the pet reset, then hibernation
    @Test
    public void settingsEditResetAndHibernate() throws Exception
    {
        Pet pet = Phone.namedPet();
        Phone.select(7);
        PetSettingsCanvas settings = (PetSettingsCanvas)Phone.waitFor(PetSettingsCanvas.class, 10000);
        // The first settings entry holds the happy message and two DOWNs reach the angry one;
        // reopening it with back shows that the saved text stuck.
        assertEquals("I'm so happy!", edit(settings, "Cheers!"));
        assertEquals("Cheers!", pet.getCustomMessage(Pet.PIC_HAPPY));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        edit(settings, "Grr!");
        assertEquals("Grr!", pet.getCustomMessage(Pet.PIC_ANGRY));
        assertEquals("Grr!", edit(settings, null));

        // Two more DOWNs reach the message reset: FIRE, Yes and a dismissal leave the custom
        // messages off.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(pet.isCustomMessagesEnabled());

        // Two more DOWNs reach the pet reset, which has cleared the name before the second
        // RIGHT_SOFT.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("", pet.getName());
        Phone.press(Phone.RIGHT_SOFT);

        // UP reaches hibernation; confirming it ends the MIDlet and leaves the old Pet marked
        // suspended.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitUntil("the MIDlet to end", 5000, () -> Phone.game() == null);
        assertTrue(flag(pet, "suspended"));
    }

    // Job 14: nine topics that wrap, a detail text that scrolls, and Back
    @Test
    public void helpShowsTopics() throws Exception
    {
        Phone.home();
        Phone.select(8);
        PetHelpCanvas help = (PetHelpCanvas)Phone.waitFor(PetHelpCanvas.class, 10000);
        // UP from the first topic wraps to 8, so there are nine topics, and DOWN wraps back to 0;
        // in the detail view DOWN and UP scroll by one line each.
        Phone.press(Phone.UP);
        assertEquals(8, Phone.get(help, "selectedIndex"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(flag(help, "showingDetail"));
        Phone.pause(200);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(help, "scrollOffset"));
        Phone.press(Phone.UP);
        assertEquals(0, Phone.get(help, "scrollOffset"));
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(flag(help, "showingDetail"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(PetMenuCanvas.class, 10000);
    }
}
