package jeeb.lib.dataseteditor.utils.bounds;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** Default values proposed between the exclusive bounds of the insertion dialog. */
public class BoundsTest {

	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void numbers() {
		assertEquals(3, Bounds.average(2, new Number[] { 2, 4 }).doubleValue(), 0);
		assertEquals(5, Bounds.average(4, new Number[] { 4, null }).doubleValue(), 0);
		assertEquals(1, Bounds.average(2, new Number[] { null, 2 }).doubleValue(), 0);
		assertEquals(7, Bounds.average(7, new Number[] { null, null }).doubleValue(), 0);
		assertEquals(7, Bounds.average(7, null).doubleValue(), 0);
	}

	@Test
	public void dates() {
		Date d1 = new Date(DAY), d3 = new Date(3 * DAY);
		assertEquals(new Date(2 * DAY), Bounds.average(d1, new Date[] { d1, d3 }));
		assertEquals(new Date(4 * DAY), Bounds.average(d3, new Date[] { d3, null }));
		assertEquals(new Date(0), Bounds.average(d1, new Date[] { null, d1 }));
		assertEquals(d1, Bounds.average(d1, new Date[] { null, null }));
	}
}
