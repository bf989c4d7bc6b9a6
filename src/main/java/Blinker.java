/**
 * Background thread that every 500 ms asks the level to alternate its selected color, and calls
 * for garbage collection after each 60000 ms counted; it loops forever.
 */
public class Blinker extends Thread
{
	private Level level;
	private int msec;
	private int timeToGC;

	public Blinker(Level level)
	{
		this.level=level;
		msec=0;
		timeToGC=60000;
	}
	public void run()
	{
		while (true) try {
			level.alternateSelectedColor();
			Thread.sleep(500);
			msec+=500;
			if (msec>=timeToGC) {
				msec=0;
				System.gc();
			}
		}
		catch (InterruptedException ex) {
		}
		catch (NullPointerException ex) {
		}
	}
}
