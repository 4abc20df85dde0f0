import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ***********************************************************
// Class: PetInfoCanvas
// Description: This class handle the input and display of the
// 				Pet information.
// ***********************************************************
public final class PetInfoCanvas extends Canvas implements Runnable {
    private MobilePet midlet = null;
    private Pet pet = null;
    private GameCore util = null;
    private int slotSize = 52;
    private int slotHeight = 52;

    //images
    private Image gaugeImage;
    private Image gaugeBarImage;
    private Image gaugeBarEndImage;
    private Image infoTitleImage;
    private Image moneyImage;
    private Image suitcaseTitleImage;
    private Image arrowsImage;
    private Vector shopItemImages = null;

    //fridge variables
    private int selectedIndex = 0;
    private ShopItem selectedItem = null;
    private boolean fridgeOpen = false;
    private boolean confirmingUse = false;
    private boolean itemUsed = false;
    private String usedItemName = "";

    public Thread thread = null;

    //Constructor
    public PetInfoCanvas(MobilePet midlet, Pet pet, GameCore util) {
        // Full-screen mode gives the canvas the whole display, so getWidth and getHeight below are
        // the full screen and the soft-key labels are drawn by util.
        this.setFullScreenMode(true);
        this.util = util;
        this.midlet = midlet;
        this.pet = pet;
    }

    //loads resources
    public final void loadResources() {
        if (util.debug)util.log("PetInfoCanvas.loadResources()", true);

        //load images
        this.gaugeImage = GameCore.loadImage("/gauge.png");
        this.gaugeBarImage = GameCore.loadImage("/gauge_bar.png");
        this.gaugeBarEndImage = GameCore.loadImage("/gauge_bar_end.png");
        this.infoTitleImage = GameCore.loadImage("/info_title.png");
        this.suitcaseTitleImage = GameCore.loadImage("/suitcase_title.png");
        this.moneyImage = GameCore.loadImage("/money.png");
        this.arrowsImage = GameCore.loadImage("/arrows.png");

        //load the game panel
        GameCore.loadImage("/game_panel.png");

        //load shop item images
        shopItemImages = new Vector();

        // Image n is loaded from "/shop/itemn.png" and stored at position n, so this vector lines
        // up one-to-one with util.shopItems; paintFridge looks images up by that shop index.
        for (int index = 0; index < util.shopItems.size(); index++) {
            shopItemImages.addElement(GameCore.loadImage("/shop/item" + index + ".png"));
        }

        if (util.debug)util.log("PetInfoCanvas.loadResources(): Resources loaded", true);
    }

    //purges resources
    public final void purgeResources() {
        if (util.debug)util.log("PetInfoCanvas.purgeResources()", true);

        this.gaugeImage = null;
        this.gaugeBarImage = null;
        this.gaugeBarEndImage = null;
        this.infoTitleImage = null;
        this.moneyImage = null;
        this.suitcaseTitleImage = null;
        this.shopItemImages = null;
        this.arrowsImage = null;
        // Clearing the field also ends run(), whose loop keeps going only while this field is the
        // running thread.
        this.thread = null;
        this.confirmingUse = false;

        if (util.gcEnabled) {
            System.gc();
        }

        if (util.debug) {
            util.log("PetInfoCanvas.purgeResources(): Resources purged", true);
        }
    }

    //Detects if the resources were purged
    public final boolean isResourcesPurged() {
        // gaugeImage serves as the marker: loadResources sets it and purgeResources clears it, so
        // null means the images must be loaded again before painting.
        if (this.gaugeImage == null) {
            return true;
        } else {
            return false;
        }
    }

