import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs MobilePet in MicroEmulator headless, once per test JVM, and drives it through its keys.
 */
final class Phone
{
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;

    private static boolean started = false;

    // Starts the emulator; the game then shows its loading screen and the sound prompt
    static synchronized void boot()
    {
        if (started)
            return;
        started = true;
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--device", "org/microemu/device/large/device.xml", "MobilePet"});
    }

    // Boots to the sound prompt, by which time the resources and the saved pet are loaded
    static GameCore loaded() throws Exception
    {
        boot();
        waitFor(SoundPromptCanvas.class, 20000);
        return core();
    }

    interface Action
    {
        void run() throws Exception;
    }

    // Runs the action and returns what the game printed meanwhile
    static String printed(Action action) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            action.run();
        }
        finally
        {
            System.setOut(console);
        }
        return out.toString();
    }

    static MobilePet game()
    {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet instanceof MobilePet ? (MobilePet)midlet : null;
    }

    static Displayable screen()
    {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    // A key press, with time for the screen to act on it
    static void press(int code)
    {
        hit(code);
        pause(120);
    }

    // A quick key press, for the games
    static void hit(int code)
    {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        pause(30);
    }

    static void press(String digits)
    {
        for (int i = 0; i < digits.length(); i++)
            press(digits.charAt(i));
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    interface Check
    {
        boolean holds() throws Exception;
    }

    static void waitUntil(String what, long millis, Check check) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!check.holds())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            pause(50);
        }
    }

    // Waits until the game shows the given screen, and returns it
    static Displayable waitFor(final Class type, long millis) throws Exception
    {
        waitUntil(type.getName(), millis, new Check() {
            public boolean holds() { return type.isInstance(screen()); }
        });
        pause(300);
        return screen();
    }

    static Object get(Object owner, String name) throws Exception
    {
        return field(owner.getClass(), name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception
    {
        field(owner.getClass(), name).set(owner, value);
    }

    static Object call(Object owner, String name, Class[] types, Object[] args) throws Exception
    {
        Method method = owner.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(owner, args);
    }

    private static Field field(Class type, String name) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Pet pet() throws Exception
    {
        return (Pet)get(game(), "petData");
    }

    static GameCore core() throws Exception
    {
        return (GameCore)get(game(), "resources");
    }

    // Shows the home screen with sound off: boots the emulator, or starts the game again if it was
    // left; does nothing while the game runs
    static synchronized void home() throws Exception
    {
        if (!started)
            boot();
        else if (game() != null)
            return;
        else
            restart();
        waitFor(SoundPromptCanvas.class, 20000);
        press(LEFT_SOFT);
        waitFor(SplashCanvas.class, 5000);
        press(FIRE);
        waitFor(PetCanvas.class, 10000);
    }

    // Starts the game again in the same emulator and RMS, as a user does after leaving it; the
    // launcher stays current until the game's startApp, as the game's loading thread finds its
    // images through the current MIDlet
    static void restart() throws Exception
    {
        waitUntil("the launcher", 10000, () ->
            MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
        Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        start.setAccessible(true);
        start.invoke(MIDletBridge.getMicroEmulator(), MobilePet.class, null);
    }

    // A hatched pet named Charlie, reached through the Pet API: reset() hatches it in 20 s
    static synchronized Pet namedPet() throws Exception
    {
        home();
        final Pet pet = pet();
        if (!pet.hasGender())
        {
            pet.reset();
            waitUntil("the pet to hatch", 30000, () -> pet.isHatched());
            pet.setName("Charlie");
            pet.setGender(0);
            pet.save();
        }
        return pet;
    }

    // Opens the main menu and selects an entry with the keys
    static PetMenuCanvas select(int entry) throws Exception
    {
        game().showGameMenu();
        PetMenuCanvas menu = (PetMenuCanvas)waitFor(PetMenuCanvas.class, 10000);
        while ((Integer)get(menu, "selectedIndex") != entry)
            press(DOWN);
        press(RIGHT_SOFT);
        return menu;
    }
}
