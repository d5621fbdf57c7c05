/*
 * Static helpers that a DatasetEditorPanel calls to fill its Swing controls from the panel's
 * option arrays, to bind the panel to a series of its dataset and list that dataset's series, and
 * to keep the undo and redo buttons in step with the panel's UndoManager. Nearly every method
 * reads or writes fields of the panel it is given (option, variables, series, dataset), and the
 * only state of its own is a static counter that numbers the keys of the random XY and time series
 * built for testing. Some calls depend on earlier ones: panel.series must be set, for example by
 * initializeSeries, before initTexts reads its key, and the chart panel must hold a chart, as set
 * by initChartPanelAllSeries, before initializeJList asks that chart for its renderer.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;
import jeeb.lib.dataseteditor.factories.exceptions.UnsupportedOperationExceptions;
import jeeb.lib.dataseteditor.factories.gui.Borders;
import jeeb.lib.dataseteditor.introspection.Instantiations;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.help.Help;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.options.Options;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.renderer.JListSeriesCollectionCellRenderer;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.DatasetToCompatiblePlotTypes;
import jeeb.lib.dataseteditor.jfreechart.plot_utils.PlotTypes;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Class storing static helper methods used by DatasetEditorPanel.<br/>
 * 
 */
public class DatasetEditorPanelBaseUtils 
{
    /**
     * Always throws, so the class is only ever used through its static members.
     */
    private DatasetEditorPanelBaseUtils() throws InstantiationException
    {throw InstantiationExceptions.classCantBeInstantiated();}
    
    /**
     * Opens the help content by running Help's main entry point with an empty argument array.
     */
    static void manageJMenuItemHelpContent() 
    {Help.main(new String[]{});}

    // here we update the state of "undo" and "redo" button so that their enable/disable state reflect the state 
    // of the stack; we also update their tooltip to show what the next command that is going to be undone or redone
    // will undo/redo.
    static void updateUndoRedoButtonState(DatasetEditorPanel panel) 
    {
        UndoManager mgr = panel.variables.historicMgr;
        boolean canUndo = mgr.canUndo();
        boolean canRedo = mgr.canRedo();
        
        panel.getJButtonUndo().setEnabled(canUndo);
        // A null tooltip removes the tooltip entirely when nothing can be undone, rather than
        // leaving the name of an edit that is no longer available.
        panel.getJButtonUndo().setToolTipText(canUndo ? mgr.getUndoPresentationName() : null);
        panel.getJButtonRedo().setEnabled(canRedo);
        panel.getJButtonRedo().setToolTipText(canRedo ? mgr.getRedoPresentationName() : null);
    }
    
    static void initColors(DatasetEditorPanel panel) 
    {
        // Only the first entry of option.colors is used here, as the background of the item label
        // button.
        panel.getJButtonItemLabel().setBackground(panel.option.colors[0]);
    }

    static void initTexts(DatasetEditorPanel panel) 
    {
        // Label indices follow initializeOptionLabelsFields: 0 title, 1 domain axis, 2 range axis,
        // 3 second range axis.
        Options options = panel.option;
        panel.getJTextFieldTitle().setText(options.labels[0]);
        panel.getJTextFieldDomainLabel().setText(options.labels[1]);
        panel.getJTextFieldRangeLabel().setText(options.labels[2]);
        // The legend text comes from the current series key, not from the labels array, so
        // panel.series must already be set or this line throws a NullPointerException.
        panel.getJTextFieldLegend().setText(panel.series.getKey().toString());
        panel.getJTextFieldRangeLabel2nd().setText(options.labels[3]);
    }

    static void saveGuiState(DatasetEditorPanel panel) {
    }

