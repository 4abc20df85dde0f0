/**
 * Loads a state animation on its own thread, then hands it to the pet screen to start.
 */
public final class AnimationRunner implements Runnable
{
    private PetAnimation animation;
    private PetCanvas canvas;

    public AnimationRunner(PetAnimation animation, PetCanvas canvas)
    {
        this.animation = animation;
        this.canvas = canvas;
    }

    public final void start()
    {
        new Thread(this).start();
    }

    public final void run()
    {
        animation.loadResources();
        canvas.stateStarted(animation);
    }
}
