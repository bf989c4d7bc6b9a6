/*
 * Checks both ways of closing. Closing the object dialog disposes only that dialog. Closing the
 * main window ends the program, which runs in a child JVM so that its exit cannot stop the test
 * run.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class CloseTest
{
	@Test
	void closingADialogOnlyDisposesIt() throws Exception
	{
		Agave a=Editor.start();
		// The answer thread starts before the press, because the press does not return until the
		// modal dialog has closed.
		CompletableFuture<Window> closed=Editor.answer(ObjectSelection.class,w -> w.dispatchEvent(new WindowEvent(w,WindowEvent.WINDOW_CLOSING)));
		Editor.press(a,"Choose object");
		Window dialog=closed.get(10,TimeUnit.SECONDS);
		assertFalse(dialog.isDisplayable());
		assertTrue(a.isShowing());
		a.dispose();
	}

	@Test
	void closingTheWindowEndsTheProgram() throws Exception
	{
		Process p=new ProcessBuilder(System.getProperty("java.home")+File.separator+"bin"+File.separator+"java",
			"-cp",System.getProperty("java.class.path"),"CloseTest").redirectErrorStream(true).start();
		// The child sleeps 20 s and then exits with 3, so exit value 0 within 60 s shows that the
		// window's own close handler ended the process and printed Exiting!.
		assertTrue(p.waitFor(60,TimeUnit.SECONDS));
		assertEquals(0,p.exitValue());
		assertTrue(new String(p.getInputStream().readAllBytes(),StandardCharsets.UTF_8).contains("Exiting!"));
	}

	/** The program of the second test: the editor, whose window is then closed. */
	public static void main(String[] args) throws Exception
	{
		Agave a=Editor.start();
		a.dispatchEvent(new WindowEvent(a,WindowEvent.WINDOW_CLOSING));
		// This is reached only if closing the window did not end the process; exit code 3 then
		// fails the parent's check.
		Thread.sleep(20000);
		System.exit(3);
	}
}
