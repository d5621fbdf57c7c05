/*
 * Builds a Swing settings panel for a grid and turns each widget change into a GridEventType
 * event, which it sends to the registered GridListener objects. It has a global row (visibility,
 * origin, colour), cell count and size, an axis sub-panel, a depth shift-mode row and a scaling
 * section. Each widget is built lazily by its getter on first call and cached in its field, so
 * later calls return the same instance, and initialize fixes the vertical order. The scaling
 * controls also reach into JPanelGridAxis: they copy their values onto its abscissa and ordinate
 * widgets, and the origin radio buttons fire axis events through that panel instead of through the
 * grid listeners.
 */
package jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jeeb.lib.dataseteditor.factories.gui.Borders;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZMessages;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZSketcherPanelDefaults;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.GridXYZSketcherPanelUtils;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.DuplicatedListenerException;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GRID_PLACE;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventSource;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridAxisEventType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridEventType;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.gui.beans.listeners.GridListener;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZUtils;

/**
 * This class represents the panel of the widget which configures the grid itself.
 */
public class GridXYZ_TAB extends JPanel
{
   private static final long serialVersionUID = -8818618902666334426L;
   /**
    * Shared by every instance and fetched once when the class loads; all label, tooltip and dialog
    * text comes from it.
    */
   private static GridXYZMessages messages = GridXYZMessages.getInstance();
   /**
    * Holds listeners in registration order; addGridListener rejects null and any listener already
    * contained (by equals), so each one appears at most once and gets each event once.
    */
   private LinkedList<GridListener> listeners = new LinkedList<GridListener>();

   // ****************************************************************************************************************
   // GUI Components ************************************************************************************************
   // ****************************************************************************************************************

   private JPanel jPanelGridCellSettings = null;
   private JLabel jLabelCellCount = null;
   private JSpinner jSpinnerCellCount = null;
   private JLabel jLabelCellSize = null;
   private JSpinner jSpinnerCellSize = null;

   private JPanel jPanelGlobalSettings = null; // global settings box
   private JCheckBox jCheckBoxSelect = null;
   private JComboBox jComboBoxCoordinates = null;
   private JButton jButtonColor = null;

   /**
    * Axis sub-panel; besides being shown here, it is the target that the scaling checkbox, the
    * step spinner and the origin radio buttons write into.
    */
   private JPanelGridAxis jPanelGridAxis = null;

   private JPanel jPanelGlbWrapper = null;
   private JPanel jPanelDepthWrapper = null;
   private JLabel jLabelDepth = null;

   private JComboBox jComboBoxShiftMode = null;

   private JPanel jPanelScaling = null;
   private JCheckBox jCheckBoxScalingVisible = null;
   private JSpinner jSpinnerScalingStep = null;

   private JPanel jPanelGridScaleBeginning = null;
   private JRadioButton jRadioButtonTopLeft = null;
   /**
    * jPanel1 to jPanel4 are empty fillers for the edge-middle cells of the 3x3 origin selector, so
    * the radio buttons sit on the corners and the centre.
    */
   private JPanel jPanel1 = null;
   private JRadioButton jRadioButtonTopRight = null;
   private JPanel jPanel2 = null;
   private JRadioButton jRadioButtonCenter = null;
   private JPanel jPanel3 = null;
   private JRadioButton jRadioButtonBottomLeft = null;
   private JPanel jPanel4 = null;
   private JRadioButton jRadioButtonBottomRight = null;
   private JLabel jLabelScalingBeginning = null;

   /**
    * Creates a new panel with the visibility of the sub panel {@link JPanelGridAxis} and of the
    * {@link GridXYZ_TAB#jPanelDepthWrapper}
    * 
    * @param axisPanelVisible
    * @param depthPanelVisible
    */
   public GridXYZ_TAB(boolean axisPanelVisible, boolean depthPanelVisible)
   {
      super();
      // initialize must run first: it builds and adds every sub-panel, and the two getters below
      // then return those same cached instances, so the visibility flags apply to the panels
      // already in the layout.
      initialize();
      getJPanelGridAxis().setVisible(axisPanelVisible);
      getJPanelDepthWrapper().setVisible(depthPanelVisible);
   }

