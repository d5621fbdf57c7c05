/*
 * Preconfigured XYLineAndShapeRenderer that draws a shape at each data point and no connecting
 * lines.
 */
package jeeb.lib.dataseteditor.jfreechart.extended;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

public class XYScatterRenderer extends XYLineAndShapeRenderer{

  private static final long serialVersionUID = 5045246935817076777L;
  
  public XYScatterRenderer(){
    super(false, true);
  }

}
