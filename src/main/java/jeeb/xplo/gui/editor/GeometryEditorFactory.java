/*
 * Picks the editor for a selected item: an ArchiNode whose geometry is a NurbsGeometry gets a
 * TubeNurbsGeometryEditor, any other node with a geometry gets a DefaultGeometryEditor, and the
 * editor is bound to the model and item before being returned.
 */
package jeeb.xplo.gui.editor;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.editor.Editor;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NurbsGeometry;
import jeeb.lib.structure.SimpleGeometry;

public class GeometryEditorFactory {
    
    /**
     * Get editor by item class
     * @param sketchModel
     * @param item
     * @return the editor
     */
    static public Editor getEditor(SketchModel sketchModel, Item item) {
        if (item instanceof ArchiNode) {
            ArchiNode node = (ArchiNode)item;
            Editor e = null;
            
            // node geom
            SimpleGeometry geom = node.getGeometry();
            
            // attach
            if (geom != null) {
                if (geom instanceof NurbsGeometry)
                    e = new TubeNurbsGeometryEditor();
                else
                    e = new DefaultGeometryEditor();
                e.set( sketchModel, item );
                return e;
            }
        }
        // Items that are not ArchiNodes, and nodes without geometry, give null.
        return null;
    }
}
