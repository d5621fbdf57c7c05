/*
 * Holds the palm generator inputs as public fields with defaults, read directly by Coconut and
 * CoconutFunctions. The @Editor annotations give each field a group path, a label and a
 * paramGroup. The mean and SD pairs that the code reads are combined as mean + SD × normal draw.
 * It also keeps the initial scene computed by a PalmModel, which getInitScene returns only after
 * buildInitScene has run.
 */
package jeeb.workspace.palms;

import capsis.kernel.GModel;
import capsis.kernel.GScene;
import capsis.kernel.InitialParameters;

import java.io.Serializable;

import jeeb.lib.util.autoui.annotations.AutoUI;
import jeeb.lib.util.autoui.annotations.Editor;
import jeeb.xplo.kernel.XploSettings;
import jeeb.xplo.module.palms.model.PalmModel;

@AutoUI (title = "CoconutParameters.initialize", translation="CoconutLabels")
public class CoconutParameters extends XploSettings implements Serializable, InitialParameters {

	// Drawn once per trunk segment as its rotation around local X.
	@Editor (group="1-tree.1-phyllotaxy", label="Mean", paramGroup="palms_general")
    public double frondPhyllo_M=140.19;
	@Editor (group="1-tree.1-phyllotaxy", label="Std Dev", paramGroup="palms_general")
	public double frondPhyllo_SD=1.12;

	// The mean is both the trunk segment length and the divisor of the trunk height.
	@Editor (group="1-tree.2-internode length", label="Mean", paramGroup="palms_general")
    public double internodeLength_M=0.03;
	@Editor (group="1-tree.2-internode length", label="Std Dev", paramGroup="palms_general")
	public double internodeLength_SD=0.003;

	// Truncated to an int after the draw; with SD 0 there are exactly 20 fronds.
	@Editor (group="1-tree.3-nb fronds", label="Mean", paramGroup="palms_general")
	public int nbFronds_M=20;
	@Editor (group="1-tree.3-nb fronds", label="Std Dev", paramGroup="palms_general")
	public int nbFronds_SD=0;



	// Divided by the mean internode length to count trunk segments.
	@Editor (group="2-trunk.3-trunk height", label="Mean", paramGroup="palms_trunk")
	public double trunkHeight_M=7.5;
	@Editor (group="2-trunk.3-trunk height", label="Std Dev", paramGroup="palms_trunk")
	public double trunkHeight_SD=0;

	// Trunk segment width is this mean plus 0.25 / (0.05n + 1).
	@Editor (group="2-trunk.3-trunk diameter", label="Mean", paramGroup="palms_trunk")
	public double trunkDiameter_M=0.3;
	@Editor (group="2-trunk.3-trunk diameter", label="Std Dev", paramGroup="palms_trunk")
	public double trunkDiameter_SD=0;


	// Rotation of the trunk axis around its local Y.
	@Editor (group="2-trunk.3-trunk bending", label="Mean", paramGroup="palms_trunk")
	public double trunkBending_M=20;
	@Editor (group="2-trunk.3-trunk bending", label="Std Dev", paramGroup="palms_trunk")
	public double trunkBending_SD=0;

	// The mean becomes the plant node's local X rotation.
	@Editor (group="2-trunk.3-azimuth", label="Mean", paramGroup="palms_trunk")
	public double trunkAzimuth_M=0;
	@Editor (group="2-trunk.3-azimuth", label="Std Dev", paramGroup="palms_trunk")
	public double trunkAzimuth_SD=0;





	// frondLength divides the drawn value by 100.
	@Editor (group="3-Frond.1-nerve length", label="Mean", paramGroup="palms_frond")
	public double frondLength_M=517.17;
	@Editor (group="3-Frond.1-nerve length", label="Std Dev", paramGroup="palms_frond")
	public double frondlength_SD=18.8;

	// Fraction of the frond length given to the 15 petiole segments.
	@Editor (group="3-Frond.4-rachis", label="Ratio Petiole length / frond length", paramGroup="palms_frond")
	double petioleFrondLengthRatio = 0.274;

	// Base rachis twist; the drawn value is capped at 80.
	@Editor (group="3-Frond.4-rachis twist", label="Mean", paramGroup="palms_frond")
	public double ang_torsion = 70;
	@Editor (group="3-Frond.4-rachis twist", label="Std Dev", paramGroup="palms_frond")
	public double ang_torsion_ec = 10;



