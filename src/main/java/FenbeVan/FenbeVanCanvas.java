/*
 * Full-screen game canvas that runs a screen state machine. gameState picks what drawFrame paints
 * each frame: 0 loading, 1 title, 2 and 9 help, 3 play through the renderer, 4 high scores, 5
 * about, 6 main menu, 7 key binding and 8 options. tick asks for a repaint and then sleeps 40 ms
 * once loading is over, and paint calls drawFrame or draws the pause box instead. keyPressed and
 * keyReleased put input into keyCode, keyMask and selectPressed, which each screen reads in its
 * next paint. Sprite, shot and spark state live in parallel slot arrays, and the renderer,
 * levelData and highScores helpers get this canvas to read and change them.
 */
package FenbeVan;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FenbeVanCanvas extends FullCanvas
{
	String version = "v1.0.3";
	/**
	 * Size of every per-sprite array below. allocSlot falls back to slot 19, the last one, when it
	 * finds no free slot.
	 */
	int slots = 20;
	int[] levelStarts = {0, 30, 60, 90, 124, 168, 212, 294, 384, 384, 384};
	int storyScrollY;
	int scrollLock;
	long storyEndTime;
	/**
	 * Per-type tables indexed by a sprite's spriteType value: size, hit-box inset, score and
	 * whether shots can hit it.
	 */
	int[] typeWidth = {12, 12, 24, 50, 12, 0, 30, 48, 32, 16, 0, 16, 12, 12, 60, 8, 8, 24, 8, 70, 70, 100, 48, 16, 28, 8, 16,
			16, 16, 16, 16, 0, 24, 16};
	int[] typeHeight = {12, 12, 24, 26, 12, 0, 36, 48, 32, 16, 0, 16, 12, 12, 43, 8, 8, 24, 8, 20, 20, 14, 48, 16, 28, 8, 16, 16,
			16, 16, 16, 0, 32, 24};
	// enemy types
	int[] typeInsetX = {0, 0, 0, 7, 0, 0, 4, 3, 2, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int[] typeInsetY = {0, 0, 0, 10, 0, 0, 3, 3, 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int[] typeScore = {0, 100, 200, 500, 50, 0, 1000, 1000, 1000, 100, 100, 100, 0, 0, 1000, 0, 100, 500, 100, 2000, 2000, 0,
			1000, 0, 500, 1000, 0, 500, 500, 0, 0, 0, 5000, 1000};
	int[] typeShootable = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1,
			1, 1, 1};
	/**
	 * Slot i across all these arrays is one sprite. spriteType 0 marks a free slot, which
	 * allocSlot looks for and resetState sets.
	 */
	int[] spriteType = new int[slots];
	int[] spriteTimer = new int[slots];
	int[] spriteFlash = new int[slots];
	int[] spritePhase = new int[slots];
	int[] spriteSpeed = new int[slots];
	int[] spriteExplosion = new int[slots];
	int[] spriteHitFlag = new int[slots];
	int[] spriteAngle = new int[slots];
	int[] lastAngle = new int[slots];
	int[] spriteOffsetX = new int[slots];
	int[] spriteX = new int[slots];
	int[] spriteY = new int[slots];
	int[] spriteHealth = new int[slots];
	int[] spriteXFixed = new int[slots];
	int[] spriteMoveMode = new int[slots];
	int[] spriteFireTimer = new int[slots];
	int[] spriteLife = new int[slots];
	int[] spriteOffsetY = new int[slots];
	int[] spriteAim = new int[slots];
	int[] spriteYFixed = new int[slots];
	int[] beamTargetX = new int[3];
	int[] beamTargetY = new int[3];

	static final byte OP_TIME = 0x00;
	static final byte OP_IMAGE = 0x01;
	static final byte OP_LINE = 0x02;
	static final byte OP_RECT = 0x03;
	static final byte OP_STRING = 0x04;
	static final byte OP_FILL = 0x05;
	static final byte OP_GC = 0x06;
	static final byte OP_FONT = 0x07;
	static final byte OP_ACTION = 0x08;
	static final byte OP_HEIGHT = 0x09;

	int transitionStep = 0;
	int waveIndex = 0;
	int stopFlag = 0;
	long introDeadline = 0;
	int initFlag = 0;
	int shownFlag = 0;
	int difficulty = 3;
	int playing = 0;
	int fireDelay = 0;
	int firedThisFrame = 0;
	int repaintMark = -1;
	int rainState = 0;
	int rainDraining = 0, rainCounter = 0, rainDone = 0;
	int pendingAction = 0;
	int[] skutterX = new int[4];
	int[] skutterY = new int[4];
	int[] skutterScreenX = new int[4];
	int[] skutterScreenY = new int[4];
	int skutterCount = 0;
	int skutterAngle = 0;
	int beat = 0;
	int musicOn = 1;
	int deathTimer = 0;
	int respawnTimer = 0;
	int shipHitTimer = 0;
	int rainLength = 0;
	int waveStep = 0;
	int lives = 0;
	int nameEntered = 0;
	int spawnCount = 0;
	int warpLevel = 0;
	long warpDeadline = 0;
	int stopRequested = 0;
	int bonusFlag = 0;
	int shakeIndex = 0;
	int titleScale = 1600;
	int titleLimit = 2000;
	int paused = 0;
	int pauseChoice = 0;
	int mapOffset = 0;
	int checkpointScroll = 0;
	int checkpointState = 0;
	int spareFirst = 0;
	int spareSecond = 0;
	int spareThird = 0;
	int bossSegment = 0;
	int bossState = 0, bossTimer = 0, bossWaypoint = 0, bossHealth = 0;
	int creditsY = -60;
	int infoTimer = 0;
	int infoIndex = 0;
	int fadeTimer = 0;
	int fireHeld = 0;
	int ammo = 0;
	int spriteLimit = 8;
	int submenu = 0;
	int optionIndex = 0;
	int menuIndex = 0;
	int waveTimerStart = 50;
	int waveTimer = 0;
	long bonusTime = 0;
	long bonusEnd = 0;
	int laneIndex = 0;
	int lanePick = 0;
	int blinkTimer = 0;
	int[] lightX = new int[16];
	int[] lightY = new int[16];
	int targetIndex = 0;
	int flashCount;
	int[] trailX = new int[64];
	int[] trailY = new int[64];
	int starCount = 0;
	int starFrame = 0;
	long starTime = 0;
	int[] layerOffset = new int[6];
	int layerCount = 0;
	int[] layerTiles = new int[16];
	HS highScores = new HS();
	Data levelData = new Data();
	SceneRenderer renderer = new SceneRenderer();
	Random random = new Random();
	Image playerImage;
	Image[] backgroundImages = new Image[2];
	Image[] introImages = new Image[2];
	Image titleImage;
	Image logoImage;
	Image[] menuFrames = new Image[2];
	Image[] tileImages = new Image[9];
	Image cursorImage;
	Image iconImage;
	Image[] spriteSet = new Image[2];
	Image[] shipImages = new Image[4];
	Image[] explosionImages = new Image[4];
	Image[] spriteImages = new Image[4];
	Image[] diverImages = new Image[1];
	Image[] bomberImages = new Image[7];
	Image[] cruiserImages = new Image[2];
	Image[] chaserImages = new Image[2];
	Image[] shotImages = new Image[1];
	Image[] wallGunImages = new Image[2];
	Image[] bossImages = new Image[2];
	Image[] swarmImages = new Image[2];
	Image[] orbiterImages = new Image[1];
	Image[] skutterImages = new Image[1];
	Image gunshipImage, gunshipHitImage, turretImage, turretHitImage;
	/**
	 * Selects the screen drawn by drawFrame. The attract cycle, menus and pause handling all
	 * change it.
	 */
	public static int gameState = 0;
	int introStep = 0;
	int bonusTimer = 0;
	int bonusIndex = 0;
	int[] sparkLife = new int[64];
	int[] sparkX = new int[64];
	int[] sparkY = new int[64];
	int[] sparkDir = new int[64];
	int[] sparkVel = new int[64];
	int[] sparkColor = new int[64];
	long lastUpdate = 0;
	long levelMessageTime = 0;
	long levelCompleteTime = 0;
	long gameOverTime = 0;
	long lastBeat = 0;
	long messageDeadline = 0;
	int messageId = 0;
	boolean messageVisible = false;
	int energy = 10;
	public static int selectPressed = 0;
	public static int fireCooldown = 0;
	public static int pulse = 0;
	public static int bonusScore = 0;
	int actionLatch = 0;
	int menuKey = 0;
	int keyWasDown = 0;
	int keyRepeat = 0;
	int level = 1;
	int bonusMultiplier = 0;
	int[] rainX = new int[16];
	int[] rainY = new int[16];
	int[] particleDX = new int[16];
	int[] rainSpeed = new int[16];
	int viewHeight;
	int playerX;
	int playerY;
	int shieldTimer = 0;
	int exhaustCounter = 100;
	int scrollX = 0;
	int[] waveSteps = new int[4];
	int[] shotX = new int[16];
	int[] shotY = new int[16];
	int[] shotLife = new int[16];
	int[] shotKind = new int[16];
	int[] effectTable = new int[64];
	short[] spriteShapes[] = new short[16][];
	int[] spriteColors[] = new int[16][];
	short[] shapeVerts;
	/**
	 * Direction bits set by keyPressed: 4 for up, 8 for down, 1 for left and 2 for right, from
	 * keyCodes -1, -2, -3 and -4 or the bound digit keys. keyReleased clears all of them.
	 */
	public static int keyMask = 0;
	int gameAction = 0;
	int levelActive = 0;
	int keyCode = 0;
	int keyLatch = 0;
	int busy = 0;
	int controlIndex = 0;
	int frameCounter = 0;
	int soundCounter = 0;
	long frameStart;
	long frameEnd;
	int canvasWidth;
	int canvasHeight;
	int spawnFlag = 0;
	int zoomLevel = 0;
	int spinAngle = 0;
	int pulseA = 180;
	int pulseB = 90;
	int clearColor = 0xff000000;
	int centerX;
	int centerY;
	public static int frameCount = 0;
	int flashTimer = 0;
	int titleY;
	int dropGun = 0;
	int showTitle = 0;
	int scrollPos = 0;
	int menuY = 108;
	public static int score = 0;
	public static int stage = 0;
	public static int bonusLevel = 0;
	int lastPressed = -1;
	long hitTime = 0;
	long lastFireTime = 0;
	long lastBlink = 0;
	/**
	 * One entry per whole degree. drawSparks multiplies them by a speed and shifts right by 10, so
	 * they are fixed-point values.
	 */
	short[] sinTable = new short[360];
	short[] cosTable = new short[360];
	int[] acosTable = new int[1002];
	private boolean initDone = false;
	Image[] logoImages = new Image[4];
	Image[] digitImages = new Image[7];
	Image[] buttonImages = new Image[4];
	Image[] shieldImages = new Image[4];
	Image[] hudImages = new Image[4];
	Image[] effectImages = new Image[4];
	Image[] bgImages = new Image[6];
	Image[] enemyImages = new Image[4];
	Image[] bonusImages = new Image[4];
	Image[] menuImages = new Image[2];
	Image[] pauseImages = new Image[6];
	Image[] arrowImages = new Image[2];
	int soundOn = 1;
	/**
	 * Maps infoIndex to an index into RDText.speakerNames for drawCredits.
	 */
	int characterMap[] = {0,5,2,4,2,4,0,4,0,3,3,5,8,0,3,1,7,6,2,5,2,0,3,4,2,5,6,0,};
	String digitLabels[] = { "0","1","2","3","4","5","6","7","8","9","#","*" };
	/**
	 * Runs parallel to digitLabels: 48 to 57 are the character codes of '0' to '9', followed by
	 * '#' and '*'. keyBindings holds indexes into both arrays, in the order left, right, up, down,
	 * select. The defaults {4,6,2,8,5} map to the keys 4, 6, 2, 8 and 5.
	 */
	int keyCodes[] = {48,49,50,51,52,53,54,55,56,57,'#','*' };
	int keyBindings[] = {4,6,2,8,5};
	/**
	 * Set to 1 for each control that shares a key with another control, so screen 7 can blink
	 * both.
	 */
	int keyConflict[] = {0,0,0,0,0 };
	int wrongTimer = 0;
	/**
	 * Horizontal jitter for the background, indexed by shakeIndex. drawFrame lowers shakeIndex by
	 * one each frame, so the shake fades out. shakeIndex must stay between 0 and 10.
	 */
	int[] shakeOffsets={0,-1,1,-1,1,-2,2,-2,2,-3,3};
	Sound sounds[];
	int soundBusy = 0;

 protected final void showNotify(){
	 // initDone is set only after every step succeeds. If any step throws, the method returns
	 // early, so the next showNotify tries again, and paint keeps drawing nothing in the meantime.
	 if (!initDone){ // do first time initialization
		try{
 			gameState=0;
 			
 			// The centre comes from the real screen size, but canvasWidth and canvasHeight are
 			// fixed at 128, and every layout in drawFrame assumes a 128 by 128 area.
 			centerX = getWidth()/2;
			centerY = getHeight()/2;
			canvasWidth=128;
 			canvasHeight=128;

 			// resetGame reads canvasHeight for storyScrollY, so it must run after the size is set.
 			resetGame();
 			
 			renderer.initTables(this);
 			viewHeight = getHeight();
 			levelData.resetRain(this);
 			
 			loadSounds();
 			gameState = 0;
			
 			initDone=true;
 			
 		}
 		catch(Exception e){
 			return;
 		}
	 }
	 // Runs on every show, including after the first-time setup, and sets the running flag on
	 // FenbeVan_2.
	 FenbeVan_2.running = true;
 }
 
 protected final void hideNotify(){
	// Only a game in progress is paused when the canvas is hidden. Menu screens keep their state.
	if(gameState ==3)
	{
		paused=1;
	}
 }
 
 /**
  * Clears the running flag, drops the references held in the listed image arrays and in
  * playerImage, and then asks for a garbage collection.
  */
 public final void releaseImages(){
	 FenbeVan_2.running=false;
	 clearImages(introImages);
	 clearImages(logoImages);

	 clearImages(digitImages);

	 clearImages(buttonImages);
	 
	clearImages(shipImages);

 	clearImages(hudImages);

 	clearImages(menuFrames);
 	
 	clearImages(bgImages);

 	clearImages(enemyImages);

 	clearImages(menuImages);

 	clearImages(explosionImages);
	
	clearImages(pauseImages);

	clearImages(spriteImages);

	clearImages(backgroundImages);

	playerImage=null;

	System.gc();
 }
 
 public final void clearImages(Image[] images){
	 for (int i=0; i<images.length;i++) images[i] = null; 
 }

 /**
  * Full reset for a new game. It sets score, lives, energy, difficulty and the title and menu
  * animation values, and then calls resetState for the per-life values.
  */
 public final void resetGame(){

 storyScrollY=canvasHeight;  
 scrollLock=1;
 storyEndTime=0;
 score = 0;
 bossSegment = 0;
 paused = 0;
 bonusMultiplier = 0;
 stage = 0;
 bonusLevel = 0;
 rainState=0;

 ammo =0;

 warpLevel = 0;
 
if (warpLevel >0) level = warpLevel;
	else level =1;
 titleY = 200;

 menuY=58;
 mapOffset = 0;

 // The level message stays up for 2 seconds from now.
 levelMessageTime =System.currentTimeMillis()+2000;
 rainLength = 1;
 lives = 0;
 spawnCount = 0;
 energy = 5;
 lastBeat = 0; 
 waveIndex = 0;
 difficulty = 2;
 resetState();
 shakeIndex = 0;
 // Staggers the parallax layers so that they do not wrap together.
 layerOffset[0] = 0;
 layerOffset[1] = 20;
 layerOffset[2] = 100;
 layerOffset[3] = 180;
 titleScale = 1800;
 titleLimit = 2000;
 transitionStep=0;
 spinAngle = 0;
 pulseA = 180;
 
 }
 
 /**
  * Per-life reset. It puts the player back at 60,106, clears scroll and shield timers, frees every
  * sprite slot and all 16 shot slots, and zeroes lightY.
  */
 public final void resetState(){
	 fireDelay = 5;
	 exhaustCounter=100;
	 scrollX =0;
	 playerX = 60;
	 if (difficulty==2) playerY=106;
	 else playerY=106;
	
	deathTimer=0;
 	shieldTimer=0;
 	rainState=0;
 	skutterCount =0;
 	laneIndex = 0;
 	lanePick = 6;
 	ammo =0;
 	for (int i=0;i<slots;i++) { spriteType[i]=0; spriteExplosion[i]=0; spriteHitFlag[i]=0; }
 	for (int i=0;i<16;i++) {shotLife[i] = 0;    lightY[i] = 0; }
 }

 public final void tick(){
 		frameStart = System.currentTimeMillis();
 			// Only the fixed 128 by 128 area is repainted. frameCount stops while paused, so
 			// animations that use it freeze.
 			repaint(0,0,canvasWidth,canvasHeight);
 		if (paused==0) frameCount++;
 		frameEnd = System.currentTimeMillis();
 		// Loading (state 0) does not sleep, so each image step follows the next repaint with no
 		// delay.
 		if (gameState!=0){
 		try{
 	 			Thread.sleep(40);
 			}
 			catch (Exception e){}
 		}
 		// A second pause check for when the canvas loses focus and no hideNotify arrives.
 		if (!isShown() && gameState == 3) paused=1;//stop the game if not the active displayable
}

public final void paint(Graphics gc){
	if (!initDone) return;//ensure we have the data to paint
	if (paused==0)	drawFrame(gc);
	else
	{
		// Pause box. pauseChoice 0 and 1 select between the two RDText.pauseOptions, and
		// keyPressed acts on the selection.
		gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
		gc.setColor(0xffffff);
		gc.fillRect(16, 46, 95, 64);
		gc.setColor(0xff0000);
		gc.fillRect(18, 48, 91, 60);
		drawText(gc, RDText.pausedTitle, 52, 0xffffff );
		for (int i=0; i<2; i++)
		{
			if (pauseChoice== i)	drawText(gc, RDText.pauseOptions[i], 74+i*16, 0xffff00);
			else  drawText(gc, RDText.pauseOptions[i], 74+i*16, 0xc0c000);	
		}
		// The choice is taken from keyMask during paint, so up picks 0 and down picks 1 on the
		// next repaint.
		if (keyMask == 4)	 pauseChoice = 0;
		else if(keyMask == 8) pauseChoice = 1;
	}
}


private void drawFrame(Graphics gc){
	
 	if (!initDone) return;
 	
 	// A stopFlag above 0 means the attract cycle is running, so updateMusic may switch gameState
 	// before the switch below reads it.
 	if (stopFlag>0) updateMusic(gc);
 	
 	switch(gameState){
 		case 0:{// loading screen
 			
 			gc.setColor(0);
 			gc.fillRect(0,0,canvasWidth,canvasHeight);
 			gc.setFont(Font.getFont(0x40, 0, Font.SIZE_SMALL));
 			drawText(gc,"www.sample-studio.example",14,0xffff00);
 			gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
 			drawText(gc,"\u00ae & \u00a9 Example Rights 2003",70,0xffff00);
 			drawText(gc,"All rights reserved",86,0xffff00);
 			gc.setFont(Font.getFont(0x40, 1, Font.SIZE_MEDIUM));
 			drawText(gc,"RED DWARF",40,0xff0000);
 			
 			// The bar is introStep*6 wide. At introStep 13 it is 78 pixels, which fills the
 			// 78-pixel outline.
 			gc.fillRect(20, 100, introStep*6, 10);
 			gc.drawRect(20, 100, 78, 10);
 			gc.setFont(Font.getFont(0x40, 0, Font.SIZE_SMALL));
 			drawText(gc,version+" ",2,119,0xffff00);
 			// If not yet maxed out continue loading the images
 			
 			if (introStep<10) {
 				// introStep is raised before loading here, so loadImages gets steps 1 to 10. The
 				// branches below then load steps 10, 11 and 12, and step 13 finishes loading.
 				introStep++;
 				renderer.loadImages(this,introStep);
 				
 			}
 			else
 			{
 				// loadImages runs before introStep is raised. If it throws, the exception is
 				// swallowed and the same step runs again on the next frame.
 				try {
 					if (introStep==10){
 						renderer.loadImages(this, introStep);
 						introStep = introStep+1;
 					
 					}
 					else if (introStep ==11){
  				  		renderer.loadImages(this, introStep);
 						introStep = introStep+1;
 					}
 					else if (introStep==12){
 						renderer.loadImages(this,introStep);
 						introStep = introStep+1;
 					}
 					else{
 				
	 					// Turns the Data triangle list into flat vertices scaled by 2, 2 and 4,
	 					// for the decorative shapes that drawWorld draws.
	 					shapeVerts = buildShape(Data.vertices,Data.edges,2,2,4);
	 					
	 					gameState = 1;
	 					// The title screen stays for 10 seconds before updateMusic starts moving
	 					// through the attract screens.
	 					introDeadline = System.currentTimeMillis()+10000;
	 					stopFlag =1;
	 					highScores.syncHighScores(this,0);
	 					
 					}
 										
 				}
 				catch(Exception e){}
 				
 			} // else
 			
 		break;
 		}
 		case 1:{
 			rainLength = 0;
 			if ((frameCount&63)==0){
 				
 			}
 			
 			gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
 			// Two copies of the background, canvasHeight apart, make a seamless vertical wrap as
 			// scrollPos steps by 2.
 			gc.drawImage(backgroundImages[0],0,scrollPos,0);
 			gc.drawImage(backgroundImages[0],0,scrollPos-canvasHeight,0);
 			levelData.drawRain(this,gc);
 			gc.drawImage(playerImage,32,titleY+32,0);
 			scrollPos=scrollPos+2;
 			if (scrollPos>=canvasHeight) scrollPos=0;
 			// The start animation moves the player image down by 8 and transitionStep up by 4 per
 			// frame. From 1, transitionStep passes 100 after 25 frames, so 70+transitionStep is
 			// above 170. Once spinAngle has wrapped to 0 it becomes 500 and play starts.
 			if (transitionStep>=1){
 				titleY=titleY+8;
 				if (spinAngle!=0){
 					spinAngle=spinAngle+20;
 					if (spinAngle>=360) spinAngle =0;
 				}
 				
 				transitionStep=transitionStep+4;
 				if (70+transitionStep > 170){
 					int barEnd=170;
 					if (spinAngle==0) transitionStep=500;
 				}
 				
 				if (transitionStep==500){
 					viewHeight = getHeight();
 					resetGame();
 					titleLimit = 2000;
 					gameState=3;
 					levelActive=1;
 					playerY=100;
 				}
 				break;//break out of switch
 			}
 			// The title text slides up by 4 per frame until titleY reaches 0.
 			if (titleY>0) {
 				titleY=titleY-4;
 				if (titleY<0) titleY=0;
 				
 			}
 			drawText(gc,"Sample Studio",titleY-30,0xffff00);
 			drawText(gc,RDText.presentsText,titleY-14,0xffff00);
 			gc.setColor(0xff00);
 			spinAngle=spinAngle+5;
 			if (spinAngle>=360) spinAngle =spinAngle-360;
 			if (keyCode != 0){
 				// actionLatch makes a held key count once. It is cleared when keyCode returns to
 				// 0.
 				if (actionLatch == 0) {
 					blinkTimer++;
 					if (blinkTimer >= 60){
 						blinkTimer=0;
 					}
 					actionLatch=1;
 				}
 				
 			}
 			if (keyCode == 0) actionLatch=0;
 			exitToMenu();
 			
 		break;
 		}
 		
 		case 2:
 			
 		// State 2 is reached from the attract cycle and leaves on any key through exitToMenu.
 		// State 9 is opened from the menu and leaves to the menu only on keyCode -7.
 		case 9:{ 
 			drawScroll(gc);
 			gc.setFont(Font.getFont(0, 1, Font.SIZE_SMALL));
 		
	 		// viewHeight is zeroed here and used as the vertical offset of the help text.
	 		viewHeight = 0;
	 		for (int i=0; i<RDText.helpTitles.length;i++){
	 			drawText(gc,RDText.helpTitles[i],4,10+viewHeight+i*28,0xffff);
	 			drawText(gc,RDText.helpLines[i],4,20+viewHeight+i*28,0xfffff0);
	 		}
	 		if (gameState==2) exitToMenu();
	 		else{
	 			drawText(gc,RDText.backLabel,102,118,0xffff00);
	 			
		 		if (keyCode==-7){
		 			busy =1;
		 			gameState=6;	
		 	 	}
	 		}
	 		if (keyCode==0)
		 		{
	 			levelActive=0;
		 		}
 		break;
 		}
 		case 3:{
 			renderer.renderFrame(this,gc);
 		break;
 		}
 		case 4:{
 			drawScroll(gc);
 			
 			highScores.paintHighScores(this,gc);
 			// When reached through the attract cycle (stopFlag above 0), any key goes to the menu.
 			// Otherwise this screen adds no exit of its own.
 			if (stopFlag>0){
 				exitToMenu();
 			}
 		break;
 		}
 		
	 	case 5:{
	 			drawScroll(gc);
	 			gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
	 			drawText(gc,RDText.aboutTitle,10,0xff0000);
	 			drawText(gc,"\u00ae & \u00a9 Example Rights 2003",30,0xffff00);
		 		drawText(gc,"All rights reserved",44,0xffff00);
	 		
	 			drawText(gc,RDText.aboutLine1,70,0xffff00);
	 			drawText(gc,RDText.aboutLine2,82,0xffff00);
	 			drawText(gc,"Sample Studio",100,0xffff);
	 	 		drawText(gc,"www.sample-studio.example",118,0xfffff0);	
	 			exitToMenu();
	 		
	 	break;
	 	}
 		case 6:{
 			drawScroll(gc);
 			gc.drawImage(playerImage,32,titleY+32,0);
 			spinAngle=spinAngle+5;
 			if (spinAngle>=360) spinAngle =spinAngle-360;
 			// Once Play is chosen, the menu box slides down by 5 per frame. When menuY reaches 120
 			// the game starts through the transitionStep == 500 block below. Otherwise the title
 			// and the box slide up into place.
 			if (transitionStep > 0){
 				titleY=titleY-6;
 				menuY = menuY+5;
 				if (menuY >= 120){
 					transitionStep=500;
 				}
 			} 
 			else {
 				if (titleY>-32){
 					titleY=titleY-2;
 				}
 				if (menuY >-20)
 					menuY=menuY-4;
 			}
 			if (titleScale<20000)
 					titleScale=titleScale+500;
 			gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
 			fillBox(gc,24,98+menuY,75,50,0xffffff);
 			fillBox(gc,26,100+menuY,71,46,0xff0000);
 			
 			// Submenu 0 shows the main items. Submenu 1 or 2 shows the exit prompt, where option
 			// submenu-1 is highlighted.
 			if (submenu==0){
 				for (int i=0;i<RDText.menuItems.length;i++){
 					if (menuIndex == i) drawText(gc,RDText.menuItems[i],103+i*10+menuY,0xfffff8);	
 					else drawText(gc,RDText.menuItems[i],103+i*10+menuY,0xc0c0c0);	
 				}
 			}
 			else{
				drawText(gc,RDText.exitPrompt,104+menuY,0xfffff8);
				for (int i=0;i<RDText.exitOptions.length;i++){
					if (submenu-1==i) drawText(gc,RDText.exitOptions[i],120+i*14+menuY,0xfffff8);	
					else drawText(gc,RDText.exitOptions[i],120+i*14+menuY,0xc0c0c0);	
				}
			}
			// Starts the game the same way as the title-screen path, and also resets the title
			// animation and plays sound 3.
			if (transitionStep==500){
					titleScale = 1600;
					spinAngle = 0;
					viewHeight = getHeight();
					gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
					resetGame();
					titleLimit = 2000;
					gameState=3;
					playSound(3);
					levelActive=1;
					playerY=100;
			}
			
			// busy allows one action per key press and is cleared only when keyCode goes back to
			// 0. transitionStep 0 blocks input during the start slide.
			if (busy==0 && transitionStep ==0){
				if ((keyMask&8)==8){
					playSound(1);
					busy =1;
					if (submenu >0)	submenu=2;
					else{
						menuIndex=menuIndex+1;
						if (menuIndex>=RDText.menuItems.length) menuIndex=0;
					}
				}
				if ((keyMask&4)==4){
					playSound(1);
					busy =1;
					if (submenu >0)	submenu=1;
					else {
						menuIndex=menuIndex-1;
						if (menuIndex<0) menuIndex=RDText.menuItems.length-1;
					}
				}
				
				if (selectPressed==1){
					busy =1;
					// Choosing Exit sets submenu to 2, which highlights the second option.
					// Pressing select there goes back to the menu, while select with submenu 1
					// clears the running flag.
					if (submenu>0){
						if (submenu ==2) submenu=0;
						else FenbeVan_2.running = false;//Menu->exit
					}
					else {
						playSound(0);
						switch(menuIndex){
							case 0:{// Play
								transitionStep=1;
								
							break;
							}
							case 1:{
								busy =1;
								gameState=8;
								
							break;
							}
							case 2:{
								busy = 1;
								
				 				gameState = 9;
								
							break;
							}
							case 3:{
								
									submenu=2;
								
							break;
							}
						}
						
					}
				}
			}
 			
			if (keyCode==0) busy=0;
 			break;
 		}
	 	case 7:
	 	{
	 		gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
	 		drawScroll(gc);
	 		
	 		// wrongTimer counts down frames while the conflict warning blinks on and off every 128
	 		// ms. When it reaches 0 the conflict marks are cleared.
	 		if (wrongTimer>0){
	 			if ((System.currentTimeMillis()&255)<128)drawText(gc,RDText.keyConflictText,20,0xfffff0);
	 			wrongTimer--;
 				if (wrongTimer==0){
 					for (int i=0;i<5;i++) keyConflict[i]=0;
 				}
 			}
	 		else drawText(gc,RDText.controlsTitle,6,0xfffff0);
	 		
	 		for (int i=0; i<RDText.controlNames.length;i++){
	 			if (controlIndex == i || keyConflict[i]==1 ){
	 				// The selected row and any conflicting row blink between yellow and red every
	 				// 256 ms.
	 				if ((System.currentTimeMillis()&511)<256)	fillBox(gc,12,24+i*19,102,16,0xffff00);
	 				else fillBox(gc,12,24+i*19,102,16,0xff0000);
	 			}
	 			else fillBox(gc,12,24+i*19,102,16,0xff0000);
 				fillBox(gc,14,26+i*19,98,12,0xffffff);
	 			drawText(gc,RDText.controlNames[i],20,27+i*19,0xff0000);
	 			drawText(gc,digitLabels[keyBindings[i]],96,27+i*19,0xff);
	 		}
	 	
	 		if (busy==0){
	 			// keyCode -2 and -1 move through the five controls and wrap around. -4 and -3 step
	 			// the binding through the twelve digitLabels entries and wrap around.
	 			if (keyCode==-2){
	 				playSound(1);
	 				controlIndex++;
	 				if (controlIndex==5) controlIndex=0;
	 				busy=1;
	 			}
	 			if (keyCode==-1){
	 				playSound(1);
	 				controlIndex--;
	 				if (controlIndex<0) controlIndex=4;
	 				busy=1;
	 			}
	 			if (keyCode==-4)
	 			{
	 				playSound(1);
	 				busy=1;
	 				keyBindings[controlIndex]++;
	 				if (keyBindings[controlIndex]>=digitLabels.length) keyBindings[controlIndex]=0;
	 			}
	 			if (keyCode==-3)
	 			{
	 				playSound(1);
	 				busy=1;
	 				keyBindings[controlIndex]--;
	 				if (keyBindings[controlIndex]<0) keyBindings[controlIndex]=digitLabels.length-1;
	 			}
	 			
	 			if (keyCode==-7){
	 				// Compares every ordered pair of bindings. For example, {4,6,2,8,4} marks
	 				// controls 0 and 4 and shows the warning for 50 frames. Only bindings with no
	 				// shared key are kept, and the screen then returns to options.
	 				int cc=0;
	 				for (int k=0; k<5;k++) keyConflict[k]=0;
	 				// mark every pair of controls bound to the same key
	 				for (int i=0;i<5;i++)
		 			{
	 					for (int j=0;j<5;j++)
			 			{
		 					if (i != j && keyBindings[i]==keyBindings[j]){
		 						cc=1; 
		 						keyConflict[i]=1;keyConflict[j]=1;
		 					}
			 			}
		 			}
	 				if (cc==1){
	 					wrongTimer=50;
	 				}
	 				else{
	 					busy=1; 
	 					highScores.syncHighScores(this,1);
				 		gameState=8;
				 		playSound(0);
	 				}
		 			
		 		}
	 		}
	 		if (keyCode==0) busy=0;
	 		drawText(gc,RDText.backLabel,102,118,0xffff00);
	 		break;
	 	}
	 	
 	case 8:{
 		drawScroll(gc);
 		gc.setFont(Font.getFont(0x40, 1, Font.SIZE_SMALL));
 		fillBox(gc,14,36,100,64,0xffffff);
 		fillBox(gc,16,38,96,60,0xff0000);
 		for (int i=0;i<RDText.optionItems.length;i++){
 			if (optionIndex ==i ) {
 				if (i==0){
 	 				// The sound option shows its current state by indexing onOffLabels with
 	 				// soundOn, which is 0 or 1.
 	 				drawText(gc,RDText.optionItems[i]+" "+RDText.onOffLabels[soundOn],75+i*18+menuY,0xfffff0);
 				}
 				else drawText(gc,RDText.optionItems[i],75+i*18+menuY,0xfffff0);
 			}
 			else //use a darker color
 			{
 				if (i==0){
 					drawText(gc,RDText.optionItems[i]+" "+RDText.onOffLabels[soundOn],75+i*18+menuY,0xc0c0c0);
 				}
 				else drawText(gc,RDText.optionItems[i],75+i*18+menuY,0xc0c0c0);	
 			}
 		}
 		
 		if (busy==0 && transitionStep ==0){
 			if ((keyMask&8)==8){
				busy =1;
				optionIndex++;
 				if (optionIndex>=RDText.optionItems.length) optionIndex=0;
			}
 			if ((keyMask&4)==4){
				busy =1;
				optionIndex--;
 				if (optionIndex<0) optionIndex=RDText.optionItems.length-1;
			}
			
 			if (keyCode==-7)
			{highScores.syncHighScores(this,1);
				gameState=6;
			}
			if (selectPressed==1){
 				switch(optionIndex){
 					case 0:{
						busy =1;
						// Flips soundOn between 1 and 0. playSound returns at once while it is 0.
						soundOn=1-soundOn;
					
					break;
					}
	 				case 1:{ // control screen
	 					busy =1;
	 					gameState=7;
					
	 				break;
	 				}
 				}
	 		}
 		}
 		
		if (keyCode==0) busy=0;
 		drawText(gc,RDText.backLabel,102,118,0xffff00);
 		
 		break;
 	}
 	}
 		// Winds the screen shake down by one step per frame, whatever the screen.
 		if (shakeIndex>0) shakeIndex--;
 		
 		if (warpDeadline> System.currentTimeMillis()){
 			 drawText(gc,"WARP TO LEVEL "+warpLevel,60,0xffffff);
 			
 		}
 }  

 /**
	 * Returns to the main menu on a fresh key press
	*/
 private void exitToMenu(){
	 
	 // busy carries over from the key that opened the screen, so that key must be released before
	 // a new press can leave. stopFlag 0 also ends the attract cycle.
	 if (busy==0 && keyCode!=0){
			busy=1;
			stopFlag = 0;
			gameState=6;
			titleY=0;
		}
	 if (keyCode==0) busy=0;
 }
 
 public final void drawCredits(Graphics gc){
	 // A nonzero infoTimer means a message is active. creditsY rises from -60 by 2 per frame and
	 // reaches exactly 0 after 30 frames, and only then are the lines drawn. From frame 80 it
	 // falls by 4 per frame until it is below -60, which ends the message.
	 if (infoTimer>0){
		 drawText(gc,RDText.speakerNames[characterMap[infoIndex ]]+":",4 ,40,0xffff00);
		 if (creditsY==0){
			for (int i=0; i<RDText.infoLines[infoIndex].length;i++){
				drawText(gc,RDText.infoLines[infoIndex ][i],4 ,60+i*12,0xffff00);
			}
		 }
		 infoTimer++;
		 if (infoTimer <80){
			 if (creditsY<0) creditsY+=2;
		 } 
		 else{
			 
			 creditsY-=4;
			 if (creditsY<-60) infoTimer=0;
		 }
	 }
 }

/**
 * Draws a rectangle filled with a solid color
 */
 private void fillBox(Graphics gc,int x,int y,int w,int h,int d){
	 gc.setColor(d );
	 gc.fillRect(x,y,w,h);
 }
/**
 * Scrolls the image stored in backgroundImages[0] from top to bottom of the canvas
 */
 private void drawScroll(Graphics gc){
 	gc.drawImage(backgroundImages[0],0,scrollPos,0);
 	gc.drawImage(backgroundImages[0],0,scrollPos-canvasHeight,0);
 	scrollPos=scrollPos+2;
 	if (scrollPos>=canvasHeight) scrollPos=0;
 }

 public final void drawWorld(Graphics g, int which){
 int lightLimit = 4;
 if (which==0){ //handle the bitmap mappings
 		// workBuffer[mapOffset] is the tile at layerOffset[0] and workBuffer[mapOffset+1] is the
 		// tile one screen above. Tile value 6 draws backgroundImages[0] plus three wire shapes and
 		// lightning, and any other value indexes backgroundImages.
 		if (levelData.workBuffer[mapOffset ]==6 ){
 			g.setColor(0xc0c0c0);
 			g.drawImage(backgroundImages[0],shakeOffsets[shakeIndex], layerOffset[0],0);
 		}
 		else {
 			g.drawImage(backgroundImages[levelData.workBuffer[mapOffset]],shakeOffsets[shakeIndex], layerOffset[0],0);
 		}
 		if (levelData.workBuffer[mapOffset +1]==6 ){
 			g.setColor(0xc0c0c0);
 			g.drawImage(backgroundImages[0],shakeOffsets[shakeIndex], layerOffset[0]-canvasHeight,0);
 		}
 		else {
 			g.drawImage(backgroundImages[levelData.workBuffer[mapOffset+1]],shakeOffsets[shakeIndex], layerOffset[0]-canvasHeight,0);
 		}
 		
 		
 		if (levelData.workBuffer[mapOffset] == 6){
 			targetIndex  = 0;
 			renderer.drawSprite(this,g, shapeVerts,null,-50,layerOffset[0], 7000,0,0,0);
 			renderer.drawSprite(this,g, shapeVerts,null,10,layerOffset[0]-50, 7000,0,0,0);
 			renderer.drawSprite(this,g, shapeVerts,null,0,layerOffset[0]+50, 7000,0,0,0);
 			// Lightning shows for the first half of each 2048 ms period. It joins the point pairs
 			// in lightX 0-1, 2-3 and 4-5, and only while the matching lightY values stay below 4.
 			if ((System.currentTimeMillis()&2047)<1024){
 				if (lightY[0]<lightLimit && lightY[2]<lightLimit)	highScores.drawLightning(this,g,lightX[0], lightX[1],lightX[2], lightX[3],1); 
 				if (lightY[4]<lightLimit && lightY[2]<lightLimit)	highScores.drawLightning(this,g,lightX[4], lightX[5],lightX[2], lightX[3],1); 
 				if (lightY[0]<lightLimit && lightY[4]<lightLimit)	highScores.drawLightning(this,g,lightX[0], lightX[1],lightX[4], lightX[5],1); 
 			}
 		}
 		
 		// The upper tile's shapes are drawn only after the map has moved past its first entry.
 		if (mapOffset >0 ){
	 		if (levelData.workBuffer[mapOffset+1] == 6){
	 			targetIndex  = 0;
	 			renderer.drawSprite(this,g, shapeVerts,null,-50,layerOffset[0]-canvasHeight, 7000,0,0,0);
	 			renderer.drawSprite(this,g, shapeVerts,null,10,layerOffset[0]-canvasHeight-50, 7000,0,0,0);
	 			renderer.drawSprite(this,g, shapeVerts,null,0,layerOffset[0]-canvasHeight+50, 7000,0,0,0);
	 			
	 			if ((System.currentTimeMillis()&2047)<1024){
	 				if (lightY[0]<lightLimit && lightY[2]<lightLimit)	highScores.drawLightning(this,g,lightX[0], lightX[1],lightX[2], lightX[3],1); 
	 				if (lightY[4]<lightLimit && lightY[2]<lightLimit)	highScores.drawLightning(this,g,lightX[4], lightX[5],lightX[2], lightX[3],1); 
	 				if (lightY[0]<lightLimit && lightY[4]<lightLimit)	highScores.drawLightning(this,g,lightX[0], lightX[1],lightX[4], lightX[5],1); 
	 			}
	 			
	 		}
 		}
 		
 	levelData.drawRain(this,g);
 }
 
 // Four layers scroll down: layer 0 by 2 and the others by 3 per frame, or 8+i per frame while
 // rainLength is above 0.
 for (int i=0;i<4;i++)
 {
 	int oy = 2;
 	
 	if (i>0) oy = 3;
 	if (rainLength>0)
 		layerOffset[i] =layerOffset[i]+8+i;
 	else
 		layerOffset[i] =layerOffset[i]+oy;
 	
 	// Only layer 0 moves the map. Its wrap raises mapOffset, and the decrement undoes that while
 	// scrollLock is above 0. Within 8 entries of the buffer end, mapOffset drops back to
 	// length-16: with a length of 100, reaching 92 sets it to 84. The other layers wrap only while
 	// both visible tiles are 0.
 	if (layerOffset[i]>= canvasHeight)
 		{
	 		if (i==0){
	 			
 				mapOffset++;
 				if (scrollLock > 0){
 					mapOffset--;
 				}
 				
 				if (mapOffset>=levelData.workBuffer.length-8) {
 					mapOffset=levelData.workBuffer.length-16;
 					
 				}
 				layerOffset[i]=layerOffset[i]-canvasHeight;
	 		}
 	
 			else if (((levelData.workBuffer[mapOffset]==0 && levelData.workBuffer[mapOffset+1]==0))){
 				layerOffset[i]=layerOffset[i]-canvasHeight;
	 		}
 		}
 	}
 } // end drawWorld

private void updateMusic(Graphics g){
 int[] musicTransition={1,1,5, 2,4 };
 int[] musicTransitionTimes={0, 5000,5000,5000,5000,5000};
 
 // cycle through the attract screens until a key is pressed
 if (introDeadline < System.currentTimeMillis()){
  stopFlag++;
  if (stopFlag>= musicTransition.length) stopFlag=1;
  gameState = musicTransition[stopFlag];
  introDeadline = System.currentTimeMillis() + musicTransitionTimes[stopFlag];
 }
 	// keyCode 42 is '*'. With the busy check, stopRequested is set once per press.
 	if (keyCode==42 && busy==0) 
 	{
 		stopRequested=1;
 		busy=1;} 
 	if (keyCode==0) busy=0;
 	if (keyCode>=50 && keyCode<=57)
 	{  
 	}
}
 
 public final void drawSparks(Graphics g){
for (int i=0;i<32;i++){
 // Only the first 32 of the 64 spark slots are updated. Life 0 marks a free slot, so a spark must
 // start with a nonzero life. It then counts up to 30 and is freed, and the colour darkens by
 // sparkColor for each frame of life.
 if (sparkLife[i]!=0) {
 	sparkX[i] += cosTable[sparkDir[i]] * sparkVel[i];
 	sparkY[i] += sinTable[sparkDir[i]] * sparkVel[i];
 	int x=sparkX[i];
 	int y=sparkY[i];
 	
 	// positions are fixed point with 10 fractional bits
 	x=x>>10;
 	y=y>>10;
 	g.setColor(0xffffff-sparkLife[i]*sparkColor[i]);
 	g.fillRect(x,y,2,2);
 	sparkLife[i]++;
 	if (sparkLife[i]==30) sparkLife[i]=0;
 	
 }
}
 
}

 public final void spawnShot(int type,int x, int y){
	for (int i=0;i<16;i++)
	{
		// Takes the first free slot. If all 16 are in use, the shot is dropped without notice.
		// Type 2 shots start 12 pixels below y instead of 4.
		if (shotLife[i]==0)
		{
			shotLife[i]=1;
			shotX[i]=x;
			shotY[i]=y+4;
			if (type==2) shotY[i]=y+12;
			shotKind[i]=type;
			return;
		}
	}
}

public final void playSound(int snd){
	if (soundOn ==0) return;// MUTE ALL SOUNDS
	// Stops sounds 0 to 3, which are the only ones loadSounds creates, so that only one plays at a
	// time. play(1) plays the chosen sound once.
	for (int i=0; i<4;i++) sounds[i].stop();
	sounds[snd].play(1);
}

private void loadSounds(){
	sounds = new Sound[6];
try {
// Each sound is built and initialised from a byte array in Data. Any failure is swallowed, leaving
// the remaining entries null.
sounds[0]= new Sound( Data.selectSound,1);
sounds[0].init( Data.selectSound,1);
sounds[1]= new Sound( Data.moveSound,1);
sounds[1].init( Data.moveSound,1);
sounds[2]= new Sound( Data.effectSound,1);
sounds[2].init( Data.effectSound,1);
sounds[3]= new Sound( Data.startSound,1);
sounds[3].init( Data.startSound,1);
}
catch (Exception e){}

} 
  
 public final void updateShots(Graphics g){
	 int offsetsX[]={-2,2,-5,5}; int offsetsY[]={0,0,2,2};
	 int lengths[]={2,2,5,5};   int gaps[]={2,2,4,4};
	 int length = lengths[laneIndex];
 	for (int i=0; i<16; i++){
 		if (shotLife[i]>0){
 			// Kind 1 draws a short green vertical line and kind 2 a horizontal one. Other kinds
 			// draw red twin trails that lengthen with shotLife.
 			if (shotKind[i]==1){ 
 				g.setColor(0xff00);
 				g.drawLine(shotX[i]-1,shotY[i],shotX[i]-1, shotY[i]+6);
		 	}
 			else if (shotKind[i]==2) {
 				g.setColor(0x40ffc0);
 				g.drawLine(shotX[i]-1,shotY[i],shotX[i]+6, shotY[i]);
 				g.drawLine(shotX[i],shotY[i],shotX[i]+6, shotY[i]);
 			}
 			else{
 				
	 			g.setColor(0xff4040);
	 			g.drawLine(shotX[i],shotY[i]+6,shotX[i], shotY[i]+6+shotLife[i]);
	 			g.drawLine(shotX[i]+5,shotY[i]+6,shotX[i]+5, shotY[i]+6+shotLife[i]);
	 			g.drawLine(shotX[i]-1,shotY[i]+6,shotX[i], shotY[i]+6+shotLife[i]);
	 			g.drawLine(shotX[i]+6,shotY[i]+6,shotX[i]+5, shotY[i]+6+shotLife[i]);
 			}
	 			// Type 2 shots move sideways by 8 a frame, entries with even indexes going right
	 			// and odd ones going left. All others move up 8. shotLife grows each frame and
	 			// sets the trail length of the default shot.
	 			if (shotKind[i]==2){
	 				if ((i&1)==0)
	 					shotX[i]=shotX[i]+8;
	 				else shotX[i]=shotX[i]-8;
	 			}
 			else 
 				shotY[i]=shotY[i]-8;
 			
		 	shotLife[i]++;
		 	// A shot is freed once it rises above y 4 or leaves x 0 to 180.
		 	if (shotY[i]<4 || shotX[i]<0 || shotX[i]>180) shotLife[i]=0;
 		}
 	}
 }

public final void keyPressed(int k){
	
 keyCode=k;
 gameAction = getGameAction(k);
 
  // keyLatch makes the -7 key toggle pause only once per press, until keyReleased clears it.
  if (keyCode== -7 && keyLatch==0 && gameState==3)
 {
	  paused=1-paused;
	  keyLatch=1;
	  if (paused == 1)
	  {
		  pauseChoice =0;
	  }
 }
 // While paused, keys -6, -5 and 53 ('5') confirm the pause choice. Choice 0 resumes. Choice 1
 // resets the game and returns to the title with a new 10-second attract deadline, and the key is
 // still mapped below.
 if (paused==1 && (keyCode==-6 ||keyCode==-5 || keyCode==53))
 {
 	if (pauseChoice==0)
 	{
 		paused=0;
 		return;
 	}
 	resetGame();
 	gameState =1;
 	busy =1;
 	introDeadline = System.currentTimeMillis()+10000;
 	stopFlag =1;
 }
  
  // The else-if chain lets a press set at most one direction bit.
  if (keyCode==-1 ||  keyCode==keyCodes[keyBindings[2]] ) keyMask|=4;
  else if (keyCode==-2 ||  keyCode==keyCodes[keyBindings[3]] ) keyMask|=8;
  else if (keyCode==-3 || keyCode==keyCodes[keyBindings[0]]) keyMask|=1;
  else if (keyCode==-4 || keyCode==keyCodes[keyBindings[1]]) keyMask|=2;
  
  if (keyCode==-5 ||  keyCode==keyCodes[keyBindings[4]]) selectPressed=1;
  // Fire works only during play and with ammo above 0. fireHeld stays 1 until the key is released.
  if (keyCode==-6 && gameState ==3 && ammo>0){
		
  	if (fireHeld==0 && bonusFlag==1)
		{
			
		}
		fireHeld=1;
  	playSound(0);
   }
 }

 public final void keyReleased(int k){
	 getGameAction(k);
	 // Any release clears all input state, so letting go of one key also drops another key that is
	 // still held.
	 keyMask=0;
	 keyLatch=0;
	 keyCode = 0;
	 actionLatch = 0;
	 selectPressed=0;
	 fireHeld=0;
 } 
 
 /**
  * Draws text centered horizontally with a black drop shadow
  */
public final void drawText(Graphics g, String f,int y,int c){
		Font ff = g.getFont();
		g.setColor(0 );
		// Centres across the fixed 128-pixel width. A 40-pixel string starts at x 44, and its
		// black shadow sits 1 pixel left and 1 pixel down.
		g.drawString(f,(canvasWidth-ff.stringWidth(f))/2-1,y+1 , 0);
		g.setColor(c);
		g.drawString(f,(canvasWidth-ff.stringWidth(f))/2,y , 0);
}
public static final void drawText(Graphics g, String f,int x,int y,int c){
	g.setColor(c);
	
	g.drawString(f,x,y , 0);
}
/**
 * Returns the first free slot in the range, or 19 if none is free
 */
public final int allocSlot(int start,int max){
 	// The fallback 19 is returned even when it lies outside start..max. For example,
 	// allocSlot(5,10) with slots 5 to 9 in use returns 19.
 	int f = 19;
 	for (int i=start;i<max;i++){
 			if (spriteType[i]==0) {f=i; break;}
 	}
 	return f;
 }

 	public final void showMessage(int messageId,long duration,boolean canScroll){
 		this.messageId=messageId;
 		messageDeadline = System.currentTimeMillis()+duration;
 		// canScroll is stored as messageVisible.
 		messageVisible=canScroll;
 	}
 	
 	/**
 	 * Expands indexed triangles into a flat list of scaled vertex coordinates
 	 */
 	private short[] buildShape(int[] inputCoords, int buffer[],int x, int y,int z)
 	{
 		int i;
 		int c=0;
 		// buffer holds vertex-index triples. Each index i selects inputCoords[3i..3i+2], which are
 		// scaled by x, y and z and cast to short, giving 9 values per triangle. For example, index
 		// 2 reads inputCoords[6], [7] and [8].
 		short rot[] = new short[(buffer.length)*3];
 		for (i=0; i <buffer.length;i+=3){
 			 rot[c]=(short)(inputCoords[buffer[i]*3]*x);
 			 rot[c+1]=(short)(inputCoords[buffer[i]*3+1]*y);
 			 rot[c+2]=(short)(inputCoords[buffer[i]*3+2]*z);
 			 rot[c+3]=(short)(inputCoords[buffer[i+1]*3]*x);
 			 rot[c+4]=(short)(inputCoords[buffer[i+1]*3+1]*y);
 			 rot[c+5]=(short)(inputCoords[buffer[i+1]*3+2]*z);
 			 rot[c+6]=(short)(inputCoords[buffer[i+2]*3]*x);
 			 rot[c+7]=(short)(inputCoords[buffer[i+2]*3+1]*y);
 			 rot[c+8]=(short)(inputCoords[buffer[i+2]*3+2]*z);
 			 c+=9;
 		}
 		return (rot);
 		
 	}
 	
/**
 * Turns spriteAngle[index] one step toward toA by 1/speed of the remaining gap and returns true only
 * once the angle already equals toA. Angles are whole degrees kept in 0..359. lastAngle holds the
 * previous step's result, which the overshoot checks use.
 */
public final boolean steerSprite(int index, int toA, int speed){
 	
 	if (spriteAngle[index]==toA) return true;
 	else{
 		int dif=0;
 		
 		// Finds the signed shortest turn. From 350 to 10, dif is 340, which becomes +20. From 10
 		// to 350, dif is -340, which becomes -20. From 100 to 40, dif is 60, which becomes -60.
 		// speed must not be 0, because it divides dif.
 		dif=(spriteAngle[index] - toA);
 				
 				// take the shorter way round the circle
 				if (dif <=-180) dif=(-360-dif);
 				else if (dif >=180) dif=(360 - dif);
	 			else dif=-dif;
 				// The step is positive in both branches. With speed 4, 350 toward 10 gives 355,
 				// and 100 toward 40 gives 85.
 				int turn = dif / speed;
 				if (dif < 0) turn=-turn;
 				
 				if (dif <0)	{
 					spriteAngle[index] -= turn;
					// If the angle crosses toA relative to lastAngle, it snaps to toA. Otherwise
					// an angle below 0 wraps back into 0 to 359.
					if (lastAngle[index]>toA && spriteAngle[index]<toA || (spriteAngle[index]<toA && lastAngle[index]<spriteAngle[index])){
						spriteAngle[index]=toA;
					}
					else{
						if (spriteAngle[index]< 0) spriteAngle[index] += 360;
					}
				}
				else
				{
					spriteAngle[index] +=turn;
					// The same crossing check for turning upward, followed by a wrap of angles
					// above 359.
					if (lastAngle[index]<toA && spriteAngle[index]>toA || (spriteAngle[index]>toA && lastAngle[index]>spriteAngle[index])){
						spriteAngle[index]=toA;
					}
					if (spriteAngle[index] >359 ) spriteAngle[index] -= 360;
											
				}
				lastAngle[index] = spriteAngle[index];
				return false;
		 	}
 			
 }
}
