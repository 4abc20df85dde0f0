import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the pub crawl balance game: run() advances the sway each tick, and paint() turns the
 * character's position into standing or falling frames and decides when the game is finished.
 */
public final class StrengthGameCanvas extends Canvas implements Runnable
{
	//  **************************************************************************
	//  member variables
	
    
    // external classes
    private MobilePet midlet=null;
	private GameCore manager=null;
    private Pet petStats = null;
    
    // game variables	
	private String introText="Festive Charlie needs to get to the next pub. Repeatedly press 4 and 6 or left and right keys to stop him from falling over.\n\nPress Any Key To Start";
	private boolean showIntro = true;
	private int moveDirection=0; // 0=up==idle, 1=left, 2=right;
	
	/**
	 * With swayRange 80 and swayStep 40 the ratio is 2, so loadResources fills this with 80, 160,
	 * 320 and so on, doubling up to 40960.
	 */
	private int[] swayTable=new int[10];
	private int tickCount=0;
	private int swayRange=80;
	private int swayStep=40;
	
	
	// display size
	private int screenWidth;
	private int screenHeight;
	
	// graphics
	private Image[] streetImages=new Image[3];
	private int frameShift=3;
	private int animFrame=0;
	private Image[] standImages=new Image[5];
	private Image[] fallRightImages=new Image[4];
	private Image[] fallLeftImages=new Image[4];
	private Image panelImage;
	private Image shadowImage;
	private Image strengthIcon, thirstIcon, moneyIcon;
	private boolean falling=false;
	private boolean finished=false;
	private boolean animating=true;
	
	private int playerX;
	private int groundY;
	private int shadowOffsetX;
	/**
	 * Fall frames are drawn this many pixels left of playerX, while standing frames are drawn at
	 * playerX itself.
	 */
	private int fallRightOffset=-52;
	private int fallLeftOffset=-52;
	
	// sway value; the character moves by sway/100 pixels per tick
	private int sway=110;
    private int swayIncrement=5;
    // ticks per metre of distance
    private int ticksPerMeter = 30;
	private int distance = 0;
	// target distance for game
	private int targetDistance=30;
	
	// thread control
	private int frameDelay=50;
	private Thread gameThread=null;
	private int elapsedTicks=0;
	
