/*
 * Setters and getters for the x-axis and y-axis label text.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

public interface Labelisable
{
	public void setXLabel(String xLabel);
	public String getXLabel();
	
	public void setYLabel(String yLabel);
	public String getYLabel();
}
