/*
 * Represents one pinna on a frond and computes its geometry from parameter curves. updateGeometry
 * picks insertion angles by the node's OrientationType (0 middle, -1 lower, 1 upper) and adds
 * noise from the bearing frond's generator. It mirrors the angles on the left side and sizes the
 * pinna from its stem position and its relative distance along the frond. It creates the elements
 * on the first call, shapes each element's width and height, and then sets a stiffness that is
 * interpolated by the pinna's age. RelativeDistance and OrientationType must be set on the node
 * before updateGeometry runs.
 */
package jeeb.workspace.palmtree;

import java.util.Collection;
import java.util.Random;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.DefaultGeometryBuilder;
import jeeb.xplo.module.palmtree.model.PTInitialParameters;

public class PTSpineLeaflet extends PTArchiNode {

  /**
   * Attribute keys read by updateGeometry. relativeDistanceAttribute is also written onto each
   * element as its percentage position along the pinna.
   */
  public static final String orientationTypeAttribute = "OrientationType";
  public static final String groupNameAttribute = "GroupName";
  public static final String relativeDistanceAttribute = "RelativeDistance";


  /**
   * Side of the rachis. SL_RIGHT keeps the drawn angles; any other value negates them and records
   * Side as -1.
   */
  private PTFrond.PinnaeWise wise;

  public PTSpineLeaflet(PTPlant plant, float initAge, PTFrond.PinnaeType type, PTFrond.PinnaeWise wise) {
    super(plant, initAge);

    // PinnaeType values other than the three listed leave this.type as the constructor found it.
    switch(type) {
      case PINNAE1: this.type = PTPlant.PINNAE1; break;
      case PINNAE2: this.type = PTPlant.PINNAE2; break;
      case PINNAE3: this.type = PTPlant.PINNAE3; break;
      default: break;
    }
    this.wise = wise;
  }

