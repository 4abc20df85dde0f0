import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//==============================================================================================================================
/**
 * This class performs most of the shop activities for the user, including displaying the
 * shop items, buying items, and adding them to their owned items inventory.
 */
public final class ShopCanvas extends Canvas implements Runnable {

    //---------------------------------------------------------------------------------------------------
    // Variable that stores reference to the shop MIDlet object, allowing it to be returned to etc.
    private MobilePet midlet = null;
    // Stores a reference to the a GameCore object that handles major program data.
    private GameCore resources = null;
    // The reference to the player's pet.
    private Pet pet = null;
    
    //---------------------------------------------------------------------------------------------------
    private int itemSlotWidth = 52;
    /**
     * Item images are centred in a 52×52 slot at the panel's top left. The name goes beside the
     * slot and the description below it.
     */
    private int itemSlotHeight = 52;
    private Image shopTitle = null;
    private Image moneyIcon = null;
    private Image soldOutImage = null;
    private Image arrowsImage = null;
    
    //---------------------------------------------------------------------------------------------------
    private Vector itemImages = null;

    //---------------------------------------------------------------------------------------------------
    // Variable that stores the current item the user is pointing to in their inventory.
    private int selectedIndex = 0;
    /**
     * Holds the element of shopItems at selectedIndex; keyReleased refreshes it after each move.
     * Moves wrap around: with 5 items, left or up from 0 goes to 4, and right or down from 4 goes
     * to 0.
     */
    private ShopItem selectedItem = null;
    /**
     * The purchase steps are browsing (both flags false), then confirmingPurchase, then
     * purchaseDone. OK clears both.
     */
    private boolean confirmingPurchase = false;
    private boolean purchaseDone = false;
    /**
     * The repaint thread. run keeps looping while this field still refers to it.
     */
    public Thread thread = null;

    //---------------------------------------------------------------------------------------------------
    public ShopCanvas(MobilePet midlet, Pet pet, GameCore resources) {
        super();
        setFullScreenMode(true);
        this.midlet = midlet;
        this.pet = pet;
        this.resources = resources;
    }

    //---------------------------------------------------------------------------------------------------
    public final void loadResources() {
        // Load the shop UI background images.
        shopTitle = GameCore.loadImage("/shop/title.png");
        GameCore.loadImage("/game_panel.png");
        moneyIcon = GameCore.loadImage("/money.png");
        arrowsImage = GameCore.loadImage("/arrows.png");
        soldOutImage = GameCore.loadImage("/shop/soldout.png");
        // Create a vector to store the item images in by index (the same as their index in the shopItems Vector in GameCore).
        itemImages = new Vector();
        // Loop through each shop item, loading the respective images, placing them in the itemImage array.
        for (int item = 0; item < resources.shopItems.size(); item++) {
            // Load each item's respective image file.
            itemImages.addElement(GameCore.loadImage("/shop/item" + item + ".png"));
        }
            
        // The selection restarts at the first item on every load. shopItems must not be empty, or
        // elementAt(0) throws.
        selectedIndex = 0;
        selectedItem = (ShopItem)(resources.shopItems.elementAt(selectedIndex));
    }


    //---------------------------------------------------------------------------------------------------
    public final void purgeResources() {
        // Purge the images from memory, freeing their memory.
        shopTitle = null;
        // resourcesPurged checks only shopTitle.
        itemImages = null;
        moneyIcon = null;
        arrowsImage = null;
        soldOutImage = null;
        // If garbage collection should be run on purging...
        if (resources.gcEnabled) {
            // Run garbage collection.
            System.gc();
        }
    }

    //---------------------------------------------------------------------------------------------------
    public final boolean resourcesPurged() {
        // If the shop title image is null, return true.
        if (shopTitle == null) {
            return true;
        }
        // Otherwise return false.
        return false;
    }//END resourcesPurged() METHOD

