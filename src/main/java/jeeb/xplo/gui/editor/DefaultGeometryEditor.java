/*
 * Swing panel that shows an ArchiNode's name and its geometry's x, y, z position, and writes
 * edited coordinates back into the geometry. createUI builds the name, mesh and position rows into
 * the inherited content panel, and refreshUI copies the node's values into those fields.
 * actionPerformed passes each button or field event, with its source, to the inherited
 * configChanged; isCorrect checks the typed coordinates and updateItem applies them. The fields
 * exist only after createUI, so refreshUI and updateItem depend on it having run first.
 */
package jeeb.xplo.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.vecmath.Vector4f;

import jeeb.lib.formats.AmapPatternsMeshLoader;
import jeeb.lib.sketch.editor.Editor;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.mesh.Mesh;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;

/**
 * DefaultGeometryEditor
 * default editor for a SimpleGeometry
 */
public class DefaultGeometryEditor extends Editor implements ActionListener {
    
    /**
     * Number format shared by refreshUI for the three position fields.
     */
    private NumberFormat    formater;
    private JTextField      name;
    private JTextField      x;
    private JTextField      y;
    private JTextField      z;
    private JButton         meshBrowser;
    /**
     * Mesh loaded through the browse button; null until a file has been chosen and loaded.
     */
    private Mesh            mesh;
    
    
    
