/*
 * Builds the widgets of the grid panels, a new one on each call, with their bounds and defaults.
 * The combo boxes hold the enums' display names, so a selected string maps back through lookups
 * such as AxisLocation.getAxisLocation.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.CENTERING_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZUtils;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.SHIFT_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisLocation;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisOrigin;

/**
 * The widgets of the grid panels with their default values. The combo boxes hold the display
 * names of the enums.
 */
public class GridXYZSketcherPanelDefaults {

	public static FlowLayout getFlowLayout(final int align, final int hgap, final int vgap) {
		return new FlowLayout(align, hgap, vgap);
	}

	/** A cell count spinner, 0 to 999. */
	public static JSpinner getNewCellCountSpinner() {
		// Starts at DEFAULT_CELL_COUNT and moves by 1 between the GridXYZUtils minimum and
		// maximum.
		final JSpinner s = new JSpinner(new SpinnerNumberModel(GridXYZUtils.DEFAULT_CELL_COUNT.intValue(),
				GridXYZUtils.MINIMUM_CELL_COUNT, GridXYZUtils.MAXIMUM_CELL_COUNT, 1));
		s.setToolTipText(GridXYZSketcherPanelUtils.getCellCountTooltips());
		return s;
	}

	/** The centring modes offered: the origin or the selection. */
	public static JComboBox getNewCenteredOnComboBox() {
		return new JComboBox(new String[] {CENTERING_MODE.ORIGIN.getCentringModeName(),
				CENTERING_MODE.SELECTION.getCentringModeName()});
	}

	public static JComboBox getNewShifModeComboBox() {
		// Items follow the enum's declaration order, so item index i is the mode of ordinal i.
		final SHIFT_MODE[] m = SHIFT_MODE.values();
		final String[] names = new String[m.length];
		for (int i = 0; i < m.length; i++)
			names[i] = m[i].getShifModeName();
		return new JComboBox(names);
	}

	public static JComboBox getNewGridAbscissaLocation() {
		// BOTTOM comes first, the location an Abscissa starts with.
		return new JComboBox(new String[] {AxisLocation.BOTTOM.getAxisLocationName(), AxisLocation.TOP.getAxisLocationName()});
	}

	public static JComboBox getNewGridOrdinateLocation() {
		// LEFT comes first, the location an Ordinate starts with.
		return new JComboBox(new String[] {AxisLocation.LEFT.getAxisLocationName(), AxisLocation.RIGHT.getAxisLocationName()});
	}

	public static JComboBox getNewGridAxisOrigin() {
		// As with the shift modes, item index matches ordinal, so CENTERED, the origin an axis
		// starts with, sits at index 1, not 0.
		final AxisOrigin[] o = AxisOrigin.values();
		final String[] names = new String[o.length];
		for (int i = 0; i < o.length; i++)
			names[i] = o[i].getAxisOriginName();
		return new JComboBox(names);
	}

}
