package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventSource;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisListener;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.CENTERING_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.Grid;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.SHIFT_MODE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisLocation;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.AxisOrigin;

/**
 * Grid panel initialization helper.
 * <p>This class enables to update a {@link GridXYZ_TAB} instance either from
 * a {@link Grid} instance
 * ({@link #updateGridXYZ_TAB(Grid, GridXYZ_TAB, GridType, GridAxisListener)})
 * or from a series of helper calls that deals with each field individually.
 */
public class GridXYZ_TAB_UTILS {
  /**
   * Updates the given <code>tab</code> instance as defined from 
   * <code>grid</code>.
   * @param grid	grid definition.
   * @param tab		grid panel to update.
   * @throws NullPointerException	if any of <code>grid</code> or 
   * 	<code>tab</code> is <code>null</code>.
   */
  public static void updateGridXYZ_TAB(Grid grid, GridXYZ_TAB tab, 
      GridType type, GridAxisListener listener) {
    
    // Update field values
    GridXYZ_TAB_UTILS.updateFieldsValues(grid, tab);
    
    // Assert relevant look'n'feel information
    tab.getJPanelGridAxis().setGridType(type);
    // The depth label names the axis normal to the grid plane, while setGridType gives the two
    // in-plane axes to the axis check boxes.
    tab.getJLabelDepth().setText(GridXYZ_TAB_UTILS.getLabel(type));
    
    // Assert relevant listener
    GridXYZ_TAB_UTILS.addGridAxisListener(tab, listener);
  }

  /**
   * Maps a plane to its perpendicular axis: XY gives "Z", XZ gives "Y", and every other type, YZ
   * included, gives "X". A null type throws NullPointerException at the switch.
   */
  private static String getLabel(GridType type) {
    switch(type){
      case XY: return "Z";
      case XZ: return "Y";
      default: return "X";
    }
  }

  /**
   * Changes fired while these fields are filled reach only listeners already registered.
   * updateGridXYZ_TAB attaches its listener after this call, so that listener never hears of the
   * initial values.
   */
  public static void updateFieldsValues(Grid grid, GridXYZ_TAB tab) {
    // Update panel fields 
    tab.getJButtonColor().setBackground(grid.getColor());
    tab.getJCheckBoxSelect().setSelected(grid.isVisible());
    // Combo boxes are selected by the mode's display name string, not by the enum, so the name
    // must match an entry in the combo's list.
    tab.getJComboBoxCoordinates().setSelectedItem(grid.getCentringMODE().
        getCentringModeName());
    tab.getJSpinnerCellCount().setValue(grid.getCellCount());
    tab.getJSpinnerCellSize().setValue(grid.getCellSize());
    // Throws NullPointerException if the grid has no abscissa or ordinate. This happens after the
    // color, visibility, mode and cell fields are already set, so the tab can be left partly
    // updated.
    tab.getJPanelGridAxis().initializeAxis(grid.getAbscissa(), 
        grid.getOrdinate());
    tab.getJComboBoxShiftMode().setSelectedItem(grid.getShiftMode().
        getShifModeName());
  }

  /**
   * The axis panel rejects a listener it already holds with DuplicatedListenerException. Calling
   * updateGridXYZ_TAB twice on one tab with the same listener therefore throws.
   */
  public static void addGridAxisListener(GridXYZ_TAB tab, 
      GridAxisListener listener) {
    tab.getJPanelGridAxis().addGridAxisListener(listener);
  }

  /**
   * Updates the display of the grid visibility.
   * @param tab       grid panel to update.
   * @param visible   new state.
   */
  public static void selectCheckBoxVisible(GridXYZ_TAB tab, boolean visible) {
    tab.getJCheckBoxSelect().setSelected(visible);
  }
  
  /**
   * Updates the display of the grid scale visibility.
   * @param tab       grid panel to update.
   * @param visible   new state.
   */
  public static void selectCheckBoxScalingVisible(GridXYZ_TAB tab, 
      boolean visible) {
    tab.getJCheckBoxScalingVisible().setSelected(visible);
  }
  
