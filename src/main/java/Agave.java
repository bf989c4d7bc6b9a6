/*
 * Builds the editor's one AWT window with a null layout, placing every control at a fixed
 * rectangle from Bounds, and fills the object list and bank choice from objects.txt and banks.txt
 * at startup, exiting if either can't be read. Most controls start hidden until
 * setVisibleMainControls(true) is called, while the load button stays visible. Separate listener
 * objects and the Level, SpecialBank and ObjectSelection views reach the window's state through
 * its public getters and setters. The active bank is customBank when it is non-null, otherwise the
 * bank row matching the bank choice, and both getFilename and the status bar follow that rule.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Acts as its own listener for three groups of controls: itemStateChanged handles the manual bank
 * and interactive checkboxes plus the two cursor radios, actionPerformed handles the two choose
 * buttons, and adjustmentValueChanged handles both scrollbars.
 */
public class Agave extends Frame implements ItemListener, ActionListener, AdjustmentListener {
    
    // images
    private ImageCanvas sceneImageExample;
    private ImageCanvas objectImageExample;
    private ImageCanvas objectImage;
    
    // options
    private List objectSelect;    
    private Choice bankSelect;
    private Choice stageSelect;
    private CheckboxGroup cursorSelect;
    private Checkbox sceneCursorChoice;
    private Checkbox objectCursorChoice;
    private Checkbox manualBankCheck;
    private Checkbox interactiveObjectChoice;
    
    // listener
    private WindowListener windowListener;
    private ObjectSelectListener objectSelectListener;
    private BankSelectListener bankSelectListener;
    private StageSelectListener stageSelectListener;
    private LoadListener loadListener;
    private SaveListener saveListener;
    
    // labels
    private Label objectLabel;
    private Label bankLabel;
    private Label stageLabel;
    private Label infoLabel;
    private VWrappingLabel higginsFloorLabel;
    private VWrappingLabel higginsVerticalPositionLabel;
    private VWrappingLabel positionLabel;
    
    // buttons
    private Button load;
    private Button save;
    private Button customBankButton;
    private Button interactiveObjectButton;
    
    // others
    private Scrollbar higginsVerticalPosition;
    private Scrollbar higginsFloor;
    private Level level;
    private SpecialBank specialBank;
    private ObjectSelection objectSelection;
    private String romFileName;
    /**
     * Holds one four-byte row per data line of banks.txt, in the same order as the bankSelect
     * items, so a Choice index picks its row directly.
     */
    private byte[][] bank; // original bank list
    /**
     * When non-null, this overrides the bank list in getFilename and setCurrentBankHexString.
     */
    private byte[] customBank; // custom bank (4 pointers), null when not used

    // cursor modes
    public static final int OBJECT_MODE = 0;
    public static final int SCENE_MODE  = 1;
    
