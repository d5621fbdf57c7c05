/*
 * A Swing settings panel that edits a ConvexHullSketcher's display options in place. Its four
 * check boxes and its colour button all report to the same actionPerformed. There, a chosen colour
 * is copied into the sketcher, the sketcher's settings are saved, and the model is asked to update
 * every item of the architecture tree. isCorrect copies the check box states into the sketcher's
 * public flags.
 */
package jeeb.xplo.extension.sketcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;

/**
 * This class represents the setting panel of ConvexHullSketcher
 *
 *
 */
public class ConvexHullSketcherPanel extends InstantPanel implements
		SketchController {

	private ConvexHullSketcher sketcher;

	private JButton archiLineColor;

	private JCheckBox meshed, filled, transparent, displayNormal;

	/**
	 * Creates a new ConvexHullSketcherPanel
	 */
	public ConvexHullSketcherPanel(ConvexHullSketcher sketcher) {
		super(sketcher);
		// The sketcher must be assigned before createUI, because createUI reads its current colour
		// and flags to set up each control.
		this.sketcher = sketcher;

		createUI();

	}

	/**
	 * Returns <b>true</b> if the updating action succeeds.
	 * 
	 */
	public boolean isCorrect() {
		// Copies all four check boxes into the sketcher without any validation, so this always
		// returns true.
		sketcher.filled = filled.isSelected();
		sketcher.meshed = meshed.isSelected();
		sketcher.normal = displayNormal.isSelected();
		sketcher.alpha = transparent.isSelected();
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(archiLineColor)) {
			Color newColor = JColorChooser.showDialog(ConvexHullSketcherPanel.this, Translator
					.swap("ConvexHullSketcherPanel.chooseAColor"), archiLineColor
					.getBackground());
			// JColorChooser returns null when the dialog is cancelled, which leaves both the
			// button and the sketcher colour unchanged.
			if (newColor != null) {
				archiLineColor.setBackground(newColor);
				sketcher.archiLineColor = new SmartColor(newColor);
			}
		}

		super.actionPerformed(e);
		// The sketcher's store writes only the mesh colour to Settings, so the check box flags
		// last only for this session.
		sketcher.store();
		boolean updateNow = true; // default value
		boolean adjusting = false; // default value
		final ArchiModel model = (ArchiModel) sketcher.getModel();

		try {
			// Passes this panel as the source and all tree items, with updateNow true and
			// adjusting false, so the model applies the change at once.
			sketcher.getModel().updateItems(ConvexHullSketcherPanel.this,
					(Collection) model.getArchiTree().getItems(), updateNow,
					adjusting);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Creates the user interface.
	 */
	private void createUI() {
		BorderFactory.createEtchedBorder();
		int space = 5;

		ColumnPanel part1 = new ColumnPanel(0, 0);
		part1.setMargin(space);
		// Title
		part1.add(LinePanel.getTitle1(Translator.swap("ConvexHullSketcher.title")));

		// archiLineColor
		part1.newLine();
		LinePanel l1 = new LinePanel();
		l1.add(new JWidthLabel(Translator.swap("ConvexHullSketcher.archiLineColor") + " : ",
				150));
		archiLineColor = new JButton("");
		// The button shows the colour as its background, and its tooltip gives the RGB values as
		// they were when the panel was built.
		archiLineColor.setBackground(sketcher.archiLineColor);
		archiLineColor
				.setToolTipText("RGB : " + sketcher.archiLineColor.getRed()
						+ ", " + sketcher.archiLineColor.getGreen() + ", "
						+ sketcher.archiLineColor.getBlue());
		// Every control in the panel uses this as its listener, so any toggle or colour change
		// stores the settings and triggers a model update.
		archiLineColor.addActionListener(this);
		l1.add(archiLineColor);
		l1.addGlue();
		part1.add(l1);

		// Appearance
		LinePanel l5b = new LinePanel();
		l5b.add(new JWidthLabel(Translator.swap("ConvexHullSketcher.appearance"), 150));
		l5b.addGlue();

		// meshed
		meshed = new JCheckBox(Translator.swap("ConvexHullSketcher.meshed"));
		meshed.setSelected(sketcher.meshed);
		meshed.addActionListener(this);
		l5b.add(meshed);
		l5b.addGlue();

		// filled
		filled = new JCheckBox(Translator.swap("ConvexHullSketcher.filled"));
		filled.setSelected(sketcher.filled);
		filled.addActionListener(this);
		l5b.add(filled);
		l5b.addGlue();

		// transparent
		transparent =
				new JCheckBox(Translator.swap("ConvexHullSketcher.alpha"));
		transparent.setSelected(sketcher.alpha);
		transparent.addActionListener(this);
		l5b.add(transparent);
		l5b.addGlue();

		part1.add(l5b);

		// Other
		LinePanel l7 = new LinePanel();
		l7.add(new JWidthLabel(Translator.swap("ConvexHullSketcher.other"), 150));

		displayNormal =
				new JCheckBox(Translator.swap("ConvexHullSketcher.normal"));
		displayNormal.setSelected(sketcher.normal);
		displayNormal.addActionListener(this);
		l7.add(displayNormal);
		l7.addGlue();
		part1.add(l7);

		setLayout(new BorderLayout());
		add(part1, BorderLayout.NORTH);
	}

}
