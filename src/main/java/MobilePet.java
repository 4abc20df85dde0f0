import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Screen switcher. Each stage change shows loadingCanvas, then a new thread loads the target
 * screen, purges the others and makes the target current.
 */
public class MobilePet extends MIDlet implements Runnable
{
	// Stages
	private int stageLoading = 0;
	private int stageHome = 1;
	private int stageDrinking = 2;
	private int stageFight = 3;
	private int stagePubCrawl = 4;
	private int stageDrinksBan = 5;
	private int stageBar = 6;
	private int stageMenu = 8;
	private int stageStats = 9;
	private int stageHelp = 10;
	private int stageCommunicate = 11;
	private int stageSettings = 12;
	/**
	 * Read by the loader thread in run(), so it must be set before that thread starts.
	 */
	private int currentStage = 0; // current loading stage

	// Misc
	private GameCore resources = new GameCore();

	// Screens
	private SplashCanvas splashCanvas;
	public SplashCanvas loadingCanvas;
	private Pet petData;
	private PetCanvas statusCanvas;
	private PetInfoCanvas statsCanvas;
	private PetMenuCanvas menuCanvas;
	private DrinkingGameCanvas drinkingCanvas;
	private FightCanvas fightCanvas;
	private DrinksGameCanvas drinksBanCanvas;
	private StrengthGameCanvas pubCrawlCanvas;
	private ShopCanvas barCanvas;
	private PetHelpCanvas helpCanvas;
	private PhoneNumberCanvas communicateCanvas;
	private SoundPromptCanvas soundPromptCanvas;
	private PetSettingsCanvas settingsCanvas;

