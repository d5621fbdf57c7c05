/*
 * Builds a plant scene from files on disk and then inspects it. A plot file names a stand, and the
 * stand lists plants. Each plant's geometry file is resolved to a "dta" species file that supplies
 * materials, and its "lig" or "pol" file supplies organs. The rest of the code works over the
 * loaded stand.plantList and SpeciesList: top-view layout images, light-model reading, beam area
 * profiles, bounding boxes and a shape hierarchy. The load methods return a new Scene instead of
 * filling this one. SpeciesList order fixes the material column offsets, the colours and the order
 * in which the light-model file is read.
 */
package jeeb.workspace.archimede.old;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.DirectoryConfig;

/**
 * Scene holds one plot, one stand of plants, the species met in that stand and the soil; the
 * drawing and profile methods read the fields of this instance, so they are meant to be called on
 * a Scene returned by a load method.
 */
public class Scene extends NodeScene {

    public String name;
    public Stand stand;
    public Plot plot;

    /**
     * Species in the order they were first met while scanning the stand's plants; a plant's
     * position here gives its layout colour and the first column of its materials in
     * areaProfileInBeamNew.
     */
    public ArrayList<Species> SpeciesList;
    public Soil soil;
    public ArrayList<Material> matList;
    /**
     * Root of the shape hierarchy that setShapes fills as scene, then stand, then plant, then
     * organ.
     */
    public ShapeList Shapes;

    /**
     * The name stays null until setName is called; every container is created empty so loaders can
     * append to it straight away.
     */
    public Scene() {
        setName(null);
        stand = new Stand();
        plot = new Plot();
        SpeciesList = new ArrayList<>();
        soil = new Soil();
        Shapes = new ShapeList();
        matList = new ArrayList<>();
    }

    public Scene(String sceneName) {
        setName(sceneName);
        stand = new Stand();
        plot = new Plot();
        SpeciesList = new ArrayList<>();
        soil = new Soil();
        Shapes = new ShapeList();
    }

    /**
     * Returns a freshly built Scene and does not change this one. The plot file is read first
     * because it yields the stand name, the stand file is read next to get the plant list, and
     * buitPlants then gives each plant its species and organs.
     */
    public Scene loadAmapScene(String sceneName) throws IOException {
        Scene scn;
        scn = new Scene(sceneName);

        // Charger la parcelle et en déduire le nom du peuplement
        ArchimedConfig config = ArchimedConfig.getInstance();
        DirectoryConfig dirConfig = config.dirConfig;
        // The plot file is the scene path plus the scene name plus ".plot", so sceneName must
        // carry no extension.
        scn.plot.setName(dirConfig.getScenePath() + scn.getName() + ".plot");
        // readPlot returns the stand name found in the plot file; that bare name is kept here and
        // expanded into a full path just below.
        scn.stand.name = scn.plot.readPlot(scn.plot.name);
        Stand stand = scn.stand;
        // The stand file sits in the same scene directory with a ".scn" suffix; readStand relies
        // on this name being set before it is called.
        stand.setName(dirConfig.getScenePath() + scn.stand.name + ".scn");
        System.out.println("nom du stand: " + stand.name);

        // Charger les plantes du peuplement
        stand.readStand();

        // Construire les plantes: lecture des dta et des lig correspondant aux plantes
        scn = buitPlants(scn);

        return scn;
    }

