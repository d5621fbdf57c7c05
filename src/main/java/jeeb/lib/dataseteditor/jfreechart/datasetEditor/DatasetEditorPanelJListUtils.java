/*
 * Static helpers behind the series list events: hit-testing a rendered row, reflective add or
 * remove of series on the plot for bulk checkbox changes, building the renderer menu from the
 * chosen plot type, setting popup radio items from a row's stored renderer and axis, and assigning
 * axes. Row-specific helpers read editorPanel.variables.listIndex, which the event handlers set.
 * Per-row state (checkbox, highlight, renderer, axis) is kept by the list's
 * JListSeriesCollectionCellRenderer. That renderer is reached either configured for one row
 * through getListCellRendererComponent or as the shared instance.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListModel;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.DatasetEditorJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.images.Images;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.renderer.JListSeriesCollectionCellRenderer;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.DatasetToCompatiblePlotTypes;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.PlotTypeToCompatibleRenderers;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.PlotTypes;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.exceptions.UnsupportedPlotTypesException;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.data.general.Series;

/**
 * Class managing utils for JList<br/>
 * 
 */
public class DatasetEditorPanelJListUtils {
  /**
   * Text of the hidden first radio item in the renderer menu, which is selected for a row without
   * its own renderer.
   */
  private static final String no_renderer = "No Renderer";

  /**
   * Plot types compatible with the class of the panel's dataset.
   */
  static PlotTypes[] getPlotTypes(DatasetEditorPanel editorPanel) {
    return DatasetToCompatiblePlotTypes.getPlotTypes(editorPanel.dataset.getClass());
  }

  /**
   * Scans datasets from the last down to index 1, never dataset 0, and removes the series whenever
   * one of them holds it; with three datasets, indexes 2 and 1 are checked. The removal is by
   * series and plot, not by the dataset index found.
   */
  static void purgeClone(Series series, XYPlot plot) {
    int plotSeriesIndex = 0;
    for (int seriesCollectionIndex = plot.getDatasetCount() - 1; seriesCollectionIndex > 0; seriesCollectionIndex--) {
      plotSeriesIndex = DatasetEditorPanelPlotUtils.Seriez.getIndexInPlot(plot, series, seriesCollectionIndex);
      if (plotSeriesIndex > -1) {
        DatasetEditorPanelPlotUtils.Seriez.remove(series, plot);
      }
    }
  }

  /**
   * Tells whether a mouse point hits a JCheckBox inside the rendered row by rendering the cell and
   * descending through getComponentAt. Example: a click at (30,45) on a row whose bounds start at
   * y=40 is tested at (30,5); if that hits a panel at (20,0), the next test is (10,5) inside it.
   * Returns false when no component is hit.
   */
  static boolean clickOnCheckBox(MouseEvent e, DatasetEditorPanel editorPanel, final int index) {
    final JList list = editorPanel.getJListSeriesCollection();
    final Series series = (Series) list.getModel().getElementAt(index);
    final JListSeriesCollectionCellRenderer renderer = getCellRenderer(editorPanel, index, series);

    Rectangle itemBounds = list.getCellBounds(index, index);
    Component readyComponent = renderer.getListCellRendererComponent(list, series, index, true, true);

    // The rendered component is not laid out inside the list, so it is sized to the cell for the
    // hit test to find its children.
    readyComponent.setSize(itemBounds.width, itemBounds.height);
    Component pressedComponent = null;
    Point point = e.getPoint();
    // The loop stops when getComponentAt returns the component being searched, meaning no deeper
    // child holds the point.
    while (readyComponent != pressedComponent) {
      if (pressedComponent != null) readyComponent = pressedComponent;
      // The point is shifted into the next level's coordinates at the end of every pass, so each
      // level is tested against the offset from its own bounds.

      pressedComponent = readyComponent.getComponentAt((int) (point.getX() - itemBounds.getX()),
          (int) (point.getY() - itemBounds.getY()));

      if (pressedComponent == null) {
        return false;
      } else if (pressedComponent instanceof JCheckBox) {
        return true;
      } else {
        point.setLocation(point.getX() - itemBounds.getX(), point.getY() - itemBounds.getY());
        itemBounds = pressedComponent.getBounds();
      }
    }
    return false;
  }

