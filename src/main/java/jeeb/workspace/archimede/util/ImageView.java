/*
 * Component that paints a BufferedImage and can open it in a dialog whose file menu has a "save
 * as" item that writes the image as BMP. The image size is cached at construction and used only by
 * the scaled paint mode. getPreferredSize reports the image's own size, or 100x100 without an
 * image, which is what pack relies on. view(JDialog) attaches the menu, the save listener and a
 * close handler, then adds this component and shows the dialog. main loads one image and shows it
 * in a dialog owned by a frame.
 */
package jeeb.workspace.archimede.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.old.Configuration;
import jeeb.workspace.archimede.old.JPanelFile;

/**
 * A dialog view of a {@link BufferedImage}
 * 
 * @see javax.imageio, java.awt.image.BufferedImage
 */
public class ImageView
	extends Component
{

    private BufferedImage img;
    private String imageName;
    private int width;
    private int height;

    /** Integer to choose the way to resize the image */
    private int option = 0;
    /**
     * The dialog this view is shown in; view() sets it, and both the save and the close listeners
     * read it.
     */
    JDialog dial;	// for Menu connections

    /**
     * With no image, width and height stay 0 and the name stays null, so getName returns "no name"
     * and the preferred size is 100x100.
     */
    public ImageView() {
	img = null;
    }

    public ImageView(BufferedImage bImage) {
	img = bImage;
	width = bImage.getWidth();
	height = bImage.getHeight();
    }

    public ImageView(BufferedImage bImage, String name) {
	img = bImage;
	imageName = name;
	width = bImage.getWidth();
	height = bImage.getHeight();
    }

    /**
     * Overrides Component.getName, which is why ImageTabbedView uses the image name as the tab
     * title.
     */
    public String getName() {
	if (imageName != null)
	    return imageName;
	return "no name";
    }

    public BufferedImage getImage() {
	return img;
    }

    /**
     * With option 0 the image is drawn at native size. With option 1 it is scaled so the longer
     * side is 100 pixels: a 400x200 image gives ratio 0.25 and is drawn 100x50. Any other option
     * draws nothing. option starts at 0 and nothing in this class changes it.
     */
    public void paint(Graphics g) {
	switch (option) {
	case 0:
	    g.drawImage(img, 0, 0, null);
	    break;
	case 1: // gives a 100*100 image
	    float ratio = 100f / Math.max(width, height);
	    System.out.println("width: " + width + "\theight: " + height + "\tratio: " + ratio);
	    int w = (int)(width * ratio);
	    int h = (int)(height * ratio);
	    g.drawImage(img, 0, 0, w, h, null);
	    break;
	default:
	    break;
	}
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {

	if (img == null)
	    return new Dimension(100, 100);

	return new Dimension(img.getWidth(null), img.getHeight(null));
    }

    public void view() {

	// Creates a parent JDialog and shows the view in a child dialog of it, so the close handler in
	// view(JDialog) disposes that parent.
	dial = new JDialog();
	view(new JDialog(dial));
    }

    /**
     * View the raw image with save menu
     * 
     * @param dialog
     */
    public void view(JDialog dialog) {

	// dial must be assigned before the listeners below are built, since both read it when they
	// fire.
	dial = dialog;

	// get Image export path
	ArchimedConfig archimedCfg = ArchimedConfig.getInstance();
	String dirImage = archimedCfg.dirConfig.getImagePath();

	// add a save Menu
	JMenuBar menuBar = new JMenuBar();
	dial.setJMenuBar(menuBar);
	JMenu menu = new JMenu("file");
	menuBar.add(menu);
	JMenuItem menuItem = new JMenuItem("save as", KeyEvent.VK_T);
	menu.add(menuItem);

	// Create bmp filter
	FileNameExtensionFilter filter = new FileNameExtensionFilter("jpg, bmp...", "jpg", "bmp");
	JPanelFile filePane = new JPanelFile("light map", dirImage, " ", filter);
	filePane.io = "write";

	// Add a listener
	class Listener
		implements ActionListener
	{
	    public void actionPerformed(ActionEvent evt) {

		String fileName = null;

		// Only the save-as item is handled. The chooser opens at a fixed scene directory, and the
		// chosen file is also stored in the system property amapscene.file.path.
		if (evt.getSource() == menuItem) {
		    Configuration.setScenePath("D:/Mes Donnees/Simuls/Scenes");

		    JFileChooser chooser = new JFileChooser(Configuration.getScenePath());

		    int returnVal = chooser.showOpenDialog(dial);
		    if (returnVal == JFileChooser.APPROVE_OPTION) {
			System.setProperty("amapscene.file.path", chooser.getSelectedFile().toString());
			fileName = chooser.getSelectedFile().toString();
		    }
		    img.createGraphics();
		    // nothing to save when the chooser was cancelled
		    if (fileName == null) {
			return;
		    }
		    try {
			// The image is written in BMP format whatever extension the chosen name has; an
			// IOException is only printed.
			ImageIO.write(img, "bmp", new File(fileName));
		    }
		    catch (IOException e) {
			e.printStackTrace();
		    }
		}
	    }
	}

	Listener listener = new Listener();
	menuItem.addActionListener(listener);

	dial.addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e) {

		// On closing, the dialog's parent is cast to Window, disposed and emptied, so the parent
		// must be a Window. In main the parent is the frame, so closing the image dialog disposes
		// the frame as well.
		System.out.println(dial.getParent());

		Container container = dial.getParent();
		((Window)container).dispose();
		container.removeAll();
	    }
	});

	// The view is added directly to the dialog, and pack sizes the dialog from getPreferredSize,
	// which is the image size.
	dial.add(this);
	dial.pack();
	dial.setVisible(true);
    }

    public static void main(String[] args)
	    throws IOException {

	// configuration
	ArchimedConfig archimedCfg = ArchimedConfig.getInstance();
	// Sets the default configuration directory, which view() later reads for the image export path
	// through the same singleton.
	archimedCfg.dirConfig.setDefault("D:\\Mes Donnees\\Simuls");

	// main frame
	JFrame f = new JFrame("imageeeeee");
	f.addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e) {
		System.exit(0);
	    }
	});

	// import
	BufferedImage img = ImageIO.read(new File("D:/Mes Donnees/Simuls/Images/martin100_mir14.bmp"));
	ImageView view = new ImageView(img, "martin");
	JDialog dialog = new JDialog(f);
	view.view(dialog);
    }
}
