import java.awt.Button;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Loads a ROM picked in a file dialog and accepts it only if the bytes at Rom.romTailOffset equal
 * Rom.romTail.
 */
public class LoadListener implements ActionListener
{
	/** Default constructor */
	public LoadListener()
	{
		return;
	}
	
	/** When the button is pressed, an actionEvent is fired off. It loads a rom
		into memory and checks it against the expected signature. */
	public void actionPerformed(ActionEvent e)
	{
		int i;
		// Get parent frame
		Agave a = (Agave)((Button)e.getSource()).getParent();
		byte[] currentRomImage;
		
		FileDialog fileChooser = new FileDialog(a,"Select an Adventure Island 3 (USA) or Takahashi Meijin no Daibouken Jima 3 NES rom");
		fileChooser.setFile("*.nes");
		fileChooser.show();

		if (fileChooser.getFile() != null && fileChooser.getDirectory() != null)
		{
			StringBuffer fileName = new StringBuffer();
			
			// Get directory and file name
			fileName.append(fileChooser.getDirectory());
			// Joins directory and file with exactly one separator, so "/roms" and "a.nes" give
			// "/roms/a.nes" and "/roms/" is not doubled.
			if (fileChooser.getDirectory().charAt(fileChooser.getDirectory().length() - 1) != File.separatorChar)
				fileName.append(File.separatorChar);
			fileName.append(fileChooser.getFile());

			try
			{
				// Get a file stream to open the rom
				RandomAccessFile r = new RandomAccessFile(fileName.toString(),"r");

				// The whole file is read into memory. An empty or short file fails the length
				// check below and gets the wrong-ROM message.
				try
				{
					currentRomImage = new byte[(int)r.length()];

					r.read(currentRomImage);
				}
				finally
				{
					r.close();
				}

				boolean correct = true;

				// Buffer for the bytes checked against the signature
				byte[] test = new byte[Rom.romTail.length];

				// A file too short to hold the signature is not the right rom
				if (currentRomImage.length < Rom.romTailOffset + Rom.romTail.length)
					correct = false;
				else
				{
					// Copy out the signature bytes
					System.arraycopy(currentRomImage,Rom.romTailOffset,test,0,Rom.romTail.length);

					// Check the bytes against the proper sanity signature
					for (i = 0;i < test.length;i++)
						if (test[i] != Rom.romTail[i])
						{
							correct = false;
							break;
						}
				}

				// If currentRomImage is correct, set it as the rom, enable
				// the necessary interface components, and call System.gc()
				if (correct)
				{
					// The ROM is installed first; only then are the main controls shown and the
					// selected stage loaded.
					Rom.setRom(currentRomImage);
					System.out.println("Rom set correctly!");

					a.setRomFileName(fileName.toString());
					a.setVisibleMainControls(true);
					a.setStage(a.getStageSelect().getSelectedIndex(), false);

					System.gc();
				}
				else
					new MsgBox(a,"You picked the wrong ROM. It must be an Adventure Island 3 (USA) NES rom\nor a Takahashi Meijin no Daibouken Jima 3 NES rom",true);
			}
			catch (FileNotFoundException fnfe)
			{
				new MsgBox(a,"The file \"" + fileName + "\" could not be found",true);
			}
			catch (IOException ioe)
			{
				new MsgBox(a,"I/O error. The file \"" + fileName + "\" could not be read",true);
			}

			System.gc();
		}
	}
}
