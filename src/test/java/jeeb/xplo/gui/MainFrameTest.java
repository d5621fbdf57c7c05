/*
 * Shows the main window on the Swing thread and reads its menu bar. It then makes a sunflower
 * project through Project > New and evolves it three steps. Finally it checks what the Export and
 * Import menus offer, then removes the project and hides the window.
 */
package jeeb.xplo.gui;

import static jeeb.xplo.module.gl5.GL5ModuleTest.validateNext;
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
import jeeb.lib.util.Settings;
import jeeb.lib.util.autoui.SimpleAutoDialog;
import jeeb.simeo.extension.export.archimed.ArchimedOpfExport;
import jeeb.xplo.module.sunflower.gui.SFEvolutionDialog;

/** The main window under Xvfb: its menus, and Project > New / Evolution on the sunflower module. */
public class MainFrameTest {

	@Test
	public void opensWithItsMenusAndMakesAProjectFromTheModuleList () throws Exception {
		// invokeAndWait returns once the window is shown, so the menu bar is read after that.
		SwingUtilities.invokeAndWait (() -> MainFrame.getInstance ().setVisible (true));
		JMenuBar bar = MainFrame.getInstance ().getJMenuBar ();
		List<String> menus = new ArrayList<String> ();
		for (int i = 0; i < bar.getMenuCount (); i++) menus.add (bar.getMenu (i).getText ());
		assertEquals (Arrays.asList ("Project", "Evolution", "Import", "Export", "Render", "Tools"), menus);

		// The first item of the Project menu is the New submenu, whose items are named after the
		// modules.
		JMenu newMenu = (JMenu) bar.getMenu (0).getItem (0);
		JMenuItem sunflower = null;
		for (int i = 0; i < newMenu.getItemCount (); i++)
			if (newMenu.getItem (i).getText ().equals ("sunflower")) sunflower = newMenu.getItem (i);
		assertNotNull (sunflower);

		final JMenuItem item = sunflower;
		// validateNext is set up before each click that opens the dialog it names.
		validateNext (SimpleAutoDialog.class, true);
		SwingUtilities.invokeAndWait (() -> item.doClick ());
		Step root = Current.getInstance ().getStep ();
		assertNotNull (root);
		Settings.setProperty ("sunflower.evolution.numberOfSteps", "3");
		validateNext (SFEvolutionDialog.class, true);
		SwingUtilities.invokeAndWait (() -> bar.getMenu (1).getItem (0).doClick ());
		// The root plus the three steps set in the settings: 1 + 3 = 4 steps from the root to the
		// current step.
		assertEquals (4, root.getProject ().getStepsFromRoot (Current.getInstance ().getStep ()).size ());

		// the Export menu offers only the exports whose matchWith accepts the scene: the five
		// plant exports, not the Archimed export (a scene of files), while the importers accept
		// the 3D view's ArchiModel
		JMenu export = bar.getMenu (3);
		// Selecting and then deselecting the menu runs its selection listeners; the item count
		// below is read after that.
		SwingUtilities.invokeAndWait (() -> {export.setSelected (true); export.setSelected (false);});
		assertEquals (5, export.getMenuComponentCount ());
		for (int i = 0; i < 5; i++) assertNotEquals (ArchimedOpfExport.NAME, export.getItem (i).getText ());
		JMenu importMenu = bar.getMenu (2);
		SwingUtilities.invokeAndWait (() -> {importMenu.setSelected (true); importMenu.setSelected (false);});
		assertTrue (importMenu.getMenuComponent (0) instanceof JMenuItem);
		SwingUtilities.invokeAndWait (() -> {
			Current.getInstance ().removeProject (root.getProject ());
			MainFrame.getInstance ().setVisible (false);
		});
	}

}
