/*
 * Builds the AWT and Swing listeners that a DatasetEditorPanel hangs on its chart, table scroll
 * pane, option panels, check boxes, buttons, text fields, slider, series list and menus. Each
 * static factory takes the panel and returns a new anonymous listener that captures it and passes
 * the event on to a static handler in the DatasetEditorPanel*Events or JScrollPane utility
 * classes. Many handlers are given the panel but not the event. So the behaviour lives in those
 * classes, and this file maps each kind of event to its handler. The nested groups hold no fields,
 * and their constructors throw. The one listener that keeps state between calls is the table
 * column model listener, which carries a flag.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;

import javax.swing.JList;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

/**
 * Holder for the factory groups below, one nested class per kind of widget. Its private
 * constructor throws the exception built by InstantiationExceptions.classCantBeInstantiated, so no
 * instance can be created, even by calling that constructor through reflection.
 */
public class DatasetEditorPanelListeners {

	// Can't be instantiated
	private DatasetEditorPanelListeners() throws InstantiationException {
		throw InstantiationExceptions.classCantBeInstantiated();
	}

	/**
	 * Listeners for the chart panel. Clicks, plain moves and drags, drag-and-drop presses and
	 * releases, and zoom presses, releases and drags each come from their own factory as separate
	 * objects. This lets the panel register or remove one set without touching another.
	 */
	static class Chart {

