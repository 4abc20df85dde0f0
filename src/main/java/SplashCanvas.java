/*
 * Shows one image centred on a solid background and calls back to the MobilePet midlet when a key
 * is released. While the canvas is visible, a thread repaints it every 50 ms. showNotify starts
 * that thread and hideNotify stops it by clearing the reference the loop checks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
    implements Runnable
{

    public SplashCanvas(String imagePath, MobilePet midlet, boolean isFullscreen)
    {
        backgroundColor = 0xffffff;
        image = null;
        thread = null;
        setFullScreenMode(isFullscreen);
        this.midlet = midlet;
        try
        {
            // A failed load leaves image null, and paint then shows only the background.
            image = Image.createImage(imagePath);
        }
        catch(Exception ex) { }
    }

    public final void setBackgroundColor(int argb)
    {
        backgroundColor = argb;
    }

    public final void release()
    {
        image = null;
        midlet = null;
        System.gc();
    }

    public final Image getImage()
    {
        return image;
    }

    public final void paint(Graphics g)
    {
        // setColor uses only the low 24 bits, so an alpha byte in the argb value has no effect.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if(image != null)
            g.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void keyReleased(int keyCode)
    {
        // Any key release ends the splash, passing this canvas back to the midlet.
        midlet.onSplashDone(this);
    }

    private void startThread()
    {
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    private void stopThread()
    {
        thread = null;
    }

    public final void run()
    {
        Thread myThread = Thread.currentThread();
        // The loop ends once hideNotify clears the reference, after at most one more 50 ms sleep.
        while(thread == myThread)
        {
            repaint();
            serviceRepaints();
            try
            {
                Thread.sleep(50L);
            }
            catch(Exception exception) { }
        }

    }

    public final void showNotify()
    {
        startThread();
    }

    public final void hideNotify()
    {
        stopThread();
    }

    private int backgroundColor;
    private Image image;
    private MobilePet midlet;
    public Thread thread;
}
