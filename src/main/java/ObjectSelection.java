/*
 * Shows each object named in objects.txt as an image in a grid inside a modal dialog, and copies
 * the clicked one into the main frame's object list and preview image. The constructor loads the
 * names and images once. paint and mouseClicked walk the same grid of 16 cells across and 6 rows
 * per page, starting at (8, 24), so a layout change in one loop must be made in the other. Mouse
 * movement stores xMouse and yMouse for the hover outline, and the arrow buttons change the page
 * and then repaint.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Object Selection Dialog
    Allows the user to select any object in the object index
    so it can be inserted into the scene
*/
public class ObjectSelection extends Dialog implements MouseMotionListener, MouseListener, KeyListener, ActionListener
{
	private String[] objectName;
	private Image[] object;
	/**
	 * Maps an object number, parsed from the hex key before the comma in multipleobjects.txt, to
	 * the text used in that object's fallback image name.
	 */
	private Hashtable multipleObjects;
	private Agave agave;
	private WindowListener windowListener;
	private Button pageUp, pageDown;
	/**
	 * page picks which block of 96 cells is drawn and hit-tested; xMouse and yMouse hold the last
	 * pointer position in dialog coordinates.
	 */
	private int page, xMouse, yMouse;
	public static final int OBJECTS_PER_ROW = 16;
	public static final int ROWS_PER_PAGE = 6;
	public static final int MAX_WIDTH = 32;
	public static final int MAX_HEIGHT = 64;
	
