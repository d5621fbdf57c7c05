/*
 * Builds a vertical stack of two rows, abscissa above ordinate, each with a visibility check box,
 * a location combo, an origin combo and a step spinner. The getters create each control on their
 * first call, and initialize forces that for all of them. Each listener on a control turns a user
 * edit into a (source, type, value) triple and passes it to triggerGridAxisListener, which hands
 * it to every registered GridAxisListener. initializeAxis copies axis values into the controls
 * through JPanelGridUtils. The package-level fire methods re-send the current check box and
 * spinner values when code, rather than the user, changed them.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import jeeb.lib.dataseteditor.factories.gui.Borders;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZSketcherPanelDefaults;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.DuplicatedListenerException;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventSource;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisListener;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZUtils;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.Abscissa;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.axis.Ordinate;

/**
 * Panel to configure differents types of axes.
 */
public class JPanelGridAxis extends JPanel {
  
  private static final long serialVersionUID = -225425662595649367L;
  
  // Defaults
  private static final int preferredHeight = 20;
  /**
   * All four sizes share the 20-pixel height so the controls of a row line up; check boxes and
   * origin combos are 80 pixels wide, location combos and spinners 40.
   */
  private static final Dimension preferredLabelSize = 
      new Dimension(80, preferredHeight);
  private static final Dimension preferredOrientationSize = 
    new Dimension(40, preferredHeight);
  private static final Dimension preferredOriginSize = 
    new Dimension(80, preferredHeight);
  private static final Dimension preferredSpinnerSize = 
    new Dimension(40, preferredHeight);
  
  // Resources
  private static GridXYZMessages messages = GridXYZMessages.getInstance();

  // Components
  private JPanel jPanelAbscissa = null;
  private JPanel jPanelOrdinate = null;
  /**
   * Each control stays null until its getter first runs, so package code should reach controls
   * through the getters rather than the fields.
   */
  private JComboBox jComboBoxAbscissaAxisLocation = null;
  private JComboBox jComboBoxOrdinateAxisLocation = null;
  private JComboBox jComboBoxAbscissaAxisOrigin = null;
  private JComboBox jComboBoxOrdinateAxisOrigin = null;
  private JSpinner jSpinnerAbscissaStep = null;
  private JSpinner jSpinnerOrdinateStep = null;
  private JCheckBox jCheckBoxAbscissaVisible = null;
  private JCheckBox jCheckBoxOrdinateVisible = null;
  
  // Model
  private LinkedList<GridAxisListener> listeners = 
      new LinkedList<GridAxisListener>();

  /**
   * Prevent external instantiation
   * without parameters.
   */
  JPanelGridAxis() {
    // Builds every control with its default values only; initializeAxis must be called before the
    // controls reflect a grid.
    super();
    this.initialize();
  }
  
  /**
   * Creates an instance and initializes it.
   * @param abscissa
   * @param ordinate
   * @throws NullPointerException if abscissa or ordinate is null.
   */
  public JPanelGridAxis(Abscissa abscissa, Ordinate ordinate)
      throws NullPointerException {
    super();
    this.initialize();
    // Runs after initialize so the controls JPanelGridUtils fills already exist; a null axis
    // throws only after the panel has been built.
    this.initializeAxis(abscissa, ordinate);
  }

  /**
   * This method initializes this panel.
   */
  private void initialize() {
    // Rows stack top to bottom in the order they are added below, so the abscissa row sits above
    // the ordinate row.
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Calling the getter here creates the row and, through its own getters, all four of its
    // controls.
    this.add(this.getJPanelAbscissa(), null);
    this.add(this.getJPanelOrdinate(), null);
  }
  
