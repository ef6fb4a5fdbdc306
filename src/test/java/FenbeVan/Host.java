/*
 * Starts the MIDlet once in a headless MicroEmulator and hands the tests canvases whose frames
 * they run themselves. start keeps the MIDlet in a static field, so every test class shares it.
 * canvas stops the MIDlet's own frame loop first, so that only the test calls paint. frames, tap
 * and play then advance a canvas by calling paint on one shared off-screen 128 by 128 Graphics.
 */
package FenbeVan;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator as org.microemu.app.Headless does (in-memory record store, no
 * window) and drives canvases frame by frame through paint and the key handlers.
 */
final class Host
{
	static FenbeVan_2 midlet;
	static Graphics screen;

	/** Starts the MIDlet once and waits until its canvas reaches the attract cycle. */
	static FenbeVan_2 start() throws Exception
	{
		// Only the first call launches the emulator; later calls reuse the same MIDlet.
		if (midlet == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--usesystemclassloader", "FenbeVan.FenbeVan_2"});
			// The canvas is ready once the current MIDlet is the game and the static gameState has
			// reached the attract cycle, state 1.
			waitFor(new Callable<Boolean>() { public Boolean call() {
				return MIDletBridge.getCurrentMIDlet() instanceof FenbeVan_2 && FenbeVanCanvas.gameState == 1; } });
			midlet = (FenbeVan_2) MIDletBridge.getCurrentMIDlet();
			screen = Image.createImage(128, 128).getGraphics();
		}
		return midlet;
	}

	/** A new canvas set up by showNotify and loaded to the attract cycle; the MIDlet's own frame loop is stopped first. */
	static FenbeVanCanvas canvas() throws Exception
	{
		start();
		// The game thread would otherwise call paint at the same time as the test. Clearing the
		// static running flag ends its loop, and join waits up to five seconds for that.
		if (midlet.gameThread.isAlive())
		{
			FenbeVan_2.running = false;
			midlet.gameThread.join(5000);
		}
		// These key fields are static, so a key left held by an earlier canvas would still count
		// for the new one.
		FenbeVanCanvas.keyMask = 0;
		FenbeVanCanvas.selectPressed = 0;
		FenbeVanCanvas.fireCooldown = 0;
		FenbeVanCanvas c = new FenbeVanCanvas();
		c.showNotify();
		// Fourteen frames run the loading steps, leaving introStep at 13 with the attract cycle
		// showing.
		frames(c, 14);
		return c;
	}

	/** Puts a sprite of the given kind in a slot, at pixel (x, y). */
	static void place(FenbeVanCanvas c, int slot, int kind, int x, int y, int health)
	{
		c.spriteType[slot] = kind;
		// The two fixed-point coordinates use different scales, as the canvas keeps them. For
		// example, x 10 becomes 10000 and y 20 becomes 20 << 10, which is 20480.
		c.spriteXFixed[slot] = x * 1000;
		c.spriteYFixed[slot] = y << 10;
		c.spriteX[slot] = x;
		c.spriteY[slot] = y;
		c.spriteHealth[slot] = health;
	}

	static void frames(FenbeVanCanvas c, int n)
	{
		for (int i = 0; i < n; i++) c.paint(screen);
	}

	/** Presses and releases a key, with a frame while it is held and one after. */
	static void tap(FenbeVanCanvas c, int key)
	{
		c.keyPressed(key);
		c.paint(screen);
		c.keyReleased(key);
		c.paint(screen);
	}

	/** From the attract cycle through the menu's PLAY into state 3, story skipped and warp done. */
	static FenbeVanCanvas play() throws Exception
	{
		FenbeVanCanvas c = canvas();
		// The first FIRE opens the menu from the attract cycle. The second chooses its entry 0,
		// PLAY.
		tap(c, -5);
		tap(c, -5);
		for (int i = 0; i < 200 && FenbeVanCanvas.gameState != 3; i++) c.paint(screen);
		// Clearing scrollLock skips the story screen, as key 53 does. Then the warp runs until
		// rainLength is 0.
		c.scrollLock = 0;
		for (int i = 0; i < 200 && c.rainLength != 0; i++) c.paint(screen);
		return c;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// The condition is polled every 20 ms for up to 20 s. On time-out the error names the
		// state and MIDlet reached.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out in state " + FenbeVanCanvas.gameState + " with " + MIDletBridge.getCurrentMIDlet());
			Thread.sleep(20);
		}
	}
}
