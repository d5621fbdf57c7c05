/*
 * Modal Swing dialog that collects a latitude, a clearness index and a start and end time,
 * validates them, and integrates incident light over the turtle sky sectors for that period.
 * Construction builds the form, fills it from a given IncidentLight or from saved Settings, and
 * blocks until the dialog closes. Compute runs check, which parses and range-tests the fields,
 * saves them back to Settings and copies them into the shared incLight. Only then are the results
 * listed and the sky map and Validate buttons enabled. Callers read the outcome through getLight
 * and the dialog's valid flag.
 */
package jeeb.workspace.archimede.light;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Settings;
import jeeb.workspace.archimede.util.ImageTabbedView;

public class IncidentLightDialog extends AmapDialog implements ActionListener {
	IncidentLight incLight;
	private static final long serialVersionUID = 1L;
	/**
	 * Formats for the field editors. check parses the raw text with Float.valueOf and
	 * Integer.valueOf instead, so a '.' decimal separator is needed whatever these formats
	 * display.
	 */
	DecimalFormat df = new DecimalFormat("0.00#");
	DecimalFormat intF = new DecimalFormat("0");
	
	/**
	 * Per-sector results of the last successful Compute, indexed like the elevation and azimuth
	 * arrays of turtle.
	 */
	public Float[] globalTurtle;

	final Turtle turtle = new Turtle();

	private JTextArea outputText = new JTextArea();
	private StringBuilder text = new StringBuilder();

	private JFormattedTextField latitude = new JFormattedTextField(df);
	private JFormattedTextField clearness = new JFormattedTextField(df);
	
	private JFormattedTextField year1 = new JFormattedTextField(intF);
	private JFormattedTextField doy1 = new JFormattedTextField(intF);
	private JFormattedTextField hour1 = new JFormattedTextField(intF);
	private JFormattedTextField min1 = new JFormattedTextField(intF);
	
	private JFormattedTextField year2 = new JFormattedTextField(intF);
	private JFormattedTextField doy2 = new JFormattedTextField(intF);
	private JFormattedTextField hour2 = new JFormattedTextField(intF);
	private JFormattedTextField min2 = new JFormattedTextField(intF);

	private JButton skyMap = new JButton("View sky map");
	private JButton compute = new JButton("Compute");
	private JButton validate;
	private JButton cancel = new JButton("Cancel");

	/**
	 * Set only by check; it gates the Validate and sky map buttons.
	 */
	private boolean isValid = false;

	public IncidentLightDialog(JFrame f) {
		super(f);
		init();
	}
	public IncidentLightDialog(JDialog d) {
		super(d);
		init();
	}
	public IncidentLightDialog(JFrame f,IncidentLight light) {
		super(f);
		incLight = light;
		init();
	}
	public IncidentLightDialog(JDialog d,IncidentLight light) {
		super(d);
		incLight = light;
		init();
	}

	/**
	 * The dialog is made modal before it is shown, so setVisible blocks and the constructor
	 * returns only once the dialog is hidden. incLight must be assigned before this call so that
	 * createUI can pre-fill from it.
	 */
	private void init() {
		createUI();
		pack();
		setModal(true);
		setVisible(true);
	}

