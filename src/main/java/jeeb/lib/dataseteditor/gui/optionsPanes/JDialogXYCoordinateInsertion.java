/*
 * Modal dialog that asks for an X and a Y coordinate before a column is inserted; X is either a
 * number or a date, and Y is always a number. Each DIALOG entry point builds the dialog with the
 * matching constructor. The constructor stores the arguments, builds the form and shows it
 * application-modally, returning only once the dialog is disposed. Whether xValue or xDate is
 * non-null decides which X input is built, labelled and checked. OK checks both inputs against
 * optional exclusive bounds: on failure it flashes each invalid field and keeps the dialog open;
 * otherwise it stores the pair and disposes. Cancel clears both results.
 */
package jeeb.lib.dataseteditor.gui.optionsPanes;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.factories.gui.Borders;
import jeeb.lib.dataseteditor.factories.gui.layouts.GridLayouts;
import jeeb.lib.dataseteditor.gui.beans.JDateAndHourChooser;
import jeeb.lib.dataseteditor.gui.beans.MyJCalendar;
import jeeb.lib.dataseteditor.gui.effects.Flash;
import jeeb.lib.dataseteditor.gui.effects.NumberTextFieldsListenersManagers;

public class JDialogXYCoordinateInsertion extends JDialog
{
	private static final long serialVersionUID = -2982249469635535167L;

	/**
	 * Set as size, preferred, minimum and maximum size, so the dialog cannot be resized.
	 */
	private static final Dimension dialogDimension = new Dimension(450, 122);
	private JPanel jContentPane = null;
	private JTextField jTextFieldX = null;
	private JTextField jTextFieldY = null;
	private JLabel jLabelXMin = null;
	private JLabel jLabelXMax = null;
	private JLabel jLabelYMin = null;
	private JLabel jLabelYMax = null;
	private JPanel jPanelForm = null;
	private JPanel jPanelConfirmation = null;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;

	/**
	 * Result of the numeric mode as {x, y}; null until OK accepts both values.
	 */
	private Number[] bandCouple = null;

	// couple values and bounds
	private Number xValue = null;

	private Number yValue = null;
	/**
	 * Index 0 holds the lower limit and index 1 the upper. During validation either entry, or the
	 * whole array, may be null to leave that side open.
	 */
	private Number[] xValueBounds = null;
	private Number[] yValueBounds = null;

	// true = column after, false = column before
	private boolean isInsertAfter;

	/**
	 * Result of the date mode as {Date x, Number y}; null until OK accepts both values.
	 */
	private Object[] dateCouple;

	private Date xDate;
	private Date[] xDateBounds;

	/**
	 * Built only in date mode, when the form asks for the X input.
	 */
	private JDateAndHourChooser jDateChooser;

	// Dialog entry points

	// With Number types
	public static Number[] DIALOG(final Window owner, final Number xValue, final Number yValue, final Number[] xValueBounds, final Number[] yValueBounds, final boolean isInsertAfter)
	{
		final JDialogXYCoordinateInsertion dialog = new JDialogXYCoordinateInsertion(owner, xValue, yValue, xValueBounds, yValueBounds, isInsertAfter);
		try
		{
			// The pair is read only after the constructor returns, that is after the modal dialog
			// has closed. The finally block then releases the components and ignores anything
			// finalize throws.
			return dialog.bandCouple;
		}
		finally
		{
			try
			{
				dialog.finalize();
			}
			catch (Throwable e)
			{
				// Nothing.
			}// try
		}// try
	}// public static Number[] DIALOG

	// With Date types
	public static Object[] DIALOG(final Window owner, final Date xDate, final Number yValue, final Date[] xDateBounds, final Number[] yValueBounds, final boolean isInsertAfter)
	{
		final JDialogXYCoordinateInsertion dialog = new JDialogXYCoordinateInsertion(owner, xDate, yValue, xDateBounds, yValueBounds, isInsertAfter);
		// Reads the date-mode result once the modal dialog has closed; it stays null after Cancel
		// or the close box.
		return dialog.dateCouple;
	}// public static Object[] DIALOG

	// Constructors

	// Generic
	private JDialogXYCoordinateInsertion()
	{
		// This constructor has to be private.
	}// private JDialogXYCoordinateInsertion()