  /**
   * Inits UI controls with provided values. 
   * @param abscissa
   * @param ordinate
   * @throws NullPointerException if abscissa or ordinate is null.
   */
  public void initializeAxis(Abscissa abscissa, Ordinate ordinate) {
    // Both checks run before any update, so a null ordinate also leaves the abscissa controls
    // untouched.
    if (abscissa == null) {
      throw new NullPointerException("Null abscissa.");
    }
    if (ordinate == null) {
      throw new NullPointerException("Null ordinate.");
    }
    // The abscissa is filled before the ordinate; combo and spinner changes made here can raise
    // their listeners and reach any listener already registered.
    JPanelGridUtils.updateAbscissa(abscissa, this);
    JPanelGridUtils.updateOrdinate(ordinate, this);
  }
  
  /**
   * Changes appearance of the control according to the given grid type.
   * @param type  grid type.
   * @throws NullPointerException   If <code>type</code> is <code>null</code>.
   */
  public void setGridType(GridType type) {
    if (type == null) {
      throw new NullPointerException("Null grid type");
    } else {
      String abs = null;
      String ord = null;
      // XY labels the rows X and Y, XZ gives X and Z, and YZ gives Y and Z; these texts replace
      // the message texts set when the check boxes were created.
      switch (type) {
        case XY: abs = "X"; ord = "Y"; break;
        case XZ: abs = "X"; ord = "Z"; break;
        case YZ: abs = "Y"; ord = "Z"; break;
      }
      this.getJCheckBoxAbscissaVisible().setText(abs);
      this.getJCheckBoxOrdinateVisible().setText(ord);
    }
  }