	public MobilePet()
	{
		// Create display
		resources.display = Display.getDisplay(this);

		// Display loading screen
		loadingCanvas = new SplashCanvas("/timer/0.png", this, true);
		loadingCanvas.setBackgroundColor(0x00ffffff);
		resources.display.setCurrent(loadingCanvas);

		// Set before the thread starts, because run() branches on it.
		currentStage = stageLoading;
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * One pass per stage request. Loading waits until the loading screen is actually current,
	 * because setCurrent takes effect later. The wait polls every 10 ms with no timeout.
	 */
	public void run()
	{
		// Wait until the loading screen is shown
		while (resources.display.getCurrent() != loadingCanvas) {
			try {
				Thread.sleep(10L);
			} catch (Exception e) {
			}
		}

		// Stays null only on paths that return without changing the screen.
		Canvas canvas = null;
		// This first pass creates every canvas. All later stages and releaseResources dereference
		// them, so no other stage may start before this pass finishes. The game canvases are sized
		// from loadingCanvas, read once it is current.
		if (currentStage == stageLoading) {
			// Initial loading
			resources.loadResources();

			// Load pet data
			petData = new Pet(resources);
			petData.load();

			// Start pet thread
			petData.startThread();

			// Created here but not shown yet. soundPromptCanvas comes first, showSplashWithSound shows
			// the splash, and onSplashDone then starts stageHome.
			splashCanvas = new SplashCanvas("/splash.png", this, true);
			splashCanvas.setBackgroundColor(0x00000000); // black
			// Also load the sound prompt canvas
			soundPromptCanvas = new SoundPromptCanvas(this, resources);
			soundPromptCanvas.loadResources();
			soundPromptCanvas.setBackgroundColor(0x00000000); // black

			// Load Festive Stats screen
			statsCanvas = new PetInfoCanvas(this, petData, resources);

			// Load main menu screen
			menuCanvas = new PetMenuCanvas(this, petData, resources);

			// Load main screen
			statusCanvas = new PetCanvas(this, petData, resources);

			// Load drinking game
			drinkingCanvas = new DrinkingGameCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load fight game
			fightCanvas =  new FightCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load pub crawl game
			pubCrawlCanvas = new StrengthGameCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load drinks ban game
			drinksBanCanvas = new DrinksGameCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load bar screen
			barCanvas = new ShopCanvas(this, petData, resources);

			// Load help screen
			helpCanvas = new PetHelpCanvas(this, petData, resources);

			// Load communicate screen
			communicateCanvas = new PhoneNumberCanvas(this, petData, resources);

			// Load settings screen
			settingsCanvas = new PetSettingsCanvas(this, petData, resources);

			// Display sound prompt next, not splash
			canvas = soundPromptCanvas;
		}
		else if (currentStage == stageHome) {
			// Check if we should remove the splash canvas (first load only)
			if (splashCanvas != null) {
				// Cancel timers
				splashCanvas.release();
				// Both are nulled, so this block runs only on the first stageHome load.
				soundPromptCanvas.purgeResources();
				splashCanvas = null;
				soundPromptCanvas = null;

				// Do garbage collection here
				if (resources.gcEnabled) {
					System.gc();
				}
			}

			// Hide other screens etc
			menuCanvas.purgeResources();
			statsCanvas.purgeResources();
			barCanvas.purgeResources();
			// For stageHome this purges all four game canvases.
			hideScreensExcept(currentStage);
			helpCanvas.purgeResources();
			communicateCanvas.purgeResources();
			settingsCanvas.purgeResources();

			// Then show and start main screen
			statusCanvas.loadResources();
			statusCanvas.pauseState();
			statusCanvas.startThread();
			canvas = statusCanvas;
		}
		else if (currentStage == stagePubCrawl || currentStage == stageFight || currentStage == stageDrinking || currentStage == stageDrinksBan) {
			// Hide other screens etc
			menuCanvas.purgeResources();
			statsCanvas.purgeResources();
			barCanvas.purgeResources();
			communicateCanvas.purgeResources();
			settingsCanvas.purgeResources();
			statusCanvas.purgeResources();
			helpCanvas.purgeResources();
			hideScreensExcept(currentStage);

			// Then show and start the selected game
			if (currentStage == stagePubCrawl) {
				// hideScreensExcept pairs each game stage with the same canvas, so change both together.
				pubCrawlCanvas.loadResources();
				pubCrawlCanvas.reset();
				pubCrawlCanvas.start();
				canvas = pubCrawlCanvas;
			}
			else if (currentStage == stageFight) {
				fightCanvas.loadResources();
				fightCanvas.resetFight();
				fightCanvas.startFight();
				canvas = fightCanvas;
			}
			else if (currentStage == stageDrinking) {
				drinkingCanvas.loadResources();
				drinkingCanvas.resetGame();
				drinkingCanvas.startGame();
				canvas = drinkingCanvas;
			}
			else if (currentStage == stageDrinksBan) {
				drinksBanCanvas.loadResources();
				drinksBanCanvas.reset();
				drinksBanCanvas.start();
				canvas = drinksBanCanvas;
			}
			else {
				return;
			}
		}
		else if (currentStage == stageBar) {
			// Hide other screens etc
			menuCanvas.purgeResources();
			statsCanvas.purgeResources();
			statusCanvas.purgeResources();
			communicateCanvas.purgeResources();
			settingsCanvas.purgeResources();
			hideScreensExcept(currentStage);
			helpCanvas.purgeResources();

			// Then show screen
			barCanvas.loadResources();
			canvas = barCanvas;
		}
		else if (currentStage == stageMenu || currentStage == stageStats) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			barCanvas.purgeResources();
			hideScreensExcept(currentStage);
			communicateCanvas.purgeResources();
			settingsCanvas.purgeResources();
			helpCanvas.purgeResources();

			// Then show screen
			menuCanvas.loadResources();
			// Both menu canvases are loaded for stageMenu and stageStats, so showGameMenu and
			// showStats can switch between them without another loading pass.
			statsCanvas.loadResources();
			if (currentStage == stageStats) {
				canvas = statsCanvas;
			}
			else {
				canvas = menuCanvas;
			}
		}
		else if (currentStage == stageHelp) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			barCanvas.purgeResources();
			hideScreensExcept(currentStage);
			communicateCanvas.purgeResources();
			settingsCanvas.purgeResources();
			menuCanvas.purgeResources();
			statsCanvas.purgeResources();

			// Then show screen
			helpCanvas.loadResources();
			// The selection restarts at the first entry on every load.
			helpCanvas.setSelectedIndex(0);
			canvas = helpCanvas;
		}
		else if (currentStage == stageCommunicate) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			barCanvas.purgeResources();
			hideScreensExcept(currentStage);
			// Purged just before the reload, so the title image is always loaded afresh.
			communicateCanvas.purgeResources();
			settingsCanvas.purgeResources();
			menuCanvas.purgeResources();
			statsCanvas.purgeResources();
			helpCanvas.purgeResources();

