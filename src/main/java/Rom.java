/**
 * Holds one ROM image shared by the whole program, plus offsets into it. The per-scene tables
 * (headerOffset, the three enemy tables, scenesOffset, levelReturn, stagesTileset) each have 64
 * rows in the same scene order. A scene's enemy data is three back-to-back runs of count bytes:
 * for scene 0, x starts at 67170, y at 67170+32=67202 and ids at 67202+32=67234. Every
 * headerOffset value is 90387 plus a multiple of 19. scenesOffset rows can repeat, e.g. offset
 * 3796 serves scenes 4 and 63. bonusObjectIDs above 127 are written as signed bytes: -128 is id
 * 128 and -121 is id 135.
 */
public class Rom {
  private static byte[] rom;

  /**
   * 32 bytes long; copying it with arraycopy at romTailOffset needs a ROM array of at least
   * 0x3fff0 + 32 bytes.
   */
  public static final byte[] romTail = { 0x40, 0x60, 0x30, 0x3C, 0x5F, 0x6F, 0x31,
                                         0x0E, 0x3E, 0x1F, 0x0F, 0x03, 0x40, 0x60, 0x30, 0x0E, (byte)0xF8, 0x36,
                                         0, 0, 0x2E, (byte)0xEC,  (byte)0xD8, 0x3E, 0, 6, (byte)0xC0, (byte)0xE0, (byte)0xCE, 0x0C,
                                         0x18, 0x3E};

  public static final int romTailOffset=0x3fff0;

  // offsets to the ending objectIDs of the levels
  public static final int[] headerOffset={90710,91014,90387,90558,90843,91603,
                                          90653,91774,91033,90729,91432,91755,
                                          91641,91356,90444,90596,90406,91451,
                                          91508,90577,91622,91128,91812,90805,
                                          90767,90482,91318,91660,90691,91679,
                                          90463,91793,91052,91527,90748,90501,
                                          91071,91394,90672,91717,91413,91489,
                                          91698,90520,91736,91470,91090,91546,
                                          90615,90425,91850,91375,91147,91831,
                                          90786,91565,91869,90539,91166,90824,
                                          90634,91888,91109,91337};
     // enemies x positions, offsets and number of enemies
  public static final int[][] enemiesXposOffset={{67170,32},{68012,27},
  {65690,33},{66544,30},{67888,41},{63889,24},{66960,26},{64669,26},{68094,25},{67267,33},
  {63172,19},{64608,20},{64032,32},{69043,35},{66002,33},{66687,25},{65790,30},{63230,15},
  {63452,20},{66635,17},{63962,23},{68549,25},{64848,16},{67670,33},{67473,31},{66211,36},
  {68852,22},{64129,35},{67130,13},{64235,34},{66102,36},{64748,33},{68170,25},{63513,27},
  {67367,35},{66320,36},{68246,36},{69270,37},{67039,30},{64432,30},{69382,19},{63364,29},
  {64338,31},{66429,38},{64523,28},{63276,29},{68355,34},{63595,29},{66763,33},{65881,40},
  {64991,26},{69149,40},{68625,39},{64897,31},{67567,34},{63795,31},{65070,30},{63683,37},
  {68743,36},{67770,39},{66863,32},{65161,32},{68458,30},{68919,41}};

 // enemies y positions, offsets and number of enemies
  public static final int[][] enemiesYposOffset={{67202,32},{68039,27},{65723,33},{66574,30},
  {67929,41},{63913,24},{66986,26},{64695,26},{68119,25},{67300,33},{63191,19},{64628,20},
  {64064,32},{69078,35},{66035,33},{66712,25},{65820,30},{63245,15},{63472,20},{66652,17},{63985,23},
  {68574,25},{64864,16},{67703,33},{67504,31},{66247,36},{68874,22},{64164,35},{67143,13},
  {64269,34},{66138,36},{64781,33},{68195,25},{63540,27},{67402,35},{66356,36},{68282,36},
  {69307,37},{67069,30},{64462,30},{69401,19},{63393,29},{64369,31},{66467,38},{64551,28},
  {63305,29},{68389,34},{63624,29},{66796,33},{65921,40},{65017,26},{69189,40},{68664,39},
  {64928,31},{67601,34},{63826,31},{65100,30},{63720,37},{68779,36},{67809,39},{66895,32},
  {65193,32},{68488,30},{68960,41}};

 // enemies id, offsets and number of enemies on each scene
  public static final int[][] enemiesIdOffset={{67234,32},{68066,27},{65756,33},{66604,30},
  {67970,41},{63937,24},{67012,26},{64721,26},{68144,25},{67333,33},{63210,19},{64648,20},
  {64096,32},{69113,35},{66068,33},{66737,25},{65850,30},{63260,15},{63492,20},{66669,17},
  {64008,23},{68599,25},{64880,16},{67736,33},{67535,31},{66283,36},{68896,22},{64199,35},
  {67156,13},{64303,34},{66174,36},{64814,33},{68220,25},{63567,27},{67437,35},{66392,36},
  {68318,36},
  {69344,37},{67099,30},{64492,30},{69420,19},{63422,29},{64400,31},{66505,38},{64579,28},
  {63334,29},{68423,34},{63653,29},{66829,33},{65961,40},
  {65043,26},
  {69229,40},
  {68703,39},
  {64959,31},
  {67635,34},
  {63857,31},
  {65130,30},
  {63757,37},
  {68815,36},
  {67848,39},
  {66927,32},
  {65225,32},{68518,30},{69001,41}};

