package jeeb.lib.dataseteditor.jfreechart.datasetEditor.models;

import javax.swing.AbstractListModel;

/**
 * The two row labels (x row, y row) shown as the table's row header.
 */
public class DatasetEditorListModel extends AbstractListModel
{
	private static final long serialVersionUID = 1L;

	private String[] labels;

	public DatasetEditorListModel()
	{
		this("X", "Y");
	}

	public DatasetEditorListModel(String xLabel, String yLabel)
	{
		labels = new String[] { xLabel, yLabel };
	}

	public int getSize()
	{
		return labels == null ? 0 : labels.length;
	}

	public Object getElementAt(int index)
	{
		// Only indexes 0 and 1 are valid. After finalize, any call throws a NullPointerException,
		// while getSize returns 0.
		return labels[index];
	}

	@Override
	public void finalize()
	{
		labels = null;
	}
}
