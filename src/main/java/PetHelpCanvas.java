/*
 * Shows a menu of help topics and, on selection, the topic's wrapped text in a scrollable panel,
 * plus confirmation dialogs for reset and hibernate. A refresh thread started by showNotify and
 * stopped by hideNotify repaints about every 50 ms, so paint shows key changes without explicit
 * repaint calls. keyReleased changes the state flags and indices and paint reads them, but paint
 * also sets canScrollDown while drawing, and the next DOWN key relies on it. loadResources must
 * run before painting, because paint draws the loaded title, panel and arrow images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PetHelpCanvas extends Canvas implements Runnable {
    private MobilePet midlet = null;
    private GameCore resources = null;
    private Pet pet = null;
    private Image titleImage = null;
    private Image panelImage = null;
    private Image arrowsImage = null;
    /**
     * Dialog state: confirmingReset or confirmingHibernate opens a dialog, and resetDone or
     * hibernated switches it to the notice shown after the action.
     */
    private boolean resetDone = false;
    private boolean hibernated = false;
    private boolean confirmingReset = false;
    private boolean confirmingHibernate = false;
    /**
     * True while a topic's text is shown instead of the menu.
     */
    private boolean showingDetail = false;
    /**
     * Index of the first wrapped line drawn in the detail view.
     */
    private int scrollOffset = 0;
    /**
     * Set by paint when the text overflows the panel; keyReleased scrolls down only if the last
     * paint set it.
     */
    private boolean canScrollDown = false;
    /**
     * Index into both menuItems and helpTexts, which are parallel arrays of equal length.
     */
    private int selectedIndex = 0;
    private String[] menuItems = { "About", "Festive Stats", "Drinking",
            "Fighting", "Pub Crawl", "Drinks Ban", "Bar", "Communicate",
            "Settings" };
    /**
     * One text per menu item in the same order; the '\n' breaks are kept when the text is wrapped.
     */
    private String[] helpTexts = {
            "About Festive Charlie\n\nFestive Charlie is the natural evolution in mobile pets, your actions have a direct affect on your him, do well and he will be well, do badly or neglect him and he will suffer and leave you. Find the right balance and your Festive Charlie will reward you and live for a long time.\n\nOn startup you see Festive Charlie asleep, after an initial countdown you will need to give Festive Charlie a name. The better you look after your Festive Charlie the older it will get, but as it gets older it will become harder to look after.\n\nYou can perform a number of actions on your Festive Charlie, from feeding him to disciplining him. You determine how these actions affect him by playing mini-games, the better you perform in the game the more effective that action will be. Games also earn you points that you can spend on buying items in the bar, different items will affect your Festive Charlie in different ways.",
            "Festive Stats\n\nThe Festive Stats screen gives you your Festive Charlie's status at any time.\n\nEach of the statistics - Happiness, Thirst, Strength, Training & Health is affected by a mini-game or item from the bar.\n\nYou can also access your fridge from the Festive Stats screen which stores items you have bought from the bar for later use.",
            "Drink\n\nThe Drinking game decreases your Festive Charlie's thirst and increases his happiness.\n\nThe more pints you lift the more you will affect your Festive Charlie and the more money you'll get.",
            "Fight\n\nThe aim of the 'Fight' game is to push Festive Charlie's opponent as far as possible to the right hand side of the street.\n\nGetting Festive Charlie in fights will increase his Training and Happiness, but will also increase his Thirst, so be careful not to fight too much.\n\nThe further you are to the right of the street the more money you'll get. If you end up on the left side of the street when the time runs out, you will get nothing.",
            "Pub Crawl\n\nMaking Festive Charlie go on a Pub Crawl increases his Strength and Training, but will increase his Thirst.\n\nMake sure he gets to the pub safely before he falls over. Press the 4/6 or left/right in the opposite direction to where he is about to fall, to keep his balance\n\nThe further you travel, the more money you'll get.",
            "Drinks Ban\n\nSteal Festive Charlie's pints to teach him a lesson! The pints with the shamrocks belong to Festive Charlie. Remember where they are and find all of them.\n\nDrinks Ban increases your Festive Charlie's training but will decrease his happiness so you should not ban his drinks too often.\n\nThe more pints you find the more money you will get.",
            "Bar\n\nThe money you earn from playing the mini-games can be spent on items in the Bar. Check out the description of each item to see what they will do for your Festive Charlie.\n\nSome items can be stored in your fridge (accessed from the Festive Stats screen) for use later and some take immediate effect.",
            "Communicate\n\nYour Festive Charlie will talk to you if you ask him to.\n\nGo to the communicate menu and ask your Festive Charlie to communicate, he will send messages about his dreams, tips on how to raise him better (his likes and dislikes) and his secrets and desires, these will come through to you as sms messages and cost the standard operator rate to send.",
            "Settings\n\nYou can change what Festive Charlie says for each mood he is in. Just select the mood and type your custom message. He will remember your custom message and it will be shown in the speech bubble when you select 'Show Alco' from the main menu screen. Messages can be reset back to default in Settings menu. The Settings menu can also be used to hibernate or reset Festive Charlie." };

    /**
     * Only stores references; the images must be loaded with loadResources before the canvas is
     * shown.
     */
    public PetHelpCanvas(MobilePet midlet, Pet pet, GameCore resources) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.resources = resources;
        this.pet = pet;
    }

    /**
     * Loads the title, dialog panel and scroll-arrow images that paint draws.
     */
    public final void loadResources() {
        if (this.resources.debug) {
            this.resources.log("PetHelpCanvas.loadResources()", true);
        }
        this.titleImage = GameCore.loadImage("/help_title.png");
        this.panelImage = GameCore.loadImage("/game_panel.png");
        this.arrowsImage = GameCore.loadImage("/arrows_vert.png");

        if (this.resources.debug) {
            this.resources.log("PetHelpCanvas.loadResources(): Resources loaded", true);
        }
    }

    /**
     * Releases the images; isPurged then reports true until loadResources runs again.
     */
    public final void purgeResources() {
        if (this.resources.debug) {
            this.resources.log("PetHelpCanvas.purgeResources()", true);
        }
        this.titleImage = null;
        this.panelImage = null;
        this.arrowsImage = null;

        if (this.resources.gcEnabled) {
            System.gc();
        }
        if (this.resources.debug) {
            this.resources.log("PetHelpCanvas.purgeResources(): Resources purged.", true);
        }
    }

    /**
     * The title image is the marker for the whole set.
     */
    public final boolean isPurged() {
        if (this.titleImage == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the shared panel, the title, then either the scrolled topic text or the menu, and last
     * the dialog over everything if one is open. The soft-key labels change with the state.
     */
    public final void paint(Graphics g) {
        int x = (getWidth() - this.resources.panelImage.getWidth()) / 2;
        int y = (getHeight() - this.resources.panelImage.getHeight()) / 2;
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(this.resources.panelImage, x, y + 12, Graphics.TOP
                | Graphics.LEFT);

        // The title sits above the panel centre but is never placed higher than 2 pixels from the
        // top before its 5-pixel lift.
        int titleY = y - (this.titleImage.getHeight() / 2) - 10;

        if (titleY < 2) {
            titleY = 2;
        }
        g.drawImage(this.titleImage, (getWidth() - this.titleImage.getWidth()) / 2, titleY - 5,
                Graphics.TOP | Graphics.LEFT);

        if (showingDetail) {
            int currentY = y + this.titleImage.getHeight() / 2 + 10;
            String[] strings = StringUtil.split("\n",
                    this.resources.outlineFont.wrapText(this.helpTexts[this.selectedIndex],
                            this.resources.panelImage.getWidth() - 30));
            this.canScrollDown = false;

            for (int i = 0; i < strings.length; i++) {
                if (i >= this.scrollOffset) {
                    this.resources.outlineFont.drawString(g, strings[i], x + 15, currentY);
                    currentY += this.resources.outlineFont.getLineHeight();

                    if (currentY > y
                            + this.resources.panelImage.getHeight() - this.resources.outlineFont.getLineHeight()) {
                        this.canScrollDown = true;
                        break;
                    }
                }
            }

            // The arrows show whenever scrolling is possible in either direction.
            if (this.scrollOffset > 0 || this.canScrollDown) {
                g.drawImage(this.arrowsImage, x
                        + this.resources.panelImage.getWidth()
                        - this.arrowsImage.getWidth() + 3, y + 12
                        + this.resources.panelImage.getHeight() / 2
                        - this.arrowsImage.getHeight() / 2, Graphics.TOP
                        | Graphics.LEFT);
            }

            this.resources.drawLeftText(g, this, "Back");
        } else {
            int currentY = y
                    + (this.titleImage.getHeight() / 2 + 20);

            for (int i = 0; i < this.menuItems.length; i++) {
                // The selected entry uses cartoonFont two pixels higher and the others use
                // outlineFont; entries are spaced 13 pixels apart.
                if (this.selectedIndex == i) {
                    this.resources.cartoonFont.drawString(g, this.menuItems[i],
                            (getWidth() - this.resources.cartoonFont.stringWidth(this.menuItems[i])) / 2,
                            currentY - 2);
                } else {
                    this.resources.outlineFont.drawString(g, this.menuItems[i],
                            (getWidth() - this.resources.outlineFont
                                    .stringWidth(this.menuItems[i])) / 2, currentY);
                }
                currentY += 13;
            }
        }

        // The dialog is drawn last so it covers the menu or text; its wording is chosen in the
        // order resetDone, hibernated, then the question.
        if (this.confirmingReset || this.confirmingHibernate) {
            int xPos = (getWidth() - this.panelImage.getWidth()) / 2;
            int yPos = (getHeight() - this.panelImage.getHeight()) / 2;
            g.drawImage(this.panelImage, xPos, yPos, Graphics.TOP
                    | Graphics.LEFT);
            String text = null;
            String label = null;

            if (this.resetDone) {
                text = "Your Festive Charlie has been reset.";
                label = "OK";
            } else if (this.hibernated) {
                text = "Your Festive Charlie has gone into hibernation. He will wake up when you next start the game.";
                label = "Exit";
            } else {
                text = (this.confirmingHibernate) ? "Hibernate puts your Festive Charlie to sleep, this means that you can suspend your Festive Charlie until you start it up again.\n\nWould you like to hibernate now?"
                        : "Are you sure you want to reset your Festive Charlie? You will lose all items you have bought and money earnt";
                this.resources.drawLeftText(g, this, "No");
                label = "Yes";
            }
            this.resources.drawRightText(g, this, label);
            String[] strs = StringUtil.split("\n",
                    this.resources.outlineFont.wrapText(text, 130));
            // Centres the text block vertically; for example, 4 lines with a 12-pixel line height
            // on a 208-pixel screen start at (208 - 4 * 15) / 2 = 74.
            int heightAdded = (getHeight() - (strs.length * (this.resources.outlineFont.getLineHeight() + 3))) / 2;
            for (int i = 0; i < strs.length; i++) {
                this.resources.outlineFont.drawString(g, strs[i],
                        (getWidth() - this.resources.outlineFont.stringWidth(strs[i])) / 2, heightAdded);
                heightAdded += this.resources.outlineFont.getLineHeight() + 1;
            }
        } else {
            this.resources.drawLeftText(g, this, "Back");

            if (!this.showingDetail) {
                this.resources.drawRightText(g, this, "Select");
            }
        }
    }

    /**
     * Entries named Reset or Hibernate open their confirmation; any other entry opens its help
     * text at the first line.
     */
    private void activateItem() {
        if (this.menuItems[this.selectedIndex].equals("Reset")) {
            this.confirmingReset = true;
        } else if (this.menuItems[this.selectedIndex].equals("Hibernate")) {
            this.confirmingHibernate = true;
        } else {
            this.showingDetail = true;
            this.scrollOffset = 0;
            this.canScrollDown = false;
        }
    }

    /**
     * Lets other code pre-select a topic; there is no range check, so the index must be valid for
     * menuItems.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * The first soft key backs out one level (detail to menu, dialog to menu, menu to the game
     * menu) but is ignored on the reset notice. The second soft key confirms dialogs, acknowledges
     * notices or opens the selected topic. Other keys are ignored while a reset question is open;
     * otherwise UP, DOWN and FIRE move, scroll and select.
     */
    public final void keyReleased(int keyCode) {
        if ((!this.resources.initialized && keyCode == -6)
                || (this.resources.initialized && (keyCode == 21 || keyCode == -21))) {
            if (this.showingDetail) {
                this.showingDetail = false;
                return;
            } else if (this.resetDone) {
                return;
            } else {
                if (this.confirmingReset || this.confirmingHibernate) {
                    this.confirmingReset = false;
                    this.confirmingHibernate = false;
                    return;
                } else {
                    this.midlet.showGameMenu();
                    return;
                }
            }
        }
        if ((!this.resources.initialized && keyCode == -7)
                || (this.resources.initialized && (keyCode == 22 || keyCode == -22))) {
            // Acknowledging the reset notice closes the dialog and returns to the menu.
            if (this.resetDone) {
                this.resetDone = false;
                this.confirmingReset = false;
                return;
            } else if (this.hibernated) {
                // The press after hibernating hands control to the midlet.
                this.midlet.hibernate();
                return;
            } else {
                if (this.confirmingReset) {
                    // The pet is reset only after a confirmation, and the result is shown as a
                    // notice.
                    this.pet.reset();
                    this.resetDone = true;
                } else if (this.confirmingHibernate) {
                    // Only switches to the notice here; the actual hibernate happens on the next
                    // confirm press.
                    this.hibernated = true;
                } else {
                    if (!this.showingDetail) {
                        activateItem();
                    }
                }
                return;
            }
        } else {
            if (this.confirmingReset) {
                return;
            }
        }

        int currentAction = 0;

        // UP at the top wraps: 0 is first set to the length (9) and then decremented to 8, the
        // last entry.
        if ((currentAction = this.getGameAction(keyCode)) == Canvas.UP) {
            if (!this.showingDetail) {
                this.selectedIndex = (this.selectedIndex == 0) ? this.menuItems.length
                        : this.selectedIndex;
                this.selectedIndex--;
            } else if (this.scrollOffset > 0) {
                this.scrollOffset--;
            }
        } else if (currentAction == Canvas.DOWN) {
            if (!this.showingDetail) {
                // DOWN from the last entry wraps to 0; in the detail view it scrolls only if paint
                // found more text.
                this.selectedIndex = (this.selectedIndex == this.menuItems.length - 1) ? 0
                        : this.selectedIndex + 1;
            } else if (this.canScrollDown) {
                this.scrollOffset++;
            }
        } else if (currentAction == Canvas.FIRE) {
            if (!this.showingDetail) {
                activateItem();
            }
        }
    }

    /**
     * Starts a repaint loop only if none is running, so repeated showNotify calls do not stack
     * threads.
     */
    private void startRefresh() {
        if (this.refreshThread == null) {
            this.refreshThread = new Thread(this);
            this.refreshThread.start();
        }
    }

    /**
     * Clearing the field makes the running loop exit after its current pass.
     */
    public final void stopRefresh() {
        this.refreshThread = null;
    }

    /**
     * Shared with run: the loop continues only while this field refers to the running thread.
     */
    public Thread refreshThread = null;

    /**
     * Repaints, and waits for painting to finish, about every 50 ms while refreshThread still
     * refers to this thread.
     */
    public final void run() {
        Thread t = Thread.currentThread();

        while (this.refreshThread == t) {
            this.repaint();
            this.serviceRepaints();

            try {
                Thread.sleep(50);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Ties the refresh loop to the canvas being visible.
     */
    public final void showNotify() {
        this.startRefresh();
    }

    public final void hideNotify() {
        this.stopRefresh();
    }
}