	/** Loads the object names and images and builds the dialog */
	public ObjectSelection(Frame a)
	{
		super(a,"Choose an enemy, fruit, item or something else",true);
		agave = (Agave)a;
		setResizable(false);
		setLayout(null);
		
		page = 0;
		xMouse = 0;
		yMouse = 0;
		
		Vector names = new Vector();
		StringBuffer path = new StringBuffer();
		multipleObjects = new Hashtable();

		try
		{
			String s;
			RandomAccessFile r = new RandomAccessFile("objects.txt","r");

			while ((s = r.readLine()) != null)
				names.addElement(s);

			// Both arrays are sized by the line count, so line n of objects.txt names object n and
			// gets image n.
			objectName = new String[names.size()];
			object = new Image[names.size()];

			names.copyInto(objectName);
			r.close();

			r = new RandomAccessFile("multipleobjects.txt","r");

			while ((s = r.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(s,",");
				// Each line must hold a hex key, a comma and a second token, or nextToken throws.
				Integer key = Integer.valueOf(st.nextToken(),16);
				String value = st.nextToken();
				multipleObjects.put(key,value);
			}
			r.close();

			for (int i = 0;i < object.length;i++)
			{
				path.setLength(0);
				path.append("objects/");

				// Pads the id to two hex digits, so object 10 gives objects/0a.png.
				if (Integer.toHexString(i).length() == 1)
					path.append("0");

				path.append(Integer.toHexString(i));
				path.append(".png");

				// Locate another path
				if (!(new File(path.toString()).exists()))
				{
					// Keeps the first 11 characters, "objects/0a." for a two-digit id, so object
					// 10 with map value 01 becomes objects/0a.01.png; with no map entry, 01 is
					// used.
					path.setLength(11);
					Integer key = new Integer(i);

					if (multipleObjects.containsKey(key))
						path.append((String)multipleObjects.get(key));
					else
						path.append("01");
					path.append(".png");
				}

				if (!(new File(path.toString()).exists()))
				{
					path.setLength(0);
					path.append("objects/unknown.png");
				}

				// getImage loads in the background, so an image may still be arriving when paint
				// runs; passing this as the observer in paint redraws it as it finishes.
				object[i] = getToolkit().getImage(path.toString());
			}
		}
		catch (FileNotFoundException fnfe)
		{
			// A missing or unreadable text file ends the whole program.
			System.out.println("objects.txt was not found");
			names = null;
			path = null;
			System.exit(0);
		}
		catch (IOException ioe)
		{
			System.out.println("Error reading objects.txt");
			names = null;
			path = null;
			System.exit(0);
		}
		
		names = null;
		path = null;
		
		setSize(Bounds.MSGBOX_WINDOW_SIZE);
		setLocation(a.getLocation().x + a.getWidth() / 2, a.getLocation().y + a.getHeight() / 2);
		
		pageUp = new Button("<");
		pageUp.setBounds(Bounds.PAGE_UP_BUTTON);
		pageUp.addActionListener(this);
		add(pageUp);
		
		pageDown = new Button(">");
		pageDown.setBounds(Bounds.PAGE_DOWN_BUTTON);
		pageDown.addActionListener(this);
		add(pageDown);
		
		windowListener = new Exit();
		
		addWindowListener(windowListener);
		addMouseListener(this);
		addMouseMotionListener(this);
		
		pack();
		
		// pack resets the size, so the final size must be set after it.
		setSize(Bounds.OBJECT_SELECTION_SIZE);
		
		System.gc();
	}
	
	public void paint(Graphics g)
	{
		int i = 0;
		int x = 8;
		int y = 24;
		
		super.paint(g); // Paint the components
		
		// Create offscreen buffer to paint onto
		Image buffer = createImage(Bounds.OBJECT_SELECTION_SIZE.width, Bounds.OBJECT_SELECTION_SIZE.height);
		Graphics bufferDrawer = buffer.getGraphics();
		
		// Walks all 96 cells of the page, even past the last object, so x and y advance exactly as
		// in mouseClicked; for example, on page 1, i=113 lands in row 1, column 1, at (40, 88).
		for (i = page * OBJECTS_PER_ROW * ROWS_PER_PAGE;i < (page + 1) * OBJECTS_PER_ROW * ROWS_PER_PAGE;i++)
		{
			if (i % OBJECTS_PER_ROW == 0 && i != page * OBJECTS_PER_ROW * ROWS_PER_PAGE)
			{
				y += MAX_HEIGHT;
				x = 8;
			}
			
			if (i < object.length)
			{
				// Outlines the cell under the pointer position stored by mouseMoved.
				if (xMouse >= x && xMouse < x + MAX_WIDTH && yMouse >= y && yMouse < y + MAX_HEIGHT)
				{
					bufferDrawer.drawRect(x,y,MAX_WIDTH,MAX_HEIGHT);
				}
				bufferDrawer.drawImage(object[i], x, y, this);
			}
			
			x += MAX_WIDTH;
		}
		
		// Flush buffer and draw buffer to the graphics
		buffer.flush();
		// Building the frame offscreen and copying it in one call avoids flicker on each hover
		// repaint.
		g.drawImage(buffer,0,0,this);
		bufferDrawer.dispose();
		
		buffer = null;
	}
	
	public void update(Graphics g)
	{
		// Instead of filling the component with white, just paint onto g
		paint(g);
	}
	
	public void mouseMoved(MouseEvent e)
	{
		xMouse = e.getX();
		yMouse = e.getY();
		
		repaint();
	}
	
	/** Ignore */
	public void mouseDragged(MouseEvent e) { }
	
	public void mouseClicked(MouseEvent e)
	{
		int i;
		int index = -1;
		int x = 8;
		int y = 24;
		
		List objectSelect = agave.getObjectSelect();
		ImageCanvas imageCanvas = agave.getObjectImage();
		
		for (i = page * OBJECTS_PER_ROW * ROWS_PER_PAGE;i < (page + 1) * OBJECTS_PER_ROW * ROWS_PER_PAGE;i++)
		{
			if (i % OBJECTS_PER_ROW == 0 && i != page * OBJECTS_PER_ROW * ROWS_PER_PAGE)
			{
				y += MAX_HEIGHT;
				x = 8;
			}
			
			if (i < object.length)
				if (e.getX() >= x && e.getX() < x + MAX_WIDTH && e.getY() >= y && e.getY() < y + MAX_HEIGHT)
					index = i;
			
			x += MAX_WIDTH;
		}
		
		if (index != -1)	
		{
			// List.select fires no ItemEvent, so the preview image is set here directly.
			objectSelect.select(index);
			imageCanvas.setImage(object[index]);
		}
		
		// Closes on any click, and a click outside every cell leaves the selection unchanged.
		dispose();
	}
	
	/** Ignore */
	public void mousePressed(MouseEvent e) { }
	/** Ignore */
	public void mouseReleased(MouseEvent e) { }
	/** Ignore */
	public void mouseEntered(MouseEvent e) { }
	/** Ignore */
	public void mouseExited(MouseEvent e) { }
	
	/** Ignore */
	public void keyTyped(KeyEvent e) { }
	/** Ignore */
	public void keyPressed(KeyEvent e) { }
	/** Ignore */
	public void keyReleased(KeyEvent e) { }
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(pageUp))
		{
			if (page > 0)
				page--;
		}
		else if (e.getSource().equals(pageDown))
		{
			// page is held to 0 or 1, so only the first 192 objects can be shown.
			if (page < 1)
				page++;
		}
		repaint();
	}
}
