/*
 * Toolbar action that switches the handler to a new SplineControlPointMove tool and shows the
 * action's description in the status line. When no icon is supplied, it loads a default one.
 */
package jeeb.lib.sketch.archi.toolbar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import jeeb.lib.sketch.gui.Handler;
import jeeb.lib.sketch.util.Status;
import jeeb.lib.util.IconLoader;

public class SplineControlPointMoveAction extends AbstractAction {

	private Handler handler;
	private SplineControlPointMove lineVertexMove;

	public SplineControlPointMoveAction(String text, ImageIcon icon,
			String desc, Integer mnemonic, Handler handler) {
		super(text, icon);
		if (icon == null) {
			ImageIcon defaultIcon = IconLoader.getIcon("sketch",
					"lineVertexMove25.gif");
			this.putValue(SMALL_ICON, defaultIcon);
		}
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
		this.handler = handler;
	}

	public void actionPerformed(ActionEvent e) {
		// Each activation gets a new tool with no control point picked.
		handler.setHandlerTool(new SplineControlPointMove(handler));
		Status.print(this.getValue(SHORT_DESCRIPTION));
	}

}
