/*
 * Handles mouse input on a dataset editor's chart: press, drag, release, move and click handlers,
 * plus a second press, drag and release set that draws and applies a zoom rectangle. The nested
 * holders only group static methods. Every handler takes the panel and keeps its state in the
 * panel's shared Variables object, so one gesture's handlers must run in press, drag, release
 * order. A press records startPressedPoint and, for Ctrl+left on an editable chart, the item under
 * the pointer; drags then move drag markers or pan the axes; the release writes the marker values
 * into the table entry for that item and clears the state. The zoom handlers work the same way
 * with startZoomPoint and endZoomPoint, saving the zoom check boxes on press and restoring them
 * afterwards.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.jfreechart.ChartPanelUtils;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 * DatasetEditorPanel Plot Events
 * 
 */
public class DatasetEditorPanelPlotEvents {

	/**
	 * The constructor always throws, so the class only holds static handlers; even a reflective
	 * call fails.
	 */
	private DatasetEditorPanelPlotEvents() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}

	/** MouseDrags */
	static class MouseDrags {

		/** Default constructor unavailable. */
		private MouseDrags() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * ChartPanelMouseDragged
		 * 
		 * @param e
		 */
		static void manageChartPanelMouseDragged( final MouseEvent e,
				final DatasetEditorPanel p ) {

			Variables v = p.variables;
			v.isDragged = true;// reset on mouse release


			// Stores the pointer position resolved with index 0 and with index 1; Coordinates.show
			// on the next line reads both.
			v.mousePoint = ChartPanelUtils.getPoint(p.getChartPanel(), e, 0);
			v.secondaryStartPressedPoints = ChartPanelUtils.getPoint(p.getChartPanel(), e, 1);

			DatasetEditorPanelPlotUtils.Coordinates.show(p);
			// Ctrl+left moves the pressed item, and Shift pans. An early return keeps the pending
			// press alive. If dragPoint gets no position, control falls through and the press is
			// cancelled below.
			if (e.isControlDown() && SwingUtilities.isLeftMouseButton(e)) {
				if (v.startEntity == null) {
					return;
				}
				if (!v.isEditable) {
					return;
				}
				if (dragPoint(e.getPoint(), p)) {
					return;
				}
			} else if (e.isShiftDown()) {
				moveChart(e, p ,v);
				return;
			}

			// Any other drag cancels the pending press. With startPressedPoint cleared, the
			// release handler skips its commit branch and later drags return here at once. The
			// drag markers are also taken off the plot.
			if (v.startPressedPoint == null) {
				return;
			}
			v.startPressedPoint = null;
			DatasetEditorPanelPlotUtils.Markers.removeDragMarkers(v, p.getXYPlot());
		}

		/**
		 * Returns false when the pointer has no chart position, which lets the caller cancel the
		 * drag. Otherwise the drag markers move to the pointer. Secondary-axis coordinates are
		 * used when the selected series sits on axis 1.
		 */
		private static boolean dragPoint( final Point point,final DatasetEditorPanel p ) {

			Variables v = p.variables;
			ChartPanel cp = p.getChartPanel();
			cp.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			Point2D point2d = ChartPanelUtils.getPoint(cp, point, 0);
			if (point2d == null) {
				return false;
			}
			Point2D point2dSecondary = ChartPanelUtils.getPoint(cp, point, 1);

			if (v.axisIndexForSelectedSeries == 1) {
				point2d = point2dSecondary;
			}

			DatasetEditorPanelPlotUtils.Markers.manageDragXYMarker(p.getXYPlot(), v, point2d);
			return true;
		}

		private static void moveChart( final MouseEvent e,final DatasetEditorPanel p,
				final Variables v ) {
			if (v.startPressedPoint == null) {
				return;
			}
			ChartPanel cp = p.getChartPanel();
			cp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

			Point point = e.getPoint();
			// The signs make the content follow the mouse. Dragging right gives a negative x and
			// shifts the domain down. Screen y grows downward, so dragging down gives a positive y
			// and shifts the range up.
			int x = v.startPressedPoint.x - point.x;
			int y = point.y - v.startPressedPoint.y;
			// Each drag event pans relative to the previous event, not to the original press
			// point.
			v.startPressedPoint = point;

			XYPlot plot = p.getXYPlot();
			Range range = null;
			if (x != 0) {
				range = getNewRange(plot.getDomainAxis(), x);
				plot.getDomainAxis().setRange(range);
			}
			if (y != 0) {
				// Left pans both range axes, middle pans only axis 0, and right pans only axis 1.
				if (SwingUtilities.isLeftMouseButton(e)) {
					range = getNewRange(plot.getRangeAxis(), y);
					plot.getRangeAxis().setRange(range);
					range = getNewRange(plot.getRangeAxis(1), y);
					plot.getRangeAxis(1).setRange(range);
				} else if (SwingUtilities.isMiddleMouseButton(e)) {
					range = getNewRange(plot.getRangeAxis(), y);
					plot.getRangeAxis().setRange(range);
				} else if (SwingUtilities.isRightMouseButton(e)) {
					range = getNewRange(plot.getRangeAxis(1), y);
					plot.getRangeAxis(1).setRange(range);
				}
			}
		}

		/**
		 * Only the sign of v is used: each drag event shifts the axis by one hundredth of its
		 * length, whatever the pixel distance. For example, a range of 10..210 gives a shift of 2,
		 * so v = -5 yields 8..208.
		 */
		private static Range getNewRange( final ValueAxis axis, int v ) {
			Range r = axis.getRange();
			double shift = (r.getUpperBound() - r.getLowerBound()) / 100.0D;
			return Range.shift(r, v < 0 ? -shift : shift);
		}

		/**
		 * ChartPanelMousePressed
		 * 
		 * @param e
		 */
		static void manageChartPanelMousePressed( final MouseEvent e,
				final DatasetEditorPanel p ) {

			DatasetEditorPanelPlotUtils.requestFocus(p.getChartPanel());

			Variables v = p.variables;

			// Recorded on every press. The drag and release handlers use it to tell a pending
			// gesture from none.
			v.startPressedPoint = e.getPoint();

			if (e.isControlDown() && SwingUtilities.isLeftMouseButton(e)) {
				if (!p.variables.isEditable) {
					return;
				}
				// DRAG A POINT
				ChartPanel cp = p.getChartPanel();
				// Zooming is switched off on the panel and the chart panel so a Ctrl+left drag
				// moves a point instead of drawing a zoom box. The release handler switches it
				// back on from the check boxes.
				DatasetEditorPanelBaseUtils.changeJPanelZoomState(p, false);
				DatasetEditorPanelPlotUtils.Zoom.updateChartPanelZoomableOption(cp,
						false, false);
				v.startEntity = cp.getEntityForPoint(v.startPressedPoint.x,
						v.startPressedPoint.y);
				// Only a point can be dragged, not the plot or chart entity under empty space.
				if (!(v.startEntity instanceof XYItemEntity)) v.startEntity = null;
			}
		}

		/**
		 * manageChartPanelMouseReleased
		 * 
		 * @param e
		 */
		static void manageChartPanelMouseReleased( final MouseEvent e,
				final DatasetEditorPanel p ) {

			Variables v = p.variables;
			// A commit needs a press that was not cancelled during the drag, an actual drag, and
			// Ctrl still held at release.
			if (e.isControlDown() && v.startPressedPoint != null && v.isDragged) {

				if (!v.isEditable) {
					return;
				}

				ChartEntity startEntity = v.startEntity;
				if (startEntity != null && SwingUtilities.isLeftMouseButton(e)) {
					p.getChartPanel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					if (startEntity instanceof XYItemEntity && v.dragXMarker != null
							&& v.dragYMarker != null) {
						// The item index of the entity is used as the table column index, matching
						// the double-click handler, which appends each new point with addColumn.
						int index = ((XYItemEntity) startEntity).getItem();
						Double x = new Double(v.dragXMarker.getValue());
						Double y = new Double(v.dragYMarker.getValue());
						p.getDatasetEditorJTable().setColumnValuesAt(x, y, index);
						DatasetEditorPanelPlotUtils.Markers.removeDragMarkers(v, p.getXYPlot());
					}
				}
			} else if (v.startPressedPoint != null && v.isDragged) {
				DatasetEditorPanelPlotUtils.Markers.removeDragMarkers(v, p.getXYPlot());
			}
			// Zoom is restored from the check boxes and the gesture state is cleared, so the next
			// press starts fresh.
			DatasetEditorPanelBaseUtils.changeJPanelZoomState(p, true);
			ChartPanel cp = p.getChartPanel();
			DatasetEditorPanelPlotUtils.Zoom.updateChartPanelZoomableOption(cp,
					p.getJCheckBoxDomainZoom().isSelected(),
					p.getJCheckBoxRangeZoom().isSelected());
			v.isDragged = false;
			v.startPressedPoint = null;
			v.startEntity = null;
			cp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}


	/** MouseMoves */
	static class MouseMoves {
		/** Default constructor unavailable. */
		private MouseMoves() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * ChartPanelMouseMoved
		 * 
		 * @param e
		 */
		static void manageChartPanelMouseMoved( final MouseEvent e,
				final DatasetEditorPanel p ) {

			ChartPanel cp = p.getChartPanel();
			double[] point = ChartPanelUtils.getPoint(cp, e, 0);
			// Nothing is done when the pointer has no chart position.
			if (point == null) {
				return;
			}
			Variables v = p.variables;
			ChartEntity entity = ChartPanelUtils.getEntityAt(cp,e);
			DatasetEditorPanelPlotUtils.Style.setMouseCursor(v.isDragged, cp, entity);
			e.consume();

			// While Ctrl is held, the coordinate display is not updated on moves.
			if (e.isControlDown()) {
				return;
			}
			v.mousePoint = ChartPanelUtils.getPoint(cp,e,0);
			v.secondaryStartPressedPoints = ChartPanelUtils.getPoint(cp, e, 1);
			DatasetEditorPanelPlotUtils.Coordinates.show(p);
		}
	}


	/** MouseClicks */
	static class MouseClicks {

		/** Default constructor unavailable. */
		private MouseClicks() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * ChartPanelMouseClicked
		 * 
		 * @param e
		 */
		static void manageChartPanelMouseClicked( final MouseEvent e,
				final DatasetEditorPanel p ) {

			// Ctrl+double click adds a point, Ctrl+click resets the zoom, Shift+double click
			// removes a point, and unmodified clicks go to manageClickForPanelMouseClicked. The
			// double-click paths refresh the coordinates themselves and return.
			if (e.isControlDown()) {
				if (e.getClickCount() == 2) {
					manageChartPanelControlMouseDoubleClicked(e, p);
					return;
				} else if (e.getClickCount() == 1) {
					// Single control click resets the zoom
					DatasetEditorPanelPlotUtils.Zoom.unzoom(p);
				}
			} else if (e.isShiftDown()) {
				if (e.getClickCount() == 2) {
					manageChartPanelShiftMouseDoubleClicked(e, p);
					return;
				}
			} else {
				manageClickForPanelMouseClicked(e, p);
			}
			DatasetEditorPanelPlotUtils.Coordinates.show(p);
		}

		private static void manageChartPanelControlMouseDoubleClicked(
				final MouseEvent e, final DatasetEditorPanel p ) {

			Variables v = p.variables;
			// The position is resolved on the axis of the selected series, so the new point's y is
			// in that axis's units.
			Point2D point = ChartPanelUtils.getPoint(p.getChartPanel(),
					e.getPoint(), v.axisIndexForSelectedSeries);
			if (!v.isEditable || point == null) {
				return;
			} else if (SwingUtilities.isLeftMouseButton(e)) {
				Number x = new Double(point.getX());
				Number y = new Double(point.getY());
				ChartEntity entity = ChartPanelUtils.getEntityAt(p.getChartPanel(), e);
				// A point is only added on empty space, never on top of an existing point (the plot
				// and the chart have entities of their own, which cover the empty space).
				if (!(entity instanceof XYItemEntity)) {
					p.getDatasetEditorJTable().getAbstractLabelisableModel().addColumn(new Number[] { x, y });
					// For a series on the secondary axis, the crosshair is moved to the new point.
					// Its y is converted to primary-axis units first.
					if (v.axisIndexForSelectedSeries == 1) {
						y =  DatasetEditorPanelPlotUtils.Axis.mapYToPrimary(p.getChartPanel(), y);
						DatasetEditorPanelPlotUtils.Crosshair.setPosition(p, x, y);
					}
					DatasetEditorPanelPlotUtils.Coordinates.show(p);
				}
			}
		}

		private static void manageChartPanelShiftMouseDoubleClicked(
				final MouseEvent e, final DatasetEditorPanel p ) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				if (!p.variables.isEditable) {
					return;
				}
				Point2D point = ChartPanelUtils.getPoint(p.getChartPanel(), e.getPoint(), 0);
				if (point == null) {
					return;
				}
				ChartEntity entity = ChartPanelUtils.getEntityAt(p.getChartPanel(), e);
				// Only a click on a data item removes anything. A click on empty space just
				// refreshes the coordinates.
				if (entity instanceof XYItemEntity) {
					DatasetEditorPanelPlotUtils.Coordinates.removePoint(p, (XYItemEntity) entity);
				}
				DatasetEditorPanelPlotUtils.Coordinates.show(p);
			}
		}

		static void manageClickForPanelMouseClicked( final MouseEvent e,
				final DatasetEditorPanel p ) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				manageLeftClickForPanelMouseClicked(e, p);
			} else if (SwingUtilities.isRightMouseButton(e)) {
				// A middle or right press had overwritten the zoom check boxes. A click without
				// motion skips the restore in the zoom release handler, so the saved states are
				// put back here.
				DatasetEditorPanelPlotEvents.resetCheckBoxesZoomState(
						p.variables.savedZoomStates, p.getJCheckBoxDomainZoom(),
						p.getJCheckBoxRangeZoom());

				p.getChartPanel().getPopupMenu()
						.show(p.getChartPanel(), e.getX(), e.getY());
			} else if (SwingUtilities.isMiddleMouseButton(e)) {

				DatasetEditorPanelPlotEvents.resetCheckBoxesZoomState(
						p.variables.savedZoomStates, p.getJCheckBoxDomainZoom(),
						p.getJCheckBoxRangeZoom());
				DatasetEditorPanelPlotUtils.Zoom.unzoom(p);
			}
		}
		static void manageLeftClickForPanelMouseClicked( final MouseEvent e,
				final DatasetEditorPanel p ) {
			// Click counts 2 and 3 are ignored, so the first click of a double click is the only
			// one that selects an entity and moves the crosshair.
			if (e.getClickCount() == 3 || e.getClickCount() == 2) {
				return;
			}
			ChartEntity entity = ChartPanelUtils.getEntityAt(p.getChartPanel(), e);
			if (entity != null) {
				DatasetEditorPanelPlotUtils.manageClickOnEntity(p, entity);
			}
			DatasetEditorPanelPlotUtils.Crosshair.setPosition(p, e);
		}
	}


	/** Zoom */
	static class Zoom {

		/** Default constructor unavailable. */
		private Zoom() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}
		/**
		 * manageChartPanelMouseDraggedZoom()
		 * 
		 * @param e
		 */
		static void manageChartPanelMouseDraggedZoom( final MouseEvent e,
				final DatasetEditorPanel p ) {
			Variables v = p.variables;

			// With no recorded start, there is no zoom box to extend.
			if (v.startZoomPoint == null) {
				v.endZoomPoint = null;
				return;
			} else if ((e.isAltDown() || e.isControlDown() || e.isShiftDown())
					&&
					(e.isControlDown() || e.isShiftDown() || !SwingUtilities.isMiddleMouseButton(e))) {
				return;
			}
			v.endZoomPoint = e.getPoint();
			DatasetEditorPanelPlotUtils.Markers.showZoomArea(p);
		}

		/**
		 * manageChartPanelMousePressedZoom()
		 * 
		 * @param e
		 */
		static void manageChartPanelMousePressedZoom( final MouseEvent e,
				final DatasetEditorPanel p ) {

			DatasetEditorPanelPlotUtils.requestFocus(p.getChartPanel());
			Variables v = p.variables;

			// Zooming needs either no modifier or Alt with the middle button. Ctrl or Shift always
			// returns, and Alt with left or right returns. The release handler tests the same
			// cases.
			if ((e.isAltDown() || e.isControlDown() || e.isShiftDown())
					&&
					(e.isControlDown() || e.isShiftDown() || !SwingUtilities.isMiddleMouseButton(e))) {
				return;
			} else if (ChartPanelUtils.getPoint(p.getChartPanel(), e, 0) == null) {
				v.startZoomPoint = null;
				return;
			}
			// The user's check box states are saved before middle forces domain-only and right
			// forces range-only zooming. Left keeps the user's choice.
			v.savedZoomStates[0] = p.getJCheckBoxDomainZoom().isSelected();
			v.savedZoomStates[1] = (p.getJCheckBoxRangeZoom()).isSelected();
			if (SwingUtilities.isMiddleMouseButton(e)) {
				p.getJCheckBoxDomainZoom().setSelected(true);
				p.getJCheckBoxRangeZoom().setSelected(false);
			} else if (SwingUtilities.isRightMouseButton(e)) {
				p.getJCheckBoxDomainZoom().setSelected(false);
				p.getJCheckBoxRangeZoom().setSelected(true);
			}

			v.startZoomPoint = e.getPoint();
			// The start markers are placed in data coordinates on the axis of the selected series.
			DatasetEditorPanelPlotUtils.Markers.initStartZoomMarkers(p,	ChartPanelUtils.getPoint(p.getChartPanel(), v.startZoomPoint, v.axisIndexForSelectedSeries));
		}

		/**
		 * manageChartPanelMouseReleasedZoom()
		 * 
		 * @param e
		 */
		static void manageChartPanelMouseReleasedZoom( final MouseEvent e,
				final DatasetEditorPanel p ) {
			Variables v = p.variables;

			if (v.startZoomPoint == null) {
				return;
			}
			// A release with other modifiers still falls through to remove the markers and clear
			// the zoom points.
			if (!e.isAltDown() && !e.isControlDown() && !e.isShiftDown()
					|| !e.isControlDown() && !e.isShiftDown() && SwingUtilities.isMiddleMouseButton(e)) {
				v.endZoomPoint = e.getPoint();

				// Equal points mean a click, not a box: no zoom is made, and the check boxes are
				// left for the click handler to restore.
				if (!v.startZoomPoint.equals(v.endZoomPoint)) {
					DatasetEditorPanelPlotUtils.Zoom.zoom(p);
					// Only middle and right presses changed the check boxes, so only they need
					// restoring.
					if (SwingUtilities.isMiddleMouseButton(e)
							|| SwingUtilities.isRightMouseButton(e)) {
						DatasetEditorPanelPlotEvents.resetCheckBoxesZoomState(
								v.savedZoomStates, p.getJCheckBoxDomainZoom(),
								p.getJCheckBoxRangeZoom());
					}
				}
			}
			DatasetEditorPanelPlotUtils.Markers.removeZoomMarker(p);
			v.endZoomPoint = null;
			v.startZoomPoint = null;
		}
	}
	/**
	 * Index 0 holds the domain state and index 1 the range state, matching the order in which the
	 * zoom press handler saves them.
	 */
	static void resetCheckBoxesZoomState( final boolean[] savedZoomStates,
			final JCheckBox domain,  final JCheckBox range ) {
		domain.setSelected(savedZoomStates[0]);
		range.setSelected(savedZoomStates[1]);
	}
}
