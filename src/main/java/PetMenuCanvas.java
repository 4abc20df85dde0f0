import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu canvas. A repaint thread runs while the canvas is shown, and a modal message panel can
 * cover the menu until any key is released.
 */
public final class PetMenuCanvas extends Canvas implements Runnable
{
	// **************************************************************************
	// member variables
	
	
	// external classes
	private MobilePet midlet=null;
	private GameCore manager=null;
	private Pet petStats=null;
		
	// images
	private Image panelImage=null;
	private Image backgroundImage=null;
		
	// menu items and handling
	private int selectedIndex=0;
	/**
	 * activateSelected switches on the index, so this order must match its cases; for example
	 * index 3, "Pub Crawl", opens showPubCrawl.
	 */
	private String[] menuItems={
		"Festive Stats",
		"Drink",
		"Fight",
		"Pub Crawl",
		"Drinks Ban",
		"Bar",
		"Communicate",
		"Settings",
		"Help",
		"Exit"
	}; // end of menuItems
    
	// display of 'blocked' messages
	private boolean showingMessage=false;
	private String message="";
	
	// threading
	public Thread menuThread=null;
	
	
	// **************************************************************************
	// constructor
	
	
	// constructor
	public PetMenuCanvas(MobilePet midlet,Pet petStats,GameCore manager)
	{
		super();
		setFullScreenMode(true);
		
		// set the class pointers
		this.midlet=midlet;
		this.manager=manager;
		this.petStats=petStats;
		
	} // end of constructor
	
	
	// **************************************************************************
	// resources
	
	
	// load resources
	public final void loadResources()
	{
		if(manager.debug) manager.log("PetMenuCanvas.loadResources()",true);
		
		// load the dynamic resources
		backgroundImage=GameCore.loadImage("/mainmenu.png");
        panelImage=GameCore.loadImage("/game_panel.png");
		
		// report success
		if(manager.debug) manager.log("PetMenuCanvas.loadResources(): Resources loaded",true);
	} // end of loadResources()
	
	
	// purge resources
	public final void purgeResources()
	{
		// report purging resources
		if(manager.debug) manager.log("PetMenuCanvas.purgeResources()",true);
		
		// release the repaint thread
		menuThread=null;
		
		// dereference resources
		backgroundImage=null;
        panelImage=null;
		
		// purge any unused objects
		if(manager.gcEnabled) System.gc();
		
		// report success
		if(manager.debug) manager.log("PetMenuCanvas.purgeResources(): Resources purged",true);
	} // end of purgeResources()
	
	
	// return if resources have been purged
	public final boolean isPurged()
	{ if(backgroundImage==null) return true; else return false; }
	
	
	// **************************************************************************
	// rendering
	
	
	// paint event
	public final void paint(Graphics g)
	{
		int r1=0;
		// Items start at y 100 and are spaced 13 apart, so the tenth is drawn at 217.
		r1=100;
		
		// clear the screen with black
		g.setColor(0x00000000);
		g.fillRect(0,0,getWidth(),getHeight());
			
		// draw the back screen image
        g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
		
        // display the menu items
		for(int i=0; i<menuItems.length; i++)
        {
			// The selected item uses the cartoon font, drawn 2 pixels higher.
			if(selectedIndex==i) manager.cartoonFont.drawString(g,menuItems[i],(getWidth()-manager.cartoonFont.stringWidth(menuItems[i]))/2,r1-2);
            else manager.outlineFont.drawString(g,menuItems[i],(getWidth()-manager.outlineFont.stringWidth(menuItems[i]))/2,r1);
            r1+=13;
        } // end of for()
		
		if(showingMessage)
		{
			// r1 is reused here as the panel's x position.
			r1=(getWidth()-panelImage.getWidth())/2;
			int r2=(getHeight()-panelImage.getHeight())/2;
			
			// draw the panel
			g.drawImage(panelImage,r1,r2,Graphics.TOP|Graphics.LEFT);
			
			String[] lines=StringUtil.split("\n",manager.outlineFont.wrapText(message,130));
			
			// the y position to render the text at
			r2=(getHeight()-(lines.length*(manager.outlineFont.getHeight()+3)))/2;
		
			for(int i=0; i<lines.length; i++)
			{
				manager.outlineFont.drawString(g,lines[i],(getWidth()-manager.outlineFont.stringWidth(lines[i]))/2,r2);
				r2+=manager.outlineFont.getHeight()+3;
			} // end of for()
		} // end of if(showingMessage)
		else
		{
			// soft keys
			manager.drawRightText(g,this,"Select");
			manager.drawLeftText(g,this,"Show Charlie");
		}
	} // end of paint()
	
	
	// **************************************************************************
	// input management
	
	
	// activate the selected menu item
	private void activateSelected() {
		// Checks run in order: woken (isHatched), then named (hasGender), then state. Each
		// blocking check sets the message and breaks out of the switch, so the screen is not
		// opened. Cases 0, 8 and 9 have no checks. PIC_ANGRY blocks Drink, Fight and Pub Crawl,
		// PIC_HUNGRY blocks Fight and Pub Crawl, and PIC_STRENGTH blocks only Fight.
		switch (selectedIndex) {
			case(0): midlet.showStats(); break;
			
			// drink
			case 1:
				// check for a hatched pet
				if(!petStats.isHatched())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to wait for your Festive Charlie to wake before he can drink. To do this select 'Show Charlie'.\n\nPress Any Key";
					break;
				}
				
				// check for a pet name
				if(!petStats.hasGender())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to name your Festive Charlie before he can drink. To do this select 'Show Charlie' and choose his name.\n\nPress Any Key";
					break;
				}
				