  @Override
  public void updateGeometry(float currentPlantAge) {

    // Uses the generator shared by the bearing frond, whose complex must be a PTFrond, so the
    // values drawn here depend on the order in which sibling pinnae are updated.
    Random random = ((PTFrond)getBearer().getComplex()).randomGeom;

    double horizontalAngle = 0.0;
    double verticalAngle = 0.0;

    // The attribute must hold a Double; an absent value fails when it is unboxed.
    double relativeDistance = (Double)this.get(PTSpineLeaflet.relativeDistanceAttribute);
    
    /* Visual Parameters */
    PiecewiseFunction middleHorizontalAngle = null;
    PiecewiseFunction middleVerticalAngle = null;
    PiecewiseFunction lowerHorizontalAngle = null;
    PiecewiseFunction lowerVerticalAngle = null;
    PiecewiseFunction upperHorizontalAngle = null;
    PiecewiseFunction upperVerticalAngle = null;

    PiecewiseFunction middleHorizontalAngleStd = null;
    PiecewiseFunction middleVerticalAngleStd = null;
    PiecewiseFunction lowerHorizontalAngleStd = null;
    PiecewiseFunction lowerVerticalAngleStd = null;
    PiecewiseFunction upperHorizontalAngleStd = null;
    PiecewiseFunction upperVerticalAngleStd = null;

    PiecewiseFunction lengthStd = null;
    PiecewiseFunction widthStd = null;
    PiecewiseFunction heightStd = null;

    PiecewiseFunction shapeWidth = null;
    PiecewiseFunction shapeHeight = null;

    middleHorizontalAngle = getParam().pinnaeParameter.pinnae_middle_horizontal_insertion_angle;
    middleHorizontalAngleStd = getParam().pinnaeParameter.pinnae_middle_horizontal_insertion_angle_std;

    middleVerticalAngle = getParam().pinnaeParameter.pinnae_middle_vertical_insertion_angle;
    middleVerticalAngleStd = getParam().pinnaeParameter.pinnae_middle_vertical_insertion_angle_std;

    lowerHorizontalAngle = getParam().pinnaeParameter.pinnae_lower_horizontal_insertion_angle;
    lowerHorizontalAngleStd = getParam().pinnaeParameter.pinnae_lower_horizontal_insertion_angle_std;

    lowerVerticalAngle = getParam().pinnaeParameter.pinnae_lower_vertical_insertion_angle;
    lowerVerticalAngleStd = getParam().pinnaeParameter.pinnae_lower_vertical_insertion_angle_std;

    upperHorizontalAngle = getParam().pinnaeParameter.pinnae_upper_horizontal_insertion_angle;
    upperHorizontalAngleStd = getParam().pinnaeParameter.pinnae_upper_horizontal_insertion_angle_std;

    upperVerticalAngle = getParam().pinnaeParameter.pinnae_upper_vertical_insertion_angle;
    upperVerticalAngleStd = getParam().pinnaeParameter.pinnae_upper_vertical_insertion_angle_std;


    PiecewiseFunction maxLength = getParam().pinnaeParameter.pinnae_length;
    PiecewiseFunction lengthRatio = getParam().pinnaeParameter.pinnae_length_ratio;
    lengthStd = getParam().pinnaeParameter.pinnae_length_std;

    PiecewiseFunction maxWidth = getParam().pinnaeParameter.pinnae_width;
    PiecewiseFunction widthRatio = getParam().pinnaeParameter.pinnae_width_ratio;
    widthStd = getParam().pinnaeParameter.pinnae_width_std;

    PiecewiseFunction maxHeight = getParam().pinnaeParameter.pinnae_height;
    PiecewiseFunction heightRatio = getParam().pinnaeParameter.pinnae_height_ratio;
    heightStd = getParam().pinnaeParameter.pinnae_height_std;

    shapeWidth = null;
    shapeHeight = null;

    ArchiType elemType = null;
    
    // The element type and the two shape curves follow the pinna level, so each level uses its own
    // outline along the pinna.
    if (this.type.equals(PTPlant.PINNAE1)) {
      elemType = PTPlant.PINNAE1_ELEMENT;
      shapeWidth = getParam().pinnaeParameter.pinnae_width_shape1;
      shapeHeight = getParam().pinnaeParameter.pinnae_height_shape1;
    } else if (this.type.equals(PTPlant.PINNAE2)) {
      elemType = PTPlant.PINNAE2_ELEMENT;
      shapeWidth = getParam().pinnaeParameter.pinnae_width_shape2;
      shapeHeight = getParam().pinnaeParameter.pinnae_height_shape2;
    } else if (this.type.equals(PTPlant.PINNAE3)) {
      elemType = PTPlant.PINNAE3_ELEMENT;
      shapeWidth = getParam().pinnaeParameter.pinnae_width_shape3;
      shapeHeight = getParam().pinnaeParameter.pinnae_height_shape3;
    }

    // OrientationType values other than 0, -1 and 1 leave both angles at 0.
    if ((Integer)this.get(PTSpineLeaflet.orientationTypeAttribute) == 0) {
      horizontalAngle = PTUtil.gaussianSimulation(middleHorizontalAngle.evaluate(relativeDistance), middleHorizontalAngleStd.evaluate(relativeDistance), random);
      verticalAngle = PTUtil.gaussianSimulation(middleVerticalAngle.evaluate(relativeDistance), middleVerticalAngleStd.evaluate(relativeDistance), random);
    } else if((Integer)this.get(PTSpineLeaflet.orientationTypeAttribute) == -1) {
      horizontalAngle = PTUtil.gaussianSimulation(lowerHorizontalAngle.evaluate(relativeDistance), lowerHorizontalAngleStd.evaluate(relativeDistance), random);
      verticalAngle = PTUtil.gaussianSimulation(lowerVerticalAngle.evaluate(relativeDistance), lowerVerticalAngleStd.evaluate(relativeDistance), random);
    } else if((Integer)this.get(PTSpineLeaflet.orientationTypeAttribute) == 1) {
      horizontalAngle = PTUtil.gaussianSimulation(upperHorizontalAngle.evaluate(relativeDistance), upperHorizontalAngleStd.evaluate(relativeDistance), random);
      verticalAngle = PTUtil.gaussianSimulation(upperVerticalAngle.evaluate(relativeDistance), upperVerticalAngleStd.evaluate(relativeDistance), random);
    }
    
    if (this.wise.equals(PTFrond.PinnaeWise.SL_RIGHT)) {
      this.set("Side", 1);
    } else {
      horizontalAngle = -horizontalAngle;
      verticalAngle = -verticalAngle;
      this.set("Side", -1);
    }

    this.set(ArchiNode.defaultRotBearerZAttribute, horizontalAngle);
    this.set(ArchiNode.defaultRotBearerXAttribute, verticalAngle);

    /*Rotation X de la feuille pour etre alignée avec l'axe X du rachis*/
    this.set(ArchiNode.defaultInsertionAttribute, DefaultGeometryBuilder.InsertionMode.WIDTH);
    // The local X rotation is a linear function of the vertical angle, negated on the left side.
    // For example, with a = 0.5, b = 10 and a vertical angle of 20, it is 20.
    if (this.wise.equals(PTFrond.PinnaeWise.SL_RIGHT)) {
      this.set(ArchiNode.defaultRotLocalXAttribute, getParam().pinnaeParameter.pinnae_phasis_angle_a*verticalAngle + getParam().pinnaeParameter.pinnae_phasis_angle_b);
    } else {
      this.set(ArchiNode.defaultRotLocalXAttribute, -(getParam().pinnaeParameter.pinnae_phasis_angle_a*verticalAngle + getParam().pinnaeParameter.pinnae_phasis_angle_b));
    }

    /*Computation of the palm leaf geometry*/
    
    int posOnStem = (int)this.initAge;

    //The maximal dimensions depend on the position on the stem
    double maxCurrentLength = maxLength.evaluate(posOnStem);
    double maxCurrentWidth = maxWidth.evaluate(posOnStem);
    double maxCurrentHeight = maxHeight.evaluate(posOnStem);

    double length = 0.0;

    // Whole-frond mode gives a deterministic length. Otherwise the length is drawn around ratio
    // times maximum, and Math.abs keeps the draw non-negative.
    if (this.getParam().palmTreeParameter.palm_structure_complexity.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND)) {
      length = lengthRatio.evaluate(relativeDistance)*maxCurrentLength;
    } else {
      length = Math.abs(PTUtil.gaussianSimulation(lengthRatio.evaluate(relativeDistance)*maxCurrentLength, lengthStd.evaluate(relativeDistance), random));
    }

