/*
 * Gathers the game's constant tables with rain and heading helpers that work on a FenbeVanCanvas.
 * angleTo turns two points into a heading in degrees, using distanceTo for the length and the
 * canvas's acosTable for the angle. resetRain gives the sixteen drops their first positions,
 * speeds and columns. drawRain then draws and moves them on each call and drives the canvas's rain
 * cycle, reading and writing rain, scroll and checkpoint fields that the canvas owns.
 */
package FenbeVan;

import javax.microedition.lcdui.Graphics;

public class Data
{
    int workBuffer[];
    /**
     * Each sound is stored as raw bytes, and nothing in this class reads them.
     */
    public static byte selectSound[] = {
        2, 74, 58, 64, 4, 0, 13, 28, 86, -124, -24, 70, -120, 45, 64, 0, 
    };
    public static byte moveSound[] = {
        2, 74, 58, 64, 4, 0, 7, 28, -125, -115, 0
    };
    public static byte effectSound[] = {
        2, 74, 58, 64, 4, 0, 13, 28, -125, 84, 
        73, 26, 22, -96, 0
    };
    public static byte startSound[] = {
        2, 74, 58, 64, 4, 0, 63, 28, -125, 84, 
        57, 68, -111, -95, 58, 21, -95, 106, 24, -95, 
        -86, 28, -94, -120, -48, -99, 10, -48, -75, 12, 
        80, -43, 14, 81, 100, 104, 78, -123, 104, 90, 
        -122, 40, 106, -121, 40, 70, -124, -24, 86, -128, 
        0
    };
    /**
     * Read in threes, these are eight entries whose third value is 0 for the first four and -544
     * for the rest.
     */
    public static int vertices[] = {
        -302, -299, 0, 297, -299, 0, -302, 302, 0, 297, 
        302, 0, -77, -73, -544, 72, -73, -544, -77, 76, 
        -544, 72, 76, -544
    };
    public static int edges[] = {
        0, 5, 1, 5, 0, 4, 1, 7, 3, 7, 1, 5, 
        3, 6, 2, 6, 3, 7, 2, 4, 0, 4, 2, 6
    };
    /**
     * Ninety-one entries, indices 0 to 90, never decreasing, running from 0 up to 256.
     */
    public static final short sineTable[] = {
        0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 
        44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 
        87, 91, 95, 100, 104, 108, 112, 116, 120, 124, 
        128, 131, 135, 139, 143, 146, 150, 154, 157, 161, 
        164, 167, 171, 174, 177, 181, 184, 187, 190, 193, 
        196, 198, 201, 204, 207, 209, 212, 214, 217, 219, 
        221, 223, 226, 228, 230, 232, 233, 235, 237, 238, 
        240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 
        252, 252, 253, 254, 254, 255, 255, 255, 255, 255, 
        256
    };
    /**
     * The second value of each pair counts down from 90 to 0.
     */
    public static final byte pairedByteTable[] = {
        1, 90, 17, 89, 17, 88, 18, 87, 17, 86, 
        18, 85, 17, 84, 17, 83, 18, 82, 17, 81, 
        17, 80, 17, 79, 17, 78, 17, 77, 17, 76, 
        17, 75, 17, 74, 17, 73, 17, 72, 16, 71, 
        15, 70, 16, 69, 16, 68, 16, 67, 16, 66, 
        16, 65, 16, 64, 15, 63, 16, 62, 15, 61, 
        15, 60, 16, 59, 14, 58, 15, 57, 15, 56, 
        14, 55, 14, 54, 14, 53, 14, 52, 16, 51, 
        13, 50, 14, 49, 13, 48, 12, 47, 13, 46, 
        12, 45, 12, 44, 12, 43, 12, 42, 11, 41, 
        12, 40, 11, 39, 11, 38, 10, 37, 11, 36, 
        10, 35, 10, 34, 9, 33, 10, 32, 9, 31, 
        9, 30, 8, 29, 8, 28, 9, 27, 7, 26, 
        8, 25, 7, 24, 7, 23, 7, 22, 6, 21, 
        6, 20, 6, 19, 6, 18, 5, 17, 5, 16, 
        4, 15, 5, 14, 4, 13, 4, 12, 3, 11, 
        3, 10, 3, 9, 3, 8, 2, 7, 2, 6, 
        2, 5, 1, 4, 1, 3, 1, 2, 1, 1, 
        1, 0
    };
    /**
     * Nine outer groups of rows. Every row holds a multiple of four ints, and three rows of the
     * third group are empty, so code reading a row must allow length zero.
     */
    public static final int levelTables[][][] = {
        {
            {
                1, 6, 0, -30
            }, {
                1, 4, 0, 0, 1, 3, 0, -100, 13, 1, 
                0, -50
            }, {
                1, 3, 0, 0, 1, 3, 0, -100
            }, {
                1, 2, 0, 0, 1, 2, 0, -80, 1, 2, 
                0, -160, 1, 2, 0, -240
            }
        }, {
            {
                2, 6, 0, 0, 26, 1, 0, -15
            }, {
                2, 4, 0, 0, 2, 3, 0, -100, 13, 1, 
                0, -50
            }, {
                2, 3, 0, 0, 2, 3, 0, -100
            }, {
                2, 3, 0, 0, 1, 3, 0, -120, 13, 1, 
                0, -50, 12, 1, 0, -170, 2, 3, 0, -240, 
                1, 3, 0, -360
            }, {
                2, 3, 0, 0, 1, 3, 0, -120
            }
        }, {
            {
                19, 1, 0, -40, 20, 1, 0, -120, 19, 1, 
                0, -200, 20, 1, 0, -280
            }, {
                13, 1, 0, -20, 12, 1, 0, -100
            }, {
                19, 1, 0, -40, 20, 1, 0, -120, 19, 1, 
                0, -200, 20, 1, 0, -280
            }, new int[0], new int[0], new int[0]
        }, {
            {
                30, 1, 0, -10, 5, 6, 0, 0, 26, 1, 
                0, -95
            }, {
                5, 6, 0, -20
            }, {
                9, 4, 0, -80, 13, 1, 0, -15
            }, {
                5, 8, 0, 0, 29, 1, 0, -95
            }, {
                31, 8, 0, 0
            }
        }, {
            {
                17, 6, 0, 0, 26, 1, 0, -95
            }, {
                13, 1, 0, 0
            }, {
                2, 8, 0, 0
            }, {
                5, 8, 0, 0
            }, {
                1, 8, 0, 0
            }, {
                9, 8, 0, 0
            }, {
                19, 1, 0, -40, 20, 1, 0, -120, 19, 1, 
                0, -200, 20, 1, 0, -280
            }
        }, {
            {
                17, 6, 0, 0, 26, 1, 0, -95
            }, {
                2, 8, 0, 0
            }, {
                13, 1, 0, 0, 1, 8, 0, 0
            }, {
                2, 8, 0, 0
            }, {
                5, 12, 0, 0
            }, {
                19, 1, 0, -40, 20, 1, 0, -120, 19, 1, 
                0, -200, 20, 1, 0, -280
            }
        }, {
            {
                10, 3, 0, 0, 26, 1, 0, -95
            }, {
                3, 12, 0, 0
            }, {
                9, 4, 0, 0, 12, 1, 0, -30
            }, {
                13, 1, 0, 0, 3, 4, 0, 0
            }, {
                1, 8, 0, 0
            }, {
                31, 12, 0, 0
            }, {
                10, 3, 0, 0, 26, 1, 0, -95
            }, {
                2, 8, 0, 0
            }, {
                17, 6, 0, 0, 26, 1, 0, -95
            }, {
                5, 12, 0, 0
            }
        }, {
            {
                3, 8, 0, -50, 26, 1, 0, -95
            }, {
                3, 8, 0, -50
            }, {
                17, 8, 0, 0, 13, 1, 0, -30
            }, {
                10, 3, 0, 0
            }, {
                10, 3, 0, 0
            }, {
                10, 3, 0, 0
            }, {
                29, 1, 0, -95, 31, 12, 0, 0
            }, {
                31, 12, 0, 0
            }, {
                13, 1, 0, -30, 31, 12, 0, 0
            }
        }, {
            {
                3, 10, 0, -500, 26, 1, 0, -95
            }, {
                3, 8, 0, -50
            }, {
                17, 8, 0, 0, 13, 1, 0, -30
            }, {
                10, 3, 0, 0
            }, {
                26, 1, 0, -95, 10, 3, 0, 0, 9, 4, 
                0, -80
            }, {
                3, 8, 0, -50
            }, {
                1, 8, 0, 0
            }, {
                33, 1, 170, -30, 33, 1, 170, -30, 33, 1, 
                170, -30, 33, 1, 170, -30, 33, 1, 170, -30, 
                33, 1, 170, -30, 33, 1, 170, -30, 33, 1, 
                170, -30, 32, 1, 170, -30
            }
        }
    };
    /**
     * Returns the heading from (x1, y1) toward (x2, ex2). It scales the cosine of the vector from
     * target to source by 1000, looks up its arc cosine, mirrors the result for the signs of x and
     * y, then turns it by 180 to face the target. Example: source (0,0) and target (10,0) give
     * dist 10 and d = -1000, so mult = -1. An arc cosine of 0 at index 1000 becomes 180, and 180 -
     * 180 gives 0.
     */
    public static final int angleTo(FenbeVanCanvas canvas, int x1, int y1, int x2, int ex2)
    {
        int dist=0;
        int enemyx=0, enemyy;
        int enemyz=0;
        int d = 0, angle, mult=1;
        int starbugx=0;
        enemyx = x2; enemyy = ex2;


        dist=distanceTo(x1, y1, enemyx, enemyy);
        // When the points coincide, dist is 0 and d stays 0, so the lookup uses index 0 instead of
        // dividing by zero.
        if(dist!=0) d=(x1-enemyx)*1000/dist;


        // Array indices cannot be negative, so the sign is stripped here and restored below as 180
        // - angle.
        if(d<0) {d=-d; mult=-1;}

        // distanceTo never returns less than the larger axis delta, so d is at most 1000. This
        // clamp only matters if the table is shorter than 1001 entries.
        if(d>=canvas.acosTable.length) d=canvas.acosTable.length-1;

        // table lookup of the arc cosine, in degrees
        angle=canvas.acosTable[d];

        if(mult==-1) angle=180-angle;

        if((y1-enemyy)<0) angle=360-angle;

        // The angle so far points from target to source, and subtracting 180 reverses it.
        starbugx=(angle-180);

        if(starbugx<0) starbugx+=360;

        return starbugx;
    }

