/*
 * Static helpers that apply edits from a sketcher panel's per-plane tabs to the XY, XZ and YZ
 * grids of a GridXYZ model and keep the panel's global tab consistent with them. Edits enter
 * through manageGridChanged and manageGridAxisChanged, which resolve the target grid or axis,
 * write the new value and then call the matching update helper. Each update helper reads the same
 * property from all three planes and pushes it to the global tab only when the three values agree;
 * otherwise the global control keeps its previous state. When the notify flag is set, the panel's
 * actionPerformed(null) runs last so listeners see the model after the change.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui;

import java.awt.Color;
import java.awt.Image;
import java.util.Collection;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import jeeb.lib.dataseteditor.exceptions.numerics.NumericExceptionCause;
import jeeb.lib.dataseteditor.factories.images.Images;
import jeeb.lib.defaulttype.Item;
import jeeb.lib.util.InstantConfigurable;
import jeeb.lib.util.MessageDialog;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.GridXYZSketcher;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.GridXYZSketcherUtils;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.GridXYZ_TAB;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.GridXYZ_TAB_UTILS;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GRID_PLACE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventSource;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridEventType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.CENTERING_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.Grid;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZ;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZUtils;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.SHIFT_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AbstractSteppedAxis;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisLocation;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisOrigin;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception.IllegalCellCountException;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.exception.IllegalCellSizeException;

public class GridXYZSketcherPanelUtils {

  /**
   * Shared message source for the tooltip texts and the error dialogs shown by the cell count and
   * cell size handlers.
   */
  private static GridXYZMessages messages = GridXYZMessages.getInstance();

  /**
   * Requires exactly one item, which must be a non-null GridXYZ; a different item type fails with
   * ClassCastException at the cast. For example, a collection of two items throws
   * IllegalArgumentException with "Invalid items size : 2. Must be 1", and an empty one reports
   * size 0.
   */
  static GridXYZ checkItems(Collection<Item> items) {
    if (items == null) {
      throw new NullPointerException("Collection of grids is null");
    }

    if (items.size() != 1) {
      throw new IllegalArgumentException("Invalid items size : " + items.size() + ". Must be 1");
    }

    GridXYZ grid = (GridXYZ) items.iterator().next();
    if (grid == null) {
      throw new NullPointerException("GridXYZ is null");
    }

    return grid;
  }

  /**
   * Builds the cell count range hint from the localized label; with a label "Cells" the result is
   * "Cells : 0 -> 999", the same 999 upper bound quoted by the cell count error dialog.
   */
  public static String getCellCountTooltips() {
    return new StringBuilder().append(messages.getCellCount()).append(" : ").append(0).append(" -> ").append(999).toString();
  }

  /**
   * Only spinners whose editor extends JSpinner.DefaultEditor expose a text field; for any custom
   * editor this returns null, so callers must check the result.
   */
  public static JFormattedTextField getTextField(JSpinner spinner) {
    JComponent editor = spinner.getEditor();
    if (editor instanceof JSpinner.DefaultEditor) {
      return ((JSpinner.DefaultEditor) editor).getTextField();
    } else {
      return null;
    }

  }

  /**
   * Same format as the cell count hint, but the upper bound comes from
   * GridXYZUtils.MAXIMUM_CELL_SIZE, the bound also quoted in the cell size error dialog.
   */
  public static String getCellSizeTooltips() {
    return new StringBuilder().append(messages.getCellSize()).append(" : ").append(0).append(" -> ").append(GridXYZUtils.MAXIMUM_CELL_SIZE).toString();
  }

  /**
   * Resolves the plane first, then picks its abscissa or ordinate; a source other than ABSCISSA or
   * ORDINATE yields null.
   */
  private static AbstractSteppedAxis getAxis(GridType gridIndex, GridAxisEventSource src, GridXYZ gridXYZ) throws UnsupportedOperationException {
    Grid grid = getGrid(gridIndex, gridXYZ);
    switch (src) {
      case ABSCISSA:
        return grid.getAbscissa();
      case ORDINATE:
        return grid.getOrdinate();
      default:
        return null;
    }
  }

  /**
   * Maps a plane type to the matching grid of the model; a null type fails in the switch itself
   * with NullPointerException before reaching the default branch.
   */
  public static Grid getGrid(GridType row, GridXYZ gridXYZ) {

    switch (row) {
      case XY:
        return gridXYZ.getXY();
      case XZ:
        return gridXYZ.getXZ();
      case YZ:
        return gridXYZ.getYZ();

      default:
        throw new IndexOutOfBoundsException("Unknown row : " + row);
    }

  }

  /**
   * Same mapping as getGrid, but to the panel's per-plane tab instead of the model grid.
   */
  public static GridXYZ_TAB getGridXYZ_TAB(final GridType row, final GridXYZSketcherPanel p) {

    switch (row) {

      case XY:
        return p.getGridXYZ_TAB_XY();
      case XZ:
        return p.getGridXYZ_TAB_XZ();
      case YZ:
        return p.getGridXYZ_TAB_YZ();
      default:
        throw new IndexOutOfBoundsException("Unknown row : " + row);
    }

  }

  /**
   * default access
   */
  static void updateButtonBgColorAll(GridXYZSketcherPanel p) {
    GridXYZ grids = p.getGridXYZ();
    Color xy = grids.getXY().getColor();
    Color xz = grids.getXZ().getColor();
    Color yz = grids.getYZ().getColor();
    // Objects.equals keeps the comparison null-safe, so three null colors also count as agreement
    // and null is passed to the global button.
    if (Objects.equals(xy, xz) && Objects.equals(xz, yz)) {
      GridXYZ_TAB_UTILS.setButtonBGColor(p.getGridXYZ_TAB_Global(), xy);
    }
  }

  public static void updateCheckBoxSelectAll(GridXYZSketcherPanel p) {
    GridXYZ grids = p.getGridXYZ();
    final boolean xy = grids.getXY().isVisible();
    final boolean xz = grids.getXZ().isVisible();
    final boolean yz = grids.getYZ().isVisible();
    // All the grid-level helpers follow this rule: the global control is only set when the three
    // planes agree, never cleared when they differ.
    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectCheckBoxVisible(p.getGridXYZ_TAB_Global(), xy);
    }
  }

  /**
   * default access
   */
  static void updateComboBoxOriginAll(GridXYZSketcherPanel p) {
    GridXYZ grids = p.getGridXYZ();
    final CENTERING_MODE xy = grids.getXY().getCentringMODE();
    final CENTERING_MODE xz = grids.getXZ().getCentringMODE();
    final CENTERING_MODE yz = grids.getYZ().getCentringMODE();
    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectComboBoxOrigin(p.getGridXYZ_TAB_Global(), xy);
    }
  }

  static void updateComboBoxShiftMode(GridXYZSketcherPanel p) {
    GridXYZ grids = p.getGridXYZ();
    final SHIFT_MODE xy = grids.getXY().getShiftMode();
    final SHIFT_MODE xz = grids.getXZ().getShiftMode();
    final SHIFT_MODE yz = grids.getYZ().getShiftMode();
    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectComboBoxShiftMode(p.getGridXYZ_TAB_Global(), xy);
    }
  }

  /**
   * Reads the state from the three tabs' widgets rather than from the model, unlike the grid-level
   * helpers above.
   */
  private static void updateCheckBoxScalingVisibleGlobal(GridXYZSketcherPanel p) {
    System.out.println("Update scaling visible");
    final boolean xy = p.getGridXYZ_TAB_XY().isScalingVisible();
    final boolean xz = p.getGridXYZ_TAB_XZ().isScalingVisible();
    final boolean yz = p.getGridXYZ_TAB_YZ().isScalingVisible();
    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectCheckBoxScalingVisible(p.getGridXYZ_TAB_Global(), xy);
    }

  }

  private static void updateSpinnerStepGlobal(GridXYZSketcherPanel p) {
    System.out.println("Update spinner");
    Integer xy = p.getGridXYZ_TAB_XY().getScalingStepValue();
    Integer xz = p.getGridXYZ_TAB_XZ().getScalingStepValue();
    Integer yz = p.getGridXYZ_TAB_YZ().getScalingStepValue();
    // The step values are boxed Integers, so Objects.equals compares their values and tolerates
    // nulls; == would compare references.
    if (Objects.equals(xy, xz) && Objects.equals(xz, yz)) {
      GridXYZ_TAB_UTILS.selectSpinnerStepGlobal(p.getGridXYZ_TAB_Global(), xy);
    }

  }

  /**
   * default access
   */
  static void updateSpinnerCellCountAll(GridXYZSketcherPanel p) {
    GridXYZ grids = p.getGridXYZ();
    final int xy = grids.getXY().getCellCount();
    final int xz = grids.getXZ().getCellCount();
    final int yz = grids.getYZ().getCellCount();
    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectSpinnerCellCount(p.getGridXYZ_TAB_Global(), xy);
    }
  }

  /**
   * default access
   */
  static void updateSpinnerCellSizeAll(GridXYZSketcherPanel p) {
    GridXYZ grids = p.getGridXYZ();
    final float xy = grids.getXY().getCellSize();
    final float xz = grids.getXZ().getCellSize();
    final float yz = grids.getYZ().getCellSize();
    // Exact float comparison: 0.5f on every plane matches, while values that differ only in the
    // last bit do not, and a NaN size never matches.
    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectSpinnerCellSize(p.getGridXYZ_TAB_Global(), xy);
    }
  }

  /**
   * Synchronized on the class, so concurrent edits to different panels are also serialized. Every
   * case returns early when the incoming value equals the current one, which skips the global-tab
   * update and the notification. The value must be of the type each case casts to; a null value
   * fails on unboxing or on the equals call.
   */
  static synchronized void manageGridChanged(final GridXYZSketcherPanel p, final GridType type, final GridEventType evt, final Object value, final boolean notify) {

    if (type == null) {
      return;
    }

    // Resolved before the switch, so every case below edits the same plane.
    final Grid grid = getGrid(type, p.getGridXYZ());

    switch (evt) {
      case COORDINATES:
        return;
      case ORIGIN:
        String val = (String) value;
        // The combo box sends the mode as text, which is turned back into a CENTERING_MODE before
        // comparing with the grid's current mode.
        CENTERING_MODE mode = CENTERING_MODE.getCentringMODE(val);
        if (mode == grid.getCentringMODE()) {
          return;
        }
        grid.setCentringMode(mode);

        updateComboBoxOriginAll(p);

        break;
      case CELL_COUNT:

        Integer i = (Integer) value;

        if (i == grid.getCellCount()) {
          return;
        }

        // Only the NEGATIVE and GREAT_THAN_MAXIMUM_BOUND causes are turned into a dialog and leave
        // the grid unchanged without notifying; any other cause is rethrown to the caller.
        try {
          grid.setCellCount(i);
        } catch (IllegalCellCountException ex) {
          NumericExceptionCause cause = ex.getNumericExceptionCause();

          if (cause == NumericExceptionCause.NEGATIVE) {
            String msg = messages.getCellCoundMustBePositive();
            MessageDialog.print(null, msg.replace("%1", "" + i));
            return;
          } else if (cause == NumericExceptionCause.GREAT_THAN_MAXIMUM_BOUND) {
            String msg = messages.getCellCountGreatThanMaximumBound();
            // "%1" receives the bound and "%2" the rejected value; entering 1200 shows the message
            // with 999 and 1200 in those places.
            MessageDialog.print(null, msg.replace("%1", "" + 999).replace("%2", "" + i));
            return;
          }

          throw ex;
        }

        updateSpinnerCellCountAll(p);
        // The bounding box depends on the cell count, so it is rebuilt after a successful change.
        p.gridXYZ.generateBoundingBox();
        break;

      case CELL_SIZE:
        // Any Number is accepted; it is widened to double and then narrowed to float, so the
        // early-return check and the stored size both use the float value. A double of 2.500000001
        // becomes 2.5f and is treated as unchanged when the size is already 2.5.
        Double f = ((Number) value).doubleValue();
        if (f.floatValue() == grid.getCellSize()) {
          return;
        }

        try {
          grid.setCellSize(f.floatValue());
        } catch (IllegalCellSizeException ex) {
          NumericExceptionCause cause = ex.getNumericExceptionCause();

          if (cause == NumericExceptionCause.NEGATIVE) {
            String msg = messages.getCellSizeMustBePositive();
            MessageDialog.print(null, msg.replace("%1", "" + f));
            return;
          } else if (cause == NumericExceptionCause.GREAT_THAN_MAXIMUM_BOUND) {

            String msg = messages.getCellSizeGreatThanMaximumBound();
            // "%1" receives MAXIMUM_CELL_SIZE and "%2" the rejected size, which is printed as a
            // double.
            MessageDialog.print(null, msg.replace("%1", "" + GridXYZUtils.MAXIMUM_CELL_SIZE).replace("%2", "" + f));
            return;
          }

          throw ex;
        }

        p.gridXYZ.generateBoundingBox();

        updateSpinnerCellSizeAll(p);
        break;

      case COLOR:
        final Color color = (Color) value;
        if (color.equals(grid.getColor())) {
          return;
        }

        grid.setColor(color);

        updateButtonBgColorAll(p);

        // The tab icon shows the plane's color, so it has to be redrawn whenever the color
        // changes.
        updateTabIcon(grid, p.getJTabbedPane(), type);

        break;

      case SHIFT_MODE:

        System.out.println("Shift mode");
        val = (String) value;
        SHIFT_MODE shiftMode = SHIFT_MODE.getShifModeMODE(val);
        if (shiftMode == grid.getShiftMode()) {
          return;
        }
        grid.setShiftMode(shiftMode);
        updateComboBoxShiftMode(p);
        break;

      case VISIBLE:
        Boolean b = (Boolean) value;
        if (b == grid.isVisible()) {
          return;
        }

        grid.setVisible(b);
        updateCheckBoxSelectAll(p);
        break;

      case ALL_AXIS_VISIBLE:
        b = (Boolean) value;
        // Returns early only when both axes already match the requested visibility; otherwise the
        // global scaling checkbox is refreshed from the tabs' current state.
        if (grid.getAbscissa().isVisible() == b && grid.getOrdinate().isVisible() == b) {
          return;
        }
        updateCheckBoxScalingVisibleGlobal(p);
        break;
      case ALL_STEPS_CHANGED:
        final int n = (Integer) value;

        // Same rule as above: nothing happens when both axes already use the requested step.
        if (grid.getAbscissa().getAxisStep() == n && grid.getOrdinate().getAxisStep() == n) {
          return;
        }

        updateSpinnerStepGlobal(p);
        break;

      default:
        break;
    }

    if (notify) {
      p.actionPerformed(null);
    }

  }

  /**
   * The axis is resolved before the switch for every event type, including LOCATION_ORIGIN, which
   * works through the tab instead. Each axis case writes one property and then syncs that
   * property's global control for the same source axis. The value is expected as a String for
   * LOCATION and ORIGIN, an Integer for STEP, a Boolean for VISIBLE and a GRID_PLACE for
   * LOCATION_ORIGIN.
   */
  public static void manageGridAxisChanged(final GridType gridIndex, final GridAxisEventSource src, final GridAxisEventType type, final Object val, final GridXYZSketcherPanel p, final boolean notify) {

    AbstractSteppedAxis axis = getAxis(gridIndex, src, p.gridXYZ);

    switch (type) {
      case LOCATION:
        axis.setAxisLocation(AxisLocation.getAxisLocation((String) val));
        updateComboBoxAxisLocationAll(p, src);
        break;
      case ORIGIN:
        axis.setAxisOrigin(AxisOrigin.getAxisOrigin((String) val));
        updateComboBoxAxisOriginAll(p, src);
        break;
      case STEP:
        axis.setAxisStep((Integer) val);
        updateSpinnerAxisStepAll(p, src);
        break;
      case VISIBLE:
        axis.setVisible((Boolean) val);
        updateCheckBoxAxisVisibleAll(p, src);
        break;
      case LOCATION_ORIGIN:
        GridXYZ_TAB tab = getGridXYZ_TAB(gridIndex, p);
        GRID_PLACE place = (GRID_PLACE) val;

        // Each corner preset is passed to the tab as two AxisOrigin values followed by two
        // AxisLocation values; for example BOTTOM_RIGHT passes MAXIMUM_BOUND, MINIMUM_BOUND,
        // BOTTOM and RIGHT, while CENTER uses CENTERED for both origins with BOTTOM and LEFT.
        switch (place) {
          case BOTTOM_RIGHT:
            GridXYZ_TAB_UTILS.setGridPlace(tab, AxisOrigin.MAXIMUM_BOUND, AxisOrigin.MINIMUM_BOUND, AxisLocation.BOTTOM, AxisLocation.RIGHT);
            break;
          case BOTTOM_LEFT:
            GridXYZ_TAB_UTILS.setGridPlace(tab, AxisOrigin.MINIMUM_BOUND, AxisOrigin.MINIMUM_BOUND, AxisLocation.BOTTOM, AxisLocation.LEFT);
            break;
          case CENTER:
            GridXYZ_TAB_UTILS.setGridPlace(tab, AxisOrigin.CENTERED, AxisOrigin.CENTERED, AxisLocation.BOTTOM, AxisLocation.LEFT);
            break;
          case TOP_RIGHT:
            GridXYZ_TAB_UTILS.setGridPlace(tab, AxisOrigin.MAXIMUM_BOUND, AxisOrigin.MAXIMUM_BOUND, AxisLocation.TOP, AxisLocation.RIGHT);
            break;
          case TOP_LEFT:
            GridXYZ_TAB_UTILS.setGridPlace(tab, AxisOrigin.MINIMUM_BOUND, AxisOrigin.MAXIMUM_BOUND, AxisLocation.TOP, AxisLocation.LEFT);
            return;
          default:
            break;
        }

        break;
    }

    if (notify) {
      p.actionPerformed(null);
    }

  }

  /**
   * Met a jour la localisation globale si tous les plans ont la meme
   *
   * @param p
   * @param src : l'axe de reference ABSCIS ou ORDONNEES
   */
  static void updateComboBoxAxisLocationAll(final GridXYZSketcherPanel p, final GridAxisEventSource src) {

    final GridXYZ grids = p.getGridXYZ();

    AbstractSteppedAxis axis = null;

    AxisLocation xy = null;
    // ABSCISSA selects the abscissa; any other source, not only ORDINATE, selects the ordinate.
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXY().getAbscissa() : grids.getXY().getOrdinate();
    xy = axis.getAxisLocation();

    AxisLocation xz = null;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXZ().getAbscissa() : grids.getXZ().getOrdinate();
    xz = axis.getAxisLocation();

    AxisLocation yz = null;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getYZ().getAbscissa() : grids.getYZ().getOrdinate();
    yz = axis.getAxisLocation();

    // Locations are compared by reference, which is correct if AxisLocation is an enum, as its use
    // in switch-like constants suggests.
    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectComboBoxAxisLocationAll(p.getGridXYZ_TAB_Global(), src, xy);
    }
  }

  /**
   * Same three-plane pattern as the location helper, applied to the axis origin of the chosen
   * source axis.
   */
  static void updateComboBoxAxisOriginAll(GridXYZSketcherPanel p, final GridAxisEventSource src) {
    final GridXYZ grids = p.getGridXYZ();

    AbstractSteppedAxis axis = null;

    AxisOrigin xy = null;

    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXY().getAbscissa() : grids.getXY().getOrdinate();
    xy = axis.getAxisOrigin();

    AxisOrigin xz = null;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXZ().getAbscissa() : grids.getXZ().getOrdinate();
    xz = axis.getAxisOrigin();

    AxisOrigin yz = null;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getYZ().getAbscissa() : grids.getYZ().getOrdinate();
    yz = axis.getAxisOrigin();

    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectComboBoxAxisOriginAll(p.getGridXYZ_TAB_Global(), src, xy);
    }

  }

  /**
   * Compares the primitive step values of the chosen axis on all three planes; for steps 5, 5 and
   * 5 the global spinner is set to 5, and for 5, 5 and 10 it is left unchanged.
   */
  static void updateSpinnerAxisStepAll(GridXYZSketcherPanel p, final GridAxisEventSource src) {
    final GridXYZ grids = p.getGridXYZ();

    AbstractSteppedAxis axis = null;

    int xy = 0;

    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXY().getAbscissa() : grids.getXY().getOrdinate();
    xy = axis.getAxisStep();

    int xz = 0;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXZ().getAbscissa() : grids.getXZ().getOrdinate();
    xz = axis.getAxisStep();

    int yz = 0;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getYZ().getAbscissa() : grids.getYZ().getOrdinate();
    yz = axis.getAxisStep();

    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectSpinnerAxisStepAll(p.getGridXYZ_TAB_Global(), src, xy);
    }

  }

  /**
   * Visibility of the chosen axis is pushed to the global checkbox only when all three planes show
   * or all three hide it.
   */
  static void updateCheckBoxAxisVisibleAll(GridXYZSketcherPanel p, final GridAxisEventSource src) {
    final GridXYZ grids = p.getGridXYZ();

    AbstractSteppedAxis axis = null;

    boolean xy = false;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXY().getAbscissa() : grids.getXY().getOrdinate();
    xy = axis.isVisible();

    boolean xz = false;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getXZ().getAbscissa() : grids.getXZ().getOrdinate();
    xz = axis.isVisible();

    boolean yz = false;
    axis = src == GridAxisEventSource.ABSCISSA ? grids.getYZ().getAbscissa() : grids.getYZ().getOrdinate();
    yz = axis.isVisible();

    if (xy == xz && xz == yz) {
      GridXYZ_TAB_UTILS.selectCheckBoxVisibleAll(p.getGridXYZ_TAB_Global(), src, xy);
    }

  }

  /**
   * default access
   */
  static boolean updateOrigin(String val, GridXYZ gridXYZ, InstantConfigurable caller) {
    CENTERING_MODE mode = CENTERING_MODE.getCentringMODE(val);
    switch (mode) {
      case ORIGIN:
        if (gridXYZ.isCenterOnOrigin()) {
          return false;
        }

        gridXYZ.centerOnOrigin();
        return true;
      case SELECTION:
        //center on selection
        GridXYZSketcher gSketcher = (GridXYZSketcher) caller;
        return GridXYZSketcherUtils.centerOnSelection(gSketcher.getModel(), gridXYZ);
      default:
        throw new IllegalArgumentException(val);

    }
  }

  /**
   * Refreshes the global tab from the model in one pass: the four axis helpers run once for each
   * source axis, eight calls in all, followed by the five grid-level helpers.
   */
  static void updateGlobalPanel(GridXYZSketcherPanel p) {
    updateComboBoxAxisLocationAll(p, GridAxisEventSource.ABSCISSA);
    updateComboBoxAxisLocationAll(p, GridAxisEventSource.ORDINATE);
    updateComboBoxAxisOriginAll(p, GridAxisEventSource.ABSCISSA);
    updateComboBoxAxisOriginAll(p, GridAxisEventSource.ORDINATE);
    updateSpinnerAxisStepAll(p, GridAxisEventSource.ABSCISSA);
    updateSpinnerAxisStepAll(p, GridAxisEventSource.ORDINATE);
    updateCheckBoxAxisVisibleAll(p, GridAxisEventSource.ABSCISSA);
    updateCheckBoxAxisVisibleAll(p, GridAxisEventSource.ORDINATE);

    updateButtonBgColorAll(p);
    updateCheckBoxSelectAll(p);
    updateComboBoxOriginAll(p);
    updateSpinnerCellCountAll(p);
    updateSpinnerCellSizeAll(p);
  }

  /**
   * Produces the 10 by 10 colored square used as a tab icon.
   */
  static Image getImageColor(Color c) {
    return Images.getImageColor(10, 10, c, true);
  }

  static void updateTabIcon(Grid grid, JTabbedPane tabs, GridType type) {
    Image img = getImageColor(grid.getColor());
    // The tab index is offset by one from the plane type's ordinal, so the type with ordinal 0
    // gets the icon of tab 1.
    tabs.setIconAt(type.ordinal() + 1, new ImageIcon(img));
  }

}
