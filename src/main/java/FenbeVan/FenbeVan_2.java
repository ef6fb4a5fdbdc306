/*
 * Entry point: on the first start it creates and shows the game canvas, then runs a thread that
 * calls canvas.tick() until the static running flag turns false, and ends the MIDlet.
 */
package FenbeVan;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FenbeVan_2 extends MIDlet implements Runnable
{
    Command exitCommand = new Command("Exit", 7, 1);
    FenbeVanCanvas canvas;
    Thread gameThread;
    /**
     * Volatile, so a write from another thread is seen by the loop in run.
     */
    public static volatile boolean running=false;
    
    protected final void startApp()
    {
        // A resume after pauseApp keeps the running game and its thread.
        if(canvas!=null) return;
        canvas = new FenbeVanCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        gameThread=new Thread(this);
        running=true;
        gameThread.start();
    }

    public final void run()
    {
        while(running) canvas.tick();
        notifyDestroyed();
    }
    
    protected final void pauseApp()
    {
        // Only gameState 3 marks the canvas paused.
        if(FenbeVanCanvas.gameState==3) canvas.paused=1;
    }

    protected final void destroyApp(boolean flag)
    {
        canvas.releaseImages();
    }
}
