package jeeb.lib.dataseteditor.jfreechart.datasetEditor.options;

import java.awt.Color;

/**
 * The user options of a DatasetEditorPanel: labels, colours and the states of the option check boxes.
 */
public class Options {

	/** title, domain label, range label, second range label */
	public String[] labels = { "", "", "", "" };

	/** [0]: item labels colour */
	public Color[] colors = { Color.BLACK };

	/**
	 * 0 title, 1 legend, 2 item labels, 3 line, 4 shapes, 5 shapes filled, 6 outline, 7/8 grid
	 * lines X/Y, 9/10 minor grid lines X/Y, 11/12 zero base lines X/Y, 13/14 crosshair X/Y, 15/16
	 * crosshair locked on data X/Y, 17 coordinates
	 */
	public boolean[] chartOptions = { true, true, false, true, true, true, false, true, true, false, false, false,
			false, true, true, false, false, true };

	/** axis visible X/Y, tick labels X/Y, tick marks X/Y */
	public boolean[] axisOptions = { true, true, true, true, true, true };

	/** zoomable X/Y */
	public boolean[] chartPanelOptions = { true, true };

	/**
	 * After this, indexing labels or colors throws a NullPointerException. The boolean option
	 * arrays are kept.
	 */
	public void finalize() {
		labels = null;
		colors = null;
	}
}
