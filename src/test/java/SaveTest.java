/*
 * Checks what Save writes. Stage 0's objects come back ordered by x from high to low in the last
 * slots. Stage 2, whose header byte 0 is 1, keeps its slot order. It also checks that keepChanges
 * leaves the hovered object first in order, and that Save with no ROM shows a message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class SaveTest
{
	@Test
	void writesTheStageSortingObjectsByXOnlyWhereHeaderByteZeroIsZero() throws Exception
	{
		byte[] rom=Editor.image();
		int[][] objects={{0x01,2,20},{0x03,6,26},{0xa0,0x90,10}};
		for (int i=0;i<objects.length;i++)
		{
			Editor.object(rom,0,i,objects[i][0],objects[i][1],objects[i][2]);
			Editor.object(rom,2,i,objects[i][0],objects[i][1],objects[i][2]);
		}
		rom[Rom.headerOffset[2]]=1;
		Agave a=Editor.loaded(rom);
		byte[] saved=Editor.saved(a);
		int n=Rom.enemiesIdOffset[0][1];
		// The objects at x 2, 6 and 0x90 fill slots n-3 to n-1 as 0x90, 6, 2, with ids 0xa0, 3, 1
		// and their y values following. Empty slots hold x 0xff, so they stay ahead of the objects
		// in a high-to-low order.
		assertArrayEquals(new byte[] {(byte)0xa0,0x03,0x01},slice(saved,Rom.enemiesIdOffset[0][0]+n-3,3));
		assertArrayEquals(new byte[] {(byte)0x90,6,2},slice(saved,Rom.enemiesXposOffset[0][0]+n-3,3));
		assertArrayEquals(new byte[] {10,26,20},slice(saved,Rom.enemiesYposOffset[0][0]+n-3,3));
		a.getStageSelect().select(2);
		Editor.changed(a.getStageSelect());
		saved=Editor.saved(a);
		// On stage 2 the ids stay in their original slots 0, 1 and 2.
		for (int i=0;i<objects.length;i++)
			assertEquals((byte)objects[i][0],saved[Rom.enemiesIdOffset[2][0]+i]);
		a.dispose();
	}

	@Test
	void keptChangesLeaveEachObjectUnderThePointerWhereItIsDrawn() throws Exception
	{
		byte[] rom=Editor.image();
		Editor.object(rom,0,0,0x01,2,20);
		Editor.object(rom,0,1,0x03,6,26);
		Agave a=Editor.loaded(rom);
		Editor.check(a,"Object Mode",true);
		// keepChanges runs on the event thread, as a user action would.
		Editor.edt(a::keepChanges);
		Editor.mouse(Editor.level(a),MouseEvent.MOUSE_MOVED,80,184,0);
		assertEquals("Selecting Object 01 (ID:0x1, enemy # 0x1, 1st in order of appearance)",Editor.status(a));
		a.dispose();
	}

	@Test
	void refusesToSaveWithNoRomLoaded() throws Exception
	{
		Agave a=Editor.start();
		// The ROM is cleared so that Save has nothing to write.
		Rom.setRom(null);
		CompletableFuture<Window> box=Editor.closeMsgBox();
		Editor.press(a,"Save");
		assertEquals("Cannot save because there's no ROM loaded",Editor.text(box.get(10,TimeUnit.SECONDS)));
		a.dispose();
	}

	private static byte[] slice(byte[] rom,int from,int length)
	{
		return Arrays.copyOfRange(rom,from,from+length);
	}
}
