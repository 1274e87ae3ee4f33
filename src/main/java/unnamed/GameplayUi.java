/*
 * Keeps the gameplay scene's images, sprite frames and screen positions in static fields that
 * other classes read directly, so all callers share one copy. initLayoutMetrics must run first: it
 * fixes three column centers and two row heights and loads the gameplay font that the layout code
 * measures. layoutHud then loads the pause images and, depending on GamePlayView.gameMode, the
 * result or game-over images just to read their sizes. For each element it stores an on-screen
 * position and an off-screen start position, then drops those menu images again while the HUD
 * icons stay loaded. loadTileMap and loadObjectImages load only the frames a scene uses, and
 * releaseAll sets every reference field back to null.
 */
package unnamed;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.SpriteFrame;
import com.renderedideas.platform.Storage;

/**
 * Every member is static and this code never creates an instance, so loaded images and positions
 * persist until releaseAll or a matching unload method clears them. Several loaders test a single
 * field for null before loading a whole group, so that one field decides whether the group counts
 * as loaded.
 */
public final class GameplayUi {
    /**
     * Vertical center line of the top HUD row, set in layoutHud. The life, trophy and star icons
     * and their texts are each centered on it by subtracting half their own height.
     */
    private static int  hudCenterY;

    /**
     * HUD bitmaps. layoutHud loads all of them together while forwardIcon is null and, unlike the
     * menu images, keeps them after layout.
     */
    public static Bitmap lifeIcon,
                                trophyIcon,
                                starBackIcon,
                                forwardIcon,     forwardPressIcon,
                                jumpIcon,        jumpPressIcon,
                                pauseIcon;

    /**
     * forwardDefaultPos and jumpDefaultPos hold the computed defaults. forwardButtonPos and
     * jumpButtonPos start at those values and may be replaced by values saved in Storage. The
     * press positions are derived from the button positions.
     */
    public static Point     lifeIconPos, lifeTextPos,
                            trophyIconPos,trophyTextPos,
                            starBackPos, starBackTextPos,
                            forwardButtonPos,forwardPressPos,forwardDefaultPos,
                            jumpButtonPos,jumpPressPos,jumpDefaultPos,
                            pausePos;

    public static SpriteFrame[] sparkFrames;

    /**
     * Pause menu images. They are non-null only between loadPauseScreenImages and
     * unloadPauseScreenImages, and they are null again once layoutHud returns.
     */
    public static Bitmap     restartIcon,resumeIcon,quitIcon,backIcon,resetIcon,controlIcon;
    /**
     * Each pause button has a final position and a start position with the same x and a y one full
     * screen height smaller. pauseOffsetPos carries that same shift of minus one screen height
     * with x zero.
     */
    public static Point restartStartPos,restartBtnPos,resumeStartPos,resumeBtnPos,
                            quitStartPos,quitBtnPos,
                            backBtnPos,
                            resetBtnPos,
                            controlBtnPos,controlStartPos,pauseOffsetPos,
                            pauseOriginPos;

/**
 * Set by initLayoutMetrics. On the result screen, icons and rank labels are centered on the three
 * column x values, icons on row1Y and rank text on row2Y.
 */
private static int row1Y, row2Y, leftColumnX, centerColumnX, rightColumnX;
    
    public static Point     centerIconPos, clearRestartPos, clearQuitPos, clearNextPos,
                            rightIconPos,leftIconPos,centerRankPos, rightRankPos,leftRankPos;
    
    /**
     * Holds three entries after layoutHud runs in mode 601: index 0 is the left star, 1 the middle
     * and 2 the right. smallStarStartPos matches it index for index.
     */
    public static Point[]   smallStarPos;
    
    public static Point     resultOffsetPos, resultOriginPos,
                            resultMsgPos,resultMsgStartPos, centerIconStartPos,centerRankStartPos,
                            rightIconStartPos, rightRankStartPos,leftIconStartPos, leftRankStartPos;
    
    /**
     * Result screen images. loadResultScreenImages loads the whole group only while
     * clearRestartIcon is null, and unloadResultScreenImages clears the whole group.
     */
    public static Bitmap resultMsgIcon,
    				  clearTrophyLostIcon,clearTrophyIcon,
                      clearRestartIcon,clearQuitIcon, clearNextIcon,
                      clearHeadLostIcon,clearHeadIcon,clearSmallStarIcon,clearBigStarIcon,
                      clearBigStarLostIcon, clearSmallStarLoseIcon;
    
    public static Point[] smallStarStartPos;
    
    public static Point  clearRestartStartPos, clearNextStartPos, clearQuitStartPos,
                            gameOverOriginPos, gameOverOffsetPos;
    
    public static Bitmap gameOverQuitIcon,gameOverRestartIcon,showRankIcon,
                                postFbIcon,nameTextIcon,scoreTextIcon,
                                scoreboardIcon;

    public static Point scoreboardStartPos,scoreboardPos,
                            nameTextStartPos,scoreTextStartPos,nameTextPos,scoreTextPos,
                            postFbStartPos,postFbPos,leftButtonStartPos,leftButtonPos,rightButtonPos,rightButtonStartPos,
                            scoreTitleStartPos,scoreTitlePos,
                            scorePointsPos,scorePointsStartPos,
                            showRankPos,showRankStartPos;
    /**
     * Object images. The Bitmap arrays here are created with exactly one element by
     * loadObjectImages, and any group whose id is missing from the scene's list stays null.
     */
    public static Bitmap[] endPointIcons,
                                startPointIcons,
                                checkpointIcons;
    public static SpriteFrame[] springFrames,springCompressedFrames;
    public static SpriteFrame[] starFrames,starBlowFrames;
    public static Bitmap[] trophyPickupIcons;
    public static SpriteFrame[] trophyBlowFrames;
    public static Bitmap[] busIcons;
    public static SpriteFrame[] carFrames;
    public static SpriteFrame[] crowFrames;
    public static SpriteFrame[] skaterFrames;
    public static SpriteFrame[] stoneFrames;
    public static SpriteFrame[] reserveFrames0;
    public static SpriteFrame[] turtleFrontFrames;
    public static SpriteFrame[] turtleBackFrames;
    public static SpriteFrame[] reserveFrames1;
    public static SpriteFrame[] reserveFrames2;
    public static SpriteFrame[] reserveFrames3;
    public static SpriteFrame[] trollyFrames;
    public static SpriteFrame[] snowmanFrames;
    public static SpriteFrame[] spikesFrames;
    public static SpriteFrame[] skullFrames;
    public static SpriteFrame[] dogFrames;
    public static SpriteFrame[] parrotFlyingSourceFrames,parrotFlyingFrames,parrotSitFrames;
    public static SpriteFrame[] runningBullFrames,bullFrames;
    public static SpriteFrame[] boulderFrames;
    public static SpriteFrame[] tileMapFrames;
    