    /**
     * Fills a loaded stand in three passes. The first gives each plant a Species, reading every
     * distinct dta file once. The second turns each plant's lig or pol file into Organs whose
     * index points into its species' material list. The third applies each plant's scale,
     * position, twist and incline to its organ shapes.
     */
    public Scene buitPlants(Scene scn) throws IOException {
        Dta dta;
        String dtaName;
        int numDta;
        Plant plant;
        // Construire les plantes: lecture des dta et des lig correspondant aux plantes
        ArchimedConfig config = ArchimedConfig.getInstance();
        DirectoryConfig dirConfig = config.dirConfig;
        System.out.println(">>>>> read dta in " + dirConfig.getLigPath());
        ArrayList<String> dtaNames = new ArrayList<>();
        Dta tempDta = new Dta();
        // dtaNames and scn.SpeciesList grow together, one entry each time a new dta is met, so the
        // same index finds a dta name and its Species; this holds only while scn.SpeciesList
        // starts empty, as it does for a new Scene.
        for (int i = 0; i < scn.stand.plantList.size(); i++) {
            //prendre le nom du dta correspondant à la plante
            plant = scn.stand.plantList.get(i);
            dtaName = tempDta.findName(dirConfig.getLigPath() + plant.name);
            // Plants sharing a dta file share one Species object; for plants A, B, C resolving to
            // x, y, x, the indices come out 0, 1, 0 and only two dta files are read.
            numDta = dtaNames.indexOf(dtaName);
            if (numDta == -1) {
                numDta = dtaNames.size();
                dtaNames.add(dtaName);
                dta = new Dta();
                System.out.println(dtaName);
                dta.readDta(dtaName);
                String separator = File.separator;
                // The species name is the dta file name without folder or extension; for example
                // "/data/lig/oak.dta" gives "oak". Indexing uses the platform separator here.
                String spName = dtaName.substring(dtaName.lastIndexOf(separator) + 1, dtaName.lastIndexOf('.'));
                Species species = new Species(spName);
                species.setMatList(dta.matList);    // transfert de la liste des materiaux
                scn.SpeciesList.add(species);
            }
            plant.species = scn.SpeciesList.get(numDta);
        }
        // Associer chaque plante à son espèce
        HashMap<Plant, Species> plantSpecies;
        // Maps each plant to the Species just assigned; plants are looked up by the Plant object
        // itself.
        plantSpecies = new HashMap<>();
        for (int p = 0; p < scn.stand.plantList.size(); p++) {
            plant = scn.stand.plantList.get(p);
            plantSpecies.put(plant, plant.species);
        }

        // Lire les fichiers de branches (lig ou pol) correspondant à chaque plante
        for (int p = 0; p < scn.stand.plantList.size(); p++) {
            plant = scn.stand.plantList.get(p);
            Species species = plantSpecies.get(plant);

            // Table de correspondance identifiant du materiau versus ordre de definition dans l'espece
            HashMap<Integer, Integer> idPattern = new HashMap<>();
            for (int i = 0; i < species.getMatList().size(); i++) {
                idPattern.put(((Material) species.getMatList().get(i)).ident, i);
            }
            // The last three characters pick the reader, so a name shorter than three characters
            // throws, and a plant with any other suffix gets no organs. The variable l is then
            // reused as the element counter.
            int l = plant.name.length();
            if ((plant.name.substring(l - 3, l)).equals("lig")) {
                System.out.println("===============" + plant.name);
                ElasticLine elastic = new ElasticLine();
                elastic.readFile(dirConfig.getLigPath() + plant.name);
                for (l = 0; l < elastic.elementsList.size(); l++) {
                    ElasticLineElement ligElement = elastic.elementsList.get(l);
                    // Each element copies the mesh template of its material rather than sharing
                    // it, so meshTransform can reshape this copy without touching the species
                    // definition.
                    Mesh mesh = new Mesh(((Material) species.getMatList().get(idPattern.get(ligElement.ident))).mesh);
                    mesh.pointList = ligElement.meshTransform(mesh.pointList);
                    // Elements whose transform returns no points produce no organ, so the organ
                    // count can be lower than the element count.
                    if(mesh.pointList != null) {
                        Organ organ = new Organ();
                        organ.setIndex(idPattern.get(ligElement.ident));
                        organ.shape = new Mesh(mesh);
                        organ.setPlant(plant);
                        plant.organList.add(organ);
                    }
                }
            } else if ((plant.name.substring(l - 3, l)).equals("pol")) {
                // A pol file already holds finished meshes with one ident per mesh, so organs are
                // built straight from them in file order, with no template or transform.
                AmapPol amapol = new AmapPol();
                amapol.readPol(Configuration.getLigPath() + plant.name);
                for (l = 0; l < amapol.meshList.size(); l++) {
                    Organ organ = new Organ();
                    organ.setIndex(idPattern.get(amapol.identList.get(l)));
                    organ.shape = amapol.meshList.get(l);
                    organ.setPlant(plant);
                    plant.organList.add(organ);
                }
            }
        }
        // Passer dans le frame global
        Transformable shp;
        // Every organ of a plant goes through rescaling, then translation to the plant position,
        // then rotation about Z by the twist, then about X by the incline; each call works on the
        // value the previous one returned.
        for (int p = 0; p < scn.stand.plantList.size(); p++) {
            plant = scn.stand.plantList.get(p);
            for (int l = 0; l < plant.organList.size(); l++) {
                shp = plant.organList.get(l).shape;
                shp = shp.reScale(plant.scale);
                shp = shp.translate(plant.position);
                shp = shp.rotateAxisZ(plant.getTwist());
                shp = shp.rotateAxisX(plant.getIncline());
            }
        }
        return scn;
    }