				// check if pet is unhealthy
				if(petStats.getState()==Pet.PIC_ANGRY)
				{
					// display the message
					showingMessage=true;
					message ="Oh Dear! "+petStats.getName()+" doesn't want to drink. Drink his pints to teach him a lesson!\n\nPress Any Key";
					break;
				}
				
				// pet is ok
				midlet.showDrink();
				
				break; // selected Drink
			
			// fight
			case 2:
				// check for a hatched pet
				if(!petStats.isHatched())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to wait for your Festive Charlie to wake before he can fight. To do this select 'Show Charlie'.\n\nPress Any Key";
					break;
				}
				
				// check for a pet name
				if(!petStats.hasGender())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to name your Festive Charlie before he can fight. To do this select 'Show Charlie' and choose his name.\n\nPress Any Key";
					break;
				}
				
				// check for too weak to fight
				if(petStats.getState()==Pet.PIC_STRENGTH)
				{
					// display the message
					showingMessage=true;
					message ="Sorry, "+petStats.getName()+" is too weak to fight. Take him on a Pub Crawl to boost his strength.\n\nPress Any Key";
					break;
				}
				
				// check if pet is unhealthy
				if(petStats.getState()==Pet.PIC_ANGRY)
				{
					// display the message
					showingMessage=true;
					message ="Oh Dear! "+petStats.getName()+" doesn't want to fight. Drink his pints to teach him a lesson!\n\nPress Any Key";
					break;
				}
				
				// check if pet is hungry
				if(petStats.getState()==Pet.PIC_HUNGRY)
				{
					// display the message
					showingMessage=true;
					message ="Sorry, "+petStats.getName()+" can't fight without a few drinks.\n\nPress Any Key";
					break;
				}
			
				// pet is ok to fight
				midlet.showFight();
			
				break;
				
			// pub crawl
			case 3:
				// check for a hatched pet
				if(!petStats.isHatched())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to wait for your Festive Charlie to wake before he can go on a pub crawl. To do this select 'Show Charlie'.\n\nPress Any Key";
					break;
				}
				
				// check for a pet name
				if(!petStats.hasGender())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to name your Festive Charlie before he can go on a pub crawl. To do this select 'Show Charlie' and choose his name.\n\nPress Any Key";
					break;
				}
				
				// check if pet is unhealthy
				if(petStats.getState()==Pet.PIC_ANGRY)
				{
					// display the message
					showingMessage=true;
					message ="Oh Dear! "+petStats.getName()+" doesn't want to go on a pub crawl. Play Drinks Ban to make him behave!\n\nPress Any Key";
					break;
				}
				
				// check if pet is hungry
				if(petStats.getState()==Pet.PIC_HUNGRY)
				{
					// display the message
					showingMessage=true;
					message ="Sorry, "+petStats.getName()+" can't go on a pub crawl with an empty tummy. Feed him to give him energy.\n\nPress Any Key";
					break;
				}
			
				// pet is ok to go for a Pub Crawl
				midlet.showPubCrawl();
				
				break; // end of case(3)
			
			// drinks ban
			case(4):
				// check for a hatched pet
				if(!petStats.isHatched())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to wait for your Festive Charlie to wake before he can play the Drinks Ban. To do this select 'Show Charlie'.\n\nPress Any Key";
					break;
				}
				
				// check for a pet name
				if(!petStats.hasGender())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to name your Festive Charlie before he can play the Drinks Ban. To do this select 'Show Charlie' and choose its his name.\n\nPress Any Key";
					break;
				}
				
				// pet is ok for Drinks Ban
				midlet.showDrinksBan(); 
				
				break;
			
			// bar
			case(5):
				// check for a hatched pet
				if(!petStats.isHatched())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to wait for your Festive Charlie to wake before you can go to the bar. To do this select 'Show Charlie'.\n\nPress Any Key";
					break;
				}
				
				// check for a pet name
				if(!petStats.hasGender())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to name your Festive Charlie before you can go to the bar. To do this select 'Show Charlie' and choose his name.\n\nPress Any Key";
					break;
				}
				
				// pet can go to the bar
				midlet.showBar();
				
			
				break;
			
			// talk
			case 6:
				// check for a hatched pet
				if(!petStats.isHatched())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to wait for your Festive Charlie to wake before he can talk to you. To do this select 'Show Charlie'.\n\nPress Any Key";
					break;
				}
				
				// check for a pet name
				if(!petStats.hasGender())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to name your Festive Charlie before he can talk to you. To do this select 'Show Charlie' and choose his name.\n\nPress Any Key";
					break;
				}
				
				// pet is ok to talk
				midlet.showCommunicate();
				
			
				break;
			
			case(7): // change pet's messages
				// check if pet has been hatched
				if(!petStats.isHatched())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to wait for Festive Charlie to wake before changing his settings. To do this select 'Show Charlie'.\n\nPress Any Key";
					break;
				}
				
				// check for a pet name
				if(!petStats.hasGender())
				{
					// display the message
					showingMessage=true;
					message ="You'll need to name your Festive Charlie before changing his settings. To do this select 'Show Charlie' and choose his name.\n\nPress Any Key";
					break;
				}
				
				// show the change messages screen
				System.out.println("Change Festive Charlie's messages here");
                midlet.showSettings();
				
				
				break;
			
			case(8):							// help screen
				midlet.showHelp();
				
				
				break;
			
			case(9):							// quit game
				// Exit leaves the menu thread running; only midlet.releaseResources is called here.
				midlet.releaseResources();
				
				break;
		} // end of switch()
	} // end of activateSelected()
	
	
	// handle control inputs
	public final void keyReleased(int code)
	{
		// any key dismisses a message that is being shown
		if(showingMessage)
		{
			// turn off the message display
			showingMessage=false;
			
			// request a screen repaint
			repaint();
			
			// The key that dismisses a message does nothing else.
			return;
		} // end of if(showingMessage)
		
        // Soft key codes match those in the pub crawl game: -6 or 21/-21 is left (show Charlie),
        // and -7 or 22/-22 is right (select).
        if((!manager.initialized&&code==-6)||(manager.initialized&&(code==-21||code==21)))
		{
			midlet.showStatus();
			return;
		}
			
		if((!manager.initialized&&code==-7)||(manager.initialized&&(code==-22||code==22)))
		{
			activateSelected();
			return;
		}
		
		switch(getGameAction(code))
		{
			case(UP): // move up
				// Wraps from the first item to the last: index 0 becomes length, then is
				// decremented to 9.
				selectedIndex=selectedIndex==0?menuItems.length:selectedIndex;
				selectedIndex--;
				break;
				
			case(DOWN): // move down
				// Wraps from the last item back to 0.
				selectedIndex=selectedIndex==menuItems.length-1?0:selectedIndex+1;
				break;
							
			case(FIRE): // select the current option
				activateSelected();
				break;
		} // end of switch()
		
		// Restarts repainting after a key if the thread was stopped. The returns above skip this.
		if(menuThread==null) startThread();
	} // end of keyReleased()
	
	
	// **************************************************************************
	// thread
	
	
	// start the repaint thread
	private void startThread()
	{
		// Only one repaint thread at a time; run() exits once menuThread is cleared or replaced.
		if(menuThread==null)
		{
			menuThread=new Thread(this);
			menuThread.start();
		} // end of if()
	} // end of startThread()
	
	
	// shut down the repaint thread
	public final void stopThread()
	{ menuThread=null; }
	
	
	// repaint thread
	// implements Runnable.run()
	public final void run()
	{
		Thread thisThread=Thread.currentThread();
		
		while(menuThread==thisThread)
		{
            // request a screen repaint
        	repaint();
			
			// make sure all paint requests are serviced
			serviceRepaints();
						
			// yield for a while
			try{ Thread.sleep(50); }
			catch(Exception e) {}
		} // end of while()
	} // end of run()
	
	
	// start the repaint thread when the canvas is shown
	public final void showNotify()
	{ startThread(); }
	
	
	// stop the repaint thread when the canvas is hidden
	public final void hideNotify()
	{ stopThread(); }
} // end of PetMenuCanvas
