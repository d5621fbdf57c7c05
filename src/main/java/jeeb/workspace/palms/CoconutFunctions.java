/*
 * Static formulas, mostly polynomials in a relative position, that turn CoconutParameters, frond
 * rank and segment index into the lengths, widths and angles Coconut puts on nodes. Several add a
 * normal draw. rachisTwist keeps state between calls in a static field, so for each frond its
 * segment-0 call must come first.
 */
package jeeb.workspace.palms;

import jeeb.workspace.archimede.util.normalRandom;

public class CoconutFunctions {

	public static float phyllotacticAngle(CoconutParameters prms) {

		return (float) (prms.frondPhyllo_M + prms.frondPhyllo_SD * normalRandom.draw());
		
	}

	/**
	 * Two units per rank: rank 0 gives 0, rank 10 gives 20.
	 */
	public static double frondInsertionAngle(int rankFrond) {
		return rankFrond*2;
	}

	public static float frondLength(CoconutParameters prms) {

		float length = (float) (prms.frondLength_M + prms.frondlength_SD * normalRandom.draw());
		// The default mean 517.17 becomes 5.17.
		return length / 100;
	}

	public static float rachisWidth(int n) {

		float portee = 100f;

		// 0.075 at segment 0, falling linearly to 0.00075 at segment 100.
		float larg_rachis = (float) (7.5 * (1 - 0.99f * (float) n / portee));
		return larg_rachis / 100;
	}

	float rachisHeight(int n) {

		float portee = 100f;

		float haut_rachis = (float) (4 * (1 - 0.90 * (float) n / portee));
		return haut_rachis;
	}

	/**
	 * -rank^1.23 × (rank - 59.79) / 24.16: 0 at rank 0, about 35 at rank 10, positive through rank
	 * 59.
	 */
	public static double rachisAngle(int rankFrond) {
		double a = 1.23;
		double b = 59.79;
		double c = -24.16;
		float angl_ptc = (float) Math.pow(rankFrond, a);
		angl_ptc *= ((float) rankFrond - b);
		angl_ptc /= c;
		return angl_ptc;
	}

	/**
	 * Base twist of the frond in progress; drawn at segment 0 and reused for its later segments.
	 */
	static float rachisTwist;

	public static float rachisTwist(int frondRank, int troncon, CoconutParameters d, int sens, int sec) {

		float portee = 100f;

		// Mean 70 plus 10 × draw, capped at 80; ranks below 6 get no twist.
		if (troncon == 0) {
			rachisTwist = (float) d.ang_torsion;
			rachisTwist += normalRandom.draw() * d.ang_torsion_ec;
			rachisTwist = Math.min(rachisTwist, 80f);
			if (frondRank < 6)
				rachisTwist = 0;
		}

		// (2n - 1) / 10000 summed over n = 0..100 is 9999 / 10000, so the segment twists add up to
		// almost the base twist.
		final float factor = (2 * troncon - 1) / (portee * portee);

		return rachisTwist * factor;

	}

	public static float rachisDeviation(int frondRank, int troncon, CoconutParameters d, int sens, int sec) {

		// Same spread as rachisTwist, over π/8 radians in total.
		float devAngle = (float) Math.PI / 8f;
		float portee = 100f;

		final float factor = (2 * troncon - 1) / (portee * portee);

		return devAngle * factor;

	}

	static double leafletPosition(int rank, int nb_fol, CoconutParameters prm) {

		// r lies in [0, 1); the defaults give 0 at r = 0 and 1 at r = 1.
		double r = (double) rank / nb_fol;
		final double position = (prm.leafletPosition_a * r + prm.leafletPosition_b * (r * r)
				+ prm.leafletPosition_c * (r * r * r));

		return position;
	}

	public static float leafletLength(int troncon, int cote, CoconutParameters prm, int sens, int portee) {

		float long_max, a, b, c;

		// Coconut passes sens 1, so left (cote 1) takes set 1 and right takes set 2.
		if (cote * sens > 0) {
			long_max = (float) prm.leafletLength_M1;
			a = (float) prm.leafletLength_a1;
			b = (float) prm.leafletLength_b1;
			c = (float) prm.leafletLength_c1;
		}
		else {
			long_max = (float) prm.leafletLength_M2;
			a = (float) prm.leafletLength_a2;
			b = (float) prm.leafletLength_b2;
			c = (float) prm.leafletLength_c2;
		}

		double pos = (float) troncon / portee; // =abs

		// With defaults at pos 0.5: 0.5^0.5679 ≈ 0.675, sin(0.68 + 2.46 × 0.675) ≈ 0.719, so
		// 135.17 × 0.719 / 100 ≈ 0.97.
		final float length = (float) (long_max * Math.sin(a + b * Math.pow(pos, c)) / 100.);
		return length;
	}

	public static float leafletWidth(float long_fol, int troncon, CoconutParameters prm) {

		// Surface foliole = a*longueur^b
		float portee = 100f;
		// Area from the power law, divided by the length and scaled by 1.6.
		float surfol = (float) (prm.leafletArea_a * Math.pow(long_fol, prm.leafletArea_b));
		return surfol / long_fol * 1.6f;
	}

	public static float ang_h_fol(float pos, CoconutParameters d) {
		// orientation horizontale des folioles, du tronc vers le bout = parall?le -> ` l'edrs
		float angle = 90f;
		// The default cubic is -0.08 at pos 1, giving about 90.04; at pos 0 it is 147.62, giving
		// 16.19.
		angle = (float) (angle - (d.leafletHorizAngle_a + d.leafletHorizAngle_b * pos + d.leafletHorizAngle_c * pos * pos + d.leafletHorizAngle_d * pos * pos * pos) / 2.);
		return angle;
	}

	static float ang_v_fol(float pos, CoconutParameters prms) {
		// orientation verticale des folioles par rapport ` l'horizontale (edrs)
		final float portee = 100;

		float angle = (float) (prms.leafletVertAngle_a + prms.leafletVertAngle_b * pos + prms.leafletVertAngle_c * pos * pos + prms.leafletVertAngle_d * pos * pos * pos);
		angle /= 2.;

		// Scales the angle by 1 + 0.02 × draw.
		angle *= 1 + 0.02 * normalRandom.draw();

		return angle;
	}
}
