/*
 * Builds the modal dialog that gathers the starting conditions of an AmsModel project: which item
 * type to work on, and whether to start from a bare soil of a given x by y extension or from one
 * or two scene files. The constructor builds the widgets and then shows the dialog modally, so it
 * returns only once the dialog is closed. Every button and radio button reports to
 * actionPerformed, which dispatches to the browse, ok and cancel handlers, or to synchro for the
 * enabled states. On ok, the inputs are checked and copied into the model's parameters object.
 * That object is then used to build the initial scene, and the choices are remembered in Settings
 * for the next opening.
 */
package jeeb.simeo.module.amapscene.gui;

import capsis.commongui.InitialDialog;
import capsis.kernel.GModel;
import capsis.kernel.PathManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jeeb.lib.sketch.scene.kernel.ItemType;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.simeo.module.amapscene.model.AmsInitialParameters;
import jeeb.simeo.module.amapscene.model.AmsModel;

public class AmsInitialDialog extends InitialDialog implements ActionListener {
	private AmsModel model;
	/**
	 * Parameters object obtained from the model; okAction writes the user's choices into it and
	 * hands it over as the initial parameters.
	 */
	private AmsInitialParameters settings;

	private JRadioButton bareSoil, loadFile;
	private ButtonGroup group1, group2;
	/**
	 * Links each scene type radio button to the item type it stands for; okAction looks up the
	 * selected button here to set the model's working type.
	 */
	private Map<JRadioButton, ItemType> map;

	private JTextField xExtension, yExtension;
	private JTextField otFileName;
	private JButton otBrowse;
	private JTextField opsFileName;
	private JButton opsBrowse;
	private JButton ok, cancel, help;

	public AmsInitialDialog(GModel model) {
		this.model = (AmsModel) model;
		this.settings = this.model.getSettings();

		createUI();

		setTitle(Translator.swap("AmsInitialDialog.title"));
		activateSizeMemorization(getClass().getName());

		pack();

		// Being modal, setVisible blocks until the dialog is hidden, so the validity flag can be
		// read right after construction.
		setModal(true);
		setVisible(true);

	}

