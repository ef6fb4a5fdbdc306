/*
 * Drives a loaded FenbeVanCanvas the way the player does: Host.tap presses a key, runs a frame,
 * releases it and runs another. Each test then checks the static gameState or the canvas fields
 * that the key changed. gameState, score and keyMask are static, and record 1 of "ptable" outlives
 * a canvas. So each test sets the values it relies on, or reaches them through menu or Host.play.
 */
package FenbeVan;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.nokia.mid.sound.Sound;

/** Jobs 2 to 12, each driven as the player drives it: key presses and frames on a loaded canvas. */
public class GameTest
{
	/**
	 * Negative codes stand for the navigation and soft keys as the canvas receives them. Digit
	 * keys are passed as MIDP's character codes, such as 49 for '1'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** From the attract cycle into the main menu, with the menu index moved to the given entry. */
	static FenbeVanCanvas menu(int index) throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		// In the attract cycle any key opens the menu, as the first test shows with 51. The index
		// then starts at 0, so it takes `index` DOWN presses to reach the entry.
		Host.tap(c, 49);
		for (int i = 0; i < index; i++) Host.tap(c, DOWN);
		return c;
	}

	@Test
	public void attractCycleShowsTitleAboutHelpAndScoresThenAKeyOpensTheMenu() throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		int[] order = {5, 2, 4, 1, 5};
		for (int i = 0; i < order.length; i++)
		{
			// A deadline of 0 is already past, so the next frame moves on to the next screen of
			// the cycle. That screen sets a new deadline more than four seconds ahead.
			c.introDeadline = 0;
			Host.frames(c, 1);
			assertEquals(order[i], FenbeVanCanvas.gameState);
			assertTrue(c.introDeadline > System.currentTimeMillis() + 4000);
		}
		// Key 51 is any key here, not a bound one. It leaves the cycle for the menu, state 6.
		Host.tap(c, 51);
		assertEquals(6, FenbeVanCanvas.gameState);
		assertEquals(0, c.stopFlag);
	}

	@Test
	public void mainMenuMovesUpAndDownAndFireChoosesOptions() throws Exception
	{
		FenbeVanCanvas c = menu(0);
		// UP from entry 0 wraps to 3, so the menu has four entries. Two DOWNs from 3 wrap round
		// through 0 to 1.
		Host.tap(c, UP);
		assertEquals(3, c.menuIndex);
		Host.tap(c, DOWN);
		Host.tap(c, DOWN);
		assertEquals(1, c.menuIndex);
		Host.tap(c, FIRE);
		assertEquals(8, FenbeVanCanvas.gameState);
	}

	@Test
	public void quitAsksAndNoReturnsWhileYesEndsTheGame() throws Exception
	{
		FenbeVanCanvas c = menu(3);
		Host.tap(c, FIRE);
		// FIRE on the quit entry opens a yes/no question, submenu 2. Its default answer goes back
		// to the menu (0) and leaves running set.
		assertEquals(2, c.submenu);
		Host.tap(c, FIRE);
		assertEquals(0, c.submenu);
		assertTrue(FenbeVan_2.running);
		Host.tap(c, FIRE);
		// UP moves the choice to the other answer, shown as submenu 1. FIRE on it clears the
		// static running flag that the frame loop checks.
		Host.tap(c, UP);
		assertEquals(1, c.submenu);
		Host.tap(c, FIRE);
		assertFalse(FenbeVan_2.running);
	}

	@Test
	public void helpFromTheMenuLeavesOnlyOnTheRightSoftKey() throws Exception
	{
		FenbeVanCanvas c = menu(2);
		Host.tap(c, FIRE);
		assertEquals(9, FenbeVanCanvas.gameState);
		// FIRE has no effect on the help screen; only the right soft key returns to the menu.
		Host.tap(c, FIRE);
		assertEquals(9, FenbeVanCanvas.gameState);
		Host.tap(c, RIGHT_SOFT);
		assertEquals(6, FenbeVanCanvas.gameState);
	}

	@Test
	public void optionsToggleSoundWhichSilencesPlaySoundAndSaveOnLeaving() throws Exception
	{
		FenbeVanCanvas c = menu(1);
		Host.tap(c, FIRE);
		final int[] plays = {0};
		// The Sound stub plays nothing, so a subclass that counts play calls shows whether
		// playSound reaches the device.
		c.sounds[0] = new Sound(Data.selectSound, 1) { public void play(int loops) { plays[0]++; } };
		c.playSound(0);
		assertEquals(1, plays[0]);
		// FIRE on the first options entry toggles soundOn. With it at 0, playSound never calls
		// play.
		Host.tap(c, FIRE);
		assertEquals(0, c.soundOn);
		c.playSound(0);
		assertEquals(1, plays[0]);
		Host.tap(c, RIGHT_SOFT);
		assertEquals(6, FenbeVanCanvas.gameState);
		RecordStore store = RecordStore.openRecordStore("ptable", false);
		// Leaving the options saves the table. Byte 77 of the record holds the sound flag.
		assertEquals(0, store.getRecord(1)[77]);
		store.closeRecordStore();
	}

	@Test
	public void redefinedKeysMustDifferAndThenTheBoundDigitSteers() throws Exception
	{
		FenbeVanCanvas c = menu(1);
		Host.tap(c, FIRE);
		Host.tap(c, DOWN);
		// The second options entry, DOWN then FIRE, opens key redefinition, state 7.
		Host.tap(c, FIRE);
		assertEquals(7, FenbeVanCanvas.gameState);
		Host.tap(c, RIGHT);
		Host.tap(c, RIGHT);
		assertEquals(6, c.keyBindings[0]);
		// Two RIGHT presses give binding 0 the same value as binding 1. The right soft key then
		// refuses to leave, starts wrongTimer and marks both clashing entries in keyConflict.
		Host.tap(c, RIGHT_SOFT);
		assertEquals(7, FenbeVanCanvas.gameState);
		assertTrue(c.wrongTimer > 0);
		assertArrayEquals(new int[] {1, 1, 0, 0, 0}, c.keyConflict);
		// One more RIGHT makes binding 0 unique again, and the screen now leaves for the options,
		// state 8.
		Host.tap(c, RIGHT);
		Host.tap(c, RIGHT_SOFT);
		assertEquals(8, FenbeVanCanvas.gameState);
		// Binding 0 now holds 7, so digit key 55 sets bit 1 of keyMask. Releasing it clears the
		// static mask before the next test.
		c.keyPressed(55);
		assertEquals(1, FenbeVanCanvas.keyMask);
		c.keyReleased(55);
	}

	@Test
	public void playFliesInPastTheStoryAndWarpThenWavesComeAndTheShipMovesAndFires() throws Exception
	{
		FenbeVanCanvas c = menu(0);
		Host.tap(c, FIRE);
		// Each wait is capped so that a stuck state fails the assertion instead of hanging.
		for (int i = 0; i < 100 && FenbeVanCanvas.gameState != 3; i++) Host.frames(c, 1);
		assertEquals(3, FenbeVanCanvas.gameState);
		Host.frames(c, 60);
		assertEquals(50, c.rainLength);
		assertEquals(4, c.messageId);
		// Key 53 clears scrollLock, which holds the story screen. After that the warp (rainLength)
		// counts down to 0.
		Host.tap(c, 53);
		assertEquals(0, c.scrollLock);
		for (int i = 0; i < 40 && c.rainLength > 0; i++) Host.frames(c, 1);
		assertEquals(5, c.messageId);
		// The first frame after the warp brings a wave of six type-1 sprites.
		Host.frames(c, 1);
		int divers = 0;
		for (int i = 0; i < 20; i++) if (c.spriteType[i] == 1) divers++;
		assertEquals(6, divers);
		int x = c.playerX;
		c.keyPressed(LEFT);
		Host.frames(c, 1);
		// Holding LEFT moves the ship 5 pixels per frame.
		assertEquals(x - 5, c.playerX);
		c.keyReleased(LEFT);
		c.keyPressed(FIRE);
		Host.frames(c, 1);
		assertTrue(c.shotLife[0] > 0);
		// The first shot starts in slot 0, 4 pixels right of playerX.
		assertEquals(c.playerX + 4, c.shotX[0]);
		assertEquals(0, c.shotKind[0]);
	}

	@Test
	public void nitroLocksBeamsOnEnemiesWhichAreHitWhileTheFuelRunsDown() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		// Kind 30 goes into slot 16 and is moved onto the ship, so a single update collects it and
		// sets ammo to 200.
		c.highScores.spawnSprite(c, 30, 1, 0, 0);
		c.spriteX[16] = c.playerX;
		c.spriteY[16] = c.playerY;
		c.highScores.updateSprites(c, Host.screen);
		assertEquals(200, c.ammo);
		// Four type-9 enemies are placed 20 pixels apart at y 20. Three of them are hit in three
		// frames while ammo drops.
		for (int i = 0; i < 4; i++) Host.place(c, i, 9, 10 + i * 20, 20, 5);
		// The left soft key sets fireHeld at once in keyPressed, before any frame runs.
		c.keyPressed(LEFT_SOFT);
		assertEquals(1, c.fireHeld);
		Host.frames(c, 3);
		assertTrue(c.ammo < 200);
		int hit = 0;
		for (int i = 0; i < 4; i++) if (c.spriteHealth[i] < 5) hit++;
		assertEquals(3, hit);
	}

	@Test
	public void pauseTogglesOnTheRightSoftKeyAndAbortReturnsToTheTitle() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		Host.tap(c, RIGHT_SOFT);
		assertEquals(1, c.paused);
		Host.tap(c, FIRE);
		assertEquals(0, c.paused);
		// hideNotify pauses the canvas. pauseApp pauses the MIDlet's own canvas, which is a
		// separate object from c.
		c.hideNotify();
		assertEquals(1, c.paused);
		Host.midlet.pauseApp();
		assertEquals(1, Host.midlet.canvas.paused);
		// The key is held across one frame so the pause menu's per-frame handling sees DOWN. The
		// second choice then aborts to the title, state 1, and clears paused.
		c.keyPressed(DOWN);
		Host.frames(c, 1);
		c.keyReleased(DOWN);
		assertEquals(1, c.pauseChoice);
		Host.tap(c, FIRE);
		assertEquals(1, FenbeVanCanvas.gameState);
		assertEquals(0, c.paused);
	}

	@Test
	public void aQualifyingScoreAtGameOverTakesANameThatIsSavedThenTheTitleFollows() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		// 999999 beats every row, so the game-over step inserts it at row 0. The name entry then
		// opens in state 4.
		FenbeVanCanvas.score = 999999;
		// Setting gameOverTime to 1 puts the game-over deadline in the past.
		c.gameOverTime = 1;
		Host.frames(c, 1);
		assertEquals(4, FenbeVanCanvas.gameState);
		assertEquals(0, c.highScores.selectedRow);
		Host.tap(c, DOWN);
		Host.tap(c, RIGHT);
		Host.tap(c, DOWN);
		Host.tap(c, DOWN);
		Host.tap(c, LEFT);
		Host.tap(c, RIGHT);
		Host.tap(c, FIRE);
		// FIRE stores the name padded to eight characters. It is also written at bytes 24 to 31 of
		// record 1, the first name field.
		assertEquals("B       ", c.highScores.names[0]);
		assertEquals(4, FenbeVanCanvas.gameState);
		RecordStore store = RecordStore.openRecordStore("ptable", false);
		assertEquals("B       ", new String(store.getRecord(1), 24, 8));
		store.closeRecordStore();
		// A past deadline on the table screen returns to the title, state 1.
		c.highScores.deadline = 1;
		Host.frames(c, 1);
		assertEquals(1, FenbeVanCanvas.gameState);
	}

	@Test
	public void theTableKeysAndSoundAreReadBackByTheNextStart() throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		c.soundOn = 0;
		c.keyBindings[4] = 0;
		c.highScores.scores[0] = 123456;
		c.highScores.names[0] = "TESTER  ";
		// With 1, syncHighScores writes the record. A new canvas reads it back during showNotify.
		c.highScores.syncHighScores(c, 1);
		FenbeVanCanvas next = Host.canvas();
		assertEquals(0, next.soundOn);
		assertEquals(0, next.keyBindings[4]);
		assertEquals(123456, next.highScores.scores[0]);
		assertEquals("TESTER  ", next.highScores.names[0]);
	}
}