    /**
     * Copies the boolean flags of the options onto the check boxes by fixed index, so the array
     * layout and this method must change together.
     */
    static void initCheckBoxes(DatasetEditorPanel panel) throws UnsupportedOperationException 
    {
        Options options = panel.option;
        boolean[] chartOptions      = options.chartOptions;
        boolean[] chartPanelOptions = options.chartPanelOptions;
        boolean[] axisOptions       = options.axisOptions;

        panel.getJCheckBoxTitle().setSelected(chartOptions[0]);
        panel.getJCheckBoxLegend().setSelected(chartOptions[1]);
        panel.getJCheckBoxItemLabel().setSelected(chartOptions[2]);
        // DefaultXYItemRenderer, as built by getRenderer, is a subclass of XYLineAndShapeRenderer
        // and so takes this branch, which uses chartOptions 3 to 6 and shows the line and shape
        // boxes.
        if (panel.getXYPlot().getRenderer() instanceof XYLineAndShapeRenderer) {
            panel.getJCheckBoxShowLine().setSelected(chartOptions[3]);
            panel.getJCheckBoxShowShapes().setSelected(chartOptions[4]);
            panel.getJCheckBoxShapesFilled().setSelected(chartOptions[5]);
            panel.getJCheckBoxShapesOutLine().setSelected(chartOptions[6]);
            // activate/display checkBoxes useful with xy line renderer
            panel.getJCheckBoxShapesFilled().setEnabled(true);
            panel.getJCheckBoxShapesFilled().setVisible(true);
            panel.getJCheckBoxShowLine().setEnabled(true);
            panel.getJCheckBoxShowLine().setVisible(true);
            panel.getJCheckBoxShowShapes().setEnabled(true);
            panel.getJCheckBoxShowShapes().setVisible(true);
        } else if (panel.getXYPlot().getRenderer() instanceof XYAreaRenderer) {
            panel.getJCheckBoxShapesOutLine().setSelected(chartOptions[6]);
            // deactivate/hide checkBoxes not usefull with xy area renderer
            panel.getJCheckBoxShapesFilled().setEnabled(false);
            panel.getJCheckBoxShapesFilled().setVisible(false);
            panel.getJCheckBoxShowLine().setEnabled(false);
            panel.getJCheckBoxShowLine().setVisible(false);
            panel.getJCheckBoxShowShapes().setEnabled(false);
            panel.getJCheckBoxShowShapes().setVisible(false);
        } else if (panel.getXYPlot().getRenderer() instanceof XYBarRenderer) {
            panel.getJCheckBoxShapesOutLine().setSelected(chartOptions[6]);
            // deactivate/hide checkBoxes not usefull with bar renderer
            panel.getJCheckBoxShapesFilled().setEnabled(false);
            panel.getJCheckBoxShapesFilled().setVisible(false);
            panel.getJCheckBoxShowLine().setEnabled(false);
            panel.getJCheckBoxShowLine().setVisible(false);
            panel.getJCheckBoxShowShapes().setEnabled(false);
            panel.getJCheckBoxShowShapes().setVisible(false);
        } else 
            throw UnsupportedOperationExceptions.classNotSupported(panel.getXYPlot().getRenderer().getClass());

        // axisOptions alternates domain then range for axis visibility (0, 1), tick labels (2, 3)
        // and tick marks (4, 5).
        panel.getJCheckBoxDomainAxisVisible().setSelected(axisOptions[0]);
        panel.getJCheckBoxRangeAxisVisible().setSelected(axisOptions[1]);
        panel.getJCheckBoxDomainTicksLabel().setSelected(axisOptions[2]);
        panel.getJCheckBoxRangeTicksLabel().setSelected(axisOptions[3]);
        panel.getJCheckBoxDomainTicksMarks().setSelected(axisOptions[4]);
        panel.getJCheckBoxRangeTicksMarks().setSelected(axisOptions[5]);

        // chartOptions 7 to 12 pair domain then range for grid lines, minor grid lines and zero
        // base lines; 13 to 17 cover the crosshairs, their lock on data, and the coordinates
        // display.
        panel.getJCheckBoxDomainGridLines().setSelected(chartOptions[7]);
        panel.getJCheckBoxRangeGridLines().setSelected(chartOptions[8]);
        panel.getJCheckBoxDomainMinorGridLines().setSelected(chartOptions[9]);
        panel.getJCheckBoxRangeMinorGridLines().setSelected(chartOptions[10]);
        panel.getJCheckBoxDomainZeroBaseLine().setSelected(chartOptions[11]);
        panel.getJCheckBoxRangeZeroBaseLine().setSelected(chartOptions[12]);

        panel.getJCheckBoxDomainCrossHair().setSelected(chartOptions[13]);
        panel.getJCheckBoxRangeCrossHair().setSelected(chartOptions[14]);
        panel.getJCheckBoxDomainCrossHairLockedOnData().setSelected(chartOptions[15]);
        panel.getJCheckBoxRangeCrossHairLockedOnData().setSelected(chartOptions[16]);
        panel.getJCheckBoxCoordinates().setSelected(chartOptions[17]);

        // Zoom flags come from a separate array, chartPanelOptions, since zooming is a chart panel
        // setting rather than a chart setting.
        panel.getJCheckBoxDomainZoom().setSelected(chartPanelOptions[0]);
        panel.getJCheckBoxRangeZoom().setSelected(chartPanelOptions[1]);
    }    
	