    /**
     * Loads a scene from a given plot file rather than from the configured scene directory. It
     * follows the steps of loadAmapScene plus buitPlants, but it locates dta, lig and pol files
     * through Configuration and, in its last step, only rescales and translates without rotating.
     */
    public Scene loadAmapPlot(File plotFile) throws IOException {

        Scene scn;
        scn = new Scene(plotFile.getName());

        // Charger la parcelle et en déduire le nom du peuplement
        scn.plot.setName(plotFile.getName());
        scn.stand.name = scn.plot.readPlot(plotFile.getAbsolutePath());

        Stand stand = scn.stand;
        // The stand file is looked for beside the plot file, in the same directory, under the
        // stand name plus ".scn".
        stand.setName(plotFile.getParent() + "/" + scn.stand.name + ".scn");

        // Charger les plantes du peuplement
        stand.readStand();

        // Lire les "dta" correspondant aux plantes
        Dta dta;
        String dtaName;
        int numDta;
        Plant plant;
        System.out.println(scn.stand.plantList.size());
        // 1ère étape: construire la liste d'especes
        ArrayList<String> dtaNames = new ArrayList<>();
        Dta tempDta = new Dta();
        for (int i = 0; i < scn.stand.plantList.size(); i++) {
            //prendre le nom du dta correspondant à la plante
            plant = scn.stand.plantList.get(i);
            // dta names are resolved from the plant file in the Configuration lig path; as in
            // buitPlants, the list index matches the SpeciesList index because the scene starts
            // empty.
            dtaName = tempDta.findName(Configuration.getLigPath() + plant.name);
            numDta = dtaNames.indexOf(dtaName);
            if (numDta == -1) {
                numDta = dtaNames.size();
                dtaNames.add(dtaName);
                dta = new Dta();
                System.out.println(dtaName);
                dta.readDta(dtaName);
                // Strips the folder by the last '/', so "/data/lig/oak.dta" gives "oak".
                String spName = dtaName.substring(dtaName.lastIndexOf('/') + 1, dtaName.lastIndexOf('.'));
                Species species = new Species(spName);
                species.setMatList(dta.matList);    // transfert de la liste des materiaux
                scn.SpeciesList.add(species);
            }
            plant.species = scn.SpeciesList.get(numDta);
        }
        // 2nde étape: associer chaque plante à son espèce puis lire ses branches
        HashMap<Plant, Species> map;
        map = new HashMap<>();
        for (int p = 0; p < scn.stand.plantList.size(); p++) {
            plant = scn.stand.plantList.get(p);
            map.put(plant, plant.species);
        }
        for (int p = 0; p < scn.stand.plantList.size(); p++) {
            plant = scn.stand.plantList.get(p);
            Species species = map.get(plant);

            // Table de correspondance identifiant du materiau versus ordre de definition dans l'espece
            HashMap<Integer, Integer> idPattern = new HashMap<>();
            for (int i = 0; i < species.getMatList().size(); i++) {
                idPattern.put(((Material) species.getMatList().get(i)).ident, i);
            }
            int l = plant.name.length();
            if ((plant.name.substring(l - 3, l)).equals("lig")) {
                System.out.println("===============" + plant.name);
                ElasticLine elastic = new ElasticLine();
                elastic.readFile(Configuration.getLigPath() + plant.name);
                for (l = 0; l < elastic.elementsList.size(); l++) {
                    ElasticLineElement ligElement = elastic.elementsList.get(l);
                    Mesh mesh = new Mesh(((Material) species.getMatList().get(idPattern.get(ligElement.ident))).mesh);
                    mesh.pointList = ligElement.meshTransform(mesh.pointList);
                    Organ organ = new Organ();
                    organ.setIndex(idPattern.get(ligElement.ident));
                    organ.shape = new Mesh(mesh);
                    organ.setPlant(plant);
                    plant.organList.add(organ);
                }
            } else if ((plant.name.substring(l - 3, l)).equals("pol")) {
                AmapPol amapol = new AmapPol();
                amapol.readPol(Configuration.getLigPath() + plant.name);
                for (l = 0; l < amapol.meshList.size(); l++) {
                    Organ organ = new Organ();
                    organ.setIndex(idPattern.get(amapol.identList.get(l)));
                    organ.shape = amapol.meshList.get(l);
                    organ.setPlant(plant);
                    plant.organList.add(organ);
                }
            }
        }

        // Etape 3 passer dans le frame global
        Transformable shp;
        // Only scale and position are applied here; twist and incline are not.
        for (int p = 0; p < scn.stand.plantList.size(); p++) {
            plant = scn.stand.plantList.get(p);
            for (int l = 0; l < plant.organList.size(); l++) {
                shp = plant.organList.get(l).shape;
                shp = shp.reScale(plant.scale);
                shp = shp.translate(plant.position);
            }
        }
        return scn;
    }

