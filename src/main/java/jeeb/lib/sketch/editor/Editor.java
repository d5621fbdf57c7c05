package jeeb.lib.sketch.editor;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.sketch.util.SketchTools;

/**
 * An editor of one item of a SketchModel. set () builds the user interface (createUI, whose
 * subclasses add their panels to content) and shows the item (refreshUI); configChanged (source)
 * applies a change of the user (updateItem) and tells the model.
 */
public abstract class Editor extends JPanel implements SketchController {

	/**
	 * The item is replaced on each set; the editor does not own it, the model does.
	 */
	protected Item item;
	protected SketchModel sketchModel;
	protected JPanel content;

	public Editor () {
		setLayout (new BorderLayout ());
	}

	public void set (SketchModel sketchModel, Item item) {
		this.sketchModel = sketchModel;
		this.item = item;
		// Cleared first: each set builds a new content panel, and without this the panels of
		// earlier items would stack up.
		removeAll ();
		createUI ();
		// Called after createUI, so refreshUI finds the fields it fills.
		refreshUI ();
		revalidate ();
	}

	/** Makes content; subclasses call super.createUI () then add their panels to content. */
	protected void createUI () {
		content = new JPanel ();
		content.setLayout (new BoxLayout (content, BoxLayout.Y_AXIS));
		add (content, BorderLayout.NORTH);
	}

	public void dispose () {}

	/** A field changed: if the entries are correct, the item is updated and the model told. */
	protected void configChanged (Object source) {
		// Wrong entries leave the item untouched, and the model is not told.
		if (!isCorrect ()) return;
		updateItem (source);
		try {
			sketchModel.updateItems (this, SketchTools.inSet (item), true, false);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	protected abstract boolean isCorrect ();

	protected abstract void updateItem (Object source);

	protected abstract void refreshUI ();

}
