/*
 * Panel that shows, in a scroll pane, an editor for the single item selected in a SketchModel, or
 * a centred message saying why nothing can be edited. The constructor registers the panel as a
 * sketch listener, builds the scroll pane and runs update once. Selection changes and
 * editable-state messages then rerun update, and dispose unregisters the listener. update disposes
 * the previous editor only when a new single selection arrives, and asks GeometryEditorFactory for
 * its replacement.
 */
package jeeb.xplo.gui.editor;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.editor.Editor;
import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.util.Disposable;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;

/**
 * EditorTab implementation
 */
public class GeometryEditorTab extends JPanel implements SketchListener, Disposable {
    private static final long   serialVersionUID = 1L;
    
    
    private SketchModel         sketchModel;
    private Panel3D             panel3D;
    
    private JScrollPane         scroll;
    /**
     * Editor built for the last single selection; update disposes it just before building its
     * replacement.
     */
    private Editor              currentEditor;
    
    
    
    
    /**
     * Constructor
     * @param sketchModel
     * @param panel3D
     */
    public GeometryEditorTab(SketchModel sketchModel, Panel3D panel3D) {
        
        // super
        super();
        
        // attach
        this.sketchModel = sketchModel;
        this.panel3D = panel3D;
        
        // register
        sketchModel.addSketchListener( this );
        
        // ui
        createUI();
        
        // update
        update ();
    }
    
    
    /**
     * Name
     */
    public String getName() {
        // Translated label, also returned by toString.
        return Translator.swap( "EditorTab.name" );
    }
    
    
    /**
     * Remove listeners
     */
    public void dispose() {
        // Without this call the model keeps this panel as a listener and keeps calling
        // sketchHappening.
        sketchModel.removeSketchListener( this );
    }
    
    
    /**
     * Happening
     * @param evt the event
     */
    public void sketchHappening(SketchEvent evt) {
        // Only a selection change, or a service message whose parameter is editable.changed,
        // rebuilds the view; every other event is ignored.
        if (evt.getType().equals( "selection.changed" ))
            update ();
        else if (evt.getType().equals( "service.message" )) {
            if (evt.getParameter().equals( "editable.changed" ))
                update ();
        }
    }
    
    
    /**
     * Update ui
     */
    public void update() {
        // A model that is not editable shows this message whatever the selection.
        if (!sketchModel.isEditable()) {
            couldNotEdit( Translator.swap( "EditorTab.sceneIsNotEditable" ) );
        }
        
        // multiple selection ?
        else {
            Collection<Item> selection = sketchModel.getSelection();
            
            // A null selection and an empty one both show the empty-selection message.
            if ((selection != null) && !selection.isEmpty()) {
                if (selection.size() != 1)
                    couldNotEdit( Translator.swap( "EditorTab.couldNotEditMultipleSelection" ) );
                
                // single selection
                else {
                    // For exactly one item, the factory's result becomes the viewport's view; that
                    // result is null for items the factory does not handle.
                    Item item = selection.iterator().next();
                    
                    // dispose the previous editor if any
                    if (currentEditor != null)
                        currentEditor.dispose();
                    
                    // editor instance
                    currentEditor = GeometryEditorFactory.getEditor( sketchModel, item );
                    
                    // container
                    scroll.getViewport().setView( currentEditor );
                }
            }
            else
                couldNotEdit( Translator.swap( "EditorTab.couldNotEditEmptySelection" ) );
        }
    }
    
    
    /**
     * Tell user why.
     * @param reason
     */
    private void couldNotEdit(String reason) {
        // Glue on both sides centres the label horizontally, and the row replaces whatever view
        // the scroll pane held.
        LinePanel l1 = new LinePanel();
        l1.addGlue();
        JLabel text = new JLabel( reason );
        l1.add( text );
        l1.addGlue();
        scroll.getViewport().setView( l1 );
    }
    
    
    /**
     * Creates the ui.
     */
    public void createUI() {
        // LAYOUT
        setLayout( new BorderLayout() );
        
        // EDITOR
        scroll = new JScrollPane();
        // The scroll pane fills the centre, so its view, whether editor or message, takes the
        // whole tab.
        add( scroll, BorderLayout.CENTER );
    }
    
    
    /**
     * Get model
     * @return the model
     */
    public SketchModel getModel() {
        return sketchModel;
    }
    
    
    /**
     * To string
     */
    public String toString() {
        return getName();
    }
    
}
