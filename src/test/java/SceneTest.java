/*
 * Edits stage 0's scene numbers with clicks and keys, checks the position label, then checks the
 * saved bytes. Other checks cover scrolling on a one-row stage and stage 34, whose first scene is
 * refused.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class SceneTest
{
	static final int LEFT=InputEvent.BUTTON1_MASK, RIGHT=InputEvent.BUTTON3_MASK;

	@Test
	void clicksAndKeysStepTheSelectedSceneAndWrap() throws Exception
	{
		Agave a=Editor.loaded(Editor.image());
		Level level=Editor.level(a);
		int map=Rom.scenesOffset[0][0];
		// The pointer is placed at canvas 300,132. Each click() then presses at whatever column
		// the level reports under the pointer at that moment.
		Editor.mouse(level,MouseEvent.MOUSE_MOVED,300,132,0);
		click(level,LEFT);
		click(level,LEFT|InputEvent.CTRL_MASK);
		click(level,RIGHT);
		Editor.key(level,KeyEvent.VK_LEFT,0);
		click(level,RIGHT);
		Editor.key(level,KeyEvent.VK_BACK_SPACE,InputEvent.CTRL_MASK);
		Editor.key(level,KeyEvent.VK_END,0);
		click(level,LEFT|InputEvent.SHIFT_MASK);
		Editor.key(level,KeyEvent.VK_SPACE,0);
		Editor.key(level,KeyEvent.VK_LEFT,0);
		Editor.key(level,KeyEvent.VK_SPACE,InputEvent.SHIFT_MASK);
		// The label shows position 0xe, column 14, which is the column whose saved byte is later
		// 15.
		assertTrue(Editor.all(a,VWrappingLabel.class).get(2).getText().startsWith("Horizontal scene position\n0xe\n"));
		byte[] saved=Editor.saved(a);
		// Starting from all zeros, the sequence leaves 11 and 4 in the first two columns, 15 in
		// column 14 and 0 in column 15.
		assertEquals(11,saved[map]);
		assertEquals(4,saved[map+1]);
		assertEquals(15,saved[map+14]);
		assertEquals(0,saved[map+15]);
		a.dispose();
	}

	@Test
	void scrollingDownOnAOneRowStageKeepsItsRowInView() throws Exception
	{
		Agave a=Editor.loaded(Editor.image());
		Level level=Editor.level(a);
		Editor.key(level,KeyEvent.VK_DOWN,0);
		Editor.key(level,KeyEvent.VK_SPACE,0);
		assertEquals(0,level.getY());
		// After Down and Space the view stays at y 0, and the first scene byte changes from 0 to
		// 1.
		assertEquals(1,Editor.saved(a)[Rom.scenesOffset[0][0]]);
		a.dispose();
	}

	@Test
	void refusesToChangeTheFirstSceneOfStage34() throws Exception
	{
		byte[] rom=Editor.image();
		// The image holds 5 at this place. After the refused click, the saved byte there is 0.
		rom[Rom.scenesOffset[34][0]]=5;
		Agave a=Editor.loaded(rom);
		a.getStageSelect().select(34);
		Editor.changed(a.getStageSelect());
		Level level=Editor.level(a);
		CompletableFuture<Window> box=Editor.closeMsgBox();
		click(level,LEFT);
		assertTrue(Editor.text(box.get(10,TimeUnit.SECONDS)).startsWith("Sorry, but changing this scene here"));
		assertEquals(0,Editor.saved(a)[Rom.scenesOffset[34][0]]);
		a.dispose();
	}

	private static void click(Level level,int modifiers)
	{
		// Presses at the level's own mouse coordinates and adds back the 32 that Editor.mouse's
		// listener takes off y.
		Point p=level.getMouseCoordinates();
		Editor.mouse(level,MouseEvent.MOUSE_PRESSED,p.x,p.y+32,modifiers);
	}
}