  // bonusObject offset in rom, its oamOffset and object bank. Each scene's bonus object oamOffset
  // value must be dumped in order curently shown.
  public static final int[][] scenesOffset={{3620,0x10,1},{20052,0x0c,1},{12465,0x10,2},{29332,0x0c,1},
  {3796,0x10,2},{37309,0x0c,1},{29404,0x10,1},{3844,0x10,1},{20064,0x0c,1},{3636,0x10,2},{12817,0x0c,1},
  {3828,0x10,1},{46671,0x0e,1},{20160,0x10,2},{12561,0x10,2},{29356,0x10,1},{12497,0x10,2},{12829,0x0c,1},
  {46685,0x0c,1},{29344,0x0c,1},{37321,0x0c,1},{20136,3,8},{3892,3,6},{3732,0x10,2},{3700,0x10,1},
  {12625,0x10,2},{37358,0x0c,1},{37334,0x0c,2},{29436,7,1},{29455,0x0a,2},{12593,0x10,2},{3860,0x10,2},
  {20076,0x0c,1},{46697,0x0c,1},{3668,0x10,2},{12657,0x10,2},{20088,0x10,1},{29475,0x10,1},{29420,0x10,1},
  {12753,0x10,2},{29443,0x0c,1},{12857,0x10,1},{12721,0x10,2},{12689,0x10,2},{12785,0x10,2},{12841,0x10,1},
  {20104,0x10,1},{46720,0x0c,1},{29372,0x10,1},{12529,0x10,2},{3939,0x10,1},{20192,0x10,2},{20224,0x0c,2},
  {3910,0x10,1},{3716,0x10,1},{46697,0x0c,1},{3955,0x10,1},{12689,0x10,2},{20248,0x0c,2},{3764,0x10,2},
  {29388,0x10,1},{3971,0x10,1},{20120,0x10,1},{3796,0x10,2}};

  // levels return table, it has three columns. Two of them saving the staarting position for
  // Higgins when going back to a level from another as start door. the first one saves the
  // horizontal position and the second one, the vertical position. If a level isn't a start
  // door from another level, the values are set to -1 (hex ff). The last column of the table
  // saves the level number (objectId) for each level.
  public static final int[][] levelReturn={{196,192,16},{287,160,24},{440,432,32},{-1,-1,-1},
  {-1,-1,-1},{98,160,8},{-1,-1,-1},{420,144,25},{235,192,11},{312,432,23},{114,192,7},{440,176,18},
  {62,160,3},{248,320,21},{116,432,6},{-1,-1,-1},{-1,-1,-1},{64,192,4},{206,160,13},{-1,-1,-1},
  {204,160,16},{-1,-1,-1},{-1,-1,-1},{330,432,26},{-1,-1,-1},{455,432,35},{146,160,13},{-1,-1,-1},
  {-1,-1,-1},{-1,-1,-1},{-1,-1,-1},{360,384,26},{290,160,20},{262,100,23},{-1,-1,-1},{141,304,15},
  {348,160,24},{-1,-1,-1},{-1,-1,-1},{87,432,8},{-1,-1,-1},{136,192,10},{206,368,10},{185,432,22},
  {280,432,19},{-1,-1,-1},{396,160,28},{164,96,13},{325,192,24},{-1,-1,-1},{337,184,17},{445,192,36},
  {-1,-1,-1},{-1,-1,-1},{234,192,19},{-1,-1,-1},{-1,-1,-1},{-1,-1,-1},{322,144,33},{272,368,24},
  {-1,-1,-1},{-1,-1,-1},{383,160,27},{188,432,16}};

  // Item ids for unique items
  public static final byte[] bonusObjectIDs = {21,87,111,122,123,124,125,126,-128,-127,-125,-121};

  // position of the first scene when entering a level (higgins' x position dependant).
  public static final int HIGGINS_BASE_HORIZONTAL_POSITION = 0x54;

  // the following are defined depending on the floor Higgins is in.
  
  // how much za horizontal position changes by easily jumping from one floor to another:
  // X balcony = X on ground - HORIZONTAL_POSITION_INCREMENT
  public static final int HIGGINS_HORIZONTAL_POSITION_INCREMENT = 0x08;

  // this one is supposed to be added to the horizontal base position depending on the level's dimensions 
  public static final int X_POSITION_GRANULARITY=0;

  // these positions hold in the header info
  public static final int[] OBJECT_BANK_POSITION={5,0x0f,0x10,0x11};
  public static final int INITIAL_HIGGINS_VERTICAL_POSITION=6;
  public static final int LEVEL_WIDTH_POSITION=7;
  public static final int LEVEL_HEIGHT_POSITION=8;
  public static final int INITIAL_HIGGINS_FLOOR=9;
  public static final int LEVEL_PALETTE_POSITION=10;
  public static final int OBJECTS_PALETTE_POSITION=11;

