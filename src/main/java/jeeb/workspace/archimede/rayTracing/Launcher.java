/*
 * Command-line driver that sets data paths and then runs one of two jobs picked by the fixed value
 * of choice. Choices 0 and 1 load a named scene, register every organ of every plant in the
 * scene's voxel space and read the radiative models. Choice 1 then builds an ART tracer on that
 * voxel space and takes a hemispherical photograph. Choice 2 skips the scene and analyses a stored
 * ray trace file around a circular footprint.
 */
package jeeb.workspace.archimede.rayTracing;

import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.DirectoryConfig;
import jeeb.workspace.archimede.old.BoundingBox;
import jeeb.workspace.archimede.old.Configuration;
import jeeb.workspace.archimede.old.Mesh;
import jeeb.workspace.archimede.old.Organ;
import jeeb.workspace.archimede.old.Plant;
import jeeb.workspace.archimede.old.Point3D;
import jeeb.workspace.archimede.old.Scene;
import jeeb.workspace.archimede.old.Vecteur3D;

public class Launcher {

    public Launcher() {
    }

    public static void main(String[] args) throws Exception {
	// The configuration is a shared instance, so the directory settings attached to it below are
	// seen by code that fetches it later.
	ArchimedConfig config = ArchimedConfig.getInstance();
        DirectoryConfig dirConfig = new DirectoryConfig();
        // set default paths

        dirConfig.setDefault("D:\\Mes Donnees\\Simuls");
        dirConfig.setPatternPath("D:\\Mes Donnees\\Simuls\\Symboles");
        Configuration.setDefault("D:\\Mes Donnees\\Simuls");
        config.setDirConfig(dirConfig);

        String sceneName = "martin100";
        
	// 0 only loads the scene, 1 loads it and takes the photograph, 2 only analyses the trace file.
	int choice = 1;
	
        Scene scn = new Scene();
        if (choice==0 || choice ==1){
            System.out.println(">>>>>>>>>>>>>> read scene");
            // loadAmapScene returns the scene that is used from here on, replacing the empty one
            // created above.
            scn = scn.loadAmapScene(sceneName);
            System.out.println("===============" + scn.stand.plantList.size() + " plants");
            for (int p = 0; p < scn.stand.plantList.size(); ++p) {
                Plant plant = scn.stand.plantList.get(p);
                System.out.println(plant.getName() + " (" + plant.organList.size() + " elements)");
            }

            int nbVoxels = 9000;
            scn.plot.voxSpace.setDefaultSpliting(nbVoxels);
            BoundingBox organBB = new BoundingBox();
            for (int p = 0; p < scn.stand.plantList.size(); ++p) {
                Plant plant = scn.stand.plantList.get(p);
                BoundingBox plantBB = new BoundingBox();
                for (int l = 0; l < plant.organList.size(); ++l) {
                    Organ organ = plant.organList.get(l);
                    // The cast assumes every organ shape is a Mesh; any other shape type throws
                    // ClassCastException.
                    Mesh mesh = (Mesh) organ.shape;
                    organBB = mesh.getBoundingBox();
                    plantBB = plantBB.findBoundingBox(plantBB, organBB);
                    // Each organ is added to the voxel space together with its own mesh bounding
                    // box.
                    scn.plot.voxSpace.addObjectToVoxelsToric(organ, organBB);
                }
            }

            // Runs only after every organ has been added to the voxel space.
            scn.LayoutBB2(scn);

            System.out.println("bb_min: " + scn.plot.voxSpace.getBoundingBox().min.toString());
            System.out.println("bb_max: " + scn.plot.voxSpace.getBoundingBox().max.toString());
            int spectralBandId = 0;
            scn.readRadModels(spectralBandId);
            scn.showMaterials();

            float step = 0.025f;
        }
	
        if (choice==1){
            int hitOption = 1;
            int colorOption = 0;
            int nbRays = 10000;
            boolean toricity =true;

            boolean trace=true;

            Point3D direction = new Point3D(0, 0, -1);
            int modelNumber = 0;
            int spectralBandId = 0;

            // Radiative models are read again for spectral band 0 before the tracer is built.
            scn.readRadModels(spectralBandId);
            Point3D beamOrigin = new Point3D(6.f, 3.f, 0.001f);

            HemisphericalBeam hemiB = new HemisphericalBeam(1000, beamOrigin);

            colorOption =2;

            hitOption = 3;

            // The tracer works on the scene's voxel space with hit option 3, colour option 2 and
            // toricity on. It also gets the scene name and the scene itself.
            ART RT = new ART(scn.plot.voxSpace, null, hitOption, colorOption, scn.getName(), toricity,scn);

            RT.hemisphericalPhotograph(true);
	}
	else if (choice == 2){
	    String traceName="";
	    traceName = "martin100_trace_t1_m0.txt";
	    	
            Point3D footprintCenter = new Point3D();
            footprintCenter.x = 1.25f;
            footprintCenter.y = 3.5f;
            footprintCenter.z = 0;

	    float footprintRadius=.5f;
            Vecteur3D fieldDirection = new Vecteur3D(0,0,-1);
            float sigma2 = 0.5f;
	    // The trace file name is resolved against the working path held by dirConfig.
	    TraceOfRay trace = new TraceOfRay(dirConfig.getWorkingPath() + traceName);
            float range = 1;
            float step = 0.05f;

            // The loop runs once, with n = 0.
            for (int n = 0; n < 1; n++) {
		trace.traceAnalysis(footprintCenter,footprintRadius,step,sigma2,n,range);
            }
	}
    }
}
