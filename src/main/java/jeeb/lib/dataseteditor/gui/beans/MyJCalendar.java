package jeeb.lib.dataseteditor.gui.beans;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.toedter.calendar.JCalendar;

/**
 * A {@link JCalendar} that can also show hour, minute and second spinners
 * ({@link #addHourPanel()}).
 */
public class MyJCalendar extends JCalendar {

	private static final long serialVersionUID = 1L;

	private JPanel jPanelHours;
	private JSpinner jSpinnerHours, jSpinnerMinutes, jSpinnerSecondes;

	public MyJCalendar(Date date, boolean monthSpinner) {
		super(date, monthSpinner);
	}

	/**
	 * Adds (once) the hour, minute and second spinners below the days, set from the calendar's date.
	 */
	public void addHourPanel() {
		// A second call returns at once, so the panel is never added twice.
		if (jPanelHours != null)
			return;
		Calendar cal = getCalendar();
		// The spinners start at the calendar's current time. Ranges are 0 to 23 for hours and 0 to
		// 59 for minutes and seconds.
		jSpinnerHours = new JSpinner(new SpinnerNumberModel(cal.get(Calendar.HOUR_OF_DAY), 0, 23, 1));
		jSpinnerMinutes = new JSpinner(new SpinnerNumberModel(cal.get(Calendar.MINUTE), 0, 59, 1));
		jSpinnerSecondes = new JSpinner(new SpinnerNumberModel(cal.get(Calendar.SECOND), 0, 59, 1));
		jPanelHours = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		jPanelHours.add(new JLabel("h"));
		jPanelHours.add(jSpinnerHours);
		jPanelHours.add(new JLabel("min"));
		jPanelHours.add(jSpinnerMinutes);
		jPanelHours.add(new JLabel("s"));
		jPanelHours.add(jSpinnerSecondes);
		// SOUTH puts the panel below the days. revalidate lays it out again because the calendar
		// may already be shown.
		add(jPanelHours, BorderLayout.SOUTH);
		revalidate();
	}

	/** The spinner's hour, or the calendar's when there is no hour panel. */
	public int getHours() {
		return get(jSpinnerHours, Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return get(jSpinnerMinutes, Calendar.MINUTE);
	}

	public int getSecondes() {
		return get(jSpinnerSecondes, Calendar.SECOND);
	}

	private int get(JSpinner spinner, int field) {
		// Spinners are null until addHourPanel runs. After that, their values take precedence and
		// are not written back to the calendar.
		return spinner != null ? ((Number) spinner.getValue()).intValue() : getCalendar().get(field);
	}

	@Override
	public void finalize() {
		if (jPanelHours != null)
			jPanelHours.removeAll();
		// With the reference cleared, a later addHourPanel call builds a panel again, because that
		// is what it tests.
		jPanelHours = null;
	}
}
