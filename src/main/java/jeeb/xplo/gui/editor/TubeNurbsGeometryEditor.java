/*
 * Extends the default geometry editor with a control-point editor for an ArchiNode whose geometry
 * is a NurbsGeometry. The inner table model holds each control point as a row of label and x, y, z
 * strings. Any cell edit reaches tableChanged, which passes the table to configChanged, and
 * updateItem then rebuilds the NURBS control points from every row and notifies the ArchiModel.
 * refreshUI builds a fresh table model from the NURBS on each call, creates the JTable on the
 * first call only, and draws the points' x and y in an InterpolatedFunctionView. createUI adds a
 * toolbar of vertex actions bound to the 3D panel handler, the table's scroll pane and the
 * function view below the inherited fields.
 */
package jeeb.xplo.gui.editor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.vecmath.Point3f;

import jeeb.lib.math.functioneditor.InterpolatedFunctionView;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.archi.toolbar.SplineControlPointMoveAction;
import jeeb.lib.sketch.gui.Handler;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.scene.toolbar.LineVertexAddAction;
import jeeb.lib.sketch.scene.toolbar.LineVertexRemoveAction;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NurbsGeometry;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.geometry.nurbs.Nurbs;
import jeeb.lib.structure.geometry.nurbs.SwungNurbs;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * TubeNurbsGeometryEditor
 */
public class TubeNurbsGeometryEditor extends DefaultGeometryEditor implements TableModelListener {
    
    /**
     * ControlPointTableModel
     *
     */
    class ControlPointTableModel extends AbstractTableModel {
        /**
         * Column titles are a vertex label followed by x, y and z, translated each time a model is
         * built.
         */
        public final String[] COLUMN_NAMES = { Translator.swap( "DefaultGeometryEditor.vertex" ),
                Translator.swap( "DefaultGeometryEditor.x" ),
                Translator.swap( "DefaultGeometryEditor.y" ),
                Translator.swap( "DefaultGeometryEditor.z" ) };
        
        /**
         * One row per control point with four cells built as Strings: label, x, y, z; isCorrect
         * and updateItem cast the coordinate cells to String.
         */
        private Object[][]      data;
        private NumberFormat    formater;
        
        /**
         * Rows follow the collection's iteration order and labels count from one, so the third
         * point becomes row 2 labelled v3; coordinates use the same dot-decimal, three-digit
         * format as the position fields.
         */
        public ControlPointTableModel(Collection<Point3f> vertices) {
            formater = NumberFormat.getInstance( Locale.ENGLISH );
            formater.setGroupingUsed (false);
            formater.setMaximumFractionDigits( 3 );
            
            // feed
            data = new Object[vertices.size()][4];
            int i = 0;
            for (Point3f v : vertices) {
                data[i][0] = ("v" + (i+1));
                data[i][1] = formater.format( v.x );
                data[i][2] = formater.format( v.y );
                data[i][3] = formater.format( v.z );
                i++;
            }
        }
        
        
        
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }
        
        public int getRowCount() {
            return data.length;
        }
        
