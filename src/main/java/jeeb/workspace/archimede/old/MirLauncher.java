/*
 * Sets up a scene for Mir and runs it once per direction supplied by Turtle. Each entry point
 * prepares the scene's shapes, attaches a fresh Mir.OrganBag to every organ and only then calls
 * Run, which needs those bags. Only run(Scene, ...) returns the per-direction transmission rates;
 * the other entry points leave results in the organ bags and, when requested, in one BMP image per
 * direction.
 */
package jeeb.workspace.archimede.old;

import java.io.IOException;
import java.util.ArrayList;

import jeeb.lib.util.ProgressDispatcher;
import jeeb.lib.util.StatusDispatcher;

/**
 * Launches Mir algorithm with Scene structure
 *
 */

public class MirLauncher {

	public Float[] run(Scene scn, int modelId, int nbPixels, boolean toricity, boolean translucent, boolean image) throws IOException
	{
		long duration = System.currentTimeMillis();
		
		scn.readRadModels(modelId);
		scn.setShapes();


		Mir mir= new Mir(scn);

		for (Plant plant: scn.stand.plantList) {

			for (Organ organ: plant.organList) {

				// Bags must exist before Run, which casts organ.bag to OrganBag; each Run then
				// resets them, so after the loop they hold only the last direction's values.
				organ.bag = mir.new OrganBag();
				organ.name = "o";
			}
		}

		ArrayList<Vecteur3D> directions = new ArrayList<Vecteur3D>();

		Turtle turtle = new Turtle();	
		
		// A optimiser si besoin...
		directions.addAll( turtle.directions);
		
		// Holds one rate per direction index, so Turtle must supply at most 46 directions.
		Float[] transmissionRate = new Float[46];
		
		for (int d=0; d<directions.size(); d++) {

			// The image name joins the image path, the scene name, "_mir", the direction index and
			// ".bmp"; for example, direction 3 of scene "s" gives s_mir3.bmp.
			String imageName = Configuration.getImagePath()+scn.getName()+"_mir" +String.valueOf(d)+ ".bmp";
			transmissionRate[d] = mir.Run(nbPixels, directions.get(d), toricity, translucent, image, imageName);

		}
		Temporaire.printDuration( System.currentTimeMillis() - duration);
		return transmissionRate;
	}
	
    public void run(Configuration config, String fileName, int nbPixels, boolean outputImages) {

    	Scene scn = new Scene();
    	// With -1, the guard below skips readRadModels.
    	int numRadModel = -1;

    	boolean toric = true;
    	boolean translucent = false;
    	
    	try {
    		// An IOException from loading or from Run is caught and printed, so this method
    		// returns normally and callers see no error.
    		scn = scn.loadAmapScene(fileName);
    		
    		if (numRadModel != -1) {
    			scn.readRadModels(numRadModel);
    		}
    		
    		scn.setShapes();
    		Mir mir = new Mir(scn);

    		for (Plant plant: scn.stand.plantList) {
    			for (Organ organ: plant.organList) {
    				organ.bag = mir.new OrganBag();
    				organ.name = "o";
    			}
    		}

    		ArrayList<Vecteur3D> directions = new ArrayList<Vecteur3D>();

    		Turtle turtle = new Turtle();	    		    		
    		directions.addAll( turtle.directions);    		
    		
    		// Progress runs from 0 to 45, one step per direction index.
    		ProgressDispatcher.setMinMax(0, 45);
    		
    		for (int d=0; d<directions.size(); d++) {
    			String imageName = Configuration.getImagePath()+scn.getName()+"_mir" +String.valueOf(d)+ ".bmp";
    			StatusDispatcher.print("direction: "+d);

    			ProgressDispatcher.setValue(d);
    			mir.Run(nbPixels, directions.get(d), toric, translucent, outputImages, imageName);
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
	public static void mirRun(Scene scn, int modelId, int nbPixels, boolean toricity, boolean translucent, boolean image) throws IOException
	{
		long duration = System.currentTimeMillis();
		
		// A modelId of -1 skips reading radiation models; the rates returned by Run are not kept
		// here.
		if (modelId != -1) {
			scn.readRadModels(modelId);
		}
		
		scn.setShapes();

		Mir mir= new Mir(scn);

		for (Plant plant: scn.stand.plantList) {

			for (Organ organ: plant.organList) {

				organ.bag = mir.new OrganBag();
				organ.name = "o";
			}
		}

		ArrayList<Vecteur3D> directions = new ArrayList<Vecteur3D>();

		Turtle turtle = new Turtle();	
		
		// A optimiser si besoin...
		directions.addAll( turtle.directions);
		
		
		for (int d=0; d<directions.size(); d++) {

			String imageName = Configuration.getImagePath()+scn.getName()+"_mir" +String.valueOf(d)+ ".bmp";
			mir.Run(nbPixels, directions.get(d), toricity, translucent, image, imageName);
		}
		
		Temporaire.printDuration( System.currentTimeMillis() - duration);
	}


	public static void main(String[] args) throws IOException
	{
		long duration = System.currentTimeMillis();
		Configuration.setDefault();
		
		boolean stretch = true;
		
		// stretch is true, so MirStretch.run handles this launch.
		if (stretch) {
			MirStretch.run();
			
		} else {
		
		Scene scn = new Scene();

		boolean toricity = true;
		boolean translucent = false;
		boolean image = true;
				
		scn = scn.loadAmapScene("martin100");
		scn.readRadModels(99);				
		scn.setShapes();
		Mir mir= new Mir(scn);
		
		for (Plant plant: scn.stand.plantList) {
			for (Organ organ: plant.organList) {
				organ.bag = mir.new OrganBag();
			}
		}
		
		int nbPixels = 400000;

		Vecteur3D direction = new Vecteur3D(0.8f, 0.4f, 1f);
		ArrayList<Vecteur3D> directions = new ArrayList<Vecteur3D>();
		
		Turtle turtle = new Turtle();	    		    		
		directions.addAll( turtle.directions);    		
				
		for (int d=0; d<directions.size(); d++) {
			
			String imageName = Configuration.getImagePath()+scn.getName()+"_mir" +String.valueOf(d)+ ".bmp";
			mir.Run(nbPixels, directions.get(d), toricity, translucent, image, imageName);
		}
		
		}//else
		
		Temporaire.printDuration( System.currentTimeMillis() - duration);
	}
}