    /**
     * Returns a collection with random series in it, you can set the number of series in your collection and 
     * the number of values for each series.
     * 
     * @param nbOfSeries number of series in the collection
     * @param maxNumberOfValues number of values for each series
     * @return the generated collection
     */
    public static XYSeriesCollection generateRandomXYSeriesCollection(int nbOfSeries, int maxNumberOfValues) {
    	XYSeriesCollection series = new XYSeriesCollection();

    	for(int i=0;i<nbOfSeries;i++){
    		// Only the series at index 1 gets amplitude 30; with three series the amplitudes are
    		// 10, 30, 10, so the second series spans y from -15 to 15 while the others span -5 to
    		// 5.
    		if (i!=1)
    			series.addSeries(generateRandomXYSeries(maxNumberOfValues, 10));
    		else 
    			series.addSeries(generateRandomXYSeries(maxNumberOfValues, 30));
    	}

    	return series;

    }


    /** Number of the next random series' key */
    private static int randomKeyCount = 0;

    /**
     * Each call takes the next value of randomKeyCount, which is shared with
     * generateRandomTimeSeries, so keys stay distinct across both kinds of series (Test_0, Test_1,
     * ...).
     */
    public static XYSeries generateRandomXYSeries(int maxNumberOfValues, int ampl) {

    	XYSeries series = new XYSeries("");

    	// This random value only feeds the description; intValue truncates it to a whole number
    	// from 0 to 99, unrelated to the data points.
    	Double d = new Double(Math.random() * 100);
    	// The key number is unique, as a collection refuses two series with the same key.
    	series.setKey("Test_" + (randomKeyCount++));
    	series.setDescription("Description " + d.intValue());

    	for (int i = 0;i< maxNumberOfValues; i++){
    		// x falls in [-50, 50) and y in [-ampl/2, ampl/2); for example ampl 10 gives y between
    		// -5 and 5. XYSeries built with only a key sorts by x and accepts duplicate x values,
    		// so exactly maxNumberOfValues points are added.
    		series.add((Math.random() - .5) * 100, (Math.random() - .5) * ampl);
    	}

    	return series;

    }


    /**
     * Unlike the XY version, every series here uses the same amplitude of 10.
     */
    public static TimeSeriesCollection generateRandomTimeSeriesCollection(int nbOfSeries, int maxNumberOfValues) {
    	TimeSeriesCollection series = new TimeSeriesCollection();

    	for(int i=0;i<nbOfSeries;i++){
    	    series.addSeries(generateRandomTimeSeries(maxNumberOfValues, 10));
    	}

    	return series;
    }