	private void createUI() {

		ColumnPanel parameters = new ColumnPanel("Parameters");
		Panel p = new Panel();
		p.setLayout(new BorderLayout());
		
		// LATITUDE
		JLabel label = new JLabel("Latitude  [-90\ufffd to +90\ufffd]");
		label.setPreferredSize(new Dimension(150, 20));
		LinePanel lp = new LinePanel();
		lp.add(label);
		// VALUES
		latitude.setMaximumSize(new Dimension(50, 20));
		latitude.setPreferredSize(new Dimension(50, 20));
		lp.add(latitude);
		lp.addGlue();
		parameters.add(lp);
		
		// CLEARNESS
		lp = new LinePanel();
		label = new JLabel("Clearness index [0 to 1]");
		label.setPreferredSize(new Dimension(150, 20));
		lp.add(label);
		// VALUES
		clearness.setMaximumSize(new Dimension(50, 20));
		clearness.setPreferredSize(new Dimension(50, 20));
		lp.add(clearness);
		lp.addGlue();
		parameters.add(lp);
		
		// PERIOD
		ColumnPanel periodPane = new ColumnPanel("Period:");
		// TIME1
		lp = new LinePanel();
		lp.add(new JLabel("from  year"));
		Dimension preferredDim = new Dimension(50,20);
		year1.setPreferredSize(preferredDim);
		lp.add(year1);
		
		lp.add(new JLabel("doy"));
		doy1.setPreferredSize(preferredDim);
		lp.add(doy1);
		
		lp.add(new JLabel("hour"));
		hour1.setPreferredSize(preferredDim);
		lp.add(hour1);
		
		lp.add(new JLabel("min"));
		min1.setPreferredSize(preferredDim);
		lp.add(min1);
		periodPane.add(lp);
		
		// TIME2
		lp = new LinePanel();
		lp.add(new JLabel("... to   year"));
		year2.setPreferredSize(preferredDim);
		lp.add(year2);
		
		lp.add(new JLabel("doy"));
		doy2.setPreferredSize(preferredDim);
		lp.add(doy2);
		
		lp.add(new JLabel("hour"));
		hour2.setPreferredSize(preferredDim);
		lp.add(hour2);
		
		lp.add(new JLabel("min"));
		min2.setPreferredSize(preferredDim);
		lp.add(min2);
		periodPane.add(lp);
		
		parameters.add(periodPane);

		// PROCESS
		parameters.add(new JSeparator());
		compute.addActionListener(this);
		lp = new LinePanel();
		lp.add(compute);
		parameters.add(lp);
		// **** sky map *****
		ColumnPanel outputPanel = new ColumnPanel();
		lp = new LinePanel();
		skyMap.setEnabled(false);
		skyMap.addActionListener(this);
		lp.add(skyMap);
		lp.addGlue();
		outputPanel.add(lp);
		lp = new LinePanel();
		lp.setPreferredSize(new Dimension(180, 100));
		JScrollPane scrollPane = new JScrollPane(outputText);
		lp.add(scrollPane);
		outputText.setEditable(false);
		outputPanel.add(lp);
		// *** Controls *******
		LinePanel controlPanel = new LinePanel();
		controlPanel.addGlue();
		validate = new JButton("Validate");
		validate.addActionListener(this);
		validate.setEnabled(isValid);
		controlPanel.add(validate);
		cancel.addActionListener(this);
		controlPanel.add(cancel);
		parameters.add(controlPanel);
		// **** Layout *****
		setLayout(new BorderLayout());
		add(parameters, BorderLayout.NORTH);
		add(outputPanel, BorderLayout.CENTER);
		add(controlPanel, BorderLayout.SOUTH);
		
		// Input field text with :
		if(incLight != null){
			latitude.setText(String.valueOf(incLight.getLatitude()));
			clearness.setText(String.valueOf(incLight.getClearness()));
			year1.setText(String.valueOf(incLight.getTime1().year));
			doy1.setText(String.valueOf(incLight.getTime1().doy));
			hour1.setText(String.valueOf(incLight.getTime1().hour));
			min1.setText(String.valueOf(incLight.getTime1().minutes));
			year2.setText(String.valueOf(incLight.getTime2().year));
			doy2.setText(String.valueOf(incLight.getTime2().doy));
			hour2.setText(String.valueOf(incLight.getTime2().hour));
			min2.setText(String.valueOf(incLight.getTime2().minutes));
		}else{
			incLight = new IncidentLight();
			latitude.setText(Settings.getProperty("latitude",""));
			clearness.setText(Settings.getProperty("clearness", ""));
			year1.setText(Settings.getProperty("year1", ""));
			doy1.setText(Settings.getProperty("doy1", ""));
			hour1.setText(Settings.getProperty("hour1", ""));
			min1.setText(Settings.getProperty("min1", ""));
			year2.setText(Settings.getProperty("year2", ""));
			doy2.setText(Settings.getProperty("doy2", ""));
			hour2.setText(Settings.getProperty("hour2", ""));
			min2.setText(Settings.getProperty("min2", ""));
		}
		
	}