    public static Bitmap hurdleStopIcon;
    public static SpriteFrame[] spareFrames0,spareFrames1,spareFrames2,spareFrames3,spareFrames4,spareFrames5,spareFrames6,spareFrames7,spareFrames8,spareFrames9,spareFrames10,spareFrames11,spareFrames12,spareFrames13,spareFrames14,spareFrames15,spareFrames16,spareFrames17,spareFrames18,spareFrames19,spareFrames20,spareFrames21,spareFrames22;

    /**
     * Must run before layoutHud and layoutRankLabels, which read these metrics and
     * GameState.gameplayFont. releaseAll unloads that font, so this method must run again before
     * the next layoutHud.
     */
    public static void initLayoutMetrics(){
        row1Y = GameState.scaleHeight(35.41f);
        row2Y = GameState.scaleHeight(50.0f);
        leftColumnX = GameState.scaleWidth(25.0f);
        centerColumnX = GameState.scaleWidth(50.0f);
        rightColumnX = GameState.scaleWidth(75.0f);
        GameState.loadGameplayFont();
    }
    
    /**
     * Frees frames by setting array slots to null in three passes: whole rows of 14 among the
     * first 12 rows (indices 0 to 167), single frames from index 182 up to the last row, and the
     * last row as a group. Frames 168 to 181 are not cleared by any pass.
     */
    public static void loadTileMap(int[] tileIds){
        //To save the memory, keeping only the tile map frames required in this scene.
        System.out.println("loading Tile Map");
        tileMapFrames = SpriteFrame.load("Maps/tiles");

        tileIds = ArrayUtil.copy(tileIds);
        // Shifts each id down by one so it can be compared with frame indices. An id of 15 becomes
        // 14, the first frame of row 1, and an id of 0 becomes -1, which matches no frame.
        for(int i = 0; i < tileIds.length; i++){
            tileIds[i] -= 1;
        }

        int[] usedRows = new int[0];
        int usedRowCount = 0;
        // Row c spans frame indices c*14 through c*14+13. For example, id 30 becomes 29 after the
        // shift and lies in row 2, which spans 28 to 41. A row is recorded only once, however many
        // ids fall in it.
        for(byte c = 0; c < 12; c++){
            for (int i = 0; i < tileIds.length; i++) {
                if(tileIds[i] >= c * 14){
                    if(tileIds[i] < 14 + c*14){
                        if(!ArrayUtil.contains(usedRows, c)){
                            // Grows the array by one slot for each new row, so usedRowCount always
                            // points at the new free slot.
                            usedRows = ArrayUtil.extend(usedRows, 1);
                            usedRows[usedRowCount++] = c;
                        }
                    }
                }
            }
        }

        //Remove the images of unused rows.
        for(byte c = 0; c < 12; c++){
            // Each of the 12 rows not in usedRows loses all 14 of its frames. With shifted ids {0,
            // 29}, only rows 0 and 2 keep theirs.
            if(!ArrayUtil.contains(usedRows, c)){
                for(int i = c * 14; i < 14 + c * 14; i++){
                    tileMapFrames[i] = null;
                }
            }
        }

        // Asks the VM to collect the dropped frames before the next pass. System.gc is only a
        // request, so the memory may not be freed at once.
        System.gc();

        //Remove unused single tiles before the last row.
        for(int i = 182; i < tileMapFrames.length - 14; i++){
            // A frame in this range survives only if its exact index is one of the shifted ids.
            // For a sheet of 210 frames the range is 182 to 195.
            if(!ArrayUtil.contains(tileIds, i)){
                tileMapFrames[i] = null;
            }
        }

        // First index of the last row. The checks below start one past it, so frame tileStart
        // itself is neither tested nor cleared here.
        int tileStart = tileMapFrames.length - 14;
        //Remove the images of the last row if none of them is used.
        boolean lastRowUsed = false;
        // One matching id is enough to keep the entire last row. With a 210-frame sheet, tileStart
        // is 196, and frames 197 to 209 are cleared only when none of them is used.
        for(int i = tileStart + 1; i < tileMapFrames.length; i++){
            if(ArrayUtil.contains(tileIds, i)){
                lastRowUsed = true;
                break;
            }
        }
        if(!lastRowUsed){
            for(int i = tileStart + 1; i < tileMapFrames.length; i++){
                tileMapFrames[i] = null;
            }
        }
        
        System.gc();
    }
    
    /**
     * Loads every game-over image without a null check, replacing any already set. layoutHud calls
     * it in mode 602 only to measure sizes.
     */
    public static void loadGameOverScreenImages(){
        // The restart and quit images reuse the clear screen files under separate field names.
        gameOverRestartIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_restart.png");

        gameOverQuitIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_quit.png");
        showRankIcon = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/show_rank.png");
        postFbIcon = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/post_on_fb.png");
        nameTextIcon = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/gameOver_nameText.png");
        scoreTextIcon = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/gameOver_scoreText.png");
        scoreboardIcon = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/scoreboard.png");
    }
    /**
     * Clears everything loadGameOverScreenImages set except scoreboardIcon, which stays loaded until
     * releaseAll.
     */
    public static void unloadGameOverScreenImages(){
        gameOverRestartIcon = null;

        gameOverQuitIcon = null;
        showRankIcon = null;
        postFbIcon = null;
        nameTextIcon = null;
        scoreTextIcon = null;
    }
    
    /**
     * isFailed only decides which message image is loaded. If clearRestartIcon is already set,
     * nothing is loaded, so switching between the fail and clear message needs
     * unloadResultScreenImages first. layoutHud calls this with false and then unloads the group.
     */
    public static void loadResultScreenImages(boolean isFailed){
        if(clearRestartIcon == null){
            if(isFailed){
                resultMsgIcon = new Bitmap("/Images/GUI/GamePlayView/FailedScreen/fail_msg.png");
            }else{
                resultMsgIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_msg.png");
            }

            clearRestartIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_restart.png");

            clearQuitIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_quit.png");
            clearNextIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_next.png");

            clearBigStarLostIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_bigstar_lost.png");
            clearBigStarIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_bigstar.png");

            clearTrophyLostIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_trophy_lost.png");
            clearTrophyIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_trophy.png");

            clearHeadLostIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_head_lost.png");
            clearHeadIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_head.png");

            clearSmallStarIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_smallstar.png");
            clearSmallStarLoseIcon = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_smallstar_lose.png");
        }
    }
    
