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
  public static String stuntTitle;
  public static String starTarget;
  private Music endOfLevelMusic;
  public static float timeScale; static
  {
    timeScale = 1.0F; } 
  private int checkpointBackgroundOffset;
  private float checkpointBackgroundY;
  private int checkpointX;
  private int checkpointY;
  private Bitmap trophyAchievementImage;
  private Bitmap noFallAchievementImage;
  private Bitmap starAchievementImage;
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
  private Point[] achievementStarPos;
  private Point clearRestartPos;
  private Point clearNextPos;
  private Point clearMenuPos;
  private Point clearBackgroundPos;
  private Point clearHeaderPos;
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
  private int screenState;
  private long lastStarTime;
  private boolean starTimerStarted;
  public boolean highScoreShown;
  public boolean forwardHeld;
  public boolean jumpHeld;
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
  private float fillWidth = 0.0F;
  private float progressFillWidth;
  private float displayedProgress;
  private int loadingProgress;
  private Bitmap loadingRectImage;
  private Bitmap outerRectImage;
  private Point loadingRectPos;
  private Point outerRectPos;
  private String[][] tipLines;
  private long tipTimer = 0L;
  private BitmapFont tipFont;
  private BitmapFont tipHeaderFont;
  private BitmapFont promptFont;
  private int tipIndex;
  
  public GamePlayView()
  {
    viewId = 200;
    Game.inGamePlay = true;
    trophyTitle = "All Trophies";
    stuntTitle = "No Fall";
    starTarget = "70%";
    GameplayGui.load();
    FrameClock.reset();
    
    if (gameMode == 601)
    {
      // Story mode picks one of many tips. Survival mode has a single entry, so its index is
      // always 0.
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
    this.tipIndex = GameWorld.random(this.tipLines.length);
    GameWorld.random(4);
    screenState = 404;
    this.tipFont = Game.smallFont;
    this.tipHeaderFont = Game.smallFont;
    this.promptFont = Game.largeFont;
    this.trophyFont = Game.smallFont;
    this.noFallFont = Game.smallFont;
    this.starFont = Game.smallFont;
    GameMIDlet.instance.enableGestures();
    System.out.println("ViewGamePlay");
  }
  
  private void initLoadingBar() {
    fillWidth = 0.0F;
    loadingBarX = Game.percentWidth(10.0F);
    loadingBarY = Game.percentHeight(70.0F);
    loadingBarHeight = Game.percentHeight(4.0F);
    loadingBarWidth = (Game.percentWidth(90.0F) - loadingBarX);
    
    fillX = (loadingBarX + Game.percentWidth(1.0F));
    fillY = (loadingBarY + Game.percentHeight(1.0F));
    fillTargetWidth = 0;
    fillMaxWidth = (loadingBarWidth - Game.percentWidth(1.0F));
    fillHeight = (loadingBarHeight - Game.percentHeight(2.0F));
    loadingRectPos = new Point();
    loadingRectPos.x = (fillX + progressFillWidth);
    loadingRectPos.y = fillY;
    outerRectPos = new Point();
    outerRectPos.x = (loadingBarX + loadingBarWidth);
    outerRectPos.y = loadingBarY;
  }
  
  public final void playEndOfLevelMusic() {
    if ((Game.musicEnabled) && (endOfLevelMusic != null)) {
      endOfLevelMusic.play();
    }
  }
  
  /**
   * Keeps the bar's target width in proportion to progress, using integer maths. Example: progress
   * 45 with fillMaxWidth 400 gives a target of 180.
   */
  private void setLoadingProgress(int progress) {
    loadingProgress = progress;
    fillTargetWidth = (progress * fillMaxWidth / 100);
  }
  
  private void goToMainMenu() {
    timeScale = 1.0F;
    Game.changeView(201);
  }
  
  private void updateClearScreen() {
    clearBackgroundPos = Point.moveTowards(clearBackgroundPos, GameplayGui.clearBackgroundTarget, clearScreenSpeed);
    clearHeaderPos = Point.moveTowards(clearHeaderPos, GameplayGui.clearHeaderTarget, clearScreenSpeed);
    starIconPos = Point.moveTowards(starIconPos, GameplayGui.starIconTarget, clearScreenSpeed);
    starTextPos = Point.moveTowards(starTextPos, GameplayGui.starTextTarget, clearScreenSpeed);
    trophyIconPos = Point.moveTowards(trophyIconPos, GameplayGui.trophyIconTarget, clearScreenSpeed);
    trophyTextPos = Point.moveTowards(trophyTextPos, GameplayGui.trophyTextTarget, clearScreenSpeed);
    noFallIconPos = Point.moveTowards(noFallIconPos, GameplayGui.noFallIconTarget, clearScreenSpeed);
    noFallTextPos = Point.moveTowards(noFallTextPos, GameplayGui.noFallTextTarget, clearScreenSpeed);
    for (int i = 0; i < 3; i++) {
      achievementStarPos[i] = Point.moveTowards(achievementStarPos[i], GameplayGui.achievementStarTargets[i], clearScreenSpeed);
    }
    // The restart, next and menu buttons start moving only after the background panel has reached
    // its place.
    if (clearBackgroundPos.isAt(GameplayGui.clearBackgroundTarget)) {
      clearRestartPos = Point.moveTowards(clearRestartPos, GameplayGui.clearRestartTarget, clearScreenSpeed);
      clearNextPos = Point.moveTowards(clearNextPos, GameplayGui.clearNextTarget, clearScreenSpeed);
      clearMenuPos = Point.moveTowards(clearMenuPos, GameplayGui.clearMenuTarget, clearScreenSpeed);
      // Stars are revealed only after the menu button has settled. The timer starts on that first
      // settled frame.
      if (clearMenuPos.isAt(GameplayGui.clearMenuTarget)) {
        if (!starTimerStarted) {
          lastStarTime = System.currentTimeMillis();
          starTimerStarted = true;
        }
        // Reveal one earned achievement star every half second
        if (System.currentTimeMillis() - lastStarTime > 500L) {
          shownAchievementCount++;
          // Once every earned star is shown, the count is held at achievementCount and each later
          // frame returns here.
          if (shownAchievementCount > achievementCount) {
            shownAchievementCount = achievementCount;
            return;
          }
          // Earned achievements are revealed in a fixed order: star percentage, then trophies,
          // then no-fall. Each flag is cleared once its art has been swapped.
          if (starAchieved) {
            starAchievementImage = GameplayGui.starAchievedImage;
            starFont = Game.smallFont;
            starAchieved = false;
          } else if (trophyAchieved) {
            trophyAchievementImage = GameplayGui.trophyAchievedImage;
            trophyFont = Game.smallFont;
            trophyAchieved = false;
          } else if (noFallAchieved) {
            noFallAchievementImage = GameplayGui.noFallAchievedImage;
            noFallFont = Game.smallFont;
            noFallAchieved = false;
          }
          // The first two revealed stars play the normal sound. The third plays the all-stars
          // sound on its own.
          if (shownAchievementCount < 3) {
            SoundManager.play(Ids.soundStar);
          } else if (shownAchievementCount == 3) {
            SoundManager.playAlone(Ids.soundAllStars);
          }
          lastStarTime = System.currentTimeMillis();
        }
      }
    }
  }
  
  private void slidePauseMenuOut() {
    resumeButtonPos = Point.moveTowards(resumeButtonPos, GameplayGui.resumeButtonStart, pauseMenuSpeed);
    restartButtonPos = Point.moveTowards(restartButtonPos, GameplayGui.restartButtonStart, pauseMenuSpeed);
    menuButtonPos = Point.moveTowards(menuButtonPos, GameplayGui.menuButtonStart, pauseMenuSpeed);
    controlsButtonPos = Point.moveTowards(controlsButtonPos, GameplayGui.controlsButtonStart, pauseMenuSpeed);
    pauseBackgroundPos = Point.moveTowards(pauseBackgroundPos, GameplayGui.pauseBackgroundStart, pauseMenuSpeed);
  }
  
  public final void paint(Graphics graphics)
  {
    // The world is drawn behind the overlays of every in-level state, so the menus appear over the
    // frozen scene.
    if ((screenState == 400) || (screenState == 401) || (screenState == 402) || (screenState == 403) || (screenState == 405) || (screenState == 406))
    {
      if (screenState == 405)
      {
        Bitmap.fillRect(graphics, 0, 0, ScreenSize.width, ScreenSize.height, 60, 138, 255);
      }
      ScrollingBackground background = this.backgroundScroller;
      if (background.image != null) {
        // Wrap the scrolling background around the screen edge
        if (background.offsetX >= background.width) {
          background.offsetX = 0;
          Bitmap.draw(graphics, background.image, background.offsetX, (int)background.y);
        } else if (background.width - background.offsetX < ScreenSize.width) {
          Bitmap.draw(graphics, background.image, -background.offsetX, (int)background.y);
          Bitmap.draw(graphics, background.image, background.width - background.offsetX, (int)background.y);
        } else {
          Bitmap.draw(graphics, background.image, -background.offsetX, (int)background.y);
        }
      }
      // A failure while drawing the map or world is printed, and the frame goes on to draw the
      // overlays.
      try {
        this.tileMap.paint(graphics, ScreenSize.width, ScreenSize.height);
        
        this.gameWorld.paint(graphics);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    if (screenState == 404)
    {
      Bitmap.fillRect(graphics, 0, 0, ScreenSize.width, ScreenSize.height, 60, 138, 255);
      if (loadFailed) {
        Bitmap.fillRect(graphics, 0, 0, ScreenSize.width, ScreenSize.height, 255, 255, 255);
        
        String problemText = "Bmx Kid has encountered a problem";
        Game.smallFont.drawText(graphics, problemText, ScreenSize.width / 2 - Game.smallFont.stringWidth(problemText) / 2, Game.percentHeight(40.0F) - Game.smallFont.getHeight() / 2);
        String restartText = "Please exit and restart the game";
        Game.smallFont.drawText(graphics, restartText, ScreenSize.width / 2 - Game.smallFont.stringWidth(restartText) / 2, Game.percentHeight(50.0F) - Game.smallFont.getHeight() / 2);
        String sorryText = "We are sorry for the inconvenience";
        Game.smallFont.drawText(graphics, sorryText, ScreenSize.width / 2 - Game.smallFont.stringWidth(sorryText) / 2, Game.percentHeight(60.0F) - Game.smallFont.getHeight() / 2);
      }
      else {
        String tipHeader;
        if (gameMode == 601) {
          tipHeader = "TIP: ";
          this.tipHeaderFont.drawString(tipHeader, graphics, Game.percentWidth(5.0F), Game.percentHeight(20.0F) - this.tipHeaderFont.getHeight() / 2);
          int tipX = Game.percentWidth(5.0F);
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
          for (int row = 0; row < this.tipLines[this.tipIndex].length; row++) {
            String tipLine = this.tipLines[this.tipIndex][row].toUpperCase();
            int lineSpacing = Game.percentHeight(3.0F);
            int lineX = tipX + Game.percentWidth(10.0F);
            int lineY = Game.percentHeight(30.0F) - this.tipFont.getHeight() / 2 + (this.tipFont.getHeight() + lineSpacing) * row;
            this.tipFont.drawString(tipLine, graphics, lineX, lineY);
          }
        }
        else {
          tipHeader = "SURVIVAL: ";
          int tipX = Game.percentWidth(18.0F);
          for (int row = 0; row < this.tipLines[this.tipIndex].length; row++) {
            String tipLine = this.tipLines[this.tipIndex][row].toUpperCase();
            int lineSpacing = Game.percentHeight(3.0F);
            int lineX = tipX + Game.percentWidth(10.0F);
            int lineY = Game.percentHeight(30.0F) - this.tipFont.getHeight() / 2 + (this.tipFont.getHeight() + lineSpacing) * row;
            this.tipFont.drawString(tipLine, graphics, lineX, lineY);
          }
        }
        // "Touch to play" appears only when loading has reached 100 and the animated fill has
        // landed exactly on its target. The input handlers use the same test before starting.
        if ((this.loadingProgress == 100) && (this.fillWidth == this.fillTargetWidth)) {
          String startLabelPrompt = !GameMIDlet.instance.isTouchSupported() ? "Press 5 to play" : "Touch to play";
          int promptX = Game.percentWidth(50.0F) - this.promptFont.stringWidth(startLabelPrompt) / 2;
          int promptY = this.fillY - this.promptFont.getHeight() / 2;
          this.promptFont.drawString(startLabelPrompt, graphics, promptX, promptY);
        }
        else {
          // At 95 the displayed progress is held until real loading finishes, so this text shows
          // only while the bar is waiting.
          if (this.displayedProgress == 95.0F) {
            String waitText = "Please wait...";
            this.tipFont.drawString(waitText, graphics, Game.percentWidth(50.0F) - this.tipFont.stringWidth(waitText) / 2, this.fillY - 20 - this.tipFont.getHeight() / 2);
          }
          
          // The displayed progress creeps by 0.3 per frame before resources are loaded and by 1.0
          // after, and is capped at 95. Reaching 95 from 0 at 0.3 per frame takes about 317
          // frames.
          this.displayedProgress += (!this.resourcesLoaded ? 0.3F : 1.0F);
          this.displayedProgress = MathUtil.clamp(this.displayedProgress, 0.0F, 95.0F);
          
          // Only when real loading reports 100 does the displayed value jump past the 95 cap to
          // 100.
          if ((this.displayedProgress == 95.0F) && (this.loadingProgress == 100)) {
            this.displayedProgress = this.loadingProgress;
          }
          this.progressFillWidth = (this.displayedProgress * this.fillMaxWidth / 100.0F);
          this.loadingRectPos.x = (this.fillX + this.fillWidth);
          Bitmap.draw(graphics, this.outerRectImage, this.outerRectPos.x, this.outerRectPos.y);
          Bitmap.fillRect(graphics, this.loadingBarX, this.loadingBarY, this.loadingBarWidth, this.loadingBarHeight, 211, 211, 211);
          Bitmap.draw(graphics, this.loadingRectImage, this.loadingRectPos.x - 1.0F, this.loadingRectPos.y);
          
          // The fill moves 0.5 px per frame while loading is still running. Once it is done it
          // moves 10 px per frame, so it quickly reaches the target that the start condition
          // needs.
          if (this.loadingProgress < 100) {
            this.fillWidth = MathUtil.approach(this.fillWidth, this.fillTargetWidth, 0.5F);
          } else {
            this.fillWidth = MathUtil.approach(this.fillWidth, this.fillTargetWidth, 10.0F);
          }
          
          Bitmap.fillRect(graphics, this.fillX, this.fillY, (int)this.fillWidth, this.fillHeight, 0, 128, 255);
        }
      }
    }
    else if (screenState == 400) {
      if (Game.touchControlsEnabled) {
        if (this.forwardHeld) {
          Bitmap.draw(graphics, GameplayGui.forwardButtonPressedImage, GameplayGui.forwardButtonPressedPos.x, GameplayGui.forwardButtonPressedPos.y);
        } else {
          Bitmap.draw(graphics, GameplayGui.forwardButtonImage, GameplayGui.forwardButtonPos.x, GameplayGui.forwardButtonPos.y);
        }
        if (this.jumpHeld) {
          Bitmap.draw(graphics, GameplayGui.jumpButtonPressedImage, GameplayGui.jumpButtonPressedPos.x, GameplayGui.jumpButtonPressedPos.y);
        } else {
          Bitmap.draw(graphics, GameplayGui.jumpButtonImage, GameplayGui.jumpButtonPos.x, GameplayGui.jumpButtonPos.y);
        }
      }
      Bitmap.draw(graphics, GameplayGui.pauseButtonImage, GameplayGui.pauseButtonPos.x, GameplayGui.pauseButtonPos.y);
      
      if (gameMode == 601) {
        Bitmap.draw(graphics, GameplayGui.livesIconImage, GameplayGui.livesIconPos.x, GameplayGui.livesIconPos.y);
        Game.largeFont.drawString("x" + LevelData.lives, graphics, (int)GameplayGui.livesTextPos.x, (int)GameplayGui.livesTextPos.y);
        // The percentage is drawn only when the level has stars, which keeps a zero divisor out.
        // It is integer maths, so 7 of 9 shows 77%.
        if (LevelData.totalStars != 0) {
          Bitmap.draw(graphics, GameplayGui.starHudImage, GameplayGui.starHudPos.x, GameplayGui.starHudPos.y);
          Game.largeFont.drawString(LevelData.collectedStars * 100 / LevelData.totalStars + "%", graphics, GameplayGui.starHudTextPos.x, GameplayGui.starHudTextPos.y);
        }
        
        Bitmap.draw(graphics, GameplayGui.trophyHudImage, GameplayGui.trophyHudPos.x, GameplayGui.trophyHudPos.y);
        Game.largeFont.drawString(LevelData.collectedTrophies + "/" + LevelData.totalTrophies, graphics, (int)GameplayGui.trophyHudTextPos.x, (int)GameplayGui.trophyHudTextPos.y);
      }
      else {
        int yoff = Game.percentHeight(5.0F);
        
        Game.largeFont.drawString("" + (int)LevelData.score, graphics, Game.percentWidth(3.0F), yoff - Game.largeFont.getHeight() / 2);
        Game.smallFont.drawString("HI-Score: " + Game.highScore, graphics, Game.percentWidth(70.0F) - Game.smallFont.stringWidth("HI-Score: " + Game.highScore) / 2, yoff - Game.smallFont.getHeight() / 2);
      }
      
      GameWorld.floatingTexts.paint(graphics);
    }
    else if (screenState == 401) {
      Bitmap.fillRect(graphics, (int)pauseBackgroundPos.x, (int)pauseBackgroundPos.y, ScreenSize.width, ScreenSize.height, 60, 138, 255);
      Bitmap.draw(graphics, GameplayGui.resumeButtonImage, resumeButtonPos.x, resumeButtonPos.y);
      Bitmap.draw(graphics, GameplayGui.restartButtonImage, restartButtonPos.x, restartButtonPos.y);
      Bitmap.draw(graphics, GameplayGui.menuButtonImage, menuButtonPos.x, menuButtonPos.y);
      if (Game.touchControlsEnabled) {
        Bitmap.draw(graphics, GameplayGui.controlsButtonImage, controlsButtonPos.x, controlsButtonPos.y);
      }
      
      if (gameMode == 601) {
        Game.largeFont.drawString("LEVEL: " + LevelData.level, graphics, Game.percentWidth(50.0F) - Game.largeFont.stringWidth("LEVEL: " + LevelData.level) / 2, Game.percentHeight(10.0F) - Game.largeFont.getHeight());
      } else {
        Game.largeFont.drawString("SURVIVAL", graphics, Game.percentWidth(50.0F) - Game.largeFont.stringWidth("SURVIVAL") / 2, Game.percentHeight(10.0F) - Game.largeFont.getHeight());
      }
    }
    else if (screenState == 402) {
      Bitmap.fillRect(graphics, (int)resultBackgroundPos.x, (int)resultBackgroundPos.y, ScreenSize.width, ScreenSize.height, 60, 138, 255);
      
      Bitmap.draw(graphics, GameplayGui.resultHeaderImage, resultHeaderPos.x, resultHeaderPos.y);
      Game.largeFont.drawString(Game.userName, graphics, resultNamePos.x, resultNamePos.y);
      Game.largeFont.drawString("" + (int)LevelData.score, graphics, resultScorePos.x, resultScorePos.y);
      
      Bitmap.draw(graphics, GameplayGui.nameBoxImage, nameBoxPos.x, nameBoxPos.y);
      Bitmap.draw(graphics, GameplayGui.scoreBoxImage, scoreBoxPos.x, scoreBoxPos.y);
      Bitmap.draw(graphics, GameplayGui.rankButtonImage, rankButtonPos.x, rankButtonPos.y);
      Bitmap.draw(graphics, GameplayGui.postScoreButtonImage, postScoreButtonPos.x, postScoreButtonPos.y);
      Bitmap.draw(graphics, GameplayGui.resultRestartImage, resultRestartPos.x, resultRestartPos.y);
      Bitmap.draw(graphics, GameplayGui.resultMenuImage, resultMenuPos.x, resultMenuPos.y);
    }
    else if ((screenState == 403) || (screenState == 406)) {
      paintClearScreen(graphics);
    }
    else if (screenState == 405) {
      int textY = Game.percentHeight(20.0F);
      Game.largeFont.drawString("DRAG THE BUTTONS", graphics, Game.percentWidth(50.0F) - Game.largeFont.stringWidth("DRAG THE BUTTONS") / 2, textY - Game.largeFont.getHeight() / 2);
      Game.largeFont.drawString("ANYWHERE ON THE SCREEN", graphics, Game.percentWidth(50.0F) - Game.largeFont.stringWidth("ANYWHERE ON THE SCREEN") / 2, textY + Game.largeFont.getHeight());
      Bitmap.draw(graphics, GameplayGui.forwardButtonImage, GameplayGui.forwardButtonPos.x, GameplayGui.forwardButtonPos.y);
      Bitmap.draw(graphics, GameplayGui.jumpButtonImage, GameplayGui.jumpButtonPos.x, GameplayGui.jumpButtonPos.y);
      Bitmap.draw(graphics, GameplayGui.controlsDoneImage, GameplayGui.controlsDonePos.x, GameplayGui.controlsDonePos.y);
      Bitmap.draw(graphics, GameplayGui.controlsResetImage, GameplayGui.controlsResetPos.x, GameplayGui.controlsResetPos.y);
    }
    else if (screenState == 408) {
      Bitmap.draw(graphics, finalScreenImage, finalScreenPos.x, finalScreenPos.y);
      Bitmap.draw(graphics, backToMenuImage, backToMenuPos.x, backToMenuPos.y);
      Bitmap.draw(graphics, playSurvivalImage, playSurvivalPos.x, playSurvivalPos.y);
    }
    
    // The virtual cursor is drawn only on menu-like screens, not during play or loading.
    if ((screenState != 400) && (screenState != 404)) {
      VirtualCursor.paint(graphics);
    }
  }
  
  private void paintClearScreen(Graphics graphics)
  {
    Bitmap.fillRect(graphics, (int)clearBackgroundPos.x, (int)clearBackgroundPos.y, ScreenSize.width, ScreenSize.height, 60, 138, 255);
    Bitmap.draw(graphics, GameplayGui.clearRestartImage, clearRestartPos.x, clearRestartPos.y);
    if (nextLevelUnlocked) {
      Bitmap.draw(graphics, GameplayGui.clearNextImage, clearNextPos.x, clearNextPos.y);
    }
    Bitmap.draw(graphics, GameplayGui.clearMenuImage, clearMenuPos.x, clearMenuPos.y);
    Bitmap.draw(graphics, GameplayGui.clearHeaderImage, clearHeaderPos.x, clearHeaderPos.y);
    
    Bitmap.draw(graphics, starAchievementImage, starIconPos.x, starIconPos.y);
    Bitmap.draw(graphics, trophyAchievementImage, trophyIconPos.x, trophyIconPos.y);
    Bitmap.draw(graphics, noFallAchievementImage, noFallIconPos.x, noFallIconPos.y);
    
    starFont.drawString(starTarget, graphics, starTextPos.x, starTextPos.y);
    trophyFont.drawString(trophyTitle, graphics, trophyTextPos.x, trophyTextPos.y);
    noFallFont.drawString(stuntTitle, graphics, noFallTextPos.x, noFallTextPos.y);
    
    // Revealed stars are drawn filled, and the remaining slots up to three are drawn empty.
    for (int i = 0; i < shownAchievementCount; i++) {
      Bitmap.draw(graphics, GameplayGui.starFilledImage, achievementStarPos[i].x, achievementStarPos[i].y);
    }
    
    for (int i = shownAchievementCount; i < 3; i++) {
      Bitmap.draw(graphics, GameplayGui.starEmptyImage, achievementStarPos[i].x, achievementStarPos[i].y);
    }
  }
  
  public final void keyPressed(int keyCode)
  {
    if (screenState == 400) {
      // During play these key groups act as forward, jump and pause.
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
      if ((loadingProgress == 100) && (fillWidth == fillTargetWidth)) {
        startGame();
      }
    }
    else {
      VirtualCursor.keyPressed(keyCode);
      // Outside play these two keys act as a tap at the virtual cursor's position.
      if ((keyCode == 108) || (keyCode == 103)) {
        pointerPressed(keyCode, (int)VirtualCursor.position.x, (int)VirtualCursor.position.y);
      }
    }
  }
  
  public final void keyReleased(int keyCode)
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
      VirtualCursor.keyReleased(keyCode);
      if ((keyCode == 108) || (keyCode == 103)) {
        pointerReleased(keyCode, (int)VirtualCursor.position.x, (int)VirtualCursor.position.y);
      }
    }
  }
  
  public final void keyRepeated(int keyCode)
  {
  }
  
  public final void showNotification(int keyCode) {
    if (notificationPos == null) {
      notificationPos = new Point(Game.percentWidth(75.0F), Game.percentHeight(20.0F));
    }
    notificationTimer = 0;
    notificationVisible = true;
  }
  
  public final void pointerPressed(int pointerId, int x, int y)
  {
    if (screenState == 400)
    {
      // The pause button's touch area is larger than its image. It reaches one image height above
      // and to the left, and twice its size beyond its origin. Example: a 40 px button at x=100
      // accepts x from 60 to 180.
      if ((x > GameplayGui.pauseButtonPos.x - GameplayGui.pauseButtonImage.getHeight()) && (y > GameplayGui.pauseButtonPos.y - GameplayGui.pauseButtonImage.getHeight()) && (x < GameplayGui.pauseButtonPos.x + (GameplayGui.pauseButtonImage.getWidth() << 1)) && (y < GameplayGui.pauseButtonPos.y + (GameplayGui.pauseButtonImage.getHeight() << 1)))
      {
        pauseButtonPressed = true;
        return;
      }
      
      // Forward and jump are separate hit tests, so one touch can press both when the circles
      // overlap. The pointer id is kept so only that finger releases the button.
      if (Bitmap.hitTestCircle(x, y, GameplayGui.forwardButtonImage, GameplayGui.forwardButtonPos.x, GameplayGui.forwardButtonPos.y, GameplayGui.forwardButtonImage.getWidth() / 2)) {
        pressForward();
        
        forwardPointerId = pointerId;
      }
      
      if (Bitmap.hitTestCircle(x, y, GameplayGui.jumpButtonImage, GameplayGui.jumpButtonPos.x, GameplayGui.jumpButtonPos.y, GameplayGui.jumpButtonImage.getWidth() / 2)) {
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
      if (Bitmap.hitTest(x, y, GameplayGui.resumeButtonImage, resumeButtonPos.x, resumeButtonPos.y)) {
        selectResume();
        return;
      }
      if (Bitmap.hitTest(x, y, GameplayGui.restartButtonImage, restartButtonPos.x, restartButtonPos.y)) {
        Game.playClickSound();
        resumeMusic();
        restartSelected = true;
        pauseMenuOpening = false;
        return;
      }
      if (Bitmap.hitTest(x, y, GameplayGui.menuButtonImage, menuButtonPos.x, menuButtonPos.y)) {
        selectMainMenu();
        return;
      }
      if ((Game.touchControlsEnabled) && 
        (Bitmap.hitTest(x, y, GameplayGui.controlsButtonImage, controlsButtonPos.x, controlsButtonPos.y))) {
        Game.playClickSound();
        pauseMenuOpening = false;
        controlsSelected = true;
        return;
      }
    }
    else if (screenState == 402)
    {
      if (Bitmap.hitTestCircle(x, y, GameplayGui.resultRestartImage, resultRestartPos.x, resultRestartPos.y, GameplayGui.resultRestartImage.getWidth() / 2)) {
        System.out.println("selectRestartGame");
        selectRestart();
        return;
      }
      
      if (Bitmap.hitTestCircle(x, y, GameplayGui.resultMenuImage, resultMenuPos.x, resultMenuPos.y, GameplayGui.resultRestartImage.getWidth() / 2)) {
        System.out.println("selectMainMenu");
        selectMainMenu();
        return;
      }
      
      // The rank and post buttons use a radius of a third of the width, so their hit circles are
      // smaller than the images.
      if (Bitmap.hitTestCircle(x, y, GameplayGui.rankButtonImage, rankButtonPos.x, rankButtonPos.y, GameplayGui.rankButtonImage.getWidth() / 3)) {
        System.out.println("selectShowRank");
        Game.playClickSound();
        timeScale = 1.0F;
        Game.changeView(207);
        return;
      }
      
      if (Bitmap.hitTestCircle(x, y, GameplayGui.postScoreButtonImage, postScoreButtonPos.x, postScoreButtonPos.y, GameplayGui.postScoreButtonImage.getWidth() / 3)) {
        System.out.println("sselectPostOnFB");
        Game.playClickSound();
        GameWorld.postScore((int)LevelData.score, "http://www.studio.example/fbPost/bmxkid_score_feed.php");
        return;
      }
      
      // The name box is tapped within its image width and 27.7% of the screen height.
      if ((x > nameBoxPos.x) && (y > nameBoxPos.y) && (x < nameBoxPos.x + GameplayGui.nameBoxImage.getWidth()) && (y < nameBoxPos.y + Game.percentHeight(27.7F)))
      {
        System.out.println("select change name");
        changeNameRequested = true;
        return;
      }
    }
    else if ((screenState == 403) || (screenState == 406))
    {
      if (Bitmap.hitTest(x, y, GameplayGui.clearRestartImage, clearRestartPos.x, clearRestartPos.y)) {
        selectRestart();
        return;
      }
      // "Next" is accepted only when the next level is unlocked.
      if ((Bitmap.hitTest(x, y, GameplayGui.clearNextImage, clearNextPos.x, clearNextPos.y)) && 
        (nextLevelUnlocked)) {
        Game.playClickSound();
        nextLevelSelected = true;
        clearScreenOpening = false;
        return;
      }
      if (Bitmap.hitTest(x, y, GameplayGui.clearMenuImage, clearMenuPos.x, clearMenuPos.y)) {
        selectMainMenu();
        return;
      }
    }
    else if (screenState == 405) {
      // Done saves the layout and returns to the pause menu. Reset puts both buttons back at their
      // default positions.
      if (Bitmap.hitTest(x, y, GameplayGui.controlsDoneImage, GameplayGui.controlsDonePos.x, GameplayGui.controlsDonePos.y)) {
        saveControlPositions();
      } else if (Bitmap.hitTest(x, y, GameplayGui.controlsResetImage, GameplayGui.controlsResetPos.x, GameplayGui.controlsResetPos.y)) {
        GameplayGui.forwardButtonPos.set(GameplayGui.defaultForwardButtonPos);
        GameplayGui.jumpButtonPos.set(GameplayGui.defaultJumpButtonPos);
      }
      if (Bitmap.hitTest(x, y, GameplayGui.forwardButtonImage, GameplayGui.forwardButtonPos.x, GameplayGui.forwardButtonPos.y)) {
        draggingForward = true;
        forwardPointerId = pointerId;
      }
      
      if (Bitmap.hitTest(x, y, GameplayGui.jumpButtonImage, GameplayGui.jumpButtonPos.x, GameplayGui.jumpButtonPos.y)) {
        draggingJump = true;
        jumpPointerId = pointerId;
      }
    }
    else if (screenState == 407)
    {
      // Any touch while in the waiting state (407) starts play.
      startGame();
    }
    else if (screenState == 408) {
      if (Bitmap.hitTest(x, y, playSurvivalImage, playSurvivalPos.x, playSurvivalPos.y))
      {
        SoundManager.stopAll();
        stopGameplayMusic();
        Game.changeView(208);
      }
      else if (Bitmap.hitTest(x, y, backToMenuImage, backToMenuPos.x, backToMenuPos.y))
      {
        Game.changeView(201);
      }
    }
  }
  
  /**
   * Jump starts the rider moving when idle, and otherwise jumps. While input is locked, the press
   * is ignored and the button does not show as held.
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
   * Positions are saved as "x,y" strings under fixed keys.
   */
  private void saveControlPositions() {
    Storage.save("ForwardButtonPoints", GameplayGui.forwardButtonPos.x + "," + GameplayGui.forwardButtonPos.y);
    Storage.save("JumpButtonPoints", GameplayGui.jumpButtonPos.x + "," + GameplayGui.jumpButtonPos.y);
    openPauseMenu();
  }
  
  private static void showGoText() {
    showFloatingText(100, "GO!!", Game.percentWidth(55.0F), Game.percentHeight(50.0F), false);
  }
  
  /**
   * Loading images are freed, and the bar is reset so later views start from zero.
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
    player.animation.setAnimation(Ids.animRide, true, -1);
    SoundManager.playLooping(Ids.soundRide);
  }
  
  public final void pointerReleased(int pointerId, int x, int y)
  {
    if (screenState == 400)
    {
      // A release counts as a pause only when the press also began on the pause area.
      if ((pauseButtonPressed) && 
        (x > GameplayGui.pauseButtonPos.x - GameplayGui.pauseButtonImage.getHeight()) && (y > GameplayGui.pauseButtonPos.y - GameplayGui.pauseButtonImage.getHeight()) && (x < GameplayGui.pauseButtonPos.x + (GameplayGui.pauseButtonImage.getWidth() << 1)) && (y < GameplayGui.pauseButtonPos.y + (GameplayGui.pauseButtonImage.getHeight() << 1)))
      {
        pauseButtonPressed = false;
        openPauseMenu();
      }
      
      // After release, the stored id is set to a value no real pointer uses, so a later release
      // from another finger cannot match it.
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
      // In layout mode a released pointer stops owning its button. The drag flag clears only if
      // the finger lifts over the button.
      if (pointerId == forwardPointerId) {
        forwardPointerId = 0;
      }
      
      if (pointerId == jumpPointerId) {
        jumpPointerId = 0;
      }
      
      if (Bitmap.hitTest(x, y, GameplayGui.forwardButtonImage, GameplayGui.forwardButtonPos.x, GameplayGui.forwardButtonPos.y)) {
        draggingForward = false;
      }
      if (Bitmap.hitTest(x, y, GameplayGui.jumpButtonImage, GameplayGui.jumpButtonPos.x, GameplayGui.jumpButtonPos.y))
      {
        draggingJump = false;
      }
    }
  }
  
  public final void pointerDragged(int pointerId, int x, int y)
  {
    if (screenState == 405) {
      // Keep the dragged button fully on screen
      if ((draggingForward) && (pointerId == forwardPointerId)) {
        if (x < GameplayGui.forwardButtonImage.getWidth() / 2) {
          x = GameplayGui.forwardButtonImage.getWidth() / 2;
        } else if (x > ScreenSize.width - GameplayGui.forwardButtonImage.getWidth() / 2) {
          x = ScreenSize.width - GameplayGui.forwardButtonImage.getWidth() / 2;
        }
        if (y < GameplayGui.forwardButtonImage.getHeight() / 2) {
          y = GameplayGui.forwardButtonImage.getHeight() / 2;
        } else if (y > ScreenSize.height - GameplayGui.forwardButtonImage.getHeight() / 2) {
          y = ScreenSize.height - GameplayGui.forwardButtonImage.getHeight() / 2;
        }
        GameplayGui.forwardButtonPos.set(x - GameplayGui.forwardButtonImage.getWidth() / 2, y - GameplayGui.forwardButtonImage.getHeight() / 2);
      }
      if ((draggingJump) && (pointerId == jumpPointerId)) {
        if (x < GameplayGui.jumpButtonImage.getWidth() / 2) {
          x = GameplayGui.jumpButtonImage.getWidth() / 2;
        } else if (x > ScreenSize.width - GameplayGui.jumpButtonImage.getWidth() / 2) {
          x = ScreenSize.width - GameplayGui.jumpButtonImage.getWidth() / 2;
        }
        if (y < GameplayGui.jumpButtonImage.getHeight() / 2) {
          y = GameplayGui.jumpButtonImage.getHeight() / 2;
        } else if (y > ScreenSize.height - GameplayGui.jumpButtonImage.getHeight() / 2) {
          y = ScreenSize.height - GameplayGui.jumpButtonImage.getHeight() / 2;
        }
        GameplayGui.jumpButtonPos.set(x - GameplayGui.jumpButtonImage.getWidth() / 2, y - GameplayGui.jumpButtonImage.getHeight() / 2);
      }
    }
  }
  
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
      Game.changeView(201);
    }
  }
  
  /**
   * Music is paused whenever the app is paused, but the pause menu opens only from active play.
   */
  public final void onPause() {
    pauseMusic();
    if (screenState == 400) {
      openPauseMenu();
    }
  }
  
  public final void onResume() {
    // Music is not resumed on the loading screen, since it only starts with play.
    if (screenState != 404) {
      resumeMusic();
    }
  }
  
  public final void deallocate()
  {
    // Each cleanup step has its own try block, so one failure does not skip the rest. The flags at
    // the end are always reset.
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
      gameWorld.dispose();
      gameWorld = null;
      
      backgroundScroller.dispose();
      backgroundScroller = null;
      tileMap.dispose();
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
        gameplayMusic.dispose();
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
      SoundManager.stopAll();
    }
    catch (Exception e) {}
    try {
      SoundManager.unloadAll();
    }
    catch (Exception e) {}
    try {
      ObjectSprites.unload();
    }
    catch (Exception e) {}
    try {
      GameplayGui.unloadAll();
    }
    catch (Exception e) {}
    try {
      if (endOfLevelMusic != null) {
        endOfLevelMusic.stop();
        endOfLevelMusic.dispose();
        endOfLevelMusic = null;
      }
    }
    catch (Exception e) {}
    
    Game.inGamePlay = false;
    Game.returningFromGame = true;
    resourcesLoaded = false;
  }
  
  private void pressForward()
  {
    forwardHeld = true;
    if (!LevelData.inputLocked) {
      player.accelerate();
    }
  }
  
  /**
   * Pausing is ignored while input is locked. The background image and sounds are freed to make
   * room for the pause art and are reloaded on resume or restart.
   */
  private void openPauseMenu() {
    if (!LevelData.inputLocked) {
      Game.playClickSound();
      unloadResources();
      GameplayGui.loadPauseMenu();
      pauseMenuOpening = true;
      restartSelected = false;
      resumeSelected = false;
      menuSelected = false;
      controlsSelected = false;
      resumeButtonPos.set(GameplayGui.resumeButtonStart);
      restartButtonPos.set(GameplayGui.restartButtonStart);
      menuButtonPos.set(GameplayGui.menuButtonStart);
      controlsButtonPos.set(GameplayGui.controlsButtonStart);
      
      // The current control positions are stored when pausing.
      GameplayGui.storeForwardButtonPos(GameplayGui.forwardButtonPos);
      GameplayGui.storeJumpButtonPos(GameplayGui.jumpButtonPos);
      
      pauseBackgroundPos.set(GameplayGui.pauseBackgroundStart);
      screenState = 401;
    }
  }
  
  private void selectResume() {
    Game.playClickSound();
    resumeMusic();
    pauseMenuOpening = false;
    resumeSelected = true;
  }
  
  private void selectMainMenu() {
    Game.playClickSound();
    menuSelected = true;
    pauseMenuOpening = false;
    clearScreenOpening = false;
    resultScreenOpening = false;
  }
  
  private void selectRestart()
  {
    Game.playClickSound();
    restartSelected = true;
    clearScreenOpening = false;
    resultScreenOpening = false;
  }
  
  private void restartLevel() {
    backgroundScroller.offsetX = 0;
    if (gameplayMusic != null) {
      gameplayMusic.stop();
      gameplayMusic.dispose();
    }
    // The old music is disposed and memory freed before the track is loaded again.
    GameWorld.freeMemory(1, 4);
    loadGameplayMusic();
    GameWorld.resetTime();
    // Only survival mode resets the background scroller on restart.
    if (gameMode == 602)
    {
      backgroundScroller.reset();
    }
    SoundManager.stop(Ids.soundFail);
    
    playGameplayMusic();
    
    TileMap.resetTiles();
    LevelData.reset();
    
    // The totals are counted again from the map after the level data is reset.
    LevelData.totalStars = tileMap.countTiles(448);
    
    LevelData.totalTrophies = tileMap.countTiles(462);
    
    forwardHeld = false;
    jumpHeld = false;
    placePlayerAtSpawn();
    
    SoundManager.playLooping(Ids.soundRide);
    
    playGameplayMusic();
    showGoText();
  }
  
  public final void restoreCheckpoint()
  {
    SoundManager.playLooping(Ids.soundRide);
    GameWorld.resetTime();
    TileMap.resetTiles();
    tileMap.startX = checkpointX;
    tileMap.startY = checkpointY;
    backgroundScroller.offsetX = checkpointBackgroundOffset;
    backgroundScroller.y = checkpointBackgroundY;
    
    LevelData.restoreCheckpoint();
    
    // The last checkpoint tile (434) is tried first, then the spawn tile (433). The "GO" text
    // shows only when falling back to spawn.
    Point tile = tileMap.findLastTile(434);
    if (tile == null) {
      System.out.println("== CHECKPOINT TILE NOT FOUND. CHECKING FOR SPAWN TILE ==");
      tile = tileMap.findLastTile(433);
      showGoText();
      if (tile == null) {
        System.out.println("== CHECKPOINT OR SPAWN TILE NOT FOUND ==");
      }
    }
    // The camera is clamped vertically so the view stays inside the map.
    if (tileMap.startY < 0)
    {
      tileMap.startY = 0;
    } else if (tileMap.startY + ScreenSize.height > tileMap.height)
    {
      tileMap.startY = (tileMap.height - ScreenSize.height);
    }
    player.reset();
    
    // Here the player position is set from the tile's coordinates directly, while spawn placement
    // below subtracts the camera start.
    player.position.x = (tile.x - TileMap.tileSize);
    player.position.y = (tile.y + TileMap.tileSize - player.body.getHeight() / 2);
    // Four animation steps are run so a valid frame is set before the body is attached.
    for (int i = 0; i < 4; i++) {
      player.animation.update();
    }
    player.body.attach(player, player.offsetX, player.offsetY);
    
    // Time and tiles are reset again after the player has been moved.
    GameWorld.resetTime();
    TileMap.resetTiles();
  }
  
  private void placePlayerAtSpawn() {
    Point tile = tileMap.findFirstTile(433);
    if (tile == null) {
      System.out.println("===================== WARNING: SPAWN TILE NOT FOUND =============================");
      return;
    }
    // The camera starts from the spawn tile minus the player's camera offset and is clamped to the
    // map. The player position is then relative to that camera start.
    tileMap.startX = ((int)tile.x - (int)Player.cameraOffsetX);
    if (tileMap.startX < 0) {
      tileMap.startX = 0;
    }
    tileMap.startY = ((int)tile.y - player.cameraOffsetY);
    if (tileMap.startY < 0) {
      tileMap.startY = 0;
    } else if (tileMap.startY + ScreenSize.height > tileMap.height) {
      tileMap.startY = (tileMap.height - ScreenSize.height);
    }
    player.reset();
    player.position.x = (tile.x - tileMap.startX - TileMap.tileSize);
    player.position.y = (tile.y - tileMap.startY + TileMap.tileSize - player.body.getHeight() / 2);
    // Spawn also becomes the first checkpoint.
    saveCheckpoint(player.position.x, player.position.y);
    player.body.attach(player, player.offsetX, player.offsetY);
  }
  
  public final void saveCheckpoint(float x, float y) {
    System.out.println("Saving checkpoint: ");
    
    System.out.println("x: " + x);
    System.out.println("y: " + y);
    System.out.println(" map.startX: " + tileMap.startX);
    System.out.println("map.startY: " + tileMap.startY);
    
    // Converts back to map coordinates, with the camera 3 tiles left of and 4 tiles above the
    // player, clamped at 0. Example: with 32 px tiles, a player at x=200 and startX=0 gives a
    // checkpoint x of 104.
    checkpointX = ((int)(x - TileMap.tileSize * 3 + tileMap.startX));
    if (checkpointX < 0) {
      checkpointX = 0;
    }
    checkpointY = ((int)(y - (TileMap.tileSize << 2) + tileMap.startY));
    if (checkpointY < 0) {
      checkpointY = 0;
    }
    System.out.println("checkPointStartX: " + checkpointX);
    System.out.println("checkPointStartY: " + checkpointY);
    // The background offset is saved too, so a restore lines the scenery up with the camera.
    checkpointBackgroundOffset = backgroundScroller.offsetX;
    checkpointBackgroundY = backgroundScroller.y;
    
    LevelData.saveCheckpoint();
  }
  
  public static void showFloatingText(int id, String text, float x, float y, boolean isJump) {
    // The text is centred on (x, y) and rises at 700 units.
    Point p = new Point(x - Game.largeFont.stringWidth(text) / 2, y - Game.largeFont.getHeight() / 2);
    Point vel = new Point(0.0F, -700.0F);
    GameWorld.floatingTexts.add(text, 1000, p, vel, isJump, id);
  }
  
  public static void showFloatingText(int id, String text, float x, float y, boolean isJump, int timeSpan) {
    Point p = new Point(x - Game.largeFont.stringWidth(text) / 2, y - Game.largeFont.getHeight() / 2);
    Point vel = new Point(0.0F, -700.0F);
    GameWorld.floatingTexts.add(text, timeSpan, p, vel, isJump, id);
  }
  
  public final void showSurvivalResult() {
    // The score is truncated to a whole number before it is compared and shown.
    LevelData.score = ((int)LevelData.score);
    System.out.println("Score: " + LevelData.score);
    if (LevelData.score > Game.highScore) {
      // The assignment updates Game.highScore before the value is passed on to be saved.
      Game.saveHighScore(Game.highScore = (int)LevelData.score);
    }
    String score = "" + (int)LevelData.score;
    
    BitmapFont font = Game.largeFont;
    // The score is centred horizontally for its current width.
    GameplayGui.resultScoreTarget.x = (Game.percentWidth(50.0F) - font.stringWidth(score) / 2);
    
    centerUserName();
    unloadResources();
    GameplayGui.loadSurvivalResult();
    
    resultScreenOpening = true;
    menuSelected = false;
    restartSelected = false;
    namePromptShown = false;
    resultBackgroundPos.set(GameplayGui.resultBackgroundStart);
    resultScorePos.set(GameplayGui.resultScoreStart);
    resultNamePos.set(GameplayGui.resultNameStart);
    resultBackgroundPos.set(GameplayGui.resultBackgroundStart);
    resultRestartPos.set(GameplayGui.resultRestartStart);
    resultMenuPos.set(GameplayGui.resultMenuStart);
    postScoreButtonPos.set(GameplayGui.postScoreButtonStart);
    rankButtonPos.set(GameplayGui.rankButtonStart);
    nameBoxPos.set(GameplayGui.nameBoxStart);
    scoreBoxPos.set(GameplayGui.scoreBoxStart);
    resultHeaderPos.set(GameplayGui.resultHeaderStart);
    screenState = 402;
  }
  
  private static void centerUserName() { GameplayGui.resultNameTarget.x = (Game.percentWidth(50.0F) - Game.largeFont.stringWidth(Game.userName) / 2); }
  
  public final void showLevelClear()
  {
    achievementCount = 0;
    nextLevelUnlocked = false;
    starTimerStarted = false;
    // Gameplay sounds and background are freed before the clear-screen art and star sound are
    // loaded.
    unloadResources();
    
    GameplayGui.hudOverlayImage = null;
    GameplayGui.hudFrameImage = null;
    GameplayGui.hudBarImage = null;
    GameplayGui.hudBarFillImage = null;
    GameplayGui.hudIconImage = null;
    GameplayGui.hudIconGlowImage = null;
    GameplayGui.hudArrowImage = null;
    GameplayGui.hudArrowGlowImage = null;
    GameplayGui.hudPanelImage = null;
    GameplayGui.hudPanelEdgeImage = null;
    GameplayGui.hudBadgeImage = null;
    GameplayGui.hudBadgeGlowImage = null;
    GameplayGui.hudLabelImage = null;
    GameplayGui.hudLabelEdgeImage = null;
    GameplayGui.hudTabImage = null;
    GameplayGui.hudTabEdgeImage = null;
    GameplayGui.hudMarkerImage = null;
    GameplayGui.hudMarkerGlowImage = null;
    GameplayGui.hudBannerImage = null;
    GameplayGui.hudBannerEdgeImage = null;
    GameplayGui.hudCounterImage = null;
    GameplayGui.hudCounterEdgeImage = null;
    
    GameplayGui.loadClearScreen(false);
    try {
      try {
        SoundManager.load(Ids.soundStar, 100, "/Audio/Gameplay/star.wav", 1);
        String soundName = "Sounds DictionaryKey.length: " + SoundManager.sounds.keys().length;
        System.out.println(soundName);
      }
      catch (OutOfMemoryError e) {
        System.out.println("Out Of Memory Exception caught");
        e.printStackTrace();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    starAchievementImage = GameplayGui.starMissedImage;
    trophyAchievementImage = GameplayGui.trophyMissedImage;
    noFallAchievementImage = GameplayGui.noFallMissedImage;
    
    // The trophy achievement needs every trophy in the level. A level with none counts as
    // achieved.
    if (LevelData.collectedTrophies == LevelData.totalTrophies)
    {
      trophyAchieved = true;
      achievementCount += 1;
    }
    else
    {
      trophyAchieved = false;
      trophyFont = Game.smallFont;
    }
    
    // The star achievement needs at least 70%, which matches the "70%" label.
    if (Game.percentage(LevelData.collectedStars, LevelData.totalStars) >= 70)
    {
      starAchieved = true;
      achievementCount += 1;
    }
    else
    {
      starAchieved = false;
      starFont = Game.smallFont;
    }
    
    // No-fall is awarded only when lives are still at 6.
    if (LevelData.lives == 6)
    {
      noFallAchieved = true;
      achievementCount += 1;
    }
    else
    {
      noFallAchieved = false;
      noFallFont = Game.smallFont;
    }
    
    shownAchievementCount = 0;
    
    String stars = "Stars: " + achievementCount;
    System.out.println(stars);
    
    System.out.println("making Changes In Persistant Data");
    
    // One digit per level: '0' locked, '4' unlocked, '5' cleared without achievement stars
    int savedStars = Integer.parseInt(LevelData.levelProgress.charAt(LevelData.level) + "");
    int starsToSave = achievementCount;
    // A clear with no achievement stars is stored as 5 rather than 0, so the level stays marked as
    // played.
    if (starsToSave == 0) starsToSave = 5;
    // Overwrites a 4 or 5 marker, or a smaller star count. A better earlier result is kept: a
    // saved 2 is not replaced by a replay that earns 1.
    if ((savedStars == 4) || (savedStars == 5) || (savedStars < achievementCount))
    {
      // Stores the count as an ASCII digit: 48 is '0', so 3 stars becomes '3'.
      LevelData.levelProgress.setCharAt(LevelData.level, (char)(starsToSave + 48));
    }
    
    // Unlocks the next level when it is still locked. Its block is saved here only when it falls
    // in a different ten-level block from the current level, because the current block is saved
    // below. Example: clearing level 9 unlocks level 10, which lives in key "s1".
    if ((LevelData.level + 1 <= 30) && (LevelData.levelProgress.charAt(LevelData.level + 1) == '0')) {
      LevelData.levelProgress.setCharAt(LevelData.level + 1, '4');
      if (LevelData.level / 10 != (LevelData.level + 1) / 10) {
        Storage.save("s" + (LevelData.level + 1) / 10, getProgressSegment(LevelData.level + 1));
      }
    }
    
    // The level two ahead is unlocked as well, so the player can skip one level. Example: clearing
    // level 18 unlocks 20 and saves block "s2".
    if ((LevelData.level + 2 <= 30) && (LevelData.levelProgress.charAt(LevelData.level + 2) == '0')) {
      LevelData.levelProgress.setCharAt(LevelData.level + 2, '4');
      if (LevelData.level / 10 != (LevelData.level + 2) / 10) {
        Storage.save("s" + (LevelData.level + 2) / 10, getProgressSegment(LevelData.level + 2));
      }
    }
    // Always saves the block that holds the current level, including the digit written above.
    Storage.save("s" + LevelData.level / 10, getProgressSegment(LevelData.level));
    
    // At level 30 there is no next level, so the flag stays true and "next" leads to the final
    // screen (408).
    if ((LevelData.level != 30) && (LevelData.levelProgress.charAt(LevelData.level + 1) == '0')) {
      nextLevelUnlocked = false;
    } else {
      nextLevelUnlocked = true;
    }
    initClearScreen();
    
    screenState = 403;
  }
  
  // Progress is stored in blocks of ten levels per key
  private static String getProgressSegment(int level) {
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
  
  private void initClearScreen() {
    System.out.println("initializeClearScreenValues");
    try
    {
      clearScreenOpening = true;
      restartSelected = false;
      nextLevelSelected = false;
      
      clearBackgroundPos.set(GameplayGui.clearBackgroundStart);
      trophyIconPos.set(GameplayGui.trophyIconStart);
      trophyTextPos.set(GameplayGui.trophyTextStart);
      noFallIconPos.set(GameplayGui.noFallIconStart);
      noFallTextPos.set(GameplayGui.noFallTextStart);
      starIconPos.set(GameplayGui.starIconStart);
      starTextPos.set(GameplayGui.starTextStart);
      achievementStarPos[0].set(GameplayGui.achievementStarStarts[0]);
      achievementStarPos[1].set(GameplayGui.achievementStarStarts[1]);
      achievementStarPos[2].set(GameplayGui.achievementStarStarts[2]);
      
      clearRestartPos.set(GameplayGui.clearRestartStart);
      clearNextPos.set(GameplayGui.clearNextStart);
      clearMenuPos.set(GameplayGui.clearMenuStart);
      clearHeaderPos.set(GameplayGui.clearHeaderStart);
      
      // Fonts chosen above are passed to the clear screen's layout. A null position here is
      // printed rather than thrown.
      GameplayGui.setClearScreenFonts(starFont, trophyFont, noFallFont);
    }
    catch (NullPointerException npe) {
      npe.printStackTrace();
    }
  }
  
  public final void pauseMusic() {
    if ((Game.musicEnabled) && (gameplayMusic != null)) {
      gameplayMusic.pause();
    }
  }
  
  public final void resumeMusic() {
    if ((Game.musicEnabled) && (gameplayMusic != null)) {
      gameplayMusic.resume();
    }
  }
  
  private void playGameplayMusic() {
    if ((Game.musicEnabled) && (gameplayMusic != null)) {
      gameplayMusic.play();
    }
  }
  
  private void stopGameplayMusic() {
    if (gameplayMusic != null) {
      gameplayMusic.stop();
    }
  }
  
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
   * Sounds are disposed and the table cleared only when music is enabled. Otherwise they stay
   * loaded.
   */
  private void unloadResources()
  {
    backgroundScroller.image = null;
    
    SoundManager.stopAll();
    System.out.println("Unloading all sounds");
    if ((Game.musicEnabled) && (SoundManager.sounds != null)) {
      Object[] values = SoundManager.sounds.values();
      for (int i = 0; i < values.length; i++) {
        Sound sound = (Sound)values[i];
        if (sound != null)
          sound.dispose();
      }
      SoundManager.sounds.table.clear();
    }
  }
  
  private void reloadResources()
  {
    try
    {
      backgroundScroller.reloadImage();
      
      SoundManager.reloadAll();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Clear-screen art and sounds are released before leaving that screen.
   */
  private static void unloadClearScreen()
  {
    SoundManager.unloadAll();
    GameplayGui.unloadClearScreen();
  }
  
  public final void showLevelFailed() {
    achievementCount = 0;
    nextLevelUnlocked = false;
    unloadResources();
    try {
      try {
        SoundManager.load(Ids.soundFail, 100, "/Audio/Gameplay/failscreen.wav", 1);
        String soundName = "Sounds DictionaryKey.length: " + SoundManager.sounds.keys().length;
        System.out.println(soundName);
      } catch (OutOfMemoryError e) { System.out.println("Out Of Memory Exception caught");
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    GameplayGui.loadClearScreen(true);
    
    starAchievementImage = GameplayGui.starMissedImage;
    trophyAchievementImage = GameplayGui.trophyMissedImage;
    noFallAchievementImage = GameplayGui.noFallMissedImage;
    stopGameplayMusic();
    
    // The fail sound plays once on entering the failed screen, and all three achievements show as
    // missed.
    SoundManager.play(Ids.soundFail);
    BitmapFont font = Game.smallFont;
    trophyFont = font;
    noFallFont = font;
    starFont = font;
    nextLevelUnlocked = false;
    initClearScreen();
    
    screenState = 406;
  }
  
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
        // Eight half-second sleeps in this block add at least four seconds to every level load.
        Thread.sleep(500L);
        tileMap = new TileMap(this, LevelData.mapColumns, LevelData.mapRows);
        
        tileMap.load("/Maps/Levels/newlevel" + LevelData.level + ".dat");
        // Star and trophy totals are counted after the reset, from tile ids 448 (stars) and 462
        // (trophies).
        LevelData.reset();
        
        LevelData.totalStars = tileMap.countTiles(448);
        
        LevelData.totalTrophies = tileMap.countTiles(462);
        
        setLoadingProgress(1);
        
        setLoadingProgress(20);
        
        Thread.sleep(500L);
        ObjectSprites.load();
        Thread.sleep(500L);
        GameplayGui.loadTileImages(tileMap.getUsedTileTypes());
        setLoadingProgress(30);
        Thread.sleep(500L);
        GameplayGui.loadHud();
        Thread.sleep(500L);
        gameWorld = new GameWorld(this);
        
        GameWorld.floatingTexts.font = Game.largeFont;
        player = gameWorld.player;
        
        Thread.sleep(500L);
        
        Thread.sleep(500L);
        
        loadEndOfLevelMusic();
        resourcesLoaded = true;
        
        setLoadingProgress(40);
        
        Thread.sleep(500L);
        
        setLoadingProgress(40);
        setLoadingProgress(45);
        
        // A background left over from an earlier load is disposed before a new one is created.
        if (backgroundScroller != null) {
          backgroundScroller.dispose();
          backgroundScroller = null;
        }
        
        // Levels 0 to 30 each pick a background set. Any other level leaves backgroundScroller
        // null.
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
        
        // The clear screen always has exactly three achievement star slots.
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
        
        GameplayGui.loadObjectImages(objectTypes);
        
        // The final-screen images are loaded only for the last level, 30. Both buttons sit a small
        // margin in from the bottom corners.
        if (LevelData.level == 30) {
          finalScreenImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/finalscreen.png");
          backToMenuImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/backtomenu.png");
          playSurvivalImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/playsurvival");
          finalScreenPos = new Point(0.0F, 0.0F);
          int xPad = Game.percentWidth(5.0F);
          int yPad = Game.percentHeight(2.08F);
          
          playSurvivalPos = new Point();
          playSurvivalPos.y = (ScreenSize.height - playSurvivalImage.getHeight() - yPad);
          playSurvivalPos.x = xPad;
          backToMenuPos = new Point();
          backToMenuPos.x = (ScreenSize.width - backToMenuImage.getWidth() - xPad);
          backToMenuPos.y = (ScreenSize.height - backToMenuImage.getHeight() - yPad);
        }
        
        setLoadingProgress(70);
        placePlayerAtSpawn();
        setLoadingProgress(80);
        
        // On the very first load the music is created directly. After that, the previous track is
        // stopped, disposed and memory freed before it is loaded again.
        if (Game.firstMusicLoad) {
          loadGameplayMusic();
          Game.firstMusicLoad = false;
        }
        else {
          if (gameplayMusic != null) {
            gameplayMusic.stop();
            gameplayMusic.dispose();
            gameplayMusic = null;
          }
          GameWorld.freeMemory(1, 4);
          loadGameplayMusic();
        }
        
        try
        {
          SoundManager.loadAll();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        
        System.gc();
        // Progress reaches 100 only after every step above has finished without throwing.
        setLoadingProgress(100);
        
        // Resetting loadingStarted and setting loadingDone stops this block from running again for
        // this view.
        loadingStarted = false;
        GameWorld.endLoading();
        
        loadingDone = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        GameWorld.showAlert("Error", "Unfortunately an error has occured. Please restart");
        Game.changeView(201);
        loadFailed = true;
      }
      catch (Throwable e)
      {
        GameWorld.showAlert("Error", "Not enough memory. Try restarting game");
        Game.changeView(201);
        loadFailed = true;
      }
    }
    
    if (screenState == 400) {
      FrameClock.tick();
      // In survival mode the score grows with speed each frame. Example: a speed of 200 adds 0.9
      // per frame. Standing still resets the score to zero.
      if ((gameMode == 602) && (!player.finished)) {
        // The high-score banner shows once per view, and only when an earlier non-zero high score
        // has just been passed.
        if ((LevelData.score > Game.highScore) && (Game.highScore != 0) && (!highScoreShown))
        {
          SoundManager.play(Ids.soundHighScore);
          GameWorld.floatingTexts.font = Game.largeFont;
          showFloatingText(200, "HighScore", Game.percentWidth(60.0F), Game.percentHeight(50.0F), false, 1200);
          
          highScoreShown = true;
        }
        
        LevelData.score += 0.0045F * player.speed;
        if (player.isIdle()) {
          LevelData.score = 0.0F;
        }
      }
      
      if (notificationVisible) {
        notificationTimer += 1;
        // The notification hides itself after 120 updates.
        if (notificationTimer > 120.0F) {
          notificationTimer = 0;
          notificationVisible = false;
        }
      }
      
      gameWorld.update(1.0F);
    }
    else if (screenState == 401) {
      pauseMenuSpeed = 25.0F;
      
      // While opening, every pause element slides toward its target at 25 units per update.
      if (pauseMenuOpening) {
        pauseBackgroundPos = Point.moveTowards(pauseBackgroundPos, GameplayGui.pauseBackgroundTarget, pauseMenuSpeed);
        resumeButtonPos = Point.moveTowards(resumeButtonPos, GameplayGui.resumeButtonTarget, pauseMenuSpeed);
        restartButtonPos = Point.moveTowards(restartButtonPos, GameplayGui.restartButtonTarget, pauseMenuSpeed);
        menuButtonPos = Point.moveTowards(menuButtonPos, GameplayGui.menuButtonTarget, pauseMenuSpeed);
        controlsButtonPos = Point.moveTowards(controlsButtonPos, GameplayGui.controlsButtonTarget, pauseMenuSpeed);
      }
      else if (restartSelected) {
        slidePauseMenuOut();
        
        if (pauseBackgroundPos.isAt(GameplayGui.pauseBackgroundStart)) {
          restartLevel();
          GameplayGui.unloadPauseMenu();
          reloadResources();
          screenState = 400;
        }
      }
      else if ((resumeSelected) || (menuSelected) || (controlsSelected))
      {
        // Going to the main menu leaves at once, without the slide-out animation.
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
          slidePauseMenuOut();
          // Resume reloads resources and returns to play only once the background is back at its
          // start position.
          if (pauseBackgroundPos.isAt(GameplayGui.pauseBackgroundStart)) {
            reloadResources();
            GameplayGui.unloadPauseMenu();
            screenState = 400;
          }
        }
      }
    }
    else if (screenState == 402)
    {
      clearScreenSpeed = 22.0F;
      
      if (changeNameRequested)
      {
        Game.playClickSound();
        String input;
        // A null result means the prompt was cancelled, and the name is left unchanged.
        if ((input = GameMIDlet.instance.getUserInput("Enter your name [max 8 letters]")) != null)
        {
          // Names are cut to 8 characters. A blank name, or one equal to the current name ignoring
          // case, is ignored.
          if (input.length() > 8) input = input.substring(0, 8);
          if ((!Game.userName.trim().toLowerCase().equals(input.toLowerCase())) && 
            (!input.trim().equals("")))
          {
            Game.userName = input;
            Game.saveUserName();
            // After a rename, the current score is saved as the high score for the new name.
            Game.saveHighScore((int)LevelData.score);
            Game.highScore = (int)LevelData.score;
            
            centerUserName();
          }
        }
        changeNameRequested = false;
      }
      else if (resultScreenOpening)
      {
        resultBackgroundPos = Point.moveTowards(resultBackgroundPos, GameplayGui.resultBackgroundTarget, clearScreenSpeed);
        resultHeaderPos = Point.moveTowards(resultHeaderPos, GameplayGui.resultHeaderTarget, clearScreenSpeed);
        // All result elements slide at 22 units per update. The buttons wait for the background to
        // arrive, and the rank and post buttons wait for the menu button.
        resultNamePos = Point.moveTowards(resultNamePos, GameplayGui.resultNameTarget, clearScreenSpeed);
        resultScorePos = Point.moveTowards(resultScorePos, GameplayGui.resultScoreTarget, clearScreenSpeed);
        nameBoxPos = Point.moveTowards(nameBoxPos, GameplayGui.nameBoxTarget, clearScreenSpeed);
        scoreBoxPos = Point.moveTowards(scoreBoxPos, GameplayGui.scoreBoxTarget, clearScreenSpeed);
        
        if (resultBackgroundPos.isAt(GameplayGui.resultBackgroundTarget)) {
          resultRestartPos = Point.moveTowards(resultRestartPos, GameplayGui.resultRestartTarget, clearScreenSpeed);
          resultMenuPos = Point.moveTowards(resultMenuPos, GameplayGui.resultMenuTarget, clearScreenSpeed);
          if (resultMenuPos.isAt(GameplayGui.resultMenuTarget)) {
            rankButtonPos = Point.moveTowards(rankButtonPos, GameplayGui.rankButtonTarget, clearScreenSpeed);
            postScoreButtonPos = Point.moveTowards(postScoreButtonPos, GameplayGui.postScoreButtonTarget, clearScreenSpeed);
            
            // Ask for a name once while the default one is still in use
            if (!namePromptShown) {
              String input;
              if ((Game.userName.equals("player"))
                && ((input = GameMIDlet.instance.getUserInput("Enter your name [max 8 letters]")) != null))
              {
                if (input.length() > 8) input = input.substring(0, 8);
                
                if ((!Game.userName.trim().toLowerCase().equals(input.toLowerCase())) && (!input.trim().equals("")))
                {
                  Game.userName = input;
                  Game.saveUserName();
                  Game.saveHighScore((int)LevelData.score);
                  Game.highScore = (int)LevelData.score;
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
        GameplayGui.unloadSurvivalResult();
        reloadResources();
        restartLevel();
        screenState = 400;
      }
    }
    else if ((screenState == 403) || (screenState == 406))
    {
      clearScreenSpeed = 22.0F;
      
      // While opening, only the animation runs. Button choices are acted on after the opening flag
      // is cleared by the pointer handlers.
      if (clearScreenOpening)
      {
        updateClearScreen();
      }
      else if (nextLevelSelected)
      {
        // "Next" on the last level shows the final screen instead of loading a level 31.
        if (LevelData.level == 30) {
          screenState = 408;
        } else {
          unloadClearScreen();
          reloadResources();
          LevelData.setLevel(LevelData.level + 1);
          Game.inGamePlay = true;
          // The next level is loaded by switching to a fresh view of this same kind (view 200),
          // which runs the loading state again.
          Game.changeView(200);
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
    
    // The virtual cursor is updated in every state, including while loading.
    VirtualCursor.update();
  }
  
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
