/*
 * Shows a dataset editor panel in a real frame and drives it with synthetic mouse and key events
 * sent on the event thread. Chart gestures are aimed at data coordinates, which are turned into
 * screen pixels after the chart has been redrawn for each event. Table edits are typed as key
 * events into a chosen cell. After each edit the test checks the series directly and then checks
 * undo and redo. A JFreeChart XYSeries of five points (x, x²) is the usual fixture; there is also
 * a time series of three daily items, and a two-series collection for the read-only case.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jeeb.lib.dataseteditor.gui.beans.MyJCalendar;
import jeeb.lib.dataseteditor.gui.effects.NumberTextFieldsListenersManagers;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.After;
import org.junit.Test;

/**
 * The editor panel's jobs through its own event code (needs a display, e.g. Xvfb): points added,
 * removed and moved on the chart, a table cell typed in, a date chosen for a time series, and the
 * undo and redo of each.
 */
public class DatasetEditorPanelTest {

	/**
	 * Milliseconds in a day, 86,400,000; the long literal keeps the product out of int range.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private JFrame frame;
	private DatasetEditorPanel panel;

	@After
	public void dispose() throws Exception {
		if (frame != null)
			edt(() -> frame.dispose());
	}

	private static void edt(Runnable r) throws Exception {
		// Exceptions thrown inside r, including failed assertions, reach the caller wrapped in an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/** Shows the panel (built on a single series) in a frame, and draws its chart once. */
	private void show(DatasetEditorPanel p) throws Exception {
		panel = p;
		edt(() -> {
			frame = new JFrame();
			frame.add(panel);
			// Gives the chart a real size; render draws an image of the chart panel's width and
			// height, which must not be zero.
			frame.setSize(1024, 700);
			frame.setVisible(true);
			frame.validate();
		});
	}