	/**
	 * Validates the fields in order and stops at the first failure, leaving its message in the
	 * output area and returning false with Validate disabled. Blank text fails the emptiness test.
	 * Text such as '12.5' in an integer field, or a lone space, throws NumberFormatException and
	 * is reported as an invalid number.
	 */
	public boolean check() {
			isValid = false;
			validate.setEnabled(false);
			IncidentLight light = new IncidentLight();
			if (latitude.getText().length() == 0 || clearness.getText().length() == 0 
			 || year1.getText().length() == 0 || doy1.getText().length() == 0 || hour1.getText().length() == 0 || min1.getText().length() == 0
			 || year2.getText().length() == 0 || doy2.getText().length() == 0 || hour2.getText().length() == 0 || min2.getText().length() == 0)
			{
				outputText.setText("All fields must be edited");
			} else {
				try {
				light.latitude = Float.valueOf(latitude.getText());
				if(light.latitude < -90 || light.latitude >90){
					outputText.setText("Latitude should be in range [-90,+90]");
					return false;
				}
				light.clearness = Float.valueOf(clearness.getText());
				if(light.clearness < 0 || light.clearness >1){
					outputText.setText("Clearness should be in range [0-1]");
					return false;
				}
				light.time1.year = Integer.valueOf(year1.getText());
				light.time1.doy = Integer.valueOf(doy1.getText());
				light.time1.hour = Integer.valueOf(hour1.getText());
				light.time1.setMinutes( Integer.valueOf(min1.getText()) );
				
				light.time2.year = Integer.valueOf(year2.getText());
				light.time2.doy = Integer.valueOf(doy2.getText());
				light.time2.hour = Integer.valueOf(hour2.getText());
				light.time2.setMinutes( Integer.valueOf(min2.getText()) );
				} catch (NumberFormatException e) {
					outputText.setText("All fields must hold valid numbers (use '.' as decimal separator)");
					return false;
				}
				// check decimal values
				if(light.time1.hourDecimal < 0 || light.time1.hourDecimal >24 
						 || light.time2.hourDecimal <0 || light.time2.hourDecimal>24){
					outputText.setText("Decimal hour must be in the range [0, 24]");
					return false;
				}
				// check time sequence
				if(light.time1.year > light.time2.year){
					outputText.setText("Time 2 must be greater than Time 1");
					return false;
				}else if(light.time1.year == light.time2.year){
					// such doy + such decimal
					float h1 = light.time1.hourDecimal + light.time1.doy*24;
					float h2 = light.time2.hourDecimal + light.time2.doy*24;
					if(h1 >= h2){
						outputText.setText("Time 2 must be greater than Time 1");
						return false;
					}
				}
				// everything fits
				outputText.setText("");
				// Only fully valid input is persisted, under the keys that createUI reads back.
				Settings.setProperty("latitude", latitude.getText());
				Settings.setProperty("clearness", clearness.getText());
				Settings.setProperty("year1", year1.getText());
				Settings.setProperty("doy1", doy1.getText());
				Settings.setProperty("hour1", hour1.getText());
				Settings.setProperty("min1", min1.getText());
				Settings.setProperty("year2", year2.getText());
				Settings.setProperty("doy2", doy2.getText());
				Settings.setProperty("hour2", hour2.getText());
				Settings.setProperty("min2", min2.getText());

				System.out.println("light:\n"+ light);
				System.out.println("latitude "+ light.latitude);
				System.out.println("clearness "+ light.clearness);
				// A fresh incLight receives the parsed values through setLight. As a result,
				// azimuth, slope and cumulated radiation come from the newly built light, not from
				// any IncidentLight passed to the constructor.
				incLight = new IncidentLight();
				setLight(light);
				isValid = true;
			}
			return isValid;
	}

