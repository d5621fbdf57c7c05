/*
 * Shows a JFreeChart XYSeries or TimeSeries as an editable table inside a horizontally scrolling
 * pane. The pane has a fixed row header and popup menus for inserting, deleting and adding columns
 * and for choosing how many columns stay visible. Each public constructor checks the series,
 * builds the matching table model, sets its axis labels, lays out the pane and then applies the
 * editable flag, in that order, because the table and menus are built lazily from the model.
 * Mouse, key, menu, slider and property events are all forwarded to static handlers in
 * DatasetEditorJScrollPaneEvents, which receive this pane. Point-selected listeners are kept in a
 * synchronized list and notified through triggerPointSelectedListener.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import jeeb.lib.dataseteditor.factories.gui.components.JSliders;
import jeeb.lib.dataseteditor.gui.utils.JtableInJScrollPane;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.images.Images;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.AbstractLabelisableModel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForTimeSeries;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.DatasetEditorTableModelForXYSeries;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.models.Labelisable;
import jeeb.lib.dataseteditor.listeners.PointSelectedListener;

import org.jfree.data.general.Series;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.xy.XYSeries;

public class DatasetEditorJScrollPane extends JScrollPane {

	private static final long serialVersionUID = -8000435407467876684L;

	/**
	 * Null until the first getJTable call, which builds it from tableModel; finalize sets it back
	 * to null.
	 */
	private DatasetEditorJTable jTable = null;
	private JPopupMenu jPopupMenuJTableHeader = null;
	private JMenuItem jMenuItemInsertBefore = null;
	private JMenuItem jMenuItemInsertAfter = null;
	private JMenuItem jMenuItemDelete = null;
	/**
	 * Holds a DatasetEditorTableModelForXYSeries or a DatasetEditorTableModelForTimeSeries.
	 * labelizeTableModel and getLabelisableTableModel cast it, so any model stored here must be
	 * both Labelisable and an AbstractLabelisableModel, or those casts throw ClassCastException.
	 */
	private AbstractTableModel tableModel = null;
	int selectedColumn;
	String keyBoardInput = "";
	/**
	 * Wrapped by synchronizedList, but iteration still needs an explicit lock on the list, which
	 * triggerPointSelectedListener takes.
	 */
	private List<PointSelectedListener> pointSelectedListenerList = Collections
			.synchronizedList(new LinkedList<PointSelectedListener>());
	private JPopupMenu jPopupMenuAddFirstColumn = null;
	private JMenuItem jMenuItemAddFirstColumn = null;
	private JMenu jMenuTableColumnsWidth = null;
	private JPanel jPanelTableColumnsWidth = null;
	private JSlider jSliderTableColumnsWidth = null;
	private JLabel jLabelTableColumnsWidth = null;

	/**
	 * Starts true and is overwritten by setEditable, which every public constructor calls last.
	 */
	boolean isEditable = true;
	int columnVisible = 0;

	/**
	 * Used through this() so that each public constructor starts from an empty JScrollPane before
	 * the model exists.
	 */
	private DatasetEditorJScrollPane() {
		super();
	}

	/**
	 * Same as the four-argument form with editing enabled.
	 */
	public DatasetEditorJScrollPane(XYSeries serie, String xlbl, String ylbl) throws NullPointerException {
		this(serie, xlbl, ylbl, true);
	}

	public DatasetEditorJScrollPane(XYSeries serie, String xlbl, String ylbl, boolean editable)
			throws NullPointerException {
		this();
		// The model must exist before initialize, because getJTable builds the table from
		// tableModel; labels are set first so the table is created with them.
		initializeFields(serie);
		labelizeTableModel(xlbl, ylbl);
		initialize();
		// Runs last because setEditable lazily creates the four menu items it enables or disables.
		setEditable(editable);
	}

	/**
	 * A null series fails here, before any model or component is built.
	 */
	private void initializeFields(XYSeries serie) throws NullPointerException {
		checkSeries(serie);
		tableModel = new DatasetEditorTableModelForXYSeries(serie);
	}

	private void initializeFields(TimeSeries serie) throws NullPointerException {
		checkSeries(serie);
		tableModel = new DatasetEditorTableModelForTimeSeries(serie);
	}

	public DatasetEditorJScrollPane(TimeSeries serie, String xlbl, String ylbl) throws NullPointerException {
		this(serie, xlbl, ylbl, true);
	}

	public DatasetEditorJScrollPane(TimeSeries serie, String xlbl, String ylbl, boolean editable)
			throws NullPointerException {
		this();
		initializeFields(serie);
		labelizeTableModel(xlbl, ylbl);
		initialize();
		setEditable(editable);
	}

	/**
	 * Throws ClassCastException if the model does not implement Labelisable.
	 */
	private void labelizeTableModel(String xlbl, String ylbl) {
		((Labelisable) tableModel).setXLabel(xlbl);
		((Labelisable) tableModel).setYLabel(ylbl);
	}

	/**
	 * Turns a null series into an immediate NullPointerException with the message "series is null"
	 * instead of a later failure inside the model.
	 */
	private void checkSeries(Series serie) throws NullPointerException {
		if (serie == null) {
			throw new NullPointerException("series is null");
		}
	}

	private void initialize() {
		setViewportView(getJTable());
		// As the row header, the table's list header stays in place while the table scrolls
		// sideways.
		setRowHeaderView(getJTable().getJListTableHeader());
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// With no vertical bar, the height computed below has to fit the rows on its own.
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// Height is four table rows plus the horizontal bar and 4 pixels; width -1 leaves width
		// unset. For example, with a row height of 16 and a bar not yet laid out (height 0), the
		// height is 16*4 + 0 + 4 = 68.
		Dimension dim = new Dimension(-1, getJTable().getRowHeight() * 4 + getHorizontalScrollBar().getHeight() + 4);
		setSize(dim);
		setPreferredSize(dim);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				DatasetEditorJScrollPaneEvents.manageJScrollPaneMouseClicked(e, DatasetEditorJScrollPane.this);
			}
		});
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return the dataset editor table
	 */
	public DatasetEditorJTable getJTable() {
		// Built once, so its listeners are attached exactly once no matter how often this getter
		// is called.
		if (jTable == null) {
			jTable = new DatasetEditorJTable(tableModel);
			jTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorJScrollPaneEvents.manageJTableMouseClicked(e, DatasetEditorJScrollPane.this);
				}
			});
			jTable.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					DatasetEditorJScrollPaneEvents.manageJTableKeyTyped(e, DatasetEditorJScrollPane.this);
				}
			});
			// With reordering off, view column indexes stay equal to model indexes; resizing is
			// off so users cannot drag header widths.
			jTable.getTableHeader().setReorderingAllowed(false);
			jTable.getTableHeader().setResizingAllowed(false);
			jTable.getTableHeader().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					DatasetEditorJScrollPaneEvents.manageTableHeaderMouseClicked(e, DatasetEditorJScrollPane.this);
				}
			});
		}
		return jTable;
	}

	/**
	 * Built once, holding insert before, insert after, a separator, delete, and the
	 * visible-columns submenu.
	 */
	JPopupMenu getJPopupMenuJTableHeader() {
		if (jPopupMenuJTableHeader == null) {
			jPopupMenuJTableHeader = new JPopupMenu();
			jPopupMenuJTableHeader.add(getJMenuItemInsertBefore());
			jPopupMenuJTableHeader.add(getJMenuItemInsertAfter());
			jPopupMenuJTableHeader.addSeparator();
			jPopupMenuJTableHeader.add(getJMenuItemDelete());
			jPopupMenuJTableHeader.add(getJMenuTableColumnsWidth());
		}
		return jPopupMenuJTableHeader;
	}

	private JMenuItem getJMenuItemInsertBefore() {
		if (jMenuItemInsertBefore == null) {
			jMenuItemInsertBefore = new JMenuItem();
			jMenuItemInsertBefore.setText(Messages.INSERT_BEFORE);
			jMenuItemInsertBefore.setIcon(Images.getInsertBefore());
			jMenuItemInsertBefore.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorJScrollPaneEvents.manageJMenuItemInsertBeforeActionPerformed(DatasetEditorJScrollPane.this);
				}
			});
		}
		return jMenuItemInsertBefore;
	}

	private JMenuItem getJMenuItemInsertAfter() {
		if (jMenuItemInsertAfter == null) {
			jMenuItemInsertAfter = new JMenuItem();
			jMenuItemInsertAfter.setText(Messages.INSERT_AFTER);
			jMenuItemInsertAfter.setIcon(Images.getInsertAfter());
			jMenuItemInsertAfter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorJScrollPaneEvents.manageJMenuItemInsertAfterActionPerformed(DatasetEditorJScrollPane.this);
				}
			});

		}
		return jMenuItemInsertAfter;
	}

	private JMenuItem getJMenuItemDelete() {
		if (jMenuItemDelete == null) {
			jMenuItemDelete = new JMenuItem();
			jMenuItemDelete.setText(Messages.REMOVE);
			jMenuItemDelete.setIcon(Images.getDelete());
			jMenuItemDelete.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorJScrollPaneEvents.manageJMenuItemDeleteActionPerformed(DatasetEditorJScrollPane.this);
				}
			});
		}
		return jMenuItemDelete;
	}

	/**
	 * Null is rejected; the same listener may be added twice and is then notified twice per
	 * selection.
	 */
	public void addPointSelectedListener(PointSelectedListener listener) throws NullPointerException {
		if (listener == null) {
			throw new NullPointerException("Null listener");
		}
		synchronized (pointSelectedListenerList) {
			pointSelectedListenerList.add(listener);
		}
	}

	/**
	 * Returns true only if the listener was present; only its first occurrence is removed.
	 */
	public boolean removePointSelectedListener(PointSelectedListener listener) throws NullPointerException {
		if (listener == null) {
			throw new NullPointerException("Null listener");
		}
		synchronized (pointSelectedListenerList) {
			return pointSelectedListenerList.remove(listener);
		}
	}

	/**
	 * Each listener runs while the list lock is held, so other threads adding or removing
	 * listeners wait. A listener that changes the list from inside select makes the LinkedList
	 * iterator throw ConcurrentModificationException.
	 */
	void triggerPointSelectedListener(Number x, Number y) {
		synchronized (pointSelectedListenerList) {
			for (PointSelectedListener l : pointSelectedListenerList) {
				l.select(x, y);
			}
		}
	}

	JPopupMenu getJPopupMenuAddFirstColumn() {
		if (jPopupMenuAddFirstColumn == null) {
			jPopupMenuAddFirstColumn = new JPopupMenu();
			jPopupMenuAddFirstColumn.add(getJMenuItemAddFirstColumn());
		}
		return jPopupMenuAddFirstColumn;
	}

	private JMenuItem getJMenuItemAddFirstColumn() {
		if (jMenuItemAddFirstColumn == null) {
			jMenuItemAddFirstColumn = new JMenuItem();
			jMenuItemAddFirstColumn.setText(Messages.ADD_COLUMN);
			jMenuItemAddFirstColumn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DatasetEditorJScrollPaneEvents.manageJMenuItemAddFirstColumn(DatasetEditorJScrollPane.this);
				}
			});
		}
		return jMenuItemAddFirstColumn;
	}

	/**
	 * The menu icon is an image of the current count of visible columns, drawn with this pane's
	 * Graphics at a vertical offset of the font height minus 3.
	 */
	JMenu getJMenuTableColumnsWidth() {
		if (jMenuTableColumnsWidth == null) {
			jMenuTableColumnsWidth = new JMenu();
			jMenuTableColumnsWidth.setText(Messages.VISIBLE_COLUMNS);
			jMenuTableColumnsWidth.add(getJPanelTableColumnsWidth());
			int size = JtableInJScrollPane.getVisibleColumnsIndexes(getJTable()).size();
			Icon icon = new ImageIcon(jeeb.lib.dataseteditor.factories.images.Images.getImage("" + size, getGraphics(), 0,
					getGraphics().getFontMetrics().getHeight() - 3));
			jMenuTableColumnsWidth.setIcon(icon);
		}
		return jMenuTableColumnsWidth;
	}

	JPanel getJPanelTableColumnsWidth() {
		if (jPanelTableColumnsWidth == null) {
			jPanelTableColumnsWidth = new JPanel();
			jPanelTableColumnsWidth.setLayout(new FlowLayout());
			jPanelTableColumnsWidth.add(getJSliderTableColumnsWidth(), null);
			jPanelTableColumnsWidth.add(getJLabelTableColumnsWidth(), null);
			jPanelTableColumnsWidth.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// Only "ancestor" changes, fired when the panel joins or leaves a component
					// hierarchy, such as when the submenu opens or closes, reach the handler.
					if (evt.getPropertyName().equalsIgnoreCase("ancestor")) {
						DatasetEditorJScrollPaneEvents.managePropertyChangeAncestor(DatasetEditorJScrollPane.this);
					}
				}
			});
		}
		return jPanelTableColumnsWidth;
	}

	JLabel getJLabelTableColumnsWidth() {
		if (jLabelTableColumnsWidth == null) {
			jLabelTableColumnsWidth = new JLabel();
			// Shows the count of visible columns at creation time; 30 by 20 pixels leaves room for
			// a few digits.
			jLabelTableColumnsWidth.setText("" + JtableInJScrollPane.getVisibleColumnsIndexes(getJTable()).size());
			jLabelTableColumnsWidth.setPreferredSize(new Dimension(30, 20));
		}
		return jLabelTableColumnsWidth;
	}

	JSlider getJSliderTableColumnsWidth() {
		if (jSliderTableColumnsWidth == null) {
			// Range runs from 1 to the table's column count and starts at the maximum. The value
			// is then set to the visible count, for example 10 columns with 4 visible gives range
			// 1..10 and value 4. Because this happens before the change listener is added, no
			// handler runs for it.
			jSliderTableColumnsWidth = JSliders.createHorizontalForDecimalValue(DatasetEditorJScrollPaneUtils.JSLIDER_DIMENSION, 1,
					getJTable().getColumnCount(), getJTable().getColumnCount());
			jSliderTableColumnsWidth.setValue(JtableInJScrollPane.getVisibleColumnsIndexes(getJTable()).size());
			jSliderTableColumnsWidth.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					DatasetEditorJScrollPaneEvents.manageJSliderTableColumnsWidth(DatasetEditorJScrollPane.this);
				}
			});
		}
		return jSliderTableColumnsWidth;
	}

	public AbstractTableModel getTableModel() {
		return tableModel;
	}

	public AbstractLabelisableModel getLabelisableTableModel() {
		return (AbstractLabelisableModel) tableModel;
	}

	/**
	 * Only the insert, add-first-column and delete items follow the flag; the visible-columns
	 * slider stays usable when editing is off.
	 */
	public void setEditable(boolean editable) {
		isEditable = editable;
		getJMenuItemInsertBefore().setEnabled(editable);
		getJMenuItemAddFirstColumn().setEnabled(editable);
		getJMenuItemDelete().setEnabled(editable);
		getJMenuItemInsertAfter().setEnabled(editable);
	}

	/**
	 * Releases the table, each menu component, the model and the listener list, then empties the
	 * pane before calling the superclass.
	 */
	@Override
	public void finalize() throws Throwable {
		jTable.finalize();
		jTable = null;
		
		if (jPopupMenuJTableHeader != null) {
			jPopupMenuJTableHeader.removeAll();
			jPopupMenuJTableHeader = null;
		}
		
		jMenuItemInsertBefore.removeAll();
		jMenuItemInsertBefore = null;
		
		jMenuItemInsertAfter.removeAll();
		jMenuItemInsertAfter = null;
		
		jMenuItemDelete.removeAll();
		jMenuItemDelete = null;
		
		if (jPopupMenuAddFirstColumn != null) {
			jPopupMenuAddFirstColumn.removeAll();
			jPopupMenuAddFirstColumn = null;
		}
		
		jMenuItemAddFirstColumn.removeAll();
		jMenuItemAddFirstColumn = null;
		
		if (jMenuTableColumnsWidth != null) {
			jMenuTableColumnsWidth.removeAll();
			jMenuTableColumnsWidth = null;	
		}
		
		if (jPanelTableColumnsWidth != null) {
			jPanelTableColumnsWidth.removeAll();
			jPanelTableColumnsWidth = null;
		}
		
		if (jSliderTableColumnsWidth != null) {
			jSliderTableColumnsWidth.removeAll();
			jSliderTableColumnsWidth = null;
		}
		
		if (jLabelTableColumnsWidth != null) {
			jLabelTableColumnsWidth.removeAll();
			jLabelTableColumnsWidth = null;
		}
		
		((AbstractLabelisableModel) tableModel).finalize();
		tableModel = null;
		
		keyBoardInput = null;
		
		// Removes from the end of the list until it is empty, before dropping the reference.
		while (!pointSelectedListenerList.isEmpty())
			pointSelectedListenerList.remove(pointSelectedListenerList.size() - 1);
		pointSelectedListenerList = null;
		
		removeAll();
		super.finalize();
	}

}
