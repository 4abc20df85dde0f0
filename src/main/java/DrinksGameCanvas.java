/*
 * Runs a memory mini-game on a 4x4 table. Pint positions are shown during a timed memorise phase,
 * then hidden while the player steers a hand with direction keys and picks cells with fire. A
 * thread created by start() ticks about every 50 ms: it checks timeouts, advances the grab and
 * pick-message animations, then repaints, and paint draws everything from the shared state fields.
 * keyReleased drives the states WAITING, MEMORISE, PLAYING, WON and LOST, and its soft-key
 * branches advance to the next level or leave. Leaving pays money and training to the pet only
 * from LOST. loadResources must run before painting, and purgeResources frees the images and also
 * stops the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas object is also the body of its own game-loop thread;
 * showNotify and hideNotify start and stop that loop.
 */
public final class DrinksGameCanvas extends Canvas implements Runnable {

    private MobilePet midlet = null;
    private Pet pet = null;
    private GameCore game = null;
    private String instructionText =
            "Festive Charlie is being naughty. Ban his pints to discipline him.\n\nPress Any Key To Start";
    private String wonText =
            "Well Done!\n\nYou've found all the pints, press 'Continue' to start the next round.";
    private int frame = 0;
    /**
     * The loop runs only while this field still refers to the running thread, so setting it to
     * null ends the loop after its current pass. stop, reset, purgeResources and a play timeout
     * all do this.
     */
    private Thread thread = null;
    //Graphics
    private Image panel;
    private Image up;
    private Image redUp;
    private Image redDown;
    private Image moneyImg;
    /**
     * Seconds allowed in the PLAYING phase, loaded by resetRound from column 2 of level_data.
     */
    private long gameTime = 30;

    //Drunk game information
    private Image table;
    private Image ui_life;
    private Image wrongpint;
    private Image pintmat;
    private Image shamrock;
    private Image hand;
    /**
     * Screen position of the top-left cell. With cellDimensions 37 and offsets of 1, cells repeat
     * every 38 px, so column 3 starts at 44 + 3 * 38 = 158.
     */
    private int xStart = 44;
    private int yStart = 79;
    private int xOffset = 1;
    private int yOffset = 1;
    private int tableDimensions = 4;
    private int shamrockOffsetX = 8; //position of the shamrock on the pint mat
    private int shamrockOffsetY = 3;
    /**
     * Indexed as grid[row][column], i.e. grid[handY][handX]. Values: 0 hidden pint, 1 found pint,
     * 2 empty cell, 3 empty cell that was picked by mistake.
     */
    private int[][] grid = new int[tableDimensions][tableDimensions];
    private int cellDimensions = 37;
    /**
     * Pixels the hand has slid toward the next cell; drawHand adds 6 per paint.
     */
    private int handOffset = 0;
    /**
     * Holds the UP, DOWN, LEFT and RIGHT game-action constants inherited from Canvas.
     */
    private int handMovement = UP;
    private boolean moving = false;
    private int handY = 3;
    private int handX = 0;
    private int handHeight = 34;
    private int handWidth = 20;
    private int health = 3;
    private boolean grabbing = false;
    /**
     * Either 0 or 1; selects which frame of the hand image is shown while grabbing.
     */
    private int grabFrame = 0;
    /**
     * Ticks left before updateSlide resolves a pick; the fire key sets it to 2.
     */
    private int grabCount = 0;
    /**
     * The states are plain int fields compared by value, and GAME_STATE holds the current one.
     */
    private int WAITING = 0;
    private int MEMORISE = 1;
    private int PLAYING = 2;
    private int WON = 3;
    private int LOST = 4;
    private int GAME_STATE = WAITING;
    /**
     * Set on entering MEMORISE and again on entering PLAYING, so the HUD countdown and both
     * timeouts measure from the start of the current phase.
     */
    private long gameState_start = 0;
    private int memoriseTime = 5;
    private int level = 0;
    /**
     * Pints needed to win the round; updateMessage compares itemsFound against it.
     */
    private int items = 3;
    private int itemsFound = 0;
    /**
     * Counts pints across all levels; it feeds the results screen and the training value, and only
     * reset clears it.
     */
    private int itemsFoundTotal = 0;
    //drunk game
    private Image positiveMessages;
    private Image negativeMessages;
    /**
     * Ticks left on the pick message. It counts down from messageTime, and the round's WON or LOST
     * outcome is applied only when it reaches 0.
     */
    private int messageHeight = 0;
    private int messageRow = 0;
    private int messageCellY = 0;
    private int messageCellX = 0;
    private boolean showingGoodPick = false;
    private boolean showingWrongPick = false;
    /**
     * At the loop's pacing of at least 50 ms per tick, 15 ticks last at least 750 ms.
     */
    private int messageTime = 15;
    //Per level: pint count, memorise time (secs), game time (secs), thirst amount, money awarded
    private int[][] level_data =
            {
                    {4, 4, 15, 20, 10},
                    {5, 4, 15, 18, 20},
                    {6, 4, 20, 16, 30},
                    {7, 4, 20, 14, 40},
                    {7, 3, 25, 12, 50},
                    {8, 3, 40, 10, 60},
                    {9, 2, 40, 8, 70},
                    {10, 2, 40, 6, 80},};
    /**
     * Adds column 4 of level_data for each won level, and is paid to the pet when leaving from the
     * LOST screen.
     */
    private int money = 0;
    /**
     * Adds column 3 of level_data for each won level.
     */
    private int totalMoney = 0;
    /**
     * Equals the sum of the pint counts in level_data (4+5+6+7+7+8+9+10 = 56), so the training
     * value is the percentage of all pints found across every level.
     */
    private int totalGood = 56;
    private int screen_height;
    private int screen_width;

