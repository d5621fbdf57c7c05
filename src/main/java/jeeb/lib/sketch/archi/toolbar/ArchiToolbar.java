package jeeb.lib.sketch.archi.toolbar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JToolBar;

import jeeb.lib.sketch.gui.HandlerTool;
import jeeb.lib.sketch.gui.Handler;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.util.Status;
import jeeb.lib.util.Translator;

/**
 * The tools of the 3D view of an architecture: select (a click picks a node), draw an axis,
 * move a spline control point. With auto centre, the view is centred on every new scene.
 */
public class ArchiToolbar extends JToolBar implements Handler {

	static {
		// The bundle is added once, at class load, before the constructor looks up any label.
		Translator.addBundle ("jeeb.lib.sketch.archi.toolbar.ArchiToolbar");
	}

	private Panel3D panel3D;
	/**
	 * Only stored here; false until set.
	 */
	private boolean autoCenter;

	public ArchiToolbar (Panel3D panel3D) {
		this.panel3D = panel3D;
		setFloatable (false);
		add (new AbstractAction (Translator.swap ("ArchiToolbar.select")) {
			public void actionPerformed (ActionEvent e) {
				// A null tool brings the panel back to plain selection.
				setHandlerTool (null);
				// The status bar shows the translated action name.
				Status.print (getValue (NAME));
			}
		});
		add (new SplineControlPointDrawAction (Translator.swap ("ArchiToolbar.drawAxis"), null,
				Translator.swap ("ArchiToolbar.drawAxis"), null, this));
		add (new SplineControlPointMoveAction (Translator.swap ("ArchiToolbar.moveControlPoint"), null,
				Translator.swap ("ArchiToolbar.moveControlPoint"), null, this));
	}

	public Panel3D getPanel3D () {
		return panel3D;
	}

	public void setHandlerTool (HandlerTool tool) {
		panel3D.setHandlerTool (tool);
	}

	public boolean isAutoCenter () {
		return autoCenter;
	}

	public void setAutoCenter (boolean autoCenter) {
		this.autoCenter = autoCenter;
	}

}