    public static void unloadResultScreenImages(){
        resultMsgIcon = null;
        
        clearRestartIcon = null;
        clearQuitIcon = clearNextIcon  = null;
        clearTrophyIcon = clearTrophyLostIcon = null;
        // Order matters here: clearTrophyLostIcon is set to null on the line above before it is
        // copied, so the head icons end null, and the big star icons below do too.
        clearHeadIcon = clearHeadLostIcon = clearTrophyLostIcon;
        clearSmallStarIcon = clearSmallStarLoseIcon = null;
        clearBigStarIcon = clearBigStarLostIcon = clearTrophyLostIcon;
    }
    /**
     * Loads only while resumeIcon is null, so it does nothing when the group is already loaded.
     */
    public static void loadPauseScreenImages(){
        if(resumeIcon == null){
            //Pause Screen Icons
            resumeIcon = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/pause_resume.png");
            restartIcon = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/pause_restart.png");
            quitIcon = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/pause_quit.png");
            controlIcon = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/control_button.png");
            backIcon = new Bitmap("/Images/GUI/back_button.png");
            resetIcon = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/reset.png");
        }
    }
    public static void unloadPauseScreenImages(){
        resumeIcon = null;
        restartIcon = null;
        quitIcon = null;
        controlIcon = null;
        backIcon = null;
        resetIcon = null;
    }
    
    /**
     * Each id in the list selects one group of images. Ids without a case are skipped, and a
     * repeated id loads its group again and replaces the earlier arrays. hurdleStopIcon is loaded
     * on every call, whatever the list holds.
     */
    public static void loadObjectImages(int[] usedObjectTileIds){
        //Load used object images only for optimization.
        hurdleStopIcon = new Bitmap("/Images/GameObjects/Hurdle/stop.png");
        for(int i = 0; i < usedObjectTileIds.length; i++){
            System.out.println("Loading object tileID: " + usedObjectTileIds[i]);
            switch (usedObjectTileIds[i]) {
                case 433:
                    startPointIcons = new Bitmap[1];
                    startPointIcons[0] = new Bitmap("/Images/GameObjects/Spawn/startpoint.png");
                    break;
                case 462:
                    trophyPickupIcons = new Bitmap[1];
                    trophyPickupIcons[0] = new Bitmap("/Images/GameObjects/Trophy/trophy.png");
                    // Loaded from the same blow path as in case 448, but stored in its own field,
                    // so each case works without the other.
                    trophyBlowFrames = SpriteFrame.load("/Images/GameObjects/Star/blow");
                    break;
                case 448:
                    starFrames = SpriteFrame.load("/Images/GameObjects/Star/star");
                    starBlowFrames = SpriteFrame.load("/Images/GameObjects/Star/blow");
                    break;
                case 436:
                    stoneFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/stone");
                    break;
                case 441:
                    skullFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/skull");
                    break;
                case 454:
                    bullFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/bull");
                    break;
                case 478:
                    carFrames = SpriteFrame.load("Images/GameObjects/Car/car");
                    // Car.initSprite receives the image of frame 0, so the car sprite file must
                    // yield at least one frame.
                    Car.initSprite(carFrames[0].image);
                    break;
                case 483:
                    crowFrames = SpriteFrame.load("/Images/GameObjects/Crow/crow");
                    break;
                case 479:
                    skaterFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/skater");
                    break;
                case 442:
                    // The turtle file must hold at least two frames. SpriteFrame 0 becomes the front
                    // view and frame 1 the back view.
                    SpriteFrame[] turtleFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/turtle");
                    turtleFrontFrames = new SpriteFrame[1];
                    turtleBackFrames = new SpriteFrame[1];
                    turtleFrontFrames[0] = turtleFrames[0];
                    turtleBackFrames[0] = turtleFrames[1];
                    break;
                case 461:
                    springFrames = SpriteFrame.load("/Images/GameObjects/Spring/frame_1");
                    springCompressedFrames = SpriteFrame.load("/Images/GameObjects/Spring/frame_2");
                    break;
                case 460:
                    spikesFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/spikes");
                    break;
                case 480:
                    trollyFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/trolly");
                    break;
                case 484:
                    snowmanFrames = SpriteFrame.load("/Images/GameObjects/Hurdle/snowman");
                    break;
                case 482:
                    runningBullFrames = SpriteFrame.load("/Images/GameObjects/RunningBull/bull");
                    break;
                case 447:
                    busIcons = new Bitmap[1];
                    busIcons[0] = new Bitmap("/Images/GameObjects/Hurdle/bus.png");
                    break;
                case 481:
                    boulderFrames = SpriteFrame.load("/Images/GameObjects/Boulder/boulder");
                    break;
                case 485:
                    parrotSitFrames = SpriteFrame.load("Images/GameObjects/Parrot/parrotsit");
                    parrotFlyingSourceFrames = SpriteFrame.load("Images/GameObjects/Parrot/parrotflying");
                    // parrotFlyingFrames comes from SpriteFrame.duplicate applied to the source
                    // frames. Both arrays are kept in fields, and releaseAll clears both.
                    parrotFlyingFrames = SpriteFrame.duplicate(parrotFlyingSourceFrames);
                    break;
                case 420:
                    endPointIcons = new Bitmap[1];
                    endPointIcons[0] = new Bitmap("/Images/GameObjects/EndOfLevel/endpoint.png");
                    break;
                case 434:
                    checkpointIcons = new Bitmap[1];
                    checkpointIcons[0] = new Bitmap("/Images/GameObjects/Checkpoint/checkpoint.png");
                    break;
                case 456:
                    dogFrames = SpriteFrame.load("/Images/GameObjects/Dog/dog");
                    break;
            }
        }
    }
    
    /**
     * Centers each rank label on its column by its text width. For example, with the column at 400
     * and a text width of 120, the label starts at x = 340. It needs the rank positions that
     * layoutHud creates in mode 601; in other modes they may be null.
     */
    public static void layoutRankLabels(BitmapFont leftFont, BitmapFont centerFont, BitmapFont rightFont){
                // Only x is set; the y values from layoutHud stay. Each x is recomputed from the
                // column center rather than from its current value, so calling this again with
                // other fonts or titles does not shift the labels further.
                leftRankPos.x = leftColumnX - leftFont.stringWidth(GamePlayView.starTarget) / 2;
                centerRankPos.x = centerColumnX - centerFont.stringWidth(GamePlayView.trophyTitle) / 2;
                rightRankPos.x = rightColumnX - rightFont.stringWidth(GamePlayView.noFallTitle) / 2;
    }
    
