/*
 * Checks QuickSort's demo output, and its sort of three parallel arrays by unsigned x from largest
 * to smallest.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class QuickSortTest
{
	@Test
	void theDemoPrintsTheArraysBeforeAndAfterSorting()
	{
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed,true));
		try
		{
			QuickSort.main(new String[0]);
		}
		finally
		{
			// System.out is restored in finally even if main throws.
			System.setOut(out);
		}
		// Line separators are normalized so that the expected text holds on any platform.
		String text=printed.toString().replace(System.lineSeparator(),"\n");
		assertTrue(text.startsWith("Unsorted Xpositions\n0x54 0x43 0x10 0x32 0x21 0x10 \n"));
		assertTrue(text.contains("\nSorted Xpositions\n0x54 0x43 0x32 0x21 0x10 0x10 \n"));
	}

	@Test
	void sortsByUnsignedXDescendingAndKeepsEachTripletTogether()
	{
		byte[] id={1,2,3,4,5};
		// As bytes, 0xff and 0xa0 are negative, so a signed sort would put them last. The expected
		// order 0xff, 0xa0, 0x7f, 0x10, 0 therefore shows an unsigned comparison, and id and y
		// move with their x.
		byte[] x={0x10,(byte)0xa0,0x7f,(byte)0xff,0};
		byte[] y={11,12,13,14,15};
		new QuickSort().quickSortEnemies(id,x,y,true);
		assertArrayEquals(new byte[] {(byte)0xff,(byte)0xa0,0x7f,0x10,0},x);
		assertArrayEquals(new byte[] {4,2,3,1,5},id);
		assertArrayEquals(new byte[] {14,12,13,11,15},y);
	}
}
