package jeeb.lib.sketch.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import jeeb.lib.sketch.extension.Sketcher;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.util.InstantPanel;

/**
 * The option panels (InstantPanels) of the sketchers of a Panel3D, one tab per sketcher, with a
 * chooser of the sketcher when several accept the type. The tabs are made again when the
 * sketchers change (new scene, items added or removed).
 */
public class SketcherPanels extends JTabbedPane implements SketchListener {

	private Panel3D panel3D;

	public SketcherPanels (Panel3D panel3D) {
		this.panel3D = panel3D;
		// Added after the sketcher manager: it has built the sketchers when we are told
		panel3D.getModel ().addSketchListener (this);
		update ();
	}

	public void sketchHappening (SketchEvent e) {
		String t = e.getType ();
		// Only these events can change the set of sketchers.
		if (!t.equals ("model.initialized") && !t.equals ("items.added") && !t.equals ("items.removed")) return;
		if (SwingUtilities.isEventDispatchThread ()) update ();
		else SwingUtilities.invokeLater (new Runnable () {public void run () {update ();}});
	}

	private void update () {
		// The selected tab is restored after the rebuild if its index still exists.
		int selected = getSelectedIndex ();
		removeAll ();
		for (final Sketcher s : panel3D.getSketcherManager ().getSketchers ()) {
			JPanel tab = new JPanel (new BorderLayout ());
			final List<String> names = panel3D.getSketcherManager ().getMatchingSketcherNames (s.getSketchType ());
			if (names.size () > 1) {
				final JComboBox chooser = new JComboBox ();
				// Only the simple class names are shown; an index in the chooser is the same index
				// in names.
				for (String n : names) chooser.addItem (n.substring (n.lastIndexOf ('.') + 1));
				// If the current class is not in names, the first entry is shown.
				chooser.setSelectedIndex (Math.max (0, names.indexOf (s.getClass ().getName ())));
				chooser.addActionListener (new ActionListener () {
					public void actionPerformed (ActionEvent e) {
						panel3D.getSketcherManager ().setSketcherClass (s.getSketchType (), names.get (chooser.getSelectedIndex ()));
						update ();
					}
				});
				tab.add (chooser, BorderLayout.NORTH);
			}
			InstantPanel p = s.getInstantPanel ();
			if (p != null) tab.add (new JScrollPane (p), BorderLayout.CENTER);
			// A sketcher with neither options nor a choice of class gets no tab.
			if (p != null || names.size () > 1) addTab (s.toString (), tab);
		}
		if (selected >= 0 && selected < getTabCount ()) setSelectedIndex (selected);
	}

}
