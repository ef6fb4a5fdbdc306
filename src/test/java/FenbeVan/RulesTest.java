/*
 * Checks the rules the game jobs rest on by setting canvas fields directly and calling single
 * steps. Most tests call the HS object's updateSprites or spawnSprite once, with no frame loop, so
 * each change can be pinned to one step. Tests that need play begin with Host.play, which leaves
 * state 3 after the warp.
 */
package FenbeVan;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on: geometry, slots, scoring, the record, waves, levels, lives and pickups. */
public class RulesTest
{
	/**
	 * Counts slots holding one sprite kind, over the canvas's own slot count.
	 */
	static int count(FenbeVanCanvas c, int kind)
	{
		int n = 0;
		for (int i = 0; i < c.slots; i++) if (c.spriteType[i] == kind) n++;
		return n;
	}

	@Test
	public void angleAndDistanceFollowTheScreenAxes() throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		// Angles are in degrees with 0 along +x. Because screen y grows downwards, a point below
		// gives 90 and one above gives 270. Equal points give 270.
		assertEquals(180, Data.angleTo(c, 10, 0, 0, 0));
		assertEquals(0, Data.angleTo(c, 0, 0, 10, 0));
		assertEquals(10, Data.distanceTo(0, 0, 10, 0));
		int diagonal = Data.angleTo(c, 0, 0, 10, 10);
		assertTrue(diagonal > 40 && diagonal < 55);
		assertEquals(90, Data.angleTo(c, 0, 0, 0, 10));
		assertEquals(270, Data.angleTo(c, 0, 10, 0, 0));
		assertEquals(270, Data.angleTo(c, 5, 5, 5, 5));
		assertEquals(0, Data.distanceTo(5, 5, 5, 5));
		// distanceTo is approximate: for 30 by 40 the exact 50 may come back as anything from 50
		// to 52.
		assertTrue(Data.distanceTo(0, 0, 30, 40) >= 50);
		assertTrue(Data.distanceTo(0, 0, 30, 40) < 53);
	}

	@Test
	public void allocSlotGivesTheFirstFreeSlotOrNineteenAndSteeringTakesTheShortWay() throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		c.spriteType[16] = 12;
		// allocSlot gives the first free slot in the given range, so with 16 taken it gives 17.
		// When every slot in the range is full it falls back to 19.
		assertEquals(17, c.allocSlot(16, 20));
		for (int i = 0; i < 16; i++) c.spriteType[i] = 1;
		assertEquals(19, c.allocSlot(0, 16));
		c.spriteAngle[0] = 350;
		c.lastAngle[0] = 350;
		// Steering turns 5 degrees the short way across 0 and 360. So 350 heading for 10 moves up
		// to 355, and 10 heading for 350 moves down to 5. It returns true only when the sprite
		// already faces the target.
		assertFalse(c.steerSprite(0, 10, 4));
		assertEquals(355, c.spriteAngle[0]);
		c.spriteAngle[1] = 10;
		c.lastAngle[1] = 10;
		assertFalse(c.steerSprite(1, 350, 4));
		assertEquals(5, c.spriteAngle[1]);
		c.spriteAngle[2] = 90;
		assertTrue(c.steerSprite(2, 90, 4));
	}

	@Test
	public void aHighScoreShiftsTheRowsBelowItDownAndALowOneIsRefused() throws Exception
	{
		HS hs = new HS();
		FenbeVanCanvas.score = 50;
		// 50 is below the table's last row, so it is refused. 60000 goes in at row 2, and the rows
		// from there down each move one place.
		assertFalse(hs.insertIfHighScore());
		FenbeVanCanvas.score = 60000;
		assertTrue(hs.insertIfHighScore());
		assertEquals(2, hs.selectedRow);
		assertArrayEquals(new int[] {94000, 76500, 60000, 52400, 19600, 6000}, java.util.Arrays.copyOf(hs.scores, 6));
		assertEquals("ZEPPO   ", hs.names[3]);
		assertEquals("NEO     ", hs.names[5]);
	}

	@Test
	public void extraLivesComeAtEachThresholdWithTheSurplusCarried() throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		FenbeVanCanvas.bonusLevel = 0;
		// 4900 plus 1000 is 5900. That crosses the first threshold of 5000, giving one life,
		// keeping 900 and raising bonusLevel to 1.
		FenbeVanCanvas.bonusScore = 4900;
		c.lives = 0;
		c.highScores.addScore(c, 1000);
		assertEquals(1, c.lives);
		assertEquals(900, FenbeVanCanvas.bonusScore);
		assertEquals(1, FenbeVanCanvas.bonusLevel);
		assertEquals(7, c.messageId);
		// At bonusLevel 3 a large gain still gives a life, but the level stays at 3.
		FenbeVanCanvas.bonusLevel = 3;
		FenbeVanCanvas.bonusScore = 0;
		c.highScores.addScore(c, 25000);
		assertEquals(2, c.lives);
		assertEquals(3, FenbeVanCanvas.bonusLevel);
	}

	@Test
	public void theRecordHoldsScoresBigEndianThenNamesThenKeysAndSound() throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		c.highScores.scores[0] = 94000;
		c.keyBindings[0] = 9;
		c.soundOn = 1;
		c.highScores.syncHighScores(c, 1);
		RecordStore store = RecordStore.openRecordStore("ptable", false);
		byte[] r = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(128, r.length);
		// Scores are stored as 4 big-endian bytes each: 94000 is 0x00016F30. Six scores fill bytes
		// 0 to 23, six 8-byte names bytes 24 to 71, five key bindings from 72, and the sound flag
		// byte 77.
		assertArrayEquals(new byte[] {0, 1, 0x6f, 0x30}, java.util.Arrays.copyOf(r, 4));
		assertEquals(c.highScores.names[0], new String(r, 24, 8));
		assertEquals(9, r[72]);
		assertEquals(1, r[77]);
	}

	@Test
	public void pickupsThePlayerCannotUseAreSwapped() throws Exception
	{
		FenbeVanCanvas c = Host.canvas();
		c.energy = 3;
		c.skutterCount = 4;
		// Each spawned pickup takes the next free slot from 16. Its kind is swapped for another
		// when the player's state rules it out, such as kind 13 spawned while energy is already 5.
		c.highScores.spawnSprite(c, 26, 1, 0, 0);
		assertEquals(13, c.spriteType[16]);
		c.energy = 5;
		c.highScores.spawnSprite(c, 13, 1, 0, 0);
		assertEquals(12, c.spriteType[17]);
		c.energy = 0;
		c.highScores.spawnSprite(c, 12, 1, 0, 0);
		assertEquals(13, c.spriteType[18]);
		c.laneIndex = 1;
		c.highScores.spawnSprite(c, 29, 1, 0, 0);
		assertEquals(12, c.spriteType[19]);
	}

	@Test
	public void pickupsApplyOnContact() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		// The nine pickups are placed on the ship one at a time. Each is collected and its slot
		// freed in a single update. With five of kind 26, skutterCount stops at 4.
		int[] kinds = {13, 12, 23, 29, 26, 26, 26, 26, 26};
		c.energy = 2;
		c.skutterCount = 0;
		for (int i = 0; i < kinds.length; i++)
		{
			Host.place(c, 16, kinds[i], c.playerX, c.playerY, 10000);
			c.highScores.updateSprites(c, Host.screen);
			assertEquals(0, c.spriteType[16]);
		}
		assertEquals(5, c.energy);
		assertEquals(3, c.fireDelay);
		assertEquals(200, c.shieldTimer);
		assertEquals(1, c.laneIndex);
		assertEquals(4, c.skutterCount);
	}

	@Test
	public void sideBlastersAndSkuttersFireWithTheShip() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		c.laneIndex = 1;
		c.skutterCount = 1;
		c.keyPressed(-5);
		Host.frames(c, 1);
		// With laneIndex 1, the main shot of kind 0 comes with two kind-2 shots. The skutter fires
		// its kind-1 shot in slot 3 on the next frame.
		assertArrayEquals(new int[] {0, 2, 2}, java.util.Arrays.copyOf(c.shotKind, 3));
		assertEquals(c.playerX + 4, c.shotX[0]);
		Host.frames(c, 1);
		assertEquals(1, c.shotKind[3]);
		assertTrue(c.shotLife[3] > 0);
	}

	@Test
	public void aKillScoresByKindAndAChaserKillShakesTheScreenWithoutHidingTheShip() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		int score = FenbeVanCanvas.score;
		// An enemy at 0 health with a shot inside its area dies at the next update. The kill uses
		// up the shot and starts the shake at index 10, while flashTimer, which would hide the
		// ship, stays 0.
		Host.place(c, 0, 9, 50, 40, 0);
		c.shotLife[0] = 1;
		c.shotX[0] = 52;
		c.shotY[0] = 45;
		c.highScores.updateSprites(c, Host.screen);
		assertEquals(0, c.shotLife[0]);
		assertEquals(10, c.shakeIndex);
		assertEquals(0, c.flashTimer);
		c.highScores.updateSprites(c, Host.screen);
		// The kind's score is added one update after the kill, not on it.
		assertEquals(score + c.typeScore[9], FenbeVanCanvas.score);
		Host.frames(c, 10);
		assertEquals(0, c.shakeIndex);
		assertEquals(0, c.flashTimer);
	}

	@Test
	public void contactDrainsTheShieldAndThenDestroysTheShip() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		// Contact with a type-1 sprite takes one energy from the ship and one health from the
		// sprite, and starts a two-step hit timer. Only at 0 energy does contact start the death
		// timer.
		Host.place(c, 0, 1, c.playerX, c.playerY, 5);
		c.highScores.updateSprites(c, Host.screen);
		assertEquals(4, c.energy);
		assertEquals(4, c.spriteHealth[0]);
		assertEquals(2, c.shipHitTimer);
		assertEquals(0, c.deathTimer);
		c.energy = 0;
		c.highScores.updateSprites(c, Host.screen);
		assertEquals(1, c.deathTimer);
	}

	@Test
	public void aGroundTurretsShotFliesOffAndFreesItsSlot() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		for (int i = 0; i < c.slots; i++) c.spriteType[i] = 0;
		// as a turret fires it (no level spawns turrets, so their art is not loaded)
		c.highScores.spawnSprite(c, 25, 1, 48, 28);
		c.highScores.updateSprites(c, Host.screen);
		assertTrue(c.spriteX[0] > 48);
		for (int i = 0; i < 40 && c.spriteType[0] != 0; i++) c.highScores.updateSprites(c, Host.screen);
		assertEquals(0, c.spriteType[0]);
	}

	@Test
	public void aLostLifeReplaysTheWaveFromTheLevelsCheckpoint() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		c.level = 2;
		// A rainLength of 1 starts the warp into level 2. When it ends, the scroll position is
		// stored as the checkpoint.
		c.rainLength = 1;
		c.rainState = 0;
		for (int i = 0; i < 3000 && c.rainLength != 0; i++) Host.frames(c, 1);
		assertTrue(c.mapOffset >= c.levelStarts[1] - 2);
		assertEquals(c.mapOffset, c.checkpointScroll);
		c.lives = 1;
		c.waveIndex = 3;
		// Losing a life with lives left steps waveIndex back by one. It also restores the
		// checkpoint's scroll and layer offset.
		c.deathTimer = 1;
		for (int i = 0; i < 200 && c.deathTimer != 0; i++) Host.frames(c, 1);
		assertEquals(0, c.lives);
		assertEquals(2, c.waveIndex);
		assertEquals(c.checkpointScroll, c.mapOffset);
		assertEquals(c.checkpointState, c.layerOffset[0]);
	}

	@Test
	public void theLastLifeLostEndsTheGameAndALowScoreReturnsToTheTitle() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		c.deathTimer = 1;
		// With no lives left, the death sequence sets gameOverTime to a future deadline. After it
		// passes, a non-qualifying score goes straight to the title, setting stopFlag.
		for (int i = 0; i < 200 && c.gameOverTime == 0; i++) Host.frames(c, 1);
		assertTrue(c.gameOverTime > System.currentTimeMillis());
		FenbeVanCanvas.score = 0;
		c.gameOverTime = 1;
		Host.frames(c, 1);
		assertEquals(1, FenbeVanCanvas.gameState);
		assertEquals(1, c.stopFlag);
	}

	@Test
	public void anEmptyScreenBringsTheNextWaveAndSpentWavesCompleteTheLevel() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		for (int i = 0; i < c.slots; i++) c.spriteType[i] = 0;
		c.waveIndex = 1;
		// When no sprite is left, the next wave spawns. Wave index 1 brings seven type-1 sprites
		// and a type-12 pickup in slot 16.
		c.highScores.updateSprites(c, Host.screen);
		assertEquals(7, count(c, 1));
		assertEquals(12, c.spriteType[16]);
		assertEquals(2, c.waveIndex);
		for (int i = 0; i < c.slots; i++) c.spriteType[i] = 0;
		// Once past the last wave of level 1's table, waveIndex wraps to 0 and levelCompleteTime
		// starts. When it passes, level 2 begins with bonusMultiplier 4 and a new warp.
		c.waveIndex = Data.levelTables[0].length;
		c.highScores.updateSprites(c, Host.screen);
		assertEquals(0, c.waveIndex);
		assertTrue(c.levelCompleteTime > 0);
		c.levelCompleteTime = 1;
		Host.frames(c, 1);
		assertEquals(2, c.level);
		assertEquals(4, c.bonusMultiplier);
		assertTrue(c.rainLength > 0);
	}

	@Test
	public void fourShotsDestroyAGenerator() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		int score = FenbeVanCanvas.score;
		c.targetIndex = 0;
		// With targetIndex 0, drawing the generator stores its position in lightX[0] and
		// lightX[1]. The four shots are aimed 9 pixels inside that point.
		c.renderer.drawSprite(c, Host.screen, c.shapeVerts, null, -50, 0, 7000, 0, 0, 0);
		for (int e = 0; e < 4; e++)
		{
			c.shotLife[e] = 1;
			c.shotX[e] = c.lightX[0] + 9;
			c.shotY[e] = c.lightX[1] + 9;
		}
		c.targetIndex = 0;
		c.renderer.drawSprite(c, Host.screen, c.shapeVerts, null, -50, 0, 7000, 0, 0, 0);
		// The second draw counts the four shots as hits in lightY[0] and adds 500 for destroying
		// the generator.
		assertEquals(4, c.lightY[0]);
		assertEquals(score + 500, FenbeVanCanvas.score);
	}

	@Test
	public void levelNinesBossLosesItsSegmentsInSlotOrderThenItsHeadAndTheLevelGroupWraps() throws Exception
	{
		FenbeVanCanvas c = Host.play();
		c.level = 9;
		c.mapOffset = 390;
		c.waveIndex = Data.levelTables[8].length - 1;
		for (int i = 0; i < c.slots; i++) c.spriteType[i] = 0;
		// On the last wave of level 9, two updates lay out the boss. Its eight type-33 segments
		// take slots 0 to 7 and the type-32 head takes slot 8.
		c.highScores.updateSprites(c, Host.screen);
		c.highScores.updateSprites(c, Host.screen);
		assertEquals(8, count(c, 33));
		assertEquals(32, c.spriteType[8]);
		for (int segment = 0; segment < 8; segment++)
		{
			int score = FenbeVanCanvas.score;
			for (int hit = 0; hit < 10; hit++)
			{
				// Flashing slot 7 for ten updates removes the front segment each time, in slot
				// order. Each segment scores 1000. The eighth scores 6000 and clears the head in
				// slot 8 with it.
				c.spriteFlash[7] = 1;
				c.highScores.updateSprites(c, Host.screen);
			}
			assertEquals(0, c.spriteType[segment]);
			assertEquals(segment < 7 ? 33 : 0, c.spriteType[segment + 1]);
			assertEquals(score + (segment < 7 ? 1000 : 6000), FenbeVanCanvas.score);
		}
		c.highScores.updateSprites(c, Host.screen);
		assertTrue(c.levelCompleteTime > 0);
		c.levelCompleteTime = 1;
		Host.frames(c, 1);
		// Completing level 9 wraps back to level 1 with stage 1 and the map at 0.
		assertEquals(1, c.level);
		assertEquals(1, FenbeVanCanvas.stage);
		assertEquals(0, c.mapOffset);
	}
}
