/*
 * Checks the editor table models over jfreechart series: row 0 holds the x values, each point is a
 * column kept in x order, and each change reaches the series. xyModel collects every
 * ClassifiablePropertyChangeEvent into events unless notification is off.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeeb.lib.dataseteditor.listeners.ClassifiablePropertyChangeEvent;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/** The table models: sorted columns, refused duplicates, change events and their silencing. */
public class TableModelRulesTest {

	/**
	 * Tests read events by position, so their order matters.
	 */
	private final List<ClassifiablePropertyChangeEvent> events = new ArrayList<ClassifiablePropertyChangeEvent>();

	private DatasetEditorTableModelForXYSeries xyModel(XYSeries s) {
		DatasetEditorTableModelForXYSeries m = new DatasetEditorTableModelForXYSeries(s);
		m.addPropertyChandedListener(e -> events.add((ClassifiablePropertyChangeEvent) e));
		return m;
	}

	@Test
	public void addedPointTakesItsSortedColumn() {
		XYSeries s = new XYSeries("S");
		s.add(0, 0);
		s.add(2, 2);
		DatasetEditorTableModelForXYSeries m = xyModel(s);
		// Point x 1.0, y 5.0 falls between x 0 and 2, so it becomes column 1 and series item 1;
		// the event's Couple carries index 1.
		m.addColumn(new Number[] { 1.0, 5.0 });
		assertEquals(3, m.getColumnCount());
		assertEquals(1.0, m.getValueAt(0, 1));
		assertEquals(5.0, s.getY(1).doubleValue(), 0);
		ClassifiablePropertyChangeEvent e = events.get(0);
		assertEquals(ModelActionProperties.COLUMN_ADD.name(), e.getPropertyName());
		assertEquals(DoubleCouple.class, e.getClassification());
		assertSame(s, e.getSeries());
		assertEquals(Integer.valueOf(1), ((Couple) e.getNewValue()).getIndex());
	}

	@Test
	public void existingXIsRefused() {
		XYSeries s = new XYSeries("S");
		s.add(1, 0);
		try {
			// x 1.0 already exists, so IllegalArgumentException is thrown and the series keeps its
			// one item.
			xyModel(s).addColumn(new Number[] { 1.0, 3.0 });
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Column already exists for value : "));
		}
		assertEquals(1, s.getItemCount());
	}

	@Test
	public void removalAndUpdateAreToldUnlessSilenced() {
		XYSeries s = new XYSeries("S");
		for (int i = 0; i < 3; i++)
			s.add(i, i);
		DatasetEditorTableModelForXYSeries m = xyModel(s);
		// Removing column 1 of x 0, 1, 2 returns the removed couple with index 1 and leaves x 0
		// and 2.
		DoubleCouple removed = m.removeColumn(1);
		assertEquals(Integer.valueOf(1), removed.getIndex());
		assertEquals(ModelActionProperties.COLUMN_REMOVED.name(), events.get(0).getPropertyName());
		// an x update moves the point to its sorted column
		m.setColumnValuesAt(0, 5.0, 7.0);
		// Column 0 (x 0) becomes x 5.0, y 7.0; past x 2 it sorts to index 1, which the update
		// event reports.
		Couple updated = (Couple) events.get(1).getNewValue();
		assertEquals(Integer.valueOf(1), updated.getIndex());
		assertEquals(7.0, s.getY(s.indexOf(5.0)).doubleValue(), 0);
		// With notification off the removal raises no event, so the count stays 2.
		m.setNotify(false);
		m.removeColumn(0);
		assertEquals(2, events.size());
	}

	@Test
	public void timeSeriesDateIsUpdated() {
		TimeSeries s = new TimeSeries("T");
		s.add(new FixedMillisecond(10), 1);
		s.add(new FixedMillisecond(20), 2);
		DatasetEditorTableModelForTimeSeries m = new DatasetEditorTableModelForTimeSeries(s);
		// The point dated 10 ms moves to 30 ms; past the one at 20 ms it sorts to column 1, where
		// its date is read back.
		m.setColumnValuesAt(0, new Date(30), 1.0);
		assertEquals(new Date(30), m.getValueAt(0, 1));
		assertEquals(1.0, s.getValue(new FixedMillisecond(30)).doubleValue(), 0);
	}
}
