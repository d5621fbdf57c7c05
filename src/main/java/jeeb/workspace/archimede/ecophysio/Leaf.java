/*
 * Holds one leaf's traits, light inputs and the An and gs results.
 */
package jeeb.workspace.archimede.ecophysio;

public class Leaf {
	float SLA;
	float LMA;
	float An;
	float gs;
	float area;
	float tK;
	float LFlux;
	float PPFD;
	float PPFD_aver6;
	
	
	
	public static void main(String[] args) {
		System.out.println("toto");
	}
	
}