    /**
     * Constructor
     */
    public DefaultGeometryEditor() {
        super();
        
        // Locale.ENGLISH fixes the decimal mark to a dot whatever the platform locale, grouping is
        // off so 1234.5 is not written 1,234.5, and three fraction digits turn 0.12345 into 0.123.
        formater = NumberFormat.getInstance( Locale.ENGLISH );
        formater.setGroupingUsed (false);
        formater.setMaximumFractionDigits( 3 );
        mesh = null;
    }
    
    
    /**
     * Handle mesh browsing and position fields
     */
    public void actionPerformed(ActionEvent e) {
        // Only the mesh button loads a file; Enter in the x, y or z field skips straight to
        // configChanged below.
        if (e.getSource().equals( meshBrowser)) {
            // The chooser opens in the folder stored after the previous accepted choice.
            JFileChooser chooser = new JFileChooser(Settings.getProperty( "DefaultGeometryEditor.MeshPath", "" ));
            
            int returnVal = chooser.showDialog( this, null);
            if( returnVal == JFileChooser.APPROVE_OPTION) {
                // Storing the parent folder, not the file, lets the next browse start beside the
                // last mesh file.
                Settings.setProperty( "DefaultGeometryEditor.MeshPath", chooser.getSelectedFile().getParent() );
                String meshFileName =  chooser.getSelectedFile().getAbsolutePath();
                if (meshFileName != null) {
                    AmapPatternsMeshLoader meshReader = new AmapPatternsMeshLoader( meshFileName );
                    mesh = meshReader.load();
                }
            }
        }
        
        // Every event, including a cancelled chooser, is forwarded with its source; updateItem
        // branches on that same source object.
        configChanged (e.getSource ());
    }
    
    
    /**
     * Controls content
     */
    protected boolean isCorrect() {
        // Fields are checked in x, y, z order and the first non-numeric one ends the check with
        // its own message, so at most one dialog appears.
        if (!Check.isDouble( x.getText().trim() )) {
            MessageDialog.print( this, Translator.swap( "DefaultGeometryEditor.xMustBeADouble" ) );
            return false;
        }
        if (!Check.isDouble( y.getText().trim() )) {
            MessageDialog.print( this, Translator.swap( "DefaultGeometryEditor.yMustBeADouble" ) );
            return false;
        }
        if (!Check.isDouble( z.getText().trim() )) {
            MessageDialog.print( this, Translator.swap( "DefaultGeometryEditor.zMustBeADouble" ) );
            return false;
        }
        return true;
    }
    
    
    /**
     * Update item from ui
     */
    protected void updateItem(Object source) {
        // A null source means no particular control changed, so nothing is written.
        if (source == null)
            return;
        
        // item must be an ArchiNode; GeometryEditorFactory builds this editor only for such nodes
        // with a non-null geometry.
        ArchiNode node = (ArchiNode)item;
        SimpleGeometry geom = node.getGeometry();
        if (geom != null) {
            // Any of the three fields rebuilds the whole position from all three texts, so editing
            // x also reapplies the current y and z; the Vector4f's fourth component stays 0.
            if (source.equals( x ) || source.equals( y ) || source.equals( z )) {
                Vector4f position = new Vector4f();
                // The parsed double is narrowed to float before being stored.
                position.setX( (float)Check.doubleValue( x.getText().trim() ) );
                position.setY( (float)Check.doubleValue( y.getText().trim() ) );
                position.setZ( (float)Check.doubleValue( z.getText().trim() ) );
                geom.setPosition( position );
            }
            else if (source.equals( meshBrowser )) {
            }
        }
    }
    
    
    /**
     * Refresh UI
     */
    protected void refreshUI() {
        // Nothing is copied when the node has no geometry, and the fields keep their previous
        // text.
        ArchiNode node = (ArchiNode)item;
        SimpleGeometry geom = node.getGeometry();
        if (geom != null) {
            name.setText( node.getName() );
            // A stored 2.0f is shown as 2 and 1.23456f as 1.235.
            x.setText( formater.format( geom.getPosition().getX()) );
            y.setText( formater.format( geom.getPosition().getY()) );
            z.setText( formater.format( geom.getPosition().getZ()) );
        }
    }
    
    
    /**
     * Creates UI
     */
    protected void createUI() {
        super.createUI();
        
        ColumnPanel c1 = new ColumnPanel();
        c1.setMargin (5);
        
        // defaultItem node ---------------------------------------------------
        LinePanel title = LinePanel.getTitle2( Translator.swap( "DefaultGeometryEditor.defaultItem" ) );
        c1.add( title );
        c1.newLine();
        
        // name
        LinePanel l0 = new LinePanel();
        l0.add( new JWidthLabel( Translator.swap( "DefaultGeometryEditor.name" ) + " : ", 50 ) );
        name = new JTextField( 5 );
        name.setEditable (false);
        l0.add( name );
        l0.addStrut0();
        c1.add( l0 );
        
        // mesh
        LinePanel l4 = new LinePanel();
        l4.add( new JWidthLabel( Translator.swap( "DefaultGeometryEditor.mesh" ) + " : ", 50 ) );
        meshBrowser = new JButton( Translator.swap( "DefaultGeometryEditor.browse" ) );
        // The editor itself listens to this button and to each position field, so all of them
        // arrive in actionPerformed.
        meshBrowser.addActionListener( this );
        l4.add( meshBrowser );
        l4.addStrut0();
        c1.add( l4 );
        
        // position
        LinePanel l9 = new LinePanel( 0, 0 );
        
        LinePanel l1 = new LinePanel();
        l1.add( new JWidthLabel( Translator.swap( "DefaultGeometryEditor.x" ) + " : ", 10 ) );
        x = new JTextField( 2 );
        // A JTextField fires its action on Enter, so a position edit takes effect only when Enter
        // is pressed in that field.
        x.addActionListener( this );
        l1.add( x );
        l1.addStrut0();
        l9.add( l1 );
        
        LinePanel l2 = new LinePanel();
        l2.add( new JWidthLabel( Translator.swap( "DefaultGeometryEditor.y" ) + " : ", 10 ) );
        y = new JTextField( 2 );
        y.addActionListener( this );
        l2.add( y );
        l2.addStrut0();
        l9.add( l2 );
        
        LinePanel l3 = new LinePanel();
        l3.add( new JWidthLabel( Translator.swap( "DefaultGeometryEditor.z" ) + " : ", 10 ) );
        z = new JTextField( 2 );
        z.addActionListener( this );
        l3.add( z );
        l3.addStrut0();
        l9.add( l3 );
        
        l9.addStrut0();
        c1.add( l9 );
        
        c1.addStrut0();
        
        // Subclasses call this method first and then add their own column after this one.
        content.add( c1 );
    }
}
