import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pet animation whose frames are advanced on an independent thread,
 * configured from the anim.txt file of its resource folder.
 */
public final class PetAnimation 
implements Runnable
{
  private GameCore context = null;

  /** Folder where all of the resources reside */
  private String basePath = "/";

  private boolean paused = false;

  /** The current frame in execution */
  private int frameIndex = 0;

  /**
   * All animation line read from anim.txt are stored in this array for easy processing.
   */
  private String[] animLines;

  /** The number images in an animation */
  private int imageCount = 0;

  /** The number frames in total of an animation */
  private int frameCount = 0;

  /** The pet animation resources */
  private Image[] images;

  /** A message associated with this animation */
  private String message = "";

  /**
   * Settings of each frame: one row per frame, columnCount values per row
   * (see the column indexes below).
   */
  private int [][] frameSettings;

  /** The number of columns in the frameSettings */
  private int columnCount = 5;

  /**
   * READ FROM THE 1st column
   * Array index for the image column in the frameSettings 2d array of current frame
   */
  private int imageColumn = 0;

  /**
   * READ FROM THE 2nd column
   * Array index for the time delay column in the frameSettings 2d array of current frame
   */
  private int delayColumn = 1;

  /**
   * READ FROM THE 3rd column
   * Array index for the vertical image align column in the frameSettings 2d array of current frame
   */
  private int verticalAlignColumn = 2;

  /**
   * READ FROM THE 4th column
   * Array index for the horizontal image align column in the frameSettings 2d array of current frame
   */
  private int horizontalAlignColumn = 3;

  // READ FROM THE 2nd column (after the "-")
  // Array index for the maximum delay (jitter) column in the frameSettings 2d array of current frame
  private int jitterColumn = 4;

  /** The time to wait before the loop start if needed */
  private int loopDelay = 0;

  /**
   * The index of the frame to start the loop.
   */
  private int loopFrame = 0;

  /** The animation thread */
  private Thread thread = null;

  /**
   * @param context The associated GameCore instance
   * @param basePath Folder where all of the resources reside
   */
  public PetAnimation(GameCore context, String basePath)
  {
    this.context = context;
    this.basePath = basePath;
  }

  /**
   * Reads the animation settings and loads the animation images.
   */
  public final void loadResources()
  {
    if (context.debug)
      context.log("PetAnimation.loadResources()", true);

    // First read anim settings into memory
    animLines = context.readLines(basePath + "/anim.txt");

    // Process all the settings and make things easier to use
    parseFrameSettings();

    // Allocate a corresponding number of image objects
    images = new Image[imageCount];

    // Loadall the animation images into memory
    for (int i=0; i<imageCount; i++)
      images[i] = GameCore.loadImage(basePath + "/"+ i +".png");

    if (context.debug)
      context.log("PetAnimation.loadResources(): Resources loaded.", true);
  }

  public final void purgeResources()
  {if (context.debug)
          context.log("PetAnimation.purgeResources()", true);

  // Cleared first so the animation loop stops at its next check.
  thread = null;

  animLines = null;

  for (int i=0; i<imageCount; i++)
    images[i] = null;

  images = null;

  frameSettings = null;

  if (context.gcEnabled) System.gc();

  if (context.debug)
    context.log("PetAnimation.purgeResources(): Resources purged.", true);
  }

  public final void start()
  {
    paused = false;
    // Every call restarts at the first frame, even if the thread is already running.
    frameIndex = 0;

    if (thread == null)
    {
      thread = new Thread(this);
      thread.start();
    }
  }

  public final void pause()
  {
    paused = true;
  }

  /**
   * Advances the animation frames on a separate thread.
   */
  public final void run()
  {
    Thread currentThread = Thread.currentThread();

    // The loop runs only while this thread is the one stored in the field. Clearing the field
    // (purgeResources) ends it at the next check, and start() never creates a second thread while
    // one is stored.
    while (thread == currentThread)
    {
      try
      {
        // Time delay of the current frame (from anim.txt)
        int delay = frameSettings[frameIndex][delayColumn];

        // If a jitter is available.
        if (frameSettings[frameIndex][jitterColumn] > 0)
          delay += context.nextRandom(frameSettings[frameIndex][jitterColumn] - frameSettings[frameIndex][delayColumn]);

        // The base delay is always slept. When a jitter bound is set, a random amount is added,
        // bounded by the span between the two values. For "100-300" the span passed to nextRandom
        // is 200.
        Thread.sleep(delay);

        // While paused the thread keeps sleeping each frame's delay but the frame stays put. After
        // the last frame (frameCount - 1) it waits loopDelay, if positive, then jumps to loopFrame
        // rather than to 0.
        if (!paused)
        {
          // Go to the next frame
          if (frameIndex < frameCount - 1)
          {
            frameIndex++;
          }
          else // No more frames, animation complete (or reset).
          {
            // Apply delay before starting the loop again if needed
            if (loopDelay > 0)
              Thread.sleep(loopDelay);

            // Loop to the appropriate frame index
            frameIndex = loopFrame;
          }
        }
      }
      catch (Exception e)
      {
        // Any exception, including an interrupted sleep, is printed and the loop carries on with
        // the same frame.
        e.printStackTrace();
      }
    }
  }

  public final Image getCurrentImage()
  {
    // The image column value indexes images, so every image number in anim.txt must be below the
    // "images" count.
    return images[frameSettings[frameIndex][imageColumn]];
  }

  public final Image getFirstImage()
  {
    return images[0];
  }

  public final int getVerticalAlign()
  {
    return frameSettings[frameIndex][verticalAlignColumn];
  }

  public final int getHorizontalAlign()
  {
    return frameSettings[frameIndex][horizontalAlignColumn];
  }

  public final String getMessage()
  {
    return message;
  }

  /**
   * Resets to the 1st frame.
   */
  public final void reset()
  {
    frameIndex = 0;
  }

  /**
   * Processes the animation settings and populates the frameSettings array
   * with all the available frames for this animation. Errors are printed
   * and stop the parsing.
   *
   * Sample anim.txt structure:
   * ie) 0,1-3,top,left
   * 0 - uses 0.png for animation
   * 1-3 - waits between 1 and 3 ms before the next frame
   * top - align the image from the top
   * left - align the image from the left
   */
  private void parseFrameSettings()
  {
    // Any exception ends parsing. Fields parsed before it keep their values. A missing key yields
    // "" from getValue, and parseInt("") throws, so a missing loop_delay leaves frameCount at 0
    // and no frame table.
    try
    {
      // Get the total number of images for animation
      imageCount = Integer.parseInt(getValue("images"));

      // Time to wait before the animation loops
      loopDelay = Integer.parseInt(getValue("loop_delay"));

      // Get the frame at which the loop starts
      loopFrame = Integer.parseInt(getValue("loop_frame"));

      // Get the total number of frames
      frameCount = Integer.parseInt(getValue("frames"));

      // Get string associated with this animation
      this.message = getValue("message");

      // One row of settings per frame
      this.frameSettings = new int[frameCount][columnCount];

      // Find the index of the line of the frame settings table
      int index = findLineIndex("frame_settings");

      // Process each frame
      for (int i=0; i<frameCount; i++)
      {
        // Build 2d matrix with the values for each frame
        String line = animLines[index+1+i];
        // Each row needs at least four comma separated fields (image, delay, vertical,
        // horizontal). Fewer throws and stops the parse. Rows are read from the lines directly
        // after the frame_settings header, one per frame.
        String[] settings = StringUtil.split(",", line);

        // Image properties
        this.frameSettings[i][imageColumn] = Integer.parseInt(settings[0].trim());

        // Time delay plus jitter if available (useful for making all animations consistent)
        String timeDelays = settings[1].trim();

        // "min-max" stores min as the delay and max as the jitter bound. A plain number stores a
        // jitter of 0, which run() treats as no jitter.
        if (timeDelays.indexOf("-") >= 0)
        {
          this.frameSettings[i][delayColumn] = Integer.parseInt(timeDelays.substring(0, timeDelays.indexOf("-")).trim());
          this.frameSettings[i][jitterColumn] = Integer.parseInt(timeDelays.substring(timeDelays.indexOf("-")+1).trim());
        }
        else
        {
          this.frameSettings[i][delayColumn] = Integer.parseInt(settings[1].trim());
          this.frameSettings[i][jitterColumn] = 0;
        }

        // Image alignment, 16=top, 32=bottom, default vertical centre
        if (settings[2].trim().equals("top"))
        {
          // Values hold the Graphics anchor constants, so they can be combined directly into a
          // drawImage anchor.
          this.frameSettings[i][verticalAlignColumn] = Graphics.TOP;
        }
        else if (settings[2].trim().equals("bottom"))
        {
          this.frameSettings[i][verticalAlignColumn] = Graphics.BOTTOM;
        }
        else
        {
          this.frameSettings[i][verticalAlignColumn] = Graphics.VCENTER;
        }

        // Image alignment, 4=left, 8=right, default horizontal centre
        if (settings[3].trim().equals("left"))
        {
          this.frameSettings[i][horizontalAlignColumn] = Graphics.LEFT;
        }
        else if (settings[3].trim().equals("right"))
        {
          this.frameSettings[i][horizontalAlignColumn] = Graphics.RIGHT;
        }
        else
        {
          this.frameSettings[i][horizontalAlignColumn] = Graphics.HCENTER;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * @return The position of a header line within the animLines array
   */
  private int findLineIndex(String tag)
  {
    for (int i=0; i<animLines.length; i++)
    {
      // Neutralize string case to make sure matches are possible
      String compValue = animLines[i].toLowerCase().trim();

      // Both sides are lower-cased, so the header matches in any case. The first line starting
      // with the tag wins.
      if (compValue.startsWith(tag.toLowerCase()))
      {
        return i;
      }
    }

    // -1 means the tag is absent from every line.
    return -1;
  }

  /**
   * @return the value of a header variable within the animLines array
   */
  private String getValue(String tag)
  {
    for (int i=0; i<animLines.length; i++)
    {
      String line = animLines[i].trim();

      // Only the tag is lower-cased, so keys in anim.txt must be written in lower case. The match
      // is a prefix test and the first hit wins.
      if (!line.startsWith(tag.toLowerCase()))
        continue;

      int pos = line.indexOf("=");
      // Lines without "=", such as the frame_settings header, are never taken as values.
      if (pos < 0)
        continue;

      // The value is everything after the first "=", trimmed.
      return line.substring(pos+1).trim();
    }

    // If value was not found in file, assume it wasn't set
    return "";
  }

  public final String toString()
  {
    String output = "";

    output += "--- Resource "+ basePath +" --------\n";
    // Omits frames and message. Each row prints its columns in array order: image, delay, vertical
    // align, horizontal align, jitter.
    output += "images="+ imageCount +"\n";
    output += "loop_frame="+ loopFrame +"\n";
    output += "loop_delay="+ loopDelay +"\n";
    output += "frame_settings"+ "\n";
    for (int i=0; i<frameSettings.length; i++)
    {
      for (int j=0; j<frameSettings[i].length; j++)
      {
        if (j>0)
        {
          output += ", ";
        }

        output += frameSettings[i][j];
      }

      output += "\n";
    }

    return output;
  }

}
