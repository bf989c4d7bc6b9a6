import java.awt.Frame;

/** Starts the editor as Agave.main does and hands back its window. */
class Editor
{
	static Agave start()
	{
		Agave.main(new String[0]);
		Frame[] frames=Frame.getFrames();
		for (int i=frames.length-1;i>=0;i--)
			if (frames[i] instanceof Agave&&frames[i].isShowing())
				return (Agave)frames[i];
		throw new IllegalStateException("no editor window");
	}
}
