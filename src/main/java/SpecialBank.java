/*
 * Lets the user build a custom video bank for the current stage by choosing an initial bank and
 * one bank change sequence from specialbanks.txt, then shows the resulting per-column bank map as
 * a colored diagram. The constructor copies the bank names, loads the sequences with
 * getBankSequence and then calls fillBankMap, which every change of either Choice calls again.
 * fillBankMap stores its results in the bankMap, customBank, width and numZones fields. paint
 * draws bankMap, and actionPerformed passes both arrays to Agave when OK is pressed. getBankMap
 * runs the same zone walk for a saved bank and a given stage without reading the controls.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SpecialBank
extends Dialog
implements ItemListener, ActionListener {
    
    private Choice bankSelect;
    private Label bankSelectLabel;
    private Choice bankSequenceSelect;
    private Label bankSequenceSelectLabel;
    private Label diagramLabel;
    private Label[] diagramExplanation;
    private Button ok;

    private WindowListener windowListener;
    private Agave agave;
    private MsgBox msgbox;
    private Level level;
    private String romFileName;
    
    /**
     * Rows of bank bytes from Agave; row i must match item i of bankSelect, because fillBankMap
     * indexes one by the other.
     */
    private byte[][] bank;
    /**
     * Four bytes built by fillBankMap: bytes 0, 1 and 3 come from the selected bank, and byte 2 is
     * the 1-based sequence number.
     */
    private byte[] customBank;
    /**
     * One bank byte per stage column, stage width long.
     */
    private byte[] bankMap;
    /**
     * One row per sequence; each Point holds x as the new bank and y as the column where the
     * previous zone ends. It is null when specialbanks.txt could not be read.
     */
    private Point[][] bankSequence;
    private int stage;
    private int width;
    private int numZones = 1;       // number of zones of the selected bank change sequence
    private final int MAX_ZONES = 3;
    
    /**
     * Maps the unsigned bank byte to its diagram color; paint and the zone labels both look colors
     * up here.
     */
    private Hashtable color;

    //-----------------------------------------------------------------------------------------------------------------

    public SpecialBank(Frame frame) {
        // Modal dialog, so the main window waits until OK or close.
        super(frame, true);
    	    	
        agave = (Agave) frame;
        setLayout(null);
        setResizable(false);
        setTitle("Custom Bank Selection");
        setBackground(Bounds.MSGBOX_APP_COLOR);

        bank = agave.getBanks();

        color = new Hashtable();
        color.put(new Integer(0x50), new Color(0xff0000));
        color.put(new Integer(0x52), new Color(0xff00ff));
        color.put(new Integer(0x53), new Color(0x800080));
        color.put(new Integer(0x54), new Color(0x008080));
        color.put(new Integer(0x55), new Color(0xff0080));
        color.put(new Integer(0x56), new Color(0x0080ff));
        color.put(new Integer(0x57), new Color(0x0000ff));
        color.put(new Integer(0x58), new Color(0xff8000));
        color.put(new Integer(0x59), new Color(0x8080ff));

        bankSelectLabel = new Label("Select the initial bank");
        bankSelectLabel.setBounds(Bounds.BANK_SELECT_LABEL);
        add(bankSelectLabel);

        bankSelect = new Choice();
        // Same items in the same order, so a selected index here also indexes bank.
        for (int i=0; i < agave.getBankSelect().getItemCount(); i++)
            bankSelect.add(agave.getBankSelect().getItem(i)); 
        bankSelect.setBounds(Bounds.BANK_SELECT_OPTION);
        bankSelect.addItemListener(this);
        add(bankSelect);

        bankSequenceSelectLabel = new Label("Select the bank change sequence");
        bankSequenceSelectLabel.setBounds(Bounds.BANK_SEQUENCE_SELECT_LABEL);
        add(bankSequenceSelectLabel);

        bankSequenceSelect = new Choice();
        bankSequenceSelect.setBounds(Bounds.BANK_SEQUENCE_SELECT_OPTION);
        bankSequenceSelect.addItemListener(this);
        add(bankSequenceSelect);

        diagramLabel = new Label("Bank change diagram");
        diagramLabel.setBounds(Bounds.BANK_DIAGRAM_LABEL);
        add(diagramLabel);

        ok = new Button("OK");
        ok.setBounds(Bounds.SPECIAL_BANK_BUTTON);
        ok.addActionListener(this);
        add(ok);
        
        diagramExplanation = new Label[MAX_ZONES];
        Rectangle rectangle = new Rectangle(Bounds.BANK_DIAGRAM_EXPLANATION_LABEL);        
        for (int i=0; i<MAX_ZONES; i++) {
            diagramExplanation[i] = new Label("");
            diagramExplanation[i].setBounds(rectangle);
            add(diagramExplanation[i]);
            // Labels are stacked 16 pixels apart, one per labeled zone.
            rectangle.y += 16;
        }

        // The sequence file must be read before fillBankMap(), which indexes bankSequence. It must
        // also come after bankSequenceSelect exists, because getBankSequence() fills that Choice.
        // Without the file, bankSequence is null and the map keeps the initial bank.
        bankSequence = getBankSequence();   // needed by fillBankMap()
        fillBankMap();

        windowListener = new Exit();
        addWindowListener(windowListener);

        pack();
        setSize(Bounds.SPECIAL_BANK_SIZE);
        // Places the dialog's top-left corner at the centre of the parent frame.
        setLocation((frame.getLocation().x + (frame.getWidth() / 2)), (frame.getLocation().y + (frame.getHeight() / 2)));
    }

    //-----------------------------------------------------------------------------------------------------------------

    public Point[][] getBankSequence() {

        Point[][] bankSequence = null;
        RandomAccessFile file = null;

        try {

            // Relative path, resolved against the working directory.
            file = new RandomAccessFile("specialbanks.txt", "r");
            StringTokenizer line, token;

            String buffer = null;
            int record = 0;
            int sequencesNumber; 

            // Lines are counted first so the array can be sized, then seek(0) rewinds for the real
            // read.
            while (file.readLine() != null) {
                ++record;
            }
            // The first three lines are comments, so a five-line file yields two sequences, named
            // A and B.
            sequencesNumber = record - 3;
            bankSequence = new Point[sequencesNumber][];
            file.seek(0);

            // Reading the comments

            for (int i=0; i < 3; i++)
                file.readLine();

            // Reading the sequences

            for (int i=0; i < sequencesNumber; i++) {
                buffer = file.readLine();
                // Sequences are named by position: A, B, C and so on.
                bankSequenceSelect.add(String.valueOf((char) (65 + i)));
                line = new StringTokenizer(buffer, " ");
                bankSequence[i] = new Point[line.countTokens()];
                for (int j=0; line.hasMoreTokens(); j++) {
                    token = new StringTokenizer(line.nextToken(), ",");
                    // Each token is "bank,column" in hex, so "52,10" becomes Point(0x52, 0x10).
                    // byteValue keeps only the low 8 bits.
                    byte newBank = Integer.valueOf(token.nextToken(), 16).byteValue();
                    byte column = Integer.valueOf(token.nextToken(), 16).byteValue();
                    bankSequence[i][j] = new Point(newBank, column);
                }
            }
            
        } catch (FileNotFoundException e1) {
            // Each failure shows a message, closes the dialog and returns null; the finally block
            // still closes the file.
            msgbox = new MsgBox(agave, "The file \"specialbanks.txt\" is missing", true);
            dispose();
            return null;
        } catch (IOException e2) {
            msgbox = new MsgBox(agave, "Input/Output Error while reading \"specialbanks.txt\"", true);
            dispose();
            return null;
        } catch (ArrayIndexOutOfBoundsException e3) {
            msgbox = new MsgBox(agave, "Error processing \"specialbanks.txt\". Maybe it's corrupted or with a wrong format", true);
            dispose();
            return null;
        } catch (StringIndexOutOfBoundsException e4) {
            msgbox = new MsgBox(agave, "Error processing \"specialbanks.txt\". Maybe it's corrupted or with a wrong format", true);
            dispose();
            return null;
        } catch (NullPointerException e5) {
            msgbox = new MsgBox(agave, "Unknown exception (Null reference)", true);
            dispose();
            return null;
        } finally {
            try {
                if (file != null) file.close();
            } catch (IOException e6) {
            }
        }
            
    return(bankSequence);
    }
    
    //-----------------------------------------------------------------------------------------------------------------
    
    public byte[] getBankMap(byte[] bankSet, int stage) {
    
        // Builds a bank map from a stored bank instead of the controls. bankSet[1] is the initial
        // bank and bankSet[2] is the sequence number written by fillBankMap.
        Point point;
        int zoneStart;
        int nextBank;
        int zoneEnd = 0;
        int bk = bankSet[1];
        // Overwrites the width field as a side effect; the numZones declared below shadows the
        // field, which this method leaves unchanged.
        this.width = Rom.scenesOffset[stage][1];
        byte[] bankMap = new byte[width];
        // Converts the 1-based number back to a row index; fillBankMap stores selectedIndex + 1.
        int sequence = bankSet[2] - 1;
        
        int numZones = (bankSequence == null) ? 1 : bankSequence[sequence].length + 1;     // The array length is the number of bank changes inside the stage

        for (int i=0; i < numZones - 1; i++) {
            point = bankSequence[sequence][i];
            zoneStart = zoneEnd;
            zoneEnd = point.y;
            nextBank = point.x;
            for (int j=zoneStart; j<Math.min(zoneEnd, width); j++) {  // The zone ends at point.y, cut at the stage width
                bankMap[j] = (byte) (bk & 0xff);
            }
            // Example: width 0x20, initial bank 0x50, changes (0x52,0x10) and (0x53,0x1F). Columns
            // 0 to 15 get 0x50, then 32 - 16 > 2, so columns 16 to 30 get 0x52. Next, 32 - 31 = 1,
            // so 0x53 is dropped and column 31 stays 0x52.
            if (width - zoneEnd > 2 || Rom.stagesTileset[stage] == Rom.IN_THE_ABYSS)   // No bank change in the last 2 columns, except for IN THE ABYSS
                bk = nextBank;                               // Bank change
        }
        for (int j=zoneEnd; j<width; j++) {                 // Fill the last block
            bankMap[j] = (byte) (bk & 0xff);
        }
    
    return bankMap;
    }
    
    //-----------------------------------------------------------------------------------------------------------------
    
    public void fillBankMap() {
    
        // Recomputes the map, zone labels and customBank from both Choices and the stage selected
        // in Agave, then repaints.
        Point point;
        int zoneStart;
        int nextBank;
        int zoneEnd = 0;
        int bk = bank[bankSelect.getSelectedIndex()][1];
        stage = agave.getStageSelect().getSelectedIndex();
        width = Rom.scenesOffset[stage][1];
        bankMap = new byte[width];
        // Without sequences there is one zone, and the loop below is skipped, so every column gets
        // the initial bank.
        numZones = (bankSequence == null) ? 1 : bankSequence[bankSequenceSelect.getSelectedIndex()].length + 1;
        
        for (int i=0; i < numZones - 1; i++) {
            point = bankSequence[bankSequenceSelect.getSelectedIndex()][i];
            zoneStart = zoneEnd;
            zoneEnd = point.y;
            nextBank = point.x;
            for (int j=zoneStart; j<Math.min(zoneEnd, width); j++) {  // The zone ends at point.y, cut at the stage width
                bankMap[j] = (byte) (bk & 0xff);
            }
            // Same rule as in getBankMap; a zone end past the width leaves the final fill loop
            // empty.
            if (width - zoneEnd > 2 || Rom.stagesTileset[stage] == Rom.IN_THE_ABYSS)   // No bank change in the last 2 columns, except for IN THE ABYSS
                bk = nextBank;                               // Bank change
        }
        for (int j=zoneEnd; j<width; j++) {                 // Fill the last block
            bankMap[j] = (byte) (bk & 0xff);
        }
        
        // Seeking the bank correspondent to each zone and showing this information in explanation labels

        byte[] mainBank = new byte[4];                                                                          // Main section of the video bank
        byte[] zoneBank = new byte[Math.min(numZones, MAX_ZONES)];                                              // Bank correspondent to each zone (max. of 3 zones)
        String[] zoneName = new String[Math.min(numZones, MAX_ZONES)];                                          // Bank name correspondent to each zone
        mainBank[0] = bank[bankSelect.getSelectedIndex()][0];
        mainBank[1] = bank[bankSelect.getSelectedIndex()][1];
        mainBank[2] = bank[bankSelect.getSelectedIndex()][2];
        mainBank[3] = bank[bankSelect.getSelectedIndex()][3];
        zoneBank[0] = bank[bankSelect.getSelectedIndex()][1];
        
        // Finds the name of the initial bank by matching bytes 1 to 3 only. The first match wins,
        // and if none matches, zoneName[0] stays null.
        for (int i=0; i<bankSelect.getItemCount(); i++) {
            boolean search = true;
            for (int j=1; j<mainBank.length; j++) {
                if (mainBank[j] != bank[i][j]) {                                                 // It isn't the initial bank of the stage
                    search = false;
                    break;
                }
            }
            if (search) {
                zoneName[0] = bankSelect.getItem(i);
                break;
            }
        }
                
        // Only the first three zones get labels, and zone i shows the bank set by change i-1.
        // Later changes appear only in the diagram.
        for (int i=1; i<Math.min(numZones, MAX_ZONES); i++) {
            // Bytes 2 and 3 keep the selected bank's values, so only byte 1 varies in the search.
            mainBank[1] = (byte) (bankSequence[bankSequenceSelect.getSelectedIndex()][i-1].x & 0xff);        // The bank of the zone is in point.x
            for (int j=0; j<bankSelect.getItemCount(); j++) {
                boolean search = true;
                for (int k=1; k<mainBank.length; k++) {
                    if (mainBank[k] != bank[j][k]) {                                                         // It isn't the bank of this zone
                        search = false;
                        break;
                    }
                }
                if (search) {
                    zoneName[i] = bankSelect.getItem(j);
                    zoneBank[i] = (byte) (bankSequence[bankSequenceSelect.getSelectedIndex()][i-1].x & 0xff);
                    break;
                }
            }
        }
        
        // When i is at or above the zone count, indexing zoneBank throws and that label is hidden.
        for (int i=0; i<MAX_ZONES; i++) { 
            boolean visible = true;
            try {
                // Masks to the unsigned value, matching the keys in color.
                Integer key = new Integer(zoneBank[i] & 0xff);
                diagramExplanation[i].setBackground((Color) color.get(key));
                diagramExplanation[i].setForeground(Color.WHITE);
                diagramExplanation[i].setText(zoneName[i]);
                diagramExplanation[i].setVisible(visible);
            } catch (ArrayIndexOutOfBoundsException e1) {
                diagramExplanation[i].setVisible(false);
            } catch (NullPointerException e2) {
                diagramExplanation[i].setVisible(false);
            }
        }
            
        // Assembly the custom bank with the new parameters
        
        mainBank[0] = bank[bankSelect.getSelectedIndex()][0];
        mainBank[1] = bank[bankSelect.getSelectedIndex()][1];
        // Stores the 1-based sequence number, so sequence C gives 3.
        mainBank[2] = (byte) (bankSequenceSelect.getSelectedIndex() + 1 & 0xff);
        mainBank[3] = bank[bankSelect.getSelectedIndex()][3];
        // mainBank is created anew on each call, so the stored customBank is not changed by later
        // recomputes.
        customBank = mainBank;
        
    repaint();
    }

    //-----------------------------------------------------------------------------------------------------------------

    public void update(Graphics g) {
            // Calls paint directly and skips the background clear that the default update does.
            paint(g);
    }
    
    //-----------------------------------------------------------------------------------------------------------------

    public void paint(Graphics g) {

        super.paint(g);
        Point origin = Bounds.DIAGRAM_CANVAS;
        // Off-screen buffer 464 by 48 pixels, so 29 cells of 16 pixels fit in its row.
        Image image = createImage(464, 48);
        Graphics doubleBufferGraphics = image.getGraphics();
        Integer colorKey = null;

        for (int i=0; i<bankMap.length; i++) {
            // A new key object is built only when this column's value differs from the cached key.
            if (colorKey == null || colorKey.intValue() != bankMap[i]) {
                colorKey = new Integer(bankMap[i] & 0xff);
            }
            doubleBufferGraphics.setColor((Color) color.get(colorKey));
            doubleBufferGraphics.fillRect(i * 16, 0, 16, 16);
            doubleBufferGraphics.setColor(Color.WHITE);
            doubleBufferGraphics.drawString(Integer.toHexString(i), i * 16 + 2, 10);
        }

        // Copies the finished buffer to the dialog in one draw.
        g.drawImage(image, origin.x, origin.y, this);
    }

    //-----------------------------------------------------------------------------------------------------------------

    public void itemStateChanged(ItemEvent event) {
        // Both Choices share this listener, so any selection redoes the whole map.
        fillBankMap();
    }

    //-----------------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        // Hands back the arrays from the last fillBankMap and closes the dialog.
        agave.setCustomBank(customBank);
        agave.setBankMap(bankMap);
        dispose();
    }
    
}
