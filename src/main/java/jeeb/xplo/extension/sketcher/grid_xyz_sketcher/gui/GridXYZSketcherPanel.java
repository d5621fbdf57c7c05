/*
 * Edits the three plane grids (XY, XZ, YZ) of the sketcher's GridXYZ through four tabs: a Global
 * tab whose changes go to every plane, and one tab per plane. Each widget listener applies its
 * change through GridXYZSketcherPanelUtils, then calls actionPerformed, which forwards to the
 * sketcher so it draws again. All listeners share the busy flag. It is raised while a change is
 * applied or while the program refills widgets, so the events those widgets fire in turn are
 * dropped rather than applied twice or looped. Location-origin axis events skip that guard so the
 * Global tab can drive the plane tabs.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;

import jeeb.lib.util.InstantPanel;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.GridXYZSketcher;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.GridXYZ_TAB;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.GridXYZ_TAB_UTILS;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventSource;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisListener;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridEventType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridListener;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.Grid;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZ;

/**
 * The options of a GridXYZ: a Global tab (every plane at once, and the centring of the grids),
 * then one tab per plane (XY, XZ, YZ). Each change goes to the grids at once, then the sketcher
 * draws again. The widgets updated by the program fire events too: they are ignored while a
 * change is being applied.
 */