    public Agave() {

        // Frame stuff.
        super("AGAVE - Adventure Island 3 editor 1.2 (by editor author, AKA: author_one and author_two)");
        // With no layout manager, a component appears only where its setBounds call places it, and
        // a component added without bounds has zero size.
        setLayout(null);
        setResizable(false);
        setBackground(Bounds.APP_COLOR);
        
        // Images
        sceneImageExample = new ImageCanvas("sceneExample.png");
        objectImageExample = new ImageCanvas("objectExample.png");
        objectImage = new ImageCanvas("objects/unknown.png");        
        sceneImageExample.setBounds(Bounds.SCENE_IMAGE_EXAMPLE);
        objectImageExample.setBounds(Bounds.OBJECT_IMAGE_EXAMPLE);
        objectImage.setBounds(Bounds.OBJECT_IMAGE);
        add(sceneImageExample);     
        add(objectImageExample);
        add(objectImage);
        
        // Object select/information
        objectLabel = new Label("Select object");
        objectLabel.setBounds(Bounds.OBJECT_LABEL);
        add(objectLabel);
        infoLabel = new Label();
        infoLabel.setBounds(Bounds.INFO_LABEL);
        add(infoLabel);
        interactiveObjectButton = new Button("Choose object");
        interactiveObjectButton.setBounds(Bounds.OBJECT_BUTTON);
        interactiveObjectButton.setBackground(Bounds.APP_COLOR);
        interactiveObjectButton.addActionListener(this);
        add(interactiveObjectButton);
        objectSelect = new List(8);
        // events
        objectSelectListener = new ObjectSelectListener();
        objectSelect.addItemListener(objectSelectListener);     
        objectSelect.setBounds(Bounds.OBJECT_OPTION);
        // objects.txt is a text file listing the editable objects, one per line
        try {
            RandomAccessFile objects = new RandomAccessFile("objects.txt", "r");
            String line;
            // loads the file and adds it to the objectSelect control
            while((line = objects.readLine()) != null) objectSelect.add(line);
            objects.close();
        } catch(FileNotFoundException e) {
            System.out.println("objects.txt was not found");
            System.exit(0);
        } catch(IOException e) {
            System.out.println("Error reading objects.txt");
            System.exit(0);
        }
        objectSelect.select(0);
        add(objectSelect);
        
        
        // Stage select and scene information
        stageLabel = new Label("Select stage");
        stageLabel.setBounds(Bounds.STAGE_LABEL);
        add(stageLabel);
        stageSelect = new Choice();
        stageSelectListener = new StageSelectListener();
        stageSelect.addItemListener(stageSelectListener);
        stageSelect.setBounds(Bounds.STAGE_OPTION);
        int world = 1;
        int round = 1;
        // There is one entry per element of Rom.stagesTileset, in order, so a Choice index is also
        // an index into Rom.stagesTileset.
        for(int i = 0; i < Rom.stagesTileset.length; i++) {
            // Stages are listed eight per world and numbered world-round, where round runs 1..8 and
            // world goes up after round passes 8. Values 7 and 8 print as (char)(58+round), so 7
            // becomes 'A' and 8 becomes 'B'. Stage i=7 is "1-B" and i=8 is "2-1".
            stageSelect.add(world+"-"+(round>=7?(char)(58+round):String.valueOf(round))+" "+Rom.levelNames[Rom.stagesTileset[i]]);
            if(++round > 8) {
                round = 1;
                world++;
            }
        }
        stageSelect.select(0);
        add(stageSelect);

        // Bank
        int banksCount = 0;
        bankLabel = new Label("Select level bank");
        bankLabel.setBounds(Bounds.BANK_LABEL);
        add(bankLabel);     
        bankSelect = new Choice();
        bankSelectListener = new BankSelectListener();
        bankSelect.addItemListener(bankSelectListener);
        bankSelect.setBounds(Bounds.BANK_OPTION);
        customBankButton = new Button("Choose bank");
        customBankButton.setBounds(Bounds.BANK_BUTTON);
        customBankButton.setVisible(false);
        customBankButton.setBackground(Bounds.APP_COLOR);
        customBankButton.addActionListener(this);
        add(customBankButton);
        customBank = null;
        manualBankCheck = new Checkbox("Manual bank", false);
        manualBankCheck.setBounds(Bounds.MANUAL_BANK_OPTION);
        manualBankCheck.addItemListener(this);
        add(manualBankCheck);
        // banks.txt is a text file with the list of all existing banks
        // bank text format: nickname;pointer1;pointer2;pointer3;pointer4
        try {
            RandomAccessFile banks = new RandomAccessFile("banks.txt", "r");
            // skips the header line
            banks.readLine();
            String line;
            // count banks
            while((line = banks.readLine()) != null) {
                banksCount++;
            }
            // Two passes are needed because the array is sized before parsing: the first counts
            // data lines, then seek(0) rewinds to the start. With a header and three bank lines,
            // banksCount is 3 and bank gets three rows.
            banks.seek(0);
            // skips the header line again
            banks.readLine();
            bank = new byte[banksCount][];
            int counter = 0;
            while((line = banks.readLine()) != null) {
                // Each line splits on ';' into a nickname, which is shown in the Choice, and four
                // hex pointers.
                StringTokenizer st = new StringTokenizer(line, ";");
                bankSelect.add(st.nextToken());
                bank[counter] = new byte[4];
                // Parsing with radix 16 and then byteValue keeps only the low eight bits, so "C0"
                // becomes 192 and is stored as the byte -64, and "1A3" keeps only 0xA3.
                bank[counter][0] = Integer.valueOf(st.nextToken(), 16).byteValue();
                bank[counter][1] = Integer.valueOf(st.nextToken(), 16).byteValue();
                bank[counter][2] = Integer.valueOf(st.nextToken(), 16).byteValue();
                bank[counter][3] = Integer.valueOf(st.nextToken(), 16).byteValue();
                counter++;
            }
            banks.close();
        } catch(FileNotFoundException e) {
            System.out.println("banks.txt was not found");
            System.exit(0);
        } catch(IOException e) {
            System.out.println("error reading banks.txt");
            System.exit(0);
        }

        // setCurrentBankHexString below reads bank at the selected index, so banks.txt needs at
        // least one bank line after its header.
        bankSelect.select(0);
        add(bankSelect);
        
        // Save and load buttons
        load = new Button("Load ROM");
        load.setBounds(Bounds.LOAD_BUTTON);
        load.setBackground(Bounds.LOAD_BACKGROUND_COLOR);
        load.setForeground(Bounds.LOAD_FOREGROUND_COLOR);
        loadListener = new LoadListener();
        load.addActionListener(loadListener);
        add(load);
        save = new Button("Save");
        save.setBounds(Bounds.SAVE_BUTTON);
        save.setBackground(Bounds.SAVE_BACKGROUND_COLOR);
        save.setForeground(Bounds.SAVE_FOREGROUND_COLOR);
        saveListener = new SaveListener();
        save.addActionListener(saveListener);
        add(save);
        
        // cursor select
        cursorSelect = new CheckboxGroup();
        // Both radios share cursorSelect, so checking one unchecks the other; getCursorMode reads
        // only the scene radio.
        sceneCursorChoice = new Checkbox("Scene Mode", cursorSelect, true);
        objectCursorChoice = new Checkbox("Object Mode", cursorSelect, false);
        sceneCursorChoice.setBounds(Bounds.SCENE_CURSOR_CHOICE);
        objectCursorChoice.setBounds(Bounds.OBJECT_CURSOR_CHOICE);
        sceneCursorChoice.addItemListener(this);
        objectCursorChoice.addItemListener(this);
        add(sceneCursorChoice);
        add(objectCursorChoice);
        interactiveObjectChoice = new Checkbox("Interactive", false);
        interactiveObjectChoice.setBounds(Bounds.OBJECT_CHECKBOX);
        interactiveObjectChoice.addItemListener(this);
        // by default is true
        interactiveObjectChoice.setState(true);
        add(interactiveObjectChoice);
        
        // Scrollbars
        higginsVerticalPosition = new Scrollbar(Scrollbar.VERTICAL, 0x00, 0x10, 0, 256);
        higginsVerticalPosition.setUnitIncrement(16);
        higginsVerticalPosition.setBlockIncrement(64);
        higginsVerticalPosition.setBounds(Bounds.HIGGINS_VERTICAL_POSITION);
        higginsVerticalPosition.addAdjustmentListener(this);
        add(higginsVerticalPosition);
        higginsVerticalPositionLabel = new VWrappingLabel("Initial Higgins Position"+"\n"+higginsVerticalPosition.getValue());
        higginsVerticalPositionLabel.setBounds(Bounds.HIGGINS_VERTICAL_POSITION_LABEL);
        add(higginsVerticalPositionLabel);
        // The visible amount of 32 caps the value at 224, and each floor is one step of 32, so
        // floors 0 to 7 can be reached while getMaximumFloor reports 256 / 32 = 8.
        higginsFloor = new Scrollbar(Scrollbar.VERTICAL, 0x00, 0x20, 0, 256);
        higginsFloor.setUnitIncrement(32);
        higginsFloor.setBlockIncrement(64);
        higginsFloor.setBounds(Bounds.HIGGINS_FLOOR);
        higginsFloor.addAdjustmentListener(this);
        add(higginsFloor);
        higginsFloorLabel = new VWrappingLabel("Initial Higgins Floor"+"\n"+higginsFloor.getValue());
        higginsFloorLabel.setBounds(Bounds.HIGGINS_FLOOR_LABEL);
        add(higginsFloorLabel);
        
        // Position label
        positionLabel = new VWrappingLabel("Horizontal scene position\n0\nVetical scene position\n0");
        positionLabel.setBounds(Bounds.SCENE_POSITION_LABEL);
        add(positionLabel);
        
        // status bar
        setCurrentBankHexString();
        
        // scene map
        level = new Level();
        level.setBounds(Bounds.SCENE_CANVAS);
        add(level);
        // Special banks
        specialBank = new SpecialBank(this);
        objectSelection = new ObjectSelection(this);
        
        // hide the main controls
        setVisibleMainControls(false);
        
        // The fixed size from Bounds replaces whatever size pack computed.
        pack();
        // fixed window size
        setSize(Bounds.WINDOW_SIZE);
        show();
        
        windowListener = new Exit();
        addWindowListener(windowListener);
    }    
    
