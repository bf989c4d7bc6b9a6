/*
 * Loads a blank image and picks object 1 and bank 2, then checks the raw bytes in the status line
 * and the preview image. It then switches back to bank 1 and checks that its four bytes reach the
 * saved header.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import org.junit.jupiter.api.Test;

class BankTest
{
	@Test
	void aPredefinedBankShowsItsBytesDecidesTheImagesAndIsSaved() throws Exception
	{
		Agave a=Editor.loaded(Editor.image());
		a.getObjectSelect().select(1);
		a.getBankSelect().select(2);
		// select() fires no item event, so the listeners are called by hand.
		Editor.changed(a.getBankSelect());
		assertEquals("Current bank RAW data: 0x12 0x53 0x00 0x20 ",Editor.status(a));
		assertSame(Toolkit.getDefaultToolkit().getImage("objects/unknown.png"),a.getObjectImage().img);
		a.getBankSelect().select(1);
		Editor.changed(a.getBankSelect());
		assertSame(Toolkit.getDefaultToolkit().getImage("objects/01.png"),a.getObjectImage().img);
		byte[] saved=Editor.saved(a);
		int h=Rom.headerOffset[0];
		// The bank's four bytes sit at header offsets 5, 0x0f, 0x10 and 0x11.
		assertArrayEquals(new byte[] {0x11,0x52,0,0x20},new byte[] {saved[h+5],saved[h+0x0f],saved[h+0x10],saved[h+0x11]});
		a.dispose();
	}
}