    this.setLength(length);

    // Elements are created only on the first call, so later calls keep the first count even if the
    // length changes.
    if (!this.hasLinkedComponents()) {
      // Gives floor(length / unit) + 1 elements, so at least one. For example, length 23 with unit
      // 5 gives floor(5.6) = 5.
      int nbElem = (int)Math.floor(length/this.getParam().palmTreeParameter.palm_geometry_length_unit + 1);
      try {
        for (int i = 0; i < nbElem; i++) {
          this.addComponent(new ArchiNode(elemType));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    double width = 0.0;

    if (this.getParam().palmTreeParameter.palm_structure_complexity.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND)) {
      width = widthRatio.evaluate(relativeDistance)*maxCurrentWidth;
    } else {
      width = Math.abs(PTUtil.gaussianSimulation(widthRatio.evaluate(relativeDistance)*maxCurrentWidth, widthStd.evaluate(relativeDistance), random));
    }

    double height = 0.0;

    if (this.getParam().palmTreeParameter.palm_structure_complexity.equals(PTInitialParameters.StructureComplexity.WHOLE_FROND)) {
      height = heightRatio.evaluate(relativeDistance)*maxCurrentHeight;
    } else {
      height = Math.abs(PTUtil.gaussianSimulation(heightRatio.evaluate(relativeDistance)*maxCurrentHeight, heightStd.evaluate(relativeDistance), random));
    }

    double pos = 0.0;
    double posInPercentage = 0.0;
    Collection<ArchiNode> components = this.getLinkedComponents();
    if (components == null) {
      System.out.println("Spine or leaflet components NULL !! ?");
    }
    int nbElem = components.size();
    double elem_width = 0.0;
    double elem_height = 0.0;
    
    for (ArchiNode node : components) {
      
      // The positions run from 0 up to (n-1)/n. With 5 elements they are 0, 20, 40, 60 and 80
      // percent, never 100, which is why the tip sizes are set separately below.
      posInPercentage = (pos/(nbElem))*100.0;

      elem_width = width*shapeWidth.evaluate(posInPercentage);
      elem_height = height*shapeHeight.evaluate(posInPercentage);
      node.set(ArchiNode.defaultWidthAttribute, elem_width);
      node.set(ArchiNode.defaultHeightAttribute, elem_height);
      node.set(PTSpineLeaflet.relativeDistanceAttribute, posInPercentage);     
      
      // Only the last element gets top dimensions, taken from the shape curves at 100 percent so
      // that the pinna ends at its tip outline.
      if (pos == (nbElem-1)) {
        node.set(ArchiNode.defaultTopWidthAttribute, width*shapeWidth.evaluate(100.0));
        node.set(ArchiNode.defaultTopHeightAttribute, height*shapeHeight.evaluate(100.0));
      }     

      pos++;
    }

    /* Bending simulation*/ 
    try {
      // The pinna's own age, measured from its birth, picks how far the stiffness curve has moved
      // from its initial form toward its final form. The curve is evaluated at the pinna's
      // relative distance on the frond. If interpolation fails, the error is printed and no
      // stiffness is set.
      float currentAge = currentPlantAge - initAge;
      PiecewiseFunction bendingInterpolatedAngle = PTUtil.computeInterpolatedPiecewiseFunction(getParam().pinnaeParameter.pinnae_initial_stiffness, 
              getParam().pinnaeParameter.pinnae_final_stiffness,
              getParam().pinnaeParameter.pinnae_stiffness_duration, currentAge);
      this.set(ArchiNode.defaultStiffnessAttribute, bendingInterpolatedAngle.evaluate(relativeDistance));      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