	// Truncated to ints, so 108.83 gives 108 left leaflets.
	@Editor (group="5-leaflet.0-number of leaflets", label="left", paramGroup="palms_leaflet")
	public double nbLeafletsLeft=108.83;
	@Editor (group="5-leaflet.0-number of leaflets", label="right", paramGroup="palms_leaflet")
	public double nbLeafletsRight=109;
	@Editor (group="5-leaflet.0-number of leaflets", label="Std Dev", paramGroup="palms_leaflet")
	public double nbLeafletsSD=6.713;

	// Cubic in rank / count that places each leaflet along the rachis; the defaults sum to 1.
	@Editor (group="5-leaflet.1-spacing function", label="a", paramGroup="palms_leaflet")
	public double leafletPosition_a=0.58;
	@Editor (group="5-leaflet.1-spacing function", label="b", paramGroup="palms_leaflet")
	public double leafletPosition_b=0.938;
	@Editor (group="5-leaflet.1-spacing function", label="c", paramGroup="palms_leaflet")
	public double leafletPosition_c=-0.518;


	// Maximum length and sine coefficients for the left side; leafletLength divides the result by
	// 100.
	@Editor (group="6-leaflet.1-size.left", paramGroup="palms_leaflet")
	public double leafletLength_M1 = 135.17;
	@Editor (group="6-leaflet.1-size.left", paramGroup="palms_leaflet")
	public double leafletLength_a1 = 0.68;
	@Editor (group="6-leaflet.1-size.left", paramGroup="palms_leaflet")
	public double leafletLength_b1 = 2.46;
	@Editor (group="6-leaflet.1-size.left", paramGroup="palms_leaflet")
	public double leafletLength_c1 = 0.5679;

	// Used when cote × sens is not positive, which is the right side.
	@Editor (group="6-leaflet.1-size.right", paramGroup="palms_leaflet")
	public double leafletLength_M2 = 135.17;
	@Editor (group="6-leaflet.1-size.right", paramGroup="palms_leaflet")
	public double leafletLength_a2 = 0.68;
	@Editor (group="6-leaflet.1-size.right", paramGroup="palms_leaflet")
	public double leafletLength_b2 = 2.46;
	@Editor (group="6-leaflet.1-size.right", paramGroup="palms_leaflet")
	public double leafletLength_c2 = 0.5679;


	// Area power law read by leafletWidth; unlike most fields, these two carry no @Editor.
	public double leafletArea_a = 0.3763;
	public double leafletArea_b = 1.4516;

	// ang_h_fol halves this cubic and subtracts it from 90.
	@Editor (group="7-leaflet angles.horizontal angle", label="A", paramGroup="palms_leaflet")
	public double leafletHorizAngle_a=147.62;
	@Editor (group="7-leaflet angles.horizontal angle", label="B", paramGroup="palms_leaflet")
	public double leafletHorizAngle_b=-282.7;
	@Editor (group="7-leaflet angles.horizontal angle", label="C", paramGroup="palms_leaflet")
	public double leafletHorizAngle_c=588.81;
	@Editor (group="7-leaflet angles.horizontal angle", label="D", paramGroup="palms_leaflet")
	public double leafletHorizAngle_d=-453.81;

	// ANGLE VERT des folioles
	@Editor (group="7-leaflet angles.vertical angle", label="A", paramGroup="palms_leaflet")
	public double leafletVertAngle_a=133.76;
	// ang_v_fol halves this cubic, and Coconut takes 90 minus the result.
	@Editor (group="7-leaflet angles.vertical angle", label="B", paramGroup="palms_leaflet")
	public double leafletVertAngle_b=-75.3;
	@Editor (group="7-leaflet angles.vertical angle", label="C", paramGroup="palms_leaflet")
	public double leafletVertAngle_c=349.19;
	@Editor (group="7-leaflet angles.vertical angle", label="D", paramGroup="palms_leaflet")
	public double leafletVertAngle_d=-274.36;




	public CoconutParameters() {
	}


	// Transient, so it is left out of serialization and is null after deserialization until
	// buildInitScene runs again.
	private transient GScene initScene;

	@Override
	public GScene getInitScene() {
		return initScene;
	}

	// Throws ClassCastException unless model is a PalmModel.
	public void buildInitScene(GModel model) throws Exception {
		initScene = ((PalmModel) model).computeInitialScene();
	}

}
