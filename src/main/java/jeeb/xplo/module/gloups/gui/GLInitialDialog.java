/*
 * Collects the start settings of a Gloups project and serves itself as the InitialParameters. The
 * constructor builds the form from values remembered in Settings and shows it modally, so it
 * returns only once the dialog is closed. okAction checks the fields, writes them into the model's
 * GLSettings and into Settings, and opens the GLS or PSO options dialog when one is chosen; the
 * dialog becomes valid only if that one is accepted too. buildInitScene, called afterwards by the
 * relay, asks the model for the initial scene from the stored file name and seed.
 */
package jeeb.xplo.module.gloups.gui;

import capsis.kernel.GModel;
import capsis.kernel.InitialParameters;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.MainFrame;
import jeeb.xplo.module.gloups.model.GLModel;
import jeeb.xplo.module.gloups.model.GLScene;
import jeeb.xplo.module.gloups.model.GLSettings;

/**
 * Modal dialog for the parameter file, the start age, the random seed and the fitting (none,
 * GLS or PSO, whose options dialog opens on OK); the dialog is itself the InitialParameters.
 */
public class GLInitialDialog extends AmapDialog implements InitialParameters, ActionListener {

	private GLModel model;
	/**
	 * The model's own settings object: okAction writes into it directly, so the values stay there
	 * even when the fitting dialog is then cancelled.
	 */
	private GLSettings settings;

	private JTextField paramFileName;
	private JButton browse;
	private JTextField startAge;
	private JTextField randomSeed;
	private JRadioButton noFitting, glsFitting, psoFitting;
	/**
	 * Null until buildInitScene runs.
	 */
	private GLScene initialScene;

	private JButton ok, cancel, help;

	/** Modal: when the constructor returns the user has closed the dialog. */
	public GLInitialDialog(JFrame parent, GLRelay relay) {
		super(parent);
		this.model = relay.getModel();
		this.settings = model.getSettings();
		createUI();
		setTitle(Translator.swap("GLInitialDialog.title"));
		setResizable(true);
		pack();
		// Modal is set before setVisible, so setVisible blocks until the dialog is hidden; the
		// caller can read isValidDialog as soon as the constructor returns.
		setModal(true);
		setVisible(true);
	}

	private void browseAction() {
		// The chooser opens at the last parameter file accepted by okAction.
		JFileChooser chooser = new JFileChooser(Settings.getProperty("gloups.file.path", ""));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			paramFileName.setText(chooser.getSelectedFile().getPath());
	}

