/*
 * Static formulas for a date palm's geometry. Each method maps a frond rank, segment index or
 * leaflet position to an angle, length or width, mostly through power or polynomial fits on a
 * CoconutParameters instance, and some are perturbed by normalRandom.draw(). The methods are
 * independent except rachisTwist, which keeps its drawn twist in the static rachisTwist field
 * between calls, so segment 0 of a frond must be requested before that frond's later segments.
 */
package jeeb.workspace.palms;

import jeeb.workspace.archimede.util.normalRandom;

/**
 * Formula set for the date palm.
 */
public class DateFunctions {

  /**
   * Twist drawn when troncon is 0 and reused for every later segment; being static, it is shared
   * by all callers of rachisTwist.
   */
  static float rachisTwist;

  public static float phyllotacticAngle(CoconutParameters prms) {
    return (float) (prms.frondPhyllo_M + prms.frondPhyllo_SD * normalRandom.draw());
  }

  public static double frondInsertionAngle(int rankFrond) {
    return rankFrond * 2;
  }

  public static float frondLength(CoconutParameters prms) {
    float length = (float) (prms.frondLength_M + prms.frondlength_SD * normalRandom.draw());
    return length / 100;
  }

  public static float rachisWidth(int n) {
    float portee = 100;
    // Linear taper over 100 segments: n = 0 gives 7.5, n = 50 gives 3.7875 and n = 100 gives
    // 0.075, each then divided by 100.
    float larg_rachis = (float) (7.5 * (1.0F - 0.99F * n / portee));
    return larg_rachis / 100;
  }

  float rachisHeight(int n) {
    float portee = 100;
    float haut_rachis = (float) (4.0 * (1 - 0.9 * (float) n / portee));
    return haut_rachis;
  }

  public static double rachisAngle(int rankFrond) {
    double a = 1.23;
    double b = 59.79;
    double c = -24.16;
    // Computes rank^1.23 × (rank − 59.79) / −24.16: rank 1 gives about 2.43 and rank 10 about 35;
    // positive below rank 59.79, negative above it.
    float angl_ptc = (float) Math.pow(rankFrond, a);
    angl_ptc *= (float) rankFrond - b;
    angl_ptc /= c;
    return angl_ptc;
  }

  public static float rachisTwist(int frondRank, int troncon, CoconutParameters d, int sens, int sec) {
    float portee = 100;
    // first segment: compute and store the twist, else reuse it
    if (troncon == 0) {
      rachisTwist = (float) d.ang_torsion;
      rachisTwist += normalRandom.draw() * d.ang_torsion_ec;
      rachisTwist = Math.min(rachisTwist, 80);
      if (frondRank < 6) {
        rachisTwist = 0;
      }
    }
    // Integer 2·troncon − 1 over 10000: troncon 0 gives −0.0001 and troncon 50 gives 0.0099;
    // summed over troncon 0 to 100 the factors reach 0.9999, so nearly the whole stored twist is
    // spread along 101 segments.
    float factor = (2 * troncon - 1) / (portee * portee);
    return rachisTwist * factor;
  }

  // rachis deviation: constant base angle scaled by segment
  public static float rachisDeviation(int frondRank, int troncon, CoconutParameters d, int sens, int sec) {
    float devAngle = (float) (Math.PI / 8);
    float portee = 100;

    float factor = (2 * troncon - 1) / (portee * portee);
    return devAngle * factor;
  }

  /**
   * Returns the leaflet position: a third-order polynom.
   */
  static double leafletPosition(int rank, int nb_fol, int groupSize, CoconutParameters prm) {
    double a = 748.40;
    double b = -858.75;
    double c = 474.19;

    double r = rank / (double) nb_fol;
    double position = prm.leafletPosition_a * r + prm.leafletPosition_b * (r * r) + prm.leafletPosition_c * (r * r * r);

    return position;
  }

  /**
   * Math.random lies in [0, 1), so group sizes 2, 3, 4 and 5 come out with probabilities 0.47,
   * 0.33, 0.16 and 0.04.
   */
  public static int leafletGrouping() {
    double g2 = .47;
    double g3 = .80;
    double g4 = .96;
    double g5 = 1.;
    // A single random draw is compared with g2, g3, g4 and g5 as cumulative values; since g5 is
    // 1, 6 is never returned.
    double draw = Math.random();
    if (draw < g2) {
      return 2;
    }
    if (draw < g3) {
      return 3;
    }
    if (draw < g4) {
      return 4;
    }
    if (draw < g5) {
      return 5;
    } else {
      return 6;
    }
  }

  public static float leafletLength(int troncon, int side, CoconutParameters prm, int sens, int portee) {
    float long_max;
    float a;
    float b;
    float c;
    // The first coefficient set applies when side and sens share a sign; a zero side or sens makes
    // the product 0 and selects the second set.
    if (side * sens > 0) {
      // long max a gauche
      long_max = (float) prm.leafletLength_M1;
      a = (float) prm.leafletLength_a1;
      b = (float) prm.leafletLength_b1;
      c = (float) prm.leafletLength_c1;
    } else {
      // long max a droite
      long_max = (float) prm.leafletLength_M2;
      a = (float) prm.leafletLength_a2;
      b = (float) prm.leafletLength_b2;
      c = (float) prm.leafletLength_c2;
    }
    double pos = troncon / (float) portee;
    // With M = 135.17, a = 0.68, b = 2.46, c = 0.5679 and pos 0.5: pos^c ≈ 0.675, sine argument ≈
    // 2.34, sine ≈ 0.719, result ≈ 0.972. A portee of 0 gives an infinite or NaN pos, not an
    // exception.
    return (float) (long_max * Math.sin(a + b * Math.pow(pos, c)) / 100);
  }

  public static float leafletWidth(float long_fol, int troncon, CoconutParameters prm) {
    float portee = 100;
    // Area is a power of length divided back by length, so width grows as long_fol^(b − 1); a
    // length of 1 gives 1.6 × leafletArea_a.
    float surfol = (float) (prm.leafletArea_a * Math.pow(long_fol, prm.leafletArea_b));
    // empirique, largeur de la foliole
    return surfol / long_fol * 1.6F;
  }

  /**
   * Compute horizontal angle of leaflet, depending on position.
   */
  public static float ang_h_fol(float pos, CoconutParameters d) {
    float angle = 90;
    angle -= (d.leafletHorizAngle_a + d.leafletHorizAngle_b * pos + d.leafletHorizAngle_c * pos * pos + d.leafletHorizAngle_d * pos * pos
        * pos)
        / 2;
    return angle;
  }

  static float ang_v_fol(float pos, CoconutParameters prms) {
    float portee = 100;
    float angle = (float) (prms.leafletVertAngle_a + prms.leafletVertAngle_b * pos + prms.leafletVertAngle_c * pos * pos + prms.leafletVertAngle_d
        * pos * pos * pos);
    angle /= 2;
    // A draw of 1 raises the halved cubic by 2%.
    angle *= 1. + .02 * normalRandom.draw();
    return angle;
  }
}
