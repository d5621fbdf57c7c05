/*
 * Shows a combo box above a JFreeChart area that compares target data with simulated data from the
 * fitter reached through the GLModel. The combo's entries depend on whether the fitter's target
 * manager reports a standard target or a pilote target. Picking an entry calls actionPerformed,
 * which rebuilds the chart in displayChart. Each chart draws target series as unconnected shapes
 * on plot dataset 0 and simulated series as lines on dataset 1, on shared axes. Both series kinds
 * take their colors by series index from one palette. The order of the items added in createUI and
 * update must match the index mapping used in displayChart.
 */
package jeeb.xplo.module.gloups.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.util.Translator;
import jeeb.workspace.gloups.kernel.GLFittingTargetManager;
import jeeb.xplo.module.gloups.model.GLModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class FittingChartPanel extends JPanel implements ActionListener {
	
	/**
	 * Maps combo indices 0 to 4 to data types, in the same order as the first five standard items
	 * added in createUI and update. Index 5 (the compartment entry) lies past the end and is
	 * handled separately in displayChart.
	 */
	private static GLFittingTargetManager.GLTargetDataType[] chartMetOrder = new GLFittingTargetManager.GLTargetDataType[] {
			GLFittingTargetManager.GLTargetDataType.WB, GLFittingTargetManager.GLTargetDataType.WP,
			GLFittingTargetManager.GLTargetDataType.WI, GLFittingTargetManager.GLTargetDataType.WF,
			GLFittingTargetManager.GLTargetDataType.WM};
	
	private JFreeChart chart;
	private ArchiModel model;
	private JComboBox comboPlotableAttribute;
	/**
	 * Source of the fitter and its target manager, which supply every value plotted and decide
	 * which combo items exist.
	 */
	private GLModel glContext;
	private ChartPanel chartPanel;
	private JFrame frame;
	private String selectedAttribute;
	/**
	 * Series number i is painted colors[i % 6], so a target series and the simulated series at the
	 * same index share a color. A seventh series wraps back to red.
	 */
	private Color[] colors= new Color[]{Color.red,Color.blue,Color.orange,Color.black,Color.green,Color.magenta};
		
	/**
	 * The SketchModel must be an ArchiModel or the cast throws ClassCastException. The UI is built
	 * at once, but no chart is drawn until a combo selection fires.
	 */
	public FittingChartPanel(GLModel glContext, SketchModel model, JFrame frame){
		this.model=(ArchiModel)model;
		this.frame=frame; 
		this.glContext=glContext; 
		createUI();
	}
	
	public void createUI(){
		System.out.println("Create UI");
		
		model.getArchiTree().getAttributeKeys();
		
		comboPlotableAttribute = new JComboBox();
		// If the manager reports neither target kind, the combo stays empty and displayChart never
		// has an index to map.
		if(this.glContext.getFitter().targetManager.isStandardTarget()){
			System.out.println("Standard target");
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.BladeVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.PetioleVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.InternodeVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.FemaleFruitVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.MaleFruitVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.CompartimentVolume")); 
		} else if(this.glContext.getFitter().targetManager.isPiloteTarget()){
			System.out.println("Pilote target");
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.LAI"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.mass_yeild")); 
		}

		// The listener is attached only after the items are added, so filling the combo here does
		// not reach actionPerformed.
		comboPlotableAttribute.addActionListener(this);

		// Starts with no chart; displayChart later replaces the chart through setChart, so this
		// same component stays in the layout.
		chartPanel= new ChartPanel(null); 		
		chartPanel.setPreferredSize(new Dimension(300, 200));
		
		this.setLayout(new BorderLayout());
		this.add(comboPlotableAttribute, BorderLayout.NORTH); 
		this.add(chartPanel, BorderLayout.CENTER); 
		
	}
	
	/**
	 * Maps the combo index, read together with the current target kind, to one of four modes: a
	 * single organ type, compartments, LAI, or mass and yield. It then builds a target dataset and
	 * a simulated dataset for that mode and installs a new chart. If no mode matches, for example
	 * index -1 after the combo is cleared, every branch is skipped and the previous chart stays on
	 * screen.
	 */
	private void displayChart(){

		GLFittingTargetManager.GLTargetDataType dataType = null; 
		boolean displayCompartment = false; 
		boolean displayLAI = false; 
		boolean displayMass_Yeild = false;
		
		int selectedIndex = comboPlotableAttribute.getSelectedIndex(); 
		// standard
		if(glContext.getFitter().targetManager.isStandardTarget()) {
			// For example, index 2 selects chartMetOrder[2] = WI. Index 5 fails the bound of 5 and
			// sets displayCompartment instead.
			if (selectedIndex >= 0 && selectedIndex < chartMetOrder.length) {
				dataType = this.chartMetOrder[selectedIndex]; 
			} else {
				if (selectedIndex == 5) {
					displayCompartment = true; 
				}
			}
		}
		// pilote 
		else if(glContext.getFitter().targetManager.isPiloteTarget()) {
			if (selectedIndex == 0) {
				displayLAI = true; 
			}
			else if (selectedIndex == 1) {
				displayMass_Yeild = true; 
			}
		}
		
		// Builds one series per target GC. The x value is the 1-based GU position and the y value
		// is the data at that position. For example, GC 3 returning {a, b} gives series "GC3_T"
		// with points (1, a) and (2, b).
		if (dataType != null){
			int[] targetGC = this.glContext.getFitter().targetManager.getTargetGC(); 
			// TARGET 
			XYSeriesCollection targetDataset = new XYSeriesCollection(); 

			for (int gc : targetGC) {
				// => create the series 
				double[] valueForGC = glContext.getFitter().getDataByGC(true, dataType, gc);
				XYSeries series = new XYSeries("GC" + gc + "_T");
				for (int gu = 0; gu < valueForGC.length; gu++) {
					series.add(gu + 1, valueForGC[gu]);
				}
				targetDataset.addSeries(series);
			}
			
			// SIMULATED
			XYSeriesCollection simulatedDataset = new XYSeriesCollection(); 

			for (int gc : targetGC) {
				// => create the series 
				double[] valueForGC = glContext.getFitter().getDataByGC(false, dataType, gc);
				XYSeries series = new XYSeries("GC" + gc + "_S");
				for (int gu = 0; gu < valueForGC.length; gu++) {
					series.add(gu + 1, valueForGC[gu]);
				}
				simulatedDataset.addSeries(series);
			}
			
			
			// Axes
			NumberAxis domainAxis = new NumberAxis("GU");
			domainAxis.setAutoRangeIncludesZero(false);
			NumberAxis rangeAxis = new NumberAxis("VOLUME");
			rangeAxis.setAutoRangeIncludesZero(false);
			
			// add to plot
			
			XYLineAndShapeRenderer targetRenderer = new 	XYLineAndShapeRenderer(false,true); 
			// Colors follow the position of the GC in targetGC, so GCn_T and GCn_S get the same
			// color. The (false, true) renderer draws shapes without connecting lines.
			for (int index = 0; index < targetGC.length; index++) {
				targetRenderer.setSeriesPaint(index, colors[index%colors.length]);
			}
			XYPlot plot = new XYPlot(targetDataset,domainAxis,rangeAxis,targetRenderer); 

			// Lines without shapes, so simulated curves can be told apart from target points.
			XYLineAndShapeRenderer simulatedRenderer = new XYLineAndShapeRenderer(true,false); 
			for (int index = 0; index < targetGC.length; index++) {
				simulatedRenderer.setSeriesPaint(index, colors[index%colors.length]);
			}
			
			// Dataset index 1 with its own renderer overlays the simulated series on the same axes
			// as dataset 0.
			plot.setDataset(1, simulatedDataset); 
			plot.setRenderer(1, simulatedRenderer);

			//create the chart....
			JFreeChart newChart = new JFreeChart(comboPlotableAttribute.getName(),JFreeChart.DEFAULT_TITLE_FONT,plot,true);
			ChartPanel newPanel = new ChartPanel(newChart, false);

			// The ChartPanel built above serves only to hand its chart to the panel already in the
			// layout. Only the displayed chart changes.
			this.chartPanel.setChart(newPanel.getChart());
			
		} else {
			if (displayCompartment) {
				int[] targetGC = this.glContext.getFitter().targetManager.getTargetGC(); 
				// TARGET 
				XYSeriesCollection targetDataset = new XYSeriesCollection(); 
				// Builds one series per COMPORDER type. The x value is the GC number and the y
				// value is the first element returned for that GC. For example, GCs {1, 2} give
				// points (1, v1[0]) and (2, v2[0]). Each call must return at least one element, or
				// indexing [0] throws.
				for (GLFittingTargetManager.GLTargetDataType key : GLFittingTargetManager.COMPORDER) {
					XYSeries series = new XYSeries(key.toString() + "_T");
					for (int gc : targetGC) {
						// => create the series 
						double[] value = glContext.getFitter().getDataByGC(true, key, gc);
						series.add(gc, value[0]);
					}
					targetDataset.addSeries(series);
				}
				// SIMULATED
				XYSeriesCollection simulatedDataset = new XYSeriesCollection(); 
				for (GLFittingTargetManager.GLTargetDataType key : GLFittingTargetManager.COMPORDER) {
					XYSeries series = new XYSeries(key.toString() + "_S");
					for (int gc : targetGC) {
						// => create the series 
						double[] value = glContext.getFitter().getDataByGC(false, key, gc);
						series.add(gc, value[0]);
					}
					simulatedDataset.addSeries(series);
				}
				
				
				// Axes
				NumberAxis domainAxis = new NumberAxis("GC");
				domainAxis.setAutoRangeIncludesZero(false);
				NumberAxis rangeAxis = new NumberAxis("BIOMASS");
				rangeAxis.setAutoRangeIncludesZero(false);
				
				// add to plot
				XYLineAndShapeRenderer targetRenderer = new XYLineAndShapeRenderer(false, true); 
				// Colors follow the COMPORDER position, so target and simulated series of the same
				// compartment match.
				for (int index = 0; index < GLFittingTargetManager.COMPORDER.length; index++) {
					targetRenderer.setSeriesPaint(index, colors[index%colors.length]);
				}
				XYPlot plot = new XYPlot(targetDataset,domainAxis,rangeAxis,targetRenderer); 
				

				XYLineAndShapeRenderer simulatedRenderer = new XYLineAndShapeRenderer(true,false); 
				for (int index = 0; index < GLFittingTargetManager.COMPORDER.length; index++) {
					simulatedRenderer.setSeriesPaint(index, colors[index%colors.length]);
				}
				
				plot.setDataset(1, simulatedDataset); 
				plot.setRenderer(1, simulatedRenderer);

				//create the chart....
				JFreeChart newChart = new JFreeChart(comboPlotableAttribute.getName(),JFreeChart.DEFAULT_TITLE_FONT,plot,true);
				ChartPanel newPanel = new ChartPanel(newChart, false);

				this.chartPanel.setChart(newPanel.getChart());
				
			} else {
				// LAI 
				if (displayLAI) {
					// TARGET
					XYSeriesCollection targetDataset = new XYSeriesCollection(); 
					XYSeries laiTargetSeries = new XYSeries("LAI_T");
					// Walks GC 1 through getMaxAge inclusive rather than the targetGC list. A max
					// age of 4 gives points at x = 1, 2, 3, 4, and a max age below 1 gives an
					// empty series.
					for (int gc = 1; gc <= this.glContext.getFitter().targetManager.getMaxAge(); gc++) {
						double[] value = glContext.getFitter().getDataByGC(true, GLFittingTargetManager.GLTargetDataType.LAI, gc);
						laiTargetSeries.add(gc, value[0]);
					}
					targetDataset.addSeries(laiTargetSeries);
					
					// SIMULATED
					XYSeriesCollection simulatedDataset = new XYSeriesCollection(); 
					XYSeries laiSimulatedSeries = new XYSeries("LAI_S");
					for (int gc = 1; gc <= this.glContext.getFitter().targetManager.getMaxAge(); gc++) {
						double[] value = glContext.getFitter().getDataByGC(false, GLFittingTargetManager.GLTargetDataType.LAI, gc);
						laiSimulatedSeries.add(gc, value[0]);
					}
					simulatedDataset.addSeries(laiSimulatedSeries);
					
					// Axes
					NumberAxis domainAxis = new NumberAxis("GC");
					domainAxis.setAutoRangeIncludesZero(false);
					NumberAxis rangeAxis = new NumberAxis("LAI");
					rangeAxis.setAutoRangeIncludesZero(false);
					
					// add to plot
					XYLineAndShapeRenderer targetRenderer = new XYLineAndShapeRenderer(false, true); 
					// There is only one series, so both layers draw in red.
					for (int i = 0; i < targetDataset.getSeriesCount(); i++) {
						targetRenderer.setSeriesPaint(i, this.colors[i % this.colors.length]);
					}
					XYPlot plot = new XYPlot(targetDataset,domainAxis,rangeAxis,targetRenderer); 
					
					XYLineAndShapeRenderer simulatedRenderer = new XYLineAndShapeRenderer(true,false); 
					for (int i = 0; i < simulatedDataset.getSeriesCount(); i++) {
						simulatedRenderer.setSeriesPaint(i, this.colors[i % this.colors.length]);
					}
					plot.setDataset(1, simulatedDataset); 
					plot.setRenderer(1, simulatedRenderer);

					//create the chart....
					JFreeChart newChart = new JFreeChart(comboPlotableAttribute.getName(),JFreeChart.DEFAULT_TITLE_FONT,plot,true);
					ChartPanel newPanel = new ChartPanel(newChart, false);

					this.chartPanel.setChart(newPanel.getChart());
				} else if (displayMass_Yeild) {
					// TARGET 
					XYSeriesCollection targetDataset = new XYSeriesCollection();  
					XYSeries massTargetSeries = new XYSeries("Mass_T");
					for (int gc = 1; gc <= this.glContext.getFitter().targetManager.getMaxAge(); gc++) {
						double[] value = glContext.getFitter().getDataByGC(true, GLFittingTargetManager.GLTargetDataType.MASS, gc);
						massTargetSeries.add(gc, value[0]);
					}
					targetDataset.addSeries(massTargetSeries);
					XYSeries yeildTargetSeries = new XYSeries("Yeild_T");
					// Yield is a single point from getData, not a per-GC value, and it is placed
					// at x = max age. As the second series it draws in blue.
					double[] data = glContext.getFitter().getData(true, GLFittingTargetManager.GLTargetDataType.YEILD);
					yeildTargetSeries.add(this.glContext.getFitter().targetManager.getMaxAge(), data[0]);
					targetDataset.addSeries(yeildTargetSeries);
					
					// SIMULATED 
					XYSeriesCollection simulatedDataset = new XYSeriesCollection(); 
					XYSeries massSimulatedSeries = new XYSeries("Mass_S");
					for (int gc = 1; gc <= this.glContext.getFitter().targetManager.getMaxAge(); gc++) {
						double[] value = glContext.getFitter().getDataByGC(false, GLFittingTargetManager.GLTargetDataType.MASS, gc);
						massSimulatedSeries.add(gc, value[0]);
					}
					simulatedDataset.addSeries(massSimulatedSeries);
					XYSeries yeildSimulatedSeries = new XYSeries("Yeild_S");
					data = glContext.getFitter().getData(false, GLFittingTargetManager.GLTargetDataType.YEILD);
					yeildSimulatedSeries.add(this.glContext.getFitter().targetManager.getMaxAge(), data[0]);
					simulatedDataset.addSeries(yeildSimulatedSeries);
					// Adds one simulated line per COMPORDER type over GC 1 through max age, with
					// no target counterpart. These series sit at indices 2 and up, so with three
					// types they take orange, black and green.
					for (GLFittingTargetManager.GLTargetDataType key : GLFittingTargetManager.COMPORDER) {
						XYSeries series = new XYSeries(key.toString() + "_S");
						for (int gc = 1; gc <= this.glContext.getFitter().targetManager.getMaxAge(); gc++) {
							double[] value = glContext.getFitter().getDataByGC(false, key, gc);
							series.add(gc, value[0]);
						}
						simulatedDataset.addSeries(series);
					}
					
					// Axes
					NumberAxis domainAxis = new NumberAxis("GC");
					domainAxis.setAutoRangeIncludesZero(false);
					NumberAxis rangeAxis = new NumberAxis("Mass_Yeild");
					rangeAxis.setAutoRangeIncludesZero(false);
					
					// add to plot
					
					XYLineAndShapeRenderer targetRenderer = new XYLineAndShapeRenderer(false, true); 
					// Target holds Mass_T (red) and Yeild_T (blue). Simulated holds Mass_S (red),
					// Yeild_S (blue), then the compartment lines. Matching indices keep each
					// target and simulated pair in the same color.
					for (int i = 0; i < targetDataset.getSeriesCount(); i++) {
						targetRenderer.setSeriesPaint(i, this.colors[i % this.colors.length]);
					}
					XYPlot plot = new XYPlot(targetDataset,domainAxis,rangeAxis,targetRenderer); 

					XYLineAndShapeRenderer simulatedRenderer = new XYLineAndShapeRenderer(true,false); 
					for (int i = 0; i < simulatedDataset.getSeriesCount(); i++) {
						simulatedRenderer.setSeriesPaint(i, this.colors[i % this.colors.length]);
					}
					
					plot.setDataset(1, simulatedDataset); 
					plot.setRenderer(1, simulatedRenderer);

					//create the chart....
					JFreeChart newChart = new JFreeChart(comboPlotableAttribute.getName(),JFreeChart.DEFAULT_TITLE_FONT,plot,true);
					ChartPanel newPanel = new ChartPanel(newChart, false);

					this.chartPanel.setChart(newPanel.getChart());
				}
			}
		}	
	}
	/**
	 * Responds only to events from the combo. Each one triggers a full rebuild of the chart from
	 * the fitter's current data.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getSource().equals(comboPlotableAttribute)){
			selectedAttribute=(String)comboPlotableAttribute.getSelectedItem();
			displayChart(); 
		}
	}
	
	/**
	 * Clears the combo and refills it by the same rules as createUI, so a change of target kind is
	 * reflected in the choices. Any change to these lists must be made in both places and stay in
	 * line with chartMetOrder and the index checks in displayChart.
	 */
	public void update(){
		comboPlotableAttribute.removeAllItems(); 
		if(this.glContext.getFitter().targetManager.isStandardTarget()){
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.BladeVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.PetioleVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.InternodeVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.FemaleFruitVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.MaleFruitVolume"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.CompartimentVolume")); 
		} else if(this.glContext.getFitter().targetManager.isPiloteTarget()){
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.LAI"));
			comboPlotableAttribute.addItem(Translator.swap("GLFitting.mass_yeild")); 
		}
	}

}
