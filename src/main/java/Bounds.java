/*
 * Fixed AWT layout and color constants: window and dialog sizes, pixel rectangles given as x, y,
 * width, height for each control, and RGB colors with components from 0 to 255.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class Bounds
{
	// the sizes of the application window and its dialogs
	public static final Dimension WINDOW_SIZE=new Dimension(640,736);
	/**
	 * The message box label and button both fit inside this 240 by 128 size: the label spans x 8
	 * to 232 and the button ends at y 120.
	 */
	public static final Dimension MSGBOX_WINDOW_SIZE=new Dimension(240,128);
	public static final Dimension SPECIAL_BANK_SIZE=new Dimension(480,240);
	public static final Dimension HELP_SIZE=new Dimension(480,480);
	public static final Dimension OBJECT_SELECTION_SIZE=new Dimension(528,480);

	// positions and bounds of elements
	public static final Point DIAGRAM_CANVAS=new Point(8,128);
	/**
	 * The label for this control spans x 536 to 600, so the two sit side by side; the floor pair
	 * below repeats that layout 90 pixels lower.
	 */
	public static final Rectangle HIGGINS_VERTICAL_POSITION=new Rectangle(600,170,16,80);
	public static final Rectangle HIGGINS_FLOOR=new Rectangle(600,260,16,80);
	public static final Rectangle SCENE_POSITION_LABEL=new Rectangle(536,352,80,160);
	public static final Rectangle MSGBOX_LABEL=new Rectangle(8,16,224,72);
	public static final Rectangle MSGBOX_BUTTON=new Rectangle(8,96,224,24);
	/**
	 * Page up spans x 8 to 264 and page down starts at 264, so the two 256-wide buttons meet edge
	 * to edge.
	 */
	public static final Rectangle PAGE_UP_BUTTON=new Rectangle(8,416,256,56);
	public static final Rectangle PAGE_DOWN_BUTTON=new Rectangle(264,416,256,56);
	public static final Rectangle SCENE_IMAGE_EXAMPLE=new Rectangle(8,40,32,32);
	public static final Rectangle OBJECT_IMAGE_EXAMPLE=new Rectangle(8,8,32,32);
	public static final Rectangle SCENE_CURSOR_OPTION=new Rectangle(48,8,48,16);
	public static final Rectangle OBJECT_CURSOR_OPTION=new Rectangle(48,40,48,16);
	public static final Rectangle MANUAL_BANK_OPTION=new Rectangle(340,120,88,16);
	public static final Rectangle BANK_SELECT_OPTION=new Rectangle(8,40,464,16);
	public static final Rectangle BANK_SEQUENCE_SELECT_OPTION=new Rectangle(8,80,48,16);
	public static final Rectangle OBJECT_IMAGE=new Rectangle(336,8,64,64);
	/**
	 * The option and button rectangles here are identical, so both occupy the same area.
	 */
	public static final Rectangle OBJECT_OPTION=new Rectangle(432,40,192,128);
	public static final Rectangle OBJECT_BUTTON=new Rectangle(432,40,192,128);
	public static final Rectangle OBJECT_LABEL=new Rectangle(432,24,96,16);
	public static final Rectangle OBJECT_CHECKBOX=new Rectangle(528,24,112,16);
	public static final Rectangle STAGE_OPTION=new Rectangle(80,96,240,16);
	public static final Rectangle STAGE_LABEL=new Rectangle(8,96,72,16);
	public static final Rectangle BANK_LABEL=new Rectangle(8,120,120,24);
	/**
	 * Derived from the window size: y is 736 minus 20, giving 716, and width is 640 minus 16,
	 * giving 624, leaving an 8-pixel margin on each side.
	 */
	public static final Rectangle INFO_LABEL=new Rectangle(8,WINDOW_SIZE.height-20,WINDOW_SIZE.width-16,16);
	public static final Rectangle BANK_SELECT_LABEL=new Rectangle(8,24,464,16);
	public static final Rectangle BANK_SEQUENCE_SELECT_LABEL=new Rectangle(8,64,464,16);
	public static final Rectangle BANK_DIAGRAM_LABEL=new Rectangle(8,104,464,16);
	public static final Rectangle BANK_DIAGRAM_EXPLANATION_LABEL=new Rectangle(8,160,464,16);
	public static final Rectangle HIGGINS_VERTICAL_POSITION_LABEL=new Rectangle(536,170,64,96);
	public static final Rectangle HIGGINS_FLOOR_LABEL=new Rectangle(536,260,64,96);
	public static final Rectangle BANK_BUTTON=new Rectangle(256,120,80,20);
	public static final Rectangle BANK_OPTION=new Rectangle(8,144,420,24);
	/**
	 * Spans x 16 to 528 and y 148 to 692, ending left of the scene position label at x 536.
	 */
	public static final Rectangle SCENE_CANVAS=new Rectangle(16,148,512,544);
	public static final Rectangle SCENE_CURSOR_CHOICE=new Rectangle(48,60,128,24);
	public static final Rectangle OBJECT_CURSOR_CHOICE=new Rectangle(48,32,128,24);
	public static final Rectangle LOAD_BUTTON=new Rectangle(176,32,128,24);
	public static final Rectangle SAVE_BUTTON=new Rectangle(176,64,128,24);
	/**
	 * Centered in the 480-wide special bank dialog, since (480 minus 80) over 2 is 200, and its
	 * bottom edge at 216 plus 24 meets the dialog height of 240.
	 */
	public static final Rectangle SPECIAL_BANK_BUTTON=new Rectangle(200,216,80,24);

	// colors for all the objects in the application
	public static final Color LOAD_FOREGROUND_COLOR=new Color(0,0,255);
	public static final Color LOAD_BACKGROUND_COLOR=new Color(0,224,255);
	public static final Color SAVE_FOREGROUND_COLOR=new Color(255,0,0);
	public static final Color SAVE_BACKGROUND_COLOR=new Color(255,192,160);
	public static final Color RADIO_BUTTON_COLOR=new Color(0,144,0);
	public static final Color CHOICE_COLOR=new Color(0,0,255);
	public static final Color APP_COLOR=new Color(80,192,255);
	public static final Color MSGBOX_APP_COLOR=new Color(128,224,255);
	public static final Color MSGBOX_APP_ALERT_COLOR=new Color(255,232,0);
}
