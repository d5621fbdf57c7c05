package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.Point;
import java.util.TreeMap;

import javax.swing.undo.UndoManager;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.title.TextTitle;

/**
 * Context class for class with huge number of components
 * 
 */
public class Variables {

	/**
	 * Package-private, so only classes in this package create the shared state.
	 */
	Variables() {
	}

	/** Zoom check box states saved before middle/right click zooms */
	public final boolean[] savedZoomStates = { false, false };

	protected UndoManager historicMgr = new UndoManager();
	/** Mouse click/motion */
	double[] mousePoint;
	ValueAxis currentAxis;
	TextTitle textTitle;
	Point startPressedPoint;
	/**
	 * Holds the axis-1 value of the current mouse position and is updated together with
	 * mousePoint.
	 */
	double[] secondaryStartPressedPoints;

	/**
	 * To know if this is a click or a drag operation
	 */
	boolean isDragged;
	/**
	 * Null unless a Ctrl+left press on an editable panel hit an entity; cleared on release.
	 */
	ChartEntity startEntity;
	/** Zoom rectangle */
	Point startZoomPoint = null;
	Point endZoomPoint = null;
	ValueMarker xStartZoomMarker;
	ValueMarker xEndZoomMarker;
	ValueMarker yStartZoomMarker;
	ValueMarker yEndZoomMarker;
	IntervalMarker viewPort;
	ValueMarker dragXMarker;
	ValueMarker dragYMarker;

	PlotOrientation orientation = PlotOrientation.VERTICAL;
	TreeMap<String, Class<?>> keysToDatasetClass;

	/** used for 2 nd axis treatment */
	int listIndex = -1;
	/** used for double axis treatment */
	int axisIndexForSelectedSeries = 0;
	/**
	 * This is a hack not to ask the panel refresh
	 * or to ever set the crosshair when selecting
	 * a line : we are just updating the values of
	 * the JSpinners managing the crosshair when
	 * hitting a double-click event on the JTable.
	 */
	boolean discardJTableColumnSelectedEvent = false;

	/** to inhibit events when datasetEditor( ie edit here a dataset ). */
	boolean isEditable = true;

	/**
	 * Releases the undo manager and clears all held references.
	 */
	@Override
	public void finalize() throws Throwable {
		// Discards all stored undo edits before the references are dropped.
		this.historicMgr.die();
		this.historicMgr = null;
		this.secondaryStartPressedPoints = null;
		if (this.keysToDatasetClass != null) {
			this.keysToDatasetClass.clear();
			this.keysToDatasetClass = null;
		}
		this.orientation = null;
		this.mousePoint = null;
		this.currentAxis = null;
		this.textTitle = null;
		this.startPressedPoint = null;
		this.startEntity = null;
		this.startZoomPoint = null;
		this.endZoomPoint = null;
		this.xStartZoomMarker = null;
		this.xEndZoomMarker = null;
		this.yStartZoomMarker = null;
		this.yEndZoomMarker = null;
		this.viewPort = null;
		this.dragXMarker = null;
		this.dragYMarker = null;
	}
}
