/*
 * Builds and shows a modal dialog that gathers the settings for a particle-swarm fit: a parameter
 * file, a target file, iteration and particle counts, swarm coefficients, and a min/max bound and
 * a fit checkbox for each of 17 plant parameters. The constructor builds the controls, and the
 * last step of that build fills them from the persisted Settings through synchro and restore. On
 * OK, store writes the controls back to Settings. okAction then pushes the checkbox states into
 * the GLPlantParameter singleton's paraFlag array and rebuilds the static GLPSOFitting.paramRange
 * list, both in the same parameter order, and fills the model's GLSettings. OK, Cancel and Escape
 * end the dialog through setValidDialog with true or false.
 */
package jeeb.xplo.module.gloups.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.workspace.gloups.kernel.GLPSOFitting;
import jeeb.workspace.gloups.kernel.GLParameterParser;
import jeeb.workspace.gloups.kernel.GLPlantParameter;
import jeeb.workspace.gloups.kernel.GLValueLimitation;
import jeeb.xplo.module.gloups.model.GLModel;
import jeeb.xplo.module.gloups.model.GLSettings;

/**
 * Dialog to get PSO Fitter informations.
 */
public class GloupsPSOFitterDialog extends AmapDialog implements ActionListener {

	/**
	 * Taken from the constructor argument; settings is read once from the model, and
	 * browseTargetAction and okAction write directly into that same object.
	 */
	private GLModel model;
	private GLSettings settings;

	/**
	 * Only browseParamAction fills and reads this field; neither store nor okAction uses it.
	 */
	private JTextField paramFileName;
	private JButton browseParam;
	/**
	 * The chosen target path reaches settings twice: right after browsing, and again on OK if the
	 * text is non-empty.
	 */
	private JTextField targetFileName;
	private JButton browseTarget;

	/**
	 * These two counts are persisted through Settings under GloupsFitter keys and copied into
	 * settings on OK only when they parse as integers.
	 */
	private JTextField iterationNb;
	private JTextField particleNb;
	/**
	 * Initial text comes from GLPSOFitting's static getters when the UI is built; restore and
	 * store do not touch these fields, so their values persist only through GLPSOFitting's static
	 * state.
	 */
	private JTextField c1;
	private JTextField c2;
	private JTextField c3;
	/**
	 * Inertia start and end values follow the same path as c1 to c3: read from GLPSOFitting at
	 * build time and written back on OK.
	 */
	private JTextField inertiaWeightStart;
	private JTextField inertiaWeightEnd;
	private JCheckBox takeExperience;

	/**
	 * Seventeen min/max pairs, one per fitted parameter. Settings keeps them as raw strings, and
	 * okAction parses them only when it builds paramRange, in the order R, Sp, Qo, Bb, Pp, Bp, Pi,
	 * Bi, Pf, Bf, Pm, Bm, Pc, Pr, Br, Ab, Ai.
	 */
	private JTextField minR1;
	private JTextField maxR1;
	private JTextField minSp;
	private JTextField maxSp;
	private JTextField minQo;
	private JTextField maxQo;
	private JTextField minBb;
	private JTextField maxBb;
	private JTextField minPp;
	private JTextField maxPp;
	private JTextField minBp;
	private JTextField maxBp;
	private JTextField minPi;
	private JTextField maxPi;
	private JTextField minBi;
	private JTextField maxBi;
	private JTextField minPf;
	private JTextField maxPf;
	private JTextField minBf;
	private JTextField maxBf;
	private JTextField minPm;
	private JTextField maxPm;
	private JTextField minBm;
	private JTextField maxBm;
	private JTextField minPc;
	private JTextField maxPc;
	private JTextField minPr;
	private JTextField maxPr;
	private JTextField minBr;
	private JTextField maxBr;
	private JTextField minAb;
	private JTextField maxAb;
	private JTextField minAi;
	private JTextField maxAi;

	/**
	 * Each checkbox feeds the paraFlag slot whose index equals its position in this list, from
	 * fitR at 0 to fitAi at 16. That index must match the position of the same parameter's range
	 * in paramRange. Lower-case names such as fitpi still use the capitalised Settings keys, for
	 * example GloupsFitter.fitPi.
	 */
	private JCheckBox fitR;
	private JCheckBox fitSp;
	private JCheckBox fitQo;
	private JCheckBox fitBb;
	private JCheckBox fitPp;
	private JCheckBox fitBp;
	private JCheckBox fitpi;
	private JCheckBox fitBi;
	private JCheckBox fitpf;
	private JCheckBox fitBf;
	private JCheckBox fitpm;
	private JCheckBox fitBm;
	private JCheckBox fitpc;
	private JCheckBox fitpr;
	private JCheckBox fitBr;
	private JCheckBox fitAb;
	private JCheckBox fitAi;

	/**
	 * actionPerformed matches event sources against these references with equals, so each button
	 * must be a single instance created in createUI.
	 */
	private JButton ok;
	private JButton cancel;
	private JButton help;


	/**
	 * Sets up the whole dialog and shows it; any changes the user confirms are applied by okAction
	 * before the dialog is marked valid.
	 */
	public GloupsPSOFitterDialog(JFrame frame, GLModel model) {
		super(frame);
		this.model = model;
		this.settings = model.getSettings();
		// createUI must come before pack so the computed size includes every control. It also
		// calls restore, so the fields already hold the persisted values when the dialog first
		// appears.
		createUI();
		setTitle(Translator.swap("GloupsContext.PSOFittingtitle"));
		setResizable(true);
		pack();
		// Modality is set before setVisible, so showing the dialog waits for the user to close it.
		setModal(true);
		setVisible(true);
	}

