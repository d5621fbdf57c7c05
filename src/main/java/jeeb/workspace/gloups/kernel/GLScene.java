/*
 * Builds a plantation scene from a text file. load reads one plant per line, turns each plant's sd
 * into an sp value, tracks the sp range and splits it into a fixed number of classes.
 * createPlantLib then grows one representative plant per class and exports it as plant_<i>.obj and
 * .mtl in the scene file's directory. The scene file lists each plant's id, position and class
 * model. The order in MakeScene matters: load fills plantInfoList, spClassesMaker and ageOfPlant,
 * createPlantLib sets pathExport, and only then can the scene file and the Landscape viewer's
 * model paths be written.
 */
package jeeb.workspace.gloups.kernel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.landscape.src.Landscape;
import jeeb.lib.formats.ObjTreeWriter;
import jeeb.lib.util.ClassesMaker;
import jeeb.lib.util.Filename;

public class GLScene {
	
	// Plantation information read from the input file, one entry per plant
    public Vector<GLPlantationInfo> plantInfoList;
    
    /**
     * Built by load from the observed sp range and null until then; class lookups in
     * createPlantLib and writePlantInfoInBuffer depend on it.
     */
    public ClassesMaker spClassesMaker; // classes of the sp values
    
    /**
     * Representative plants in class order, one per sp class.
     */
    public Vector<GLPlant> plantLib;

	/**
	 * Age of the first accepted plant line; zero means not yet read. Every class plant is grown to
	 * this age.
	 */
	private int ageOfPlant;
	
	private String sceneFilename;
	
    /**
     * Class centers are multiplied by this before being passed to updateSp.
     */
    private final double SCENE_SCALE = 10000;
    
    /**
     * Directory part of the scene filename, set in createPlantLib. Both the exported models and
     * the viewer's model paths are built from it.
     */
    private String pathExport;
    
    private Landscape viewer;
	
    public GLScene() {
		super();
		
		plantInfoList = new Vector<GLPlantationInfo>();
		spClassesMaker = null;
		
		plantLib = new Vector<GLPlant>();
		
		ageOfPlant = 0;
	}