	/** Draws the chart, which records the data area and the point entities. */
	private void render() {
		ChartPanel cp = panel.getChartPanel();
		// Painting into an off-screen image fills the panel's rendering info, whose data area
		// screen() reads.
		cp.paint(new BufferedImage(cp.getWidth(), cp.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
	}

	/** Screen point of the data point (x, y). */
	private Point screen(double x, double y) {
		ChartPanel cp = panel.getChartPanel();
		XYPlot plot = panel.getXYPlot();
		Rectangle2D area = cp.getChartRenderingInfo().getPlotInfo().getDataArea();
		// The axes map data values into Java2D space within the data area; the panel then maps
		// that point to its screen pixels, which are rounded to ints.
		Point2D j2d = new Point2D.Double(plot.getDomainAxis().valueToJava2D(x, area, plot.getDomainAxisEdge()),
				plot.getRangeAxis().valueToJava2D(y, area, plot.getRangeAxisEdge()));
		Point2D s = cp.translateJava2DToScreen(j2d);
		return new Point((int) Math.round(s.getX()), (int) Math.round(s.getY()));
	}

	/** Sends a left button mouse event at the data point (x, y) of the freshly drawn chart. */
	private void mouse(int id, double x, double y, int modifiers, int clicks) throws Exception {
		edt(() -> {
			// Redrawn before each event so that axis ranges changed by an earlier edit are taken
			// into account.
			render();
			Point at = screen(x, y);
			ChartPanel cp = panel.getChartPanel();
			cp.dispatchEvent(new MouseEvent(cp, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK,
					at.x, at.y, clicks, false, MouseEvent.BUTTON1));
		});
	}

	private XYSeries xySeries() {
		// Points (0,0), (1,1), (2,4), (3,9), (4,16).
		XYSeries s = new XYSeries("S");
		for (int i = 0; i < 5; i++)
			s.add(i, i * i);
		return s;
	}

	private void undoRedo(Runnable afterUndo, Runnable afterRedo) throws Exception {
		// Undo and redo must each report that they did something; the checks then run on the test
		// thread.
		edt(() -> assertTrue(panel.undo()));
		afterUndo.run();
		edt(() -> assertTrue(panel.redo()));
		afterRedo.run();
	}

	/** The field's key listeners see the character typed; the text itself is left as it is. */
	private static void type(JTextField field, char c) {
		// Calls keyTyped directly, so the document is unchanged and the listener must work out the
		// text the key would produce.
		for (KeyListener l : field.getKeyListeners())
			l.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	/** A coordinate field of the point dialog is red only while the text it will hold is no number. */
	@Test
	public void numberFieldColourFollowsTheTextItWillHold() throws Exception {
		JTextField field = new JTextField("1.5");
		NumberTextFieldsListenersManagers.jTextFieldForDouble(field);
		edt(() -> {
			field.setCaretPosition(0);
			// The caret is at 0, so typing x would give "x1.5", which is not a number.
			type(field, 'x'); // x1.5
			assertEquals(Color.RED, field.getBackground());
			type(field, '\u007f'); // delete has already taken the character out
			assertEquals(Color.WHITE, field.getBackground());
			field.setText("x");
			field.selectAll();
			// With all of "x" selected, the typed 7 replaces it, so the text would be "7".
			type(field, '7'); // 7
			assertEquals(Color.WHITE, field.getBackground());
			field.setText("1.5");
			field.setCaretPosition(0);
			type(field, '-'); // -1.5
			assertEquals(Color.WHITE, field.getBackground());
		});
	}

	@Test
	public void chartGesturesEditPointsAndAreUndone() throws Exception {
		XYSeries s = xySeries();
		show(new DatasetEditorPanel(s, "t", "x", "y", "y2"));

		// Ctrl + double-click on empty space adds a point
		mouse(MouseEvent.MOUSE_CLICKED, 2.5, 12, InputEvent.CTRL_DOWN_MASK, 2);
		assertEquals(6, s.getItemCount());
		assertEquals(2.5, s.getX(3).doubleValue(), 0.1);
		assertEquals(12, s.getY(3).doubleValue(), 0.5);
		undoRedo(() -> assertEquals(5, s.getItemCount()), () -> assertEquals(6, s.getItemCount()));

		// Shift + double-click on a point removes it
		mouse(MouseEvent.MOUSE_CLICKED, 4, 16, InputEvent.SHIFT_DOWN_MASK, 2);
		assertEquals(5, s.getItemCount());
		assertTrue(s.indexOf(4.0) < 0);
		undoRedo(() -> assertEquals(16, s.getY(s.indexOf(4.0)).doubleValue(), 0),
				() -> assertTrue(s.indexOf(4.0) < 0));

		// Ctrl + drag moves a point
		mouse(MouseEvent.MOUSE_PRESSED, 1, 1, InputEvent.CTRL_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 1.5, 6, InputEvent.CTRL_DOWN_MASK, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 1.5, 6, InputEvent.CTRL_DOWN_MASK, 1);
		assertTrue(s.indexOf(1.0) < 0);
		assertEquals(1.5, s.getX(1).doubleValue(), 0.1);
		assertEquals(6, s.getY(1).doubleValue(), 0.5);
		undoRedo(() -> assertEquals(1, s.getY(s.indexOf(1.0)).doubleValue(), 0),
				() -> assertTrue(s.indexOf(1.0) < 0));
	}

	@Test
	public void typedCellValueIsWrittenOnceAndUndone() throws Exception {
		XYSeries s = xySeries();
		show(new DatasetEditorPanel(s, "t", "x", "y", "y2"));
		edt(() -> {
			JTable table = panel.getDatasetEditorJTable();
			// The assertions show that cell (1, 0) holds the y of item 0, whose start value is 0
			// (0²).
			table.changeSelection(1, 0, false, false);
			Rectangle cell = table.getCellRect(1, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
			// A typed 7 starts editing the cell, and the newline commits the edit.
			for (char c : "7\n".toCharArray())
				table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, c));
		});
		assertEquals(7, s.getY(0).doubleValue(), 0);
		edt(() -> assertTrue(panel.undo()));
		assertEquals(0, s.getY(0).doubleValue(), 0);
		// one edit only was recorded
		edt(() -> assertFalse(panel.canUndo()));
	}

	/** Types the text into the table's cell (1, 0), selected without a click. */
	private void type(String text) throws Exception {
		edt(() -> {
			JTable table = panel.getDatasetEditorJTable();
			// Only the selection is set; no click starts the edit.
			table.changeSelection(1, 0, false, false);
			for (char c : text.toCharArray())
				table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, c));
		});
	}