	/**
	 * Dispatches on the event source. Compute replaces globalTurtle and the listing only when
	 * check passes. Sky map and Validate are then enabled even if the integration threw, because
	 * the enabling follows the try block.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource().equals(compute)) {
			if (check()) {
				System.out.println("incident light:\n"+ incLight.toString());
				System.out.println("iiiiiiiiiiiiiiiiiii "+ incLight);
				try {
					globalTurtle = incLight.turtleIntegration();
					// println turtle
					text = new StringBuilder();
					text.append("\nsector\t(elev,azim)\tglobal");
					// The loop runs over globalTurtle's length, so turtle's elev and azimut arrays
					// must be at least as long. Radians become whole degrees by truncation, e.g.
					// 0.7854 rad gives 45.0, printed as 45.
					for (int s = 0; s < globalTurtle.length; s++) {
						int elevation = (int) (turtle.elev[s] * 180 / Math.PI);
						int azimuth = (int) (turtle.azimut[s] * 180 / Math.PI);
						text.append("\n" + s + "\t(" + elevation + ","
								+ azimuth + ")\t" + globalTurtle[s]);
						System.out.println(globalTurtle[s]);
					}
					outputText.setText(text.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				skyMap.setEnabled(isValid);
				validate.setEnabled(isValid);
			}
		} else if (evt.getSource().equals(skyMap)) {
			try {
				// Reads incLight, which holds the values of the last successful check because this
				// button is enabled only after one.
				BufferedImage img = getLight().getSkyMap();
				ImageTabbedView view = new ImageTabbedView(this);
				view.addImage(img, "sky map");
				view.pack();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		else if (evt.getSource().equals(validate)) {
			System.out.println("eeeeeeeeeeeeeeeeeee "+ incLight);
			System.out.println("eeeeeeeeeeeeeeeeeee "+ incLight.getCumulatedRad());
			
			// Validate and Cancel report the outcome through the inherited valid flag, which
			// callers such as main test once the modal dialog returns.
			setValidDialog(true);
		} else if (evt.getSource().equals(cancel)) {
			setValidDialog(false);
		}

	}

	/**
	 * Copies the fields of light into the existing incLight instead of replacing the reference.
	 * time1 and time2 are assigned, not copied, so both lights then share those time objects.
	 */
	public void setLight(IncidentLight light) {
		incLight.azimuth = light.azimuth;
		incLight.latitude = light.latitude;
		incLight.clearness = light.clearness;
		incLight.slope = light.slope;
		incLight.time1 = light.time1;
		incLight.time2 = light.time2;
		incLight.setCumulatedRad(light.getCumulatedRad());
	}

	public IncidentLight getLight() {
		return incLight;
	}

	/**
	 * Standalone launcher. It sets the US locale so '.' parses as the decimal separator and loads
	 * saved fields from a properties file. It then builds a small frame on the event thread whose
	 * Run button opens the dialog and saves the properties again only when the dialog ends valid.
	 */
	public static void main(String[] args) throws IOException {
		final JFrame frame = new JFrame("Sky map");
		final JButton quit = new JButton("Quit");
		final JButton run = new JButton("Run");
		Locale.setDefault(Locale.US);

		Settings
				.loadPropertyFile("D:\\Mes Donnees\\Simuls\\temp\\IncidentLight.properties");
		EventQueue.invokeLater(new Runnable() {

			// Each button gets its own Listener instance, and both instances tell the buttons
			// apart by event source.
			class Listener implements ActionListener {

				public void actionPerformed(ActionEvent evt) {
					if (evt.getSource().equals(quit)) {
						frame.dispose();
					} else if (evt.getSource().equals(run)) {
						// The constructor blocks until the modal dialog is hidden, so the validity
						// test below sees the user's final choice.
						IncidentLightDialog dial = new IncidentLightDialog(
								frame);
						if (dial.isValidDialog()) {
							Settings
									.savePropertyFile("D:\\Mes Donnees\\Simuls\\temp\\IncidentLight.properties");
						}
					}
				}
			}

			public void run() {
				quit.addActionListener(new Listener());
				run.addActionListener(new Listener());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

				ColumnPanel panel = new ColumnPanel();
				panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
				JMenuItem sample = new JMenuItem(new ImageIcon(
						"D:/Mes Donnees/Simuls/icons/turtle.gif"));
				panel.add(sample);
				panel.add(new JSeparator());
				LinePanel lp = new LinePanel();
				lp.add(run);
				lp.add(quit);
				panel.add(lp);
				frame.add(panel);
				// This flag affects only frames created after it is set, so the frame already
				// built here keeps its existing decoration.
				JFrame.setDefaultLookAndFeelDecorated(true);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

}