    //###################################################################
    // Display & animation
    //###################################################################
    // Override of the paint function.
    // Allows drawing directly on the screen.
    public final void paint(Graphics g) {
        // if the fridge is open....
        if (fridgeOpen == true) {
            paintFridge(g);

            // else paint the info panel
        } else {
            // Work out where to position the pet details panel
            int panelX = (this.getWidth() - util.panelImage.getWidth()) / 2;
            int panelY = (this.getHeight() - util.panelImage.getHeight()) / 2;

            // Fill in the screen with black
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            // Draw the pet details panel
            g.drawImage(util.panelImage, panelX, panelY + 14, Graphics.TOP | Graphics.LEFT);

            // Draw the title
            int panelTitleY = panelY - (infoTitleImage.getHeight() / 2);

            // The clamp comes before the 14 pixel lift below, so the title top can still sit at y
            // = -12.
            if (panelTitleY < 2) {
                panelTitleY = 2;
            }

            g.drawImage(infoTitleImage, (this.getWidth() - infoTitleImage.getWidth()) / 2, panelTitleY - 14, Graphics.TOP | Graphics.LEFT);

            // Display pet info
            int infoX = panelX + 70;
            int infoY = panelY + 25;

            //name
            util.outlineFont.drawText(g, "Name: " + pet.getName(), (panelX + 13), infoY);

            //age
            infoY = infoY + util.outlineFont.getLineHeight() + 3;

            String ageText = "Age: " + pet.getAgeString();

            if (!pet.hasGender()) {
                ageText = "Age: 0";
            }

            util.outlineFont.drawText(g, ageText, (panelX + 13), infoY);

            //Thirst
            infoY = infoY + util.outlineFont.getLineHeight() + 3;

            // An extra one and a half line gap separates the name and age from the stat rows.
            infoY = infoY + util.outlineFont.getLineHeight() + util.outlineFont.getLineHeight() / 2;

            util.outlineFont.drawText(g, "Thirst", (panelX + 13), infoY);

            String thirstMessage = "Not Thirsty";

            // Thresholds are tested from highest down, so each value gets one label: 75 gives
            // "Very Thirsty", 30 gives "Fancies a Drink", and anything under 30 stays "Not
            // Thirsty".
            if (pet.getHungerPercent(100) >= 80) {
                thirstMessage = "Murder a Pint";
            } else if (pet.getHungerPercent(100) >= 70) {
                thirstMessage = "Very Thirsty";
            } else if (pet.getHungerPercent(100) >= 50) {
                thirstMessage = "Thirsty";
            } else if (pet.getHungerPercent(100) >= 30) {
                thirstMessage = "Fancies a Drink";
            }

            // Until the pet has a gender the values stay blank; PetCanvas sets the gender when the
            // name is confirmed.
            if (!pet.hasGender()) {
                thirstMessage = "";
            }

            util.outlineFont.drawText(g, thirstMessage, infoX, infoY);

            //Happiness
            infoY = infoY + util.outlineFont.getLineHeight() + 3;

            util.outlineFont.drawText(g, "Happiness", (panelX + 13), infoY);
            g.drawImage(this.gaugeImage, infoX, infoY, Graphics.TOP | Graphics.LEFT);

            if (pet.hasGender()) {
                // The clip limits the bar to the pixel width returned for a scale of 80, starting
                // one pixel inside the gauge frame.
                g.setClip((infoX + 1), infoY + 1, pet.getHappinessPercent(80), this.gaugeBarImage.getHeight());
                g.drawImage(this.gaugeBarImage, (infoX + 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
                // The end cap starts at the last filled column, and the clip still applies, so for
                // a width of 40 the cap starts at infoX + 40 and only its first column shows.
                g.drawImage(this.gaugeBarEndImage, (infoX + 1 + pet.getHappinessPercent(80) - 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
            }

            //Strength
            infoY = infoY + util.outlineFont.getLineHeight() + 3;

            // Each gauge leaves a narrow clip behind, so it is reset to the whole screen before
            // the next label, or the label would be cut off.
            g.setClip(0, 0, this.getWidth(), this.getHeight());

            util.outlineFont.drawText(g, "Strength", (panelX + 13), infoY);
            g.drawImage(this.gaugeImage, infoX, infoY, Graphics.TOP | Graphics.LEFT);

            if (pet.hasGender()) {
                g.setClip((infoX + 1), (infoY + 1), pet.getStrengthPercent(80), this.gaugeBarImage.getHeight());
                g.drawImage(this.gaugeBarImage, (infoX + 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.gaugeBarEndImage, (infoX + 1 + pet.getStrengthPercent(80) - 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
            }

            //Training
            infoY = infoY + util.outlineFont.getLineHeight() + 3;

            g.setClip(0, 0, this.getWidth(), this.getHeight());

            util.outlineFont.drawText(g, "Training", (panelX + 13), infoY);
            g.drawImage(this.gaugeImage, infoX, infoY, Graphics.TOP | Graphics.LEFT);

            if (pet.hasGender()) {
                g.setClip((infoX + 1), (infoY + 1), pet.getTrainingPercent(80), this.gaugeBarImage.getHeight());
                g.drawImage(this.gaugeBarImage, (infoX + 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.gaugeBarEndImage, (infoX + 1 + pet.getTrainingPercent(80) - 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
            }

            //Health
            infoY = infoY + util.outlineFont.getLineHeight() + 3;

            g.setClip(0, 0, this.getWidth(), this.getHeight());

            util.outlineFont.drawText(g, "Health", (panelX + 13), infoY);
            g.drawImage(this.gaugeImage, infoX, infoY, Graphics.TOP | Graphics.LEFT);

            if (pet.hasGender()) {
                g.setClip((infoX + 1), (infoY + 1), pet.getHealthPercent(80), this.gaugeBarImage.getHeight());
                g.drawImage(this.gaugeBarImage, (infoX + 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.gaugeBarEndImage, (infoX + 1 + pet.getHealthPercent(80) - 1), (infoY + 1), Graphics.TOP | Graphics.LEFT);
            }

            //Money
            infoY = infoY + util.outlineFont.getLineHeight() + 3;

            g.setClip(0, 0, this.getWidth(), this.getHeight());

            util.outlineFont.drawText(g, "Money", (panelX + 13), infoY);

            if (pet.hasGender()) {
                g.drawImage(this.moneyImage, infoX, infoY - 2, Graphics.TOP | Graphics.LEFT);
                util.outlineFont.drawText(g, Integer.toString(pet.getMoney()), ((infoX) + moneyImage.getWidth()) + 5, infoY);
            }

            //draw the menu strings
            util.drawLeftText(g, this, "Back");

            // The fridge is only offered once the pet has a gender, matching the blank values
            // above.
            if (pet.hasGender()) {
                util.drawRightText(g, this, "Fridge");
            }
        }
    }

    // Screen to display the pet's fridge
    private void paintFridge(Graphics g) {
        Image itemImage;

        int panelX = (this.getWidth() - util.panelImage.getWidth()) / 2;
        int panelY = (this.getHeight() - util.panelImage.getHeight()) / 2;

        // Clear the screen
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Draw the panel
        g.drawImage(util.panelImage, panelX, panelY + 14, Graphics.TOP | Graphics.LEFT);

        // Draw the title
        int panelTitleY = panelY - (suitcaseTitleImage.getHeight() / 2);

        if (panelTitleY < 2) {
            panelTitleY = 2;
        }

        g.drawImage(suitcaseTitleImage, (this.getWidth() - suitcaseTitleImage.getWidth()) / 2, panelTitleY - 10, Graphics.TOP | Graphics.LEFT);

        // Draw the scroll arrows if needed
        if (pet.getOwnedItemKinds() > 1) {
            g.drawImage(arrowsImage, (this.getWidth() - arrowsImage.getWidth()) / 2, (panelY +
                    util.panelImage.getHeight() - arrowsImage.getHeight()) + 14, Graphics.TOP | Graphics.LEFT);
        }

        // Get and draw the shop items

        // Work out where to display the text
        int textX = panelX + 15;
        int textY = (panelY + 20);

        // If the item selected contains items to display...
        if (pet.getOwnedItemKinds() > 0) {
            // selectedIndex counts owned kinds only; resourceIndex is the matching position in the
            // full shop list, used for the image and the quantity.
            int resourceIndex = pet.getOwnedItemIndex(selectedIndex); //get the indx to the item in the array
            // selectedItem is refreshed on every paint, and keyReleased reads it to decide whether
            // Use can start.
            selectedItem = pet.getOwnedItem(selectedIndex); //get the item from the player's inventory
            itemImage = (Image) shopItemImages.elementAt(resourceIndex); //the image of that item

            // Display the image of the item
            g.drawImage(itemImage, textX + (slotSize - itemImage.getWidth()) / 2, (textY + 2) +
                    (slotHeight - itemImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

            // Display the item name and description
            String text = selectedItem.name;
            // The name sits to the right of the item image, so its wrap width leaves room for the
            // slot plus margins.
            text = util.outlineFont.wrapText(text, util.panelImage.getWidth() - 40 - slotSize);

            // Display the item name
            String[] lines = StringUtil.split("\n", text);
            int currentY = textY + (slotHeight - util.outlineFont.getLineHeight()) / 2;

            for (int index = 0; index < lines.length; index++) {
                util.outlineFont.drawText(g, lines[index], textX + slotSize + 10, currentY);

                currentY = currentY + util.outlineFont.getLineHeight();
            }

            // Display the item description
            textY = textY + (slotHeight + 10);

            text = selectedItem.description;
            text = util.outlineFont.wrapText(text, util.panelImage.getWidth() - 30);

            lines = StringUtil.split("\n", text);

            for (int index = 0; index < lines.length; index++) {
                util.outlineFont.drawText(g, lines[index], textX, textY);

                textY = textY + util.outlineFont.getLineHeight();
            }

            // Display the quantity and 'Use' option
            if ((!confirmingUse) && (selectedItem.usable)) {
                // Quantity left
                currentY = textY + util.outlineFont.getLineHeight() / 2;

                util.outlineFont.drawText(g, "Quantity: " + pet.getItemCount(resourceIndex), textX, currentY);

                // Use
                util.drawRightText(g, this, "Use");
            }
        } // end if

        // If no items to display in this category...
        else {
            // With no items selectedItem is null, so the OK key cannot start a confirmation.
            selectedItem = null;

            String text = "Your fridge is empty.";
            util.outlineFont.drawText(g, text, (this.getWidth() - util.outlineFont.getTextWidth(text)) / 2, ((this.getHeight() - util.outlineFont.getLineHeight()) / 2) + 10);
        } // end else

        // If confirming item use or showing 'item used' message...
        if (confirmingUse == true) {
            // Redraw the panel
            panelX = (this.getWidth() - util.panelImage.getWidth()) / 2;
            panelY = (this.getHeight() - util.panelImage.getHeight()) / 2;

            g.drawImage(util.panelImage, panelX, panelY + 14, Graphics.TOP | Graphics.LEFT);

            String text = "";

            // If showing 'item used' message...
            if (itemUsed == true) {
                // itemUsed is tested first because confirmingUse stays true while the "has been
                // used" message shows.
                text = usedItemName + " has been used!";
                util.drawRightText(g, this, "OK");
            } // end if

            // If confirming item use...
            else if (confirmingUse == true) {
                text = "Are you sure you want to use " + selectedItem.name + "?";

                util.drawLeftText(g, this, "No");
                util.drawRightText(g, this, "Yes");
            } // end if

            // Display 'item used' or confirm... message
            String[] lines = StringUtil.split("\n", util.outlineFont.wrapText(text, 130));
            // The message block is centred vertically; for 2 lines with a line height of 10 the
            // block is 26 pixels, so it starts at (height - 26) / 2, drawn 14 pixels lower.
            int currentY = (this.getHeight() - (lines.length * (util.outlineFont.getLineHeight() +
                                                                3))) / 2;

            for (int index = 0; index < lines.length; index++) {
                util.outlineFont.drawText(g, lines[index], (this.getWidth() - util.outlineFont.getTextWidth(lines[index])) / 2, currentY + 14);

                currentY = currentY + util.outlineFont.getLineHeight() + 3;
            }
        } // end if

        // Else, if browsing the suitcase items...
        else {
            // Display menu strings
            util.drawLeftText(g, this, "Back");
        } // end else
    } // end paintFridge()

    // Override of the keyReleased action.
    // Implements the responses to key press / release.
    public final void keyReleased(int keyCode) {
        // If the appropriate Back/End key was pressed...
        if (((!util.initialized) && (keyCode == -6)) ||
                ((util.initialized) && (((keyCode == -21) || (keyCode == 21))))) {
            // If in the process of confirming item use...
            if (confirmingUse == true) {
                // Stop confirming item use / showing 'item used' message
                confirmingUse = false;
                itemUsed = false;
            }

            // Else, close the fridge.
            else if (fridgeOpen == true) {
                fridgeOpen = false;
            }

            //return to the menu to view the main pet
            else {
                // Go to the Mobile Pet display
                midlet.showGameMenu();
            }
        } // end if

        // If the appropriate OK key was pressed...
        else if (((!util.initialized) && (keyCode == -7)) || ((util.initialized) && (((keyCode == -22) ||
                                                                                  (keyCode == 22))))) {
            // If not in the fridge yet....go to it, at the first item, as the owned kinds may have
            // changed since (a purchase after UP in the empty fridge, or a reset)
            if (fridgeOpen == false) {
                fridgeOpen = pet.hasGender();
                selectedIndex = 0;
            }

            // If showing 'item used' message...
            else if (itemUsed == true) {
                itemUsed = false;

                confirmingUse = false;
            } // end if

            // If confirming item use...
            else if (confirmingUse) {
                util.playSound("gulp");

                itemUsed = true;
                // The name is taken before useItem, because selectedItem is recalculated from
                // selectedIndex on the next paint and may then point to a different item.
                usedItemName = selectedItem.name;

                int result = pet.useItem(selectedIndex);

                // A result of 0 moves the selection back to the first owned kind.
                if (result == 0) {
                    selectedIndex = 0;
                }
            }

            // Else, if viewing a valid item...
            else if ((selectedItem != null) && (selectedItem.usable)) {
                // Begin confirming use
                confirmingUse = true;
            } // end if
        } else {
            int dAction = getGameAction(keyCode);

            //cycle through the fridge items
            if ((dAction == DOWN) || (dAction == RIGHT)) {
                // Move down
                selectedIndex++;

                // The selection wraps at both ends, so DOWN past the last kind returns to 0 and UP
                // before 0 goes to the last.
                if (selectedIndex >= pet.getOwnedItemKinds()) {
                    // Go to first item
                    selectedIndex = 0;
                }
            } // end if

            // Else, if navigating up or to the left...
            else if ((dAction == UP) || (dAction == LEFT)) {
                // Move up
                selectedIndex--;

                if (selectedIndex < 0) {
                    // Go to last item
                    selectedIndex = pet.getOwnedItemKinds() - 1;
                }
            } // end else if
        } // end else
    } // end keyReleased()

    //Thread
    private void startThread() {
        // The guard prevents a second repaint thread if showNotify comes twice without hideNotify.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public final void stopThread() {
        this.thread = null;
    }

    public final void run() {
        Thread currentThread = Thread.currentThread();

        // stopThread only clears the field, and the loop exits on its next check, at most one 50
        // ms frame later.
        while (this.thread == currentThread) {
            repaint();
            serviceRepaints();

            try {
                // A 50 ms sleep between repaints gives at most about 20 frames per second.
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
    }

    public final void showNotify() {
        startThread();
    }

    /**
     * The repaint thread runs only while the canvas is visible.
     */
    public final void hideNotify() {
        stopThread();
    }
}