  /**
   * Updates the display of the grid origin mode.
   * @param tab   grid panel to update.
   * @param mode  new mode.
   */
  public static void selectComboBoxOrigin(GridXYZ_TAB tab, CENTERING_MODE mode) {
    tab.getJComboBoxCoordinates().
        setSelectedItem(mode.getCentringModeName());
  }
  
  /**
   * Updates the display of the grid shift mode.
   * @param tab   grid panel to update.
   * @param mode  new mode.
   */
  public static void selectComboBoxShiftMode(GridXYZ_TAB tab, SHIFT_MODE mode) {
    tab.getJComboBoxShiftMode().setSelectedItem(mode.getShifModeName());
  }
  
  /**
   * Updates the display of the grid color.
   * @param tab     grid panel to update.
   * @param color   new color.
   */
  public static void setButtonBGColor(GridXYZ_TAB tab, Color color) {
    tab.getJButtonColor().setBackground(color);
  }
  
  /**
   * Updates the display of cell count.
   * @param tab           grid panel to update.
   * @param cellCount   new value.
   */
  public static void selectSpinnerCellCount(GridXYZ_TAB tab, int cellCount) {
    tab.getJSpinnerCellCount().setValue(new Integer(cellCount));
  }
  
  /**
   * Updates the display of cell size.
   * @param tab         grid panel to update.
   * @param cellSize    new value.
   */
  public static void selectSpinnerCellSize(GridXYZ_TAB tab, float cellSize) {
    tab.getJSpinnerCellSize().setValue(new Float(cellSize));
  }
  
  /**
   * Updates the display of axis location.
   * @param tab       grid panel to update.
   * @param axisID    axis identifier.
   * @param location  new value.
   */
  public static void selectComboBoxAxisLocationAll(GridXYZ_TAB tab, 
      GridAxisEventSource axisID, AxisLocation location) {
    // Any source other than ABSCISSA selects the ordinate combo. Selecting an item fires the
    // combo's action listener, which sends a LOCATION event carrying the name string.
    JComboBox prop = (axisID == GridAxisEventSource.ABSCISSA ?
      tab.getJPanelGridAxis().getJComboBoxAbscissaAxisLocation() :
      tab.getJPanelGridAxis().getJComboBoxOrdinateAxisLocation());
    prop.setSelectedItem(location.getAxisLocationName());
  }
  
  /**
   * Updates the display of axis origin.
   * @param tab       grid panel to update.
   * @param axisID    axis identifier.
   * @param origin    new value.
   */
  public static void selectComboBoxAxisOriginAll(GridXYZ_TAB tab, 
      GridAxisEventSource axisID, AxisOrigin origin) {
    // Same routing as for location. The combo's action listener reports the change as an ORIGIN
    // event.
    JComboBox prop = (axisID == GridAxisEventSource.ABSCISSA ?
      tab.getJPanelGridAxis().getJComboBoxAbscissaAxisOrigin() :
      tab.getJPanelGridAxis().getJComboBoxOrdinateAxisOrigin());
    prop.setSelectedItem(origin.getAxisOriginName());
  }
  
  /**
   * Updates the display of axis step.
   * @param tab   grid panel to update.
   * @param axisID  axis identifier.
   * @param step    new step.
   */
  public static void selectSpinnerAxisStepAll(GridXYZ_TAB tab, 
      GridAxisEventSource axisID, int step) {
    JSpinner spin = (axisID == GridAxisEventSource.ABSCISSA ?
        tab.getJPanelGridAxis().getJSpinnerAbscissaStep() :
        tab.getJPanelGridAxis().getJSpinnerOrdinateStep());
    // The value must stay an Integer because the step spinner's change listener casts it. A value
    // that differs from the current one is forwarded to GridAxisListeners as a STEP event.
    spin.setValue(new Integer(step));
  }
  
