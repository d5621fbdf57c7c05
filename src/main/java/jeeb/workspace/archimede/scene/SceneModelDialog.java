/*
 * Shows a dialog for assigning a radiative model to each architectural type of every species in a
 * Scene, and to the soil. On start it works on copies of the species (models included), listed in
 * a tree of species nodes with their type leaves, plus one soil leaf under the root. Selecting a
 * leaf opens a RadiativeModelGui in the right pane. Each button press first stores that gui's
 * model into the selected copy or the pending soil model and refreshes the leaf label. Validate
 * then writes copies and soil back into the scene, while Cancel leaves the scene as it was.
 */
package jeeb.workspace.archimede.scene;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import jeeb.lib.structure.ArchiType;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.LinePanel;
import jeeb.workspace.archimede.light.RadiativeModel;
import jeeb.workspace.archimede.light.RadiativeModelGui;

public class SceneModelDialog extends AmapDialog implements TreeSelectionListener, ActionListener {
    
    private JTree tree;
    private JScrollPane editorPane;

    JButton validate, cancel;

    RadiativeModel model;
    
    private static boolean useSystemLookAndFeel = false;
    
    DefaultMutableTreeNode rootNode;
    
    Scene scene;
    
    // the soil model being edited, stored into the scene only on Validate
    RadiativeModel soilModel;
    
    RadiativeModelGui radGui;
    
    // a HashMap between a copy of a species and its original species
    HashMap<Species, Species> copySpeciesMap;
     
    // the copies of the species being edited, and the currently selected one
    Set<Species> currentSpeciesSet;
    Species currentSpecies;
    
    TypeModel currentTypeModel;
    ArchiType currentType;

    JScrollPane treeView;

    

    public SceneModelDialog(JFrame f, Scene scn){
        super(f);
        scene = scn;
        
        init();
    }

    public SceneModelDialog(JDialog d, Scene scn){
        super(d);
        scene = scn;
        
        init();
    }
    
    
    private void init(){
        // copy the species of the Scene
        copySpeciesMap = new HashMap<Species, Species>();
        currentSpeciesSet = new HashSet<Species>();
        // Starts from the scene's current soil model; edits only replace this field, and
        // scene.soil.model is reassigned only on Validate.
        soilModel = scene.soil.model;
        
        for (Species species : scene.speciesSet){
            // getCopy copies each radiative model, so editing the copy leaves the original
            // species' models untouched until Validate.
            currentSpecies = species.getCopy();
            currentSpeciesSet.add(currentSpecies);
            // Keyed by the copy so Validate can find the original species to update.
            copySpeciesMap.put(currentSpecies, species);
        }
        createUI();
        pack();
        setVisible(true);
        return;
    }
    
    /**
     * User object of each type leaf, whose toString is the label shown in the tree: the type text,
     * three spaces, then the model in parentheses.
     */
    private class TypeModel {
        ArchiType type;
        RadiativeModel model;
        
        TypeModel(ArchiType aType, RadiativeModel rModel){
            type = aType;
            model = rModel;
        }
        
        @Override
        public String toString(){
            return type.toString().concat("   (" + model + ")") ;
        }
        
        public void setModel(RadiativeModel rModel){
            model = rModel;
        }
    }

    public void createUI() {
        setTitle("Radiative models edition");
        setLayout(new BorderLayout());
        
        //Create a tree that allows one selection at a time.
        rootNode = new DefaultMutableTreeNode("Scene Graph");

        // Nodes must be attached to rootNode before the JTree is built on it.
        createTypesTree(currentSpeciesSet);

        tree = new JTree(rootNode);
        tree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);

        treeView = new JScrollPane(tree);

        editorPane = new JScrollPane();

        //Add the scroll panes to a split pane.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // In a horizontal split the top component is placed on the left and the bottom one on the
        // right.
        splitPane.setTopComponent(treeView);
        splitPane.setBottomComponent(editorPane);

        Dimension minimumSize = new Dimension(180, 60);
        treeView.setMinimumSize(minimumSize);
        // A weight of 0.5 shares any extra width equally between the tree and the editor.
        splitPane.setResizeWeight(0.5);
        splitPane.setPreferredSize(new Dimension(550, 300));

        add(splitPane, BorderLayout.CENTER);

        LinePanel control = new LinePanel();

        validate = new JButton("Validate");
        cancel = new JButton("Cancel");

        control.addGlue();
        control.add(validate);
        control.add(cancel);
        add(control, BorderLayout.SOUTH);
        
