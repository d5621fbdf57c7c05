/*
 * A window that hosts one DatasetEditorPanel in a single-cell content pane. Its Series menu
 * regenerates random XY or time series, and its Edit menu toggles whether the panel can be edited.
 * Components are created lazily by their getters, and every menu action is delegated to
 * DatasetEditorFrameEvents. To show a new collection, setSeries purges the old panel through
 * DatasetEditorFrameUtils, stores a new DatasetEditorPanel in the panel field, then lets the utils
 * class add it to the content pane. The constructor calls initialize, then setSeries, then
 * simulates a menu click.
 */
package jeeb.lib.dataseteditor.jfreechart;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanelBaseUtils;

import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeriesCollection;

public class DatasetEditorFrame extends JFrame{
	
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JMenuBar jMenuBarSeriesGenerator = null;

	private JMenu jMenuSeriesGen = null;

	private JMenuItem jMenuItemGenerateNewSeriesCollection = null;
	
	private JMenuItem jMenuItemGenerateNewTimeSeriesCollection = null;

	private JMenu jMenuEdition = null;

	private JCheckBoxMenuItem jCheckBoxMenuItemEditable = null;
	
	/**
	 * This field is package-private so that DatasetEditorFrameEvents and DatasetEditorFrameUtils
	 * can read it and add it to the pane. It stays null until the first setSeries call.
	 */
	DatasetEditorPanel panel = null;

	DatasetEditorFrame() {
		super();
		initialize();
		
		XYSeriesCollection series = DatasetEditorPanelBaseUtils.generateRandomXYSeriesCollection(5, 30);
		
		setSeries(series, "title", "Domain", "range", "range 2");
		// doClick fires the action listener. The listener acts only when the content pane holds a
		// panel, which is true after setSeries, so the initial collection is replaced by a new
		// random one that keeps the title and labels just set.
		getJMenuItemGenerateNewSeriesCollection().doClick();
	}

	private void initialize() {

		this.setSize(1024, 768);
		this.setJMenuBar(getJMenuBarSeriesGenerator());
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setContentPane(getJContentPane());
		this.setTitle("Dataset Editor");
		// The frame is made visible before any panel is added; main calls setVisible again after
		// packing.
		this.setVisible(true);

		this.addWindowListener(new WindowAdapter(){

			public void windowClosing(WindowEvent e) {

				// Cleanup is skipped when no panel was ever installed. A non-empty pane means
				// setSeries has run, so panel is non-null when finalize dereferences it.
				if(getJContentPane().getComponents().length == 0) {

					return;
				}

				try {
					DatasetEditorFrame.this.finalize();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	JPanel getJContentPane() {

		if(jContentPane == null) {

			jContentPane = (JPanel) new JPanel();
			// A 1x1 grid makes the single editor panel fill the whole pane.
			jContentPane.setLayout(new GridLayout(1, 1));
		}
		return jContentPane;
	}

	private JMenuBar getJMenuBarSeriesGenerator() {

		if (jMenuBarSeriesGenerator == null) {

			jMenuBarSeriesGenerator = new JMenuBar();
			jMenuBarSeriesGenerator.add(getJMenuSeriesGen());
			jMenuBarSeriesGenerator.add(getJMenuEdition());
		}

		return jMenuBarSeriesGenerator;
	}

	private JMenu getJMenuSeriesGen() {

		if (jMenuSeriesGen == null) {

			jMenuSeriesGen = new JMenu();
			jMenuSeriesGen.setText("Series");
			jMenuSeriesGen.add(getJMenuItemGenerateNewSeriesCollection());
			jMenuSeriesGen.addSeparator();
			jMenuSeriesGen.add(getJMenuItemGenerateNewTimeSeriesCollection());
		}

		return jMenuSeriesGen;
	}

	private JMenuItem getJMenuItemGenerateNewSeriesCollection() {

		if(jMenuItemGenerateNewSeriesCollection == null) {

			jMenuItemGenerateNewSeriesCollection = new JMenuItem();
			jMenuItemGenerateNewSeriesCollection.setText("New Series Collection");
			jMenuItemGenerateNewSeriesCollection.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					DatasetEditorFrameEvents.manageJMenuItemGenerateNewSeriesCollectionActionPerformed(DatasetEditorFrame.this);
				}
			});
		}

		return jMenuItemGenerateNewSeriesCollection;
	}

	private JMenuItem getJMenuItemGenerateNewTimeSeriesCollection() {

		if(jMenuItemGenerateNewTimeSeriesCollection == null) {

			jMenuItemGenerateNewTimeSeriesCollection = new JMenuItem();
			jMenuItemGenerateNewTimeSeriesCollection.setText("New Time Series Collection");
			jMenuItemGenerateNewTimeSeriesCollection.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					DatasetEditorFrameEvents.manageJMenuItemGenerateNewTimeSeriesCollectionActionPerformed(DatasetEditorFrame.this);
				}
			});
		}

