import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//*********************************************************
// Class: PetCanvas
// Description: This class handles the User input and the
// display of Pet animations.
//*********************************************************
public final class PetCanvas extends Canvas implements Runnable {
    //Characters that are associated with the digits on the keypad
    private char[][] multiTapChars = {{'0', ' '}, {'1', ' '},
            {'a', 'b', 'c', 'A', 'B', 'C', '2', ' '},
            {'d', 'e', 'f', 'D', 'E', 'F', '3', ' '},
            {'g', 'h', 'i', 'G', 'H', 'I', '4', ' '},
            {'j', 'k', 'l', 'J', 'K', 'L', '5', ' '},
            {'m', 'n', 'o', 'M', 'N', 'O', '6', ' '},
            {'p', 'q', 'r', 's', 'P', 'Q', 'R', 'S', '7', ' '},
            {'t', 'u', 'v', 'T', 'U', 'V', '8', ' '},
            {'w', 'x', 'y', 'z', 'W', 'X', 'Y', 'Z', '9', ' '}};

    //class variables
    private GameCore util; //game utilties
    private MobilePet midlet = null;
    private Pet pet = null;
    private int frameDelay = 50;
    private boolean paused = false;
    private Thread thread = null;
    private boolean awake = false;

    //images
    private Image okDeselectedImage; //the ok image when it is deselected
    private Image okSelectedImage; //the ok image when it is selected
    private Image bubbleImage;
    //---

    //name entry variables
    public int nameCursor = 0; //where in the name the cursor currently is
    public int focusArea = 1;

    /**
     * Nine characters, one per name box drawn in paintNameEntry; paintNameEntry reads it by index,
     * so it must never be shorter than 9.
     */
    private String petName = "Charlie  ";
    /**
     * Each pair is {key digit, position in that key's row of multiTapChars}. The starting pairs
     * must spell the same text as petName, because the first digit press rebuilds the whole name
     * from them. The tenth pair adds a character that is never drawn.
     */
    private int[][] nameSlots = {{2, 5}, {4, 1}, {2, 0}, {7, 2}, {5, 2},
            {4, 2}, {3, 1}, {0, 1}, {0, 1}, {0, 1}
    };
    //---

    //state animations
    private PetAnimation stateView = null; //the current animation
    /**
     * -1 matches no pet state, so run() always builds an animation on its first pass and after a
     * purge.
     */
    private int stateIndex = -1; //the animation state index
    private boolean stateShown = false; //if the current animation was drawn on the screen
    /**
     * AnimationRunner calls stateStarted when it is ready; until then stateShown stays false and
     * paint draws the still image.
     */
    private AnimationRunner transition = null;
    //---

    public PetCanvas(MobilePet midlet, Pet pet, GameCore utilities) {
        this.setFullScreenMode(true);

        this.midlet = midlet;
        this.util = utilities;
        this.pet = pet;
    }

    //Functions to deal with the resources
    public final void loadResources() {
        if (util.debug) {
            util.log("PetCanvas.loadResources()", true);
        }

        //load resources
        this.okDeselectedImage = GameCore.loadImage("/ok_deselected.png");
        this.okSelectedImage = GameCore.loadImage("/ok_selected.png");
        this.bubbleImage = GameCore.loadImage("/bubble.png");

        //load the game panel image
        GameCore.loadImage("/game_panel.png");

        //play the laugh sound when the canvas is shown
        util.playSound("laugh");

        if (util.debug) {
            util.log("PetCanvas.loadResources(): Resources loaded.", true);
        }
    }

    public final void purgeResources() {
        if (util.debug) {
            util.log("PetCanvas.purgeResources()", true);
        }

        this.thread = null;

        this.okDeselectedImage = null;
        this.okSelectedImage = null;
        this.bubbleImage = null;

        // Disposing the animation and resetting stateIndex to -1 makes run() create a fresh
        // animation when the canvas runs again.
        if (stateView != null) {
            stateView.purgeResources();
            stateView = null;
            stateShown = false;
            stateIndex = -1;
        }

        if (util.gcEnabled) {
            System.gc();
        }

        if (util.debug) {
            util.log("PetCanvas.purgeResources(): Resources purged.", true);
        }
    }

    public final boolean isResourcesPurged() {
        if (this.okDeselectedImage == null) {
            return true;
        } else {
            return false;
        }
    }

