/*
 * Builds and grows a palm tree model held in an ArchiTree. init makes a PALMTREE root and attaches
 * one stem to it, and development then advances the plant's age. In whole-tree mode, each compute
 * step adds metamers to the stem until their count matches the integer part of the age. Topology
 * and geometry are then updated either every step (functional mode) or once after the loop
 * (structural mode). In whole-frond mode, the stem's ramifications are replaced by one frond built
 * for the new age. setParameter and init must run before development, because it reads both param
 * and stem.
 */
package jeeb.workspace.palmtree;

import java.io.Serializable;
import java.util.Collection;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.ArchiType;
import jeeb.xplo.module.palmtree.model.PTInitialParameters;

public class PTPlant implements Serializable {

  private String  name;
  protected PTParameter param;
  protected ArchiTree topology;
  protected PTStem stem; //first component

  /**
   * Number of metamers created so far; computeNbNewMetamer subtracts it from the integer age, so
   * each whole age unit yields exactly one metamer.
   */
  private int numMetamer = 0;
  private float currentAge = 0;
  /**
   * Age added per loop iteration in development. With 1, development(3.5) runs for i = 0, 1, 2, 3,
   * so the age grows by 4 rather than 3.5.
   */
  private float computeStep = 1; //compute step


  /**
   * The short argument groups types by level: 1 plant, 2 axes, 3 organs, 4 elements.
   * PTUtil.computeTransformation picks the level-4 nodes with EqualScaleCondition(4).
   */
  public static ArchiType PALMTREE = new ArchiType("PalmTree", (short)1);

  public static ArchiType STEM = new ArchiType("Stem", (short)2);
  public static ArchiType FROND = new ArchiType("Frond", (short)2);
  public static ArchiType INFLO = new ArchiType("Inflo", (short)2);
  public static ArchiType ARROW = new ArchiType("Arrow", (short)2);
  public static ArchiType STUMP = new ArchiType("Stump", (short)2);

  public static ArchiType INTERNODE = new ArchiType("Internode", (short)3);
  public static ArchiType PETIOLE = new ArchiType("Petiole", (short)3);
  public static ArchiType RACHIS = new ArchiType("Rachis", (short)3);
  public static ArchiType SPATHE = new ArchiType("Spathe", (short)3);
  public static ArchiType PEDUNCLE = new ArchiType("Peduncle", (short)3);
  public static ArchiType PINNAE1 = new ArchiType("Pinnae_1", (short)3);
  public static ArchiType PINNAE2 = new ArchiType("Pinnae_2", (short)3);
  public static ArchiType PINNAE3 = new ArchiType("Pinnae_3", (short)3);
  public static ArchiType DATE = new ArchiType("Date", (short)3);

  public static ArchiType NERVURE_ELEMENT = new ArchiType("Nervure_Element", (short)4);
  public static ArchiType SPATHE_ELEMENT = new ArchiType("Spathe_Element", (short)4);
  public static ArchiType PEDUNCLE_ELEMENT = new ArchiType("Peduncle_Element", (short)4);
  public static ArchiType ARROW_ELEMENT = new ArchiType("Arrow_Element", (short)4);
  public static ArchiType PINNAE1_ELEMENT = new ArchiType("Pinnae_1_Element", (short)4);
  public static ArchiType PINNAE2_ELEMENT = new ArchiType("Pinnae_2_Element", (short)4);
  public static ArchiType PINNAE3_ELEMENT = new ArchiType("Pinnae_3_Element", (short)4);
  public static ArchiType SPIKELET_ELEMENT = new ArchiType("Spikelet_Element", (short)4);


  public PTPlant(String name) {
    this.name = name;
    // The tree stays empty until init sets its root.
    this.topology = new ArchiTree();
  }

  public void setParameter(PTParameter p) {
    param = p;
  }

  public PTParameter getParameter() {
    return param;
  }

  public ArchiTree getArchiTree() {
    return topology;
  }