  /**
   * Updates the display of axis visibility.
   * @param tab       grid panel to update.
   * @param axisID    axis identifier.
   * @param visible   new state.
   */
  public static void selectCheckBoxVisibleAll(GridXYZ_TAB tab, 
      GridAxisEventSource axisID, boolean visible) {
    JPanelGridAxis panel = tab.getJPanelGridAxis();
    // JCheckBox.setSelected does not fire action listeners, so the dependent controls are
    // refreshed here explicitly. No VISIBLE event reaches GridAxisListeners from this path.
    if (axisID == GridAxisEventSource.ABSCISSA) {
      panel.getJCheckBoxAbscissaVisible().setSelected(visible);
      JPanelGridUtils.updateAbscissaState(panel);
    } else {
      panel.getJCheckBoxOrdinateVisible().setSelected(visible);
      JPanelGridUtils.updateOrdinateState(panel);
    }
  }
  
  /**
   * Update grid origin properties visibility.
   * @param tab     panel to update.
   * @param visible set to <code>true</code> to make the properties visible, 
   *  <code>false</code> otherwise.
   */
  public static void setComboBoxOriginVisible(GridXYZ_TAB tab, boolean visible) {
    tab.getJComboBoxCoordinates().setVisible(visible);
  }
  
  /**
   * Sets the displayed label of the check box.
   * @param tab       panel to update.
   * @param newLabel  new label to display.
   */
  public static void setLabelCheckBoxVisible(GridXYZ_TAB tab, String newLabel) {
    tab.getJCheckBoxSelect().setText(newLabel);
  }

  public static void updateCheckBoxScallingVisible(GridXYZ_TAB tab,
      Boolean visible) {
    // The Boolean is unboxed, so a null value throws NullPointerException.
    tab.getJCheckBoxScalingVisible().setSelected(visible);
    
  }

  /**
   * The same step goes to both axes, and each spinner whose value changes sends its own STEP
   * event. A null step is rejected by the spinner model with IllegalArgumentException.
   */
  public static void updateSpinnerStep(GridXYZ_TAB tab, Integer newStep) {
    tab.getJPanelGridAxis().getJSpinnerAbscissaStep().setValue(newStep);
    tab.getJPanelGridAxis().getJSpinnerOrdinateStep().setValue(newStep);
  }

  public static void selectSpinnerStepGlobal(GridXYZ_TAB tab, Integer newStep) {
    tab.getJSpinnerScalingStep().setValue(newStep);
    // The re-fired events carry the current per-axis spinner values, not newStep, and are sent
    // even if nothing changed.
    tab.getJPanelGridAxis().fireSpinnerStepValueUpdated();
  }

  /**
   * Updates the axis origin and location. 
   * @param tab
   * @param abscissaOrigin
   * @param ordinateOrigin
   * @param abscissaLocation
   * @param ordinateLocation
   */
  public static void setGridPlace(GridXYZ_TAB tab, AxisOrigin abscissaOrigin,
      AxisOrigin ordinateOrigin, AxisLocation abscissaLocation,
      AxisLocation ordinateLocation) {
    // These are four separate selections, each of which can notify listeners on its own. The order
    // is abscissa origin, ordinate origin, abscissa location, then ordinate location, so listeners
    // may see a partly updated placement.
    JPanelGridAxis panel = tab.getJPanelGridAxis();
    panel.getJComboBoxAbscissaAxisOrigin().
      setSelectedItem(abscissaOrigin.getAxisOriginName());
    panel.getJComboBoxOrdinateAxisOrigin().
      setSelectedItem(ordinateOrigin.getAxisOriginName());
    panel.getJComboBoxAbscissaAxisLocation().
      setSelectedItem(abscissaLocation.getAxisLocationName());
    panel.getJComboBoxOrdinateAxisLocation().
      setSelectedItem(ordinateLocation.getAxisLocationName());
  }

}
