/*
 * Window listener that ends the program with status 0 when a frame closes, and only disposes any
 * other window.
 */
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Exit extends WindowAdapter
{
	public Exit() {
	}
	public void windowClosing(WindowEvent e) {
		Window w=(Window)e.getSource();
		if(w instanceof Frame) {
			System.out.println("Exiting!");
			System.exit(0);
		}
		else
			w.dispose();
	}
}
