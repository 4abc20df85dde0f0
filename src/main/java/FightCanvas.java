import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fight mini-game in three stages: intro text, a walk-in where the two fighters close in, then a
 * timed fight that ends on a results screen. All timing runs on one game thread. Its loop
 * continues only while gameThread still refers to it, so setting that field to null stops the loop
 * after the current pass.
 */
public final class FightCanvas extends Canvas implements Runnable {

    //---------------------------------------------------------------------------------------------------
    private MobilePet midlet = null;
    private GameCore resources = null;
    private Pet pet = null;

    //---------------------------------------------------------------------------------------------------
    private String instructions = "Festive Charlie is in a street fight. Help him win by pressing 4 and 6 repeatedly to force his opponent to the far right of the street." +
                "\n\n" +
                "Press Any Key To Start";

    //---------------------------------------------------------------------------------------------------
    private boolean  introShowing = true;

    //---------------------------------------------------------------------------------------------------
    private int walkX = 0; // X location of the character.
    /**
     * fightX is the x that is drawn. walkX is the working value: the game thread pulls it back
     * each tick and a correct key pushes it forward.
     */
    private int fightX = 0; // X location of the character.
    /**
     * Used only to keep the fighter's right edge at least 10 pixels inside the screen.
     */
    private int fighterWidth = 60; // Size of the character.
    /**
     * The same y is used for the walk-in sprites and the punch sprite.
     */
    private int groundY = 230; // What level the character is on.
    /**
     * Subtracted from half the screen width when fightX is turned into the payout percentage.
     */
    private int margin = 25;


    //---------------------------------------------------------------------------------------------------
    private Image background; // The actual image used for the background.

    // number of game ticks that have elapsed during the fight
    private int elapsedTicks = 0;

    //---------------------------------------------------------------------------------------------------
    // centre of the fight ground
    private int centreX = getWidth() >> 1;

    // used to walk the two fighters in towards each other
    private int alcoX = centreX - 60;
    /**
     * The constructor calls resetFight, which replaces both starting positions with centreX minus
     * and plus 50.
     */
    private int opponentX = centreX + 60;

    //---------------------------------------------------------------------------------------------------
    private boolean approaching = false;

    //---------------------------------------------------------------------------------------------------
    private Image[] punchFrames = new Image[8]; // Holds the punch animation images.
    private Image[] alcoFrames = new Image[4]; // Holds the alco walk cycle images.
    /**
     * Indexed with walkFrame, which cycles through alcoFrames, so this array must hold at least as
     * many frames as alcoFrames.
     */
    private Image[] opponentFrames = new Image[4]; // Holds the opponent walk cycle images.
    /**
     * Drawn behind the intro text and behind the results.
     */
    private Image panel = null;

    //---------------------------------------------------------------------------------------------------
    // index position of the characters running/walking animation.
    private int frameIndex = 0;
    // index position of the characters running/walking animation.
    private int walkFrame = 0;
    // Distance to move on each iteration.
    private int stepSize = 2;
    /**
     * Pull-back per 250 ms tick without the cheat; slowStep is used with it. Each correct key adds
     * stepSize. Without gloves the fighter loses about 12 pixels a second, so it takes more than 6
     * correct presses a second to gain ground. With gloves it loses 8, so more than 4 presses are
     * needed.
     */
    private int fastStep = 3;
    private int slowStep = 2;

    //---------------------------------------------------------------------------------------------------
    private Image greenUp = null;
    private Image redUp = null;
    private Image moneyIcon = null;

    //---------------------------------------------------------------------------------------------------
    private long fightStartTime = 0;
    /**
     * In seconds; multiplied by 1000 before it is compared with System.currentTimeMillis().
     */
    private long fightDuration = 30; // seconds
    /**
     * Set when the timer runs out. Together with bellPending it selects the results screen in
     * paint, and it makes the Menu key pay out.
     */
    private boolean fightOver = false;

    //---------------------------------------------------------------------------------------------------
    private Thread gameThread = null;