    /**
     * Draws a top view of the stand with the plot at 100 pixels per unit, a 40-pixel margin, axes,
     * ticks every 10 pixels and a disc for each plant coloured by species, then writes the image
     * to a fixed folder as a BMP.
     */
    public void Layout(Scene scn) {
        int border = 40;
        // For a plot 5 by 3 units the image is 5×100+80 = 580 by 3×100+80 = 380 pixels.
        int imgSizeX = (int) (scn.plot.voxSpace.bbSize.x * 100) + 2 * border;
        int imgSizeY = (int) (plot.voxSpace.bbSize.y * 100) + 2 * border;
        BufferedImage bimg = new BufferedImage(imgSizeX, imgSizeY, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bimg.createGraphics();
        g.setColor(new Color(80, 30, 0));
        g.fillRect(border, border, imgSizeX - 2 * border, imgSizeY - 2 * border);// fond de scene
        g.setColor(new Color(200, 200, 0));

        // Traits du repère
        g.drawLine(border, imgSizeY - border, imgSizeX - border, imgSizeY - border);
        g.drawLine(border, imgSizeY - border, border, border);
        // Graduations sur les axes
        for (int i = 1; i < plot.voxSpace.bbSize.x * 10; i++) {
            g.drawLine(border + i * 10, imgSizeY - border, border + i * 10, imgSizeY - border + 3);
        }
        for (int j = 1; j < plot.voxSpace.bbSize.y * 10; j++) {
            g.drawLine(border, imgSizeY - border - j * 10, border - 3, imgSizeY - border - j * 10);
        }
        g.setClip(0, 0, imgSizeX, imgSizeY);
        Plant plant;
        for (int i = 0; i < stand.plantList.size(); i++) {
            plant = stand.plantList.get(i);
            int numDta = SpeciesList.indexOf(plant.species);
            // Hue is (species index + 1)/10, so species 0 gets hue 0.1 and species 1 gets 0.2.
            // Hues repeat every ten species because HSB hue keeps only the fraction, and a plant
            // whose species is not in SpeciesList gets index -1 and hue 0.
            Color col = Color.getHSBColor(((float) (numDta + 1) / 10.0f), 0.9f, 0.6f);
            g.setColor(col);
            int radius = 10;
            // Image y runs downward, so plot y is flipped by subtracting from imgSizeY; the
            // 20-pixel disc is centred on the plant position offset by the margin.
            g.fillOval((int) (plant.position.x * 100 - radius + border), (int) (imgSizeY - (plant.position.y * 100 + radius + border)), 2 * radius, 2 * radius);
            g.setColor(new Color(200, 200, 0));
            g.drawString("0", border / 2, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.x), imgSizeX - border / 2 - 1, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.y), border / 2, border / 2);
        }
        // A failure to write is reported on the console and not thrown, so the caller cannot tell
        // whether the file exists.
        try {
            String imageName = "D:/Mes Donnees/Simuls/Images/" + this.getName() + "_layout.bmp";
            File layoutFile = new File(imageName);
            ImageIO.write(bimg, "bmp", layoutFile);
            System.out.println("\n" + imageName + " created");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Same picture as Layout, plus a circle around each plant sized from the union of its organ
     * bounding boxes; write errors are thrown to the caller here.
     */
    public void LayoutBB(Scene scn) throws IOException {
        int border = 40;
        int imgSizeX = (int) (scn.plot.voxSpace.bbSize.x * 100) + 2 * border;
        int imgSizeY = (int) (plot.voxSpace.bbSize.y * 100) + 2 * border;
        BufferedImage bimg = new BufferedImage(imgSizeX, imgSizeY, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bimg.createGraphics();
        g.setColor(new Color(80, 30, 0));
        g.fillRect(border, border, imgSizeX - 2 * border, imgSizeY - 2 * border);// fond de scene
        g.setColor(new Color(200, 200, 0));

        // Traits du repère
        g.drawLine(border, imgSizeY - border, imgSizeX - border, imgSizeY - border);
        g.drawLine(border, imgSizeY - border, border, border);
        // Graduations sur les axes
        for (int i = 1; i < plot.voxSpace.bbSize.x * 10; i++) {
            g.drawLine(border + i * 10, imgSizeY - border, border + i * 10, imgSizeY - border + 3);
        }
        for (int j = 1; j < plot.voxSpace.bbSize.y * 10; j++) {
            g.drawLine(border, imgSizeY - border - j * 10, border - 3, imgSizeY - border - j * 10);
        }
        g.setClip(0, 0, imgSizeX, imgSizeY);
        Plant plant;
        for (int i = 0; i < stand.plantList.size(); i++) {
            plant = stand.plantList.get(i);
            int numDta = SpeciesList.indexOf(plant.species);
            Color col = Color.getHSBColor(((float) (numDta + 1) / 10.0f), 0.9f, 0.6f);
            g.setColor(col);
            Organ organ;
            BoundingBox plantBB = new BoundingBox();
            for (int o = 0; o < plant.organList.size(); o++) {
                organ = plant.organList.get(o);
                plantBB = plantBB.findBoundingBox(plantBB, organ.shape.getBoundingBox());
            }
            // The radius is the mean of the box width and depth, halved, in pixels; a box 2 by 1
            // units gives (2+1)×100/4 = 75 pixels.
            int radius = (int) ((plantBB.max.x - plantBB.min.x + plantBB.max.y - plantBB.min.y) * 100 / 4);
            // A fixed 20-pixel disc marks the plant position under the footprint circle.
            g.fillOval((int) (plant.position.x * 100 - 10 + border), (int) (imgSizeY - (plant.position.y * 100 + 10 + border)), 20, 20);
            g.drawOval((int) (plant.position.x * 100 - radius + border), (int) (imgSizeY - (plant.position.y * 100 + radius + border)), 2 * radius, 2 * radius);
            g.setColor(new Color(200, 200, 0));
            g.drawString("0", border / 2, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.x), imgSizeX - border / 2 - 1, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.y), border / 2, border / 2);
        }
        // The output name is the Configuration image path plus the scene name and "_layout.bmp",
        // so each call overwrites the previous layout of the same scene.
        String imageName = Configuration.getImagePath() + this.getName() + "_layout.bmp";
        File f_img = new File(imageName);
        ImageIO.write(bimg, "bmp", f_img);
        System.out.println("\n" + imageName + " created");
    }