	public void MakeScene(String loadfilename, int numberOfClass, String sceneFilename){
		viewer = new Landscape();
		this.sceneFilename = sceneFilename;
		load(loadfilename, numberOfClass);
		
		createPlantLib(numberOfClass);
		generateSceneFile(sceneFilename);
		
		viewer.start();
	}
    private void generateSceneFile(String filename) {
        FileOutputStream fileOut = null;
        BufferedOutputStream bufferedOut = null;
        
        try {
            fileOut = new FileOutputStream(new File(filename));
            bufferedOut = new BufferedOutputStream(fileOut);
            writePlantInfoInBuffer(bufferedOut);
            
            bufferedOut.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            // If the file could not be opened, the streams are still null here, and the resulting
            // exception is only printed.
            try{
                bufferedOut.close();
                fileOut.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void writePlantInfoInBuffer(BufferedOutputStream buffer) {
    	try{
    		DecimalFormat df = new DecimalFormat( "#.####" );
    		GLPlantationInfo info;
    		int classidx ;
    		for(int i = 0; i < plantInfoList.size(); i++){
    			info = plantInfoList.get(i);
    			// A plant's class comes from its sp value, so all plants in one class share the
    			// same model file.
    			classidx = spClassesMaker.whichClass(info.sp);
    			// One tab-separated line per plant: id, then x, y, z with at most four decimals,
    			// then the model name, e.g. 12, 1.5, 2, 0, plant_3.
    			buffer.write((Integer.toString(info.id) + "\t" + df.format(info.coordinate.x) + "\t" + df.format(info.coordinate.y)+ "\t" + df.format(info.coordinate.z)+ "\t" + "plant_" + Integer.toString(classidx) + "\n").getBytes());
    			viewer.plantList.put(new Vector3f(info.coordinate), pathExport + File.separator + "plant_" + Integer.toString(classidx)+ ".obj");
    		}
    	}
    	catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void createPlantLib(int classSize){
    	
    	// Filename is given a backslash as the path separator and '.' as the extension mark. Its
    	// path() becomes the directory the models are written to.
    	Filename filename = new Filename(sceneFilename, '\\','.');
        pathExport = filename.path();
		
    	GLPlant plant  = null;
    	for(int i=0; i< classSize; i++){
    		plant=new GLPlant();
			// Each class plant gets a random seed from 0 to 1422.
			plant.setSeed((int) (Math.random() * 1423));
			// The shared plant parameters are switched to this class's sp before growth, so this
			// update must come before growth(). Every class is grown to the same age.
			GLPlantParameter.getInstance().updateSp(spClassesMaker.getClassCenter(i)* SCENE_SCALE);
			try {
				
				plant.growth(ageOfPlant);
			} catch (Exception e) {
				e.printStackTrace();
			}
			plant.computeGeometry();
		
			String objFileName = pathExport + File.separator + "plant_" + Integer.toString(i)+ ".obj";
			ObjTreeWriter objExport = new ObjTreeWriter(objFileName,
					pathExport + File.separator + "plant_" + Integer.toString(i)+ ".mtl");
			// Uses the same plant_<i> name that writePlantInfoInBuffer writes, so class index i
			// links scene lines to models.
			objExport.save(plant.getTopoBuilder().getTopology());
			
			plantLib.add(plant);
    	}
			
    }
    
	public void load(String filename, int numberOfClass) {

		FileReader fileReader;
	    BufferedReader buffReader = null;
	    // spMin starts at infinity and spMax at zero, and only non-negative sp values update them.
	    // If no line yields a plant, the class maker gets this infinite minimum and zero maximum.
	    double spMin = Double.POSITIVE_INFINITY;
	    double spMax = 0;
	    double sp = 0;
	    
	    try {
			fileReader = new FileReader(filename);
	
			buffReader = new BufferedReader(fileReader);
	
			if (buffReader!=null){
				try {
					String tempLine = buffReader.readLine();
					while (tempLine != null){
						sp = readOnePlant(tempLine);
						
						if(sp>= 0){
							spMin = Math.min(sp, spMin);
							spMax = Math.max(spMax, sp);
						}
						tempLine = buffReader.readLine();
					}
					// Created only after the whole file is read, because the class bounds need the
					// full sp range.
					spClassesMaker = new ClassesMaker(spMin, spMax, numberOfClass);
				} 
				catch (IOException e) {
					System.err.println("Error reading Plantation Information file: " + e.toString());
				}
				finally {
					try {
						buffReader.close();
					} 
					catch (IOException e) {
						System.err.println("Erreur closing Plantation Information file: " + e.toString());
					}
				}
			}
			System.runFinalization();
	        System.gc();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public double readOnePlant(String line){
		// A null line returns -1, the same marker used for skipped lines, so load leaves the sp
		// range unchanged.
		if(line == null) return -1;
		
	    // Whitespace-separated fields: 0 id, 2-4 x y z, 5 sd, 7 age; fields 1 and 6 are not read.
	    // A blank line splits to one empty field and is skipped.
	    String[] data = line.trim().split("\\s+");
	    // Lines starting with # are skipped as comments.
	    if(data[0].length() == 0 || data[0].startsWith("#")) return -1;
        int id        = Integer.parseInt(data[0]);
        Point3f pt      = new Point3f(Float.parseFloat(data[2]), Float.parseFloat(data[3]), Float.parseFloat(data[4]));
        
        double sp = GLPlantParameter.getInstance().spParameterSL;   // default value
        double sd = Double.parseDouble(data[5]);
        if(sd>0.5) sd = 0.5;//limit the value of sd, data not correct
        
        // An sd of exactly -1 keeps the default spParameterSL.
        if(sd != -1){
	        sp = computeSpFromSd(sd);  // sp : self shading parameter
        }
        plantInfoList.add(new GLPlantationInfo(id, pt, sp));
        // Only the first accepted plant's age field is read; later age fields are ignored.
        if (ageOfPlant == 0) {
            ageOfPlant= Integer.parseInt(data[7]);  // depend on landscape file format
        }
        
        return sp;
	}
	
	public double computeSpFromSd(double sd){
		// sp = SL*(1 - e^(-a*sd)) rises from 0 at sd = 0 toward SL. For example, a = 2 and sd =
		// 0.5 give SL*(1 - e^-1), about 0.632*SL.
		return GLPlantParameter.getInstance().spParameterSL*(1-Math.exp(-GLPlantParameter.getInstance().spParametera*sd));
	}

}