    //---------------------------------------------------------------------------------------------------
    private int expectedKey = 4;
    /**
     * Set in resetFight from the pet's boxing gloves count.
     */
    private boolean cheatEnabled = false;
    /**
     * A percentage from 0 to 100, worked out while the results screen is painted. The pet is
     * paid twice this in money.
     */
    private int payout = 0;
    /**
     * Set by keyReleased and cleared on the game thread, so there is at most one vibration per
     * tick however many keys were pressed.
     */
    private boolean vibratePending = false;
    /**
     * Set only after the fight has timed out.
     */
    private boolean bellPending = false;
    /**
     * Stays null until run starts, and each run replaces it with a new instance.
     */
    private FightSoundThread soundThread = null;
    
    // These variables keep track of the screen height and width
    // because they aren't kept in GameCore.
    private int screenHeight;
    private int screenWidth;


    //---------------------------------------------------------------------------------------------------
    public FightCanvas(MobilePet midlet, Pet pet, GameCore resources, int screenwidth, int screenheight)
    {
        super();
        setFullScreenMode(true);
        // Initialize references to the MIDlet and the shared game data.
        this.midlet = midlet;
        this.resources = resources;
        this.pet = pet;
        // Store the screen height and width.
        screenWidth = screenwidth;
        screenHeight = screenheight;

        introShowing = true;

        // Must come after the assignments above, because resetFight reads the pet's items and
        // screenWidth.
        resetFight();

    }//END CONSTRUCTOR


    //---------------------------------------------------------------------------------------------------
    public final void loadResources() {
        // Loads every image the fight draws. Frame counts come from the array lengths and file
        // numbers start at 0, so the punch frames are /games/play/0.png to 7.png.
        if (resources.debug) {
            resources.log("FightCanvas.loadResources()", true);
        }

        // Loop through that images 0-NUM, loading them into
        // the animation frame array (a looping animation).
        for (int image = 0; image < punchFrames.length; image++) {
            // Load the image at a path like /games/play/1.png.
            punchFrames[image] = GameCore.loadImage("/games/play/" + image + ".png");
        }
        // The walk frames are alco0.png to alco3.png and opp0.png to opp3.png.
        for (int image = 0; image < alcoFrames.length; image++) {
            // Load the image at a path like /games/play/alco1.png.
            alcoFrames[image] = GameCore.loadImage("/games/play/" + "alco" + image + ".png");
        }
        for (int image = 0; image < opponentFrames.length; image++) {
            // Load the image at a path like /games/play/opp1.png.
            opponentFrames[image] = GameCore.loadImage("/games/play/" + "opp" + image + ".png");
        }
        // Load the background image for the game.
        background = GameCore.loadImage("/games/play/streetlevel1.png");
        panel = GameCore.loadImage("/game_panel.png");


        greenUp = GameCore.loadImage("/games/green_up.png");
        GameCore.loadImage("/games/green_down.png");
        redUp = GameCore.loadImage("/games/red_up.png");
        GameCore.loadImage("/games/red_down.png");
        moneyIcon = GameCore.loadImage("/money.png");

        System.out.println("centreX = " + centreX);

        if (resources.debug) {
            resources.log("FightCanvas.loadResources(): Resources loaded.", true);
        }
    }//END loadResources() METHOD


    //---------------------------------------------------------------------------------------------------
    public final void purgeResources() {
        // Releases the images and stops the game and sound loops. Afterwards resourcesPurged
        // returns true, because background is null.
        if (resources.debug) {
            resources.log("FightCanvas.purgeResources()", true);
        }

        // Make sure the controlling thread is stopped.
        gameThread = null;

        // Purge the images from memory, freeing their memory.
        background = null;
        for (int i = 0; i < punchFrames.length; i++) {
            punchFrames[i] = null;
        }
        for (int i = 0; i < alcoFrames.length; i++) {
            alcoFrames[i] = null;
        }
        for (int i = 0; i < opponentFrames.length; i++) {
            opponentFrames[i] = null;
        }

        panel = null;

        greenUp = null;
        redUp = null;
        moneyIcon = null;
        // soundThread is created only once run has started, so it may still be null here.
        if (soundThread != null) {
            System.out.println("stop sound thread");
            soundThread.stopSound();
            System.out.println("sound thread set to null");
            soundThread = null;
        }
        // If garbage collection should be run on purging...
        if (resources.gcEnabled) {
            // Run garbage collection.
            System.gc();
        }
        if (resources.debug) {
            resources.log("FightCanvas.purgeResources(): Resources purged.", true);
        }
    }//END purgeResources() METHOD


