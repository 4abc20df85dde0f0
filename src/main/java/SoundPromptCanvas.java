/*
 * Full-screen yes/no prompt asking whether to enable in-game sounds. It paints the game panel with
 * the question centred, and either soft-key release sets context.soundEnabled and moves on through
 * midlet.showSplashWithSound(). A render thread tied to showNotify and hideNotify repaints every
 * 50 ms, and loadResources must run before the prompt is shown because paint reads panelImage.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundPromptCanvas extends Canvas
implements Runnable
{
  /** Background fill color */
  private int backgroundColor = 0;

  /** The game engine main class */
  private GameCore context = null;

  /** The MIDlet class */
  private MobilePet midlet = null;

  /** The overlay panel */
  private Image panelImage;

  /** Rendering thread */
  public Thread thread = null;

  /**
   * Constructor
   * @param midlet The MIDlet instance
   * @param context The game engine instance
   */
  public SoundPromptCanvas(MobilePet midlet, GameCore context)
  {
    setFullScreenMode(true);

    this.context = context;
    this.midlet = midlet;
  }

  public final void loadResources()
  {
    // The game panel image
    panelImage = GameCore.loadImage("/game_panel.png");
  }

  public final void purgeResources()
  {
    // Un-allocate resources
    panelImage = null;

    if (context.gcEnabled) System.gc();
  }

  public final void setBackgroundColor(int backgroundColor)
  {
    this.backgroundColor = backgroundColor;
  }

  public final void paint(Graphics g)
  {
    // Fill entire screen with defined color
    g.setColor(backgroundColor);
    g.fillRect(0,0, getWidth(), getHeight());

    int x = (getWidth() - panelImage.getWidth()) / 2;
    // Centres the panel exactly, with no 15-pixel offset as on the settings screen.
    int y = (getHeight() - panelImage.getHeight()) / 2;

    // Draw the overlay panel in the middle of the screen
    g.drawImage(panelImage, x,y, Graphics.TOP|Graphics.LEFT);

    context.drawLeftText(g, this, "No");
    context.drawRightText(g, this, "Yes");

    String msg = "Would you like to enable in-game sounds?";

    int w = 130;

    String[] tokens = StringUtil.split("\n", context.outlineFont.wrapText(msg, w));

    // Centres the wrapped text block at font height + 3 per line; for example, 3 lines of a
    // 10-pixel font on a 240-pixel screen start at (240 - 39) / 2 = 100.
    int y2 = (getHeight() - (tokens.length * (context.outlineFont.getHeight() + 3))) / 2;

    for (int  i=0; i<tokens.length; i++)
    {
      context.outlineFont.drawString(g, tokens[i],
        (getWidth() - context.outlineFont.stringWidth(tokens[i])) / 2, y2);

      y2 += context.outlineFont.getHeight() + 3;
    }
  }

  public final void keyReleased(int keyCode)
  {
    // The key labelled No accepts -6 before context.initialized, or -21 or 21 after, and disables
    // sound.
    if ((!context.initialized && keyCode == -6) ||
        (context.initialized && (keyCode == -21 || keyCode == 21)))
    {
      context.soundEnabled = false;

      midlet.showSplashWithSound();

      return;
    }

    // The key labelled Yes enables sound; both answers lead to the same next screen.
    if ((!context.initialized && keyCode == -7) ||
        (context.initialized && (keyCode == -22 || keyCode == 22)))
    {
      context.soundEnabled = true;

      midlet.showSplashWithSound();

      return;
    }
  }

  private void startThread()
  {
    if (thread == null)
    {
      thread = new Thread(this);
      thread.start();
    }
  }

  private void stopThread()
  {
    // Clearing the field makes run() exit after its current sleep.
    thread = null;
  }

  /**
   * Starts the main rendering loop for the prompt
   */
  public final void run()
  {
    Thread currentThread = Thread.currentThread();

    while (thread == currentThread)
    {
      repaint();
      serviceRepaints();

      try { Thread.sleep(50); } catch (Exception e) { }
    }
  }

  public final void showNotify()
  {
    startThread();
  }

  public final void hideNotify()
  {
    stopThread();
  }

}
