/*
 * Shows the dataset editor's help page in its own window, with an XHTML panel inside a scrollable
 * pane filling the content pane. The panel loads an HTML document found on the classpath. The
 * three private getters build their components lazily, and each one calls the getter below it, so
 * the single call to getJContentPane from initialize creates the whole component tree once.
 */
package jeeb.lib.dataseteditor.jfreechart.datasetEditor.components.help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jeeb.lib.dataseteditor.introspection.Utils;

import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Dataset editor help {@link JFrame}
 * 
 */
public class Help extends JFrame
{

    private static final long serialVersionUID = 1L;

    private JPanel jContentPane = null;

    private FSScrollPane jScrollPane = null;

    private XHTMLPanel xHTML_Panel = null;

    /**
     * This is the default constructor
     */
    public Help()
    {
        super();
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {
        this.setSize(800, 600);
        // The preferred size matters because main calls pack, which sizes the frame from the
        // preferred size and not from setSize.
        this.setPreferredSize(new Dimension(800, 600));
        this.setContentPane(getJContentPane());
        this.setTitle("Help for Dataset Editor");
        // Disposing on close releases this window without ending the program that opened it.
        this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return org.xhtmlrenderer.simple.FSScrollPane
     */
    private FSScrollPane getJScrollPane()
    {
        if (jScrollPane == null)
        {
            jScrollPane = new FSScrollPane(getJEditorPane());
        }
        return jScrollPane;
    }

    /**
     * This method initializes xHTML_Panel
     * 
     * @return org.xhtmlrenderer.simple.XHTMLPanel
     */
    private XHTMLPanel getJEditorPane()
    {
        if (xHTML_Panel == null)
        {
            xHTML_Panel = new XHTMLPanel();
            // The resource path is help.html prefixed with Utils.getPackagePath for this class, so
            // the file is looked up relative to where this class lives.
            URL url = this.getClass().getResource(Utils.getPackagePath(this.getClass()) + "help.html");
            xHTML_Panel.setDocument(url.toString());
        }
        return xHTML_Panel;
    }

    public static void main(String[] args)
    {
        // The frame is built on the event dispatch thread and placed with its top-left corner at
        // the current mouse pointer before it is packed and shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                Point p = MouseInfo.getPointerInfo().getLocation();
                JFrame help = new Help();
                help.setLocation(p.x, p.y);
                help.pack();
                help.setVisible(true);
            }
        });
    }

}
