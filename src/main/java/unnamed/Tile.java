/*
 * Classifies map tiles by numeric type id. loadTables fills shared static id tables and loads a
 * height-map byte array for each id that has one. The static predicates then test a Tile's
 * tileType against a single table each, by binary search, linear scan or ArrayUtil.contains.
 * Because every table starts null, loadTables must run before any predicate, and releaseTables
 * later drops the height maps and several tables. The tables overlap, so one tile type can satisfy
 * several predicates at once.
 */
package unnamed;

import com.renderedideas.platform.ResourceReader;

public final class Tile
{
	/**
	 * Numeric type id that every predicate compares against its table. It is never range-checked,
	 * so an id outside all tables simply matches nothing.
	 */
	public int tileType;
	/**
	 * Created per instance, so each Tile owns a separate Point object.
	 */
	public Point position = new Point(0,0);
	
	/**
	 * Holds one byte array per position of heightMapTileIds. Many positions hold the same array
	 * object, so writing into one shared map changes it for every tile type aliased to it.
	 */
	public static byte[][] heightMaps;
	/**
	 * Must stay in ascending order because hasHeightMap binary-searches it. It holds 230 ids,
	 * matching the 230 heightMaps slots that loadTables fills.
	 */
	public static int[] heightMapTileIds;
	private static short[] slopeIdsA;
	/**
	 * Public, and not read by any method here; releaseTables sets it to null.
	 */
	public static short[] blockedTileIds;
	private static short[] slopeIdsB;
	private static short[] slopeIdsC;
	private static short[] slopeIdsD;
	private static short[] slopeIdsE;
	public static short[] specialTileIds;
	private static short[] heightGroupIds;
	private static short[] ringTileIds;
	private static short[] slopeIdsF;
	private static short[] slopeIdsG;
	private static short[] emptyTileIds;
	private static short[] ringEdgeIds;

	private static short[] firstBlockTileIds;
	private static short[] secondBlockTileIds;
	private static short[] secondBlockEdgeIds;
	/**
	 * releaseTables leaves this table and leftWideTileIds intact.
	 */
	public static short[] rightWideTileIds;
	public static short[] leftWideTileIds;
	private static short[] firstExtraTileIds;
	private static short[] secondExtraTileIds;
	