    public static void main(String[] args) {
        new Agave();
    }
    

    // Getters
    public ImageCanvas getObjectImage() { return objectImage; }
    public List getObjectSelect() { return objectSelect; }
    public Choice getStageSelect() { return stageSelect; }
    public Choice getBankSelect() { return bankSelect; }
    /**
     * The index follows banks.txt order. The no-argument form below uses the bank choice and
     * ignores any custom bank.
     */
    public byte[] getBank(int offset) { return bank[offset]; }
    public byte[][] getBanks() { return bank; }
    public byte[] getBank() { return bank[bankSelect.getSelectedIndex()]; }
    
    // Get the actual cursor mode. OBJECT or SCENE
    public int getCursorMode() {
        if(sceneCursorChoice.getState()) return SCENE_MODE;
        else return OBJECT_MODE;
    }
    
    // General methods
    public void setStage(int stage, boolean keepChanges) {
        level.setStage(stage, keepChanges);
        level.repaint();
    }
    public void repaintLevel() { level.repaint(); }
    
    // keep user changes done in the bank map
    public void keepChanges() {
        // The null check lets this be called even before level is created in the constructor.
        if(level != null) level.keepChanges();
    }
    
    public void setRomFileName(String romFileName) { this.romFileName = romFileName; }
    public String getRomFileName() { return romFileName; }
    