		return jMenuItemGenerateNewTimeSeriesCollection;
	}

	/**
	 * Sets the new series collection without purging the content pane first.
	 * Throws a NullPointerException if the collection is null.
	 */
	public void setSeriesSafe(XYSeriesCollection s, String title, String xLbl, String yLbl, String yLbl2) {

		confirmNewDataEdition();

		if(s == null) {

			// The null check comes after confirmNewDataEdition, which returns either way.
			throw new NullPointerException();
		}

		setSeriesUnsafe(s, title, xLbl, yLbl, yLbl2);
	}

	/**
	 * Hook called before a new data edition; currently does nothing.
	 */
	private void confirmNewDataEdition() {

		if(this.getJContentPane().getComponents().length == 0) {

			return;
		}
	}

	/**
	 * Replaces the SeriesCollection currently plotted in {@link #panel}
	 * by the argument one.
	 */
	public void setSeries(XYSeriesCollection s, String title, String xLbl, String yLbl, String yLbl2) {

		try {
			DatasetEditorFrameUtils.purgeJContentPane(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The purge runs before this check, so a null collection still removes the old panel
		// before the exception is thrown.
		if(s == null) {

			throw new NullPointerException();
		}

		setSeriesUnsafe(s, title, xLbl, yLbl, yLbl2);
	}

	private void setSeriesUnsafe(XYSeriesCollection s, String title, String xLbl, String yLbl, String yLbl2) {

		// The field is replaced before initializeJContentPane runs, because that method adds
		// f.panel to the pane.
		panel = new DatasetEditorPanel(s, title, xLbl, yLbl, yLbl2, true);

		DatasetEditorFrameUtils.initializeJContentPane(this);
	}
	
	/**
	 * Same steps as the XY overload, but without a null check on the collection.
	 */
	public void setSeries(TimeSeriesCollection s, String title, String xLbl, String yLbl, String yLbl2) {

		try {
			DatasetEditorFrameUtils.purgeJContentPane(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		panel = new DatasetEditorPanel(s, title, xLbl, yLbl, yLbl2, true);

		DatasetEditorFrameUtils.initializeJContentPane(this);
	}

	private JMenu getJMenuEdition() {

		if(jMenuEdition == null) {

			jMenuEdition = new JMenu();
			jMenuEdition.setText("Edit");
			jMenuEdition.add(getJCheckBoxMenuItemEditable());
		}

		return jMenuEdition;
	}

	JCheckBoxMenuItem getJCheckBoxMenuItemEditable() {

		if(jCheckBoxMenuItemEditable == null) {

			jCheckBoxMenuItemEditable = new JCheckBoxMenuItem();
			jCheckBoxMenuItemEditable.setText("Editable");

			// The checkbox starts checked. Its state reaches the panel only when the user clicks
			// it.
			jCheckBoxMenuItemEditable.setSelected(true);

			jCheckBoxMenuItemEditable.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					DatasetEditorFrameEvents.manageJCheckBoxMenuItemEditableActionPerformed(DatasetEditorFrame.this);
				}
			});
		}

		return jCheckBoxMenuItemEditable;
	}

	protected void finalize() throws Throwable {
		// A panel must already be installed here. After this call the fields are null, so the lazy
		// getters would build fresh components if they were used again.
		panel.finalize();
		panel = null;
		jContentPane = null;
		jMenuBarSeriesGenerator = null;
		jMenuSeriesGen = null;
		jMenuItemGenerateNewSeriesCollection = null;
		jMenuItemGenerateNewTimeSeriesCollection = null;
		jMenuEdition = null;
		jCheckBoxMenuItemEditable = null;
	};

	public static void main(final String[] args) {
		
		// The frame is built on the Swing event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				DatasetEditorFrame frame = new DatasetEditorFrame();
				frame.pack();
				// This size overrides the size that pack just computed.
				frame.setSize(1024, 700);
				frame.setVisible(true);
			}
		});

	}
}
