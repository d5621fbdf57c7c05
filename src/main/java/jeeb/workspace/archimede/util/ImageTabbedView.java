/*
 * Non-modal dialog that shows images one per tab, each as an ImageView wrapped in its own scroll
 * pane. Tabs scroll instead of wrapping when there are too many. Images arrive either as raw
 * BufferedImages, which get wrapped here, or as ready ImageViews, including those delivered
 * through the Listener callback. Each addition selects the new tab. A bottom panel holds a Close
 * button and a small pack button that re-lays out the tabs and resizes the window. main builds a
 * demo frame whose Add and Remove buttons drive one such dialog.
 */
package jeeb.workspace.archimede.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.ListenedTo;

/** 
 * A dialog view of a {@link BufferedImage} inside a tab
 *  
 *  @see ImageView
 */
public class ImageTabbedView
	extends AmapDialog
	implements ActionListener,
		jeeb.lib.util.Listener
{
    private JTabbedPane tabbedPane;
    LinePanel controlPanel;
    JButton rePack = new JButton("pack");
    JButton close = new JButton("Close");
    boolean noImage = true;

    /**
     * Both constructors differ only in the owner window and then run the same init, which builds
     * the UI and shows the dialog.
     */
    public ImageTabbedView(JFrame f)
	    throws IOException {
	super(f);
	init();
    }

    public ImageTabbedView(JDialog d)
	    throws IOException {
	super(d);
	init();
    }

    private void init()
	    throws IOException {
	createUI();
	setVisible(true);
	setModal(false);

    }

    public void createUI()
	    throws IOException {

	// create ui
	setLayout(new BorderLayout());
	tabbedPane = new JTabbedPane();
	tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	setVisible(true);

	add(tabbedPane, BorderLayout.CENTER);
	controlPanel = new LinePanel();
	controlPanel.addGlue();
	controlPanel.add(close);
	rePack.setPreferredSize(new Dimension(20, 20));
	controlPanel.add(rePack);
	add(controlPanel, BorderLayout.SOUTH);
	close.addActionListener(this);
	rePack.addActionListener(this);
    }

    public void addImage(BufferedImage img) {
	setVisible(true); // normally, it is already visible
	// The tabbed pane's components are the tabs' scroll panes, so the default name is the next tab
	// number, e.g. "3" when two tabs exist.
	int count = tabbedPane.getComponentCount();
	addImage(img, String.valueOf(count + 1));
    }

    public void addImage(BufferedImage img, String name) {

	// A null image is ignored and no tab is added.
	if (img != null) {
	    // Selection is cleared and then set to the new scroll pane, so the newly added tab is the
	    // one shown.
	    tabbedPane.setSelectedIndex(-1);
	    ImageView view = new ImageView(img, name);
	    JScrollPane scroll = new JScrollPane(view);
	    tabbedPane.addTab(name, scroll);
	    tabbedPane.updateUI();
	    tabbedPane.setSelectedComponent(scroll);
	}
    }

    public void removeImage() {
	// Removes the currently selected tab; at least one tab must exist, since with none the index
	// is -1 and JTabbedPane.remove(-1) throws.
	int index = tabbedPane.getSelectedIndex();
	tabbedPane.remove(index);
    }

    /**
     * Tabs are named by position in this list, starting at "1" whatever tabs already exist, and
     * the views get no name of their own. Every entry must be non-null, because ImageView reads
     * the width and height in its constructor.
     */
    public void addImages(List<BufferedImage> imgs) {
	int index = 0;
	for (BufferedImage img : imgs) {
	    tabbedPane.setSelectedIndex(-1);
	    ImageView view = new ImageView(img);
	    index++;
	    JScrollPane scroll = new JScrollPane(view);
	    tabbedPane.addTab(String.valueOf(index), scroll);
	    tabbedPane.setSelectedComponent(scroll);
	}
	// The refresh and pack run once after the loop, so the window resizes a single time to fit the
	// tabs' preferred sizes, which is each image's size.
	tabbedPane.updateUI();
	pack();
    }

    public void addImageView(ImageView view) {
	JScrollPane scroll = new JScrollPane(view);
	// The tab title comes from view.getName(), which falls back to "no name" when the view was
	// built without a name.
	tabbedPane.addTab(view.getName(), scroll);
	tabbedPane.setSelectedComponent(scroll);
	tabbedPane.updateUI();
	pack();
    }

    public void addImagesViews(List<ImageView> views) {
	for (ImageView view : views) {
	    JScrollPane scroll = new JScrollPane(view);
	    tabbedPane.addTab(view.getName(), scroll);
	    tabbedPane.setSelectedComponent(scroll);
	}
	tabbedPane.updateUI();
	pack();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

	// Close hands off to setValidDialog(false) from the base dialog; pack re-lays out the tabs and
	// resizes the window to fit them.
	if (e.getSource().equals(close)) {
	    setValidDialog(false);
	}
	else if (e.getSource().equals(rePack)) {
	    tabbedPane.updateUI();
	    pack();
	}
    }

    public void view() {
	setVisible(true);
	tabbedPane.updateUI();
	pack();
    }

    public static void main(String[] args)
	    throws IOException {

	// Demo run on the event dispatch thread. It opens a small frame with Add and Remove buttons,
	// plus a tabbed dialog owned by a JDialog of that frame and preloaded with three images read
	// from disk.
	EventQueue.invokeLater(new Runnable()
	{
	    ImageTabbedView ivt;
	    JButton add = new JButton("Add");
	    JButton remove = new JButton("Remove");

	    // Each button gets its own Listener instance; the handler tells the buttons apart by
	    // comparing the event source.
	    class Listener
		    implements ActionListener
	    {
		public void actionPerformed(ActionEvent evt) {
		    if (evt.getSource().equals(add)) {
			addImage();
		    }
		    else if (evt.getSource().equals(remove)) {
			ivt.removeImage();
		    }
		}
	    }

	    public void addImage() {

		BufferedImage img = null;
		try {
		    img = ImageIO.read(new File("D:/Mes Donnees/Simuls/Images/carre2_trace_t1_0.bmp"));
		}
		catch (IOException e) {
		    e.printStackTrace();
		}
		ImageView view = new ImageView(img, "4youngs");
		ivt.addImageView(view);
	    }

	    public void run() {
		JFrame frame = new JFrame("imageTabbed");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		ColumnPanel cp = new ColumnPanel();
		JMenuItem mmrUI = new JMenuItem("MMR", new ImageIcon("D:/Mes Donnees/Simuls/icons/mir.gif", "lidar"));
		cp.add(mmrUI);
		cp.add(add);
		cp.add(remove);
		add.addActionListener(new Listener());
		remove.addActionListener(new Listener());
		frame.setSize(200, 250);
		frame.add(cp);
		JFrame.setDefaultLookAndFeelDecorated(true);
		frame.pack();

		JDialog dialog = new JDialog(frame);

		try {
		    ivt = new ImageTabbedView(dialog);
		}
		catch (IOException e1) {
		    e1.printStackTrace();
		}
		ivt.setTitle("tabbbbbed");

		/* carre */
		BufferedImage img = null;
		try {
		    img = ImageIO.read(new File("D:/Mes Donnees/Simuls/Images/carre_mir24.bmp"));
		}
		catch (IOException e) {
		    e.printStackTrace();
		}
		ivt.addImage(img, "carre");

		/* euca */
		try {
		    img = ImageIO.read(new File("D:/Mes Donnees/Simuls/Images/eucalyptus_mir0.bmp"));
		}
		catch (IOException e) {
		    e.printStackTrace();
		}

		ImageView view = new ImageView(img, "euca");
		ivt.addImageView(view);

		/* strech */
		try {
		    img = ImageIO.read(new File("D:/Mes Donnees/Simuls/Images/sexi_mmr_output_test_mir3.bmp"));
		}
		catch (IOException e) {
		    e.printStackTrace();
		}
		view = new ImageView(img, "stretch");
		ivt.addImageView(view);
	    }
	});
    }

    /*
     * (non-Javadoc)
     * 
     * @see jeeb.lib.util.Listener#somethingHappened(jeeb.lib.util.ListenedTo, java.lang.Object)
     */
    @Override
    public void somethingHappened(ListenedTo l, Object param) {

	// The param must be an ImageView, or the cast throws ClassCastException; the view then becomes
	// a new selected tab and the dialog is repacked.
	ImageView view = (ImageView)param;
	addImageView(view);
    }
}
