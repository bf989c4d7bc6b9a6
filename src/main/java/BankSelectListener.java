/*
 * Refreshes the preview when the bank choice changes: it reaches the Agave window as the Choice's
 * parent, looks up the image for the selected object, and then repaints the level and the status
 * bar.
 */
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Listener of the bankSelect combo
public class BankSelectListener implements ItemListener {
    public void itemStateChanged(ItemEvent ie) {
        // The cast works only because bankSelect is added directly to the Agave frame.
        Agave agave = (Agave)((Choice)ie.getSource()).getParent();
        String image = agave.getFilename(agave.getObjectSelect().getSelectedIndex(), -1);
        agave.getObjectImage().setImage(image);
        agave.getObjectImage().repaint();
        agave.repaintLevel();
        agave.setCurrentBankHexString();
    }
}
