package jeeb.lib.sketch.scene.toolbar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import jeeb.lib.sketch.gui.Handler;
import jeeb.lib.sketch.util.Status;

/**
 * Toolbar action that installs the tool to add a control point of the selected line.
 */
public class LineVertexAddAction extends AbstractAction {

	private Handler handler;

	public LineVertexAddAction (String text, ImageIcon icon, String desc, Integer mnemonic, Handler handler) {
		super (text, icon);
		putValue (SHORT_DESCRIPTION, desc);
		putValue (MNEMONIC_KEY, mnemonic);
		this.handler = handler;
	}

	public void actionPerformed (ActionEvent e) {
		// A new tool on each action, in adding mode (true). The remove action passes false.
		handler.setHandlerTool (new LineVertexEdit (handler, true));
		// The status bar shows the description, telling what the next click will do.
		Status.print (getValue (SHORT_DESCRIPTION));
	}

}
