/*
 * On a button click, saves the ROM bytes held in Rom to the file named by the button's parent
 * Agave window and reports the outcome in a message box.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SaveListener implements ActionListener {
  
  public void actionPerformed(ActionEvent evt) {
    Button btn=(Button)evt.getSource();
    Agave parent=(Agave)btn.getParent();
    byte[] romData;
    
    try {
      romData=Rom.getRom();
      if (romData!=null) {
        System.out.println("Saving to "+parent.getRomFileName());
        // The selected stage goes through setStage before the write, so what that call puts into
        // the shared ROM array is included in the file.
        parent.setStage(parent.getStageSelect().getSelectedIndex(),true);
        // Mode "rw" creates or opens the file without truncating it, and the whole array is
        // written from offset 0.
        RandomAccessFile raf=new RandomAccessFile(parent.getRomFileName(),"rw");
        try {
          raf.write(romData);
        }
        finally {
          raf.close();
        }
        new MsgBox(parent,"ROM saved succesfully",false);
      }
      else {
        new MsgBox(parent,"Cannot save because there's no ROM loaded",true);
      }
    }
    catch(FileNotFoundException e) {
      // This catch precedes IOException because FileNotFoundException is its subclass.
      new MsgBox(parent,"The file \""+parent.getRomFileName()+"\" could not be found",true);
    }
    catch(IOException e) {
       new MsgBox(parent,"I/O error. The file \""+parent.getRomFileName()+"\" could not be read",
         true);
    }
    // drop the references and run the garbage collector
    romData=null;
    btn=null;
    parent=null;
    System.gc();
  }

}
