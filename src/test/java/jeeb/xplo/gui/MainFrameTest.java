package jeeb.xplo.gui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import capsis.commongui.projectmanager.Current;
import capsis.kernel.Step;

/** The main window under Xvfb: its menus, and Project > New / Evolution on the test module. */
public class MainFrameTest {

	@Test
	public void opensWithItsMenusAndMakesAProjectFromTheModuleList () throws Exception {
		SwingUtilities.invokeAndWait (() -> MainFrame.getInstance ().setVisible (true));
		JMenuBar bar = MainFrame.getInstance ().getJMenuBar ();
		List<String> menus = new ArrayList<String> ();
		for (int i = 0; i < bar.getMenuCount (); i++) menus.add (bar.getMenu (i).getText ());
		assertEquals (Arrays.asList ("Project", "Evolution", "Import", "Export", "Render", "Tools"), menus);

		JMenu newMenu = (JMenu) bar.getMenu (0).getItem (0);
		JMenuItem testModule = null;
		for (int i = 0; i < newMenu.getItemCount (); i++)
			if (newMenu.getItem (i).getText ().equals ("testmodule")) testModule = newMenu.getItem (i);
		assertNotNull (testModule);

		final JMenuItem item = testModule;
		SwingUtilities.invokeAndWait (() -> item.doClick ());
		Step root = Current.getInstance ().getStep ();
		assertNotNull (root);
		SwingUtilities.invokeAndWait (() -> bar.getMenu (1).getItem (0).doClick ());
		assertEquals (4, root.getProject ().getStepsFromRoot (Current.getInstance ().getStep ()).size ());

		// the Export menu offers only the exports whose matchWith accepts the scene: none for
		// the test module's scene, while the importers accept the 3D view's ArchiModel
		JMenu export = bar.getMenu (3);
		SwingUtilities.invokeAndWait (() -> {export.setSelected (true); export.setSelected (false);});
		assertEquals (1, export.getMenuComponentCount ());
		assertFalse (export.getMenuComponent (0) instanceof JMenuItem);
		JMenu importMenu = bar.getMenu (2);
		SwingUtilities.invokeAndWait (() -> {importMenu.setSelected (true); importMenu.setSelected (false);});
		assertTrue (importMenu.getMenuComponent (0) instanceof JMenuItem);
		SwingUtilities.invokeAndWait (() -> {
			Current.getInstance ().removeProject (root.getProject ());
			MainFrame.getInstance ().setVisible (false);
		});
	}

}
