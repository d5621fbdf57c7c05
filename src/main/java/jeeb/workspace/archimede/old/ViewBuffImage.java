/*
 * Shows a BufferedImage in its own window with a "file > save as" menu. view and main each store
 * the image in the static img and build a frame. They also put a JPanelFile in a hidden dialog and
 * make closing dispose the frame. Finally they add a new ViewBuffImage, which captures img when
 * constructed and paints it at the origin. img, menuItem, filePane and dial are static, so each
 * call overwrites them and listeners reading them see the latest call's objects.
 */
package jeeb.workspace.archimede.old;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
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
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import jeeb.lib.util.ColumnPanel;

public class ViewBuffImage extends Component 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, holding the image the last view or main call stored.
	 */
	static BufferedImage img;
	/**
	 * Set from img when the component is constructed, so a later view or main call does not change
	 * what an existing window paints.
	 */
	private final BufferedImage shown = img;
	static JDialog dial= new JDialog();
	static JMenuItem menuItem;
	static JPanelFile filePane;
	
	  @Override
	  public void paint(Graphics g) {
		  g.drawImage(shown,0,0,null);
	  }
	  @Override
	  public Dimension getPreferredSize() 
	  {
			// frame.pack relies on this, so the window is sized to the image, or to 100×100 when
			// none was set.
			if (shown == null)
				return new Dimension(100,100);
			else
				return new Dimension(shown.getWidth(null), shown.getHeight(null));
	 }
	  public void view(BufferedImage image, String name)
	  {
			// This must happen before the ViewBuffImage below is constructed, because that is when
			// it copies img.
			img=image;
			final JFrame frame = new JFrame(name);
                        Configuration.setImagePath("D:/Mes Donnees/Simuls/Images/");
                        System.out.println(Configuration.getImagePath());
                        class Listener implements ActionListener 
			{
				@Override
				public void actionPerformed( ActionEvent evt )
				{ 
                                    if (evt.getSource() == menuItem)
                                        {
                                            System.out.println("ici");
                                            new JFileChooser( "D:/Mes Donnees/Mes images/" );
                                            img.createGraphics();							
                                        }
                                }
			}
                        Listener listener=new Listener();		
                        JMenuBar menuBar= new JMenuBar();
			frame.setJMenuBar(menuBar);
			
			    JMenu menu = new JMenu("file");
			    menuBar.add(menu);
			    menuItem = new JMenuItem("save as",KeyEvent.VK_T);
			    menu.add(menuItem);
			    menuItem.addActionListener(listener);
			    
			    FileNameExtensionFilter filter = new FileNameExtensionFilter("jpg, bmp...", "jpg", "bmp");		    
			    filePane= new JPanelFile("light map", "D:/Mes Donnees/Simuls/Images", " ", filter);
			    filePane.io="write";
			    // Closing disposes the frame, which also disposes the dialog that the frame owns.
			    frame.addWindowListener( new WindowAdapter() {
			          @Override
			          public void windowClosing( WindowEvent e ) {
			             frame.removeAll();
			             frame.dispose();
			          }
			        });
			  // The new component keeps and draws the img set above.
			  frame.add( new ViewBuffImage() );
			  // The file pane sits in a dialog owned by this frame, which is packed but left
			  // hidden.
			  dial= new JDialog(frame);
			  dial.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			  ColumnPanel panel= new ColumnPanel();
			  panel.add(filePane);
			  filePane.ok=true;
			  // The listener also receives events from the pane's hidden component, but it acts
			  // only when the source is the menu item.
			  filePane.hidden.addActionListener(listener);
			  dial.add(panel);
			  dial.setVisible(false);
			  dial.pack();
			  frame.pack();
			  frame.setVisible(true);
		}
	  
	  
	  /**
	   * This is not a JVM entry point, since it takes an image and a window title. It builds the
	   * same window as view, with a save action added.
	   */
	  public static void main(final BufferedImage image, String name)
	  {
			img=image;
			final JFrame frame = new JFrame(name);
			// The item is held in a final local, so the listener compares against this window's
			// own entry even after later calls replace the static menuItem.
			final JMenuItem saveItem = new JMenuItem("save as",KeyEvent.VK_T);
			
			class Listener implements ActionListener
			{
				@Override
				public void actionPerformed( ActionEvent evt )
				{ if (evt.getSource() == saveItem)
				  {
					// The pane is prepared for output and limited to BMP before select, and
					// fileName is read only after select has run.
					filePane.setVisible(true);
                                        filePane.outputFile();
					filePane.fileType="";						   
					filePane.filter = new FileNameExtensionFilter("img files", "bmp");
					filePane.select();
					img.createGraphics();
					// Writes the image parameter captured by this listener rather than the static
					// img, so each window saves its own picture.
					try 
					{
						// The image is written as BMP whatever extension filePane.fileName has;
						// failures are printed and shown to the user.
						if (!ImageIO.write(image, "bmp", new File(filePane.fileName)))
							JOptionPane.showMessageDialog(frame, "No BMP writer for this image type", "save as", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e){e.printStackTrace();
						JOptionPane.showMessageDialog(frame, e.toString(), "save as", JOptionPane.ERROR_MESSAGE);}
							
					}
					
				}
			}
			Listener listener=new Listener();
			
			JMenuBar menuBar= new JMenuBar();
			frame.setJMenuBar(menuBar);
			
			    JMenu menu = new JMenu("file");
			    menuBar.add(menu);
			    menuItem = saveItem;
			    menu.add(menuItem);
			    menuItem.addActionListener(listener);
			    
			    FileNameExtensionFilter filter = new FileNameExtensionFilter("jpg, bmp...", "jpg", "bmp");
                            // Set before filePane is built, because the pane takes its folder from
                            // getImagePath.
                            Configuration.setImagePath("D:/Mes Donnees/Mes images");
			    filePane= new JPanelFile("light map", Configuration.getImagePath(), " ", filter);
			    filePane.io="write";
			    frame.addWindowListener( new WindowAdapter() {
			          @Override
			          public void windowClosing( WindowEvent e ) {
			             frame.removeAll();
			             frame.dispose();
			          }
			        });
			  frame.add( new ViewBuffImage() );
			  dial= new JDialog(frame);
			  dial.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			  ColumnPanel panel= new ColumnPanel();
			  panel.add(filePane);
			  filePane.ok=true;
			  filePane.hidden.addActionListener(listener);
			  dial.add(panel);
			  dial.setVisible(false);
			  dial.pack();
			  frame.pack();
			  frame.setVisible(true);
			}
}