    //#############################################################
    // Animation functions
    //#############################################################

    //pause the stateView animation
    public final void pauseState() {
        if (stateView != null) {
            stateView.pause();
        }
    }

    //thread
    public final void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stopThread() {
        thread = null;
    }

    public final void run() {
        Thread currentThread = Thread.currentThread();

        while (thread == currentThread) {
            try {
                if (!paused) {
                    //check if we need to start a new animation
                    if (pet.getState() != stateIndex) {
                        //stop any current animation
                        stateShown = false;

                        if (stateView != null) {
                            stateView.purgeResources();
                            stateView = null;

                            if (util.gcEnabled) {
                                System.gc();
                            }
                        }

                        //create the animation for the new state
                        stateIndex = pet.getState();
                        // stateIndex is used directly as an index into Pet.statePaths, so every
                        // state value must have a path there.
                        stateView = new PetAnimation(util, Pet.statePaths[stateIndex]);

                        //start the state show
                        transition = new AnimationRunner(stateView, this);
                        transition.start();
                    }

                    //the pet has hatched without a gender, so ask for its name
                    if ((pet.getGender() == -1) && pet.isHatched()) {
                        awake = true;
                    }
                }

                repaint();
                serviceRepaints();
                // Exceptions anywhere in a pass are caught, so one failed frame doesn't end the
                // loop.
                Thread.sleep(frameDelay);
            } catch (Exception e) {
            }
        }
    }

    //tell the thread that the animation has started
    public final void stateStarted(PetAnimation animation) {
        this.stateShown = true;
        animation.start();
    }

    //############################################################
    //Display
    //############################################################
    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        //check if the animation is drawn, if not draw the still Pet
        //so the user it able to see what is going on
        if (!this.stateShown) {
            paintPet(g);
        }

        //otherwise, the state was shown
        else {
            //paint the state animation
            paintStateView(g);

            //paint the name entry
            if (this.awake) {
                paintNameEntry(g);
            }
        }

        //draw the menu strings
        util.drawLeftText(g, this, "Exit");

