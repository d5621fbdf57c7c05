/*
 * Runs a light-interception simulation for a plant stand on a sloped plot and writes results for
 * each organ and each soil cell. run first fills the static configuration fields through
 * readMirConfig and loads the stand. It then builds a grid of soil cells, tilts the stand and its
 * voxel box by the slope, reorients the sky directions by the azimuth and rescales each
 * direction's flux to the slope plane. Next it calls Mir once per direction with noticeable flux,
 * summing flux-weighted organ irradiance and a soil pixel map, and writes a tab-separated text
 * file and a colour-coded soil BMP. The static fields are shared state, so readMirConfig must fill
 * them before run reads them. runOld repeats the flow inline without slope or azimuth handling and
 * writes a shorter output line.
 */
package jeeb.workspace.archimede.old;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

public class MirStretch
{
	/**
	 * Set from the configuration's torus flag, where only the value 1 turns it on; it is passed
	 * unchanged to each Mir.Run call.
	 */
	static boolean toricity = false;
	/**
	 * Set true when the configuration's translucency flag equals 1; readMirConfig and runOld only
	 * ever assign true to it.
	 */
	static boolean translucent = false;
	/**
	 * Soil grid dimensions read from the configuration; their product is the number of soil cells
	 * that the pixel-to-cell mapping indexes into.
	 */
	static int nbCellsX;
	static int nbCellsY;
	/**
	 * Requested pixel count for the Mir rendering, and also the divisor that turns the plot's
	 * horizontal area into the area of one pixel.
	 */
	static int nbPixels;
	/**
	 * Image output option from the configuration: 46 makes Mir write one image per direction, and
	 * in runOld any positive value enables the soil map.
	 */
	static int imgOuputs;
	
	/**
	 * One incoming flux per sky sector, indexed like the turtle's direction list; run rescales
	 * these in place to the slope plane, overwriting the loaded values.
	 */
	static float [] flux = new float[46]; 

	/**
	 * Sum of the 46 configured fluxes, taken before any slope correction; the percentages written
	 * out divide by it.
	 */
	static float Global;
	/**
	 * Slope and azimuth are read in degrees and converted to radians inside run, so they hold
	 * radians only after that point.
	 */
	static float slope;
	static float azimuth;
	static float latitude;
	static float clearness;