    /**
     * Calls reset, which places pints through game.nextRandom, so game must already be usable when
     * the constructor runs.
     */
    public DrinksGameCanvas(MobilePet midlet, Pet pet, GameCore game,
            int screenWidth, int screenHeight) {
        setFullScreenMode(true);
        this.midlet = midlet;
        this.game = game;
        this.pet = pet;
        screen_height = screenHeight;
        screen_width = screenWidth;

        reset();
    }

    /**
     * Must run before the canvas is painted, because paint and its helpers use these images
     * without null checks.
     */
    public void loadResources() {
        if (game.debug) {
            game.log("DrinksGameCanvas.loadResources()", true);
        }
        table = GameCore.loadImage("/games/dis/table.png");
        ui_life = GameCore.loadImage("/games/dis/ui_dan.png");
        pintmat = GameCore.loadImage("/games/dis/pintmat1.png");
        shamrock = GameCore.loadImage("/games/dis/shamrock1.png");
        wrongpint = GameCore.loadImage("/games/dis/wrong_pint1.png");
        positiveMessages = GameCore.loadImage("/games/dis/positive_msgs.png");
        negativeMessages = GameCore.loadImage("/games/dis/negative_msgs.png");
        hand = GameCore.loadImage("/games/dis/hand.png");
        //
        panel = GameCore.loadImage("/game_panel.png");
        up = GameCore.loadImage("/games/green_up.png");
        GameCore.loadImage("/games/green_down.png");
        redUp = GameCore.loadImage("/games/red_up.png");
        redDown = GameCore.loadImage("/games/red_down.png");
        moneyImg = GameCore.loadImage("/money.png");


        if (game.debug) {
            game.log("DrinksGameCanvas.loadResources(): Resources loaded.", true);
        }
    }

