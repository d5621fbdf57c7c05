/*
 * Stem axis of the plant. updateGeometry draws the initial and final internode diameters and
 * builds a linear diameter curve from x = 1 to the growth time. It then sets a noisy growth
 * direction and updates every metamer linked to the stem, each of which must be a PTMetamer.
 */
package jeeb.workspace.palmtree;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Random;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;

public class PTStem extends PTArchiNode {

  protected Random randomGeom;
  protected PiecewiseFunction diameterFunction;

  public PTStem(PTPlant plant, float initAge) {
    super(plant, initAge);
    this.type = PTPlant.STEM;
  }

  @Override
  public void updateGeometry(float currentPlantAge) {

    // A new generator is built from the fixed seed on each call, so repeated updates draw the same
    // diameters and direction and the geometry stays reproducible.
    randomGeom = new Random(getParam().palmTreeParameter.plam_tree_random_seed);    

    double initialDiameter = PTUtil.gaussianSimulation(getParam().stemParameter.stem_internode_initial_diameter,
                                 getParam().stemParameter.stem_internode_diameter_std,
                                 randomGeom);
    double finalDiameter = PTUtil.gaussianSimulation(getParam().stemParameter.stem_internode_final_diameter,
                                 getParam().stemParameter.stem_internode_diameter_std,
                                 randomGeom);

    this.diameterFunction = new PiecewiseFunction(true);
    this.diameterFunction.addControlPoint(new Point2D.Double(1.0, initialDiameter));
    this.diameterFunction.addControlPoint(new Point2D.Double(getParam().stemParameter.stem_internode_diameter_growth_time, finalDiameter));
    
    this.set(ArchiNode.defaultRotLocalYAttribute, PTUtil.gaussianSimulation(getParam().stemParameter.stem_growth_initial_direction,
            getParam().stemParameter.stem_growth_initial_direction_std, randomGeom));

    Collection<ArchiNode> components = this.getLinkedComponents();
    for (ArchiNode c : components) {
      ((PTMetamer)c).updateGeometry(currentPlantAge);
    }

  }
}