    //---------------------------------------------------------------------------------------------------
    public final boolean resourcesPurged() {
        // Only background is checked; it stands for all the images that are loaded together.
        if (background == null) {
            return true;
        }
        return false;
    }

    //---------------------------------------------------------------------------------------------------
    public final void run() {

        // Obtain the animation thread.
        Thread aniThread = Thread.currentThread();

        // Each run gets its own sound player, and the sound loop does not start until the walk-in
        // ends. Each pass of the loop below checks the timer, draws, sleeps 250 ms, then advances
        // either the walk-in or the fight. That gives about four ticks per second.
        System.out.println("created soundP");
        soundThread = new FightSoundThread(this,this,resources);

        // While the current thread has not been nullified by the
        // stopFight() method and this class is in focus (on screen).
        while ((gameThread == aniThread))
        {
            if (!introShowing)
            {
                if (!approaching)
                {
                    // fightStartTime is set again when the walk-in ends, so the 30 seconds count
                    // from that point. The fight ends once the current time reaches fightStartTime
                    // + 30000.
                    if (System.currentTimeMillis() >= fightStartTime + fightDuration*1000)
                    {
                        // PLAY CLOSING BELL
                        // STOP fight
                        gameThread = null;
                        fightOver = true;
                        // play the bell after a little bit
                        long delay = 600;
                        // Wait a moment before flagging the bell.
                        try
                        {
                            Thread.sleep(delay);
                            // Flagged before this pass's repaint, so the final frame already shows
                            // the results, and the bell below plays on this same last pass.
                            bellPending = true;
                        } catch (Exception e) {
                            System.out.println("MOTHER FUCKER 1");
                        }

                    }

                    elapsedTicks++;

                }
            }

            // Draw the screen.
            repaint();
            // Waits for paint to finish, so each frame is drawn before the thread sleeps.
            serviceRepaints();

            // Sleep for a wee bit.
            try
            {
                Thread.sleep(250);
            }
            catch (Exception e)
            {
            }

            // if we're gonna walk to event
            if (approaching)
            {
                // Cycles 0 to 3 with four alco frames.
                walkFrame = (walkFrame == alcoFrames.length-1) ? 0 : walkFrame + 1;
                // Both fighters move 2 pixels inward per tick, so the gap closes by 4 pixels per
                // tick.
                alcoX+= 2;
                opponentX-=2;

                System.out.println("AlcoWalkX: "+alcoX + "  FightX "+fightX +" alcowalk[0].getWidth() " +alcoFrames[0].getWidth());
                System.out.println("OpponentWalkX " +opponentX);

                // Ends the walk-in once alco's x plus one frame width reaches the opponent's x.
                // For example, starting 100 apart with a 40-pixel frame takes 15 ticks, under four
                // seconds.
                if (alcoX+alcoFrames[0].getWidth() >= opponentX )
                {
                    approaching = false;
                    System.out.println("start soundP");
                    // Punch sounds begin only when the fight itself starts.
                    soundThread.startSound();
                    // Store the time the fight started.
                    fightStartTime = System.currentTimeMillis();
                    resources.display.vibrate(100);
                }
            }

            //
            // else, play the fucking game
            //
            if (!introShowing)
            {
                if (!approaching)
                {
                    // Advance the animation frame by one.
                    frameIndex = (frameIndex == punchFrames.length-1) ? 0 : frameIndex + 1;
                    // If the cheat is enabled...
                    if (cheatEnabled == true)
                    {
                        // Push the fighter back, but not past x = 10.
                        walkX = walkX - slowStep;
                        if (walkX <= 10)
                        {
                            walkX = 10;
                        }
                    }
                    else
                    {
                        // Push the fighter back, but not past x = 10.
                        walkX = walkX - fastStep;
                        if (walkX <= 10)
                        {
                            walkX = 10;
                        }
                    }

                    // Once fightX is at or below 10, it is pinned at 10 and stops following walkX.
                    // The next correct key copies walkX into it again.
                    fightX = (fightX <= 10) ? 10 : walkX;

                    // if a vibrate is pending
                    if (vibratePending)
                    {
                        resources.display.vibrate(100);
                        vibratePending = false;
                    }
                    // if a bell is pending
                    if (bellPending)
                    {
                        System.out.println("PLAY BELL");
                        // Reached only on the last pass, because the loop stops on the same pass
                        // that sets bellPending.
                        resources.playSound("bell1");
                    }

                    System.out.println(fightX);

                }
            }

        }

    }//END run() METHOD


