/*
 * Picks objects from the list and from the Choose object dialog. Each time it checks that the
 * preview image follows the selection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

class ObjectPickTest
{
	@Test
	void theListAndTheDialogPickTheObjectThatThePreviewShows() throws Exception
	{
		Agave a=Editor.loaded(Editor.image());
		Toolkit t=Toolkit.getDefaultToolkit();
		a.getObjectSelect().select(4);
		Editor.changed(a.getObjectSelect());
		assertSame(t.getImage("objects/04.png"),a.getObjectImage().img);
		// Cells are 32 pixels wide after an 8 pixel margin, so x=8+2*32+4 falls in the third cell,
		// object 2. On the next page, x=8+4 selects index 96, so that page starts at 96.
		pick(a,false,8+2*32+4);
		assertEquals(2,a.getObjectSelect().getSelectedIndex());
		assertSame(t.getImage("objects/02.02.png"),a.getObjectImage().img);
		pick(a,true,8+4);
		assertEquals(96,a.getObjectSelect().getSelectedIndex());
		assertSame(t.getImage("objects/60.png"),a.getObjectImage().img);
		a.dispose();
	}

	/** Opens Choose object and clicks the cell at x in the first row, on the next page if asked. */
	private static void pick(Agave a,boolean nextPage,int x) throws Exception
	{
		Editor.answer(ObjectSelection.class,w -> {
			if (nextPage)
				Editor.press(w,">");
			// The click goes straight to the dialog at y 30, inside the first row.
			w.dispatchEvent(new MouseEvent(w,MouseEvent.MOUSE_CLICKED,0,0,x,30,1,false));
		});
		Editor.press(a,"Choose object");
	}
}
