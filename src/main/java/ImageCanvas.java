/*
 * AWT canvas that paints one image at its top-left corner and repaints when given a new path or
 * Image.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ImageCanvas extends Canvas
{
	Image img;

	public ImageCanvas(String src)
	{
		img=getToolkit().getImage(src);
	}

	public void setImage(String src)
	{
		img=getToolkit().getImage(src);
		repaint();
	}

	public void setImage(Image img)
	{
		this.img=img;
		repaint();
	}

	public void paint(Graphics g)
	{
		g.drawImage(img,0,0,this);
	}
	
	public void setBounds(Rectangle r)
	{
		// Works on a copy so the caller's rectangle is not moved; (8,40) is placed at (12,63).
		Rectangle r2=(Rectangle)r.clone();
		r2.x+=4;
		r2.y+=23;
		super.setBounds(r2);
	}
}