    // read the right PNG filename ("objects/04.01.png")
    public String getFilename(int objectId, int column) {
        StringBuffer s = new StringBuffer();
        BankUtils b = new BankUtils(this);
        // mask the ID to one byte
        objectId &= 0xFF;
        s.append("objects/");
        // left zero
        if(Integer.toHexString(objectId).length() == 1) s.append("0");
        s.append(Integer.toHexString(objectId));
        s.append(".png");
        File f = new File(s.toString());
        
        // The custom bank takes priority over the bank choice whenever one is set.
        String code = Integer.toHexString(b.verify((customBank == null)?getBank():customBank, objectId, column));
        if(!f.exists() || code.equals("0")) {
            // adds .(code)
            s.setLength(s.length()-4);
            s.append(".");
            // left zero
            if(code.length() == 1) s.append("0");
            s.append(code);
            s.append(".png");
            if(!new File(s.toString()).exists()) {
                s.setLength(0);
                s.append("objects/unknown.png");
            }
        }
        return s.toString();
    }
    public int getMode() {
        if(sceneCursorChoice.getState()) return SCENE_MODE;
        else return OBJECT_MODE;
    }
    public void setStatusBar(String status) {
        infoLabel.setText(status);
        infoLabel.repaint();
        repaint();
    }   
    