  /**
   * This method initializes jPanelOrdinate  
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelOrdinate() {
    if (jPanelOrdinate == null) {
      jPanelOrdinate = new JPanel();
      // The nested getter call returns the panel just assigned, because the field is no longer
      // null, so the layout is bound to this same panel.
      jPanelOrdinate.setLayout(new BoxLayout(this.getJPanelOrdinate(), 
          BoxLayout.X_AXIS));
      jPanelOrdinate.setBorder(Borders.createBasicTitleBorder(""));
      // Adding order sets the left-to-right order of the row: check box, location, origin, then
      // step.
      jPanelOrdinate.add(this.getJCheckBoxOrdinateVisible(), null);
      jPanelOrdinate.add(this.getJComboBoxOrdinateAxisLocation(), null);
      jPanelOrdinate.add(this.getJComboBoxOrdinateAxisOrigin(), null);
      jPanelOrdinate.add(this.getJSpinnerOrdinateStep(), null);
    }
    return jPanelOrdinate;
  }

  /**
   * This method initializes jPanelAbscissa  
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelAbscissa() {
    if (jPanelAbscissa == null) {
      jPanelAbscissa = new JPanel();
      // As for the ordinate row, the nested getter returns the panel assigned on the line above.
      jPanelAbscissa.setLayout(new BoxLayout(this.getJPanelAbscissa(), 
          BoxLayout.X_AXIS));
      jPanelAbscissa.setBorder(Borders.createBasicTitleBorder(""));
      jPanelAbscissa.add(this.getJCheckBoxAbscissaVisible(), null);
      jPanelAbscissa.add(this.getJComboBoxAbscissaAxisLocation(), null);
      jPanelAbscissa.add(this.getJComboBoxAbscissaAxisOrigin(), null);
      jPanelAbscissa.add(this.getJSpinnerAbscissaStep(), null);
    }
    return jPanelAbscissa;
  }
  
  JComboBox getJComboBoxAbscissaAxisLocation() {
    if (jComboBoxAbscissaAxisLocation == null) {
      jComboBoxAbscissaAxisLocation = GridXYZSketcherPanelDefaults.
          getNewGridAbscissaLocation();
      jComboBoxAbscissaAxisLocation.setPreferredSize(
          preferredOrientationSize);
      jComboBoxAbscissaAxisLocation.
          setName("jComboBoxAbscissaAxisLocation");
      // Swing also fires this listener when setSelectedItem is called in code, so programmatic
      // selections through GridXYZ_TAB_UTILS reach the grid axis listeners too.
      jComboBoxAbscissaAxisLocation.addActionListener(
          new java.awt.event.ActionListener() { 
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
              // The selected item is cast to String, so the combo is expected to hold the location
              // names that GridXYZ_TAB_UTILS selects with getAxisLocationName; listeners receive
              // that name, not an AxisLocation.
              String s = (String) jComboBoxAbscissaAxisLocation.
                  getSelectedItem();
              triggerGridAxisListener(GridAxisEventSource.ABSCISSA, 
                  GridAxisEventType.LOCATION, s);
            }
          });
    }
    return jComboBoxAbscissaAxisLocation;
  }
  JComboBox getJComboBoxOrdinateAxisLocation() {
    if (jComboBoxOrdinateAxisLocation == null) {
      jComboBoxOrdinateAxisLocation = 
          GridXYZSketcherPanelDefaults.getNewGridOrdinateLocation();
      jComboBoxOrdinateAxisLocation.setPreferredSize(
          preferredOrientationSize);
      jComboBoxOrdinateAxisLocation.
          setName("jComboBoxOrdinateAxisLocation");
      jComboBoxOrdinateAxisLocation.addActionListener(
          new java.awt.event.ActionListener() { 
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
              String s = (String) jComboBoxOrdinateAxisLocation.
                  getSelectedItem();
              triggerGridAxisListener(GridAxisEventSource.ORDINATE, 
                  GridAxisEventType.LOCATION, s);
            }
          });
    }
    return jComboBoxOrdinateAxisLocation;
  }
  JComboBox getJComboBoxAbscissaAxisOrigin() {
    if (jComboBoxAbscissaAxisOrigin == null) {
      jComboBoxAbscissaAxisOrigin = 
          GridXYZSketcherPanelDefaults.getNewGridAxisOrigin();
      jComboBoxAbscissaAxisOrigin.setPreferredSize(preferredOriginSize);
      jComboBoxAbscissaAxisOrigin.setName("jComboBoxAbscissaAxisOrigin");
      jComboBoxAbscissaAxisOrigin.addActionListener(
          new java.awt.event.ActionListener() { 
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
              // Listeners receive the origin display name, matching the names GridXYZ_TAB_UTILS
              // selects with getAxisOriginName.
              String s = (String) jComboBoxAbscissaAxisOrigin.
              getSelectedItem();
              triggerGridAxisListener(GridAxisEventSource.ABSCISSA, 
                  GridAxisEventType.ORIGIN, s);
            }
          });
    }
    return jComboBoxAbscissaAxisOrigin;
  }
  JComboBox getJComboBoxOrdinateAxisOrigin() {
    if (jComboBoxOrdinateAxisOrigin == null) {
      jComboBoxOrdinateAxisOrigin = 
          GridXYZSketcherPanelDefaults.getNewGridAxisOrigin();
      jComboBoxOrdinateAxisOrigin.setPreferredSize(preferredOriginSize);
      jComboBoxOrdinateAxisOrigin.setName("jComboBoxOrdinateAxisOrigin");
      jComboBoxOrdinateAxisOrigin.addActionListener(
          new java.awt.event.ActionListener() { 
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
              String s = (String) jComboBoxOrdinateAxisOrigin.
              getSelectedItem();
              triggerGridAxisListener(GridAxisEventSource.ORDINATE, 
                  GridAxisEventType.ORIGIN, s);
            }
          });
    }
    return jComboBoxOrdinateAxisOrigin;
  }
  
  JSpinner getJSpinnerAbscissaStep() {
    if (jSpinnerAbscissaStep == null) {
      // The model starts at the default cell count, allows 0 to 999 in steps of 1, and holds
      // Integer values, which the listener's cast relies on; a default outside 0 to 999 would make
      // the model constructor throw.
      jSpinnerAbscissaStep = new JSpinner(
          new SpinnerNumberModel(
              GridXYZUtils.DEFAULT_CELL_COUNT.intValue(), 0, 999, 1));
      jSpinnerAbscissaStep.setPreferredSize(preferredSpinnerSize);
      jSpinnerAbscissaStep.setName("jSpinnerAbscissaStep");
      // A ChangeEvent follows any value change, including setValue in code, so
      // GridXYZ_TAB_UTILS.updateSpinnerStep produces one STEP event per axis whose value actually
      // changed.
      jSpinnerAbscissaStep.addChangeListener(
          new javax.swing.event.ChangeListener() { 
            @Override
            public void stateChanged(ChangeEvent e) {
              Integer s = (Integer) jSpinnerAbscissaStep.getValue();
              triggerGridAxisListener(GridAxisEventSource.ABSCISSA, 
                  GridAxisEventType.STEP, s);
            }
          });
    }
    return jSpinnerAbscissaStep;
  }
  
  JSpinner getJSpinnerOrdinateStep() {
    if (jSpinnerOrdinateStep == null) {
      jSpinnerOrdinateStep = new JSpinner(
          new SpinnerNumberModel(
              GridXYZUtils.DEFAULT_CELL_COUNT.intValue(), 0, 999, 1));
      jSpinnerOrdinateStep.setPreferredSize(preferredSpinnerSize);
      jSpinnerOrdinateStep.setName("jSpinnerOrdinateStep");
      jSpinnerOrdinateStep.addChangeListener(
          new javax.swing.event.ChangeListener() { 
            @Override
            public void stateChanged(ChangeEvent e) {
              Integer s = (Integer) jSpinnerOrdinateStep.getValue();
              triggerGridAxisListener(GridAxisEventSource.ORDINATE, 
                  GridAxisEventType.STEP, s);
            }
          });
    }
    return jSpinnerOrdinateStep;
  }
  
  JCheckBox getJCheckBoxAbscissaVisible() {
    if (jCheckBoxAbscissaVisible == null) {
      jCheckBoxAbscissaVisible = new JCheckBox();
      jCheckBoxAbscissaVisible.setPreferredSize(preferredLabelSize);
      jCheckBoxAbscissaVisible.setName("jCheckBoxAbscissaVisible");
      // Puts the axis text to the left of the box, so each row reads as a label followed by its
      // controls.
      jCheckBoxAbscissaVisible.setHorizontalTextPosition(SwingConstants.LEFT);
      jCheckBoxAbscissaVisible.setText(messages.getAbscissa());
      // Swing runs this only on user clicks, not on setSelected, which is why
      // fireCheckBoxVisibleChanged and GridXYZ_TAB_UTILS.selectCheckBoxVisibleAll repeat the state
      // update themselves.
      jCheckBoxAbscissaVisible.addActionListener(
          new java.awt.event.ActionListener() { 
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
              // The row's state is refreshed through JPanelGridUtils before listeners hear of the
              // change, so a listener that reads the panel sees the updated row.
              JPanelGridUtils.updateAbscissaState(JPanelGridAxis.this);
              Boolean b = new Boolean(jCheckBoxAbscissaVisible.isSelected());
              triggerGridAxisListener(GridAxisEventSource.ABSCISSA, 
                  GridAxisEventType.VISIBLE, b);
            }
          });
    }
    return jCheckBoxAbscissaVisible;
  }
  
  JCheckBox getJCheckBoxOrdinateVisible() {
    if (jCheckBoxOrdinateVisible == null) {
      jCheckBoxOrdinateVisible = new JCheckBox();
      jCheckBoxOrdinateVisible.setPreferredSize(preferredLabelSize);
      jCheckBoxOrdinateVisible.setName("jCheckBoxOrdinateVisible");
      jCheckBoxOrdinateVisible.setText(messages.getOrdinate());
      jCheckBoxOrdinateVisible.setHorizontalTextPosition(SwingConstants.LEFT);
      // Same handling as the abscissa box, with ORDINATE as the event source.
      jCheckBoxOrdinateVisible.addActionListener(
          new java.awt.event.ActionListener() { 
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
              JPanelGridUtils.updateOrdinateState(JPanelGridAxis.this);
              Boolean b = new Boolean(getJCheckBoxOrdinateVisible().isSelected());
              triggerGridAxisListener(GridAxisEventSource.ORDINATE, 
                  GridAxisEventType.VISIBLE, b);
            }
          });
    }
    return jCheckBoxOrdinateVisible;
  }

  /**
   * Adds the specified listener to the internal collection of listeners.
   * @param listener  the listener to add.
   * @throws NullPointerException   If the provided listener is null.
   * @throws DuplicatedListenerException	If the provided listener is already
   * 		added.
   */
  public void addGridAxisListener(GridAxisListener listener) 
      throws NullPointerException{
    if (listener == null) {
      throw new NullPointerException("Null listener");
    }
    // contains compares with equals, so a listener equal to one already registered is rejected
    // with DuplicatedListenerException and the list is left unchanged.
    if (this.listeners.contains(listener)) {
      throw new DuplicatedListenerException();
    }
    // Appending keeps notification order equal to registration order.
    this.listeners.add(listener);
  }

