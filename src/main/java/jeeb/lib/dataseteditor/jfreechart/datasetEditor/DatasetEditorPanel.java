package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.factories.gui.Borders;
import jeeb.lib.dataseteditor.factories.gui.Dimensions;
import jeeb.lib.dataseteditor.factories.gui.PredefinedInsets;
import jeeb.lib.dataseteditor.factories.gui.components.JSliders;
import jeeb.lib.dataseteditor.factories.gui.layouts.FlowLayouts;
import jeeb.lib.dataseteditor.factories.gui.layouts.GridLayouts;
import jeeb.lib.dataseteditor.introspection.Utils;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.DatasetEditorJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.DatasetEditorJTable;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.extended.JListSeriesCollection;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.images.Images;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.options.Options;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.renderer.JListSeriesCollectionCellRenderer;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.PlotTypes;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.Series;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The basic DatasetEditorPanel used to modify data and ChartPanel corresponding
 * to its dataset
 */
public class DatasetEditorPanel extends JPanel {

	private static final long serialVersionUID = -9064942872505699035L;

	/**
	 * Holds the label texts. getDatasetEditorJScrollPane and getxLabel read labels[1] as the
	 * domain label, getyLabel and the table read labels[2] as the range label, and gety2Label
	 * reads labels[3] as the second range label; index 0 is not read in this class.
	 */
	Options option = new Options();

	/**
	 * Mutable state shared with the listeners and utilities: this class writes isEditable and
	 * textTitle into it and asks its historicMgr whether undo or redo is possible.
	 */
	Variables variables = new Variables();

	private JPanel jPanelChartWrapper = null;

	private JPanel jPanelDatasetEditorJScollPane = null;

	// Lines tab
	private JPanel jPanelLines = null;

	private JPanel jPanelGridLines = null;

	private JPanel jPanelZeroBaseLine = null;

	private JPanel jPanelCrosshair = null;

	private JPanel jPanelCrosshairLockedOnData = null;

	private JPanel jPanelMinorGridLines = null;

	private JPanel jPanelZoom = null;

	private JPanel jPanelItemLabel = null;

	private JPanel jPanelRenderer = null;

	// Texts and Labels tab
	private JPanel jPanelTabbedPaneTextAndLabel = null;

	private JPanel jPanelTitle = null;

	private JPanel jPanelDomainLabel = null;

	private JPanel jPanelRangeLabel = null;

	private JPanel jPanelLegend = null;

	private JPanel jPanelJButtonDomainLabelAngleWrapper = null;

	private JPanel jPanelJButtonRangeLabelAngleWrapper = null;

	private JPanel jPanelJSliderAngle = null;

	private JPanel jPanelCoordinates = null;

	// Axis and Scales tab
	private JPanel jPanelTabbedPaneAxisAndScale = null;

	private JPanel jPanelAxis = null;

	private JPanel jPanelTicksLabel = null;

	private JPanel jPanelTicksMarks = null;

	private JPanel jPanelListSeriesCollection = null;

	private JScrollPane jScrollPaneListSeriesCollection = null;

	/**
	 * Despite its name, this split pane keeps JSplitPane's default left/right orientation: the
	 * series list goes on the left and the card panel with the chart and options on the right.
	 */
	private JSplitPane jSplitPaneVertical = null;

	/**
	 * Split top/bottom with VERTICAL_SPLIT: main chart above, option tabs below. Its component
	 * name is also its card key in jPanelCardLayout.
	 */
	private JSplitPane jSplitPaneHorizontal = null;

	private JTabbedPane jTabbedPane = null;

	/**
	 * Chart panel of the current series only; getXYPlot and getAbstractXYItemRenderer work on this
	 * panel's plot, not on the all-series chart.
	 */
	private ChartPanel chartPanel = null;

	/**
	 * Second chart panel, shown under the series list; it starts with no chart and is filled only
	 * when dataset is non-null.
	 */
	private ChartPanel chartPanelAllSeries;

	/**
	 * Created by getDatasetEditorJScrollPane while initialize() runs; setEditable and finalize
	 * dereference it without a null check, so both rely on that build having happened.
	 */
	DatasetEditorJScrollPane datasetEditorJScrollPane = null;

	private JTextField jTextFieldTitle = null;

	private JTextField jTextFieldDomainLabel = null;

	private JTextField jTextFieldRangeLabel = null;

	private JTextField jTextFieldLegend = null;

	/**
	 * Series list shown in the left-hand scroll pane; its mouse and selection listeners are
	 * attached once, in getJListSeriesCollection.
	 */
	private JListSeriesCollection jListSeriesCollection = null;

	private JPopupMenu jPopupMenuSelectRowInJList = null;

	private JMenuItem jMenuItemSelectAllRows = null;

	private JMenuItem jMenuItemUnselectAllRows = null;

	/**
	 * Popup holding the angle slider and its value label; built on first request and reused on
	 * every later call.
	 */
	private JPopupMenu jPopupMenuSetAngle = null;

	private JSlider jSliderAngle = null;

	private JButton jButtonItemLabel = null;

	private JButton jButtonDomainLabelAngle = null;

	private JButton jButtonRangeLabelAngle = null;

	private JLabel jLabelAngle = null;

	// START SLIDER + CHECKBOX Objects

	private JCheckBox jCheckBoxDomainGridLines = null;

	private JCheckBox jCheckBoxRangeGridLines = null;

	private JCheckBox jCheckBoxDomainZeroBaseLine = null;

	private JCheckBox jCheckBoxRangeZeroBaseLine = null;

	private JCheckBox jCheckBoxRangeCrossHair = null;

	private JCheckBox jCheckBoxDomainCrossHair = null;

	private JCheckBox jCheckBoxDomainCrossHairLockedOnData = null;

	private JCheckBox jCheckBoxRangeCrossHairLockedOnData = null;

	private JCheckBox jCheckBoxDomainMinorGridLines = null;

	private JCheckBox jCheckBoxRangeMinorGridLines = null;

	private JCheckBox jCheckBoxDomainZoom = null;

	private JCheckBox jCheckBoxRangeZoom = null;

	private JCheckBox jCheckBoxItemLabel = null;

	private JCheckBox jCheckBoxShowLine = null;

	private JCheckBox jCheckBoxShowShapes = null;

	private JCheckBox jCheckBoxShapesFilled = null;

	private JCheckBox jCheckBoxShapesOutLine = null;

	private JCheckBox jCheckBoxTitle = null;

	private JCheckBox jCheckBoxLegend = null;

	private JCheckBox jCheckBoxDomainLabelVisible = null;

	private JCheckBox jCheckBoxRangeLabelVisible = null;

	private JCheckBox jCheckBoxCoordinates = null;

	private JCheckBox jCheckBoxDomainAxisVisible = null;

	private JCheckBox jCheckBoxRangeAxisVisible = null;

	private JCheckBox jCheckBoxDomainTicksLabel = null;

	private JCheckBox jCheckBoxRangeTicksLabel = null;

	private JCheckBox jCheckBoxDomainTicksMarks = null;

	private JCheckBox jCheckBoxRangeTicksMarks = null;

	/**
	 * Main chart, built once by getJFreeChart; its plot shows a one-series collection made from
	 * series, not the whole dataset.
	 */
	JFreeChart chart;

	/**
	 * Dataset being edited. A single XYSeries or TimeSeries passed to a constructor is stored here
	 * wrapped in a one-series collection, and several getters test this field for null before they
	 * build.
	 */
	Dataset dataset;

	/**
	 * Series shown in the table and the main chart; getDatasetEditorJScrollPane and getJFreeChart
	 * accept only an XYSeries or a TimeSeries and throw for any other class.
	 */
	Series series;

	// END SLIDER + CHECKBOX Objects

	// START Menu

	private JPanel jPanelMenu = null;

	/**
	 * Plot type chooser in the menu bar; it is built hidden and disabled, and its choices come
	 * from DatasetEditorPanelJListUtils.getPlotTypes.
	 */
	private JComboBox jComboBoxPlotTypes;

	private JPanel jPanelNorthWrapper = null;

	/**
	 * Popup with the select-all and unselect-all row items, built on first request.
	 */
	private JPopupMenu JPopupMenuSeries = null;

	private JMenu jMenuRenderers = null;

	private JMenuItem jMenuItemColors = null;

	private JMenuItem jMenuItemHelpContent = null;

	/**
	 * Right-hand side of the vertical split: a CardLayout panel that switches between the
	 * chart/options split and the help panel.
	 */
	private JPanel jPanelCardLayout = null;

	/**
	 * Help card; the name "jPanel" given to it in getJPanelHelp is the key under which it is added
	 * to the card panel.
	 */
	private JPanel jPanelHelp = null;

	private JCheckBoxMenuItem jCheckBoxMenuItemViewSeriesCollection = null;

	private JCheckBoxMenuItem jCheckBoxMenuItemViewTableData = null;

	private JCheckBoxMenuItem jCheckBoxMenuItemViewPlotOption = null;

	private JCheckBoxMenuItem jCheckBoxMenuItemViewGlobal = null;

	private JMenu jMenuAxis = null;

	private JRadioButtonMenuItem jRadioButtonMenuItemPrimaryAxis = null;

	private JRadioButtonMenuItem jRadioButtonMenuItemSecondaryAxis = null;

	private JPanel jPanelRangeLabel2nd;

	private JCheckBox jCheckBoxRangeLabelVisible2nd;

	private JTextField jTextFieldRangeLabel2nd;

	private JPanel jPanelJButtonRangeLabelAngleWrapper2nd;

	private JButton jButtonRangeLabelAngle2nd;

	private JButton jButtonSeries = null;

	private JButton jButtonViews;

	private JPopupMenu jPopupMenuViews = null;

	private JButton jButtonHelp;

	private JPopupMenu jPopupMenuHelp = null;

	private JPanel jPanelMenuUndoRedo = null;

	private JButton jButtonUndo = null;

	private JButton jButtonRedo = null;

	private JPanel jPanelMenuWrapper = null;

	/**
	 * Tab content that wraps jPanelRenderer, so under JPanel's default FlowLayout the renderer
	 * group keeps its preferred size instead of filling the whole tab.
	 */
	private JPanel jPanelRender;

	// END Menu

	// ****************//
	/*
	 * CONSTRUCTOR * * * *
	 */
	// ****************//