  // Level numbers
  public static final int COASTAL_CLASH=0;
  public static final int OAK_FOREST=1;
  public static final int BOTTOMLESS_PIT=2;
  public static final int SHAFT_OF_DARKNESS=3;
  public static final int MISTY_HAZE=4;
  public static final int THUNDER_CLASH=5;
  public static final int IN_THE_ABYSS=6;
  public static final int THE_DESOLATION=7;
  public static final int SHIPWRECK_SALVAGE=8;
  public static final int BLIZZARD_PEAK=9;
  public static final int ICE_CAVE=10;
  public static final int LOST_WOODS=11;
  public static final int PYRAMID_CRYPT=12;
  public static final int FOSSIL_LAIR=13;
  public static final int BONE_CROSSING=14;
  public static final int FIRE_GORGE=15;
  public static final int DOUBLE_ERUPTION=16;
  public static final int PERILOUS_PLUNGE=17;
  public static final int CASCADING_TORRENT=18;

  /**
   * Indexed by the level numbers above, so the 19 names must stay in the same order as the
   * constants 0..18, e.g. ICE_CAVE = 10 gives "ICE CAVE".
   */
  public static final String[] levelNames={"COASTAL CLASH","OAK FOREST","BOTTOMLESS PIT",
    "SHAFT OF DARKNESS","MISTY HAZE","THUNDER CLASH","IN THE ABYSS","THE DESOLATION",
    "SHIPWRECK SALVAGE","BLIZZARD PEAK","ICE CAVE","LOST WOODS","PYRAMID CRYPT",
    "FOSSIL LAIR","BONE CROSSING","FIRE GORGE","DOUBLE ERUPTION","PERILOUS PLUNGE",
    "CASCADING TORRENT"};
    
  /**
   * One level number per scene, 64 entries in the same scene order as the offset tables; a level
   * can serve many scenes, e.g. COASTAL_CLASH for scenes 0, 4 and 9.
   */
  public static final int[] stagesTileset={COASTAL_CLASH,BOTTOMLESS_PIT,OAK_FOREST,IN_THE_ABYSS,
                                           COASTAL_CLASH,THE_DESOLATION,IN_THE_ABYSS,MISTY_HAZE,
                                           BOTTOMLESS_PIT,COASTAL_CLASH,ICE_CAVE,MISTY_HAZE,
                                           CASCADING_TORRENT,LOST_WOODS,OAK_FOREST,IN_THE_ABYSS,
                                           OAK_FOREST,ICE_CAVE,PERILOUS_PLUNGE,IN_THE_ABYSS,
                                           THE_DESOLATION,BOTTOMLESS_PIT,MISTY_HAZE,
                                           COASTAL_CLASH,COASTAL_CLASH,OAK_FOREST,THE_DESOLATION,
                                           PYRAMID_CRYPT,IN_THE_ABYSS,SHIPWRECK_SALVAGE,OAK_FOREST,
                                           MISTY_HAZE,BOTTOMLESS_PIT,PERILOUS_PLUNGE,COASTAL_CLASH,
                                           OAK_FOREST,BOTTOMLESS_PIT,FOSSIL_LAIR,IN_THE_ABYSS,
                                           BLIZZARD_PEAK,BONE_CROSSING,ICE_CAVE,BLIZZARD_PEAK,
                                           OAK_FOREST,BLIZZARD_PEAK,ICE_CAVE,BOTTOMLESS_PIT,
                                           PERILOUS_PLUNGE,IN_THE_ABYSS,OAK_FOREST,FIRE_GORGE,
                                           LOST_WOODS,SHAFT_OF_DARKNESS,THUNDER_CLASH,COASTAL_CLASH,
                                           PERILOUS_PLUNGE,FIRE_GORGE,OAK_FOREST,SHAFT_OF_DARKNESS,
                                           COASTAL_CLASH,IN_THE_ABYSS,DOUBLE_ERUPTION,BOTTOMLESS_PIT,
                                           COASTAL_CLASH};
                                           
  /**
   * One entry per level number; each value is that level or an earlier one, e.g. SHAFT_OF_DARKNESS
   * (3) maps to 2 and BONE_CROSSING (14) maps to 13.
   */
  public static final int[] uniqueTilesets={0,1,2,2,4,4,6,7,8,9,10,11,12,13,13,15,15,17,17};

  /**
   * Keeps the caller's array itself, so later writes through either reference are seen by both and
   * by getRom.
   */
  public static void setRom(byte[] nRom) {
    rom=nRom;
  }

  public static byte[] getRom() {
    return rom;
  }

  /**
   * srcPos is where src's first byte lands in rom; all of src is copied, so rom must be set and
   * reach srcPos + src.length, or System.arraycopy throws.
   */
  public static void arraycopy(byte[] src, int srcPos) {
    System.arraycopy(src, 0, rom, srcPos, src.length);
  }

}
