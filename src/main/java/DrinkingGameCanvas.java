/*
 * Runs a timed pint-lifting mini-game on a full-screen canvas: pressing the number keys 1, 2, 3 in
 * turn raises power, and a background thread started by startGame moves the pint up and down by
 * that power each tick while power decays. The thread, paint and keyReleased share the power,
 * liftProgress, score, ticks and time fields, and paint only reads them. loadResources must run
 * before the canvas is painted, because paint uses the loaded images directly. Once time runs out,
 * releasing the exit key passes the average power to the pet as food and money and returns to the
 * game menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrinkingGameCanvas extends Canvas implements Runnable {
    private MobilePet midlet = null;
    private GameCore resources = null;
    private Pet pet = null;
    private String helpText =
            "Help Festive Charlie drink his pint by pressing 1 2 3 repeatedly. This will make him raise the pint to drink it.\n\nPress Any Key To Start";
    private boolean showingHelp = true;

    /**
     * Five pint frames; paint picks frames[liftProgress / 1000], so liftProgress must stay within
     * 0..4999.
     */
    private Image[] frames = new Image[5];

    /**
     * Kept in 0..4999 by the clamps in run; 4999 marks the pint as fully raised.
     */
    private int liftProgress = 0;
    /**
     * Strength of the current lift, 0..1000: raised by correct key presses, lowered every tick in
     * run, and drawn as the height of the power bar.
     */
    private int power = 0;
    /**
     * Sum of power over every game tick; divided by elapsedMillis it gives the result percentage
     * used for feeding and money.
     */
    private int score = 0;
    /**
     * Grows by 1000 per game tick whatever the real time, so score * 100 / elapsedMillis equals
     * the average power per tick divided by ten.
     */
    private int elapsedMillis = 0;
    private boolean liftingUp = true; // if true the beer is rising
                                       // otherwise it is getting lower
    private Image buttonUp;
    private Image buttonDown;
    private Image powerBar;
    private Image barImage;
    private Image gamePanel;
    private Image greenUp;
    private Image greenDown;
    private Image moneyImage;
    /**
     * Reset when the help screen is dismissed; the countdown and the time-up test both measure
     * from here.
     */
    private long startTime = 0l;
    private long timeLimit = 30l; // seconds
    private boolean timeUp = false;
    private int width;
    private int height;
    private Thread gameThread = null;
    /**
     * Counts game ticks; paint uses bit 2 of it to alternate the button image.
     */
    private int ticks = 0;
    /**
     * The number key that must be pressed next; keyReleased cycles it 1, 2, 3.
     */
    private int requiredKey = 1;
    /**
     * Set from the pet's items in resetGame; it changes the power gained per press and the power
     * lost per tick.
     */
    private boolean hasTowel = false;
    /**
     * Counts completed lifts, one each time the pint reaches the top.
     */
    private int pints = 0;

    public DrinkingGameCanvas(MobilePet midlet, Pet pet, GameCore resources,
            int w, int h) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.resources = resources;
        this.pet = pet;
        this.width = w;
        this.height = h;
        this.showingHelp = true;
        // resetGame reads the pet's items, so pet must not be null here.
        this.resetGame();
    }

    /**
     * Loads the images paint needs and caches the gulp sound; call this before the canvas is
     * shown, because paint has no null checks.
     */
    public final void loadResources() {
        if (resources.debug) {
            resources.log("DrinkingGameCanvas.loadResources()", true);
        }

        for (int i = 0; i < frames.length; i++) {
            frames[i] = GameCore
                    .loadImage("/games/feed/" + i + ".png");
        }
        buttonUp = GameCore
                .loadImage("/games/feed/button_up.png");
        buttonDown = GameCore
                .loadImage("/games/feed/button_down.png");
        powerBar = GameCore
                .loadImage("/games/feed/powerbar.png");
        barImage = GameCore
                .loadImage("/games/feed/bar.png");
        gamePanel = GameCore
                .loadImage("/game_panel.png");
        greenUp = GameCore.loadImage("/games/green_up.png");
        greenDown = GameCore
                .loadImage("/games/green_down.png");
        GameCore.loadImage("/games/red_up.png");
        GameCore.loadImage("/games/red_down.png");
        moneyImage = GameCore.loadImage("/money.png");

        this.resources.cacheSound("gulp");

        if (resources.debug) {
            resources.log("DrinkingGameCanvas.loadResources(): Resources loaded.", true);
        }
    }

    /**
     * Drops the image references so the memory can be reclaimed, and clears gameThread so a
     * running game loop ends at its next check. The canvas must not be painted again until
     * loadResources runs.
     */
    public final void purgeResources() {
        if (resources.debug) {
            resources.log("DrinkingGameCanvas.purgeResources()", true);
        }
        this.gameThread = null;

        for (int i = 0; i < frames.length; i++) {
            frames[i] = null;
        }
        buttonUp = null;
        buttonDown = null;
        powerBar = null;
        barImage = null;
        gamePanel = null;
        greenUp = null;
        greenDown = null;
        moneyImage = null;

        if (resources.gcEnabled) {
            System.gc();
        }

        if (resources.debug) {
            resources.log("DrinkingGameCanvas.purgeResources(): Resources purged.", true);
        }
    }

    /**
     * Uses the first frame as the marker: it is null after purgeResources or before loadResources.
     */
    public final boolean isPurged() {
        if (frames[0] == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Game loop that runs only while gameThread still points at this thread, so stopGame,
     * resetGame and purgeResources end it by clearing that field. Each pass advances the game
     * unless the help is showing, repaints synchronously, sleeps about 50 ms and then decays
     * power.
     */
    public final void run() {
        Thread t = Thread.currentThread();

        while (gameThread == t) {
            if (!this.showingHelp) {
                // Time-up clears gameThread, so this pass still finishes, the final frame is
                // painted and the loop then exits.
                if (System.currentTimeMillis() >= startTime + timeLimit * 1000l) {
                    this.gameThread = null;
                    timeUp = true;
                    resources.playSound("bell1");
                }

                // Example: with power 500, ten ticks take liftProgress from 0 to 5000, which is
                // clamped to 4999; the next tick counts a pint and starts lowering.
                if (liftingUp) {
                    // Reaching the top costs one extra tick: the pint is counted on the tick after
                    // the clamp, and score still grows by power on that tick.
                    if (this.liftProgress >= 4999) {
                        System.out.println("gulp sound play");
                        this.resources.playSound("gulp");
                        pints++;
                        System.out.println("liftFrame: " + liftProgress / 1000 + " pints: " + pints);
                        liftingUp = false;
                        liftProgress = 4999;
                        score += power;
                    } else {
                        liftProgress += power;
                        score += power;

                        if (liftProgress >= 5000) {
                            liftProgress = 4999;
                        }
                    }
                } else {
                    // Lowering back to zero also takes the tick after the clamp before lifting
                    // resumes; no pint is counted on the way down.
                    if (liftProgress <= 0) {
                        liftingUp = true;
                        liftProgress = 0;
                        score += power;
                    } else {
                        liftProgress -= power;
                        score += power;

                        if (liftProgress < 0) {
                            liftProgress = 0;
                        }
                    }
                }
                // Fixed increment per tick, not measured time.
                this.elapsedMillis += 1000;
                ticks++;
            }
            // serviceRepaints blocks until paint has finished, so each frame is drawn from a
            // settled state before the sleep.
            this.repaint();
            this.serviceRepaints();

            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }

            if (!this.showingHelp) {
                // Decay runs after the sleep on each pass: 15 per tick, or 10 with the towel. For
                // example, from 1000 with no presses, power reaches 0 after about 67 ticks.
                power -= hasTowel ? 10 : 15;

                if (power < 0) {
                    power = 0;
                }
            }
        }
    }

    /**
     * resetGame clears gameThread, so a fresh thread is always started here; any earlier loop sees
     * the field changed and stops.
     */
    public final void startGame() {
        this.resetGame();

        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public final void stopGame() {
        this.gameThread = null;
    }

    /**
     * Returns to the help screen with every counter zeroed; the real countdown starts from the key
     * press that closes the help.
     */
    public final void resetGame() {
        this.gameThread = null;
        this.timeUp = false;
        ticks = 0;
        score = 0;
        elapsedMillis = 0;
        power = 0;
        requiredKey = 1;
        showingHelp = true;
        startTime = System.currentTimeMillis();
        pints = 0;

        // a sports towel gives a head start and slower power loss
        if (this.pet.getItemCountByName("sports towel") > 0) {
            hasTowel = true;
            power = 1000;
        } else {
            hasTowel = false;
        }
    }

    /**
     * Draws the current pint frame and the power bar first, then the help panel, the running
     * countdown or the results panel. While the help is shown, the black fill covers the frame and
     * bar drawn before it.
     */
    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        // liftProgress / 1000 gives frame 0..4; for example, 3500 selects frame 3.
        int imageX = (width - frames[liftProgress / 1000].getWidth()) / 2;
        int imageY = (height - frames[liftProgress / 1000].getHeight()) / 2;

        g.drawImage(frames[liftProgress / 1000], imageX, imageY + 10,
                Graphics.TOP | Graphics.LEFT);

        if (!showingHelp && !timeUp) {
            int buttonX = (width - buttonUp.getWidth()) / 2;
            int buttonY = height - buttonUp.getHeight() - 5;

            // Bit 2 of ticks flips every four ticks (ticks 4..7 up, 8..11 down), which makes the
            // key prompt blink; the digit moves two pixels with the pressed image.
            if ((ticks & 4) == 4) { // up
                g.drawImage(buttonUp, buttonX, buttonY, Graphics.TOP
                        | Graphics.LEFT);
                this.resources.cartoonFont.drawString(g, Integer.toString(requiredKey),
                        buttonX + 10, buttonY + 8);
            } else { // down
                g.drawImage(buttonDown, buttonX, buttonY, Graphics.TOP
                        | Graphics.LEFT);
                this.resources.cartoonFont.drawString(g, Integer.toString(requiredKey),
                        buttonX + 12, buttonY + 10);
            }

        }

        g.drawImage(powerBar, imageX - 49, imageY + 8, Graphics.TOP
                | Graphics.LEFT);
        int maxBarHeight = 150;
        // Bar height is proportional to power: 1000 gives 150 pixels and 500 gives 75. The clip
        // keeps only the bottom clipHeight rows of the bar image, so the bar fills from the bottom
        // up.
        int clipHeight = this.power * maxBarHeight / 1000;
        g.setClip(imageX - 48, imageY + 8 + barImage.getHeight() - clipHeight + 1, barImage.getWidth(), clipHeight);
        g.drawImage(barImage, imageX - 48, imageY + 9, Graphics.TOP
                | Graphics.LEFT);
        // Restores the full-screen clip so later drawing is not cut off.
        g.setClip(0, 0, width, height);

        int panelX = (width - this.resources.smallPanelImage.getWidth()) >> 1;
        int panelY = 0;

        // Display the game title
        if (showingHelp) {
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
        }

        g.drawImage(this.resources.smallPanelImage, panelX, panelY + 2,
                Graphics.TOP | Graphics.LEFT);

        if (showingHelp) {
            int heightAdded = this.resources.smallPanelImage.getHeight() + 3;
            g.drawImage(gamePanel, panelX, panelY + 2 + heightAdded,
                    Graphics.TOP | Graphics.LEFT);
            heightAdded += 15;
            String[] strings = StringUtil.split("\n",
                    this.resources.outlineFont.wrapText(helpText, 130));

            for (int i = 0; i < strings.length; i++) {
                int x = (width - this.resources.outlineFont.stringWidth(strings[i]))
                        / 2;

                this.resources.outlineFont.drawString(g, strings[i], x, panelY + 2
                        + heightAdded);
                heightAdded += this.resources.outlineFont.getLineHeight() + 2;
            }

            // Subtraction binds tighter than >>, so the x below is (width - textWidth) / 2.
            String title = "Drinking Time";
            this.resources.outlineFont.drawString(g, title,
                    width - this.resources.outlineFont.stringWidth(title) >> 1, panelY + 13);
            this.resources.drawLeftText(g, this, "Menu");

            return;
        } else {
            if (!timeUp) {
                // Remaining whole seconds; for example, 12.4 s after the start shows 30 - 12 = 18.
                String title = "Time: " + (timeLimit - ((System
                        .currentTimeMillis() - startTime) / 1000));

                this.resources.outlineFont.drawString(g, title,
                        width - this.resources.outlineFont.stringWidth(title) >> 1,
                        panelY + 13);
                this.resources.drawLeftText(g, this, "Menu");
                return;
            } else {
                String title = "Drinking Over!";

                this.resources.outlineFont.drawString(g, title,
                        width - this.resources.outlineFont.stringWidth(title) >> 1, panelY + 13);
                this.resources.drawLeftText(g, this, "Continue");

                int heightAdded = this.resources.smallPanelImage.getHeight() + 3;
                g.drawImage(gamePanel, panelX, panelY + 2 + heightAdded,
                        Graphics.TOP | Graphics.LEFT);
                heightAdded += 15;
                panelX += 15;

                title = "RESULTS";
                this.resources.outlineFont.drawString(g, title,
                        (width - this.resources.outlineFont.stringWidth(title)) / 2, panelY + 2 + heightAdded);
                heightAdded += this.resources.outlineFont.getLineHeight() + 10;

                int points = this.pints;
                this.resources.outlineFont.drawString(g, "Pints", panelX, panelY + 2 + heightAdded);
                this.resources.outlineFont.drawString(g, Integer.toString(points), panelX + 60, panelY + 2 + heightAdded);
                heightAdded += this.resources.outlineFont.getLineHeight() + 5;

                this.resources.outlineFont.drawString(g, "Money", panelX, panelY + 2 + heightAdded);
                g.drawImage(moneyImage, panelX + 60, panelY + 2 + heightAdded, Graphics.LEFT | Graphics.TOP);
                // Same value that keyReleased pays out: score 300000 over 600 ticks (elapsedMillis
                // 600000) gives 50 percent, shown as 100 money.
                this.resources.outlineFont.drawString(g, Integer.toString(score * 100 / elapsedMillis * 2), panelX + 60 + moneyImage.getWidth() + 3, panelY + 2 + heightAdded);
                heightAdded += this.resources.outlineFont.getLineHeight() + 5;

                this.resources.outlineFont.drawString(g, "Strength", panelX, panelY + 2 + heightAdded);
                // The Strength, Happiness and Thirst arrows are fixed icons and do not depend on
                // the result.
                g.drawImage(greenUp, panelX + 60, panelY + 2 + heightAdded, Graphics.LEFT | Graphics.TOP);
                heightAdded += this.resources.outlineFont.getLineHeight() + 5;

                this.resources.outlineFont.drawString(g, "Happiness", panelX, panelY + 2 + heightAdded);
                g.drawImage(greenUp, panelX + 60, panelY + 2 + heightAdded, Graphics.LEFT | Graphics.TOP);
                heightAdded += this.resources.outlineFont.getLineHeight() + 5;

                this.resources.outlineFont.drawString(g, "Thirst", panelX, panelY + 2 + heightAdded);
                g.drawImage(greenDown, panelX + 60, panelY + 2 + heightAdded, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * The first test matches the exit key, whose code depends on resources.initialized. Exiting
     * after time-up applies the result to the pet, and exiting early gives nothing. Integer
     * division rounds the percentage down.
     */
    public final void keyReleased(int keyCode) {
        if ((!this.resources.initialized && keyCode == -6)
                || (this.resources.initialized && (keyCode == 21 || keyCode == -21))) {
            if (this.timeUp) {
                int percentage = score * 100 / elapsedMillis;
                this.pet.feed(percentage);
                this.pet.addMoney(percentage * 2);
            }
            this.stopGame();
            this.midlet.showGameMenu();
            return;
        }
        // The other soft key does nothing here; any other key first closes the help and restarts
        // the countdown.
        if ((!this.resources.initialized && keyCode == -7)
                || (this.resources.initialized && (keyCode == 22 || keyCode == -22))) {
            return;
        } else if (showingHelp) {
            this.showingHelp = false;
            this.startTime = System.currentTimeMillis();
            return;
        } else if ((keyCode == Canvas.KEY_NUM0) && requiredKey == 0
                || (keyCode == Canvas.KEY_NUM1) && requiredKey == 1
                || (keyCode == Canvas.KEY_NUM2) && requiredKey == 2
                || (keyCode == Canvas.KEY_NUM3) && requiredKey == 3
                || (keyCode == Canvas.KEY_NUM4) && requiredKey == 4
                || (keyCode == Canvas.KEY_NUM5) && requiredKey == 5
                || (keyCode == Canvas.KEY_NUM6) && requiredKey == 6
                || (keyCode == Canvas.KEY_NUM7) && requiredKey == 7
                || (keyCode == Canvas.KEY_NUM8) && requiredKey == 8
                || (keyCode == Canvas.KEY_NUM9) && requiredKey == 9) {

            // A press counts only if it matches requiredKey; the sequence then advances 1, 2, 3,
            // 1.
            requiredKey = requiredKey == 3 ? 1 : requiredKey + 1;
            // Each correct press adds 50 power, or 70 with the towel, capped at 1000; for example,
            // 960 becomes 1000 rather than 1010.
            power = hasTowel ? (power < 930 ? power + 70 : 1000) : power < 950 ? power + 50 : 1000;
        }
    }
}
