import java.awt.Cursor;
import java.awt.List;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Handles mouse and keys on the level view. Object hover and drag act only in object mode, clicks
 * change scenes only in scene mode, and every handler that maps the mouse into the level
 * subtracts 32 from Y, so these offsets must stay in step.
 */
public class LevelListener implements MouseMotionListener, MouseListener, KeyListener
{	
	// Index of the object at the current mouse coordinates
	private int index;
	
	// Mouse coordinates for moving objects
	private int x, y;
	
	// Message box
	private MsgBox msgbox;
	
	/** Default constructor */
	public LevelListener()
	{
		index = -1;
		x = 0;
		y = 0;
	}
	
	/** Resets the object index (hovering object coordinates) */
	public void resetIndex()
	{
		index = -1;
	}
	
	/** When mouse dragged, move the object if editing enemies in the index.
		If it is using any other mode, just ignore. */
	public void mouseDragged(MouseEvent e)
	{
		Level level = (Level)e.getComponent();
		// A drag moves only the object picked by the last mouseMoved, so a drag that starts off an
		// object moves nothing.
		if (((Agave)level.getParent()).getMode() == Agave.OBJECT_MODE && (e.getID() & MouseEvent.MOUSE_DRAGGED) == MouseEvent.MOUSE_DRAGGED)
			// If hovering over an object, move the object around
			if (index != -1)
				level.setObjectPosition(index,e.getX(),e.getY() - 32);
	}
	