    /**
     * Clearing thread here also makes the game loop exit at its next check.
     */
    public void purgeResources() {
        if (game.debug) {
            game.log("DrinksGameCanvas.purgeResources()", true);
        }

        thread = null;

        table = null;
        wrongpint = null;
        shamrock = null;
        pintmat = null;
        ui_life = null;
        hand = null;
        negativeMessages = null;
        positiveMessages = null;

        moneyImg = null;
        panel = null;
        redDown = null;
        redUp = null;
        up = null;

        if (game.gcEnabled) {
            System.gc();
        }

        if (game.debug) {
            game.log("DrinksGameCanvas.purgeResources(): Resources purged.", true);
        }
    }

    /**
     * Uses panel as the marker, because loadResources sets it and purgeResources clears it.
     */
    public boolean isPurged() {
        return panel == null;
    }

    /**
     * Each pass checks timeouts, advances the grab and message animations, repaints, then sleeps
     * out the rest of a 50 ms slot. A pass that took 20 ms sleeps 30 ms, and one taking 50 ms or
     * more does not sleep at all.
     */
    public void run() {
        Thread thisThread = Thread.currentThread();
        while (thread == thisThread) {
            try {
                //every second frame while playing
                if (GAME_STATE == PLAYING) {
                    // Checked on odd frames only. With gameTime 15, the timeout fires once more
                    // than 15000 ms have passed since PLAYING began.
                    if ((frame & 1) != 0) {
                        System.out.println(frame);
                        //detect a timeout
                        if (((System.currentTimeMillis() - gameState_start)
                                - (gameTime * 1000)) > 0) {
                            //only trigger a timeout if they have not completed all the items required.
                            if (itemsFound < level_data[level][0]) {
                                // Clearing thread ends the loop, but this pass still runs through
                                // to its repaint, so the LOST screen is drawn once. The guard
                                // above keeps a round from timing out when every pint is found and
                                // WON is only waiting for the message to end.
                                thread = null;
                                GAME_STATE = LOST;
                                game.playSound("bell1");

                            }
                        }
                    }
                }
                //inc the frame and refresh
                frame++;

                //Detect a timeout for the memorise state
                if (GAME_STATE == MEMORISE) {
                    // The elapsed time is in whole seconds and must exceed memoriseTime. With
                    // memoriseTime 4, play therefore starts once 5000 ms have elapsed.
                    if (((System.currentTimeMillis() - gameState_start) / 1000)
                            > memoriseTime) {
                        GAME_STATE = PLAYING;
                        // Restarts the phase clock so the play timer counts from the moment the
                        // pints are hidden.
                        gameState_start = System.currentTimeMillis();
                    }
                }
                // Both run on every pass in any state; each does nothing unless a grab or a
                // message is in progress.
                updateSlide();
                updateMessage();
                long time = System.currentTimeMillis();
                // serviceRepaints blocks until paint has run, so the measured time includes
                // painting, and hand slides advance exactly once per pass.
                repaint();
                serviceRepaints();
                //
                time = System.currentTimeMillis() - time;
                if (50 - time > 0) {
                    Thread.sleep(50 - time);
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
    Called when the game shown.
     */
    public void start() {
        // reset clears thread, so a fresh loop thread is always created here, and any earlier loop
        // exits at its next check. Each showing therefore restarts the game at level 0 in WAITING.
        reset();
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
    Called when the game hidden.
     */
    public void stop() {
        // Only clears the reference; the running loop notices at its next condition check and
        // exits.
        thread = null;
    }

    /**
     * Restores a whole new game: three lives, level 0 and zeroed money and pint totals, then sets
     * up the first round.
     */
    public void reset() {

        GAME_STATE = WAITING;
        thread = null;
        health = 3;
        //
        level = 0;
        money = 0;
        totalMoney = 0;
        itemsFoundTotal = 0;
        resetRound();
    }

    /**
    Resets the hand, timers and pints for the current level.
     */
    private void resetRound() {
        // Restarting frame at 0 keeps the odd-frame timing for timeouts and the grab animation
        // consistent from round to round.
        frame = 0;
        handOffset = 0;
        handMovement = UP;
        moving = false;
        // The hand starts on the bottom-left cell, row 3 and column 0.
        handY = 3;
        handX = 0;
        messageHeight = 0;
        itemsFound = 0;
        // Loads the pint count, memorise seconds and play seconds for the current level from
        // columns 0 to 2.
        items = level_data[level][0];
        memoriseTime = level_data[level][1];
        gameTime = level_data[level][2];

        //
        placePints(level);
    }

    /**
     * Clears every cell to empty, then for each pint redraws random cells until an empty one comes
     * up. Levels use at most 10 of the 16 cells, so a free cell always remains.
     */
    private void placePints(int level) {
        //Populate the grid no pint = 2 pint = 0
        for (int y = 0; y < tableDimensions; y++) {
            for (int x = 0; x < tableDimensions; x++) {
                grid[x][y] = 2;
            }
        }
        int randX;
        int randY;
        for (int i = 0; i < level_data[level][0]; i++) {
            do {
                randX = game.nextRandom(tableDimensions);
                randY = game.nextRandom(tableDimensions);
            }
            while (grid[randY][randX] != 2); //test for existing pint
            grid[randY][randX] = 0;
        }
    }

    /**
     * A grab plays out across passes: with grabCount 2, the first pass lowers it to 1, the next
     * lowers it to 0, and the third resolves the pick. grabFrame toggles on odd frames during that
     * time.
     */
    private void updateSlide() {
        if (grabbing) {
            if (grabCount == 0) {
                // Only values 0 and 2 occur here, because the fire key starts a grab only on those
                // cells. Marking them 1 or 3 stops the same cell being picked twice.
                switch (grid[handY][handX]) {
                    case 0://pint
                        //good - grabbed the item, flag it. Update good.
                        game.playSound("goodPint");
                        grid[handY][handX] = 1;
                        showingWrongPick = false;
                        showingGoodPick = true;
                        messageHeight = messageTime;
                        messageRow = game.nextRandom(4);
                        messageCellY = handY;
                        messageCellX = handX;
                        itemsFound++;
                        itemsFoundTotal++;
                        break;
                    case 2://wrong pint
                        game.playSound("badPint");
                        grid[handY][handX] = 3;
                        showingWrongPick = true;
                        showingGoodPick = false;
                        messageHeight = messageTime;
                        messageRow = game.nextRandom(4);
                        messageCellY = handY;
                        messageCellX = handX;
                        // Losing the last life does not end the game at once; updateMessage sets
                        // LOST when this message finishes.
                        health--;
                        break;
                }
                // Cleared after the pick is resolved, so the second block below is skipped on this
                // pass.
                grabbing = false;
            }
        }
        if (grabbing) {
            if (grabCount > 0) {
                grabCount--;
            }
            // Toggles grabFrame between 0 and 1 every second tick, alternating the two hand
            // frames.
            if ((frame & 1) != 0) {
                grabFrame++;
                if (grabFrame == 2) {
                    grabFrame = 0;
                }
            }
        }
    }

    /**
     * Holds back the round's outcome until the pick message has finished. WON is tested after
     * LOST, so it takes effect whenever all pints are found.
     */
    private void updateMessage() {
        if (messageHeight > 0) {
            messageHeight--;
            if (messageHeight == 0) {
                if (health <= 0) {
                    GAME_STATE = LOST;
                }
                if (itemsFound == items) {
                    GAME_STATE = WON;
                }
            }
        }
    }

    /**
     * Draws the board, then the HUD over it; the hand appears only in PLAYING, and a pending
     * message is drawn last on top.
     */
    public void paint(Graphics g) {
        drawBoard(g);
        drawHud(g);
        if (GAME_STATE == PLAYING) {
            drawHand(g);
        }
        //Show messages that have been triggered
        if (messageHeight > 0) {
            drawMessage(g);
        }
    }

    public void showNotify() {
        start();
    }

    public void hideNotify() {
        stop();
    }

    /**
     * MEMORISE and LOST reveal a shamrock on every unfound pint (value 0). Otherwise only found
     * pints (1) and wrong picks (3) show anything over the mats.
     */
    private void drawBoard(Graphics g) {
        g.drawImage(table, 0, 0, Graphics.TOP | Graphics.LEFT);
        int xC;
        int yC;
        for (int y = 0; y < tableDimensions; y++) {
            for (int x = 0; x < tableDimensions; x++) {
                xC = xStart + (x * (cellDimensions + xOffset));
                yC = yStart + (y * (cellDimensions + yOffset));
                if (GAME_STATE == MEMORISE || GAME_STATE == LOST) {
                    g.drawImage(pintmat, xC, yC, Graphics.TOP | Graphics.LEFT);
                    if (grid[y][x] == 0) {
                        g.drawImage(shamrock, xC + shamrockOffsetX,
                                yC + shamrockOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                else {
                    //grey background
                    g.drawImage(pintmat, xC, yC, Graphics.TOP | Graphics.LEFT);
                    if (grid[y][x] == 1) {
                        g.drawImage(pintmat, xC, yC, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(shamrock, xC + shamrockOffsetX,
                                yC + shamrockOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    else if (grid[y][x] == 3) {
                        g.drawImage(wrongpint, xC, yC, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * The hand is centred in its cell: (37 - 20) >> 1 = 8 px across and (37 - 34) >> 1 = 1 px
     * down.
     */
    private void drawHand(Graphics g) {
        //convert from cells to screen position
        int xE = xStart + (handX * (cellDimensions + xOffset));
        int yE = yStart + (handY * (cellDimensions + yOffset));

        if (moving) {
            int xE2;
            int yE2;
            boolean draw = true;
            if (handMovement == UP) {
                //up
                xE2 = xE + ((cellDimensions - handWidth) >> 1);
                yE2 = yE + ((cellDimensions - handHeight) >> 1) - handOffset;
            }
            else if (handMovement == DOWN) {
                //down
                xE2 = xE + ((cellDimensions - handWidth) >> 1);
                yE2 = yE + ((cellDimensions - handHeight) >> 1) + handOffset;
            }
            else if (handMovement == LEFT) {
                //left
                xE2 = xE + ((cellDimensions - handWidth) >> 1) - handOffset;
                yE2 = yE + ((cellDimensions - handHeight) >> 1);
            }
            else if (handMovement == RIGHT) {
                //right
                xE2 = xE + ((cellDimensions - handWidth) >> 1) + handOffset;
                yE2 = yE + ((cellDimensions - handHeight) >> 1);
            }
            else {
                xE2 = 0;
                yE2 = 0;
                draw = false;
            }
            if (draw) {
                // The clip limits the drawing to one hand-sized box, so only the first frame of
                // the hand image shows.
                g.setClip(xE2, yE2, handWidth, handHeight);
                g.drawImage(hand, xE2, yE2, Graphics.TOP | Graphics.LEFT);
            }
            // The slide advances inside paint, so its speed follows the repaint rate. Offsets 0,
            // 6, 12, 18, 24, 30 and 36 are drawn, then 42 passes the 38 px pitch and the move is
            // committed.
            handOffset += 6;
            if (handOffset >= (cellDimensions + xOffset)) {
                moving = false;
                // The cell index changes only after the slide ends, so the hand's cell stays the
                // old one until then; keyReleased also ignores input while moving.
                switch (handMovement) {
                    //up
                    case UP:
                        handY--;
                        break;
                    //down
                    case DOWN:
                        handY++;
                        break;
                    //left
                    case LEFT:
                        handX--;
                        break;
                    //right
                    case RIGHT:
                        handX++;
                        break;
                }
            }
        }
        else {
            if (grabbing) {
                g.setClip(xE + ((cellDimensions - handWidth) >> 1), yE
                        + ((cellDimensions - handHeight) >> 1), handWidth, handHeight);
                // The hand image holds frames side by side, each handWidth wide; the clip shows
                // one, and grabFrame 0 or 1 picks which.
                g.drawImage(hand, xE + ((cellDimensions - handWidth) >> 1)
                        - (handWidth * grabFrame),
                        yE + ((cellDimensions - handHeight) >> 1),
                        Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.setClip(xE + ((cellDimensions - handWidth) >> 1), yE
                        + ((cellDimensions - handHeight) >> 1), handWidth, handHeight);
                g.drawImage(hand, xE + ((cellDimensions - handWidth) >> 1),
                        yE + ((cellDimensions - handHeight) >> 1),
                        Graphics.TOP | Graphics.LEFT);
            }

        }
        // Restores the full-screen clip so later drawing is not confined to the hand box.
        g.setClip(0, 0, screen_width, screen_height);
    }

    private void drawMessage(Graphics g) {
        //the message rises from its cell while messageHeight counts down
        int xC = xStart + ((cellDimensions + xOffset) * messageCellX);
        // The rise trace: at messageHeight 15 the message sits 5 px above the cell top, and at 1
        // it sits 19 px above.
        int yC = yStart + ((cellDimensions + yOffset) * messageCellY) - (20
                - messageHeight);
        if (showingWrongPick) {
            xC = xC + ((cellDimensions - negativeMessages.getWidth()) >> 1);
            // The message image is a vertical strip of 11 px rows, clipped to a single row;
            // messageRow 2 shifts the image up 22 px so the third row shows.
            g.setClip(xC, yC, negativeMessages.getWidth(), 11);
            g.drawImage(negativeMessages, xC, yC
                    - (messageRow * 11),
                    Graphics.TOP | Graphics.LEFT);
        }
        else if (showingGoodPick) {
            xC = xC + ((cellDimensions - positiveMessages.getWidth()) >> 1);
            // Positive messages use 9 px rows, so messageRow * 9 shifts the strip and the clip
            // shows one row.
            g.setClip(xC, yC, positiveMessages.getWidth(), 9);
            g.drawImage(positiveMessages, xC, yC
                    - (messageRow * 9),
                    Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full-screen clip after the message.
        g.setClip(0, 0, screen_width, screen_height);
    }

    private void drawHud(Graphics g) {

        // x centres the small panel image horizontally, and the lower panel and text positions are
        // derived from it.
        int x = (screen_width - game.smallPanelImage.getWidth()) >> 1;

        int y = 2;
        // Only the waiting screen is blanked to black first; the other states draw the HUD over
        // the board that paint has already drawn.
        if (GAME_STATE == WAITING) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screen_width, screen_height);

        }
        g.drawImage(game.smallPanelImage, x, y, Graphics.TOP | Graphics.LEFT);

        if (GAME_STATE == WAITING) {
            y = y + game.smallPanelImage.getHeight() + 3;
            g.drawImage(panel, x, y, Graphics.TOP | Graphics.LEFT);
            y = y + 15;
            int fontHeight = game.outlineFont.getHeight() + 2;
            // Wraps the text to 130 px, then splits it at the newlines so each line can be centred
            // on its own.
            String[] lines =
                    (StringUtil.split("\n", game.outlineFont.wrapText(instructionText, 130)));
            for (int i = 0; i < lines.length; i++) {
                int width = game.outlineFont.stringWidth(lines[i]);
                x = (screen_width - width) >> 1;
                game.outlineFont.drawString(g, lines[i], x, y);
                y = y + fontHeight;
            }
            game.outlineFont.drawString(g, "Drinks Ban", (screen_width - game.outlineFont.stringWidth("Drinks Ban")) >> 1, 13);
            //Buttons
            game.drawLeftText(g, this, "Menu");

        }
        else if (GAME_STATE == MEMORISE || GAME_STATE == PLAYING) {
            //Game state time
            long gameState_Time = (System.currentTimeMillis() - gameState_start)
                    / 1000;

            String time = null; //uninitialised warning
            if (GAME_STATE == MEMORISE) {
                // With memoriseTime 4, this shows 5 at 0 s and 1 during the fifth second, then
                // play starts.
                time = "Remember ... " + ((memoriseTime - gameState_Time)
                        + 1);
                game.outlineFont.drawString(g, time, (screen_width - game.outlineFont.stringWidth(time)) >> 1, 13);
            }
            else if (GAME_STATE == PLAYING) {
                time = "Time: " + ((gameTime - gameState_Time));
                //show health
                for (int i = 0; i < 3; i++) {
                    // ui_life holds two icons side by side, a full life on the left half and a
                    // lost life on the right. The icons step by half its width minus 2, so
                    // neighbours overlap by 2 px.
                    int xC = x + 12 + ((ui_life.getWidth() >> 1) - 2) * i;
                    g.setClip(xC, 8, ui_life.getWidth() >> 1, ui_life.getHeight());
                    // With health 1, icon 0 shows a full life while icons 1 and 2 show lost lives.
                    if (health > i) {
                        g.drawImage(ui_life, xC, 8, Graphics.TOP | Graphics.LEFT);
                    }
                    else {
                        // Shifting the image left by half its width brings its right half into the
                        // clipped box.
                        g.drawImage(ui_life,
                                xC - (ui_life.getWidth() >> 1), 8, Graphics.TOP
                                | Graphics.LEFT);
                    }
                }
                g.setClip(0, 0, screen_width, screen_height);
                //draw text
                game.outlineFont.drawString(g, time, x + panel.getWidth() - 55, 13);
            }
            game.drawLeftText(g, this, "Menu");
        }
        else if (GAME_STATE == WON) {

            y = y + game.smallPanelImage.getHeight() + 3;
            g.drawImage(panel, x, y, Graphics.TOP | Graphics.LEFT);
            y = y + 15;

            int fontHeight = game.outlineFont.getHeight() + 2;
            String[] lines =
                    (StringUtil.split("\n", game.outlineFont.wrapText(wonText, 130)));
            for (int i = 0; i < lines.length; i++) {
                int width = game.outlineFont.stringWidth(lines[i]);
                x = (screen_width - width) >> 1;
                game.outlineFont.drawString(g, lines[i], x, y);
                y = y + fontHeight;
            }
            game.outlineFont.drawString(g, "Well Done!", (screen_width - game.outlineFont.stringWidth("Well Done!")) >> 1, 13);
            game.drawLeftText(g, this, "Menu");
            game.drawRightText(g, this, "Continue");
        }
        else if (GAME_STATE == LOST) {

            y = y + game.smallPanelImage.getHeight() + 3;
            g.drawImage(panel, x, y, Graphics.TOP | Graphics.LEFT);
            game.outlineFont.drawString(g, "Drinks Ban Over!", (screen_width - game.outlineFont.stringWidth("Drinks Ban Over!")) >> 1, 13);
            game.drawLeftText(g, this, "Continue");
            y = y + 15;
            x = x + 15;
            int space = game.outlineFont.getHeight() + 5;
            // The Thirst, Training and Happiness rows show fixed arrow images whatever the result;
            // only the pint count and money are real values.
            int amount = itemsFoundTotal;
            game.outlineFont.drawString(g, "RESULTS", (screen_width - game.outlineFont.stringWidth("RESULTS")) >> 1, y);
            y = y + space + 5;
            game.outlineFont.drawString(g, "Pints Found", x, y);
            game.outlineFont.drawString(g, Integer.toString(amount), x + 60, y);
            y = y + space;
            game.outlineFont.drawString(g, "Money", x, y);
            g.drawImage(moneyImg, x + 60, y, Graphics.TOP | Graphics.LEFT);
            game.outlineFont.drawString(g, Integer.toString(money),
                    (x + 60 + moneyImg.getWidth()) + 3, y);
            y = y + space;

            game.outlineFont.drawString(g, "Thirst", x, y);
            g.drawImage(redUp, x + 60, y, Graphics.TOP | Graphics.LEFT);
            y = y + space;

            game.outlineFont.drawString(g, "Training", x, y);
            g.drawImage(up, x + 60, y, Graphics.TOP | Graphics.LEFT);
            y = y + space;

            game.outlineFont.drawString(g, "Happiness", x, y);
            g.drawImage(redDown, x + 60, y, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * The left soft key exits to the game menu and the right soft key continues after a win; any
     * other key starts the game from WAITING or steers during play.
     */
    public void keyReleased(int keyCode) {
        //soft key codes differ depending on the device
        if ((!game.initialized && keyCode == -6)
                || (game.initialized && (keyCode == -21 || keyCode == 21))) {
            if (GAME_STATE == LOST) {

                // The training value is a percentage of all 56 pints: finding 28 gives 28 * 100 /
                // 56 = 50. Pay and training are given only from LOST, so leaving mid-game pays
                // nothing.
                int value = (itemsFoundTotal * 100) / totalGood;
                pet.addMoney(money);
                pet.train(value);
            }
            stop();
            midlet.showGameMenu();
            return;
        }
        if ((!game.initialized && keyCode == -7)
                || (game.initialized && (keyCode == -22 || keyCode == 22))) {
            if (GAME_STATE == WON) {
                // Pays the level's reward before level is incremented, so the row used is the
                // level just won.
                money += level_data[level][4];
                totalMoney += level_data[level][3];

                level++;
                // After the eighth level there are no rows left, so the game moves to the LOST
                // results screen, where leaving pays out.
                if (level == level_data.length) {
                    GAME_STATE = LOST;
                }
                else {
                    //Reset and start the next level
                    resetRound();
                    GAME_STATE = MEMORISE;
                    gameState_start = System.currentTimeMillis();
                }
            }
            return;
        }
        // In WAITING any non-soft key starts the memorise phase and is not also used as a move.
        if (GAME_STATE == WAITING) {
            GAME_STATE = MEMORISE;
            gameState_start = System.currentTimeMillis();
            return;
        }
        // Directional and fire keys act only in PLAYING.
        if (GAME_STATE == MEMORISE || GAME_STATE == WON || GAME_STATE == LOST) {
            return;
        }

        // One action at a time: keys pressed while a slide or grab is running are dropped, not
        // queued.
        if (!moving && !grabbing) {
            //Game action
            int gameAction = getGameAction(keyCode);
            if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                if (!moving) {
                    //top is 0 and bottom is height.
                    if (handY > 0) {
                        handMovement = UP;
                        handOffset = 0;
                        moving = true;
                    }
                }
            }
            else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                if (!moving) {
                    //top is 0 and bottom is height.
                    if (handY < (tableDimensions - 1)) {
                        handMovement = DOWN;
                        handOffset = 0;
                        moving = true;
                    }
                }
            }
            else if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
                if (!moving) {
                    //left is 0 and right is width.
                    if (handX > 0) {
                        handMovement = LEFT;
                        handOffset = 0;
                        moving = true;
                    }
                }
            }
            else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
                if (!moving) {
                    //left is 0 and right is width.
                    if (handX < (tableDimensions - 1)) {
                        handMovement = RIGHT;
                        handOffset = 0;
                        moving = true;
                    }
                }
            }
            else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                if (!moving && !grabbing) {
                    //Grab the item under the hand, this plays the grab animation
                    if ((grid[handY][handX] == 0) || (grid[handY][handX] == 2)) {
                        grabbing = true;
                        grabCount = 2;
                        handMovement = UP;
                        //cache the sound
                        if (grid[handY][handX] == 0) {
                            game.cacheSound("goodPint");
                        }
                        else {
                            game.cacheSound("badPint");
                        }
                    }
                }
            }
        }
    }
}