    //---------------------------------------------------------------------------------------------------
    public final void startFight()
    {
        // resetFight sets gameThread to null first, so this check always passes. A new thread
        // starts, and any older loop stops because its thread no longer matches.
        resetFight();
        // If the active thread is not yet running...
        if (gameThread == null)
        {
            // Create the thread, setting this class as the runnable to execute.
            gameThread = new Thread(this);
            // Start the thread in the thread management system.
            gameThread.start();
        }
    }//END startFight() METHOD
    
    
    
    //---------------------------------------------------------------------------------------------------
    public final void stopFight()
    {
        // Stop the game animation and drawing thread.
        gameThread = null;
    }//END stopFight() METHOD

    //---------------------------------------------------------------------------------------------------
    public final void resetFight()
    {
        // Stop the game animation and drawing thread.
        gameThread = null;

        // Returns everything to the intro state. The game thread is stopped, and startFight starts
        // a new one.
        fightOver = false;

        // reset the payout value
        payout = 0;

        // reset the expected keys
        expectedKey = 4;

        // The drawn and working positions get the same start: on a 240-pixel-wide screen both are
        // 85.
        fightX = (screenWidth-70)/2;
        alcoX = centreX-50;
        opponentX = centreX+50;
        walkX = (screenWidth - 70)/2;

        // A key press is needed to leave the intro and begin the walk-in.
        introShowing = true;

        approaching = false;

        vibratePending = false;

        bellPending = false;

        // Store the time the fight started.
        fightStartTime = System.currentTimeMillis();

        // Cheat is enabled if the user has boxing gloves.
        if (pet.getItemCountByName("boxing gloves") > 0)
        {
            // Checked again on every reset, so gloves bought since the last fight apply to the
            // next one.
            System.out.println("you have a Boxing Gloves, cheat enabled");
            cheatEnabled = true;
        }
        else
        {
            System.out.println("no Boxing gloves: cheat disabled");
            cheatEnabled = false;
        }

    }//END resetFight() METHOD


