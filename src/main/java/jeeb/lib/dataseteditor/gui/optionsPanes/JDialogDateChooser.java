/*
 * Modal dialog that lets the user pick a date, optionally with hour, minute and second, and hands
 * the choice back to a static caller. DIALOG builds the dialog, and the constructor ends by
 * showing an application-modal window. Construction therefore returns only after OK, Cancel or the
 * close box has disposed it. OK copies the calendar's value into dateToReturn; Cancel and the
 * close box leave it null. DIALOG reads that field and then tears the components down through
 * finalize.
 */
package jeeb.lib.dataseteditor.gui.optionsPanes;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import jeeb.lib.dataseteditor.gui.beans.MyJCalendar;

public class JDialogDateChooser extends JDialog
{
	private static final long serialVersionUID = 6461576330223965172L;

	/**
	 * Used as size, preferred, minimum and maximum size alike, so the dialog keeps this fixed
	 * size.
	 */
	private static final Dimension dialogDimension = new Dimension(280, 265);
	private JPanel jContentPane = null;
	private JPanel jPanelConfirmation = null;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	private Date date = null;

	/**
	 * Result read by DIALOG once the dialog has closed; it stays null unless OK was pressed.
	 */
	private Date dateToReturn = null;

	private MyJCalendar myJCalendar = null;
	private boolean showHoursPanel = false;

	public static Date DIALOG(final Window owner, final Date date, final boolean showHoursPanel)
	{
		final JDialogDateChooser dialog = new JDialogDateChooser(owner, date, showHoursPanel);
		try
		{
			// The return value is taken before the finally block runs, so finalize nulling
			// dateToReturn does not change what the caller receives.
			return dialog.dateToReturn;
		}
		finally
		{
			try
			{
				dialog.finalize();
			}
			catch (Throwable e)
			{
				// Do nothing.
			}// try
		}// try
	}// public static Date DIALOG

	private JDialogDateChooser()
	{
		// This constructor has to be private.
	}

	private JDialogDateChooser(final Window owner, final Date date, final boolean showHoursPanel)
	{
		super(owner);
		// Fields must be set first: initialize shows the dialog, and building the calendar reads
		// date and showHoursPanel.
		this.initializeFields(date, showHoursPanel);
		this.initialize();
	}// private JDialogDateChooser(Window owner, Date date, boolean showHoursPanel)

	private void initializeFields(final Date d, final boolean showHours)
	{
		// A null starting date falls back to the current time.
		if (d == null)
			this.date = Calendar.getInstance().getTime();
		else
			this.date = d;
		this.showHoursPanel = showHours;
	}// private void initializeFields(Date d, boolean showHours)

	private void initialize()
	{
		this.setTitle(Messages.PLEASE_CHOOSE_A_DATE);
		this.setSize(JDialogDateChooser.dialogDimension);
		this.setPreferredSize(JDialogDateChooser.dialogDimension);
		this.setMinimumSize(JDialogDateChooser.dialogDimension);
		this.setMaximumSize(JDialogDateChooser.dialogDimension);
		this.setModal(true);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setContentPane(getJContentPane());
		this.pack();
		// setVisible blocks here until the modal dialog is disposed, which is what lets DIALOG
		// read the result right after construction.
		this.setVisible(true);
	}// private void initialize

	private JPanel getJContentPane()
	{
		if (this.jContentPane == null)
		{
			this.jContentPane = new JPanel();
			this.jContentPane.setLayout(new BorderLayout());
			this.jContentPane.add(getJPanelConfirmation(), BorderLayout.SOUTH);
			this.jContentPane.add(this.getMyJCalendar(), BorderLayout.NORTH);
		}// if (this.jContentPane == null)
		return this.jContentPane;
	}// private JPanel getJContentPane()

	private JPanel getJPanelConfirmation()
	{
		if (this.jPanelConfirmation == null)
		{
			this.jPanelConfirmation = new JPanel();
			this.jPanelConfirmation.setLayout(new FlowLayout());
			this.jPanelConfirmation.add(getJButtonOk(), null);
			this.jPanelConfirmation.add(getJButtonCancel(), null);
		}
		return this.jPanelConfirmation;
	}// private JPanel getJPanelConfirmation()

	private JButton getJButtonOk()
	{
		if (this.jButtonOk == null)
		{
			this.jButtonOk = new JButton();
			this.jButtonOk.setText(Messages.ok);
			this.jButtonOk.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					JDialogDateChooser.this.manageJButtonOkActionPerformed();
				}// public void actionPerformed
			});
		}
		return this.jButtonOk;
	}// private JButton getJButtonOk()

	private JButton getJButtonCancel()
	{
		if (this.jButtonCancel == null)
		{
			this.jButtonCancel = new JButton();
			this.jButtonCancel.setText(Messages.cancel);
			this.jButtonCancel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					JDialogDateChooser.this.manageJButtonCancelActionPerformed();
				}// public void actionPerformed
			});
		}
		return this.jButtonCancel;
	}// private JButton getJButtonCancel()

	private MyJCalendar getMyJCalendar()
	{
		if (this.myJCalendar == null)
		{
			this.myJCalendar = new MyJCalendar(this.date, true);
			// The hour panel is added only on request, and the OK handler reads hours, minutes and
			// seconds from it only under the same flag.
			if (this.showHoursPanel)
				this.myJCalendar.addHourPanel();
		} // if
		return this.myJCalendar;
	}// private MyJCalendar getMyJCalendar()

	void manageJButtonOkActionPerformed()
	{
		final Calendar cal = this.getMyJCalendar().getCalendar();
		// With the hour panel, its hour, minute and second replace those of the calendar's value,
		// and milliseconds are left as they are. Without it the calendar's own time fields pass
		// through unchanged.
		if (this.showHoursPanel)
		{
			cal.set(Calendar.HOUR_OF_DAY, this.getMyJCalendar().getHours());
			cal.set(Calendar.MINUTE, this.getMyJCalendar().getMinutes());
			cal.set(Calendar.SECOND, this.getMyJCalendar().getSecondes());
		}// if
		this.dateToReturn = cal.getTime();
		this.dispose();
	}// void manageJButtonOkActionPerformed

	void manageJButtonCancelActionPerformed()
	{
		// Closing the window with the close box also leaves the result null, since only OK sets
		// it.
		this.dateToReturn = null;
		this.dispose();
	}// void manageJButtonCancelActionPerformed()

	@Override
	protected void finalize() throws Throwable
	{
		// Relies on every lazily built component already existing, which holds once initialize has
		// run.
		this.jContentPane.removeAll();
		this.jContentPane = null;
		this.jPanelConfirmation.removeAll();
		this.jPanelConfirmation = null;
		this.jButtonOk.removeAll();
		this.jButtonOk = null;
		this.jButtonCancel.removeAll();
		this.jButtonCancel = null;
		this.myJCalendar.finalize();
		this.myJCalendar = null;
		this.date = null;
		this.dateToReturn = null;

		super.finalize();
	}// protected void finalize() throws Throwable
}
