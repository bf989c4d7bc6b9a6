/*
 * Covers the custom bank. The Manual bank checkbox hides the bank list and shows a Choose bank
 * button. Its dialog sets the custom bank bytes and the per-column bank map, and both reach the
 * saved ROM. Other checks cover getBankMap for several values of its second argument and startup
 * without specialbanks.txt. map() builds the expected maps.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Choice;
import java.awt.Label;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class CustomBankTest
{
	@Test
	void theChooseBankDialogHandsOnTheCustomBankAndItsMap() throws Exception
	{
		Agave a=Editor.loaded(Editor.image());
		Editor.check(a,"Manual bank",true);
		assertTrue(a.isVisiblecustomBankButton());
		assertFalse(a.getBankSelect().isVisible());
		List<String> zones=new ArrayList<String>();
		// The dialog's second Choice holds the sequences. After entry 1 is chosen, the visible
		// labels are collected before OK.
		Editor.answer(SpecialBank.class,w -> {
			Choice sequence=Editor.all(w,Choice.class).get(1);
			sequence.select(1);
			Editor.changed(sequence);
			for (Label l:Editor.all(w,Label.class))
				if (l.isVisible())
					zones.add(l.getText());
			Editor.press(w,"OK");
		});
		Editor.press(a,"Choose bank");
		// Sequence 1 names Bank 1, Bank 3 and Bank 4. The resulting map is 4 columns of 0x50, 6 of
		// 0x53 and 6 of 0x55.
		assertEquals(List.of("Bank 1","Bank 3","Bank 4"),zones.subList(zones.size()-3,zones.size()));
		assertArrayEquals(new byte[] {0x10,0x50,2,0x20},a.getCustomBank());
		assertArrayEquals(map(4,0x50,6,0x53,6,0x55),a.getBankMap());
		byte[] saved=Editor.saved(a);
		int h=Rom.headerOffset[0];
		assertArrayEquals(new byte[] {0x10,0x50,2,0x20},new byte[] {saved[h+5],saved[h+0x0f],saved[h+0x10],saved[h+0x11]});
		// On stage 5, the same dialog answered with OK alone yields 4 columns of 0x50 and 8 of
		// 0x53, with no third run.
		a.getStageSelect().select(5);
		Editor.changed(a.getStageSelect());
		Editor.check(a,"Manual bank",true);
		Editor.answer(SpecialBank.class,w -> Editor.press(w,"OK"));
		Editor.press(a,"Choose bank");
		assertArrayEquals(map(4,0x50,8,0x53,0,0),a.getBankMap());
		a.dispose();
	}

	@Test
	void noBankChangeInTheLastTwoColumnsButOnTileset6() throws Exception
	{
		Agave a=Editor.start();
		byte[] custom={0x10,0x50,2,0x20};
		// Only the later runs depend on the second argument: 0 gives 4/6/6 columns, 5 gives 4/8
		// with nothing after, and 3 gives 4/6/2.
		assertArrayEquals(map(4,0x50,6,0x53,6,0x55),a.getBankMap(custom,0));
		assertArrayEquals(map(4,0x50,8,0x53,0,0),a.getBankMap(custom,5));
		assertArrayEquals(map(4,0x50,6,0x53,2,0x55),a.getBankMap(custom,3));
		a.dispose();
	}

	@Test
	void withoutTheSequenceFileTheEditorStartsAndACustomBankKeepsItsInitialBank() throws Exception
	{
		Path file=Paths.get("specialbanks.txt"), moved=Paths.get("specialbanks.txt.moved");
		// The file is moved aside and put back in finally, so later tests still find it.
		Files.move(file,moved);
		try
		{
			// The missing-file box appears during start, so its answer is set up first.
			CompletableFuture<Window> box=Editor.closeMsgBox();
			Agave a=Editor.start();
			assertEquals("The file \"specialbanks.txt\" is missing",Editor.text(box.get(10,TimeUnit.SECONDS)));
			byte[] rom=Editor.image();
			// Stage 0's header byte 0x10 is set to 2, and one object goes in slot 0. Without the
			// sequence file the object still loads, and the map stays at 16 columns of 0x50.
			rom[Rom.headerOffset[0]+0x10]=2;
			Editor.object(rom,0,0,0x01,2,20);
			Editor.load(a,Editor.write(rom));
			assertEquals(1,Editor.level(a).getNumUsedEnemies());
			assertArrayEquals(map(16,0x50,0,0,0,0),a.getBankMap());
			a.dispose();
		}
		finally
		{
			Files.move(moved,file);
		}
	}

	/** Columns: count and bank, three times. */
	static byte[] map(int... runs)
	{
		// The length is the sum of the three counts, and each run writes its bank count times. For
		// example, map(4,0x50,8,0x53,0,0) gives twelve bytes: four 0x50, then eight 0x53. Only the
		// first six arguments are read, and fewer than six throws ArrayIndexOutOfBoundsException.
		byte[] map=new byte[runs[0]+runs[2]+runs[4]];
		for (int r=0,i=0;r<6;r+=2)
			for (int j=0;j<runs[r];j++)
				map[i++]=(byte)runs[r+1];
		return map;
	}
}
