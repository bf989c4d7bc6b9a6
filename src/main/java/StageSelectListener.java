/*
 * On a stage change, refreshes the object preview image and, once a ROM is loaded, switches
 * Agave's stage and bank display.
 */
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class StageSelectListener
implements ItemListener {

    public void itemStateChanged(ItemEvent event) {

        Choice stageSelect = (Choice) event.getSource();
        // Requires that the Choice sit directly inside Agave.
        Agave agave = (Agave) stageSelect.getParent();
        String image = agave.getFilename(agave.getObjectSelect().getSelectedIndex(), -1);
        agave.getObjectImage().setImage(image);
        agave.getObjectImage().repaint();
        if(Rom.getRom() != null){
            agave.setStage(stageSelect.getSelectedIndex(), true);
            agave.setCurrentBankHexString();
        }
        
    }

}