    /**
     * Draws the layout scaled so that the larger side of the plot's bounding box spans 800 pixels,
     * marks each plant with a small disc and an ellipse sized from its organ box, and returns the
     * written file, or null when writing fails.
     */
    public File LayoutBB2(Scene scn) {
        int border = 40;
        Point3D bbSize = new Point3D(scn.plot.voxSpace.getBoundingBox().max);
        bbSize = bbSize.minus(scn.plot.voxSpace.getBoundingBox().min);
        // la plus grande dimension de la scene occupe 800 pixels
        float scaling = 800 / Math.max(bbSize.x, bbSize.y);
        int imgSizeX = (int) ((bbSize.x) * scaling) + 2 * border;
        int imgSizeY = (int) ((bbSize.y) * scaling) + 2 * border;
        BufferedImage bimg = new BufferedImage(imgSizeX, imgSizeY, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bimg.createGraphics();
        g.setColor(new Color(80, 30, 0));
        g.fillRect(border, border, imgSizeX - 2 * border, imgSizeY - 2 * border);// fond de scene
        g.setColor(new Color(200, 200, 0));

        // Traits du repère
        g.drawLine(border, imgSizeY - border, imgSizeX - border, imgSizeY - border);
        g.drawLine(border, imgSizeY - border, border, border);
        // Graduations sur les axes: 1 tous les 10 pixels
        for (int i = 1; i < plot.voxSpace.bbSize.x * 10; i++) {
            g.drawLine(border + i * 10, imgSizeY - border, border + i * 10, imgSizeY - border + 3);
        }
        for (int j = 1; j < plot.voxSpace.bbSize.y * 10; j++) {
            g.drawLine(border, imgSizeY - border - j * 10, border - 3, imgSizeY - border - j * 10);
        }
        g.setClip(0, 0, imgSizeX, imgSizeY);
        Plant plant;
        Organ organ;
        for (int i = 0; i < stand.plantList.size(); i++) {
            plant = stand.plantList.get(i);
            int numDta = SpeciesList.indexOf(plant.species);
            Color col = Color.getHSBColor(((float) (numDta + 1) / 10.0f), 0.9f, 0.6f);
            g.setColor(col);
            // boite englobante de la plante, organe par organe
            BoundingBox plantBB = new BoundingBox();
            for (int o = 0; o < plant.organList.size(); o++) {
                organ = plant.organList.get(o);
                plantBB = plantBB.findBoundingBox(plantBB, organ.shape.getBoundingBox());
            }
            // The ellipse width and height are the plant box width and depth in pixels; radius is
            // the mean half-size, used here only for the ellipse's top edge.
            int radius = (int) ((plantBB.max.x - plantBB.min.x + plantBB.max.y - plantBB.min.y) * scaling / 4);
            int diameterX= (int) ((plantBB.max.x - plantBB.min.x)*scaling);
            int diameterY= (int) ((plantBB.max.y - plantBB.min.y)*scaling);
            int innerRadius = 5;
            // Inner marker of radius 5 pixels centred on the plant position, with y flipped as in
            // the other layouts.
            g.fillOval((int) (plant.position.x * scaling - innerRadius + border), (int) (imgSizeY - (plant.position.y * scaling + innerRadius + border)), 2 * innerRadius, 2 * innerRadius);
            g.drawOval((int) (plantBB.min.x* scaling  + border), (int) (imgSizeY - (plant.position.y * scaling + radius + border)), diameterX, diameterY);
            g.setColor(new Color(200, 200, 0));
            g.drawString("0", border / 2, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.x), imgSizeX - border / 2 - 1, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.y), border / 2, border / 2);
        }
        try {
            String imageName = Configuration.getImagePath() + this.getName() + "_layout.bmp";
            File layoutFile = new File(imageName);
            ImageIO.write(bimg, "bmp", layoutFile);
            System.out.println("\n" + imageName + " created");
            return layoutFile;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // Reached only when the write threw, after its message was printed.
        return null;
    }

