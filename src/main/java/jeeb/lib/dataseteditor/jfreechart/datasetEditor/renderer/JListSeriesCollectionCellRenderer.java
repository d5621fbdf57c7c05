package jeeb.lib.dataseteditor.jfreechart.datasetEditor.renderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import jeeb.lib.dataseteditor.jfreechart.datasetEditor.DatasetEditorPanel;
import jeeb.lib.dataseteditor.jfreechart.datasetEditor.images.Images;

import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.data.general.Series;

/**
 * Renders a row of the series list: a check box (overlay the series on the edit chart) painted
 * with the series colour, then the series key, the icon of its renderer and its axis. It keeps
 * the per-row state (check box, renderer, axis, colour) by list index, and returns itself, set up
 * for the row last asked for.
 */
public class JListSeriesCollectionCellRenderer extends JPanel implements ListCellRenderer {

	private static final long serialVersionUID = 1L;

	private AbstractRenderer globalViewRenderer;

	private final JCheckBox checkBox = new JCheckBox();
	private final JLabel label = new JLabel();

	/**
	 * All maps are keyed by list index. Nothing here re-keys them when rows are added or removed.
	 */
	private HashSet<Integer> checked = new HashSet<Integer>();
	private HashMap<Integer, AbstractRenderer> renderers = new HashMap<Integer, AbstractRenderer>();
	private HashMap<Integer, Integer> axes = new HashMap<Integer, Integer>();
	private HashMap<Integer, Color> colors = new HashMap<Integer, Color>();

	/** row of the last getListCellRendererComponent call */
	private int row = -1;
	private int highlight = -1;

	/**
	 * @param globalViewRenderer gives the default row colours
	 * @param panel the editor showing the list
	 */
	public JListSeriesCollectionCellRenderer(AbstractRenderer globalViewRenderer, DatasetEditorPanel panel) {
		// The horizontal gap of 4 separates the check box from the label.
		super(new BorderLayout(4, 0));
		this.globalViewRenderer = globalViewRenderer;
		checkBox.setOpaque(true);
		label.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// row must be set first, because getCheckBoxBGColor reads it.
		row = index;
		Integer i = Integer.valueOf(index);
		checkBox.setSelected(checked.contains(i));
		checkBox.setBackground(getCheckBoxBGColor());
		AbstractRenderer r = renderers.get(i);
		label.setIcon(r == null ? null : Images.getRendererIcon(r.getClass()));
		String text = value instanceof Series ? String.valueOf(((Series) value).getKey()) : String.valueOf(value);
		// Axis index 1 is the second range axis. A value of 0 or -1 (unassigned) shows the plain
		// key.
		label.setText(getAssignedAxisIndex(index) == 1 ? text + " (axis 2)" : text);
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		// The empty border is as thick as the one-pixel line border, so highlighting a row doesn't
		// shift its content.
		setBorder(index == highlight ? BorderFactory.createLineBorder(Color.GRAY) : BorderFactory
				.createEmptyBorder(1, 1, 1, 1));
		// The same component serves every row, so all per-row state must come from the maps, never
		// from what an earlier row left set.
		return this;
	}

	/** Lays the children out at once, so that getComponentAt finds them after a setSize. */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		doLayout();
	}

	public boolean isSelected(Integer index) {
		return checked.contains(index);
	}

	/** Toggles the row's check box and returns its new state. */
	public boolean selectCheckBoxAt(Integer index) {
		// Set.remove returns true when the index was present, which is the unchecking case.
		if (checked.remove(index))
			return false;
		checked.add(index);
		return true;
	}

	public void addOrUpdateDisplayableRenderer(int index, AbstractRenderer renderer) {
		renderers.put(Integer.valueOf(index), renderer);
	}

	/** The renderer chosen for the row, null if none. */
	public AbstractRenderer getDisplayableRenderer(int index) {
		return renderers.get(Integer.valueOf(index));
	}

	public void addAssignedAxisIndex(int index, int axis) {
		axes.put(Integer.valueOf(index), Integer.valueOf(axis));
	}

	/** The range axis of the row, -1 if none was assigned. */
	public int getAssignedAxisIndex(int index) {
		Integer axis = axes.get(Integer.valueOf(index));
		return axis == null ? -1 : axis.intValue();
	}

	public boolean isAxisUsed(int axis) {
		// True if any row is assigned this axis.
		return axes.containsValue(Integer.valueOf(axis));
	}

	/** Colour of the current row: the one chosen, else the global view's series paint. */
	public Color getCheckBoxBGColor() {
		Color c = colors.get(Integer.valueOf(row));
		// Before any rendering, row is -1, and only a chosen colour or gray can result. A paint
		// that is not a Color also falls back to gray.
		if (c == null && globalViewRenderer != null && row >= 0) {
			Paint p = globalViewRenderer.lookupSeriesPaint(row);
			c = p instanceof Color ? (Color) p : null;
		}
		return c == null ? Color.GRAY : c;
	}

	public void setCheckBoxBGColor(Color color) {
		// Applies to the row last rendered, or the one getColor has temporarily set, not to an
		// index passed in.
		colors.put(Integer.valueOf(row), color);
	}

	/** Colour of the given row (see {@link #getCheckBoxBGColor()}). */
	public Color getColor(int index) {
		// row is swapped and then restored in finally, so the rendering state stays on the last
		// rendered row.
		int current = row;
		row = index;
		try {
			return getCheckBoxBGColor();
		} finally {
			row = current;
		}
	}

	public void setHighlight(int index) {
		highlight = index;
	}

	public JListSeriesCollectionCellRenderer getJListSeriesCollectionCellRenderer() {
		return this;
	}

	@Override
	public void finalize() {
		checked.clear();
		renderers.clear();
		axes.clear();
		colors.clear();
		globalViewRenderer = null;
	}
}
