/*
 * Builds and runs the program's single main window. The constructor registers the shared commands,
 * creates the XploFacade, docks the 3D view and the ArchiModel views in a CGrid, builds the menus
 * and then listens to Current. Each change of the current step goes to somethingHappened, which
 * redraws the sketch through the facade and rebuilds the steps tree. Selecting a step node or
 * using its popup goes back to Current. The Import, Export and Render menus are rebuilt each time
 * they open, and the chosen extension runs by reflection.
 */
package jeeb.xplo.gui;

import capsis.commongui.command.CommandManager;
import capsis.commongui.command.Evolution;
import capsis.commongui.command.NewProject;
import capsis.commongui.command.ReinitialiseProject;
import capsis.commongui.projectmanager.Current;
import capsis.commongui.projectmanager.StepPopup;
import capsis.kernel.ExtensionManager;
import capsis.kernel.GScene;
import capsis.kernel.ModelManager;
import capsis.kernel.PathManager;
import capsis.kernel.Project;
import capsis.kernel.Step;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.event.TableModelEvent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CGrid;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import jeeb.lib.command.DuplicateStepCommand;
import jeeb.lib.command.SwitchEditableCommand;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.extension.Export;
import jeeb.lib.sketch.extension.Import;
import jeeb.lib.sketch.gui.SketcherPanels;
import jeeb.lib.sketch.item.Grid;
import jeeb.lib.defaulttype.Item;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ListenedTo;
import jeeb.lib.util.Listener;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.ProgressDispatcher;
import jeeb.lib.util.Settings;
import jeeb.lib.util.StatusDispatcher;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.adder.AddTopologyPanel;
import jeeb.xplo.gui.command.SelectTraverseFunctionDialog;
import jeeb.xplo.gui.command.SelectType;
import jeeb.xplo.gui.editor.GeometryEditorTab;
import jeeb.xplo.gui.view.GeometryBuilderView;
import jeeb.xplo.gui.view.SequenceExtractor;
import jeeb.xplo.gui.view.browser.ArchiNodeNameBuilder;
import jeeb.xplo.gui.view.browser.ArchiTreeTable;
import jeeb.xplo.gui.view.browser.ArchiTreeTableModel;
import jeeb.xplo.gui.view.browser.TreeTableHeaderPopupListener;
import jeeb.xplo.extension.sketcher.grid_xyz_sketcher.item.GridXYZ;
import jeeb.xplo.gui.view.extraction.ExtractionViewManager;
import jeeb.xplo.kernel.XploFacade;

/**
 * The main window of the program (a singleton): docked views (the 3D view, the steps of the
 * projects, the views on the ArchiModel, the charts, the sketchers' settings), and the menus
 * Project (New: one entry per module), Evolution, Import, Export, Render and Tools. It shows the
 * current step (see Current) as soon as it changes.
 */
public class MainFrame extends JFrame implements Listener {

	static {
		// Registered before any instance exists, so the Translator.swap calls of the constructor
		// find these keys.
		Translator.addBundle ("jeeb.xplo.gui.MainFrame");
	}

	/**
	 * Set by the constructor itself, not by getInstance.
	 */
	private static MainFrame instance;

	private XploFacade facade;
	private CControl control;
	private CGrid grid;
	/**
	 * Counter behind the dockable ids dockable1, dockable2 and so on; each call of
	 * createSingleDockablePanels raises it.
	 */
	private int dockableCount;
	private JTree stepsTree;
	/**
	 * True while updateStepsTree rebuilds and selects, so the selection listener does not send
	 * that selection back to Current.
	 */
	private boolean updatingTree;

	/** Starts the program: shows the main window. */
	public static void main (String[] args) {
		// The frame is built and shown on the event dispatch thread.
		SwingUtilities.invokeLater (new Runnable () {
			public void run () {
				getInstance ().setVisible (true);
			}
		});
	}

	public static synchronized MainFrame getInstance () {
		// The result of new is dropped because the constructor stores itself in instance first. A
		// getInstance call made during construction therefore gets this frame rather than building
		// a second one.
		if (instance == null) new MainFrame ();
		return instance;
	}