        public String getColumnName(int col) {
            return COLUMN_NAMES[col];
        }
        public Object getValueAt(int row, int col) {
            return data[row][col];
        }
        /**
         * The class is taken from the first row's cell, so every column reports String and JTable
         * edits cells as text.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
            // Every cell is editable, including the label column, which updateItem skips when
            // reading coordinates.
            return true;
        }
        public void setValueAt(Object value, int row, int col) {
            // The new value replaces the cell, and the update event reaches tableChanged through
            // the listener that refreshUI registers.
            data[row][col] = value;
            // Tell the listeners a cell has changed
            fireTableCellUpdated(row, col);
        }
        
        /**
         * To String
         */
        public String toString() {
            // Debug text with each row's four cells separated by spaces, one row per line, for
            // example "v1 0 0.5 1 ".
            StringBuffer b = new StringBuffer();
            for (int i=0 ; i<getRowCount() ; i++) {
                for (int j=0 ; j<getColumnCount() ; j++) {
                    b.append( data[i][j] ).append( ' ' );
                }
                b.append( '\n' );
            }
            return b.toString();
        }
    }
    
    
    /**
     * Created in createUI around an empty placeholder table; the first refreshUI puts the real
     * table in its viewport.
     */
    private JScrollPane                 scroll1;
    /**
     * Replaced on every refreshUI by a model built from the current control points.
     */
    private ControlPointTableModel      tableModel;
    /**
     * Null until the first refreshUI on a node with geometry; later refreshes keep this table and
     * only swap its model.
     */
    private JTable                      table;
    /**
     * Plots the control points' x and y in a fixed range set in createUI.
     */
    private InterpolatedFunctionView    functionView;
    
    
    
    /**
     * Handle table change
     */
    public void tableChanged(TableModelEvent e) {
        // Each cell change is reported with the table as source, which is the object updateItem
        // tests for.
        configChanged (table);
    }
    
    
    /**
     * Controls content
     */
    protected boolean isCorrect() {
        
        // control table
        for(int i=0 ; i<tableModel.getRowCount() ; i++) {
            // Column 0 is the label and is skipped; every coordinate cell must parse as a number,
            // and the first bad one, such as "abc", is named in the message.
            for(int j=1 ; j<tableModel.getColumnCount() ; j++) {
                String value = (String)tableModel.getValueAt( i, j );
                if (!Check.isDouble( value.trim() )) {
                    MessageDialog.print( this, Translator.swap( "LineEditor.vertexCoordinatesMustAllBeNumbers" ) + " " + value );
                    return false;
                }
            }
        }
        return true;
    }
    
    
    /**
     * Update item from ui
     */
    protected void updateItem(Object source) {
        // A null source changes nothing; otherwise the default editor first applies position-field
        // edits, and only a table event rebuilds the control points below.
        if (source == null)
            return;
        
        // super
        super.updateItem (source);
        
        // table
        if (source.equals (table)) {
            ArchiNode node = (ArchiNode)item;
            SimpleGeometry geom = node.getGeometry();
            if (geom != null) {
                // The cast depends on the factory choosing this editor only for a NurbsGeometry.
                NurbsGeometry nurbsGeometry = (NurbsGeometry)geom;
                // The control points are cleared and re-added row by row, so after any cell edit
                // the NURBS holds exactly the table's points in row order; a SwungNurbs receives
                // them as global profile points, any other NURBS as global trajectory points, and
                // then sketchModel, cast to ArchiModel, is told the structure changed.
                Nurbs nurbs = nurbsGeometry.getNurbs();
                
                // clear points
                nurbs.getControlPoints().clear();
                
                // add points
                for(int i=0 ; i<tableModel.getRowCount() ; i++) {
                    // Coordinates start at 0 and columns 1, 2, 3 fill x, y, z, so a row v2 holding
                    // 1, 0.5, 2 becomes Point3f(1, 0.5, 2).
                    float x = 0f;
                    float y = 0f;
                    float z = 0f;
                    for(int j=1 ; j<tableModel.getColumnCount() ; j++) {
                        String value = (String)tableModel.getValueAt( i, j );
                        // Each cell is parsed as a double and narrowed to float.
                        float v = (float)Check.doubleValue( value.trim() );
                        if (j == 1)
                            x = v;
                        else if (j == 2)
                            y = v;
                        else if (j == 3)
                            z = v;
                    }
                    
                    // swung
                    if (nurbs instanceof SwungNurbs)
                        ((SwungNurbs)nurbs).addGlobalProfileControlPoint( new Point3f(x, y, z) );
                    
                    // normal
                    else
                        nurbs.addGlobalTrajectoryControlPoint( new Point3f(x, y, z) );
                }
                
                // update model
                ((ArchiModel)sketchModel).notifyStructureChanged( this, false );
            }
        }
    }
    
    
    /**
     * Refresh UI
     */
    protected void refreshUI() {
        // The inherited fields refresh first; a node without geometry leaves the table and
        // function view untouched.
        super.refreshUI();
        
        ArchiNode node = (ArchiNode)item;
        SimpleGeometry geom = node.getGeometry();
        if (geom != null) {
            NurbsGeometry nurbsGeometry = (NurbsGeometry)geom;
            Nurbs nurbs = nurbsGeometry.getNurbs();
            
            // transfer data from point3D collection to a new table model
            // and create the table only at first refresh.
            tableModel = new ControlPointTableModel( nurbs.getControlPoints() );
            // A fresh model per refresh means table edits always start from the NURBS's current
            // points, and this editor listens to each new model.
            tableModel.addTableModelListener( this );
            // createUI leaves table null, so the first refresh creates the real table and swaps it
            // into scroll1 in place of the placeholder; later refreshes only set the new model.
            if (table == null) {
                // construct our own table (overriding getPreferredScrollableViewportSize)
                table = new JTable( tableModel) {
                    public Dimension getPreferredScrollableViewportSize(){
                        // A preferred viewport of 100 by 60 pixels keeps the scroll pane small;
                        // rows beyond that scroll.
                        return new Dimension(100, 60);
                    }
                };
                scroll1.getViewport().setView( table );
            }
            
            // just update the model
            else
                table.setModel( tableModel );
            // setModel rebuilds the table's columns from the new model, so the 30-pixel preferred
            // widths are set again on every refresh.
            TableColumn column = null;
            column = table.getColumnModel().getColumn( 0 );
            column.setPreferredWidth(30);
            column = table.getColumnModel().getColumn( 1 );
            column.setPreferredWidth(30);
            column = table.getColumnModel().getColumn( 2 );
            column.setPreferredWidth(30);
            column = table.getColumnModel().getColumn( 3 );
            column.setPreferredWidth(30);
            
            // refresh function view
            Collection<Point3f> ctrlPt = nurbs.getControlPoints();
            // Each point is projected onto its x and y and z is dropped, so a point (0.5, 1, 3) is
            // plotted at (0.5, 1).
            Point2D.Double[] ctrlPt2D = new Point2D.Double[ctrlPt.size()];
            int i=0;
            for (Point3f pt:ctrlPt) {
                ctrlPt2D[i] = new Point2D.Double( (double)pt.x, (double)pt.y );
                i++;
            }
            functionView.model.setControlPoints (ctrlPt2D);
        }
    }
    
    
    /**
     * Creates UI
     */
    protected void createUI() {
        // The inherited name, mesh and position rows come first, and this spline column is added
        // after them.
        super.createUI();
        
        ColumnPanel c1 = new ColumnPanel();
        c1.setMargin (5);
        
        // title
        LinePanel l0 = LinePanel.getTitle2( Translator.swap( "TubeNurbsEditor.spline" ) );
        c1.add (l0);
        c1.newLine();
        
        
        // add / remove / move vertex toolbar
        Handler handler = null;
        // Reaching the handler through the model's facade is wrapped so a failure is logged, and
        // the actions are then built with a null handler.
        try {
            Panel3D panel3D = (sketchModel.getFacade()).getPanel3D();
            handler = panel3D.getHandler();
        }
        catch (Exception e) {
            Log.println( Log.ERROR, "TubeNurbsEditor.createUI ()", "Could not get panel3D handler", e);
        }
        // Fixed toolbar with add-vertex, remove-vertex and move-control-point actions, all using
        // the same translated name and description keys; zero margins keep the buttons compact.
        JToolBar t = new JToolBar( Translator.swap( "TubeNurbsEditor.polylineToolBar" ) );
        t.setFloatable( false );
        LineVertexAddAction a0 = new LineVertexAddAction(
                Translator.swap ("TubeNurbsEditor.name"),
                null,
                Translator.swap ("TubeNurbsEditor.description"),
                null, handler );
        JButton b = (JButton)t.add( a0 );
        b.setMargin( new Insets(0,0,0,0) );
        LineVertexRemoveAction a1 = new LineVertexRemoveAction(
                Translator.swap ("TubeNurbsEditor.name"),
                null,
                Translator.swap ("TubeNurbsEditor.description"),
                null, handler);
        b = (JButton)t.add( a1 );
        b.setMargin( new Insets(0,0,0,0) );
        SplineControlPointMoveAction a2 = new SplineControlPointMoveAction(
                Translator.swap ("TubeNurbsEditor.name"),
                null,
                Translator.swap ("TubeNurbsEditor.description"),
                null, handler);
        b = (JButton)t.add( a2 );
        b.setMargin( new Insets(0,0,0,0) );
        // Trailing glue keeps the buttons packed at the left.
        t.add( Box.createHorizontalGlue() );
        c1.add (t);
        
        
        // vertices
        table = null;
        // Both start null so that refreshUI builds the real model and table on its first run;
        // table0 is an empty placeholder until then.
        tableModel = null;
        // construct our own table (overriding getPreferredScrollableViewportSize)
        JTable table0 = new JTable( tableModel) {
            public Dimension getPreferredScrollableViewportSize(){
                return new Dimension(100, 60);
            }
        };
        scroll1 = new JScrollPane( table0 );
        c1.add( scroll1 );
        
        
        // function viewer (draw)
        functionView = new InterpolatedFunctionView();
        // The plotted range is x from -0.5 to 1.5 and y from -1.2 to 1.2, set once here; refreshUI
        // changes only the points.
        functionView.setPreferredSize(new Dimension(300,100));
        functionView.model.setMinX (-0.5);
        functionView.model.setMaxX (1.5);
        functionView.model.setMinY (-1.2);
        functionView.model.setMaxY (1.2);
        c1.add( functionView );
        
        
        c1.addStrut0();
        
        content.add( c1 );
    }
}
