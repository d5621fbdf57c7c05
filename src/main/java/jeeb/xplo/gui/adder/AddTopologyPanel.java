/*
 * Swing panel that adds new architecture nodes to a sketch model: the user picks or defines a node
 * type, picks a relation pattern and a count, and each selected node gets that many new nodes. The
 * Add button, or Enter in the count field, runs execute, which calls addElement. addElement gets
 * one entry per new node from getAddInfo, fills each with a fresh node of the chosen type, and
 * applies them through UndoableAddItems. The chosen type lives in itemType, set by the type combo,
 * by setEntityType or by the three Ctrl hotkeys. Sketch events decide whether the pattern area is
 * shown and when the type list is rebuilt.
 */
package jeeb.xplo.gui.adder;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiAddInfo;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.sketch.util.EditableComboBoxModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.Command;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.undo.UndoableAddItems;

public class AddTopologyPanel extends JPanel implements Command,
        ActionListener, KeyListener, SketchController, SketchListener {


    /**
     * Same object as the constructor argument, cast to ArchiModel, so the constructor fails with a
     * ClassCastException for any other model.
     */
    public ArchiModel sketchModel;
    private JSplitPane       split;
    private EditableComboBoxModel patternModel;
    private JScrollPane      chooserScroll;
    private JScrollPane      adderScroll;
    private JPanel           where;
    private JButton          add;
    private JButton          help;
    private JTextField       editEntitieName, editScaleName;
    private JButton          editEntity, addEntity;
    private JComboBox        typeCombo;
    /**
     * Type given to every node that addElement creates; execute does nothing while it is still
     * null.
     */
    private ArchiType        itemType;
    private JComboBox        patternCombo;
    /**
     * Parsed with Integer.parseInt by getAddInfo; non-numeric text throws there, and addElement
     * logs and wraps the exception before execute reports it in a dialog.
     */
    private JTextField       numberOfItems;

    public AddTopologyPanel (final SketchModel sketchModel){
        this.sketchModel = (ArchiModel) sketchModel;
        // The panel is registered as a listener before createUI builds the widgets, so update and
        // refreshTypeComboBox rely on the widgets created below.
        this.sketchModel.addSketchListener(this);
        // The pattern model must exist before createUI, which installs it on patternCombo; it is
        // filled afterwards, and the order of these additions is the order shown in the list.
        patternModel = new EditableComboBoxModel ();
        createUI ();
        patternModel.addElement(RELATION_TYPES.SUCCESSION);
        patternModel.addElement(RELATION_TYPES.RAMIFICATION);
        patternModel.addElement(RELATION_TYPES.DECOMPOSITION);
        patternModel.addElement(RELATION_TYPES.PLANTATION);

        // Add hotkeys to the frame
        Window topWindow = sketchModel.getFacade().getTopWindow();
        // Hotkeys are only installed when the facade returns a window, and that window must be a
        // RootPaneContainer or the cast below throws.
        if (topWindow != null) {
            ActionListener ctrlPlusListener = new ActionListener () {
                    public void actionPerformed (ActionEvent actionEvent){
                        ctrlPlusPressed ();
                    }
               };
            ActionListener ctrlSlashListener = new ActionListener () {
                    public void actionPerformed (ActionEvent actionEvent){
                        ctrlSlashPressed ();
                    }
               };
            ActionListener ctrlStarListener = new ActionListener () {
                    public void actionPerformed (ActionEvent actionEvent){
                        ctrlStarPressed ();
                    }
               };
            JRootPane rootPane = ((RootPaneContainer) topWindow).getRootPane();
            // VK_ADD, VK_DIVIDE and VK_MULTIPLY are the numeric keypad keys, so these are Ctrl
            // plus keypad +, / and *; WHEN_IN_FOCUSED_WINDOW fires them wherever focus is inside
            // the window.
            KeyStroke ctrlPlusStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ADD,
                    Event.CTRL_MASK);
            rootPane.registerKeyboardAction(ctrlPlusListener, ctrlPlusStroke,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            KeyStroke ctrlSlashStroke = KeyStroke.getKeyStroke(
                    KeyEvent.VK_DIVIDE, Event.CTRL_MASK);
            rootPane.registerKeyboardAction(ctrlSlashListener, ctrlSlashStroke,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            KeyStroke ctrlStarStroke = KeyStroke.getKeyStroke(
                    KeyEvent.VK_MULTIPLY, Event.CTRL_MASK);
            rootPane.registerKeyboardAction(ctrlStarListener, ctrlStarStroke,
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }
    /**
     *  Always returns true
     */
    public boolean isCorrect() {
        return true;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println("ActionPerformed");
        if ( e.getSource().equals (add) ) {
            try {
                execute ();
            } catch (Exception exc) {
            }
        } else if (e.getSource()==editEntity) {
            // A click is ignored unless the name is non-empty and the scale parses as an int; the
            // int is later narrowed to short, so 70000 becomes 4464.
            if(!Check.isEmpty(editEntitieName.getText()) && Check.isInt(editScaleName.getText())){
                editEntityType (editEntitieName.getText(), Integer.parseInt(editScaleName.getText()));
            }

        } else if (e.getSource()==addEntity) {
            if(!Check.isEmpty(editEntitieName.getText()) && Check.isInt(editScaleName.getText())) {
                addEntityType (editEntitieName.getText(), Integer.parseInt(editScaleName.getText()));
            }
        } else if (e.getSource().equals(typeCombo)) {
            // Index 0 is the translated "new type" placeholder that refreshTypeComboBox always
            // puts first; choosing it clears the fields for a new type but leaves itemType as it
            // was.
            if (typeCombo.getSelectedIndex() == 0) {
                addEntity.setEnabled(true);
                editEntity.setEnabled(false);
                editEntitieName.setText("");
                editScaleName.setText("");
                return;
            } else {
                addEntity.setEnabled(false);
                editEntity.setEnabled(true);
                // Any other entry is a used type of the model, so it becomes itemType and fills
                // the edit fields; setSelectedItem in refreshTypeComboBox also fires this branch,
                // which is how setEntityType and the hotkeys update itemType and the fields.
                Type currentItemType = (Type) typeCombo.getSelectedItem();
                itemType = (ArchiType) currentItemType;
                editEntitieName.setText(itemType.getTranslatedName());
                editScaleName.setText(String.valueOf(itemType.getScale()));
            }
        } else if (e.getSource().equals(patternCombo)){
            // Focus moves to the count field so that Enter there, handled in keyPressed, runs
            // execute.
            numberOfItems.requestFocus();
        }
    }

    /**
     * Reuses the type of the first selected item with the succession pattern; an empty selection
     * throws NoSuchElementException and a non-ArchiType type throws ClassCastException.
     */
    public void ctrlStarPressed() {
        System.out.println("MainFrame.ctrlStarPressed ()");
        ArchiType actualType = (ArchiType) sketchModel.getSelection().iterator()
                .next().getType();
        setEntityType (actualType);
        patternCombo.setSelectedItem(RELATION_TYPES.SUCCESSION);
    }

    /**
     * Presets an internode type with the decomposition pattern.
     */
    public void ctrlSlashPressed() {
        System.out.println("MainFrame.ctrlSlashPressed ()");
        setEntityType(ArchiType.INTERNODE);
        patternCombo.setSelectedItem(RELATION_TYPES.DECOMPOSITION);
    }

    /**
     * Presets an axis type with the ramification pattern.
     */
    public void ctrlPlusPressed() {
        System.out.println("MainFrame.ctrlPlusPressed ()");
        setEntityType(ArchiType.AXIS);
        patternCombo.setSelectedItem(RELATION_TYPES.RAMIFICATION);
    }

    /* (non-Javadoc)
     * @see jeeb.lib.util.Command#execute()
     */
    public int execute() throws Exception {
        System.out.println("AddTopologyPanel.execute ()");
        if (itemType == null) {
            return 1;
        }
        if (!isCorrect()) {
            return 3;
        }
        try {
            addElement();
        } catch (Exception exc) {
            Log.println (Log.ERROR, "AddTopologyPanel.execute ()",
                    "exception during caller.execute () [1]", exc);
            MessageDialog.print (this, Translator
                    .swap ("AddTopologyPanel.couldNotAddTheItemsDueToAnErrorSeeLogForDetails")
                    + "\n" + exc);
        }
        return 0;
    }


    /* (non-Javadoc)
     * @see jeeb.lib.util.Command#getName()
     */
    public String getName() {
        return Translator.swap("AddTopologyPanel.title");
    }

    /**
     * Builds a vertical split with the type chooser on top and adderScroll below; the bottom view
     * is swapped between the pattern panel and a message by update and couldNotEdit.
     */
    private void createUI () {
        //
        // TYPES
        //
        JPanel what = new JPanel (new BorderLayout ());
        what.setBorder (BorderFactory.createTitledBorder (BorderFactory
                .createEtchedBorder(), Translator
                .swap("AddTopologyPanel.typeChooser")));
        chooserScroll = new JScrollPane ();
        chooserScroll.setBorder (null);
        ColumnPanel c = new ColumnPanel ();

        // Combobox selection
        LinePanel l0 = new LinePanel ();
        l0.add(new JLabel(Translator.swap("AddTopologyPanel.chooseTheType")));
        typeCombo = new JComboBox();
        typeCombo.addActionListener (this);
        l0.add(typeCombo);
        c.add (l0);

        // Edit entity name field
        LinePanel ledit1 = new LinePanel ();
        ledit1.add (new JWidthLabel (Translator
                .swap("AddTopologyPanel.editTypeName") + " : ", 150));
        editEntitieName = new JTextField ();
        ledit1.add (editEntitieName);
        c.add (ledit1);

        // Edit entitiy scale field
        LinePanel ledit2 = new LinePanel ();
        ledit2.add (new JWidthLabel (Translator
                .swap("AddTopologyPanel.editScaleName") + " : ", 150));
        editScaleName = new JTextField ();
        ledit2.add (editScaleName);
        c.add (ledit2);
        c.addStrut0 ();

        // Edit buttons
        LinePanel ledit3 = new LinePanel ();
        editEntity = new JButton (Translator.swap("AddTopologyPanel.editType"));
        addEntity = new JButton (Translator.swap("AddTopologyPanel.addType"));
        editEntity.addActionListener (this);
        addEntity.addActionListener (this);
        ledit3.add (editEntity);
        ledit3.add (addEntity);
        c.add (ledit3);
        // Both type buttons start disabled; the first type combo action event enables exactly one
        // of them.
        addEntity.setEnabled (false);
        editEntity.setEnabled (false);

        chooserScroll.setViewportView (c);
        what.add (c, "North");

        //
        // ADDER
        //
        adderScroll = new JScrollPane ();
        adderScroll.setBorder (null);
        where = new JPanel (new BorderLayout ());
        where.setBorder (BorderFactory.createTitledBorder (BorderFactory
                .createEtchedBorder(), Translator
                .swap("AddTopologyPanel.itemPattern")));


        // Pattern Method
        LinePanel l6 = new LinePanel ();
        l6.add(new JWidthLabel (Translator
                .swap("AddTopologyPanel.patternMethod")+" : ", 80));
        patternCombo = new JComboBox();
        patternCombo.addActionListener(this);
        patternCombo.setModel(patternModel);
        l6.add(patternCombo);
        l6.addStrut0 ();
        where.add (l6, "North");

        // Number Of Items
        LinePanel lp1 = new LinePanel ();
        lp1.add(new JWidthLabel(Translator.swap("BranchingPatternPanel.numberOfItems")
                + " : ", 150));
        numberOfItems = new JTextField();
        // The count defaults to one new node per selected node.
        numberOfItems.setText("1");
        numberOfItems.addKeyListener(this);
        lp1.add (numberOfItems);
        where.add (lp1, "South");


        // Each side gets half of any extra space when the split is resized.
        split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, what, adderScroll);
        split.setResizeWeight (0.5f);
        split.setContinuousLayout (true);

        //
        // Bottom controls (add / help)
        //
        LinePanel controlPanel = new LinePanel ();
        add = new JButton (Translator.swap("AddTopologyPanel.add"));
        add.setFocusable(true);
        help = new JButton (Translator.swap("Shared.help"));
        add.addActionListener(this);
        help.addActionListener(this);
        controlPanel.addGlue();
        controlPanel.add(add);
        controlPanel.add(help);
        controlPanel.addStrut0();

        //
        // Command GUI
        //
        setLayout (new BorderLayout ());
        add (split, "Center");
        add (controlPanel, "South");
        // Must run after typeCombo exists; it fills the list and selects the placeholder entry.
        refreshTypeComboBox (null);

        // Starts with the "need selection" message and Add disabled until update sees a selection.
        couldNotEdit (Translator.swap("AddTopologyPanel.needSelection"));
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            try {
                execute();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Adds the new nodes to the model
     * @throws Exception if the items could not be added
     */
    public void addElement() throws Exception {
        try {
            ArchiAddInfo addInfos = getAddInfo ();
            for (ArchiAddInfo.Entry entry : addInfos.getEntries()) {
                ArchiNode currentNode = new ArchiNode (sketchModel.getItemIdDispenser().getNext (), itemType);
                currentNode.setType (itemType);
                entry.node = currentNode;
            }
            // All entries go into a single UndoableAddItems command, which executes them.
            new UndoableAddItems (this, sketchModel, addInfos).execute();
        } catch (Exception e) {
            Log.println (Log.ERROR, "AddTopology.addElement (1)",
                         "Exception", e);
            // The original exception is kept as the cause so execute can show it.
            throw new Exception ("AddTopology.addElement, exception", e);
        }
   }


    /**
     * Sets the entity type in the adder JPanel
     * @param entityType
     */
    public void setEntityType (ArchiType entityType){
        itemType = entityType;
        refreshTypeComboBox(itemType);
    }

    /**
     * Adds the entity type to the tree
     * @param name the entity name
     * @param scale the entity scale
     * @return the entity type
     */
    public ArchiType addEntityType (String name, int scale){
        ArchiType newType = new ArchiType (name, (short) scale);
        System.out.println("addEntityType() : Type  : "+ newType);
        sketchModel.getArchiTree().addTypes(newType);
        System.out.println("addEntityType() : Type size at : " + sketchModel.getArchiTree().getTypes().size());
        refreshTypeComboBox(newType);
        return newType;
    }

    /**
     * Edit the entity type
     * @param name the entity name
     * @param scale the entity scale
     */
    public void editEntityType (String name, int scale){
        itemType.setTranslatedName(name);
        itemType.setScale((short) scale);
        refreshTypeComboBox (itemType);
        try {
            sketchModel.getArchiTree().getNodes();
        } catch (Exception e){
            System.err.println(e.getMessage());
        }
    }

    /**
     * Rebuilds the type combo box
     * @param type the type to select, or null to select the first entry
     */
    public void refreshTypeComboBox (ArchiType type){
        //
        // REFRESH THE COMBO TYPE GUI
        //
        ArrayList<Object> typesList = new ArrayList<Object> ();
        typesList.add (Translator.swap("AddTopologyPanel.newType"));
        typesList.addAll (sketchModel.getUsedTypes());

        EditableComboBoxModel typeComboModel = new EditableComboBoxModel(typesList.toArray());
        typeCombo.setModel(typeComboModel);
        typeCombo.revalidate ();

        if (type != null){
            typeCombo.setSelectedItem(type);
        } else {
            typeCombo.setSelectedIndex(0);
        }
        typeCombo.repaint();
    }

    /**
     * Compute the Add Information
     * @return ArchiAddInfo
     * @throws Exception
     */
    public ArchiAddInfo getAddInfo() throws Exception  {
        ArchiAddInfo addInfo = new ArchiAddInfo();
        java.util.Collection<Item> selection = sketchModel.getSelection ();
        int nbItems = Integer.parseInt(numberOfItems.getText());
        Object pattern = patternCombo.getSelectedItem();
        // Patterns are compared by identity; decomposition inserts as last component, while
        // succession, a null pattern or any other value falls to SUCCESSION_AFTER.
        ArchiAddInfo.Mode mode = pattern == RELATION_TYPES.DECOMPOSITION ? ArchiAddInfo.Mode.COMPOSITION_LAST
                : pattern == RELATION_TYPES.RAMIFICATION ? ArchiAddInfo.Mode.RAMIFACTION
                : pattern == RELATION_TYPES.PLANTATION ? ArchiAddInfo.Mode.PLANTATION : ArchiAddInfo.Mode.SUCCESSION_AFTER;
        for (Item item : selection) {
            if (item instanceof ArchiNode){
                ArchiNode node = (ArchiNode) item;
                // One entry per new node; addElement creates the nodes
                for (int i=0; i<nbItems; i++){
                    // The new node is left null here and filled in by addElement.
                    addInfo.addEntry(new ArchiAddInfo.Entry(node, null, mode));
                }
            }
        }
        return addInfo;
    }


    /* (non-Javadoc)
     * @see jeeb.lib.sketch.kernel.SketchListener#sketchHappening(jeeb.lib.sketch.kernel.SketchEvent)
     */
    public void sketchHappening(SketchEvent evt) {
        // If one of its item is selected :
        if (evt.getType().equals("selection.changed")) {
            update();
        } else if (evt.getType().equals("service.message")
                && evt.getParameter().equals("editable.changed")) {
            update();
        }

        if (evt.getType().equals("items.updated") || evt.getType()
                .equals("model.initialized")) {
            refreshTypeComboBox(null);
        }

    }

    /**
     * Update Method
     */
    public void update(){
        java.util.Collection<Item> selection = sketchModel.getSelection ();
        if (selection == null || selection.isEmpty ()) {
            couldNotEdit(Translator.swap("AddTopologyPanel.needSelection"));
            return;
        }
        adderScroll.getViewport ().setView (where);
        add.setEnabled(true);
    }

    /**
     * Replaces the adder area with the reason centred between glue and disables Add; only update
     * turns it back on.
     */
    private void couldNotEdit (String reason){
        LinePanel l1 = new LinePanel ();
        l1.addGlue();
        JLabel text = new JLabel(reason);
        l1.add(text);
        l1.addGlue();
        adderScroll.getViewport ().setView (l1);
        add.setEnabled(false);
    }

}
