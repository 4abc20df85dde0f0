/**
 * Plays a random punch sound and waits for its length. It then pauses for a random time from
 * resources.nextRandom(300) and repeats. This continues while thread still refers to the running
 * thread.
 */
final class FightSoundThread implements Runnable
{

    private GameCore resources = null;
    Thread thread = null;

    String[] soundNames = {"punch2","alcoPunch"};

    long punchSoundLength = 450;
    long alcoPunchSoundLength = 300;

    /**
     * Parallel to soundNames: each entry is the length in ms to wait after that sound. The index
     * from resources.nextRandom(2) is used with both arrays, so the two must stay the same length.
     */
    long[] soundLengths = {punchSoundLength, alcoPunchSoundLength};
    

    /**
     * Creates a new instance of sound Thread
     */
    public FightSoundThread(FightCanvas fight, FightCanvas canvas, GameCore resources)
    {
        this.resources = resources;
    }

    public final void run() {
        int whichFight = 0;
        long randomNum = 0;

        Thread current = Thread.currentThread();
        while(thread == current)
        {
            // Select which fight sound to play
            whichFight = resources.nextRandom(2);
            System.out.println("soundProc: "+whichFight);

            System.out.println("play sound " + soundNames[whichFight]);
            resources.playSound(soundNames[whichFight]);
            System.out.println("sleep for length of sound");
            try
            {
                Thread.sleep(soundLengths[whichFight]);
            }
            catch (Exception e)
            {
                System.out.println("sound length sleep problem");
            }

            randomNum = resources.nextRandom(300);
            System.out.println("sleep for some random time");
            // sleep before playing next sound
            try
            {

                Thread.sleep(randomNum);
            }
            catch (Exception e)
            {
                System.out.println("additional sleep problem");
            }

        }
    }

    /**
     * Starts a loop only when none is running. After stopSound, a later call starts a fresh
     * thread.
     */
    public final void startSound()
    {
        // If the active thread is not yet running...
        if (thread == null)
        {
            // Create the thread, setting this class as the runnable to execute.
            thread = new Thread(this);
            // Start the thread in the thread management system.
            thread.start();
        }
    }//END startSound() METHOD

    public final void stopSound() {
        // The loop exits at its next check, after the current sound and pauses have finished.
        thread = null;
    }//END stopSound() METHOD

}//END FightSoundThread CLASS
