package jeeb.workspace.archimede.light;

public class Radiation 
{
	// far infrared energy emitted by leaves
	public static float e_far_ir(float epsi, float leafTsK) {
		float Sigma = 5.67477e-08F;
		float irWms = (float) (epsi * Sigma * (Math.pow(leafTsK, 4)));
		return irWms;
	}
}
