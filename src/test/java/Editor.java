import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Drives the editor as a user would: its window, its listeners and its modal dialogs. */
class Editor
{
	static Agave start()
	{
		Agave.main(new String[0]);
		Frame[] frames=Frame.getFrames();
		for (int i=frames.length-1;i>=0;i--)
			if (frames[i] instanceof Agave&&frames[i].isShowing())
				return (Agave)frames[i];
		throw new IllegalStateException("no editor window");
	}

	/** A ROM image: the tail, and every stage on "Bank 1", all its scenes 0 and no objects. */
	static byte[] image()
	{
		byte[] rom=new byte[Rom.romTailOffset+Rom.romTail.length];
		System.arraycopy(Rom.romTail,0,rom,Rom.romTailOffset,Rom.romTail.length);
		for (int s=0;s<64;s++)
		{
			int h=Rom.headerOffset[s];
			rom[h+5]=0x10;
			rom[h+0x0f]=0x50;
			rom[h+0x11]=0x20;
			rom[h+8]=(byte)(Rom.scenesOffset[s][2]-1);
			int[] x=Rom.enemiesXposOffset[s], y=Rom.enemiesYposOffset[s];
			Arrays.fill(rom,x[0],x[0]+x[1],(byte)-1);
			Arrays.fill(rom,y[0],y[0]+y[1],(byte)-1);
		}
		return rom;
	}

	static void object(byte[] rom,int stage,int slot,int id,int x,int y)
	{
		rom[Rom.enemiesIdOffset[stage][0]+slot]=(byte)id;
		rom[Rom.enemiesXposOffset[stage][0]+slot]=(byte)x;
		rom[Rom.enemiesYposOffset[stage][0]+slot]=(byte)y;
	}

	/** Stage 0's used slots, as "id,x,y". */
	static Set<String> objects(byte[] rom)
	{
		Set<String> found=new HashSet<String>();
		for (int i=0;i<Rom.enemiesIdOffset[0][1];i++)
		{
			int x=rom[Rom.enemiesXposOffset[0][0]+i]&0xff, y=rom[Rom.enemiesYposOffset[0][0]+i]&0xff;
			if (x!=0xff||y!=0xff)
				found.add((rom[Rom.enemiesIdOffset[0][0]+i]&0xff)+","+x+","+y);
		}
		return found;
	}

	static File write(byte[] rom) throws IOException
	{
		File f=File.createTempFile("rom",".nes");
		f.deleteOnExit();
		Files.write(f.toPath(),rom);
		return f;
	}

	/** The editor with this image loaded through its Load ROM button. */
	static Agave loaded(byte[] rom) throws Exception
	{
		Agave a=start();
		load(a,write(rom));
		return a;
	}

	static void load(Agave a,File f) throws Exception
	{
		CompletableFuture<Window> answered=answer(FileDialog.class,w -> {
			((FileDialog)w).setDirectory(f.getParent());
			((FileDialog)w).setFile(f.getName());
			w.setVisible(false);
		});
		press(a,"Load ROM");
		answered.get(10,TimeUnit.SECONDS);
	}

	/** The bytes that Save wrote to the ROM file. */
	static byte[] saved(Agave a) throws Exception
	{
		CompletableFuture<Window> box=closeMsgBox();
		press(a,"Save");
		assertEquals("ROM saved succesfully",text(box.get(10,TimeUnit.SECONDS)));
		return Files.readAllBytes(new File(a.getRomFileName()).toPath());
	}

	/** Waits, on a thread of its own, for a window of this type to show, then answers it. */
	static CompletableFuture<Window> answer(Class<?> type,Consumer<Window> how)
	{
		CompletableFuture<Window> result=new CompletableFuture<Window>();
		Thread t=new Thread(() -> {
			for (long end=System.currentTimeMillis()+10000;System.currentTimeMillis()<end;)
			{
				for (Window w:Window.getWindows())
					if (type.isInstance(w)&&w.isShowing())
					{
						// Queued, so it runs inside the dialog's modal loop, once that loop waits.
						EventQueue.invokeLater(() -> {
							how.accept(w);
							result.complete(w);
						});
						return;
					}
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
		return result;
	}

	static CompletableFuture<Window> closeMsgBox()
	{
		return answer(MsgBox.class,w -> press(w,"OK"));
	}

	/** Runs a user's action on the event thread, as AWT does, and waits for its end. */
	static void edt(Runnable action)
	{
		try
		{
			if (EventQueue.isDispatchThread())
				action.run();
			else
				EventQueue.invokeAndWait(action);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static void press(Container c,String label)
	{
		for (Button b:all(c,Button.class))
			if (b.getLabel().equals(label))
				for (ActionListener l:b.getListeners(ActionListener.class))
					edt(() -> l.actionPerformed(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,label)));
	}

	/** Tells the item listeners of a Choice, List or Checkbox that its selection changed. */
	static void changed(Component c)
	{
		ItemEvent e=new ItemEvent((ItemSelectable)c,ItemEvent.ITEM_STATE_CHANGED,c,ItemEvent.SELECTED);
		for (ItemListener l:c.getListeners(ItemListener.class))
			edt(() -> l.itemStateChanged(e));
	}

	static void check(Container c,String label,boolean state)
	{
		for (Checkbox b:all(c,Checkbox.class))
			if (b.getLabel().equals(label))
			{
				b.setState(state);
				changed(b);
			}
	}

	/** A mouse event on the map, at canvas coordinates: the listener takes 32 off y. */
	static void mouse(Component c,int id,int x,int y,int modifiers)
	{
		edt(() -> c.dispatchEvent(new MouseEvent(c,id,0,modifiers,x,y,1,false)));
	}

	static void drag(Component c,int x,int y,int toX,int toY)
	{
		mouse(c,MouseEvent.MOUSE_MOVED,x,y,0);
		mouse(c,MouseEvent.MOUSE_DRAGGED,toX,toY,0);
	}

	static void key(Component c,int code,int modifiers)
	{
		edt(() -> c.dispatchEvent(new KeyEvent(c,KeyEvent.KEY_PRESSED,0,modifiers,code,KeyEvent.CHAR_UNDEFINED)));
	}

	static String text(Container c)
	{
		return all(c,VWrappingLabel.class).get(0).getText();
	}

	static String status(Agave a)
	{
		for (Label l:all(a,Label.class))
			if (l.getBounds().equals(Bounds.INFO_LABEL))
				return l.getText();
		return null;
	}

	static Level level(Agave a)
	{
		return all(a,Level.class).get(0);
	}

	static <T> List<T> all(Container c,Class<T> type)
	{
		List<T> found=new ArrayList<T>();
		for (Component k:c.getComponents())
			if (type.isInstance(k))
				found.add(type.cast(k));
		return found;
	}
}