    /**
     * Requires initLayoutMetrics to have run first. Each screen's images are loaded only long
     * enough to measure them and are then unloaded, so only positions remain. Every start position
     * is the matching button shifted a full screen height or width away, which keeps it off
     * screen.
     */
    public static void layoutHud(){
        // The pause images are loaded here only so their sizes can be read.
        // unloadPauseScreenImages, a few lines down, drops them once the pause positions are set.
        loadPauseScreenImages();
        pauseOffsetPos = new Point(0, -Game.screenHeight);
        pauseOriginPos = new Point();
        
        // Vertical space between stacked pause buttons.
        int gap = GameState.scaleHeight(10.0f);
        int centerX = GameState.scaleWidth(50.0f);
        
        resumeBtnPos = new Point();
                // Each button is centered on centerX by its own width, so buttons of different
                // widths still share one center line.
                resumeBtnPos.x = centerX - resumeIcon.getWidth() / 2;
                resumeBtnPos.y = GameState.scaleHeight(20.0f);
                // The start position sits exactly one screen height above the button, so it starts off
                // screen.
                resumeStartPos = new Point(resumeBtnPos.x, resumeBtnPos.y - Game.screenHeight);
        
        // Copying resumeBtnPos carries its y, and resume's height plus the gap is then added. With
        // resume at y 96, height 60 and gap 48, restart lands at y 204.
        restartBtnPos = new Point(resumeBtnPos);
                restartBtnPos.x = centerX - restartIcon.getWidth() / 2;
                restartBtnPos.y += resumeIcon.getHeight() + gap;

                restartStartPos = new Point(restartBtnPos.x, restartBtnPos.y - Game.screenHeight);

        // Quit is stacked below restart the same way, using restart's y and height.
        quitBtnPos = new Point(restartBtnPos);
                quitBtnPos.x = centerX - quitIcon.getWidth() / 2;
                quitBtnPos.y += restartIcon.getHeight() + gap;

                quitStartPos = new Point(quitBtnPos.x, quitBtnPos.y - Game.screenHeight);

        int controlCenterX = GameState.scaleWidth(90.0f);

        controlBtnPos = new Point();
                // The control button is centered on the x given by scaleWidth(90) rather than on
                // centerX, so it sits apart from the stacked buttons.
                controlBtnPos.x = controlCenterX - controlIcon.getWidth() / 2;
                controlBtnPos.y = GameState.scaleHeight(4.76f);

                controlStartPos = new Point(controlBtnPos.x, controlBtnPos.y - Game.screenHeight);

        // The back button is flush with the bottom-left corner and reset with the bottom-right
        // corner, each placed by its own size. Neither gets a start position.
        backBtnPos = new Point();
                backBtnPos.x = 0;
                backBtnPos.y = Game.screenHeight - backIcon.getHeight();

        resetBtnPos = new Point();
                resetBtnPos.x = Game.screenWidth - resetIcon.getWidth();
                resetBtnPos.y = Game.screenHeight - resetIcon.getHeight();
        unloadPauseScreenImages();
        // Mode 601 sets the result screen positions and mode 602 the game-over positions. Any
        // other mode leaves both sets as they were, which may be null.
        if(GamePlayView.gameMode == 601){
            loadResultScreenImages(false);

            resultOriginPos = new Point(0,0);
      
            // resultOffsetPos is resultOriginPos moved up by one screen height.
            resultOffsetPos = new Point(resultOriginPos.x, resultOriginPos.y - Game.screenHeight);

            resultMsgPos = new Point();
                    resultMsgPos.x = GameState.scaleWidth(50.0f) - resultMsgIcon.getWidth() / 2;
                    resultMsgPos.y = GameState.scaleHeight(10.0f);

                    resultMsgStartPos = new Point(resultMsgPos.x,
                            resultMsgPos.y - Game.screenHeight);

            //Middle Trophy.
            centerIconPos = new Point();
                    // Centered on the middle column and on row1Y. With centerColumnX 400, row1Y
                    // 170 and a 100 by 80 icon, it sits at (350, 130).
                    centerIconPos.x = centerColumnX - clearTrophyIcon.getWidth() / 2;
                    centerIconPos.y = row1Y - clearTrophyIcon.getHeight() / 2;

            centerIconStartPos = new Point(centerIconPos.x, centerIconPos.y - Game.screenHeight);

            // Rank positions hold the column center as x, not a left edge; layoutRankLabels later
            // subtracts half the text width. Their y centers the score font's height on row2Y.
            centerRankPos = new Point();
                    centerRankPos.x = centerColumnX;
                    centerRankPos.y = row2Y - GameState.scoreFont.getHeight() / 2;

            centerRankStartPos = new Point(centerRankPos.x,
                    centerRankPos.y - Game.screenHeight);

            rightIconPos = new Point();
                    rightIconPos.x = rightColumnX - clearHeadIcon.getWidth() / 2;
                    rightIconPos.y = row1Y - clearHeadIcon.getHeight() / 2;

            rightIconStartPos = new Point(rightIconPos.x, rightIconPos.y - Game.screenHeight);

            rightRankPos = new Point();
                    rightRankPos.x = rightColumnX;
                    rightRankPos.y = row2Y - GameState.scoreFont.getHeight() / 2;

            rightRankStartPos = new Point(rightRankPos.x, rightRankPos.y - Game.screenHeight);

            leftIconPos = new Point();
                    // The left column is sized from the big star icon, the right from the head
                    // icon and the middle from the trophy icon. The lost variants are never
                    // measured here.
                    leftIconPos.x = leftColumnX - clearBigStarIcon.getWidth() / 2;
                    leftIconPos.y = row1Y - clearBigStarIcon.getHeight() / 2;

            leftIconStartPos = new Point(leftIconPos.x, leftIconPos.y - Game.screenHeight);

            leftRankPos = new Point();
                    leftRankPos.x = leftColumnX;
                    leftRankPos.y = row2Y - GameState.scoreFont.getHeight() / 2;

            leftRankStartPos = new Point(leftRankPos.x, leftRankPos.y - Game.screenHeight);

            // Horizontal space between neighboring small stars.
            int smallStarGap = GameState.scaleWidth(3.5f);
            int smallStarCenterY = GameState.scaleHeight(60.0f);

            smallStarPos = new Point[3];
            smallStarStartPos = new Point[3];

            // The middle star is placed first because the outer two are derived from it.
            smallStarPos[1] = new Point();
                    smallStarPos[1].x = GameState.scaleWidth(50.0f) - clearSmallStarIcon.getWidth()/2;
                    smallStarPos[1].y = smallStarCenterY - clearSmallStarIcon.getHeight()/2;
      
            smallStarStartPos[1] = new Point(smallStarPos[1].x, smallStarPos[1].y - Game.screenHeight);

            smallStarPos[0] = new Point();
                    // The left star ends smallStarGap before the middle star begins. With middle x
                    // 380, icon width 40 and gap 28, it sits at x 312 and the right star at 448.
                    smallStarPos[0].x = smallStarPos[1].x - smallStarGap - clearSmallStarIcon.getWidth();
                    smallStarPos[0].y = smallStarPos[1].y;
      
            smallStarStartPos[0] = new Point(smallStarPos[0].x, smallStarPos[0].y - Game.screenHeight);

smallStarPos[2] = new Point();
                    smallStarPos[2].x = smallStarPos[1].x + smallStarGap + clearSmallStarIcon.getWidth();
                    smallStarPos[2].y = smallStarPos[1].y;
      
            smallStarStartPos[2] = new Point(smallStarPos[2].x, smallStarPos[2].y - Game.screenHeight);
    
            // Horizontal space between neighboring result buttons in this row.
            int buttonGap = GameState.scaleWidth(6.0f);
    
            clearNextPos = new Point();
                    clearNextPos.y = GameState.scaleHeight(82.5f);
                    clearNextPos.x = GameState.scaleWidth(5.0f);

            // These first start positions sit one third of a screen height below their buttons.
            clearNextStartPos = new Point(clearNextPos.x,
                    clearNextPos.y + Game.screenHeight/3);

            // Restart follows next to its right by next's width plus buttonGap, and quit follows
            // restart the same way.
            clearRestartPos = new Point(clearNextPos);
                    clearRestartPos.x += clearNextIcon.getWidth() + buttonGap;

            clearRestartStartPos = new Point(clearRestartPos.x,
                    clearRestartPos.y + Game.screenHeight/3);

            clearQuitPos = new Point(clearRestartPos);
                    clearQuitPos.x += clearRestartIcon.getWidth() + buttonGap;
        
            clearQuitStartPos = new Point(clearQuitPos.x,
                    clearQuitPos.y + Game.screenHeight/3);

            resultOriginPos = new Point(0,0);

            resultOffsetPos = new Point(resultOriginPos.x, resultOriginPos.y - Game.screenHeight);

            resultMsgPos = new Point();
                    resultMsgPos.x = GameState.scaleWidth(50.0f) - resultMsgIcon.getWidth() / 2;
                    resultMsgPos.y = GameState.scaleHeight(10.0f);

                    resultMsgStartPos = new Point(resultMsgPos.x,
                            resultMsgPos.y - Game.screenHeight);

            centerIconPos = new Point();
                    centerIconPos.x = centerColumnX - clearTrophyIcon.getWidth() / 2;
                    centerIconPos.y = row1Y - clearTrophyIcon.getHeight() / 2;

            centerIconStartPos = new Point(centerIconPos.x, centerIconPos.y - Game.screenHeight);

            centerRankPos = new Point();
                    centerRankPos.x = centerColumnX;
                    centerRankPos.y = row2Y - GameState.scoreFont.getHeight() / 2;

            centerRankStartPos = new Point(centerRankPos.x,
                    centerRankPos.y - Game.screenHeight);

            rightIconPos = new Point();
                    rightIconPos.x = rightColumnX - clearHeadIcon.getWidth() / 2;
                    rightIconPos.y = row1Y - clearHeadIcon.getHeight() / 2;

            rightIconStartPos = new Point(rightIconPos.x, rightIconPos.y - Game.screenHeight);

            rightRankPos = new Point();
                    rightRankPos.x = rightColumnX;
                    rightRankPos.y = row2Y - GameState.scoreFont.getHeight() / 2;

            rightRankStartPos = new Point(rightRankPos.x, rightRankPos.y - Game.screenHeight);

            leftIconPos = new Point();
                    leftIconPos.x = leftColumnX - clearBigStarIcon.getWidth() / 2;
                    leftIconPos.y = row1Y - clearBigStarIcon.getHeight() / 2;

            leftIconStartPos = new Point(leftIconPos.x, leftIconPos.y - Game.screenHeight);

            leftRankPos = new Point();
                    leftRankPos.x = leftColumnX;
                    leftRankPos.y = row2Y - GameState.scoreFont.getHeight() / 2;

            leftRankStartPos = new Point(leftRankPos.x, leftRankPos.y - Game.screenHeight);

            int starGap = GameState.scaleWidth(3.5f);
            int starCenterY = GameState.scaleHeight(60.0f);

            smallStarPos = new Point[3];
            smallStarStartPos = new Point[3];

            smallStarPos[1] = new Point();
                    smallStarPos[1].x = GameState.scaleWidth(50.0f) - clearSmallStarIcon.getWidth()/2;
                    smallStarPos[1].y = starCenterY - clearSmallStarIcon.getHeight()/2;

            smallStarStartPos[1] = new Point(smallStarPos[1].x, smallStarPos[1].y - Game.screenHeight);

            smallStarPos[0] = new Point();
                    smallStarPos[0].x = smallStarPos[1].x - starGap - clearSmallStarIcon.getWidth();
                    smallStarPos[0].y = smallStarPos[1].y;

            smallStarStartPos[0] = new Point(smallStarPos[0].x, smallStarPos[0].y - Game.screenHeight);

            smallStarPos[2] = new Point();
                    smallStarPos[2].x = smallStarPos[1].x + starGap + clearSmallStarIcon.getWidth();
                    smallStarPos[2].y = smallStarPos[1].y;

            smallStarStartPos[2] = new Point(smallStarPos[2].x, smallStarPos[2].y - Game.screenHeight);

            //Buttons stacked vertically in the center column.
            int buttonCenterX = GameState.scaleWidth(50.0f);

            clearNextPos = new Point();
                    // From top to bottom, the buttons come in the order restart at
                    // scaleHeight(69.25), next at 79.87 and quit at 91.12, each centered on
                    // buttonCenterX by its own width.
                    clearNextPos.y = GameState.scaleHeight(79.87f);
                    clearNextPos.x = buttonCenterX - clearNextIcon.getWidth() / 2;

            // In this layout the start positions sit a full screen height below their buttons, not one
            // third.
            clearNextStartPos = new Point(clearNextPos.x,
                    clearNextPos.y + Game.screenHeight);

            clearRestartPos = new Point(clearNextPos);
                    clearRestartPos.y = GameState.scaleHeight(69.25f);
                    clearRestartPos.x = buttonCenterX - clearRestartIcon.getWidth() / 2;

            clearRestartStartPos = new Point(clearRestartPos.x,
                    clearRestartPos.y + Game.screenHeight);

            clearQuitPos = new Point(clearRestartPos);
                    clearQuitPos.y = GameState.scaleHeight(91.12f);
                    clearQuitPos.x = buttonCenterX - clearQuitIcon.getWidth() / 2;

            clearQuitStartPos = new Point(clearQuitPos.x,
                    clearQuitPos.y + Game.screenHeight);
            // Releases the result images once every result position is set, so any size read from
            // them must come before this line.
            unloadResultScreenImages();
        }else if(GamePlayView.gameMode == 602){
            loadGameOverScreenImages();

            gameOverOriginPos = new Point(0,0);
            // Same upward shift of one screen height as the pause and result offsets.
            gameOverOffsetPos = new Point(0, -Game.screenHeight);

            nameTextPos = new Point();
                    // Each game-over element is centered on a scaled point by subtracting half its
                    // width and height. Here that point is scaleWidth(50), scaleHeight(20).
                    nameTextPos.x = GameState.scaleWidth(50.0f) - nameTextIcon.getWidth() / 2;
                    nameTextPos.y = GameState.scaleHeight(20.0f) - nameTextIcon.getHeight() / 2;
      
            nameTextStartPos = new Point(nameTextPos);
                    nameTextStartPos.y -= Game.screenHeight;

            scoreTitlePos = new Point();
                    // Centered on the width of GameState.userName at layout time, so a later
                    // change of the name is not reflected until layoutHud runs again.
                    scoreTitlePos.x = GameState.scaleWidth(50.0f) - GameState.gameplayFont.stringWidth(GameState.userName) / 2;
                    scoreTitlePos.y = GameState.scaleHeight(30.0f) - GameState.gameplayFont.getHeight() / 2;
      
            scoreTitleStartPos = new Point(scoreTitlePos);
                    scoreTitleStartPos.y = scoreTitlePos.y - Game.screenHeight;

            scoreTextPos = new Point();
                    scoreTextPos.x = GameState.scaleWidth(50.0f) - scoreTextIcon.getWidth() / 2;
                    scoreTextPos.y = GameState.scaleHeight(50.0f) - scoreTextIcon.getHeight() / 2;
      
            scoreTextStartPos = new Point(scoreTextPos);
                    scoreTextStartPos.y -= Game.screenHeight;

            scorePointsPos = new Point();
                    // Centered using the width of the fixed string "Score: 10", so this x does not
                    // depend on any actual score value.
                    scorePointsPos.x = GameState.scaleWidth(50.0f) - GameState.gameplayFont.stringWidth("Score: 10") / 2;
                    scorePointsPos.y = GameState.scaleHeight(60.0f) - GameState.gameplayFont.getHeight() / 2;
      
            scorePointsStartPos = new Point(scorePointsPos);
                    scorePointsStartPos.y = scorePointsPos.y - Game.screenHeight;

            postFbPos = new Point();
                    postFbPos.x = GameState.scaleWidth(90.0f) - postFbIcon.getWidth() / 2;
                    postFbPos.y = GameState.scaleHeight(38.0f) - postFbIcon.getHeight() / 2;
      
            postFbStartPos = new Point(postFbPos);
                    // The start position is one screen width to the right, which is off
                    // screen.
                    postFbStartPos.x += Game.screenWidth; //Offscreen Pos.

            showRankPos = new Point();
                    // Centered on scaleWidth(10), with its start position one screen width to the
                    // left, mirroring postFb on the right.
                    showRankPos.x = GameState.scaleWidth(10.0f) - showRankIcon.getWidth() / 2;
                    showRankPos.y = GameState.scaleHeight(38.0f) - postFbIcon.getHeight() / 2;
      
            showRankStartPos = new Point(showRankPos);
                    showRankStartPos.x -= Game.screenWidth; //Offscreen Pos.

            int leftWidthGap = GameState.scaleWidth(15.0f);
            leftButtonPos = new Point();
                    leftButtonPos.y = GameState.scaleHeight(82.5f);
                    leftButtonPos.x = leftWidthGap;
      
            leftButtonStartPos = new Point(leftButtonPos.x,
                    leftButtonPos.y + Game.screenHeight/3);

            rightButtonPos = new Point(leftButtonPos);
                    // The right button mirrors the left one: its right edge stands leftWidthGap
                    // from the screen's right edge, measured with the quit icon's width. With a
                    // screen 800 wide, an icon 120 wide and a gap of 120, x is 560.
                    rightButtonPos.x = Game.screenWidth - gameOverQuitIcon.getWidth() - leftWidthGap;

            rightButtonStartPos = new Point(rightButtonPos.x,
                    rightButtonPos.y + Game.screenHeight/3);

            // The scoreboard is centered on scaleWidth(50), scaleHeight(40). Its start position
            // keeps the same x and moves up one screen height.
            scoreboardPos = new Point();
                    scoreboardPos.y = GameState.scaleHeight(40.0f) - scoreboardIcon.getHeight()/2;
                    scoreboardPos.x = GameState.scaleWidth(50.0f) - scoreboardIcon.getWidth()/2;

            scoreboardStartPos = new Point();
                    scoreboardStartPos.y = scoreboardPos.y - Game.screenHeight;
                    scoreboardStartPos.x = scoreboardPos.x;

gameOverOriginPos = new Point(0,0);
                gameOverOffsetPos = new Point(0, -Game.screenHeight);

                nameTextPos = new Point();
                        nameTextPos.x = GameState.scaleWidth(50.0f) - nameTextIcon.getWidth() / 2;
                        nameTextPos.y = GameState.scaleHeight(20.0f) - nameTextIcon.getHeight() / 2;

                nameTextStartPos = new Point(nameTextPos);
                        nameTextStartPos.y -= Game.screenHeight;

                scoreTitlePos = new Point();
                        scoreTitlePos.x = GameState.scaleWidth(50.0f) - GameState.gameplayFont.stringWidth(GameState.userName) / 2;
                        scoreTitlePos.y = GameState.scaleHeight(30.0f) - GameState.gameplayFont.getHeight() / 2;

                scoreTitleStartPos = new Point(scoreTitlePos);
                        scoreTitleStartPos.y = scoreTitlePos.y - Game.screenHeight;

                scoreTextPos = new Point();
                        scoreTextPos.x = GameState.scaleWidth(50.0f) - scoreTextIcon.getWidth() / 2;
                        scoreTextPos.y = GameState.scaleHeight(50.0f) - scoreTextIcon.getHeight() / 2;

                scoreTextStartPos = new Point(scoreTextPos);
                        scoreTextStartPos.y -= Game.screenHeight;

                scorePointsPos = new Point();
                        scorePointsPos.x = GameState.scaleWidth(50.0f) - GameState.gameplayFont.stringWidth("Score: 10") / 2;
                        scorePointsPos.y = GameState.scaleHeight(60.0f) - GameState.gameplayFont.getHeight() / 2;

                scorePointsStartPos = new Point(scorePointsPos);
                        scorePointsStartPos.y = scorePointsPos.y - Game.screenHeight;

                // postFb's right edge stands edgeGap from the screen's right edge. With width 800,
                // an icon 150 wide and a gap of 16, x is 634 and the start x is 966.
                int edgeGap = GameState.scaleWidth(2.0f);
                postFbPos = new Point();
                        postFbPos.x = Game.screenWidth - postFbIcon.getWidth() - edgeGap;
			postFbPos.y = GameState.scaleHeight(58.75f);
      
                postFbStartPos = new Point(postFbPos);
                        // The start x lies past the right edge by one icon width plus the
                        // gap, so the whole button is off screen.
                        postFbStartPos.x = Game.screenWidth + postFbIcon.getWidth() + edgeGap;	//Offscreen Pos.
                
                showRankPos = new Point();
                        // Placed edgeGap from the left edge, at the same height as postFb. Its
                        // start is one screen width further left, so for an 800-wide screen and a
                        // gap of 16 it starts at -784.
                        showRankPos.x = edgeGap;
			showRankPos.y = GameState.scaleHeight(58.75f);
      
                showRankStartPos = new Point(showRankPos);
                        showRankStartPos.x -= Game.screenWidth;	//Offscreen Pos.
            
                // Left and right buttons each stand this far from their side of the screen.
                int buttonInset = GameState.scaleWidth(7.0f);
                leftButtonPos = new Point();
                        leftButtonPos.y = GameState.scaleHeight(82.5f);
                        leftButtonPos.x = buttonInset;
      
                // Start positions for this button pair lie one third of a screen height below,
                // rather than one full screen above.
                leftButtonStartPos = new Point(leftButtonPos.x,
                        leftButtonPos.y + Game.screenHeight/3);

                rightButtonPos = new Point(leftButtonPos);
                        rightButtonPos.x = Game.screenWidth - gameOverQuitIcon.getWidth() - buttonInset;

                rightButtonStartPos = new Point(rightButtonPos.x,
                        rightButtonPos.y + Game.screenHeight/3);
                // Drops the game-over images except scoreboardIcon, so every size read from them
                // must come before this line.
                unloadGameOverScreenImages();
        }
        
        // The HUD group is loaded only while forwardIcon is null. It stays loaded after layout,
        // and after releaseAll the next layoutHud loads it again.
        if(forwardIcon == null){
            //Gameplay Icons
            lifeIcon = new Bitmap("Images/GUI/GamePlayView/HUD/life.png");
            trophyIcon = new Bitmap("Images/GUI/GamePlayView/HUD/gameplay_trophy.png");
            starBackIcon = new Bitmap("Images/GUI/GamePlayView/HUD/starBehind.png");
            forwardIcon = new Bitmap("Images/GUI/GamePlayView/HUD/forward.png");
            forwardPressIcon = new Bitmap("Images/GUI/GamePlayView/HUD/forwardPress.png");
            jumpIcon = new Bitmap("Images/GUI/GamePlayView/HUD/jump.png");
            jumpPressIcon = new Bitmap("Images/GUI/GamePlayView/HUD/jumpPress.png");
            pauseIcon = new Bitmap("Images/GUI/GamePlayView/HUD/pause.png");

            sparkFrames = SpriteFrame.load("/Images/GameObjects/Sparks/sparks");
        }

        forwardDefaultPos = new Point();
                // Default control positions are centered on scaleWidth(15), scaleHeight(85) for
                // forward and scaleWidth(85), scaleHeight(85) for jump.
                forwardDefaultPos.x = GameState.scaleWidth(15.00f) - forwardIcon.getWidth()/2;
                forwardDefaultPos.y = GameState.scaleHeight(85.00f) - forwardIcon.getHeight()/2;

        jumpDefaultPos = new Point();
                jumpDefaultPos.x = GameState.scaleWidth(85.00f)-jumpIcon.getWidth()/2;
                jumpDefaultPos.y = GameState.scaleHeight(85.00f)-jumpIcon.getHeight()/2;
        
        // Built with new, so overwriting these with saved values below leaves forwardDefaultPos
        // and jumpDefaultPos unchanged.
        forwardButtonPos = new Point(forwardDefaultPos);
        jumpButtonPos = new Point(jumpDefaultPos);

        // A stored value must read "x,y" with decimal numbers; "120.5,300" gives x 120.5 and y
        // 300. Without a comma, indexOf returns -1 and substring(0, -1) throws. A non-number makes
        // Float.parseFloat throw NumberFormatException. A null result keeps the defaults.
        String fwdPoint = Storage.get("ForwardButtonPoints");
        if(fwdPoint != null){
            System.out.println("Importing stunt button point values");
            forwardButtonPos.x = Float.parseFloat(fwdPoint.substring(0, fwdPoint.indexOf(',')));
            forwardButtonPos.y = Float.parseFloat(fwdPoint.substring(fwdPoint.indexOf(',')+1));
        }

        String jmpPoint = Storage.get("JumpButtonPoints");
        if(jmpPoint != null){
            System.out.println("Importing jump button point values");
            jumpButtonPos.x = Float.parseFloat(jmpPoint.substring(0, jmpPoint.indexOf(',')));
            jumpButtonPos.y = Float.parseFloat(jmpPoint.substring(jmpPoint.indexOf(',')+1));
        }
        
        // The press positions must exist before positionForwardPress and positionJumpPress run,
        // since those methods set them in place rather than creating them.
        forwardPressPos = new Point();
        positionForwardPress(forwardButtonPos);

        jumpPressPos = new Point();
        positionJumpPress(jumpButtonPos);

        // Shared center line for every element of the top HUD row below.
        hudCenterY = GameState.scaleHeight(7.0f);
        
        pausePos = new Point();
                // The pause icon sits flush with the right edge, at the top by default.
                pausePos.x = Game.screenWidth - pauseIcon.getWidth();
                pausePos.y = 0;

        // Without touch support, the pause icon moves to the bottom-right corner instead.
        if(!GameState.touchSupported){
                pausePos.y = Game.screenHeight - pauseIcon.getHeight();
        }
        
        // Space between each HUD icon and the text that follows it.
        int hudGap = GameState.scaleWidth(2.0f);
        lifeIconPos = new Point();
                lifeIconPos.x = GameState.scaleWidth(2.0f);
                lifeIconPos.y = hudCenterY - lifeIcon.getHeight()/2;

        lifeTextPos = new Point();
                // The text starts right after its icon. With an icon at x 16, width 48 and a gap
                // of 16, the text x is 80.
                lifeTextPos.x = lifeIconPos.x + lifeIcon.getWidth() + hudGap;
                lifeTextPos.y = hudCenterY - GameState.gameplayFont.getHeight()/2;

        trophyIconPos = new Point();
                trophyIconPos.x = GameState.scaleWidth(27.0f);
                trophyIconPos.y = hudCenterY - trophyIcon.getHeight()/2;  

        trophyTextPos = new Point();
                trophyTextPos.x = trophyIconPos.x + trophyIcon.getWidth() + hudGap;
                trophyTextPos.y = hudCenterY - GameState.gameplayFont.getHeight()/2;

        // The star background is centered on scaleWidth(75), and its text follows it the same way
        // as the life and trophy texts.
        int starBackCenterX = GameState.scaleWidth(75.0f);

        starBackPos = new Point();
                starBackPos.x = starBackCenterX - starBackIcon.getWidth()/2;
                starBackPos.y = hudCenterY - starBackIcon.getHeight()/2;  

        starBackTextPos = new Point();
                starBackTextPos.x = starBackPos.x + starBackIcon.getWidth() + hudGap;
                starBackTextPos.y = hudCenterY - GameState.gameplayFont.getHeight()/2;
    }
    
