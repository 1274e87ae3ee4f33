package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;

/**
 * The rider. Like every entity it lives in screen pixels; it rides the map's ground tiles, slopes
 * by Tile.heightMaps, and the roofs of cars and buses, and scrolls the map to keep itself near
 * (cameraOffsetX, cameraOffsetY), telling the others how far through GameConstants.
 */
public final class Player extends Entity {
    public static final int idleSequence = 0;
    public static final int rideSequence = 1;
    public static final int jumpSequence = 2;
    public static final int trickSequence = 3;
    public static final int crashSequence = 4;
    private static final int FRAMES_PER_SECOND = 30;
    /** Frames the crash shows, and the finish lasts, before the game goes on. */
    private static final int CRASH_FRAMES = 30;
    private static final int FINISH_FRAMES = 45;

    /** Where the rider's spawn tile sits on the screen. */
    public static float cameraOffsetX;
    public static int cameraOffsetY;
    /** Pixels a second. */
    public float speed;
    public boolean finished;

    private final GamePlayView view;
    /** Pixel sizes are made for 48-pixel tiles and scaled by this. */
    private final float scale;
    private boolean onGround;
    private boolean trick;
    private Entity roof;
    private int crashTime;
    private int finishTime;

    public Player(GamePlayView view) {
        this.view = view;
        depth = 300;
        // For example, 24-pixel tiles give 0.5.
        scale = TileMap.tileSize / 48f;
        cameraOffsetX = GameState.scaleWidth(30);
        cameraOffsetY = GameState.scaleHeight(62);
        animation = new AnimationPlayer(this);
        // The order of these calls gives the sequence numbers above and must match them. Sequence
        // 0 shows each ride frame for 100 s, so it is in effect still.
        animation.play(ObjectSprites.rideFrames, 100000);
        animation.play(ObjectSprites.rideFrames, 120);
        animation.play(ObjectSprites.jumpFrames, 200);
        animation.play(ObjectSprites.trickFrames, 80);
        animation.play(ObjectSprites.crashFrames, 150);
        position = new Point();
        velocity = new Point();
        // A fifth of the width is trimmed from each side; move also uses boxInsetX as the
        // half-width for roof overlap.
        boxInsetX = animation.getWidth() / 5;
        box = new Rect(this, boxInsetX, boxInsetY);
    }

    /** Standing, not yet set off; a crashed rider is not idle. */
    public boolean isIdle() {
        // A crash sets speed to 0, so crashTime tells a crashed rider from a waiting one.
        return speed == 0 && crashTime == 0;
    }

    /** Sets off, or keeps going at least at cruising speed. */
    public void accelerate() {
        if (crashTime == 0) {
            // Cruising is 150 pixels a second at 48-pixel tiles; a higher speed is kept.
            speed = Math.max(speed, 150 * scale);
            if (onGround) {
                animation.setSequence(rideSequence, false, -1);
            }
        }
    }

    /** Jumps off the ground; in the air, once a jump, a trick that keeps the rider up longer. */
    public void jump() {
        if (crashTime > 0 || finished) {
            return;
        }
        if (onGround) {
            // Negative y is up.
            velocity.y = -16 * scale;
            onGround = false;
            roof = null;
            SoundManager.restartSound(EventIds.jump);
            animation.setSequence(jumpSequence, true, -1);
        } else if (!trick) {
            trick = true;
            // It plays twice, then onEvent brings back the jump frames.
            animation.setSequence(trickSequence, true, 2);
            if (GamePlayView.gameMode == 602) {
                // Tricks score only in survival.
                LevelData.score += 10;
                GamePlayView.showFloatingText(300, "+10", position.x, box.top, true, 2000);
            }
        }
    }

    /** Back to a standstill, with the world emptied of the map's objects, which spawn anew. */
    public void reset() {
        speed = 0;
        velocity.set(0, 0);
        finished = false;
        onGround = true;
        trick = false;
        roof = null;
        crashTime = 0;
        finishTime = 0;
        animation.setSequence(idleSequence, true, -1);
        GameConstants.scrollSpeedX = 0;
        GameConstants.scrollSpeedY = 0;
        Coin.reset();
        view.gameWorld.dispose();
    }