    // Setters
    public void setVisiblecustomBankButton(boolean visible) { 
        customBankButton.setVisible(visible);
        manualBankCheck.setState(visible);
        bankSelect.setVisible(!visible);
        if(!visible) setCustomBank(null);
        repaint();
    }
    /**
     * Shows either the Choose object button or the object list, never both.
     */
    public void setVisibleObjectButton(boolean visible) { 
        interactiveObjectButton.setVisible(visible);
        objectSelect.setVisible(!visible);
        repaint();
    }
    /**
     * The load button and the custom bank button aren't in this list, so their visibility is left
     * unchanged.
     */
    public void setVisibleMainControls(boolean visible) { 
        sceneImageExample.setVisible(visible);
        objectImageExample.setVisible(visible);
        objectImage.setVisible(visible);        
        objectSelect.setVisible(visible);        
        stageSelect.setVisible(visible);
        bankSelect.setVisible(visible);
        sceneCursorChoice.setVisible(visible);
        objectCursorChoice.setVisible(visible);
        manualBankCheck.setVisible(visible);
        objectLabel.setVisible(visible);
        bankLabel.setVisible(visible);
        stageLabel.setVisible(visible);
        infoLabel.setVisible(visible);
        higginsVerticalPositionLabel.setVisible(visible);
        higginsVerticalPosition.setVisible(visible);
        higginsFloorLabel.setVisible(visible);
        higginsFloor.setVisible(visible);
        positionLabel.setVisible(visible);
        save.setVisible(visible);
        interactiveObjectButton.setVisible(visible);
        interactiveObjectChoice.setVisible(visible);
    }
    public void setHigginsVerticalPosition(int y) {
        // Scrollbar.setValue clamps the value to the bar's range, so the label shows getValue
        // rather than y.
        higginsVerticalPosition.setValue(y);
        higginsVerticalPositionLabel.setText("Initial Higgins Position"+"\n"+higginsVerticalPosition.getValue());
        higginsVerticalPositionLabel.repaint();
    }
    public int getHigginsVerticalPosition() {  
        // Snaps down to a multiple of the unit increment: a value of 37 with an increment of 16
        // gives 16 * (37 / 16) = 32.
        return higginsVerticalPosition.getUnitIncrement() * (higginsVerticalPosition.getValue() / higginsVerticalPosition.getUnitIncrement());
    }
    public void setHigginsFloor(int floor) { 
        higginsFloor.setValue(floor);
        // The label shows the floor index, not the raw value: a value of 96 with an increment of
        // 32 shows 3.
        higginsFloorLabel.setText("Initial Higgins Floor"+"\n"+higginsFloor.getValue()/higginsFloor.getUnitIncrement());
        higginsFloorLabel.repaint();
    }
    public void setHigginsMaximumFloor(int m) { 
        // The label is recomputed after the new maximum is set, since the scrollbar can move its
        // value to fit the new range.
        higginsFloor.setMaximum(m);
        higginsFloorLabel.setText("Initial Higgins Floor"+"\n"+higginsFloor.getValue()/higginsFloor.getUnitIncrement());
        higginsFloor.repaint();
        higginsFloorLabel.repaint();
    }
    public void setVisibleHigginsFloor(boolean value) { higginsFloor.setVisible(value); }
    public boolean isVisibleHigginsFloor() { return higginsFloor.isVisible(); }
    /**
     * Integer division turns the raw value into a floor index, so 100 / 32 gives floor 3.
     */
    public int getHigginsFloor() { return higginsFloor.getValue() / higginsFloor.getUnitIncrement(); }
    /**
     * With the starting maximum of 256 and increment of 32, this gives 8.
     */
    public int getMaximumFloor() { return higginsFloor.getMaximum() / getHigginsFloorUnitIncrement(); }
    public int getHigginsFloorUnitIncrement() { return higginsFloor.getUnitIncrement(); }
    
    public boolean isVisiblecustomBankButton() { return customBankButton.isVisible(); }
    