	/**
	 * Calling this again rebuilds every table and reloads all height-map files.
	 */
	public static void loadTables()
	{
        heightGroupIds = new short[]{184, 189, 198, 199, 201, 202, 203, 204, 206, 207, 212, 217, 226, 227, 229, 230, 231, 232, 234, 235, 240, 245, 254, 255, 257, 258, 259, 260, 262, 263, 268, 273, 282, 283, 285, 286, 287, 288, 290, 291, 296, 301, 310, 311, 313, 314, 315, 316, 318, 319, 324, 329, 338, 339, 341, 342, 343, 344, 346, 347, 352, 357, 366, 367, 369, 370, 371, 372, 374, 375, 380, 385, 394, 395, 397, 398, 399, 400, 402, 403, 408, 413, 422, 423, 425, 426, 427, 428, 430, 431};
        slopeIdsA = new short[]{4, 5, 9, 10, 18, 19, 23, 24, 32, 33, 37, 38, 46, 47, 51, 52, 60, 61, 65, 66, 74, 75, 79, 80, 88, 89, 93, 94, 102, 103, 107, 108, 116, 117, 121, 122, 130, 131, 135, 136, 144, 145, 149, 150, 158, 159, 163, 164, 172, 173, 177, 178, 198, 201, 204, 207, 226, 229, 232, 235, 254, 257, 260, 263, 282, 285, 288, 291, 310, 313, 316, 319, 338, 341, 344, 347, 366, 369, 372, 375, 394, 397, 400, 403, 422, 425, 428, 431, 494, 495, 499, 500};
        firstBlockTileIds = new short[]{183, 184, 185, 186, 211, 212, 213, 214, 239, 240, 241, 242, 267, 268, 269, 270, 295, 296, 297, 298, 323, 324, 325, 326, 351, 352, 353, 354, 379, 380, 381, 382, 407, 408, 409, 410};
        secondBlockTileIds = new short[]{187, 188, 189, 190, 215, 216, 217, 218, 243, 244, 245, 246, 271, 272, 273, 274, 299, 300, 301, 302, 327, 328, 329, 330, 355, 356, 357, 358, 383, 384, 385, 386, 411, 412, 413, 414};
        // Each edge id is the first of a run of four in secondBlockTileIds, so any tile that
        // passes isSecondBlockEdge also passes isSecondBlock.
        secondBlockEdgeIds = new short[]{187, 215, 243, 271, 299, 327, 355, 383, 411};
        rightWideTileIds = new short[]{203, 204, 205, 206, 207, 208, 231, 232, 233, 234, 235, 236, 259, 260, 261, 262, 263, 264, 287, 288, 289, 290, 291, 292, 315, 316, 317, 318, 319, 320, 343, 344, 345, 346, 347, 348, 371, 372, 373, 374, 375, 376, 399, 400, 401, 402, 403, 404, 427, 428, 429, 430, 431, 432};
        leftWideTileIds = new short[]{197, 198, 199, 200, 201, 202, 225, 226, 227, 228, 229, 230, 253, 254, 255, 256, 257, 258, 281, 282, 283, 284, 285, 286, 309, 310, 311, 312, 313, 314, 337, 338, 339, 340, 341, 342, 365, 366, 367, 368, 369, 370, 393, 394, 395, 396, 397, 398, 421, 422, 423, 424, 425, 426};
        blockedTileIds = new short[]{2, 13, 14, 16, 27, 28, 30, 41, 42, 44, 55, 58, 69, 70, 72, 83, 84, 86, 97, 98, 100, 111, 112, 114, 125, 126, 128, 139, 140, 142, 153, 154, 156, 167, 168, 170, 181, 182, 335, 336, 363, 364, 391, 392, 492, 504};
        slopeIdsB = new short[]{5, 6, 19, 20, 33, 34, 47, 48, 61, 62, 75, 76, 89, 90, 103, 104, 117, 118, 131, 132, 145, 146, 159, 160, 173, 174, 495, 496};
        slopeIdsC = new short[]{10, 11, 12, 24, 25, 26, 38, 39, 40, 52, 53, 54, 66, 67, 68, 80, 81, 82, 94, 95, 96, 108, 109, 110, 122, 123, 124, 136, 137, 138, 150, 151, 152, 164, 165, 166, 178, 179, 180, 500, 501, 502};
        slopeIdsD = new short[]{7, 8, 9, 21, 22, 23, 35, 36, 37, 49, 50, 51, 63, 64, 65, 77, 78, 79, 91, 92, 93, 105, 106, 107, 119, 120, 121, 133, 134, 135, 147, 148, 149, 161, 162, 163, 175, 176, 177, 497, 498, 499};
        slopeIdsE = new short[]{3, 4, 17, 18, 31, 32, 45, 46, 59, 60, 73, 74, 87, 88, 101, 102, 115, 116, 129, 130, 143, 144, 157, 158, 171, 172, 493, 494};
        firstExtraTileIds = new short[]{463, 465, 470, 471, 475};
        secondExtraTileIds = new short[]{466, 467, 468, 469, 473, 474, 476, 477};
        ringTileIds = new short[]{191, 192, 193, 219, 220, 221, 247, 248, 249, 275, 276, 277, 303, 304, 305, 331, 332, 333, 359, 360, 361, 387, 388, 389, 415, 416, 417};
        // Each edge id is the first of a run of three in ringTileIds, so isRingEdge implies
        // isRing.
        ringEdgeIds = new short[]{191, 219, 247, 275, 303, 331, 359, 387, 415};
        // Shares 363 with slopeIdsF and blockedTileIds, so that tile type matches both isSlopeF
        // and isSlopeG.
        slopeIdsG = new short[]{13, 27, 41, 69, 83, 97, 111, 125, 139, 153, 167, 181, 335, 363, 391};
        slopeIdsF = new short[]{194, 195, 209, 223, 237, 251, 265, 278, 279, 293, 307, 321, 349, 363, 377, 405};
        // Unsorted; isSpecial scans it linearly, so the order does not affect results.
        specialTileIds = new short[]{434, 420, 433, 447, 478, 454, 482, 485, 448, 462, 461, 436, 481, 452, 483, 456, 457, 437, 441, 479, 484, 460, 480, 440, 442};
        // Has length zero, so isEmptyGroup returns false for every tile.
        emptyTileIds = new short[0];
        heightMapTileIds = new int[]{3, 6, 7, 8, 11, 12, 17, 20, 21, 22, 25, 26, 31, 34, 35, 36, 39, 40, 45, 48, 49, 50, 53, 54, 59, 62, 63, 64, 67, 68, 73, 76, 77, 78, 81, 82, 87, 90, 91, 92, 95, 96, 101, 104, 105, 106, 109, 110, 115, 118, 119, 120, 123, 124, 129, 132, 133, 134, 137, 138, 143, 146, 147, 148, 151, 152, 157, 160, 161, 162, 165, 166, 171, 174, 175, 176, 179, 180, 183, 184, 185, 186, 187, 188, 189, 190, 197, 199, 200, 202, 203, 205, 206, 208, 211, 212, 213, 214, 215, 216, 217, 218, 225, 227, 228, 230, 231, 233, 234, 236, 239, 240, 241, 242, 243, 244, 245, 246, 253, 255, 256, 258, 259, 261, 262, 264, 267, 268, 269, 270, 271, 272, 273, 274, 281, 283, 284, 286, 287, 289, 290, 292, 295, 296, 297, 298, 299, 300, 301, 302, 309, 311, 312, 314, 315, 317, 318, 320, 323, 324, 325, 326, 327, 328, 329, 330, 337, 339, 340, 342, 343, 345, 346, 348, 351, 352, 353, 354, 355, 356, 357, 358, 365, 367, 368, 370, 371, 373, 374, 376, 379, 380, 381, 382, 383, 384, 385, 386, 393, 395, 396, 398, 399, 401, 402, 404, 407, 408, 409, 410, 411, 412, 413, 414, 421, 423, 424, 426, 427, 429, 430, 432, 464, 472, 493, 496, 497, 498, 501, 502};
		// Entries line up with heightMapTileIds; repeated tiles share one loaded map.
		heightMaps = new byte[heightMapTileIds.length][];
        // Slots 0-5 load the maps for ids 3, 6, 7, 8, 11 and 12. The alias lines below copy these
        // references, so they must run after these loads or they would copy nulls.
        heightMaps[0] = ResourceReader.loadBytes("/Maps/HeightMaps/tile3.map");
        heightMaps[1] = ResourceReader.loadBytes("/Maps/HeightMaps/tile6.map");
        heightMaps[2] = ResourceReader.loadBytes("/Maps/HeightMaps/tile7.map");
        heightMaps[3] = ResourceReader.loadBytes("/Maps/HeightMaps/tile8.map");
        heightMaps[4] = ResourceReader.loadBytes("/Maps/HeightMaps/tile11.map");
        heightMaps[5] = ResourceReader.loadBytes("/Maps/HeightMaps/tile12.map");
		// Slots 6 through 72 in steps of six, plus slot 224, share slot 0's map. For example, id
		// 17 at slot 6 and id 493 at slot 224 both use tile3.map.
		heightMaps[224] = heightMaps[72] = heightMaps[66] = heightMaps[60] = heightMaps[54] = heightMaps[48] = heightMaps[42] = heightMaps[36] = heightMaps[30] = heightMaps[24] = heightMaps[18] = heightMaps[12] = heightMaps[6] = heightMaps[0];
		heightMaps[225] = heightMaps[73] = heightMaps[67] = heightMaps[61] = heightMaps[55] = heightMaps[49] = heightMaps[43] = heightMaps[37] = heightMaps[31] = heightMaps[25] = heightMaps[19] = heightMaps[13] = heightMaps[7] = heightMaps[1];
		heightMaps[226] = heightMaps[74] = heightMaps[68] = heightMaps[62] = heightMaps[56] = heightMaps[50] = heightMaps[44] = heightMaps[38] = heightMaps[32] = heightMaps[26] = heightMaps[20] = heightMaps[14] = heightMaps[8] = heightMaps[2];
		heightMaps[227] = heightMaps[75] = heightMaps[69] = heightMaps[63] = heightMaps[57] = heightMaps[51] = heightMaps[45] = heightMaps[39] = heightMaps[33] = heightMaps[27] = heightMaps[21] = heightMaps[15] = heightMaps[9] = heightMaps[3];
		heightMaps[228] = heightMaps[76] = heightMaps[70] = heightMaps[64] = heightMaps[58] = heightMaps[52] = heightMaps[46] = heightMaps[40] = heightMaps[34] = heightMaps[28] = heightMaps[22] = heightMaps[16] = heightMaps[10] = heightMaps[4];
		heightMaps[229] = heightMaps[77] = heightMaps[71] = heightMaps[65] = heightMaps[59] = heightMaps[53] = heightMaps[47] = heightMaps[41] = heightMaps[35] = heightMaps[29] = heightMaps[23] = heightMaps[17] = heightMaps[11] = heightMaps[5];
        // Slots 78-85 load ids 183-190. Each later run of eight starting at 94, 110 and so on up
        // to 206 reuses these maps; for example, slot 94 (id 211) shares tile183.map.
        heightMaps[78] = ResourceReader.loadBytes("/Maps/HeightMaps/tile183.map");
        heightMaps[79] = ResourceReader.loadBytes("/Maps/HeightMaps/tile184.map");
        heightMaps[80] = ResourceReader.loadBytes("/Maps/HeightMaps/tile185.map");
        heightMaps[81] = ResourceReader.loadBytes("/Maps/HeightMaps/tile186.map");
        heightMaps[82] = ResourceReader.loadBytes("/Maps/HeightMaps/tile187.map");
        heightMaps[83] = ResourceReader.loadBytes("/Maps/HeightMaps/tile188.map");
        heightMaps[84] = ResourceReader.loadBytes("/Maps/HeightMaps/tile189.map");
        heightMaps[85] = ResourceReader.loadBytes("/Maps/HeightMaps/tile190.map");
		heightMaps[206] = heightMaps[190] = heightMaps[174] = heightMaps[158] = heightMaps[142] = heightMaps[126] = heightMaps[110] = heightMaps[94] = heightMaps[78];
		heightMaps[207] = heightMaps[191] = heightMaps[175] = heightMaps[159] = heightMaps[143] = heightMaps[127] = heightMaps[111] = heightMaps[95] = heightMaps[79];
		heightMaps[208] = heightMaps[192] = heightMaps[176] = heightMaps[160] = heightMaps[144] = heightMaps[128] = heightMaps[112] = heightMaps[96] = heightMaps[80];
		heightMaps[209] = heightMaps[193] = heightMaps[177] = heightMaps[161] = heightMaps[145] = heightMaps[129] = heightMaps[113] = heightMaps[97] = heightMaps[81];
		heightMaps[210] = heightMaps[194] = heightMaps[178] = heightMaps[162] = heightMaps[146] = heightMaps[130] = heightMaps[114] = heightMaps[98] = heightMaps[82];
		heightMaps[211] = heightMaps[195] = heightMaps[179] = heightMaps[163] = heightMaps[147] = heightMaps[131] = heightMaps[115] = heightMaps[99] = heightMaps[83];
		heightMaps[212] = heightMaps[196] = heightMaps[180] = heightMaps[164] = heightMaps[148] = heightMaps[132] = heightMaps[116] = heightMaps[100] = heightMaps[84];
		heightMaps[213] = heightMaps[197] = heightMaps[181] = heightMaps[165] = heightMaps[149] = heightMaps[133] = heightMaps[117] = heightMaps[101] = heightMaps[85];
        // Slots 86-93 cover ids 197-208 except 198, 201, 204 and 207, which are not in
        // heightMapTileIds. Runs starting at 102, 118 and so on up to 214 reuse these maps; for
        // example, slot 102 (id 225) shares tile197.map.
        heightMaps[86] = ResourceReader.loadBytes("/Maps/HeightMaps/tile197.map");
        heightMaps[87] = ResourceReader.loadBytes("/Maps/HeightMaps/tile199.map");
        heightMaps[88] = ResourceReader.loadBytes("/Maps/HeightMaps/tile200.map");
        heightMaps[89] = ResourceReader.loadBytes("/Maps/HeightMaps/tile202.map");
        heightMaps[90] = ResourceReader.loadBytes("/Maps/HeightMaps/tile203.map");
        heightMaps[91] = ResourceReader.loadBytes("/Maps/HeightMaps/tile205.map");
        heightMaps[92] = ResourceReader.loadBytes("/Maps/HeightMaps/tile206.map");
        heightMaps[93] = ResourceReader.loadBytes("/Maps/HeightMaps/tile208.map");
		heightMaps[214] = heightMaps[198] = heightMaps[182] = heightMaps[166] = heightMaps[150] = heightMaps[134] = heightMaps[118] = heightMaps[102] = heightMaps[86];
		heightMaps[215] = heightMaps[199] = heightMaps[183] = heightMaps[167] = heightMaps[151] = heightMaps[135] = heightMaps[119] = heightMaps[103] = heightMaps[87];
		heightMaps[216] = heightMaps[200] = heightMaps[184] = heightMaps[168] = heightMaps[152] = heightMaps[136] = heightMaps[120] = heightMaps[104] = heightMaps[88];
		heightMaps[217] = heightMaps[201] = heightMaps[185] = heightMaps[169] = heightMaps[153] = heightMaps[137] = heightMaps[121] = heightMaps[105] = heightMaps[89];
		heightMaps[218] = heightMaps[202] = heightMaps[186] = heightMaps[170] = heightMaps[154] = heightMaps[138] = heightMaps[122] = heightMaps[106] = heightMaps[90];
		heightMaps[219] = heightMaps[203] = heightMaps[187] = heightMaps[171] = heightMaps[155] = heightMaps[139] = heightMaps[123] = heightMaps[107] = heightMaps[91];
		heightMaps[220] = heightMaps[204] = heightMaps[188] = heightMaps[172] = heightMaps[156] = heightMaps[140] = heightMaps[124] = heightMaps[108] = heightMaps[92];
		heightMaps[221] = heightMaps[205] = heightMaps[189] = heightMaps[173] = heightMaps[157] = heightMaps[141] = heightMaps[125] = heightMaps[109] = heightMaps[93];
        // Ids 464 and 472 are the only loaded maps that no other slot reuses.
        heightMaps[222] = ResourceReader.loadBytes("/Maps/HeightMaps/tile464.map");
        heightMaps[223] = ResourceReader.loadBytes("/Maps/HeightMaps/tile472.map");
	}	
	