    /**
     * Centers the press image on the center of the normal forward icon placed at anchor. With
     * anchor (100, 200), an 80 by 80 icon and a 90 by 90 press image, the press position is (95,
     * 195). Needs both forward images loaded and forwardPressPos non-null, which layoutHud
     * ensures.
     */
    public static void positionForwardPress(Point anchor){
        float anchorX = anchor.x + forwardIcon.getWidth()/2;
        float anchorY = anchor.y + forwardIcon.getHeight()/2;
        forwardPressPos.set(anchorX - forwardPressIcon.getWidth()/2,
                anchorY - forwardPressIcon.getHeight()/2);
    }
    
    /**
     * Same centering as positionForwardPress, using the jump icon, the jump press image and
     * jumpPressPos.
     */
    public static void positionJumpPress(Point anchor){
        float anchorX = anchor.x + jumpIcon.getWidth()/2;
        float anchorY = anchor.y + jumpIcon.getHeight()/2;
        jumpPressPos.set(anchorX - jumpPressIcon.getWidth()/2,
                anchorY - jumpPressIcon.getHeight()/2);
    }
    
    /**
     * Also unloads the gameplay font, so initLayoutMetrics must run before the next layoutHud. The
     * int metrics and hudCenterY are not reset and keep their last values.
     */
    public static void releaseAll(){
        
        GameState.unloadGameplayFont();
        lifeIcon = null;
        lifeIconPos = null;
        lifeTextPos = null;

        trophyIcon = null;
        trophyIconPos = null;
        trophyTextPos = null;

        starBackIcon = null;
        starBackPos = null;
        starBackTextPos = null;

        forwardIcon = null;
        forwardPressIcon = null;
        forwardButtonPos = null;
        forwardPressPos = null;
        forwardDefaultPos = null;

        jumpIcon = null;
        jumpPressIcon = null;
        jumpButtonPos = null;
        jumpPressPos = null;
        jumpDefaultPos = null;

        pauseIcon = null;
        pausePos = null;

        sparkFrames = null;

        restartIcon = null;
        restartStartPos = null;
        restartBtnPos = null;

        resumeIcon = null;
        resumeStartPos = null;
        resumeBtnPos = null;

        quitIcon = null;
        quitStartPos = null;
        quitBtnPos = null;

        backIcon = null;
        backBtnPos = null;

        resetIcon = null;
        resetBtnPos = null;

        controlIcon = null;
        controlBtnPos = null;
        controlStartPos = null;

        pauseOffsetPos = null;
        pauseOriginPos = null;

        centerIconPos = null;
        clearRestartPos = null;
        clearQuitPos = null;
        clearNextPos = null;
        rightIconPos = null;
        leftIconPos = null;
        centerRankPos = null;
        rightRankPos = null;
        leftRankPos = null;

        smallStarPos = null;

        resultOffsetPos = null;
        resultOriginPos = null;

        resultMsgPos = null;
        resultMsgStartPos = null;

        centerIconStartPos = null;
        centerRankStartPos = null;

        rightIconStartPos = null;
        rightRankStartPos = null;

        leftIconStartPos = null;
        leftRankStartPos = null;
        
        resultMsgIcon = null;
        clearTrophyLostIcon = null;
        clearTrophyIcon = null;
        clearRestartIcon = null;
        clearQuitIcon = null;
        clearNextIcon = null;
        clearHeadLostIcon = null;
        clearHeadIcon = null;
        clearSmallStarIcon = null;
        clearBigStarIcon = null;
        clearBigStarLostIcon = null;
        clearSmallStarLoseIcon = null;
        
        smallStarStartPos = null;

        clearRestartStartPos = null;
        clearNextStartPos = null;
        clearQuitStartPos = null;

        hurdleStopIcon = null;
        springFrames = null;
        springCompressedFrames = null;

        gameOverOriginPos = null;
        gameOverOffsetPos = null;

        gameOverQuitIcon = null;
        gameOverRestartIcon = null;
        showRankIcon = null;
        postFbIcon = null;
        nameTextIcon = null;
        scoreTextIcon = null;
        scoreboardIcon = null;

        scoreboardStartPos = null;
        scoreboardPos = null;

        nameTextStartPos = null;
        scoreTextStartPos = null;
        nameTextPos = null;
        scoreTextPos = null;

        postFbStartPos = null;
        postFbPos = null;
        leftButtonStartPos = null;
        leftButtonPos = null;
        rightButtonPos = null;
        rightButtonStartPos = null;

        scoreTitleStartPos = null;
        scoreTitlePos = null;
        scorePointsPos = null;
        scorePointsStartPos = null;

        showRankPos = null;
        showRankStartPos = null;
        endPointIcons = null;
        startPointIcons = null;
        checkpointIcons = null;
        starFrames = null;
        starBlowFrames = null;
        trophyPickupIcons = null;
        trophyBlowFrames = null;
        busIcons = null;
        carFrames = null;
        crowFrames = null;
        skaterFrames = null;
        stoneFrames = null;
        reserveFrames0 = null;
        turtleFrontFrames = null;
        turtleBackFrames = null;
        reserveFrames1 = null;
        reserveFrames2 = null;
        reserveFrames3 = null;
        trollyFrames = null;
        snowmanFrames = null;
        spikesFrames = null;
        skullFrames = null;
        dogFrames = null;
        parrotFlyingSourceFrames = parrotFlyingFrames = parrotSitFrames = null;
        runningBullFrames = bullFrames = null;
        boulderFrames = null;
        tileMapFrames = null;
        spareFrames0 = spareFrames1 = spareFrames2 = spareFrames3 = spareFrames4 = spareFrames5 = spareFrames6 = spareFrames7 = spareFrames8 = spareFrames9 = spareFrames10 = spareFrames11 = spareFrames12 = spareFrames13 = spareFrames14 = spareFrames15 = spareFrames16 = spareFrames17 = spareFrames18 = spareFrames19 = spareFrames20 = spareFrames21 = spareFrames22 = null;
    }
}
