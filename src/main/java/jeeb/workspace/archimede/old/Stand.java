/*
 * Loads a plant stand from a text file and computes its overall bounding box. readStand expects a
 * first line whose first token is the declared plant count, followed by three-line records: a
 * plant name, then x y z, then twist, incline and scale. Each record becomes a Plant added to
 * plantList. getBoundingBox then unions the boxes of those plants.
 */
package jeeb.workspace.archimede.old;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.DirectoryConfig;

public class Stand extends NodeScene {
	
	String name;
	public ArrayList<jeeb.workspace.archimede.old.Plant> plantList;

	public ShapeList shape;
	
	//Constructor
	public Stand() {
		name = null;
		plantList = new ArrayList<jeeb.workspace.archimede.old.Plant>();
	}
	
	public Stand(String standName) {
		name = standName;
		plantList = new ArrayList<jeeb.workspace.archimede.old.Plant>();
	}

	//Getters and Setters
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void readStand() {
		readStand(name);
	}

	/**
	 * The name is updated only when the file can be opened. Parsing then reopens the file and
	 * reports any I/O error by printing it rather than throwing.
	 */
	public void readStand(String stName) {
		ArchimedConfig config = ArchimedConfig.getInstance();	
		DirectoryConfig dirConfig = config.dirConfig;	

		try {
			FileInputStream ips = new FileInputStream(stName);
			this.setName(stName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			//DTA init
			Dta dta = new Dta();
			
			BufferedReader buff = new BufferedReader(new FileReader(stName));
			String line = buff.readLine();
			StringTokenizer st = new StringTokenizer(line);
			// The declared count does not limit the loop; it is only compared with the number of
			// records actually read.
			int nbPlants = Integer.parseInt(st.nextToken());
			System.out.println("nb plants= " + nbPlants);

			int count = 0;
			while ((line = buff.readLine()) != null) {
				// Blank lines between records are skipped. A non-blank line starts a record, and
				// the two lines after it must hold the position and the angles.
				if (! line.trim().isEmpty()){ 
					st = new StringTokenizer(line);
					String plantName = st.nextToken();
					dta.findName(dirConfig.getLigPath() + plantName);
					System.out.print(plantName);
					jeeb.workspace.archimede.old.Plant plant = new jeeb.workspace.archimede.old.Plant(plantName);
					line = buff.readLine();
					st = new StringTokenizer(line);

					jeeb.workspace.archimede.old.Point3D position = new jeeb.workspace.archimede.old.Point3D();
					position.x = Float.parseFloat(st.nextToken());
					position.y = Float.parseFloat(st.nextToken());
					position.z = Float.parseFloat(st.nextToken());
					plant.setPosition(position);
					System.out.print(" (" + position.x + ", " + position.y + ", " + position.z + ") ");

					line = buff.readLine();
					st = new StringTokenizer(line);
					float twist = Float.parseFloat(st.nextToken());
					float incline = Float.parseFloat(st.nextToken());
					float scale = Float.parseFloat(st.nextToken());
					System.out.println(" (" + twist + ", " + incline + ", " + scale + ")");
					// Angles are given in degrees and stored in radians, e.g. 90 becomes about
					// 1.5708. Scale is stored unchanged.
					twist *= Math.PI/180.;
					incline *= Math.PI/180.;

					plant.setTwist(twist);
					plant.setIncline(incline);
					plant.setScale(scale);
					this.plantList.add(plant);
					count++;
				}
			}
			// A mismatch is only reported; plants already read are kept.
			if(nbPlants != count)
				System.out.println(count + " plants read /" + nbPlants + " !!!");
			buff.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Starts from a fresh box and extends it with each plant's box. With no plants, the fresh box
	 * is returned as is.
	 */
	public jeeb.workspace.archimede.old.BoundingBox getBoundingBox() {
		jeeb.workspace.archimede.old.BoundingBox BB = new jeeb.workspace.archimede.old.BoundingBox();
		for( jeeb.workspace.archimede.old.Plant plant : plantList) {
			BB.extendBoundingBox(plant.getBoundingBox());
		}

		return BB;
	}
}