    /**
     * Builds the same image as LayoutBB2, using this scene's plot and stand, and returns it
     * without writing any file.
     */
    public BufferedImage layoutImage() {
        int border = 40;
        Point3D bbSize = new Point3D(plot.voxSpace.getBoundingBox().max);
        bbSize = bbSize.minus(plot.voxSpace.getBoundingBox().min);
        // la plus grande dimension de la scene occupe 800 pixels
        float scaling = 800 / Math.max(bbSize.x, bbSize.y);
        int imgSizeX = (int) ((bbSize.x) * scaling) + 2 * border;
        int imgSizeY = (int) ((bbSize.y) * scaling) + 2 * border;
        BufferedImage bimg = new BufferedImage(imgSizeX, imgSizeY, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bimg.createGraphics();
        g.setColor(new Color(80, 30, 0));
        g.fillRect(border, border, imgSizeX - 2 * border, imgSizeY - 2 * border);// fond de scene
        g.setColor(new Color(200, 200, 0));

        // Traits du repère
        g.drawLine(border, imgSizeY - border, imgSizeX - border, imgSizeY - border);
        g.drawLine(border, imgSizeY - border, border, border);
        // Graduations sur les axes: 1 tous les 10 pixels
        for (int i = 1; i < plot.voxSpace.bbSize.x * 10; i++) {
            g.drawLine(border + i * 10, imgSizeY - border, border + i * 10, imgSizeY - border + 3);
        }
        for (int j = 1; j < plot.voxSpace.bbSize.y * 10; j++) {
            g.drawLine(border, imgSizeY - border - j * 10, border - 3, imgSizeY - border - j * 10);
        }
        g.setClip(0, 0, imgSizeX, imgSizeY);
        Plant plant;
        Organ organ;
        for (int i = 0; i < stand.plantList.size(); i++) {
            plant = stand.plantList.get(i);
            int numDta = SpeciesList.indexOf(plant.species);
            Color col = Color.getHSBColor(((float) (numDta + 1) / 10.0f), 0.9f, 0.6f);
            g.setColor(col);
            // boite englobante de la plante, organe par organe
            BoundingBox plantBB = new BoundingBox();
            for (int o = 0; o < plant.organList.size(); o++) {
                organ = plant.organList.get(o);
                plantBB = plantBB.findBoundingBox(plantBB, organ.shape.getBoundingBox());
            }
            int radius = (int) ((plantBB.max.x - plantBB.min.x + plantBB.max.y - plantBB.min.y) * scaling / 4);
            int diameterX= (int) ((plantBB.max.x - plantBB.min.x)*scaling);
            int diameterY= (int) ((plantBB.max.y - plantBB.min.y)*scaling);
            int innerRadius = 5;
            g.fillOval((int) (plant.position.x * scaling - innerRadius + border), (int) (imgSizeY - (plant.position.y * scaling + innerRadius + border)), 2 * innerRadius, 2 * innerRadius);
            g.drawOval((int) (plantBB.min.x* scaling  + border), (int) (imgSizeY - (plant.position.y * scaling + radius + border)), diameterX, diameterY);
            g.setColor(new Color(200, 200, 0));
            g.drawString("0", border / 2, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.x), imgSizeX - border / 2 - 1, imgSizeY - border / 2 - 1);
            g.drawString(String.valueOf(plot.voxSpace.boundingBox.max.y), border / 2, border / 2);
        }
        return bimg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return (name);
    }