        validate.addActionListener(this);
        cancel.addActionListener(this);
    }



    
    /**
     * Iterates currentSpeciesSet, adding one node per species copy with one leaf per type, then
     * adds the soil leaf directly under the root after all species; it overwrites the model and
     * currentTypeModel fields as it goes.
     */
    public void createTypesTree(Set<Species> speciesSet) {
        DefaultMutableTreeNode speciesNode = null, typeNode = null;

        for (Species species : currentSpeciesSet){

            speciesNode = new DefaultMutableTreeNode(species);
            rootNode.add(speciesNode);
            
            for (ArchiType type : species.getTypes()) {
                model = species.getRadiativeModel(type);
                
                currentTypeModel = new TypeModel(type, model);
                typeNode = new DefaultMutableTreeNode(currentTypeModel);
                
                speciesNode.add(typeNode);
            }
            
        }
        // add the Soil
        model = scene.soil.model;
        currentTypeModel = new TypeModel(Soil.getType(), model);
        typeNode = new DefaultMutableTreeNode(currentTypeModel);

        rootNode.add(typeNode);
        
    }
    
    //Required by TreeSelectionListener interface.
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                           tree.getLastSelectedPathComponent();
        if (node == null) return;

        // Only leaves open an editor; clicking the root or a species that has types does nothing.
        if (node.isLeaf()) {
            System.out.println(node);
            TypeModel tm = (TypeModel)node.getUserObject();
            
            currentType = tm.type;
            RadiativeModel radModel;
            
            // The soil leaf is recognised by equality with a freshly built soil type, and its
            // model comes from soilModel because its parent is the root, not a species.
            if (currentType.equals(Soil.getType())){
                radModel = soilModel;
            } else {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
                currentSpecies = (Species)parent.getUserObject();
                radModel = currentSpecies.getRadiativeModel(currentType);
                System.out.println(currentSpecies + ":\t" + currentType + "\t" + radModel);
            }

            // A new gui is built on every selection; the Ok listener is attached only when a model
            // exists, so pressing Ok then reaches actionPerformed below.
            radGui = new RadiativeModelGui();
            if (radModel != null){
                radGui.radModel = radModel;
                // add a listener to know when the Ok button is pushed
                radGui.isOk.addActionListener(this);
            }
            
            JPanel modelPanel = radGui.createPanel();
            
            editorPane.setViewportView(modelPanel);
            
        }
    }
    
    
    @Override
    public void actionPerformed(ActionEvent evt){
        // Runs for every action once any leaf has been selected, Validate and Cancel included: the
        // gui's current model is stored into the selected species copy or soilModel before the
        // button itself is handled.
        if (radGui != null){
            RadiativeModel radModel = radGui.getModel();
            if (currentType.equals(Soil.getType())){
                soilModel = radModel;
            } else {
                currentSpecies.setRadiativeModel(currentType, radModel);
            }
            
            // update the tree
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                tree.getLastSelectedPathComponent();

            if (node.isLeaf()) {
                TypeModel tm = (TypeModel)node.getUserObject();
                tm.setModel(radModel);
                node.setUserObject(tm);
                // Redraws the tree so the leaf label shows the new model name.
                tree.updateUI();
            }
        }
        if (evt.getSource().equals(validate)){
            // Commits the pending soil model to the scene.
            scene.soil.model = soilModel;
            // update the species with the modified ones
            // copySpeciesMap is a HashMap between the modified species and the originals
            for (Species speciesCopy : currentSpeciesSet){
                System.out.println(speciesCopy.getName() + ":\t" + speciesCopy.radiativeModels);
                Species species = copySpeciesMap.get(speciesCopy);
                // setModels makes the original species use the copy's model map itself, so the
                // original now holds the edited models.
                species.setModels(speciesCopy);
            }
            
            // Prints each original's models and those of a fresh copy, to show that the committed
            // models copy correctly.
            for (Species species : scene.speciesSet){
                System.out.println(species.getName() + ":\t" + species.radiativeModels);
                Species copy = species.getCopy();
                System.out.println(copy.getName() + "copy:\t" + copy.radiativeModels);
            }
            
            // The valid flag is set before the dialog closes, so a caller can read it afterwards.
            setValidDialog(true);
            dispose();
            setVisible(false);
        } else if (evt.getSource().equals(cancel)) {
            // Only copies and soilModel were changed, so closing without writing back discards
            // every edit.
            setValidDialog(false);
            dispose();
            setVisible(false);
        }
    }
}