   /**
    * This method initializes this panel.
    * 
    */
   private void initialize()
   {
      // Stacks the sub-panels top to bottom in the order they are added below: global row, cells,
      // axis, depth, scaling.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      add(getJPanelGlobalSettings(), null);
      add(getJPanelGridCellSettings(), null);
      add(getJPanelGridAxis(), null);
      add(getJPanelDepthWrapper(), null);
      add(getJPanelScaling(), null);
   }

   /**
    * This method initializes jPanelGridCellSettings
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getJPanelGridCellSettings()
   {
      if (jPanelGridCellSettings == null) {
         jPanelGridCellSettings = new JPanel();
         // An empty title gives a framed box with no caption.
         jPanelGridCellSettings.setBorder(Borders.createBasicTitleBorder(""));
         jPanelGridCellSettings.setLayout(GridXYZSketcherPanelDefaults.getFlowLayout(5, 3, 0));
         jPanelGridCellSettings.add(getJLabelCellCount(), null);
         jPanelGridCellSettings.add(getJSpinnerCellCount(), null);
         jPanelGridCellSettings.add(getJLabelCellSize(), null);
         jPanelGridCellSettings.add(getJSpinnerCellSize(), null);
      }

      return jPanelGridCellSettings;
   }

   /**
    * This method initializes jLabelCellCount
    * 
    * @return javax.swing.JLabel
    */
   private JLabel getJLabelCellCount()
   {
      if (jLabelCellCount == null) {
         jLabelCellCount = new JLabel();
         jLabelCellCount.setText(messages.getCellCount());
      }
      return jLabelCellCount;
   }

   /**
    * This method initializes jLabelCellSize
    * 
    * @return javax.swing.JLabel
    */
   private JLabel getJLabelCellSize()
   {
      if (jLabelCellSize == null) {
         jLabelCellSize = new JLabel();
         jLabelCellSize.setText(messages.getCellSize());
      }
      return jLabelCellSize;
   }

