/*
 * Loads files through the Load ROM button. A valid image is installed byte for byte and shows the
 * stage controls. A file with one changed tail byte, or one too short to hold the tail, is refused
 * with an alert-colored box. After a refusal no ROM is set and the controls stay hidden.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class LoadTest
{
	@Test
	void installsARomWithTheRightTailAndDrawsTheSelectedStage() throws Exception
	{
		byte[] rom=Editor.image();
		Editor.object(rom,0,0,0x05,3,20);
		Agave a=Editor.loaded(rom);
		assertArrayEquals(rom,Rom.getRom());
		assertTrue(a.getStageSelect().isVisible());
		assertTrue(a.getObjectImage().isVisible());
		Level level=Editor.level(a);
		assertEquals(Rom.scenesOffset[0][1],level.getMapWidth());
		assertEquals(1,level.getNumUsedEnemies());
		a.dispose();
	}

	@Test
	void refusesAWrongOrShortFileWithAYellowBox() throws Exception
	{
		Agave a=Editor.start();
		// The ROM is cleared first, so assertNull checks the refusal and not state left by an
		// earlier test.
		Rom.setRom(null);
		byte[] wrong=Editor.image();
		wrong[Rom.romTailOffset+5]++;
		// new byte[Rom.romTailOffset] ends exactly where the tail would begin.
		byte[][] files={wrong,new byte[Rom.romTailOffset]};
		for (byte[] file:files)
		{
			CompletableFuture<Window> box=Editor.closeMsgBox();
			Editor.load(a,Editor.write(file));
			Window w=box.get(10,TimeUnit.SECONDS);
			assertTrue(Editor.text(w).startsWith("You picked the wrong ROM"));
			assertEquals(Bounds.MSGBOX_APP_ALERT_COLOR,w.getBackground());
			assertNull(Rom.getRom());
			assertFalse(a.getStageSelect().isVisible());
		}
		a.dispose();
	}
}
