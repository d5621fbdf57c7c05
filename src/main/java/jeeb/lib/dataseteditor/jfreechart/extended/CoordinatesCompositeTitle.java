/*
 * Subclasses JFreeChart's CompositeTitle without adding behaviour; it only fixes a serialization
 * version id.
 */
package jeeb.lib.dataseteditor.jfreechart.extended;

import org.jfree.chart.title.CompositeTitle;

public class CoordinatesCompositeTitle extends CompositeTitle{

  private static final long serialVersionUID = -1373192952384169153L;

}