    public static TimeSeries generateRandomTimeSeries(int maxNumberOfValues, int ampl) {

    	// FixedMillisecond periods let each random Date map directly to one time period with no
    	// rounding.
    	TimeSeries series = new TimeSeries("", FixedMillisecond.class);
    	series.setDescription("Description");
    	series.setKey("Test_" + (randomKeyCount++));

    	for (int i = 0;i< maxNumberOfValues; i++){
    		FixedMillisecond milliseconds = new FixedMillisecond(getRandomDate());
    		// addOrUpdate replaces the value when two random dates land on the same millisecond,
    		// so the series may end up with fewer than maxNumberOfValues items.
    		series.addOrUpdate(milliseconds, (Math.random() - .5) * ampl);
    	}

    	return series;

    }
    /**
     * Millisecond values lie in [0, 1e9), so every date falls within about 11.6 days after the
     * epoch.
     */
    private static Date getRandomDate(){
    	Double d = new Double(Math.random() * 1000000000);

    	return new Date(d.longValue());
    }

    /**
     * Updates the JComboBox that allow user to select which plot(s) he wants to show (depending 
     * on the type of the dataset associated with the selected series);
     * 
     * @param currentDatasetKey
     */
    static void updateJComboBoxPlotTypes(String currentDatasetKey, DatasetEditorPanel panel)
    {
        // Plot types are chosen from the dataset class stored for this key, so only plots
        // compatible with that dataset type are offered.
        Class<?> dsClass = panel.variables.keysToDatasetClass.get(currentDatasetKey);
        PlotTypes[] plotTypes = DatasetToCompatiblePlotTypes.getPlotTypes(dsClass);
        String[] plotTypesNames = PlotTypes.getPlotNames(plotTypes);

        JComboBox comboBox = panel.getJComboBoxPlotTypes(); 
        // Clearing first stops entries from a previously selected dataset from remaining next to
        // the new ones.
        comboBox.removeAllItems();
        for (String plotsName: plotTypesNames) {
            comboBox.addItem(plotsName);
        }
    }

    /**
     * Item labels and shapes are off, so only lines are drawn, and no chart entities are created,
     * so single items yield no tooltips or chart mouse events.
     */
    static DefaultXYItemRenderer getRenderer() 
    {
        DefaultXYItemRenderer renderer = new DefaultXYItemRenderer();
        renderer.setBaseItemLabelsVisible(false);
        renderer.setBaseShapesVisible(false);
        renderer.setBaseCreateEntities(false);

        return renderer;
    }
    
    // show an instance of JPopupMenuSetAngle to user, giving him the ability to set the angle of 
    // the labels of an axis(ticks labels only)
    static void showPopupMenuAngle(JButton b, DatasetEditorPanel panel) 
    {
        // The axis label angle is stored in radians; converting to degrees and truncating with
        // intValue gives, for example, pi/4 -> 45.0 -> 45 and -0.5 rad -> -28.6 -> -28.
        Double deg = Double.valueOf(Math.toDegrees(panel.variables.currentAxis.getLabelAngle()));
        Integer angle = Integer.valueOf(deg.intValue());
        panel.getJSliderAngle().setValue(angle);
        panel.getJLabelAngle().setText(angle.toString());
        // The popup opens at the right edge of the button with its top at height - 45; for a 25 px
        // high button that is 20 px above the button's top.
        panel.getJPopupMenuSetAngle().show(b, b.getWidth(), -45 + b.getHeight());
    }

    /*
     * select all checkbox if left mouse button is double clicked on the parent checkbox
     * or deselect all if right mouse button is double clicked
     */
    static void selectAll(MouseEvent e, JCheckBox... boxs)
    {
        // Only a click count of exactly 2 acts; a triple click does nothing, and a middle-button
        // double click returns without changing any box.
        if ( e.getClickCount() == 2) {
            boolean isSelected = false;
            if (SwingUtilities.isLeftMouseButton(e))
                isSelected = true;
            else if (SwingUtilities.isRightMouseButton(e))
                isSelected = false;
            else
                return;

            for (JCheckBox box : boxs)
                box.setSelected(isSelected);
        }
    }

