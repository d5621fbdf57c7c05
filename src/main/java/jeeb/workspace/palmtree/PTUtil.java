/*
 * Static helpers for the palm model: bounded random noise, bending of an axis with a Young modulus
 * law, spreading angle changes over the level-4 elements of an axis, and linear interpolation
 * between two piecewise functions over time.
 */
package jeeb.workspace.palmtree;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import jeeb.lib.math.PiecewiseFunction;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.conditions.EqualScaleCondition;
import jeeb.lib.structure.geometry.YoungModulus;

public class PTUtil {

  /**
   * The value comes from nextDouble, which is uniform in [0, 1), shifted by -0.5 and scaled. The
   * result lies in [mean - stddev/2, mean + stddev/2); for example, mean 10 with stddev 4 gives
   * [8, 12).
   */
  public static double gaussianSimulation(double mean, double stddev, Random generator) {
    double val = generator.nextDouble()-0.5;
      val = (stddev*val) + mean;
		return val;
  }

  /**
   * Computes the final deflection of a 100-unit stem. It then walks the internodes, with relative
   * position index/count (0 up to (n-1)/n), feeding the accumulated angle into each local flexion.
   * Each node's orthotropy is set to minus that flexion in degrees.
   */
  public static void computeYoungBending(ArchiNode axis, double youngModulus, double insertionAngle, double conicity) throws Exception {

		float zAngle = (float)Math.toRadians(insertionAngle);

    Collection<ArchiNode> internodes = axis.getLinkedComponents();
    if (internodes != null && internodes.size() > 0) {

      //une tige 100 cm
			double fleche = YoungModulus.finalAngle(youngModulus, zAngle, 100, conicity);

			float currentAngle = zAngle;
			float currentDistanceFromTheInsertion = 0;
			float relativePosition = 0;
			float localAngle = 0;

			for (ArchiNode node : internodes) {
        relativePosition = currentDistanceFromTheInsertion / (float)internodes.size();
				currentDistanceFromTheInsertion += 1.0;

				localAngle = YoungModulus.localFlexion(currentAngle, fleche, youngModulus, conicity, relativePosition);
				currentAngle += localAngle;
        node.set(ArchiNode.defaultOrthotropyAttribute, -Math.toDegrees(localAngle));
			}
		}
  }

  /**
   * Control point x values are percentages of the length and are converted to element indices. For
   * example, with points (0, 0) and (50, 30), total length 200 and element length 10, the next
   * index is 10 and the delta is 30/10 = 3, so elements 0 to 9 each get -3 * wise. The first
   * point's y is ignored because the run starts from angle 0.
   */
  public static void computeTransformation(ArchiNode axis, PiecewiseFunction transformationAngles, PiecewiseFunction transformationAnglesStd, String transformationKeyAttribute, double totalLength, double elemLength, int wise, Random random) {
    
    try {

    ArrayList<ArchiNode> components = (ArrayList<ArchiNode>)axis.getAllComponents(new EqualScaleCondition(4));
    Point2D.Double[] ctrlPt = transformationAngles.getControlPoints();

    if (ctrlPt[0].x < 0) return;
    //les ctrlPt[i].x sont la position sur la feuille de 0 à 100 % alors que la créa de la libe est le nombre d'elems succ. Il faut donc ramener à cette échelle
    double previousAngle = 0.0;
    double currentAngle = 0.0;
    double componentPreviousCtrlPtIndex = 0.0;
    double componentNextCtrlPtIndex = 0.0;

    for (int i = 1; i < ctrlPt.length; i++ ) {
      double pos = ctrlPt[i].x;
      currentAngle = ctrlPt[i].y;

      if (transformationAnglesStd != null)
        currentAngle = gaussianSimulation(currentAngle, transformationAnglesStd.evaluate(pos), random);

      componentNextCtrlPtIndex = (double)(pos*totalLength/100)/elemLength;
      double deltaAngle = (currentAngle-previousAngle)/(componentNextCtrlPtIndex-componentPreviousCtrlPtIndex);

      for (int j = (int)componentPreviousCtrlPtIndex; j < componentNextCtrlPtIndex && j < components.size(); j++) {
        components.get(j).set(transformationKeyAttribute, -deltaAngle*wise);
      }
      // Stops once a control point reaches past the last element, so the remaining points are
      // never applied.
      if (componentNextCtrlPtIndex >= components.size()) return;
      previousAngle = currentAngle;
      componentPreviousCtrlPtIndex = componentNextCtrlPtIndex;
    }

  } catch (Exception e) {
    e.printStackTrace();
  }

  }

  /**
   * Throws if the control point counts differ. It returns initialFunction when x is exactly 1 and
   * finalFunction when x reaches xRange. Otherwise each point's x moves linearly by x / xRange,
   * and its y is interpolated the same way between the two functions' values at that new x. For
   * example, with xRange 10 and x 5, initial x 20 and final x 40 give 30; values 2 and 6 there
   * give 4.
   */
  public static PiecewiseFunction computeInterpolatedPiecewiseFunction(PiecewiseFunction initialFunction,
                                                                       PiecewiseFunction finalFunction,
                                                                       double xRange,
                                                                       double x) throws Exception {

    Point2D.Double[] ctrlPtInitial = initialFunction.getControlPoints();
    Point2D.Double[] ctrlPtFinal = finalFunction.getControlPoints();
    if (ctrlPtInitial.length != ctrlPtFinal.length) throw new Exception("Piecewise function must have the same control point number");
    if ((double)x == 1.0) return initialFunction;
    if (x >= xRange) return finalFunction;
    Point2D.Double[] ctrlPtCurrent = new Point2D.Double[ctrlPtFinal.length];

    for (int c = 0; c < ctrlPtCurrent.length; c++) {
      double initialPtY = ctrlPtInitial[c].x;
      double finalPtY = ctrlPtFinal[c].x;
      ctrlPtCurrent[c] = new Point2D.Double(x*(finalPtY - initialPtY)/xRange + initialPtY, 0.0);

      double initialValueY = initialFunction.evaluate(ctrlPtCurrent[c].x);
      double finalValueY = finalFunction.evaluate(ctrlPtCurrent[c].x);
      ctrlPtCurrent[c].y = x*(finalValueY - initialValueY)/xRange + initialValueY;
    }
    PiecewiseFunction currentFunction = new PiecewiseFunction(ctrlPtCurrent);
    return currentFunction;
  }
}
