/*
 * Holds extraction views in closeable tabs, behind a permanent first tab whose header is a "+"
 * button. Each press of the button adds one more view and selects it. sketchHappening ignores
 * sketch events.
 */
package jeeb.xplo.gui.view.extraction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchView;
import jeeb.lib.util.gui.CloseableTabbedPane;
import jeeb.lib.util.gui.TabCloseEvent;
import jeeb.lib.util.gui.TabCloseListener;

@SuppressWarnings("serial")
public class ExtractionViewManager extends JPanel implements SketchView, ActionListener {

    private ArchiModel model;

    private CloseableTabbedPane tabbedPane;
    private JButton addTabButton;

    public ExtractionViewManager(ArchiModel model) {
        this.model = model;
        createUI();
    }

    private void createUI() {
        setLayout(new BorderLayout());


        tabbedPane = new CloseableTabbedPane();
        tabbedPane.addTabCloseListener(new TabCloseListener() {
            @Override
            public void tabClosed(TabCloseEvent ev) {
                int tab = ev.getClosedTab();
                // Closing a tab only removes it from the pane.
                tabbedPane.removeTabAt(tab);
            }
        });

        addTabButton = new JButton("+");
        addTabButton.addActionListener(this);
        JPanel panel = new JPanel();
        tabbedPane.add(panel);
        // The "+" button replaces the header of tab 0. Making that tab unclosable keeps the add
        // control from being closed.
        tabbedPane.setTabComponentAt(0, addTabButton);

        tabbedPane.setUnclosableTab(0);

        addExtractionView();

        add(tabbedPane, BorderLayout.CENTER);
    }

    public void addExtractionView() {
        // The view name and the tab title are both computed from the component count before the
        // tab is added, so the two match. The selected index is computed after the tab is added.
        ExtractionView page = new ExtractionView(model, "Extraction " + (tabbedPane.getComponentCount() - 1));
        tabbedPane.addTab("Extraction " + (tabbedPane.getComponentCount() - 1), page);
        tabbedPane.setSelectedIndex(tabbedPane.getComponentCount() - 2);
    }

    @Override
    public void sketchHappening(SketchEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(addTabButton)) {
            addExtractionView();
        }
    }
}