    /**
     * Prints one tab-separated line per material, species by species in list order, and then the
     * soil material.
     */
    public void showMaterials() {
        int s, m;
        Material mat;
        for (s = 0; s < SpeciesList.size(); s++) {
            for (m = 0; m < SpeciesList.get(s).getMatList().size(); m++) {
                mat = (Material) SpeciesList.get(s).getMatList().get(m);
                System.out.println(SpeciesList.get(s).getName() + "\t" + mat.name + "\t" + mat.ident + "\t" + mat.shapeName);
            }
        }
        mat = soil.material;
        System.out.println("Soil\t" + mat.name + "\t" + mat.ident + "\t" + mat.shapeName);
    }

    // Lecture fichiers "Modčle de propagation de la lumičre des matériaux"
    public void readRadModels(int modelNumber) throws IOException {
        // Reads one light model per material from the scene's "_radModels" file and stores it on
        // that material. Lines are consumed in SpeciesList order, then material list order, and
        // one last line goes to the soil, so the file must list them in exactly that order.
        int s, m;
        Material mat;
        ArchimedConfig config = ArchimedConfig.getInstance();
        DirectoryConfig dirConfig = config.dirConfig;
        // The file is the scene path plus the scene name plus "_radModels" plus the number plus
        // ".txt", so model 2 of scene "s" is "s_radModels2.txt".
        String fileName = dirConfig.getScenePath() + name + "_radModels" + modelNumber + ".txt";
        System.out.println("radModel: " + fileName);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        String line;
        StringTokenizer st;
        String params;

        for (s = 0; s < SpeciesList.size(); s++) {
            for (m = 0; m < SpeciesList.get(s).getMatList().size(); m++) {
                mat = (Material) SpeciesList.get(s).getMatList().get(m);
                // A file with fewer lines than materials plus one gives a null line here, and the
                // tokenizer then throws.
                line = reader.readLine();
                st = new StringTokenizer(line);
                // The first four tokens of each line are skipped, so only the fields after them
                // reach ModelFactory.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                st.nextToken();
                params = "";
                // The remaining tokens are joined with a tab after each one, so tokens a b c
                // become "a\tb\tc\t", trailing tab included.
                while (st.hasMoreTokens()) {
                    params = params.concat(st.nextToken() + "\t");
                }
                mat.radModel = new Model();
                mat.radModel = ModelFactory.construct(params);
            }
        }
        // The soil line must come after all the species lines.
        mat = soil.material;
        line = reader.readLine();
        st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        st.nextToken();
        st.nextToken();
        params = "";
        while (st.hasMoreTokens()) {
            params = params.concat(st.nextToken() + "\t");
        }
        mat.radModel = new Model();
        mat.radModel = ModelFactory.construct(params);
    }

