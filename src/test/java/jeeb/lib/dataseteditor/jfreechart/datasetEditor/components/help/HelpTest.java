package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xhtmlrenderer.simple.XHTMLPanel;

/** The help window loads help.html (needs a display, e.g. Xvfb). */
public class HelpTest {

	@Test
	public void helpWindowShowsThePage() throws Exception {
		Help[] h = new Help[1];
		SwingUtilities.invokeAndWait(() -> h[0] = new Help());
		try {
			Document doc = find(h[0].getContentPane()).getDocument();
			assertEquals("Dataset Editor", doc.getElementsByTagName("h1").item(0).getTextContent());
			assertTrue(doc.getElementsByTagName("h2").getLength() >= 5);
		} finally {
			SwingUtilities.invokeAndWait(() -> h[0].dispose());
		}
	}

	private static XHTMLPanel find(Component c) {
		if (c instanceof XHTMLPanel)
			return (XHTMLPanel) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				XHTMLPanel p = find(child);
				if (p != null)
					return p;
			}
		return null;
	}
}