	// With Number type.
	private JDialogXYCoordinateInsertion(final Window owner, final Number xValue, final Number yValue, final Number[] xValueBounds, final Number[] yValueBounds, final boolean isInsertAfter)
	{
		super(owner);
		// Only the numeric fields are set and xDate stays null, so every later mode test picks the
		// numeric path.
		this.initializeDialogFields(xValue, yValue, xValueBounds, yValueBounds, isInsertAfter);
		this.initialize();
	}// private JDialogXYCoordinateInsertion(Window owner, Number xValue, Number yValue, Number[] xValueBounds, Number[] yValueBounds, boolean isInsertAfter)

	// With Date type.
	private JDialogXYCoordinateInsertion(final Window owner, final Date xDate, final Number yValue, final Date[] xDateBounds, final Number[] yValueBounds, final boolean isInsertAfter)
	{
		super(owner);
		// Only the date fields are set and xValue stays null, so every later mode test picks the
		// date path.
		this.initializeDialogFields(xDate, yValue, xDateBounds, yValueBounds, isInsertAfter);
		this.initialize();
	}// private JDialogXYCoordinateInsertion(Window owner, Date xDate, Number yValue, Date[] xDateBounds, Number[] yValueBounds, boolean isInsertAfter)

	private void initializeDialogFields(final Date xDate, final Number yValue, final Date[] xDateBounds, final Number[] yValueBounds, final boolean isInsertAfter)
	{
		this.xDate = xDate;
		this.yValue = yValue;
		this.xDateBounds = xDateBounds;
		this.yValueBounds = yValueBounds;
		this.isInsertAfter = isInsertAfter;
	}// private void initializeDialogFields(Date xDate, Number yValue, Date[] xDateBounds, Number[] yValueBounds, boolean isInsertAfter)