		// Can't be instantiated
		private Chart() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * Each mouseClicked passes the MouseEvent and the panel to the MouseClicks handler, which
		 * decides what the click does on the chart.
		 */
		static MouseAdapter getMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// When the handler throws an IllegalArgumentException whose message starts
					// with exactly "Column already exists for value : " (spacing and colon
					// included), the click is dropped with no effect. Any other
					// IllegalArgumentException is rethrown to the event dispatch thread. Rewording
					// that message where it is thrown would stop this filter from matching.
					try {
						DatasetEditorPanelPlotEvents.MouseClicks.manageChartPanelMouseClicked(e, p);
					} catch (IllegalArgumentException ex) {
						if (!ex.getMessage().startsWith("Column already exists for value : ")) {
							throw ex;
						}
						// else do nothing
					}
				}
			};
		}

		/**
		 * The object is a MouseInputAdapter, but it is returned as a MouseMotionListener, so
		 * callers register it with addMouseMotionListener. Only mouseMoved and mouseDragged do
		 * anything; its press, release and click methods are the adapter's empty defaults.
		 */
		static MouseMotionListener getDragMouseInputAdapter(DatasetEditorPanel p) {
			return new MouseInputAdapter() {

				@Override
				public void mouseMoved(MouseEvent e) {
					DatasetEditorPanelPlotEvents.MouseMoves.manageChartPanelMouseMoved(e, p);
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					DatasetEditorPanelPlotEvents.MouseDrags.manageChartPanelMouseDragged(e, p);
				}
			};
		}

		/**
		 * Handles the press and release ends of a drag. Both go to the same MouseDrags group that
		 * receives mouseDragged from getDragMouseInputAdapter. One press, several drags and one
		 * release therefore reach a single group of handlers through two objects, one registered
		 * as a mouse listener and one as a motion listener.
		 */
		static MouseInputAdapter getDnDMouseInputAdapter(DatasetEditorPanel p) {
			return new MouseInputAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					DatasetEditorPanelPlotEvents.MouseDrags.manageChartPanelMousePressed(e, p);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					DatasetEditorPanelPlotEvents.MouseDrags.manageChartPanelMouseReleased(e, p);
				}
			};
		}

		/**
		 * The zoom counterpart of the drag-and-drop adapter: press and release go to the Zoom
		 * handlers. The matching drags arrive through getZoomDragMouseInputAdapter.
		 */
		static MouseInputAdapter getZoomMouseInputAdapter(DatasetEditorPanel p) {
			return new MouseInputAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					DatasetEditorPanelPlotEvents.Zoom.manageChartPanelMousePressedZoom(e, p);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					DatasetEditorPanelPlotEvents.Zoom.manageChartPanelMouseReleasedZoom(e, p);
				}
			};
		}

		/**
		 * Like getDragMouseInputAdapter, this is typed as a MouseMotionListener. Only mouseDragged
		 * is overridden, so moving the mouse without a button held does nothing here.
		 */
		static MouseMotionListener getZoomDragMouseInputAdapter(DatasetEditorPanel p) {
			return new MouseInputAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					DatasetEditorPanelPlotEvents.Zoom.manageChartPanelMouseDraggedZoom(e, p);
				}
			};
		}
	}

	/**
	 * Listeners that keep the data table, its scroll pane and the labelled model in step.
	 */
	static class JScrollPaneAndJTable {

		// Can't be instantiated
		private JScrollPaneAndJTable() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * The AdjustmentEvent itself is ignored. Every change to the scroll bar value, from the
		 * user or from code, reruns doScrollBarAdjustment on the whole panel.
		 */
		static AdjustmentListener getAdjustmentListener(DatasetEditorPanel p) {
			return new AdjustmentListener() {
				@Override
				public void adjustmentValueChanged(AdjustmentEvent e) {
					// A NoSuchElementException from the adjustment is swallowed. The scroll bar
					// keeps its new value and the listener returns without adjusting anything,
					// instead of sending the exception to the event dispatch thread.
					try {
						DatasetEditorPanelJScrollPaneUtils.doScrollBarAdjustment(p);
					} catch (NoSuchElementException ex) {
						// do nothing
					}
				}
			};
		}

		/**
		 * Passes each property change event, unfiltered, to the JScrollPane event handler. Any
		 * check on the property name is left to that handler.
		 */
		static PropertyChangeListener getAbstractLabelisableModelPropertyChangeListener(DatasetEditorPanel p) {
			return new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					DatasetEditorPanelJScrollPaneEvents.manageAbstractLabelisableModelPropertyChangeListener(evt, p);
				}
			};
		}

		/**
		 * Each call creates a new listener with its own isDone flag starting at false. A single
		 * listener keeps its flag across selections, but a second listener from this factory
		 * starts over.
		 */
		static TableColumnModelListener getTableColumnModelListener(DatasetEditorPanel p) {
			return new TableColumnModelListener() {

				// Carried from one column selection event to the next: the handler receives the
				// current value and returns the one to keep. Assigning the result here is what
				// stores the state; without the assignment the flag would stay false.
				boolean isDone = false;

				@Override
				public void columnSelectionChanged(ListSelectionEvent e) {
					isDone = DatasetEditorPanelJScrollPaneEvents.manageJTableColumnSelected(e, isDone, p);
				}

				// Column removal, reordering, margin changes and additions are ignored. Only
				// changes to column selection reach the panel.
				@Override
				public void columnRemoved(TableColumnModelEvent e) {
				}

				@Override
				public void columnMoved(TableColumnModelEvent e) {
				}

				@Override
				public void columnMarginChanged(ChangeEvent e) {
				}

				@Override
				public void columnAdded(TableColumnModelEvent e) {
				}
			};
		}
	}

	/**
	 * Mouse adapters for the option panels, each forwarding clicks to a BaseEvents.Panels handler,
	 * plus a component listener for resizes and property listeners for the two split panes.
	 */
	static class Panels {

		// Can't be instantiated
		private Panels() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * Of the four component callbacks, only componentResized acts. Showing, moving or hiding
		 * the panel does nothing here.
		 */
		static ComponentListener getDatasetEditorPanelComponentListener(DatasetEditorPanel p) {
			return new ComponentListener() {
				@Override
				public void componentShown(ComponentEvent e) {
				}

				@Override
				public void componentResized(ComponentEvent e) {
					// Runs the same handler as the "view plot option" menu item (see
					// getJCheckBoxMenuItemViewPlotOptionActionListener), so that view state is
					// reapplied on every resize. Swing can deliver many resize events while a
					// window edge is dragged, so the handler runs once for each of them.
					DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewPlotOptionActionPerformed(p);
				}

				@Override
				public void componentMoved(ComponentEvent e) {
				}

				@Override
				public void componentHidden(ComponentEvent e) {
				}
			};
		}

		/**
		 * Unlike the check-box listeners, these panel click adapters pass the MouseEvent along.
		 * Each handler can therefore inspect the click, for example its position, its button or
		 * its click count.
		 */
		static MouseAdapter getJPanelAxisMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelAxisVisibleMouseClicked(e, p);
				}
			};
		}

		/**
		 * Forwards every property change it receives, without filtering by property name. Any test
		 * such as "is this the divider location" has to happen in the handler.
		 */
		static PropertyChangeListener getJSplitPaneVerticalPropertyChangeListener(DatasetEditorPanel p) {
			return new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent e) {
					DatasetEditorPanelBaseEvents.SplitPane.manageJSplitPaneVerticalPropertyChangeListener(e, p);
				}
			};
		}

		static MouseAdapter getJPanelGridLinesMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelGridLinesMouseClicked(e, p);
				}
			};
		}

		static MouseAdapter getJPanelZeroBaseLineMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelZeroBaseLineMouseClicked(e, p);
				}
			};
		}

		static MouseAdapter getJPanelCrosshairMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelCrosshairMouseClicked(e, p);
				}
			};
		}

		static MouseAdapter getJPanelCrosshairLockedOnDataMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelCrosshairLockedOnDataMouseClicked(e, p);
				}
			};
		}

		static MouseAdapter getJPanelZoomMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelZoomMouseClicked(e, p);
				}
			};
		}

		static MouseAdapter getJPanelItemLabelMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelItemLabelMouseClicked(e, p);
				}
			};
		}

		static MouseAdapter getJPanelRendererMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelRendererMouseClicked(e, p);
				}
			};
		}

		/**
		 * Counterpart of the vertical split-pane listener, with the same unfiltered forwarding,
		 * for the horizontal split pane.
		 */
		static PropertyChangeListener getJSplitPaneHorizontalPropertyChangeListener(DatasetEditorPanel p) {
			return new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent e) {
					DatasetEditorPanelBaseEvents.SplitPane.manageJSplitPaneHorizontalPropertyChangeListener(e, p);
				}
			};
		}

		static MouseAdapter getJPanelCoordinatesMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelCoordinatesMouseClicked(e, p);
				}
			};
		}

		static MouseAdapter getJPanelTitleMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelTitleMouseClicked(e, p);
				}
			};
		}

		/**
		 * The handler names here lack the "MouseClicked" suffix used above, but they are still
		 * called only from mouseClicked.
		 */
		static MouseAdapter getJPanelTicksLabelMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelTicksLabel(e, p);
				}
			};
		}

		static MouseAdapter getJPanelTicksMarksMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelBaseEvents.Panels.manageJPanelTicksMarks(e, p);
				}
			};
		}
	}

	/**
	 * Listeners for the option check boxes. ItemListener fires when setSelected changes the state
	 * from code as well as from a user click, and it fires for both select and deselect. These
	 * handlers get only the panel, not the ItemEvent, so they must read the new state from the
	 * panel's widgets.
	 */
	static class CheckBoxes {

		// Can't be instantiated
		private CheckBoxes() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * These two minor-grid-line boxes use an ActionListener instead of an ItemListener.
		 * ActionListener fires on a user click or doClick but not on a setSelected call from code,
		 * so changing these boxes from code does not reach the handler.
		 */
		static ActionListener getJCheckBoxDomainMinorGridLinesActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainMinorGridLinesActionPerformed(p);
				}
			};
		}

		static ActionListener getJCheckBoxRangeMinorGridLinesActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeMinorGridLinesActionPerformed(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeLabelVisibleItemListener2nd(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// TODO ItemListener
					System.out.println("itemStateChanged() not implemented");
				}
			};
		}

		/**
		 * Domain and range grid lines, zero base lines, crosshairs, crosshairs locked on data, and
		 * zoom each have a pair of near-identical factories. The only difference is which Domain
		 * or Range handler they call.
		 */
		static ItemListener getJCheckBoxDomainGridLinesItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainGridLinesItemStatechanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeGridLinesItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeGridLinesItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxDomainZeroBaseLineItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainZeroBaseLineItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeZeroBaseLineItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeZeroBaseLineItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeCrossHairItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeCrossHairItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxDomainCrossHairItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainCrossHairItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxDomainCrossHairLockedOnDataItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainCrossHairLockedOnDataItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeCrossHairLockedOnDataItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeCrossHairLockedOnDataItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxDomainZoomItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainZoomItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeZoomItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeZoomItemStateChanged(p);
				}
			};
		}

		/**
		 * Item label, line, shape, fill, outline, coordinates, title and legend toggles follow the
		 * same pattern: the event is dropped and the panel is passed to the handler.
		 */
		static ItemListener getJCheckBoxItemLabelItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxItemLabelItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxShowLineItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxShowLineItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxShowShapesItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxShowShapesItemStatechanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxShapesFilledItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxShapesFilledItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxShapesOutLineItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxShapesOutLineItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxCoordinatesItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxCoordinatesItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxTitleItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxTitleItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxLegendItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxLegenditemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxDomainLabelVisibleItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					p.getAbstractXYItemRenderer();
					// TODO ItemListener
					System.out.println("itemStateChanged() not implemented");
				}
			};
		}

		static ItemListener getJCheckBoxRangeLabelVisibleItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// TODO ItemListener
					System.out.println("itemStateChanged() not implemented");
				}
			};
		}

		/**
		 * Axis visibility, tick labels and tick marks likewise come as domain and range pairs,
		 * each wired to its own handler.
		 */
		static ItemListener getJCheckBoxDomainAxisVisibleItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainAxisVisibleItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxDomainTicksLabelItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainTicksLabelItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxDomainTicksMarksItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxDomainTicksMarksItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeAxisVisibleItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeAxisVisibleItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeTicksLabelItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeTicksLabelItemStateChanged(p);
				}
			};
		}

		static ItemListener getJCheckBoxRangeTicksMarksItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelBaseEvents.CheckBoxes.manageJCheckBoxRangeTicksMarksItemStateChanged(p);
				}
			};
		}
	}

	/**
	 * Button listeners. Undo and redo go to BaseEvents.Buttons. Help, views and series each have
	 * an ActionListener for pressing and a MouseAdapter for hovering, both sent to MenuEvents.
	 */
	static class Buttons {

		// Can't be instantiated
		private Buttons() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		static ActionListener getJButtonRedoActionPerformed(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.Buttons.manageJButtonRedoActionPerformed(p);
				}
			};
		}

		static ActionListener getJButtonUndoActionPerformed(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.Buttons.manageJButtonUndoActionPerformed(p);
				}
			};
		}

		static ActionListener getJButtonHelpActionPerformed(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelMenuEvents.manageJButtonHelpActionPerformed(p);
				}
			};
		}

		/**
		 * Fires on mouseEntered, so the hover handler runs as soon as the pointer crosses into the
		 * help button, before and without any press.
		 */
		static MouseAdapter getJButtonHelpMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					DatasetEditorPanelMenuEvents.manageJButtonHelpMouseEntered(p);
				}
			};
		}

		static ActionListener getJButtonViewsActionPerformed(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelMenuEvents.manageJButtonViewsActionPerformed(p);
				}
			};
		}

		static MouseAdapter getJButtonViewsMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					DatasetEditorPanelMenuEvents.manageJButtonViewsMouseEntered(p);
				}
			};
		}

		static ActionListener getJButtonSeriesActionPerformed(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelMenuEvents.manageJButtonSeriesActionPerformed(p);
				}
			};
		}

		static MouseAdapter getJButtonSeriesMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					DatasetEditorPanelMenuEvents.manageJButtonSeriesMouseEntered(p);
				}
			};
		}

		static ActionListener getJButtonRangeLabelAngleActionListener2nd(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.Buttons.manageJButtonDomainLabelAngleActionPerformed2nd(p);
				}
			};
		}

		/**
		 * The item label and label angle buttons are handled by BaseEvents.Buttons and get only
		 * the panel.
		 */
		static ActionListener getJButtonItemLabelActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.Buttons.manageJButtonItemLabelActionPerformed(p);
				}
			};
		}

		static ActionListener getJButtonDomainLabelAngleActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.Buttons.manageJButtonDomainLabelAngleActionPerformed(p);
				}
			};
		}

		static ActionListener getJButtonRangeLabelAngleActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseEvents.Buttons.manageJButtonRangeLabelAngleActionPerformed(p);
				}
			};
		}
	}

	/**
	 * Text field listeners use keyReleased. By the time it fires, the typed character is already
	 * in the field, so the handler reads the updated text. It also fires for keys that change
	 * nothing, such as arrows or Shift. Text changes made without a key release, such as setText
	 * calls, never reach these handlers.
	 */
	static class TextFields {

		// Can't be instantiated
		private TextFields() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		static KeyAdapter getJTextFieldRangeLabelKeyAdapter2nd(DatasetEditorPanel p) {
			return new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					DatasetEditorPanelBaseEvents.TextFields.manageJTextFieldRangeLabelKeyReleased2nd(p);
				}
			};
		}

		static KeyAdapter getJTextFieldTitleKeyAdapter(DatasetEditorPanel p) {
			return new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					DatasetEditorPanelBaseEvents.TextFields.manageJTextFieldTitleKeyReleased(p);
				}
			};
		}

		static KeyAdapter getJTextFieldDomainLabelKeyAdapter(DatasetEditorPanel p) {
			return new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					DatasetEditorPanelBaseEvents.TextFields.manageJTextFieldDomainLabelKeyReleased(p);
				}
			};
		}

		static KeyAdapter getJTextFieldRangeLabelKeyAdapter(DatasetEditorPanel p) {
			return new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					DatasetEditorPanelBaseEvents.TextFields.manageJTextFieldRangeLabelKeyReleased(p);
				}
			};
		}

		static KeyAdapter getJTextFieldLegendKeyAdapter(DatasetEditorPanel p) {
			return new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					DatasetEditorPanelBaseEvents.TextFields.manageJTextFieldLegendKeyReleased(p);
				}
			};
		}
	}

	/**
	 * Listener for the angle slider, routed to a handler in the BaseEvents.Menus group.
	 */
	static class Sliders {

		// Can't be instantiated
		private Sliders() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * A JSlider sends stateChanged for every intermediate value while the knob is dragged, and
		 * nothing here checks getValueIsAdjusting. The handler therefore runs many times per drag,
		 * not once at release.
		 */
		static ChangeListener getJSliderAngleChangeListener(DatasetEditorPanel p) {
			return new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					DatasetEditorPanelBaseEvents.Menus.manageJSliderAngleStateChanged(p);
				}
			};
		}
	}

	/**
	 * Listener helpers for the series-collection JList.
	 */
	static class List {

		// Can't be instantiated
		private List() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		/**
		 * getMouseListeners and getMouseMotionListeners return arrays, so removing listeners
		 * inside these loops does not disturb the iteration. Any listener installed by the list's
		 * look and feel is removed too. Afterwards, mouse behaviour comes only from the kept
		 * entries and from listeners added later.
		 */
		static void purgeJListSeriesCollectionMousesListeners(JList list) {
			for (MouseListener l : list.getMouseListeners()) {
				// Mouse listeners that are ToolTipManager instances are kept so tooltips still
				// receive enter, exit and press events. All other mouse listeners are removed.
				if (!(l instanceof ToolTipManager)) {
					list.removeMouseListener(l);
				}
			}

			// Every motion listener is removed, with no type check, unlike the mouse listeners
			// above.
			for (MouseMotionListener l : list.getMouseMotionListeners()) {
				list.removeMouseMotionListener(l);
			}
		}

		/**
		 * Passes each click with its event to the JList handler, which can read the position and
		 * click count to act on the series under the pointer.
		 */
		static MouseAdapter getJListSeriesCollectionMouseAdapter(DatasetEditorPanel p) {
			return new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorPanelJListEvents.JListEvent.manageJListSeriesCollectionMouseClicked(e, p);
				}
			};
		}

		/**
		 * Passes on every selection event, including the interim ones a drag produces while
		 * getValueIsAdjusting is true. Telling these apart from the final change is left to the
		 * handler.
		 */
		static ListSelectionListener getJListSeriesCollectionListSelectionListener(DatasetEditorPanel p) {
			return new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					DatasetEditorPanelJListEvents.JListEvent.manageJListSeriesCollectionValueChanged(e, p);
				}
			};
		}
	}

	/**
	 * Listeners for menu items and the plot-type combo box, split between MenuEvents for view and
	 * plot settings and JListEvents.Menus for actions on rows and series.
	 */
	static class Menus {

		// Can't be instantiated
		private Menus() throws InstantiationException {
			throw InstantiationExceptions.classCantBeInstantiated();
		}

		static ActionListener getJMenuItemSelectAllRowsActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelJListEvents.Menus.manageJMenuItemSelectAllRowsActionPerformed(p);
				}
			};
		}

		static ActionListener getJMenuItemUnselectAllRowsActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelJListEvents.Menus.manageJMenuItemUnSelectAllRowsActionPerformed(p);
				}
			};
		}

		static ActionListener getJCheckBoxMenuItemViewGlobalActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewGlobalActionPerformed(p);
				}
			};
		}

		/**
		 * The same handler that componentResized calls in getDatasetEditorPanelComponentListener,
		 * so choosing this menu item and resizing the panel have the same effect.
		 */
		static ActionListener getJCheckBoxMenuItemViewPlotOptionActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewPlotOptionActionPerformed(p);
				}
			};
		}

		static ActionListener getJCheckBoxMenuItemViewSeriesCollectionActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewSeriesCollectionActionPerformed(p);
				}
			};
		}

		static ActionListener getJCheckBoxMenuItemViewTableDataActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewTableDataActionPerformed(p);
				}
			};
		}

		/**
		 * A JComboBox sends two ItemEvents for one change of selection: DESELECTED for the old
		 * item and SELECTED for the new one. Because the event is dropped here, the handler runs
		 * twice for each change.
		 */
		static ItemListener getJComboBoxPlotTypesItemListener(DatasetEditorPanel p) {
			return new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DatasetEditorPanelMenuEvents.manageJComboBoxPlotTypesItemStatechanged(p);
				}
			};
		}

		/**
		 * Colour, primary-axis and secondary-axis actions belong to the series list's menu and go
		 * to JListEvents.Menus.
		 */
		static ActionListener getJMenuItemColorsActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelJListEvents.Menus.manageJMenuItemColorActionPerformed(p);
				}
			};
		}

		/**
		 * A radio menu item sends actionPerformed even when the user picks the item that is
		 * already selected, so this handler can run without any change of axis.
		 */
		static ActionListener getJRadioButtonMenuItemPrimaryAxisActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelJListEvents.Menus.manageJRadioButtonMenuItemPrimaryAxisActionPerformed(p);
				}
			};
		}

		static ActionListener getJRadioButtonMenuItemSecondaryAxisActionListener(DatasetEditorPanel p) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelJListEvents.Menus.manageJRadioButtonMenuItemSecondaryAxisActionPerformed(p);
				}
			};
		}
	}

}
