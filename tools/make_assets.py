#!/usr/bin/env python3
"""Writes the game's data files and placeholder art under src/main/resources.

Run from the project root: python3 tools/make_assets.py
Art is blank: each image is a plain one-colour rectangle (slope tiles are filled only below the
ground line their height map gives). The maps are laid out by the rules below, with a random
generator seeded by the level number, so each run writes the same files.
"""
import os
import random
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
TILE = 48


def write(path, data):
    full = os.path.join(ROOT, path.lstrip("/"))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data)


def png(width, height, pixel):
    """A PNG of width x height; pixel(x, y) gives (r, g, b, a)."""
    rows = b"".join(b"\0" + b"".join(bytes(pixel(x, y)) for x in range(width)) for y in range(height))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def box(path, width, height, colour):
    write(path, png(width, height, lambda x, y: colour + (255,)))


def strip(path, size, frames, colour):
    """A row of square frames, each a shade of colour so that the frames differ."""
    def pixel(x, y):
        shade = 1.0 - 0.15 * ((x // size) % 2)
        return tuple(int(c * shade) for c in colour) + (255,)
    write(path + ".png", png(size * frames, size, pixel))


# Height maps: 48 bytes, the depth of the ground below the tile's top at each of 48 columns, in
# 48ths of the tile. Each runs straight from its left depth to its right depth.
SLOPES = {3: (47, 0), 6: (0, 47), 7: (47, 24), 8: (24, 0), 11: (0, 24), 12: (24, 47),
          183: (47, 36), 184: (36, 24), 185: (24, 12), 186: (12, 0),
          187: (0, 12), 188: (12, 24), 189: (24, 36), 190: (36, 47),
          197: (47, 40), 199: (40, 30), 200: (30, 20), 202: (20, 10),
          203: (10, 20), 205: (20, 30), 206: (30, 40), 208: (40, 47),
          464: (47, 0), 472: (24, 24)}


def depths(tile):
    left, right = SLOPES[tile]
    return [round(left + (right - left) * i / 47) for i in range(48)]


def heights_and_tiles():
    for tile in SLOPES:
        write("/Maps/HeightMaps/tile%d.map" % tile, bytes(depths(tile)))
    # Tile ids run in 36 groups of 14; a slope's shape repeats in every group at the same place.
    shapes = {}
    for tile in SLOPES:
        if tile < 15:
            for group in range(36):
                shapes[tile + 14 * group] = depths(tile)
        else:
            shapes[tile] = depths(tile)
    colours = [(120, 80, 40), (90, 140, 60), (110, 110, 120), (150, 120, 80)]

    def pixel(x, y):
        tile = x // TILE + 1
        colour = colours[((tile - 1) // 14) % len(colours)]
        shape = shapes.get(tile)
        if shape is not None and y < shape[x % TILE]:
            return (0, 0, 0, 0)
        return colour + (255,)
    write("/Maps/tiles.png", png(504 * TILE, TILE, pixel))


# Map tiles: 1 ground; 7, 8 a slope up by one tile; 11, 12 the slope back down.
GROUND, UP1, UP2, DOWN1, DOWN2 = 1, 7, 8, 11, 12
START, CHECKPOINT, END, STAR, TROPHY, SPRING, BUS, CAR = 433, 434, 420, 448, 462, 461, 447, 478
PARROT, TURTLE, BULL, RUNNING_BULL = 485, 442, 454, 482
HURDLES = [436, 481, 483, 456, 441, 479, 484, 460, 480]
ROWS = 10
FLOOR = 7  # the top row of the ground


class Map:
    def __init__(self, columns):
        self.columns = columns
        self.tiles = [[0] * columns for _ in range(ROWS)]
        for c in range(columns):
            self.ground(c, FLOOR)

    def ground(self, column, top):
        for r in range(ROWS):
            self.tiles[r][column] = GROUND if r >= top else 0

    def put(self, column, row, tile):
        self.tiles[row][column] = tile

    def pit(self, column, width):
        for c in range(column, column + width):
            for r in range(ROWS):
                self.tiles[r][c] = 0

    def hill(self, column, length):
        """Up a slope, length tiles of higher ground, and down again: length + 4 columns."""
        self.put(column, FLOOR - 1, UP1)
        self.put(column + 1, FLOOR - 1, UP2)
        for c in range(column + 2, column + 2 + length):
            self.ground(c, FLOOR - 1)
        self.put(column + 2 + length, FLOOR - 1, DOWN1)
        self.put(column + 3 + length, FLOOR - 1, DOWN2)

    def stars(self, column, count, row=FLOOR - 1):
        for c in range(column, column + count):
            self.put(c, row, STAR)

    def data(self):
        return b"".join(struct.pack(">%dh" % self.columns, *row) for row in self.tiles)


def story(level):
    """160 columns: every kind of object once or more, the checkpoint halfway, the end near the
    right edge with flat ground after it."""
    rnd = random.Random(level)
    m = Map(160)
    m.put(3, FLOOR - 1, START)
    m.stars(8, 3)
    m.put(14, FLOOR - 1, rnd.choice(HURDLES))
    m.hill(18, 4)
    m.stars(20, 4, FLOOR - 2)
    m.put(28, FLOOR - 1, SPRING)
    m.stars(30, 3, FLOOR - 5)
    # A spring throws the rider up to nine tiles on: nothing to jump comes within five after that.
    m.pit(42, 2)
    m.stars(41, 4, FLOOR - 3)
    m.put(48, FLOOR - 1, BUS if level % 2 else CAR)
    m.stars(49, 2, FLOOR - 3)
    m.put(56, FLOOR - 1, CHECKPOINT)
    m.put(60, FLOOR - 2, TROPHY)
    m.put(66, FLOOR - 1, PARROT)
    m.stars(70, 3)
    m.put(76, FLOOR - 1, TURTLE)
    m.hill(82, 3 + level % 3)
    m.put(86, FLOOR - 2, STAR)
    m.put(94, FLOOR - 1, RUNNING_BULL if level % 2 else BULL)
    m.put(102, FLOOR - 1, rnd.choice(HURDLES))
    m.stars(106, 3)
    m.put(110, FLOOR - 1, CAR if level % 2 else BUS)
    m.put(116, FLOOR - 1, rnd.choice(HURDLES))
    m.put(122, FLOOR - 1, SPRING)
    m.put(125, FLOOR - 6, TROPHY)
    m.pit(136, 2)
    m.stars(139, 3)
    m.put(140, FLOOR - 1, END)
    return m


def survival():
    """3000 columns for TileMap.scroll's wrap at column 2981 back to 757 or 1493: the ground is
    flat and empty around those columns, so the track goes on unbroken."""
    rnd = random.Random(0)
    m = Map(3000)
    m.put(3, FLOOR - 1, START)
    quiet = [(740, 780), (1476, 1516), (2960, 3000)]
    c = 12
    while c < 2950:
        if any(a - 20 <= c <= b for a, b in quiet):
            c += 20
            continue
        kind = rnd.randrange(7)
        if kind == 0:
            m.put(c, FLOOR - 1, rnd.choice(HURDLES))
        elif kind == 1:
            m.put(c, FLOOR - 1, SPRING)
            m.stars(c + 2, 3, FLOOR - 5)
        elif kind == 2:
            m.hill(c, 3)
            m.stars(c + 2, 3, FLOOR - 2)
        elif kind == 3:
            m.put(c, FLOOR - 1, rnd.choice([BUS, CAR]))
        elif kind == 4:
            m.pit(c, 2)
        elif kind == 5:
            m.put(c, FLOOR - 2, TROPHY)
        else:
            m.put(c, FLOOR - 1, rnd.choice([PARROT, TURTLE, BULL, RUNNING_BULL]))
        m.stars(c + 8, 3)
        c += 16
    return m


def maps():
    write("/Maps/Levels/newlevel0.dat", survival().data())
    for level in range(1, 31):
        write("/Maps/Levels/newlevel%d.dat" % level, story(level).data())


def art():
    ui = "/Images/GUI/"
    gp = ui + "GamePlayView/"
    box(ui + "SplashView/company_logo.png", 240, 120, (230, 90, 20))
    box(ui + "selector.png", 12, 12, (220, 20, 20))
    box(ui + "back_button.png", 96, 48, (240, 240, 240))
    for name, size in [("forward", 96), ("forwardPress", 104), ("jump", 96), ("jumpPress", 104),
                       ("pause", 48), ("life", 32), ("gameplay_trophy", 32), ("starBehind", 32)]:
        box(gp + "HUD/%s.png" % name, size, size, (250, 250, 250) if "Press" not in name else (200, 200, 200))
    for name in ["pause_resume", "pause_restart", "pause_quit"]:
        box(gp + "PauseScreen/%s.png" % name, 200, 56, (255, 200, 40))
    box(gp + "PauseScreen/control_button.png", 56, 56, (255, 200, 40))
    box(gp + "PauseScreen/reset.png", 96, 48, (240, 240, 240))
    clear = gp + "ClearScreen/"
    box(clear + "clear_msg.png", 320, 48, (40, 180, 60))
    box(gp + "FailedScreen/fail_msg.png", 320, 48, (200, 40, 40))
    for name in ["clear_restart", "clear_next", "clear_quit"]:
        box(clear + name + ".png", 180, 30, (255, 200, 40))
    for name in ["clear_bigstar", "clear_trophy", "clear_head"]:
        box(clear + name + ".png", 64, 64, (255, 215, 0))
        box(clear + name + "_lost.png", 64, 64, (110, 110, 110))
    box(clear + "clear_smallstar.png", 40, 40, (255, 215, 0))
    box(clear + "clear_smallstar_lose.png", 40, 40, (110, 110, 110))
    box(clear + "finalscreen.png", 640, 360, (40, 160, 90))
    box(clear + "backtomenu.png", 160, 48, (255, 200, 40))
    box(clear + "playsurvival.png", 160, 48, (255, 120, 40))
    over = gp + "GameOverScreen/"
    box(over + "gameOver_nameText.png", 200, 24, (240, 240, 240))
    box(over + "gameOver_scoreText.png", 200, 24, (240, 240, 240))
    box(over + "scoreboard.png", 300, 24, (255, 200, 40))
    box(over + "show_rank.png", 72, 72, (255, 120, 40))
    box(over + "post_on_fb.png", 72, 72, (60, 90, 160))
    box(gp + "LoadingScreen/loadingRectCurve.png", 8, 16, (0, 90, 200))
    box(gp + "LoadingScreen/outerRectCurve.png", 8, 16, (150, 150, 150))

    objects = "/Images/GameObjects/"
    box(objects + "Spawn/startpoint.png", 48, 96, (40, 200, 40))
    box(objects + "Checkpoint/checkpoint.png", 48, 96, (40, 120, 255))
    box(objects + "EndOfLevel/endpoint.png", 48, 96, (240, 240, 240))
    box(objects + "Trophy/trophy.png", 40, 40, (230, 170, 20))
    box(objects + "Hurdle/bus.png", 144, 72, (230, 200, 30))
    box(objects + "Hurdle/stop.png", 32, 32, (220, 20, 20))
    for path, size, frames, colour in [
            ("Star/star", 32, 2, (255, 230, 0)), ("Star/blow", 32, 2, (255, 250, 180)),
            ("Hurdle/stone", 48, 1, (100, 100, 100)), ("Hurdle/skull", 40, 1, (230, 230, 220)),
            ("Hurdle/bull", 64, 2, (120, 60, 30)), ("RunningBull/bull", 64, 2, (140, 70, 30)),
            ("Hurdle/skater", 48, 2, (200, 60, 160)), ("Hurdle/turtle", 48, 2, (40, 130, 60)),
            ("Hurdle/spikes", 48, 1, (80, 80, 90)), ("Hurdle/trolly", 48, 1, (150, 110, 60)),
            ("Hurdle/snowman", 48, 1, (250, 250, 255)), ("Boulder/boulder", 48, 1, (110, 90, 70)),
            ("Crow/crow", 40, 2, (20, 20, 20)), ("Dog/dog", 48, 2, (170, 120, 70)),
            ("Car/car", 72, 1, (200, 30, 30)), ("Parrot/parrotsit", 40, 1, (30, 200, 80)),
            ("Parrot/parrotflying", 40, 2, (30, 220, 90)), ("Spring/frame_1", 48, 1, (90, 90, 220)),
            ("Spring/frame_2", 32, 1, (60, 60, 200)), ("Sparks/sparks", 16, 2, (255, 160, 0))]:
        strip(objects + path, size, frames, colour)
    for name, frames in [("ride", 2), ("jump", 1), ("trick", 2), ("crash", 2)]:
        strip("/Images/Player/" + name, 64, frames, (230, 60, 40) if name != "crash" else (120, 30, 20))
    skies = {1: (150, 210, 250), 2: (170, 220, 240), 3: (250, 200, 150), 5: (200, 230, 255),
             6: (190, 190, 230), 8: (160, 200, 200), 9: (220, 240, 250), 10: (250, 180, 170)}
    for name, colour in skies.items():
        box("/Images/Backgrounds/%d.png" % name, 960, 360, colour)


if __name__ == "__main__":
    heights_and_tiles()
    maps()
    art()

