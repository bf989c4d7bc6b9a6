/*
 * Moves the two scrollbars and checks the labels they update. It then reads the position and floor
 * back from stage 0's saved header.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.List;
import org.junit.jupiter.api.Test;

class HigginsTest
{
	@Test
	void theScrollbarsSetHigginsPositionAndFloor() throws Exception
	{
		byte[] rom=Editor.image();
		rom[Rom.headerOffset[0]+8]=3;
		Agave a=Editor.loaded(rom);
		List<Scrollbar> bars=Editor.all(a,Scrollbar.class);
		move(bars.get(0),100);
		move(bars.get(1),64);
		List<VWrappingLabel> labels=Editor.all(a,VWrappingLabel.class);
		assertEquals("Initial Higgins Position\n100",labels.get(0).getText());
		assertEquals("Initial Higgins Floor\n2",labels.get(1).getText());
		byte[] saved=Editor.saved(a);
		// Position 100 is shown as set but saved as 96 at header byte 6. Bar value 64 is shown as
		// floor 2 and saved unchanged at byte 9.
		assertEquals(96,saved[Rom.headerOffset[0]+6]);
		assertEquals(64,saved[Rom.headerOffset[0]+9]);
		a.dispose();
	}

	private static void move(Scrollbar bar,int value)
	{
		bar.setValue(value);
		// setValue fires no AdjustmentEvent, so one is built and passed to each listener on the
		// event thread.
		AdjustmentEvent e=new AdjustmentEvent(bar,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,AdjustmentEvent.TRACK,value);
		for (AdjustmentListener l:bar.getListeners(AdjustmentListener.class))
			Editor.edt(() -> l.adjustmentValueChanged(e));
	}
}
