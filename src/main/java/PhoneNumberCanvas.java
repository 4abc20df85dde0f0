/*
 * Lets the player type a phone number of up to twelve digits, then sends an SMS whose text is
 * picked from the pet's state. keyReleased edits the digit array and runs a small dialog state
 * machine through showingDialog, numberInvalid and messageSent. sendMessage builds the number and
 * starts an SmsSender, and paint reads that sender's status on every frame. A repaint thread
 * started in showNotify and stopped in hideNotify redraws every 50 ms, so the dialog follows the
 * send as it progresses. The number is loaded from SaveStore in the constructor and saved when the
 * player returns to the game menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhoneNumberCanvas extends Canvas implements Runnable
{
	// Misc
	private MobilePet midlet = null;
	private GameCore resources = null;
	private Pet petData = null;
	// Resources
	private Image titleImage = null;

	/**
	 * Box that the next number key fills; keyReleased keeps it in 0..11.
	 */
	private int selectedDigit = 0;
	/**
	 * Twelve slots, where -1 marks an empty one that paint leaves blank and the number builders
	 * skip.
	 */
	private int[] digits = new int[12];

	/**
	 * Replaced by a new instance on each send; the one made in the constructor gives paint and
	 * cancel an object before any send happens.
	 */
	private SmsSender smsSender = null;
	/**
	 * True while the dialog covers the entry boxes; it also changes what both soft keys do.
	 */
	private boolean showingDialog = false;
	/**
	 * Set by paint once the sender reports sent or error, so the next right soft key closes the
	 * dialog and returns to the menu.
	 */
	private boolean messageSent = false;
	/**
	 * Set when the built number has fewer than 11 digits; paint and keyReleased check it before
	 * the sender status.
	 */
	private boolean numberInvalid = false;

	// Repainting
	public Thread repaintThread = null;

	// Constructor
	public PhoneNumberCanvas(MobilePet midlet, Pet petData, GameCore resources)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		this.resources = resources;
		this.petData = petData;
		
		smsSender = new SmsSender();

		// Clears every slot, then presets the first two digits to 0 and 7 and puts the cursor on
		// the third box.
		for (int i = 0; i < digits.length; i++) {
			digits[i] = -1;
		}

		digits[0] = 0;
		digits[1] = 7;
		selectedDigit = 2;

		// loadNumber runs after the preset, so a saved number overwrites it; with nothing saved,
		// the preset stays.
		loadNumber();
	}

	/**
	 * Only titleImage is kept, and isUnloaded tests it, which is how showCommunicate decides
	 * whether to run a loading stage; this must run before the canvas is shown because paint reads
	 * titleImage.
	 */
	public final void loadResources()
	{
		if (resources.debug) {
			resources.log("PhoneNumberCanvas.loadResources()", true);
		}

		// Load resources (owned by this canvas)
		titleImage = GameCore.loadImage("/comms_title.png");

		// Load panel image (result unused)
		GameCore.loadImage("/game_panel.png");

		if (resources.debug) {
			resources.log("PhoneNumberCanvas.loadResources(): Resources loaded", true);
		}
	}

	public final void purgeResources()
	{
		if (resources.debug) {
			resources.log("PhoneNumberCanvas.purgeResources()", true);
		}

		titleImage = null;

		if (resources.gcEnabled) {
			System.gc();
		}

		if (resources.debug) {
			resources.log("PhoneNumberCanvas.purgeResources(): Resources purged.", true);
		}
	}

	public final boolean isUnloaded()
	{
		return (titleImage == null);
	}

	public final void paint(Graphics graphic)
	{
		// Clear screen
		graphic.setColor(0x00);
		graphic.fillRect(0, 0, getWidth(), getHeight());

		// Centres the shared panel; the panel and the text are drawn 25 px lower, which is why
		// panelY is raised by 25 after the title.
		int panelX = (getWidth() - resources.panelImage.getWidth()) / 2;
		int panelY = (getHeight() - resources.panelImage.getHeight()) / 2;

		// Draw main box
		graphic.drawImage(resources.panelImage, panelX, panelY + 25, Graphics.LEFT | Graphics.TOP);

		// Draw title image
		int titleY = panelY - titleImage.getHeight() / 2;
		// The title is centred on the panel's top edge but kept at least 2 px from the screen top,
		// e.g. panelY 10 with a 30 px title gives -5, so it is drawn at 2.
		if (titleY < 2) {
			titleY = 2;
		}
		graphic.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2, titleY, Graphics.LEFT | Graphics.TOP);
		panelY += 25;

		// Draw text
		String wrapped = resources.outlineFont.wrapText("Enter your phone number below and Festive Charlie will send you an SMS with his thoughts and feelings.\n\nSMS charged at standard rates.", resources.panelImage.getWidth() - 40);
		String[] lines = StringUtil.split("\n", wrapped);
		for (int i = 0; i < lines.length; i++) {
			resources.outlineFont.drawString(graphic, lines[i], panelX + 20, panelY + 15);
			panelY += resources.outlineFont.getHeight();
		}

		// Draw "your number" header
		resources.outlineFont.drawString(graphic, "Your Number", (getWidth() - resources.outlineFont.stringWidth("Your Number")) / 2, panelY + 15);

		// Spacing
		panelY += resources.outlineFont.getHeight() + 5;

		// Draw numbers
		int startX = panelX + 17;
		// Boxes sit 11 px apart, each a 9x12 grey fill with a border, and the selected one gets an
		// extra outline 1 px outside it.
		for (int k = 0; k < 12; k++) {
			graphic.setColor(0x007e7e7e);
			graphic.fillRect(startX, panelY + 15, 8 + 1, 11 + 1);

			// Draw black border
			graphic.setColor(0x00);
			graphic.drawRect(startX, panelY + 15, 9, 12);

			// Draw selection box
			if (k == selectedDigit) {
				graphic.drawRect(startX - 1, panelY + 14, 11, 14);
			}

			if (digits[k] >= 0) {
				resources.outlineFont.drawString(graphic, Integer.toString(digits[k]), startX + 2, panelY + 2 + 15);
			}
			startX += 11;
		}

		// The dialog reuses the panel and centres its wrapped lines vertically, with font height
		// plus 3 between lines.
		if (showingDialog == true) {
			panelX = (getWidth() - resources.panelImage.getWidth()) / 2;
			panelY = (getHeight() - resources.panelImage.getHeight()) / 2;

			// Draw main box
			graphic.drawImage(resources.panelImage, panelX, panelY + 25, Graphics.LEFT | Graphics.TOP);

			// Draw text
			String text = "";

			// Sender status: 1 sending, 2 sent, 3 error
			if (numberInvalid == true) {
				text = "Sorry, you must enter your complete phone number. e.g. 07700900123";
				resources.drawRightText(graphic, this, "OK");
			}
			else if (smsSender.status == 1) {
				text = "Sending message, please wait...";
				resources.drawRightText(graphic, this, "Cancel");
			}
			else if (smsSender.status == 2 || smsSender.status == 3) {
				text = (smsSender.status == 3) ? "Sorry, an error occurred whilst sending your message. Please contact your network operator." : "Message sent.";
				resources.drawRightText(graphic, this, "OK");
				// Because this flag is set inside paint, it becomes true only after a frame has
				// drawn the finished status.
				messageSent = true;
			}

			lines = StringUtil.split("\n", resources.outlineFont.wrapText(text, 130));

			panelY = (getHeight() - (lines.length * (resources.outlineFont.getHeight() + 3))) / 2;

			for (int i = 0; i < lines.length; i++) {
				resources.outlineFont.drawString(graphic, lines[i], (getWidth() - resources.outlineFont.stringWidth(lines[i])) / 2, panelY);
				panelY += resources.outlineFont.getHeight() + 3;
			}
		}
		else {
			resources.drawLeftText(graphic, this, "Back");
			resources.drawRightText(graphic, this, "Continue");
		}
	}

	// Validates the number and sends the pet's message
	private void sendMessage()
	{
		// Empty slots are skipped, so gaps collapse: slots 0, 7, -1, 9 give "079".
		String number = "";
		for (int i = 0; i < digits.length; i++) {
			if (digits[i] >= 0) {
				number = number + Integer.toString(digits[i]);
			}
		}

		// Fewer than 11 collected digits shows the invalid-number dialog and sends nothing; 11 or
		// 12 digits go on.
		if (number.length() < 11) {
			numberInvalid = true;
			showingDialog = true;
			return;
		}
		else {
			numberInvalid = false;
			showingDialog = true;
		}

		String text = null;

		// Pick the message from the pet's state
		if (petData.getState() == Pet.PIC_HAPPY) {
			// The first matching check wins, so a happy pet with no peanuts gets the hungry text
			// even with more than 1000 money.
			if (petData.getItemCountByName("peanuts") == 0) {
				// Need food
				text = "I'm hungry, buy me some peanuts.";
			}
			else if (petData.getMoney() < 100) {
				// Still need more money
				text = "I'm skint, play some more games buy some booze!";
			}
			else if (petData.getItemCountByName("boxing gloves") == 0) {
				// Needs boxing gloves
				text = "How about buying me some boxing gloves so I can fight better?";
			}
			else if (petData.getMoney() > 1000) {
				// Plenty of money
				text = "You're the best drinking mate in the world!";
			}
			else {
				// Content
				text = "You're a great drinking mate, I'm happy...hic!";
			}
		}
		else if (petData.getState() == Pet.PIC_UNHAPPY) {
			if (petData.getItemCountByName("paddling pool") == 0) {
				// Needs a pool
				text = "I'm pissed off and bored, how about some champagne to cheer me up!";
			}
			else {
				// Generic boring comment
				text = "I'm bored! Play some games.";
			}
		}
		else if (petData.getState() == Pet.PIC_HUNGRY) {
			if (petData.getItemCountByName("vegetable pie") == 0) {
				// Needs pie
				text = "I'm hungry, get me a pie!.";
			}
			else {
				// Generic boring comment
				text = "Feed me, I need some drink!";
			}
		}
		else if (petData.getState() == Pet.PIC_STRENGTH) {
			if (petData.getItemCountByName("trainers") == 0) {
				// Needs trainers
				text = "I'm feeling weak, I need some exercise. Let's walk to the pub! You could buy some trainers to make it easier.";
			}
			else {
				// Has trainers
				text = "I need to go on a pub crawl!";
			}
		}
		else if (petData.getState() == Pet.PIC_ANGRY) {
			// Training is low
			text = "My training is low, you should discipline me, not too much though or I'll be pissed off!";
		}
		else if (petData.getHealthPercent(100) < 50) {
			// Poorly looked after
			text = "You're not looking after me properly, you need to try harder you muppet!";
		}
		else {
			// Generic good comment
			text = "You're a great drinking mate, I'm happy...hic!";
		}
		
		// A fresh sender is made for each send, so a cancelled or finished one is not reused.
		smsSender = new SmsSender();
		smsSender.setMessage(number, text);
		smsSender.start();
	}

	// This is called when a key is released
	public final void keyReleased(int keyCode)
	{
		// Left soft key?
		if ((resources.initialized == false && keyCode == -6) || (resources.initialized == true && (keyCode == 21 || keyCode == -21))) {
			// Back to main game menu
			if (numberInvalid == false && messageSent == false & showingDialog == false) {
				// Reached only when no dialog is open; the number is saved after showGameMenu
				// returns, whether that showed the menu directly or started a loading stage.
				numberInvalid = false;
				showingDialog = false;
				messageSent = false;
				midlet.showGameMenu();
				saveNumber();
			}
			return;
		}
		// Right soft key?
		else if ((resources.initialized == false && keyCode == -7) || (resources.initialized == true && (keyCode == 22 || keyCode == -22))) {
			// The right soft key's action follows the dialog state, checked in order: an
			// invalid-number dialog closes, a finished send returns to the menu, a send still in
			// progress is cancelled, and with no dialog open it tries to send.
			if (numberInvalid == true) {
				numberInvalid = false;
				showingDialog = false;
			}
			else if (messageSent == true) {
				showingDialog = false;
				messageSent = false;
				midlet.showGameMenu();
				saveNumber();
			}
			else if (showingDialog == true) {
				smsSender.cancel();
				showingDialog = false;
				messageSent = false;
			}
			else if (showingDialog == false) {
				sendMessage();
			}
			return;
		}

		// Get game action
		int gameAction = getGameAction(keyCode);

		if (keyCode == Canvas.KEY_NUM0) {
			digits[selectedDigit] = 0;
			// Each digit key writes at the cursor and moves right, but stops at box 11, so further
			// presses overwrite the last box.
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM1) {
			digits[selectedDigit] = 1;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM2) {
			digits[selectedDigit] = 2;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM3) {
			digits[selectedDigit] = 3;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM4) {
			digits[selectedDigit] = 4;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM5) {
			digits[selectedDigit] = 5;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM6) {
			digits[selectedDigit] = 6;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM7) {
			digits[selectedDigit] = 7;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM8) {
			digits[selectedDigit] = 8;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_NUM9) {
			digits[selectedDigit] = 9;
			if (selectedDigit < 11) {
				selectedDigit += 1;
			}
		}
		else if (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
			// Clears the selected slot without moving the cursor.
			digits[selectedDigit] = -1;
		}
		// Arrows
		else if (gameAction == Canvas.LEFT) {
			// The cursor wraps around: left from 0 goes to 11, and right from 11 goes to 0.
			if (selectedDigit == 0) {
				selectedDigit = 11;
			}
			else {
				selectedDigit -= 1;
			}
		}
		else if (gameAction == Canvas.RIGHT) {
			if (selectedDigit == 11) {
				selectedDigit = 0;
			}
			else {
				selectedDigit += 1;
			}
		}
	}

	// Loads the number we saved
	private void loadNumber()
	{
		try {
			if (SaveStore.exists("mobnum") == true) {
				String oldNumber = SaveStore.asString(SaveStore.load("mobnum"));

				// Set the digits
				for (int i = 0; i < digits.length; i++) {
					try {
						// Characters past the twelfth are ignored, and slots past the saved length
						// are emptied; a non-digit makes parseInt throw, which the inner catch
						// absorbs, so that slot keeps its preset value.
						if (oldNumber.length() > i) {
							digits[i] = Integer.parseInt(new String("" + oldNumber.charAt(i)));
						}
						else {
							digits[i] = -1;
						}
					}
					catch (Exception ex) {
					}
				}
			}
		}
		catch (Exception ex) {
			// A failure in the store is printed, and the digits already set stay as they were.
			ex.printStackTrace();
		}
	}

	// Saves the number
	private void saveNumber()
	{
		try {
			// Stores the same gap-collapsed string that sendMessage builds, so after reloading the
			// digits shift left to close any gaps.
			String numbers = "";
			for (int i = 0; i < digits.length; i++) {
				if (digits[i] >= 0) {
					numbers = numbers + Integer.toString(digits[i]);
				}
			}

			SaveStore.save(numbers, "mobnum");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// This starts the repaint thread
	private void startRepaintThread()
	{
		// At most one thread is started while the field is set; stopping clears the field, so the
		// next showNotify can start another.
		if (repaintThread == null) {
			repaintThread = new Thread(this);
			repaintThread.start();
		}
	}

	// Stops the repaint thread
	public final void stopRepaintThread()
	{
		// The loop in run sees the cleared field at its next check, within about 50 ms; the thread
		// is not interrupted.
		repaintThread = null;
	}

	// Repaints the screen while the repaint thread runs
	public final void run()
	{
		// Keep animating
		Thread thisThread = Thread.currentThread();
		// Each loop runs only while the field refers to its own thread, so a stop followed quickly
		// by a new start leaves one running loop.
		while (repaintThread == thisThread) {

			// Invalidate screen
			repaint();
			// Waits for the requested paint to finish before sleeping, so frames do not pile up.
			serviceRepaints();

			// Wait
			try {
				Thread.sleep(50L);
			}
			catch (Exception ex) {
			}
		}
	}

	// Called when screen is shown
	public final void showNotify()
	{
		// Start repainting
		startRepaintThread();
	}

	// Called when screen is hidden
	public final void hideNotify()
	{
		// Stop repainting
		stopRepaintThread();
	}
}
