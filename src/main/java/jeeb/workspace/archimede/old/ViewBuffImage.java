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
import javax.swing.filechooser.FileNameExtensionFilter;

import jeeb.lib.util.ColumnPanel;

public class ViewBuffImage extends Component 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every ViewBuffImage paints whichever image the last view or main call stored.
	 */
	static BufferedImage img;
	static JDialog dial= new JDialog();
	static JMenuItem menuItem;
	static JPanelFile filePane;
	
	  @Override
	  public void paint(Graphics g) {
		  g.drawImage(img,0,0,null);
	  }
	  @Override
	  public Dimension getPreferredSize() 
	  {
			// Before any image is set, the component asks for 100 × 100.
			if (img == null)
				return new Dimension(100,100);
			else
				return new Dimension(img.getWidth(null), img.getHeight(null));
	 }
	  public void view(BufferedImage image, String name)
	  {
			img=image;
			final JFrame frame = new JFrame(name);
                        Configuration.setImagePath("D:/Mes Donnees/Simuls/Images/");
                        System.out.println(Configuration.getImagePath());
                        class Listener implements ActionListener 
			{
				@Override
				public void actionPerformed( ActionEvent evt )
				{ 
                                    // Compared with the static menuItem, which each view or main
                                    // call replaces, so only the latest window's item matches.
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
			    frame.addWindowListener( new WindowAdapter() {
			          @Override
			          public void windowClosing( WindowEvent e ) {
			             // Closing disposes only this frame, along with the hidden dialog it owns.
			             frame.removeAll();
			             frame.dispose();
			          }
			        });
			  // The new component draws the static img set above.
			  frame.add( new ViewBuffImage() );
			  dial= new JDialog(frame);
			  dial.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			  ColumnPanel panel= new ColumnPanel();
			  panel.add(filePane);
			  filePane.ok=true;
			  filePane.hidden.addActionListener(listener);
			  dial.add(panel);
			  // The dialog holding filePane is packed but stays hidden.
			  dial.setVisible(false);
			  dial.pack();
			  frame.pack();
			  frame.setVisible(true);
		}
	  
	  
	  /**
	   * This is not a program entry point, since the JVM only starts main(String[]).
	   */
	  public static void main(BufferedImage image, String name)
	  {
			img=image;
			final JFrame frame = new JFrame(name);
			
			class Listener implements ActionListener
			{
				@Override
				public void actionPerformed( ActionEvent evt )
				{ if (evt.getSource() == menuItem)
				  {
					filePane.setVisible(true);
                                        filePane.outputFile();
					filePane.fileType="";						   
					filePane.filter = new FileNameExtensionFilter("img files", "bmp");
					filePane.select();
					img.createGraphics();
					try 
					{
						// The image is written as BMP whatever extension filePane.fileName has;
						// failures are only printed.
						ImageIO.write(img, "bmp", new File(filePane.fileName));
					} catch (IOException e){e.printStackTrace();}
							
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
                            // The path must be set before JPanelFile is built, since the panel's
                            // folder is read from it.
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