    //---------------------------------------------------------------------------------------------------
    public final void paint(Graphics g)
    {

        // Clear the screen.
        g.setColor(0xFFFFFF);
        // Draws one of four states: intro, walk-in, running fight or results. Anything drawn later
        // covers what was drawn earlier.
        g.fillRect(0,0,screenWidth,screenHeight);
        // Draw the background image at the top-left of the screen.
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Set the clip area for drawing.
        g.setClip(0,0,screenWidth,screenHeight);

        int logoWidth = resources.smallPanelImage.getWidth();
        // Centres the small panel. logoX is also the left edge for the results text.
        int logoX = (screenWidth-logoWidth) >> 1;
        int logoY = 0;
        int currentY = 0;

        if  (introShowing)
        {
            g.setColor(0);
            // During the intro, black covers the street background.
            g.fillRect(0,0,screenWidth,screenHeight);
        }

        // draw small panel
        g.drawImage(resources.smallPanelImage, logoX, 2, Graphics.TOP | Graphics.LEFT);

        if (approaching)
        {
            // Show the game title.
            String gameName = "Ready...";
            resources.outlineFont.drawString(g, gameName, (screenWidth - resources.outlineFont.stringWidth(gameName)) >> 1, 13);

            //draw Alc walking towards
            g.drawImage(alcoFrames[walkFrame], alcoX, groundY,17);

            //draw opponent walking towards
            g.drawImage(opponentFrames[walkFrame], opponentX, groundY,17);

            // Show the left soft-button.
            resources.drawLeftText(g, this, "Menu");
        }


        //draw the character
        // if we're in the intro or at the end, no character to draw
        if (!(introShowing || fightOver || approaching))
        {
            // Anchor 20 is Graphics.TOP|LEFT, so fightX is the sprite's left edge. The walk-in
            // sprites use 17, TOP|HCENTER, so their x is the sprite centre.
            g.drawImage(punchFrames[frameIndex], fightX, groundY, Graphics.TOP | Graphics.LEFT);
        }

        if (introShowing)
        {

            // logoY starts at 0 on every paint, so the panel sits 2 + the small panel's height +
            // 3 pixels down.
            logoY+=2;
            // draw interface image, about 100 pixels high
            // panel Y = logoY + logo height + 3
            currentY = logoY+resources.smallPanelImage.getHeight()+3;
            g.drawImage(panel, logoX, currentY, Graphics.TOP | Graphics.LEFT);
            // text Y = panelY + 15
            currentY += 15;

            // Wraps at 130 pixels and centres each line.
            String[] instructLines = StringUtil.split("\n", resources.outlineFont.wrapText(instructions, 130));
            for (int i=0; i < instructLines.length; i++)
            {
                resources.outlineFont.drawString(g, instructLines[i], (screenWidth - resources.outlineFont.stringWidth(instructLines[i]))/2, currentY);
                currentY += resources.outlineFont.getHeight() + 2;
            }


            // Show the game title.
            String gameName = "Fighting Time";
            resources.outlineFont.drawString(g, gameName, (screenWidth - resources.outlineFont.stringWidth(gameName)) >> 1, 13);

            // Show the left soft-button.
            resources.drawLeftText(g, this, "Menu");
        }
        // are all competitions over and not in the intro? then fight's ongoing
        else if (!fightOver && !approaching && !introShowing)
        {
            System.out.println("clock running in line 341");

            // Show the remaining time.
            long currentTime = (System.currentTimeMillis() - fightStartTime) / 1000;
            // Shows whole seconds using integer division: after 12.9 s this shows "Time: 18".
            String gameName = "Time: "+(fightDuration - currentTime);
            resources.outlineFont.drawString(g, gameName, (screenWidth - resources.outlineFont.stringWidth(gameName)) >> 1, 13);


            resources.drawLeftText(g, this, "Menu");
        }
        // else if only the intro is over, maybe we need to display the RESULTS!
        else if (fightOver && bellPending)
        {
            System.out.println("STOPPING soundP");
            // The punch sound loop stops once the results are drawn.
            soundThread.stopSound();
            // Show the game title.
            String gameName = "Fight Over!";

            resources.outlineFont.drawString(g, gameName, (screenWidth - resources.outlineFont.stringWidth(gameName)) >> 1, 13);
            resources.drawLeftText(g, this,"Continue");


            logoY+=2;
            // draw interface image, about 100 pixels high
            // panel Y = logoY + logo height + 3
            currentY = logoY+resources.smallPanelImage.getHeight()+3;
            g.drawImage(panel, logoX, currentY, Graphics.TOP | Graphics.LEFT);

            // text Y = panelY + 15
            currentY += 15;

            // padding left x+= 15
            logoX+=15;
            // draw "RESULTS"
            gameName = "RESULTS";
            resources.outlineFont.drawString(g, gameName, (screenWidth - resources.outlineFont.stringWidth(gameName)) / 2, currentY);
            currentY += resources.outlineFont.getHeight() + 10;

            // final fight position as a percentage of half the screen width (less the margin)
            payout = (100*fightX)/((screenWidth >> 1) - margin);
            System.out.println("final fight X " + fightX);
            payout =  payout <= 0 ? 0 : (payout >= 100) ? 100 : payout;
            // draw money
            gameName = "Money";
            resources.outlineFont.drawString(g, gameName, logoX, currentY);
            g.drawImage(moneyIcon, logoX+60, currentY, Graphics.TOP | Graphics.LEFT);

            int xPad = 3;
            // Shows payout*2, the same amount keyReleased adds to the pet's money.
            resources.outlineFont.drawString(g, Integer.toString(payout*2), logoX+60+moneyIcon.getWidth()+xPad, currentY);
            currentY += resources.outlineFont.getHeight() + 5;

            gameName = "Strength";
            resources.outlineFont.drawString(g, gameName, logoX, currentY);
            // draw up arrow
            g.drawImage(greenUp, logoX + 60, currentY, Graphics.TOP | Graphics.LEFT);

            currentY += resources.outlineFont.getHeight() + 5;
            gameName = "Training";
            resources.outlineFont.drawString(g, gameName, logoX, currentY);
            // draw up arrow
            g.drawImage(greenUp, logoX + 60, currentY, Graphics.TOP | Graphics.LEFT);

            currentY += resources.outlineFont.getHeight() + 5;
            gameName = "Hunger";
            resources.outlineFont.drawString(g, gameName, logoX, currentY);
            // draw red arrow
            g.drawImage(redUp, logoX + 60, currentY, Graphics.TOP | Graphics.LEFT);


        }




    }//END paint() METHOD


