/*
 * Drags four objects on stage 0 and one on stage 2 in Object Mode, then saves. It checks that each
 * object keeps its id and lands on the stage's grid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import org.junit.jupiter.api.Test;

class GridTest
{
	@Test
	void movedObjectsKeepTheirStagesGridAndTheirIdsOffsetThroughASave() throws Exception
	{
		byte[] rom=Editor.image();
		// offsets holds the vertical offset at which each id is drawn, so each drag starts on the
		// drawn object and not on its stored y.
		int[] ids={0x83,0xae,0x8e,0x10}, offsets={-16,32,8,0};
		for (int i=0;i<ids.length;i++)
			Editor.object(rom,0,i,ids[i],1+2*i,20);
		// Stage 2's header byte 0 is 1. Its object, dragged from 80 to 100 and up to 100, is
		// expected back at 12,14.
		rom[Rom.headerOffset[2]]=1;
		Editor.object(rom,2,0,0x10,10,20);
		Agave a=Editor.loaded(rom);
		Level level=Editor.level(a);
		Editor.check(a,"Object Mode",true);
		for (int i=0;i<ids.length;i++)
		{
			// Object i sits at x 1+2i. For i=0 the drag starts at canvas 48,168 (160-16-8+32) and
			// moves 64 pixels right, so the saved x rises by 2, from 1 to 3.
			int x=16+32*(1+2*i), y=160+offsets[i];
			Editor.drag(level,x,y-8+32,x+64,250+32);
		}
		a.getStageSelect().select(2);
		Editor.changed(a.getStageSelect());
		Editor.drag(level,80,160-8+32,100,100+32);
		byte[] saved=Editor.saved(a);
		assertEquals(Set.of("131,3,37","174,5,29","142,7,34","16,9,35"),Editor.objects(saved));
		assertArrayEquals(new byte[] {0x10,12,14},new byte[] {saved[Rom.enemiesIdOffset[2][0]],
			saved[Rom.enemiesXposOffset[2][0]],saved[Rom.enemiesYposOffset[2][0]]});
		a.dispose();
	}
}