  /**
   * Calling init again builds a new root and a new stem, which replaces the earlier ones in the
   * topology.
   */
  public void init() {
    ArchiNode plant = new ArchiNode(PALMTREE);
    stem = new PTStem(this, (float) 1.0);

    this.topology.setRoot(plant);
    this.topology.addComponent(plant, stem);
  }

  public void development(float stepOfDevelopment) {

    if (param.palmTreeParameter.palm_structure_complexity.equals(PTInitialParameters.StructureComplexity.WHOLE_PALM_TREE)) {
      // The loop runs ceil(stepOfDevelopment / computeStep) times and never runs for zero or
      // negative input, so in that case the age does not change.
      for (float i = 0; i < stepOfDevelopment; i+=computeStep) {
        //incrementation de l'age de l'individu
        currentAge += computeStep;

        //Find new component to add to stem
        int nbMetamer = this.computeNbNewMetamer(currentAge);

        for (int j = 0; j < nbMetamer; j++) {
          this.createNewMetamer();
        }

        //Functional simulation => topology and geometry simulation for each step of development
        //Structural simulation => topology and geometry simulation once, after the last step
        if (this.param.palmTreeParameter.palm_simulationMode.equals(PTInitialParameters.SimulationMode.FONCTIONNAL)) {
          this.updateTopology(currentAge);
          this.updateGeometry(currentAge);
        }
      }
      // Runs after the loop, so in structural mode the topology and geometry reflect only the
      // final age.
      if (this.param.palmTreeParameter.palm_simulationMode.equals(PTInitialParameters.SimulationMode.STRUCTURAL)) {
        this.computeFinalTopology(currentAge);
        this.updateGeometry(currentAge);
      }
    } else if (param.palmTreeParameter.palm_structure_complexity.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND)) {
      // Removes the earlier fronds first, so after each call the stem carries only the frond built
      // here.
      this.stem.unlinkRamifications();
      this.currentAge += stepOfDevelopment;
      // The frond's initial age is the plant age minus the truncated reference. For example, age
      // 25 with reference 10.7 gives 15. Its geometry is then evaluated 40 units past the plant
      // age, and it is turned 90 degrees about the bearer's Y axis.
      PTFrond frond = new PTFrond(this, currentAge-param.palmTreeParameter.palm_structure_reference.intValue());
      stem.addRamification(frond);
      frond.computeTopology(false);
      frond.updateGeometry(currentAge + 40);
      frond.set(ArchiNode.defaultRotBearerYAttribute, 90.0);
    }
  }

  /**
   * Every stem component is cast to PTMetamer; a component of any other class would raise
   * ClassCastException here and in updateTopology.
   */
  private void computeFinalTopology(float currentAge) {
    Collection<ArchiNode> components = this.stem.getLinkedComponents();
    for (ArchiNode c : components) {
      ((PTMetamer)c).computeFinalTopology(currentAge);
    }
  }

  private void updateTopology(float currentAge) {
    Collection<ArchiNode> components = this.stem.getLinkedComponents();
    for (ArchiNode c : components) {
      ((PTMetamer)c).updateTopology(currentAge);
    }
  }

  private void updateGeometry(float currentAge) {
    this.stem.updateGeometry(currentAge);
  }

  /**
   * The counter is incremented before addComponent, so it counts a metamer even if adding it
   * fails. Such a failure is only printed.
   */
  private void createNewMetamer() {
    numMetamer++;
    PTMetamer internode = new PTMetamer(this, this.currentAge);
    // Stores the creation age as an attribute so the metamer's birth age can be read back from the
    // node.
    internode.set("InitAge", this.currentAge);
    try {
      stem.addComponent(internode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns how many metamers are still missing for this age. For example, age 5.9 truncates to 5,
   * and with 3 already created it returns 2.
   */
  private int computeNbNewMetamer(float age) {
    //faire une fonction de croissance
    int nbMetamer = (int)age;
    return nbMetamer - numMetamer;
  }
}