    /**
     * Every reflective failure is printed and then null is returned, so callers receive null
     * instead of an exception and must check for it.
     */
    static AbstractRenderer getAbstractRendererInstance(Class<AbstractRenderer> rendererClass) 
    {

        try{
            return (AbstractRenderer) Instantiations.getNewInstance(rendererClass);
        }catch(SecurityException e){
            e.printStackTrace();
        }catch(NoSuchMethodException e){
            e.printStackTrace();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }catch(InstantiationException e){
            e.printStackTrace();
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }catch(InvocationTargetException e){
            e.printStackTrace();
        }

        return null;
    }

	static void addEdit(UndoableEdit edit, DatasetEditorPanel panel) 
	{
		// UndoManager.addEdit drops any edits that could still be redone, so after this call redo
		// becomes unavailable and the button refresh below reflects that.
		panel.variables.historicMgr.addEdit(edit);
		updateUndoRedoButtonState(panel);
	}	
	
	/**
	 * Does nothing if a series is already bound; otherwise a null dataset throws, and an XY or
	 * time collection binds its first series, creating an empty one when the collection has none.
	 */
	static void initializeSeries(DatasetEditorPanel panel) throws NullPointerException, UnsupportedOperationException 
	{
	    if (panel.series == null) {
	        if (panel.dataset == null)
	            throw new NullPointerException("XY series collection is null");

	        if (panel.dataset instanceof XYSeriesCollection) 
	            addXYSeries(panel);
	        else if (panel.dataset instanceof TimeSeriesCollection)
	            addTimeSeries(panel);
	        else 
	            throw UnsupportedOperationExceptions.classNotSupported(panel.dataset.getClass());
	    }
	}

    static void addTimeSeries(DatasetEditorPanel panel) 
    {
        // An empty collection gets an empty series keyed "" added to it, so panel.series always
        // belongs to panel.dataset afterwards; otherwise the series at index 0 is used.
        if ( ((TimeSeriesCollection) panel.dataset).getSeriesCount() == 0) {
            panel.series = new TimeSeries("");
            ((TimeSeriesCollection) panel.dataset).addSeries((TimeSeries) panel.series);
        } else 
            panel.series = ((TimeSeriesCollection) panel.dataset).getSeries(0);
        
    }
	
    static void addXYSeries(DatasetEditorPanel panel) 
    {
        // Same rule as addTimeSeries for XYSeriesCollection: reuse series 0 or add a new empty one
        // keyed "".
        if ( ((XYSeriesCollection) panel.dataset).getSeriesCount() == 0) {
            panel.series = new XYSeries("");
            ((XYSeriesCollection) panel.dataset).addSeries((XYSeries) panel.series);
        } else 
            panel.series = ((XYSeriesCollection) panel.dataset).getSeries(0);
    }
	
	/**
	 * Does nothing when there is no dataset; the list data must be filled before index 0 is
	 * selected, and the cell renderer reads the overview chart's renderer, so that chart must
	 * already be set.
	 */
	static void initializeJList(DatasetEditorPanel panel) 
	{
	    if (panel.dataset != null){
	        initListData(panel);
	        
	        JList list = panel.getJListSeriesCollection();	        
	        list.setCellRenderer(getAbstractRenderer(panel));
	        list.setSelectedIndex(0);
	        DatasetEditorPanelJListUtils.generateJMenuItemRenderer(panel);
	    }
	}

    /* fill the jlist with all the series of the dataset */
    private static void initListData(DatasetEditorPanel panel) throws UnsupportedOperationException 
    {
        JList list = panel.getJListSeriesCollection();
        if (panel.dataset instanceof XYSeriesCollection){
            // The list holds the series objects themselves in collection order, so index 0
            // selected by initializeJList is the same series initializeSeries binds.
            list.setListData(((XYSeriesCollection) panel.dataset).getSeries().toArray());
        } else if (panel.dataset instanceof TimeSeriesCollection)
            list.setListData(((TimeSeriesCollection) panel.dataset).getSeries().toArray());
        else
            throw UnsupportedOperationExceptions.classNotSupported(panel.dataset.getClass());
    }
    