    /**
     * Prints a vertical profile of polygon area inside a vertical cylinder, one column per
     * material of every species. A polygon counts when its convex barycentre lies within
     * beamRadius of the beam centre in x and y, and its area is added to the height slice nearest
     * its barycentre z.
     */
    public void areaProfileInBeamNew(float beamCenterX, float beamCenterY, float beamRadius, float step) {
        float radius2 = beamRadius * beamRadius;
        // Slices are step high and ten extra are kept above the plot top; a 2.0 high plot with
        // step 0.1 gives 30 slices.
        int nbSteps = (int) (plot.voxSpace.bbSize.z / step + 10);
        int nbMats = 0;
        int s, m;
        for (s = 0; s < SpeciesList.size(); s++) {
            nbMats = nbMats + SpeciesList.get(s).getMatList().size();
        }
        String[] matName = new String[nbMats];

        // Columns are laid out species after species, each with its materials in list order; the
        // column heading joins the species name and the material name with nothing between them.
        nbMats = 0;
        for (s = 0; s < SpeciesList.size(); s++) {
            for (m = 0; m < SpeciesList.get(s).getMatList().size(); m++) {
                matName[nbMats] = (SpeciesList.get(s).getName()).concat(((Material) SpeciesList.get(s).getMatList().get(m)).name);
                nbMats = nbMats + 1;
            }
        }

        float histos[][] = new float[nbSteps][nbMats];
        Plant plant;
        Organ organ;
        Shape3D shp;
        Polygon3D pol;
        float dist2ToBeam;
        Point3D bary;
        float area;
        int index;
        Species species;
        for (int p = 0; p < stand.plantList.size(); p++) {
            plant = stand.plantList.get(p);
            species = plant.species;
            // trouver le n° d'espčce et en deduire le premier materiau irradiant
            for (s = 0; species.getName().compareTo(SpeciesList.get(s).getName()) != 0; s++)
                ;

            // s is found by comparing names with SpeciesList, and the loop stops at the first
            // match. A species not found runs past the list end and throws. The first column of
            // this species is the total material count of the species before it: with species of 3
            // and 2 materials, species 1 starts at column 3 and its organ index 1 lands in column
            // 4.
            m = 0;
            for (int i = 0; i < s; i++) {
                m = m + SpeciesList.get(i).getMatList().size();
            }
            System.out.println(species.getName() + ": sp" + s + " mat=" + m + "(matsize:" + species.getMatList().size() + ")");
            for (int o = 0; o < plant.organList.size(); o++) {
                organ = plant.organList.get(o);
                shp = organ.shape;
                // Organ shapes are treated as polygon meshes here; a shape of another type throws
                // ClassCastException.
                NonParametric3D p3D = (NonParametric3D) shp;
                for (int f = 0; f < (p3D.getNbPolygons()); f++) {
                    pol = p3D.getPolygon(f);
                    bary = pol.getConvexBarycenter();
                    // Only x and y are compared with the beam, using the squared distance against
                    // the squared radius so that no square root is needed.
                    dist2ToBeam = (bary.x - beamCenterX) * (bary.x - beamCenterX) + (bary.y - beamCenterY) * (bary.y - beamCenterY);
                    // si ce barycentre appartient au faisceau
                    if (dist2ToBeam <= radius2) {
                        area = pol.getConvexArea();
                        // The slice is the barycentre height divided by step, rounded to nearest;
                        // z = 0.26 with step 0.1 gives slice 3. Negative heights are clamped to
                        // slice 0, but a height past the last slice is not clamped and throws.
                        index = (int) (bary.z / step + 0.5f);
                        index = Math.max(index, 0);
                        histos[index][m + organ.getIndex()] = histos[index][m + organ.getIndex()] + area;
                    }
                }
            }
        }
        System.out.print("\nmatName\theight\t");
        for (m = 0; m < nbMats; m++) {
            System.out.print(matName[m] + "\t");
        }
        for (int i = 0; i < nbSteps; i++) {
            // Each row prints the slice number, (i+0.5)×step as its height, and the summed area
            // per material column.
            System.out.print("\n" + i + "\t" + ((i + 0.5f) * step) + "\t");
            for (int j = 0; j < nbMats; j++) {
                System.out.print(histos[i][j] + "\t");
            }
        }
    }

    /**
     * Union of the bounding boxes of every organ of every plant; an empty stand returns the
     * default new BoundingBox.
     */
    public BoundingBox getBoundingBox(){
        BoundingBox BB= new BoundingBox();
        Shape3D shp;
        for(Plant plant: stand.plantList){
            for(Organ organ: plant.organList){
                shp=organ.shape;
                BB=BB.findBoundingBox(BB,shp.getBoundingBox());
            }
        }
        return BB;
    }

    /**
     * Sets the bounding box of the plot's voxel space, which layoutImage, LayoutBB2 and the tick
     * loops read back.
     */
    public void setBoundingBox(BoundingBox boundingBox) {
        plot.voxSpace.setBoundingBox(boundingBox);
    }

    /**
     * Wraps the two corners in a BoundingBox and stores it on the plot's voxel space, as the
     * overload above does.
     */
    public void setBoundingBox(Point3D min, Point3D max) {
        BoundingBox boundingBox = new BoundingBox(min, max);
        plot.voxSpace.setBoundingBox(boundingBox);
    }

    /**
     * Groups organ shapes under each plant, plants under the stand and the stand under Shapes, and
     * gives each organ shape the material of its species at its organ index.
     */
    public void setShapes() {
        Material mat;
        stand.shape = new ShapeList();
        Species species;
        for (Plant plant : stand.plantList) {
            species = plant.species;
            plant.shape = new ShapeList();
            for (Organ organ : plant.organList) {
                // Plants without a species still add their organ shapes, but no material is set on
                // them.
                if (species != null) {
                    mat = (Material) species.getMatList().get(organ.getIndex());
                    organ.shape.setMaterial(mat);
                }
                plant.shape.shapes.add(organ.shape);
            }
            stand.shape.shapes.add(plant.shape);
        }
        // Shapes is appended to, not cleared, so each call adds another stand entry beside any
        // earlier ones.
        Shapes.shapes.add(stand.shape);
    }

    /**
     * Adds the plant to the stand only; it gets no species or organs here, and no entry in Shapes
     * until setShapes runs.
     */
    public void addPlant(Plant plant){
        stand.plantList.add(plant);
    }
}