	private MainFrame () {
		super (Translator.swap ("MainFrame.title"));
		instance = this;

		// The shared commands, before any module class loads: relays fetch them in their static
		// blocks
		CommandManager cm = CommandManager.getInstance ();
		cm.addCommand (new ReinitialiseProject (this), CommandManager.Level.BASIC);
		cm.addCommand (new DuplicateStepCommand (this), CommandManager.Level.BASIC);
		cm.addCommand (new SwitchEditableCommand (this), CommandManager.Level.BASIC);
		cm.addCommand (new jeeb.simeo.gui.command.Export (this), CommandManager.Level.BASIC);

		// Made before the views, which are built on its ArchiModel, 3D panel and chart view.
		facade = new XploFacade (this);
		control = new CControl (this);
		getContentPane ().add (control.getContentArea (), BorderLayout.CENTER);
		// status bar: the messages and the progress of the tasks
		JLabel status = new JLabel (" ");
		JPanel statusBar = new JPanel (new BorderLayout ());
		statusBar.add (status, BorderLayout.CENTER);
		statusBar.add (new JProgressBar (ProgressDispatcher.getModel ()), BorderLayout.EAST);
		getContentPane ().add (statusBar, BorderLayout.SOUTH);
		// Messages may come from any thread, so the label is set on the event thread.
		StatusDispatcher.setTarget (msg -> SwingUtilities.invokeLater (() -> status.setText (msg)));
		grid = new CGrid (control);

		stepsTree = new JTree (new DefaultTreeModel (new DefaultMutableTreeNode ()));
		stepsTree.setRootVisible (false);
		stepsTree.addTreeSelectionListener (e -> {
			// Only nodes holding a Step change the current step; project nodes are skipped.
			if (!updatingTree && getStep (e.getPath ()) != null) Current.getInstance ().setStep (getStep (e.getPath ()));
		});
		// Checked on both press and release, because platforms differ in which one is the popup
		// trigger.
		stepsTree.addMouseListener (new MouseAdapter () {
			public void mousePressed (MouseEvent e) {
				popup (e);
			}

			public void mouseReleased (MouseEvent e) {
				popup (e);
			}
		});

		// the 3D view under its toolbar (the handler)
		JPanel view3D = new JPanel (new BorderLayout ());
		// The handler goes above the 3D panel only if it is a Component.
		if (facade.getPanel3D ().getHandler () instanceof Component) view3D.add ((Component) facade.getPanel3D ().getHandler (), BorderLayout.NORTH);
		view3D.add (facade.getPanel3D (), BorderLayout.CENTER);
		// In grid units the 3D view takes x 0 to 85 over the full height of 150. The other views
		// share the column from 85 to 150, 100 high on top and 50 below.
		addToDockableGrid (0, 0, 85, 150, createSingleDockablePanels (view3D, Translator.swap ("MainFrame.view3D")));
		// The views on the ArchiModel: browser (rebuilt on a new scene, on added or removed nodes
		// and when the attributes change), add topology, geometry editor and builder, extraction,
		// sequences. Views at one place are stacked, the last one in front.
		final ArchiModel am = facade.getArchiModel ();
		final ArchiTreeTableModel browserModel = new ArchiTreeTableModel (am);
		final ArchiTreeTable browser = new ArchiTreeTable (browserModel);
		browser.getTableHeader ().addMouseListener (new TreeTableHeaderPopupListener (am, browser));
		// ArchiNodes show the label built for them; other values are shown as they are.
		browser.getTree ().setCellRenderer (new DefaultTreeCellRenderer () {
			public Component getTreeCellRendererComponent (JTree t, Object v, boolean s, boolean x, boolean l, int r, boolean f) {
				return super.getTreeCellRendererComponent (t, v instanceof ArchiNode ? ArchiNodeNameBuilder.getInstance ().getLabel ((ArchiNode) v) : v, s, x, l, r, f);
			}
		});
		am.addSketchListener (e -> {
			// An items.updated event with unchanged columns only repaints. Any other items.*
			// event, an items.updated with changed columns, or model.initialized rebuilds the
			// root, structure and header, once an ArchiTree exists. For example, a new attribute
			// key makes the columns differ, so the header is rebuilt. Events of other types are
			// ignored.
			if (e.getType ().equals ("items.updated") && browserModel.getColumns ().equals (new ArrayList<String> (am.getAttributeKeys ()))) {
				browser.repaint ();
			} else if ((e.getType ().startsWith ("items.") || e.getType ().equals ("model.initialized")) && am.getArchiTree () != null) {
				browserModel.setRoot (am.getArchiTree ());
				browserModel.fireTreeStructureChanged (browser, null);
				// A HEADER_ROW event makes the table rebuild its columns from the model.
				browser.tableChanged (new TableModelEvent (browser.getModel (), TableModelEvent.HEADER_ROW));
			}
		});
		GeometryBuilderView geometryBuilderView = new GeometryBuilderView (am);
		geometryBuilderView.setVisible (true); // registers it on the model
		SequenceExtractor sequenceExtractor = new SequenceExtractor (am);
		sequenceExtractor.setVisible (true); // idem
		addToDockableGrid (85, 0, 65, 100, createSingleDockablePanels (new JScrollPane (browser), Translator.swap ("MainFrame.browser")));
		addToDockableGrid (85, 0, 65, 100, createSingleDockablePanels (new AddTopologyPanel (am), Translator.swap ("MainFrame.addTopology")));
		addToDockableGrid (85, 0, 65, 100, createSingleDockablePanels (new GeometryEditorTab (am, facade.getPanel3D ()), Translator.swap ("MainFrame.geometryEditor")));
		addToDockableGrid (85, 0, 65, 100, createSingleDockablePanels (geometryBuilderView, Translator.swap ("MainFrame.geometryBuilder")));
		addToDockableGrid (85, 0, 65, 100, createSingleDockablePanels (new JScrollPane (stepsTree), Translator.swap ("MainFrame.steps")));
		addToDockableGrid (85, 100, 65, 50, createSingleDockablePanels (new ExtractionViewManager (am), Translator.swap ("MainFrame.extraction")));
		addToDockableGrid (85, 100, 65, 50, createSingleDockablePanels (sequenceExtractor, Translator.swap ("MainFrame.sequenceExtractor")));
		addToDockableGrid (85, 100, 65, 50, createSingleDockablePanels (facade.getChartView (), Translator.swap ("MainFrame.charts")));
		addToDockableGrid (85, 100, 65, 50, createSingleDockablePanels (new SketcherPanels (facade.getPanel3D ()), Translator.swap ("MainFrame.sketchers")));

		// Built after the facade, which the Tools menu and the extension menus use.
		createMenus ();
		// From here on every change of the current step reaches somethingHappened.
		Current.getInstance ().addListener (this);

		// Closing goes only through windowClosing, which saves the settings, destroys the dock
		// control and ends the program.
		setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
		addWindowListener (new WindowAdapter () {
			public void windowClosing (WindowEvent e) {
				Settings.savePropertyFile ();
				control.destroy ();
				dispose ();
				System.exit (0);
			}
		});
		setSize (1200, 800);
	}