    public void update() {
        // Frames spent crashing or waiting scroll nothing.
        GameConstants.scrollSpeedX = 0;
        GameConstants.scrollSpeedY = 0;
        Coin.updateBob();
        animation.update();
        // The crash counts update calls, not time: 30 frames, one second at the assumed 30 fps.
        if (crashTime > 0) {
            if (--crashTime == 0) {
                afterCrash();
            }
            return;
        }
        // The finish is shown once, on exactly the 45th frame; the rider keeps moving until then.
        if (finished && ++finishTime == FINISH_FRAMES) {
            SoundManager.pauseSound(EventIds.railing);
            view.showLevelClear();
            return;
        }
        if (!isIdle()) {
            // Holding forward adds 6 a frame up to 300; letting go loses 3 down to 150. At scale
            // 1, going from 150 to 300 takes 25 frames.
            speed = view.forwardHeld ? Math.min(speed + 6 * scale, 300 * scale) : Math.max(speed - 3 * scale, 150 * scale);
        }
        // Pixels a second over an assumed 30 frames a second, not FrameClock: 150 gives 5 pixels a
        // frame.
        position.x += speed / FRAMES_PER_SECOND;
        move();
        // move may have crashed the rider, and a crashed rider does not scroll the map.
        if (crashTime == 0) {
            scroll();
        }
        box.setFromSprite(this, boxInsetX, boxInsetY);
        // The rolling sound plays only while riding on the ground.
        if (onGround && !isIdle() && crashTime == 0) {
            SoundManager.startSound(EventIds.railing);
        } else {
            SoundManager.pauseSound(EventIds.railing);
        }
    }

    /** Falls, lands, or follows the ground; running into ground higher than a half tile crashes. */
    private void move() {
        // 24 pixels with 48-pixel tiles.
        float step = TileMap.tileSize / 2;
        float feet = position.y + box.height() / 2;
        // Searching from half a tile above the feet lets a rise of up to half a tile be stepped
        // onto.
        float ground = groundBelow(feet - step);
        if (roof != null) {
            // The roof counts while its box spans the rider's x within boxInsetX; otherwise it is
            // dropped.
            if (roof.box.right > position.x - boxInsetX && roof.box.left < position.x + boxInsetX) {
                // The higher of the ground and the roof wins.
                ground = Math.min(ground, roof.box.top);
            } else {
                roof = null;
            }
        }
        // Ground above the step is a wall.
        if (ground < feet - step) {
            crash();
            return;
        }
        // A drop of up to half a tile is followed at once, so a rider on the ground keeps contact
        // down slopes; a bigger drop starts a fall.
        if (onGround && ground <= feet + step) {
            feet = ground;
        } else {
            // Gravity is 1.2 a frame, halved during a trick, and falls are capped at 20; a jump at
            // -16 rises for about 14 frames.
            velocity.y = Math.min(velocity.y + (trick ? 0.6f : 1.2f) * scale, 20 * scale);
            feet += velocity.y;
            onGround = false;
            // Landing on passing ground this frame prevents sinking through it.
            if (feet >= ground) {
                feet = ground;
                land();
            }
        }
        position.y = feet - box.height() / 2;
        // Past the map's bottom means a fall into a gap; groundBelow then returned
        // Float.MAX_VALUE.
        if (feet > view.tileMap.pixelHeight - view.tileMap.offsetY) {
            crash();
        }
    }

    private void land() {
        onGround = true;
        velocity.y = 0;
        trick = false;
        animation.setSequence(isIdle() ? idleSequence : rideSequence, false, -1);
    }

    /**
     * The top of the first ground tile at the rider's x from y down, or past the map's bottom when
     * there is none.
     */
    private float groundBelow(float y) {
        TileMap map = view.tileMap;
        // This probes one tile at a time, down to the map's visible bottom.
        for (float probe = y; probe < map.pixelHeight - map.offsetY; probe += TileMap.tileSize) {
            Tile tile = map.tileAtPoint(position.x, probe);
            // Special tiles and types 435 to 461 are not ground.
            if (tile != null && !Tile.isSpecial(tile) && (tile.tileType < 435 || tile.tileType > 461)) {
                return tile.position.y + surfaceDepth(tile);
            }
        }
        return Float.MAX_VALUE;
    }

