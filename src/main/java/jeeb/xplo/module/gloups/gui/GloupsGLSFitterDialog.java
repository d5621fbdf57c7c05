/*
 * Modal Swing dialog where the user chooses which plant parameters a least-squares fit should
 * adjust, along with the target file, the iteration count and the shift step. Building the widgets
 * ends with restore, which fills them from saved Settings properties. OK first writes them back
 * with store, then copies the check boxes into the flag array of the GLPlantParameter singleton
 * and the other values into the model's GLSettings. Cancel and Escape only mark the dialog
 * invalid. Because the constructor shows the modal dialog itself, it returns only once the dialog
 * is hidden.
 */
package jeeb.xplo.module.gloups.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import jeeb.workspace.gloups.kernel.GLParameterParser;
import jeeb.workspace.gloups.kernel.GLPlantParameter;
import jeeb.xplo.module.gloups.model.GLModel;
import jeeb.xplo.module.gloups.model.GLSettings;

public class GloupsGLSFitterDialog extends AmapDialog implements ActionListener {

	/**
	 * Kept only to reach its settings; the constructor reads the model's settings once and the
	 * dialog then works on that object.
	 */
	private GLModel model;
	/**
	 * Shared with the model, so okAction and browseTargetAction change the model's settings
	 * directly rather than a copy.
	 */
	private GLSettings settings;
	
	private JTextField paramFileName;
	private JButton browseParam;
	
	//	checkbox of parameters
	private JCheckBox fitR;
	/**
	 * The seventeen check boxes from fitR to fitAi each map to one paraFlag slot in okAction,
	 * numbered 0 to 16 in declaration order, and to one Settings key in restore and store.
	 */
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
	 * These three do not reach paraFlag. They go to GLSettings fields and are stored under the
	 * keys fitShift, fitComp and fitMet.
	 */
	private JCheckBox fitShiftParam;
	private JCheckBox fitCompartment;
	private JCheckBox fitDetail;
	
	private JTextField targetFileName;
	private JButton browseTarget;

	/**
	 * Free text. okAction and store use it only when it parses as an int or a double; otherwise
	 * the earlier value stays.
	 */
	private JTextField iterationNumber;
	private JTextField shiftStep;
	
	private JButton ok;
    private JButton cancel;
    private JButton help;

    /**
     * The order matters: widgets must exist before pack sizes the window. setVisible(true) on a
     * modal dialog blocks until the dialog is hidden, so callers read the results right after the
     * constructor returns.
     */
    public GloupsGLSFitterDialog(JFrame frame, GLModel model) { 
    	super(frame);
        this.model = model;
        settings = model.getSettings();
        createUI();
        setTitle(Translator.swap("GloupsContext.title")); //$NON-NLS-1$
        setResizable(true);
        pack();
        setModal(true);
        setVisible(true);
    }