    //---------------------------------------------------------------------------------------------------
    public final void paint(Graphics g) {

        // Clear the screen to black.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Centres the shared panel, which is drawn 12 pixels lower. The arrows at the panel's
        // bottom use the same 12-pixel offset.
        int startX = (getWidth() - resources.panelImage.getWidth()) / 2;
        int startY = (getHeight() - resources.panelImage.getHeight()) / 2;
        // Draw the shop panel background.
        g.drawImage(resources.panelImage, startX, startY + 12, Graphics.TOP | Graphics.LEFT);
        // Draw the shop title image with the midpoint half way down the game panel.
        int titleY = startY - (shopTitle.getHeight() / 2);
        // Keeps the title's computed top at 2 or more before the 14-pixel lift.
        titleY = (titleY < 2) ? 2 : titleY;
        g.drawImage(shopTitle, (getWidth() - shopTitle.getWidth()) / 2, titleY - 14, Graphics.TOP | Graphics.LEFT);
        g.drawImage(arrowsImage, (getWidth() - arrowsImage.getWidth()) / 2, (startY+resources.panelImage.getHeight() - arrowsImage.getHeight() + 12), Graphics.TOP | Graphics.LEFT);
        

        // Set the text's starting Y coordinate.
        startY += 20;
        // The item slot and text start 15 pixels in from the panel's left edge and 20 pixels down
        // from its computed top.
        startX += 15;
        // Get the image of the item the user currently has selected.
        Image itemImage = (Image)itemImages.elementAt(selectedIndex);
        // Draw the item's image in the slot.
        g.drawImage(itemImage, startX + ((itemSlotWidth - itemImage.getWidth()) / 2), startY + ((itemSlotHeight - itemImage.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
        // If the user already has this item also show the "sold out" banner.
        if (pet.getItemCount(selectedIndex) > 0 && !selectedItem.unlimited) {
            // Draw the banner.
            g.drawImage(soldOutImage, startX, startY, Graphics.TOP | Graphics.LEFT);
        }
        
        // Show the item's name.
        String[] textLines = StringUtil.split("\n", resources.outlineFont.wrapText(selectedItem.name, resources.panelImage.getWidth() - 40 - itemSlotWidth));
        // Determine the current Y drawing location.
        int currentY = startY + ((itemSlotHeight - resources.outlineFont.getHeight()) / 2);
        // Loop through each text line.
        for (int lineCount = 0; lineCount < textLines.length; lineCount++) {
            // Draw the given line.
            resources.outlineFont.drawString(g, textLines[lineCount], startX + itemSlotWidth + 10, currentY);
            // Adjust the current Y coordinate.
            currentY += resources.outlineFont.getHeight();
        }
            
        // Set the starting Y coordinate of the item's description.
        currentY = startY + (itemSlotHeight + 10);
        // Get the text lines for the item's description.
        textLines = StringUtil.split("\n", resources.outlineFont.wrapText(selectedItem.description, resources.panelImage.getWidth() - 30));
        // Loop through each text line.
        for (int lineCount = 0; lineCount < textLines.length; lineCount++) {
            // Draw the given line.
            resources.outlineFont.drawString(g, textLines[lineCount], startX, currentY);
            // Adjust the current Y coordinate.
            currentY += resources.outlineFont.getHeight();
        }
        
        // Determine the current Y drawing location.
        currentY += resources.outlineFont.getHeight() / 2;
        // Show the item's cost and the player's current money.
        resources.outlineFont.drawString(g, "Cost    " + selectedItem.cost + "   (" + pet.getItemCount(selectedIndex) + " in fridge)", startX, currentY);
        // Show the money icon.
        g.drawImage(moneyIcon, startX + resources.outlineFont.stringWidth("Cost "), currentY - 2, Graphics.TOP | Graphics.LEFT);
        
        // Adjust the current Y coordinate.
        currentY += resources.outlineFont.getHeight();
        // Print out their money amount.
        resources.outlineFont.drawString(g, "You Have    " + pet.getMoney(), startX, currentY);
        // Draw the icon.
        g.drawImage(moneyIcon, startX + resources.outlineFont.stringWidth("You Have "), currentY - 2, Graphics.TOP | Graphics.LEFT);
        
        // If the purchase confirmation or thank you dialogs are NOT showing...
        if (confirmingPurchase == false && purchaseDone == false) {
            // Print the left soft-key label.
            resources.drawLeftText(g, this, "Back");
            // If the user has enough to buy the item...
            if (pet.getMoney() >= selectedItem.cost) {
                // And the user does not already have the item by being an unlimited item...
                if (selectedItem.unlimited || (selectedItem.unlimited == false && pet.getItemCount(selectedIndex) == 0)) {
                    // Print the right soft-key label.
                    resources.drawRightText(g, this, "Buy!");
                }
            }
        
        // Or the confirmation or thank you dialogs ARE showing...
        } else {
            // Assume the text string to show relative to the purchase step we're on.
            String message = "";
            // Redraw the panel background.
            int tmpStartX = (getWidth() - resources.panelImage.getWidth()) / 2;
            // The dialog redraws the panel over the item details so only the message shows. Its
            // lines are centred on the screen's middle, shifted 12 pixels down.
            int tmpStartY = (getHeight() - resources.panelImage.getHeight()) / 2;
            // Draw the panel background.
            g.drawImage(resources.panelImage, tmpStartX, tmpStartY + 12, Graphics.TOP | Graphics.LEFT);
            // If we have completed the purchase...
            if (purchaseDone == true) {
                // Set the "thanks for the purchase" message.
                message = "Thank You!\n" + selectedItem.name + " has been added to your fridge.\n\nTo view your fridge select 'Festive Stats' from the main menu then select 'Fridge'.";
                // Setup our "OK" soft menu.
                resources.drawRightText(g, this, "OK");
            // The user is choosing whether or not to confirm the purchase...
            } else if (confirmingPurchase == true) {
                // Set the confirmation message for the purchase.
                message = "Are you sure you want to buy " + selectedItem.name + " for " + selectedItem.cost + "?";
                // Setup our "NO" and "YES" soft menu.
                resources.drawLeftText(g, this, "No");
                resources.drawRightText(g, this, "Yes");
            }
            // Get the text lines formatted for the message.
            textLines = StringUtil.split("\n", resources.outlineFont.wrapText(message, 130));
            // Adjust the current Y coordinate.
            currentY = (getHeight() - (textLines.length * (resources.outlineFont.getHeight() + 3))) / 2;
            // Offset the currentY by half of the title text's height.
            currentY += 12;
            // Loop through each text line.
            for (int count = 0; count < textLines.length; count++) {
                // Draw the given message line.
                resources.outlineFont.drawString(g, textLines[count], (getWidth() - resources.outlineFont.stringWidth(textLines[count])) / 2, currentY);
                // Adjust the current Y coordinate.
                currentY += resources.outlineFont.getHeight() + 3;
            }
        }//END if statement to show confirmation dialog, if being used.
        
    }//END paint() METHOD


    //---------------------------------------------------------------------------------------------------
    public final void keyReleased(int keyPressed) {
        // The game action associated with the key that was pressed (looked up after the soft keys).
        int gameAction;
        
        // If the left soft key was pressed...
        if ( (!resources.initialized && keyPressed == -6) || 
             (resources.initialized && (keyPressed == -21 || keyPressed == 21)) ) {
            // If the confirmation dialog is showing...
            if (confirmingPurchase == true) {
                // Hide the confirmation dialog.
                confirmingPurchase = false;
                // The left key cancels the confirmation. When the thank-you is showing, it goes
                // straight to the menu, as it does while browsing.
                purchaseDone = false;
            // Otherwise...
            } else {
                // Return the user to the menu screen.
                midlet.showGameMenu();
            }
            // Soft keys return here so they never reach the getGameAction checks below.
            return;
            
        // If the right soft key was pressed...
        } else if ( (!resources.initialized && keyPressed == -7) || 
                    (resources.initialized && (keyPressed == -22 || keyPressed == 22)) ) {
            // If the purchase is done...
            if (purchaseDone == true) {
                // Hide the dialog, allowing the user to keep shopping.
                purchaseDone = false;
                // Make sure we hide the purchase confirmation dialog, if it's open also.
                confirmingPurchase = false;
            }
            // If the confirmation dialog is showing...
            else if (confirmingPurchase == true) {
                // Play a money sound.
                resources.playSound("cashreg");
                // Make sure the purchase done dialog is showing.
                purchaseDone = true;
                // Give the user ownership of the item by adding one to the respective array element.
                pet.buyItem(selectedIndex, selectedItem.cost);
            // Otherwise the confirmation dialog is not showing...
            } else {
                // If the user has enough to buy the item...
                if (pet.getMoney() >= selectedItem.cost) {
                    // And the user does not already have the item by being an unlimited item...
                    if (selectedItem.unlimited || (selectedItem.unlimited == false && pet.getItemCount(selectedIndex) == 0)) {
                        // Show the confirmation dialog.
                        confirmingPurchase = true;
                    }
                }
            }//END if statement for confirmation dialog pressing.
            // The right key also returns here. Each press steps from browse to confirm, to buy and
            // thanks, and back to browse. The confirm step is offered only when the item is
            // affordable and, for a limited item, not already owned. buyItem runs once, on the Yes
            // press.
            return;
            
        // If the user pressed the LEFT or UP keys...
        } else if ((gameAction = getGameAction(keyPressed)) == LEFT || gameAction == UP) {
            // If the confirmation dialog is showing...
            if (confirmingPurchase == true) {
                // Ignore the keypress.
                return;
            }
            // If the purchase is done...
            if (purchaseDone == true) {
                // Ignore the keypress.
                return;
            }
            
            // Move the pointer up one item.
            selectedIndex = (selectedIndex == 0) ? resources.shopItems.size() - 1 : selectedIndex - 1;
        
        // If the user pressed the RIGHT or DOWN keys...
        } else if (gameAction == RIGHT || gameAction == DOWN) {
            // If the confirmation dialog is showing...
            if (confirmingPurchase == true) {
                // Ignore the keypress.
                return;
            }
            // If the purchase is done...
            if (purchaseDone == true) {
                // Ignore the keypress.
                return;
            }
            // Move the pointer down one item.
            selectedIndex = (selectedIndex == resources.shopItems.size() - 1) ? 0 : selectedIndex + 1;
            
        // The keypress wasn't something we needed to do anything about, so return.
        } else {
            // Get out of this method; otherwise the selected item doesn't need updated.
            return;
        }
        
        // Find the item's data.
        selectedItem = (ShopItem)(resources.shopItems.elementAt(selectedIndex));
        
    }//END keyReleased() METHOD




    //---------------------------------------------------------------------------------------------------
    private void startThread() {
        // If the active thread is not yet running...
        if (thread == null) {
            // Create the thread, setting this class as the runnable to execute.
            thread = new Thread(this);
            // Start the thread in the thread management system.
            thread.start();
        }
    }//END startThread() METHOD
    
    
    //---------------------------------------------------------------------------------------------------
    public final void stopThread() {
        // Free the Canvas thread by setting it to null and allowing it to stop when complete.
        thread = null;
    }//END stopThread() METHOD



    //---------------------------------------------------------------------------------------------------
    public final void run() {
        // Create a thread handle for the current thread.
        Thread drawThread = Thread.currentThread();
        // As long as the thread object is not nulled...
        while(thread == drawThread) {
            // Re-paint the screen.
            repaint();
            // Waits for paint, so frames do not queue up. With the 50 ms sleep below, that allows
            // up to about 20 redraws per second.
            serviceRepaints();
            // Pause the thread for a wee bit.
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                // Ignore exceptions in this case.
            }
        }//END while loop
    }//END run() METHOD


    //---------------------------------------------------------------------------------------------------
    public final void showNotify() {
        // The repaint loop runs only while the shop is on screen: it starts here and stops in
        // hideNotify.
        this.startThread();
    }//END showNotify() METHOD


    //---------------------------------------------------------------------------------------------------
    public final void hideNotify() {
        this.stopThread();
    }//END hideNotify() METHOD



}//END ShopCanvas CLASS