    // custom banks
    public void setCustomBank(byte[] custom) {
        customBank = custom;
        // to get the hex view of the customBank
        StringBuffer s = new StringBuffer();
        s.append("Current bank RAW data: ");
        if(custom != null) {
            // Each byte is masked to the range 0-255 and padded to two hex digits, so -64 prints
            // as 0xc0 and 5 as 0x05.
            for(int i = 0;i < custom.length;i++) {
                s.append("0x");
                if(Integer.toHexString(custom[i] & 0xFF).length() == 1) s.append("0");
                s.append(Integer.toHexString(custom[i] & 0xFF));
                s.append(" ");
            }
        } else s.append("null");
        // Only a set bank is shown, so a null one leaves the status bar as it was.
        if(custom != null) setStatusBar(s.toString());
    }
    
    public byte[] getCustomBank() { return customBank; }
    public void setBankMap(byte[] map) { level.setBankMap(map); }
    public byte[] getBankMap() { return level.getBankMap(); }    
    public byte[] getBankMap(byte[] bytes, int mode) { return specialBank.getBankMap(bytes, mode); }
    /**
     * Shows the active bank's bytes in the status bar in the same two-digit 0x form as
     * setCustomBank, for example "Current bank RAW data: 0x05 0xc0 ...".
     */
    public void setCurrentBankHexString() {
        
        // updates the status bar
        byte[] currentBank;
        if(customBank != null) currentBank = getCustomBank();
        else currentBank = getBank();
        StringBuffer s = new StringBuffer();
        s.append("Current bank RAW data: ");
        for(int i = 0;i < currentBank.length;i++) {
            s.append("0x");
            if(Integer.toHexString(currentBank[i] & 0xFF).length() == 1) s.append("0");
            s.append(Integer.toHexString(currentBank[i] & 0xFF));
            s.append(" ");
        }
        
        
        // information about the current enemies
        if(level != null && getCursorMode() == OBJECT_MODE) {
            s.append(", # of enemies:");
            s.append(level.getNumEnemies());
            s.append(", # of enemies used:");
            s.append(level.getNumUsedEnemies());
        }

        
        
        setStatusBar(s.toString());
    }
    public void setScenePositionString() {
        // Each coordinate is level's offset plus the selected position, printed in lower-case hex,
        // so an offset of 0x10 plus a selection of 3 shows 0x13.
        positionLabel.setText("Horizontal scene position"+"\n0x"+Integer.toHexString(level.getX() + level.getSelectedX())+"\nVetical scene position"+"\n0x"+Integer.toHexString(level.getY() + level.getSelectedY()));
        positionLabel.repaint();
    }
    
    /**
     * Events from the two cursor radios fall through to the last branch, which only repaints the
     * level.
     */
    public void itemStateChanged(ItemEvent ie) {
        if(ie.getSource().equals(manualBankCheck))
            setVisiblecustomBankButton(manualBankCheck.getState());
        else if(ie.getSource().equals(interactiveObjectChoice))
            setVisibleObjectButton(interactiveObjectChoice.getState());
        else level.repaint();
    }  
    /**
     * Opens one of the two dialogs built in the constructor; both are reused rather than created
     * again.
     */
    public void actionPerformed(ActionEvent ae) {
        if(ae.getSource().equals(customBankButton)) {
            // the map follows the stage selected now, which may differ from the last opening
            specialBank.fillBankMap();
            specialBank.show();
        }
        else if(ae.getSource().equals(interactiveObjectButton))
            objectSelection.show();
    }    
    /**
     * Any event that doesn't come from the floor bar is treated as coming from the position bar,
     * the only other bar this listens to. The setters refresh the labels first, and then the level
     * repaints.
     */
    public void adjustmentValueChanged(AdjustmentEvent ae) {
        if(ae.getSource().equals(higginsFloor))
            setHigginsFloor(higginsFloor.getValue());
        else
            setHigginsVerticalPosition(higginsVerticalPosition.getValue());
        level.repaint();
    }
}
