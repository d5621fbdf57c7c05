package jeeb.lib.dataseteditor.jfreechart.plot_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import org.jfree.chart.ChartFactory;
import org.junit.Test;

/** PlotTypes: ChartFactory method names and unique display names. */
public class PlotTypesTest {

	@Test
	public void everyTypeHasAFactoryMethodAndItsOwnName() {
		String[] names = PlotTypes.getPlotNames(PlotTypes.values());
		for (int i = 0; i < names.length; i++) {
			PlotTypes t = PlotTypes.values()[i];
			assertFalse(names[i].startsWith("!"));
			assertEquals(t, PlotTypes.getPlotTypesForName(names[i]));
			boolean found = false;
			for (Method m : ChartFactory.class.getMethods())
				found |= m.getName().equals("create" + t);
			assertEquals("create" + t, true, found);
		}
		assertNull(PlotTypes.getPlotTypesForName("no such plot"));
	}
}
