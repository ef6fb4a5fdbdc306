/*
 * Keeps a six-entry high-score table, lets the player type a name into a newly opened row, and
 * saves or loads that table in a record store together with the canvas's five key bindings and
 * sound flag. The same class spawns, moves, draws and collides the game's sprites, which live in
 * parallel arrays on FenbeVanCanvas, one index per slot. insertIfHighScore opens a row and clears
 * the name buffer, then paintHighScores runs once per frame on the score screen; confirming the
 * name calls syncHighScores with saving set to 1. updateSprites is the per-frame game step: it
 * applies hits from shots and drones, calls hitPlayer, addScore and spawnParticles, and when no
 * slot is in use it feeds the next wave of Data.levelTables into spawnSprite. spawnSprite works in
 * fixed point and finishes by turning slots 0 to 19 back into pixels with a shift by 10.
 */
package FenbeVan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// High-score table and in-game sprite handling
public class HS {
  /**
   * Table row being edited. insertIfHighScore sets it, and paintHighScores writes the typed name
   * into names at this index.
   */
  int selectedRow = 0;
  /**
   * 1 while a name is being typed. paintHighScores edits only in that state and sets it back to 0
   * when select is pressed.
   */
  int entering = 0;
  /**
   * Index into alphabet of the letter under the cursor. The left and right keys keep it between 0
   * and 28, wrapping at both ends.
   */
  int letterIndex = 0;
  /**
   * Position within nameBuffer. The advance key stops it at 6, so at most six letters are chosen;
   * that position and position 7 stay as spaces.
   */
  int cursorPos = 0;
  /**
   * All eight characters become the stored name, so names keep the eight-character width that
   * syncHighScores writes for each row.
   */
  char nameBuffer[] = new char[8];
  /**
   * Alphabet index of the letter at each name position, stored as a char. Backing up reads it to
   * restore letterIndex; 26 is the index of the space in alphabet.
   */
  char letterCodes[] = new char[8];
  /**
   * Frames the current key has been held. 0 means every key was released, and the advance and
   * erase keys act only then, so each press counts once.
   */
  int holdTimer = 0;
  /**
   * 29 characters: indices 0 to 25 are the letters, and 26, 27 and 28 are space, hyphen and full
   * stop.
   */
  char alphabet[] = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O',
                     'P','Q','R','S','T','U','V','W','X','Y','Z',' ','-','.'};
  /**
   * paintHighScores sets this to 1 on every call and clears it only when it hands over to the
   * title.
   */
  int active = 0;
  /**
   * Six default names, each padded with spaces to eight characters to match the eight bytes per
   * name in the record.
   */
  String names[] = {"STARBUG ","COOLDUDE","ZEPPO   ","CANNON  ","NEO     ",
                    "GORT    "};
  /**
   * Eight values, but insertIfHighScore, paintHighScores and syncHighScores use only indices 0 to
   * 5.
   */
  int scores[] = {94000,76500,52400,19600,6000,100,7,5};

  // Per-member sprite kind, image selector and start X for the formations
  // spawned as kinds 5 and 31
  int spriteKinds[] = {6,7,8,7,8,6,7,6,7,8,6,7,8};
  /**
   * Copied into spriteTimer. For kinds 6, 7, 8 and 16, updateSprites draws swarmImages[0] when the
   * timer is 8, 9 or 10 and swarmImages[1] otherwise.
   */
  int spriteCounts[] = {8,9,10,9,10,8,9,8,9,10,8,9,10};
  /**
   * Start X in fixed point for the kind 5 formation; for example 40000 >> 10 gives 39 pixels.
   * These three tables have thirteen entries, so kinds 5 and 31 need a count of 13 or less.
   */
  int spriteArgs[] = {40000,120000,80000,60000,140000,40000,100000,60000,80000,
                      40000,80000,40000,60000};

  /**
   * Opened and closed inside every syncHighScores call; the field keeps the last store opened.
   */
  public RecordStore store = null;
  /**
   * Record layout: bytes 0-23 hold six big-endian scores, 24-71 hold six 8-byte names, 72-76 the
   * five key bindings and 77 soundOn. The remaining bytes up to 128 are padding.
   */
  public byte recordData[] = new byte[128];
  /**
   * Time in milliseconds when the score screen hands over to the title; 0 means no handover is
   * pending.
   */
  long deadline = 0L;

  // Sprite type constants
  static final byte SPRITE_KIND_1 = 1;
  /**
   * These values are the case labels of spawnSprite; updateSprites switches on the same kinds
   * written as plain numbers.
   */
  static final byte SPRITE_KIND_2 = 2;
  static final byte SPRITE_KIND_3 = 3;
  static final byte SPRITE_KIND_4 = 4;
  static final byte SPRITE_KIND_5 = 5;
  static final byte SPRITE_KIND_6 = 6;
  static final byte SPRITE_KIND_7 = 7;
  static final byte SPRITE_KIND_8 = 8;
  static final byte SPRITE_KIND_9 = 9;
  static final byte SPRITE_KIND_10 = 10;
  static final byte SPRITE_KIND_11 = 11;
  static final byte SPRITE_KIND_12 = 12;
  static final byte SPRITE_KIND_13 = 13;
  static final byte SPRITE_KIND_14 = 14;
  static final byte SPRITE_KIND_15 = 15;
  static final byte SPRITE_KIND_16 = 16;
  static final byte SPRITE_KIND_17 = 17;
  static final byte SPRITE_KIND_18 = 18;
  static final byte SPRITE_KIND_19 = 19;
  static final byte SPRITE_KIND_20 = 20;
  static final byte SPRITE_KIND_21 = 21;
  static final byte SPRITE_KIND_22 = 22;
  static final byte SPRITE_KIND_23 = 23;
  static final byte SPRITE_KIND_24 = 24;
  static final byte SPRITE_KIND_25 = 25;
  static final byte SPRITE_KIND_26 = 26;
  static final byte SPRITE_KIND_27 = 27;
  static final byte SPRITE_KIND_28 = 28;
  static final byte SPRITE_KIND_29 = 29;
  static final byte SPRITE_KIND_30 = 30;
  static final byte SPRITE_KIND_31 = 31;
  static final byte SPRITE_KIND_32 = 32;
  static final byte SPRITE_KIND_33 = 33;

  // Draws the high-score table and handles entry of a new name; once the
  // name is confirmed the table is saved and the title follows two seconds later
  public final void paintHighScores(FenbeVanCanvas GFX, Graphics g) {
      // In MIDP, face 32 is monospace, style 1 is bold and size 0 is medium; the rows below use
      // face 0 (system), bold, size 8 (small).
      g.setFont(Font.getFont(32, 1, 0));
      GFX.drawText(g, RDText.highScoresText, 14, 0xfffff0);
      g.setFont(Font.getFont(0, 1, 8));
      int rank;
      for(rank = 0; rank < 6; rank++)
      {
          // Rows are 14 pixels apart starting at y 40: rank at x 4, name at x 20, score at x 80.
          // Row 3, for example, is drawn at y 82.
          FenbeVanCanvas.drawText(g, (rank + 1) + ". ", 4, 40 + rank * 14, 0xffff00);
          if(selectedRow == rank && entering == 1)
          {
              FenbeVanCanvas.drawText(g, names[rank], 20, 40 + rank * 14, 0xfffff0);
              FenbeVanCanvas.drawText(g, String.valueOf(scores[rank]), 80, 40 + rank * 14, 0xff0000);
          }
          FenbeVanCanvas.drawText(g, names[rank], 20, 40 + rank * 14, 0xfffff0);
          FenbeVanCanvas.drawText(g, String.valueOf(scores[rank]), 80, 40 + rank * 14, 0xff0000);
      }

      active = 1;
      if(entering == 1)
      {
          // The name shown is built before this frame's letter is stored, so a letter change
          // appears on screen one frame later.
          names[selectedRow] = String.valueOf(nameBuffer);
          // At position 6 the slot is forced to a space instead of the current letter, which caps
          // the name at six chosen characters.
          if(cursorPos == 6)
              nameBuffer[cursorPos] = ' ';
          else
          {
              nameBuffer[cursorPos] = alphabet[letterIndex];
              letterCodes[cursorPos] = (char)letterIndex;
          }
          // Key bit 4 steps back through alphabet. A held key steps on its first frame and then on
          // every frame after the tenth, so holding it for 15 frames makes 6 steps.
          if((FenbeVanCanvas.keyMask & 4) == 4)
          {
              holdTimer++;
              if(holdTimer == 1 || holdTimer > 10)
                  letterIndex--;
              // Stepping back from A wraps to the last character, index 28.
              if(letterIndex < 0)
                  letterIndex = alphabet.length - 1;
          } else
          {
              // Key bit 8 steps forward with the same repeat timing and wraps from index 28 back
              // to A.
              if((FenbeVanCanvas.keyMask & 8) == 8)
              {
                  holdTimer++;
                  if(holdTimer == 1 || holdTimer > 10)
                      letterIndex++;
                  if(letterIndex >= alphabet.length)
                      letterIndex = 0;
              } else
              {
                  // Key bit 2 fixes the current letter and moves the cursor right, at most to 6,
                  // starting the new position at A. Setting holdTimer blocks a repeat until every
                  // key is released.
                  if((FenbeVanCanvas.keyMask & 2) == 2 && holdTimer == 0)
                  {
                      letterIndex = 0;
                      if(cursorPos < 6)
                          cursorPos++;
                      holdTimer = 1;
                  } else
                  {
                      // Key bit 1 blanks the current slot, stores code 26 (space) for it, and
                      // steps back one place, reloading letterIndex from the letter kept there so
                      // it can be edited again.
                      if((FenbeVanCanvas.keyMask & 1) == 1 && holdTimer == 0)
                      {
                          holdTimer = 1;
                          nameBuffer[cursorPos] = ' ';
                          letterCodes[cursorPos] = 26;
                          if(cursorPos > 0)
                          {
                              cursorPos--;
                              letterIndex = letterCodes[cursorPos];
                          }
                      }
                  }
              }
          }
          // Blink the cursor position
          if(holdTimer == 0 && (FenbeVanCanvas.frameCount & 3) < 2)
          {
              // While no key is held, the cursor slot is blanked on two of every four frames
              // (frameCount & 3 equal to 0 or 1), so it blinks.
              nameBuffer[cursorPos] = ' ';
              names[selectedRow] = String.valueOf(nameBuffer);
          }
          // Releasing all four edit keys resets holdTimer, which re-arms the advance and erase
          // keys and restarts the ten-frame repeat delay.
          if((FenbeVanCanvas.keyMask & 0xf) == 0)
              holdTimer = 0;
          // Select confirms the name: it blanks the cursor slot, sets nameEntered on the canvas,
          // writes the table to the record store, and starts a 2000 ms countdown before the title.
          if(FenbeVanCanvas.selectPressed == 1)
          {
              nameBuffer[cursorPos] = ' ';
              names[selectedRow] = String.valueOf(nameBuffer);
              GFX.nameEntered = 1;
              entering = 0;
              deadline = System.currentTimeMillis() + 2000L;
              cursorPos = 0;
              syncHighScores(GFX, 1);
          }
      }
      // Checked whether or not a name is being typed: once the countdown expires, gameState
      // becomes 1, the game is reset, the intro deadline is set 10 s ahead, and deadline and
      // active are cleared.
      if(deadline > 0L && System.currentTimeMillis() > deadline)
      {
          FenbeVanCanvas.gameState = 1;
          GFX.resetGame();
          GFX.introDeadline = System.currentTimeMillis() + 10000L;
          GFX.stopFlag = 1;
          deadline = 0L;
          active = 0;
      }
  }

  // Inserts the current score into the table if it beats an entry; returns
  // true if a new entry was added
  public final boolean insertIfHighScore()
  {
      // Rows are scanned from the top, so the new score takes the first row it strictly beats. A
      // score equal to a row's value does not displace it. With the default table, 20000 takes row
      // 3 because 19600 is the first lower entry.
      for(int i = 0; i < 6; i++)
          if(FenbeVanCanvas.score > scores[i])
          {
              selectedRow = i;
              // Copying from the bottom up moves each row down before it is overwritten. Row 5's
              // previous entry drops out, and indices 6 and 7 are not touched.
              for(int j = 5; j > i; j--)
              {
                  names[j] = names[j - 1];
                  scores[j] = scores[j - 1];
              }

              // names[i] still holds the name that was copied down; paintHighScores replaces it
              // from nameBuffer while the name is typed.
              scores[i] = FenbeVanCanvas.score;
              // All eight positions become spaces with code 26 (space), so both the displayed name
              // and the back-up state start blank.
              for(int k = 0; k < 8; k++)
              {
                  nameBuffer[k] = ' ';
                  letterCodes[k] = 0x1a;
              }
              return true;
          }

      // Returned when the score beats none of the six rows, including when it equals the lowest
      // row.
      return false;
  }

  // Reads (or writes) the high-score record store (record 1, 128 bytes)
  public final void syncHighScores(FenbeVanCanvas canvas, int saving)
  {
    // Byte position in recordData; it advances through the layout described at recordData.
    int recordOffset=0;
    // Any exception, such as a record store failure or a name shorter than eight bytes, ends the
    // method in the empty catch below. Steps already done stay done, and the record is neither
    // written nor closed.
    try
    {
      // The second argument creates the "ptable" store if it does not exist yet.
      store = RecordStore.openRecordStore("ptable",true);
      // An empty store is filled from the in-memory defaults, so the first run writes the table;
      // the other case, saving equal to 1, writes the current table. Anything else loads record 1.
      if(store.getNumRecords()==0 || saving==1)
      {
        for(int i=0;i<6;i++)
        {
          // Each score is stored big-endian. For example, 94000 is 0x00016F30 and is written as
          // the bytes 0x00, 0x01, 0x6F, 0x30 at offsets 0 to 3.
          recordData[recordOffset++] = (byte)((scores[i] >> 24) & 255);
          recordData[recordOffset++] = (byte)((scores[i] >> 16) & 255);
          recordData[recordOffset++] = (byte)((scores[i] >> 8) & 255);
          recordData[recordOffset++] = (byte)(scores[i] & 255);
        }
        for(int i=0;i<6;i++)
        {
          // getBytes uses the platform default encoding, and exactly eight bytes are copied, so
          // each name must encode to at least eight bytes.
          byte[] temp = names[i].getBytes();
          for(int j=0;j<8;j++ )
            recordData[recordOffset++]=temp[j];
        }
        // Each key binding is cast to a single byte at offsets 72 to 76; values outside -128 to
        // 127 wrap around.
        for(int i=0;i<5;i++)
          recordData[recordOffset++]=(byte)canvas.keyBindings[i];
        recordData[recordOffset++]=(byte)canvas.soundOn;
        // In a new store, addRecord gets record ID 1, which setRecord and getRecord then use on
        // later calls.
        if(store.getNumRecords()==0)
          store.addRecord(recordData,0,128);
        else
          store.setRecord(1,recordData,0,128);
      }
      else
      {
        // The stored bytes replace recordData entirely, and the fields are decoded from offset 0
        // in the same order they were written.
        recordData=store.getRecord(1);
        for(int i=0;i<6;i++)
        {
          // Masking with 0xff removes Java's sign extension, so each byte adds 0 to 255. The bytes
          // 0x00, 0x01, 0x6F, 0x30 rebuild 94000.
          scores[i]=((recordData[recordOffset]&0xff)<<24)+((recordData[recordOffset+1]&0xff)<<16)+((recordData[recordOffset+2]&0xff)<<8)+(recordData[recordOffset+3]&0xff);
          recordOffset+=4;
        }
        for(int i=0;i<6;i++)
        {
          // Eight bytes per name, decoded with the platform default encoding, so padding spaces
          // come back as part of the name.
          names[i]=new String(recordData,recordOffset,8);
          recordOffset+=8;
        }
        for(int i=0;i<5;i++)
        {
          // Bytes are signed, so a binding stored above 127 reads back as a negative number.
          canvas.keyBindings[i]=recordData[recordOffset];
          recordOffset++;
        }
        canvas.soundOn=recordData[recordOffset];
      }
      // Reached on both the write path and the read path when no exception has occurred.
      store.closeRecordStore();
    }
    catch(Exception ignoreError){
    }
  }

  // Starts count/2 particles at (x, y); when colour is 0, particles that are
  // still in use are taken over as well
  public final void spawnParticles(FenbeVanCanvas GFX, int x, int y, int count, int colour)
  {
      // Counts particles started by this call.
      int spawned = 0;
      // Half the requested count; 16 gives 8 and 2 gives 1. With a count of 0 or 1 the limit is 0,
      // which spawned never equals after being incremented, so every eligible slot of the 32 is
      // started.
      int limit = count >> 1;
      // A slot is eligible when its sparkLife is 0, or in any case when the last argument is 0.
      // updateSprites passes the sprite slot there, so a sprite in slot 0 restarts the first slots
      // even while they are still live.
      for(int i = 0; i < 32; i++)
          if(GFX.sparkLife[i] == 0 || colour == 0)
          {
              GFX.sparkLife[i] = 1;
              GFX.sparkX[i] = x;
              GFX.sparkY[i] = y;
              // nextInt() % 359 can be negative; taking the absolute value folds it into a
              // direction from 0 to 358.
              GFX.sparkDir[i] = Math.abs(GFX.random.nextInt() % 359);
              // nextInt() % 16 + 2 lies in -13..17, so after Math.abs the speed is 0 to 17.
              GFX.sparkVel[i] = Math.abs(GFX.random.nextInt() % 16 + 2);
              GFX.sparkColor[i] = 263169;
              spawned++;
              if(spawned == limit)
                  return;
          }

  }

  // Draws a jagged four-segment bolt from (x1, y1) to (x2, y2); a damaging
  // bolt hits the player when a segment starts close to them
  public final void drawLightning(FenbeVanCanvas GFX, Graphics g, int x1, int y1, int x2, int y2, int damaging)
  {
      int startX = x1;
      int startY = y1;
      int endX = x1;
      int endY = y1;

      int boost = 0;
      int shieldActive = 0;
      // Only the X ends are clamped, to 0..canvasWidth; Y values pass through unchanged.
      if(x1 < 0)
          x1 = 0;
      if(x2 < 0)
          x2 = 0;
      if(x1 > GFX.canvasWidth)
          x1 = GFX.canvasWidth;
      if(x2 > GFX.canvasWidth)
          x2 = GFX.canvasWidth;

      // Each of the four segments advances distance >> 2, and the floor of 8 keeps that at 2 or
      // more.
      int distance = Data.distanceTo(x1, y1, x2, y2);
      if(distance < 8)
          distance = 8;
      // The returned angle indexes cosTable and sinTable, as does every angle derived from it
      // below.
      int angle = Data.angleTo(GFX, x1, y1, x2, y2);
      for(int pass = 0; pass < 1; pass++)
      {
          int midX = x1;
          int midY = y1;
          int segEndX = x1;
          int segEndY = y1;
          // The pass loop runs once, so this first colour is used. Its value gains 0xff0000 on odd
          // frames, which makes the bolt flicker.
          if(pass == 0)
              g.setColor(57599 + (FenbeVanCanvas.frameCount & 1) * 0xff0000);
          else
              g.setColor(0xffe000 + (FenbeVanCanvas.frameCount & 1) * 0xff);
          for(int segment = 0; segment < 4; segment++)
          {
              // random & 0x3f is 0 to 63, so each segment deviates from the straight direction by
              // -31 to +32 degrees, then is wrapped into 0..359.
              int segAngle = angle + (32 - Math.abs(GFX.random.nextInt() & 0x3f));
              if(segAngle >= 360)
                  segAngle -= 360;
              else
              if(segAngle < 0)
                  segAngle += 360;
              // A segment advances a quarter of the distance scaled by the table entry and shifted
              // right by 8. For a distance of 100, each segment uses a length factor of 25.
              segEndX += (GFX.cosTable[segAngle] * (distance >> 2)) >> 8;
              segEndY += (GFX.sinTable[segAngle] * (distance >> 2)) >> 8;
              g.drawLine(midX, midY, segEndX, segEndY);
              // A damaging bolt hits when the player is within 8 pixels of a segment's start on
              // both axes and no death, shield, respawn or rain period is running. It can call
              // hitPlayer once per segment in the same frame.
              if(damaging > 0 && GFX.deathTimer == 0 && GFX.playerX > midX - 8 && GFX.playerX < midX + 8 && GFX.playerY > midY - 8 && GFX.playerY < midY + 8 && GFX.shieldTimer == 0 && GFX.respawnTimer == 0 && GFX.rainLength == 0)
              {
                  hitPlayer(GFX);
              }
              midX = segEndX;
              midY = segEndY;
          }

          // The last line joins the wandering end point to the exact target, so the bolt ends at
          // (x2, y2) wherever its random segments went.
          g.drawLine(midX, midY, x2, y2);
      }

  }

  // Spawns sprites of one kind; arg1 and arg2 give the start position, in
  // pixels or fixed point depending on the kind
  public final void spawnSprite(FenbeVanCanvas GFX, int spriteType, int count, int arg1, int arg2)
  {
    // Used only by kind 32, to fill the trail.
    int trail = 0;
    // X positions in fixed point for up to three groups of kind 10; a count above 3 would index
    // past the end.
    int offset1[] = {50000,140000,80000};
    switch(spriteType)
    {
      case SPRITE_KIND_1:
        for(int n = 0; n < count; n++)
        {
          int newSlot = GFX.allocSlot(0, 16);
          GFX.spriteType[newSlot] = spriteType;
          GFX.spriteOffsetX[newSlot] = arg1;
          // arg2 is in pixels and is shifted into fixed point. Each member starts a further 20000
          // above it, so with arg2 0, member 2 starts at -60000, about 58 pixels above the top.
          GFX.spriteYFixed[newSlot] = (arg2 << 10) - (n * 20000 + 20000);
          GFX.spriteOffsetY[newSlot] = 0;
          // Staggering the angle by 40 degrees puts each member at a different point of the sine
          // sway that updateSprites applies to kind 1.
          GFX.spriteAngle[newSlot] = n * 40;
          GFX.spriteHealth[newSlot] = 0 + GFX.difficulty;
          // Math.abs of a value modulo 32 gives 0 to 31, so the first shot comes after 32 to 63
          // frames.
          GFX.spriteFireTimer[newSlot] = Math.abs(GFX.random.nextInt() % 32) + 32;
        }

        break;

      case SPRITE_KIND_2:
        for(int n = 0; n < count; n++)
        {
          int newSlot = GFX.allocSlot(0, 16);
          GFX.spriteType[newSlot] = spriteType;
          // Random start X from 40000 to 109999 in fixed point; arg1 is not used for this kind.
          GFX.spriteXFixed[newSlot] = Math.abs(GFX.random.nextInt() % 70000) + 40000;
          GFX.spriteYFixed[newSlot] = (arg2 << 10) - (n * 28000 + 20000);
          GFX.spriteAngle[newSlot] = n * 30;
          GFX.spriteHealth[newSlot] = 2 + GFX.difficulty;
          GFX.spriteOffsetX[newSlot] = 0;
          GFX.spriteOffsetY[newSlot] = 0;
          // A nonzero timer keeps kind 2 weaving. updateSprites sets it to 0 when health reaches
          // 1, and from then on the sprite dives at the player.
          GFX.spriteTimer[newSlot] = 20 + n * 6;
        }

        break;

      case SPRITE_KIND_3:
      case SPRITE_KIND_17:
        for(int n = 0; n < count; n++)
        {
          int newSlot = GFX.allocSlot(0, 16);
          GFX.spriteType[newSlot] = spriteType;
          if(spriteType == SPRITE_KIND_17)
          {
            // Kind 17 members alternate between two columns: even members at 20000 and odd members
            // at 90000.
            GFX.spriteXFixed[newSlot] = 20000 + (n & 1) * 70000;
            GFX.spriteYFixed[newSlot] = (arg2 << 10) - (n * 60000 + 20000);
            GFX.spriteHealth[newSlot] = 3 + GFX.difficulty;
          } else
          {
            // Kind 3 starts at a random X from -40000 to 59999. Those below 30000 get a positive
            // speed and the rest a negative one, so they drift toward the middle, with later
            // members drifting faster (100, 200 and so on per frame).
            GFX.spriteXFixed[newSlot] = -40000 + Math.abs(GFX.random.nextInt() % 100000);
            GFX.spriteYFixed[newSlot] = (arg2 << 10) - (n * 90000 + 72000);
            GFX.spriteHealth[newSlot] = 8;
            if(GFX.spriteXFixed[newSlot] < 30000)
              GFX.spriteSpeed[newSlot] = 100 + n * 100;
            else
              GFX.spriteSpeed[newSlot] = -(100 + n * 100);
          }
          // Angles run in reverse member order; for count 3 they are 60, 30 and 0.
          GFX.spriteAngle[newSlot] = (count - 1 - n) * 30;
          if(spriteType == SPRITE_KIND_17)
            GFX.spriteHealth[newSlot] = 6;
          GFX.spritePhase[newSlot] = n;
        }

        break;

      case SPRITE_KIND_4:
      case SPRITE_KIND_15:
      case SPRITE_KIND_18:
      {
        int newSlot = GFX.allocSlot(0, 16);
        // When allocSlot returns 19, no bullet is created.
        if(newSlot == 19)
          break;
        GFX.spriteType[newSlot] = spriteType;
        // Bullet kinds take arg1 and arg2 already in fixed point; their callers shift pixel
        // positions by 10 before calling.
        GFX.spriteXFixed[newSlot] = arg1;
        GFX.spriteYFixed[newSlot] = arg2;
        // The angle is set once, toward a point 4 and 6 pixels from the player's position, so the
        // bullet flies straight at where the player was.
        GFX.spriteAngle[newSlot] = Data.angleTo(GFX, arg1 >> 10, arg2 >> 10, GFX.playerX + 4, GFX.playerY + 6);
        GFX.spriteHealth[newSlot] = 0;
        GFX.spriteAim[newSlot] = 0;
        GFX.spriteOffsetX[newSlot] = 0;
        break;
      }

      case SPRITE_KIND_5:
        for(int n = 0; n < count; n++)
        {
          int newSlot = GFX.allocSlot(0, 16);
          // Math.abs(x % 30) - 15 gives -15..14, so each member heads down at 75 to 104 degrees.
          GFX.spriteAngle[newSlot] = 90 + (Math.abs(GFX.random.nextInt() % 30) - 15);
          // Member n takes its kind, start X and image timer from entry n of the three tables at
          // the top of the class.
          GFX.spriteType[newSlot] = spriteKinds[n];
          GFX.spriteXFixed[newSlot] = spriteArgs[n];
          GFX.spriteYFixed[newSlot] = (arg2 << 10) - (n * 60000 + 80000);
          GFX.spriteTimer[newSlot] = spriteCounts[n];
          GFX.spriteHealth[newSlot] = 5 + GFX.difficulty;
          // With move mode 0, updateSprites moves the sprite only vertically until it reaches y 0,
          // and removes it once it passes the bottom.
          GFX.spriteSpeed[newSlot] = 8;
          GFX.spriteMoveMode[newSlot] = 0;
        }

        break;

      case SPRITE_KIND_9:
        for(int n = 0; n < count; n++)
        {
          int newSlot = GFX.allocSlot(0, 16);
          GFX.spriteType[newSlot] = spriteType;
          // Random start X from 4000 to 153999 in fixed point.
          GFX.spriteXFixed[newSlot] = Math.abs(GFX.random.nextInt() % 150000) + 4000;
          GFX.spriteYFixed[newSlot] = (arg2 << 10) - (n * 25000 + 20000);
          GFX.spriteHealth[newSlot] = 4 + GFX.difficulty;
          // For kind 9 this field is not an angle: updateSprites uses it as the sideways chase
          // step per frame, from 500 to 1499.
          GFX.spriteAngle[newSlot] = Math.abs(GFX.random.nextInt() % 1000) + 500;
          // The pixel Y given by the wave is kept here and added to the drawn Y of kind 9.
          GFX.spriteOffsetY[newSlot] = arg2;
          GFX.spriteTimer[newSlot] = 0;
        }

        break;

      case SPRITE_KIND_10:
        // Each group places four kind 11 sprites 90 degrees apart on one centre, with a radius
        // factor of 80 kept in spriteOffsetX.
        for(int group = 0; group < count; group++)
          for(int member = 0; member < 4; member++)
          {
            int newSlot = GFX.allocSlot(0, 16);
            GFX.spriteType[newSlot] = SPRITE_KIND_11;
            GFX.spriteAngle[newSlot] = (member & 3) * 90;
            GFX.spriteXFixed[newSlot] = offset1[group];
            GFX.spriteYFixed[newSlot] = (arg2 << 10) - (group * 80000 + 64000);
            GFX.spriteOffsetX[newSlot] = 80;
            GFX.spriteHealth[newSlot] = 0 + GFX.difficulty;
          }

        break;

      case SPRITE_KIND_12:
      case SPRITE_KIND_13:
      case SPRITE_KIND_23:
      case SPRITE_KIND_26:
      case SPRITE_KIND_29:
      case SPRITE_KIND_30:
      {
        // Pickups use the slot range 16 to 20 rather than 0 to 16.
        int newSlot = GFX.allocSlot(16, 20);
        // Swap pickups the player cannot use right now
        if(spriteType == SPRITE_KIND_26 && GFX.skutterCount == 4)
          spriteType = SPRITE_KIND_13;
        if(spriteType == SPRITE_KIND_12 && GFX.energy == 0)
          spriteType = SPRITE_KIND_13;
        // These swaps run in order, so they can chain: kind 26 with four drones becomes 13, and if
        // energy is also 5 it becomes 12. Kind 29 with laneIndex above 0 becomes 12 after the
        // checks for 12, so that result is final.
        if(spriteType == SPRITE_KIND_13 && GFX.energy == 5)
          spriteType = SPRITE_KIND_12;
        if(spriteType == SPRITE_KIND_29 && GFX.laneIndex > 0)
          spriteType = SPRITE_KIND_12;
        GFX.spriteType[newSlot] = spriteType;
        // Random X from 20000 to 89999 in fixed point.
        GFX.spriteXFixed[newSlot] = Math.abs(GFX.random.nextInt() % 70000) + 20000;
        GFX.spriteYFixed[newSlot] = arg2 << 10;
        // Pickups are removed on contact before health is ever checked, so this large value only
        // matters for the shot path.
        GFX.spriteHealth[newSlot] = 10000;
        GFX.spriteOffsetY[newSlot] = 0;
        GFX.spriteAngle[newSlot] = 0;
        break;
      }

      case SPRITE_KIND_16:
      {
        // The three offset arrays have three entries each, so a count above 3 would index past the
        // end. angleSteps and speedSteps are not read.
        int offsetY[] = {-5000,5000,0};
        int offsetX[] = {5000,0,-5000};
        int angleSteps[] = {0,500,1000};
        int speedSteps[] = {-500,500,1000};
        for(int n = 0; n < count; n++)
        {
          int newSlot = GFX.allocSlot(0, 16);
          GFX.spriteType[newSlot] = SPRITE_KIND_16;
          // The fragments surround the parent's fixed-point position; the caller adds 12000 to
          // each axis first.
          GFX.spriteXFixed[newSlot] = arg1 + offsetX[n];
          GFX.spriteYFixed[newSlot] = arg2 + offsetY[n];
          GFX.spriteOffsetY[newSlot] = 0;
          GFX.spriteOffsetX[newSlot] = 0;
          GFX.spriteAngle[newSlot] = Math.abs(GFX.random.nextInt() % 180);
          GFX.spriteHealth[newSlot] = 0 + GFX.difficulty;
          GFX.spriteTimer[newSlot] = 0;
          GFX.spriteFireTimer[newSlot] = Math.abs(GFX.random.nextInt() % 32) + 32;
          GFX.spriteSpeed[newSlot] = 8;
          // In move mode 2, updateSprites removes the sprite once it leaves x 0..180 or y
          // 0..canvasHeight.
          GFX.spriteMoveMode[newSlot] = 2;
        }

        break;
      }

      case SPRITE_KIND_19:
      case SPRITE_KIND_20:
      {
        int newSlot = GFX.allocSlot(0, 16);
        GFX.spriteType[newSlot] = spriteType;
        GFX.spriteXFixed[newSlot] = arg1;
        GFX.spriteYFixed[newSlot] = arg2 << 10;
        GFX.spriteHealth[newSlot] = 60;
        // Using the slot number as the start angle puts paired wall guns at different points of
        // their sway.
        GFX.spriteAngle[newSlot] = newSlot * 20;
        break;
      }

      case SPRITE_KIND_21:
      {
        int newSlot = GFX.allocSlot(0, 16);
        GFX.spriteType[newSlot] = spriteType;
        GFX.spriteXFixed[newSlot] = arg1;
        GFX.spriteYFixed[newSlot] = arg2;
        // The lightning lasts 20 frames and takes its position already in fixed point.
        GFX.spriteTimer[newSlot] = 20;
        GFX.spriteHealth[newSlot] = 1000;
        GFX.spriteAngle[newSlot] = 0;
        break;
      }

      case SPRITE_KIND_22:
      case SPRITE_KIND_24:
      case SPRITE_KIND_25:
      case SPRITE_KIND_27:
      case SPRITE_KIND_28:
      {
        int newSlot = GFX.allocSlot(0, 16);
        GFX.spriteType[newSlot] = spriteType;
        // These kinds take pixel arguments and shift them into fixed point here.
        GFX.spriteXFixed[newSlot] = arg1 << 10;
        GFX.spriteYFixed[newSlot] = arg2 << 10;
        GFX.spriteTimer[newSlot] = 20;
        GFX.spriteFlash[newSlot] = 0;
        GFX.spriteAngle[newSlot] = 0;
        // Kinds 25, 27 and 28 end with health and timer at 0. Kinds 22 and 24 keep a 20-frame
        // first shot delay and get a health of 10.
        if(spriteType != SPRITE_KIND_22 && spriteType != SPRITE_KIND_24)
        {
          GFX.spriteHealth[newSlot] = 0;
          GFX.spriteTimer[newSlot] = 0;
          break;
        }
        GFX.spriteHealth[newSlot] = 10;
        break;
      }

      case SPRITE_KIND_31:
        for(int n = 0; n < count; n++)
        {
          int newSlot = GFX.allocSlot(0, 16);
          // A random heading. The start point is pushed the opposite way from a centre of 92160,
          // 71680 (90, 70 in pixels), and each later member starts 300 further out, so the swarm
          // closes in along its heading.
          GFX.spriteAngle[newSlot] = Math.abs(GFX.random.nextInt() % 359);
          int backAngle = GFX.spriteAngle[newSlot] + 180;
          if(backAngle >= 360)
            backAngle -= 360;
          GFX.spriteType[newSlot] = spriteKinds[n];
          GFX.spriteXFixed[newSlot] = 92160 + GFX.cosTable[backAngle] * (600 + n * 300);
          GFX.spriteYFixed[newSlot] = 71680 + GFX.sinTable[backAngle] * (600 + n * 300);
          GFX.spriteTimer[newSlot] = spriteCounts[n];
          GFX.spriteHealth[newSlot] = 10 + GFX.difficulty;
          GFX.spriteSpeed[newSlot] = 8;
          GFX.spriteMoveMode[newSlot] = 1;
          // Frames to live in move mode 1; later members live 40 frames longer.
          GFX.spriteLife[newSlot] = 150 + n * 40;
        }

        break;

      case SPRITE_KIND_32:
      case SPRITE_KIND_33:
      {
        int newSlot = GFX.allocSlot(0, 16);
        GFX.spriteType[newSlot] = spriteType;
        GFX.spriteXFixed[newSlot] = arg1 << 10;
        GFX.spriteYFixed[newSlot] = arg2 << 10;
        GFX.spriteOffsetY[newSlot] = 0;
        GFX.spriteOffsetX[newSlot] = 0;
        GFX.spriteAngle[newSlot] = 90;
        // Delay before the segment is drawn, which staggers when segments in different slots first
        // appear.
        GFX.spriteTimer[newSlot] = 8 - newSlot;
        GFX.spriteHealth[newSlot] = 10;
        GFX.spriteFlash[newSlot] = 0;
        GFX.spriteFireTimer[newSlot] = Math.abs(GFX.random.nextInt() % 64) + 64;
        // Resets the state machine that updateSprites runs for the head (kind 32).
        GFX.bossState = 0;
        GFX.bossTimer = 0;
        GFX.bossWaypoint = 0;
        if(spriteType == SPRITE_KIND_32)
        {
          // All 48 trail entries start at the head's position, so the body segments begin stacked
          // on the head; updateSprites then uses entries 0 to 31.
          for(trail = 0;trail < 48;trail++)
          {
            GFX.trailX[trail] = GFX.spriteXFixed[newSlot];
            GFX.trailY[trail] = GFX.spriteYFixed[newSlot];
          }

          GFX.spriteSpeed[newSlot] = 16;
        }
        break;
      }

      default:
        break;
      }
      // Pixel positions of slots 0 to 19 are refreshed with a shift by 10, including slots this
      // call did not touch.
      for(int index = 0; index < 20; index++)
      {
        GFX.spriteX[index] = GFX.spriteXFixed[index] >> 10;
        GFX.spriteY[index] = GFX.spriteYFixed[index] >> 10;
      }

    }

  // Moves, draws and collides every active sprite; when none are left the
  // next wave of the level is spawned
  public final void updateSprites(FenbeVanCanvas GFX, Graphics g)
  {
      // Stays true only if every slot up to GFX.slots has a type of 0 or less; that is what
      // triggers the next wave at the end.
      boolean noSprites = true;
      GFX.spriteLimit = 8;
      for(int slot = 0; slot < GFX.slots; slot++)
      {
          if(GFX.spriteType[slot] <= 0)
              continue;
          noSprites = false;

          // The explosion counter runs from 1 to 8 and skips all movement. Score and sound happen
          // when it reaches 2, and the slot is freed on the visit after it reaches 8.
          if(GFX.spriteExplosion[slot] > 0)
          {
              if(GFX.spriteExplosion[slot] == 8)
              {
                  GFX.spriteType[slot] = 0;
                  GFX.spriteExplosion[slot] = 0;
                  GFX.spriteX[slot] = 0;
                  GFX.spriteY[slot] = 0;
              } else
              {
                  GFX.spriteExplosion[slot]++;
                  if(GFX.spriteExplosion[slot] == 2)
                  {
                      // The points come from typeScore for the exploding sprite's kind.
                      addScore(GFX, GFX.typeScore[GFX.spriteType[slot]]);
                      GFX.playSound(1);
                  }
              }
              continue;
          }
          // Touching the player
          if((GFX.spriteY[slot] + GFX.typeHeight[GFX.spriteType[slot]]) - GFX.typeInsetY[GFX.spriteType[slot]] > GFX.playerY && GFX.spriteY[slot] + GFX.typeInsetY[GFX.spriteType[slot]] < GFX.playerY + 13 && GFX.spriteX[slot] + GFX.typeWidth[GFX.spriteType[slot]] - GFX.typeInsetX[GFX.spriteType[slot]] > GFX.playerX && GFX.spriteX[slot] + GFX.typeInsetX[GFX.spriteType[slot]] < GFX.playerX + 14 && GFX.spriteExplosion[slot] == 0 && GFX.deathTimer == 0)
          {
              // Reached only when the sprite's box, shrunk by typeInsetX and typeInsetY, overlaps
              // the 14 by 13 player box and no death is running. These six kinds are pickups and
              // take effect on touch.
              if(GFX.spriteType[slot] == 12 || GFX.spriteType[slot] == 13 || GFX.spriteType[slot] == 23 || GFX.spriteType[slot] == 26 || GFX.spriteType[slot] == 29 || GFX.spriteType[slot] == 30)
              {
                  GFX.playSound(2);
                  if(GFX.spriteType[slot] == 30)
                  {
                      GFX.ammo = 200;
                      GFX.showMessage(10, 2000L, true);
                  } else
                  if(GFX.spriteType[slot] == 29)
                  {
                      GFX.laneIndex = 1;
                      GFX.showMessage(9, 2000L, true);
                  } else
                  if(GFX.spriteType[slot] == 13)
                  {
                      GFX.energy = 5;
                      GFX.showMessage(2, 2000L, true);
                  } else
                  if(GFX.spriteType[slot] == 12)
                  {
                      if(GFX.fireDelay > 0)
                          GFX.fireDelay -= 2;
                      GFX.showMessage(3, 2000L, true);
                  } else
                  if(GFX.spriteType[slot] == 26)
                  {
                      GFX.showMessage(8, 2000L, true);
                      if(GFX.skutterCount < 4)
                          GFX.skutterCount++;
                  } else
                  {
                      GFX.shieldTimer = 200;
                      GFX.showMessage(6, 2000L, true);
                  }
                  // A collected pickup is removed at once, without an explosion or score, and the
                  // rest of this frame's processing for the slot is skipped.
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              // Other sprites lose one health per contact frame, except kinds 32 and 33, and flash
              // for 2 frames. At 0 health they start exploding. The player is hit in both cases.
              if(GFX.spriteHealth[slot] > 0)
              {
                  if(GFX.spriteType[slot] != 32 && GFX.spriteType[slot] != 33)
                      GFX.spriteHealth[slot]--;
                  GFX.spriteFlash[slot] = 2;
              } else
              {
                  GFX.spriteExplosion[slot] = 1;
                  spawnParticles(GFX, (GFX.spriteX[slot] << 10) + (GFX.typeWidth[GFX.spriteType[slot]] / 2) * 1000, (GFX.spriteY[slot] << 10) + (GFX.typeHeight[GFX.spriteType[slot]] / 2) * 1000, 16, slot);
              }
              hitPlayer(GFX);
          } else
          {
              // Player shots and drones
              for(int shot = 0; shot < 16; shot++)
              {
                  // Checked on every iteration because a hit earlier in this loop may already have
                  // removed the sprite or started its explosion.
                  if(GFX.spriteType[slot] <= 0 || GFX.spriteY[slot] <= -GFX.typeHeight[GFX.spriteType[slot]] || GFX.spriteExplosion[slot] != 0)
                      continue;
                  boolean collision = false;
                  boolean collision2 = false;
                  int cx = 0;
                  int cy = 0;
                  // A live shot hits a shootable sprite when it is within the sprite's height
                  // (allowing 12 pixels above) and its horizontal span overlaps the sprite's
                  // width.
                  if(GFX.shotLife[shot] > 0 && GFX.typeShootable[GFX.spriteType[slot]] == 1 && (GFX.shotY[shot] < GFX.spriteY[slot] + GFX.typeHeight[GFX.spriteType[slot]]) && (GFX.shotY[shot] > GFX.spriteY[slot] - 12) && (GFX.shotX[shot] + 16 >= GFX.spriteX[slot]) && (GFX.shotX[shot] - 2) < GFX.spriteX[slot] + GFX.typeWidth[GFX.spriteType[slot]])
                  {
                      collision = true;
                      cx = GFX.shotX[shot];
                      cy = GFX.shotY[shot];
                  }
                  // shot >> 2 maps the 16 iterations onto four drones, so each drone is tested on
                  // four iterations. Drone d is checked only while skutterCount is greater than d.
                  if(GFX.skutterCount > (shot >> 2) && GFX.skutterScreenY[shot >> 2] < GFX.spriteY[slot] + GFX.typeHeight[GFX.spriteType[slot]] && (GFX.skutterScreenY[shot >> 2] > GFX.spriteY[slot]) && (GFX.skutterScreenX[shot >> 2] + 8 >= GFX.spriteX[slot]) && (GFX.skutterScreenX[shot >> 2] - 2) < GFX.spriteX[slot] + GFX.typeWidth[GFX.spriteType[slot]])
                  {
                      collision2 = true;
                      cx = GFX.skutterScreenX[shot >> 2];
                      cy = GFX.skutterScreenY[shot >> 2];
                  }
                  // A set spriteHitFlag counts as a hit even without a shot; the impact point is
                  // then the sprite's bottom-left corner, and the flag is cleared so it applies
                  // once.
                  if(collision || collision2 || GFX.spriteHitFlag[slot] == 1)
                  {
                      if(GFX.spriteHitFlag[slot] == 1)
                      {
                          cx = GFX.spriteX[slot];
                          cy = GFX.spriteY[slot] + GFX.typeHeight[GFX.spriteType[slot]];
                          GFX.spriteHitFlag[slot] = 0;
                      }
                      if(GFX.spriteHealth[slot] > 0)
                      {
                          if(GFX.spriteType[slot] != 32 && GFX.spriteType[slot] != 33)
                              GFX.spriteHealth[slot]--;
                          GFX.spriteFlash[slot] = 2;
                          // Only a real shot is used up; a drone keeps going after a hit.
                          if(collision)
                              GFX.shotLife[shot] = 0;
                          if(GFX.spriteType[slot] == 19 || GFX.spriteType[slot] == 20 || GFX.spriteType[slot] == 21)
                              spawnParticles(GFX, cx << 10, cy << 10, 4, slot);
                          // Kinds 6, 7 and 8 flash for one frame and throw a few particles. When
                          // their health reaches 0 they vanish at once, without an explosion or
                          // score, and split into three kind 16 fragments.
                          if(GFX.spriteType[slot] == 6 || GFX.spriteType[slot] == 7 || GFX.spriteType[slot] == 8)
                          {
                              spawnParticles(GFX, cx << 10, cy << 10, 2, slot);
                              GFX.spriteFlash[slot] = 1;
                              if(GFX.spriteHealth[slot] == 0)
                              {
                                  spawnParticles(GFX, cx << 10, cy << 10, 16, slot);
                                  GFX.spriteType[slot] = 0;
                                  spawnSprite(GFX, 16, 3, GFX.spriteXFixed[slot] + 12000, GFX.spriteYFixed[slot] + 12000);
                              }
                          }
                      } else
                      {
                          // From here the explosion counter takes over the slot on later frames.
                          GFX.spriteExplosion[slot] = 1;
                          if(collision)
                              GFX.shotLife[shot] = 0;
                          if(GFX.spriteType[slot] == 14 || GFX.spriteType[slot] == 3)
                          {
                              spawnParticles(GFX, GFX.spriteXFixed[slot] + (GFX.typeWidth[GFX.spriteType[slot]] / 2) * 1000, GFX.spriteYFixed[slot] + (GFX.typeHeight[GFX.spriteType[slot]] / 2) * 1000, 32, slot);
                          } else
                          {
                              spawnParticles(GFX, (GFX.spriteX[slot] << 10) + (GFX.typeWidth[GFX.spriteType[slot]] / 2) * 1000, (GFX.spriteY[slot] << 10) + (GFX.typeHeight[GFX.spriteType[slot]] / 2) * 1000, 16, slot);
                          }
                          // The death of kind 9 fills the screen white for this frame and starts a
                          // screen shake of 10.
                          if(GFX.spriteType[slot] == 9)
                          {
                              g.setColor(0xffffff);
                              g.fillRect(0, 0, GFX.canvasWidth, GFX.canvasHeight);
                              GFX.shakeIndex = 10;
                          }
                      }
                  }
              }
          }
          // In the cases below, continue skips the rest of this slot's frame, including drawing,
          // while break only leaves the switch.
          switch(GFX.spriteType[slot])
          {
          default:
            break;
          case 1: // '\001'
              // Kind 1 falls 1000 + 50 × level per frame plus a cosine term. Its X is a sine sway
              // around 60000 whose width grows as it descends, because the factor is Y + 150.
              GFX.spriteYFixed[slot] += 1000 + GFX.level * 50 + GFX.cosTable[GFX.spriteAngle[slot]] * 10;
              GFX.spriteY[slot] = (GFX.spriteYFixed[slot] >> 10) + GFX.spriteOffsetY[slot];
              GFX.spriteXFixed[slot] = GFX.sinTable[GFX.spriteAngle[slot]] * (GFX.spriteY[slot] + 150) + 60000;
              GFX.spriteAngle[slot] += 10 + GFX.level;
              if(GFX.spriteAngle[slot] >= 360)
                  GFX.spriteAngle[slot] -= 360;
              // Sprites above y -8 are moved but neither drawn nor fired.
              if(GFX.spriteY[slot] < -8)
                  continue;
              if(GFX.spriteY[slot] > GFX.canvasHeight)
                  GFX.spriteType[slot] = 0;
              GFX.spriteX[slot] = (GFX.spriteXFixed[slot] >> 10) + GFX.spriteOffsetX[slot];
              g.drawImage(GFX.diverImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              // From level 2 up, a yellow two-pixel muzzle flash shows for the last 16 frames
              // before the shot.
              if(GFX.spriteFireTimer[slot] < 16 && GFX.level > 1)
              {
                  g.setColor(0xffc000);
                  g.drawLine(GFX.spriteX[slot] + 7, GFX.spriteY[slot] + 8, GFX.spriteX[slot] + 7, GFX.spriteY[slot] + 13);
                  g.drawLine(GFX.spriteX[slot] + 8, GFX.spriteY[slot] + 8, GFX.spriteX[slot] + 8, GFX.spriteY[slot] + 13);
              }
              // The kind 15 bullet starts 7 and 12 pixels into the sprite, converted to fixed
              // point, and the next shot comes after 32 to 63 frames.
              if(GFX.spriteFireTimer[slot] == 0 && GFX.level > 1)
              {
                  spawnSprite(GFX, 15, 1, GFX.spriteX[slot] + 7 << 10, GFX.spriteY[slot] + 12 << 10);
                  GFX.spriteFireTimer[slot] = Math.abs(GFX.random.nextInt() % 32) + 32;
              } else
              {
                  GFX.spriteFireTimer[slot]--;
              }
              break;

          case 2: // '\002'
              // The weave animation moves on every two frames, frameCount >> 1 & 7, through images
              // 0 to 3 twice.
              int cycle2[] = {0,1,2,3,0,1,2,3};
              if(GFX.spriteExplosion[slot] > 0)
                  break;
              GFX.spriteYFixed[slot] += 1000 + GFX.level * 50;
              GFX.spriteY[slot] = (GFX.spriteYFixed[slot] >> 10) + GFX.spriteOffsetY[slot];
              // At health 1, a weaving kind 2 switches to diving and releases a kind 27 and a kind
              // 28 at its position; the timer check makes this happen once.
              if(GFX.spriteHealth[slot] == 1 && GFX.spriteTimer[slot] != 0)
              {
                  GFX.spriteTimer[slot] = 0;
                  spawnSprite(GFX, 27, 1, GFX.spriteXFixed[slot] >> 10, GFX.spriteYFixed[slot] >> 10);
                  spawnSprite(GFX, 28, 1, GFX.spriteXFixed[slot] >> 10, GFX.spriteYFixed[slot] >> 10);
              }
              if(GFX.spriteY[slot] < -8)
                  continue;
              // A diving sprite falls an extra 6000 per frame and moves 2000 toward the player's
              // X, with a dead zone of 2 pixels either side.
              if(GFX.spriteTimer[slot] == 0)
              {
                  GFX.spriteYFixed[slot] += 6000;
                  if(GFX.spriteX[slot] < GFX.playerX - 2)
                      GFX.spriteXFixed[slot] += 2000;
                  else
                  if(GFX.spriteX[slot] > GFX.playerX + 2)
                      GFX.spriteXFixed[slot] -= 2000;
              } else
              {
                  GFX.spriteXFixed[slot] += GFX.sinTable[GFX.spriteAngle[slot]] * 16;
              }
              GFX.spriteAngle[slot] += 10 + GFX.level;
              if(GFX.spriteAngle[slot] >= 360)
                  GFX.spriteAngle[slot] -= 360;
              // Removed once past y 200.
              if(GFX.spriteY[slot] > 200)
                  GFX.spriteType[slot] = 0;
              GFX.spriteX[slot] = (GFX.spriteXFixed[slot] >> 10) + GFX.spriteOffsetX[slot] + GFX.scrollX;
              GFX.spriteY[slot] = (GFX.spriteYFixed[slot] >> 10) + GFX.spriteOffsetY[slot];
              // Diving sprites use image 4 instead of the weave cycle.
              if(GFX.spriteTimer[slot] == 0)
                  g.drawImage(GFX.bomberImages[4], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              else
                  g.drawImage(GFX.bomberImages[cycle2[FenbeVanCanvas.frameCount >> 1 & 7]], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              break;

          case 3: // '\003'
              GFX.spriteYFixed[slot] += 1000 + GFX.level * 50;
              // The check uses spriteY from the previous frame; once the sprite passes the bottom
              // it is removed before it is drawn.
              if(GFX.spriteY[slot] > GFX.canvasHeight || GFX.spriteExplosion[slot] > 0)
              {
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              // Held without drawing while higher than -72000 in fixed point.
              if(GFX.spriteYFixed[slot] < -72000)
                  continue;
              GFX.spriteXFixed[slot] += GFX.spriteSpeed[slot];
              // This kind converts to pixels by dividing by 1000 rather than shifting by 10.
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] / 1000;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] / 1000;
              if(GFX.spriteFlash[slot] > 0)
              {
                  g.drawImage(GFX.cruiserImages[1], GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  GFX.spriteFlash[slot]--;
              } else
              {
                  g.drawImage(GFX.cruiserImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              }
              // Fires a kind 4 bullet once every 32 frames, offset by 4 frames per slot so that
              // several cruisers do not fire together, and only once below y -40.
              if((FenbeVanCanvas.frameCount + slot * 4 & 0x1f) == 0 && GFX.spriteY[slot] > -40)
                  spawnSprite(GFX, 4, 1, GFX.spriteXFixed[slot] + 32000, GFX.spriteYFixed[slot] + 31000);
              break;

          case 6: // '\006'
          case 7: // '\007'
          case 8: // '\b'
          case 16: // '\020'
              // In move mode 0, X stays fixed until the sprite reaches y 0, so the formation
              // enters vertically before following its heading.
              if(GFX.spriteMoveMode[slot] != 0 || GFX.spriteY[slot] >= 0)
              {
                  GFX.spriteXFixed[slot] += GFX.cosTable[GFX.spriteAngle[slot]] * GFX.spriteSpeed[slot];
              }
              GFX.spriteYFixed[slot] += GFX.sinTable[GFX.spriteAngle[slot]] * GFX.spriteSpeed[slot];
              GFX.spriteX[slot] = (GFX.spriteXFixed[slot] >> 10) + GFX.scrollX;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              // Each move mode has its own removal rule: mode 0 below the bottom, mode 1 when its
              // life runs out, mode 2 outside the 180-pixel-wide play box.
              if(GFX.spriteMoveMode[slot] == 0 && GFX.spriteY[slot] > GFX.canvasHeight)
                  GFX.spriteType[slot] = 0;
              if(GFX.spriteMoveMode[slot] == 1 && GFX.spriteLife[slot] <= 0)
                  GFX.spriteType[slot] = 0;
              if(GFX.spriteMoveMode[slot] == 2 && (GFX.spriteX[slot] < 0 || GFX.spriteX[slot] > 180 || GFX.spriteY[slot] < 0 || GFX.spriteY[slot] > GFX.canvasHeight))
                  GFX.spriteType[slot] = 0;
              if(GFX.spriteMoveMode[slot] == 1)
                  GFX.spriteLife[slot]--;
              // Timers 8, 9 and 10 select image 0, and every other value selects image 1.
              if(GFX.spriteTimer[slot] == 8)
                  g.drawImage(GFX.swarmImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              else
              if(GFX.spriteTimer[slot] == 9)
                  g.drawImage(GFX.swarmImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              else
              if(GFX.spriteTimer[slot] == 10)
                  g.drawImage(GFX.swarmImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              else
                  g.drawImage(GFX.swarmImages[1], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              if(GFX.spriteFlash[slot] > 0)
                  GFX.spriteFlash[slot]--;
              // Aim and phase advance by 10 and 5 degrees per frame and wrap at 360.
              GFX.spriteAim[slot] += 10;
              if(GFX.spriteAim[slot] >= 360)
                  GFX.spriteAim[slot] -= 360;
              GFX.spritePhase[slot] += 5;
              if(GFX.spritePhase[slot] >= 360)
                  GFX.spritePhase[slot] -= 360;
              break;

          case 15: // '\017'
              // Enemy bullets fall 4000 + 50 × level per frame and are removed below y 160.
              GFX.spriteYFixed[slot] += 4000 + GFX.level * 50;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              if(GFX.spriteY[slot] < -8)
                  continue;
              if(GFX.spriteY[slot] > 160)
                  GFX.spriteType[slot] = 0;
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              // The colour's low byte follows y & 0x70, so the bullet's shade changes as it falls.
              g.setColor(0xffff00 + (GFX.spriteY[slot] & 0x70));
              g.drawLine(GFX.spriteX[slot], GFX.spriteY[slot], GFX.spriteX[slot], GFX.spriteY[slot] + 6);
              g.drawLine(GFX.spriteX[slot] + 1, GFX.spriteY[slot], GFX.spriteX[slot] + 1, GFX.spriteY[slot] + 6);
              break;

          case 18: // '\022'
          case 25: // '\031'
              // Shots outside 0..120000 in X or 0..160000 in Y (about 117 by 156 pixels) are
              // removed.
              if(GFX.spriteYFixed[slot] > 160000 || GFX.spriteYFixed[slot] < 0 || GFX.spriteXFixed[slot] < 0 || GFX.spriteXFixed[slot] > 120000)
              {
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              if(GFX.spriteExplosion[slot] > 0)
                  break;
              if(GFX.spriteType[slot] == 18)
              {
                  // Kind 18 moves 20 per table unit and kind 25 moves 15.
                  GFX.spriteXFixed[slot] += GFX.cosTable[GFX.spriteAngle[slot]] * 20;
                  GFX.spriteYFixed[slot] += GFX.sinTable[GFX.spriteAngle[slot]] * 20;
              } else
              {
                  GFX.spriteXFixed[slot] += GFX.cosTable[GFX.spriteAngle[slot]] * 15;
                  GFX.spriteYFixed[slot] += GFX.sinTable[GFX.spriteAngle[slot]] * 15;
              }
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              if(GFX.spriteType[slot] == 18)
              {
                  g.setColor(65280);
                  // Kind 18 is drawn as a green two-pixel-wide streak along its heading, table
                  // value / 25 long.
                  g.drawLine(GFX.spriteX[slot], GFX.spriteY[slot], GFX.spriteX[slot] + GFX.cosTable[GFX.spriteAngle[slot]] / 25, GFX.spriteY[slot] + GFX.sinTable[GFX.spriteAngle[slot]] / 25);
                  g.drawLine(GFX.spriteX[slot] + 1, GFX.spriteY[slot], GFX.spriteX[slot] + GFX.cosTable[GFX.spriteAngle[slot]] / 25 + 1, GFX.spriteY[slot] + GFX.sinTable[GFX.spriteAngle[slot]] / 25);
              } else
              {
                  g.drawImage(GFX.shotImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              }
              break;

          case 4: // '\004'
              // Kind 4 uses the same bounds, moves 15 per table unit and is drawn with
              // shotImages[0].
              if(GFX.spriteYFixed[slot] > 160000 || GFX.spriteYFixed[slot] < 0 || GFX.spriteXFixed[slot] < 0 || GFX.spriteXFixed[slot] > 120000)
              {
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              if(GFX.spriteExplosion[slot] > 0)
                  break;
              if(GFX.spriteType[slot] == 18)
              {
                  GFX.spriteXFixed[slot] += GFX.cosTable[GFX.spriteAngle[slot]] * 20;
                  GFX.spriteYFixed[slot] += GFX.sinTable[GFX.spriteAngle[slot]] * 20;
              } else
              {
                  GFX.spriteXFixed[slot] += GFX.cosTable[GFX.spriteAngle[slot]] * 15;
                  GFX.spriteYFixed[slot] += GFX.sinTable[GFX.spriteAngle[slot]] * 15;
              }
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              if(GFX.spriteType[slot] == 18)
              {
                  g.setColor(65280);
                  g.drawLine(GFX.spriteX[slot], GFX.spriteY[slot], GFX.spriteX[slot] + GFX.cosTable[GFX.spriteAngle[slot]] / 25, GFX.spriteY[slot] + GFX.sinTable[GFX.spriteAngle[slot]] / 25);
                  g.drawLine(GFX.spriteX[slot] + 1, GFX.spriteY[slot], GFX.spriteX[slot] + GFX.cosTable[GFX.spriteAngle[slot]] / 25 + 1, GFX.spriteY[slot] + GFX.sinTable[GFX.spriteAngle[slot]] / 25);
              } else
              {
                  g.drawImage(GFX.shotImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              }
              break;

          case 9: // '\t'
              int cycle1[] = {0,1,2,3,2,1,0,0,0,0,0,0,0};
              // Kind 9 falls 1500 + 50 × level per frame, faster than most kinds.
              GFX.spriteYFixed[slot] += 1500 + GFX.level * 50;
              GFX.spriteY[slot] = (GFX.spriteYFixed[slot] >> 10) + GFX.spriteOffsetY[slot];
              if(GFX.spriteY[slot] > 200)
              {
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              if(GFX.spriteY[slot] < -8 || GFX.spriteExplosion[slot] > 0)
                  break;
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] / 1000 + GFX.scrollX;
              // Once on screen, it moves toward the player's X by its per-frame step from
              // spriteAngle, and holds still while its X is between playerX + 7 and playerX + 9.
              if(GFX.spriteYFixed[slot] > 0)
              {
                  if(GFX.spriteX[slot] > GFX.playerX + 9)
                      GFX.spriteXFixed[slot] -= GFX.spriteAngle[slot];
                  else
                  if(GFX.spriteX[slot] < GFX.playerX + 7)
                      GFX.spriteXFixed[slot] += GFX.spriteAngle[slot];
              }
              if(GFX.spriteFlash[slot] > 0)
              {
                  g.drawImage(GFX.chaserImages[1], GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  GFX.spriteFlash[slot]--;
              } else
              {
                  g.drawImage(GFX.chaserImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              }
              // The timer cycles 0 to 5.
              GFX.spriteTimer[slot]++;
              if(GFX.spriteTimer[slot] >= 6)
                  GFX.spriteTimer[slot] = 0;
              break;

          case 11: // '\013'
              int cycle[] = {0,1,2,1};
              int offset2[] = {0,2,4,6,8,10,12,14,16,14,12,10,8,6,4,2};
              // Kind 11 descends, is held without drawing above -32000, and is removed beyond
              // 210000.
              GFX.spriteYFixed[slot] += 1000 + GFX.level * 50;
              if(GFX.spriteYFixed[slot] < -32000)
                  continue;
              if(GFX.spriteYFixed[slot] > 210000)
              {
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              if(GFX.spriteExplosion[slot] > 0)
                  break;
              GFX.spriteAngle[slot] += 10;
              if(GFX.spriteAngle[slot] >= 360)
                  GFX.spriteAngle[slot] -= 360;
              // Each member circles its group centre with radius factor spriteOffsetX (80).
              // offset2 adds a pulse that grows from 0 to 16 and back over 16 steps.
              GFX.spriteX[slot] = ((GFX.spriteXFixed[slot] + GFX.cosTable[GFX.spriteAngle[slot]] * GFX.spriteOffsetX[slot]) / 1000 + GFX.scrollX + GFX.cosTable[GFX.spriteAngle[slot]] * offset2[GFX.spriteTimer[slot] & 0xf] / 200);
              GFX.spriteY[slot] = ((GFX.spriteYFixed[slot] + GFX.sinTable[GFX.spriteAngle[slot]] * GFX.spriteOffsetX[slot]) / 1000 + GFX.sinTable[GFX.spriteAngle[slot]] * offset2[GFX.spriteTimer[slot] & 0xf] / 200);
              // The pulse index advances only on odd frames, so a full pulse takes 32 frames.
              if((FenbeVanCanvas.frameCount & 1) == 1)
                  GFX.spriteTimer[slot]++;
              g.drawImage(GFX.orbiterImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              break;

          case 33: // '!'
              // Body segments point their angle at the sprite in slot 14.
              GFX.spriteAngle[slot] = Data.angleTo(GFX, GFX.spriteX[slot], GFX.spriteY[slot], GFX.spriteX[14], GFX.spriteY[14]);
              boolean segmentHit = false;
              // A flash on any head or body sprite in slots 0 to 9 marks the boss as hit this
              // frame.
              for(int other = 0; other < 10; other++)
              {
                  if(GFX.spriteFlash[other] > 0 && (GFX.spriteType[other] == 32 || GFX.spriteType[other] == 33))
                      segmentHit = true;
              }

              // A segment stays hidden and still until its start timer counts down to 0.
              if(GFX.spriteTimer[slot] == 0)
              {
                  GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
                  GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
                  // Each flash frame on a hit segment takes one from bossHealth. Whenever
                  // bossHealth lands on a multiple of 10 (for example from 71 to 70), the segment
                  // in slot bossSegment is removed and scores 1000; the eighth gives another 5000.
                  if(segmentHit && GFX.spriteFlash[slot] > 0)
                  {
                      GFX.spriteFlash[slot]--;
                      GFX.bossHealth--;
                      // Every ten hits knock off one segment
                      if(GFX.bossHealth % 10 == 0)
                      {
                          GFX.spriteType[GFX.bossSegment] = 0;
                          GFX.bossSegment++;
                          addScore(GFX, 1000);
                          if(GFX.bossSegment == 8)
                          {
                              addScore(GFX, 5000);
                              GFX.spriteType[GFX.bossSegment] = 0;
                              continue;
                          }
                          spawnParticles(GFX, (GFX.spriteX[slot] << 10) + 12000, (GFX.spriteY[slot] << 10) + 12000, 16, slot);
                      }
                  }
                  g.drawImage(GFX.bossImages[1], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              } else
              {
                  GFX.spriteTimer[slot]--;
              }
              if(GFX.spriteFireTimer[slot] == 0)
                  continue;
              GFX.spriteFireTimer[slot]--;
              break;

          case 32: // ' '
              boolean bossHit = false;
              int waypointX[] = {
                  70, 260, 70, -60
              };
              int waypointY[] = {
                  250, 100, -60, 100
              };
              // The head checks slots 0 to 8 for a flash.
              for(int other = 0; other < 9; other++)
              {
                  if(GFX.spriteFlash[other] > 0 && (GFX.spriteType[other] == 32 || GFX.spriteType[other] == 33))
                      bossHit = true;
              }

              // The head moves along spriteAngle at spriteSpeed.
              GFX.spriteXFixed[slot] += GFX.cosTable[GFX.spriteAngle[slot]] * GFX.spriteSpeed[slot];
              GFX.spriteYFixed[slot] += GFX.sinTable[GFX.spriteAngle[slot]] * GFX.spriteSpeed[slot];
              GFX.trailX[0] = GFX.spriteXFixed[slot];
              GFX.trailY[0] = GFX.spriteYFixed[slot];
              // Body segments follow the head along its trail
              for(int trail = 0; trail < 32; trail += 4)
              {
                  // The segment in slot k (trail >> 2) takes trail entry 31 - 4k, so slot 0
                  // follows 31 steps behind the head and slot 7 three steps behind. This runs
                  // before the shift below, so every segment lags one extra frame.
                  if(GFX.spriteType[trail >> 2] == 33)
                  {
                      GFX.spriteXFixed[trail >> 2] = GFX.trailX[31 - trail];
                      GFX.spriteYFixed[trail >> 2] = GFX.trailY[31 - trail];
                  }
              }

              // Shifting from the end down moves each stored point one step back without
              // overwriting it first; entry 31 drops off.
              for(int trail = 31; trail > 0; trail--)
              {
                  GFX.trailX[trail] = GFX.trailX[trail - 1];
                  GFX.trailY[trail] = GFX.trailY[trail - 1];
              }

              GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              // A hit fills the screen yellow before the head is drawn on top, and counts the
              // head's flash down.
              if(bossHit == true)
              {
                  if(GFX.spriteFlash[slot] > 0)
                      GFX.spriteFlash[slot]--;
                  g.setColor(0xffff00);
                  g.fillRect(0, 0, GFX.canvasWidth, GFX.canvasHeight);
              }
              g.drawImage(GFX.bossImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
              g.setColor(0);
              // Two 2 by 4 black pupils are drawn 12 units along the angle to the player, so the
              // head's eyes follow the player.
              int aimAngle = Data.angleTo(GFX, GFX.spriteX[slot] + 5, GFX.spriteY[slot] + 9, GFX.playerX, GFX.playerY);
              g.fillRect(GFX.spriteX[slot] + 5 + (GFX.cosTable[aimAngle] * 12 >> 10), GFX.spriteY[slot] + 6 + (GFX.sinTable[aimAngle] * 12 >> 10), 2, 4);
              g.fillRect(GFX.spriteX[slot] + 19 + (GFX.cosTable[aimAngle] * 12 >> 10), GFX.spriteY[slot] + 6 + (GFX.sinTable[aimAngle] * 12 >> 10), 2, 4);
              // The boss timer runs a 500-frame cycle. Frames 1 to 99 chase the player at speed 16
              // with turn rate 16. Frames 100 to 199 steer toward the current waypoint with turn
              // rate 4, speeding up to 24. At frame 200 the head jumps to the negated waypoint,
              // and frames 201 to 500 chase the player again.
              GFX.bossTimer++;
              if(GFX.bossTimer >= 100 && GFX.bossTimer < 200)
              {
                  GFX.steerSprite(slot, Data.angleTo(GFX, GFX.spriteX[slot], GFX.spriteY[slot], waypointX[GFX.bossWaypoint], waypointY[GFX.bossWaypoint]), 4);
                  if(GFX.spriteSpeed[slot] < 24)
                      GFX.spriteSpeed[slot]++;
              } else
              if(GFX.bossTimer == 200)
              {
                  // For waypoint 70, 250 the head jumps to -70, -250 in pixels, off the top left
                  // of the screen.
                  GFX.spriteXFixed[slot] = -(waypointX[GFX.bossWaypoint] << 10);
                  GFX.spriteYFixed[slot] = -(waypointY[GFX.bossWaypoint] << 10);
              } else
              {
                  GFX.spriteSpeed[slot] = 16;
                  GFX.steerSprite(slot, Data.angleTo(GFX, GFX.spriteX[slot], GFX.spriteY[slot], GFX.playerX, GFX.playerY), 16);
              }
              if(GFX.bossTimer == 500)
              {
                  GFX.bossTimer = 0;
                  GFX.bossWaypoint++;
                  if(GFX.bossWaypoint >= waypointX.length)
                      GFX.bossWaypoint = 0;
              }
              break;

          case 17: // '\021'
          case 22: // '\026'
          case 24: // '\030'
              // Outside the warp, kind 17 scrolls 1000 + 50 × level per frame; kinds 22 and 24
              // scroll a flat 2000.
              if(GFX.spriteType[slot] == 17)
              {
                  // During the warp (rainLength) these scroll down at 8000 units per frame.
                  if(GFX.rainLength > 0)
                      GFX.spriteYFixed[slot] += 8000;
                  else
                      GFX.spriteYFixed[slot] += 1000 + GFX.level * 50;
                  GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              } else
              {
                  if(GFX.rainLength > 0)
                      GFX.spriteYFixed[slot] += 8000;
                  else
                      GFX.spriteYFixed[slot] += 2000;
                  GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              }
              // Held without drawing above -70000 in fixed point; removed past y 220 or once
              // exploding.
              if(GFX.spriteYFixed[slot] < -70000)
                  continue;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              if(GFX.spriteY[slot] > 220 || GFX.spriteExplosion[slot] > 0)
              {
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              // Adding 270 here and 90 below makes gunAngle equal the angle to the player for any
              // angle from 0 to 359. For example, 100 gives an aim of 10 and a gun angle of 100.
              GFX.spriteAim[slot] = Data.angleTo(GFX, GFX.spriteX[slot], GFX.spriteY[slot], GFX.playerX, GFX.playerY) + 270;
              if(GFX.spriteAim[slot] >= 360)
                  GFX.spriteAim[slot] -= 360;
              int gunAngle = GFX.spriteAim[slot] + 90;
              if(gunAngle >= 360)
                  gunAngle -= 360;
              if(GFX.spriteType[slot] == 17)
              {
                  if(GFX.spriteFlash[slot] == 0)
                      g.drawImage(GFX.gunshipImage, GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  else
                  {
                      g.drawImage(GFX.gunshipHitImage, GFX.spriteX[slot], GFX.spriteY[slot], 0);
                      GFX.spriteFlash[slot]--;
                  }
                  g.setColor(0xffffff);
                  // The barrel runs from table value / 50 to table value / 20 along gunAngle,
                  // measured from 12 pixels into the gunship.
                  g.drawLine((GFX.spriteX[slot] + GFX.cosTable[gunAngle] / 50) + 12, (GFX.spriteY[slot] + GFX.sinTable[gunAngle] / 50) + 12, (GFX.spriteX[slot] + GFX.cosTable[gunAngle] / 20) + 12, (GFX.spriteY[slot] + GFX.sinTable[gunAngle] / 20) + 12);
              } else
              if(GFX.spriteFlash[slot] == 0)
                  g.drawImage(GFX.turretImage, GFX.spriteX[slot], GFX.spriteY[slot], 0);
              else
              {
                  g.drawImage(GFX.turretHitImage, GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  GFX.spriteFlash[slot]--;
              }
              // When the timer reaches 0, kind 17 fires a kind 18 shot from the barrel tip in
              // fixed point, kinds 22 and 24 fire a kind 25 shot with pixel arguments, and the
              // timer reloads to 32..63.
              if(GFX.spriteTimer[slot] == 0)
              {
                  if(GFX.spriteType[slot] == 17)
                      spawnSprite(GFX, 18, 1, ((GFX.spriteX[slot] + GFX.cosTable[gunAngle] / 20) + 12 << 10), ((GFX.spriteY[slot] + GFX.sinTable[gunAngle] / 20) + 12 << 10));
                  else
                      spawnSprite(GFX, 25, 1, GFX.spriteX[slot] + 8, GFX.spriteY[slot] + 8);
                  GFX.spriteTimer[slot] = Math.abs(GFX.random.nextInt() % 32 + 32);
              } else
              {
                  GFX.spriteTimer[slot]--;
              }
              break;

          case 19: // '\023'
          case 20: // '\024'
              // Kind 19 sways around -25000 on the left; kind 20 is its mirror around 85000 on the
              // right.
              if(GFX.spriteType[slot] == 19)
                  GFX.spriteXFixed[slot] = -25000 + GFX.sinTable[GFX.spriteAngle[slot]] * 100;
              else
                  GFX.spriteXFixed[slot] = 85000 - GFX.sinTable[GFX.spriteAngle[slot]] * 100;
              // Wall guns creep down 500 per frame.
              GFX.spriteYFixed[slot] += 500;
              GFX.spriteAngle[slot] += 5;
              if(GFX.spriteAngle[slot] >= 360)
                  GFX.spriteAngle[slot] -= 360;
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              if(GFX.spriteY[slot] > GFX.canvasHeight)
                  GFX.spriteType[slot] = 0;
              if(GFX.spriteType[slot] == 19)
              {
                  g.drawImage(GFX.wallGunImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  // The angle steps by 5 from a multiple of 20, so it lands on 50 once every 72
                  // frames, and each time the gun releases one lightning sprite.
                  if(GFX.spriteAngle[slot] == 50)
                      spawnSprite(GFX, 21, 1, GFX.spriteXFixed[slot] + 70000, GFX.spriteYFixed[slot] + 10000);
              } else
              {
                  g.drawImage(GFX.wallGunImages[1], GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  if(GFX.spriteAngle[slot] == 50)
                      spawnSprite(GFX, 21, 1, -30000, GFX.spriteYFixed[slot] + 10000);
              }
              break;

          case 21: // '\025'
              GFX.spriteYFixed[slot] += 500;
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] >> 10;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] >> 10;
              // The lightning reaches 100 pixels to the right, can damage the player, and is
              // removed when its 20-frame timer runs out.
              drawLightning(GFX, g, GFX.spriteX[slot], GFX.spriteY[slot], GFX.spriteX[slot] + 100, GFX.spriteY[slot] + 1, 1);
              GFX.spriteTimer[slot]--;
              if(GFX.spriteTimer[slot] == 0)
                  GFX.spriteType[slot] = 0;
              break;

          case 27: // '\033'
          case 28: // '\034'
              // The two pieces fall with the level and drift 2000 per frame: kind 27 to the left
              // until x -20 and kind 28 to the right until x 190.
              GFX.spriteYFixed[slot] += 1000 + GFX.level * 50;
              GFX.spriteX[slot] = (GFX.spriteXFixed[slot] >> 10) + GFX.spriteOffsetX[slot] + GFX.scrollX;
              GFX.spriteY[slot] = (GFX.spriteYFixed[slot] >> 10) + GFX.spriteOffsetY[slot];
              if(GFX.spriteType[slot] == 27)
              {
                  g.drawImage(GFX.bomberImages[5], GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  GFX.spriteXFixed[slot] -= 2000;
                  if(GFX.spriteX[slot] < -20)
                      GFX.spriteType[slot] = 0;
              } else
              {
                  g.drawImage(GFX.bomberImages[6], GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  GFX.spriteXFixed[slot] += 2000;
                  if(GFX.spriteX[slot] > 190)
                      GFX.spriteType[slot] = 0;
              }
              break;

          case 30: // '\036'
          case 26: // '\032'
          case 12: // '\f'
          case 13: // '\r'
          case 23: // '\027'
          case 29: // '\035'
              // Pickups fall 1000 per frame and weave in X by cosine × 5 as their angle advances
              // 10 degrees per frame.
              GFX.spriteYFixed[slot] += 1000;
              GFX.spriteY[slot] = (GFX.spriteYFixed[slot] >> 10) + GFX.spriteOffsetY[slot];
              if(GFX.spriteY[slot] > 200)
              {
                  GFX.spriteType[slot] = 0;
                  continue;
              }
              if(GFX.spriteYFixed[slot] < -8)
                  continue;
              GFX.spriteXFixed[slot] += GFX.cosTable[GFX.spriteAngle[slot]] * 5;
              GFX.spriteAngle[slot] += 10;
              if(GFX.spriteAngle[slot] >= 360)
                  GFX.spriteAngle[slot] -= 360;
              GFX.spriteX[slot] = GFX.spriteXFixed[slot] / 1000 + GFX.scrollX;
              GFX.spriteY[slot] = GFX.spriteYFixed[slot] / 1000 + GFX.spriteOffsetY[slot];
              // Pickups blink
              if((FenbeVanCanvas.frameCount & 3) < 2)
              {
                  // Drawn on two of every four frames: the drone pickup as an image, and the
                  // others as a red 8 by 8 box with a letter.
                  if(GFX.spriteType[slot] == 26)
                      g.drawImage(GFX.skutterImages[0], GFX.spriteX[slot], GFX.spriteY[slot], 0);
                  else
                  {
                      g.setFont(Font.getFont(64, 1, 8));
                      g.setColor(0xff0000);
                      g.fillRect(GFX.spriteX[slot] - 1, GFX.spriteY[slot], 8, 8);
                      if(GFX.spriteType[slot] == 30)
                          FenbeVanCanvas.drawText(g, "N", GFX.spriteX[slot], GFX.spriteY[slot], 0xfffff0);
                      else
                      if(GFX.spriteType[slot] == 29)
                          FenbeVanCanvas.drawText(g, "B", GFX.spriteX[slot], GFX.spriteY[slot], 0xfffff0);
                      else
                      if(GFX.spriteType[slot] == 12)
                          FenbeVanCanvas.drawText(g, "L", GFX.spriteX[slot], GFX.spriteY[slot], 0xfffff0);
                      else
                          FenbeVanCanvas.drawText(g, "S", GFX.spriteX[slot], GFX.spriteY[slot], 0xfffff0);
                  }
              }
              break;
          }
      }

      // A new wave starts only when every slot is empty and no death, level completion or game
      // over is pending.
      if(noSprites && GFX.deathTimer == 0 && GFX.levelCompleteTime == 0L && GFX.gameOverTime == 0L)
      {
          // After the last wave of the level, the wave index goes back to 0 and level completion
          // is scheduled 1000 ms ahead.
          if(GFX.waveIndex >= Data.levelTables[GFX.level - 1].length)
          {
              GFX.waveIndex = 0;
              GFX.levelCompleteTime = System.currentTimeMillis() + 1000L;
          } else
          {
              // Each wave entry is four values: kind, count, x, y
              for(int entry = 0; entry < Data.levelTables[GFX.level - 1][GFX.waveIndex].length; entry++)
              {
                  // entry moves on by 3 here plus 1 in the loop header, so it steps by four. A
                  // row's length must be a multiple of 4; a row of eight values spawns two groups.
                  spawnSprite(GFX, Data.levelTables[GFX.level - 1][GFX.waveIndex][entry], Data.levelTables[GFX.level - 1][GFX.waveIndex][entry + 1], Data.levelTables[GFX.level - 1][GFX.waveIndex][entry + 2], Data.levelTables[GFX.level - 1][GFX.waveIndex][entry + 3]);
                  entry += 3;
              }

              // The wave timer and step restart for every new wave.
              GFX.waveTimer = GFX.waveTimerStart;
              GFX.waveStep = GFX.waveSteps[0];
              GFX.waveIndex++;
          }
          return;
      } else
      {
          return;
      }
  }

  // Hits the player unless invulnerable: a shield point absorbs the hit,
  // otherwise the player is marked as hit
  public final void hitPlayer(FenbeVanCanvas GFX)
  {
      // While shieldTimer or respawnTimer runs, the hit is ignored entirely.
      if(GFX.shieldTimer == 0 && GFX.respawnTimer == 0)
      {
          // The hit flash starts even when energy absorbs the hit.
          GFX.shipHitTimer = 2;
          // Energy points absorb hits one at a time, with a message when the last one is used. A
          // hit with no energy left sets deathTimer to 1.
          if(GFX.energy > 0)
          {
              GFX.energy--;
              if(GFX.energy == 0)
                  GFX.showMessage(1, 2000L, true);
          } else
          {
              GFX.deathTimer = 1;
          }
      }
  }

  // Adds points; each bonus threshold reached gives an extra life
  public final void addScore(FenbeVanCanvas GFX, int points)
  {
      // Bonus thresholds by bonusLevel: lives at the first 5000, a further 20000, a further 5000,
      // and then every 25000.
      int thresholds[] = {
          5000, 20000, 5000, 25000
      };
      int previousScore = FenbeVanCanvas.score;
      FenbeVanCanvas.score += points;
      FenbeVanCanvas.bonusScore += points;
      // At most one life is awarded per call, and the excess carries over. For example, a
      // bonusScore of 4000 plus 1000 reaches 5000, drops back to 0, raises bonusLevel to 1 and
      // adds a life.
      if(FenbeVanCanvas.bonusScore >= thresholds[FenbeVanCanvas.bonusLevel])
      {
          FenbeVanCanvas.bonusScore -= thresholds[FenbeVanCanvas.bonusLevel];
          // bonusLevel stops at 3, so the 25000 threshold repeats from then on.
          if(FenbeVanCanvas.bonusLevel < 3)
              FenbeVanCanvas.bonusLevel++;
          GFX.lives++;
          GFX.showMessage(7, 2000L, true);
      }
  }
}