	/** Makes a dockable panel for the component (dock it with addToDockableGrid ()). */
	public DefaultSingleCDockable createSingleDockablePanels (Component c, String title) {
		return new DefaultSingleCDockable ("dockable" + (++dockableCount), title, c);
	}

	/** Docks the panel in the grid of the frame (about 150 x 150; the 3D view is at the left). */
	public void addToDockableGrid (double x, double y, double w, double h, DefaultSingleCDockable d) {
		// The whole grid is deployed again after each addition, so the content area shows every
		// dockable added so far.
		grid.add (x, y, w, h, d);
		control.getContentArea ().deploy (grid);
	}

	public XploFacade getFacade () {
		return facade;
	}

	/** The current step changed: show it (synchronously) and update the steps panel. */
	public void somethingHappened (ListenedTo l, Object param) {
		Step step = (Step) param;
		facade.updateSketch (step);
		// With a null step the rebuilt tree has nothing selected.
		updateStepsTree (step);
	}

	private void updateStepsTree (Step current) {
		updatingTree = true;
		// Rebuilt from scratch from every project of Current: a new root with one node per project
		// and its steps below it.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode ();
		for (Project p : Current.getInstance ().getProjects ()) {
			DefaultMutableTreeNode pn = new DefaultMutableTreeNode (p);
			addStepNode (pn, p.getRoot ());
			root.add (pn);
		}
		stepsTree.setModel (new DefaultTreeModel (root));
		// Depth-first order expands each node and selects the node whose user object is the
		// current step itself (the same object, not an equals match).
		for (Enumeration e = root.depthFirstEnumeration (); e.hasMoreElements ();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement ();
			stepsTree.expandPath (new TreePath (n.getPath ()));
			if (current != null && n.getUserObject () == current) {
				stepsTree.setSelectionPath (new TreePath (n.getPath ()));
				stepsTree.scrollPathToVisible (new TreePath (n.getPath ()));
			}
		}
		// Cleared only at the end, so the selection set above does not reach Current.
		updatingTree = false;
	}

	/** A chain of steps lies at one level; the other sons of a step (branches) are under it. */
	private void addStepNode (DefaultMutableTreeNode parent, Step step) {
		// Walks the chain of first sons. Example: A has sons B and C, and B has no sons; the
		// parent gets A then B, and C goes under A through the recursive call.
		for (Step s = step; s != null; s = s.getSons ().isEmpty () ? null : s.getSons ().get (0)) {
			DefaultMutableTreeNode n = new DefaultMutableTreeNode (s);
			parent.add (n);
			// The subList from min(1, size) skips the first son, which the outer loop follows;
			// with no sons it is the empty range from 0 to 0.
			for (Step branch : s.getSons ().subList (Math.min (1, s.getSons ().size ()), s.getSons ().size ()))
				addStepNode (n, branch);
		}
	}