	/**
	 * Returns false for a null tile; otherwise it binary-searches heightMapTileIds and reports
	 * only whether the id was found, not the slot. Tracing id 17: it probes 243 at m=114, 133 at
	 * m=56, 64 at m=27 and 34 at m=13, then matches 17 at m=6 and returns true.
	 */
	public static boolean hasHeightMap(Tile tile)
	{
		if (tile == null)
		{
			return false;
		}

		// binary search over the sorted id table
		for (int i = 0, j = heightMapTileIds.length - 1; i <= j;)
		{
			// (i + j) / 2 cannot overflow here because j starts below 230.
			int m = (i + j) / 2;

			// Moving i past m or j before m shrinks the range each pass, so the loop ends with
			// false once i exceeds j.
			if (tile.tileType > heightMapTileIds[m])
			{
				i = m + 1;
			}
			else if (tile.tileType < heightMapTileIds[m])
			{
				j = m - 1;
			}
			else
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike hasHeightMap, this and the other slope predicates read tile.tileType with no null
	 * check, so a null tile throws NullPointerException.
	 */
	public static boolean isSlopeA(Tile tile)
	{
		return ArrayUtil.contains(slopeIdsA, tile.tileType);
	}
	
	public static boolean isSlopeB(Tile tile)
	{
		return ArrayUtil.contains(slopeIdsB, tile.tileType);
	}
	
	public static boolean isSlopeC(Tile tile)
	{
		return ArrayUtil.contains(slopeIdsC, tile.tileType);
	}
	
	public static boolean isSlopeD(Tile tile)
	{
		return ArrayUtil.contains(slopeIdsD, tile.tileType);
	}
	
	public static boolean isSlopeE(Tile tile)
	{
		return ArrayUtil.contains(slopeIdsE, tile.tileType);
	}
	
	public static boolean isSlopeF(Tile tile)
	{
		return ArrayUtil.contains(slopeIdsF, tile.tileType);
	}
	
	/**
	 * slopeIdsG is not cleared by releaseTables, unlike the other six slope tables.
	 */
	public static boolean isSlopeG(Tile tile)
	{
		return ArrayUtil.contains(slopeIdsG, tile.tileType);
	}
	
	/**
	 * Uses a linear scan. After releaseTables, the null table makes the length read throw
	 * NullPointerException until loadTables runs again.
	 */
	public static boolean isSpecial(Tile tile)
	{
		for (int i = 0; i < specialTileIds.length; i++)
		{
			if (tile.tileType == specialTileIds[i])
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches all 27 ring ids, including the nine that isRingEdge also accepts.
	 */
	public static boolean isRing(Tile tile)
	{
		for (int i = 0; i < ringTileIds.length; i++)
		{
			if (tile.tileType == ringTileIds[i])
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Nulls the height maps and the tables for height-map ids, slopes A-F, blocked, special and
	 * height-group ids. The ring, ring-edge, slope G, block, block-edge, wide, extra and empty
	 * tables keep their values. Afterwards, hasHeightMap on a non-null tile and isSpecial throw
	 * NullPointerException until loadTables runs again.
	 */
	public static void releaseTables()
	{
		heightMapTileIds = null;
		heightMaps = null;
		slopeIdsA = null;
		blockedTileIds = null;
		slopeIdsB = null;
		slopeIdsC = null;
		slopeIdsD = null;
		slopeIdsE = null;
		specialTileIds = null;
		heightGroupIds = null;
		slopeIdsF = null;
	}
	
	/**
	 * emptyTileIds has length zero, so the loop body never runs and the result is always false.
	 */
	public static boolean isEmptyGroup(Tile tile)
	{
		for (int i = 0; i < emptyTileIds.length; i++)
		{
			if (tile.tileType == emptyTileIds[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans 36 ids arranged in nine runs of four; a null tile throws NullPointerException.
	 */
	public static boolean isFirstBlock(Tile tile)
	{
		for (int i = 0; i < firstBlockTileIds.length; i++)
		{
			if (tile.tileType == firstBlockTileIds[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans 36 ids; its first id in each run of four is also accepted by isSecondBlockEdge.
	 */
	public static boolean isSecondBlock(Tile tile)
	{
		for (int i = 0; i < secondBlockTileIds.length; i++)
		{
			if (tile.tileType == secondBlockTileIds[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts only nine ids, each of which isSecondBlock also accepts.
	 */
	public static boolean isSecondBlockEdge(Tile tile)
	{
		for (int i = 0; i < secondBlockEdgeIds.length; i++)
		{
			if (tile.tileType == secondBlockEdgeIds[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts only nine ids, each of which isRing also accepts.
	 */
	public static boolean isRingEdge(Tile tile)
	{
		for (int i = 0; i < ringEdgeIds.length; i++)
		{
			if (tile.tileType == ringEdgeIds[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans five ids. This table survives releaseTables, so the method keeps working after
	 * release.
	 */
	public static boolean isFirstExtra(Tile tile)
	{
		for (int i = 0; i < firstExtraTileIds.length; i++)
		{
			if (tile.tileType == firstExtraTileIds[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans eight ids. This table also survives releaseTables.
	 */
	public static boolean isSecondExtra(Tile tile)
	{
		for (int i = 0; i < secondExtraTileIds.length; i++)
		{
			if (tile.tileType == secondExtraTileIds[i])
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Takes a raw id instead of a Tile, so no null-tile dereference can happen here. It passes
	 * heightGroupIds, which releaseTables nulls, to ArrayUtil.contains.
	 */
	public static boolean isInHeightGroup(int tileType)
	{
		return ArrayUtil.contains(heightGroupIds, tileType);
	}
}
