/*
 * Checks the bank rules on an editor started with no ROM loaded. BankUtils.verify takes a bank's
 * bytes, an object number and either -1 or a map column, and returns a count. getFilename maps an
 * object number to its image, and the result depends on the bank that is selected.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BankRulesTest
{
	@Test
	void verifyReadsEachKindOfPattern()
	{
		Agave a=Editor.start();
		BankUtils b=new BankUtils(a);
		byte[] bank1=a.getBanks()[0], bank2=a.getBanks()[1], bank3=a.getBanks()[2];
		assertEquals(1,b.verify(bank3,0,-1));
		assertEquals(1,b.verify(bank2,1,-1));
		assertEquals(0,b.verify(bank3,1,-1));
		assertEquals(1,b.verify(bank1,2,-1));
		assertEquals(2,b.verify(bank2,2,-1));
		assertEquals(0,b.verify(bank3,2,-1));
		assertEquals(1,b.verify(bank3,3,-1));
		assertEquals(0,b.verify(new byte[] {0x10,0x50,1,0x20},3,-1));
		// Selecting stage 2 changes the result for object 3 in bank3 from 1 to 0.
		a.getStageSelect().select(2);
		assertEquals(0,b.verify(bank3,3,-1));
		assertEquals(1,b.verify(bank3,0x40,-1));
		byte[] custom={0x10,0x50,2,0x20};
		a.setCustomBank(custom);
		// With the map from getBankMap for stage 0 (4 columns of 0x50, then 6 of 0x53, then 6 of
		// 0x55), the column decides the answer: object 1 passes at column 0 (0x50) and fails at
		// column 5 (0x53).
		a.setBankMap(a.getBankMap(custom,0));
		assertEquals(1,b.verify(custom,1,0));
		assertEquals(0,b.verify(custom,1,5));
		a.dispose();
	}

	@Test
	void getFilenamePicksThePlainThePairedOrTheUnknownImage()
	{
		Agave a=Editor.start();
		a.getBankSelect().select(1);
		assertEquals("objects/00.png",a.getFilename(0,-1));
		assertEquals("objects/02.02.png",a.getFilename(2,-1));
		// 0x102 gives the same paired image as 2.
		assertEquals("objects/02.02.png",a.getFilename(0x102,-1));
		a.getBankSelect().select(2);
		assertEquals("objects/unknown.png",a.getFilename(1,-1));
		assertEquals("objects/unknown.png",a.getFilename(2,-1));
		a.dispose();
	}
}
