/*
 * Switches stages and checks that the old stage's edits stay in the ROM. The new stage's header
 * sets the map width, the objects, the bank and the Higgins values, and stage 1 gets the custom
 * bank. A second test points stage 5's tileset at a folder that does not exist. It expects stage 0
 * to stay loaded and stage 5's scene bytes to be saved unchanged.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Set;
import org.junit.jupiter.api.Test;

class StageTest
{
	@Test
	void keepsTheOldStagesEditsAndReadsTheNewStage() throws Exception
	{
		byte[] rom=Editor.image();
		// Stage 5's header gets bank bytes 0x12 and 0x53, which the list shows as index 2. Byte 6
		// is 0x50, read back as vertical position 0x50. Byte 9 is 0x20, read as floor 1, just as
		// 64 reads as floor 2 in HigginsTest.
		int h5=Rom.headerOffset[5];
		rom[h5+5]=0x12;
		rom[h5+0x0f]=0x53;
		rom[h5+6]=0x50;
		rom[h5+8]=1;
		rom[h5+9]=0x20;
		Editor.object(rom,5,0,0x04,2,20);
		// With header byte 0x10 at 2, stage 1 shows the Choose bank button instead of the bank
		// list. Its map is 4 columns of 0x50, then 8 of 0x53.
		rom[Rom.headerOffset[1]+0x10]=2;
		Agave a=Editor.loaded(rom);
		Level level=Editor.level(a);
		// Space sets stage 0's first scene to 1, and that edit must still be in the ROM after the
		// switch.
		Editor.key(level,KeyEvent.VK_SPACE,0);
		a.getStageSelect().select(5);
		Editor.changed(a.getStageSelect());
		assertEquals(1,Rom.getRom()[Rom.scenesOffset[0][0]]);
		assertEquals(12,level.getMapWidth());
		assertEquals(1,level.getNumUsedEnemies());
		assertEquals(2,a.getBankSelect().getSelectedIndex());
		assertTrue(Editor.status(a).startsWith("Current bank RAW data: 0x12 0x53 0x00 0x20"));
		assertEquals(0x50,a.getHigginsVerticalPosition());
		assertEquals(1,a.getHigginsFloor());
		a.getStageSelect().select(1);
		Editor.changed(a.getStageSelect());
		assertTrue(a.isVisiblecustomBankButton());
		assertFalse(a.getBankSelect().isVisible());
		assertArrayEquals(new byte[] {0x10,0x50,2,0x20},a.getCustomBank());
		assertArrayEquals(new byte[] {0x50,0x50,0x50,0x50,0x53,0x53,0x53,0x53,0x53,0x53,0x53,0x53},a.getBankMap());
		a.dispose();
	}

	@Test
	void aStageWhoseScenesFolderIsMissingLeavesTheOldStageInPlace() throws Exception
	{
		byte[] rom=Editor.image();
		Editor.object(rom,0,0,0x01,2,20);
		Agave a=Editor.loaded(rom);
		Editor.key(Editor.level(a),KeyEvent.VK_SPACE,0);
		// levelNames is shared static state, so the original name is kept and restored in finally.
		int tileset=Rom.uniqueTilesets[Rom.stagesTileset[5]];
		String folder=Rom.levelNames[tileset];
		Rom.levelNames[tileset]="no such folder";
		byte[] saved;
		try
		{
			a.getStageSelect().select(5);
			Editor.changed(a.getStageSelect());
			saved=Editor.saved(a);
		}
		finally
		{
			Rom.levelNames[tileset]=folder;
		}
		// The level stays on stage 0, and its scene edit and its object are saved.
		assertEquals(0,Editor.level(a).getStage());
		assertEquals(1,saved[Rom.scenesOffset[0][0]]);
		assertEquals(Set.of("1,2,20"),Editor.objects(saved));
		assertArrayEquals(Arrays.copyOfRange(rom,Rom.scenesOffset[5][0],Rom.scenesOffset[5][0]+12),
			Arrays.copyOfRange(saved,Rom.scenesOffset[5][0],Rom.scenesOffset[5][0]+12));
		a.dispose();
	}
}