	@Test
	public void valueTypedBeforeAnyClickIsWritten() throws Exception {
		XYSeries s = xySeries();
		show(new DatasetEditorPanel(s, "t", "x", "y", "y2"));
		type("9\n");
		assertEquals(9, s.getY(0).doubleValue(), 0);
	}

	@Test
	public void valueTypedAfterAWrongOneIsWritten() throws Exception {
		XYSeries s = xySeries();
		show(new DatasetEditorPanel(s, "t", "x", "y", "y2"));
		// Committing "abc" throws a NumberFormatException on the event thread, which invokeAndWait
		// passes back wrapped; the test then checks that a later valid value is still written.
		try {
			type("abc\n");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
		type("5\n");
		assertEquals(5, s.getY(0).doubleValue(), 0);
	}

	@Test
	public void doubleClickOnDateCellSetsTheChosenDate() throws Exception {
		TimeSeries s = new TimeSeries("T");
		// Items at days 1, 2 and 3 with values 1, 2 and 3.
		for (int i = 1; i <= 3; i++)
			s.add(new FixedMillisecond(i * DAY), i);
		show(new DatasetEditorPanel(s, "t", "x", "y", "y2"));
		// Posted, because the double-click opens a modal date chooser that this thread must then
		// find.
		SwingUtilities.invokeLater(() -> {
			JTable table = panel.getDatasetEditorJTable();
			table.changeSelection(0, 1, false, false);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		Window dialog = null;
		// Polls up to 100 × 100 ms for the chooser window, matched by the simple name of its
		// class.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getClass().getSimpleName().equals("JDialogDateChooser"))
					dialog = w;
		}
		Window d = dialog;
		edt(() -> {
			((MyJCalendar) find(d, MyJCalendar.class, null)).setDate(new Date(10 * DAY));
			((AbstractButton) find(d, AbstractButton.class, "OK")).doClick();
		});
		// The sleep and the empty event-thread run let the events queued by OK be handled before
		// the checks.
		Thread.sleep(300);
		edt(() -> {});
		// The date is changed, not copied: the item with value 2 moves from day 2 to day 10, and
		// the count stays 3.
		assertEquals(3, s.getItemCount());
		assertEquals(2, s.getValue(new FixedMillisecond(10 * DAY)).doubleValue(), 0);
		assertEquals(null, s.getDataItem(new FixedMillisecond(2 * DAY)));
	}

	@Test
	public void readOnlyTableStaysReadOnlyOnSeriesSwitch() throws Exception {
		XYSeriesCollection c = new XYSeriesCollection(xySeries());
		XYSeries other = xySeries();
		other.setKey("S2");
		c.addSeries(other);
		// The last argument gives a read-only panel; switching to the second series must not make
		// its cells editable.
		show(new DatasetEditorPanel(c, "t", "x", "y", "y2", false));
		edt(() -> {
			panel.getJListSeriesCollection().setSelectedIndex(1);
			assertSame(other, panel.getSeries(false));
			assertFalse(panel.getDatasetEditorJTable().isCellEditable(1, 0));
		});
	}

	/** First component of the class (and text, for buttons) under c. */
	private static Component find(Component c, Class<?> cl, String text) {
		// Depth first; a non-null text is compared by casting to AbstractButton, so text is only
		// given with button classes. The result is null when nothing matches.
		if (cl.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component f = find(child, cl, text);
				if (f != null)
					return f;
			}
		return null;
	}
}
