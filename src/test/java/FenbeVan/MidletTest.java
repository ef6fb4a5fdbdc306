/*
 * Checks the MIDlet's life cycle through the single instance that Host.start shares. The tests run
 * in name order because they depend on it. test1 sees the first load, and test2 pauses and resumes
 * the running game. test3 destroys the MIDlet and so must come last.
 */
package FenbeVan;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Jobs 1 and 13: the MIDlet as MicroEmulator starts and closes it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest
{
	@Test
	public void test1StartLoadsTheArtAndReachesTheAttractCycle() throws Exception
	{
		FenbeVan_2 m = Host.start();
		FenbeVanCanvas c = m.canvas;
		assertEquals(1, FenbeVanCanvas.gameState);
		// At state 1, introStep 13 marks that every loading step has run.
		assertEquals(13, c.introStep);
		assertTrue(FenbeVan_2.running);
		// One image from each art set must be loaded, together with the shape vertices.
		Object[] art = {c.playerImage, c.backgroundImages[0], c.shipImages[0], c.shipImages[1], c.diverImages[0],
				c.bomberImages[6], c.cruiserImages[1], c.chaserImages[1], c.shotImages[0], c.wallGunImages[1],
				c.bossImages[1], c.swarmImages[1], c.orbiterImages[0], c.skutterImages[0], c.gunshipImage, c.gunshipHitImage};
		for (int i = 0; i < art.length; i++) assertNotNull("image " + i, art[i]);
		assertNotNull(c.shapeVerts);
	}

	@Test
	public void test2AResumeAfterPauseKeepsTheGameAndItsFrameLoop() throws Exception
	{
		FenbeVan_2 m = Host.start();
		FenbeVanCanvas c = m.canvas;
		Thread loop = m.gameThread;
		MIDletAccess access = MIDletBridge.getMIDletAccess(m);
		// Pausing and resuming through MIDletAccess must not build a new canvas or a second frame
		// thread.
		access.pauseApp();
		access.startApp();
		assertSame(c, m.canvas);
		assertSame(loop, m.gameThread);
		assertEquals(1, FenbeVanCanvas.gameState);
	}

	@Test
	public void test3DestroyAppReleasesImagesAndEndsTheFrameLoop() throws Exception
	{
		FenbeVan_2 m = Host.start();
		// destroyApp clears the static running flag and nulls the images. The game thread must
		// then leave its loop within five seconds.
		m.destroyApp(true);
		assertFalse(FenbeVan_2.running);
		assertNull(m.canvas.playerImage);
		assertNull(m.canvas.shipImages[0]);
		m.gameThread.join(5000);
		assertFalse(m.gameThread.isAlive());
	}
}
