/*
 * Builds a scene from the file scene path + name + ".txt", which it reads in two passes. The first
 * pass searches forward for the #OPTICAL_MODELS, #SPECIES and #PLANT headers, in that order. It
 * builds materials, species and plants and keys them in maps, so species can find materials by
 * name and organs can find plants by id. The second pass restarts from the top to read the
 * triangle organs and attach them to their plants. Finally each plant's transform is reset and its
 * position is derived from its organs.
 */
package jeeb.workspace.archimede.old;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class StretchScene extends Scene {
	//Constructor
	public StretchScene(){
		super();
	}

	public StretchScene(jeeb.workspace.archimede.old.Plot plot) {
		super();
		this.plot = plot;
	}


	public jeeb.workspace.archimede.old.Scene readStretchFile(String sceneName) throws IOException {

		HashMap<Integer, Species> idSpecies = new HashMap<Integer, Species>();
		HashMap<Integer, jeeb.workspace.archimede.old.Plant> idPlant = new HashMap<Integer, jeeb.workspace.archimede.old.Plant>();
		HashMap<String, jeeb.workspace.archimede.old.Material> idMaterial = new HashMap<String,jeeb.workspace.archimede.old.Material>();
		
		
		this.setName(sceneName);
		String fileName = jeeb.workspace.archimede.old.Configuration.getScenePath() + sceneName +".txt";
		BufferedReader buff = new BufferedReader(
				new FileReader(fileName));
		// The first line holds the organ count, which is read only in the second pass.
		String line = buff.readLine();
		while (((line=buff.readLine()) != null) && (! line.contains("#OPTICAL_MODELS"))) {}
		
		// On each header line, the second token is the entry count, e.g. "#OPTICAL_MODELS 3" means
		// three material lines follow.
		StringTokenizer st = new StringTokenizer(line);
		st.nextToken();
		
		int nbMaterials = Integer.parseInt(st.nextToken());
		for(int m = 0 ; m < nbMaterials ; m++){
			//materials
			line = buff.readLine();
			st = new StringTokenizer(line);
			String matName = st.nextToken();
			jeeb.workspace.archimede.old.Material mat = new jeeb.workspace.archimede.old.Material(matName);
			mat.radModel = new jeeb.workspace.archimede.old.Model();
			// The material name is the first token. Everything after the first tab is handed to
			// ModelFactory as the model description.
			mat.radModel = ModelFactory.construct(line.substring(line.indexOf("\t")+1));
			this.matList.add(mat);
			idMaterial.put(matName, mat);
		}
		// The soil gets an unnamed material with a porosity model of 0.0.
		jeeb.workspace.archimede.old.Material mat = new jeeb.workspace.archimede.old.Material();
		mat.radModel = ModelFactory.construct("porosity\t0.0");
		this.soil.material = mat;
		
		//number species
		while (((line=buff.readLine()) != null) && (! line.contains("#SPECIES"))) {}
		st = new StringTokenizer(line);
		st.nextToken();
		
		int nbSpecies = Integer.parseInt(st.nextToken());
		for(int s = 0 ; s < nbSpecies ; s++){
			line = buff.readLine();
			st = new StringTokenizer(line);
			int id = Integer.parseInt(st.nextToken());
			
			String speciesName = line.substring(line.indexOf("\t")+1);
			speciesName = speciesName.trim();
			Species species = new Species(speciesName);
			this.SpeciesList.add(species);
			idSpecies.put(id, species);
			
			// Each species gets two materials, the shared "P0" and "P" + id, e.g. id 2 gives P0
			// then P2. A name that is absent yields a null entry.
			String matName="P";
			matName += String.valueOf(id);

			ArrayList<jeeb.workspace.archimede.old.Material> materials = new ArrayList();
			materials.add(idMaterial.get("P0"));
			materials.add(idMaterial.get(matName));
			species.setMatList(materials);
		}
		
		//number plant
		while (((line=buff.readLine()) != null) && ! line.contains("#PLANT")) {}
		st = new StringTokenizer(line);
		st.nextToken();
		
		int nbPlants = Integer.parseInt(st.nextToken());
		for(int p = 0 ; p < nbPlants ; p++){
			
			line = buff.readLine();
			st = new StringTokenizer(line);
			int id = Integer.parseInt(st.nextToken());
			
			String plantName = line.substring(line.indexOf("\t")+1);
			plantName = plantName.trim();
			
			jeeb.workspace.archimede.old.Plant plant = new jeeb.workspace.archimede.old.Plant(plantName);
			// Recherche de la specie
			int length = plantName.length()-1;
			while ((length>=0) && (plantName.charAt(length)<=57) && ( plantName.charAt(length)>=48))
				length--;
			String speciesName = plantName.substring(0, length+1);
			System.out.println("("+speciesName+")");
			for(Species species : this.SpeciesList){
				if(speciesName.compareTo(species.getName())==0){
					plant.species = species;
					break;
				}
			}
			stand.plantList.add(plant);
			idPlant.put(id,plant);
		}
		
		//organs
		buff.close();
		// Reopening rereads from the start. The first line's second token is the organ count, and
		// the next two lines are skipped.
		buff = new BufferedReader(new FileReader(fileName));
		
		line = buff.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		int nbOrgans = Integer.parseInt(st.nextToken());

		line=buff.readLine();
		line=buff.readLine();

		for(int l = 0 ; l < nbOrgans ; l++){
			Organ organ = new Organ();
			
			line = buff.readLine();
			// Tokens 3, 6, 8 and 9 are the plant id, organ name, material name and shape type;
			// coordinates follow.
			st = new StringTokenizer(line);
			int cellule = Integer.parseInt(st.nextToken());
			st.nextToken();
			int plId = Integer.parseInt(st.nextToken());
			st.nextToken();
			st.nextToken();
			organ.name = st.nextToken();
			st.nextToken();
			String matName = st.nextToken();
			String shapeType = st.nextToken();
			
			Polygon3D pol = new Polygon3D();

			Plant plant = idPlant.get(plId);
			
			// Index 0 marks the shared P0 material and 1 the species-specific one, matching the
			// order of the species material list.
			if(matName.compareToIgnoreCase("P0")==0){
				organ.setIndex(0);
			}
			else
			{
				organ.setIndex(1);
			}
			
			// This is a case-insensitive linear search; with no match, the polygon's material is
			// never set.
			for(int m = 0 ; m < this.matList.size() ; m++)
			{
				if(matName.compareToIgnoreCase(this.matList.get(m).name)==0)
				{
					pol.setMaterial(this.matList.get(m));
					break;
				}
			}
			ArrayList<jeeb.workspace.archimede.old.Point3D> points = new ArrayList<Point3D>();

			int nbPoints = 0;
			
			// Only "tr" reads three points; any other shape type yields a polygon with no points.
			if(shapeType.compareToIgnoreCase("tr")==0)
			{
				nbPoints = 3;
			}
			for(int n = 0 ;n < nbPoints ; n++){
				float x = Float.parseFloat(st.nextToken());
				float y = Float.parseFloat(st.nextToken());
				float z = Float.parseFloat(st.nextToken());
				pol.addPoints(new jeeb.workspace.archimede.old.Point3D(x, y, z));
			}
			organ.setShape(pol);
			organ.setPlant(plant);
			// The plant id must have appeared in the #PLANT section, otherwise idPlant returns
			// null here.
			plant.organList.add(organ);
		}
		buff.close();
		// The position is the x/y centre and the z minimum of the organ box, e.g. x from 2 to 4
		// gives 3. Plants without organs keep their constructed position.
		for(jeeb.workspace.archimede.old.Plant plant : stand.plantList)
		{
			plant.setScale((float) 1.);
			plant.setIncline(0);
			plant.setTwist(0);
			if (plant.organList.size() > 0)
			{
				jeeb.workspace.archimede.old.BoundingBox BB = new jeeb.workspace.archimede.old.BoundingBox();
				BB = plant.getBoundingBox();

				plant.position.x = (BB.getMin().x+BB.getMax().x)/(float)2.;
				plant.position.y = (BB.getMin().y+BB.getMax().y)/(float)2.;
				plant.position.z = BB.getMin().z;
			}
		}
		
		return this;
	}
}
