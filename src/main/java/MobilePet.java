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
	private int stageFeed = 2;
	private int stageWash = 3;
	private int stageTrain = 4;
	private int stageWork = 5;
	private int stageTalk = 6;
	private int stageEat = 8;
	private int stageGames = 9;
	private int stageDrink = 10;
	private int stageCrawl = 11;
	private int stageFinal = 12;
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
	private PetInfoCanvas gameMenuCanvas;
	private PetMenuCanvas gameCanvas;
	private DrinkingGameCanvas foodCanvas;
	private FightCanvas drinkCanvas;
	private DrinksGameCanvas trainCanvas;
	private StrengthGameCanvas washCanvas;
	private ShopCanvas talkCanvas;
	private PetHelpCanvas eatCanvas;
	private PhoneNumberCanvas crawlCanvas;
	private SoundPromptCanvas sleepCanvas;
	private PetMenuCanvas2 finalCanvas;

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

			// Created here but not shown yet. sleepCanvas comes first, showSplashWithSound shows
			// the splash, and onSplashDone then starts stageHome.
			splashCanvas = new SplashCanvas("/splash.png", this, true);
			splashCanvas.setBackgroundColor(0x00000000); // black
			// Also load the sound prompt canvas
			sleepCanvas = new SoundPromptCanvas(this, resources);
			sleepCanvas.loadResources();
			sleepCanvas.setBackgroundColor(0x00000000); // black

			// Load game menu
			gameMenuCanvas = new PetInfoCanvas(this, petData, resources);

			// Load Game Menu screen
			gameCanvas = new PetMenuCanvas(this, petData, resources);

			// Load main screen
			statusCanvas = new PetCanvas(this, petData, resources);

			// Load food game
			foodCanvas = new DrinkingGameCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load drink canvas
			drinkCanvas =  new FightCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load wash game
			washCanvas = new StrengthGameCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load train game
			trainCanvas = new DrinksGameCanvas(this, petData, resources, loadingCanvas.getWidth(), loadingCanvas.getHeight());

			// Load talk screen
			talkCanvas = new ShopCanvas(this, petData, resources);

			// Load eat canvas
			eatCanvas = new PetHelpCanvas(this, petData, resources);

			// Load crawl canvas
			crawlCanvas = new PhoneNumberCanvas(this, petData, resources);

			// Load final canvas
			finalCanvas = new PetMenuCanvas2(this, petData, resources);

			// Display sound prompt next, not splash
			canvas = sleepCanvas;
		}
		else if (currentStage == stageHome) {
			// Check if we should remove the splash canvas (first load only)
			if (splashCanvas != null) {
				// Cancel timers
				splashCanvas.release();
				// Both are nulled, so this block runs only on the first stageHome load.
				sleepCanvas.purgeResources();
				splashCanvas = null;
				sleepCanvas = null;

				// Do garbage collection here
				if (resources.gcEnabled) {
					System.gc();
				}
			}

			// Hide other screens etc
			gameCanvas.purgeResources();
			gameMenuCanvas.purgeResources();
			talkCanvas.purgeResources();
			// For stageHome this purges all four game canvases.
			hideScreensExcept(currentStage);
			eatCanvas.purgeResources();
			crawlCanvas.purgeResources();
			finalCanvas.purgeResources();

			// Then show and start main screen
			statusCanvas.loadResources();
			statusCanvas.pauseState();
			statusCanvas.startThread();
			canvas = statusCanvas;
		}
		else if (currentStage == stageTrain || currentStage == stageWash || currentStage == stageFeed || currentStage == stageWork) {
			// Hide other screens etc
			gameCanvas.purgeResources();
			gameMenuCanvas.purgeResources();
			talkCanvas.purgeResources();
			crawlCanvas.purgeResources();
			finalCanvas.purgeResources();
			statusCanvas.purgeResources();
			eatCanvas.purgeResources();
			hideScreensExcept(currentStage);

			// Then show and start the selected game
			if (currentStage == stageTrain) {
				// Stage-to-canvas pairing: stageTrain uses washCanvas, stageWash uses drinkCanvas,
				// stageFeed uses foodCanvas and stageWork uses trainCanvas. hideScreensExcept
				// keeps the same pairing, so change both together.
				washCanvas.loadResources();
				washCanvas.reset();
				washCanvas.start();
				canvas = washCanvas;
			}
			else if (currentStage == stageWash) {
				drinkCanvas.loadResources();
				drinkCanvas.resetFight();
				drinkCanvas.startFight();
				canvas = drinkCanvas;
			}
			else if (currentStage == stageFeed) {
				foodCanvas.loadResources();
				foodCanvas.resetGame();
				foodCanvas.startGame();
				canvas = foodCanvas;
			}
			else if (currentStage == stageWork) {
				trainCanvas.loadResources();
				trainCanvas.reset();
				trainCanvas.start();
				canvas = trainCanvas;
			}
			else {
				return;
			}
		}
		else if (currentStage == stageTalk) {
			// Hide other screens etc
			gameCanvas.purgeResources();
			gameMenuCanvas.purgeResources();
			statusCanvas.purgeResources();
			crawlCanvas.purgeResources();
			finalCanvas.purgeResources();
			hideScreensExcept(currentStage);
			eatCanvas.purgeResources();

			// Then show screen
			talkCanvas.loadResources();
			canvas = talkCanvas;
		}
		else if (currentStage == stageEat || currentStage == stageGames) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			talkCanvas.purgeResources();
			hideScreensExcept(currentStage);
			crawlCanvas.purgeResources();
			finalCanvas.purgeResources();
			eatCanvas.purgeResources();

			// Then show screen
			gameCanvas.loadResources();
			// Both menu canvases are loaded for stageEat and stageGames, so showGameMenu and
			// showFeed can switch between them without another loading pass.
			gameMenuCanvas.loadResources();
			if (currentStage == stageGames) {
				canvas = gameMenuCanvas;
			}
			else {
				canvas = gameCanvas;
			}
		}
		else if (currentStage == stageDrink) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			talkCanvas.purgeResources();
			hideScreensExcept(currentStage);
			crawlCanvas.purgeResources();
			finalCanvas.purgeResources();
			gameCanvas.purgeResources();
			gameMenuCanvas.purgeResources();

			// Then show screen
			eatCanvas.loadResources();
			// The selection restarts at the first entry on every load.
			eatCanvas.setSelectedIndex(0);
			canvas = eatCanvas;
		}
		else if (currentStage == stageCrawl) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			talkCanvas.purgeResources();
			hideScreensExcept(currentStage);
			// Purged just before the reload, so the title image is always loaded afresh.
			crawlCanvas.purgeResources();
			finalCanvas.purgeResources();
			gameCanvas.purgeResources();
			gameMenuCanvas.purgeResources();
			eatCanvas.purgeResources();

			// Then show screen
			crawlCanvas.loadResources();
			canvas = crawlCanvas;
		}
		else if (currentStage == stageFinal) {
			// Hide other screens etc
			statusCanvas.purgeResources();
			talkCanvas.purgeResources();
			hideScreensExcept(currentStage);
			crawlCanvas.purgeResources();
			gameCanvas.purgeResources();
			gameMenuCanvas.purgeResources();
			eatCanvas.purgeResources();

			// Then show screen
			finalCanvas.loadResources();
			canvas = finalCanvas;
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
		if (stage != stageWash) {
			drinkCanvas.purgeResources();
		}
		if (stage != stageFeed) {
			foodCanvas.purgeResources();
		}
		if (stage != stageTrain) {
			washCanvas.purgeResources();
		}
		if (stage != stageWork) {
			trainCanvas.purgeResources();
		}
	}

	/**
	 * Each show method follows the same rule. If the target canvas is purged, it goes through a
	 * loading stage. Otherwise it is shown directly, without a reload.
	 */
	public final void showGameMenu()
	{
		// stageEat ends with gameCanvas current.
		if (gameCanvas.isPurged()) {
			startStage(stageEat);
		}
		else {
			resources.display.setCurrent(gameCanvas);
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

	public final void showFeed()
	{
		if (gameMenuCanvas.isResourcesPurged()) {
			// stageGames ends with gameMenuCanvas current.
			startStage(stageGames);
		}
		else {
			resources.display.setCurrent(gameMenuCanvas);
		}
	}

	public final void showEat()
	{
		if (eatCanvas.isPurged()) {
			startStage(stageDrink);
		}
		else {
			resources.display.setCurrent(eatCanvas);
		}
	}

	public final void showDrink()
	{
		if (foodCanvas.isPurged()) {
			startStage(stageFeed);
		}
		else {
			// Reuse resumes with startGame only. The stage path also calls resetGame.
			foodCanvas.startGame();
			resources.display.setCurrent(foodCanvas);
		}
	}

	public final void showWash()
	{
		if (drinkCanvas.resourcesPurged()) {
			startStage(stageWash);
		}
		else {
			drinkCanvas.startFight();
			resources.display.setCurrent(drinkCanvas);
		}
	}

	public final void showTrain()
	{
		if (washCanvas.isPurged()) {
			startStage(stageTrain);
		}
		else {
			washCanvas.start();

			resources.display.setCurrent(washCanvas);
		}
	}

	public final void showWork()
	{
		if (trainCanvas.isPurged()) {
			startStage(stageWork);
		}
		else {
			trainCanvas.start();
			resources.display.setCurrent(trainCanvas);
		}
	}

	public final void showTalk()
	{
		if (talkCanvas.resourcesPurged()) {
			startStage(stageTalk);
		}
		else {
			resources.display.setCurrent(talkCanvas);
		}
	}

	public final void showCrawl()
	{
		if (crawlCanvas.isUnloaded()) {
			startStage(stageCrawl);
		}
		else {
			resources.display.setCurrent(crawlCanvas);
		}
	}

	public final void showFinal()
	{
		if (finalCanvas.isPurged()) {
			startStage(stageFinal);
		}
		else {
			resources.display.setCurrent(finalCanvas);
		}
	}

	// Pauses the pet, then releases everything and exits
	public final void startGame()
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
		gameMenuCanvas.stopThread();
		gameCanvas.stopThread();
		crawlCanvas.stopRepaintThread();
		finalCanvas.stop();
		foodCanvas.stopGame();
		drinkCanvas.stopFight();
		washCanvas.stop();
		trainCanvas.stop();
		talkCanvas.stopThread();		
		eatCanvas.stopRefresh();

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