	/**
	 * Order matters here. The configuration must be read before the stretch file replaces the
	 * scene. The tilt, translation and flux correction must finish before any Mir run, since Mir
	 * sees only the final geometry and the flux weights multiply its results for each direction.
	 */
	public static void run() throws IOException
	{
		Scene scn = new Scene();
		readMirConfig(scn);
		System.out.println (scn.getName());
		System.out.println ("toricity: " + toricity);
		System.out.println ("translucent: " + translucent);

		System.out.println(scn.getBoundingBox().min.toString());
		System.out.println(scn.getBoundingBox().max.toString());
	
		System.out.println ("nb soil cells: " + nbCellsX + " x " + nbCellsY);
		System.out.println ("nb pixels: " + nbPixels);
		System.out.println ("output option: " + imgOuputs);
		for (int dir=0; dir<46; dir++)
		{
			    System.out.println ("flux ["+dir+"]= " + flux[dir]);
		}
		
		StretchScene str = new StretchScene(scn.plot);
		// The plot read from the configuration is handed to the stretch reader before the scene
		// object is replaced by the one it returns.
		scn = str.readStretchFile(scn.getName());
		
		//the soil
		scn.soil.rectangularCells(scn.plot.voxSpace.xSplits, scn.plot.voxSpace.ySplits, scn.plot.getMin(), scn.plot.getMax());
		// Soil cells are wrapped as organs of a separate plant that is kept apart from the stand's
		// plant list, so the stand loops below skip it; soil results come from the pixel map
		// instead.
		Plant soil = new Plant("soil");
		soil.shape = scn.soil.shape;

		Material mat = new Material();
		// The soil material is built from the model string "porosity 0" and shared by every cell.
		mat.radModel = ModelFactory.construct("porosity 0");
		mat.name = "soil";
				
		for (int o = 0; o < soil.shape.getSize(); o++)
		{
			Organ organ = new Organ(soil.shape.shapes.get(o));
			// Shape o is paired by index with organ o of the soil's organ list to copy its name,
			// so both lists must be in the same order.
			organ.name = scn.soil.organList.get(o).name;
			organ.shape.setMaterial(mat);
			soil.organList.add(organ);
		}
		
		//LAYOUT ***********************
		scn.LayoutBB2(scn);

		// convert the angles to radians
		slope = (float) Math.toRadians(slope);
		// Azimuth is negated before conversion, so the directions and the slope normal below are
		// rotated the opposite way to the configured angle.
		azimuth = (float) Math.toRadians(-azimuth);
      
		// layout of the bb
		scn.plot.voxSpace.boundingBox.show(); //before
		// ptMin and ptMax are the box's own corner objects, so the edits below change that box
		// before it is replaced.
		Point3D ptMin = scn.plot.voxSpace.boundingBox.min;
		Point3D ptMax = scn.plot.voxSpace.boundingBox.max;
		// Tilting by the slope: with a slope of 30 degrees and max y of 10, max z becomes 10 * tan
		// 30 ≈ 5.77 and max y becomes 10 / cos 30 ≈ 11.55. z must be computed first because it
		// reads the unscaled y.
		ptMax.z = (float) (ptMax.y * Math.tan(slope));
		ptMax.y = (float) (ptMax.y / Math.cos(slope));
		System.out.println(ptMin.toString() + " => " + ptMax.toString());
		scn.plot.voxSpace.setBoundingBox(new BoundingBox(ptMin, ptMax));

		//layout of the scene
		for (Plant plant : scn.stand.plantList)
		{
			for (Organ organ : plant.organList)
			{
				// Every organ is rotated about the X axis by the slope angle, matching the box
				// tilt above.
				organ.rotateAxisX(slope);
				mat = organ.shape.getMaterial();
			}
		}
		BoundingBox bbRotated = scn.stand.getBoundingBox();
		bbRotated.show();

		// Shifting by minus the lowest z lifts the rotated stand so its lowest point sits at z =
		// 0; plant positions move with their organs.
		Point3D translation = new Point3D(0, 0, -bbRotated.min.z);
		for (Plant plant : scn.stand.plantList)
		{
			plant.position = plant.position.add(translation);
			for (Organ organ : plant.organList)
			{
				organ.translate(translation);
			}
		}
		bbRotated = scn.stand.getBoundingBox();
		bbRotated.show();
		
		// The voxel box height becomes the stand's vertical extent after the shift, while the
		// tilted x and y extent stays as set above.
		scn.plot.voxSpace.boundingBox.max.z = bbRotated.max.z - bbRotated.min.z;
		scn.plot.voxSpace.boundingBox.show(); //after
		System.out.println("Calculated BB");

        bbRotated = scn.stand.getBoundingBox();
        bbRotated.show();
		//RUN
		Mir mir = new Mir(scn);

		// create a bag for each organ and soil cell
		for (Plant plant : scn.stand.plantList)
		{
			for (Organ organ : plant.organList)
			{
				// Bags are inner-class instances of this Mir, so they must be created after Mir
				// and before any Run, which writes its per-direction values into them.
				organ.bag = mir.new OrganBag();
			}
		}
		for (Organ cell : soil.organList)
		{
			cell.bag = mir.new OrganBag();
		}

		ArrayList<Vecteur3D> directions = new ArrayList<Vecteur3D>();
		Turtle turtle = new Turtle();
		// The loops below index flux by position in this list, so they rely on the turtle giving
		// directions in the same order as the 46 configured fluxes.
		directions.addAll(turtle.directions);
		
		// correct the orientation of the directions
		for (Vecteur3D dir : directions)
		{
			// Each direction is rotated by the converted azimuth, then x and y are negated, which
			// reverses its horizontal component and keeps z.
			dir.rotateAxisZ(azimuth); //az rotation around Z
			dir.point.x = -dir.point.x;
			dir.point.y = -dir.point.y;
		}

		//compute the maximal flux of each direction (correction)
		// compute the DP of each sector [normal slope and directions]
		Vecteur3D normalSlope = new Vecteur3D(PolarCoordinates.polarToPoint3D(slope, azimuth));
		// Projects each horizontal flux onto the slope. Sectors whose direction gives a dot
		// product with the slope normal of 0 or less get no flux. The others are divided by the
		// direction's z and multiplied by the dot product: flux 10, z 0.5 and dot product 0.8 give
		// 10 / 0.5 * 0.8 = 16.
		for (int s=0; s<46; s++)
		{
			float DP = normalSlope.dotProduct(directions.get(s));
			if (DP <= 0)
			{
				flux[s] = 0;
			}
			else
			{
				flux[s] /= directions.get(s).getZ();
				flux[s] *= DP;
			}
		}
		

		boolean outputImage = false;
		// Only the option value 46 asks Mir to save an image for each direction.
		if (imgOuputs == 46) outputImage = true;
		
		long duration = System.currentTimeMillis();
		
		ImageScaled imgs = null;
		float[][] soilIrr = null;
		boolean soilMap = true;
		if (imgOuputs > 0) soilMap = true;

		// The pixel grid spans the voxel box's x and y size, and its nbPixelsX by nbPixelsY
		// dimensions size the soil map summed over all directions.
		imgs = new ImageScaled(nbPixels, scn.plot.voxSpace.getBbSize().x, scn.plot.voxSpace.getBbSize().y);
		soilIrr = new float[imgs.nbPixelsX][imgs.nbPixelsY];

		System.out.print("\n" + directions.size() + " Directions\n");
		
		for (int dir=0; dir < directions.size(); dir++)
		{
			// Sectors carrying less than 0.1 percent of the configured global flux are skipped, so
			// Mir is not run for them.
			if (flux[dir]/Global > 0.001) //not 0
			{
				System.out.println("sector "+ dir);
	
				String imageName = Configuration.getImagePath() + scn.getName() + "_mir" + String.valueOf(dir) + ".bmp";
				System.out.print(".");
	
				// Each run overwrites the bags' per-direction irradiance and the intensity grid,
				// so both must be folded into the totals before the next direction.
				mir.Run(nbPixels, directions.get(dir), toricity, translucent, outputImage, imageName);
	
				for (Plant plant : scn.stand.plantList)
				{
					for (Organ organ : plant.organList)
					{
						Mir.OrganBag orgBag = (Mir.OrganBag) organ.bag;
						// The isolated value is summed with the same flux weight, so the ratio of
						// the two totals below uses matching weights.
						orgBag.irradianceTotal += orgBag.irradiance * flux[dir]; 
						orgBag.irradTotalIsolated += orgBag.irradIsolated * flux[dir];
					}
				}
				
				for (int i = 0; i < imgs.nbPixelsX; i++)
				{
					for (int j = 0; j < imgs.nbPixelsY; j++)
					{
						soilIrr[i][j] += mir.intensity[i][j] * flux[dir];
					}
				}
			}
		}
		
		System.out.println("=======================================");
		// plants CP
		for (Plant plant : scn.stand.plantList)
		{
			float irradPlant = 0;
			float irradIsolated = 0;
			for (Organ organ : plant.organList)
			{
				Mir.OrganBag orgBag = (Mir.OrganBag) organ.bag;
				irradPlant += orgBag.irradianceTotal;
				irradIsolated += orgBag.irradTotalIsolated;
			}
			// CP is the plant's summed flux-weighted irradiance as a percentage of its summed
			// isolated irradiance.
			System.out.println("plant["+plant.getName()+"] CP= " + irradPlant*100/irradIsolated);
		}

		String fileName = 
				Configuration.getWorkingPath()
				+ scn.getName() + "_" + "mir.txt";
		System.out.println ("output: " + fileName);
		FileOutputStream fos = new FileOutputStream(fileName);
		

		// Area of one pixel is the horizontal box area divided by the configured pixel count; for
		// example, a 10 by 8 box with 8000 pixels gives 0.01.
		float pixelArea = scn.plot.voxSpace.getBbSize().x * scn.plot.voxSpace.getBbSize().y;
		pixelArea /= nbPixels;

		ArrayList<Polygon3D> pols = new ArrayList<Polygon3D>();

		String output = "plant\tbranch\tarea\tpercentAbsorbed\tpercentIsolated\n";
		fos.write(output.getBytes());

		for (Plant plant : scn.stand.plantList)
		{
			for (Organ organ : plant.organList)
			{
				Mir.OrganBag orgBag = (Mir.OrganBag) organ.bag;
				// The cast requires every stand organ's shape to be a NonParametric3D, whose
				// polygons' convex areas sum to the organ area.
				NonParametric3D shape = (NonParametric3D) organ.shape;
				pols = shape.getPolygons();
				float polArea = 0;
				for (Polygon3D pol : pols)
				{
					polArea += pol.getConvexArea();
				}
				// A zero total area zeroes the organ's totals.
				if (polArea == 0)
				{
					orgBag.irradianceTotal = 0;
					orgBag.irradTotalIsolated = 0;
				}
				else
				{
					// The isolated ratio is taken before irradianceTotal is rescaled below, so it
					// compares the raw flux-weighted totals; a zero isolated total yields 0
					// instead of a division.
					if (orgBag.irradTotalIsolated > 0)
					{
						orgBag.irradTotalIsolated = orgBag.irradianceTotal/orgBag.irradTotalIsolated;
					}
					else
					{
						orgBag.irradTotalIsolated = 0;
					}
					// Divide by organ area, multiply by pixel area, then scale to percent of
					// Global: a total of 50, area 2, pixel area 0.01 and Global 500 give 50 / 2 *
					// 0.01 * 100 / 500 = 0.05.
					orgBag.irradianceTotal /= polArea;
					orgBag.irradianceTotal *= pixelArea;
					orgBag.irradianceTotal = (float) (orgBag.irradianceTotal * (100. / Global)); //fraction of global flux
				}
				// polArea holds the summed area of the organ's polygons.
				output = plant.getName() + "\t" + organ.name + "\t" + polArea + "\t" +
									String.valueOf(orgBag.irradianceTotal) + "\t" +
									String.valueOf(orgBag.irradTotalIsolated*100) + "\n";
				
				fos.write(output.getBytes());
			}
		}

		Temporaire.printDuration(System.currentTimeMillis() - duration);

		// nbPixels is overwritten with the actual grid size, which can differ from the configured
		// count used for pixelArea above.
		imgs.nbPixels = imgs.nbPixelsX * imgs.nbPixelsY;
		System.out.println("nb pixels= " + imgs.nbPixels + " (" + imgs.nbPixelsX + "x" + imgs.nbPixelsY + ")");

		// soil irradiance
		float irradCellMax = 0; //max of the irradiance in the cells
		float irradBareSoil = 0; //irr bare soil :precise value but not the max

		//irr bare soil
		for (int dir = 0; dir < 46; dir++)
		{
			// Bare-soil irradiance is the sum of the slope-corrected fluxes; each soil pixel adds
			// this value to its cell's isolated total.
			irradBareSoil += flux[dir];
		}
	
		// Pixel count per cell; the loop below also resets the cell bags so the pixel sums start
		// from zero.
		Integer[] cellArea = new Integer[scn.plot.voxSpace.xSplits*scn.plot.voxSpace.ySplits];

		for (int c=0; c<scn.plot.voxSpace.xSplits*scn.plot.voxSpace.ySplits; c++)
		{
			Organ cell = soil.organList.get(c);
			Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
			orgBag.irradianceTotal = 0;
			orgBag.irradTotalIsolated = 0;
			cellArea[c] = 0;
		}
		float irradPixMax = 0;
		for (int i = 0; i < imgs.nbPixelsX; i++)
		{
			for (int j = 0; j < imgs.nbPixelsY; j++)
			{
				irradPixMax = Math.max(irradPixMax, soilIrr[i][j]);
				// Pixels map to cells by dividing each index by pixels per cell. With 100 by 80
				// pixels and 10 by 8 cells, pixel (37, 50) gives icell 3, jcell 5 and index 5 + 3
				// * 8 = 29, so y varies fastest.
				int icell = (int) (i / ((float) imgs.nbPixelsX / scn.plot.voxSpace.xSplits)); //cell x position
				int jcell = (int) (j / ((float) imgs.nbPixelsY / scn.plot.voxSpace.ySplits)); //cell y position
				int cellIndex = jcell + icell * scn.plot.voxSpace.ySplits;
				Organ cell = soil.organList.get(cellIndex);
				cellArea[cellIndex]++;
				Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
				orgBag.irradianceTotal += soilIrr[i][j];
				orgBag.irradTotalIsolated += irradBareSoil;
			}
		}

		for (int c=0; c<scn.plot.voxSpace.xSplits*scn.plot.voxSpace.ySplits; c++)
		{
			Organ cell = soil.organList.get(c);
			Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
			
			// The ratio of the cell's summed irradiance to its summed bare-soil value is taken
			// before the total is averaged over the cell's pixels.
			orgBag.irradTotalIsolated = orgBag.irradianceTotal/orgBag.irradTotalIsolated;
			
			// The total becomes a mean over the cell's pixels, scaled to percent of Global; the
			// pixel count is then turned into an area, truncated to an int.
			orgBag.irradianceTotal /= cellArea[c];
			orgBag.irradianceTotal = (float) (orgBag.irradianceTotal * (100. / Global));
			cellArea[c] = (int) (cellArea[c] * pixelArea);
			output = soil.getName() + "\t" + cell.name + "\t" + cellArea[c] + "\t" +
								String.valueOf(orgBag.irradianceTotal) + "\t" +
								String.valueOf(orgBag.irradTotalIsolated*100) + "\n";
			fos.write(output.getBytes());

			irradCellMax = Math.max(irradCellMax, orgBag.irradianceTotal);
		}

		//for output purpose here
		if (soilMap)
		{
			//display choice: correction between irrad and cell irrad
			boolean cellIrradiance = true; //cell irradiance corr

	// CELL IRRADIANCY			
			if (cellIrradiance)
			{
				for (int i = 0; i < imgs.nbPixelsX; i++)
				{
					for (int j = 0; j < imgs.nbPixelsY; j++)
					{
						int icell = (int) (i / ((float) imgs.nbPixelsX / scn.plot.voxSpace.xSplits)); //cell x position
						int jcell = (int) (j / ((float) imgs.nbPixelsY / scn.plot.voxSpace.ySplits)); //cell y position
						int cellIndex = jcell + icell * scn.plot.voxSpace.ySplits;
						Organ cell = soil.organList.get(cellIndex);
						cellArea[cellIndex]++;
						Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
						// Each pixel takes its cell's percent divided by the largest cell value,
						// giving values up to 1 for the colour map.
						soilIrr[i][j] = orgBag.irradianceTotal / irradCellMax;
					}
				}
			}
			else
			{
			//correction by irradiance
				for (int i = 0; i < imgs.nbPixelsX; i++)
				{
					for (int j = 0; j < imgs.nbPixelsY; j++)
					{
						// Alternative scaling by the brightest single pixel, used only when
						// cellIrradiance is false.
						soilIrr[i][j] /= irradPixMax;
					}
				}
			}

			String imageName = Configuration.getImagePath() + scn.getName() + "_soil.bmp";
			System.out.println("create image " + imageName);
			BufferedImage img = new BufferedImage(imgs.nbPixelsX, imgs.nbPixelsY, BufferedImage.TYPE_INT_RGB);
			File f_img = new File(imageName);

			Graphics2D g = img.createGraphics();
			// Blue background fill; each pixel is then painted with a rainbow colour from its
			// normalised value.
			g.setColor(new Color(0, 0, 200));
			g.fillRect(0, 0, imgs.nbPixelsX, imgs.nbPixelsY);

			for (int i = 0; i < imgs.nbPixelsX; i++)
			{
				for (int j = 0; j < imgs.nbPixelsY; j++)
				{
					Colouring col = new Colouring(0);
					col = new Colouring(soilIrr[i][j]);
					col.rainbow();
					img.getColorModel();
					g.setColor(col.getColor());
					// Rows are flipped so that j = 0 is drawn at the bottom of the image.
					g.fillRect(i, img.getHeight() - j - 1, 1, 1);
				}
			}

			// Written as a BMP to the configured image path under the scene's name.
			ImageIO.write(img, "bmp", f_img);
		}
	}

	
	
	
	
	
	
	
	/**
	 * Reads mmr.cfg from the working path as one value per line, each line starting with a label
	 * token that is skipped. The line order is scene name, torus flag, box min x, y, z, box max x,
	 * y, z, cells in x, cells in y, pixel count, image option, 46 fluxes, translucency flag, slope
	 * and azimuth. That makes 61 lines; a missing line or token makes the tokenizer calls throw.
	 */
	public static void readMirConfig(Scene scn) throws IOException
	{
		
		String fileName = Configuration.getWorkingPath() + "mmr.cfg";
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		
		String line = reader.readLine();
		StringTokenizer st = new StringTokenizer(line);
		st.nextToken();
		String sceneName = st.nextToken();
		scn.setName(sceneName);
		
		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		int torus = Integer.parseInt(st.nextToken());
		toricity = false;
		// Only the value 1 enables toricity; any other integer leaves it false.
		if (torus == 1) toricity = true;
		
		BoundingBox bbPlot = new BoundingBox();
		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.min.x = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.min.y = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.min.z = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.max.x = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.max.y = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.max.z = Float.parseFloat(st.nextToken());

		// The parsed box becomes the plot's voxel box, which run later tilts.
		scn.plot.voxSpace.boundingBox = bbPlot;
		
		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		nbCellsX = Integer.parseInt(st.nextToken());
		// The cell counts are also stored as the voxel space splits, which run uses for the soil
		// grid.
		scn.plot.voxSpace.xSplits = nbCellsX;
		
		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		nbCellsY = Integer.parseInt(st.nextToken());
		scn.plot.voxSpace.ySplits = nbCellsY;

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		nbPixels = Integer.parseInt(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		imgOuputs = Integer.parseInt(st.nextToken());
				
		Global = 0;
		// Global is reset and rebuilt from these 46 lines, so it equals the sum of the values
		// read.
		for (int dir=0; dir<46; dir++)
		{
			line = reader.readLine();
			st = new StringTokenizer(line);
			st.nextToken();
			flux[dir] = Float.parseFloat(st.nextToken());
			Global += flux[dir];
		}

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		int trs = Integer.parseInt(st.nextToken());
		if (trs == 1) translucent = true;

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		// Slope and azimuth stay in degrees here; run converts them.
		slope = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		azimuth = Float.parseFloat(st.nextToken());

	}

	
/**
 * Reads the configuration inline without slope or azimuth. It moves the voxel box minimum to the
 * origin, runs Mir for every direction with the unmodified fluxes, and writes only the absorbed
 * percentage for each organ and soil cell.
 */
public static void runOld() throws IOException
	{
		Scene scn = new Scene();
		
		String fileName = 
				Configuration.getWorkingPath() 
				+ "mmr.cfg";
		BufferedReader reader = new BufferedReader(new FileReader(fileName));

		String line = reader.readLine();
		StringTokenizer st = new StringTokenizer(line);
		st.nextToken();
		String sceneName = st.nextToken();
		scn.setName(sceneName);
		
		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		int torus = Integer.parseInt(st.nextToken());
		toricity = false;
		if (torus == 1) toricity = true;
		
		BoundingBox bbPlot = new BoundingBox();
		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.min.x = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.min.y = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.min.z = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.max.x = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.max.y = Float.parseFloat(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		bbPlot.max.z = Float.parseFloat(st.nextToken());
		
		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		nbCellsX = Integer.parseInt(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		nbCellsY = Integer.parseInt(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		nbPixels = Integer.parseInt(st.nextToken());

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		imgOuputs = Integer.parseInt(st.nextToken());
				
		// This local sums the fluxes and is the Global that the percentages below divide by; the
		// static field is not assigned here.
		float Global = 0;
		for (int dir=0; dir<46; dir++)
		{
			line = reader.readLine();
			st = new StringTokenizer(line);
			st.nextToken();
			flux[dir] = Float.parseFloat(st.nextToken());
			Global += flux[dir];
		}

		line = reader.readLine();
		st = new StringTokenizer(line);
		st.nextToken();
		int trs = Integer.parseInt(st.nextToken());
		if (trs == 1) translucent = true;
		
		//print the configuration
		System.out.println (sceneName);
		System.out.println ("toricity: " + toricity);
		System.out.println ("translucent: " + translucent);

		System.out.println(bbPlot.min.toString());
		System.out.println(bbPlot.max.toString());
	
		System.out.println ("nb soil cells: " + nbCellsX + " x " + nbCellsY);
		System.out.println ("nb pixels: " + nbPixels);
		System.out.println ("output option: " + imgOuputs);
		for (int dir=0; dir<46; dir++)
		{
			    System.out.println ("flux ["+dir+"]= " + flux[dir]);
		}
		
		StretchScene str = new StretchScene(scn.plot);
		scn = str.readStretchFile(scn.getName());
		
		// Here the grid uses the parsed cell counts directly instead of the voxel space splits.
		scn.soil.rectangularCells(nbCellsX, nbCellsY, scn.plot.getMin(), scn.plot.getMax());
		Plant soil = new Plant("soil");
		soil.shape = scn.soil.shape;

		Material mat = new Material();
		mat.radModel = ModelFactory.construct("porosity 0");
		mat.name = "soil";
				
		for (int o = 0; o < soil.shape.getSize(); o++)
		{
			Organ organ = new Organ(soil.shape.shapes.get(o));
			organ.name = scn.soil.organList.get(o).name;
			organ.shape.setMaterial(mat);
			soil.organList.add(organ);
		}
		
		//LAYOUT ***********************
		
		scn.setShapes();
		// layout of the shapes at (0,0,0)
		Point3D translation = new Point3D();
		// Translating by minus the voxel box minimum moves both the stand and the box so the box
		// starts at the origin, before LayoutBB2 runs.
		translation = translation.minus(scn.plot.voxSpace.boundingBox.min);
		for (Plant plant : scn.stand.plantList)
		{
			plant.position = plant.position.add(translation);
			for (Organ organ : plant.organList)
			{
				organ.translate(translation);
			}
		}
		scn.plot.voxSpace.boundingBox.show(); //before
		scn.plot.voxSpace.boundingBox.translate(translation); //after
		scn.plot.voxSpace.boundingBox.show(); //control
		scn.LayoutBB2(scn);

		Mir mir = new Mir(scn);

		// Running sum of all flux-weighted soil pixel intensities, printed later as one total.
		float irradSoil = 0;

		// create a bag for each organ and soil cell
		for (Plant plant : scn.stand.plantList)
		{
			for (Organ organ : plant.organList)
			{
				organ.bag = mir.new OrganBag();
			}
		}
		for (Organ cell : soil.organList)
		{
			cell.bag = mir.new OrganBag();
		}

		ArrayList<Vecteur3D> directions = new ArrayList<Vecteur3D>();
		Turtle turtle = new Turtle();
		directions.addAll(turtle.directions);
		
		boolean outputImage = false;
		if (imgOuputs == 46) outputImage = true;
		
		long duration = System.currentTimeMillis();
		
		ImageScaled imgs = null;
		float[][] soilIrr = null;
		boolean soilMap = false;
		if (imgOuputs > 0) soilMap = true;

		imgs = new ImageScaled(nbPixels, scn.plot.voxSpace.getBbSize().x, scn.plot.voxSpace.getBbSize().y);
		soilIrr = new float[imgs.nbPixelsX][imgs.nbPixelsY];

		System.out.print("\nDirections: ");
		// Every direction is run, whatever its flux.
		for (int dir=0; dir < directions.size(); dir++)
		{
			String imageName = Configuration.getImagePath()
				+ scn.getName() + "_mir" + String.valueOf(dir) + ".bmp";
			System.out.print(".");

			mir.Run(nbPixels, directions.get(dir), toricity, translucent, outputImage, imageName);

			for (Plant plant : scn.stand.plantList)
			{
				for (Organ organ : plant.organList)
				{
					Mir.OrganBag orgBag = (Mir.OrganBag) organ.bag;
					orgBag.irradianceTotal += orgBag.irradiance * flux[dir]; 				
				}
			}
			
			for (int i = 0; i < imgs.nbPixelsX; i++)
			{
				for (int j = 0; j < imgs.nbPixelsY; j++)
				{
					soilIrr[i][j] += mir.intensity[i][j] * flux[dir];
  					irradSoil += mir.intensity[i][j] * flux[dir];
				}
			}
		}
		
		fileName =
			Configuration.getWorkingPath()
			+ scn.getName() + "_" + "mir.txt";
		System.out.println ("output: " + fileName);
		FileOutputStream fos = new FileOutputStream(fileName);
		

		float pixelArea = scn.plot.voxSpace.getBbSize().x * scn.plot.voxSpace.getBbSize().y;
		pixelArea /= nbPixels;

		ArrayList<Polygon3D> pols = new ArrayList<Polygon3D>();

		String output = "plant\tbranch\tarea\tpercent_absorbed\n";
		fos.write(output.getBytes());

		for (Plant plant : scn.stand.plantList)
		{
			for (Organ organ : plant.organList)
			{
				Mir.OrganBag orgBag = (Mir.OrganBag) organ.bag;
				NonParametric3D shape = (NonParametric3D) organ.shape;
				pols = shape.getPolygons();
				float polArea = 0;
				for (Polygon3D pol : pols)
				{
					polArea += pol.getConvexArea();
				}
				if (polArea == 0)
				{
					orgBag.irradianceTotal = 0;
				}
				else
				{
					orgBag.irradianceTotal /= polArea;
					orgBag.irradianceTotal *= pixelArea;
					// Same area and percent-of-Global scaling as in run, without the isolated
					// ratio.
					orgBag.irradianceTotal = (float) (orgBag.irradianceTotal * (100. / Global)); //fraction of global flux
				}
				output = plant.getName() + "\t" + organ.name + "\t" + polArea + "\t" +
									String.valueOf(orgBag.irradianceTotal) + "\n";
				fos.write(output.getBytes());
			}
		}

		Temporaire.printDuration(System.currentTimeMillis() - duration);
		System.out.println("irrad soil= " + irradSoil);
		imgs.nbPixels = imgs.nbPixelsX * imgs.nbPixelsY;
		System.out.println("nb pixels= " + imgs.nbPixels + " (" + imgs.nbPixelsX + "x" + imgs.nbPixelsY + ")");

		// soil irradiance
		float irradMax = 0;
		
		Integer[] cellArea = new Integer[nbCellsX*nbCellsY];
		
		for (int c=0; c<nbCellsX*nbCellsY; c++)
		{
			Organ cell = soil.organList.get(c);
			Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
			orgBag.irradianceTotal = 0;
			cellArea[c] = 0;
		}

		for (int i = 0; i < imgs.nbPixelsX; i++)
		{
			for (int j = 0; j < imgs.nbPixelsY; j++)
			{
				int icell = (int) (i / ((float) imgs.nbPixelsX / nbCellsX)); //cell x position
				int jcell = (int) (j / ((float) imgs.nbPixelsY / nbCellsY)); //cell y position
				// Same pixel-to-cell mapping as in run, with y varying fastest within each x
				// column of cells.
				int cellIndex = jcell + icell * nbCellsY;
				Organ cell = soil.organList.get(cellIndex);
				cellArea[cellIndex]++;
				Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
				orgBag.irradianceTotal += soilIrr[i][j];
			}
		}

		for (int c=0; c<nbCellsX*nbCellsY; c++)
		{
			Organ cell = soil.organList.get(c);
			Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
			// The cell value is the mean pixel irradiance as a percent of Global; the count
			// written here is in pixels.
			orgBag.irradianceTotal /= cellArea[c];
			orgBag.irradianceTotal = (float) (orgBag.irradianceTotal * (100. / Global));
			output = soil.getName() + "\t" + cell.name + "\t" + cellArea[c] + "\t" +
								String.valueOf(orgBag.irradianceTotal) + "\n";
			fos.write(output.getBytes());

			irradMax = Math.max(irradMax, orgBag.irradianceTotal);
		}

		//normalize the soil irradiance by the cell values
		for (int i = 0; i < imgs.nbPixelsX; i++)
		{
			for (int j = 0; j < imgs.nbPixelsY; j++)
			{
				int icell = (int) (i / ((float) imgs.nbPixelsX / nbCellsX)); //cell x position
				int jcell = (int) (j / ((float) imgs.nbPixelsY / nbCellsY)); //cell y position
				int cellIndex = jcell + icell * nbCellsY;
				Organ cell = soil.organList.get(cellIndex);
				cellArea[cellIndex]++;
				Mir.OrganBag orgBag = (Mir.OrganBag) cell.bag;
				// Each pixel is replaced by its cell's value over the largest cell value, so the
				// soil image shows cell averages.
				soilIrr[i][j] = orgBag.irradianceTotal / irradMax;
			}
		}		

		// Here the soil image is written only when the image option is positive.
		if (soilMap)
		{
			String imageName = Configuration.getImagePath()
					+ scn.getName() + "_soil.bmp";
			System.out.println("create image " + imageName);
			BufferedImage img = new BufferedImage(imgs.nbPixelsX, imgs.nbPixelsY, BufferedImage.TYPE_INT_RGB);
			File f_img = new File(imageName);

			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0, 0, 200));
			g.fillRect(0, 0, imgs.nbPixelsX, imgs.nbPixelsY);

			for (int i = 0; i < imgs.nbPixelsX; i++)
			{
				for (int j = 0; j < imgs.nbPixelsY; j++)
				{
					Colouring col = new Colouring(0);
					col = new Colouring(soilIrr[i][j]);
					col.rainbow();
					img.getColorModel();
					g.setColor(col.getColor());
					g.fillRect(i, img.getHeight() - j - 1, 1, 1);
				}
			}

			ImageIO.write(img, "bmp", f_img);
		}
	}

}
