/*
 * Shows a scrollable two-tab Swing panel for editing how the model's DefaultGeometryBuilder shapes
 * architecture nodes. It edits the default insertion angles, local angles, length and width for a
 * group of nodes, and which node attribute each of those values is read from. Choosing an entry in
 * the type combo stores the group in the shared nodes field and fills the value fields from the
 * group's first node or from the builder defaults. Pressing Enter in a value field then pushes the
 * parsed number to the builder for that group, while the attribute combos rename the builder's
 * descriptors directly. Every action ends by notifying the model, and model events swap the
 * builder and redraw the combos.
 */
package jeeb.xplo.gui.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchView;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.AttributeComboBoxModel;
import jeeb.xplo.gui.TypeComboBoxModel;

/**
 * Acts as the single action listener for every combo and text field it builds, and as sketch
 * controller and view of one ArchiModel; actionPerformed tells the sources apart by comparing the
 * event source with each component field.
 */
public class GeometryBuilderView extends JPanel implements ActionListener,
    SketchController, SketchView {

  /**
   * Shared with every combo model built here and with the listener registration done in
   * setVisible.
   */
  private ArchiModel model = null;
  /**
   * Chooses the node group that every later value entry applies to.
   */
  private JComboBox typeChooserComboBox = null;
  /**
   * Six angle value fields, created by createInsertionUI and createLocalTransformationUI rather
   * than by createTabbedPane itself; they are filled when a type is chosen and read when Enter is
   * pressed.
   */
  private JTextField insertXAngleField, insertZAngleField, insertYAngleField,
      localXAngleField, localZAngleField, localYAngleField;
  /**
   * Attribute combos, one per builder descriptor; choosing an entry renames the matching
   * descriptor of geomBuilder.
   */
  private JComboBox insertXAngleCombo, insertZAngleCombo, insertYAngleCombo,
      localXAngleCombo, localZAngleCombo, localYAngleCombo, lengthCombo,
      widthCombo;
  /**
   * Set by a cast in the constructor; sketchHappening replaces it on items.updated or
   * model.initialized, and sets it to null when the model's builder is of another class.
   */
  private DefaultGeometryBuilder geomBuilder;
  /**
   * Group picked by the last type-combo action, and the target of every value setter. It is null
   * until a type is chosen and is only recomputed when the type combo fires again, not when the
   * tree or selection changes.
   */
  private Collection<ArchiNode> nodes;
  private JTextField lengthField;
  private JTextField widthField;
  /**
   * Placed at NORTH of a BorderLayout, so it keeps its preferred height instead of stretching to
   * fill the panel.
   */
  private JScrollPane scrollPane;

  /**
   * The cast requires the model's builder to be a DefaultGeometryBuilder; any other class makes it
   * throw ClassCastException before the UI is built.
   */
  public GeometryBuilderView(ArchiModel model) {
    this.model = model;
    this.geomBuilder = (DefaultGeometryBuilder) model.getGeometryBuilder();
    createUI();
  }

  /**
   * Listens to the model only while shown: showing registers this view and hiding removes it, so a
   * hidden view's builder reference and combos are not refreshed until it is shown again.
   */
  @Override
public void setVisible(boolean aFlag) {
    if (aFlag) {
      this.model.addSketchListener(this);
    } else {
      this.model.removeSketchListener(this);
    }
    super.setVisible(aFlag);
  }

  /**
   * The scroll pane is added empty; createTabbedPane sets its view as its last step, once every
   * tab exists.
   */
  private void createUI() {
    this.scrollPane = new JScrollPane();
    this.scrollPane.setBorder(null);
    setLayout(new BorderLayout());
    this.add(this.scrollPane, BorderLayout.NORTH);
    createTabbedPane();
  }

  /**
   * Builds two top tabs: type and geometry (the type combo plus size, insertion and local
   * sub-tabs) and attribute geometry (eight attribute combos). Every combo and text field gets
   * this view as its action listener.
   */
  private void createTabbedPane() {
    JTabbedPane mainTabbedPane = new JTabbedPane();

    // Type Tab
    JPanel northPanel = new JPanel(new BorderLayout());
    ColumnPanel part1 = new ColumnPanel(0, 0);
    LinePanel l2 = new LinePanel();
    l2.add(new JWidthLabel(Translator.swap("GeometryBuilderView.typeSelector"),
        150));
    // actionPerformed reads index 0 of this combo as all tree nodes, index 1 as the current
    // selection, and any later entry as an ArchiType.
    this.typeChooserComboBox = new JComboBox(new TypeComboBoxModel(this.model,
        true, true));
    this.typeChooserComboBox.addActionListener(this);
    l2.add(this.typeChooserComboBox);
    l2.addGlue();
    part1.add(l2);

    // Size, insertion and local transformation tabs
    JTabbedPane tabbedPaneCombo = new JTabbedPane();
    // The first two calls create the six angle fields that are disabled below; they must stay
    // ahead of those setEnabled calls, which would otherwise throw NullPointerException on null
    // fields.
    Component insertionComponent = createInsertionUI();
    Component localComponent = createLocalTransformationUI();
    Component lengthComponent = createLengthWidthUI();

    tabbedPaneCombo.add(Translator.swap("GeometryBuilderView.size"),
        lengthComponent);
    tabbedPaneCombo.add(Translator.swap("GeometryBuilderView.insertion"),
        insertionComponent);
    tabbedPaneCombo.add(Translator.swap("GeometryBuilderView.local"),
        localComponent);

    part1.add(tabbedPaneCombo);
    northPanel.add(part1, BorderLayout.NORTH);
    mainTabbedPane.add(Translator.swap("GeometryBuilderView.typeGeometry"),
        northPanel);

    // Attributes Tab
    JPanel lNorth = new JPanel(new BorderLayout());
    ColumnPanel part2 = new ColumnPanel(0, 0);
    LinePanel l6 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeInsertionXAngle"));

    // Each attribute combo gets its own AttributeComboBoxModel instance; since a Swing combo keeps
    // its selection in its model, a choice in one combo does not move the others.
    this.insertXAngleCombo = new JComboBox(new AttributeComboBoxModel(
        this.model));
    this.insertXAngleCombo.addActionListener(this);
    l6.add(this.insertXAngleCombo);
    part2.add(l6);

    LinePanel l71 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeInsertionYAngle"));
    this.insertYAngleCombo = new JComboBox(new AttributeComboBoxModel(
        this.model));
    this.insertYAngleCombo.addActionListener(this);
    l71.add(this.insertYAngleCombo);
    part2.add(l71);

    LinePanel l7 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeInsertionZAngle"));
    this.insertZAngleCombo = new JComboBox(new AttributeComboBoxModel(
        this.model));
    this.insertZAngleCombo.addActionListener(this);
    l7.add(this.insertZAngleCombo);
    part2.add(l7);

    LinePanel local1 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeLocalXAngle"));
    this.localXAngleCombo = new JComboBox(new AttributeComboBoxModel(this.model));
    this.localXAngleCombo.addActionListener(this);
    local1.add(this.localXAngleCombo);
    part2.add(local1);

    LinePanel local2 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeLocalYAngle"));
    this.localYAngleCombo = new JComboBox(new AttributeComboBoxModel(this.model));
    this.localYAngleCombo.addActionListener(this);
    local2.add(this.localYAngleCombo);
    part2.add(local2);

    LinePanel local3 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeLocalZAngle"));
    this.localZAngleCombo = new JComboBox(new AttributeComboBoxModel(this.model));
    this.localZAngleCombo.addActionListener(this);
    local3.add(this.localZAngleCombo);
    part2.add(local3);

    LinePanel l8 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeLength"));
    this.lengthCombo = new JComboBox(new AttributeComboBoxModel(this.model));
    this.lengthCombo.addActionListener(this);
    l8.add(this.lengthCombo);
    part2.add(l8);

    LinePanel l9 = new LinePanel(Translator
        .swap("GeometryBuilderView.attributeWidth"));
    this.widthCombo = new JComboBox(new AttributeComboBoxModel(this.model));
    this.widthCombo.addActionListener(this);
    l9.add(this.widthCombo);
    part2.add(l9);

    lNorth.add(part2, BorderLayout.NORTH);
    mainTabbedPane.add(Translator.swap("GeometryBuilderView.attributeGeometry"),
        lNorth);


    // Angle fields stay disabled until a type is chosen.
    this.insertXAngleField.setEnabled(false);
    this.insertZAngleField.setEnabled(false);
    this.insertYAngleField.setEnabled(false);

    this.localXAngleField.setEnabled(false);
    this.localYAngleField.setEnabled(false);
    this.localZAngleField.setEnabled(false);

    this.scrollPane.getViewport().setView(mainTabbedPane);
  }

  /**
   * Builds the size sub-tab: a length and a width text field, each beside a label of width 150.
   * Enter in either field reaches actionPerformed.
   */
  private Component createLengthWidthUI() {
    JPanel northPanel = new JPanel(new BorderLayout());
    ColumnPanel partLW = new ColumnPanel(0, 0);

    LinePanel l42 = new LinePanel(Translator
        .swap("GeometryBuilderView.typeLength"));
    l42.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultLength"), 150));
    this.lengthField = new JTextField();
    this.lengthField.addActionListener(this);
    l42.add(this.lengthField);
    partLW.add(l42);

    LinePanel l43 = new LinePanel(Translator
        .swap("GeometryBuilderView.typeWidth"));
    l43.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultWidth"), 150));
    this.widthField = new JTextField();
    this.widthField.addActionListener(this);
    l43.add(this.widthField);
    partLW.add(l43);

    northPanel.add(partLW, BorderLayout.NORTH);
    return northPanel;
  }

  /**
   * Builds the local sub-tab with fields in Z, X, Y order; that order does not matter to
   * actionPerformed, which matches each field directly.
   */
  private Component createLocalTransformationUI() {
    JPanel northPanel = new JPanel(new BorderLayout());
    ColumnPanel partInsert = new ColumnPanel(0, 0);

    LinePanel l4 = new LinePanel(Translator.swap("GeometryBuilderView.typeInsertionZAngle"));
    l4.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultInsertionZAngle"), 150));
    this.localZAngleField = new JTextField();
    this.localZAngleField.addActionListener(this);
    l4.add(this.localZAngleField);
    partInsert.add(l4);

    LinePanel l3 = new LinePanel(Translator.swap("GeometryBuilderView.typeInsertionXAngle"));
    l3.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultInsertionXAngle"), 150));
    this.localXAngleField = new JTextField();
    this.localXAngleField.addActionListener(this);
    l3.add(this.localXAngleField);
    partInsert.add(l3);

    LinePanel l41 = new LinePanel(Translator.swap("GeometryBuilderView.typeInsertionYAngle"));
    l41.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultInsertionYAngle"), 150));
    this.localYAngleField = new JTextField();
    this.localYAngleField.addActionListener(this);
    l41.add(this.localYAngleField);
    partInsert.add(l41);
    partInsert.addStrut0();

    northPanel.add(partInsert, BorderLayout.NORTH);
    return northPanel;

  }

  /**
   * Builds the insertion sub-tab in the same Z, X, Y layout as the local one, but fills the insert
   * fields instead.
   */
  private Component createInsertionUI() {
    JPanel northPanel = new JPanel(new BorderLayout());
    ColumnPanel partInsert = new ColumnPanel(0, 0);

    LinePanel l4 = new LinePanel(Translator
        .swap("GeometryBuilderView.typeInsertionZAngle"));
    l4.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultInsertionZAngle"), 150));
    this.insertZAngleField = new JTextField();
    this.insertZAngleField.addActionListener(this);
    l4.add(this.insertZAngleField);
    partInsert.add(l4);

    LinePanel l3 = new LinePanel(Translator.swap("GeometryBuilderView.typeInsertionXAngle"));
    l3.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultInsertionXAngle"), 150));
    this.insertXAngleField = new JTextField();
    this.insertXAngleField.addActionListener(this);
    l3.add(this.insertXAngleField);
    partInsert.add(l3);

    LinePanel l41 = new LinePanel(Translator
        .swap("GeometryBuilderView.typeInsertionYAngle"));
    l41.add(new JWidthLabel(Translator
        .swap("GeometryBuilderView.typeDefaultInsertionYAngle"), 150));
    this.insertYAngleField = new JTextField();
    this.insertYAngleField.addActionListener(this);
    l41.add(this.insertYAngleField);
    partInsert.add(l41);
    partInsert.addStrut0();

    northPanel.add(partInsert, BorderLayout.NORTH);
    return northPanel;
  }

  /**
   * Dispatches on the event source through one if-else chain, so each event runs at most one
   * branch; whichever branch ran, or none, the model is notified at the end.
   */
  @Override
public void actionPerformed(ActionEvent e) {
    // A type choice first enables all six angle fields, then recomputes the group and refills
    // every value field.
    if (e.getSource().equals(this.typeChooserComboBox)) {
      this.insertXAngleField.setEnabled(true);
      this.insertZAngleField.setEnabled(true);
      this.insertYAngleField.setEnabled(true);

      this.localXAngleField.setEnabled(true);
      this.localYAngleField.setEnabled(true);
      this.localZAngleField.setEnabled(true);

      int index = this.typeChooserComboBox.getSelectedIndex();
      this.nodes = null;
      if (index == 0) {
        this.nodes = this.model.getArchiTree().getNodes();
      } else if (index == 1) {
        this.nodes = new ArrayList<ArchiNode>();
        // Each selected Item is cast to ArchiNode, so the selection must hold only nodes;
        // otherwise ClassCastException ends the action before the model is notified.
        for (Item item : this.model.getSelection()) {
          this.nodes.add((ArchiNode) item);
        }
      } else {
        ArchiType typeToRender = (ArchiType) this.typeChooserComboBox
            .getSelectedItem();
        this.nodes = this.model.getArchiTree().getNodes(typeToRender);
      }
      // An empty group leaves every field with its previous text, but the empty group is still
      // stored, so later setter calls receive an empty collection.
      if ((this.nodes != null) && !this.nodes.isEmpty()) {

        // read the current values from the first node
        ArchiNode firstArchiNode = (ArchiNode) this.nodes.iterator().next();

        // update the z angle
        Double zAngle = (Double) firstArchiNode
            .get(ArchiNode.defaultRotBearerZAttribute);
        if (zAngle != null) {
          this.insertZAngleField.setText(String.valueOf(zAngle));
        } else {
          this.insertZAngleField.setText(String
              .valueOf(this.geomBuilder.defaultRotBearerZAngle));
        }

        // update the y angle
        Double yAngle = (Double) firstArchiNode
            .get(ArchiNode.defaultRotBearerYAttribute);
        if (yAngle != null) {
          this.insertYAngleField.setText(String.valueOf(yAngle));
        } else {
          this.insertYAngleField.setText(String
              .valueOf(this.geomBuilder.defaultRotBearerYAngle));
        }

        // update the x angle
        Double xAngle = (Double) firstArchiNode
            .get(ArchiNode.defaultRotBearerXAttribute);
        if (xAngle != null) {
          this.insertXAngleField.setText(String.valueOf(xAngle));
        } else {
          this.insertXAngleField.setText(String
              .valueOf(this.geomBuilder.defaultRotBearerXAngle));
        }

        // local transformation

        // update the z angle
        Double zLocAngle = (Double) firstArchiNode
            .get(ArchiNode.defaultRotLocalZAttribute);
        if (zLocAngle != null) {
          this.localZAngleField.setText(String.valueOf(zLocAngle));
        } else {
          this.localZAngleField.setText(String
              .valueOf(this.geomBuilder.defaultRotLocalZAngle));
        }

        // update the y angle
        Double yLocAngle = (Double) firstArchiNode
            .get(ArchiNode.defaultRotLocalYAttribute);
        if (yLocAngle != null) {
          this.localYAngleField.setText(String.valueOf(yLocAngle));
        } else {
          this.localYAngleField.setText(String
              .valueOf(this.geomBuilder.defaultRotLocalYAngle));
        }

        // update the x angle
        Double xLocAngle = (Double) firstArchiNode
            .get(ArchiNode.defaultRotLocalXAttribute);
        if (xLocAngle != null) {
          this.localXAngleField.setText(String.valueOf(xLocAngle));
        } else {
          this.localXAngleField.setText(String
              .valueOf(this.geomBuilder.defaultRotLocalXAngle));
        }

        // update the length
        Double length = (Double) firstArchiNode
            .get(ArchiNode.defaultLengthAttribute);
        if (length != null) {
          this.lengthField.setText(String.valueOf(length));
        } else {
          this.lengthField.setText(String.valueOf(this.geomBuilder.defaultLength));
        }

        // update the width
        Double width = (Double) firstArchiNode
            .get(ArchiNode.defaultWidthAttribute);
        if (width != null) {
          this.widthField.setText(String.valueOf(width));
        } else {
          this.widthField.setText(String.valueOf(this.geomBuilder.defaultWidth));
        }
      }

    } else if (e.getSource().equals(this.localXAngleField)) {
      // Enter in a value field reaches this point. Text that Check.isDouble rejects is ignored,
      // though the model is still notified below. Valid text is parsed as a float, so typing 12.5
      // sends 12.5f for the whole group held in nodes.
      if (Check.isDouble(this.localXAngleField.getText())) {
        this.geomBuilder.setDefaultLocalXAngle(this.nodes, Float
            .parseFloat(this.localXAngleField.getText()));
      }
    } else if (e.getSource().equals(this.localYAngleField)) {
      if (Check.isDouble(this.localYAngleField.getText())) {
        this.geomBuilder.setDefaultLocalYAngle(this.nodes, Float
            .parseFloat(this.localYAngleField.getText()));
      }
    } else if (e.getSource().equals(this.localZAngleField)) {
      if (Check.isDouble(this.localZAngleField.getText())) {
        this.geomBuilder.setDefaultLocalZAngle(this.nodes, Float
            .parseFloat(this.localZAngleField.getText()));
      }
    } else if (e.getSource().equals(this.insertXAngleField)) {
      // Insertion angles take the same check-then-parse path, but go to the builder's insertion
      // setters instead of its local ones.
      if (Check.isDouble(this.insertXAngleField.getText())) {
        this.geomBuilder.setDefaultInsertionXAngle(this.nodes, Float
            .parseFloat(this.insertXAngleField.getText()));
      }
    } else if (e.getSource().equals(this.insertZAngleField)) {
      if (Check.isDouble(this.insertZAngleField.getText())) {
        this.geomBuilder.setDefaultInsertionZAngle(this.nodes, Float
            .parseFloat(this.insertZAngleField.getText()));
      }
    } else if (e.getSource().equals(this.insertYAngleField)) {
      if (Check.isDouble(this.insertYAngleField.getText())) {
        this.geomBuilder.setDefaultInsertionYAngle(this.nodes, Float
            .parseFloat(this.insertYAngleField.getText()));
      }
    } else if (e.getSource().equals(this.lengthField)) {
      // Length and width also take the check-then-parse path; unlike the angle fields, these two
      // are enabled from the start.
      if (Check.isDouble(this.lengthField.getText())) {
        this.geomBuilder.setDefaultLength(this.nodes, Float
            .parseFloat(this.lengthField.getText()));
      }
    } else if (e.getSource().equals(this.widthField)) {
      if (Check.isDouble(this.widthField.getText())) {
        this.geomBuilder.setDefaultWidth(this.nodes, Float
            .parseFloat(this.widthField.getText()));
      }
    } else if (e.getSource().equals(this.insertXAngleCombo)) {
      // Combo entries are cast to String; the chosen name replaces the name of the builder's
      // insertion X descriptor, and no node value is changed here.
      String attributeName = (String) this.insertXAngleCombo
          .getSelectedItem();
      this.geomBuilder.X_INSERTION_ANGLE.setName(attributeName);

    } else if (e.getSource().equals(this.insertZAngleCombo)) {
      String attributeName = (String) this.insertZAngleCombo
          .getSelectedItem();
      this.geomBuilder.Z_INSERTION_ANGLE.setName(attributeName);

    } else if (e.getSource().equals(this.insertYAngleCombo)) {
      String attributeName = (String) this.insertYAngleCombo
      .getSelectedItem();
      this.geomBuilder.Y_INSERTION_ANGLE.setName(attributeName);

    } else if (e.getSource().equals(this.localXAngleCombo)) {
      // Local angle combos rename the builder's Euler descriptors, in the same way the insertion
      // combos rename the insertion ones.
      String attributeName = (String) this.localXAngleCombo.getSelectedItem();
      this.geomBuilder.X_EULER.setName(attributeName);

    } else if (e.getSource().equals(this.localZAngleCombo)) {
      String attributeName = (String) this.localZAngleCombo.getSelectedItem();
      this.geomBuilder.Z_EULER.setName(attributeName);

    } else if (e.getSource().equals(this.localYAngleCombo)) {
      String attributeName = (String) this.localYAngleCombo.getSelectedItem();
      this.geomBuilder.Y_EULER.setName(attributeName);

    } else if (e.getSource().equals(this.lengthCombo)) {
      String attributeName = (String) this.lengthCombo.getSelectedItem();
      this.geomBuilder.LENGTH.setName(attributeName);

    } else if (e.getSource().equals(this.widthCombo)) {
      String attributeName = (String) this.widthCombo.getSelectedItem();
      this.geomBuilder.WIDTH.setName(attributeName);

    }
    // Runs after every branch, including ignored input and sources that match no branch, with this
    // view as the source.
    this.model.notifyStructureChanged(this, true);
  }

  /**
   * Called for every model event while the view is shown. Only items.updated and model.initialized
   * touch the builder, but every event redraws all nine combos.
   */
  @Override
public void sketchHappening(SketchEvent evt) {
    // Only these two event types re-read the builder (and a new scene the type list). Other events just
    // refresh the combos below.
    if (evt.getType().equals("items.updated")
        || evt.getType().equals("model.initialized")) {
      // A new scene gets a fresh model (the model reads the types live, so on items.updated,
      // which this view fires itself after each input, the chosen group is kept).
      if (evt.getType().equals("model.initialized"))
        this.typeChooserComboBox
            .setModel(new TypeComboBoxModel(this.model, true, true));

      // Here instanceof guards the cast, unlike in the constructor; a builder of another class
      // leaves geomBuilder null.
      if (this.model.getGeometryBuilder() instanceof DefaultGeometryBuilder) {
        this.geomBuilder = (DefaultGeometryBuilder) this.model
            .getGeometryBuilder();
      } else {
        this.geomBuilder = null;
      }
    }
    // updateUI reinstalls each combo's look-and-feel delegate, which redraws it from its current
    // model; the text fields and the stored group are not refreshed here.
    this.typeChooserComboBox.updateUI();
    this.insertXAngleCombo.updateUI();
    this.insertZAngleCombo.updateUI();
    this.insertYAngleCombo.updateUI();
    this.localXAngleCombo.updateUI();
    this.localZAngleCombo.updateUI();
    this.localYAngleCombo.updateUI();
    this.widthCombo.updateUI();
    this.lengthCombo.updateUI();
  }

}
