/*
 * Projects and draws a rotating target shape, builds the sine, cosine and run-length lookup
 * tables, loads image groups by stage number, and runs one full frame of play for FenbeVanCanvas.
 * All game state lives on the canvas passed into each method; only the coordinates of the vertex
 * being projected are held in fields here. drawSprite and renderFrame read sinTable and cosTable,
 * which initTables fills, so initTables has to run first. renderFrame draws the world, moves and
 * draws the player and its escorts, and handles firing and death. It then either shows the
 * scrolling story and returns early, or draws the HUD and steps the level-complete and game-over
 * timers.
 */
package FenbeVan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Rendering and setup logic for FenbeVanCanvas:
 *  sprite projection, lookup tables, image loading, and per-frame scene rendering. */
public final class SceneRenderer {
    // working coordinates of the vertex being projected
    int x;
    int y;
    int z;

    /**
     * Projects only the first two triangles of flat (9 shorts each: three x,y,z vertices), so flat
     * needs at least 18 entries. Only the first vertex of the second triangle is kept, as the
     * screen point cx,cy. scaleY is a degree index into the 360-entry tables. When flat is
     * c.shapeVerts, the call also draws, hits and scores the target in slot c.targetIndex, and it
     * always advances that index by 2.
     */
    public final void drawSprite(FenbeVanCanvas c, Graphics g, short[] flat, int[] clip, int yaw, int pitch, int roll, int scaleX, int scaleY, int baseFrame)
    {
        // zd is the focal length and oy the screen x of the projection centre; 104 below plays the
        // same role for screen y.
        int zd = 228;
        int oy = 88;
        int[] px = new int[4];
        int[] py = new int[4];
        int cx = 0;
        int cy = 0;
        int vertexRow = 0;
        // fixed tilt angle applied after the rotation
        int tilt = 5;

        // Camera offsets are prescaled by roll / zd so that, at z = 0 where depth equals roll, a
        // vertex moves by about yaw pixels in x and pitch pixels in y. Example: yaw 10 and roll
        // 228 give bb = 10240, and (10240 / 228 * 228) >> 10 is 9 after truncation.
        int r = -pitch << 10;
        int ab = yaw << 10;
        int bb = (ab * roll) / zd;
        int lb = (r * roll) / zd;
        int ySum = 0;
        // Two passes, p = 0 and p = 9; each rotates and projects one triangle's three vertices
        // into slots 0 to 2 of px and py.
        for (int p = 0; p < 18; p += 9)
        {
            // Rotation about the vertical axis by scaleY degrees; every product is shifted right
            // by 8, so the tables are read as fixed point with 8 fraction bits.
            x = ((c.cosTable[scaleY] * flat[p]) + (c.sinTable[scaleY] * flat[p + 2])) >> 8;
            z = ((-c.sinTable[scaleY] * flat[p]) + (c.cosTable[scaleY] * flat[p + 2])) >> 8;
            y = flat[p + 1];
            // Second rotation, about the horizontal axis by tilt degrees; the new z must use the
            // original flat[p + 1], because y has just been overwritten.
            y = ((c.cosTable[tilt] * y) + (-c.sinTable[tilt] * z)) >> 8;
            z = ((c.sinTable[tilt] * flat[p + 1]) + (c.cosTable[tilt] * z)) >> 8;
            ySum = ySum + y;
            // roll pushes every vertex away from the eye; roll + z is a divisor, so it must be
            // nonzero for each vertex.
            int depth = roll + z;
            // Coordinates are shifted into 10-bit fixed point before the divide by depth so the
            // quotient keeps precision, and y is offset by 100 first.
            x = x << 10;
            y = (y + 100) << 10;
            px[0] = oy + ((((bb + x) / depth) * zd) >> 10);
            py[0] = (104 - ((((lb + y) / depth) * zd) >> 10));
            x = ((c.cosTable[scaleY] * flat[p + 3]) + (c.sinTable[scaleY] * flat[p + 5])) >> 8;
            z = ((-c.sinTable[scaleY] * flat[p + 3]) + (c.cosTable[scaleY] * flat[p + 5])) >> 8;
            y = flat[p + 4];
            y = ((c.cosTable[tilt] * y) + (-c.sinTable[tilt] * z)) >> 8;
            z = ((c.sinTable[tilt] * flat[p + 4]) + (c.cosTable[tilt] * z)) >> 8;
            ySum = ySum + y;
            depth = roll + z;
            x = x << 10;
            y = (y + 100) << 10;
            px[1] = oy + ((((bb + x) / depth) * zd) >> 10);
            py[1] = (104 - ((((lb + y) / depth) * zd) >> 10));
            x = ((c.cosTable[scaleY] * flat[p + 6]) + (c.sinTable[scaleY] * flat[p + 8])) >> 8;
            z = ((-c.sinTable[scaleY] * flat[p + 6]) + (c.cosTable[scaleY] * flat[p + 8])) >> 8;
            y = flat[p + 7];
            y = ((c.cosTable[tilt] * y) + (-c.sinTable[tilt] * z)) >> 8;
            z = ((c.sinTable[tilt] * flat[p + 7]) + (c.cosTable[tilt] * z)) >> 8;
            ySum = ySum + y;
            depth = roll + z;
            x = x << 10;
            y = (y + 100) << 10;
            px[2] = oy + ((((bb + x) / depth) * zd) >> 10);
            py[2] = (104 - ((((lb + y) / depth) * zd) >> 10));
            // Only the second pass sees vertexRow equal to 1, so cx and cy end up as the first
            // vertex of the second triangle.
            if (vertexRow == 1)
            {
                cx = px[0];
                cy = py[0];
            }
            vertexRow++;
        }

        // Identity test: the target logic runs only for the canvas's own shapeVerts array, not for
        // an equal copy.
        if (flat == c.shapeVerts)
        {
            // lightY holds the hit count of each target slot; once the point projects below y 308
            // that count returns to 0.
            if (cy > 308)
            {
                c.lightY[c.targetIndex] = 0;
            }
            // Four hits means destroyed: nothing is drawn, but the slot index still advances so
            // each call uses its own slot pair.
            if (c.lightY[c.targetIndex] >= 4)
            {
                c.targetIndex += 2;
            }
            else
            {
                g.setColor(0xff0000);
                g.fillRect(cx - 18, cy - 18, 22, 22);
                g.setColor(16744576);
                g.fillRect(cx - 14, cy - 14, 14, 14);
                // lightX stores the point as an x, y pair at targetIndex and targetIndex + 1.
                c.lightX[c.targetIndex] = cx - 9;
                c.lightX[c.targetIndex + 1] = cy - 9;
                c.targetIndex += 2;
                // Contact is a distance under 16 pixels, and counts only while the player is
                // alive.
                if (Data.distanceTo(c.playerX, c.playerY, cx, cy) < 16 && c.deathTimer == 0)
                {
                    c.highScores.hitPlayer(c);
                }
                // All 16 shot slots are checked; after the += 2 above, targetIndex - 2 is this
                // target's slot.
                for (int e = 0; e < 16; e++)
                {
                    if (c.shotLife[e] > 0 && Data.distanceTo(c.shotX[e], c.shotY[e], cx, cy) < 16)
                    {
                        g.setColor(0xffff00);
                        g.fillRect(cx - 18, cy - 18, 22, 22);
                        c.shotLife[e] = 0;
                        c.lightY[c.targetIndex - 2]++;
                        // The test is == 4, so if two shots land in one frame and take the count
                        // from 3 to 5, the 500 points and large burst are still given once.
                        if (c.lightY[c.targetIndex - 2] == 4)
                        {
                            // Particle positions are passed in 10-bit fixed point, hence << 10.
                            c.highScores.spawnParticles(c, cx << 10, cy << 10, 32, 0);
                            c.highScores.addScore(c, 500);
                        }
                        else
                        {
                            c.highScores.spawnParticles(c, cx << 10, cy << 10, 2, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Zeroes the 450-entry work buffer, sets three of its entries, expands the run-length acos
     * table and builds 360-entry sine and cosine tables from a quarter-wave table.
     */
    public final void initTables(FenbeVanCanvas c)
    {
        for (int i = 0; i < 450; i++)
        {
            c.levelData.workBuffer[i] = 0;
        }
        c.levelData.workBuffer[385] = 6;
        c.levelData.workBuffer[387] = 6;
        c.levelData.workBuffer[389] = 6;
        // LUT generation
        int j = 0;
        // The table is read as run-length pairs of count and value. The pair (3, 7) writes 7 three
        // times. acosTable must hold the sum of all counts.
        for (int i = 0; i < Data.pairedByteTable.length; i += 2)
        {
            for (int k = 0; k < Data.pairedByteTable[i]; k++)
            {
                c.acosTable[j] = Data.pairedByteTable[i + 1];
                j++;
            }
        }
        // Each pass fills one degree in all four quadrants by quarter-wave symmetry, reading
        // sineTable indices 0 to 90, so sineTable needs 91 entries. Example i = 10: sinTable[100]
        // = sineTable[80] and cosTable[100] = -sineTable[10].
        for (int i = 0; i < 90; i++)
        {
            c.sinTable[i] = Data.sineTable[i];
            c.sinTable[i + 90] = Data.sineTable[90 - i];
            // The casts are needed because negating a short yields an int.
            c.sinTable[i + 180] = (short)-Data.sineTable[i];
            c.sinTable[i + 270] = (short)-Data.sineTable[90 - i];

            c.cosTable[i] = Data.sineTable[90 - i];
            c.cosTable[i + 270] = Data.sineTable[i];
            c.cosTable[i + 180] = (short)-Data.sineTable[90 - i];
            c.cosTable[i + 90] = (short)-Data.sineTable[i];
        }
    }

    /**
     * px picks one group of images: values 1 to 5 each load their own group, and any other value
     * loads nothing. Every createImage shares one try, so the first one that throws ends the call,
     * and the later images in that group stay as they were.
     */
    public final void loadImages(FenbeVanCanvas c, int px)
    {
        try
        {
            if (px == 5)
            {
                c.playerImage = Image.createImage("/FenbeVan/gfx/title2.png");
            }

            if (px == 1)
            {
                c.backgroundImages[0] = Image.createImage("/FenbeVan/gfx/back.png");
            }
            if (px == 2)
            {
                c.shipImages[0] = Image.createImage("/FenbeVan/gfx/ship.png");
                c.shipImages[1] = Image.createImage("/FenbeVan/gfx/ship2.png");
            }
            if (px == 3)
            {
                c.diverImages[0] = Image.createImage("/FenbeVan/gfx/g10000.png");

                c.bomberImages[0] = Image.createImage("/FenbeVan/gfx/g20000.png");
                c.bomberImages[1] = Image.createImage("/FenbeVan/gfx/g20001.png");
                c.bomberImages[2] = Image.createImage("/FenbeVan/gfx/g20002.png");
                c.bomberImages[3] = Image.createImage("/FenbeVan/gfx/g20003.png");
                c.bomberImages[4] = Image.createImage("/FenbeVan/gfx/g20004.png");
                c.bomberImages[5] = Image.createImage("/FenbeVan/gfx/g20005.png");
                c.bomberImages[6] = Image.createImage("/FenbeVan/gfx/g20006.png");
            }
            if (px == 4)
            {
                c.skutterImages[0] = Image.createImage("/FenbeVan/gfx/skut1.png");
                for (int i = 0; i < 2; i++)
                {
                    // Builds the names claw1 and claw2.
                    c.wallGunImages[i] = Image.createImage("/FenbeVan/gfx/claw" + (i + 1) + ".png");
                }
                c.cruiserImages[0] = Image.createImage("/FenbeVan/gfx/g30000.png");
                c.cruiserImages[1] = Image.createImage("/FenbeVan/gfx/g30004.png");
            }
            if (px == 5)
            {
                for (int i = 0; i < 2; i++)
                {
                    // Builds the names big0 and big1.
                    c.bossImages[i] = Image.createImage("/FenbeVan/gfx/big" + i + ".png");
                }
                c.swarmImages[0] = Image.createImage("/FenbeVan/gfx/as1.png");
                c.swarmImages[1] = Image.createImage("/FenbeVan/gfx/as2.png");
                c.gunshipImage = Image.createImage("/FenbeVan/gfx/gunbase.png");
                c.gunshipHitImage = Image.createImage("/FenbeVan/gfx/gunbase2.png");

                c.shotImages[0] = Image.createImage("/FenbeVan/gfx/g50000.png");

                c.chaserImages[0] = Image.createImage("/FenbeVan/gfx/g40000.png");
                c.chaserImages[1] = Image.createImage("/FenbeVan/gfx/g40001.png");

                c.orbiterImages[0] = Image.createImage("/FenbeVan/gfx/salien90.png");
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Per frame the order is world and sparks, then the player branch (alive: movement, exhaust,
     * ship, beam, skutters, firing; dead: explosion and life loss), then shots, then either the
     * story crawl or the HUD and its timers.
     */
    public final void renderFrame(FenbeVanCanvas c, Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // The background moves at a quarter of the player's speed in the opposite direction:
        // playerX 100 gives scrollX -25.
        c.scrollX = -(c.playerX / 4);
        int v = 1;
        // Stars are drawn 20 times per frame only in warp phase 0. Collisions are checked only
        // when rainLength is 0, and then v is 1, so they run at most once per frame.
        if (c.rainLength > 0 && c.rainState == 0 && c.rainDraining > 0)
        {
            v = 20;
        }
        for (int d = 0; d < v; d++)
        {
            c.drawWorld(g, d);
            if (c.rainLength == 0)
            {
                c.highScores.updateSprites(c, g);
            }
        }
        c.drawSparks(g);

        if (c.deathTimer == 0)   // player alive
        {
            if (c.rainLength > 0)
            {
                // Clearing keyMask during warp removes steering. The fire press is dropped
                // separately further down.
                FenbeVanCanvas.keyMask = 0;
            }
            // move the player with the direction keys
            if ((FenbeVanCanvas.keyMask & 0x01) == 0x01)
            {
                // Because of the else, left wins over right when both are held, and 0x04 wins over
                // 0x08; each step is 5 px.
                if (c.playerX > 10)
                {
                    c.playerX -= 5;
                }
            }
            else if ((FenbeVanCanvas.keyMask & 0x02) == 0x02)
            {
                if (c.playerX < 100)
                {
                    c.playerX += 5;
                }
            }
            if ((FenbeVanCanvas.keyMask & 0x04) == 0x04)
            {
                if (c.playerY > 30)
                {
                    c.playerY -= 5;
                }
            }
            else if ((FenbeVanCanvas.keyMask & 0x08) == 0x08)
            {
                if (c.playerY < 105)
                {
                    c.playerY += 5;
                }
            }
            if (c.rainLength > 0)
            {
                // sp lengthens the exhaust by 1 px per 500 of exhaustCounter, which grows by 100 a
                // frame, so a counter of 2500 gives 5. Once the counter reaches its 9400 cap, sp
                // stays 0.
                int sp = 0;
                if (c.exhaustCounter < 9400)
                {
                    sp = c.exhaustCounter / 500;
                }
                g.setColor(0x00ff00);
                g.drawLine(c.playerX + 2, c.playerY + 20, c.playerX + 2, c.playerY + c.rainLength + 20 + sp);
                g.drawLine(c.playerX + 10, c.playerY + 20, c.playerX + 10, c.playerY + c.rainLength + 28 + sp);
            }
            // While shipHitTimer runs, only the hit image is drawn, and the beam, the skutters and
            // their movement are skipped for those frames.
            if (c.shipHitTimer > 0)
            {
                g.drawImage(c.shipImages[1], c.playerX + c.shakeOffsets[c.shakeIndex], c.playerY + 4, 0);
                c.shipHitTimer--;
            }
            else
            {
                // The ship is hidden while flashTimer is nonzero. With a shield it is drawn 4 px
                // up and to the left.
                if (c.flashTimer == 0)
                {
                    if (c.shieldTimer > 0)
                    {
                        g.drawImage(c.shipImages[0], c.playerX + c.shakeOffsets[c.shakeIndex] - 4, c.playerY + 4 - 4, 0);
                        c.shieldTimer--;
                    }
                    else
                    {
                        g.drawImage(c.shipImages[0], c.playerX + c.shakeOffsets[c.shakeIndex], c.playerY + 4, 0);
                    }
                }
                // AsteroidField
                for (int d = 0; d < 16; d++)
                {
                    // Flags are cleared every frame so that only this frame's beam targets stay
                    // marked.
                    c.spriteHitFlag[d] = 0;
                }
                if (c.fireHeld > 0)
                {
                    int ast = 0;
                    // pick up to three visible asteroids
                    for (int d = 0; d < 16; d++)
                    {
                        // Targets are taken in slot order from sprites with a nonzero type inside
                        // the box, and at most 3 are taken because ast indexes beamTargetX and
                        // beamTargetY.
                        if (c.spriteType[d] > 0)
                        {
                            if (c.spriteX[d] > -30 && c.spriteX[d] < 200)
                            {
                                if (c.spriteY[d] > -30 && c.spriteY[d] < 230)
                                {
                                    c.beamTargetX[ast] = c.spriteX[d];
                                    c.beamTargetY[ast] = c.spriteY[d];
                                    c.spriteHitFlag[d] = 1;
                                    ast++;
                                    if (ast == 3)
                                    {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    for (int d = 0; d < ast; d++)
                    {
                        c.highScores.drawLightning(c, g, c.playerX + c.shakeOffsets[c.shakeIndex] + 8, c.playerY + 4, c.beamTargetX[d], c.beamTargetY[d], 0);
                    }
                    // Ammo drains by one per frame while the beam is held; at 0 the beam switches
                    // off.
                    c.ammo--;
                    if (c.ammo == 0)
                    {
                        c.fireHeld = 0;
                    }
                }
                // end asteroid field
                // Skutters
                for (int d = 0; d < c.skutterCount; d++)
                {
                    // Skutters are spaced evenly round a circle: with 3 skutters and skutterAngle
                    // 300, skutter 2 sits at 300 + 240 = 540, wrapped to 180. One subtraction is
                    // enough because both terms are below 360.
                    int i = c.skutterAngle + (d * (360 / c.skutterCount));
                    if (i >= 360)
                    {
                        i = i - 360;
                    }
                    // skutterX and skutterY are in 8-bit fixed point; the orbit offset is the
                    // table value divided by 13.
                    c.skutterScreenX[d] = (c.skutterX[d] >> 8) + c.shakeOffsets[c.shakeIndex] + (c.cosTable[i] / 13) + 4;
                    c.skutterScreenY[d] = (c.skutterY[d] >> 8) + 4 + (c.sinTable[i] / 13) + 4;
                    g.drawImage(c.skutterImages[0], c.skutterScreenX[d], c.skutterScreenY[d], 0);
                    // firedThisFrame is set by the fire code further down, after this loop has run
                    // and the flag has been cleared, so skutters fire on the following frame.
                    if (c.firedThisFrame == 1)
                    {
                        c.spawnShot(1, ((c.skutterX[d] >> 8) + c.shakeOffsets[c.shakeIndex] + (c.cosTable[i] / 12) + 6), ((c.skutterY[d] >> 8) + 4 + (c.sinTable[i] / 12)));
                    }
                }
                // Each skutter closes part of its gap to the player: 1/8 for skutter 0, then 1/6,
                // 1/4 and 1/2, so the divisor 8 - 2d limits skutterCount to 4. Example: a gap of
                // 10240 (40 px) moves skutter 0 by 1280 (5 px).
                for (int d = 0; d < c.skutterCount; d++)
                {
                    c.skutterX[d] = c.skutterX[d] + (((c.playerX << 8) - c.skutterX[d]) / (8 - d - d));
                    c.skutterY[d] = c.skutterY[d] + (((c.playerY << 8) - c.skutterY[d]) / (8 - d - d));
                }
                c.firedThisFrame = 0;
                c.skutterAngle = c.skutterAngle + 10;
                if (c.skutterAngle >= 360)
                {
                    c.skutterAngle = c.skutterAngle - 360;
                }
            }
            if (c.exhaustCounter < 9400)
            {
                c.exhaustCounter += 100;
            }
            // Holding 0x04, or being in warp, throws away a pending fire press, so firing needs
            // that key released.
            if (c.rainLength > 0 || (FenbeVanCanvas.keyMask & 0x04) == 0x04)
            {
                FenbeVanCanvas.selectPressed = 0;
            }
            // The ship is pushed up 1 px per frame toward 166 - rainLength as warp lengthens. With
            // rainLength 0 the key bounds keep playerY below this limit.
            if (c.playerY > (166 - c.rainLength))
            {
                c.playerY--;
            }
            // Firing happens only outside warp and with the cooldown at 0; laneIndex 1 adds two
            // type 2 shots at the same point.
            if ((FenbeVanCanvas.selectPressed == 1) && ((c.rainLength == 0) && (FenbeVanCanvas.fireCooldown == 0)))
            {
                c.playSound(0);
                c.spawnShot(0, c.playerX + 4, c.playerY - 2);
                if (c.laneIndex == 1)
                {
                    c.spawnShot(2, c.playerX + 4, c.playerY - 2);
                    c.spawnShot(2, c.playerX + 4, c.playerY - 2);
                }
                c.firedThisFrame = 1;
                FenbeVanCanvas.selectPressed = 0;
                // The cooldown is also decremented this frame, so with fireDelay 3 a shot comes
                // every 3 frames: 3 becomes 2, then 1, then 0, and the fourth frame fires.
                FenbeVanCanvas.fireCooldown = c.fireDelay;
            }
            if (FenbeVanCanvas.fireCooldown > 0)
            {
                FenbeVanCanvas.fireCooldown--;
            }
        }
        else  // destroyed
        {
            // explode the player
            if (c.deathTimer == 1)
            {
                // The burst position is scaled by 1000, not shifted like the target bursts.
                c.highScores.spawnParticles(c, (c.playerX + 7) * 1000, (c.playerY + 12) * 1000, 64, 0);
            }
            // deathTimer keeps counting while nonzero, and since it passes 100 only once, a life
            // is taken only once per death.
            c.deathTimer++;
            if (c.deathTimer == 100)
            {
                FenbeVanCanvas.selectPressed = 0;
                c.lives--;
                // Dropping below 0 lives ends the game: lives is clamped to 0 and the game-over
                // text shows for 5 seconds.
                if (c.lives < 0)
                {
                    c.lives = 0;
                    c.gameOverTime = System.currentTimeMillis() + 5000;
                }
                else  // reset level
                {
                    // The checkpoint values are assigned after resetState, so they are the ones
                    // that stand.
                    c.resetState();
                    // The wave index steps back by one, and the map and layer offsets return to
                    // the checkpoint.
                    c.waveIndex--;
                    c.mapOffset = c.checkpointScroll;
                    c.layerOffset[0] = c.checkpointState;
                }
            }
        }
        c.drawCredits(g);
        c.updateShots(g);
        // status messages
        if (c.scrollLock > 0)
        {
            int i = 0;
            // After this loop i equals storyLines.length, so the hold test below uses i - 1 as the
            // last line.
            while (i < RDText.storyLines.length)
            {
                // Lines are 14 px apart and drawn only when strictly between y 0 and 120.
                if ((c.storyScrollY + (14 * i)) < 120 && ((c.storyScrollY + (14 * i)) > 0))
                {
                    FenbeVanCanvas.drawText(g, RDText.storyLines[i], 8, c.storyScrollY + (14 * i), 0xfffff0);
                }
                i++;
            }
            // Once the hold time is set, the story ends when it expires, and keyCode 53 ends it at
            // any point; the level message then shows for 2 seconds.
            if (c.storyEndTime > 0 || c.keyCode == 53)
            {
                if (c.storyEndTime < System.currentTimeMillis() || c.keyCode == 53)
                {
                    c.scrollLock = 0;
                    c.levelMessageTime = System.currentTimeMillis() + 2000;
                }
            }
            else
            {
                // Once the last line has scrolled above canvasHeight - 20, scrolling stops and the
                // story holds for 5 seconds.
                if (c.storyScrollY + (14 * (i - 1)) < (c.canvasHeight - 20))
                {
                    c.storyEndTime = System.currentTimeMillis() + 5000;
                }
                else
                {
                    c.storyScrollY--;
                }
            }
            // Returning here skips the HUD and every timer check below while the story runs.
            return;
        }
        // score and ammunition
        g.setColor(0xffff00);
        g.drawString(FenbeVanCanvas.score + "", 8, 3, 0);
        g.setColor(0x00ff00);
        // The energy bar is 4 px per unit inside a 20 px frame, so energy 5 fills it.
        g.fillRect(8, 14, c.energy << 2, 5);
        g.drawRect(8, 14, 20, 5);
        if (c.shieldTimer > 0)
        {
            g.setColor(0xff0000);
            // At 10 per pixel, a shieldTimer of 200 fills the 20 px frame.
            g.fillRect(8, 30, c.shieldTimer / 10, 5);
            g.drawRect(8, 30, 20, 5);
        }
        if (c.ammo > 0)
        {
            g.setColor(0xff00ff);
            // As with the shield, ammo 200 fills the 20 px frame.
            g.fillRect(2, 106, c.ammo / 10, 5);
            g.drawRect(2, 106, 20, 5);
            // pulse * 0x101010 copies one level into all three colour channels, giving a grey;
            // pulse 8 gives 0x808080.
            FenbeVanCanvas.drawText(g, "nitro", 2, 114, FenbeVanCanvas.pulse * 0x101010);
        }
        g.setColor(0x00ffff);
        g.drawImage(c.shipImages[0], 92, 1, 0);
        g.drawString("x" + String.valueOf(c.lives), 106, 3, 0);
        // flashTimer counts up once started and returns to 0 at 6; the screen is filled yellow
        // only on the frame it equals 4.
        if (c.flashTimer > 0)
        {
            if (c.flashTimer == 4)
            {
                g.setColor(0xffff00);
                g.fillRect(0, 0, c.canvasWidth, c.canvasHeight);
            }
            c.flashTimer++;
            if (c.flashTimer == 6)
            {
                c.flashTimer = 0;
            }
        }
        // The shown level number counts 9 per stage: stage 1, level 3 shows 12.
        int level = c.level + (FenbeVanCanvas.stage * 9);
        if (c.levelMessageTime > System.currentTimeMillis())
        {
            c.drawText(g, RDText.levelPrefixText + level, c.menuY, 0xffff00);
        }
        else
        {
            c.levelMessageTime = 0;
        }
        // When the completion message expires, the next frame advances the level, zeroes
        // levelCompleteTime so this block runs once, and starts warp.
        if (c.levelCompleteTime > System.currentTimeMillis())
        {
            // level complete
            c.drawText(g, RDText.levelPrefixText + level, c.menuY - 6, 0xffff00);
            c.drawText(g, RDText.completeText, c.menuY + 10, 0xffff00);
        }
        else if (c.levelCompleteTime > 0)
        {
            c.levelCompleteTime = 0;
            c.level++;
            // After level 9 the level wraps to 1, the map restarts and the stage advances.
            if (c.level == 10)
            {
                c.level = 1;
                c.mapOffset = 0;
                FenbeVanCanvas.stage++;
            }
            c.dropGun = 1;
            // The multiplier comes from the energy left (1 at full, 2 at 3 or 4, 3 below that)
            // plus 3 per level, using the new level number: energy 4 entering level 3 gives 2 + 6
            // = 8.
            if (c.energy == 5)
            {
                c.bonusMultiplier = 1;
            }
            else if (c.energy >= 3)
            {
                c.bonusMultiplier = 2;
            }
            else
            {
                c.bonusMultiplier = 3;
            }
            c.bonusMultiplier += (c.level - 1) * 3;
            // rainLength 1 starts the warp phase that the earlier parts of renderFrame check.
            c.rainLength = 1;
            c.rainState = 0;
            c.rainCounter = 0;
            c.playSound(3);
        }
        if (c.messageDeadline > System.currentTimeMillis())
        {
            // With messageVisible set the text blinks: it is drawn while the low 8 bits of the
            // clock are under 128, so it is on and off in turns of 128 ms.
            if (!c.messageVisible || (System.currentTimeMillis() & 0xff) < 128)
            {
                c.drawText(g, RDText.bonusMessages[c.messageId], c.menuY - 30, 0xfffff0);
            }
        }
        if (c.gameOverTime > System.currentTimeMillis())
        {
            c.drawText(g, RDText.gameOverText, c.menuY + 10, 0xffff00);
        }
        else if (c.gameOverTime > 0)
        {
            c.gameOverTime = 0;
            // A qualifying score opens name entry in gameState 4 with the cursor and letter at the
            // start; otherwise the game returns to the title in gameState 1 and is reset.
            if (c.highScores.insertIfHighScore())
            {
                c.highScores.entering = 1;
                c.highScores.holdTimer = 0;
                FenbeVanCanvas.gameState = 4;
                c.highScores.cursorPos = 0;
                c.highScores.letterIndex = 0;
            }
            else
            {
                // reset game
                FenbeVanCanvas.gameState = 1;
                c.pulseA = 180;
                c.menuIndex = 0;
                c.showTitle = 1;
                c.resetGame();
                // prevent input for a few seconds
                c.introDeadline = System.currentTimeMillis() + 10000;
                c.stopFlag = 1;
            }
        }
    }
}
