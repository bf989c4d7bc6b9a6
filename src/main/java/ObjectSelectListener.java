import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ObjectSelectListener implements ItemListener
{
	/** Default constructor */
	public ObjectSelectListener()
	{
		return;
	}
	
	/** Sets the object image in the GUI frame */
	public void itemStateChanged(ItemEvent e)
	{
		List l = (List)e.getSource();
		Agave a = (Agave)l.getParent();
		
		// Shows the image for the newly selected row in the preview and repaints it at once.
		String imageFile = a.getFilename(l.getSelectedIndex(), -1);
		a.getObjectImage().setImage(imageFile);
		a.getObjectImage().repaint();
	}
}
