/*
 * Full-screen settings menu for the pet. It paints seven menu items over the shared game panel,
 * moves the highlight with the up and down game actions, and turns soft-key releases into one of
 * two things: opening a 16-character text editor for one of four state messages, or stepping
 * through yes/no questions and notices for message reset, hibernation and pet reset. All screen
 * state lives in boolean flags that keyReleased sets and paint reads, and commandAction handles
 * the editor's Save and Back. A render thread started in showNotify and stopped in hideNotify
 * repaints every 50 ms. paint reads titleImage, so loadResources must run before the canvas is
 * shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class PetSettingsCanvas
extends Canvas
implements Runnable, CommandListener
{
  private MobilePet midlet = null;

  private GameCore context = null;

  private Pet pet = null;

  private Image titleImage = null;

  /** The overlay panel, same image as in the main game */
  private Image panelImage = null;

  /**
   * Highlighted row in menuItems, kept in 0..6 by the wrapping up/down handling; it also picks the
   * message slot that Save writes to.
   */
  private int selectedIndex = 0;

  /**
   * Lines of /default.txt; entries 0 to 3 supply the editor text for the four states while custom
   * messages are disabled.
   */
  private String[] defaultMessages;

  // Strings
  private String[] menuItems = new String[]{
    "Happy",
    "Bored",
    "Angry",
    "Weak",
    "Reset Messages",
    "Hibernate",
    "Reset Charlie"
  };

  /**
   * The three *Pending flags mark the notice shown after a confirmed action, and the three prompt*
   * flags mark the yes/no question; a pending flag is only set while its prompt flag is set, so
   * paint enters the overlay branch for both.
   */
  private boolean petResetPending = false;

  private boolean hibernatePending = false;

  private boolean messagesResetPending = false;

  private boolean promptPetReset = false;

  private boolean promptHibernate = false;

  private boolean promptMessageReset = false;

  /**
   * Set after a message is saved; while true, paint shows infoText and the next key release only
   * clears it.
   */
  private boolean showingInfo = false;

  private String infoText = "";

  private TextBox messageEditor = null;

  private Command saveCommand;

  private Command backCommand;

  /**
   * run() keeps looping only while this field still refers to the running thread, so assigning
   * null ends the loop.
   */
  public Thread thread = null;

  public PetSettingsCanvas(MobilePet midlet, Pet pet, GameCore context)
  {
    // Use the full screen available
    setFullScreenMode(true);

    this.midlet = midlet;

    this.context = context;

    this.pet = pet;

    saveCommand = new Command("Save", Command.SCREEN, 1);

    backCommand = new Command("Back", Command.BACK, 1);
  }

  public final void loadResources()
  {
    if (context.debug)
      context.log("PetSettingsCanvas.loadResources()", true);

    // Load all the menu images to memory
    titleImage = GameCore.loadImage("/settings_title.png");

    // The overlay panel is used on the main game as well.
    panelImage = GameCore.loadImage("/game_panel.png");

    // The editor holds at most 16 characters; TextBox.setString throws IllegalArgumentException
    // for longer text, so stored and default messages must fit.
    messageEditor = new TextBox("", "", 16, TextField.NON_PREDICTIVE);

    messageEditor.addCommand(saveCommand);
    messageEditor.addCommand(backCommand);
    messageEditor.setCommandListener(this);

    // Load default messages
    defaultMessages = context.readLines("/default.txt");

    for (int i=0; i<defaultMessages.length; i++)
    {
      System.out.println("def msg: "+ defaultMessages[i]);
    }

    if (context.debug)
      context.log("PetSettingsCanvas.loadResources(): Resources loaded", true);
  }

  public final void purgeResources()
  {
    if (context.debug)
      context.log("PetSettingsCanvas.purgeResources()", true);

    // Stop the render loop
    thread = null;

    panelImage = null;

    titleImage = null;

    messageEditor = null;

    if (context.gcEnabled) System.gc();

    if (context.debug)
      context.log("PetSettingsCanvas.purgeResources(): Resources purged", true);
  }

  /**
   * @return TRUE if the resources for the menu have already been unloaded
   */
  public final boolean isPurged()
  {
    // Only panelImage is tested; purgeResources clears it and loadResources sets it.
    if (panelImage == null)
      return true;

    return false;
  }

  /**
   * Override paint method from the parent class.
   */
  public final void paint(Graphics g)
  {
    // Paint the handset screen black
    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());

    // Draw game menu panel
    int x = (getWidth() - context.panelImage.getWidth()) / 2;
    // Centres the shared panel taken from context; it is drawn 15 pixels below that centre.
    int y = (getHeight() - context.panelImage.getHeight()) / 2;

    g.drawImage(context.panelImage, x, y + 15, Graphics.TOP|Graphics.LEFT);

    // Draw game title if the given coordinates are acceptable
    int y2 = y - ((titleImage.getHeight() / 2) + 10);

    // Keeps the title on screen: the title is centred on a point 10 pixels above the panel top,
    // clamped to y 2, then drawn 5 pixels higher. Example: a 40-pixel title with y=60 gives y2=30,
    // drawn at 25.
    if (y2 < 2)
      y2 = 2;

    g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2,
      y2 - 5, Graphics.TOP|Graphics.LEFT);

    // Start position of the menu options
    y2 = y + (titleImage.getHeight() / 2);

    // Menu rows start at y + half the title height + 10, each drawn 20 below y2 and 13 apart; with
    // the numbers above, the first row lands at 110 and the second at 123.
    y2 += 10;

    for (int i=0; i<menuItems.length; i++)
    {
      // The highlighted row uses cartoonFont, raised 2 pixels.
      if (selectedIndex == i)
      {
        context.cartoonFont.drawString(g, menuItems[i],
          (getWidth() - context.cartoonFont.stringWidth(menuItems[i])) / 2,
          (y2-2)+20);
      }
      else
      {
        context.outlineFont.drawString(g, menuItems[i],
          (getWidth() - context.outlineFont.stringWidth(menuItems[i])) / 2,
          y2+20);
      }

      y2 += 13;
    }
    
     // Any prompt flag replaces the soft-key labels with a second panel and a wrapped message. The
     // branch order decides which text wins: pet-reset notice, hibernate notice, hibernate
     // question, message-reset notice, message-reset question, and otherwise the pet-reset
     // question.
     if (promptPetReset||promptHibernate||promptMessageReset)
    {
      x = (getWidth() - context.panelImage.getWidth()) / 2;
      y = (getHeight() - context.panelImage.getHeight()) / 2;

      g.drawImage(context.panelImage, x,y + 15, Graphics.TOP|Graphics.LEFT);

      String msg = null;

      if (petResetPending)
      {
        msg = "Your Festive Charlie has been reset.";
        context.drawRightText(g, this, "OK");
      }
      else if (hibernatePending)
      {
        msg = "Your Festive Charlie has gone into hibernation. He will wake up when you next start the game.";
        context.drawRightText(g, this, "Exit");
      }
      else
      {
        if (promptHibernate)
        {
          msg = "Hibernate puts your Festive Charlie to sleep, this means that you can suspend your Festive Charlie until you start it up again.\n\nWould you like to hibernate now?";

          context.drawLeftText(g, this, "No");
          context.drawRightText(g, this, "Yes");
        }
        else if (messagesResetPending)
        {
          msg = "All messages have been reset.";
          context.drawRightText(g, this, "OK");
        }
        else
        {
          if (promptMessageReset)
          {
            msg = "This will reset all state messages for Festive Charlie.\n\n Are you sure you want to reset messages?";
          }
          else
          {
            msg = "Are you sure you want to reset your Festive Charlie? You will lose all items you have bought and money earnt";
          }

          context.drawLeftText(g, this, "No");
          context.drawRightText(g, this, "Yes");
        }
      }

      // Messages are wrapped to 130 pixels and split on newlines, which keeps the explicit blank
      // lines in the questions.
      int w = 130;
      String[] tokens = StringUtil.split("\n", context.outlineFont.wrapText(msg, w));
      // Vertically centres the block using font height + 3 per line, then shifts it 15 down to
      // match the panel offset; lines are then stepped by font height + 1.
      y2 = (getHeight() - (tokens.length * (context.outlineFont.getHeight() + 3))) / 2;
      y2 += 15;
      for (int  i=0; i<tokens.length; i++)
      {
        context.outlineFont.drawString(g, tokens[i],
          (getWidth() - context.outlineFont.stringWidth(tokens[i])) / 2, y2);

        y2 += context.outlineFont.getHeight() + 1;
      }
    }
    else if (showingInfo)
    {
      x = (getWidth() - context.panelImage.getWidth()) / 2;
      y = (getHeight() - context.panelImage.getHeight()) / 2;
      y += 15;
      g.drawImage(context.panelImage, x,y, Graphics.TOP|Graphics.LEFT);

      // The saved notice uses the same centring but steps lines by font height + 3.
      String[] tokens = StringUtil.split("\n", context.outlineFont.wrapText(infoText, 130));

      y2 = (getHeight() - (tokens.length * (context.outlineFont.getHeight() + 3))) / 2;
      y2 += 15;
      for (int  i=0; i<tokens.length; i++)
      {
        context.outlineFont.drawString(g, tokens[i],
          (getWidth() - context.outlineFont.stringWidth(tokens[i])) / 2, y2);

        y2 += context.outlineFont.getHeight() + 3;
      }
    }
    else
    {
      // With no overlay, the soft keys read Menu and Select.
      context.drawRightText(g, this, "Select");
      context.drawLeftText(g, this, "Menu");
    }


  }

  /**
   * Opens the message editor or the confirmation prompt for the selected menu item.
   */
  private void selectMenuItem()
  {
    // Cases 0 to 3 use the same index for the default.txt line, so default.txt must list Happy,
    // Bored, Angry and Weak in that order. The custom message is read from its state's slot.
    switch(selectedIndex)
    {
      case 0:
      {
        System.out.println("show happy text field");

        messageEditor.setTitle("Happy State");

        String val;

        // The custom slot is read only while custom messages are enabled; otherwise the
        // default.txt line for this row fills the editor.
        if (pet.isCustomMessagesEnabled())
          val = pet.getCustomMessage(selectedIndex);
        else
          val = defaultMessages[selectedIndex];

        messageEditor.setString(val);

        context.display.setCurrent(messageEditor);

        break;
      }

      case 1:
      {
        System.out.println("show Bored text field");

        messageEditor.setTitle("Bored State");

        String val;

        if (pet.isCustomMessagesEnabled())
          val = pet.getCustomMessage(selectedIndex);
        else
          val = defaultMessages[selectedIndex];

        messageEditor.setString(val);

        context.display.setCurrent(messageEditor);

        break;
      }

      case 2:
      {
        System.out.println("show Angry text field");

        messageEditor.setTitle("Angry state");

        String val;

        if (pet.isCustomMessagesEnabled())
          val = pet.getCustomMessage(Pet.PIC_ANGRY);
        else
          val = defaultMessages[selectedIndex];

        messageEditor.setString(val);

        context.display.setCurrent(messageEditor);

        break;
      }

      case 3:
      {
        System.out.println("show Weak text field");

        messageEditor.setTitle("Weak State");

        String val;

        if (pet.isCustomMessagesEnabled())
          val = pet.getCustomMessage(Pet.PIC_STRENGTH);
        else
          val = defaultMessages[selectedIndex];

        messageEditor.setString(val);

        context.display.setCurrent(messageEditor);

        break;
      }

      case 4:
      {
        System.out.println("reset state messages to default");

        // Cases 4 to 6 only raise a prompt flag; the action itself runs on a later confirming key
        // release in keyReleased.
        promptMessageReset = true;

        break;
      }

      case 5:
      {
        System.out.println("hibernate");

        promptHibernate = true;

        break;
      }

      case 6:
      {
        System.out.println("reset pet");

        promptPetReset = true;
        break;
      }
    }// end switch
  }

  /**
   * At most one branch handles each release, checked in order: dismissing the info notice, the key
   * labelled on the left, the key labelled on the right, then the up, down and fire game actions.
   */
  public final void keyReleased(int keyCode)
  {
    // Any key closes the info message
    if (showingInfo)
    {
      showingInfo = false;

      repaint();

      return;
    }

    // Back to menu
    if ((!context.initialized && keyCode == -6) ||
        (context.initialized && (keyCode == -21 || keyCode == 21)))
    {
      // While a notice (pet reset, hibernated, messages reset) is shown this key is ignored. Only
      // the other key dismisses it.
      if (petResetPending || hibernatePending || messagesResetPending)
        return;

      // On a yes/no question this key answers No by clearing all three prompt flags; with no
      // question open it leaves for the game menu.
      if (promptPetReset||promptHibernate||promptMessageReset)
      {
        promptPetReset = false;
        promptHibernate = false;
        promptMessageReset = false;
      }
      else
      {
        midlet.showGameMenu();
      }
      return;
    }

    // The accepted codes depend on context.initialized: -7 before, -22 or 22 after, mirroring the
    // -6 and -21/21 check above.
    if ((!context.initialized && keyCode == -7) ||
        (context.initialized && (keyCode == -22 || keyCode == 22)))
    {
      System.out.println("right soft key pressed, petReset "+ petResetPending +", promptReset "+ promptPetReset +", messageReset "+ messagesResetPending +", promptMessageReset "+ promptMessageReset);

      // Notices are checked before questions, so the key that confirmed an action also dismisses
      // its notice on the next release. For pet reset, the first release with promptPetReset
      // resets the pet and sets petResetPending, and the second release clears both flags so the
      // menu returns.
      if (petResetPending)
      {
        petResetPending = false;
        promptPetReset = false;
        return;
      }

      // The hibernate notice hands off to midlet.hibernate() and leaves the flags set.
      if (hibernatePending)
      {
        midlet.hibernate();
        return;
      }

      // Custom messages are switched off only here, after the notice, so the editor then falls
      // back to default.txt.
      if (messagesResetPending)
      {
        pet.setCustomMessagesEnabled(false);

        promptMessageReset = false;
        messagesResetPending = false;

        System.out.println("messageReset: "+ messagesResetPending);
        System.out.println("promptMessageReset: "+ promptMessageReset);

        return;
      }

      if (promptPetReset)
      {
        pet.reset();
        petResetPending = true;
        return;
      }

      // Confirming hibernation only shows the notice; hibernating waits for the next release.
      if (promptHibernate)
      {
        hibernatePending = true;
        return;
      }

      if (promptMessageReset)
      {
        System.out.println("do it");

        messagesResetPending = true;
        return;
      }
      // With no overlay, this key acts like fire on the highlighted row.
      selectMenuItem();
      return;
    }

    // Keys that reach here and match none of the actions below are ignored.
    int action = getGameAction(keyCode);

    // Up
    if (action == UP)
    {
      // Up wraps: from 0 the index becomes 7, and the decrement leaves 6, the last row.
      selectedIndex = (selectedIndex == 0) ? menuItems.length : selectedIndex;

      selectedIndex--;

      return;
    }

    // Down
    if (action == DOWN)
    {
      // Down wraps from 6 back to 0.
      selectedIndex = (selectedIndex == (menuItems.length-1)) ? 0 : selectedIndex+1;

      return;
    }
    
    // Fire
    if (action == FIRE)
    {
      selectMenuItem();

      return;
    }
  }


    public final void commandAction(Command c, Displayable s)
    {

      // Only the message editor's commands are handled; commands from any other displayable are
      // ignored.
      if(s == messageEditor){

        if (c == saveCommand)
        {

           String str = messageEditor.getString();
           // Stores the text under the slot of the row that opened the editor.
           pet.setCustomMessage(selectedIndex,str);


           // The notice is set before returning to settings, so the next paint shows Message Saved
           // until a key is released.
           showingInfo = true;

           infoText  = "Message Saved";

           midlet.showSettings();

           System.out.println("Saved");

         }
         else if(c == backCommand)
         {
           System.out.println("cancelled");

           // Back discards the edit and returns without a notice.
           midlet.showSettings();

         }
         else
         {
           System.out.println("output "+c.getCommandType());
         }
      }

    }


  private void start()
  {
    // A new thread is created only when none is recorded, so repeated showNotify calls do not
    // start a second loop.
    if (thread == null)
    {
      thread = new Thread(this);
      thread.start();
    }
  }

  public final void stop()
  {
    // Set the main game/painting thread to null, our run() method will stop as a result:
    thread = null;
  }

  /**
   * Starts the main rendering loop for the menu
   */
  public final void run()
  {
    Thread currentThread = Thread.currentThread();

    // The loop ends after its current sleep once stop() or purgeResources() clears thread.
    while (thread == currentThread)
    {
      repaint();
      serviceRepaints();

      // The 50 ms sleep keeps repainting near 20 frames a second; interruptions are ignored.
      try { Thread.sleep(50); } catch (Exception e) { }
    }
  }

  public final void showNotify()
  {
    // Rendering runs only while the canvas is visible.
    start();
  }

  public final void hideNotify()
  {
    stop();
  }

}