   /**
    * Package-visible so other classes in this package can read or set the count; every change to
    * the spinner, whether typed, stepped or set through setValue, is forwarded as CELL_COUNT.
    */
   JSpinner getJSpinnerCellCount()
   {
      if (jSpinnerCellCount == null) {
         jSpinnerCellCount = GridXYZSketcherPanelDefaults.getNewCellCountSpinner();
         jSpinnerCellCount.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e)
            {
               // Sends whatever object the spinner model holds, read back from the field rather
               // than from the event.
               triggerGridListener(GridEventType.CELL_COUNT, jSpinnerCellCount.getValue());

            }
         });
      }
      return jSpinnerCellCount;
   }

   /**
    * Bounded by the GridXYZUtils minimum and maximum; the arrow buttons stop at those bounds, and
    * the SpinnerNumberModel constructor throws IllegalArgumentException if the default lies
    * outside them.
    */
   JSpinner getJSpinnerCellSize()
   {
      if (jSpinnerCellSize == null) {
         jSpinnerCellSize =
            new JSpinner(new SpinnerNumberModel(GridXYZUtils.DEFAULT_CELL_SIZE, GridXYZUtils.MINIMUM_CELL_SIZE,
               GridXYZUtils.MAXIMUM_CELL_SIZE, GridXYZUtils.DEFAULT_CELL_STEP));
         jSpinnerCellSize.setToolTipText(GridXYZSketcherPanelUtils.getCellSizeTooltips());
         jSpinnerCellSize.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e)
            {
               // Forwards the new size object unchanged as CELL_SIZE to every grid listener.
               triggerGridListener(GridEventType.CELL_SIZE, jSpinnerCellSize.getValue());
            }
         });
      }
      return jSpinnerCellSize;
   }

   private JPanel getJPanelGlobalSettings()
   {
      if (jPanelGlobalSettings == null) {
         jPanelGlobalSettings = new JPanel();
         jPanelGlobalSettings.setBorder(Borders.createBasicTitleBorder(""));
         // BoxLayout needs its target container; the field was assigned two lines above, so this
         // getter call returns the same panel instead of building a second one.
         jPanelGlobalSettings.setLayout(new BoxLayout(getJPanelGlobalSettings(), BoxLayout.Y_AXIS));
         jPanelGlobalSettings.add(getJPanelGlbWrapper(), null);
      }
      return jPanelGlobalSettings;
   }

   JCheckBox getJCheckBoxSelect()
   {
      if (jCheckBoxSelect == null) {
         String string = messages.getSelectAll();
         jCheckBoxSelect = new JCheckBox();
         // Puts the text to the left of the box.
         jCheckBoxSelect.setHorizontalTextPosition(SwingConstants.LEFT);
         jCheckBoxSelect.setText(string);
         // An ActionListener runs on user clicks and doClick but not on setSelected, so setting
         // this checkbox from code sends no VISIBLE event.
         jCheckBoxSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
               // Boxes the new selection state; listeners receive true when the box is now ticked.
               triggerGridListener(GridEventType.VISIBLE, new Boolean(jCheckBoxSelect.isSelected()));
            }
         });
      }
      return jCheckBoxSelect;
   }

   JComboBox getJComboBoxCoordinates()
   {
      if (jComboBoxCoordinates == null) {
         jComboBoxCoordinates = GridXYZSketcherPanelDefaults.getNewCenteredOnComboBox();
         // A JComboBox fires two item events on a selection change (DESELECTED for the old item,
         // SELECTED for the new one), and getSelectedItem already returns the new item in both, so
         // listeners receive ORIGIN twice with the same value; programmatic selection changes fire
         // too.
         jComboBoxCoordinates.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
               triggerGridListener(GridEventType.ORIGIN, jComboBoxCoordinates.getSelectedItem());
            }
         });
      }
      return jComboBoxCoordinates;
   }

   JButton getJButtonColor()
   {
      if (jButtonColor == null) {
         jButtonColor = new JButton();
         // The button's background doubles as the stored grid colour: it starts at XY_COLOR, is
         // shown as a swatch and is read back as the dialog's initial colour.
         jButtonColor.setBackground(GridXYZUtils.XY_COLOR);
         // A fixed 21 by 21 size keeps the swatch square whatever the layout offers.
         jButtonColor.setMinimumSize(new Dimension(21, 21));
         jButtonColor.setPreferredSize(new Dimension(21, 21));
         jButtonColor.setToolTipText(messages.getGridColor());
         jButtonColor.setMaximumSize(new Dimension(21, 21));
         jButtonColor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
               // The dialog is parented to the window that contains this panel and blocks until
               // the user chooses or cancels.
               Color c =
                  JColorChooser.showDialog(SwingUtilities.getWindowAncestor(GridXYZ_TAB.this),
                     messages.getChooseAColor(), jButtonColor.getBackground());
               if (c == null) {
                  return; // preserve value previously stored (in case we hit cancel).
               }
               // The background is updated before the event is sent, so a listener that reads the
               // button already sees the chosen colour.
               jButtonColor.setBackground(c);
               triggerGridListener(GridEventType.COLOR, c);
            }
         });
      }
      return jButtonColor;
   }

   JPanelGridAxis getJPanelGridAxis()
   {
      if (jPanelGridAxis == null) {
         jPanelGridAxis = new JPanelGridAxis();
         // Titled with the localized axis text; the constructor later decides whether it is
         // visible.
         jPanelGridAxis.setBorder(Borders.createBasicTitleBorder(messages.getAxis()));
      }
      return jPanelGridAxis;
   }

   // ****************************************************************************************************************
   // Event Listeners ***********************************************************************************************
   // ****************************************************************************************************************

   /**
    * Adds a <B>non-null</B> {@link GridListener} to the internal collection of listeners.
    * 
    * @param listener
    * @throws NullPointerException
    * @throws DuplicatedListenerException if the given listener is already registered.
    */
   public void addGridListener(final GridListener listener) throws NullPointerException
   {
      // Null is rejected up front so triggerGridListener never has to check for it.
      if (listener == null) {
         throw new NullPointerException("Null listener");
      }
      // contains compares by equals, so a second instance that is equal to a registered one is
      // refused as a duplicate.
      if (listeners.contains(listener)) {
         throw new DuplicatedListenerException();
      }
      listeners.add(listener);
   }

   /**
    * Removes a {@link GridListener} from the internal collection of listeners.
    * 
    * @param listener
    * @return true if removed, false if the listener was not found.
    * @throws NullPointerException
    */
   public boolean removeGridListener(final GridListener listener) throws NullPointerException
   {
      if (listener == null) {
         throw new NullPointerException("Null listener");
      }
      // Returns false, without throwing, when the listener was never registered; because add
      // forbids duplicates, this removes the only copy.
      return listeners.remove(listener);
   }

   /**
    * Fires the given event to the registered Listeners from the internal collection of listeners.
    * 
    * @param evt
    */
   private void triggerGridListener(final GridEventType evt, final Object value)
   {
      // Delivers to listeners synchronously, in registration order, on the calling thread; a
      // listener that adds or removes grid listeners while it runs makes the LinkedList iterator
      // throw ConcurrentModificationException.
      for (final GridListener listener : listeners) {
         listener.gridChanged(evt, value);
      }
   }

   @Override
   protected void finalize() throws Throwable
   {
      // Empties the list from the tail until none remain.
      while (!listeners.isEmpty()) {
         listeners.removeLast();
      }
   }

   private JPanel getJPanelGlbWrapper()
   {
      if (jPanelGlbWrapper == null) {
         // A left-aligned flow with a 2-pixel gap puts the select checkbox, the origin combo and
         // the colour swatch on one row in that order.
         final FlowLayout flowLayout1 = new FlowLayout();
         flowLayout1.setAlignment(FlowLayout.LEFT);
         flowLayout1.setHgap(2);
         jPanelGlbWrapper = new JPanel();
         jPanelGlbWrapper.setLayout(flowLayout1);
         jPanelGlbWrapper.add(getJCheckBoxSelect(), null);
         jPanelGlbWrapper.add(getJComboBoxCoordinates(), null);
         jPanelGlbWrapper.add(getJButtonColor(), null);
      }
      return jPanelGlbWrapper;
   }

   private JPanel getJPanelDepthWrapper()
   {
      if (jPanelDepthWrapper == null) {
         // Both constraints keep relative placement, so the label and the combo sit side by side
         // in one row; weightx 1 gives the combo's column all spare width, while the label, with
         // default constraints, keeps its preferred width.
         final GridBagConstraints gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.fill = GridBagConstraints.VERTICAL;
         gridBagConstraints.weightx = 1;
         jPanelDepthWrapper = new JPanel();
         jPanelDepthWrapper.setLayout(new GridBagLayout());
         jPanelDepthWrapper.setBorder(Borders.createBasicTitleBorder(""));
         jPanelDepthWrapper.add(getJLabelDepth(), new GridBagConstraints());
         jPanelDepthWrapper.add(getJComboBoxShiftMode(), gridBagConstraints);
      }
      return jPanelDepthWrapper;
   }

   JLabel getJLabelDepth()
   {
      if (jLabelDepth == null) {
         jLabelDepth = new JLabel();
         // TODO get the string from messages????
         jLabelDepth.setText("JLabel");
      }
      return jLabelDepth;
   }

   JComboBox getJComboBoxShiftMode()
   {
      if (jComboBoxShiftMode == null) {
         // Like the origin combo, one selection change produces two item events, so SHIFT_MODE is
         // sent twice with the new item.
         jComboBoxShiftMode = GridXYZSketcherPanelDefaults.getNewShifModeComboBox();
         jComboBoxShiftMode.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
               triggerGridListener(GridEventType.SHIFT_MODE, jComboBoxShiftMode.getSelectedItem());

            }
         });
      }
      return jComboBoxShiftMode;
   }

   private JPanel getJPanelScaling()
   {
      if (jPanelScaling == null) {
         jPanelScaling = new JPanel();
         // Each component gets default GridBagConstraints with relative placement, so the four sit
         // in a single row: visibility checkbox, step spinner, beginning label, origin selector.
         jPanelScaling.setLayout(new GridBagLayout());
         jPanelScaling.setBorder(Borders.createBasicTitleBorder(messages.getScaling()));
         jPanelScaling.add(getJCheckBoxScalingVisible(), new GridBagConstraints());
         jPanelScaling.add(getJSpinnerScalingStep(), new GridBagConstraints());
         jPanelScaling.add(getJLabelScalingBeginning(), new GridBagConstraints());
         jPanelScaling.add(getJPanelGridScaleBeginning(), new GridBagConstraints());
      }
      return jPanelScaling;
   }

   private JLabel getJLabelScalingBeginning()
   {
      if (jLabelScalingBeginning == null) {
         jLabelScalingBeginning = new JLabel();
         jLabelScalingBeginning.setText(messages.getBeginning());
      }
      return jLabelScalingBeginning;
   }

   JCheckBox getJCheckBoxScalingVisible()
   {
      if (jCheckBoxScalingVisible == null) {
         jCheckBoxScalingVisible = new JCheckBox();
         jCheckBoxScalingVisible.setHorizontalTextPosition(SwingConstants.LEFT);
         jCheckBoxScalingVisible.setText(messages.getVisible());
         // Runs only on user clicks or doClick; setSelected from code does not propagate to the
         // axis panel.
         jCheckBoxScalingVisible.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent e)
            {
               // Copies the new state onto both axis checkboxes; setSelected sends them no action
               // event, so fireCheckBoxVisibleChanged is called explicitly after both are set, and
               // only then is ALL_AXIS_VISIBLE sent to the grid listeners.
               final boolean checked = jCheckBoxScalingVisible.isSelected();
               getJPanelGridAxis().getJCheckBoxAbscissaVisible().setSelected(checked);
               getJPanelGridAxis().getJCheckBoxOrdinateVisible().setSelected(checked);
               getJPanelGridAxis().fireCheckBoxVisibleChanged();
               triggerGridListener(GridEventType.ALL_AXIS_VISIBLE, new Boolean(checked));

            }
         });
      }
      return jCheckBoxScalingVisible;
   }

   public boolean isScalingVisible()
   {
      // Calling the getter creates the checkbox if needed, so this works before the panel is
      // shown.
      return getJCheckBoxScalingVisible().isSelected();
   }

   JSpinner getJSpinnerScalingStep()
   {
      // An integer model from 0 to 999 in steps of 1, starting at the default cell count; the
      // constructor throws IllegalArgumentException if that default lies outside the range.
      if (jSpinnerScalingStep == null) {
         // TODO change this so the step can also be negative to decrease count from the top right corner.
         jSpinnerScalingStep =
            new JSpinner(new SpinnerNumberModel(GridXYZUtils.DEFAULT_CELL_COUNT.intValue(), 0, 999, 1));
         jSpinnerScalingStep.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e)
            {
               // The cast holds because a model built from int arguments stores Integer values;
               // for example, stepping 10 to 11 sets both axis step spinners to 11, and any change
               // listeners on them run before ALL_STEPS_CHANGED with 11 reaches the grid
               // listeners.
               final Integer n = (Integer) jSpinnerScalingStep.getValue();
               getJPanelGridAxis().getJSpinnerAbscissaStep().setValue(n);
               getJPanelGridAxis().getJSpinnerOrdinateStep().setValue(n);
               triggerGridListener(GridEventType.ALL_STEPS_CHANGED, n);
            }
         });
      }
      return jSpinnerScalingStep;
   }

   public Integer getScalingStepValue()
   {
      // Same Integer cast as in the change listener; it creates the spinner on first use.
      return (Integer) getJSpinnerScalingStep().getValue();
   }

   private JPanel getJPanelGridScaleBeginning()
   {
      if (jPanelGridScaleBeginning == null) {
         // The nine cells fill row by row in add order: top-left, filler, top-right; filler,
         // centre, filler; bottom-left, filler, bottom-right.
         final GridLayout gridLayout = new GridLayout();
         gridLayout.setColumns(3);
         gridLayout.setRows(3);
         jPanelGridScaleBeginning = new JPanel();
         // 5-pixel empty margins left and right separate the selector from the beginning label.
         jPanelGridScaleBeginning.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
         jPanelGridScaleBeginning.setLayout(gridLayout);
         jPanelGridScaleBeginning.add(getJRadioButtonTopLeft(), null);
         jPanelGridScaleBeginning.add(getJPanel1(), null);
         jPanelGridScaleBeginning.add(getJRadioButtonTopRight(), null);
         jPanelGridScaleBeginning.add(getJPanel2(), null);
         jPanelGridScaleBeginning.add(getJRadioButtonCenter(), null);
         jPanelGridScaleBeginning.add(getJPanel3(), null);
         jPanelGridScaleBeginning.add(getJRadioButtonBottomLeft(), null);
         jPanelGridScaleBeginning.add(getJPanel4(), null);
         jPanelGridScaleBeginning.add(getJRadioButtonBottomRight(), null);
         // The group makes the five buttons mutually exclusive; it is not kept in a field, and
         // each button's model keeps the reference to it.
         final ButtonGroup group = new ButtonGroup();
         group.add(getJRadioButtonTopLeft());
         group.add(getJRadioButtonTopRight());
         group.add(getJRadioButtonCenter());
         group.add(getJRadioButtonBottomLeft());
         group.add(getJRadioButtonBottomRight());
      }
      return jPanelGridScaleBeginning;
   }

   private JRadioButton getJRadioButtonTopLeft()
   {
      if (jRadioButtonTopLeft == null) {
         jRadioButtonTopLeft = new JRadioButton();
         jRadioButtonTopLeft.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
               // A selection change fires item events on both the old and the new button, and only
               // the newly selected one passes this check, so each change sends exactly one
               // LOCATION_ORIGIN event.
               if (jRadioButtonTopLeft.isSelected()) {
                  // Goes to the axis panel's own listeners with source BOTH, not to the grid
                  // listeners.
                  getJPanelGridAxis().triggerGridAxisListener(GridAxisEventSource.BOTH,
                     GridAxisEventType.LOCATION_ORIGIN, GRID_PLACE.TOP_LEFT);

               }

            }
         });
      }
      return jRadioButtonTopLeft;
   }

   private JPanel getJPanel1()
   {
      if (jPanel1 == null) {
         // An empty filler whose only job is to occupy a grid cell.
         jPanel1 = new JPanel();
         jPanel1.setLayout(new GridBagLayout());
      }
      return jPanel1;
   }

   private JRadioButton getJRadioButtonTopRight()
   {
      if (jRadioButtonTopRight == null) {
         jRadioButtonTopRight = new JRadioButton();
         jRadioButtonTopRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
               if (jRadioButtonTopRight.isSelected()) {
                  getJPanelGridAxis().triggerGridAxisListener(GridAxisEventSource.BOTH,
                     GridAxisEventType.LOCATION_ORIGIN, GRID_PLACE.TOP_RIGHT);
               }
            }
         });
      }
      return jRadioButtonTopRight;
   }

   private JPanel getJPanel2()
   {
      if (jPanel2 == null) {
         jPanel2 = new JPanel();
         jPanel2.setLayout(new GridBagLayout());
      }
      return jPanel2;
   }

   private JRadioButton getJRadioButtonCenter()
   {
      if (jRadioButtonCenter == null) {
         jRadioButtonCenter = new JRadioButton();
         // Selected before its listener is attached, so the initial centre choice sends no
         // LOCATION_ORIGIN event; when the group is built it adopts this button as its current
         // selection.
         jRadioButtonCenter.setSelected(true);
         jRadioButtonCenter.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
               if (jRadioButtonCenter.isSelected()) {
                  getJPanelGridAxis().triggerGridAxisListener(GridAxisEventSource.BOTH,
                     GridAxisEventType.LOCATION_ORIGIN, GRID_PLACE.CENTER);
               }
            }
         });
      }
      return jRadioButtonCenter;
   }

   private JPanel getJPanel3()
   {
      if (jPanel3 == null) {
         jPanel3 = new JPanel();
         jPanel3.setLayout(new GridBagLayout());
      }
      return jPanel3;
   }

   private JRadioButton getJRadioButtonBottomLeft()
   {
      if (jRadioButtonBottomLeft == null) {
         jRadioButtonBottomLeft = new JRadioButton();
         jRadioButtonBottomLeft.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
               // Only the button that becomes selected sends the event, as with the other origin
               // buttons.
               if (jRadioButtonBottomLeft.isSelected()) {
                  getJPanelGridAxis().triggerGridAxisListener(GridAxisEventSource.BOTH,
                     GridAxisEventType.LOCATION_ORIGIN, GRID_PLACE.BOTTOM_LEFT);
               }
            }
         });
      }
      return jRadioButtonBottomLeft;
   }

   private JPanel getJPanel4()
   {
      if (jPanel4 == null) {
         jPanel4 = new JPanel();
         jPanel4.setLayout(new GridBagLayout());
      }
      return jPanel4;
   }

   private JRadioButton getJRadioButtonBottomRight()
   {
      if (jRadioButtonBottomRight == null) {
         jRadioButtonBottomRight = new JRadioButton();
         jRadioButtonBottomRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
               // Same rule as the other corners: a deselection event is ignored, so only
               // BOTTOM_RIGHT being chosen reaches the axis panel.
               if (jRadioButtonBottomRight.isSelected()) {
                  getJPanelGridAxis().triggerGridAxisListener(GridAxisEventSource.BOTH,
                     GridAxisEventType.LOCATION_ORIGIN, GRID_PLACE.BOTTOM_RIGHT);
               }

            }
         });
      }
      return jRadioButtonBottomRight;
   }

}
