/*
 * Builds the help window on the Swing event thread, finds its first XHTMLPanel and checks the
 * page's h1; the window is disposed on the event thread in finally, so a failed assertion still
 * closes it.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.help;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xhtmlrenderer.simple.XHTMLPanel;

import jeeb.xplo.gui.ViewsFixture;

/** The help window loads help.html (needs a display, e.g. Xvfb). */
public class HelpTest {

	@Test
	public void helpWindowShowsThePage() throws Exception {
		Help[] h = new Help[1];
		SwingUtilities.invokeAndWait(() -> h[0] = new Help());
		try {
			Document doc = ViewsFixture.find(h[0].getContentPane(), XHTMLPanel.class).get(0).getDocument();
			assertEquals("Dataset Editor", doc.getElementsByTagName("h1").item(0).getTextContent());
		} finally {
			SwingUtilities.invokeAndWait(() -> h[0].dispose());
		}
	}
}
