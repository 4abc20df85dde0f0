/*
 * Holds the game-wide objects that the pet and the screens share: a random source, the panel
 * images and two bitmap fonts, the shop item list parsed from a text resource, a sound table and a
 * debug log. The constructor only sets defaults and builds the sound table. loadResources must run
 * afterwards, because the fonts, panels, shop items and sound player stay null until it does.
 * Sounds are looked up by a fragment of their name and handed to a SoundPlayer, and each sound
 * call does nothing while soundEnabled is false.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCore
{

    public GameCore()
    {
        initialized = false;
        gcEnabled = false;
        debug = false;
        winMessage = "Congratulations!!";
        wakeMessage = "Festive Charlie has woken up, select his name below.";
        display = null;
        panelImage = null;
        smallPanelImage = null;
        cartoonFont = null;
        outlineFont = null;
        shopItems = null;
        soundEnabled = true;

        // soundPaths and soundTypes are parallel arrays: the MIME type at index i is passed with
        // the path at the same index, so both arrays must be edited together.
        soundPaths = new String[] {
            "/sounds/burp4.mp3", "/sounds/puke.mp3", "/sounds/cashreg.mp3", "/sounds/bell1.mp3", "/sounds/hic3.mp3", "/sounds/woo1.mp3", "/sounds/gulp.mp3", "/sounds/laugh.mp3", "/sounds/alcoPunch.mp3", "/sounds/punch2.mp3",
            "/sounds/slam.mp3", "/sounds/bell2.mp3", "/sounds/left.mp3", "/sounds/right.mp3", "/sounds/goodPint.mid", "/sounds/badPint.mid"
        };
        soundTypes = new String[] {
            "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg",
            "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/midi", "audio/midi"
        };
        random = new Random();
        log = new StringBuffer();
        runtime = Runtime.getRuntime();
    }

    /**
     * Returns a value from 0 to max-1 for a positive max, and 0 when max is 0 instead of failing
     * on the modulo. With max 1 the result is always 0, because any int % 1 is 0.
     */
    public final int nextRandom(int max)
    {
        if (max==0) {System.out.println("Sanity check "+max);return 0;}
        return java.lang.Math.abs (random.nextInt() % max);
    }

    public final void loadResources()
    {
        if(debug)
            log("GameCore.loadResources()", true);
        soundPlayer = new SoundPlayer();

        panelImage = loadImage("/panel.png");

        smallPanelImage = loadImage("/panel_small.png");
        cartoonFont = new StringUtil("/fonts/cartoon");
        outlineFont = new StringUtil("/fonts/pxlhgr_outline");
        shopItems = new Vector();
        // Each record takes five lines: two text lines, an integer line, a line compared with the
        // word multiple, and a comma-separated stat line. Blank lines and lines starting with #
        // are skipped while looking for the next record.
        String itemList[] = readLines("/shop/items.txt");
        for(int i = 0; i < itemList.length; i++)
            if(itemList[i].trim().length() != 0 && !itemList[i].startsWith("#"))
            {
                // Trimming is needed because readLines splits only on \n, so a file with CRLF
                // endings leaves a trailing \r on every line.
                ShopItem item = new ShopItem(itemList[i].trim(), itemList[i + 1].trim(), Integer.parseInt(itemList[i + 2].trim()), itemList[i + 3].trim().equals("multiple"));
                String elements[] = StringUtil.split(",", itemList[i + 4].trim());
                // A stat list with fewer than five numbers leaves the remaining stats at zero.
                int el[] = new int[5];
                for(int j = 0; j < elements.length; j++)
                    el[j] = Integer.parseInt(elements[j].trim());

                item.setStats(el[0], el[1], el[2], el[3], el[4]);
                // The position of an item in shopItems is the item id that Pet uses to index its
                // itemCounts array.
                shopItems.addElement(item);
                i += 5;
            }
        if(debug)
            log("Resources loaded.", true);
    }

    /**
     * Returns null when the image cannot be found or decoded, so callers must check the result
     * before drawing.
     */
    public static Image loadImage(String path)
    {
        Image image = null;
        try
        {
            image = Image.createImage(path);
        }
        catch(Exception ex)
        {
            System.out.println("Unable to load image: " + path);
        }
        return image;
    }

    public final String[] readLines(String path)
    {
        StringBuffer strBuff = new StringBuffer();
        try
        {
            InputStream in = getClass().getResourceAsStream(path);
            if(in != null)
            {
                int ch;
                // Each byte becomes one char, so the text is read as single-byte characters. A
                // missing resource leaves the buffer empty.
                while((ch = in.read()) != -1)
                    strBuff.append((char)ch);
                in.close();
            }
        }
        catch(Exception exception)
        {
            System.out.println(exception.toString());
        }
        return StringUtil.split("\n", strBuff.toString());
    }

    public final void drawLeftText(Graphics g, Canvas c, String text)
    {
        // Draws the text 5 pixels in from the canvas's left and bottom edges.
        cartoonFont.drawString(g, text, 5, (c.getHeight() - cartoonFont.getHeight()) - 5);
    }

    public final void drawRightText(Graphics g, Canvas c, String text)
    {
        // Right-aligns the text by subtracting its measured width from the canvas width less the
        // 5-pixel margin.
        cartoonFont.drawString(g, text, (c.getWidth() - 5) - cartoonFont.stringWidth(text), (c.getHeight() - cartoonFont.getHeight()) - 5);
    }

    public final void log(String s, boolean appendMemory)
    {
        if(appendMemory)
        {
            long free = runtime.freeMemory();
            long total = runtime.totalMemory();
            if(total > 0L)
                s = s + " (" + free + "/" + total + "  " + (free * 100L) / total + "% free)";
        }
        System.out.println(s);
        // Every message is also kept in the in-memory log buffer, which only grows.
        log.append(s);
        log.append("\n");
    }

    public final void playSound(String soundName)
    {
        if(!soundEnabled)
            return;
        for(int i = 0; i < soundPaths.length; i++)
            if(soundPaths[i].toLowerCase().indexOf(soundName.toLowerCase().trim()) >= 0)
            {
                playSoundAt(i);
                return;
            }

        System.out.println("Unable to play " + soundName);
    }

    private void playSoundAt(int index)
    {
        if(!soundEnabled)
            return;
        try
        {
            soundPlayer.play(soundPaths[index], soundTypes[index]);
            return;
        }
        catch(Exception ex)
        {
            return;
        }
    }

    public final void cacheSound(String soundName)
    {
        if(!soundEnabled)
            return;
        // Uses the same first-substring-match lookup as playSound, so a cached name resolves to
        // the same file it would play.
        for(int i = 0; i < soundPaths.length; i++)
            if(soundPaths[i].toLowerCase().indexOf(soundName.toLowerCase().trim()) >= 0)
            {
                cacheSoundAt(i);
                return;
            }

        System.out.println("Unable to cache " + soundName);
    }

    private void cacheSoundAt(int index)
    {
        if(!soundEnabled)
            return;
        try
        {
            soundPlayer.cache(soundPaths[index], soundTypes[index]);
            return;
        }
        catch(Exception ex)
        {
            return;
        }
    }

    public boolean initialized;
    public boolean gcEnabled;
    public boolean debug;
    public String winMessage;
    public String wakeMessage;
    public Display display;
    public Image panelImage;

    public Image smallPanelImage;
    public StringUtil cartoonFont;
    public StringUtil outlineFont;
    public Vector shopItems;

    public boolean soundEnabled;
    public SoundPlayer soundPlayer;

    public String soundPaths[];
    public String soundTypes[];

    private Random random;
    public StringBuffer log;
    private Runtime runtime;
}