    //---------------------------------------------------------------------------------------------------
    public final void keyReleased(int keyPressed)
    {
        // If the key pressed was the left soft-button...
        if ( (!resources.initialized && keyPressed == -6)
                || (resources.initialized && (keyPressed == -21 || keyPressed==21)))
        {
            // Pays only after the fight is over and only when leaving with this key. payout stays
            // 0 from resetFight until the results screen has been painted.
            if (fightOver)
            {
                System.out.println("sim.play("+payout+")");
                pet.play(payout);
                pet.addMoney(payout*2);
            }
            System.out.println("MENU pressed, soundP STOPPED");
            soundThread.stopSound();
            stopFight();
            // Exit to game menu.
            midlet.showGameMenu();
            // If the key pressed was the right soft-button...
        } else if ((!resources.initialized && keyPressed == -7)
                || (resources.initialized && (keyPressed == -22 || keyPressed==22)))
        {
            // do nothing
        }
        else
        {
            // The first other key only leaves the intro and does not count as a punch. Keys
            // pressed during the walk-in are ignored.
            if (introShowing)
            {
                introShowing = false;
                approaching = true;
            }
            else if (!approaching)
            {
                // check what they pressed against sequence.
                if((keyPressed == '0' && expectedKey == 0)
                        || (keyPressed == '1' && expectedKey == 1)
                        || (keyPressed == '2' && expectedKey == 2)
                        || (keyPressed == '3' && expectedKey == 3)
                        || (keyPressed == '4' && expectedKey == 4)
                        || (keyPressed == '5' && expectedKey == 5)
                        || (keyPressed == '6' && expectedKey == 6)
                        || (keyPressed == '7' && expectedKey == 7)
                        || (keyPressed == '8' && expectedKey == 8)
                        || (keyPressed == '9' && expectedKey == 9))
                {
                    // keyPressed is compared with character codes, so only the digit keys can
                    // match. expectedKey starts at 4 and toggles with 6, so only 4 and 6 ever
                    // count, and they must alternate. A wrong key is ignored without penalty.
                    vibratePending = true;
                    // toggle the expected keypress between 4 and 6
                    if (expectedKey == 4)
                    {
                        expectedKey = 6;
                    }
                    else if (expectedKey == 6)
                    {
                        expectedKey = 4;
                    }
                    // Push the fighter forward each time a correct key is pressed.
                    fightX = walkX;

                    // fightX took walkX's value before walkX grows, so the drawn position trails
                    // by one step. The right edge stops at screenWidth - 10: on a 240-pixel screen
                    // fightX stops at 170, and walkX is not increased.
                    if (fightX+fighterWidth >= screenWidth-10)
                    {
                        fightX = (screenWidth-10)-fighterWidth;
                    }
                    else
                    {
                        walkX = walkX + stepSize;
                    }

                    System.out.println(fightX);

                }
            }
        }
    }//END keyReleased() METHOD



}//END FightCanvas CLASS