	/** Checks the fields, stores them, then opens the options of the chosen fitting. */
	private void okAction() {
		String file = paramFileName.getText().trim();
		// The path must be an existing regular file; a missing path or a directory keeps the
		// dialog open with a message.
		if (!new File(file).isFile()) {
			MessageDialog.print(this, Translator.swap("GLInitialDialog.paramFileNotFound"));
			return;
		}
		String age = startAge.getText().trim();
		// The start age must be an integer above zero: "0" or "-3" are refused.
		if (!Check.isInt(age) || Check.intValue(age) <= 0) {
			MessageDialog.print(this, Translator.swap("GLInitialDialog.startAgeShouldBeAPositiveInt"));
			return;
		}
		// The seed may be any integer, zero and negatives included.
		if (!Check.isInt(randomSeed.getText().trim())) {
			MessageDialog.print(this, Translator.swap("GLInitialDialog.randomSeedShouldBeAnInt"));
			return;
		}
		// Reached only once all three fields pass, so nothing is stored from a refused form.
		settings.paramFileName = file;
		settings.startAge = Check.intValue(age);
		settings.randomSeed = Check.intValue(randomSeed.getText().trim());
		Settings.setProperty("gloups.file.path", file);
		Settings.setProperty("gloups.init.startAge", age);
		Settings.setProperty("gloups.init.randomSeed", randomSeed.getText().trim());
		// The fitting is remembered as "GLS", "PSO" or "none", the same strings createUI compares
		// to preselect a button.
		Settings.setProperty("gloups.init.fitting", glsFitting.isSelected() ? "GLS" : psoFitting.isSelected() ? "PSO" : "none");

		// Both fitting flags are cleared here; with no fitting chosen they stay false.
		settings.leastSquare = false;
		settings.pso = false;
		if (glsFitting.isSelected() || psoFitting.isSelected()) {
			AmapDialog fitterDialog = glsFitting.isSelected() ? new GloupsGLSFitterDialog(MainFrame.getInstance(), model)
					: new GloupsPSOFitterDialog(MainFrame.getInstance(), model);
			// Cancelling the fitting dialog returns with this dialog still open and not valid, so
			// the user can change the choice or cancel.
			boolean valid = fitterDialog.isValidDialog();
			fitterDialog.dispose();
			if (!valid) return;
		}
		setValidDialog(true);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource().equals(browse)) browseAction();
		else if (evt.getSource().equals(ok)) okAction();
		else if (evt.getSource().equals(cancel)) setValidDialog(false);
	}

	/**
	 * Escape counts as a cancel.
	 */
	protected void escapePressed() {
		setValidDialog(false);
	}

	private void createUI() {
		ColumnPanel p = new ColumnPanel();

		LinePanel l = new LinePanel();
		l.add(new JLabel(Translator.swap("GLInitialDialog.paramFileName") + " : "));
		paramFileName = new JTextField(25);
		paramFileName.setText(Settings.getProperty("gloups.file.path", ""));
		l.add(paramFileName);
		browse = new JButton(Translator.swap("Shared.browse"));
		browse.addActionListener(this);
		l.add(browse);
		l.addStrut0();
		p.add(l);

		l = new LinePanel();
		l.add(new JLabel(Translator.swap("GLInitialDialog.startAge") + " : "));
		startAge = new JTextField(5);
		// Without a remembered value the start age and the seed show 1.
		startAge.setText("" + Settings.getProperty("gloups.init.startAge", 1));
		l.add(startAge);
		l.addStrut0();
		p.add(l);

		l = new LinePanel();
		l.add(new JLabel(Translator.swap("GLInitialDialog.randomSeed") + " : "));
		randomSeed = new JTextField(5);
		randomSeed.setText("" + Settings.getProperty("gloups.init.randomSeed", 1));
		l.add(randomSeed);
		l.addStrut0();
		p.add(l);

		l = new LinePanel(Translator.swap("GLInitialDialog.fitting"));
		// If the remembered value matches none of the three strings, no button starts selected and
		// okAction then treats it as no fitting.
		String fitting = Settings.getProperty("gloups.init.fitting", "none");
		noFitting = new JRadioButton(Translator.swap("GLInitialDialog.noFitting"), fitting.equals("none"));
		glsFitting = new JRadioButton(Translator.swap("GLInitialDialog.glsFitting"), fitting.equals("GLS"));
		psoFitting = new JRadioButton(Translator.swap("GLInitialDialog.psoFitting"), fitting.equals("PSO"));
		ButtonGroup group = new ButtonGroup();
		for (JRadioButton b : new JRadioButton[] {noFitting, glsFitting, psoFitting}) {
			group.add(b);
			l.add(b);
		}
		l.addGlue();
		p.add(l);
		p.addStrut0();

		l = new LinePanel();
		l.addGlue();
		ok = new JButton(Translator.swap("Shared.ok"));
		ok.addActionListener(this);
		l.add(ok);
		cancel = new JButton(Translator.swap("Shared.cancel"));
		cancel.addActionListener(this);
		l.add(cancel);
		help = new JButton(Translator.swap("Shared.help"));
		help.addActionListener(this);
		l.add(help);
		setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p, BorderLayout.NORTH);
		getContentPane().add(l, BorderLayout.SOUTH);
	}

	/** The initial scene, built by buildInitScene. */
	public GLScene getInitScene() {
		return initialScene;
	}

	/** Builds the plant of the parameter file (fitted if a fitting was chosen) at date 1. */
	public void buildInitScene(GModel m) throws Exception {
		// Uses the file name and seed stored by okAction, so okAction must have succeeded first.
		initialScene = ((GLModel) m).computeInitialScene(settings.paramFileName, settings.randomSeed);
	}
}
