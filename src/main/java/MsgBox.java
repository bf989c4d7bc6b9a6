import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Message box class.
	Displays a brief, multi-line message in a box with an OK button. */
public class MsgBox extends Dialog implements ActionListener
{
	private boolean warning = false;
	
	/**
	 * The box is modal, so the constructor blocks in show() until OK or the close button dismisses
	 * it. yellow selects the alert colour.
	 */
	public MsgBox(Frame a, String m, boolean yellow)
	{
		super(a,true);
		
		setResizable(false);
		setLayout(null);

		if (yellow)
			setBackground(Bounds.MSGBOX_APP_ALERT_COLOR);
		else
			setBackground(Bounds.MSGBOX_APP_COLOR);
		
		VWrappingLabel label = new VWrappingLabel(m);
		label.setBounds(Bounds.MSGBOX_LABEL);
		Button ok = new Button("OK");
		ok.setBounds(Bounds.MSGBOX_BUTTON);
		ok.addActionListener(this);
		
		add(label);
		add(ok);
		
		addWindowListener(new Exit());
		
		pack();
		setSize(Bounds.MSGBOX_WINDOW_SIZE);
		// This places the box's top-left corner at the centre of the owner frame.
		setLocation(a.getLocation().x + a.getWidth() / 2, a.getLocation().y + a.getHeight() / 2);
		show();
	}
	
	/** Dispose of the dialog on the "OK" button */
	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
