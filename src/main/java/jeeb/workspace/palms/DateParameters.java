/*
 * Holds editable default values for the date palm model, grouped for an AutoUI dialog by the
 * @Editor group strings. Most quantities come as a mean (_M) and standard deviation (_SD) pair,
 * and leaflet sizes and angles as coefficients of fitted curves. getInitScene returns the scene
 * stored by buildInitScene, so it is null until buildInitScene has run. That scene field is
 * transient and is left out when the parameters are serialized.
 */
package jeeb.workspace.palms;

import capsis.kernel.AbstractSettings;
import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.io.Serializable;

import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.xplo.module.palms.model.PalmModel;

@AutoUI(title = "DateParameters.initialize", translation = "DateLabels")
public class DateParameters extends AbstractSettings implements Serializable, InitialParameters
{

  @Editor(group = "1-tree.1-phyllotaxy", label = "Mean")
  public double frondPhyllo_M = 140.19;

  @Editor(group = "1-tree.1-phyllotaxy", label = "Std Dev")
  public double frondPhyllo_SD = 1.12;
 
  /**
   * Same length unit as trunk height: 7.5 over .030 gives a ratio of 250.
   */
  @Editor(group = "1-tree.2-internode length", label = "Mean")
  public double internodeLength_M = .030;
  @Editor(group = "1-tree.2-internode length", label = "Std Dev")
  public double internodeLength_SD = .003;
  
  /**
   * Frond counts are ints, so both the mean and the SD are whole numbers; an SD of 0 fixes the
   * count at the mean.
   */
  @Editor(group = "1-tree.3-nb fronds", label = "Mean")
  public int nbFronds_M = 20;

  @Editor(group = "1-tree.3-nb fronds", label = "Std Dev")
  public int nbFronds_SD = 0;
  
  @Editor(group = "2-trunk.3-trunk height", label = "Mean")
  public double trunkHeight_M = 7.5;
  @Editor(group = "2-trunk.3-trunk height", label = "Std Dev")
  public double trunkHeight_SD = 0;
  
  @Editor(group = "2-trunk.3-trunk diameter", label = "Mean")
  public double trunkDiameter_M = .3;
  @Editor(group = "2-trunk.3-trunk diameter", label = "Std Dev")
  public double trunkDiameter_SD = 0f;

  
  @Editor(group = "2-trunk.3-trunk bending", label = "Mean")
  public double trunkBending_M =  20;
  @Editor(group = "2-trunk.3-trunk bending", label = "Std Dev")
  public double trunkBending_SD = 0;

  @Editor(group = "2-trunk.3-azimuth", label = "Mean")
  public double trunkAzimuth_M = 0;
  @Editor(group = "2-trunk.3-azimuth", label = "Std Dev")
  public double trunkAzimuth_SD = 0;

  /**
   * Mean and SD of the frond's nerve length; frondlength_SD is spelled with a lower-case l, unlike
   * frondLength_M.
   */
  @Editor(group = "3-Frond.1-nerve length", label = "Mean")
  public double frondLength_M = 517.17;

  @Editor(group = "3-Frond.1-nerve length", label = "Std Dev")
  public double frondlength_SD = 18.8;

  /**
   * Package-private, unlike most fields; .274 gives the petiole's share of frond length, the
   * rachis taking the rest.
   */
  @Editor(group = "3-Frond.4-rachis", label = "Ratio Petiole length / frond length")
  double petioleFrondLengthRatio = .274;

  /**
   * Twist mean and SD of the rachis, in the units its consumer applies, with the SD scaling one
   * random draw.
   */
  @Editor(group = "3-Frond.4-rachis twist", label = "Mean")
  public double ang_torsion = 70;
  @Editor(group = "3-Frond.4-rachis twist", label = "Std Dev")
  public double ang_torsion_ec = 10;

  // LEAFLETS

  @Editor(group = "5-leaflet.0-number of leaflets", label = "left")
  public double nbLeafletsLeft =   108.83;
  /**
   * Leaflet counts are doubles and so may hold a fractional mean such as 108.83.
   */
  @Editor(group = "5-leaflet.0-number of leaflets", label = "right")
  public double nbLeafletsRight = 109.  ;
  @Editor(group = "5-leaflet.0-number of leaflets", label = "Std Dev")
  public double nbLeafletsSD = 6.713;

  /**
   * In the cubic a·r + b·r² + c·r³ these give 0.58 + 0.938 − 0.518 = 1.0 at r = 1, so the last
   * position lands at the full rachis length.
   */
  @Editor(group = "5-leaflet.1-spacing function", label = "a")
  public double leafletPosition_a = .58;
  @Editor(group = "5-leaflet.1-spacing function", label = "b")
  public double leafletPosition_b = .938;
  @Editor(group = "5-leaflet.1-spacing function", label = "c")
  public double leafletPosition_c = -.518;

  // left
  @Editor(group = "6-leaflet.1-size.left")
  public double leafletLength_M1 =   135.17;
  @Editor(group = "6-leaflet.1-size.left")
  public double leafletLength_a1 =   .68; 
  @Editor(group = "6-leaflet.1-size.left")
  public double leafletLength_b1 =   2.46; 
  @Editor(group = "6-leaflet.1-size.left")
  public double leafletLength_c1 =   .5679; 
  //right
  @Editor(group = "6-leaflet.1-size.right")
  public double leafletLength_M2 =   135.17;
  @Editor(group = "6-leaflet.1-size.right")
  public double leafletLength_a2 =   .68; 
  @Editor(group = "6-leaflet.1-size.right")
  public double leafletLength_b2 =   2.46; 
  @Editor(group = "6-leaflet.1-size.right")
  public double leafletLength_c2 =   .5679;
  
// leaflet width
  public double leafletArea_a = .3763;
  public double leafletArea_b = 1.4516;

  /**
   * Cubic coefficients in leaflet position; at position 0 only A contributes.
   */
  @Editor(group = "7-leaflet angles.horizontal angle", label = "A")
  public double leafletHorizAngle_a = 147.62;
  @Editor(group = "7-leaflet angles.horizontal angle", label = "B")
  public double leafletHorizAngle_b = -282.7;
  @Editor(group = "7-leaflet angles.horizontal angle", label = "C")
  public double leafletHorizAngle_c = 588.81;
  @Editor(group = "7-leaflet angles.horizontal angle", label = "D")
  public double leafletHorizAngle_d = -453.81;

  /**
   * Vertical-angle cubic; at position 1 the sum is 133.76 − 75.3 + 349.19 − 274.36 = 133.29.
   */
  @Editor(group = "7-leaflet angles.vertical angle", label = "A")
  public double leafletVertAngle_a = 133.76;
  @Editor(group = "7-leaflet angles.vertical angle", label = "B")
  public double leafletVertAngle_b = -75.3;
  @Editor(group = "7-leaflet angles.vertical angle", label = "C")
  public double leafletVertAngle_c = 349.19;
  @Editor(group = "7-leaflet angles.vertical angle", label = "D")
  public double leafletVertAngle_d = -274.36;

  /**
   * Transient, so a deserialized instance has no scene until buildInitScene runs again.
   */
  private transient GScene initScene;

  @Override
  public GScene getInitScene() {
    return initScene;
  }

  public void buildInitScene(GModel model) throws Exception {
    // The cast throws ClassCastException if model is not a PalmModel.
    initScene = ((PalmModel) model).computeInitialScene();
  }
  
}