    /**
     * The chosen path is saved in a system property so the next chooser starts from it; on first
     * use the property is null and JFileChooser opens the user's default directory. The selected
     * file is then parsed at once by GLParameterParser.load.
     */
    private void browseParamAction(){
    	final JFileChooser chooser = new JFileChooser(System.getProperty("gloups.paramfile.path"));
		final int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			System.setProperty("gloups.paramfile.path", chooser.getSelectedFile().toString());
			paramFileName.setText(chooser.getSelectedFile().toString());
			GLParameterParser xmlParser;
			xmlParser = new GLParameterParser(paramFileName.getText());
			xmlParser.load();
		}

    }
    
    /**
     * Same path-memory scheme as browseParamAction, kept under its own property so the two
     * choosers remember separate locations.
     */
    private void browseTargetAction(){
    	final JFileChooser chooser = new JFileChooser(System.getProperty("gloups.target.path")); //$NON-NLS-1$
		final int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			System.setProperty("gloups.target.path", chooser.getSelectedFile().toString()); //$NON-NLS-1$
			targetFileName.setText(chooser.getSelectedFile().toString());
			// The target file reaches settings at once, so pressing Cancel afterwards does not
			// undo it.
			settings.setTargetFilename(targetFileName.getText());
		}

    }
    
	/**
	 * called 1 time before showing the dialog. Reads data from the manager into the
	 * dialog, eventually call it when user made a modification in the dialog in order
	 * to refresh the dialog status.
	 */
    public void restore() {		
      // Each widget's current state is the fallback, so a key that was never saved leaves the
      // widget unchanged. On the first call that means unchecked boxes and empty text fields.
      fitR.setSelected(Settings.getProperty("GloupsFitter.fitR", fitR.isSelected())); //$NON-NLS-1$
      fitSp.setSelected(Settings.getProperty("GloupsFitter.fitSp", fitSp.isSelected())); //$NON-NLS-1$
      
      fitQo.setSelected(Settings.getProperty("GloupsFitter.fitQo", fitQo.isSelected())); //$NON-NLS-1$
      fitBb.setSelected(Settings.getProperty("GloupsFitter.fitBb", fitBb.isSelected())); //$NON-NLS-1$
      
      fitPp.setSelected(Settings.getProperty("GloupsFitter.fitPp", fitPp.isSelected())); //$NON-NLS-1$
      fitBp.setSelected(Settings.getProperty("GloupsFitter.fitBp", fitBp.isSelected())); //$NON-NLS-1$
      
      // Key names do not always match field names; fitpi uses key fitPi, and store must use
      // exactly the same spelling or values will not round-trip.
      fitpi.setSelected(Settings.getProperty("GloupsFitter.fitPi", fitpi.isSelected())); //$NON-NLS-1$
	  fitBi.setSelected(Settings.getProperty("GloupsFitter.fitBi", fitBi.isSelected())); //$NON-NLS-1$	  

      fitpf.setSelected(Settings.getProperty("GloupsFitter.fitPf", fitpf.isSelected())); //$NON-NLS-1$
      fitBf.setSelected(Settings.getProperty("GloupsFitter.fitBf", fitBf.isSelected())); //$NON-NLS-1$
      
      fitpm.setSelected(Settings.getProperty("GloupsFitter.fitPm", fitpm.isSelected())); //$NON-NLS-1$
      fitBm.setSelected(Settings.getProperty("GloupsFitter.fitBm", fitBm.isSelected())); //$NON-NLS-1$

      fitpc.setSelected(Settings.getProperty("GloupsFitter.fitPc", fitpc.isSelected())); //$NON-NLS-1$

      fitpr.setSelected(Settings.getProperty("GloupsFitter.fitPr", fitpr.isSelected())); //$NON-NLS-1$
      fitBr.setSelected(Settings.getProperty("GloupsFitter.fitBr", fitBr.isSelected())); //$NON-NLS-1$
      
      fitAb.setSelected(Settings.getProperty("GloupsFitter.fitAb", fitAb.isSelected())); //$NON-NLS-1$
      fitAi.setSelected(Settings.getProperty("GloupsFitter.fitAi", fitAi.isSelected())); //$NON-NLS-1$
      
      // fitShiftParam is saved as fitShift, fitCompartment as fitComp and fitDetail as fitMet.
      fitShiftParam.setSelected(Settings.getProperty("GloupsFitter.fitShift", fitShiftParam.isSelected())); //$NON-NLS-1$
      
      fitCompartment.setSelected(Settings.getProperty("GloupsFitter.fitComp", fitCompartment.isSelected())); //$NON-NLS-1$
      fitDetail.setSelected(Settings.getProperty("GloupsFitter.fitMet", fitDetail.isSelected()));  //$NON-NLS-1$
      
      // The saved text is restored as is, without checking that it still parses as a number.
      iterationNumber.setText(Settings.getProperty("GloupsFitter.iterationNb",iterationNumber.getText())); //$NON-NLS-1$
      shiftStep.setText(Settings.getProperty("GloupsFitter.shiftStep",shiftStep.getText())); //$NON-NLS-1$
	}

	/**
	 * stores the dialog data into the defaults manager
	 */
	public void store() {
		// Writes every check box unconditionally, so an unchecked box overwrites an earlier true
		// value.
		Settings.setProperty("GloupsFitter.fitR",fitR.isSelected()); //$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitSp",fitSp.isSelected()); //$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitQo",fitQo.isSelected()); //$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitBb",fitBb.isSelected()); //$NON-NLS-1$
		
		Settings.setProperty("GloupsFitter.fitPp",fitPp.isSelected()); //$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitBp",fitBp.isSelected()); //$NON-NLS-1$
		
		Settings.setProperty("GloupsFitter.fitPi",fitpi.isSelected());//$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitBi",fitBi.isSelected());//$NON-NLS-1$

		Settings.setProperty("GloupsFitter.fitPf",fitpf.isSelected());//$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitBf",fitBf.isSelected());//$NON-NLS-1$

		Settings.setProperty("GloupsFitter.fitPm",fitpm.isSelected());//$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitBm",fitBm.isSelected());//$NON-NLS-1$

		Settings.setProperty("GloupsFitter.fitPc",fitpc.isSelected());//$NON-NLS-1$

		Settings.setProperty("GloupsFitter.fitPr",fitpr.isSelected());//$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitBr",fitBr.isSelected());//$NON-NLS-1$

		Settings.setProperty("GloupsFitter.fitAb",fitAb.isSelected());//$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitAi",fitAi.isSelected());//$NON-NLS-1$
		
		Settings.setProperty("GloupsFitter.fitShift",fitShiftParam.isSelected());//$NON-NLS-1$
		
		Settings.setProperty("GloupsFitter.fitComp", fitCompartment.isSelected());//$NON-NLS-1$
		Settings.setProperty("GloupsFitter.fitMet", fitDetail.isSelected());//$NON-NLS-1$

		// Invalid numeric text is not saved, so the last valid value survives for the next
		// restore.
		if (Check.isInt(iterationNumber.getText())) Settings.setProperty("GloupsFitter.iterationNb",iterationNumber.getText());//$NON-NLS-1$
		if (Check.isDouble(shiftStep.getText())) Settings.setProperty("GloupsFitter.shiftStep",shiftStep.getText());//$NON-NLS-1$
		
	}
	
	@SuppressWarnings("deprecation")
	private void okAction(){
		// here proceed to action			
		store();
		// store has already run, so the choices persist even if the copy below throws.
		try{

			// The index order must stay in step with the field order. For example, fitpc goes to
			// slot 12 and fitAi to slot 16, the last one written.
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
			
			// Unlike the paraFlag slots, these three GLSettings fields are always overwritten.
			settings.fitCompartment = fitCompartment.isSelected();
			settings.fitDetailed= fitDetail.isSelected();
			settings.shiftParameterInitial= fitShiftParam.isSelected();
			// An empty field leaves the target already in settings alone, such as one set earlier
			// or by browseTargetAction.
			if (targetFileName.getText().length() > 0) settings.setTargetFilename(targetFileName.getText());
			// When the text fails the check, the GLSettings field keeps its previous value. For
			// example, "50" sets iterationNumber to 50, while "" changes nothing.
			if (Check.isInt(iterationNumber.getText())) settings.iterationNumber= Integer.parseInt(iterationNumber.getText());
			if (Check.isDouble(shiftStep.getText())) settings.shiftStep= Double.parseDouble(shiftStep.getText());
			// Choosing this dialog's OK always selects least squares and switches off PSO.
			settings.leastSquare= true;
			settings.pso= false;

     }	catch (Exception e){
	  e.printStackTrace();
		}
      // Reached whether or not the copy threw, since the catch only prints the stack trace.
      setValidDialog(true);

	}

	/**
	 * A radio-button event reloads saved values through synchro; the others are matched by
	 * identity against the buttons built in createUI.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JRadioButton) synchro();
		else if (evt.getSource().equals(ok)) okAction();
		else if (evt.getSource().equals(browseParam)) browseParamAction();
		else if (evt.getSource().equals(browseTarget)) browseTargetAction();
		else if (evt.getSource().equals(cancel)) setValidDialog(false);
		else if (evt.getSource().equals(help)) ;
  }

	@Override
	protected void ctrlZPressed() {
		// Prints a fixed message only; no undo happens.
		System.out.println("GloupsInitialDialog.ctrlZPressed ()");
	}

	@Override
	protected void ctrlYPressed() {
		System.out.println("GloupsInitialDialog.ctrlYPressed ()");
	}

	@Override
	protected void escapePressed() {
		System.out.println("escape was pressed");
		// Same effect as Cancel.
		setValidDialog(false);
	}

	/**
	 * Only reloads the saved values, so any unsaved edits in the widgets are replaced by what
	 * store last saved.
	 */
	private void synchro(){ // called when user perfomed modification in the dialog, replaces setEnabled ()
	    // TODO active treatment when required : call restore and other things
	    restore();
	     
	  }
	//////////// gui ////////////////////////////////////////////////////////////////////////////////////////////
    //////////// gui ////////////////////////////////////////////////////////////////////////////////////////////
    //////////// gui ////////////////////////////////////////////////////////////////////////////////////////////
    private void createUI() {// creates the user interface
	    // Everything sits in one column panel placed at NORTH, with the button row at SOUTH, so
	    // extra height from resizing goes between them.
	    ColumnPanel c = new ColumnPanel();
	    LinePanel l99 = new LinePanel();
		l99.add(new JLabel(Translator.swap("GloupsContext.initialisation"))); //$NON-NLS-1$
		l99.addGlue();  	
		c.add(l99);
	  	    
	    LinePanel l4 = new LinePanel();
		l4.add(new JLabel(Translator.swap("GloupsContext.targetFileName")+" : ")); //$NON-NLS-1$
	    // The width of 5 columns only sets the preferred size; longer paths still fit and scroll
	    // inside the field.
	    targetFileName = new JTextField(5);
	    l4.add(targetFileName); 
	    browseTarget = new JButton(Translator.swap("GloupsContext.browse")); //$NON-NLS-1$
	    browseTarget.addActionListener(this);
	    l4.add(browseTarget);
	    l4.addStrut0();  
	    c.add(l4);
	    
	    LinePanel l5 = new LinePanel();
		l5.add(new JLabel(Translator.swap("GloupsContext.iteration")+": ")); //$NON-NLS-1$
	    iterationNumber = new JTextField(5);
	    l5.add(iterationNumber); 
	    l5.addStrut0();
		l5.add(new JLabel(Translator.swap("GloupsContext.glsShiftStep")+": ")); //$NON-NLS-1$
	    shiftStep = new JTextField(5);
	    l5.add(shiftStep); 
	    l5.addStrut0();
	    fitShiftParam = new JCheckBox(Translator.swap("GloupsContext.shiftParamInitial")); //$NON-NLS-1$
	    l5.add(fitShiftParam);
	    c.add(l5);
	    
	    LinePanel l6 = new LinePanel(Translator.swap("GloupsContext.parameter")); //$NON-NLS-1$
	    fitR = new JCheckBox(Translator.swap("GloupsContext.fitR")); //$NON-NLS-1$
	    fitSp = new JCheckBox(Translator.swap("GloupsContext.fitSp")); //$NON-NLS-1$
	    fitQo = new JCheckBox(Translator.swap("GloupsContext.fitQo")); //$NON-NLS-1$
	    fitBb = new JCheckBox(Translator.swap("GloupsContext.fitBb")); //$NON-NLS-1$
	    
	    fitPp = new JCheckBox(Translator.swap("GloupsContext.fitPp")); //$NON-NLS-1$
	    fitBp = new JCheckBox(Translator.swap("GloupsContext.fitBp")); //$NON-NLS-1$
	    
		fitpi = new JCheckBox(Translator.swap("GloupsContext.fitPi")); //$NON-NLS-1$
		fitBi = new JCheckBox(Translator.swap("GloupsContext.fitBi")); //$NON-NLS-1$
		
		fitpf = new JCheckBox(Translator.swap("GloupsContext.fitPf")); //$NON-NLS-1$
		fitBf = new JCheckBox(Translator.swap("GloupsContext.fitBf")); //$NON-NLS-1$
		
		fitpm = new JCheckBox(Translator.swap("GloupsContext.fitPm")); //$NON-NLS-1$
	    fitBm = new JCheckBox(Translator.swap("GloupsContext.fitBm")); //$NON-NLS-1$

		fitpc = new JCheckBox(Translator.swap("GloupsContext.fitPc")); //$NON-NLS-1$
	    
		fitpr = new JCheckBox(Translator.swap("GloupsContext.fitPr")); //$NON-NLS-1$
		fitBr = new JCheckBox(Translator.swap("GloupsContext.fitBr")); //$NON-NLS-1$
	
		fitAb = new JCheckBox(Translator.swap("GloupsContext.fitAb")); //$NON-NLS-1$
	    fitAi = new JCheckBox(Translator.swap("GloupsContext.fitAi")); //$NON-NLS-1$
		
	    l6.add(fitR);
	    l6.add(fitSp);
	    l6.add(fitQo);
	    l6.add(fitBb);
	    
		l6.add(fitPp);
		l6.add(fitPp);
	    l6.add(fitBp);

		l6.add(fitpi);
		l6.add(fitBi);
		
		l6.add(fitpf);
		l6.add(fitBf);
		
		l6.add(fitpm);
		l6.add(fitBm);
		
		l6.add(fitpc);	
		
		l6.add(fitpr);
		l6.add(fitBr);
		
		l6.add(fitAb);
	    l6.add(fitAi);
	    
	    l6.addStrut0();
	    c.add(l6);
	    
	    LinePanel l7 = new LinePanel(Translator.swap("GloupsContext.fitMode")); //$NON-NLS-1$
	    fitCompartment = new JCheckBox(Translator.swap("GloupsContext.fitComp")); //$NON-NLS-1$
	    fitDetail = new JCheckBox(Translator.swap("GloupsContext.fitDetail")); //$NON-NLS-1$
	    l7.add(fitCompartment);
	    l7.add(fitDetail);
	    c.add(l7);
	    c.addStrut0();
	    
	    LinePanel controlPanel = new LinePanel();
	    controlPanel.addGlue(); // ensures that the components will be right justified

		// Each button registers this dialog as its listener, which is how actionPerformed tells
		// them apart.
		ok = new JButton(Translator.swap("Shared.ok")); //$NON-NLS-1$
		ok.addActionListener(this);
		controlPanel.add(ok);

    	cancel = new JButton(Translator.swap("Shared.cancel")); //$NON-NLS-1$
    	cancel.addActionListener(this);
    	controlPanel.add(cancel);

    	help = new JButton(Translator.swap("Shared.help")); //$NON-NLS-1$
    	help.addActionListener(this);
    	controlPanel.add(help);

	    // Enter in the dialog triggers OK, which runs okAction.
	    setDefaultButton(ok);	    
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(c,BorderLayout.NORTH);
	    getContentPane().add(controlPanel,BorderLayout.SOUTH);
	    // Must come last because restore touches every widget created above.
	    synchro();
    }  
	    
}