	private void initializeDialogFields(final Number xValue, final Number yValue, final Number[] xValueBounds, final Number[] yValueBounds, final boolean isInsertedAfter)
	{
		this.xValue = xValue;
		this.yValue = yValue;
		this.xValueBounds = xValueBounds;
		this.yValueBounds = yValueBounds;
		this.isInsertAfter = isInsertedAfter;
	}// private void initializeDialogFields

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		this.setTitle("XY, add column, " + (this.isInsertAfter ? Messages.AFTER : Messages.BEFORE));
		this.setSize(JDialogXYCoordinateInsertion.dialogDimension);
		this.setPreferredSize(JDialogXYCoordinateInsertion.dialogDimension);
		this.setMinimumSize(JDialogXYCoordinateInsertion.dialogDimension);
		this.setMaximumSize(JDialogXYCoordinateInsertion.dialogDimension);
		this.setModal(true);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setContentPane(this.getJContentPane());
		this.pack();
		// Blocks until OK, Cancel or the close box disposes the dialog; only then does the
		// constructor return to DIALOG.
		this.setVisible(true);
	}// private void initialize

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{
		if (this.jContentPane == null)
		{
			this.jContentPane = new JPanel();
			this.jContentPane.setLayout(new BorderLayout());
			this.jContentPane.add(this.getJPanelForm(), BorderLayout.CENTER);
			this.jContentPane.add(this.getJPanelConfirmation(), BorderLayout.SOUTH);
		} // if (this.jContentPane == null)
		return this.jContentPane;
	}

	/**
	 * This method initializes jLabelXMin
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelXMin()
	{
		if (this.jLabelXMin == null)
		{
			this.jLabelXMin = new JLabel();
			// Numeric mode labels the X minimum with the number bounds and date mode with the date
			// bounds. With neither X supplied the form build fails here, because this label is the
			// first component added.
			if (this.xValue != null)
				this.jLabelXMin.setText(JDialogXYCoordinateMessages.getBoundMessage("X min : ", 0, this.xValueBounds));
			else if (this.xDate != null)
				this.jLabelXMin.setText(JDialogXYCoordinateMessages.getBoundMessage("X min : ", 0, this.xDateBounds));
			else
				throw UnsupportedOperationExceptions.nonImplementedOperation();
			// The label field is already set, so this call returns the same label and the tooltip
			// repeats its text.
			this.jLabelXMin.setToolTipText(this.getJLabelXMin().getText());
		}
		return this.jLabelXMin;
	}

	/**
	 * This method initializes jLabelXMax
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelXMax()
	{
		if (this.jLabelXMax == null)
		{
			this.jLabelXMax = new JLabel();
			if (this.xValue != null)
				this.jLabelXMax.setText(JDialogXYCoordinateMessages.getBoundMessage("X max : ", 1, this.xValueBounds));
			else if (this.xDate != null)
				this.jLabelXMax.setText(JDialogXYCoordinateMessages.getBoundMessage("X max : ", 1, this.xDateBounds));
			else
				throw UnsupportedOperationExceptions.nonImplementedOperation();
			this.jLabelXMax.setToolTipText(this.getJLabelXMax().getText());
		}
		return this.jLabelXMax;
	}

	/**
	 * This method initializes jLabelYMin
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelYMin()
	{
		if (this.jLabelYMin == null)
		{
			this.jLabelYMin = new JLabel();
			this.jLabelYMin.setText(JDialogXYCoordinateMessages.getBoundMessage("Y min : ", 0, this.yValueBounds));
		}
		return this.jLabelYMin;
	}

	/**
	 * This method initializes jLabelYMax
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelYMax()
	{
		if (this.jLabelYMax == null)
		{
			this.jLabelYMax = new JLabel();
			this.jLabelYMax.setText(JDialogXYCoordinateMessages.getBoundMessage("Y max : ", 1, this.yValueBounds));
		}
		return this.jLabelYMax;
	}

	/**
	 * This method initializes jTextFieldX
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldX()
	{
		if (this.jTextFieldX == null)
		{
			this.jTextFieldX = new JTextField();
			this.jTextFieldX.setBackground(Color.WHITE);
			// Reached only in numeric mode, where xValue is non-null, so the field starts with the
			// supplied value.
			this.jTextFieldX.setText(this.xValue.toString());
			this.jTextFieldX.setHorizontalAlignment(JTextField.RIGHT);
			// Passing the OK button makes Enter on a valid number click it. Every keystroke turns
			// the field white or red depending on whether its pending text parses as a double.
			NumberTextFieldsListenersManagers.jTextFieldForDouble(this.jTextFieldX, this.getJButtonOk());
		}
		return this.jTextFieldX;
	}

	/**
	 * This method initializes jTextFieldY
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldY()
	{
		if (this.jTextFieldY == null)
		{
			this.jTextFieldY = new JTextField();
			this.jTextFieldY.setBackground(Color.WHITE);
			// When no Y value is supplied the field starts with no text.
			if (this.yValue != null)
				this.jTextFieldY.setText(this.yValue.toString());
			this.jTextFieldY.setHorizontalAlignment(JTextField.RIGHT);
			NumberTextFieldsListenersManagers.jTextFieldForDouble(this.jTextFieldY, this.getJButtonOk());
		}
		return this.jTextFieldY;
	}

	/**
	 * This method initializes jPanelForm
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelForm()
	{
		if (this.jPanelForm == null)
		{
			this.jPanelForm = new JPanel();
			this.jPanelForm.setBorder(Borders.createBasicTitleBorder(""));
			// Six components go in reading order: X min label, X input, X max label, then the same
			// three for Y.
			this.jPanelForm.setLayout(GridLayouts.create2x3GridLayout());
			this.jPanelForm.add(this.getJLabelXMin(), null);
			if (this.xValue != null)
				this.jPanelForm.add(this.getJTextFieldX(), null);
			else if (this.xDate != null)
				this.jPanelForm.add(this.getJDateChooser(), null);
			else
				throw UnsupportedOperationExceptions.nonImplementedOperation();
			this.jPanelForm.add(this.getJLabelXMax(), null);
			this.jPanelForm.add(this.getJLabelYMin(), null);
			this.jPanelForm.add(this.getJTextFieldY(), null);
			this.jPanelForm.add(this.getJLabelYMax(), null);
		}
		return this.jPanelForm;
	}// private JPanel getJPanelForm()

	private JDateAndHourChooser getJDateChooser()
	{
		if (this.jDateChooser == null)
		{
			// The calendar is cast to MyJCalendar to add the hour panel, which manageForXDate
			// later reads hours, minutes and seconds from.
			this.jDateChooser = new JDateAndHourChooser(this.xDate);
			((MyJCalendar) this.jDateChooser.getJCalendar()).addHourPanel();
			this.jDateChooser.getJCalendar().setWeekOfYearVisible(true);
			// The chooser limits selection to the bounds as given. OK applies the stricter test in
			// Utils.getFieldValue, which also rejects a date equal to a bound.
			if (this.xDateBounds != null)
			{
				if (this.xDateBounds[0] != null)
					this.jDateChooser.setMinSelectableDate(this.xDateBounds[0]);
				if (this.xDateBounds[1] != null)
					this.jDateChooser.setMaxSelectableDate(this.xDateBounds[1]);
			}// if
		}// if
		return this.jDateChooser;
	}// private JDateAndHourChooser getJDateChooser()

	/**
	 * This method initializes jPanelConfirmation
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelConfirmation()
	{
		if (this.jPanelConfirmation == null)
		{
			this.jPanelConfirmation = new JPanel();
			this.jPanelConfirmation.setLayout(new FlowLayout());
			this.jPanelConfirmation.add(this.getJButtonOk(), null);
			this.jPanelConfirmation.add(this.getJButtonCancel(), null);
		}
		return this.jPanelConfirmation;
	}

	/**
	 * This method initializes jButtonOk
	 *
	 * @return javax.swing.JButton
	 */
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
					JDialogXYCoordinateInsertion.this.manageJButtonOkActionPerformed();
				}
			});
		}
		return this.jButtonOk;
	}// private JButton getJButtonOk()

	// handles the X value either as a Number or as a Date
	protected void manageJButtonOkActionPerformed()
	{
		// A non-null xValue selects the numeric path, otherwise a non-null xDate selects the date
		// path; with neither, the handler throws.
		if (this.xValue != null)
			this.manageForXValue();
		else if (this.xDate != null)
			this.manageForXDate();
		else
			throw UnsupportedOperationExceptions.nonImplementedOperation();
	}

	// if values is pass to handle Date type
	private void manageForXDate()
	{
		final Calendar cal = this.getJDateChooser().getCalendar();
		// The hour panel's hour, minute and second overwrite those of the chooser's date before
		// validation.
		cal.set(Calendar.HOUR_OF_DAY, ((MyJCalendar) this.getJDateChooser().getJCalendar()).getHours());
		cal.set(Calendar.MINUTE, ((MyJCalendar) this.getJDateChooser().getJCalendar()).getMinutes());
		cal.set(Calendar.SECOND, ((MyJCalendar) this.getJDateChooser().getJCalendar()).getSecondes());
		Date x = Utils.getFieldValue(cal, this.xDateBounds);
		final Number y = Utils.getFieldValue(this.getJTextFieldY(), this.yValueBounds);

		// Both inputs are checked before returning, so every invalid field flashes at once rather
		// than only the first.
		boolean error = false;
		if (x == null)
		{
			// The date editor is cast to JTextField so it can use the same flash effect as the
			// text fields.
			Utils.flash((JTextField) this.getJDateChooser().getDateEditor());
			error = true;
		}// if
		if (y == null)
		{
			Utils.flash(this.getJTextFieldY());
			error = true;
		}// if
		// On error no result is stored and the dialog stays open for the user to correct the
		// inputs.
		if (error)
			return;
		this.dateCouple = new Object[] { x, y };
		this.dispose();
	}// private void manageForXDate

	// if values is pass to handle Number type
	private void manageForXValue()
	{
		// Same flow as the date path, with a text field for X. For bounds {0.0, 10.0}, text 9.5 is
		// accepted, while 10 or abc gives null and makes the field flash.
		final Number x = Utils.getFieldValue(this.getJTextFieldX(), this.xValueBounds);
		final Number y = Utils.getFieldValue(this.getJTextFieldY(), this.yValueBounds);

		boolean error = false;
		if (x == null)
		{
			Utils.flash(this.getJTextFieldX());
			error = true;
		}// if
		if (y == null)
		{
			Utils.flash(this.getJTextFieldY());
			error = true;
		}// if
		if (error)
			return;
		this.bandCouple = new Number[] { x, y };
		this.dispose();
	}// private void manageForXValue

	/**
	 * This method initializes jButtonCancel
	 *
	 * @return javax.swing.JButton
	 */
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
					JDialogXYCoordinateInsertion.this.manageJButtonCancelActionPerformed();
				}
			});
		}
		return this.jButtonCancel;
	}// private JButton getJButtonCancel()

	void manageJButtonCancelActionPerformed()
	{
		// Both results are cleared, so DIALOG returns null whichever mode is active.
		this.bandCouple = null;
		this.dateCouple = null;
		this.dispose();
	}// void manageJButtonCancelActionPerformed()

	// Inner Classes

	private static class Utils
	{
		// returns value as double of text on jTextField and check their validity.
		static Number getFieldValue(final JTextField jTextField, final Number[] bounds)
		{
			Double n = null;

			try
			{
				// Text that does not parse as a double gives null, which the callers treat as
				// invalid input.
				n = new Double(jTextField.getText());
			}
			catch (final NumberFormatException e)
			{
				return null;
			}

			if (bounds == null)
				return n;

			// Bound entries are read as Double, so callers pass Double bounds here.
			final Double low = (Double) bounds[0];
			final Double high = (Double) bounds[1];

			if ((low == null) && (high == null))
				return n;
			// Both limits are exclusive: with {0.0, 10.0}, 0 and 10 give null while 0.5 and 9.5
			// pass. A single non-null bound checks only its own side.
			if ((low != null) && (high != null))
				return n.doubleValue() > low.doubleValue() && n.doubleValue() < high.doubleValue() ? n : null;
			if (low != null)
				return n.doubleValue() > low.doubleValue() ? n : null;
			if (high != null)
				return n.doubleValue() < high.doubleValue() ? n : null;
			return null;
		}// static Number getFieldValue

		// returns the calendar's date if it lies strictly within the bounds, null otherwise.
		public static Date getFieldValue(final Calendar calendar, final Date[] bounds)
		{
			// A null bounds array accepts any date.
			if (bounds == null)
				return calendar.getTime();

			final Date now = calendar.getTime();
			final Date low = bounds[0];
			final Date high = bounds[1];

			if ((low == null) && (high == null))
				return now;
			// Dates are compared by epoch milliseconds with exclusive limits, so a date exactly
			// equal to a bound is rejected.
			if ((low != null) && (high != null))
				return now.getTime() > low.getTime() && now.getTime() < high.getTime() ? now : null;
			if (low != null)
				return now.getTime() > low.getTime() ? now : null;
			if (high != null)
				return now.getTime() < high.getTime() ? now : null;
			return null;
		}// public static Date getFieldValue

		// starts effect for jTextField target object.
		static void flash(final JTextField jTextField)
		{
			// Red and white alternate every 500 ms for 5 cycles, about 5 seconds in all. The
			// effect runs on its own thread, so the OK handler returns at once.
			new Flash(jTextField, Color.RED, Color.WHITE, 500, 5).start();
		}// static void flash
	}// private static class Utils

	/**
	 * Detaches the child components and drops every reference. The numeric DIALOG calls it
	 * directly after reading the result and ignores any Throwable it raises.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		this.jDateChooser.finalize();
		this.jDateChooser = null;
		this.jContentPane.removeAll();
		this.jContentPane = null;
		this.jTextFieldX.removeAll();
		this.jTextFieldX = null;
		this.jTextFieldY.removeAll();
		this.jTextFieldY = null;
		this.jLabelXMin.removeAll();
		this.jLabelXMin = null;
		this.jLabelXMax.removeAll();
		this.jLabelXMax = null;
		this.jLabelYMin.removeAll();
		this.jLabelYMin = null;
		this.jLabelYMax.removeAll();
		this.jLabelYMax = null;
		this.jPanelForm.removeAll();
		this.jPanelForm = null;
		this.jPanelConfirmation.removeAll();
		this.jPanelConfirmation = null;
		this.jButtonOk.removeAll();
		this.jButtonOk = null;
		this.jButtonCancel.removeAll();
		this.jButtonCancel = null;
		this.bandCouple = null;
		this.xValue = null;
		this.yValue = null;
		this.xValueBounds = null;
		this.yValueBounds = null;
		this.dateCouple = null;
		this.xDate = null;
		this.xDateBounds = null;

		this.removeAll(); // Swing object - no nulling.

		super.finalize();
	}// protected void finalize() throws Throwable
}// public class JDialogXYCoordinateInsertion extends JDialog