  /**
   * Removes the specified listener to the internal collection of listeners.
   * @param listener  the listener to remove.
   * @return <code>true</code> if the listener was removed, <code>false</code>
   * 		otherwise.
   * @throws NullPointerException   If the provided listener is null.
   */
  public boolean removeGridAxisListener(GridAxisListener listener) 
      throws NullPointerException {
    if (listener == null) {
      throw new NullPointerException("Null listener");
    }
    // Removes the first equal entry only and returns false when the listener was never added.
    return this.listeners.remove(listener);
  }
  
  /*package*/ void triggerGridAxisListener(GridAxisEventSource src, 
      GridAxisEventType type, Object value) {
    // Every listener in order gets the same triple; value is a String for LOCATION and ORIGIN, an
    // Integer for STEP and a Boolean for VISIBLE.
    for (GridAxisListener l : this.listeners) {
      l.gridAxisChanged(src, type, value);
    }
  }
  
  /**
   * Removes all listeners from this instance.
   */
  @Override
  protected void finalize() throws Throwable {
    // Runs only if the garbage collector finalizes the panel; it empties the list without
    // notifying any listener.
    while (!this.listeners.isEmpty()) {
      this.listeners.removeLast();
    }
  }

  /**
   * Fires a check box visibility modified update.
   * <p>For each axis, updates the state of its related controls, and
   * triggers an update of its visibility property.
   */
  /*package*/ void fireCheckBoxVisibleChanged() {
    // Because setSelected does not fire a check box ActionListener, this replays both rows'
    // updates and VISIBLE events after code has changed the boxes; it reads the abscissa field
    // directly, so initialize must have run first.
    JPanelGridUtils.updateAbscissaState(this);
    Boolean b = new Boolean(this.jCheckBoxAbscissaVisible.isSelected());
    this.triggerGridAxisListener(GridAxisEventSource.ABSCISSA, 
        GridAxisEventType.VISIBLE, b);
    
    JPanelGridUtils.updateOrdinateState(this);
    b = new Boolean(this.getJCheckBoxOrdinateVisible().isSelected());
    this.triggerGridAxisListener(GridAxisEventSource.ORDINATE, 
        GridAxisEventType.VISIBLE, b);
  }
  
  /**
   * Fires a spinner step cell update.
   * <p>For each axis, notify that its step property was updated.</p>
   */
  /*package*/ void fireSpinnerStepValueUpdated() {
    // Sends the current values whether or not they changed; with an abscissa step of 5 and an
    // ordinate step of 10, listeners get (ABSCISSA, STEP, 5) then (ORDINATE, STEP, 10).
    // GridXYZ_TAB_UTILS.selectSpinnerStepGlobal calls this after setting the tab's scaling step
    // spinner.
    Integer n = (Integer) this.getJSpinnerAbscissaStep().getValue();
    this.triggerGridAxisListener(GridAxisEventSource.ABSCISSA, 
        GridAxisEventType.STEP, n);
    
    n = (Integer) this.getJSpinnerOrdinateStep().getValue();
    this.triggerGridAxisListener(GridAxisEventSource.ORDINATE, 
        GridAxisEventType.STEP, n);
  }
}