    /** How far below its top a tile's ground lies at the rider's x: 0 unless it has a height map. */
    private float surfaceDepth(Tile tile) {
        int i = 0;
        while (i < Tile.heightMapTileIds.length && Tile.heightMapTileIds[i] != tile.tileType) {
            i++;
        }
        if (i == Tile.heightMapTileIds.length) {
            return 0;
        }
        byte[] heights = Tile.heightMaps[i];
        // For example, with a 48-pixel tile and 16 entries, 30 pixels across gives column 10.
        int column = (int) ((position.x - tile.position.x) * heights.length / TileMap.tileSize);
        // The rider's x can fall outside the tile, so the column is kept in range.
        column = (int) ArrayUtil.clamp(column, 0, heights.length - 1);
        // An entry counts in tile/length units: 8 of 16 entries on a 48-pixel tile is 24 pixels.
        return heights[column] * TileMap.tileSize / (float) heights.length;
    }

    /** Scrolls the map, and the background at half the pace, to bring the rider to its place. */
    private void scroll() {
        TileMap map = view.tileMap;
        int startX = map.offsetX;
        int startY = map.offsetY;
        // Measured from a tile before the rider's place; this is never negative, so the map never
        // scrolls back.
        float ahead = Math.max(0, position.x - (cameraOffsetX - TileMap.tileSize));
        // Below its place the rider is followed at once; above it, only past two tiles.
        float below = position.y + box.height() / 2 - (cameraOffsetY + TileMap.tileSize);
        // For example, with 48-pixel tiles, -30 becomes 0 and no scroll happens, while -120
        // becomes -24.
        below = below > 0 ? below : Math.min(0, below + 2 * TileMap.tileSize);
        map.scroll(ahead, below);
        int movedX = map.offsetX - startX;
        if (movedX < 0) {
            // The survival track jumped back; to the rider it went on as before.
            movedX = (int) ahead;
        }
        int movedY = map.offsetY - startY;
        // Taking the scroll off keeps the rider at the same place on the map.
        position.x -= movedX;
        position.y -= movedY;
        GameConstants.scrollSpeedX = movedX;
        GameConstants.scrollSpeedY = movedY;
        // Integer division: a move of 5 shifts the background by 2.
        view.backgroundScroller.offsetX += movedX / 2;
    }

    private void crash() {
        crashTime = CRASH_FRAMES;
        speed = 0;
        velocity.set(0, 0);
        // Input stays locked until afterCrash.
        LevelData.inputLocked = true;
        animation.setSequence(crashSequence, true, -1);
        Particle sparks = new Particle();
        sparks.position.set(position);
        view.gameWorld.add(sparks);
    }

    /** A crash ends survival; in a story level it costs a life, and the last ends the level. */
    private void afterCrash() {
        LevelData.inputLocked = false;
        if (GamePlayView.gameMode == 602) {
            view.showSurvivalResult();
        } else if (--LevelData.lives == 0) {
            view.showLevelFailed();
        } else {
            view.restoreCheckpoint();
        }
    }

    /**
     * An object the rider touched: a spring throws it up, the roof of a car or bus met from above
     * is ridden on, anything else crashes it.
     */
    public boolean collidesWith(Entity other) {
        // Nothing more collides while crashing, so one crash is counted once.
        if (crashTime > 0) {
            return false;
        }
        if (other instanceof Spring) {
            // A spring throws harder than a jump: -24 against -16.
            velocity.y = -24 * scale;
            onGround = false;
            roof = null;
            trick = false;
            animation.setSequence(jumpSequence, true, -1);
        } else if ((other instanceof Car || other instanceof Platform) && velocity.y >= 0
                && box.bottom - velocity.y <= other.box.top + TileMap.tileSize / 2) {
            roof = other;
            // The bottom is lifted onto the roof's top, and the box is refreshed so later checks
            // this frame see the new place.
            position.y -= box.bottom - other.box.top;
            land();
            box.setFromSprite(this, boxInsetX, boxInsetY);
        } else {
            crash();
        }
        // Every touch counts while the rider is not crashing.
        return true;
    }

    /** The trick has played. */
    public void onEvent(int eventId) {
        // Only the trick plays a limited number of loops, so this event always means the trick has
        // ended in the air.
        animation.setSequence(jumpSequence, true, -1);
    }

    public void paint(Graphics g) {
        Bitmap.draw(g, animation.frames[animation.currentSequence][animation.frameIndex],
                position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
    }
}
