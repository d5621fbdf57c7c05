/*
 * Builds a panel to pick and edit a radiative model: a combo box of model names, a pane holding
 * the chosen model's editor, and an Ok button left for the caller to listen to. Choosing a name
 * replaces radModel through the factory and rebuilds the pane; getModel then reads the editor
 * back.
 */
package jeeb.workspace.archimede.light;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.workspace.archimede.util.ModelUI;

/**
 * Editor of a radiative model: a chooser of the model kind, the model's own panel and an Ok button.
 */
public class RadiativeModelGui {

	public static final String[] MODELS = { "Lambertian", "biLambertian", "NoModel" };

	public RadiativeModel radModel;
	public JButton isOk = new JButton("Ok");
	private ModelUI ui;
	private JPanel modelPane = new JPanel(new BorderLayout());

	public RadiativeModelGui() {}

	public JPanel createPanel() {
		ColumnPanel panel = new ColumnPanel();
		JComboBox<String> chooser = new JComboBox<String>(MODELS);
		// Falls back to NoModel so that the chooser and the pane have a model to show.
		if (radModel == null) radModel = new NoModel();
		// Names match case-insensitively; when none matches, the chooser keeps its first entry
		// selected.
		for (String name : MODELS)
			if (name.equalsIgnoreCase(radModel.getName())) chooser.setSelectedItem(name);
		chooser.addActionListener(e -> {
			radModel = RadiativeModelFactory.getModel((String) chooser.getSelectedItem());
			showModel();
		});
		LinePanel lp = new LinePanel();
		lp.add(chooser);
		lp.addGlue();
		panel.add(lp);
		panel.add(modelPane);
		lp = new LinePanel();
		lp.addGlue();
		lp.add(isOk);
		panel.add(lp);
		showModel();
		return panel;
	}

	private void showModel() {
		modelPane.removeAll();
		ui = radModel.getUI();
		// A model whose getUI returns null leaves the pane empty, and getModel then returns
		// radModel unchanged.
		if (ui != null) modelPane.add(ui.getPanel(), BorderLayout.CENTER);
		modelPane.revalidate();
		modelPane.repaint();
	}

	/** The model as edited (radModel itself when it has no editor). */
	public RadiativeModel getModel() {
		if (ui == null) return radModel;
		radModel = ui.getModel();
		return radModel;
	}
}
