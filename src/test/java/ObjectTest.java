/*
 * Exercises Object Mode on stage 0. Hovering names the object and draws a tooltip in 0xffffa0, and
 * dragging moves the object. A right click either adds the chosen object in a free slot or
 * replaces the one under the pointer. Delete frees the hovered object and Ctrl+Delete frees all of
 * them. A second test fills every slot and expects a right click to change nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ObjectTest
{
	@Test
	void hoverNamesDragMovesRightClickAddsOrReplacesAndDeleteFrees() throws Exception
	{
		byte[] rom=Editor.image();
		rom[Rom.headerOffset[0]+5]=0x12;
		rom[Rom.headerOffset[0]+0x0f]=0x53;
		Editor.object(rom,0,0,0x01,2,20);
		Editor.object(rom,0,1,0x03,6,26);
		Agave a=Editor.loaded(rom);
		Level level=Editor.level(a);
		Editor.check(a,"Object Mode",true);
		Editor.mouse(level,MouseEvent.MOUSE_MOVED,80,184,0);
		// Before keepChanges the object reads enemy # 0x20, 32nd. SaveTest expects 0x1 and 1st for
		// the same object once keepChanges has run.
		assertEquals("Selecting Object 01 (ID:0x1, enemy # 0x20, 32nd in order of appearance)",Editor.status(a));
		BufferedImage shown=new BufferedImage(level.getWidth(),level.getHeight(),BufferedImage.TYPE_INT_RGB);
		// The level is painted into an image on the event thread, so its pixels can be searched
		// for the tooltip color.
		EventQueue.invokeAndWait(() -> level.paint(shown.getGraphics()));
		assertTrue(has(shown,0xffffa0),"the bank tooltip is drawn");
		// Dragging 64 pixels right from x 80 moves object 0 from x 2 to 4.
		Editor.drag(level,80,184,144,132);
		a.getObjectSelect().select(5);
		Editor.mouse(level,MouseEvent.MOUSE_MOVED,400,132,0);
		Editor.mouse(level,MouseEvent.MOUSE_PRESSED,400,132,InputEvent.BUTTON3_MASK);
		Editor.mouse(level,MouseEvent.MOUSE_MOVED,208,224,0);
		Editor.mouse(level,MouseEvent.MOUSE_PRESSED,208,224,InputEvent.BUTTON3_MASK);
		Editor.mouse(level,MouseEvent.MOUSE_MOVED,144,132,0);
		Editor.key(level,KeyEvent.VK_DELETE,0);
		// Tracing the steps gives the expected set. The right click at 400,132 adds object 5 at
		// 12,14. The one at 208,224 replaces object 1 but keeps 6,26. Delete at 144,132 frees the
		// dragged object 0.
		assertEquals(Set.of("5,12,14","5,6,26"),Editor.objects(Editor.saved(a)));
		Editor.key(level,KeyEvent.VK_DELETE,InputEvent.CTRL_MASK);
		assertEquals(Set.of(),Editor.objects(Editor.saved(a)));
		a.dispose();
	}

	@Test
	void addsNothingWhenNoSlotIsFree() throws Exception
	{
		byte[] rom=Editor.image();
		// Every slot gets object 1 at the same spot, so none is free and the saved bytes must
		// equal the loaded image.
		for (int i=0;i<Rom.enemiesIdOffset[0][1];i++)
			Editor.object(rom,0,i,0x01,0x1f,20);
		Agave a=Editor.loaded(rom);
		Level level=Editor.level(a);
		Editor.check(a,"Object Mode",true);
		Editor.mouse(level,MouseEvent.MOUSE_MOVED,300,132,0);
		Editor.mouse(level,MouseEvent.MOUSE_PRESSED,300,132,InputEvent.BUTTON3_MASK);
		assertArrayEquals(rom,Editor.saved(a));
		a.dispose();
	}

	static boolean has(BufferedImage image,int rgb)
	{
		for (int x=0;x<image.getWidth();x++)
			for (int y=0;y<image.getHeight();y++)
				if ((image.getRGB(x,y)&0xffffff)==rgb)
					return true;
		return false;
	}
}
