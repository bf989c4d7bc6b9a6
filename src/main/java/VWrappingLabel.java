import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * A label of several lines: every "\n" starts a new row, and words that pass the width wrap onto
 * the next one.
 */
public class VWrappingLabel extends Canvas
{
	private String text;

	public VWrappingLabel(String text)
	{
		this.text=text;
	}

	public void setText(String text)
	{
		this.text=text;
	}

	public String getText()
	{
		return text;
	}

	public void paint(Graphics g)
	{
		FontMetrics f=g.getFontMetrics();
		int y=f.getAscent();
		String[] lines=text.split("\n");
		for (int i=0;i<lines.length;i++)
		{
			StringBuffer row=new StringBuffer();
			StringTokenizer words=new StringTokenizer(lines[i]," ");
			while (words.hasMoreTokens())
			{
				String word=words.nextToken();
				// A word that does not fit ends the row; a row always takes at least one word.
				if (row.length()>0&&f.stringWidth(row+" "+word)>getWidth())
				{
					g.drawString(row.toString(),0,y);
					y+=f.getHeight();
					row.setLength(0);
				}
				if (row.length()>0)
					row.append(" ");
				row.append(word);
			}
			g.drawString(row.toString(),0,y);
			y+=f.getHeight();
		}
	}
}