			// Then show screen
			communicateCanvas.loadResources();
			canvas = communicateCanvas;
		}
		else if (currentStage == stageSettings) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			barCanvas.purgeResources();
			hideScreensExcept(currentStage);
			communicateCanvas.purgeResources();
			menuCanvas.purgeResources();
			statsCanvas.purgeResources();
			helpCanvas.purgeResources();

			// Then show screen
			settingsCanvas.loadResources();
			canvas = settingsCanvas;
		}
		else {
			// Any other stage value leaves the loading screen showing.
			return;
		}

		// Display canvas
		resources.display.setCurrent(canvas);
	}

	// Starts loading a new stage
	public final void startStage(int stage)
	{
		System.out.println("Starting loading stage: " + stage);

		currentStage = stage;
		// The loader thread waits for this to take effect before doing any work.
		resources.display.setCurrent(loadingCanvas);

		// A new loader thread is started on every call.
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Purges the four game canvases, keeping only the one paired with the given stage. Any other
	 * stage value purges all four.
	 */
	public final void hideScreensExcept(int stage)
	{
		if (stage != stageFight) {
			fightCanvas.purgeResources();
		}
		if (stage != stageDrinking) {
			drinkingCanvas.purgeResources();
		}
		if (stage != stagePubCrawl) {
			pubCrawlCanvas.purgeResources();
		}
		if (stage != stageDrinksBan) {
			drinksBanCanvas.purgeResources();
		}
	}

	/**
	 * Each show method follows the same rule. If the target canvas is purged, it goes through a
	 * loading stage. Otherwise it is shown directly, without a reload.
	 */
	public final void showGameMenu()
	{
		// stageMenu ends with menuCanvas current.
		if (menuCanvas.isPurged()) {
			startStage(stageMenu);
		}
		else {
			resources.display.setCurrent(menuCanvas);
		}
	}

	public final void showStatus()
	{
		if (statusCanvas.isResourcesPurged()) {
			startStage(stageHome);
		}
		else {
			resources.display.setCurrent(statusCanvas);
		}
	}

	public final void showStats()
	{
		if (statsCanvas.isResourcesPurged()) {
			// stageStats ends with statsCanvas current.
			startStage(stageStats);
		}
		else {
			resources.display.setCurrent(statsCanvas);
		}
	}

	public final void showHelp()
	{
		if (helpCanvas.isPurged()) {
			startStage(stageHelp);
		}
		else {
			resources.display.setCurrent(helpCanvas);
		}
	}

	public final void showDrink()
	{
		if (drinkingCanvas.isPurged()) {
			startStage(stageDrinking);
		}
		else {
			// Reuse resumes with startGame only. The stage path also calls resetGame.
			drinkingCanvas.startGame();
			resources.display.setCurrent(drinkingCanvas);
		}
	}

	public final void showFight()
	{
		if (fightCanvas.resourcesPurged()) {
			startStage(stageFight);
		}
		else {
			fightCanvas.startFight();
			resources.display.setCurrent(fightCanvas);
		}
	}

	public final void showPubCrawl()
	{
		if (pubCrawlCanvas.isPurged()) {
			startStage(stagePubCrawl);
		}
		else {
			pubCrawlCanvas.start();

			resources.display.setCurrent(pubCrawlCanvas);
		}
	}

	public final void showDrinksBan()
	{
		if (drinksBanCanvas.isPurged()) {
			startStage(stageDrinksBan);
		}
		else {
			drinksBanCanvas.start();
			resources.display.setCurrent(drinksBanCanvas);
		}
	}

	public final void showBar()
	{
		if (barCanvas.resourcesPurged()) {
			startStage(stageBar);
		}
		else {
			resources.display.setCurrent(barCanvas);
		}
	}

	public final void showCommunicate()
	{
		if (communicateCanvas.isUnloaded()) {
			startStage(stageCommunicate);
		}
		else {
			resources.display.setCurrent(communicateCanvas);
		}
	}

	public final void showSettings()
	{
		if (settingsCanvas.isPurged()) {
			startStage(stageSettings);
		}
		else {
			resources.display.setCurrent(settingsCanvas);
		}
	}

	// Pauses the pet, then releases everything and exits
	public final void hibernate()
	{
		// Pause pet thread
		petData.pause();

		// Purge game resources
		releaseResources();
	}

	public void startApp()
	{
	}

	public void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
																	 throws MIDletStateChangeException
	{
		// notifyDestroyed does not call destroyApp, so the exit path through releaseResources does
		// not run this twice.
		releaseResources();
	}

	/**
	 * Requires the stageLoading pass to have finished, since every canvas is dereferenced. The pet
	 * data is saved only after the pet thread and every canvas thread have been stopped, and
	 * notifyDestroyed comes last.
	 */
	public final void releaseResources()
	{
		// Stop pet thread
		petData.stopThread();

		// Stop any and all necessary threads
		statusCanvas.stopThread();
		statsCanvas.stopThread();
		menuCanvas.stopThread();
		communicateCanvas.stopRepaintThread();
		settingsCanvas.stop();
		drinkingCanvas.stopGame();
		fightCanvas.stopFight();
		pubCrawlCanvas.stop();
		drinksBanCanvas.stop();
		barCanvas.stopThread();		
		helpCanvas.stopRefresh();

		petData.save();

		notifyDestroyed();
	}

	public final void onSplashDone(Canvas c)
	{
		// loadingCanvas is a SplashCanvas too. Only the splash canvas finishing moves on to
		// stageHome.
		if (c == splashCanvas) {
			// Start main game
			startStage(stageHome);
		}
	}

	public final void showSplashWithSound()
	{
		resources.playSound("burp4");

		// Display splash screen
		resources.display.setCurrent(splashCanvas);
	}
}
