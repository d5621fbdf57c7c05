/*
 * Splits a unit-radius circle into 100 concentric rings and, for each ring and each of 100
 * parallel lines at slice-centre distances from the centre, computes how long the line runs inside
 * the ring on one side of the centre. It then prints these lengths for the outer 50 rings.
 */
package jeeb.workspace.archimede.tests;

public class Crown {
    private class Layer {
        float density;
        float radiusMin;
        float radiusMax;
        double pathLength[];
    };
    
    
    public static void main(String[] args) {
        Crown crown = new Crown();
        
        int nbLayers = 100;
        float dRadius = 1.0f/nbLayers;
        Layer layers[] = new Layer[nbLayers];
        for (int i=0; i<nbLayers; i++){
            layers[i] = crown.new Layer();
            layers[i].radiusMin = i*dRadius;
            layers[i].radiusMax = (i+1)*dRadius;
            layers[i].pathLength = new double[nbLayers];
        }
        // compute the PathLength of each layer
        double c1 = 0, c2 = 0;
        double a2, a1 = 0;
        for (int l=0; l<nbLayers; l++){
            for (int slice=0; slice<nbLayers; slice++){
                // Distance of the line from the centre, at the middle of the slice: slice 0 gives
                // 0.005.
                double dist = (slice+0.5)*dRadius;
                double rad = layers[l].radiusMin;
                if (rad>dist){
                    // sin(acos(d/r))*r equals sqrt(r*r - d*d), the half chord of a circle of
                    // radius r. Example for ring 50 and slice 0: 0.509975 for the outer edge minus
                    // 0.499975 for the inner gives a length of about 0.01.
                    a1 = Math.acos(dist/rad);
                    c1 = Math.sin(a1)*rad;
                } 
                else {
                    c1 = 0;
                }
                rad = layers[l].radiusMax;
                if (rad>dist){
                    a2 = Math.acos(dist/rad);
                    c2 = Math.sin(a2)*rad;
                }
                else {
                    // A line that misses the outer circle misses the inner one too, so both half
                    // chords are set to zero and the length is 0.
                    c2 = 0;
                    c1 = 0;
                }
                layers[l].pathLength[slice] = c2-c1;
            }
        }
        // Only rings 50 to 99, whose inner radius is 0.5 or more, are printed.
        for (int l=50; l<nbLayers; l++){
            System.out.print("\nLayer["+ l + "]: ");
            for (int s=0; s<nbLayers; s++){
                System.out.print("\t" + layers[l].pathLength[s]);
            }
        }
        
    }
}
