/*
 * Holds the means, spreads and curve coefficients that coconutFunctions reads to size and orient
 * fronds and leaflets; frond and leaflet lengths are in centimetres until those functions divide
 * by 100.
 */
package jeeb.workspace.archimede.palms;

public class CoconutParameters {
	//	 { Phyllo. }    
	  public float frondPhyllo_M= 140.19F;
	  public float frondPhyllo_SD= 1.12F;
	  public float frondLength_M=517.1667F;
	  public float frondlength_SD=18.79805F;

	  /**
	   * Read by Coconut.frond to split frond length into petiole and rachis.
	   */
	  float petioleFrondLengthRatio= 0.27385002F;
	  
	  /**
	   * Mean and spread of rachis twist in degrees; rachisTwist caps the drawn value at 80.
	   */
	  public float ang_torsion=70;
	  public float ang_torsion_ec=10;
	 
//	 	{taille feuillet}
	  
	  public float leafletLength_M1=135.16667F;
	  /**
	   * Set 1 serves leaflets where side times sens is positive and set 2 the rest; both sets hold
	   * equal values.
	   */
	  public float leafletLength_a1=0.68111664F;
	  public float leafletLength_b1=2.4604733F;
	  public float leafletLength_c1=0.56789005F;

	  public float leafletLength_M2=135.16667F;
	  public float leafletLength_a2=0.68111664F;
	  public float leafletLength_b2=2.4604733F;
	  public float leafletLength_c2=0.56789005F;

	  public float leafletArea_a= 0.37629756F;
	  public float leafletArea_b= 1.4516402F;
	 
	/**
	 * Cubic coefficients in degrees for ang_h_fol, which halves the polynomial and subtracts it
	 * from 90.
	 */
	public float leafletHorizAngle_a= 147.62F;
	public float leafletHorizAngle_b= -282.7F;
	public float leafletHorizAngle_c= 588.81F;
	public float leafletHorizAngle_d= -453.81F;    
}