  /**
   * Looks up the static Seriez.remove(Series, XYPlot) by reflection for selectAllRows. On failure
   * it prints a stack trace with a rename hint and returns null, so renaming that method or
   * changing its parameters breaks this lookup.
   */
  static Method getMethodRemoveSeries() {
    NoSuchMethodException newEx;
    try {
      return DatasetEditorPanelPlotUtils.Seriez.class.getDeclaredMethod(
          "remove", new Class[] { Series.class, XYPlot.class });
    } catch (final SecurityException e) {
      e.printStackTrace();
    } catch (final NoSuchMethodException e) {
      newEx = new NoSuchMethodException("Haha ! You've modify code without verify introspection : " + e.getMessage() + "\n"
          + "Please change the name : remove");
      newEx.setStackTrace(e.getStackTrace());
      newEx.printStackTrace();
    }

    return null;
  }

  /**
   * Looks up the static Seriez.add(Series, XYPlot) by reflection for selectAllRows; on failure it
   * prints a stack trace with a rename hint and returns null.
   */
  static Method getMethodAddSeries() {
    NoSuchMethodException newEx;
    try {
      return DatasetEditorPanelPlotUtils.Seriez.class.getDeclaredMethod(
          "add", new Class[] { Series.class, XYPlot.class });
    } catch (final SecurityException e) {
      e.printStackTrace();
    } catch (final NoSuchMethodException e) {
      newEx = new NoSuchMethodException("Haha ! You've modify code without verify introspection : " + e.getMessage() + "\n"
          + "Please change the name : add");
      newEx.setStackTrace(e.getStackTrace());
      newEx.printStackTrace();
    }
    return null;
  }

  /**
   * Toggles every row whose checkbox state differs from selectAll and invokes method on its series
   * and the plot, except for the selected row, whose series is already in dataset 0. Example:
   * selectAll true, rows 0 to 2, only row 1 checked, row 0 selected: rows 0 and 2 are checked, but
   * only row 2's series is added. Styles are regenerated once after the loop.
   */
  static void selectAllRows(DatasetEditorPanel editorPanel, Method method, boolean selectAll) {
    final JList list = editorPanel.getJListSeriesCollection();
    final ListModel listModel = list.getModel();
    JListSeriesCollectionCellRenderer cellRenderer = null;
    Series series = null;
    Integer index = null;
    final int listSize = list.getModel().getSize();
    final XYPlot plot = editorPanel.getXYPlot();
    for (int i = 0; i < listSize; i++) {
      series = (Series) listModel.getElementAt(i);
      cellRenderer = getCellRenderer(editorPanel, i, series);

      index = new Integer(i);

      if (cellRenderer.isSelected(index) != selectAll) {
        cellRenderer.selectCheckBoxAt(index);

        if (index.intValue() != list.getSelectedIndex()) execute(method, series, plot);
      }
    }

    DatasetEditorPanelPlotUtils.Style.generate(editorPanel);

    list.repaint();
  }