	private static Step getStep (TreePath path) {
		Object o = ((DefaultMutableTreeNode) path.getLastPathComponent ()).getUserObject ();
		// Null for the hidden root and for project nodes.
		return o instanceof Step ? (Step) o : null;
	}

	/** A right click on a step makes it current and shows its StepPopup. */
	private void popup (MouseEvent e) {
		if (!e.isPopupTrigger ()) return;
		TreePath path = stepsTree.getPathForLocation (e.getX (), e.getY ());
		if (path == null || getStep (path) == null) return;
		// Selecting the path first makes the step current through the selection listener, before
		// the StepPopup shows.
		stepsTree.setSelectionPath (path);
		new StepPopup (getStep (path)).show (stepsTree, e.getX (), e.getY ());
	}

	private void createMenus () {
		JMenuBar bar = new JMenuBar ();

		JMenu project = new JMenu (Translator.swap ("MainFrame.project"));
		JMenu newProject = new JMenu (Translator.swap ("MainFrame.new"));
		// One New entry for each model package that has a relay.
		for (String pkg : ModelManager.getInstance ().getPackageNames ())
			if (ModelManager.getInstance ().hasRelay (pkg)) newProject.add (new NewProject (this, pkg));
		project.add (newProject);
		bar.add (project);

		JMenu evolution = new JMenu (Translator.swap ("MainFrame.evolution"));
		evolution.add (new Evolution (this));
		bar.add (evolution);

		bar.add (extensionMenu ("MainFrame.import", "Import"));
		bar.add (extensionMenu ("MainFrame.export", "Export"));
		bar.add (extensionMenu ("MainFrame.render", "RenderTool"));

		JMenu tools = new JMenu (Translator.swap ("MainFrame.tools"));
		tools.add (new SelectType (this, facade.getArchiModel ()));
		tools.add (CommandManager.getInstance ().getCommand (DuplicateStepCommand.class));
		tools.add (CommandManager.getInstance ().getCommand (SwitchEditableCommand.class));
		// show or hide the grids (technical items of the 3D view)
		for (final Item grid : new Item[] {new Grid (0, 0, 0), new GridXYZ ()})
			tools.add (new AbstractAction (Translator.swap ("MainFrame.toggle" + grid.getClass ().getSimpleName ())) {
				public void actionPerformed (ActionEvent e) {
					// Each entry keeps one Grid or GridXYZ made when the menu is built. A click
					// removes the first model item whose class is exactly that class, or else adds
					// the kept instance. The title key is MainFrame.toggle plus the simple class
					// name, such as MainFrame.toggleGridXYZ.
					ArchiModel m = facade.getArchiModel ();
					for (Item i : m.getItems ())
						if (i.getClass () == grid.getClass ()) {
							m.removeItems (null, Collections.singleton (i));
							return;
						}
					m.addItems (null, Collections.singleton (grid));
				}
			});
		tools.add (new AbstractAction (Translator.swap ("MainFrame.selectTraverseFunction")) {
			public void actionPerformed (ActionEvent e) {
				new SelectTraverseFunctionDialog (MainFrame.this, facade.getArchiModel ());
			}
		});
		bar.add (tools);

		setJMenuBar (bar);
	}

	/** A menu filled when opened with the extensions of the kind that match the current step. */
	private JMenu extensionMenu (String key, final String kind) {
		final JMenu menu = new JMenu (Translator.swap (key));
		menu.addMenuListener (new MenuListener () {
			public void menuSelected (MenuEvent e) {
				// Emptied and filled again on every opening, so the entries follow the current
				// step and model.
				menu.removeAll ();
				Step step = Current.getInstance ().getStep ();
				// Import entries need no current step: every import extension is built and kept if
				// it matches the ArchiModel. Export and RenderTool entries need a step and take
				// the classes that match its scene.
				if (kind.equals ("Import")) {
					for (String name : ExtensionManager.getInstance ().getExtensionClassNames (kind)) {
						try {
							Import imp = (Import) Class.forName (name).getConstructor ().newInstance ();
							if (imp.matchWith (facade.getArchiModel ())) menu.add (importAction (imp));
						} catch (Throwable t) {
							// A failing extension is logged and skipped; the others are still
							// listed.
							Log.println (Log.ERROR, "MainFrame.extensionMenu ()", "Could not check " + name, t);
						}
					}
				} else if (step != null) {
					for (Class<?> c : ExtensionManager.getInstance ().getMatchingClasses (kind, step.getScene ())) {
						try {
							// The entry title is read from the class's public static NAME field.
							menu.add (extensionAction (c, (String) c.getField ("NAME").get (null), step.getScene ()));
						} catch (Throwable t) {
							Log.println (Log.ERROR, "MainFrame.extensionMenu ()", "Could not check " + c.getName (), t);
						}
					}
				}
				// With nothing added, for instance when there is no current step for Export, the
				// menu shows the nothingToOffer label.
				if (menu.getItemCount () == 0) menu.add (new JLabel (Translator.swap ("MainFrame.nothingToOffer")));
			}
			public void menuDeselected (MenuEvent e) {}
			public void menuCanceled (MenuEvent e) {}
		});
		return menu;
	}