    /**
     * The overview chart's current renderer is cast to AbstractRenderer and handed to the cell
     * renderer together with the panel; a renderer of another type would raise a
     * ClassCastException.
     */
    private static JListSeriesCollectionCellRenderer getAbstractRenderer(DatasetEditorPanel panel) 
    {return new JListSeriesCollectionCellRenderer(
            (AbstractRenderer) panel.getChartPanelAllSeries().getChart().getXYPlot().getRenderer(), panel);}
    
	
	/**
	 * Replaces the whole labels array, fixing the order that initTexts and initChartPanelAllSeries
	 * read: title, domain label, range label, second range label.
	 */
	static void initializeOptionLabelsFields(DatasetEditorPanel panel, String t, String x, String y, String y2) 
	{panel.option.labels = new String[] {t, x, y, y2};}
	
    /**
     * Enables or disables the zoom panel and both zoom check boxes together so they never
     * disagree.
     */
    static void changeJPanelZoomState(DatasetEditorPanel panel, boolean change) 
	{
		panel.getJPanelZoom().setEnabled(change);
		panel.getJCheckBoxDomainZoom().setEnabled(change);
		panel.getJCheckBoxRangeZoom().setEnabled(change);	
	}
	
	static void initChartPanelAllSeries(DatasetEditorPanel panel) 
	{
		// Only XYDataset instances get a chart: empty title, axis labels from labels 1 and 2,
		// legend and tooltips on, URLs off; the border below is set in every case.
		if (panel.dataset instanceof XYDataset){
			panel.getChartPanelAllSeries().setChart(
					ChartFactory.createXYLineChart("", panel.option.labels[1],
	                                               panel.option.labels[2],
	                                                  (XYDataset) panel.dataset, panel.variables.orientation,
	                                               true, true, false)
	        );
	        // Each call removes the current first entry, so the two calls drop the first two
	        // entries of the chart panel's default popup menu.
	        panel.getChartPanelAllSeries().getPopupMenu().remove(0);
	        panel.getChartPanelAllSeries().getPopupMenu().remove(0);
		}
		panel.getChartPanelAllSeries().setBorder(Borders.createBasicTitleBorder("Global view"));
	}
	
	// canonical name of the tool tip manager's mouse motion listener, kept on the chart panels
	private static final String MoveBeforeEnterListener = "javax.swing.ToolTipManager.MoveBeforeEnterListener";
	
	// removes all the mouse and mouse motion listeners of a chart panel except the tool tip ones
	static void purgeChartPanelListeners(ChartPanel chartPanel) 
	{
	    // getMouseListeners returns an array, so listeners can be removed while looping; the
	    // ToolTipManager listener is kept so tooltips keep working.
	    for (MouseListener listener: chartPanel.getMouseListeners()){
	        if (!(listener instanceof ToolTipManager))
	            chartPanel.removeMouseListener(listener);
	    }
	    
	    String clName;
	    for (MouseMotionListener listener: chartPanel.getMouseMotionListeners()){
	        // The tooltip motion listener is a nested class of ToolTipManager rather than the
	        // manager itself, so it is matched by its canonical name instead of by instanceof.
	        clName = listener.getClass().getCanonicalName();
	        if (!clName.equals(MoveBeforeEnterListener)){
	            chartPanel.removeMouseMotionListener(listener);
	        }
	    }
		
	}

    /**
     * Slider size is 240 by 45 pixels; the dimension reuses the height constant so both stay
     * equal.
     */
    static final int    JSLIDER_HEIGHT     = 45;
    static final Dimension JSLIDER_DIMENSION  = new Dimension(240, JSLIDER_HEIGHT);
}
