/*
 * Holds a grid of short tile ids read from a resource, a pixel scroll offset into it, and a
 * visited flag for each cell. Each frame, render walks the cells around the view. Object ids spawn
 * an entity into the game world once, and other cells are drawn as tile frames, with sloping tiles
 * drawn over a background picked from the tile below. scroll moves and clamps the offset and, in
 * one game mode, jumps back to an earlier column and clears visited so objects spawn again. tileAt
 * maps a screen point to its tile, and the remaining methods scan the grid. loadMap must run
 * before any method that reads tiles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.GameWorld;
import com.renderedideas.platform.ResourceReader;
import com.renderedideas.platform.SpriteFrame;

public final class TileMap {

    public TileMap(GamePlayView gameView, int mapColumns, int mapRows) {
        if (Game.screenHeight == 360) {
            // Tile size is picked from the screen height: 360 gives 48, 160 gives 16, and any
            // other height gives 32.
            tileSize = 48;
        } else if (Game.screenHeight == 160) {
            tileSize = 16;
        } else {
            tileSize = 32;
        }
        game = gameView;
        columns = mapColumns;
        rows = mapRows;
        // visited uses the constructor's size, and loadMap reads tiles with the same columns and
        // rows, so the two grids match cell for cell.
        visited = new boolean[rows][columns];
        tileInfo = new Tile();
    }

    public final boolean loadMap(String filePath) {
        System.out.println("LoadingMap: " + filePath);
        tiles = ResourceReader.readTiles(filePath, columns, rows);
        offsetX = 0;
        offsetY = 0;
        // For example, 100 columns of 32-pixel tiles give a pixelWidth of 3200.
        pixelWidth = columns * tileSize;
        pixelHeight = rows * tileSize;
        return true;
    }

    public final void scroll(float dx, float dy) {
        offsetX += (int) dx;
        if (offsetX < 0) {
            offsetX = 0;
        } else if (offsetX > pixelWidth - Game.screenWidth) {
            offsetX = pixelWidth - Game.screenWidth;
        }
        offsetY += (int) dy;
        if (offsetY > pixelHeight - Game.screenHeight) {
            offsetY = pixelHeight - Game.screenHeight;
        }
        // In game mode 602, reaching column 2981 jumps the view back to column 757 or 1493 at
        // random. visited is cleared so that stretch's objects spawn again, and clearAll makes
        // live entities such as Actor remove themselves. With tileSize 32 the jump happens at
        // offsetX 95392.
        if (GamePlayView.gameMode == 602 && offsetX >= 2981 * tileSize) {
            clearVisited();
            com.renderedideas.platform.Platform.clearAll = true;
            switch (GameWorld.random(2)) {
                case 0:
                    offsetX = 757 * tileSize;
                    break;
                case 1:
                    offsetX = 1493 * tileSize;
                    break;
            }
        }
    }

    public final void render(Graphics g, int viewWidth, int viewHeight) {
        // The drawn area is a third larger than the view size given, then widened by
        // timeScale; e.g. 240 gives extraW 320.
        int extraW = viewWidth + viewWidth / 3;
        int extraH = viewHeight + viewHeight / 3;
        // A timeScale below 1 widens the walked area: extraW 320 with timeScale 0.5 gives w 640,
        // w2 320 and x1 -160.
        int w = (int) (extraW / GamePlayView.timeScale);
        int h = (int) (extraH / GamePlayView.timeScale);
        int halfW = extraW / 2;
        int w2 = (int) (extraW / (2.0f * GamePlayView.timeScale));
        int x1 = halfW - w2;
        int halfH = extraH / 2;
        int h2 = (int) (extraH / (2.0f * GamePlayView.timeScale));
        int y1 = halfH - h2;
        int extraBelow = Game.screenHeight / 4;
        // startX is the screen pixel of the first column, placed 50 pixels left of x1 and rounded
        // to whole tiles, with Java division truncating toward zero; e.g. offsetX 70, tileSize 32
        // and x1 0 give -6 + (-50/32)*32 = -38, and mapX is 2 + -1 = 1, whose screen x is indeed
        // -38.
        int startX = -(offsetX % tileSize) + (x1 - 50) / tileSize * tileSize;
        // One more tile is added when the first column is partly off screen.
        int endX = startX + w + (startX == 0 ? 0 : tileSize);
        int mapX = offsetX / tileSize + (x1 - 50) / tileSize;
        int startY = -(offsetY % tileSize) + (y1 - 20) / tileSize * tileSize;
        // A quarter of the screen height more is walked below the area.
        int endY = startY + h + extraBelow + (startY == 0 ? 0 : tileSize);
        int mapY = offsetY / tileSize + (y1 - 20) / tileSize;
        int y = startY;
        try {
            while (y < endY) {
                int x = startX;
                // The column index restarts for each row, while mapY only advances.
                mapX = offsetX / tileSize + (x1 - 50) / tileSize;
                while (x < endX) {
                    // Cells outside the grid draw nothing but still advance x and mapX, which
                    // keeps columns aligned with pixels.
                    if (mapX < 0) {
                        mapX++;
                    } else if (mapX >= columns) {
                        mapX++;
                    } else if (mapY >= rows) {
                        mapX++;
                    } else if (mapY < 0) {
                        mapX++;
                    } else if (mapY >= rows) {
                        return;
                    } else if (visited[mapY][mapX]) {
                        mapX++;
                    } else if (tiles[mapY][mapX] == 433) {
                        // An object cell spawns its entity at the cell's screen position and is
                        // marked visited, so later frames do not spawn it again; the map never
                        // draws these ids itself.
                        game.gameWorld.add(new Coin2(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 434) {
                        game.gameWorld.add(new Checkpoint(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 420) {
                        game.gameWorld.add(new Spikes(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 485) {
                        game.gameWorld.add(new FlyingEnemy(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 447) {
                        game.gameWorld.add(new Platform(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 478) {
                        game.gameWorld.add(new Car(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 448) {
                        game.gameWorld.add(new Coin(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 462) {
                        game.gameWorld.add(new Coin3(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 442) {
                        game.gameWorld.add(new Cloud(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 461) {
                        game.gameWorld.add(new Spring(x, y, game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 436 || tiles[mapY][mapX] == 481 || tiles[mapY][mapX] == 483 || tiles[mapY][mapX] == 456 || tiles[mapY][mapX] == 441 || tiles[mapY][mapX] == 479 || tiles[mapY][mapX] == 484 || tiles[mapY][mapX] == 460 || tiles[mapY][mapX] == 480) {
                        game.gameWorld.add(new Hurdle(x, y, tiles[mapY][mapX], game));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else if (tiles[mapY][mapX] == 482 || tiles[mapY][mapX] == 454) {
                        game.gameWorld.add(new Actor(x, y, game, tiles[mapY][mapX]));
                        visited[mapY][mapX] = true;
                        mapX++;
                    } else {
                        if (Tile.isInHeightGroup(tiles[mapY][mapX])) {
                            try {
                                // the tile below picks the 14-tile group; the sloping tile picks the background frame within it
                                SpriteFrame[] frames = GameplayUi.tileMapFrames;
                                short tileId = tiles[mapY][mapX];
                                // Reads the row below; on the last row this goes out of bounds and
                                // only the background is skipped.
                                short tileBelow = tiles[mapY + 1][mapX];
                                byte group;
                                // Finds the group g whose range 1+14g to 14+14g holds tileBelow;
                                // e.g. tileBelow 30 gives group 2, range 29 to 42. If no group
                                // matches, the loop ends with group 36.
                                for (group = 0; group < 36 && (tileBelow < 1 + group * 14 || tileBelow > 14 + group * 14); group++) {
                                }
                                int backgroundTile = -1;
                                // The sloping ids repeat every 28 across 9 sets; e.g. tileId 212
                                // is 184+28 and gives backgroundTile 3+14g, which is 31 for group
                                // 2 and is drawn from frame 30.
                                for (int i = 0; i < 9; i++) {
                                    int offset = i * 28;
                                    if (tileId == 184 + offset) {
                                        backgroundTile = 3 + group * 14;
                                        break;
                                    } else if (tileId == 189 + offset) {
                                        backgroundTile = 6 + group * 14;
                                        break;
                                    } else if (tileId == 198 + offset) {
                                        backgroundTile = 11 + group * 14;
                                        break;
                                    } else if (tileId == 199 + offset) {
                                        backgroundTile = 12 + group * 14;
                                        break;
                                    } else if (tileId == 201 + offset) {
                                        backgroundTile = 11 + group * 14;
                                        break;
                                    } else if (tileId == 202 + offset) {
                                        backgroundTile = 12 + group * 14;
                                        break;
                                    } else if (tileId == 203 + offset) {
                                        backgroundTile = 7 + group * 14;
                                        break;
                                    } else if (tileId == 204 + offset) {
                                        backgroundTile = 8 + group * 14;
                                        break;
                                    } else if (tileId == 206 + offset) {
                                        backgroundTile = 7 + group * 14;
                                        break;
                                    } else if (tileId == 207 + offset) {
                                        backgroundTile = 8 + group * 14;
                                        break;
                                    }
                                }
                                // A sloping id matching none of the listed ones leaves
                                // backgroundTile at -1 and throws an index error here, which
                                // skips only the background.
                                SpriteFrame backgroundTileImage = frames[backgroundTile - 1];
                                Bitmap.draw(g, backgroundTileImage, x, y);
                            } catch (RuntimeException e) {
                                System.out.println("Exception caught from TileInfo.getBackgroundSlopingTile");
                            }
                            // The sloping tile itself is drawn on top of its background, with
                            // frames indexed by id minus 1.
                            Bitmap.draw(g, GameplayUi.tileMapFrames[tiles[mapY][mapX] - 1], x, y);
                        } else if (tiles[mapY][mapX] != 0 && (tiles[mapY][mapX] < 435 || tiles[mapY][mapX] > 461)) {
                            Bitmap.draw(g, GameplayUi.tileMapFrames[tiles[mapY][mapX] - 1], x, y);
                        }
                        mapX++;
                    }
                    x += tileSize;
                }

                y += tileSize;
                mapY++;
            }
        } catch (Exception e) {
            // Any exception ends this frame's rendering at the failing cell, after its indices are
            // logged.
            System.out.println("mapX: " + mapX);
            System.out.println("mapY: " + mapY);
            System.out.println("tile[mapY][mapX]: " + tiles[mapY][mapX]);
            e.printStackTrace();
        }
        return;
    }

    public final Point findTile(int tileId) {
        // Scans a screen-sized window, plus one or two extra tiles, from the current offset, row
        // by row, and returns the screen position of the first cell holding tileId, or null if
        // none does.
        int startX = -(offsetX % tileSize);
        int endX = startX + Game.screenWidth + tileSize + (startX == 0 ? 0 : tileSize);
        int mapX = offsetX / tileSize;
        int startY = -(offsetY % tileSize);
        int endY = startY + Game.screenHeight + tileSize + (startY != 0 ? tileSize : 0);
        int mapY = offsetY / tileSize;
        int y = startY;
        while (y < endY) {
            int x = startX;
            mapX = offsetX / tileSize;
            while (x < endX) {
                if (tiles[mapY][mapX] == tileId) {
                    return new Point(x, y);
                }
                mapX++;
                // The column is clamped against columns here, and the row against rows after each row.
                if (mapX >= columns) {
                    mapX = columns - 1;
                }
                x += tileSize;
            }
            mapY++;
            if (mapY >= rows) {
                mapY = rows - 1;
            }
            y += tileSize;
        }
        return null;
    }

    /**
     * Scans rows top to bottom and each row left to right for the first cell holding 433, and
     * returns its position in map pixels with no scroll offset applied, or null if there is none.
     */
    public final Point findStart(int tileType) {
        int r = 0;
        do {
            if (r >= rows) {
                break;
            }
            int column = 0;
            do {
                if (column >= columns) {
                    break;
                }
                if (tiles[r][column] == 433) {
                    return new Point(column * tileSize, r * tileSize);
                }
                column++;
            } while (true);
            r++;
        } while (true);
        return null;
    }

    /**
     * Collects the distinct non-zero ids not in Tile.specialTileIds, in first-seen row-major
     * order, growing the array by one for each new id, so index always equals its length.
     */
    public final int[] getUsedTileTypes() {
        int[] tileTypes = new int[0];
        int index = 0;
        for (int r = 0; r < rows; r++) {
            for (int column = 0; column < columns; column++) {
                if (!ArrayUtil.contains(Tile.specialTileIds, tiles[r][column])) {
                    int i = 0;
                    boolean found = false;
                    do {
                        if (i >= tileTypes.length) {
                            break;
                        }
                        if (tileTypes[i] == tiles[r][column]) {
                            found = true;
                            break;
                        }
                        i++;
                    } while (true);
                    if (!found && tiles[r][column] != 0) {
                        tileTypes = ArrayUtil.extend(tileTypes, 1);
                        tileTypes[index++] = tiles[r][column];
                    }
                }
            }

        }

        return tileTypes;
    }

    public final int countTiles(int tileType) {
        // Every cell of the grid is scanned on each call.
        int count = 0;
        for (int r = 0; r < rows; r++) {
            for (int column = 0; column < columns; column++) {
                if (tiles[r][column] == tileType) {
                    count++;
                }
            }

        }

        return count;
    }

    /**
     * Same as getUsedTileTypes but for ids in Tile.specialTileIds, and zero is kept if listed
     * there.
     */
    public final int[] getObjectTypes() {
        int[] objectTypes = new int[0];
        int index = 0;
        for (int r = 0; r < rows; r++) {
            for (int column = 0; column < columns; column++) {
                if (ArrayUtil.contains(Tile.specialTileIds, tiles[r][column])) {
                    int i = 0;
                    boolean found = false;
                    do {
                        if (i >= objectTypes.length) {
                            break;
                        }
                        if (objectTypes[i] == tiles[r][column]) {
                            found = true;
                            break;
                        }
                        i++;
                    } while (true);
                    if (!found) {
                        objectTypes = ArrayUtil.extend(objectTypes, 1);
                        objectTypes[index++] = tiles[r][column];
                    }
                }
            }

        }

        return objectTypes;
    }

    /**
     * Takes screen coordinates and returns the shared tileInfo, which the next call overwrites, so
     * callers must copy whatever they keep. Null is returned outside the map and for empty cells.
     */
    public final Tile tileAt(int x, int y) {
        try {
            if (y + offsetY < 0) {
                return null;
            }
            if (y >= pixelHeight - offsetY) {
                return null;
            }
            if (x >= pixelWidth - offsetX) {
                return null;
            }
            x += offsetX;
            y += offsetY;
            if (x < 0 || y < 0) {
                return null;
            }
            if (tiles[y / tileSize][x / tileSize] == 0) {
                return null;
            }
            tileInfo.tileType = tiles[y / tileSize][x / tileSize];
            // The position is the tile's top-left in screen pixels; e.g. offsetX 70 and x 10 give
            // map x 80, column 2, and position.x 64 - 70 = -6.
            tileInfo.position.x = (x / tileSize) * tileSize - offsetX;
            tileInfo.position.y = (y / tileSize) * tileSize - offsetY;
            return tileInfo;
        } catch (Exception ex) {
            System.out.println("IndexOutOfRangeException: ");
            System.out.println("x: " + x);
            System.out.println("x: " + y);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * visited is static, so this resets spawning for the map in use, whichever instance calls it.
     */
    public static void clearVisited() {
        for (int r = 0; r < rows; r++) {
            for (int column = 0; column < columns; column++) {
                visited[r][column] = false;
            }

        }
    }

    public final void release() {
        // After release, the methods that read these fields throw NullPointerException.
        visited = null;
        tiles = null;
        tileInfo = null;
        game = null;
    }

    public final Tile tileAtPoint(float px, float py) {
        return tileAt((int) px, (int) py);
    }

    public int offsetX;
    public int offsetY;
    public int pixelWidth;
    public int pixelHeight;
    public short tiles[][];
    private GamePlayView game;
    /**
     * rows, columns, visited and tileSize are static, so constructing another TileMap replaces
     * them for every instance.
     */
    private static boolean visited[][];
    private Tile tileInfo;
    private static int rows;
    private static int columns;
    public static int tileSize;
}