	/** Import: choose the files, then the importer makes a new project. */
	private AbstractAction importAction (final Import imp) {
		return new AbstractAction (imp.getName ()) {
			public void actionPerformed (ActionEvent e) {
				// Starts in the last import folder, stored under xplo.import.path, or else in the
				// data directory.
				JFileChooser chooser = new JFileChooser (Settings.getProperty ("xplo.import.path", PathManager.getDir ("data")));
				chooser.setMultiSelectionEnabled (true);
				String ext = imp.getFileExtension ();
				// The filter drops the first character of the extension, so ".ext" is matched as
				// ext.
				chooser.setFileFilter (new FileNameExtensionFilter (ext, ext.substring (1)));
				if (chooser.showOpenDialog (MainFrame.this) != JFileChooser.APPROVE_OPTION) return;
				File[] files = chooser.getSelectedFiles ();
				// The folder of the first chosen file becomes the next start folder.
				Settings.setProperty ("xplo.import.path", files[0].getParent ());
				try {
					// The importer makes the project; an exception is logged and shown in a
					// dialog.
					imp.setImportFile (files);
					imp.execute ();
				} catch (Exception ex) {
					Log.println (Log.ERROR, "MainFrame.importAction ()", "Import failed", ex);
					MessageDialog.print (MainFrame.this, Translator.swap ("MainFrame.extensionFailed"), ex);
				}
			}
		};
	}

	/**
	 * Export: init (scene), the modal dialog, then execute (). RenderTool: built on the scene,
	 * init (scene), activate (), its modal dialog, execute (), then its image is shown.
	 */
	private AbstractAction extensionAction (final Class<?> c, String name, final GScene scene) {
		return new AbstractAction (name) {
			public void actionPerformed (ActionEvent e) {
				try {
					// r holds the execute result: 0 means success, and any other value gives the
					// failure message below.
					int r;
					if (Export.class.isAssignableFrom (c)) {
						Export ex = (Export) c.getConstructor ().newInstance ();
						ex.init (scene);
						// If the dialog is not valid, the action ends before execute.
						if (!ex.getDialog (MainFrame.this).isValidDialog ()) return;
						r = ex.execute ();
						if (r == 0) MessageDialog.print (MainFrame.this, ex.getReport ());
					} else {
						// Render tools go through reflection: a constructor taking Object gets the
						// scene, then init, activate, initUI with this frame, execute and
						// getImageFileName are looked up by name.
						Object tool = c.getConstructor (Object.class).newInstance (scene);
						c.getMethod ("init", GScene.class).invoke (tool, scene);
						c.getMethod ("activate").invoke (tool);
						AmapDialog dlg = (AmapDialog) c.getMethod ("initUI", JFrame.class).invoke (tool, MainFrame.this);
						if (!dlg.isValidDialog ()) return;
						r = (Integer) c.getMethod ("execute").invoke (tool);
						// On success the rendered image file is shown in a plain dialog titled
						// with the class's simple name.
						if (r == 0) JOptionPane.showMessageDialog (MainFrame.this, new JLabel (new ImageIcon ((String) c
								.getMethod ("getImageFileName").invoke (tool))), c.getSimpleName (), JOptionPane.PLAIN_MESSAGE);
					}
					if (r != 0) MessageDialog.print (MainFrame.this, Translator.swap ("MainFrame.extensionFailed"));
				} catch (Throwable t) {
					// Any Throwable, including reflection errors and the exceptions that invoke
					// wraps, is logged and reported.
					Log.println (Log.ERROR, "MainFrame.extensionAction ()", "Extension failed: " + c.getName (), t);
					MessageDialog.print (MainFrame.this, Translator.swap ("MainFrame.extensionFailed"), t);
				}
			}
		};
	}

}