        // PIC_LEFT must be tested the same way in keyReleased: here the right soft key reads Reset,
        // and there OK resets the pet instead of opening the menu.
        if (pet.getState() == Pet.PIC_LEFT) {
            util.drawRightText(g, this, "Reset");
        } else {
            util.drawRightText(g, this, "Menu");
        }
    }

    //draw the State show
    private void paintStateView(Graphics g) {
        //paint the image position wise
        if (stateView != null) {
            Image backgroundImage = stateView.getFirstImage(); //the background image
            Image cartoonImage = stateView.getCurrentImage();

            //check if the cartoon image was set
            if (cartoonImage != null) {
                int cartoonX = 0;
                int cartoonY = 0;

                //cartoon image position wise
                if (stateView.getHorizontalAlign() == Graphics.RIGHT) {
                    cartoonX = this.getWidth() - cartoonImage.getWidth();
                } //end if
                else if (stateView.getHorizontalAlign() == Graphics.HCENTER) {
                    cartoonX = (this.getWidth() - cartoonImage.getWidth()) >> 1;
                } //end else if

                if (stateView.getVerticalAlign() == Graphics.BOTTOM) {
                    cartoonY = this.getHeight() - cartoonImage.getHeight();
                } //end if
                else if (stateView.getVerticalAlign() == Graphics.VCENTER) {
                    cartoonY = (this.getHeight() - cartoonImage.getHeight()) >> 1;
                } //end else if

                //draw the background image
                g.drawImage(backgroundImage, cartoonX, cartoonY, Graphics.TOP | Graphics.LEFT);
                // The background is drawn at the cartoon's position first, so the cartoon is drawn
                // over it.
                g.drawImage(cartoonImage, cartoonX, cartoonY, Graphics.TOP | Graphics.LEFT);
            } //end if
        }

        //draw the message if the Pet is still hatching
        if (!pet.isHatched()) {
            g.drawImage(util.smallPanelImage, (this.getWidth() -
                                               util.smallPanelImage.getWidth()) / 2, 2, Graphics.TOP | Graphics.LEFT);

            //draw the minutes until the wake
            if (pet.getSecondsUntilHatch() < 60) {
                util.outlineFont.drawText(g, "Charlie will wake in 1 minute ", (this.getWidth() -
                        util.outlineFont.getTextWidth("Charlie will wake in 1 minute")) / 2, 14);
            } else {
                util.outlineFont.drawText(g, "Charlie will wake in " +
                        (pet.getSecondsUntilHatch() / 60 + 1) + " minutes",
                        (this.getWidth() -
                         util.outlineFont.getTextWidth("Charlie will wake in " +
                                                       (pet.getSecondsUntilHatch() / 60 + 1) +
                                                       " minutes")) / 2, 14);
            }
        }

        //if the message can be drawn, draw it
        else if (stateView != null && stateView.getMessage().length() > 0) {
            g.drawImage(bubbleImage, 3, 3, Graphics.TOP | Graphics.LEFT);

            //Display the message
            String message = stateView.getMessage();

            //loaded the custom message
            if (this.pet.isCustomMessagesEnabled() &&
                (!this.pet.getCustomMessage(this.stateIndex).equals(""))) {
                message = this.pet.getCustomMessage(this.stateIndex);

                System.out.println("Loaded Pet State: " + this.stateIndex);
            }

            util.cartoonFont.drawText(g, message, 3 +
                                      (bubbleImage.getWidth() - util.cartoonFont.getTextWidth(message)) / 2, 12);
        }
    }

    //draw the still pet image from the loading screen
    private void paintPet(Graphics g) {
        Image petImage = null;

        if ((petImage = this.midlet.loadingCanvas.getImage()) != null) {
            g.drawImage(petImage, (this.getWidth() - petImage.getWidth()) / 2, (this.getHeight() -
                    petImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    //Name entry
    private void paintNameEntry(Graphics g) {
        int panelX = (this.getWidth() - util.panelImage.getWidth()) / 2; //the x position of the panel
        int panelY = (this.getHeight() - util.panelImage.getHeight()) / 2; //the y position of the panel
        int textX = 20;

        //draw the panel
        g.drawImage(util.panelImage, panelX, panelY + 7, Graphics.TOP | Graphics.LEFT);
        panelY = panelY + 22;

        //draw the win message
        util.cartoonFont.drawText(g, util.winMessage, (this.getWidth() - util.cartoonFont.getTextWidth(util.winMessage)) /
                                  2, panelY + 10);
        panelY = panelY + 10 + util.cartoonFont.getLineHeight() + 10;

        //draw the normal message
        int length = util.outlineFont.drawWrapped(g, util.wakeMessage, panelX + textX, panelY, -1,
                                                  util.panelImage.getWidth() - 40);
        // drawWrapped returns the number of lines drawn, which sets how far down the Name label
        // goes.
        panelY = panelY + (length * util.outlineFont.getLineHeight()) + 2;

        //draw the Name label
        util.outlineFont.drawText(g, "Name:", panelX + textX, panelY);
        panelY = panelY + util.outlineFont.getLineHeight();

        //draw the charcaters of the name
        textX = 20;

        // Nine boxes, 12 by 14 pixels, placed 14 pixels apart, leave a 2 pixel gap; box 8 starts
        // at panelX + 132.
        for (int index = 0; index < 9; index++) {
            //check if it is the current index
            g.setColor(0xFFC231);

            g.drawRect(textX + panelX, panelY, 12, 14);

            //check if the selected index was passed
            if ((focusArea == 1) && (index == nameCursor)) {
                // The focus box is drawn one pixel outside the character box on every side.
                g.drawRect((textX + panelX) - 1, panelY - 1, 14, 16);
            }

            //draw the character
            util.outlineFont.drawText(g, this.petName.substring(index, index + 1), 4 + textX + panelX,
                                      panelY + 3);

            //increase the text X value for the new character
            textX = textX + 14;
        }

        //draw the ok image
        panelY = panelY + 34;

        // The image is centred on the selected image's width, so both OK images need the same
        // width.
        g.drawImage((focusArea == 2) ? okSelectedImage : okDeselectedImage, (this.getWidth() -
                okSelectedImage.getWidth()) / 2, panelY, Graphics.TOP | Graphics.LEFT);
    }

    //override the hide notify method
    public final void hideNotify() {
    }

    //override the show notify method
    public final void showNotify() {
    }

    //###############################################################
    //Key controls
    //###############################################################

    //handles the pressed keys
    public final void keyReleased(int keyCode) {
        // If the appropriate Back/End key was pressed...
        if (((!util.initialized) && (keyCode == -6)) ||
            ((util.initialized) && (((keyCode == -21) || (keyCode == 21))))) {
            midlet.releaseResources();
        }

        //the appropriate OK key was pressed
        else if (((!util.initialized) && (keyCode == -7)) ||
                 ((util.initialized) && (((keyCode == -22) || (keyCode == 22))))) {
            //check if the pet died
            if (pet.getState() == Pet.PIC_LEFT) {
                System.out.println("reset");

                pet.reset();
                pet.updateState();

                System.out.println("Sim state " + pet.getState());
            }

            //the pet is aline
            else {
                midlet.showGameMenu();
            }
        }

        //else check the other controls
        else {
            //get the game action
            int gameAction = getGameAction(keyCode);

            //if the Pet is awake
            if (this.awake) {
                //check which area is focused
                switch (focusArea) {
                //check if the nme character is in focus
                case 1: {
                    //enter the digit, or go to the next name position
                    if (enterDigit(keyCode)) {
                        //nothing else to do
                        return;
                    }

                    //change the cursor
                    else if (gameAction == RIGHT) {
                        // The cursor wraps across the nine boxes, 0 to 8.
                        if (nameCursor == 8) {
                            nameCursor = 0;
                        } else {
                            nameCursor++;
                        }
                    } //end else
                    else if (gameAction == LEFT) {
                        if (nameCursor == 0) {
                            nameCursor = 8;
                        } else {
                            nameCursor--;
                        }
                    } //end else if

                    break;
                }

                //check if the done label was focused and was pressed
                case 2: {
                    if (gameAction == FIRE) {
                        //set the Pet name
                        pet.setName(this.petName.trim());
                        pet.setGender(0);

                        System.out.println("setting gender");

                        //leave this state
                        this.awake = false;
                    }

                    break;
                }
                }
            }

            //check the controls
            if ((gameAction == UP) && (this.awake)) {
                // With two focus areas UP and DOWN both just toggle between the name boxes (1) and
                // the OK button (2).
                focusArea = ((focusArea == 1) ? 2 : (focusArea - 1));
            } //end if
            else if ((gameAction == DOWN) && (this.awake)) {
                focusArea = ((focusArea == 2) ? 1 : (focusArea + 1));
            }
        } //end else
    }

    //adds a digit to the name entry
    private boolean enterDigit(int keyCode) {
        //insert the digit
        int digit = -1;

        switch (keyCode) {
        //check for the digits
        case Canvas.KEY_NUM0: {
            digit = 0;

            break;
        }

        case Canvas.KEY_NUM1: {
            digit = 1;

            break;
        }

        case Canvas.KEY_NUM2: {
            digit = 2;

            break;
        }

        case Canvas.KEY_NUM3: {
            digit = 3;

            break;
        }

        case Canvas.KEY_NUM4: {
            digit = 4;

            break;
        }

        case Canvas.KEY_NUM5: {
            digit = 5;

            break;
        }

        case Canvas.KEY_NUM6: {
            digit = 6;

            break;
        }

        case Canvas.KEY_NUM7: {
            digit = 7;

            break;
        }

        case Canvas.KEY_NUM8: {
            digit = 8;

            break;
        }

        case Canvas.KEY_NUM9: {
            digit = 9;

            break;
        }
        }

        //no key was pressed
        if (digit == -1) {
            // A non-digit key returns false so the caller can treat it as navigation.
            return false;
        }

        //set the digit position
        if (nameSlots[nameCursor][0] == digit) {
            //go to the next character if the digit
            if (nameSlots[nameCursor][1] !=
                (multiTapChars[digit].length - 1)) {
                nameSlots[nameCursor][1]++;
            }

            //start from the first character if the digit
            else {
                nameSlots[nameCursor][1] = 0;
            }
        } //end if
        else {
            // A different digit starts that key's row from its first character; the cursor does
            // not move on by itself.
            nameSlots[nameCursor][0] = digit;
            nameSlots[nameCursor][1] = 0;
        } //end else

        //update the name string
        petName = "";

        // The whole name is rebuilt from all ten slots, giving a 10 character string of which the
        // first nine are shown.
        for (int index = 0; index < nameSlots.length; index++) {
            petName += multiTapChars[nameSlots[index][0]][nameSlots[index][1]];
        }

        return true;
    }
}
