package jeeb.lib.dataseteditor.gui.beans;

import java.util.Date;

import com.toedter.calendar.JDateChooser;

/**
 * A {@link JDateChooser} whose popup calendar is a {@link MyJCalendar}, so that hours can be chosen too.
 */
public class JDateAndHourChooser extends JDateChooser {

	private static final long serialVersionUID = 1L;

	public JDateAndHourChooser(Date date) {
		// The MyJCalendar becomes the popup. The nulls keep the chooser's default date format and
		// editor.
		super(new MyJCalendar(date, true), date, null, null);
	}

	@Override
	public void finalize() {
		// Only a MyJCalendar has an hour panel to clear.
		if (getJCalendar() instanceof MyJCalendar)
			((MyJCalendar) getJCalendar()).finalize();
	}
}