public class GridXYZSketcherPanel extends InstantPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared message source for the tab titles and the label of the visible check box.
	 */
	private static GridXYZMessages messages = GridXYZMessages.getInstance();

	GridXYZ gridXYZ;
	private JTabbedPane jTabbedPane;
	private GridXYZ_TAB global, tabXY, tabXZ, tabYZ;
	/**
	 * True during construction and while one listener applies a change; any listener that finds it
	 * set returns at once, and actionPerformed does not reach the sketcher.
	 */
	private boolean busy;

	public GridXYZSketcherPanel(final GridXYZSketcher sketcher) {
		super(sketcher);
		// Takes the GridXYZ out of the sketcher's items; every tab reads and writes this one
		// object.
		gridXYZ = GridXYZSketcherPanelUtils.checkItems(sketcher.getItems());
		// Raised before any tab exists, so events fired while the tabs are filled below are
		// ignored; lowered only near the end of the constructor.
		busy = true;
		global = new GridXYZ_TAB(true, false);
		// The Global tab starts with the XY grid's values; syncScaling below reads the same grid.
		GridXYZ_TAB_UTILS.updateFieldsValues(gridXYZ.getXY(), global);
		global.addGridListener(new GridListener() {
			public void gridChanged(final GridEventType e, final Object value) {
				if (busy) return;
				busy = true;
				try {
					// An origin change goes through updateOrigin with the sketcher; any other
					// change is applied to each plane in GridType order.
					if (e == GridEventType.ORIGIN)
						GridXYZSketcherPanelUtils.updateOrigin((String) value, gridXYZ, caller);
					else
						for (GridType t : GridType.values())
							GridXYZSketcherPanelUtils.manageGridChanged(GridXYZSketcherPanel.this, t, e, value, false);
					// Refilling the plane tabs fires their listeners, which return because busy is
					// still set.
					updatePlaneTabs();
				} finally {
					busy = false;
				}
				// Called after busy is lowered, since actionPerformed ignores calls while it is
				// set.
				actionPerformed(null);
			}
		});
		GridXYZ_TAB_UTILS.addGridAxisListener(global, new GridAxisListener() {
			public void gridAxisChanged(final GridAxisEventSource s, final GridAxisEventType t, final Object value) {
				// This event type neither checks nor raises busy, unlike every other event handled
				// here.
				if (t == GridAxisEventType.LOCATION_ORIGIN) {
					// The planes' widgets are set: their own listeners change the axes
					for (GridType g : GridType.values())
						GridXYZSketcherPanelUtils.manageGridAxisChanged(g, s, t, value, GridXYZSketcherPanel.this, false);
				} else {
					if (busy) return;
					busy = true;
					try {
						for (GridType g : GridType.values())
							GridXYZSketcherPanelUtils.manageGridAxisChanged(g, s, t, value, GridXYZSketcherPanel.this, false);
						updatePlaneTabs();
					} finally {
						busy = false;
					}
				}
				actionPerformed(null);
			}
		});
		// The plane tabs must exist before updatePlaneTabs runs at the end of the constructor.
		tabXY = createPlaneTab(GridType.XY);
		tabXZ = createPlaneTab(GridType.XZ);
		tabYZ = createPlaneTab(GridType.YZ);

		// The order of addTab sets the tab indexes that getJTabbedPane describes.
		jTabbedPane = new JTabbedPane();
		jTabbedPane.addTab(messages.getGlobal(), global);
		jTabbedPane.addTab(messages.getXy(), tabXY);
		jTabbedPane.addTab(messages.getXz(), tabXZ);
		jTabbedPane.addTab(messages.getYz(), tabYZ);
		for (GridType t : GridType.values())
			GridXYZSketcherPanelUtils.updateTabIcon(GridXYZSketcherPanelUtils.getGrid(t, gridXYZ), jTabbedPane, t);
		GridXYZSketcherPanelUtils.updateGlobalPanel(this);
		syncScaling(global, gridXYZ.getXY());
		updatePlaneTabs();
		// Only from here on do widget events change the grids and reach the sketcher.
		busy = false;
		setLayout(new BorderLayout());
		add(jTabbedPane, BorderLayout.NORTH);
	}

	private GridXYZ_TAB createPlaneTab(final GridType type) {
		// Unlike the Global tab, a plane tab hides the origin combo box and shows a visible check
		// box.
		final GridXYZ_TAB tab = new GridXYZ_TAB(true, true);
		GridXYZ_TAB_UTILS.setComboBoxOriginVisible(tab, false);
		GridXYZ_TAB_UTILS.setLabelCheckBoxVisible(tab, messages.getVisible());
		GridXYZ_TAB_UTILS.updateGridXYZ_TAB(GridXYZSketcherPanelUtils.getGrid(type, gridXYZ), tab, type, new GridAxisListener() {
			public void gridAxisChanged(final GridAxisEventSource s, final GridAxisEventType t, final Object value) {
				// A location-origin event runs without the busy guard, so it still applies when
				// the Global tab's location-origin handling sets it off.
				if (t != GridAxisEventType.LOCATION_ORIGIN) {
					if (busy) return;
					busy = true;
				}
				try {
					GridXYZSketcherPanelUtils.manageGridAxisChanged(type, s, t, value, GridXYZSketcherPanel.this, false);
				} finally {
					// Lowered only when it was raised above, so a location-origin event never
					// clears a busy flag set by another listener.
					if (t != GridAxisEventType.LOCATION_ORIGIN) busy = false;
				}
				actionPerformed(null);
			}
		});
		tab.addGridListener(new GridListener() {
			public void gridChanged(final GridEventType e, final Object value) {
				if (busy) return;
				busy = true;
				try {
					GridXYZSketcherPanelUtils.manageGridChanged(GridXYZSketcherPanel.this, type, e, value, false);
				} finally {
					busy = false;
				}
				actionPerformed(null);
			}
		});
		return tab;
	}

	/** The plane tabs show the grids again (after a change made from the Global tab). */
	private void updatePlaneTabs() {
		// For each plane, the widget values, the tab icon and the scaling are all read again from
		// its grid; both callers hold busy, so the widgets' own events are dropped.
		for (GridType t : GridType.values()) {
			GridXYZ_TAB_UTILS.updateFieldsValues(GridXYZSketcherPanelUtils.getGrid(t, gridXYZ), GridXYZSketcherPanelUtils.getGridXYZ_TAB(t, this));
			GridXYZSketcherPanelUtils.updateTabIcon(GridXYZSketcherPanelUtils.getGrid(t, gridXYZ), jTabbedPane, t);
			syncScaling(GridXYZSketcherPanelUtils.getGridXYZ_TAB(t, this), GridXYZSketcherPanelUtils.getGrid(t, gridXYZ));
		}
	}

	/** The scaling box and step of the tab show the axes of the grid. */
	private static void syncScaling(final GridXYZ_TAB tab, final Grid grid) {
		// The scaling check box is shown only when both axes are visible.
		GridXYZ_TAB_UTILS.updateCheckBoxScallingVisible(tab, grid.getAbscissa().isVisible() && grid.getOrdinate().isVisible());
		// Example: steps 2 and 2 set the shared step spinner to 2; steps 2 and 3 leave it
		// unchanged.
		if (grid.getAbscissa().getAxisStep() == grid.getOrdinate().getAxisStep())
			GridXYZ_TAB_UTILS.selectSpinnerStepGlobal(tab, grid.getAbscissa().getAxisStep());
	}

	public GridXYZ getGridXYZ() {
		return gridXYZ;
	}

	public GridXYZ_TAB getGridXYZ_TAB_Global() {
		return global;
	}

	public GridXYZ_TAB getGridXYZ_TAB_XY() {
		return tabXY;
	}

	public GridXYZ_TAB getGridXYZ_TAB_XZ() {
		return tabXZ;
	}

	public GridXYZ_TAB getGridXYZ_TAB_YZ() {
		return tabYZ;
	}

	/** Tab 0 is Global, tabs 1 to 3 are XY, XZ and YZ. */
	public JTabbedPane getJTabbedPane() {
		return jTabbedPane;
	}

	/** The grids changed (e may be null): the sketcher draws them again. */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// jTabbedPane is null until the constructor has built it, and isCorrect must also accept
		// the panel before the caller given to super is told, cast to GridXYZSketcher.
		if (busy || jTabbedPane == null || !isCorrect()) return;
		((GridXYZSketcher) caller).actionPerformed(e);
	}

}
