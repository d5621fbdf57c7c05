/*
 * Static formulas that turn CoconutParameters and segment indices into the lengths, widths and
 * angles Coconut assigns to nodes, with random spread from normalRandom.
 */
package jeeb.workspace.archimede.palms;

import jeeb.workspace.archimede.util.normalRandom;

public class coconutFunctions {
/**
 * Drawn at n = 0 and reused for later segments of the same frond, so the calls for each frond must
 * start at n = 0.
 */
static float rachisTwist;
	public static float phyllotacticAngle(CoconutParameters prms) {
		// The mean of 140.19 degrees is offset by the SD times a normalRandom draw.
		return (float) (prms.frondPhyllo_M + prms.frondPhyllo_SD* normalRandom.draw());
	}

	public static double frondInsertionAngle(int rankFrond) {
		return (double) rankFrond*2;
	}
	public static float frondLength(CoconutParameters prms) {
		float length = (float) (prms.frondLength_M +prms.frondlength_SD*normalRandom.draw());
		// A draw at the mean of 517.17 gives about 5.17.
		return length / 100;  // to have meter scale
	}

	public static float rachisWidth(int n) {
		float portee = 100;
		// Falls linearly from 7.5 at n = 0 to 0.075 at n = 100, then is divided by 100 to give
		// 0.075 down to 0.00075.
		float larg_rachis = (float) (7.5*(1.0f - 0.99f * n / portee));
		return larg_rachis/100;
	}
	float rachisHeight(int n) {
		float portee = 100;
		float haut_rachis = (float)( 4*(1 - 0.9 * (float)n /  portee));
		return haut_rachis;
	}

	public static double rachisAngle(int rankFrond) {
		double a=1.23;
		double b=59.79;
		double c=-24.16;
		// Computes rank^1.23 * (rank - 59.79) / -24.16, so rank 5 gives about 16.4 and rank 0
		// gives 0.
		float angl_ptc= (float) Math.pow(rankFrond,a);
		angl_ptc= (float) (angl_ptc*(rankFrond-b));
		angl_ptc= (float) (angl_ptc / c);
		return angl_ptc;
	}

	public static float rachisTwist(int frondRank, int n, CoconutParameters d, int sens, int n_tronc) {
		float portee = 100;
		if (n == 0) {
			rachisTwist = d.ang_torsion;
			rachisTwist +=normalRandom.draw()*d.ang_torsion_ec;
			// Caps the twist at 80; fronds of rank below 6 get no twist.
			rachisTwist = Math.min(rachisTwist, 80);
			if (frondRank < 6) rachisTwist = 0;
		}
		// (2n - 1) / 10000 is -0.0001 at n = 0 and 0.0199 at n = 100.
		float factor = (float) ((2 * n  - 1) / (portee * portee));
		return rachisTwist * factor;
	}

	public static float rachisDeviation(int frondRank, int n, CoconutParameters d, int sens, int n_tronc) {
		float devAngle=(float) (Math.PI/8);
		float portee=100;
		float factor =  ( 2 *n  - 1) / (portee * portee) ;
		return devAngle * factor;
	}

	public static float leafletLength(int zl, int cote, CoconutParameters prm, int sens) {
		float portee = 100;
		float long_max;
		float a;
		float b; 
		float c;
		// With sens 1, side 1 picks set 1 and side -1 picks set 2.
		if (cote*sens>0) {
			long_max = prm.leafletLength_M1;
			a= prm.leafletLength_a1;
			b= prm.leafletLength_b1;
			c= prm.leafletLength_c1;
		} else {
			long_max = prm.leafletLength_M2;
			a= prm.leafletLength_a2;
			b= prm.leafletLength_b2;
			c= prm.leafletLength_c2;
		}
		double pos = (double)zl/portee;
		// At zl = 50, pos^c is about 0.67 and the sine is sin(2.34) ≈ 0.72, giving about 0.97.
		return (float) (long_max * Math.sin(a+b*Math.pow(pos, c))/100);
	}
	public static float leafletWidth(float long_fol, int zl, CoconutParameters prm) {
		float portee = 100;
		float surfol =(float) (prm.leafletArea_a * Math.pow(long_fol, prm.leafletArea_b ));
		// Area over length times 1.6 reduces to 1.6 * a * L^(b - 1).
		return surfol/long_fol*1.6f;
	}
	public static float ang_h_fol(float pos, CoconutParameters d) {
		float angle;
		angle = 90;
		// At pos 1 the cubic sums to -0.08, giving 90.04 degrees; at pos 0 it is 147.62, giving
		// 16.19.
		angle -= (d.leafletHorizAngle_a + d.leafletHorizAngle_b * pos + d.leafletHorizAngle_c*pos*pos + d.leafletHorizAngle_d *pos*pos*pos)/2.0;
		return (float) Math.toRadians(angle);
	}
}