  /**
   * Invokes the static method with (series, plot); reflection failures are printed and the
   * caller's loop goes on.
   */
  private static void execute(Method method, Series series, XYPlot plot) {
    try {
      method.invoke(null, new Object[] { series, plot });
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the renderer submenu for the plot type chosen in the combo box. The hidden
   * no-renderer item goes first at menu index 0, then one radio item per compatible renderer
   * class, all in one ButtonGroup. If the lookup fails or yields null, the menu is left empty.
   * selectJRadioMenuItemRenderer relies on this order.
   */
  static void generateJMenuItemRenderer(DatasetEditorPanel editorPanel) {
    editorPanel.getJMenuRenderers().removeAll();

    final PlotTypes plotTypes = PlotTypes.getPlotTypesForName((String) editorPanel.getJComboBoxPlotTypes().getSelectedItem());

    Class<AbstractRenderer>[] rendererClasses = null;
    try {
      rendererClasses = PlotTypeToCompatibleRenderers.getPlotTypes(plotTypes);
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (UnsupportedPlotTypesException e) {
      e.printStackTrace();
    }

    if (rendererClasses == null) return;

    final ButtonGroup group = new ButtonGroup();
    // The hidden item lets the group mark a selection for rows without a renderer without showing
    // a checked visible item.
    JMenuItem item = new JRadioButtonMenuItem();
    item.setText(no_renderer);
    item.setVisible(false);
    group.add(item);
    editorPanel.getJMenuRenderers().add(item);

    Icon icon;
    for (final Class<AbstractRenderer> rendererClass : rendererClasses) {
      item = buildMenuItem(rendererClass, editorPanel);

      icon = Images.getRendererIcon(rendererClass);
      if (icon != null) item.setIcon(icon);
      group.add(item);
      editorPanel.getJMenuRenderers().add(item);
    }
  }

  /**
   * The item text is the renderer's simple class name, which selectJRadioMenuItemRenderer matches
   * against.
   */
  static JRadioButtonMenuItem buildMenuItem(final Class<AbstractRenderer> rendererClass, final DatasetEditorPanel editorPanel) {
    final JRadioButtonMenuItem item = new JRadioButtonMenuItem();
    item.setText(rendererClass.getSimpleName());
    item.addActionListener(new ActionListener() {
      @Override
      @SuppressWarnings({ "synthetic-access" })
      public void actionPerformed(ActionEvent e) {
        manageActionPerformedDynamicJMenuItem(rendererClass, editorPanel);
      }
    });
    return item;
  }

  @SuppressWarnings("synthetic-access")
  static void manageActionPerformedDynamicJMenuItem(Class<AbstractRenderer> rendererClass, DatasetEditorPanel editorPanel) {
    AbstractRenderer renderer;

    int index = editorPanel.variables.listIndex;

    final Series series = (Series) editorPanel.getJListSeriesCollection().getModel().getElementAt(index);
    final JListSeriesCollectionCellRenderer cellRenderer = DatasetEditorPanelJListUtils.getCellRenderer(editorPanel,
        index, series);

    renderer = DatasetEditorPanelBaseUtils.getAbstractRendererInstance(rendererClass);

    cellRenderer.addOrUpdateDisplayableRenderer(index, renderer);

    DatasetEditorPanelPlotUtils.Style.generate(editorPanel);
  }

  /**
   * Returns the list's renderer configured for the given row and series as unselected and
   * unfocused; the cast requires the returned component to be a JListSeriesCollectionCellRenderer.
   */
  static JListSeriesCollectionCellRenderer getCellRenderer(DatasetEditorPanel editorPanel, final int index, final Series series) {
    return (JListSeriesCollectionCellRenderer) editorPanel.getJListSeriesCollection().getCellRenderer()
        .getListCellRendererComponent(editorPanel.getJListSeriesCollection(), series, index, false, false);
  }

  /**
   * Returns the instance exposed by the list's renderer without configuring it for any row.
   */
  static JListSeriesCollectionCellRenderer getCellRenderer(DatasetEditorPanel editorPanel) {
    return ((JListSeriesCollectionCellRenderer) editorPanel.getJListSeriesCollection().getCellRenderer())
        .getJListSeriesCollectionCellRenderer();
  }

  /**
   * Marks the row in variables.listIndex as highlighted and repaints the list to show it.
   */
  static void hightLightCell(DatasetEditorPanel editorPanel, JList list, final JListSeriesCollectionCellRenderer cellRenderer) {
    cellRenderer.setHighlight(editorPanel.variables.listIndex);
    list.repaint();
  }

  /**
   * Selects the primary or secondary axis radio item for the row. A row with no assignment (-1) is
   * given axis 0, which is also stored so later lookups find it; any index other than 0 selects
   * the secondary item.
   */
  static void selectJRadioMenuItemAxis(DatasetEditorPanel editorPanel, final JListSeriesCollectionCellRenderer cellRenderer) {
    int axisIndex = cellRenderer.getAssignedAxisIndex(editorPanel.variables.listIndex);
    if (axisIndex < 0) {
      axisIndex = 0;
      cellRenderer.addAssignedAxisIndex(editorPanel.variables.listIndex, axisIndex);
    }
    if (axisIndex == 0) {
      editorPanel.getJRadioButtonMenuItemPrimaryAxis().setSelected(true);
    } else {
      editorPanel.getJRadioButtonMenuItemSecondaryAxis().setSelected(true);
    }
  }

  /**
   * Selects menu item 0 (the hidden no-renderer item) when the row has no renderer. Otherwise it
   * selects the first item from index 1 on whose text equals the renderer's simple class name;
   * with no match the current selection stays.
   */
  static void selectJRadioMenuItemRenderer(DatasetEditorPanel editorPanel, final JListSeriesCollectionCellRenderer cellRenderer) {
    final AbstractRenderer abstractRenderer = cellRenderer.getDisplayableRenderer(editorPanel.variables.listIndex);
    if (abstractRenderer == null) {
      ((JRadioButtonMenuItem) editorPanel.getJMenuRenderers().getMenuComponent(0)).setSelected(true);
    } else {
      final String name = abstractRenderer.getClass().getSimpleName();
      for (int i = 1; i < editorPanel.getJMenuRenderers().getMenuComponentCount(); i++) {
        final JRadioButtonMenuItem item = (JRadioButtonMenuItem) editorPanel.getJMenuRenderers().getMenuComponents()[i];
        final String txt = item.getText();
        if (txt.equals(name)) {
          item.setSelected(true);
          break;
        }
      }
    }
  }

  /**
   * Runs the old scroll pane's finalize and a System.gc request on a new minimum-priority thread
   * so the event thread does not wait; any Throwable is printed.
   */
  static void forkFinalization(final DatasetEditorJScrollPane scrollPane) {
    new Thread() {
      @Override
      public void run() {
        setPriority(Thread.MIN_PRIORITY);

        try {
          scrollPane.finalize();

          System.gc();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Assign a primary or secondary axe to the listIndex series
   * 
   * @param editorPanel
   * @param axisIndex
   */
  static void assignAxis(DatasetEditorPanel editorPanel, int axisIndex) {
    // Stores the axis for the row in the shared renderer and applies it to the plot through
    // Axis.assign. When the row is the selected one, it also records the axis in
    // axisIndexForSelectedSeries.
    final JList list = editorPanel.getJListSeriesCollection();
    final Series series = (Series) list.getModel().getElementAt(editorPanel.variables.listIndex);

    final JListSeriesCollectionCellRenderer rendererInChargeListCell = DatasetEditorPanelJListUtils
        .getCellRenderer(editorPanel);
    rendererInChargeListCell.addAssignedAxisIndex(editorPanel.variables.listIndex, axisIndex);

    DatasetEditorPanelPlotUtils.Axis.assign(editorPanel, series, axisIndex);

    if (editorPanel.variables.listIndex == list.getSelectedIndex()) {
      editorPanel.variables.axisIndexForSelectedSeries = axisIndex;
    }
  }

  /**
   * Private constructor
   * 
   * @throws InstantiationException
   */
  private DatasetEditorPanelJListUtils() throws InstantiationException {
    // Always throws, so the class is used only through its static methods.
    throw InstantiationExceptions.classCantBeInstantiated();
  }
}