    /**
     * Approximates Euclidean distance with integers only. It returns the first value, stepping by
     * 2 from the larger absolute axis delta, whose square reaches dx² + dy², so the result is
     * below the true distance plus 2. Example: (0,0) to (3,4) gives sqr 25 and a start of 4. Since
     * 16 < 25 it moves to 6, and 36 >= 25 returns 6. Deltas must keep the squares and their sum
     * within int range.
     */
    public static final int distanceTo(int x1, int y1, int x2, int y2)
    {
        int d=0;
        int distY=(y1 - y2) * (y1 - y2);
        int distX=(x1 - x2) * (x1 - x2);
        int sqr=distX+distY;

        if(distY>distX) d=y1 - y2;
        else d=x1 - x2;
        if(d<0) d=-d;

        // step up from the larger axis delta until its square reaches the squared distance
        while((d*d) < sqr)
            d += 2;

        return d;
    }

    /**
     * Draws and advances sixteen streaks per call and, through drop 0, runs the rain cycle.
     * rainLength grows by 1 per call in rainState 0 up to 50. In rainState 1 it shrinks by 2 per
     * call while the scroll test passes, and at 0 it marks the rain done and saves a checkpoint. A
     * negative rainLength draws each drop as a two-pixel dot.
     */
    public final void drawRain(FenbeVanCanvas canvas, Graphics g)
    {
        if(canvas.rainLength==0) return;
        // White is only used by the dot branch; the streak branch sets its own colours.
        g.setColor(0xffffff);

        for(int i=0; i<16; i++)
        {
            int x=canvas.rainX[i];
            // rainY carries 10 fractional bits; for example, 51200 >> 10 = 50 pixels.
            int y=canvas.rainY[i]>>10;
            if(canvas.rainLength>0)
            {
                g.setColor(0xe0e0ff);
                g.drawLine(x, y, x, y-canvas.rainLength);

                // The blue overdraw covers the quarter nearest the drop's head, so a rainLength of
                // 50 gives 12 pixels.
                g.setColor(0xff);
                g.drawLine(x, y, x, y-(canvas.rainLength>>2));
                // Only drop 0 steps the shared cycle, so it moves once per call rather than
                // sixteen times.
                if(i==0)
                {
                    if(canvas.rainState==0)
                    {
                        canvas.rainLength++;
                        if(canvas.rainLength==50)
                        {
                            if(canvas.level==1&&FenbeVanCanvas.stage==0)
                                canvas.showMessage(4, 2000, true);
                            canvas.rainState=1;
                        }
                    }
                    else if(canvas.rainLength>0)
                    {
                        // level<=1 is tested first, so levelStarts[level-1] is only read for
                        // level 2 and up.
                        if((canvas.level<=1||canvas.mapOffset>=canvas.levelStarts[canvas.level-1]-2)&&canvas.scrollLock<=0)
                        {
                            // The == 0 checks below rely on this even step: from 50, steps of 2
                            // land exactly on 0.
                            canvas.rainLength-=2;
                            canvas.rainDraining=1;
                            canvas.rainCounter=0;
                        }
                        if(canvas.level==1&&canvas.rainLength==0&&FenbeVanCanvas.stage==0)
                            canvas.showMessage(5, 2000, true);
                        // After this, rainLength is 0, so the next call returns at the top without
                        // drawing.
                        if(canvas.rainLength==0)
                        {
                            canvas.rainDone=1;
                            canvas.checkpointScroll=canvas.mapOffset;
                            canvas.checkpointState=canvas.layerOffset[0];
                        }
                    }
                }
            }
            else
                g.drawLine(x, y, x+1, y);

            // Longer rain falls faster. For example, a speed of 3000 plus 50 * 100 gives 8000,
            // about 7.8 pixels per call.
            canvas.rainY[i]+=(canvas.rainSpeed[i]+(canvas.rainLength*100));

            // The test uses the y drawn this call, before the step just applied.
            if(y>canvas.canvasHeight+50)
            {
                canvas.rainY[i]=0;
                // % 5000 gives -4999..4999, and abs makes that 0..4999, so speeds run from 2000 to
                // 6999.
                canvas.rainSpeed[i]=2000+Math.abs(canvas.random.nextInt()%5000);
                canvas.rainX[i]=Math.abs(canvas.random.nextInt()%canvas.canvasWidth);
            }
        }
    }

    /**
     * Sets y from 10000 to 175000 (about 9 to 170 pixels after >> 10) and x from 10 to 175,
     * whatever the canvas width.
     */
    public final void resetRain(FenbeVanCanvas canvas)
    {
        for(int i=0; i<16; i++)
        {
            canvas.rainY[i]=(10+Math.abs(canvas.random.nextInt()%166))*1000;
            canvas.rainSpeed[i]=2000+Math.abs(canvas.random.nextInt()%5000);
            canvas.rainX[i]=10+Math.abs(canvas.random.nextInt()%166);
        }
    }
    
    public Data()
    {
        workBuffer = new int[450];
    }
}