	private void browseParamAction() {
		// A null property gives the chooser's default directory. A stored path to a file makes the
		// chooser open in that file's parent directory, so the next browse starts where the last
		// one ended.
		final JFileChooser fc = new JFileChooser(System.getProperty("gloups.paramfile.path"));
		final int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			System.setProperty("gloups.paramfile.path", fc.getSelectedFile().toString());
			paramFileName.setText(fc.getSelectedFile().toString());
			// The file is parsed as soon as it is chosen, before the user presses OK.
			final GLParameterParser xmlParser = new GLParameterParser(paramFileName.getText());
			xmlParser.load();

		}
	}

	/**
	 * The target file is written into settings as soon as it is chosen, so a later Cancel does not
	 * undo it.
	 */
	private void browseTargetAction() {
		final JFileChooser fc = new JFileChooser(System.getProperty("gloups.target.path"));
		final int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			System.setProperty("gloups.target.path", fc.getSelectedFile().toString());
			targetFileName.setText(fc.getSelectedFile().toString());
			settings.setTargetFilename(targetFileName.getText());
		}
	}

	/**
	 * Each getProperty call passes the control's current value as its default, so a key that was
	 * never stored leaves the value createUI gave the control. The keys must match store exactly:
	 * checkboxes use the GloupsFitter prefix and bounds use GloupsPSOFitter.
	 */
	public void restore() {

		fitR.setSelected(Settings.getProperty("GloupsFitter.fitR", fitR.isSelected()));
		fitSp.setSelected(Settings.getProperty("GloupsFitter.fitSp", fitSp.isSelected()));
		fitQo.setSelected(Settings.getProperty("GloupsFitter.fitQo", fitQo.isSelected()));
		fitBb.setSelected(Settings.getProperty("GloupsFitter.fitBb", fitBb.isSelected()));
		fitPp.setSelected(Settings.getProperty("GloupsFitter.fitPp", fitPp.isSelected()));
		fitBp.setSelected(Settings.getProperty("GloupsFitter.fitBp", fitBp.isSelected()));
		fitpi.setSelected(Settings.getProperty("GloupsFitter.fitPi", fitpi.isSelected()));
		fitBi.setSelected(Settings.getProperty("GloupsFitter.fitBi", fitBi.isSelected()));
		fitpf.setSelected(Settings.getProperty("GloupsFitter.fitPf", fitpf.isSelected()));
		fitBf.setSelected(Settings.getProperty("GloupsFitter.fitBf", fitBf.isSelected()));
		fitpm.setSelected(Settings.getProperty("GloupsFitter.fitPm", fitpm.isSelected()));
		fitBm.setSelected(Settings.getProperty("GloupsFitter.fitBm", fitBm.isSelected()));
		fitpc.setSelected(Settings.getProperty("GloupsFitter.fitPc", fitpc.isSelected()));
		fitpr.setSelected(Settings.getProperty("GloupsFitter.fitPr", fitpr.isSelected()));
		fitBr.setSelected(Settings.getProperty("GloupsFitter.fitBr", fitBr.isSelected()));
		fitAb.setSelected(Settings.getProperty("GloupsFitter.fitAb", fitAb.isSelected()));
		fitAi.setSelected(Settings.getProperty("GloupsFitter.fitAi", fitAi.isSelected()));

		minR1.setText(Settings.getProperty("GloupsPSOFitter.minR", minR1.getText()));
		maxR1.setText(Settings.getProperty("GloupsPSOFitter.maxR", maxR1.getText()));
		minSp.setText(Settings.getProperty("GloupsPSOFitter.minSp", minSp.getText()));
		maxSp.setText(Settings.getProperty("GloupsPSOFitter.maxSp", maxSp.getText()));
		minQo.setText(Settings.getProperty("GloupsPSOFitter.minQo", minQo.getText()));
		maxQo.setText(Settings.getProperty("GloupsPSOFitter.maxQo", maxQo.getText()));
		minBb.setText(Settings.getProperty("GloupsPSOFitter.minBb", minBb.getText()));
		maxBb.setText(Settings.getProperty("GloupsPSOFitter.maxBb", maxBb.getText()));
		minPp.setText(Settings.getProperty("GloupsPSOFitter.minPp", minPp.getText()));
		maxPp.setText(Settings.getProperty("GloupsPSOFitter.maxPp", maxPp.getText()));
		minBp.setText(Settings.getProperty("GloupsPSOFitter.minBp", minBp.getText()));
		maxBp.setText(Settings.getProperty("GloupsPSOFitter.maxBp", maxBp.getText()));
		minPi.setText(Settings.getProperty("GloupsPSOFitter.minPi", minPi.getText()));
		maxPi.setText(Settings.getProperty("GloupsPSOFitter.maxPi", maxPi.getText()));
		minBi.setText(Settings.getProperty("GloupsPSOFitter.minBi", minBi.getText()));
		maxBi.setText(Settings.getProperty("GloupsPSOFitter.maxBi", maxBi.getText()));
		minPf.setText(Settings.getProperty("GloupsPSOFitter.minPf", minPf.getText()));
		maxPf.setText(Settings.getProperty("GloupsPSOFitter.maxPf", maxPf.getText()));
		minBf.setText(Settings.getProperty("GloupsPSOFitter.minBf", minBf.getText()));
		maxBf.setText(Settings.getProperty("GloupsPSOFitter.maxBf", maxBf.getText()));
		minPm.setText(Settings.getProperty("GloupsPSOFitter.minPm", minPm.getText()));
		maxPm.setText(Settings.getProperty("GloupsPSOFitter.maxPm", maxPm.getText()));
		minBm.setText(Settings.getProperty("GloupsPSOFitter.minBm", minBm.getText()));
		maxBm.setText(Settings.getProperty("GloupsPSOFitter.maxBm", maxBm.getText()));
		minPc.setText(Settings.getProperty("GloupsPSOFitter.minPc", minPc.getText()));
		maxPc.setText(Settings.getProperty("GloupsPSOFitter.maxPc", maxPc.getText()));
		minPr.setText(Settings.getProperty("GloupsPSOFitter.minPr", minPr.getText()));
		maxPr.setText(Settings.getProperty("GloupsPSOFitter.maxPr", maxPr.getText()));
		minBr.setText(Settings.getProperty("GloupsPSOFitter.minBr", minBr.getText()));
		maxBr.setText(Settings.getProperty("GloupsPSOFitter.maxBr", maxBr.getText()));
		minAb.setText(Settings.getProperty("GloupsPSOFitter.minAb", minAb.getText()));
		maxAb.setText(Settings.getProperty("GloupsPSOFitter.maxAb", maxAb.getText()));
		minAi.setText(Settings.getProperty("GloupsPSOFitter.minAi", minAi.getText()));
		maxAi.setText(Settings.getProperty("GloupsPSOFitter.maxAi", maxAi.getText()));
		// Empty build-time text is the default for these fields, so with nothing stored both count
		// fields start blank.
		takeExperience.setSelected(Settings.getProperty("GloupsFitter.takeExperience", takeExperience.isSelected()));
		iterationNb.setText(Settings.getProperty("GloupsFitter.iterationNb", iterationNb.getText()));
		particleNb.setText(Settings.getProperty("GloupsFitter.particleNb", particleNb.getText()));

	}

	/**
	 * Mirrors restore key for key. Checkbox states and bound texts are saved as they are, even
	 * when a bound is not a number.
	 */
	public void store() {
		Settings.setProperty("GloupsFitter.fitR", fitR.isSelected());
		Settings.setProperty("GloupsFitter.fitSp", fitSp.isSelected());
		Settings.setProperty("GloupsFitter.fitQo", fitQo.isSelected());
		Settings.setProperty("GloupsFitter.fitBb", fitBb.isSelected());
		Settings.setProperty("GloupsFitter.fitPp", fitPp.isSelected());
		Settings.setProperty("GloupsFitter.fitBp", fitBp.isSelected());
		Settings.setProperty("GloupsFitter.fitPi", fitpi.isSelected());
		Settings.setProperty("GloupsFitter.fitBi", fitBi.isSelected());
		Settings.setProperty("GloupsFitter.fitPf", fitpf.isSelected());
		Settings.setProperty("GloupsFitter.fitBf", fitBf.isSelected());
		Settings.setProperty("GloupsFitter.fitPm", fitpm.isSelected());
		Settings.setProperty("GloupsFitter.fitBm", fitBm.isSelected());
		Settings.setProperty("GloupsFitter.fitPc", fitpc.isSelected());
		Settings.setProperty("GloupsFitter.fitPr", fitpr.isSelected());
		Settings.setProperty("GloupsFitter.fitBr", fitBr.isSelected());
		Settings.setProperty("GloupsFitter.fitAb", fitAb.isSelected());
		Settings.setProperty("GloupsFitter.fitAi", fitAi.isSelected());

		Settings.setProperty("GloupsPSOFitter.minR", minR1.getText());
		Settings.setProperty("GloupsPSOFitter.maxR", maxR1.getText());
		Settings.setProperty("GloupsPSOFitter.minSp", minSp.getText());
		Settings.setProperty("GloupsPSOFitter.maxSp", maxSp.getText());
		Settings.setProperty("GloupsPSOFitter.minQo", minQo.getText());
		Settings.setProperty("GloupsPSOFitter.maxQo", maxQo.getText());
		Settings.setProperty("GloupsPSOFitter.minBb", minBb.getText());
		Settings.setProperty("GloupsPSOFitter.maxBb", maxBb.getText());
		Settings.setProperty("GloupsPSOFitter.minPp", minPp.getText());
		Settings.setProperty("GloupsPSOFitter.maxPp", maxPp.getText());
		Settings.setProperty("GloupsPSOFitter.minBp", minBp.getText());
		Settings.setProperty("GloupsPSOFitter.maxBp", maxBp.getText());
		Settings.setProperty("GloupsPSOFitter.minPi", minPi.getText());
		Settings.setProperty("GloupsPSOFitter.maxPi", maxPi.getText());
		Settings.setProperty("GloupsPSOFitter.minBi", minBi.getText());
		Settings.setProperty("GloupsPSOFitter.maxBi", maxBi.getText());
		Settings.setProperty("GloupsPSOFitter.minPf", minPf.getText());
		Settings.setProperty("GloupsPSOFitter.maxPf", maxPf.getText());
		Settings.setProperty("GloupsPSOFitter.minBf", minBf.getText());
		Settings.setProperty("GloupsPSOFitter.maxBf", maxBf.getText());
		Settings.setProperty("GloupsPSOFitter.minPm", minPm.getText());
		Settings.setProperty("GloupsPSOFitter.maxPm", maxPm.getText());
		Settings.setProperty("GloupsPSOFitter.minBm", minBm.getText());
		Settings.setProperty("GloupsPSOFitter.maxBm", maxBm.getText());
		Settings.setProperty("GloupsPSOFitter.minPc", minPc.getText());
		Settings.setProperty("GloupsPSOFitter.maxPc", maxPc.getText());
		Settings.setProperty("GloupsPSOFitter.minPr", minPr.getText());
		Settings.setProperty("GloupsPSOFitter.maxPr", maxPr.getText());
		Settings.setProperty("GloupsPSOFitter.minBr", minBr.getText());
		Settings.setProperty("GloupsPSOFitter.maxBr", maxBr.getText());
		Settings.setProperty("GloupsPSOFitter.minAb", minAb.getText());
		Settings.setProperty("GloupsPSOFitter.maxAb", maxAb.getText());
		Settings.setProperty("GloupsPSOFitter.minAi", minAi.getText());
		Settings.setProperty("GloupsPSOFitter.maxAi", maxAi.getText());
		Settings.setProperty("GloupsFitter.takeExperience", takeExperience.isSelected());
		// The counts are saved only when they parse as integers. For example, typing "abc" for
		// iterations leaves the stored value unchanged, and the next restore brings the old number
		// back.
		if (Check.isInt(iterationNb.getText())) {
			Settings.setProperty("GloupsFitter.iterationNb", iterationNb.getText());
		}
		if (Check.isInt(particleNb.getText())) {
			Settings.setProperty("GloupsFitter.particleNb", particleNb.getText());
		}
	}

	/**
	 * store runs first, outside the try, so the persisted Settings are updated even if a later
	 * step throws.
	 */
	private void okAction() {
		store();

		try {

			// getInstance is called again for each slot. Index order pairs each flag with its
			// range below; for example, fitAb sets slot 15 and the sixteenth range added, built
			// from minAb and maxAb.
			GLPlantParameter.getInstance().paraFlag[0] = fitR.isSelected();
			GLPlantParameter.getInstance().paraFlag[1] = fitSp.isSelected();
			GLPlantParameter.getInstance().paraFlag[2] = fitQo.isSelected();
			GLPlantParameter.getInstance().paraFlag[3] = fitBb.isSelected();
			GLPlantParameter.getInstance().paraFlag[4] = fitPp.isSelected();
			GLPlantParameter.getInstance().paraFlag[5] = fitBp.isSelected();
			GLPlantParameter.getInstance().paraFlag[6] = fitpi.isSelected();
			GLPlantParameter.getInstance().paraFlag[7] = fitBi.isSelected();
			GLPlantParameter.getInstance().paraFlag[8] = fitpf.isSelected();
			GLPlantParameter.getInstance().paraFlag[9] = fitBf.isSelected();
			GLPlantParameter.getInstance().paraFlag[10] = fitpm.isSelected();
			GLPlantParameter.getInstance().paraFlag[11] = fitBm.isSelected();
			GLPlantParameter.getInstance().paraFlag[12] = fitpc.isSelected();
			GLPlantParameter.getInstance().paraFlag[13] = fitpr.isSelected();
			GLPlantParameter.getInstance().paraFlag[14] = fitBr.isSelected();
			GLPlantParameter.getInstance().paraFlag[15] = fitAb.isSelected();
			GLPlantParameter.getInstance().paraFlag[16] = fitAi.isSelected();

			Vector<GLValueLimitation> v = new Vector<GLValueLimitation>();
			// Unparsable bounds fall back to the default range of GLValueLimitation: just above 0
			// to Double.MAX_VALUE, so a blank minimum keeps the parameter positive
			GLPSOFitting.paramRange.clear();
			// paramRange is static and shared, and it is cleared just above, so repeated OK
			// presses do not append after earlier entries; afterwards it holds 17 ranges in
			// checkbox order. For example, min "0.5" with an empty max gives the range (0.5,
			// Double.MAX_VALUE).
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minR1.getText()) ? Double
					.parseDouble(minR1.getText()) : Double.MIN_VALUE, Check.isDouble(maxR1.getText()) ? Double
					.parseDouble(maxR1.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minSp.getText()) ? Double
					.parseDouble(minSp.getText()) : Double.MIN_VALUE, Check.isDouble(maxSp.getText()) ? Double
					.parseDouble(maxSp.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minQo.getText()) ? Double
					.parseDouble(minQo.getText()) : Double.MIN_VALUE, Check.isDouble(maxQo.getText()) ? Double
					.parseDouble(maxQo.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minBb.getText()) ? Double
					.parseDouble(minBb.getText()) : Double.MIN_VALUE, Check.isDouble(maxBb.getText()) ? Double
					.parseDouble(maxBb.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minPp.getText()) ? Double
					.parseDouble(minPp.getText()) : Double.MIN_VALUE, Check.isDouble(maxPp.getText()) ? Double
					.parseDouble(maxPp.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minBp.getText()) ? Double
					.parseDouble(minBp.getText()) : Double.MIN_VALUE, Check.isDouble(maxBp.getText()) ? Double
					.parseDouble(maxBp.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minPi.getText()) ? Double
					.parseDouble(minPi.getText()) : Double.MIN_VALUE, Check.isDouble(maxPi.getText()) ? Double
					.parseDouble(maxPi.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minBi.getText()) ? Double
					.parseDouble(minBi.getText()) : Double.MIN_VALUE, Check.isDouble(maxBi.getText()) ? Double
					.parseDouble(maxBi.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minPf.getText()) ? Double
					.parseDouble(minPf.getText()) : Double.MIN_VALUE, Check.isDouble(maxPf.getText()) ? Double
					.parseDouble(maxPf.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minBf.getText()) ? Double
					.parseDouble(minBf.getText()) : Double.MIN_VALUE, Check.isDouble(maxBf.getText()) ? Double
					.parseDouble(maxBf.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minPm.getText()) ? Double
					.parseDouble(minPm.getText()) : Double.MIN_VALUE, Check.isDouble(maxPm.getText()) ? Double
					.parseDouble(maxPm.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minBm.getText()) ? Double
					.parseDouble(minBm.getText()) : Double.MIN_VALUE, Check.isDouble(maxBm.getText()) ? Double
					.parseDouble(maxBm.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minPc.getText()) ? Double
					.parseDouble(minPc.getText()) : Double.MIN_VALUE, Check.isDouble(maxPc.getText()) ? Double
					.parseDouble(maxPc.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minPr.getText()) ? Double
					.parseDouble(minPr.getText()) : Double.MIN_VALUE, Check.isDouble(maxPr.getText()) ? Double
					.parseDouble(maxPr.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minBr.getText()) ? Double
					.parseDouble(minBr.getText()) : Double.MIN_VALUE, Check.isDouble(maxBr.getText()) ? Double
					.parseDouble(maxBr.getText()) : Double.MAX_VALUE));
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minAb.getText()) ? Double
					.parseDouble(minAb.getText()) : Double.MIN_VALUE, Check.isDouble(maxAb.getText()) ? Double
					.parseDouble(maxAb.getText()) : Double.MAX_VALUE));
			// Seventeenth and last range, at index 16, paired with paraFlag[16] set from fitAi.
			GLPSOFitting.paramRange.add(new GLValueLimitation(Check.isDouble(minAi.getText()) ? Double
					.parseDouble(minAi.getText()) : Double.MIN_VALUE, Check.isDouble(maxAi.getText()) ? Double
					.parseDouble(maxAi.getText()) : Double.MAX_VALUE));

			// takeExperience is copied without parsing. Every field below it is guarded, so bad
			// input keeps whatever settings or GLPSOFitting already held.
			settings.takeExperience = takeExperience.isSelected();
			// An empty field leaves the earlier target name in settings, for example the one set
			// by a previous run or by browseTargetAction.
			if (targetFileName.getText().length() > 0) {
				settings.setTargetFilename(targetFileName.getText());
			}
			// A non-integer count leaves the previous iterationNumber or particalNb in settings.
			// store applies the same check to the persisted copy.
			if (Check.isInt(iterationNb.getText())) {
				settings.iterationNumber = Integer.parseInt(iterationNb.getText());
			}
			if (Check.isInt(particleNb.getText())) {
				settings.particalNb = Integer.parseInt(particleNb.getText());
			}
			// The coefficients are static on GLPSOFitting, so accepted values carry over to the
			// initial text of the next dialog built in the same run. Unparsable text keeps the
			// current static value.
			if (Check.isDouble(c1.getText())) {
				GLPSOFitting.setC1(Double.parseDouble(c1.getText()));
			}
			if (Check.isDouble(c2.getText())) {
				GLPSOFitting.setC2(Double.parseDouble(c2.getText()));
			}
			if (Check.isDouble(c3.getText())) {
				GLPSOFitting.setC3(Double.parseDouble(c3.getText()));
			}
			// Start and end inertia are set separately, so a valid start with an invalid end
			// changes only the start.
			if (Check.isDouble(inertiaWeightStart.getText())) {
				GLPSOFitting.setVelocityInertiaStart(Double.parseDouble(inertiaWeightStart.getText()));
			}
			if (Check.isDouble(inertiaWeightEnd.getText())) {
				GLPSOFitting.setVelocityInertiaEnd(Double.parseDouble(inertiaWeightEnd.getText()));
			}

			// Selects the PSO method and clears the least-squares flag on the shared settings
			// object.
			settings.leastSquare = false;
			settings.pso = true;

		}
		catch (Exception e) {
			// Any exception is only printed. The method continues, so setValidDialog(true) runs
			// even if some assignments above were skipped.
			e.printStackTrace();
		}

		// Marks the dialog as accepted; this happens only after all the writes above have been
		// attempted.
		setValidDialog(true);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Events from any radio button reload every control from Settings through synchro,
		// discarding unsaved edits.
		if (evt.getSource() instanceof JRadioButton) {
			synchro();
		}
		else if (evt.getSource().equals(ok)) {
			okAction();
		}
		else if (evt.getSource().equals(browseParam)) {
			browseParamAction();
		}
		else if (evt.getSource().equals(browseTarget)) {
			browseTargetAction();
		}

		else if (evt.getSource().equals(cancel)) {
			// Cancel skips store and okAction, so neither Settings nor GLPSOFitting changes here.
			// A target already picked through browse stays in settings.
			setValidDialog(false);
		}
		else if (evt.getSource().equals(help)) {
		}
	}

	@Override
	protected void ctrlZPressed() {
		// The Ctrl+Z and Ctrl+Y hooks only print a line to standard output; they change no state.
		System.out.println("GloupsInitialDialog.ctrlZPressed ()");
	}

	@Override
	protected void ctrlYPressed() {
		System.out.println("GloupsInitialDialog.ctrlYPressed ()");
	}

	@Override
	protected void escapePressed() {
		// Escape has the same effect as Cancel: the dialog is marked invalid without storing
		// anything.
		System.out.println("escape was pressed");
		setValidDialog(false);
	}

	private void synchro() {
		// The only reload path. It is used at the end of createUI and on radio-button events.
		restore();
	}

	// //////////////////////////////////////////
	// GUI creation
	// //////////////////////////////////////////

	private void createUI() {

		// Lays out rows from top to bottom in one column: title, files, counts, coefficients,
		// inertia, the grid of ranges, the fit checkboxes, and finally the buttons at the bottom.
		ColumnPanel c = new ColumnPanel();

		LinePanel l99 = new LinePanel();
		l99.add(new JLabel(Translator.swap("GloupsContext.psoInitialisation")));
		l99.addGlue();
		c.add(l99);

		LinePanel l2 = new LinePanel();
		l2.add(new JLabel(Translator.swap("GloupsContext.paramFileName") + " : "));
		// The width argument to JTextField is a column count, not a length limit on the text.
		paramFileName = new JTextField(5);
		l2.add(paramFileName);
		browseParam = new JButton(Translator.swap("GloupsContext.browse"));
		browseParam.addActionListener(this);
		l2.add(browseParam);
		l2.addStrut0();
		c.add(l2);

		LinePanel l3 = new LinePanel();
		l3.add(new JLabel(Translator.swap("GloupsContext.targetFileName") + " : "));
		targetFileName = new JTextField(5);
		l3.add(targetFileName);
		browseTarget = new JButton(Translator.swap("GloupsContext.browse"));
		browseTarget.addActionListener(this);
		l3.add(browseTarget);
		l3.addStrut0();
		c.add(l3);

		LinePanel l4 = new LinePanel();
		l4.add(new JLabel(Translator.swap("GloupsContext.iteration") + ":"));
		iterationNb = new JTextField(5);
		l4.add(iterationNb);
		l4.addStrut0();
		l4.add(new JLabel(Translator.swap("GloupsContext.particleNb") + ":"));
		particleNb = new JTextField(5);
		l4.add(particleNb);
		l4.addStrut0();
		c.add(l4);

		LinePanel l5c = new LinePanel();
		l5c.add(new JLabel(Translator.swap("GloupsContext.c1") + ":"));
		// The text is taken from the current static value, so it reflects the last value accepted
		// by okAction in this run.
		c1 = new JTextField(String.valueOf(GLPSOFitting.getC1()));
		l5c.add(c1);
		l5c.addStrut0();
		l5c.add(new JLabel(Translator.swap("GloupsContext.c2") + ":"));
		c2 = new JTextField(String.valueOf(GLPSOFitting.getC2()));
		l5c.add(c2);
		l5c.addStrut1();
		l5c.add(new JLabel(Translator.swap("GloupsContext.c3") + ":"));
		c3 = new JTextField(String.valueOf(GLPSOFitting.getC3()));
		l5c.add(c3);
		l5c.addStrut0();
		c.add(l5c);

		LinePanel l5inertia = new LinePanel();
		// The checkbox is created here but placed at the end of the inertia row. Its initial state
		// comes only from restore.
		takeExperience = new JCheckBox(Translator.swap("GloupsContext.takeExperience"));
		inertiaWeightStart = new JTextField(String.valueOf(GLPSOFitting.getVelocityInertiaStart()));
		inertiaWeightEnd = new JTextField(String.valueOf(GLPSOFitting.getVelocityInertiaEnd()));
		l5inertia.add(new JLabel(Translator.swap("GloupsContext.inertiaStart")));
		l5inertia.add(inertiaWeightStart);
		l5inertia.addStrut0();
		l5inertia.add(new JLabel(Translator.swap("GloupsContext.inertiaEnd")));
		l5inertia.add(inertiaWeightEnd);
		l5inertia.addStrut1();
		l5inertia.add(takeExperience);
		l5inertia.addStrut0();
		c.add(l5inertia);

		// A titled panel holding four rows of parameter bounds: three rows of five parameters and
		// a last row of two.
		LinePanel l6 = new LinePanel(Translator.swap("GloupsContext.parameterRange") + " : ");
		ColumnPanel col = new ColumnPanel();

		LinePanel l61 = new LinePanel();

		LinePanel lR1 = new LinePanel(Translator.swap("GloupsContext.fitR") + " :");
		lR1.add(new JLabel("("));
		// Each bound field starts one column wide; the Ab and Ai fields below use five columns.
		minR1 = new JTextField(1);
		lR1.add(minR1);
		lR1.add(new JLabel(","));
		maxR1 = new JTextField(1);
		lR1.add(maxR1);
		lR1.add(new JLabel(")"));
		lR1.addStrut0();
		l61.add(lR1);
		l61.addStrut0();

		LinePanel lSp = new LinePanel(Translator.swap("GloupsContext.fitSp") + " :");
		lSp.add(new JLabel("("));
		minSp = new JTextField(1);
		lSp.add(minSp);
		lSp.add(new JLabel(","));
		maxSp = new JTextField(1);
		lSp.add(maxSp);
		lSp.add(new JLabel(")"));
		lSp.addStrut0();
		l61.add(lSp);
		l61.addStrut1();

		LinePanel LQo = new LinePanel(Translator.swap("GloupsContext.fitQo") + " :");
		LQo.add(new JLabel("("));
		minQo = new JTextField(1);
		LQo.add(minQo);
		LQo.add(new JLabel(","));
		maxQo = new JTextField(1);
		LQo.add(maxQo);
		LQo.add(new JLabel(")"));
		LQo.addStrut0();
		l61.add(LQo);
		l61.addStrut1();

		LinePanel lBb = new LinePanel(Translator.swap("GloupsContext.fitBb") + " :");
		lBb.add(new JLabel("("));
		minBb = new JTextField(1);
		lBb.add(minBb);
		lBb.add(new JLabel(","));
		maxBb = new JTextField(1);
		lBb.add(maxBb);
		lBb.add(new JLabel(")"));
		lBb.addStrut0();
		l61.add(lBb);
		l61.addStrut1();

		LinePanel lPp = new LinePanel(Translator.swap("GloupsContext.fitPp") + " :");
		lPp.add(new JLabel("("));
		minPp = new JTextField(1);
		lPp.add(minPp);
		lPp.add(new JLabel(","));
		maxPp = new JTextField(1);
		lPp.add(maxPp);
		lPp.add(new JLabel(")"));
		lPp.addStrut0();
		l61.add(lPp);
		l61.addStrut0();

		col.add(l61);

		LinePanel l62 = new LinePanel();

		LinePanel lBp = new LinePanel(Translator.swap("GloupsContext.fitBp") + " :");
		lBp.add(new JLabel("("));
		minBp = new JTextField(1);
		lBp.add(minBp);
		lBp.add(new JLabel(","));
		maxBp = new JTextField(1);
		lBp.add(maxBp);
		lBp.add(new JLabel(")"));
		lBp.addStrut0();
		l62.add(lBp);
		l62.addStrut0();

		LinePanel lPi = new LinePanel(Translator.swap("GloupsContext.fitPi") + " :");
		lPi.add(new JLabel("("));
		minPi = new JTextField(1);
		lPi.add(minPi);
		lPi.add(new JLabel(","));
		maxPi = new JTextField(1);
		lPi.add(maxPi);
		lPi.add(new JLabel(")"));
		lPi.addStrut0();
		l62.add(lPi);
		l62.addStrut1();

		LinePanel lBi = new LinePanel(Translator.swap("GloupsContext.fitBi") + " :");
		lBi.add(new JLabel("("));
		lBi.add(new JLabel("("));
		minBi = new JTextField(1);
		lBi.add(minBi);
		lBi.add(new JLabel(","));
		maxBi = new JTextField(1);
		lBi.add(maxBi);
		lBi.add(new JLabel(")"));
		lBi.addStrut0();
		l62.add(lBi);
		l62.addStrut1();

		LinePanel lPf = new LinePanel(Translator.swap("GloupsContext.fitPf") + " :");
		lPf.add(new JLabel("("));
		minPf = new JTextField(1);
		lPf.add(minPf);
		lPf.add(new JLabel(","));
		maxPf = new JTextField(1);
		lPf.add(maxPf);
		lPf.add(new JLabel(")"));
		lPf.addStrut0();
		l62.add(lPf);
		l62.addStrut1();

		LinePanel lBf = new LinePanel(Translator.swap("GloupsContext.fitBf") + " :");
		lBf.add(new JLabel("("));
		minBf = new JTextField(1);
		lBf.add(minBf);
		lBf.add(new JLabel(","));
		maxBf = new JTextField(1);
		lBf.add(maxBf);
		lBf.add(new JLabel(")"));
		lBf.addStrut0();
		l62.add(lBf);
		l62.addStrut0();

		col.add(l62);

		LinePanel l63 = new LinePanel();

		LinePanel lPm = new LinePanel(Translator.swap("GloupsContext.fitPm") + " :");
		lPm.add(new JLabel("("));
		minPm = new JTextField(1);
		lPm.add(minPm);
		lPm.add(new JLabel(","));
		maxPm = new JTextField(1);
		lPm.add(maxPm);
		lPm.add(new JLabel(")"));
		lPm.addStrut0();
		l63.add(lPm);
		l63.addStrut0();

		LinePanel lBm = new LinePanel(Translator.swap("GloupsContext.fitBm") + " :");
		lBm.add(new JLabel("("));
		minBm = new JTextField(1);
		lBm.add(minBm);
		lBm.add(new JLabel(","));
		maxBm = new JTextField(1);
		lBm.add(maxBm);
		lBm.add(new JLabel(")"));
		lBm.addStrut0();
		l63.add(lBm);
		l63.addStrut1();

		LinePanel lPc = new LinePanel(Translator.swap("GloupsContext.fitPc") + " :");
		lPc.add(new JLabel("("));
		minPc = new JTextField(1);
		lPc.add(minPc);
		lPc.add(new JLabel(","));
		maxPc = new JTextField(1);
		lPc.add(maxPc);
		lPc.add(new JLabel(")"));
		lPc.addStrut0();
		l63.add(lPc);
		l63.addStrut1();

		LinePanel lPr = new LinePanel(Translator.swap("GloupsContext.fitPr") + " :");
		lPr.add(new JLabel("("));
		minPr = new JTextField(1);
		lPr.add(minPr);
		lPr.add(new JLabel(","));
		maxPr = new JTextField(1);
		lPr.add(maxPr);
		lPr.add(new JLabel(")"));
		lPr.addStrut0();
		l63.add(lPr);
		l63.addStrut1();

		LinePanel lBr = new LinePanel(Translator.swap("GloupsContext.fitBr") + " :");
		lBr.add(new JLabel("("));
		minBr = new JTextField(1);
		lBr.add(minBr);
		lBr.add(new JLabel(","));
		maxBr = new JTextField(1);
		lBr.add(maxBr);
		lBr.add(new JLabel(")"));
		lBr.addStrut0();
		l63.add(lBr);
		l63.addStrut0();

		col.add(l63);

		LinePanel l64 = new LinePanel();

		LinePanel lAb = new LinePanel(Translator.swap("GloupsContext.fitAb") + " :");
		lAb.add(new JLabel("("));
		// Ab and Ai sit alone in the fourth row, which gives their fields room for wider initial
		// sizes.
		minAb = new JTextField(5);
		lAb.add(minAb);
		lAb.add(new JLabel(","));
		maxAb = new JTextField(5);
		lAb.add(maxAb);
		lAb.add(new JLabel(")"));
		lAb.addStrut0();
		l64.add(lAb);
		l64.addStrut0();

		LinePanel lAi = new LinePanel(Translator.swap("GloupsContext.fitAi") + " :");
		lAi.add(new JLabel("("));
		minAi = new JTextField(5);
		lAi.add(minAi);
		lAi.add(new JLabel(","));
		maxAi = new JTextField(5);
		lAi.add(maxAi);
		lAi.add(new JLabel(")"));
		lAi.addStrut0();
		l64.add(lAi);
		// Three empty panels fill the rest of the fourth row, giving it five cells like the rows
		// above.
		l64.add(new LinePanel());
		l64.add(new LinePanel());
		l64.add(new LinePanel());
		l64.addStrut0();

		col.add(l64);

		l6.add(col);
		l6.addStrut0();

		c.add(l6);

		// The checkboxes reuse the same translation keys as the range labels, so each checkbox
		// reads the same as its bound row.
		LinePanel l7 = new LinePanel(Translator.swap("GloupsContext.parameter"));
		fitR = new JCheckBox(Translator.swap("GloupsContext.fitR"));
		fitSp = new JCheckBox(Translator.swap("GloupsContext.fitSp"));
		fitQo = new JCheckBox(Translator.swap("GloupsContext.fitQo"));
		fitBb = new JCheckBox(Translator.swap("GloupsContext.fitBb"));
		fitPp = new JCheckBox(Translator.swap("GloupsContext.fitPp"));
		fitBp = new JCheckBox(Translator.swap("GloupsContext.fitBp"));
		fitpi = new JCheckBox(Translator.swap("GloupsContext.fitPi"));
		fitBi = new JCheckBox(Translator.swap("GloupsContext.fitBi"));
		fitpf = new JCheckBox(Translator.swap("GloupsContext.fitPf"));
		fitBf = new JCheckBox(Translator.swap("GloupsContext.fitBf"));
		fitpm = new JCheckBox(Translator.swap("GloupsContext.fitPm"));
		fitBm = new JCheckBox(Translator.swap("GloupsContext.fitBm"));
		fitpc = new JCheckBox(Translator.swap("GloupsContext.fitPc"));
		fitpr = new JCheckBox(Translator.swap("GloupsContext.fitPr"));
		fitBr = new JCheckBox(Translator.swap("GloupsContext.fitBr"));
		fitAb = new JCheckBox(Translator.swap("GloupsContext.fitAb"));
		fitAi = new JCheckBox(Translator.swap("GloupsContext.fitAi"));
		l7.add(fitR);
		l7.add(fitSp);
		l7.add(fitQo);

		l7.add(fitBb);
		l7.add(fitPp);
		l7.add(fitPp);
		l7.add(fitBp);
		l7.add(fitpi);
		l7.add(fitBi);
		l7.add(fitpf);
		l7.add(fitBf);
		l7.add(fitpm);
		l7.add(fitBm);
		l7.add(fitpc);
		l7.add(fitpr);
		l7.add(fitBr);
		l7.add(fitAb);
		l7.add(fitAi);
		l7.addStrut0();
		c.add(l7);

		c.addStrut0();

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

		// Pressing Enter triggers the OK button and therefore okAction.
		setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		// The form is placed in the NORTH region and the buttons in SOUTH, so any extra height
		// from resizing goes between them.
		getContentPane().add(c, BorderLayout.NORTH);
		getContentPane().add(controlPanel, BorderLayout.SOUTH);

		// Must stay last, because restore dereferences every control, and calling it before all of
		// them exist would throw a NullPointerException.
		synchro();

	}
}
