package jeeb.lib.util.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs have a close button. The button tells the TabCloseListeners (they
 * remove the tab); with no listener the tab is removed. Unclosable tabs have no button.
 */
public class CloseableTabbedPane extends JTabbedPane {

	/**
	 * Kept by component, not by index, so the mark survives when tabs move.
	 */
	private Set<Component> unclosable = new HashSet<Component> ();

	public void addTabCloseListener (TabCloseListener l) {
		listenerList.add (TabCloseListener.class, l);
	}

	public void removeTabCloseListener (TabCloseListener l) {
		listenerList.remove (TabCloseListener.class, l);
	}

	/** Removes the close button of the tab at index. */
	public void setUnclosableTab (int index) {
		unclosable.add (getComponentAt (index));
		if (getTabComponentAt (index) instanceof TabTitle) setTabComponentAt (index, null);
	}

	@Override
	public void insertTab (String title, Icon icon, Component c, String tip, int index) {
		super.insertTab (title, icon, c, tip, index);
		// Every tab gets a TabTitle, including tabs added with addTab, which goes through
		// insertTab.
		setTabComponentAt (index, new TabTitle (c));
	}

	private void closeTab (Component c) {
		int index = indexOfComponent (c);
		// Ignores a tab already removed and a tab marked unclosable.
		if (index < 0 || unclosable.contains (c)) return;
		TabCloseListener[] ls = listenerList.getListeners (TabCloseListener.class);
		// With no listener the tab is removed here; the event then reaches no one.
		if (ls.length == 0) removeTabAt (index);
		TabCloseEvent ev = new TabCloseEvent (this, index);
		for (TabCloseListener l : ls)
			l.tabClosed (ev);
	}

	/** The title of a tab followed by its close button. */
	private class TabTitle extends JPanel {

		TabTitle (final Component c) {
			super (new FlowLayout (FlowLayout.LEFT, 2, 0));
			setOpaque (false);
			add (new JLabel () {
				@Override
				public String getText () {
					int i = indexOfComponent (c);
					// The title is read at paint time, so setTitleAt shows at once; a removed tab
					// shows "".
					return i < 0 ? "" : getTitleAt (i);
				}
			});
			JButton close = new JButton ("x");
			close.setMargin (new Insets (0, 2, 0, 2));
			close.setBorderPainted (false);
			close.setContentAreaFilled (false);
			close.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					closeTab (c);
				}
			});
			add (close);
		}
	}

}