	@SuppressWarnings("unused")
	private DatasetEditorPanel() {
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a XYSeriesCollection
	 * with an editable table
	 * 
	 * @param dataset
	 *            The XYSeriesCollection to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 */
	public DatasetEditorPanel(XYSeriesCollection dataset, String textTitle,
			String xLabel, String yLabel, String y2Label) {
		// Each five-argument constructor delegates to its six-argument form with the table
		// editable from the start.
		this(dataset, textTitle, xLabel, yLabel, y2Label, true);
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a XYSeries with an
	 * editable table
	 * 
	 * @param xys
	 *            The XYSeries to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 */
	public DatasetEditorPanel(XYSeries xys, String textTitle, String xLabel,
			String yLabel, String y2Label) {
		this(xys, textTitle, xLabel, yLabel, y2Label, true);
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a TimeSeries with an
	 * editable table
	 * 
	 * @param tss
	 *            The TimeSeries to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 */
	public DatasetEditorPanel(TimeSeries tss, String textTitle, String xLabel,
			String yLabel, String y2Label) {
		this(tss, textTitle, xLabel, yLabel, y2Label, true);
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a TimeSeriesCollection
	 * with an editable table
	 * 
	 * @param tss
	 *            The TimeSeriesCollection to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 */
	public DatasetEditorPanel(TimeSeriesCollection tss, String textTitle,
			String xLabel, String yLabel, String y2Label) {
		this(tss, textTitle, xLabel, yLabel, y2Label, true);
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a XYSeriesCollection
	 * 
	 * @param xysc
	 *            The XYSeriesCollection to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 * @param tableIsEditable
	 *            Specify if table is editable at beginning. Can be changed
	 *            later with method setEditable
	 */
	public DatasetEditorPanel(XYSeriesCollection xysc, String textTitle,
			String xLabel, String yLabel, String y2Label,
			boolean tableIsEditable) {
		// Runs the empty private constructor, so JPanel set-up and the field initializers for
		// option and variables are done before the utilities below receive this panel.
		this();

		// The dataset must be set before initialize(): getJSplitPaneVertical only adds the
		// right-hand card panel when it is non-null, and getJComboBoxPlotTypes throws a
		// NullPointerException when it is null.
		this.dataset = xysc;
		// Must leave series as an XYSeries or a TimeSeries, because initialize() builds the table
		// and the main chart by the runtime type of series and throws for any other class.
		DatasetEditorPanelBaseUtils.initializeSeries(this);
		// Runs before initialize() because the table built there is given option.labels[1] and
		// option.labels[2] as its labels.
		DatasetEditorPanelBaseUtils.initializeOptionLabelsFields(this,
				textTitle, xLabel, yLabel, y2Label);
		// Builds the whole component tree: table panel first, then the vertical split with its
		// chart, option tabs, card panel and series list.
		initialize();
		// Comes last because setEditable dereferences datasetEditorJScrollPane, which only exists
		// once initialize() has built the table.
		this.setEditable(tableIsEditable);
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a XYSeries
	 * 
	 * @param xys
	 *            The XYSeries to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 * @param tableIsEditable
	 *            Specify if table is editable at beginning. Can be changed
	 *            later with method setEditable
	 */
	public DatasetEditorPanel(XYSeries xys, String textTitle, String xLabel,
			String yLabel, String y2Label, boolean tableIsEditable) {
		this();

		// A single series is edited in a one-series collection, as the panel needs a dataset.
		this.dataset = new XYSeriesCollection(xys);
		// Same order as the collection constructor: dataset, series set-up, labels, layout, then
		// editability.
		DatasetEditorPanelBaseUtils.initializeSeries(this);
		DatasetEditorPanelBaseUtils.initializeOptionLabelsFields(this,
				textTitle, xLabel, yLabel, y2Label);
		initialize();
		this.setEditable(tableIsEditable);
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a TimeSeries
	 * 
	 * @param tss
	 *            The TimeSeries to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 * @param tableIsEditable
	 *            Specify if table is editable at beginning. Can be changed
	 *            later with method setEditable
	 */
	public DatasetEditorPanel(TimeSeries tss, String textTitle, String xLabel,
			String yLabel, String y2Label, boolean tableIsEditable) {
		this();

		// The TimeSeries is wrapped the same way as an XYSeries, so dataset is a
		// TimeSeriesCollection for the rest of the panel.
		this.dataset = new TimeSeriesCollection(tss);
		DatasetEditorPanelBaseUtils.initializeSeries(this);
		DatasetEditorPanelBaseUtils.initializeOptionLabelsFields(this,
				textTitle, xLabel, yLabel, y2Label);
		initialize();
		this.setEditable(tableIsEditable);
	}

	/**
	 * Constructs a <code>DatasetEditorPanel</code> from a TimeSeriesCollection
	 * 
	 * @param tsc
	 *            The TimeSeriesCollection to edit
	 * @param textTitle
	 *            The title of the chart corresponding to the JFreeChart
	 * @param xLabel
	 *            The domain axis label
	 * @param yLabel
	 *            The range axis label
	 * @param y2Label
	 *            The label for the second y Axis
	 * @param tableIsEditable
	 *            Specify if table is editable at beginning. Can be changed
	 *            later with method setEditable
	 */
	public DatasetEditorPanel(TimeSeriesCollection tsc, String textTitle,
			String xLabel, String yLabel, String y2Label,
			boolean tableIsEditable) {
		this();

		// The caller's collection is kept by reference, so getDataset(false) later returns this
		// same object.
		this.dataset = tsc;
		DatasetEditorPanelBaseUtils.initializeSeries(this);
		DatasetEditorPanelBaseUtils.initializeOptionLabelsFields(this,
				textTitle, xLabel, yLabel, y2Label);
		initialize();
		this.setEditable(tableIsEditable);
	}

	// ****************//
	/*
	 * INITIALIZE Panels * * * *
	 */
	// ****************//

	/**
	 * This method initializes this, load Panel and resizes as needed
	 * 
	 * @return void
	 */
	private void initialize() {
		// Initial size of 785 by 540 pixels; a parent layout manager may set other bounds when the
		// panel is added.
		this.setSize(785, 540);

		this.setLayout(new BorderLayout());
		// Adding the table panel first also creates the table and its listeners through
		// getDatasetEditorJScrollPane, which setEditable needs right after initialize() returns.
		this.add(getJPanelDatasetEditorJScollPane(), BorderLayout.NORTH);
		// Building the vertical split creates, in this order, the card panel holding the main
		// chart and option tabs (only when dataset is set) and then the series list panel with the
		// all-series chart and menu bar.
		this.add(getJSplitPaneVertical(), BorderLayout.CENTER);

		// Listens to the resizing of the DatasetEditorPanel
		this.addComponentListener(DatasetEditorPanelListeners.Panels
				.getDatasetEditorPanelComponentListener(this));
	}

	/**
	 * Gets the jPanelChartWrapper attribute of the DatasetEditorPanel object
	 * 
	 * @return The jPanelChartWrapper as a JPanel (Wrapper for ChartPanel)
	 */
	private JPanel getJPanelChartWrapper() {
		// Wraps the chart panel in a 1x1 grid so the chart fills all the space the top side of the
		// horizontal split gives it.
		if (jPanelChartWrapper == null) {
			jPanelChartWrapper = new JPanel();
			jPanelChartWrapper.setLayout(GridLayouts.create1x1GridLayout());
			jPanelChartWrapper.add(getChartPanel(), null);
		}
		return jPanelChartWrapper;
	}

	/**
	 * This method initializes the DatasetEditorJScrollPane
	 * 
	 * @return The datasetEditorJScrollPane
	 */
	synchronized DatasetEditorJScrollPane getDatasetEditorJScrollPane()
			throws UnsupportedOperationException {
		// Chooses the table constructor by the runtime type of series; both supported cases pass
		// the domain and range labels from option.labels[1] and option.labels[2].
		if (datasetEditorJScrollPane == null) {
			if (series instanceof XYSeries) {
				datasetEditorJScrollPane = new DatasetEditorJScrollPane(
						(XYSeries) series, option.labels[1], option.labels[2]);
			} else if (series instanceof TimeSeries) {
				datasetEditorJScrollPane = new DatasetEditorJScrollPane(
						(TimeSeries) series, option.labels[1], option.labels[2]);
			} else {
				// Any other series class ends construction here, before any listener is registered
				// and before the field is set, so a later call tries again.
				throw UnsupportedOperationExceptions.classNotSupported(series
						.getClass());
			}
			// Adds adjustment listener on the horizontal scrollBar
			datasetEditorJScrollPane
					.getHorizontalScrollBar()
					.addAdjustmentListener(
							DatasetEditorPanelListeners.JScrollPaneAndJTable
									.getAdjustmentListener(this));
			// Adds listener to manage event of moving columns
			datasetEditorJScrollPane
					.getJTable()
					.getColumnModel()
					.addColumnModelListener(
							DatasetEditorPanelListeners.JScrollPaneAndJTable
									.getTableColumnModelListener(this));
			// Adds listener to manage event on table's data modification
			datasetEditorJScrollPane
					.getJTable()
					.getAbstractLabelisableModel()
					.addPropertyChandedListener(
							DatasetEditorPanelListeners.JScrollPaneAndJTable
									.getAbstractLabelisableModelPropertyChangeListener(this));
		}
		return datasetEditorJScrollPane;
	}

	/**
	 * This method initializes chartPanel
	 * 
	 * @return The chartPanel
	 */
	synchronized ChartPanel getChartPanel() {
		// Building the chart panel also builds the chart through getJFreeChart, then runs the
		// text, check box and colour set-up from DatasetEditorPanelBaseUtils once that chart
		// exists.
		if (chartPanel == null) {

			chartPanel = new ChartPanel(getJFreeChart());
			// Removes the first two entries in popupMenu
			chartPanel.getPopupMenu().remove(0);
			// After the first remove(0), the entry that was at index 1 moves to index 0, so these
			// two calls drop what were entries 0 and 1 of ChartPanel's own popup menu.
			chartPanel.getPopupMenu().remove(0);

			// Initializes all items
			DatasetEditorPanelBaseUtils.initTexts(this);
			// Keeps the chart's TextTitle object; getTextTitle reads its text, so it depends on
			// this chart panel having been built.
			variables.textTitle = chart.getTitle();
			DatasetEditorPanelBaseUtils.initCheckBoxes(this);
			DatasetEditorPanelBaseUtils.initColors(this);

			// The purge runs before the listeners below are added, so it cannot remove them.
			DatasetEditorPanelBaseUtils.purgeChartPanelListeners(chartPanel);
			chartPanel.addMouseListener(DatasetEditorPanelListeners.Chart
					.getMouseAdapter(this));

			// Drag + DnD listeners
			chartPanel.addMouseMotionListener(DatasetEditorPanelListeners.Chart
					.getDragMouseInputAdapter(this));
			chartPanel.addMouseListener(DatasetEditorPanelListeners.Chart
					.getDnDMouseInputAdapter(this));

			// Zoom listeners
			chartPanel.addMouseListener(DatasetEditorPanelListeners.Chart
					.getZoomMouseInputAdapter(this));
			chartPanel
					.addMouseMotionListener(DatasetEditorPanelListeners.Chart
							.getZoomDragMouseInputAdapter(this));
		}
		return chartPanel;
	}

	/**
	 * Builds the main chart once with the plot options applied, adds a coordinates subtitle
	 * matching the series type, then puts a one-series collection of the current series into the
	 * plot.
	 */
	synchronized JFreeChart getJFreeChart() throws UnsupportedOperationException {
		if (chart == null) {

			chart = DatasetEditorPanelPlotUtils
					.createAndApplyPlotOptions(this);

			// XY series get a subtitle with double domain values; both branches pass two-element
			// arrays of nulls and two of 0.0 values, plus true.
			if (series instanceof XYSeries) {
				DatasetEditorPanelPlotUtils.Coordinates
						.addDoubleDoubleSubtitle(
								chart, new Double[] { null, null },
								new Double[] { null, null }, new Double[] {
										new Double(0.), new Double(0.) },
								new Double[] { new Double(0.), new Double(0.) },
								true);
								
				// The plot is given only the current series, in its own collection, so the other
				// series of dataset do not appear in this chart.
				XYSeriesCollection localSeries = new XYSeriesCollection((XYSeries)series);
				chart.getXYPlot().setDataset(localSeries);
			} else if (series instanceof TimeSeries) {
				// Time series get a subtitle with date domain values, otherwise set up as in the
				// XY branch.
				DatasetEditorPanelPlotUtils.Coordinates.addDateDoubleSubtitle(
						chart, new Double[] { null, null },
						new Double[] { null, null }, new Double[] {
								new Double(0.), new Double(0.) }, new Double[] {
								new Double(0.), new Double(0.) }, true);
				TimeSeriesCollection localSeries = new TimeSeriesCollection((TimeSeries)series);
				chart.getXYPlot().setDataset(localSeries);
			} else {
				// Any other series class is rejected here, as it is in
				// getDatasetEditorJScrollPane.
				throw UnsupportedOperationExceptions.classNotSupported(series.getClass());
			}
		}
		return chart;
	}

	/**
	 * Wraps the table scroll pane in a 1x1 grid so it fills the NORTH area of this panel; the
	 * first call also builds the table and its listeners.
	 */
	synchronized JPanel getJPanelDatasetEditorJScollPane() {
		if (jPanelDatasetEditorJScollPane == null) {
			jPanelDatasetEditorJScollPane = new JPanel();
			jPanelDatasetEditorJScollPane.setLayout(GridLayouts
					.create1x1GridLayout());
			jPanelDatasetEditorJScollPane.add(getDatasetEditorJScrollPane(),
					null);
		}
		return jPanelDatasetEditorJScollPane;
	}

	/**
	 * @return Return the jPanelRender
	 */
	private JPanel getJPanelRenderers() {
		// Renderer tab content: just the renderer group, centred by the default FlowLayout.
		if (jPanelRender == null) {
			jPanelRender = new JPanel();
			jPanelRender.add(getJPanelRenderer(), null);
		}
		return jPanelRender;
	}

	/**
	 * @return Return the jPanelLines
	 */
	private JPanel getJPanelLines() {
		// Lines tab: five titled groups flowed left to right and wrapped when the tab is narrow;
		// the minor grid group is built hidden, so four show at first.
		if (jPanelLines == null) {
			jPanelLines = new JPanel();
			jPanelLines.setLayout(new FlowLayout());
			jPanelLines.add(getJPanelGridLines(), null);
			jPanelLines.add(getJPanelMinorGridLines(), null);
			jPanelLines.add(getJPanelZeroBaseLine(), null);
			jPanelLines.add(getJPanelCrosshair(), null);
			jPanelLines.add(getJPanelCrosshairLockedOnData(), null);
		}
		return jPanelLines;
	}

	/**
	 * @return Return the jPanelGridLines
	 */
	private JPanel getJPanelGridLines() {
		if (jPanelGridLines == null) {
			jPanelGridLines = new JPanel();
			// Each check box is added with default GridBagConstraints, whose relative position
			// puts it right of the previous one, so X and Y sit side by side in one row.
			jPanelGridLines.setLayout(new GridBagLayout());
			jPanelGridLines.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.GRID_LINES));
			jPanelGridLines.add(getJCheckBoxDomainGridLines(),
					new GridBagConstraints());
			jPanelGridLines.add(getJCheckBoxRangeGridLines(),
					new GridBagConstraints());

			// Manages MouseListener on JPanelGridLines
			jPanelGridLines
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelGridLinesMouseAdapter(this));
		}
		return jPanelGridLines;
	}

	// START SLIDER + CHECKBOX Declarations

	/**
	 * @return Return the jCheckBoxDomainGridLines
	 */
	JCheckBox getJCheckBoxDomainGridLines() {
		if (jCheckBoxDomainGridLines == null) {
			jCheckBoxDomainGridLines = new JCheckBox();
			jCheckBoxDomainGridLines.setText(Messages.X);
			// With its text placed left of the box, X reads as a label before its box while the Y
			// box keeps its text on the right, so each pair reads X [] [] Y.
			jCheckBoxDomainGridLines.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainGridLines.setToolTipText(Messages.SHOW_DOMAIN_GRID_LINES);
			jCheckBoxDomainGridLines
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainGridLinesItemListener(this));
		}
		return jCheckBoxDomainGridLines;
	}

	/**
	 * @return Return the jCheckBoxRangeGridLines
	 */
	JCheckBox getJCheckBoxRangeGridLines() {
		if (jCheckBoxRangeGridLines == null) {
			jCheckBoxRangeGridLines = new JCheckBox();
			// No text position is set, so the Y text stays on the box's trailing side, which is
			// the right in a left-to-right layout.
			jCheckBoxRangeGridLines.setText(Messages.Y);
			jCheckBoxRangeGridLines.setToolTipText(Messages.SHOW_RANGE_GRID_LINES);
			jCheckBoxRangeGridLines
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeGridLinesItemListener(this));

		}
		return jCheckBoxRangeGridLines;
	}

	/**
	 * @return Return the jPanelZeroBaseLine
	 */
	private JPanel getJPanelZeroBaseLine() {
		// Zero base line group: X and Y check boxes in one row, with a panel mouse listener given
		// this panel.
		if (jPanelZeroBaseLine == null) {
			jPanelZeroBaseLine = new JPanel();
			jPanelZeroBaseLine.setLayout(new GridBagLayout());
			jPanelZeroBaseLine.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.ZERO_BASE_LINE));
			jPanelZeroBaseLine.add(getJCheckBoxDomainZeroBaseLine(),
					new GridBagConstraints());
			jPanelZeroBaseLine.add(getJCheckBoxRangeZeroBaseLine(),
					new GridBagConstraints());

			// Manages MouseListener on JPanelZeroBaseLine
			jPanelZeroBaseLine
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelZeroBaseLineMouseAdapter(this));
		}
		return jPanelZeroBaseLine;
	}

	/**
	 * @return Return the jCheckBoxDomainZeroBaseLine
	 */
	JCheckBox getJCheckBoxDomainZeroBaseLine() {
		if (jCheckBoxDomainZeroBaseLine == null) {
			jCheckBoxDomainZeroBaseLine = new JCheckBox();
			jCheckBoxDomainZeroBaseLine.setText(Messages.X);
			jCheckBoxDomainZeroBaseLine
					.setToolTipText(Messages.SHOW_DOMAIN_ZERO_AXIS);
			jCheckBoxDomainZeroBaseLine
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainZeroBaseLine
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainZeroBaseLineItemListener(this));

		}
		return jCheckBoxDomainZeroBaseLine;
	}

	/**
	 * @return Return the jCheckBoxRangeZeroBaseLine
	 */
	JCheckBox getJCheckBoxRangeZeroBaseLine() {
		if (jCheckBoxRangeZeroBaseLine == null) {
			jCheckBoxRangeZeroBaseLine = new JCheckBox();
			jCheckBoxRangeZeroBaseLine.setText(Messages.Y);
			jCheckBoxRangeZeroBaseLine
					.setToolTipText(Messages.SHOW_RANGE_ZERO_AXIS);
			jCheckBoxRangeZeroBaseLine
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeZeroBaseLineItemListener(this));

		}
		return jCheckBoxRangeZeroBaseLine;
	}

	/**
	 * @return Return the jPanelCrosshair
	 */
	private JPanel getJPanelCrosshair() {
		// Crosshair group built like the grid lines group: X then Y check box in one row.
		if (jPanelCrosshair == null) {
			jPanelCrosshair = new JPanel();
			jPanelCrosshair.setLayout(new GridBagLayout());
			jPanelCrosshair.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.CROSSHAIR));
			jPanelCrosshair.add(getJCheckBoxDomainCrossHair(),
					new GridBagConstraints());
			jPanelCrosshair.add(getJCheckBoxRangeCrossHair(),
					new GridBagConstraints());

			// Manages MouseListener on JPanelCrosshair
			jPanelCrosshair
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelCrosshairMouseAdapter(this));
		}
		return jPanelCrosshair;
	}

	/**
	 * @return Return the jCheckBoxRangeCrossHair
	 */
	JCheckBox getJCheckBoxRangeCrossHair() {
		if (jCheckBoxRangeCrossHair == null) {
			jCheckBoxRangeCrossHair = new JCheckBox();
			jCheckBoxRangeCrossHair.setText(Messages.Y);
			jCheckBoxRangeCrossHair.setToolTipText(Messages.SHOW_RANGE_CROSSHAIR);
			jCheckBoxRangeCrossHair
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeCrossHairItemListener(this));
		}
		return jCheckBoxRangeCrossHair;
	}

	/**
	 * @return Return the jCheckBoxDomainCrossHair
	 */
	JCheckBox getJCheckBoxDomainCrossHair() {
		if (jCheckBoxDomainCrossHair == null) {
			jCheckBoxDomainCrossHair = new JCheckBox();
			jCheckBoxDomainCrossHair
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainCrossHair.setText(Messages.X);
			jCheckBoxDomainCrossHair
					.setToolTipText(Messages.SHOW_DOMAIN_ZERO_AXIS);
			jCheckBoxDomainCrossHair
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainCrossHairItemListener(this));
		}
		return jCheckBoxDomainCrossHair;
	}

	/**
	 * @return Return the jPanelCrosshairLockedOnData
	 */
	private JPanel getJPanelCrosshairLockedOnData() {
		if (jPanelCrosshairLockedOnData == null) {
			jPanelCrosshairLockedOnData = new JPanel();
			jPanelCrosshairLockedOnData.setLayout(new GridBagLayout());
			// This tool tip shows over the group's border and gaps; each check box inside shows
			// its own.
			jPanelCrosshairLockedOnData
					.setToolTipText(Messages.CROSSHAIR_LOCKED_ON_DATA);
			jPanelCrosshairLockedOnData.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.CROSSHAIR_LOCKED));
			jPanelCrosshairLockedOnData.setVisible(true);
			jPanelCrosshairLockedOnData.add(
					getJCheckBoxDomainCrossHairLockedOnData(),
					new GridBagConstraints());
			jPanelCrosshairLockedOnData.add(
					getJCheckBoxRangeCrossHairLockedOnData(),
					new GridBagConstraints());

			// Manages MouseListener on JPanelCrosshairLockedOnData
			jPanelCrosshairLockedOnData
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelCrosshairLockedOnDataMouseAdapter(this));

		}
		return jPanelCrosshairLockedOnData;
	}

	/**
	 * @return Return the jCheckBoxDomainCrossHairLockedOnData
	 */
	JCheckBox getJCheckBoxDomainCrossHairLockedOnData() {
		if (jCheckBoxDomainCrossHairLockedOnData == null) {
			jCheckBoxDomainCrossHairLockedOnData = new JCheckBox();
			jCheckBoxDomainCrossHairLockedOnData
					.setToolTipText(Messages.LOCK_CROSSHAIR_ON_DOMAIN_AXIS);
			jCheckBoxDomainCrossHairLockedOnData.setText(Messages.X);
			jCheckBoxDomainCrossHairLockedOnData
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainCrossHairLockedOnData
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainCrossHairLockedOnDataItemListener(this));
		}
		return jCheckBoxDomainCrossHairLockedOnData;
	}

	/**
	 * @return Return the jCheckBoxRangeCrossHairLockedOnData
	 */
	JCheckBox getJCheckBoxRangeCrossHairLockedOnData() {
		if (jCheckBoxRangeCrossHairLockedOnData == null) {
			jCheckBoxRangeCrossHairLockedOnData = new JCheckBox();
			jCheckBoxRangeCrossHairLockedOnData
					.setToolTipText(Messages.LOCK_CROSSHAIR_ON_RANGE_AXIS);
			jCheckBoxRangeCrossHairLockedOnData.setText(Messages.Y);
			jCheckBoxRangeCrossHairLockedOnData
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeCrossHairLockedOnDataItemListener(this));
		}
		return jCheckBoxRangeCrossHairLockedOnData;
	}

	/**
	 * @return Return the jPanelMinorGridLines
	 */
	private JPanel getJPanelMinorGridLines() {
		if (jPanelMinorGridLines == null) {
			jPanelMinorGridLines = new JPanel();
			jPanelMinorGridLines.setLayout(new GridBagLayout());
			jPanelMinorGridLines.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.MINOR_GRID));
			// Built hidden: it keeps its place in the Lines tab's flow order but takes no space
			// until something makes it visible.
			jPanelMinorGridLines.setVisible(false);
			jPanelMinorGridLines.add(getJCheckBoxDomainMinorGridLines(),
					new GridBagConstraints());
			jPanelMinorGridLines.add(getJCheckBoxRangeMinorGridLines(),
					new GridBagConstraints());
		}
		return jPanelMinorGridLines;
	}

	/**
	 * @return Return the jCheckBoxDomainMinorGridLines
	 */
	JCheckBox getJCheckBoxDomainMinorGridLines() {
		if (jCheckBoxDomainMinorGridLines == null) {
			jCheckBoxDomainMinorGridLines = new JCheckBox();
			jCheckBoxDomainMinorGridLines
					.setToolTipText(Messages.SHOW_DOMAIN_MINOR_GRID_LINES);
			jCheckBoxDomainMinorGridLines.setText(Messages.X);
			jCheckBoxDomainMinorGridLines
					.setHorizontalTextPosition(SwingConstants.LEFT);
			// Unlike the other option check boxes, the minor grid ones use an ActionListener,
			// which fires on user clicks but not on setSelected calls, whereas an ItemListener
			// also fires when the state is changed from code.
			jCheckBoxDomainMinorGridLines
					.addActionListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainMinorGridLinesActionListener(this));
		}
		return jCheckBoxDomainMinorGridLines;
	}

	/**
	 * @return Return the jCheckBoxRangeMinorGridLines
	 */
	JCheckBox getJCheckBoxRangeMinorGridLines() {
		if (jCheckBoxRangeMinorGridLines == null) {
			jCheckBoxRangeMinorGridLines = new JCheckBox();
			jCheckBoxRangeMinorGridLines
					.setToolTipText(Messages.SHOW_RANGE_MINOR_GRID_LINES);
			jCheckBoxRangeMinorGridLines.setText(Messages.Y);
			jCheckBoxRangeMinorGridLines
					.addActionListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeMinorGridLinesActionListener(this));
		}
		return jCheckBoxRangeMinorGridLines;
	}

	/**
	 * @return Return the jPanelZoom
	 */
	JPanel getJPanelZoom() {
		// Package-private, unlike the getters of the other titled option groups; the group is
		// placed in the Axis and Scales tab.
		if (jPanelZoom == null) {
			jPanelZoom = new JPanel();
			jPanelZoom.setLayout(new GridBagLayout());
			jPanelZoom.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.ZOOM));
			jPanelZoom.add(getJCheckBoxDomainZoom(), new GridBagConstraints());
			jPanelZoom.add(getJCheckBoxRangeZoom(), new GridBagConstraints());

			// Manages MouseListener on JPanelZoom
			jPanelZoom.addMouseListener(DatasetEditorPanelListeners.Panels
					.getJPanelZoomMouseAdapter(this));
		}
		return jPanelZoom;
	}

	/**
	 * @return Return the jCheckBoxDomainZoom
	 */
	JCheckBox getJCheckBoxDomainZoom() {
		if (jCheckBoxDomainZoom == null) {
			jCheckBoxDomainZoom = new JCheckBox();
			jCheckBoxDomainZoom.setToolTipText(Messages.DOMAIN_AXIS_ZOOMABLE);
			jCheckBoxDomainZoom.setText(Messages.X);
			jCheckBoxDomainZoom
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainZoom
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainZoomItemListener(this));
		}
		return jCheckBoxDomainZoom;
	}

	/**
	 * @return Return the jCheckBoxRangeZoom
	 */
	JCheckBox getJCheckBoxRangeZoom() {
		if (jCheckBoxRangeZoom == null) {
			jCheckBoxRangeZoom = new JCheckBox();
			jCheckBoxRangeZoom.setToolTipText(Messages.RANGE_AXIS_ZOOMABLE);
			jCheckBoxRangeZoom.setText(Messages.Y);
			jCheckBoxRangeZoom
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeZoomItemListener(this));
		}
		return jCheckBoxRangeZoom;
	}

	/**
	 * @return Return the jPanelItemLabel
	 */
	private JPanel getJPanelItemLabel() {
		if (jPanelItemLabel == null) {
			jPanelItemLabel = new JPanel();
			jPanelItemLabel.setLayout(new GridBagLayout());
			jPanelItemLabel.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.ITEMS));
			// Check box first, then the small button, in one row.
			jPanelItemLabel.add(getJCheckBoxItemLabel(),
					new GridBagConstraints());
			jPanelItemLabel
					.add(getJButtonItemLabel(), new GridBagConstraints());
			// Manages MouseListener on JPanelItemLabel
			jPanelItemLabel.addMouseListener(DatasetEditorPanelListeners.Panels
					.getJPanelItemLabelMouseAdapter(this));
		}
		return jPanelItemLabel;
	}

	/**
	 * @return Return the jCheckBoxItemLabel
	 */
	JCheckBox getJCheckBoxItemLabel() {
		if (jCheckBoxItemLabel == null) {
			jCheckBoxItemLabel = new JCheckBox();
			jCheckBoxItemLabel.setText(Messages.QUESTION_MARK);
			jCheckBoxItemLabel
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxItemLabel.setToolTipText(Messages.SHOW_LABEL_ITEMS);
			jCheckBoxItemLabel
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxItemLabelItemListener(this));
		}
		return jCheckBoxItemLabel;
	}

	/**
	 * @return Return the jButtonItemLabel
	 */
	JButton getJButtonItemLabel() {
		if (jButtonItemLabel == null) {
			jButtonItemLabel = new JButton();
			// A 13x13 preferred size keeps the button a small square beside the item label check
			// box.
			jButtonItemLabel.setPreferredSize(new Dimension(13, 13));
			jButtonItemLabel.setToolTipText(Messages.CHOOSE_COLOR_OF_ITEM);
			jButtonItemLabel
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonItemLabelActionListener(this));
		}
		return jButtonItemLabel;
	}

	/**
	 * @return Return the jPanelRenderer
	 */
	private JPanel getJPanelRenderer() {
		if (jPanelRenderer == null) {
			jPanelRenderer = new JPanel();
			jPanelRenderer.setLayout(new GridBagLayout());
			jPanelRenderer.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.RENDER));
			// Line, shapes, filled and outline check boxes in one row, each with its text left of
			// its box.
			jPanelRenderer.add(getJCheckBoxShowLine(), new GridBagConstraints());
			jPanelRenderer.add(getJCheckBoxShowShapes(),
					new GridBagConstraints());
			jPanelRenderer.add(getJCheckBoxShapesFilled(),
					new GridBagConstraints());
			jPanelRenderer.add(getJCheckBoxShapesOutLine(),
					new GridBagConstraints());
			// Manages MouseListener on JPanelRenderer
			jPanelRenderer
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelRendererMouseAdapter(this));
		}
		return jPanelRenderer;
	}

	/**
	 * @return Return the jCheckBoxShowLine
	 */
	JCheckBox getJCheckBoxShowLine() {
		if (jCheckBoxShowLine == null) {
			jCheckBoxShowLine = new JCheckBox();
			jCheckBoxShowLine.setText(Messages.LINE);
			jCheckBoxShowLine.setToolTipText(Messages.SHOW_LINE);
			jCheckBoxShowLine
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxShowLine
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxShowLineItemListener(this));
		}
		return jCheckBoxShowLine;
	}

	/**
	 * @return Return the jCheckBoxShowShapes
	 */
	JCheckBox getJCheckBoxShowShapes() {
		if (jCheckBoxShowShapes == null) {
			jCheckBoxShowShapes = new JCheckBox();
			jCheckBoxShowShapes.setText(Messages.SHAPES);
			jCheckBoxShowShapes.setToolTipText(Messages.SHOW_SHAPES);
			jCheckBoxShowShapes
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxShowShapes
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxShowShapesItemListener(this));
		}
		return jCheckBoxShowShapes;
	}

	/**
	 * @return Return the jCheckBoxShapesFilled
	 */
	JCheckBox getJCheckBoxShapesFilled() {
		if (jCheckBoxShapesFilled == null) {
			jCheckBoxShapesFilled = new JCheckBox();
			jCheckBoxShapesFilled.setText(Messages.FILLED);
			jCheckBoxShapesFilled
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxShapesFilled.setToolTipText(Messages.SET_SHAPES_FILLED);
			jCheckBoxShapesFilled
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxShapesFilledItemListener(this));
		}
		return jCheckBoxShapesFilled;
	}

	/**
	 * @return Return the jCheckBoxShapesOutLine
	 */
	JCheckBox getJCheckBoxShapesOutLine() {
		if (jCheckBoxShapesOutLine == null) {
			jCheckBoxShapesOutLine = new JCheckBox();
			jCheckBoxShapesOutLine
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxShapesOutLine
					.setToolTipText(Messages.DRAW_OUTLINE_FOR_SHAPES);
			jCheckBoxShapesOutLine.setText(Messages.OUTLINE);
			jCheckBoxShapesOutLine
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxShapesOutLineItemListener(this));
		}
		return jCheckBoxShapesOutLine;
	}

	// END JPANELS Declarations

	/**
	 * This method initializes jSplitPaneHorizontal.
	 * 
	 * @return The jSplitPaneHorizontal
	 */
	JSplitPane getJSplitPaneHorizontal() {
		// Creates the top/bottom split holding the main chart and the option tabs; it is also the
		// first card of the card panel.
		if (jSplitPaneHorizontal == null) {
			jSplitPaneHorizontal = new JSplitPane();
			// VERTICAL_SPLIT stacks the two sides: chart wrapper on top, option tabs underneath.
			jSplitPaneHorizontal.setOrientation(JSplitPane.VERTICAL_SPLIT);
			jSplitPaneHorizontal.setDividerSize(8);
			// The divider starts 399 pixels from the top of this split, so the chart gets that
			// height first and the tabs the rest.
			jSplitPaneHorizontal.setDividerLocation(399);
			jSplitPaneHorizontal.setOneTouchExpandable(true);
			jSplitPaneHorizontal.setMinimumSize(new Dimension(0, 0));
			// The name doubles as this component's card key in getJPanelCardLayout.
			jSplitPaneHorizontal.setName("jSplitPaneHorizontal");
			jSplitPaneHorizontal.setTopComponent(getJPanelChartWrapper());
			jSplitPaneHorizontal.setBottomComponent(getJTabbedPane());
			// JSplitPane reports divider moves as property changes, so this listener is told of
			// them along with this panel.
			jSplitPaneHorizontal.addPropertyChangeListener(DatasetEditorPanelListeners.Panels
					.getJSplitPaneHorizontalPropertyChangeListener(this));

		}
		return jSplitPaneHorizontal;
	}

	/**
	 * This method initializes jTabbedPane
	 * 
	 * @return The jTabbedPane
	 */
	JTabbedPane getJTabbedPane() {
		// Creates the option tabs; each tab's content getter builds its whole group of controls
		// and their listeners on this first call.
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			// Tabs run down the right edge; they are added as Lines, Render, Texts and labels,
			// then Axis and scales, which fixes their indices 0 to 3.
			jTabbedPane.setTabPlacement(JTabbedPane.RIGHT);
			jTabbedPane.addTab(Messages.LINES, null, getJPanelLines(), null);
			jTabbedPane.addTab(Messages.RENDER, null,
					getJPanelRenderers(), null);
			jTabbedPane.addTab(Messages.TEXTS_AND_LABELS, null,
					getJPanelTabbedPaneTextAndLabel(), null);
			jTabbedPane.addTab(Messages.AXIS_AND_SCALES, null,
					getJPanelTabbedPaneAxisAndScale(), null);
		}
		return jTabbedPane;
	}

	/**
	 * @return Return the jPanelTabbedPaneAxisAndScale
	 */
	private JPanel getJPanelTabbedPaneAxisAndScale() {
		if (jPanelTabbedPaneAxisAndScale == null) {
			jPanelTabbedPaneAxisAndScale = new JPanel();
			jPanelTabbedPaneAxisAndScale.setLayout(new FlowLayout());
			jPanelTabbedPaneAxisAndScale.add(getJPanelAxis(), null);
			// The zoom group appears here, in the Axis and Scales tab, not in the Lines tab.
			jPanelTabbedPaneAxisAndScale.add(getJPanelZoom(), null);
			jPanelTabbedPaneAxisAndScale.add(getJPanelTicksLabel(), null);
			jPanelTabbedPaneAxisAndScale.add(getJPanelTicksMarks(), null);
		}
		return jPanelTabbedPaneAxisAndScale;
	}

	/**
	 * This method initializes jPanelTabbedPaneTextAndLabel
	 * 
	 * @return The jPanelTabbedPaneTextAndLabel
	 */
	private JPanel getJPanelTabbedPaneTextAndLabel() {
		if (jPanelTabbedPaneTextAndLabel == null) {
			jPanelTabbedPaneTextAndLabel = new JPanel();
			jPanelTabbedPaneTextAndLabel.setLayout(new FlowLayout());
			jPanelTabbedPaneTextAndLabel.add(getJPanelTitle(), null);
			jPanelTabbedPaneTextAndLabel.add(getJPanelLegend(), null);
			jPanelTabbedPaneTextAndLabel.add(getJPanelDomainLabel(), null);
			jPanelTabbedPaneTextAndLabel.add(getJPanelRangeLabel(), null);
			// Seven groups in order: title, legend, domain label, range label, second range label,
			// item labels and coordinates.
			jPanelTabbedPaneTextAndLabel.add(getJPanelRangeLabel2nd(), null);
			jPanelTabbedPaneTextAndLabel.add(getJPanelItemLabel(), null);
			jPanelTabbedPaneTextAndLabel.add(getJPanelCoordinates(), null);
		}
		return jPanelTabbedPaneTextAndLabel;
	}

	/**
	 * This method initializes jPanelCoordinates
	 * 
	 * @return The jPanelCoordinates
	 */
	private JPanel getJPanelCoordinates() {
		// Coordinates group with a single check box, plus a panel mouse listener given this panel.
		if (jPanelCoordinates == null) {
			jPanelCoordinates = new JPanel();
			jPanelCoordinates.setLayout(new GridBagLayout());
			jPanelCoordinates.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.COORDS));
			jPanelCoordinates.add(getJCheckBoxCoordinates(),
					new GridBagConstraints());
			// Manages MouseListener on JPanelCoordinates
			jPanelCoordinates
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelCoordinatesMouseAdapter(this));
		}
		return jPanelCoordinates;
	}

	/**
	 * @return Return the jCheckBoxCoordinates
	 */
	JCheckBox getJCheckBoxCoordinates() {
		if (jCheckBoxCoordinates == null) {
			jCheckBoxCoordinates = new JCheckBox();
			jCheckBoxCoordinates.setText(Messages.QUESTION_MARK);
			jCheckBoxCoordinates
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxCoordinates.setToolTipText(Messages.SHOW_LABEL_ITEMS);
			jCheckBoxCoordinates
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxCoordinatesItemListener(this));
		}
		return jCheckBoxCoordinates;
	}

	/**
	 * This method initializes jPanelTitle
	 * 
	 * @return The jPanelTitle
	 */
	private JPanel getJPanelTitle() {
		// Title group: visibility check box, then the title text field, in one row.
		if (jPanelTitle == null) {
			jPanelTitle = new JPanel();
			jPanelTitle.setLayout(new GridBagLayout());
			jPanelTitle.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.TITLE));
			jPanelTitle.add(getJCheckBoxTitle(), new GridBagConstraints());
			jPanelTitle.add(getJTextFieldTitle(), new GridBagConstraints());
			// Manages MouseListener on JPanelTitle
			jPanelTitle.addMouseListener(DatasetEditorPanelListeners.Panels
					.getJPanelTitleMouseAdapter(this));
		}
		return jPanelTitle;
	}

	/**
	 * @return Return the jCheckBoxTitle
	 */
	JCheckBox getJCheckBoxTitle() {
		if (jCheckBoxTitle == null) {
			jCheckBoxTitle = new JCheckBox();
			jCheckBoxTitle.setText(Messages.QUESTION_MARK);
			jCheckBoxTitle.setToolTipText(Messages.SHOW_TITLE);
			jCheckBoxTitle
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxTitle
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxTitleItemListener(this));
		}
		return jCheckBoxTitle;
	}

	/**
	 * This method initializes jTextFieldTitle
	 * 
	 * @return javax.swing.JTextField
	 */
	JTextField getJTextFieldTitle() {
		if (jTextFieldTitle == null) {
			// Six columns gives the field its preferred width, which GridBagLayout uses when it
			// lays out the row.
			jTextFieldTitle = new JTextField(6);
			jTextFieldTitle.setSize(-1, 16);
			jTextFieldTitle
					.addKeyListener(DatasetEditorPanelListeners.TextFields
							.getJTextFieldTitleKeyAdapter(this));
		}
		return jTextFieldTitle;
	}

	/**
	 * This method initializes jPanelDomainLabel
	 * 
	 * @return The jPanelDomainLabel
	 */
	private JPanel getJPanelDomainLabel() {
		if (jPanelDomainLabel == null) {
			jPanelDomainLabel = new JPanel();
			jPanelDomainLabel.setLayout(new GridBagLayout());
			jPanelDomainLabel.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.DOMAIN_LABEL));
			jPanelDomainLabel.add(getJCheckBoxDomainLabelVisible(),
					new GridBagConstraints());
			jPanelDomainLabel.add(getJTextFieldDomainLabel(),
					new GridBagConstraints());
			// The angle button is wrapped in its own zero-gap FlowLayout panel before joining the
			// row.
			jPanelDomainLabel.add(getJPanelJButtonDomainLabelAngleWrapper(),
					new GridBagConstraints());
		}
		return jPanelDomainLabel;
	}

	/**
	 * This method initializes jTextFieldDomainLabel
	 * 
	 * @return javax.swing.JTextField
	 */
	JTextField getJTextFieldDomainLabel() {
		if (jTextFieldDomainLabel == null) {
			jTextFieldDomainLabel = new JTextField(6);
			jTextFieldDomainLabel.setSize(new Dimension(-1, 20));
			jTextFieldDomainLabel
					.addKeyListener(DatasetEditorPanelListeners.TextFields
							.getJTextFieldDomainLabelKeyAdapter(this));
		}
		return jTextFieldDomainLabel;
	}

	/**
	 * This method initializes jPanelRangeLabel
	 * 
	 * @return The jPanelRangeLabel
	 */
	private JPanel getJPanelRangeLabel() {
		if (jPanelRangeLabel == null) {
			jPanelRangeLabel = new JPanel();
			jPanelRangeLabel.setLayout(new GridBagLayout());
			jPanelRangeLabel.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.RANGE_LABEL));
			jPanelRangeLabel.add(getJCheckBoxRangeLabelVisible(),
					new GridBagConstraints());
			jPanelRangeLabel.add(getJTextFieldRangeLabel(),
					new GridBagConstraints());
			jPanelRangeLabel.add(getJPanelJButtonRangeLabelAngleWrapper(),
					new GridBagConstraints());
		}
		return jPanelRangeLabel;
	}

	/**
	 * This method initializes jTextFieldRangeLabel
	 * 
	 * @return javax.swing.JTextField
	 */
	JTextField getJTextFieldRangeLabel() {
		if (jTextFieldRangeLabel == null) {
			jTextFieldRangeLabel = new JTextField(6);
			jTextFieldRangeLabel.setSize(new Dimension(-1, 20));
			jTextFieldRangeLabel
					.addKeyListener(DatasetEditorPanelListeners.TextFields
							.getJTextFieldRangeLabelKeyAdapter(this));
		}
		return jTextFieldRangeLabel;
	}

	/**
	 * This method initializes jPanelLegend
	 * 
	 * @return The jPanelLegend
	 */
	private JPanel getJPanelLegend() {
		// Legend group: visibility check box, then the legend text field; unlike most groups it
		// gets no panel mouse listener.
		if (jPanelLegend == null) {
			jPanelLegend = new JPanel();
			jPanelLegend.setLayout(new GridBagLayout());
			jPanelLegend.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.LEGEND));
			jPanelLegend.add(getJCheckBoxLegend(), new GridBagConstraints());
			jPanelLegend.add(getJTextFieldLegend(), new GridBagConstraints());
		}
		return jPanelLegend;
	}

	/**
	 * @return Return the jCheckBoxLegend
	 */
	JCheckBox getJCheckBoxLegend() {
		if (jCheckBoxLegend == null) {
			jCheckBoxLegend = new JCheckBox();
			jCheckBoxLegend.setToolTipText(Messages.SHOW_LEGEND);
			jCheckBoxLegend.setText(Messages.QUESTION_MARK);
			jCheckBoxLegend
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxLegend
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxLegendItemListener(this));
		}
		return jCheckBoxLegend;
	}

	/**
	 * Legend text field, six columns wide, whose key events go to a TextFields listener given this
	 * panel.
	 */
	JTextField getJTextFieldLegend() {
		if (jTextFieldLegend == null) {
			jTextFieldLegend = new JTextField(6);
			jTextFieldLegend.setSize(new Dimension(-1, 16));
			jTextFieldLegend
					.addKeyListener(DatasetEditorPanelListeners.TextFields
							.getJTextFieldLegendKeyAdapter(this));
		}
		return jTextFieldLegend;
	}

	/**
	 * This method initializes jButtonDomainLabelAngle
	 * 
	 * @return The jButtonDomainLabelAngle
	 */
	JButton getJButtonDomainLabelAngle() {
		if (jButtonDomainLabelAngle == null) {
			jButtonDomainLabelAngle = new JButton();
			jButtonDomainLabelAngle
					.setPreferredSize(Dimensions.create18x18Dimension());
			// Zero margins let the button text fit inside the 18x18 preferred size.
			jButtonDomainLabelAngle.setMargin(PredefinedInsets.zero());
			jButtonDomainLabelAngle
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonDomainLabelAngle
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonDomainLabelAngle.setText(Messages.OMEGA);
			jButtonDomainLabelAngle.setToolTipText(Messages.CHANGE_THE_ANGLE_OF_DOMAIN_LABEL);

			jButtonDomainLabelAngle
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonDomainLabelAngleActionListener(this));
		}
		return jButtonDomainLabelAngle;
	}

	/**
	 * This method initializes jPanelJButtonDomainLabelAngleWrapper
	 * 
	 * @return The jPanelJButtonDomainLabelAngleWrapper
	 */
	private JPanel getJPanelJButtonDomainLabelAngleWrapper() {
		if (jPanelJButtonDomainLabelAngleWrapper == null) {
			// Vertical gap 0 and left alignment keep the button tight against the rest of the
			// domain label row.
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setVgap(0);
			flowLayout.setAlignment(FlowLayout.LEFT);
			jPanelJButtonDomainLabelAngleWrapper = new JPanel();
			jPanelJButtonDomainLabelAngleWrapper.setLayout(flowLayout);
			jPanelJButtonDomainLabelAngleWrapper.add(getJButtonDomainLabelAngle(),
					null);
		}
		return jPanelJButtonDomainLabelAngleWrapper;
	}

	/**
	 * This method initializes jPopupMenuSetAngle
	 * 
	 * @return The jPopupMenuSetAngle
	 */
	JPopupMenu getJPopupMenuSetAngle() {
		if (jPopupMenuSetAngle == null) {
			jPopupMenuSetAngle = new JPopupMenu();
			// The popup holds one panel with the slider and its value label; being cached, the
			// same popup and slider come back on every call.
			jPopupMenuSetAngle.add(getJPanelJSliderAngle());
		}
		return jPopupMenuSetAngle;
	}

	/**
	 * This method initializes jSliderAngle
	 * 
	 * @return The jSliderAngle
	 */
	JSlider getJSliderAngle() {
		// Only built when the angle popup's panel is first built; a ChangeListener is told of
		// every change of the slider's value.
		if (jSliderAngle == null) {
			jSliderAngle = JSliders.createForAngle360degrees(DatasetEditorPanelBaseUtils.JSLIDER_DIMENSION);
			jSliderAngle.addChangeListener(DatasetEditorPanelListeners.Sliders
					.getJSliderAngleChangeListener(this));
		}
		return jSliderAngle;
	}

	/**
	 * This method initializes jPanelJButtonRangeLabelAngleWrapper
	 * 
	 * @return The jPanelJButtonRangeLabelAngleWrapper
	 */
	private JPanel getJPanelJButtonRangeLabelAngleWrapper() {
		// Range label angle button wrapper, laid out like the domain one but through the
		// FlowLayouts factory.
		if (jPanelJButtonRangeLabelAngleWrapper == null) {
			jPanelJButtonRangeLabelAngleWrapper = new JPanel();
			jPanelJButtonRangeLabelAngleWrapper.setLayout(FlowLayouts.create_0Vgap_LeftAlign_FlowLayout());
			jPanelJButtonRangeLabelAngleWrapper.add(getJButtonRangeLabelAngle(),
					null);
		}
		return jPanelJButtonRangeLabelAngleWrapper;
	}

	/**
	 * This method initializes jButtonRangeLabelAngle
	 * 
	 * @return javax.swing.JButton
	 */
	JButton getJButtonRangeLabelAngle() {
		if (jButtonRangeLabelAngle == null) {
			jButtonRangeLabelAngle = new JButton();
			jButtonRangeLabelAngle
					.setPreferredSize(Dimensions.create18x18Dimension());
			jButtonRangeLabelAngle
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonRangeLabelAngle.setMargin(PredefinedInsets.zero());
			jButtonRangeLabelAngle.setText(Messages.OMEGA);
			jButtonRangeLabelAngle.setToolTipText(Messages.CHANGE_THE_ANGLE_OF_RANGE_LABEL);
			jButtonRangeLabelAngle
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonRangeLabelAngle
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonRangeLabelAngleActionListener(this));
		}
		return jButtonRangeLabelAngle;
	}

	private JPanel getJPanelJSliderAngle() {
		if (jPanelJSliderAngle == null) {
			jPanelJSliderAngle = new JPanel();
			jPanelJSliderAngle.setLayout(new FlowLayout());
			jPanelJSliderAngle.add(getJSliderAngle(), null);
			jPanelJSliderAngle.add(getJLabelAngle(), null);
		}
		return jPanelJSliderAngle;
	}

	JLabel getJLabelAngle() {
		if (jLabelAngle == null) {
			jLabelAngle = new JLabel();
			// A fixed 30x20 preferred size keeps the label one width under FlowLayout whatever
			// text it holds.
			jLabelAngle.setPreferredSize(new Dimension(30, 20));
		}
		return jLabelAngle;
	}

	/**
	 * @return Return the jCheckBoxDomainLabelVisible
	 */
	private JCheckBox getJCheckBoxDomainLabelVisible() {
		if (jCheckBoxDomainLabelVisible == null) {
			jCheckBoxDomainLabelVisible = new JCheckBox();
			jCheckBoxDomainLabelVisible.setText(Messages.QUESTION_MARK);
			jCheckBoxDomainLabelVisible
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainLabelVisible.addItemListener(DatasetEditorPanelListeners.CheckBoxes
					.getJCheckBoxDomainLabelVisibleItemListener(this));
		}
		return jCheckBoxDomainLabelVisible;
	}

	/**
	 * @return Return the jCheckBoxRangeLabelVisible
	 */
	private JCheckBox getJCheckBoxRangeLabelVisible() {
		if (jCheckBoxRangeLabelVisible == null) {
			jCheckBoxRangeLabelVisible = new JCheckBox();
			jCheckBoxRangeLabelVisible.setText(Messages.QUESTION_MARK);
			jCheckBoxRangeLabelVisible
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxRangeLabelVisible.addItemListener(DatasetEditorPanelListeners.CheckBoxes
					.getJCheckBoxRangeLabelVisibleItemListener(this));
		}
		return jCheckBoxRangeLabelVisible;
	}

	// END Main Options Declarations

	/**
	 * This method initializes jPanelListSeriesCollection
	 * 
	 * @return javax.swing.JPanel
	 */
	synchronized JPanel getJPanelListSeriesCollection() {
		// Builds the left side of the vertical split: menu bar and series list above, all-series
		// chart below, then the list set-up.
		if (jPanelListSeriesCollection == null) {
			jPanelListSeriesCollection = new JPanel();
			jPanelListSeriesCollection.setLayout(new BorderLayout());
			// A 0x0 minimum size lets the vertical split's divider shrink this side completely.
			jPanelListSeriesCollection.setMinimumSize(new Dimension(0, 0));
			jPanelListSeriesCollection.setBorder(Borders
					.createBasicTitleBorder(Messages.SERIES_COLLECTION));

			// NORTH holds the menu bar and the series list stacked; CENTER gives the all-series
			// chart the remaining space.
			jPanelListSeriesCollection
					.add(getJPanelNorthWrapper(), BorderLayout.NORTH);
			jPanelListSeriesCollection.add(getChartPanelAllSeries(),
					BorderLayout.CENTER);
			// Runs after both children are added, so the list and the all-series chart already
			// exist when the list set-up starts.
			DatasetEditorPanelBaseUtils.initializeJList(this);
		}
		return jPanelListSeriesCollection;
	}

	ChartPanel getChartPanelAllSeries() {
		if (chartPanelAllSeries == null) {
			// The chart is created empty. It is only filled when there is a dataset (a single
			// series is wrapped in a one-series collection by its constructor).
			chartPanelAllSeries = new ChartPanel(null);
			if (dataset != null) {
				DatasetEditorPanelBaseUtils.initChartPanelAllSeries(this);
			}
		}
		return chartPanelAllSeries;
	}

	/**
	 * This method initializes jScrollPaneListSeriesCollection
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneListSeriesCollection() {
		// Scroll pane around the series list, with a 0x0 minimum size so it never blocks the split
		// divider.
		if (jScrollPaneListSeriesCollection == null) {
			jScrollPaneListSeriesCollection = new JScrollPane();
			jScrollPaneListSeriesCollection.setMinimumSize(new Dimension(0, 0));
			jScrollPaneListSeriesCollection
					.setViewportView(getJListSeriesCollection());
			jScrollPaneListSeriesCollection
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// The vertical scroll bar always shows, so the list's width stays the same whether or
			// not the series fill the view.
			jScrollPaneListSeriesCollection
					.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		}
		return jScrollPaneListSeriesCollection;
	}

	/**
	 * This method initializes jListSeriesCollection
	 * 
	 * @return The jListSeriesCollection
	 */
	JListSeriesCollection getJListSeriesCollection() {
		if (jListSeriesCollection == null) {
			jListSeriesCollection = new JListSeriesCollection();
			// Manages mouse listeners
			DatasetEditorPanelListeners.List
					.purgeJListSeriesCollectionMousesListeners(jListSeriesCollection);
			// Added after the purge, so the purge cannot remove this mouse listener or the
			// selection listener below.
			jListSeriesCollection
					.addMouseListener(DatasetEditorPanelListeners.List
							.getJListSeriesCollectionMouseAdapter(this));
			// Manages list selection listeners
			jListSeriesCollection
					.addListSelectionListener(DatasetEditorPanelListeners.List
							.getJListSeriesCollectionListSelectionListener(this));
		}
		return jListSeriesCollection;
	}

	/**
	 * This method initializes jSplitPaneVertical
	 * 
	 * @return The jSplitPaneVertical
	 */
	JSplitPane getJSplitPaneVertical() {
		// Creates the left/right split: series list on the left and, when there is a dataset, the
		// card panel on the right.
		if (jSplitPaneVertical == null) {
			jSplitPaneVertical = new JSplitPane();
			jSplitPaneVertical.setOneTouchExpandable(true);
			jSplitPaneVertical.setDividerSize(8);
			// The divider position and the right-hand card panel are only set when there is a
			// dataset, which the constructors always supply.
			if (dataset != null) {
				jSplitPaneVertical.setDividerLocation(400);
				jSplitPaneVertical.setRightComponent(getJPanelCardLayout());
			}
			// The left side is set whether or not there is a dataset.
			jSplitPaneVertical
					.setLeftComponent(getJPanelListSeriesCollection());
			// Divider moves arrive as property changes, which this listener receives with this
			// panel.
			jSplitPaneVertical.addPropertyChangeListener(DatasetEditorPanelListeners.Panels
					.getJSplitPaneVerticalPropertyChangeListener(this));
		}
		return jSplitPaneVertical;
	}

	/**
	 * Returns the main chart's plot, locking on the plot object while reading it again; the first
	 * call builds the chart panel and chart.
	 */
	XYPlot getXYPlot() {
		XYPlot xyPlot;
		synchronized (getChartPanel().getChart().getXYPlot()) {
			xyPlot = getChartPanel().getChart().getXYPlot();
		}
		return xyPlot;
	}

	synchronized AbstractXYItemRenderer getAbstractXYItemRenderer() {
		// The cast throws a ClassCastException if the plot's renderer is not an
		// AbstractXYItemRenderer.
		return (AbstractXYItemRenderer) getXYPlot().getRenderer();
	}

	/**
	 * The first call also builds the table, so it throws like getDatasetEditorJScrollPane for an
	 * unsupported series class.
	 */
	synchronized DatasetEditorJTable getDatasetEditorJTable() {
		return getDatasetEditorJScrollPane().getJTable();
	}

	JPopupMenu getJPopupMenuSelectRowInJList() {
		if (jPopupMenuSelectRowInJList == null) {
			jPopupMenuSelectRowInJList = new JPopupMenu();
			// Items in order: renderers submenu, axis submenu, colour item; building it also
			// builds the axis radio items and their button group.
			jPopupMenuSelectRowInJList.add(getJMenuRenderers());
			jPopupMenuSelectRowInJList.add(getJMenuAxis());
			jPopupMenuSelectRowInJList.add(getJMenuItemColors());
		}
		return jPopupMenuSelectRowInJList;
	}

	/**
	 * This method initializes jMenuItemSelectAllRows
	 * 
	 * @return The jMenuItemSelectAllRows
	 */
	private JMenuItem getJMenuItemSelectAllRows() {
		// Built only when getJPopupMenuSeries is first called.
		if (jMenuItemSelectAllRows == null) {
			jMenuItemSelectAllRows = new JMenuItem();
			jMenuItemSelectAllRows.setText(Messages.SELECT_ALL);
			jMenuItemSelectAllRows
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJMenuItemSelectAllRowsActionListener(this));
		}
		return jMenuItemSelectAllRows;
	}

	/**
	 * This method initializes jMenuItemUnselectAllRows
	 * 
	 * @return The jMenuItemUnselectAllRows
	 */
	private JMenuItem getJMenuItemUnselectAllRows() {
		if (jMenuItemUnselectAllRows == null) {
			jMenuItemUnselectAllRows = new JMenuItem();
			jMenuItemUnselectAllRows.setText(Messages.UNSELECT_ALL);
			jMenuItemUnselectAllRows
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJMenuItemUnselectAllRowsActionListener(this));
		}
		return jMenuItemUnselectAllRows;
	}

	/**
	 * @return Return the jPanelAxis
	 */
	private JPanel getJPanelAxis() {
		// Axis visibility group: X then Y check box in one row, with a panel mouse listener given
		// this panel.
		if (jPanelAxis == null) {
			jPanelAxis = new JPanel();
			jPanelAxis.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.AXIS));
			jPanelAxis.setLayout(new GridBagLayout());
			jPanelAxis.add(getJCheckBoxDomainAxisVisible(),
					new GridBagConstraints());
			jPanelAxis.add(getJCheckBoxRangeAxisVisible(),
					new GridBagConstraints());
			// Manages MouseListener on JPanelAxis
			jPanelAxis.addMouseListener(DatasetEditorPanelListeners.Panels
					.getJPanelAxisMouseAdapter(this));
		}
		return jPanelAxis;
	}

	/**
	 * @return Return the jCheckBoxDomainAxisVisible
	 */
	JCheckBox getJCheckBoxDomainAxisVisible() {
		if (jCheckBoxDomainAxisVisible == null) {
			jCheckBoxDomainAxisVisible = new JCheckBox();
			jCheckBoxDomainAxisVisible.setToolTipText(Messages.DOMAIN_AXIS_VISIBLE);
			jCheckBoxDomainAxisVisible.setText(Messages.X);
			jCheckBoxDomainAxisVisible
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainAxisVisible
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainAxisVisibleItemListener(this));
		}
		return jCheckBoxDomainAxisVisible;
	}

	/**
	 * @return Return the jCheckBoxRangeAxisVisible
	 */
	JCheckBox getJCheckBoxRangeAxisVisible() {
		if (jCheckBoxRangeAxisVisible == null) {
			jCheckBoxRangeAxisVisible = new JCheckBox();
			jCheckBoxRangeAxisVisible
					.setToolTipText(Messages.RANGE_AXIS_VISIBLE);
			jCheckBoxRangeAxisVisible.setText(Messages.Y);
			jCheckBoxRangeAxisVisible
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeAxisVisibleItemListener(this));
		}
		return jCheckBoxRangeAxisVisible;
	}

	/**
	 * @return Return the jPanelTicksLabel
	 */
	private JPanel getJPanelTicksLabel() {
		if (jPanelTicksLabel == null) {
			jPanelTicksLabel = new JPanel();
			jPanelTicksLabel.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.TICKS_LABEL));
			jPanelTicksLabel.setLayout(new GridBagLayout());
			jPanelTicksLabel.add(getJCheckBoxDomainTicksLabel(),
					new GridBagConstraints());
			jPanelTicksLabel.add(getJCheckBoxRangeTicksLabel(),
					new GridBagConstraints());

			// Manages MouseListener on JPanelTicksLabel
			jPanelTicksLabel
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelTicksLabelMouseAdapter(this));
		}
		return jPanelTicksLabel;
	}

	/**
	 * @return Return the jPanelTicksMarks
	 */
	private JPanel getJPanelTicksMarks() {
		if (jPanelTicksMarks == null) {
			jPanelTicksMarks = new JPanel();
			jPanelTicksMarks.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.TICKS_MARKS));
			jPanelTicksMarks.setLayout(new GridBagLayout());
			jPanelTicksMarks.add(getJCheckBoxDomainTicksMarks(),
					new GridBagConstraints());
			jPanelTicksMarks.add(getJCheckBoxRangeTicksMarks(),
					new GridBagConstraints());

			// Manages MouseListener on JPanelTicksMarks
			jPanelTicksMarks
					.addMouseListener(DatasetEditorPanelListeners.Panels
							.getJPanelTicksMarksMouseAdapter(this));
		}
		return jPanelTicksMarks;
	}

	/**
	 * @return Return the jCheckBoxDomainTicksLabel
	 */
	JCheckBox getJCheckBoxDomainTicksLabel() {
		if (jCheckBoxDomainTicksLabel == null) {
			jCheckBoxDomainTicksLabel = new JCheckBox();
			jCheckBoxDomainTicksLabel
					.setToolTipText(Messages.DOMAIN_AXIS_TICKS_LABEL);
			jCheckBoxDomainTicksLabel.setText(Messages.X);
			jCheckBoxDomainTicksLabel
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainTicksLabel
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainTicksLabelItemListener(this));
		}
		return jCheckBoxDomainTicksLabel;
	}

	/**
	 * @return Return the jCheckBoxRangeTicksLabel
	 */
	JCheckBox getJCheckBoxRangeTicksLabel() {
		if (jCheckBoxRangeTicksLabel == null) {
			jCheckBoxRangeTicksLabel = new JCheckBox();
			jCheckBoxRangeTicksLabel
					.setToolTipText(Messages.RANGE_AXIS_TICKS_LABEL);
			jCheckBoxRangeTicksLabel.setText(Messages.Y);
			// RIGHT is set explicitly here, the same side as the default trailing position in a
			// left-to-right layout.
			jCheckBoxRangeTicksLabel
					.setHorizontalTextPosition(SwingConstants.RIGHT);
			jCheckBoxRangeTicksLabel
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeTicksLabelItemListener(this));

		}
		return jCheckBoxRangeTicksLabel;
	}

	/**
	 * @return Return the jCheckBoxDomainTicksMarks
	 */
	JCheckBox getJCheckBoxDomainTicksMarks() {
		if (jCheckBoxDomainTicksMarks == null) {
			jCheckBoxDomainTicksMarks = new JCheckBox();
			jCheckBoxDomainTicksMarks
					.setToolTipText(Messages.DOMAIN_AXIS_TICKS_MARKS);
			jCheckBoxDomainTicksMarks.setText(Messages.X);
			jCheckBoxDomainTicksMarks
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jCheckBoxDomainTicksMarks
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxDomainTicksMarksItemListener(this));
		}
		return jCheckBoxDomainTicksMarks;
	}

	/**
	 * @return Return the jCheckBoxRangeTicksMarks
	 */
	JCheckBox getJCheckBoxRangeTicksMarks() {
		if (jCheckBoxRangeTicksMarks == null) {
			jCheckBoxRangeTicksMarks = new JCheckBox();
			jCheckBoxRangeTicksMarks
					.setToolTipText(Messages.DOMAIN_AXIS_TICKS_MARKS);
			jCheckBoxRangeTicksMarks.setText(Messages.Y);
			jCheckBoxRangeTicksMarks
					.setHorizontalTextPosition(SwingConstants.RIGHT);
			jCheckBoxRangeTicksMarks
					.addItemListener(DatasetEditorPanelListeners.CheckBoxes
							.getJCheckBoxRangeTicksMarksItemListener(this));

		}
		return jCheckBoxRangeTicksMarks;
	}

	// END SLIDER + CHECKBOX Declarations
	// ****************//
	/*
	 * MENU * * * *
	 */
	// ****************//

	// START MENU Declaration

	/**
	 * This method initializes jPanelMenu
	 * 
	 * @return The jPanelMenu
	 */
	private JPanel getJPanelMenu() {
		// Menu bar on the left of the menu wrapper, with no gaps between its controls.
		if (jPanelMenu == null) {
			jPanelMenu = new JPanel();
			jPanelMenu.setLayout(FlowLayouts.create_0H0Vgap_LeftAlign_FlowLayout());
			// createBevelBorder(0) gives a raised bevel, since BevelBorder.RAISED is 0.
			jPanelMenu.setBorder(BorderFactory.createBevelBorder(0));
			// Menu bar order: plot type chooser, then the Series, Views and Help buttons.
			jPanelMenu.add(getJComboBoxPlotTypes(), null);
			jPanelMenu.add(getJButtonSeries(), null);
			jPanelMenu.add(getJButtonViews(), null);
			jPanelMenu.add(getJButtonHelp(), null);
		}
		return jPanelMenu;
	}

	/**
	 * Builds the plot type chooser from the types DatasetEditorPanelJListUtils offers for this
	 * panel, turned into display names by PlotTypes.
	 */
	JComboBox getJComboBoxPlotTypes() {
		if (jComboBoxPlotTypes == null) {
			// The plot types are looked up from this panel, so a missing dataset stops
			// construction here with this message.
			if (dataset == null) {
				throw new NullPointerException("Xy dataset is null");
			}

			PlotTypes[] types = DatasetEditorPanelJListUtils.getPlotTypes(this);
			String[] plotNames = PlotTypes.getPlotNames(types);

			jComboBoxPlotTypes = new JComboBox(plotNames);
			// Built disabled and hidden, so it takes no part in the menu until other code changes
			// both states.
			jComboBoxPlotTypes.setEnabled(false);
			jComboBoxPlotTypes.setVisible(false);
			jComboBoxPlotTypes
					.addItemListener(DatasetEditorPanelListeners.Menus
							.getJComboBoxPlotTypesItemListener(this));
		}
		return jComboBoxPlotTypes;
	}

	/**
	 * @return Return the jPanelNorthWrapper
	 */
	private JPanel getJPanelNorthWrapper() {
		// Builds the NORTH part of the series list panel: the menu wrapper above the list scroll
		// pane.
		if (jPanelNorthWrapper == null) {
			jPanelNorthWrapper = new JPanel();
			// BoxLayout must be given the container it lays out; this getter call returns the
			// field assigned on the line before, so it does not recurse.
			jPanelNorthWrapper.setLayout(new BoxLayout(
					getJPanelNorthWrapper(), BoxLayout.Y_AXIS));
			// Y_AXIS stacks the menu wrapper above the series list scroll pane.
			jPanelNorthWrapper.add(getJPanelMenuWrapper());
			jPanelNorthWrapper.add(getJScrollPaneListSeriesCollection());
		}
		return jPanelNorthWrapper;
	}

	JPopupMenu getJPopupMenuSeries() {
		if (JPopupMenuSeries == null) {
			// The constructor argument is the popup's label; the popup then lists select-all
			// followed by unselect-all.
			JPopupMenuSeries = new JPopupMenu(Messages.MENU);
			JPopupMenuSeries.add(getJMenuItemSelectAllRows());
			JPopupMenuSeries.add(getJMenuItemUnselectAllRows());
		}
		return JPopupMenuSeries;
	}

	/**
	 * The renderers submenu is given only its text here; this class adds no items to it.
	 */
	JMenu getJMenuRenderers() {
		if (jMenuRenderers == null) {
			jMenuRenderers = new JMenu();
			jMenuRenderers.setText(Messages.RENDERERS);
		}
		return jMenuRenderers;
	}

	/**
	 * This method initializes jMenuItemColors
	 * 
	 * @return The jMenuItemColors
	 */
	private JMenuItem getJMenuItemColors() {
		// Colour item at the end of the series popup; its listener is given this panel.
		if (jMenuItemColors == null) {
			jMenuItemColors = new JMenuItem();
			jMenuItemColors.setText(Messages.CHOOSE_COLOR);
			jMenuItemColors
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJMenuItemColorsActionListener(this));
		}
		return jMenuItemColors;
	}

	/**
	 * This method initializes jMenuItemHelpContent
	 * 
	 * @return The jMenuItemHelpContent
	 */
	private JMenuItem getJMenuItemHelpContent() {
		if (jMenuItemHelpContent == null) {
			jMenuItemHelpContent = new JMenuItem();
			jMenuItemHelpContent.setText(Messages.CONTENT);
			// Unlike the other items, this listener is an inline class and calls the help handler
			// without passing this panel.
			jMenuItemHelpContent.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorPanelBaseUtils.manageJMenuItemHelpContent();
				}
			});
		}
		return jMenuItemHelpContent;
	}

	/**
	 * Creates the card panel on the right of the vertical split.
	 */
	private JPanel getJPanelCardLayout() {
		if (jPanelCardLayout == null) {
			jPanelCardLayout = new JPanel();
			jPanelCardLayout.setLayout(new CardLayout());
			// Each card is added under its component's name: "jSplitPaneHorizontal" for the
			// chart/options split and "jPanel" for help. CardLayout shows the first card added, so
			// the chart and options are visible at start.
			jPanelCardLayout.add(getJSplitPaneHorizontal(),
					getJSplitPaneHorizontal().getName());
			jPanelCardLayout.add(getJPanelHelp(), getJPanelHelp().getName());
		}
		return jPanelCardLayout;
	}

	/**
	 * This method initializes jPanelHelp
	 * 
	 * @return The jPanelHelp
	 */
	private JPanel getJPanelHelp() {
		if (jPanelHelp == null) {
			jPanelHelp = new JPanel();
			jPanelHelp.setLayout(new GridBagLayout());
			// This name is the help card's key in the card panel.
			jPanelHelp.setName("jPanel");
		}
		return jPanelHelp;
	}

	/**
	 * This method initializes jCheckBoxMenuItemViewSeriesCollection
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	JCheckBoxMenuItem getJCheckBoxMenuItemViewSeriesCollection() {
		if (jCheckBoxMenuItemViewSeriesCollection == null) {
			jCheckBoxMenuItemViewSeriesCollection = new JCheckBoxMenuItem();
			// Starts selected, like the other three view items, matching the start state where
			// every area is shown.
			jCheckBoxMenuItemViewSeriesCollection.setSelected(true);
			jCheckBoxMenuItemViewSeriesCollection.setText(Messages.SERIES_COLLECTION);
			jCheckBoxMenuItemViewSeriesCollection
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJCheckBoxMenuItemViewSeriesCollectionActionListener(this));
		}
		return jCheckBoxMenuItemViewSeriesCollection;
	}

	/**
	 * This method initializes jCheckBoxMenuItemViewTableData
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	JCheckBoxMenuItem getJCheckBoxMenuItemViewTableData() {
		if (jCheckBoxMenuItemViewTableData == null) {
			jCheckBoxMenuItemViewTableData = new JCheckBoxMenuItem();
			jCheckBoxMenuItemViewTableData.setSelected(true);
			jCheckBoxMenuItemViewTableData.setText(Messages.TABLE_DATA);
			jCheckBoxMenuItemViewTableData
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJCheckBoxMenuItemViewTableDataActionListener(this));
		}
		return jCheckBoxMenuItemViewTableData;
	}

	/**
	 * This method initializes jCheckBoxMenuItemViewPlotOption
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	JCheckBoxMenuItem getJCheckBoxMenuItemViewPlotOption() {
		if (jCheckBoxMenuItemViewPlotOption == null) {
			jCheckBoxMenuItemViewPlotOption = new JCheckBoxMenuItem();
			jCheckBoxMenuItemViewPlotOption.setSelected(true);
			jCheckBoxMenuItemViewPlotOption.setText(Messages.PLOT_OPTIONS);
			jCheckBoxMenuItemViewPlotOption
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJCheckBoxMenuItemViewPlotOptionActionListener(this));
		}
		return jCheckBoxMenuItemViewPlotOption;
	}

	/**
	 * This method initializes jCheckBoxMenuItemViewGlobal
	 * 
	 * @return javax.swing.JCheckBoxMenuItem
	 */
	JCheckBoxMenuItem getJCheckBoxMenuItemViewGlobal() {
		if (jCheckBoxMenuItemViewGlobal == null) {
			jCheckBoxMenuItemViewGlobal = new JCheckBoxMenuItem();
			jCheckBoxMenuItemViewGlobal.setSelected(true);
			jCheckBoxMenuItemViewGlobal.setText(Messages.GLOBAL_VIEW);
			jCheckBoxMenuItemViewGlobal
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJCheckBoxMenuItemViewGlobalActionListener(this));
		}
		return jCheckBoxMenuItemViewGlobal;
	}

	/**
	 * This method initializes jMenuAxis
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuAxis() {
		// Builds the axis submenu with primary and secondary radio items.
		if (jMenuAxis == null) {
			jMenuAxis = new JMenu();
			jMenuAxis.setText(Messages.AXIS);
			jMenuAxis.add(getJRadioButtonMenuItemPrimaryAxis());
			jMenuAxis.add(getJRadioButtonMenuItemSecondaryAxis());

			// The group makes the two radio items exclusive: selecting one clears the other.
			ButtonGroup group = new ButtonGroup();
			group.add(getJRadioButtonMenuItemPrimaryAxis());
			group.add(getJRadioButtonMenuItemSecondaryAxis());
			// setSelected on a menu item does not fire an ActionEvent, so the primary axis
			// listener does not run while the menu is built.
			getJRadioButtonMenuItemPrimaryAxis().setSelected(true);
		}
		return jMenuAxis;
	}

	/**
	 * This method initializes jRadioButtonMenuItemPrimaryAxis
	 * 
	 * @return javax.swing.JRadioButtonMenuItem
	 */
	JRadioButtonMenuItem getJRadioButtonMenuItemPrimaryAxis() {
		if (jRadioButtonMenuItemPrimaryAxis == null) {
			jRadioButtonMenuItemPrimaryAxis = new JRadioButtonMenuItem();
			jRadioButtonMenuItemPrimaryAxis.setText(Messages.PRIMARY);
			jRadioButtonMenuItemPrimaryAxis
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJRadioButtonMenuItemPrimaryAxisActionListener(this));
		}
		return jRadioButtonMenuItemPrimaryAxis;
	}

	/**
	 * This method initializes jRadioButtonMenuItemSecondaryAxis
	 * 
	 * @return javax.swing.JRadioButtonMenuItem
	 */
	JRadioButtonMenuItem getJRadioButtonMenuItemSecondaryAxis() {
		if (jRadioButtonMenuItemSecondaryAxis == null) {
			jRadioButtonMenuItemSecondaryAxis = new JRadioButtonMenuItem();
			jRadioButtonMenuItemSecondaryAxis.setText(Messages.SECONDARY);
			jRadioButtonMenuItemSecondaryAxis
					.addActionListener(DatasetEditorPanelListeners.Menus
							.getJRadioButtonMenuItemSecondaryAxisActionListener(this));
		}
		return jRadioButtonMenuItemSecondaryAxis;
	}

	/**
	 * This method initializes a <code>jPanelRangeLabel2nd</code> to complete
	 * texts and labels options
	 * 
	 * @return The jPanelRangeLabel2nd
	 */
	private JPanel getJPanelRangeLabel2nd() {
		// Second range label group laid out like the first: visibility check box, text field and
		// angle button wrapper in one row.
		if (jPanelRangeLabel2nd == null) {
			jPanelRangeLabel2nd = new JPanel();
			jPanelRangeLabel2nd.setLayout(new GridBagLayout());
			jPanelRangeLabel2nd.setBorder(Borders
					.createTopCenteredTitleBorder(Messages.RANGE_LABEL_2ND));
			jPanelRangeLabel2nd.add(getJCheckBoxRangeLabelVisible2nd(),
					new GridBagConstraints());
			jPanelRangeLabel2nd.add(getJTextFieldRangeLabel2nd(),
					new GridBagConstraints());
			jPanelRangeLabel2nd.add(getJPanelJButtonRangeLabelAngleWrapper2nd(),
					new GridBagConstraints());
		}
		return jPanelRangeLabel2nd;
	}

	/**
	 * @return Return the jCheckBoxRangeLabelVisible2nd
	 */
	private JCheckBox getJCheckBoxRangeLabelVisible2nd() {
		if (jCheckBoxRangeLabelVisible2nd == null) {
			jCheckBoxRangeLabelVisible2nd = new JCheckBox();
			jCheckBoxRangeLabelVisible2nd.setText(Messages.QUESTION_MARK);
			jCheckBoxRangeLabelVisible2nd
					.setHorizontalTextPosition(SwingConstants.LEFT);
			// Has its own 2nd item listener, so it is handled apart from the first range label
			// check box.
			jCheckBoxRangeLabelVisible2nd.addItemListener(DatasetEditorPanelListeners.CheckBoxes
					.getJCheckBoxRangeLabelVisibleItemListener2nd(this));
		}
		return jCheckBoxRangeLabelVisible2nd;
	}

	/**
	 * This method initializes jTextFieldRangeLabel2nd
	 * 
	 * @return The jTextFieldRangeLabel2nd
	 */
	JTextField getJTextFieldRangeLabel2nd() {
		// Six columns wide; its key events go to the listener for the second range label.
		if (jTextFieldRangeLabel2nd == null) {
			jTextFieldRangeLabel2nd = new JTextField(6);
			jTextFieldRangeLabel2nd.setSize(new Dimension(-1, 20));
			jTextFieldRangeLabel2nd
					.addKeyListener(DatasetEditorPanelListeners.TextFields
							.getJTextFieldRangeLabelKeyAdapter2nd(this));
		}
		return jTextFieldRangeLabel2nd;
	}

	/**
	 * This method initializes jPanelJButtonRangeLabelAngleWrapper2nd
	 * 
	 * @return The jPanelJButtonRangeLabelAngleWrapper2nd
	 */
	private JPanel getJPanelJButtonRangeLabelAngleWrapper2nd() {
		if (jPanelJButtonRangeLabelAngleWrapper2nd == null) {
			jPanelJButtonRangeLabelAngleWrapper2nd = new JPanel();
			jPanelJButtonRangeLabelAngleWrapper2nd.setLayout(FlowLayouts.create_0Vgap_LeftAlign_FlowLayout());
			jPanelJButtonRangeLabelAngleWrapper2nd
					.add(getJButtonRangeLabelAngle2nd(), null);
		}
		return jPanelJButtonRangeLabelAngleWrapper2nd;
	}

	/**
	 * This method initializes jButtonRangeLabelAngle2nd
	 * 
	 * @return The jButtonRangeLabelAngle2nd
	 */
	JButton getJButtonRangeLabelAngle2nd() {
		// Same size, margins and text as the first range angle button, with its own 2nd action
		// listener.
		if (jButtonRangeLabelAngle2nd == null) {
			jButtonRangeLabelAngle2nd = new JButton();
			jButtonRangeLabelAngle2nd
					.setPreferredSize(Dimensions.create18x18Dimension());
			jButtonRangeLabelAngle2nd
					.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonRangeLabelAngle2nd.setMargin(PredefinedInsets.zero());
			jButtonRangeLabelAngle2nd.setText(Messages.OMEGA);
			jButtonRangeLabelAngle2nd.setToolTipText(Messages.CHANGE_THE_ANGLE_OF_2ND_RANGE_LABEL);
			jButtonRangeLabelAngle2nd
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonRangeLabelAngle2nd
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonRangeLabelAngleActionListener2nd(this));
		}
		return jButtonRangeLabelAngle2nd;
	}

	/**
	 * This method initializes jButtonSeries
	 * 
	 * @return javax.swing.JButton
	 */
	JButton getJButtonSeries() {
		if (jButtonSeries == null) {
			jButtonSeries = new JButton(Messages.SERIES);
			jButtonSeries
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonSeries.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonSeries.setMargin(PredefinedInsets.zero());
			// Both a mouse listener and an action listener are attached; the Views and Help
			// buttons get the same pair of listener kinds.
			jButtonSeries
					.addMouseListener(DatasetEditorPanelListeners.Buttons
							.getJButtonSeriesMouseAdapter(this));
			jButtonSeries
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonSeriesActionPerformed(this));
		}
		return jButtonSeries;
	}

	/**
	 * This method initializes jButtonViews
	 * 
	 * @return The JButtonViews
	 */
	JButton getJButtonViews() {
		if (jButtonViews == null) {
			jButtonViews = new JButton(Messages.VIEWS);
			jButtonViews
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonViews.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonViews.setMargin(PredefinedInsets.zero());
			jButtonViews
					.addMouseListener(DatasetEditorPanelListeners.Buttons
							.getJButtonViewsMouseAdapter(this));
			jButtonViews
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonViewsActionPerformed(this));
		}

		return jButtonViews;
	}

	/**
	 * This method initializes jButtonHelp
	 * 
	 * @return The jButtonHelp
	 */
	JButton getJButtonHelp() {
		if (jButtonHelp == null) {
			jButtonHelp = new JButton(Messages.HELP);
			jButtonHelp
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonHelp.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonHelp.setMargin(PredefinedInsets.zero());
			jButtonHelp
					.addMouseListener(DatasetEditorPanelListeners.Buttons
							.getJButtonHelpMouseAdapter(this));
			jButtonHelp
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonHelpActionPerformed(this));
		}
		return jButtonHelp;
	}

	/**
	 * Views popup with four check items in order: series collection, table data, plot options,
	 * global view.
	 */
	JPopupMenu getJPopupMenuViews() {
		if (jPopupMenuViews == null) {
			jPopupMenuViews = new JPopupMenu();
			jPopupMenuViews.add(getJCheckBoxMenuItemViewSeriesCollection());
			jPopupMenuViews.add(getJCheckBoxMenuItemViewTableData());
			jPopupMenuViews.add(getJCheckBoxMenuItemViewPlotOption());
			jPopupMenuViews.add(getJCheckBoxMenuItemViewGlobal());
		}
		return jPopupMenuViews;
	}

	/**
	 * Help popup with a single content item.
	 */
	JPopupMenu getJPopupMenuHelp() {
		if (jPopupMenuHelp == null) {
			jPopupMenuHelp = new JPopupMenu();
			jPopupMenuHelp.add(getJMenuItemHelpContent());
		}
		return jPopupMenuHelp;
	}

	/**
	 * This method initializes jPanelMenuUndoRedo
	 * 
	 * @return The jPanelMenuUndoRedo (panel holding the Undo and Redo buttons)
	 */
	private JPanel getJPanelMenuUndoRedo() {
		// Builds the undo/redo bar shown on the right of the menu wrapper.
		if (jPanelMenuUndoRedo == null) {
			jPanelMenuUndoRedo = new JPanel();
			jPanelMenuUndoRedo.setLayout(FlowLayouts.create_0H0Vgap_RightAlign_FlowLayout());
			jPanelMenuUndoRedo.setBorder(BorderFactory.createBevelBorder(0));
			// Preferred size of 1024 by 24; with its right-aligned FlowLayout the buttons sit at
			// the bar's right end.
			jPanelMenuUndoRedo.setPreferredSize(new Dimension(1024, 24));
			jPanelMenuUndoRedo.add(getJButtonUndo(), null);
			jPanelMenuUndoRedo.add(getJButtonRedo(), null);
		}
		return jPanelMenuUndoRedo;
	}

	/**
	 * This method initializes jButtonUndo
	 * 
	 * @return The jButtonUndo (undo button)
	 */
	JButton getJButtonUndo() {
		if (jButtonUndo == null) {
			jButtonUndo = new JButton();
			jButtonUndo
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonUndo.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonUndo.setIcon(Images.getUndo());
			// Undo and redo both start disabled.
			jButtonUndo.setEnabled(false);
			jButtonUndo.setMargin(PredefinedInsets.zero());
			jButtonUndo
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonUndoActionPerformed(this));
		}
		return jButtonUndo;
	}

	/**
	 * This method initializes jButtonRedo
	 * 
	 * @return The jButtonRedo (redo button)
	 */
	JButton getJButtonRedo() {
		if (jButtonRedo == null) {
			jButtonRedo = new JButton();
			jButtonRedo
					.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonRedo.setHorizontalTextPosition(SwingConstants.LEFT);
			jButtonRedo.setIcon(Images.getRedo());
			jButtonRedo.setEnabled(false);
			jButtonRedo.setMargin(PredefinedInsets.zero());
			jButtonRedo
					.addActionListener(DatasetEditorPanelListeners.Buttons
							.getJButtonRedoActionPerformed(this));
		}
		return jButtonRedo;
	}

	/**
	 * This method initializes jPanelMenuWrapper which includes the Menu Panel
	 * and the UndoRedo panel
	 * 
	 * @return The jPanelMenuWrapper
	 */
	private JPanel getJPanelMenuWrapper() {
		// Joins the menu bar and the undo/redo bar into the top row of the series list side.
		if (jPanelMenuWrapper == null) {
			jPanelMenuWrapper = new JPanel();
			jPanelMenuWrapper.setLayout(new BorderLayout());
			// Menu on the WEST and undo/redo bar on the EAST of the same BorderLayout.
			jPanelMenuWrapper.add(getJPanelMenu(), BorderLayout.WEST);
			jPanelMenuWrapper.add(getJPanelMenuUndoRedo(), BorderLayout.EAST);
		}
		return jPanelMenuWrapper;
	}

	// END MENU

	// ****************//
	/*
	 * GET * * * *
	 */
	// ****************//

	/**
	 * Gets the dataset attribute of the DatasetEditorPanel object
	 * 
	 * @param returnACloneData
	 *            Boolean value to get or not a clone of data
	 * @return The dataset, or a clone of it
	 */
	public Dataset getDataset(boolean returnACloneData) {
		// When a clone is asked for, Utils.getObjectClone copies the dataset; if that throws
		// CloneNotSupportedException the exception is dropped and the live dataset is returned
		// instead.
		if (returnACloneData) {
			try {
				return (Dataset) Utils.getObjectClone(dataset);
			} catch (CloneNotSupportedException e) {

			}
		}
		return dataset;
	}

	/**
	 * Gets the series attribute of the DatasetEditorPanel object
	 * 
	 * @param returnACloneData
	 *            Boolean value to get or not a clone of data
	 * @return The series, or a clone of it
	 */
	public Series getSeries(boolean returnACloneData) {
		// Same rule as getDataset: a failed clone falls back to the live series.
		if (returnACloneData) {
			try {
				return (Series) Utils.getObjectClone(series);
			} catch (CloneNotSupportedException e) {

			}
		}
		return series;
	}

	public String getTextTitle() {
		// Reads the text of the TextTitle stored by getChartPanel, which each public constructor
		// builds through initialize().
		return variables.textTitle.getText();
	}

	/**
	 * Gets the xAxis User Options attribute of the DatasetEditorPanel object
	 * 
	 * @return The xAxis Label
	 */
	public String getxLabel() {
		// Index 1 of option.labels is the domain label, the same entry passed to the table.
		return option.labels[1];
	}

	/**
	 * Gets the yAxis User Options attribute of the DatasetEditorPanel object
	 * 
	 * @return The yAxis Label
	 */
	public String getyLabel() {
		return option.labels[2];
	}

	/**
	 * Gets the y2Label User Options attribute of the DatasetEditorPanel object
	 * 
	 * @return The Second y Axis Label
	 */
	public String gety2Label() {
		// Index 3 holds the second range label; unlike indices 1 and 2 it is not passed to the
		// table.
		return option.labels[3];
	}

	// END Get to User Options

	/**
	 * Sets whether the table is editable
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		// The flag is stored in variables and also pushed to the scroll pane and its table model,
		// so all three hold the same value.
		variables.isEditable = editable;
		datasetEditorJScrollPane.setEditable(editable);
		datasetEditorJScrollPane.getLabelisableTableModel().setEditable(
				editable);
	}

	public void setViewGlobalVisible(boolean b) {
		// setSelected on a JCheckBoxMenuItem does not fire its ActionListener, so the handler the
		// menu uses is called directly after it.
		getJCheckBoxMenuItemViewGlobal().setSelected(b);
		DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewGlobalActionPerformed(this);
	}

	public void setViewSeriesCollectionVisible(boolean b) {
		// Same pattern as setViewGlobalVisible: select the menu item, then run the menu's handler.
		getJCheckBoxMenuItemViewSeriesCollection().setSelected(b);
		DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewSeriesCollectionActionPerformed(this);
	}

	public void setViewTableDataVisible(boolean b) {
		getJCheckBoxMenuItemViewTableData().setSelected(b);
		DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewTableDataActionPerformed(this);
	}

	public void setViewPlotOptionVisible(boolean b) {
		getJCheckBoxMenuItemViewPlotOption().setSelected(b);
		DatasetEditorPanelMenuEvents.manageJCheckBoxMenuItemViewPlotOptionActionPerformed(this);
	}

	/**
	 * Both answers come from the history manager in variables.
	 */
	public boolean canUndo() {
		return variables.historicMgr.canUndo();
	}

	public boolean canRedo() {
		return variables.historicMgr.canRedo();
	}

	/**
	 * Runs the same handler as the undo button and returns its result.
	 */
	public boolean undo() {
		return DatasetEditorPanelBaseEvents.Buttons
				.manageJButtonUndoActionPerformed(this);
	}

	/**
	 * Runs the same handler as the redo button and returns its result.
	 */
	public boolean redo() {
		return DatasetEditorPanelBaseEvents.Buttons
				.manageJButtonRedoActionPerformed(this);
	}

	public void setUndoManagerVisible(boolean visible) {
		// Hides or shows the whole undo/redo bar, both buttons included.
		getJPanelMenuUndoRedo().setVisible(visible);
	}

	// ****************//
	/*
	 * FINALIZE * * * *
	 */
	// ****************//

	@Override
	public void finalize() throws java.lang.Throwable {
		// Empties each container, drops the data references and nulls the fields; the finally
		// block clears variables and option and asks for garbage collection even if a step here
		// throws.
		try {
			// Data references are dropped first, before the components that displayed them are
			// emptied.
			chart = null;
			dataset = null;
			series = null;

			jPanelChartWrapper.removeAll();
			jPanelDatasetEditorJScollPane.removeAll();
			jPanelLines.removeAll();
			jPanelGridLines.removeAll();
			jPanelZeroBaseLine.removeAll();
			jPanelCrosshair.removeAll();
			jPanelCrosshairLockedOnData.removeAll();
			jPanelMinorGridLines.removeAll();
			jPanelZoom.removeAll();
			jPanelItemLabel.removeAll();
			jPanelRenderer.removeAll();
			jPanelTabbedPaneTextAndLabel.removeAll();
			jPanelTitle.removeAll();
			jPanelDomainLabel.removeAll();
			jPanelRangeLabel.removeAll();
			jPanelLegend.removeAll();
			jPanelJButtonDomainLabelAngleWrapper.removeAll();
			jPanelJButtonRangeLabelAngleWrapper.removeAll();
			// Checked for null because the slider panel is only built when the angle popup is
			// first requested.
			if (jPanelJSliderAngle != null) {
				jPanelJSliderAngle.removeAll();
				jPanelJSliderAngle = null;
			}
			jPanelCoordinates.removeAll();
			jPanelTabbedPaneAxisAndScale.removeAll();
			jPanelAxis.removeAll();
			jPanelTicksLabel.removeAll();
			jPanelTicksMarks.removeAll();
			jPanelListSeriesCollection.removeAll();
			jScrollPaneListSeriesCollection.removeAll();
			jSplitPaneVertical.removeAll();
			jSplitPaneHorizontal.removeAll();
			jTabbedPane.removeAll();
			chartPanel.removeAll();

			chartPanel.removeAll();
			chartPanelAllSeries.removeAll();
			jTextFieldTitle.removeAll();
			jTextFieldDomainLabel.removeAll();
			jTextFieldRangeLabel.removeAll();
			jTextFieldLegend.removeAll();

			// The null-guarded items from here on are built only when a popup menu, the angle
			// slider or a view setter first asks for them, so each may still be null.
			if (jPopupMenuSelectRowInJList != null) {
				jPopupMenuSelectRowInJList.removeAll();
				jPopupMenuSelectRowInJList = null;
			}
			if (jMenuItemSelectAllRows != null) {
				jMenuItemSelectAllRows.removeAll();
				jMenuItemSelectAllRows = null;
			}
			if (jMenuItemUnselectAllRows != null) {
				jMenuItemUnselectAllRows.removeAll();
				jMenuItemUnselectAllRows = null;
			}
			if (jPopupMenuSetAngle != null) {
				jPopupMenuSetAngle.removeAll();
				jPopupMenuSetAngle = null;
			}
			if (jSliderAngle != null) {
				jSliderAngle.removeAll();
				jSliderAngle = null;
			}

			jButtonItemLabel.removeAll();
			jButtonDomainLabelAngle.removeAll();
			jButtonRangeLabelAngle.removeAll();
			if (jLabelAngle != null) {
				jLabelAngle.removeAll();
				jLabelAngle = null;
			}

			// START SLIDER + CHECKBOX Objects

			jCheckBoxDomainGridLines.removeAll();
			jCheckBoxRangeGridLines.removeAll();
			jCheckBoxDomainZeroBaseLine.removeAll();
			jCheckBoxRangeZeroBaseLine.removeAll();
			jCheckBoxRangeCrossHair.removeAll();
			jCheckBoxDomainCrossHair.removeAll();
			jCheckBoxDomainCrossHairLockedOnData.removeAll();
			jCheckBoxRangeCrossHairLockedOnData.removeAll();
			jCheckBoxDomainMinorGridLines.removeAll();
			jCheckBoxRangeMinorGridLines.removeAll();
			jCheckBoxDomainZoom.removeAll();
			jCheckBoxRangeZoom.removeAll();
			jCheckBoxItemLabel.removeAll();
			jCheckBoxShowLine.removeAll();
			jCheckBoxShowShapes.removeAll();
			jCheckBoxShapesFilled.removeAll();
			jCheckBoxShapesOutLine.removeAll();
			jCheckBoxTitle.removeAll();
			jCheckBoxLegend.removeAll();
			jCheckBoxDomainLabelVisible.removeAll();
			jCheckBoxRangeLabelVisible.removeAll();
			jCheckBoxCoordinates.removeAll();
			jCheckBoxDomainAxisVisible.removeAll();
			jCheckBoxRangeAxisVisible.removeAll();
			jCheckBoxDomainTicksLabel.removeAll();
			jCheckBoxRangeTicksLabel.removeAll();
			jCheckBoxDomainTicksMarks.removeAll();
			jCheckBoxRangeTicksMarks.removeAll();

			// END SLIDER + CHECKBOX Objects

			// START Menu
			jPanelMenu.removeAll();
			jComboBoxPlotTypes.removeAll();
			jPanelNorthWrapper.removeAll();
			if (JPopupMenuSeries != null) {
				JPopupMenuSeries.removeAll();
				JPopupMenuSeries = null;
			}

			jMenuRenderers.removeAll();
			if (jMenuItemColors != null) {
				jMenuItemColors.removeAll();
				jMenuItemColors = null;
			}
			if (jMenuItemHelpContent != null) {
				jMenuItemHelpContent.removeAll();
				jMenuItemHelpContent = null;
			}
			jPanelCardLayout.removeAll();
			jPanelHelp.removeAll();
			if (jCheckBoxMenuItemViewSeriesCollection != null) {
				jCheckBoxMenuItemViewSeriesCollection.removeAll();
				jCheckBoxMenuItemViewSeriesCollection = null;
			}
			if (jCheckBoxMenuItemViewTableData != null) {
				jCheckBoxMenuItemViewTableData.removeAll();
				jCheckBoxMenuItemViewTableData = null;
			}
			if (jCheckBoxMenuItemViewPlotOption != null) {
				jCheckBoxMenuItemViewPlotOption.removeAll();
				jCheckBoxMenuItemViewPlotOption = null;
			}
			if (jCheckBoxMenuItemViewGlobal != null) {
				jCheckBoxMenuItemViewGlobal.removeAll();
				jCheckBoxMenuItemViewGlobal = null;
			}
			if (jMenuAxis != null) {
				jMenuAxis.removeAll();
				jMenuAxis = null;
			}
			if (jRadioButtonMenuItemPrimaryAxis != null) {
				jRadioButtonMenuItemPrimaryAxis.removeAll();
				jRadioButtonMenuItemPrimaryAxis = null;
			}
			if (jRadioButtonMenuItemSecondaryAxis != null) {
				jRadioButtonMenuItemSecondaryAxis.removeAll();
				jRadioButtonMenuItemSecondaryAxis = null;
			}
			jPanelRangeLabel2nd.removeAll();
			jCheckBoxRangeLabelVisible2nd.removeAll();
			jTextFieldRangeLabel2nd.removeAll();
			jPanelJButtonRangeLabelAngleWrapper2nd.removeAll();
			jButtonRangeLabelAngle2nd.removeAll();
			jButtonSeries.removeAll();
			jButtonViews.removeAll();
			if (jPopupMenuViews != null) {
				jPopupMenuViews.removeAll();
				jPopupMenuViews = null;
			}
			jButtonHelp.removeAll();
			if (jPopupMenuHelp != null) {
				jPopupMenuHelp.removeAll();
				jPopupMenuHelp = null;
			}

			jPanelMenuUndoRedo.removeAll();
			jButtonUndo.removeAll();
			jButtonRedo.removeAll();
			jPanelMenuWrapper.removeAll();

			// Once emptied, the fields are set to null in the same groups as above.
			jPanelChartWrapper = null;
			jPanelDatasetEditorJScollPane = null;
			jPanelLines = null;
			jPanelGridLines = null;
			jPanelZeroBaseLine = null;
			jPanelCrosshair = null;
			jPanelCrosshairLockedOnData = null;
			jPanelMinorGridLines = null;
			jPanelZoom = null;
			jPanelItemLabel = null;
			jPanelRenderer = null;
			jPanelTabbedPaneTextAndLabel = null;
			jPanelTitle = null;
			jPanelDomainLabel = null;
			jPanelRangeLabel = null;
			jPanelLegend = null;
			jPanelJButtonDomainLabelAngleWrapper = null;
			jPanelJButtonRangeLabelAngleWrapper = null;
			jPanelCoordinates = null;
			jPanelTabbedPaneAxisAndScale = null;
			jPanelAxis = null;
			jPanelTicksLabel = null;
			jPanelTicksMarks = null;
			jPanelListSeriesCollection = null;
			jScrollPaneListSeriesCollection = null;
			jSplitPaneVertical = null;
			jSplitPaneHorizontal = null;
			jTabbedPane = null;
			chartPanel.removeAll();
			chartPanel = null;
			chartPanelAllSeries = null;
			jTextFieldTitle = null;
			jTextFieldDomainLabel = null;
			jTextFieldRangeLabel = null;
			jTextFieldLegend = null;

			jButtonItemLabel = null;
			jButtonDomainLabelAngle = null;
			jButtonRangeLabelAngle = null;

			// START SLIDER + CHECKBOX Objects
			jCheckBoxDomainGridLines = null;
			jCheckBoxRangeGridLines = null;
			jCheckBoxDomainZeroBaseLine = null;
			jCheckBoxRangeZeroBaseLine = null;
			jCheckBoxRangeCrossHair = null;
			jCheckBoxDomainCrossHair = null;
			jCheckBoxDomainCrossHairLockedOnData = null;
			jCheckBoxRangeCrossHairLockedOnData = null;
			jCheckBoxDomainMinorGridLines = null;
			jCheckBoxRangeMinorGridLines = null;
			jCheckBoxDomainZoom = null;
			jCheckBoxRangeZoom = null;
			jCheckBoxItemLabel = null;
			jCheckBoxShowLine = null;
			jCheckBoxShowShapes = null;
			jCheckBoxShapesFilled = null;
			jCheckBoxShapesOutLine = null;
			jCheckBoxTitle = null;
			jCheckBoxLegend = null;
			jCheckBoxDomainLabelVisible = null;
			jCheckBoxRangeLabelVisible = null;
			jCheckBoxCoordinates = null;
			jCheckBoxDomainAxisVisible = null;
			jCheckBoxRangeAxisVisible = null;
			jCheckBoxDomainTicksLabel = null;
			jCheckBoxRangeTicksLabel = null;
			jCheckBoxDomainTicksMarks = null;
			jCheckBoxRangeTicksMarks = null;

			// END SLIDER + CHECKBOX Objects
			jPanelMenu = null;
			jComboBoxPlotTypes = null;
			jPanelNorthWrapper = null;

			jMenuRenderers = null;

			jPanelCardLayout = null;
			jPanelHelp = null;

			jPanelRangeLabel2nd = null;
			jCheckBoxRangeLabelVisible2nd = null;
			jTextFieldRangeLabel2nd = null;
			jPanelJButtonRangeLabelAngleWrapper2nd = null;
			jButtonRangeLabelAngle2nd = null;

			jButtonSeries = null;
			jButtonViews = null;
			jButtonHelp = null;

			jPanelMenuUndoRedo = null;
			jButtonUndo = null;
			jButtonRedo = null;
			jPanelMenuWrapper = null;
			// END Menu

			datasetEditorJScrollPane.finalize();
			datasetEditorJScrollPane = null;

			((JListSeriesCollectionCellRenderer) jListSeriesCollection.getCellRenderer()).finalize();
			// The list's cell renderer, cast to JListSeriesCollectionCellRenderer, is finalized on
			// the line above before the list itself is emptied and dropped.
			jListSeriesCollection.removeAll();
			jListSeriesCollection = null;
			// variables and option are finalized only when present; the finally block nulls them
			// either way.
			if (variables != null)
				variables.finalize();
			if (option != null)
				option.finalize();
		} finally {
			variables = null;
			option = null;

			// System.gc() is only a request; the JVM may ignore it.
			System.gc();
		}
	}
}
