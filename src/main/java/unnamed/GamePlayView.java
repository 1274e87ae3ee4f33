/*
 * Runs one level or one survival run from loading to the result screens, driven by a screenState
 * value that both paint and update switch on. In state 404, update loads the map, sprites, world,
 * background and audio over two frames while paint animates a progress bar and tips; a key or
 * touch then calls startGame and play (400) begins. Input handlers only set selection flags such
 * as resumeSelected or restartSelected, and later update calls read them to slide panels in or out
 * and then change state. Opening any overlay calls unloadResources, and every path back to play
 * calls reloadResources first. Most shared data lives in the static GameState, LevelData and
 * GameplayUi.
 */
package unnamed;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.GameWorld;
import com.renderedideas.platform.Music;
import com.renderedideas.platform.Sound;
import com.renderedideas.platform.Storage;

import javax.microedition.lcdui.Graphics;

// Screen states: 400 playing, 401 pause menu, 402 survival result, 403 level cleared,
// 404 loading, 405 control layout, 406 level failed, 407 waiting to start, 408 final screen.
public final class GamePlayView
  extends GameScreen
{
  /**
   * Created during loading and dropped in release; paint and update in state 400 use it without a
   * null check, so play must not start before loading has finished.
   */
  public GameWorld gameWorld;
  public ScrollingBackground backgroundScroller;
  private Music gameplayMusic;
  public Player player;
  public TileMap tileMap;
  public static int gameMode;
  private BitmapFont trophyFont;
  private BitmapFont noFallFont;
  private BitmapFont starFont;
  public static String trophyTitle;
  public static String noFallTitle;
  public static String starTarget;
  private Music endOfLevelMusic;
  /**
   * Static, so it outlives this view; startGame, goToMainMenu, release and the rank button all set
   * it back to 1.0.
   */
  public static float timeScale = 1.0F;
  /**
   * Checkpoint data written by saveCheckpoint and read by restoreCheckpoint: the map scroll
   * offsets and the background scroll at the time of the save.
   */
  private int checkpointBackgroundOffset;
  private float checkpointBackgroundY;
  private int checkpointX;
  private int checkpointY;
  private Bitmap trophyAchievementImage;
  private Bitmap noFallAchievementImage;
  private Bitmap starAchievementImage;
  /**
   * achievementCount is how many of the three achievements were earned; shownAchievementCount is
   * how many filled small stars are drawn so far, raised one at a time by updateClearScreen.
   */
  private int achievementCount;
  private int shownAchievementCount;
  private float clearScreenSpeed;
  private boolean starAchieved;
  private boolean trophyAchieved;
  private boolean noFallAchieved;
  private float pauseMenuSpeed;
  private Point pauseBackgroundPos;
  private Point resumeButtonPos;
  private Point restartButtonPos;
  private Point menuButtonPos;
  private Point controlsButtonPos;
  private Point trophyIconPos;
  private Point trophyTextPos;
  private Point noFallIconPos;
  private Point noFallTextPos;
  private Point starIconPos;
  private Point starTextPos;
  /**
   * Three small-star positions on the clear screen. Slots below shownAchievementCount are drawn
   * filled and the rest empty.
   */
  private Point[] achievementStarPos;
  private Point clearRestartPos;
  private Point clearNextPos;
  private Point clearMenuPos;
  private Point clearBackgroundPos;
  private Point clearHeaderPos;
  /**
   * Selection flags are set by input handlers and read by update on later frames. The opening
   * flags are cleared when a choice is made, so the matching panel stops sliding in and the choice
   * branch runs.
   */
  private boolean resumeSelected;
  private boolean menuSelected;
  private boolean clearScreenOpening;
  private boolean pauseMenuOpening;
  private boolean resultScreenOpening;
  private boolean nextLevelSelected;
  private boolean restartSelected;
  private boolean pauseButtonPressed;
  private boolean controlsSelected;
  private Point resultBackgroundPos;
  private Point resultMenuPos;
  private Point resultRestartPos;
  private Point resultScorePos;
  private Point resultNamePos;
  private Point rankButtonPos;
  private Point scoreBoxPos;
  private Point nameBoxPos;
  private Point postScoreButtonPos;
  private Point resultHeaderPos;
  private boolean changeNameRequested = false;
  private Bitmap backToMenuImage;
  private Bitmap playSurvivalImage;
  private Bitmap finalScreenImage;
  private Point finalScreenPos;
  private Point playSurvivalPos;
  private Point backToMenuPos;
  private boolean nextLevelUnlocked;
  private boolean namePromptShown;
  private boolean loadFailed;
  /**
   * Starts at 404 in the constructor. The meanings of the values are listed above the class.
   */
  private int screenState;
  private long lastStarTime;
  private boolean starTimerStarted;
  public boolean highScoreShown;
  public boolean forwardHeld;
  public boolean jumpHeld;
  /**
   * The pointer id that pressed or is dragging each button, so a release or drag from another
   * finger is ignored.
   */
  private int jumpPointerId;
  private boolean draggingJump;
  private int forwardPointerId;
  private boolean draggingForward;
  private Point notificationPos;
  public boolean notificationVisible = false;
  private int notificationTimer;
  private boolean resourcesLoaded;
  private boolean loadingDone;
  private boolean loadingStarted;
  private int loadingBarX;
  private int loadingBarY;
  private int loadingBarHeight;
  private int loadingBarWidth;
  private int fillX;
  private int fillY;
  private int fillTargetWidth;
  private int fillMaxWidth;
  private int fillHeight;
  /**
   * fillWidth is the drawn width of the loading fill and moves toward fillTargetWidth.
   * displayedProgress is a separate percentage that creeps up on its own so the screen keeps
   * moving during long blocking steps.
   */
  private float fillWidth = 0.0F;
  private float progressFillWidth;
  private float displayedProgress;
  private int loadingProgress;
  private Bitmap loadingRectImage;
  private Bitmap outerRectImage;
  private Point loadingRectPos;
  private Point outerRectPos;
  /**
   * Rows of text for each tip. paint picks the row set by tipIndex and upper-cases each line
   * before drawing it.
   */
  private String[][] tipLines;
  private long tipTimer = 0L;
  private BitmapFont tipFont;
  private BitmapFont tipHeaderFont;
  private BitmapFont promptFont;
  private int tipIndex;
  
  /**
   * Sets up only what the loading screen needs. The level itself is loaded later by update, so
   * this view must be created after LevelData.level and gameMode are set.
   */
  public GamePlayView()
  {
    screenId = 200;
    GameState.inGamePlay = true;
    trophyTitle = "All Trophies";
    noFallTitle = "No Fall";
    starTarget = "70%";
    GameplayUi.initLayoutMetrics();
    FrameClock.reset();
    
    // Mode 601 gets a rotating set of gameplay tips; any other mode gets one fixed panel of point
    // values.
    if (gameMode == 601)
    {
      this.tipLines = new String[][] { { "Try to collect all", "trophies in a map" }, { "Press jump again in", "the air to perform", "a trick" }, { "Collect at least 70%", "of stars in a level", "to get an", "achievement star" }, { "Use spring to", "reach upper areas" }, { "Use jump-stunts to", "give yourself more", "time in the air" }, { "You can change", "control positions in", "the pause menu" }, { "Watch out", "for obstacles" }, { "Want a greater", "challenge?", "Try our endless", "Survival Mode" }, { "You can drive on", "some obstacles", "Like Car or Bus" }, { "You can pass", "through faded", "obstacles" }, { "To get future", "updates about", "this game", "Like us on Facebook" }, { "You can post your", "Survival scores on FB", "& compete with", "your friends" }, { "Visit www.studio.example", "for more games" } };
    }
    else
    {
      this.tipLines = new String[][] { { "STUNT:   10 Points", "STAR:    10 Points", "TROPHY:  100 Points" } };
    }
    
    initLoadingBar();
    
    this.loadingRectImage = new Bitmap("/Images/GUI/GamePlayView/LoadingScreen/loadingRectCurve.png");
    this.outerRectImage = new Bitmap("/Images/GUI/GamePlayView/LoadingScreen/outerRectCurve.png");
    
    setLoadingProgress(0);
    this.loadingDone = false;
    this.tipTimer = 0L;
    // With the single-entry table used outside mode 601, this always yields 0.
    this.tipIndex = GameWorld.random(this.tipLines.length);
    GameWorld.random(4);
    screenState = 404;
    this.tipFont = GameState.scoreFont;
    this.tipHeaderFont = GameState.scoreFont;
    this.promptFont = GameState.gameplayFont;
    this.trophyFont = GameState.scoreFont;
    this.noFallFont = GameState.scoreFont;
    this.starFont = GameState.scoreFont;
    // Paired with disableGestures in release.
    GameMIDlet.instance.enableGestures();
    System.out.println("ViewGamePlay");
  }
  
  /**
   * Lays out the loading bar using GameState.scaleWidth and scaleHeight. For example, if
   * scaleWidth(10) is 48 and scaleWidth(90) is 432, the bar is 384 wide and the fill can grow to
   * 384 minus scaleWidth(1). The fill is inset by one scaled unit on the left and top and by two
   * vertically. startGame calls this again to reset the bar.
   */
  private void initLoadingBar() {
    fillWidth = 0.0F;
    loadingBarX = GameState.scaleWidth(10.0F);
    loadingBarY = GameState.scaleHeight(70.0F);
    loadingBarHeight = GameState.scaleHeight(4.0F);
    loadingBarWidth = (GameState.scaleWidth(90.0F) - loadingBarX);
    
    fillX = (loadingBarX + GameState.scaleWidth(1.0F));
    fillY = (loadingBarY + GameState.scaleHeight(1.0F));
    fillTargetWidth = 0;
    fillMaxWidth = (loadingBarWidth - GameState.scaleWidth(1.0F));
    fillHeight = (loadingBarHeight - GameState.scaleHeight(2.0F));
    loadingRectPos = new Point();
    // progressFillWidth is 0 on the first call here. paint later moves this point with fillWidth
    // instead.
    loadingRectPos.x = (fillX + progressFillWidth);
    loadingRectPos.y = fillY;
    outerRectPos = new Point();
    outerRectPos.x = (loadingBarX + loadingBarWidth);
    outerRectPos.y = loadingBarY;
  }
  
  /**
   * Does nothing when music is off or when loadEndOfLevelMusic failed to create the track.
   */
  public final void playEndOfLevelMusic() {
    if ((GameState.musicEnabled) && (endOfLevelMusic != null)) {
      endOfLevelMusic.play();
    }
  }
  
  /**
   * Converts a percentage into a pixel target using integer math. For example, progress 45 with
   * fillMaxWidth 200 gives 45*200/100 = 90. The drawn fill moves toward this target in paint
   * rather than jumping to it.
   */
  private void setLoadingProgress(int progress) {
    loadingProgress = progress;
    fillTargetWidth = (progress * fillMaxWidth / 100);
  }
  
  /**
   * Resets the time scale before leaving for screen 201, since timeScale is static and would
   * otherwise carry into the next screen.
   */
  private void goToMainMenu() {
    timeScale = 1.0F;
    GameState.switchScreen(201);
  }
  
  /**
   * Called once per update while the clear or failed panel is opening. Each element steps toward
   * its final spot by clearScreenSpeed per frame. The buttons only start moving once the
   * background has arrived, and the star reveal only starts once the quit button has arrived.
   */
  private void updateClearScreen() {
    clearBackgroundPos = Point.moveTowards(clearBackgroundPos, GameplayUi.resultOriginPos, clearScreenSpeed);
    clearHeaderPos = Point.moveTowards(clearHeaderPos, GameplayUi.resultMsgPos, clearScreenSpeed);
    starIconPos = Point.moveTowards(starIconPos, GameplayUi.leftIconPos, clearScreenSpeed);
    starTextPos = Point.moveTowards(starTextPos, GameplayUi.leftRankPos, clearScreenSpeed);
    trophyIconPos = Point.moveTowards(trophyIconPos, GameplayUi.centerIconPos, clearScreenSpeed);
    trophyTextPos = Point.moveTowards(trophyTextPos, GameplayUi.centerRankPos, clearScreenSpeed);
    noFallIconPos = Point.moveTowards(noFallIconPos, GameplayUi.rightIconPos, clearScreenSpeed);
    noFallTextPos = Point.moveTowards(noFallTextPos, GameplayUi.rightRankPos, clearScreenSpeed);
    // The three small stars slide in together with the icons, whatever has been earned.
    for (int i = 0; i < 3; i++) {
      achievementStarPos[i] = Point.moveTowards(achievementStarPos[i], GameplayUi.smallStarPos[i], clearScreenSpeed);
    }
    if (clearBackgroundPos.isAt(GameplayUi.resultOriginPos)) {
      clearRestartPos = Point.moveTowards(clearRestartPos, GameplayUi.clearRestartPos, clearScreenSpeed);
      clearNextPos = Point.moveTowards(clearNextPos, GameplayUi.clearNextPos, clearScreenSpeed);
      clearMenuPos = Point.moveTowards(clearMenuPos, GameplayUi.clearQuitPos, clearScreenSpeed);
      if (clearMenuPos.isAt(GameplayUi.clearQuitPos)) {
        // The timer starts when the quit button lands, so the first star appears about half a
        // second after the panel settles.
        if (!starTimerStarted) {
          lastStarTime = System.currentTimeMillis();
          starTimerStarted = true;
        }
        // Reveal one earned achievement star every half second
        if (System.currentTimeMillis() - lastStarTime > 500L) {
          shownAchievementCount++;
          // Once every earned star has been shown, the count is held at achievementCount and the
          // method returns each frame, so no further icons change and no sound plays.
          if (shownAchievementCount > achievementCount) {
            shownAchievementCount = achievementCount;
            return;
          }
          // Lights the icons in a fixed order: star, then trophy, then no-fall. Each flag is
          // cleared when used. For example, with star and no-fall earned, the first tick lights
          // the star and the second lights the no-fall icon.
          if (starAchieved) {
            starAchievementImage = GameplayUi.clearBigStarIcon;
            starFont = GameState.scoreFont;
            starAchieved = false;
          } else if (trophyAchieved) {
            trophyAchievementImage = GameplayUi.clearTrophyIcon;
            trophyFont = GameState.scoreFont;
            trophyAchieved = false;
          } else if (noFallAchieved) {
            noFallAchievementImage = GameplayUi.clearHeadIcon;
            noFallFont = GameState.scoreFont;
            noFallAchieved = false;
          }
          // The first two reveals restart the star sound. The third plays it through playAlone
          // instead.
          if (shownAchievementCount < 3) {
            SoundManager.restartSound(EventIds.star);
          } else if (shownAchievementCount == 3) {
            SoundManager.playAlone(EventIds.star);
          }
          lastStarTime = System.currentTimeMillis();
        }
      }
    }
  }
  
  /**
   * Moves the pause panel and its buttons back toward their off-screen start positions. update
   * waits for the background to reach pauseOffsetPos before switching state.
   */
  private void slidePauseMenuOut() {
    resumeButtonPos = Point.moveTowards(resumeButtonPos, GameplayUi.resumeStartPos, pauseMenuSpeed);
    restartButtonPos = Point.moveTowards(restartButtonPos, GameplayUi.restartStartPos, pauseMenuSpeed);
    menuButtonPos = Point.moveTowards(menuButtonPos, GameplayUi.quitStartPos, pauseMenuSpeed);
    controlsButtonPos = Point.moveTowards(controlsButtonPos, GameplayUi.controlStartPos, pauseMenuSpeed);
    pauseBackgroundPos = Point.moveTowards(pauseBackgroundPos, GameplayUi.pauseOffsetPos, pauseMenuSpeed);
  }
  
  /**
   * Draws in layers: the background and world for any state that shows the level, then the
   * screen-specific overlay, then the Selector for every state except play and loading.
   */
  public final void paint(Graphics graphics)
  {
    // Loading (404), the final screen (408) and 407 skip the world, so the map, world and
    // background do not have to exist yet.
    if ((screenState == 400) || (screenState == 401) || (screenState == 402) || (screenState == 403) || (screenState == 405) || (screenState == 406))
    {
      if (screenState == 405)
      {
        Bitmap.fillRect(graphics, 0, 0, Game.screenWidth, Game.screenHeight, 60, 138, 255);
      }
      ScrollingBackground background = this.backgroundScroller;
      // unloadResources sets the background image to null, so while an overlay is open the
      // background is skipped rather than drawn.
      if (background.image != null) {
        // Wrap the scrolling background around the screen edge
        if (background.offsetX >= background.width) {
          background.offsetX = 0;
          Bitmap.draw(graphics, background.image, background.offsetX, background.y);
        } else if (background.width - background.offsetX < Game.screenWidth) {
          Bitmap.draw(graphics, background.image, -background.offsetX, background.y);
          Bitmap.draw(graphics, background.image, background.width - background.offsetX, background.y);
        } else {
          Bitmap.draw(graphics, background.image, -background.offsetX, background.y);
        }
      }
      // Exceptions from drawing the map or world are printed and swallowed, so the overlays below
      // are still drawn in that frame.
      try {
        this.tileMap.render(graphics, Game.screenWidth, Game.screenHeight);
        
        this.gameWorld.paint(graphics);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    if (screenState == 404)
    {
      Bitmap.fillRect(graphics, 0, 0, Game.screenWidth, Game.screenHeight, 60, 138, 255);
      // Set by update when loading throws. The white panel and three lines replace the tips and
      // the bar for the rest of this screen's life.
      if (loadFailed) {
        Bitmap.fillRect(graphics, 0, 0, Game.screenWidth, Game.screenHeight, 255, 255, 255);
        
        String problemText = "Bmx Kid has encountered a problem";
        GameState.scoreFont.drawString(problemText, graphics, Game.screenWidth / 2 - GameState.scoreFont.stringWidth(problemText) / 2, GameState.scaleHeight(40.0F) - GameState.scoreFont.getHeight() / 2);
        String restartText = "Please exit and restart the game";
        GameState.scoreFont.drawString(restartText, graphics, Game.screenWidth / 2 - GameState.scoreFont.stringWidth(restartText) / 2, GameState.scaleHeight(50.0F) - GameState.scoreFont.getHeight() / 2);
        String sorryText = "We are sorry for the inconvenience";
        GameState.scoreFont.drawString(sorryText, graphics, Game.screenWidth / 2 - GameState.scoreFont.stringWidth(sorryText) / 2, GameState.scaleHeight(60.0F) - GameState.scoreFont.getHeight() / 2);
      }
      else {
        String tipHeader;
        if (gameMode == 601) {
          tipHeader = "TIP: ";
          this.tipHeaderFont.drawString(tipHeader, graphics, GameState.scaleWidth(5.0F), GameState.scaleHeight(20.0F) - this.tipHeaderFont.getHeight() / 2);
          int tipX = GameState.scaleWidth(5.0F);
          // Rotate to another random tip every ten seconds while loading
          if (this.displayedProgress != 100.0F) {
            if (this.tipTimer == 0L) {
              this.tipTimer = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - this.tipTimer > 10000L) {
              this.tipIndex = GameWorld.random(this.tipLines.length);
              this.tipTimer = System.currentTimeMillis();
            }
          }
          // Lines are stacked downward from 30% of the height, one font height plus a scaled gap
          // apart.
          for (int row = 0; row < this.tipLines[this.tipIndex].length; row++) {
            String tipLine = this.tipLines[this.tipIndex][row].toUpperCase();
            int lineSpacing = GameState.scaleHeight(3.0F);
            int lineX = tipX + GameState.scaleWidth(10.0F);
            int lineY = GameState.scaleHeight(30.0F) - this.tipFont.getHeight() / 2 + (this.tipFont.getHeight() + lineSpacing) * row;
            this.tipFont.drawString(tipLine, graphics, lineX, lineY);
          }
        }
        else {
          tipHeader = "SURVIVAL: ";
          int tipX = GameState.scaleWidth(18.0F);
          // Outside mode 601 the tip never rotates, and the table holds one entry, so the same
          // point values stay on screen.
          for (int row = 0; row < this.tipLines[this.tipIndex].length; row++) {
            String tipLine = this.tipLines[this.tipIndex][row].toUpperCase();
            int lineSpacing = GameState.scaleHeight(3.0F);
            int lineX = tipX + GameState.scaleWidth(10.0F);
            int lineY = GameState.scaleHeight(30.0F) - this.tipFont.getHeight() / 2 + (this.tipFont.getHeight() + lineSpacing) * row;
            this.tipFont.drawString(tipLine, graphics, lineX, lineY);
          }
        }
        // The start prompt replaces the bar only when loading has really reached 100 and the fill
        // has caught up to its target. onKeyPressed and onPointerPressed check the same condition
        // before calling startGame.
        if ((this.loadingProgress == 100) && (this.fillWidth == this.fillTargetWidth)) {
          String startLabelPrompt = !GameMIDlet.instance.isTouchSupported() ? "Press 5 to play" : "Touch to play";
          int promptX = GameState.scaleWidth(50.0F) - this.promptFont.stringWidth(startLabelPrompt) / 2;
          int promptY = this.fillY - this.promptFont.getHeight() / 2;
          this.promptFont.drawString(startLabelPrompt, graphics, promptX, promptY);
        }
        else {
          // displayedProgress is capped at 95 until real loading ends, so this text shows while
          // the bar waits at its cap.
          if (this.displayedProgress == 95.0F) {
            String waitText = "Please wait...";
            this.tipFont.drawString(waitText, graphics, GameState.scaleWidth(50.0F) - this.tipFont.stringWidth(waitText) / 2, this.fillY - 20 - this.tipFont.getHeight() / 2);
          }
          
          // Advances by 0.3 per painted frame until update sets resourcesLoaded, and by 1.0
          // afterwards. From 0 it therefore needs about 317 frames to reach the 95 cap before
          // resources are loaded, and 95 after.
          this.displayedProgress += (!this.resourcesLoaded ? 0.3F : 1.0F);
          this.displayedProgress = ArrayUtil.clamp(this.displayedProgress, 0.0F, 95.0F);
          
          // Only when real progress is 100 does the displayed value jump past the 95 cap to 100.
          if ((this.displayedProgress == 95.0F) && (this.loadingProgress == 100)) {
            this.displayedProgress = this.loadingProgress;
          }
          // Derived here but not used for the fill that is drawn. The bar is drawn from fillWidth.
          this.progressFillWidth = (this.displayedProgress * this.fillMaxWidth / 100.0F);
          this.loadingRectPos.x = (this.fillX + this.fillWidth);
          Bitmap.draw(graphics, this.outerRectImage, this.outerRectPos.x, this.outerRectPos.y);
          Bitmap.fillRect(graphics, this.loadingBarX, this.loadingBarY, this.loadingBarWidth, this.loadingBarHeight, 211, 211, 211);
          Bitmap.draw(graphics, this.loadingRectImage, this.loadingRectPos.x - 1.0F, this.loadingRectPos.y);
          
          // The fill creeps at 0.5 pixel per frame during loading and catches up at 10 pixels per
          // frame once loading is complete, which in turn enables the start prompt.
          if (this.loadingProgress < 100) {
            this.fillWidth = ArrayUtil.approach(this.fillWidth, this.fillTargetWidth, 0.5F);
          } else {
            this.fillWidth = ArrayUtil.approach(this.fillWidth, this.fillTargetWidth, 10.0F);
          }
          
          Bitmap.fillRect(graphics, this.fillX, this.fillY, (int)this.fillWidth, this.fillHeight, 0, 128, 255);
        }
      }
    }
    else if (screenState == 400) {
      // On touch devices the pressed icon is drawn while the button is held. The pressed icons
      // have their own positions, which openPauseMenu realigns after the layout may have changed.
      if (GameState.touchSupported) {
        if (this.forwardHeld) {
          Bitmap.draw(graphics, GameplayUi.forwardPressIcon, GameplayUi.forwardPressPos.x, GameplayUi.forwardPressPos.y);
        } else {
          Bitmap.draw(graphics, GameplayUi.forwardIcon, GameplayUi.forwardButtonPos.x, GameplayUi.forwardButtonPos.y);
        }
        if (this.jumpHeld) {
          Bitmap.draw(graphics, GameplayUi.jumpPressIcon, GameplayUi.jumpPressPos.x, GameplayUi.jumpPressPos.y);
        } else {
          Bitmap.draw(graphics, GameplayUi.jumpIcon, GameplayUi.jumpButtonPos.x, GameplayUi.jumpButtonPos.y);
        }
      }
      Bitmap.draw(graphics, GameplayUi.pauseIcon, GameplayUi.pausePos.x, GameplayUi.pausePos.y);
      
      // In mode 601 the HUD shows lives, star percentage and trophies. Other modes show the
      // running score and the stored high score instead.
      if (gameMode == 601) {
        Bitmap.draw(graphics, GameplayUi.lifeIcon, GameplayUi.lifeIconPos.x, GameplayUi.lifeIconPos.y);
        GameState.gameplayFont.drawString("x" + LevelData.lives, graphics, GameplayUi.lifeTextPos.x, GameplayUi.lifeTextPos.y);
        // Skips the percentage on maps with no stars, to avoid dividing by zero. For example, 7 of
        // 20 stars shows 7*100/20 = 35%.
        if (LevelData.totalStars != 0) {
          Bitmap.draw(graphics, GameplayUi.starBackIcon, GameplayUi.starBackPos.x, GameplayUi.starBackPos.y);
          GameState.gameplayFont.drawString(LevelData.collectedStars * 100 / LevelData.totalStars + "%", graphics, GameplayUi.starBackTextPos.x, GameplayUi.starBackTextPos.y);
        }
        
        Bitmap.draw(graphics, GameplayUi.trophyIcon, GameplayUi.trophyIconPos.x, GameplayUi.trophyIconPos.y);
        GameState.gameplayFont.drawString(LevelData.collectedTrophies + "/" + LevelData.totalTrophies, graphics, GameplayUi.trophyTextPos.x, GameplayUi.trophyTextPos.y);
      }
      else {
        int yoff = GameState.scaleHeight(5.0F);
        
        // The float score is truncated for display, so 12.9 shows as 12.
        GameState.gameplayFont.drawString("" + (int)LevelData.score, graphics, GameState.scaleWidth(3.0F), yoff - GameState.gameplayFont.getHeight() / 2);
        GameState.scoreFont.drawString("HI-Score: " + GameState.highScore, graphics, GameState.scaleWidth(70.0F) - GameState.scoreFont.stringWidth("HI-Score: " + GameState.highScore) / 2, yoff - GameState.scoreFont.getHeight() / 2);
      }
      
      GameWorld.floatingTexts.paint(graphics);
    }
    else if (screenState == 401) {
      // The pause background is filled at its animated position, so it slides in with the buttons.
      // The controls button appears only on touch devices, which matches the hit test in
      // onPointerPressed.
      Bitmap.fillRect(graphics, (int)pauseBackgroundPos.x, (int)pauseBackgroundPos.y, Game.screenWidth, Game.screenHeight, 60, 138, 255);
      Bitmap.draw(graphics, GameplayUi.resumeIcon, resumeButtonPos.x, resumeButtonPos.y);
      Bitmap.draw(graphics, GameplayUi.restartIcon, restartButtonPos.x, restartButtonPos.y);
      Bitmap.draw(graphics, GameplayUi.quitIcon, menuButtonPos.x, menuButtonPos.y);
      if (GameState.touchSupported) {
        Bitmap.draw(graphics, GameplayUi.controlIcon, controlsButtonPos.x, controlsButtonPos.y);
      }
      
      if (gameMode == 601) {
        GameState.gameplayFont.drawString("LEVEL: " + LevelData.level, graphics, GameState.scaleWidth(50.0F) - GameState.gameplayFont.stringWidth("LEVEL: " + LevelData.level) / 2, GameState.scaleHeight(10.0F) - GameState.gameplayFont.getHeight());
      } else {
        GameState.gameplayFont.drawString("SURVIVAL", graphics, GameState.scaleWidth(50.0F) - GameState.gameplayFont.stringWidth("SURVIVAL") / 2, GameState.scaleHeight(10.0F) - GameState.gameplayFont.getHeight());
      }
    }
    else if (screenState == 402) {
      // Every element of the survival result is drawn at its animated position, which update moves
      // toward the targets set in GameplayUi.
      Bitmap.fillRect(graphics, (int)resultBackgroundPos.x, (int)resultBackgroundPos.y, Game.screenWidth, Game.screenHeight, 60, 138, 255);
      
      Bitmap.draw(graphics, GameplayUi.scoreboardIcon, resultHeaderPos.x, resultHeaderPos.y);
      GameState.gameplayFont.drawString(GameState.userName, graphics, resultNamePos.x, resultNamePos.y);
      GameState.gameplayFont.drawString("" + (int)LevelData.score, graphics, resultScorePos.x, resultScorePos.y);
      
      Bitmap.draw(graphics, GameplayUi.nameTextIcon, nameBoxPos.x, nameBoxPos.y);
      Bitmap.draw(graphics, GameplayUi.scoreTextIcon, scoreBoxPos.x, scoreBoxPos.y);
      Bitmap.draw(graphics, GameplayUi.showRankIcon, rankButtonPos.x, rankButtonPos.y);
      Bitmap.draw(graphics, GameplayUi.postFbIcon, postScoreButtonPos.x, postScoreButtonPos.y);
      Bitmap.draw(graphics, GameplayUi.gameOverRestartIcon, resultRestartPos.x, resultRestartPos.y);
      Bitmap.draw(graphics, GameplayUi.gameOverQuitIcon, resultMenuPos.x, resultMenuPos.y);
    }
    else if ((screenState == 403) || (screenState == 406)) {
      // The cleared and failed screens share one painter and differ only in the icons and images
      // loaded for them.
      paintClearScreen(graphics);
    }
    else if (screenState == 405) {
      // The control layout screen draws the two buttons at their current GameplayUi positions,
      // which onPointerDragged changes live.
      int textY = GameState.scaleHeight(20.0F);
      GameState.gameplayFont.drawString("DRAG THE BUTTONS", graphics, GameState.scaleWidth(50.0F) - GameState.gameplayFont.stringWidth("DRAG THE BUTTONS") / 2, textY - GameState.gameplayFont.getHeight() / 2);
      GameState.gameplayFont.drawString("ANYWHERE ON THE SCREEN", graphics, GameState.scaleWidth(50.0F) - GameState.gameplayFont.stringWidth("ANYWHERE ON THE SCREEN") / 2, textY + GameState.gameplayFont.getHeight());
      Bitmap.draw(graphics, GameplayUi.forwardIcon, GameplayUi.forwardButtonPos.x, GameplayUi.forwardButtonPos.y);
      Bitmap.draw(graphics, GameplayUi.jumpIcon, GameplayUi.jumpButtonPos.x, GameplayUi.jumpButtonPos.y);
      Bitmap.draw(graphics, GameplayUi.backIcon, GameplayUi.backBtnPos.x, GameplayUi.backBtnPos.y);
      Bitmap.draw(graphics, GameplayUi.resetIcon, GameplayUi.resetBtnPos.x, GameplayUi.resetBtnPos.y);
    }
    else if (screenState == 408) {
      Bitmap.draw(graphics, finalScreenImage, finalScreenPos.x, finalScreenPos.y);
      Bitmap.draw(graphics, backToMenuImage, backToMenuPos.x, backToMenuPos.y);
      Bitmap.draw(graphics, playSurvivalImage, playSurvivalPos.x, playSurvivalPos.y);
    }
    
    // The Selector is the key-driven cursor used on menus. It is hidden during play and loading.
    if ((screenState != 400) && (screenState != 404)) {
      Selector.paint(graphics);
    }
  }
  
  /**
   * Earned achievements show through the images and fonts that updateClearScreen swaps in. Small
   * stars below shownAchievementCount are drawn filled and the rest empty, so the row always shows
   * three.
   */
  private void paintClearScreen(Graphics graphics)
  {
    Bitmap.fillRect(graphics, (int)clearBackgroundPos.x, (int)clearBackgroundPos.y, Game.screenWidth, Game.screenHeight, 60, 138, 255);
    Bitmap.draw(graphics, GameplayUi.clearRestartIcon, clearRestartPos.x, clearRestartPos.y);
    if (nextLevelUnlocked) {
      Bitmap.draw(graphics, GameplayUi.clearNextIcon, clearNextPos.x, clearNextPos.y);
    }
    Bitmap.draw(graphics, GameplayUi.clearQuitIcon, clearMenuPos.x, clearMenuPos.y);
    Bitmap.draw(graphics, GameplayUi.resultMsgIcon, clearHeaderPos.x, clearHeaderPos.y);
    
    Bitmap.draw(graphics, starAchievementImage, starIconPos.x, starIconPos.y);
    Bitmap.draw(graphics, trophyAchievementImage, trophyIconPos.x, trophyIconPos.y);
    Bitmap.draw(graphics, noFallAchievementImage, noFallIconPos.x, noFallIconPos.y);
    
    starFont.drawString(starTarget, graphics, starTextPos.x, starTextPos.y);
    trophyFont.drawString(trophyTitle, graphics, trophyTextPos.x, trophyTextPos.y);
    noFallFont.drawString(noFallTitle, graphics, noFallTextPos.x, noFallTextPos.y);
    
    for (int i = 0; i < shownAchievementCount; i++) {
      Bitmap.draw(graphics, GameplayUi.clearSmallStarIcon, achievementStarPos[i].x, achievementStarPos[i].y);
    }
    
    for (int i = shownAchievementCount; i < 3; i++) {
      Bitmap.draw(graphics, GameplayUi.clearSmallStarLoseIcon, achievementStarPos[i].x, achievementStarPos[i].y);
    }
  }
  
  /**
   * During play, key codes map to forward, jump or pause. During loading, any key starts the game
   * once it is ready. Elsewhere, keys move the Selector.
   */
  public final void onKeyPressed(int keyCode)
  {
    if (screenState == 400) {
      // Each group of codes is checked in turn and returns on the first match, so a key bound to
      // forward never also jumps.
      if ((keyCode == 117) || (keyCode == 106) || (keyCode == 109) || (keyCode == 112)) {
        pressForward();
        return;
      }
      if ((keyCode == 116) || (keyCode == 114) || (keyCode == 104) || (keyCode == 107) || (keyCode == 110)) {
        pressJump();
        return;
      }
      if ((keyCode == 101) || (keyCode == 102) || (keyCode == 103)) {
        openPauseMenu();
      }
    }
    else if (screenState == 404) {
      // The same readiness test as the prompt in paint, so a key press before the prompt appears
      // is ignored.
      if ((loadingProgress == 100) && (fillWidth == fillTargetWidth)) {
        startGame();
      }
    }
    else {
      // Codes 108 and 103 act as a tap at the Selector's position, which reuses the touch hit
      // tests. The key code is passed where a pointer id is expected.
      Selector.keyPressed(keyCode);
      if ((keyCode == 108) || (keyCode == 103)) {
        onPointerPressed((int)Selector.position.x, (int)Selector.position.y, keyCode);
      }
    }
  }
  
  /**
   * Only clears the held flags. Nothing is sent to the player on release here.
   */
  public final void onKeyReleased(int keyCode)
  {
    if (screenState == 400) {
      if ((keyCode == 117) || (keyCode == 106) || (keyCode == 109) || (keyCode == 112)) {
        forwardHeld = false;
        return;
      }
      if ((keyCode == 116) || (keyCode == 114) || (keyCode == 104) || (keyCode == 107) || (keyCode == 110)) {
        jumpHeld = false;
      }
    }
    else {
      Selector.keyReleased(keyCode);
      if ((keyCode == 108) || (keyCode == 103)) {
        onPointerReleased((int)Selector.position.x, (int)Selector.position.y, keyCode);
      }
    }
  }
  
  public final void keyRepeated(int keyCode)
  {
  }
  
  public final void onSwipe(int direction)
  {
  }
  
  /**
   * The position is created lazily and kept. The argument is not used; each call only restarts the
   * 120-frame timer that update counts down.
   */
  public final void showNotification(int keyCode) {
    if (notificationPos == null) {
      notificationPos = new Point(GameState.scaleWidth(75.0F), GameState.scaleHeight(20.0F));
    }
    notificationTimer = 0;
    notificationVisible = true;
  }
  
  /**
   * Touches are routed by screenState. In most branches the first button hit handles the touch and
   * returns.
   */
  public final void onPointerPressed(int x, int y, int pointerId)
  {
    if (screenState == 400)
    {
      // The pause hit box is larger than the icon: one icon height to the left and above, and two
      // icon widths or heights to the right and below. With a 20x20 icon at (300,10), x must be
      // within (280,340) and y within (-10,50).
      if ((x > GameplayUi.pausePos.x - GameplayUi.pauseIcon.getHeight()) && (y > GameplayUi.pausePos.y - GameplayUi.pauseIcon.getHeight()) && (x < GameplayUi.pausePos.x + (GameplayUi.pauseIcon.getWidth() << 1)) && (y < GameplayUi.pausePos.y + (GameplayUi.pauseIcon.getHeight() << 1)))
      {
        pauseButtonPressed = true;
        return;
      }
      
      // The forward and jump circles are tested independently, so a touch over both presses both.
      // Each records the pointer id so that only that pointer's release clears the held flag.
      if (Bitmap.hitTestCircle(x, y, GameplayUi.forwardIcon, GameplayUi.forwardButtonPos.x, GameplayUi.forwardButtonPos.y, GameplayUi.forwardIcon.getWidth() / 2)) {
        pressForward();
        
        forwardPointerId = pointerId;
      }
      
      if (Bitmap.hitTestCircle(x, y, GameplayUi.jumpIcon, GameplayUi.jumpButtonPos.x, GameplayUi.jumpButtonPos.y, GameplayUi.jumpIcon.getWidth() / 2)) {
        pressJump();
        
        jumpPointerId = pointerId;
      }
    }
    else if (screenState == 404)
    {
      if ((loadingProgress == 100) && (fillWidth == fillTargetWidth)) {
        startGame();
        return;
      }
    }
    else if (screenState == 401)
    {
      // Choices on the pause menu only set flags; the slide-out and the state change happen in
      // update.
      if (Bitmap.hitTest(x, y, GameplayUi.resumeIcon, resumeButtonPos.x, resumeButtonPos.y)) {
        selectResume();
        return;
      }
      // Restart resumes the music here, and restartLevel later stops, releases and reloads it.
      if (Bitmap.hitTest(x, y, GameplayUi.restartIcon, restartButtonPos.x, restartButtonPos.y)) {
        GameState.playClickSound();
        resumeMusic();
        restartSelected = true;
        pauseMenuOpening = false;
        return;
      }
      if (Bitmap.hitTest(x, y, GameplayUi.quitIcon, menuButtonPos.x, menuButtonPos.y)) {
        selectMainMenu();
        return;
      }
      // The controls button is tested only on touch devices, matching what paint draws.
      if ((GameState.touchSupported) && 
        (Bitmap.hitTest(x, y, GameplayUi.controlIcon, controlsButtonPos.x, controlsButtonPos.y))) {
        GameState.playClickSound();
        pauseMenuOpening = false;
        controlsSelected = true;
        return;
      }
    }
    else if (screenState == 402)
    {
      // The result buttons use circular hit areas. The rank and post buttons use a third of the
      // icon width as the radius, a tighter area than the half width used here.
      if (Bitmap.hitTestCircle(x, y, GameplayUi.gameOverRestartIcon, resultRestartPos.x, resultRestartPos.y, GameplayUi.gameOverRestartIcon.getWidth() / 2)) {
        System.out.println("selectRestartGame");
        selectRestart();
        return;
      }
      
      // The quit circle is sized from the restart icon's width, not the quit icon's own width.
      if (Bitmap.hitTestCircle(x, y, GameplayUi.gameOverQuitIcon, resultMenuPos.x, resultMenuPos.y, GameplayUi.gameOverRestartIcon.getWidth() / 2)) {
        System.out.println("selectMainMenu");
        selectMainMenu();
        return;
      }
      
      if (Bitmap.hitTestCircle(x, y, GameplayUi.showRankIcon, rankButtonPos.x, rankButtonPos.y, GameplayUi.showRankIcon.getWidth() / 3)) {
        System.out.println("selectShowRank");
        GameState.playClickSound();
        timeScale = 1.0F;
        GameState.switchScreen(207);
        return;
      }
      
      if (Bitmap.hitTestCircle(x, y, GameplayUi.postFbIcon, postScoreButtonPos.x, postScoreButtonPos.y, GameplayUi.postFbIcon.getWidth() / 3)) {
        System.out.println("sselectPostOnFB");
        GameState.playClickSound();
        // Sends the truncated score to the score feed; the call's outcome is not checked.
        GameWorld.postScore((int)LevelData.score, "http://www.studio.example/fbPost/bmxkid_score_feed.php");
        return;
      }
      
      // A rectangle as wide as the name box image and scaleHeight(27.7) tall. It only sets a flag;
      // update opens the input prompt on the next frame.
      if ((x > nameBoxPos.x) && (y > nameBoxPos.y) && (x < nameBoxPos.x + GameplayUi.nameTextIcon.getWidth()) && (y < nameBoxPos.y + GameState.scaleHeight(27.7F)))
      {
        System.out.println("select change name");
        changeNameRequested = true;
        return;
      }
    }
    else if ((screenState == 403) || (screenState == 406))
    {
      // Cleared and failed screens share these buttons. Next reacts only when nextLevelUnlocked is
      // set, matching paint, which only draws it then.
      if (Bitmap.hitTest(x, y, GameplayUi.clearRestartIcon, clearRestartPos.x, clearRestartPos.y)) {
        selectRestart();
        return;
      }
      if ((Bitmap.hitTest(x, y, GameplayUi.clearNextIcon, clearNextPos.x, clearNextPos.y)) && 
        (nextLevelUnlocked)) {
        GameState.playClickSound();
        nextLevelSelected = true;
        clearScreenOpening = false;
        return;
      }
      if (Bitmap.hitTest(x, y, GameplayUi.clearQuitIcon, clearMenuPos.x, clearMenuPos.y)) {
        selectMainMenu();
        return;
      }
    }
    else if (screenState == 405) {
      // Back saves the layout and returns to the pause menu; reset snaps both buttons to their
      // defaults. The drag tests below still run after either, so a touch over a button can also
      // start a drag.
      if (Bitmap.hitTest(x, y, GameplayUi.backIcon, GameplayUi.backBtnPos.x, GameplayUi.backBtnPos.y)) {
        saveControlPositions();
      } else if (Bitmap.hitTest(x, y, GameplayUi.resetIcon, GameplayUi.resetBtnPos.x, GameplayUi.resetBtnPos.y)) {
        GameplayUi.forwardButtonPos.set(GameplayUi.forwardDefaultPos);
        GameplayUi.jumpButtonPos.set(GameplayUi.jumpDefaultPos);
      }
      if (Bitmap.hitTest(x, y, GameplayUi.forwardIcon, GameplayUi.forwardButtonPos.x, GameplayUi.forwardButtonPos.y)) {
        draggingForward = true;
        forwardPointerId = pointerId;
      }
      
      if (Bitmap.hitTest(x, y, GameplayUi.jumpIcon, GameplayUi.jumpButtonPos.x, GameplayUi.jumpButtonPos.y)) {
        draggingJump = true;
        jumpPointerId = pointerId;
      }
    }
    else if (screenState == 407)
    {
      // Any touch in this state starts play.
      startGame();
    }
    else if (screenState == 408) {
      // Play survival stops all sounds and the music before switching to screen 208; back to menu
      // switches to 201 directly.
      if (Bitmap.hitTest(x, y, playSurvivalImage, playSurvivalPos.x, playSurvivalPos.y))
      {
        SoundManager.pauseAll();
        stopGameplayMusic();
        GameState.switchScreen(208);
      }
      else if (Bitmap.hitTest(x, y, backToMenuImage, backToMenuPos.x, backToMenuPos.y))
      {
        GameState.switchScreen(201);
      }
    }
  }
  
  /**
   * While the player is idle, jump acts as a start and calls accelerate; otherwise it jumps.
   * Locked input ignores the press, and jumpHeld stays unchanged.
   */
  private void pressJump()
  {
    if (!LevelData.inputLocked) {
      if (player.isIdle()) {
        player.accelerate();
      } else {
        player.jump();
      }
      jumpHeld = true;
    }
  }
  
  public static void resetTimeScale() {
    timeScale = 1.0F;
  }
  
  /**
   * Stores each button's top-left as an "x,y" string, then returns to the pause menu. Both the
   * back button and the back key save this way.
   */
  private void saveControlPositions() {
    Storage.save("ForwardButtonPoints", GameplayUi.forwardButtonPos.x + "," + GameplayUi.forwardButtonPos.y);
    Storage.save("JumpButtonPoints", GameplayUi.jumpButtonPos.x + "," + GameplayUi.jumpButtonPos.y);
    openPauseMenu();
  }
  
  /**
   * The text is centred a little right of the screen centre and uses floating text id 100.
   */
  private static void showGoText() {
    showFloatingText(100, "GO!!", GameState.scaleWidth(55.0F), GameState.scaleHeight(50.0F), false);
  }
  
  /**
   * Must run only after loading has finished, since it uses player and the music loaded by update.
   * The loading bitmaps are dropped, and the bar is reset so its fields start from zero.
   */
  private void startGame() {
    timeScale = 1.0F;
    showGoText();
    loadingRectImage = null;
    outerRectImage = null;
    screenState = 400;
    displayedProgress = 0.0F;
    loadingProgress = 0;
    initLoadingBar();
    playGameplayMusic();
    player.animation.setSequence(Player.rideSequence, true, -1);
    SoundManager.startSound(EventIds.railing);
  }
  
  /**
   * Clears held flags only for the pointer that pressed each button, so lifting one finger keeps
   * the other button held.
   */
  public final void onPointerReleased(int x, int y, int pointerId)
  {
    if (screenState == 400)
    {
      // The pause menu opens on release, and only if the press also began on the pause area. A
      // touch that slides onto the icon does nothing.
      if ((pauseButtonPressed) && 
        (x > GameplayUi.pausePos.x - GameplayUi.pauseIcon.getHeight()) && (y > GameplayUi.pausePos.y - GameplayUi.pauseIcon.getHeight()) && (x < GameplayUi.pausePos.x + (GameplayUi.pauseIcon.getWidth() << 1)) && (y < GameplayUi.pausePos.y + (GameplayUi.pauseIcon.getHeight() << 1)))
      {
        pauseButtonPressed = false;
        openPauseMenu();
      }
      
      // The stored ids move off the released pointer, so a later release with that id no longer
      // matches.
      if ((forwardHeld) && (pointerId == forwardPointerId)) {
        forwardHeld = false;
        forwardPointerId = -99;
      }
      if ((jumpHeld) && (pointerId == jumpPointerId)) {
        jumpHeld = false;
        jumpPointerId = -100;
      }
    }
    else if (screenState == 405) {
      // In the layout screen a drag ends when the pointer is released over the button it was
      // dragging.
      if (pointerId == forwardPointerId) {
        forwardPointerId = 0;
      }
      
      if (pointerId == jumpPointerId) {
        jumpPointerId = 0;
      }
      
      if (Bitmap.hitTest(x, y, GameplayUi.forwardIcon, GameplayUi.forwardButtonPos.x, GameplayUi.forwardButtonPos.y)) {
        draggingForward = false;
      }
      if (Bitmap.hitTest(x, y, GameplayUi.jumpIcon, GameplayUi.jumpButtonPos.x, GameplayUi.jumpButtonPos.y))
      {
        draggingJump = false;
      }
    }
  }
  
  /**
   * Moves a dragged button so that its centre follows the finger, clamped so the whole icon stays
   * on screen. With a 60-wide icon on a 480-wide screen, a drag to x=470 is clamped to 450, giving
   * a left edge of 420.
   */
  public final void onPointerDragged(int x, int y, int pointerId)
  {
    if (screenState == 405) {
      // Keep the dragged button fully on screen
      if ((draggingForward) && (pointerId == forwardPointerId)) {
        if (x < GameplayUi.forwardIcon.getWidth() / 2) {
          x = GameplayUi.forwardIcon.getWidth() / 2;
        } else if (x > Game.screenWidth - GameplayUi.forwardIcon.getWidth() / 2) {
          x = Game.screenWidth - GameplayUi.forwardIcon.getWidth() / 2;
        }
        if (y < GameplayUi.forwardIcon.getHeight() / 2) {
          y = GameplayUi.forwardIcon.getHeight() / 2;
        } else if (y > Game.screenHeight - GameplayUi.forwardIcon.getHeight() / 2) {
          y = Game.screenHeight - GameplayUi.forwardIcon.getHeight() / 2;
        }
        GameplayUi.forwardButtonPos.set(x - GameplayUi.forwardIcon.getWidth() / 2, y - GameplayUi.forwardIcon.getHeight() / 2);
      }
      if ((draggingJump) && (pointerId == jumpPointerId)) {
        if (x < GameplayUi.jumpIcon.getWidth() / 2) {
          x = GameplayUi.jumpIcon.getWidth() / 2;
        } else if (x > Game.screenWidth - GameplayUi.jumpIcon.getWidth() / 2) {
          x = Game.screenWidth - GameplayUi.jumpIcon.getWidth() / 2;
        }
        if (y < GameplayUi.jumpIcon.getHeight() / 2) {
          y = GameplayUi.jumpIcon.getHeight() / 2;
        } else if (y > Game.screenHeight - GameplayUi.jumpIcon.getHeight() / 2) {
          y = Game.screenHeight - GameplayUi.jumpIcon.getHeight() / 2;
        }
        GameplayUi.jumpButtonPos.set(x - GameplayUi.jumpIcon.getWidth() / 2, y - GameplayUi.jumpIcon.getHeight() / 2);
      }
    }
  }
  
  /**
   * Back maps to the obvious exit for each state. Loading, the failed screen (406) and 407 ignore
   * it.
   */
  public final void onBackKey() {
    if (screenState == 400) {
      openPauseMenu();
    }
    else if (screenState == 401) {
      selectResume();
    }
    else if (screenState == 403) {
      selectMainMenu();
    }
    else if (screenState == 402) {
      selectMainMenu();
    }
    else if (screenState == 405) {
      saveControlPositions();
    }
    else if (screenState == 408) {
      GameState.switchScreen(201);
    }
  }
  
  /**
   * Called when play is interrupted. Music is paused in every state, and during play the pause
   * menu is opened as well.
   */
  public final void onPause() {
    pauseMusic();
    if (screenState == 400) {
      openPauseMenu();
    }
  }
  
  /**
   * Skips loading because the music may not exist yet.
   */
  public final void onResume() {
    if (screenState != 404) {
      resumeMusic();
    }
  }
  
  /**
   * Each cleanup step has its own try block, so a failure in one step does not stop the rest; the
   * flags at the end are always set.
   */
  public final void release()
  {
    try
    {
      LevelData.reset();
    }
    catch (Exception e) {}
    try {
      GameMIDlet.instance.disableGestures();
    }
    catch (Exception e) {}
    try
    {
      if (gameWorld != null) {
        gameWorld.dispose();
      }
      gameWorld = null;
      
      if (backgroundScroller != null) {
        backgroundScroller.dispose();
      }
      backgroundScroller = null;
      // tileMap is released without a null check, so if loading failed before the map was built,
      // this throws inside the try block and the lines after it are skipped.
      tileMap.release();
      tileMap = null;
      
      timeScale = 1.0F;
      trophyAchievementImage = null;
      noFallAchievementImage = null;
      starAchievementImage = null;
      pauseBackgroundPos = null;
      resumeButtonPos = null;
      restartButtonPos = null;
      menuButtonPos = null;
      controlsButtonPos = null;
      trophyIconPos = null;
      trophyTextPos = null;
      noFallIconPos = null;
      noFallTextPos = null;
      starIconPos = null;
      starTextPos = null;
      achievementStarPos = null;
      clearRestartPos = null;
      clearNextPos = null;
      clearMenuPos = null;
      clearBackgroundPos = null;
      clearHeaderPos = null;
      resultBackgroundPos = null;
      resultMenuPos = null;
      resultRestartPos = null;
      resultScorePos = null;
      resultNamePos = null;
      rankButtonPos = null;
      scoreBoxPos = null;
      resultHeaderPos = null;
      nameBoxPos = null;
      player = null;
      postScoreButtonPos = null;
      
      if (gameplayMusic != null) {
        gameplayMusic.stop();
        gameplayMusic.release();
        gameplayMusic = null;
      }
      
      tipFont = null;
      tipHeaderFont = null;
      promptFont = null;
      
      trophyFont = null;
      noFallFont = null;
      starFont = null;
      
      finalScreenImage = null;
      finalScreenPos = null;
      backToMenuImage = null;
      playSurvivalImage = null;
      playSurvivalPos = null;
      backToMenuPos = null;
      
      loadingRectImage = null;
      outerRectImage = null;
      loadingRectPos = null;
      outerRectPos = null;
    }
    catch (Exception e) {}
    try {
      SoundManager.pauseAll();
    }
    catch (Exception e) {}
    try {
      SoundManager.removeAllSounds();
    }
    catch (Exception e) {}
    try {
      ObjectSprites.unload();
    }
    catch (Exception e) {}
    try {
      GameplayUi.releaseAll();
    }
    catch (Exception e) {}
    try {
      if (endOfLevelMusic != null) {
        endOfLevelMusic.stop();
        endOfLevelMusic.release();
        endOfLevelMusic = null;
      }
    }
    catch (Exception e) {}
    
    // Marks that play has ended for whichever screen comes next.
    GameState.inGamePlay = false;
    GameState.returningFromGame = true;
    resourcesLoaded = false;
  }
  
  /**
   * forwardHeld is set even while input is locked, so the pressed icon shows, but the player only
   * accelerates when input is unlocked.
   */
  private void pressForward()
  {
    forwardHeld = true;
    if (!LevelData.inputLocked) {
      player.accelerate();
    }
  }
  
  /**
   * Does nothing while input is locked. Otherwise it frees the background and sounds, loads the
   * pause art, resets all choice flags, and places the panel at its start positions to slide in
   * from update.
   */
  private void openPauseMenu() {
    if (!LevelData.inputLocked) {
      GameState.playClickSound();
      unloadResources();
      GameplayUi.loadPauseScreenImages();
      pauseMenuOpening = true;
      restartSelected = false;
      resumeSelected = false;
      menuSelected = false;
      controlsSelected = false;
      resumeButtonPos.set(GameplayUi.resumeStartPos);
      restartButtonPos.set(GameplayUi.restartStartPos);
      menuButtonPos.set(GameplayUi.quitStartPos);
      controlsButtonPos.set(GameplayUi.controlStartPos);
      
      // Realigns the pressed-button icons with the current button positions, which the layout
      // screen may have moved.
      GameplayUi.positionForwardPress(GameplayUi.forwardButtonPos);
      GameplayUi.positionJumpPress(GameplayUi.jumpButtonPos);
      
      pauseBackgroundPos.set(GameplayUi.pauseOffsetPos);
      screenState = 401;
    }
  }
  
  /**
   * Resumes the music immediately; reloadResources and the return to play wait until update has
   * slid the panel out.
   */
  private void selectResume() {
    GameState.playClickSound();
    resumeMusic();
    pauseMenuOpening = false;
    resumeSelected = true;
  }
  
  /**
   * Clears every opening flag, because this is reached from the pause, result and clear screens
   * alike.
   */
  private void selectMainMenu() {
    GameState.playClickSound();
    menuSelected = true;
    pauseMenuOpening = false;
    clearScreenOpening = false;
    resultScreenOpening = false;
  }
  
  /**
   * Used from the result and clear screens; the pause menu sets its own restart flags inline.
   */
  private void selectRestart()
  {
    GameState.playClickSound();
    restartSelected = true;
    clearScreenOpening = false;
    resultScreenOpening = false;
  }
  
  /**
   * Rebuilds a run on the current map without reloading it: the music is released and reloaded,
   * the timer is reset, visited tiles are cleared, level data is reset, and the star and trophy
   * totals are recounted from tile types 448 and 462. The player is then put back at spawn.
   */
  private void restartLevel() {
    backgroundScroller.offsetX = 0;
    if (gameplayMusic != null) {
      gameplayMusic.stop();
      gameplayMusic.release();
      gameplayMusic = null;
    }
    // Called after the old music is released and before the new track is created.
    GameWorld.freeMemory(1, 4);
    loadGameplayMusic();
    FrameClock.reset();
    // Only mode 602 resets the background fully; other modes only rewind its horizontal offset.
    if (gameMode == 602)
    {
      backgroundScroller.reset();
    }
    // Stops the failed-screen sound that showLevelFailed started, in case restart came from there.
    SoundManager.pauseSound(EventIds.failScreen);
    
    playGameplayMusic();
    
    TileMap.clearVisited();
    LevelData.reset();
    
    LevelData.totalStars = tileMap.countTiles(448);
    
    LevelData.totalTrophies = tileMap.countTiles(462);
    
    forwardHeld = false;
    jumpHeld = false;
    // Also saves a fresh checkpoint at spawn, so a later restoreCheckpoint returns here until
    // another checkpoint is saved.
    placePlayerAtSpawn();
    
    SoundManager.startSound(EventIds.railing);
    
    playGameplayMusic();
    showGoText();
  }
  
  /**
   * Puts the run back at the last saved checkpoint. It restores the map and background scroll,
   * restores level data through LevelData, then places the player next to the checkpoint tile
   * (434), or the spawn tile (433) when no checkpoint tile is found.
   */
  public final void restoreCheckpoint()
  {
    SoundManager.startSound(EventIds.railing);
    FrameClock.reset();
    TileMap.clearVisited();
    tileMap.offsetX = checkpointX;
    tileMap.offsetY = checkpointY;
    backgroundScroller.offsetX = checkpointBackgroundOffset;
    backgroundScroller.y = checkpointBackgroundY;
    
    LevelData.restoreCheckpoint();
    
    // Falls back to the spawn tile and shows the GO text when no checkpoint tile is found.
    Point tile = tileMap.findTile(434);
    if (tile == null) {
      System.out.println("== CHECKPOINT TILE NOT FOUND. CHECKING FOR SPAWN TILE ==");
      tile = tileMap.findTile(433);
      showGoText();
      if (tile == null) {
        System.out.println("== CHECKPOINT OR SPAWN TILE NOT FOUND ==");
      }
    }
    // Keeps the vertical scroll inside the map: at least 0 and at most pixelHeight minus the
    // screen height.
    if (tileMap.offsetY < 0)
    {
      tileMap.offsetY = 0;
    } else if (tileMap.offsetY + Game.screenHeight > tileMap.pixelHeight)
    {
      tileMap.offsetY = (tileMap.pixelHeight - Game.screenHeight);
    }
    player.reset();
    
    player.position.x = (tile.x - TileMap.tileSize);
    player.position.y = (tile.y + TileMap.tileSize - player.box.height() / 2);
    // Advances the player animation four frames before the collision box is rebuilt from the
    // sprite.
    for (int i = 0; i < 4; i++) {
      player.animation.update();
    }
    player.box.setFromSprite(player, player.boxInsetX, player.boxInsetY);
    
    // The clock and visited tiles are reset again after placement, as at the start of this method.
    FrameClock.reset();
    TileMap.clearVisited();
  }
  
  /**
   * Needs tileMap and player, so during loading it runs after the world exists. Without a spawn
   * tile it only logs and returns, leaving the player and camera unchanged.
   */
  private void placePlayerAtSpawn() {
    Point tile = tileMap.findStart(433);
    if (tile == null) {
      System.out.println("===================== WARNING: SPAWN TILE NOT FOUND =============================");
      return;
    }
    // Scrolls the map so that the spawn sits at the player's camera offset. For example, a spawn
    // at x=500 with cameraOffsetX 120 gives offsetX 380, and a spawn near the left edge clamps to
    // 0.
    tileMap.offsetX = ((int)tile.x - (int)Player.cameraOffsetX);
    if (tileMap.offsetX < 0) {
      tileMap.offsetX = 0;
    }
    tileMap.offsetY = ((int)tile.y - Player.cameraOffsetY);
    if (tileMap.offsetY < 0) {
      tileMap.offsetY = 0;
    } else if (tileMap.offsetY + Game.screenHeight > tileMap.pixelHeight) {
      tileMap.offsetY = (tileMap.pixelHeight - Game.screenHeight);
    }
    player.reset();
    // Converts the spawn tile into screen space by subtracting the scroll, then moves one tile
    // left and aligns the box's vertical centre one tile below the tile's y.
    player.position.x = (tile.x - tileMap.offsetX - TileMap.tileSize);
    player.position.y = (tile.y - tileMap.offsetY + TileMap.tileSize - player.box.height() / 2);
    // Must come after the offsets are set, because saveCheckpoint adds them back in.
    saveCheckpoint(player.position.x, player.position.y);
    player.box.setFromSprite(player, player.boxInsetX, player.boxInsetY);
  }
  
  /**
   * Turns a player screen position into map scroll offsets that restoreCheckpoint reapplies, and
   * snapshots the background scroll and level data.
   */
  public final void saveCheckpoint(float x, float y) {
    System.out.println("Saving checkpoint: ");
    
    System.out.println("x: " + x);
    System.out.println("y: " + y);
    System.out.println(" map.startX: " + tileMap.offsetX);
    System.out.println("map.startY: " + tileMap.offsetY);
    
    // Keeps three tiles of margin to the left and four above. With tileSize 32, x=100 and
    // offsetX=400 give 100-96+400 = 404; y=200 and offsetY=50 give 200-128+50 = 122. Negative
    // results clamp to 0.
    checkpointX = ((int)(x - TileMap.tileSize * 3 + tileMap.offsetX));
    if (checkpointX < 0) {
      checkpointX = 0;
    }
    checkpointY = ((int)(y - (TileMap.tileSize << 2) + tileMap.offsetY));
    if (checkpointY < 0) {
      checkpointY = 0;
    }
    System.out.println("checkPointStartX: " + checkpointX);
    System.out.println("checkPointStartY: " + checkpointY);
    checkpointBackgroundOffset = backgroundScroller.offsetX;
    checkpointBackgroundY = backgroundScroller.y;
    
    LevelData.saveCheckpoint();
  }
  
  /**
   * Centres the text on (x,y) with the gameplay font, gives it an upward velocity of 700, and
   * lasts 1000, the value the overload below takes as timeSpan.
   */
  public static void showFloatingText(int id, String text, float x, float y, boolean moving) {
    Point p = new Point(x - GameState.gameplayFont.stringWidth(text) / 2, y - GameState.gameplayFont.getHeight() / 2);
    Point vel = new Point(0.0F, -700.0F);
    GameWorld.floatingTexts.add(text, 1000, p, vel, moving, id);
  }
  
  /**
   * Same as above but with a caller-chosen lifetime; update uses 1200 for the high-score text.
   */
  public static void showFloatingText(int id, String text, float x, float y, boolean moving, int timeSpan) {
    Point p = new Point(x - GameState.gameplayFont.stringWidth(text) / 2, y - GameState.gameplayFont.getHeight() / 2);
    Point vel = new Point(0.0F, -700.0F);
    GameWorld.floatingTexts.add(text, timeSpan, p, vel, moving, id);
  }
  
  /**
   * Ends a survival run. It stores a new high score if beaten, lays out the score and name, swaps
   * in the game-over art, places every element at its start position to slide in from update, and
   * enters state 402.
   */
  public final void showSurvivalResult() {
    // The stored score becomes a whole number, so the saved high score, the display and any post
    // all agree.
    LevelData.score = ((int)LevelData.score);
    System.out.println("Score: " + LevelData.score);
    if (LevelData.score > GameState.highScore) {
      // The assignment updates GameState.highScore before the value is passed on to be saved.
      GameState.saveHighScore(GameState.highScore = (int)LevelData.score);
    }
    String score = "" + (int)LevelData.score;
    
    BitmapFont font = GameState.gameplayFont;
    // Centres the score horizontally on the screen. centerUserName does the same for the name, and
    // update uses both positions as slide targets.
    GameplayUi.scorePointsPos.x = (GameState.scaleWidth(50.0F) - font.stringWidth(score) / 2);
    
    centerUserName();
    // Frees the background and sounds before the game-over art is loaded.
    unloadResources();
    GameplayUi.loadGameOverScreenImages();
    
    resultScreenOpening = true;
    menuSelected = false;
    restartSelected = false;
    namePromptShown = false;
    resultBackgroundPos.set(GameplayUi.gameOverOffsetPos);
    resultScorePos.set(GameplayUi.scorePointsStartPos);
    resultNamePos.set(GameplayUi.scoreTitleStartPos);
    resultBackgroundPos.set(GameplayUi.gameOverOffsetPos);
    resultRestartPos.set(GameplayUi.leftButtonStartPos);
    resultMenuPos.set(GameplayUi.rightButtonStartPos);
    postScoreButtonPos.set(GameplayUi.postFbStartPos);
    rankButtonPos.set(GameplayUi.showRankStartPos);
    nameBoxPos.set(GameplayUi.nameTextStartPos);
    scoreBoxPos.set(GameplayUi.scoreTextStartPos);
    resultHeaderPos.set(GameplayUi.scoreboardStartPos);
    screenState = 402;
  }
  
  /**
   * Recomputed whenever the name changes, so the sliding name stays centred.
   */
  private static void centerUserName() { GameplayUi.scoreTitlePos.x = (GameState.scaleWidth(50.0F) - GameState.gameplayFont.stringWidth(GameState.userName) / 2); }
  
  /**
   * Ends a level that was won. It scores the three achievements, updates the per-level progress
   * digits, unlocks up to two following levels, saves the affected blocks, and starts the clear
   * panel. Icons begin in their lost state; updateClearScreen lights them later.
   */
  public final void showLevelClear()
  {
    achievementCount = 0;
    nextLevelUnlocked = false;
    starTimerStarted = false;
    unloadResources();
    
    
    GameplayUi.loadResultScreenImages(false);
    // Loads the star sound used by the reveal. An OutOfMemoryError is caught and printed, so the
    // panel still opens without the sound.
    try {
      try {
        SoundManager.addSound(EventIds.star, 100, "/Audio/Gameplay/star.wav", 1);
        System.out.println("Sounds DictionaryKey.length: " + SoundManager.sounds.keys().length);
      }
      catch (OutOfMemoryError e) {
        System.out.println("Out Of Memory Exception caught");
        e.printStackTrace();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    starAchievementImage = GameplayUi.clearBigStarLostIcon;
    trophyAchievementImage = GameplayUi.clearTrophyLostIcon;
    noFallAchievementImage = GameplayUi.clearHeadLostIcon;
    
    // Equal counts include a map with no trophies, where 0 == 0 counts as earned.
    if (LevelData.collectedTrophies == LevelData.totalTrophies)
    {
      trophyAchieved = true;
      achievementCount += 1;
    }
    else
    {
      trophyAchieved = false;
      trophyFont = GameState.scoreFont;
    }
    
    // The star achievement needs at least 70% of the map's stars, as computed by
    // GameState.percentage.
    if (GameState.percentage(LevelData.collectedStars, LevelData.totalStars) >= 70)
    {
      starAchieved = true;
      achievementCount += 1;
    }
    else
    {
      starAchieved = false;
      starFont = GameState.scoreFont;
    }
    
    // The no-fall achievement needs lives to equal 6 when the level ends.
    if (LevelData.lives == 6)
    {
      noFallAchieved = true;
      achievementCount += 1;
    }
    else
    {
      noFallAchieved = false;
      noFallFont = GameState.scoreFont;
    }
    
    shownAchievementCount = 0;
    
    System.out.println("Stars: " + achievementCount);
    
    System.out.println("making Changes In Persistant Data");
    
    // One digit per level: '0' locked, '4' unlocked, '5' cleared without achievement stars
    int savedStars = Integer.parseInt(LevelData.levelProgress.charAt(LevelData.level) + "");
    // No achievements is stored as 5 rather than 0, since 0 marks a locked level.
    int starsToSave = achievementCount;
    if (starsToSave == 0) starsToSave = 5;
    // Overwrites the digit when the level was only unlocked (4), was cleared with none (5), or the
    // new count beats the saved one. For example, saved 2 with a new count 3 writes '3', and saved
    // 3 with a new count 1 keeps '3'.
    if ((savedStars == 4) || (savedStars == 5) || (savedStars < achievementCount))
    {
      // Stores the count as a digit, so 3 stars becomes '3'.
      LevelData.levelProgress.setCharAt(LevelData.level, (char)(starsToSave + '0'));
    }
    
    // Unlocks the next two levels if they are still locked, and stays within level 30.
    if ((LevelData.level + 1 <= 30) && (LevelData.levelProgress.charAt(LevelData.level + 1) == '0')) {
      LevelData.levelProgress.setCharAt(LevelData.level + 1, '4');
      // When the unlocked level falls in another block of ten, that block is saved under its own
      // key. For example, clearing level 9 unlocks 10 and saves block s1 as well as s0 below.
      if (LevelData.level / 10 != (LevelData.level + 1) / 10) {
        Storage.save("s" + (LevelData.level + 1) / 10, getProgressSegment(LevelData.level + 1));
      }
    }
    
    if ((LevelData.level + 2 <= 30) && (LevelData.levelProgress.charAt(LevelData.level + 2) == '0')) {
      LevelData.levelProgress.setCharAt(LevelData.level + 2, '4');
      if (LevelData.level / 10 != (LevelData.level + 2) / 10) {
        Storage.save("s" + (LevelData.level + 2) / 10, getProgressSegment(LevelData.level + 2));
      }
    }
    // The current level's block is always saved after its digit has changed.
    Storage.save("s" + LevelData.level / 10, getProgressSegment(LevelData.level));
    
    // At level 30 this is set to true; update then shows the final screen instead of loading
    // another level.
    if ((LevelData.level != 30) && (LevelData.levelProgress.charAt(LevelData.level + 1) == '0')) {
      nextLevelUnlocked = false;
    } else {
      nextLevelUnlocked = true;
    }
    // Sets the opening positions after the flags above, because the reveal and the next button
    // both depend on them.
    initClearScreen();
    
    screenState = 403;
  }
  
  // Progress is stored in blocks of ten levels per key
  private static String getProgressSegment(int level) {
    // Blocks are slices of ten characters, 0-9, 10-19 and 20-29; level 30 maps to the single
    // character at index 30, and a negative level gives an empty string.
    if ((level >= 0) && (level <= 9))
      return LevelData.levelProgress.toString().substring(0, 10);
    if ((level >= 10) && (level <= 19))
      return LevelData.levelProgress.toString().substring(10, 20);
    if ((level >= 20) && (level <= 29))
      return LevelData.levelProgress.toString().substring(20, 30);
    if (level >= 30) {
      return LevelData.levelProgress.toString().substring(30, 31);
    }
    return "";
  }
  
  /**
   * Sets every clear-screen element to its start position and sets the opening flag. The Point
   * fields are created during loading; a NullPointerException here is printed and the panel is
   * left where it was.
   */
  private void initClearScreen() {
    System.out.println("initializeClearScreenValues");
    try
    {
      clearScreenOpening = true;
      restartSelected = false;
      nextLevelSelected = false;
      
      clearBackgroundPos.set(GameplayUi.resultOffsetPos);
      trophyIconPos.set(GameplayUi.centerIconStartPos);
      trophyTextPos.set(GameplayUi.centerRankStartPos);
      noFallIconPos.set(GameplayUi.rightIconStartPos);
      noFallTextPos.set(GameplayUi.rightRankStartPos);
      starIconPos.set(GameplayUi.leftIconStartPos);
      starTextPos.set(GameplayUi.leftRankStartPos);
      achievementStarPos[0].set(GameplayUi.smallStarStartPos[0]);
      achievementStarPos[1].set(GameplayUi.smallStarStartPos[1]);
      achievementStarPos[2].set(GameplayUi.smallStarStartPos[2]);
      
      clearRestartPos.set(GameplayUi.clearRestartStartPos);
      clearNextPos.set(GameplayUi.clearNextStartPos);
      clearMenuPos.set(GameplayUi.clearQuitStartPos);
      clearHeaderPos.set(GameplayUi.resultMsgStartPos);
      
      // Positions the three labels from the fonts chosen in showLevelClear or showLevelFailed.
      GameplayUi.layoutRankLabels(starFont, trophyFont, noFallFont);
    }
    catch (NullPointerException npe) {
      npe.printStackTrace();
    }
  }
  
  /**
   * Each music helper checks that the track exists, and all but stop also check the music setting,
   * so callers need no null checks.
   */
  public final void pauseMusic() {
    if ((GameState.musicEnabled) && (gameplayMusic != null)) {
      gameplayMusic.pause();
    }
  }
  
  public final void resumeMusic() {
    if ((GameState.musicEnabled) && (gameplayMusic != null)) {
      gameplayMusic.resume();
    }
  }
  
  private void playGameplayMusic() {
    if ((GameState.musicEnabled) && (gameplayMusic != null)) {
      gameplayMusic.play();
    }
  }
  
  private void stopGameplayMusic() {
    if (gameplayMusic != null) {
      gameplayMusic.stop();
    }
  }
  
  /**
   * Failures are swallowed, leaving gameplayMusic null; every other helper then skips it.
   */
  private void loadGameplayMusic() {
    try {
      gameplayMusic = new Music(100, "/Audio/Gameplay/Music/gameplay1", -1);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Throwable t) {}
  }
  
  /**
   * Frees memory before an overlay's art is loaded: the background image is dropped, all sounds
   * are paused, and, with music enabled, every sound is released and the table cleared.
   * reloadResources undoes this.
   */
  private void unloadResources()
  {
    backgroundScroller.image = null;
    
    SoundManager.pauseAll();
    System.out.println("Unloading all sounds");
    if ((GameState.musicEnabled) && (SoundManager.sounds != null)) {
      Object[] values = SoundManager.sounds.values();
      for (int i = 0; i < values.length; i++) {
        Sound sound = (Sound)values[i];
        if (sound != null)
          sound.release();
      }
      SoundManager.sounds.table.clear();
    }
  }
  
  /**
   * Must run before play resumes. paint skips a null background image, so without this the level
   * would be drawn without its background, and the sound table would stay empty.
   */
  private void reloadResources()
  {
    try
    {
      backgroundScroller.reloadImage();
      
      SoundManager.reload();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Drops the star or failed-screen sound together with the result art before a restart or the
   * next level.
   */
  private static void unloadClearScreen()
  {
    SoundManager.removeAllSounds();
    GameplayUi.unloadResultScreenImages();
  }
  
  /**
   * Ends a level that was lost. It loads the failed-screen sound and art, shows all three
   * achievements as lost, stops the music, plays the fail sound and enters state 406, which shares
   * the cleared screen's layout and buttons.
   */
  public final void showLevelFailed() {
    achievementCount = 0;
    shownAchievementCount = 0;
    starTimerStarted = false;
    nextLevelUnlocked = false;
    unloadResources();
    try {
      try {
        SoundManager.addSound(EventIds.failScreen, 100, "/Audio/Gameplay/failscreen.wav", 1);
        System.out.println("Sounds DictionaryKey.length: " + SoundManager.sounds.keys().length);
      } catch (OutOfMemoryError e) { System.out.println("Out Of Memory Exception caught");
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    GameplayUi.loadResultScreenImages(true);
    
    starAchievementImage = GameplayUi.clearBigStarLostIcon;
    trophyAchievementImage = GameplayUi.clearTrophyLostIcon;
    noFallAchievementImage = GameplayUi.clearHeadLostIcon;
    stopGameplayMusic();
    
    // restartLevel pauses this sound again if the player restarts from here.
    SoundManager.restartSound(EventIds.failScreen);
    BitmapFont font = GameState.scoreFont;
    trophyFont = font;
    noFallFont = font;
    starFont = font;
    nextLevelUnlocked = false;
    initClearScreen();
    
    screenState = 406;
  }
  
  /**
   * Runs one frame: the blocking load while in state 404, the world tick during play, and the
   * panel animations and pending choices for each overlay. The Selector is updated every frame.
   */
  public final void update()
  {
    if ((screenState == 404) && (!loadingDone)) {
      // The first frame only shows the loading screen; loading starts on the next one
      if (!loadingStarted) {
        loadingStarted = true;
        GameWorld.beginLoading();
        return;
      }
      
      System.out.println("Loading level...");
      
      try
      {
        // The pauses between steps block this update call; together with displayedProgress in
        // paint they control how long the bar takes to fill.
        Thread.sleep(500L);
        tileMap = new TileMap(this, LevelData.mapColumns, LevelData.mapRows);
        
        // Map files are chosen by level number, and the star and trophy totals are counted from
        // tile types 448 and 462 right after LevelData.reset.
        tileMap.loadMap("/Maps/Levels/newlevel" + LevelData.level + ".dat");
        LevelData.reset();
        
        LevelData.totalStars = tileMap.countTiles(448);
        
        LevelData.totalTrophies = tileMap.countTiles(462);
        
        setLoadingProgress(1);
        
        setLoadingProgress(20);
        
        Thread.sleep(500L);
        ObjectSprites.load();
        Thread.sleep(500L);
        GameplayUi.loadTileMap(tileMap.getUsedTileTypes());
        setLoadingProgress(30);
        Thread.sleep(500L);
        GameplayUi.layoutHud();
        Thread.sleep(500L);
        // The world provides the player, so any code using player, such as placePlayerAtSpawn, has
        // to come after this.
        gameWorld = new GameWorld(this);
        
        GameWorld.floatingTexts.font = GameState.gameplayFont;
        player = gameWorld.player;
        
        Thread.sleep(500L);
        
        Thread.sleep(500L);
        
        loadEndOfLevelMusic();
        // From here paint advances displayedProgress at the faster rate.
        resourcesLoaded = true;
        
        setLoadingProgress(40);
        
        Thread.sleep(500L);
        
        setLoadingProgress(40);
        setLoadingProgress(45);
        
        // A background left from an earlier load is disposed before the level's own one is
        // created.
        if (backgroundScroller != null) {
          backgroundScroller.dispose();
          backgroundScroller = null;
        }
        
        // Picks a background folder per level. Levels outside 0 to 30 get no background, leaving
        // backgroundScroller null.
        switch (LevelData.level) {
        case 0: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/1", this);
          break;
        
        case 1: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/1", this);
          break;
        
        case 2: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 3: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/3", this);
          break;
        
        case 4: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 5: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/9", this);
          break;
        
        case 6: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/6", this);
          break;
        
        case 7: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 8: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/8", this);
          break;
        
        case 9: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/3", this);
          break;
        
        case 10: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/10", this);
          break;
        
        case 11: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/1", this);
          break;
        
        case 12: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 13: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/3", this);
          break;
        
        case 14: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 15: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/9", this);
          break;
        
        case 16: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/1", this);
          break;
        
        case 17: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 18: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/8", this);
          break;
        
        case 19: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/3", this);
          break;
        
        case 20: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/10", this);
          break;
        
        case 21: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/1", this);
          break;
        
        case 22: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 23: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/3", this);
          break;
        
        case 24: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 25: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/5", this);
          break;
        
        case 26: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/1", this);
          break;
        
        case 27: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/2", this);
          break;
        
        case 28: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/6", this);
          break;
        
        case 29: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/3", this);
          break;
        
        case 30: 
          backgroundScroller = new ScrollingBackground("Images/Backgrounds/10", this);
        }
        
        int[] objectTypes = tileMap.getObjectTypes();
        
        setLoadingProgress(50);
        setLoadingProgress(55);
        // All panel positions are created here, once per load; the show methods and openPauseMenu
        // only move them with set.
        resumeButtonPos = new Point();
        restartButtonPos = new Point();
        menuButtonPos = new Point();
        controlsButtonPos = new Point();
        pauseBackgroundPos = new Point();
        trophyIconPos = new Point();
        trophyTextPos = new Point();
        noFallIconPos = new Point();
        noFallTextPos = new Point();
        starIconPos = new Point();
        starTextPos = new Point();
        
        achievementStarPos = new Point[3];
        achievementStarPos[0] = new Point();
        achievementStarPos[1] = new Point();
        achievementStarPos[2] = new Point();
        
        clearRestartPos = new Point();
        clearNextPos = new Point();
        clearMenuPos = new Point();
        clearBackgroundPos = new Point();
        clearHeaderPos = new Point();
        resultBackgroundPos = new Point();
        resultMenuPos = new Point();
        resultRestartPos = new Point();
        resultScorePos = new Point();
        resultNamePos = new Point();
        rankButtonPos = new Point();
        postScoreButtonPos = new Point();
        resultHeaderPos = new Point();
        scoreBoxPos = new Point();
        nameBoxPos = new Point();
        
        setLoadingProgress(60);
        
        GameplayUi.loadObjectImages(objectTypes);
        
        // Only level 30 loads the final-screen art used by state 408.
        if (LevelData.level == 30) {
          finalScreenImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/finalscreen.png");
          backToMenuImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/backtomenu.png");
          playSurvivalImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/playsurvival.png");
          finalScreenPos = new Point(0.0F, 0.0F);
          int xPad = GameState.scaleWidth(5.0F);
          int yPad = GameState.scaleHeight(2.08F);
          
          playSurvivalPos = new Point();
          // Both buttons sit one padding above the bottom edge: play survival at the left padding,
          // back to menu right-aligned with the same padding.
          playSurvivalPos.y = (Game.screenHeight - playSurvivalImage.getHeight() - yPad);
          playSurvivalPos.x = xPad;
          backToMenuPos = new Point();
          backToMenuPos.x = (Game.screenWidth - backToMenuImage.getWidth() - xPad);
          backToMenuPos.y = (Game.screenHeight - backToMenuImage.getHeight() - yPad);
        }
        
        setLoadingProgress(70);
        // Needs the map, the world's player and the background, because it also saves the first
        // checkpoint.
        placePlayerAtSpawn();
        setLoadingProgress(80);
        
        // The first load in the game only creates the music; later loads stop and release any
        // existing track and free memory before creating a new one.
        if (GameState.firstMusicLoad) {
          loadGameplayMusic();
          GameState.firstMusicLoad = false;
        }
        else {
          if (gameplayMusic != null) {
            gameplayMusic.stop();
            gameplayMusic.release();
            gameplayMusic = null;
          }
          GameWorld.freeMemory(1, 4);
          loadGameplayMusic();
        }
        
        try
        {
          SoundManager.init();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        
        System.gc();
        // Reaching 100 lets the fill catch up fast in paint and then shows the start prompt.
        setLoadingProgress(100);
        
        // loadingDone stops the load block on later frames. loadingStarted is cleared so a new
        // load would again wait one frame.
        loadingStarted = false;
        GameWorld.endLoading();
        
        loadingDone = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        GameWorld.showAlert("Error", "Unfortunately an error has occured. Please restart");
        GameState.switchScreen(201);
        loadFailed = true;
      }
      catch (Throwable e)
      {
        GameWorld.showAlert("Error", "Not enough memory. Try restarting game");
        GameState.switchScreen(201);
        loadFailed = true;
      }
    }
    
    if (screenState == 400) {
      FrameClock.tick();
      if ((gameMode == 602) && (!player.finished)) {
        // The high-score text is shown once per view, and only when a high score already exists.
        if ((LevelData.score > GameState.highScore) && (GameState.highScore != 0) && (!highScoreShown))
        {
          SoundManager.restartSound(EventIds.highScore);
          GameWorld.floatingTexts.font = GameState.gameplayFont;
          showFloatingText(200, "HighScore", GameState.scaleWidth(60.0F), GameState.scaleHeight(50.0F), false, 1200);
          
          highScoreShown = true;
        }
        
        // Score grows with speed each frame. At speed 200 it gains 0.0045*200 = 0.9 per frame, and
        // it is forced to 0 while the player is idle.
        LevelData.score += 0.0045F * player.speed;
        if (player.isIdle()) {
          LevelData.score = 0.0F;
        }
      }
      
      // The notification stays up for 120 updates after showNotification.
      if (notificationVisible) {
        notificationTimer += 1;
        if (notificationTimer > 120) {
          notificationTimer = 0;
          notificationVisible = false;
        }
      }
      
      // The world always advances by a fixed step of 1.0 per update; timeScale is not applied
      // here.
      gameWorld.update(1.0F);
    }
    else if (screenState == 401) {
      pauseMenuSpeed = 25.0F;
      
      // While opening, the panel and buttons move 25 pixels per frame toward their on-screen
      // spots.
      if (pauseMenuOpening) {
        pauseBackgroundPos = Point.moveTowards(pauseBackgroundPos, GameplayUi.pauseOriginPos, pauseMenuSpeed);
        resumeButtonPos = Point.moveTowards(resumeButtonPos, GameplayUi.resumeBtnPos, pauseMenuSpeed);
        restartButtonPos = Point.moveTowards(restartButtonPos, GameplayUi.restartBtnPos, pauseMenuSpeed);
        menuButtonPos = Point.moveTowards(menuButtonPos, GameplayUi.quitBtnPos, pauseMenuSpeed);
        controlsButtonPos = Point.moveTowards(controlsButtonPos, GameplayUi.controlBtnPos, pauseMenuSpeed);
      }
      else if (restartSelected) {
        slidePauseMenuOut();
        
        if (pauseBackgroundPos.isAt(GameplayUi.pauseOffsetPos)) {
          GameplayUi.unloadPauseScreenImages();
          reloadResources();
          restartLevel();
          screenState = 400;
        }
      }
      else if ((resumeSelected) || (menuSelected) || (controlsSelected))
      {
        // The menu choice leaves at once, without sliding out or reloading resources.
        if (menuSelected) {
          goToMainMenu();
        }
        else if (controlsSelected) {
          slidePauseMenuOut();
          draggingForward = false;
          screenState = 405;
        }
        else
        {
          // Resume returns to play only once the background is back off screen, with resources
          // reloaded first.
          slidePauseMenuOut();
          if (pauseBackgroundPos.isAt(GameplayUi.pauseOffsetPos)) {
            reloadResources();
            GameplayUi.unloadPauseScreenImages();
            screenState = 400;
          }
        }
      }
    }
    else if (screenState == 402)
    {
      clearScreenSpeed = 22.0F;
      
      // The name prompt runs in update rather than in the touch handler, and blocks until it
      // returns.
      if (changeNameRequested)
      {
        GameState.playClickSound();
        String input;
        if ((input = GameMIDlet.instance.getUserInput("Enter your name [max 8 letters]")) != null)
        {
          // Input is cut to 8 characters. It is kept only if it differs from the current name,
          // ignoring case, and is not blank; the current score is then saved as the high score as
          // well.
          if (input.length() > 8) input = input.substring(0, 8);
          if ((!GameState.userName.trim().toLowerCase().equals(input.toLowerCase())) && 
            (!input.trim().equals("")))
          {
            GameState.userName = input;
            GameState.saveUserName();
            GameState.saveHighScore((int)LevelData.score);
            GameState.highScore = (int)LevelData.score;
            
            centerUserName();
          }
        }
        changeNameRequested = false;
      }
      else if (resultScreenOpening)
      {
        // The panel, header, name, score and boxes slide in together. The restart and menu buttons
        // follow once the background lands, and the rank and post buttons follow the menu button.
        resultBackgroundPos = Point.moveTowards(resultBackgroundPos, GameplayUi.gameOverOriginPos, clearScreenSpeed);
        resultHeaderPos = Point.moveTowards(resultHeaderPos, GameplayUi.scoreboardPos, clearScreenSpeed);
        resultNamePos = Point.moveTowards(resultNamePos, GameplayUi.scoreTitlePos, clearScreenSpeed);
        resultScorePos = Point.moveTowards(resultScorePos, GameplayUi.scorePointsPos, clearScreenSpeed);
        nameBoxPos = Point.moveTowards(nameBoxPos, GameplayUi.nameTextPos, clearScreenSpeed);
        scoreBoxPos = Point.moveTowards(scoreBoxPos, GameplayUi.scoreTextPos, clearScreenSpeed);
        
        if (resultBackgroundPos.isAt(GameplayUi.gameOverOriginPos)) {
          resultRestartPos = Point.moveTowards(resultRestartPos, GameplayUi.leftButtonPos, clearScreenSpeed);
          resultMenuPos = Point.moveTowards(resultMenuPos, GameplayUi.rightButtonPos, clearScreenSpeed);
          if (resultMenuPos.isAt(GameplayUi.rightButtonPos)) {
            rankButtonPos = Point.moveTowards(rankButtonPos, GameplayUi.showRankPos, clearScreenSpeed);
            postScoreButtonPos = Point.moveTowards(postScoreButtonPos, GameplayUi.postFbPos, clearScreenSpeed);
            
            // Ask for a name once while the default one is still in use
            if (!namePromptShown) {
              String input;
              // The automatic prompt appears only while the name is still the default "player",
              // and only once per result screen, whatever the input.
              if ((GameState.userName.equals("player"))
                && ((input = GameMIDlet.instance.getUserInput("Enter your name [max 8 letters]")) != null))
              {
                if (input.length() > 8) input = input.substring(0, 8);
                
                if ((!GameState.userName.trim().toLowerCase().equals(input.toLowerCase())) && (!input.trim().equals("")))
                {
                  GameState.userName = input;
                  GameState.saveUserName();
                  GameState.saveHighScore((int)LevelData.score);
                  GameState.highScore = (int)LevelData.score;
                  centerUserName();
                }
              }
              namePromptShown = true;
            }
          }
        }
      }
      else if (menuSelected)
      {
        goToMainMenu();
      } else if (restartSelected) {
        GameplayUi.unloadGameOverScreenImages();
        reloadResources();
        restartLevel();
        screenState = 400;
      }
    }
    else if ((screenState == 403) || (screenState == 406))
    {
      clearScreenSpeed = 22.0F;
      
      if (clearScreenOpening)
      {
        updateClearScreen();
      }
      else if (nextLevelSelected)
      {
        // After the last level the final screen is shown in place of the panel. Otherwise the
        // level number is advanced and screen 200, the id set in the constructor, is requested to
        // load the next level.
        if (LevelData.level == 30) {
          screenState = 408;
        } else {
          unloadClearScreen();
          reloadResources();
          LevelData.setLevel(LevelData.level + 1);
          GameState.inGamePlay = true;
          GameState.switchScreen(200);
        }
      } else if (restartSelected) {
        unloadClearScreen();
        reloadResources();
        restartLevel();
        screenState = 400;
      }
      else if (menuSelected) {
        goToMainMenu();
      }
    }
    
    // Runs in every state; paint decides whether the cursor is drawn.
    Selector.update();
  }
  
  /**
   * Loaded once per view and kept until release. A failure is printed and leaves the field null,
   * which playEndOfLevelMusic then skips.
   */
  private void loadEndOfLevelMusic()
  {
    System.out.println("loading end of level music");
    
    if (endOfLevelMusic == null) {
      try {
        endOfLevelMusic = new Music(100, "/Audio/Gameplay/endoflevel2.wav", 1);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
