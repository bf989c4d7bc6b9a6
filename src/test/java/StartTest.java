/*
 * Starts the editor with no ROM and checks its three lists. Objects match objects.txt line for
 * line, and banks come from banks.txt cut at the first ';'. There are 64 stage names. The main
 * controls stay hidden until a ROM is loaded.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.jupiter.api.Test;

class StartTest
{
	@Test
	void listsObjectsBanksAndStagesAndHidesTheMainControls() throws Exception
	{
		Agave a=Editor.start();
		List<String> objects=Files.readAllLines(Paths.get("objects.txt"));
		assertEquals(objects.size(),a.getObjectSelect().getItemCount());
		for (int i=0;i<objects.size();i++)
			assertEquals(objects.get(i),a.getObjectSelect().getItem(i));
		List<String> banks=Files.readAllLines(Paths.get("banks.txt"));
		// The first line of banks.txt is not listed, so item i-1 matches line i.
		assertEquals(banks.size()-1,a.getBankSelect().getItemCount());
		for (int i=1;i<banks.size();i++)
			assertEquals(banks.get(i).split(";")[0],a.getBankSelect().getItem(i-1));
		assertEquals(64,a.getStageSelect().getItemCount());
		assertEquals("1-1 COASTAL CLASH",a.getStageSelect().getItem(0));
		assertEquals("1-A IN THE ABYSS",a.getStageSelect().getItem(6));
		assertEquals("2-1 BOTTOMLESS PIT",a.getStageSelect().getItem(8));
		assertEquals("8-B COASTAL CLASH",a.getStageSelect().getItem(63));
		assertFalse(a.getObjectSelect().isVisible());
		assertFalse(a.getStageSelect().isVisible());
		assertFalse(a.getBankSelect().isVisible());
		assertFalse(a.getObjectImage().isVisible());
		a.dispose();
	}
}