	/**
	 * The chooser opens at the path saved under amapscene.file.path, or in the data directory if
	 * none is saved; an approved choice both fills the field and becomes the new start path.
	 */
	private void otBrowseAction() {
		// Recover default path for fileChooser
		// (amapscene settings -> default data path)
		JFileChooser chooser = new JFileChooser(
				Settings.getProperty("amapscene.file.path", PathManager.getDir("data")));

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Settings.setProperty("amapscene.file.path", chooser.getSelectedFile().toString());
			otFileName.setText(chooser.getSelectedFile().toString());
		}

	}

	/**
	 * Works like otBrowseAction for the second file; both share the one saved start path, so a
	 * pick in either sets where the other opens next.
	 */
	private void opsBrowseAction() {
		// Recover default path for fileChooser
		// (amapscene settings -> default data path)
		JFileChooser chooser = new JFileChooser(
				Settings.getProperty("amapscene.file.path", PathManager.getDir("data")));

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Settings.setProperty("amapscene.file.path", chooser.getSelectedFile().toString());
			opsFileName.setText(chooser.getSelectedFile().toString());
		}

	}

	/**
	 * Any failed check shows a message and returns with the dialog still open; only full success
	 * marks it valid.
	 */
	private void okAction() {

		// Check the fields
		// bare Soil ?
		if (bareSoil.isSelected()) {
			// Extensions ?
			if (!Check.isDouble(xExtension.getText().trim())) {
				MessageDialog
						.print(this, Translator.swap("AmsInitialDialog.xExtensionShouldBeAPositiveDouble"));
				return;
			}
			if (!Check.isDouble(yExtension.getText().trim())) {
				MessageDialog
						.print(this, Translator.swap("AmsInitialDialog.yExtensionShouldBeAPositiveDouble"));
				return;
			}

			// Positive check after the parse check: for example "0" or "-5" pass isDouble but are
			// rejected here, while "abc" was already rejected above.
			double xe = Check.doubleValue(xExtension.getText().trim());
			if (xe <= 0) {
				MessageDialog
						.print(this, Translator.swap("AmsInitialDialog.xExtensionShouldBeAPositiveDouble"));
				return;
			}
			double ye = Check.doubleValue(yExtension.getText().trim());
			if (ye <= 0) {
				MessageDialog
						.print(this, Translator.swap("AmsInitialDialog.yExtensionShouldBeAPositiveDouble"));
				return;
			}

		}

		// Init from files ?
		if (!bareSoil.isSelected() && (!Check.isFile(otFileName.getText().trim())
				&& !Check.isFile(opsFileName.getText().trim()))) {
			// Reached in load mode only when neither field names an existing file; one existing
			// file is enough to pass.
			MessageDialog.print(this, Translator.swap("AmsInitialDialog.wrongFileName"));
			return;
		}

		// Fill the parameters
		for (JRadioButton b : map.keySet()) {
			// The type buttons share one group, so at most one is selected; if none is selected,
			// the working type is left unchanged.
			if (b.isSelected()) {
				ItemType t = map.get(b);
				model.setWorkingType(t);
				Settings.setProperty("amapscene.working.type", t.toString());
			}
		}

		try {
			// Transmit UI data to settings
			settings.initBareSoil = bareSoil.isSelected();
			if (settings.initBareSoil) {
				settings.initXExtension = Check.doubleValue(xExtension.getText().trim());
				settings.initYExtension = Check.doubleValue(yExtension.getText().trim());
			} else {
				// In load mode an empty field leaves the file name already held in settings in
				// place rather than clearing it.
				String ot = otFileName.getText().trim();
				if (!ot.isEmpty())
					settings.otFileName = ot;
				
				String ops = opsFileName.getText().trim();
				if (!ops.isEmpty())
					settings.opsFileName = ops;
			}

      settings.bboxRequested = true;
      // Building the scene here, before the dialog is accepted, lets a failure be reported while
      // the user can still correct the inputs.
      settings.buildInitScene(model);

			setInitialParameters(settings);

			// Writes back whatever extensions settings now hold, so in load mode the values
			// already held in settings are stored again.
			Settings.setProperty("amapscene.init.xExtension", settings.initXExtension);
			Settings.setProperty("amapscene.init.yExtension", settings.initYExtension);

		} catch (Exception e) {
			// Errors from parsing or scene building are logged with their cause and shown to the
			// user; returning here keeps the dialog open and not valid.
			Log.println(Log.ERROR, "AmsInitialDialog.okAction ()", "Could not build initial scene", e);
			MessageDialog.print(this,
					Translator.swap("AmsInitialDialog.couldNotBuildInitialSceneSeeLog"), e);
			return;
		}

		setValidDialog(true);

	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		// Both radio groups report here; a selection change only refreshes which fields are
		// enabled.
		if (evt.getSource() instanceof JRadioButton) {
			synchro();

		} else if (evt.getSource().equals(ok)) {
			okAction();

		} else if (evt.getSource().equals(otBrowse)) {
			otBrowseAction();

		} else if (evt.getSource().equals(opsBrowse)) {
			opsBrowseAction();
		}

		else if (evt.getSource().equals(cancel)) {
			setValidDialog(false);

		} else if (evt.getSource().equals(help)) {

		}
	}

	/**
	 * Escape ends the dialog the same way as cancel, leaving it not valid.
	 */
	protected void escapePressed() {
		setValidDialog(false);
	}

	/**
	 * Enables the extension fields only in bare soil mode, and the file fields and browse buttons
	 * only in load mode.
	 */
	private void synchro() {
		xExtension.setEnabled(bareSoil.isSelected());
		yExtension.setEnabled(bareSoil.isSelected());

		otFileName.setEnabled(loadFile.isSelected());
		otBrowse.setEnabled(loadFile.isSelected());
		opsFileName.setEnabled(loadFile.isSelected());
		opsBrowse.setEnabled(loadFile.isSelected());

	}

	private void createUI() {
		ColumnPanel c = new ColumnPanel();

		// +-----------------------+
		ColumnPanel c50 = new ColumnPanel(Translator.swap("AmsInitialDialog.sceneType"));

		map = new HashMap<>();
		group2 = new ButtonGroup();
		// One radio button per possible type; the one whose name matches the saved working type,
		// or failing that the model's current one, starts selected.
		for (ItemType t : model.getPossibleTypes()) {
			LinePanel l0 = new LinePanel();

			JRadioButton b = new JRadioButton(Translator.swap(t.getName()));
			map.put(b, t);

			if (t.toString().equals(Settings.getProperty("amapscene.working.type",
					model.getWorkingType().toString())))
				b.setSelected(true);

			b.addActionListener(this);

			l0.add(b);
			l0.addGlue();
			c50.add(l0);

			group2.add(b);
		}

		c.add(c50);

		// +-----------------------+
		ColumnPanel c55 = new ColumnPanel(Translator.swap("AmsInitialDialog.initialisation"));
		c.add(c55);

		LinePanel l0 = new LinePanel();
		bareSoil = new JRadioButton(Translator.swap("AmsInitialDialog.bareSoil"));
		bareSoil.addActionListener(this);

		loadFile = new JRadioButton(Translator.swap("AmsInitialDialog.loadFile"));
		loadFile.addActionListener(this);

		group1 = new ButtonGroup();
		group1.add(bareSoil);
		group1.add(loadFile);

		bareSoil.setSelected(true);

		l0.add(bareSoil);
		l0.addGlue();
		c55.add(l0);

		LinePanel l1 = new LinePanel();
		l1.add(new JLabel(Translator.swap("AmsInitialDialog.Extension") + " : "));
		xExtension = new JTextField(5);
		// Falls back to 100.0 when no extension was saved.
		xExtension.setText(
				"" + Settings.getProperty("amapscene.init.xExtension", 100.0));
		l1.add(xExtension);
		l1.add(new JLabel(" x "));
		yExtension = new JTextField(5);
		yExtension.setText(
				"" + Settings.getProperty("amapscene.init.yExtension", 100.0));
		l1.add(yExtension);
		l1.addStrut0();
		c55.add(l1);

		LinePanel l2 = new LinePanel();
		l2.add(loadFile);
		l2.addGlue();
		c55.add(l2);

		LinePanel l3 = new LinePanel();
		l3.add(new JLabel(Translator.swap("AmsInitialDialog.otFileName") + " : "));
		otFileName = new JTextField(5);
		l3.add(otFileName);
		otBrowse = new JButton(Translator.swap("AmsInitialDialog.otBrowse"));
		otBrowse.addActionListener(this);
		l3.add(otBrowse);
		l3.addStrut0();

		c55.add(l3);

		LinePanel l4 = new LinePanel();
		l4.add(new JLabel(Translator.swap("AmsInitialDialog.opstFileName") + " : "));
		opsFileName = new JTextField(5);
		l4.add(opsFileName);
		opsBrowse = new JButton(Translator.swap("AmsInitialDialog.opsBrowse"));
		opsBrowse.addActionListener(this);
		l4.add(opsBrowse);
		l4.addStrut0();

		c55.add(l4);

		// end
		bareSoil.setSelected(true);

		c55.addStrut0();

		// +-----------------------+

		LinePanel controlPanel = new LinePanel();
		controlPanel.addGlue();
		ok = new JButton(Translator.swap("Shared.ok"));
		ok.addActionListener(this);
		controlPanel.add(ok);
		cancel = new JButton(Translator.swap("Shared.cancel"));
		cancel.addActionListener(this);
		controlPanel.add(cancel);
		help = new JButton(Translator.swap("Shared.help"));
		help.addActionListener(this);
		controlPanel.add(help);

		// UI decisions
		setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(c, BorderLayout.NORTH);
		getContentPane().add(controlPanel, BorderLayout.SOUTH);

		// Needed once at the end because the programmatic selection of bareSoil fires no action
		// event, so without it the file fields would start enabled.
		synchro();

	}

}