	/** Changes the mouse pointer image to a hand if hovering over a level object */
	public void mouseMoved(MouseEvent e)
	{
		if (Rom.getRom() != null)
		{
			Level level = (Level)e.getComponent();
			Agave a = (Agave)level.getParent();
			
			List objectSelect = a.getObjectSelect();
			
			// Get the mouse coordinates and store
			level.setMouseCoordinates(e.getX(), e.getY() - 32);
			
			// Request focus so the keyboard can work again
			level.requestFocus();
			
			// Get the index of the object our mouse is over and set appropriate info
			if (a.getMode() == Agave.OBJECT_MODE)
			{
				// This uses the same 32-pixel Y offset as mouseDragged, so the hovered index is
				// the one that gets dragged.
				index = level.hoveringObject(e.getX(), e.getY() - 32);
				
				if (index != -1)
				{
					// Make the mouse pointer a hand with a pointed index
					StringBuffer statusBar = new StringBuffer();
					level.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					
					try
					{
						// If the object's id is valid, the array index shouldn't
						// throw the exception
						statusBar.append("Selecting ");
						// The & 0xFF keeps the ID in 0..255, so a byte of -1 reads as 0xFF and not
						// as a negative list index.
						statusBar.append(objectSelect.getItem(level.getObjectID(index) & 0xFF));
						statusBar.append(" (ID:0x");
						statusBar.append(Integer.toHexString(level.getObjectID(index) & 0xFF));
						statusBar.append(", enemy # 0x");
						// Enemies are numbered from the end; with 5 enemies, index 3 is shown as
						// enemy 2.
						statusBar.append(Integer.toHexString(level.getNumEnemies() - index));
						statusBar.append(", ");
						statusBar.append(level.getNumEnemies() - index);

						// Appropriate st's, nd's, rd's, and th's!!!
						if ((level.getNumEnemies() - index) / 10 == 1)
						{
							// Every number from 10 to 19 takes "th", so 11, 12 and 13 read 11th,
							// 12th and 13th, not 11st.
							statusBar.append("th");
						}
						else
						{
							// Outside the teens the last digit decides, so 22 gives 22nd and 23
							// gives 23rd.
							switch ((level.getNumEnemies() - index) % 10)
							{
								case 1:
									statusBar.append("st");
									break;
								case 2:
									statusBar.append("nd");
									break;
								case 3:
									statusBar.append("rd");
									break;
								default:
									statusBar.append("th");
									break;
							}
						}
						statusBar.append(" in order of appearance)");
						a.setStatusBar(statusBar.toString());
					}
					catch (ArrayIndexOutOfBoundsException aioobe)
					{
						// Drop the partial text appended before the exception
						statusBar.setLength(0);
						// This is reached when the ID has no entry in the object list; the same ID
						// and enemy numbering are shown without a name.
						statusBar.append("Selecting unknown object");
						statusBar.append(" (ID:0x");
						statusBar.append(Integer.toHexString(level.getObjectID(index) & 0xFF));
						statusBar.append(", enemy # 0x");
						statusBar.append(Integer.toHexString(level.getNumEnemies() - index));
						statusBar.append(", ");
						statusBar.append(level.getNumEnemies() - index);

						// Appropriate st's, nd's, rd's, and th's!!!
						if ((level.getNumEnemies() - index) / 10 == 1)
						{
							statusBar.append("th");
						}
						else
						{
							switch ((level.getNumEnemies() - index) % 10)
							{
								case 1:
									statusBar.append("st");
									break;
								case 2:
									statusBar.append("nd");
									break;
								case 3:
									statusBar.append("rd");
									break;
								default:
									statusBar.append("th");
							}
						}
						statusBar.append(" in order of appearance)");
						a.setStatusBar(statusBar.toString());
					}
				}
				else
				{
					// Make the mouse pointer default if not hovering
					level.setCursor(null);
					a.setCurrentBankHexString();
				}
			}
			else
			{
				// Make the mouse pointer default
				level.setCursor(null);
				a.setCurrentBankHexString();
				
				// Make sure index == -1 when not enemies mode
				index = -1;
			}
			
			// Update the scene position string
			a.setScenePositionString();
		}
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	/** When mouse pressed, figure out the proper mouse button and perform the proper action */
	public void mousePressed(MouseEvent e)
	{
		Level level = (Level)e.getComponent();
		if (level == null)
			return;
		Agave a = (Agave)level.getParent();
		
		// In scene mode a left click moves forward and a right click moves back: by 4 scenes
		// with Control, to the last or first scene with Shift, and by 1 otherwise. In object mode
		// only a right click acts, changing the object at the pointer.
		if (a != null && a.getCursorMode() == Agave.SCENE_MODE)
		{
			if (Rom.getRom() != null)
			{
				// Leaving stage 34 at X 0 is refused. MsgBox is modal, so the next line runs only
				// after the box is dismissed, and then scene 0 is restored.
				if (level.getStage() == 34 && level.getSelectedX() == 0)
				{
					msgbox = new MsgBox(a,"Sorry, but changing this scene here\nwill corrupt the map for world 1\nSad, but the game is coded that way :(",true);
					// Return to scene 0
					level.setFocusedScene(0);
					msgbox = null;
					System.gc();
				}
				else if (e.isControlDown())
				{
					if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
						level.setFocusedScene(level.getFocusedScene() + 4);
					else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
						level.setFocusedScene(level.getFocusedScene() - 4);
				}
				else if (e.isShiftDown())
				{
					if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
						level.setFocusedScene(level.getLastScene());
					else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
						level.setFocusedScene(0);
				}
				else
				{
					if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
						level.setFocusedScene(level.getFocusedScene() + 1);
					else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
						level.setFocusedScene(level.getFocusedScene() - 1);
				}
			}
		}
		else if (a != null && a.getCursorMode() == Agave.OBJECT_MODE && (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
			level.changeObject(e.getX(),e.getY() - 32);
	}
	
	public void mouseReleased(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
		Level l = (Level)e.getSource();
		Agave a = (Agave)l.getParent();
		
		// Transfer the keyboard focus to the next component so the keyboard doesn't do anything
		l.transferFocus();
		
		// Restore the hex string
		a.setCurrentBankHexString();
		// Forgetting the hovered object stops a drag that re-enters the view from moving anything
		// before the next mouseMoved.
		index = -1;
	}
	
	/** Does nothing */
	public void keyTyped(KeyEvent e)
	{
		return;
	}
	
	public void keyPressed(KeyEvent e)
	{
		// Keys need focus, which mouseMoved requests and mouseExited gives away, so keys act only
		// while the pointer is over the view.
		if (Rom.getRom() != null)
		{
			Level level = (Level)e.getSource();
			Agave a = (Agave)level.getParent();
			
			if (e.isControlDown())
			{
				// With Control, arrows move the selected position by 4 and Space/Backspace move 4
				// scenes.
				switch (e.getKeyCode())
				{
					// Delete all level objects in this scene
					case KeyEvent.VK_DELETE:
						level.deleteAllObjects();
						a.setCurrentBankHexString();
						break;
					
					// Moving around the scene
					case KeyEvent.VK_LEFT:
						level.setSelectedX(level.getSelectedX() - 4);
						a.setScenePositionString();
						break;
						
					case KeyEvent.VK_RIGHT:
						level.setSelectedX(level.getSelectedX() + 4);
						a.setScenePositionString();
						break;
						
					case KeyEvent.VK_UP:
						level.setSelectedY(level.getSelectedY() - 4);
						a.setScenePositionString();
						break;
						
					case KeyEvent.VK_DOWN:
						level.setSelectedY(level.getSelectedY() + 4);
						a.setScenePositionString();
						break;
					
					// Back four scenes
					case KeyEvent.VK_BACK_SPACE:
						if (level.getStage() == 34 && level.getSelectedX() == 0)
						{
							msgbox = new MsgBox(a,"Sorry, but changing this scene here\nwill corrupt the map for world 1\nSad, but the game is coded that way :(",true);
							// Return to scene 0
							level.setFocusedScene(0);
						}
						else
							level.setFocusedScene(level.getFocusedScene() - 4);
						break;
					
					// Forward four scenes
					case KeyEvent.VK_SPACE:
						if (level.getStage() == 34 && level.getSelectedX() == 0)
						{
							msgbox = new MsgBox(a,"Sorry, but changing this scene here\nwill corrupt the map for world 1\nSad, but the game is coded that way :(",true);
							// Return to scene 0
							level.setFocusedScene(0);
						}
						else
							level.setFocusedScene(level.getFocusedScene() + 4);
						break;
				}
			}
			else if (e.isShiftDown())
			{
				switch (e.getKeyCode())
				{
					// Return to the first scene
					case KeyEvent.VK_BACK_SPACE:
						// No stage 34 guard is needed here, since the target is already scene 0.
						level.setFocusedScene(0);
						break;
						
					case KeyEvent.VK_SPACE:
						if (level.getStage() == 34 && level.getSelectedX() == 0)
						{
							msgbox = new MsgBox(a,"Sorry, but changing this scene here\nwill corrupt the map for world 1\nSad, but the game is coded that way :(",true);
							// Return to scene 0
							level.setFocusedScene(0);
						}
						else
							level.setFocusedScene(level.getLastScene());
						break;
				}
			}
			else
			{
				switch (e.getKeyCode())
				{
					// Erase the level object we're hovering over
					case KeyEvent.VK_DELETE:
					{
						// This deletes at the position last stored by mouseMoved, which is already
						// shifted by 32 in Y.
						Point location = level.getMouseCoordinates();
						level.deleteObject(location.x, location.y);
						a.setCurrentBankHexString();
						break;
					}

					// Moving around the scene
					case KeyEvent.VK_HOME:
						// Home and End jump to ±(width - 1), so a width of 8 gives -7 and 7; Page
						// Up and Page Down do the same with the height.
						level.setSelectedX(-level.getMapWidth() + 1);
						a.setScenePositionString();
						break;

					case KeyEvent.VK_END:
						level.setSelectedX(level.getMapWidth() - 1);
						a.setScenePositionString();
						break;

					case KeyEvent.VK_PAGE_DOWN:
						level.setSelectedY(level.getMapHeight() - 1);
						a.setScenePositionString();
						break;

					case KeyEvent.VK_PAGE_UP:
						level.setSelectedY(-level.getMapHeight() + 1);
						a.setScenePositionString();
						break;

					case KeyEvent.VK_LEFT:
						level.setSelectedX(level.getSelectedX() - 1);
						a.setScenePositionString();
						break;

					case KeyEvent.VK_RIGHT:
						level.setSelectedX(level.getSelectedX() + 1);
						a.setScenePositionString();
						break;

					case KeyEvent.VK_UP:
						level.setSelectedY(level.getSelectedY() - 1);
						a.setScenePositionString();
						break;

					case KeyEvent.VK_DOWN:
						level.setSelectedY(level.getSelectedY() + 1);
						a.setScenePositionString();
						break;
					
					// Back one scene
					case KeyEvent.VK_BACK_SPACE:
						if (level.getStage() == 34 && level.getSelectedX() == 0)
						{
							msgbox = new MsgBox(a,"Sorry, but changing this scene here\nwill corrupt the map for world 1\nSad, but the game is coded that way :(",true);
							// Return to scene 0
							level.setFocusedScene(0);
						}
						else
							level.setFocusedScene(level.getFocusedScene() - 1);
						break;
					
					case KeyEvent.VK_SPACE:
						if (level.getStage() == 34 && level.getSelectedX() == 0)
						{
							msgbox = new MsgBox(a,"Sorry, but changing this scene here\nwill corrupt the map for world 1\nSad, but the game is coded that way :(",true);
							// Return to scene 0
							level.setFocusedScene(0);
						}
						else
							level.setFocusedScene(level.getFocusedScene() + 1);
						break;
				}
			}
			
			// Any message box shown above is modal and already closed here, so the reference is
			// dropped after every key.
			msgbox = null;
			System.gc();
		}
	}
	
	/** Does nothing */
	public void keyReleased(KeyEvent e)
	{
		return;
	}
}