	// trainers item and results display
	private boolean hasTrainers=false;
	private boolean showResults=false;
	
		
	// constructor, default
	public StrengthGameCanvas(MobilePet midlet, Pet petStats, GameCore manager, int width, int height)
	{
		super();
		setFullScreenMode(true);
		
		// set the class pointer to the MobilePet instance
		this.midlet=midlet;
		this.manager=manager; 
        this.petStats = petStats;
        screenWidth = width;
		screenHeight = height;
		// show the game intro screen
		showIntro = true;
		
		// initialise variables
		reset();
	} // end of constructor
	
	
	// load resources
	public final void loadResources()
	{
		if(manager.debug) manager.log("StrengthGameCanvas.loadResources()",true);
		
		// load the street images
		for(int i=0; i<streetImages.length; i++)
			streetImages[i]=GameCore.loadImage("/games/train/street"+i+".png");
		
		// load the stand images
		for(int i=0; i<standImages.length; i++)
			standImages[i]=GameCore.loadImage("/games/train/dan/"+i+".png");
				
		// load the fall images
		for(int i=0; i<fallRightImages.length; i++)
		{
			fallRightImages[i]=GameCore.loadImage("/games/train/dan/fall_right/"+i+".png");
			fallLeftImages[i]=GameCore.loadImage("/games/train/dan/fall_left/"+i+".png");
		}
		
		// read in the shadow image
		shadowImage=GameCore.loadImage("/games/train/dan/shadow.png");
		
		// read in the panel image
		panelImage=GameCore.loadImage("/game_panel.png");
		
		// load the arrow images
		strengthIcon=GameCore.loadImage("/games/green_up.png");
		GameCore.loadImage("/games/green_down.png");
        
		thirstIcon=GameCore.loadImage("/games/red_up.png");
		GameCore.loadImage("/games/red_down.png");
        moneyIcon = GameCore.loadImage("/money.png");
		
		// set the player's x position
		playerX=(screenWidth-standImages[0].getWidth())/2;
			
		// set the shadow x offset
		shadowOffsetX=(standImages[0].getWidth()-shadowImage.getWidth())/2;
		
		// initialise the y position
		groundY=185;
		
		int r=swayRange/swayStep;
		
		for(int i=0; i<swayTable.length; i++)
		{
			swayTable[i]=r*swayStep;
			r*=(swayRange/swayStep);	
		}
		
		// report success
		if(manager.debug) manager.log("StrengthGameCanvas.loadResources(): Resources loaded.",true);
	} // end of loadResources()
	
	
	// unload resources
	public final void purgeResources()
	{
		// Clearing gameThread ends run() at its next check, so no more forced paints reach the
		// images nulled below.
		if(manager.debug) manager.log("StrengthGameCanvas.purgeResources()",true);
		
		// stop the game thread
		gameThread=null;
				
		// dereference the resources
		for(int i=0; i<streetImages.length; i++)
			streetImages[i]=null;
		
		for(int i=0; i<standImages.length; i++)
			standImages[i]=null;
				
		for(int i=0; i<fallRightImages.length; i++)
		{
			fallRightImages[i]=null;
			fallLeftImages[i]=null;
		}
		
		shadowImage=null;
		panelImage=null;
		strengthIcon=null;
		thirstIcon=null;
        moneyIcon=null;
		
		// purge any unused objects
		if(manager.gcEnabled) System.gc();
		
		// report success
		if(manager.debug) manager.log("StrengthGameCanvas.purgeResources(): Resources purged.",true);
	} // end of purgeResources()
    
    
    // return if resources have been purged
	public final boolean isPurged()
	{ if(streetImages[0]==null) return true; else return false; }
    
	
	// handle the game thread
	// run() method in here
	public final void run()
	{
		// get the current thread
		Thread thisThread=Thread.currentThread();
		
		// while this thread is the SAME as the game thread
		// this is how the thread is kept alive
		while(gameThread==thisThread)
		{
			// don't update display if at intro screen
			if(!showIntro)
			{
				// if the game is not over
				if(!finished)
				{
					// increment the relative tick count
					elapsedTicks++;
					
					// update the character's position
					updateSway();
					
				} // end of if(!finished)
				else
				{
					// remember not to animate the character
					animating=false;
					
					// Clearing the thread ends the loop after this pass, so the vibration and
					// sound below happen once per game.
					gameThread=null;
										
					manager.display.vibrate(100);
					
					showResults=true;

                    if(showResults)
					{
						System.out.println("PLAY BELL");
						manager.playSound("puke");
					}
				} // end of else
			} // end of if(!showIntro)
			
			// call the repaint() method
			repaint();
						
			// make sure that all paint requests are serviced
			serviceRepaints();
			
			// yield for a while
			try{ Thread.sleep(frameDelay); }
			catch(Exception e) {}
		} // end of while()
	} // end of run()
	
	
	// start the game thread
	public final void start()
	{
		// initialise the level
		reset();
		
		// set up the game thread
		if(gameThread==null)
		{
			// start() calls reset() first, which clears gameThread, so a new thread is always made
			// here; any earlier loop sees it is no longer gameThread and exits.
			gameThread=new Thread(this);
			gameThread.start();
		} // end of if()
	} // end of start()
		
	
	// shut down the game thread
	public final void stop()
	{ gameThread=null; }
	
	
	// reset the game variables
	public final void reset()
	{
		// Stops a running game loop. playerX, falling and animating are not restored here.
		gameThread=null;
		moveDirection=0; // 0=up==idle, 1=left, 2=right
		finished=false;
		elapsedTicks=0;
		swayIncrement=5;
		distance=0;
		showResults=false;
		
        // Trainers start sway at 40 instead of 110. Since run() moves by sway/100, the character
        // stays still until the drift lifts sway to 100, which takes 12 ticks at +5.
        if(petStats.getItemCountByName("trainers")>0)
		{
			hasTrainers=true;
			sway=40;
			System.out.println("Nice pumps!");
		}
		else
		{
			hasTrainers=false;
			sway=110;
		}
		
		System.out.println("trainers: "+hasTrainers+" sway value set to:"+sway);
		// show the intro
		showIntro=true;
    } // end of reset()
	
	
	// update the character's x position
	private void updateSway()
	{
		// Whole metres walked, so every 30 ticks both the key push and the drift grow by 1.
		int metresWalked=elapsedTicks/ticksPerMeter;
		
		// Once paint() has set falling (second-to-last fall frame), key presses no longer change
		// sway.
		if(!falling&&!finished)
		{
			// The push is three times the drift, 15 against 5 at the start. moveDirection is never
			// cleared after a tick, so the last key keeps pushing every tick until the other
			// direction is pressed.
			if(moveDirection==1) sway-=((3*swayIncrement)+metresWalked);
			else if(moveDirection==2) sway+=((3*swayIncrement)+metresWalked);
		}
		
		// the sway keeps growing away from zero, pushing the character further over
			
		if(!finished)
		{
			// Integer division: a sway between -99 and 99 moves nothing, and 110 moves 1 pixel a
			// tick.
			playerX+=sway/100;
			
			// Drift always pushes away from zero; a sway of exactly 0 counts as positive and
			// drifts right.
			if(sway<0) sway-=(swayIncrement+metresWalked);
			else sway+=(swayIncrement+metresWalked);
		}
	} // end of updateSway()
	
	
	// paint routine
	public final void paint(Graphics g)
	{
		// if animating, update the animation frame
		if(animating&&!showIntro&&!finished)
		{
			// increment the animation frame
			animFrame++;
			
			// check that we haven't reached the end
			if(animFrame>=(streetImages.length<<frameShift)) animFrame=0;
		} // end of if(animating)
		
		// clear the screen
    	g.setColor(0x00000000);
		// Clears only the area above the street image plus a 15 pixel overlap; the street is drawn
		// bottom-aligned at a fixed y of 320.
		g.fillRect(0,0,screenWidth,screenHeight-streetImages[0].getHeight()+15);
		
		// frameShift 3 holds each of the 3 street images for 8 paints, a 24 paint cycle.
		if(streetImages[animFrame>>frameShift]!=null) g.drawImage(streetImages[animFrame>>frameShift],0,320,Graphics.BOTTOM|Graphics.LEFT);
        int fall;
		// For a screen 240 wide this is 90, so the character's centre falls right past x 150 or
		// left below x 90.
		int standoff=(screenWidth/8)*3;
		int pos=playerX+(standImages[0].getWidth()>>1);
		int len=fallLeftImages.length;
		
		// to the right, closer than 3/8 of the screen width to the right edge
		if(pos>screenWidth-standoff)
		{
			// Scaled by 1000 to keep integer precision. With 4 frames and standoff 90 the factor
			// is 44, so 45 pixels past the edge gives frame 1, and 69 pixels gives the last frame.
			fall = (len*1000/standoff)*(pos - (screenWidth-standoff))/1000;
            
			if(fall>=len) fall=len-1;
			
			g.drawImage(shadowImage,playerX+shadowOffsetX,groundY+fallRightImages[fall].getHeight()-10,Graphics.TOP|Graphics.LEFT);
			
			// draw the guy
			g.drawImage(fallRightImages[fall],playerX+fallRightOffset,groundY,Graphics.TOP|Graphics.LEFT);
			
			// The game state is set while painting: the last frame ends the game and the one
			// before it locks the controls.
			if(fall==len-1)
			{
				falling = false;
				finished = true;
			}
			else if(fall>=len-2)
			{
				falling = true;
				finished = false;
			}
		}
		// closer than 3/8 of the screen width to the left edge
		else if(pos<standoff)
		{
			// get the correct frame from a percentage scale
			fall = (len*1000/standoff)*((standoff-pos))/1000;
			if(fall>=len)  fall=len-1;
			
			// draw the shadow
			g.drawImage(shadowImage,playerX+shadowOffsetX,groundY+fallLeftImages[fall].getHeight()-10,Graphics.TOP|Graphics.LEFT);
			
			// draw the guy
			g.drawImage(fallLeftImages[fall],playerX+fallLeftOffset,groundY,Graphics.TOP|Graphics.LEFT);
			
			if(fall==len-1)
			{
				falling=false;
				finished = true;
			}
			else if(fall>=len-2)
			{
				falling=true;
				finished = false;
			}
		}
		// between the left and right thresholds
		else
		{
			// work out what frame to draw
			fall=(elapsedTicks%(standImages.length<<2))>>2;
			
			// draw the shadow
			g.drawImage(shadowImage,playerX+shadowOffsetX,groundY+standImages[fall].getHeight()-10,Graphics.TOP|Graphics.LEFT);
			
			// draw the guy
			g.drawImage(standImages[fall],playerX,groundY,Graphics.TOP|Graphics.LEFT);
		} // end of else
			
		int pad;
		int r1;
		
		// draw the small panel image
		pad=(screenWidth-manager.smallPanelImage.getWidth())>>1;
		r1=2;
		
		// clear the screen
		if(showIntro)
		{
			g.setColor(0x00000000);
			g.fillRect(0,0,screenWidth,screenHeight);
		}
		
		g.drawImage(manager.smallPanelImage,pad,r1,Graphics.TOP|Graphics.LEFT);
		
		// draw scores
		if(!finished&&!showIntro)
		{
			// Distance is updated only while not finished, so it stops at most at targetDistance.
			// The equality test works because serviceRepaints in run() paints every tick and
			// distance rises one metre at a time.
			distance = elapsedTicks/ticksPerMeter;
			manager.outlineFont.drawString(g,"Distance: "+distance+"m",(screenWidth>>1)-30,13);
			
			if(distance==targetDistance)
			{
				System.out.println("reached home! "+targetDistance);
				// run() treats reaching the target the same as a fall.
				finished=true;
			}
		} // end of if(!finished)
		
		if(!finished) manager.drawLeftText(g,this,"Menu");
		
		if(showIntro)
		{
			r1+=manager.smallPanelImage.getHeight()+3;
			
			g.drawImage(panelImage,pad,r1,Graphics.TOP|Graphics.LEFT);
			
			r1+=15;
			
			String[] lines;
			lines=StringUtil.split("\n",manager.outlineFont.wrapText(introText,130));
			for(int i=0; i<lines.length; i++)
			{
				manager.outlineFont.drawString(g,lines[i],(screenWidth-manager.outlineFont.stringWidth(lines[i]))/2,r1);
				r1+=manager.outlineFont.getHeight()+2;
			} // end of for(lines)
			
			manager.outlineFont.drawString(g,"Pub Crawl",(screenWidth-manager.outlineFont.stringWidth("Pub Crawl"))>>1,13);
			manager.drawLeftText(g,this,"Menu");
		} // end of if(showIntro)
			
		if(finished&&showResults)
		{
			manager.outlineFont.drawString(g,"Pub Crawl Over!",(screenWidth-manager.outlineFont.stringWidth("Pub Crawl Over!"))>>1,13);
			manager.drawLeftText(g,this,"Continue");
			r1+=manager.smallPanelImage.getHeight()+3;
			g.drawImage(panelImage,pad,r1,Graphics.TOP|Graphics.LEFT);
			r1+=15;
			pad+=15;
			
			manager.outlineFont.drawString(g,"RESULTS",(screenWidth-manager.outlineFont.stringWidth("RESULTS"))/2,r1);
			r1+=manager.outlineFont.getHeight()+10;
			// Example: 15m of 30 gives 50 percent and 100 money, the same numbers keyReleased
			// awards.
			int percent=distance*100/targetDistance;
			
			manager.outlineFont.drawString(g,"Distance ",pad,r1);
			manager.outlineFont.drawString(g,distance+"m",pad+60,r1);
			r1+=manager.outlineFont.getHeight()+5;
			manager.outlineFont.drawString(g,"Money",pad,r1);
			g.drawImage(moneyIcon,pad+60,r1,Graphics.TOP|Graphics.LEFT);
			manager.outlineFont.drawString(g,Integer.toString(percent*2),pad+60+moneyIcon.getWidth()+3,r1);
			
			r1+=manager.outlineFont.getHeight()+5;
			manager.outlineFont.drawString(g,"Strength",pad,r1);
			g.drawImage(strengthIcon,pad+60,r1,Graphics.TOP|Graphics.LEFT);
			r1+=manager.outlineFont.getHeight()+5;
			manager.outlineFont.drawString(g,"Thirst",pad,r1);
			g.drawImage(thirstIcon,pad+60,r1,Graphics.TOP|Graphics.LEFT);
		}
	} // end of paint
	
	
	// handle key releases: soft keys, leaving the intro and direction keys
	public final void keyReleased(int code)
	{
        // Left soft key: code -6 before the manager is initialized, otherwise 21 or -21. Leaving
        // before the game is finished awards nothing.
        if((!manager.initialized&&code==-6)||(manager.initialized&&(code==-21||code==21)))
		{
			if(finished)
			{
				System.out.println("gameover, update sim stats");
				
				int percent=distance*100/targetDistance;
				
				// update the pet state
				petStats.drink(percent);
                petStats.addMoney(percent*2);
				
			} // end of if(finished)
			
            stop();
            midlet.showGameMenu();
        } // end of if
		else if((!manager.initialized&&code==-7)||(manager.initialized&&(code==-22||code==22)))
        { /* ignore button presses */ }
		else
		{
			// hide the intro
			if(showIntro)
			{
				System.out.println("play horn sound");
				
				showIntro=false;
				animating=true;
				
				// The key that closes the intro is not used as a direction.
				return;
			}
			
			switch(code)
			{
				// keyboard
				case(Canvas.KEY_NUM4):
					moveDirection=1;
					break;
					
				case(Canvas.KEY_NUM6):
					moveDirection=2;
					break;
			}
		}
	} // end of keyRelease()
	
	
	// handle key pressed event
	// set the move direction from the game action
    public final void keyPressed(int code)
    {
		// get the keycode type
		switch(getGameAction(code))
		{
			// Unlike keyReleased, this does not check showIntro, so a direction can already be set
			// when play starts.
			case(LEFT):
				moveDirection=1;
				break;
				
			case(RIGHT):
				moveDirection=2;
				break;
		}
	} // end of keyPressed();
} // end of StrengthGameCanvas class
