/*
 * Builds a Swing panel where the user enters a latitude, a clearness index, a start and end time
 * and a sky-map option, then computes incident radiation per sky sector. Pressing compute reads
 * the fields, builds two Time values, calls IncidentRadiation.turtleIntegration and lists each
 * sector's elevation and azimuth in degrees, taken from a Turtle, beside its global value in a
 * read-only text area. The return button disposes the shared static dialog, which dialog or main
 * must have created first.
 */
package jeeb.workspace.archimede.old;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.workspace.archimede.util.Time;

public class IncidentLightGUI {
	IncidentRadiation light;
	/**
	 * Static so the listener's return branch can dispose whichever dialog was created last.
	 */
	static JDialog dial;
	static JPanel radiationPane;
	boolean map;
	
public JPanel radiationPanel (JFrame frame) {
	JTextFloat lat = new JTextFloat();
	JTextInt y1 = new JTextInt();
	JTextInt d1 = new JTextInt();
	JTextInt h1 = new JTextInt();
	JTextInt m1 = new JTextInt();
	JTextInt y2 = new JTextInt();
	JTextInt d2 = new JTextInt();
	JTextInt h2 = new JTextInt();
	JTextInt m2 = new JTextInt();
	JTextFloat cli = new JTextFloat();
	JCheckBoxMenuItem b_map = new JCheckBoxMenuItem("output sky map");
	JRadioButton b_return = new JRadioButton("return");
	JTextArea tf = new JTextArea();
	
	JButton compute = new JButton("compute");
	LinePanel lp= new LinePanel();
	Turtle turtle= new Turtle();

	ColumnPanel radPane = new ColumnPanel ("radiation");
	lp.add(new JLabel("latitude  [-90\ufffd to +90\ufffd]    "));
	lp.add(lat.edit(45.F));
	radPane.add(lp);
		
	lp= new LinePanel();
	lp.add(new JLabel("Clearness index [0 to 1]"));
	lp.add(cli.edit(0.5F));
	radPane.add(lp);

	ColumnPanel periodPane = new ColumnPanel("Period:");
	lp= new LinePanel();
	lp.add(new JLabel("from  year"));
	lp.add(y1.edit(0));
	lp.add(new JLabel("doy"));
	lp.add(d1.edit(180));
	lp.add(new JLabel("hour"));
	lp.add(h1.edit(0));
	lp.add(new JLabel("min"));
	lp.add(m1.edit(0));
	periodPane.add(lp);
	
	lp= new LinePanel();
	lp.add(new JLabel("... to   year"));
	lp.add(y2.edit(0));
	lp.add(new JLabel("doy"));
	lp.add(d2.edit(180));
	lp.add(new JLabel("hour"));
	lp.add(h2.edit(24));
	lp.add(new JLabel("min"));
	lp.add(m2.edit(0));
	periodPane.add(lp);
	
	radPane.add(periodPane);


	lp= new LinePanel();
	lp.add(b_map);
	lp.addGlue();
	radPane.add(lp);
	


	class Listener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			StringBuilder text;
			if (evt.getSource().equals(compute)) {
				float latitude= lat.getValue();
				System.out.println("latitude= "+ latitude);
				System.out.println("clearness index= "+cli.getValue());
				System.out.println("d"+d1.getValue()
				+" "+h1.getValue()+"h"+m1.getValue());
				System.out.println("d"+d2.getValue()
				+" "+h2.getValue()+"h"+m2.getValue());
				System.out.println("map: "+b_map.isSelected());
				
				// The string array mirrors the entered fields, with slot 10 set to map when the
				// check box is ticked.
				String [] arguments={lat.getText(),cli.getText(), "00",
						d1.getText(), h1.getText(), m1.getText(),
						"0", d2.getText(), h2.getText(), m2.getText(), " "};
				
				if (b_map.isSelected()) {
					map= true;
					arguments[10]="map";
					
				}
				else map=false;
				
				try {
					light= new IncidentRadiation();
					Time time1= new Time(y1.getValue(),d1.getValue(),
										 h1.getValue(),m1.getValue());
					Time time2= new Time(y2.getValue(),d2.getValue(),
										 h2.getValue(),m2.getValue());
					// One global value comes back per sector; index s matches turtle.elev[s] and
					// turtle.azimut[s], which are turned from radians to degrees and truncated, so
					// 0.7854 rad shows as 45.
					Float[] globalSectors= light.turtleIntegration(
						latitude,cli.getValue(),time1,time2,map);

					text= new StringBuilder();
					if (light!=null) {
					text= new StringBuilder();
					text.append(  "\nsector\t(elev,azim)\tglobal");
					for (int s=0; s<globalSectors.length; s++) {
						int elevation= (int) (turtle.elev[s]*180/Math.PI);
						int azimuth= (int) (turtle.azimut[s]*180/Math.PI);
						text.append ("\n"+s + "\t("+elevation+","+azimuth +")"
									+"\t"+globalSectors[s]
									);
						System.out.println(globalSectors[s]);
					}
							}
					tf.setText(text.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (evt.getSource().equals(b_return)) {
				dial.dispose(); 
			}
				
			return;
		}
	}
	Listener listener= new Listener();
	
	radPane.add(new JSeparator());
	radPane.add(compute);
	compute.addActionListener(listener);	    
	
	lp = new LinePanel();
	lp.add(b_return);
	b_return.addActionListener(listener);
	// The fixed preferred size holds the result area at 180 by 100 pixels.
	lp.setPreferredSize(new Dimension(180,100));
	JScrollPane scrollPane = new JScrollPane(tf);

	lp.add(scrollPane);

	
	
    tf.setEditable(false);
    radPane.add(lp);

	// A Swing component has one parent, so adding b_return here moves it out of the previous line
	// panel, leaving the scroll pane alone there.
	lp = new LinePanel();
	lp.add(b_return);
	b_return.addActionListener(listener);
	radPane.add(lp);

return radPane;
}

/**
 * Creates a new dialog owned by frame and stores it in the static field so return can close it;
 * the panel is rebuilt on each call.
 */
public void dialog (JFrame frame) {
	 JDialog.setDefaultLookAndFeelDecorated(true);
     dial= new JDialog(frame);
	 radiationPane = radiationPanel(frame);
     dial.add(radiationPane);
	
     dial.setVisible(true);
     dial.pack();
	return;
}

/**
 * Runs on the Swing event thread, opens an empty main frame and shows the radiation dialog over
 * it; closing the frame exits the program.
 */
public static void main( String [ ] args ) throws IOException
 {
	// création de la fenetre principale
    EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() 	{
            JFrame frame = new JFrame("Archimed");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
            frame.pack();

            //construction du dialogue
            dial= new JDialog(frame);
            IncidentLightGUI lightGui=new IncidentLightGUI();
            lightGui.dialog(frame);
        }
    });

}
}
