/*
 * Gathers the plot, the soil and the stand of plants that make up one scene. Plants are appended
 * through many addPlant overloads that mirror the Plant constructors. createPlantSpeciesMap groups
 * plants by species name and must run before setSpeciesTypes, which loads each tree and merges its
 * types into that plant's Species. layoutImage renders a top view of the plot and the plant
 * positions, and loadFile only derives the scene name.
 */
package jeeb.workspace.archimede.scene;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Point3i;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.archimede.geom.BoundingBox;

public class Scene {

    private String name;
    public ArrayList<Plant> stand;
    /**
     * Null until createPlantSpeciesMap runs. It then holds one Species per distinct species name.
     */
    public Set<Species> speciesSet; // set of contained species
    private Plot plot;
    public Soil soil;
    /**
     * Plant defines no equals or hashCode, so entries are keyed by plant identity.
     */
    public HashMap<Plant, Species> plantSpeciesMap; // keys are plants, values are corresponding species

    public Scene() 
    {
        name = "";
        init ();
    }

    public Scene (String scnName) 
    {
        name = scnName;
        init ();
    }

    /**
     * Leaves speciesSet and plantSpeciesMap null. Only createPlantSpeciesMap creates them.
     */
    private void init ()
    {
        stand = new ArrayList<Plant>();
        plot = new Plot();
        soil = new Soil();
    }

    public String getName() {
        return name;
    }

    public void setName(String sceneName) {
        name = sceneName;
    }

    public Plot getPlot ()
    {
        return plot;
    }

    public void setPlot(Plot plot) 
    {
        this.plot = plot;
    }

    public void setPlotBox ( BoundingBox box )
    {
        plot.setBoundingBox ( box );
    }

    /**
     * Narrows the double corners to float before delegating.
     */
    public void setPlotBox ( Point3d min, Point3d max )
    {
        setPlotBox ( new Point3f ( min ), new Point3f ( max ) );
    }
    public void setPlotBox ( Point3f min, Point3f max )
    {
        plot.setBoundingBox ( min, max );        
    }

    public Point3f getPlotMin ()
    {
        return plot.getMin();
    }

    public Point3f getPlotMax ()
    {
        return plot.getMax();
    }
    public void setPlotSplitting (Point3i splitting)
    {
        plot.setSplitting ( splitting );
    }

    public void setPlotSplitting (int i, int j, int k)
    {
        plot.setSplitting ( i, j, k );
    }

    /**
     * The int is widened to float, so fractional degrees cannot be passed through this method or
     * setlongitude.
     */
    public void setLatitude(int latitude) {
        plot.setLatitude(latitude);
    }

    public void setlongitude(int longitude) {
        plot.setLongitude(longitude);
    }

    public void setAltitude(int altitude) {
        plot.setAltitude(altitude);
    }


    public void addPlant(Plant plant) 
    {
        stand.add(plant);
    }

    public void addPlant(String name, String fileName, Point3f position, float scale)
    {
        stand.add(new Plant(name, fileName, position, scale));
    }

    public void addPlant(String name, String fileName, Point3f position, Point3f eulerAngles, float scale)
    {
        stand.add(new Plant(name, fileName, position, eulerAngles, scale));
    }

    public void addPlant(String name, ArchiTree tree, Point3f position, Point3f eulerAngles, float scale)
    {
        stand.add(new Plant(name, tree, position, eulerAngles, scale));
    }


    @Deprecated
    public void addPlant(String file, Point3f pos, float tw, float incl, float scl) 
    {
        // The automatic name is the stand size before adding, e.g. the third plant gets "2". It
        // can repeat a name given explicitly through another overload.
        String name = String.valueOf(stand.size());
        stand.add(new Plant(name, file, pos, tw, incl, scl));
    }

    public void addPlant(ArchiTree tree, Point3f pos, float tw, float incl, float scl) 
    {
        String name = String.valueOf(stand.size());
        stand.add(new Plant(name, tree, pos, tw, incl, scl));
    }

    @Deprecated
    public void addPlant (String name, String file, Point3f pos, float tw, float incl, float scl)
    {
        stand.add(new Plant(name, file, pos, tw, incl, scl));
    }
    @Deprecated
    public void addPlant (String name, ArchiTree tree, Point3f pos, float tw, float incl, float scl)
    {
        stand.add(new Plant(name, tree, pos, tw, incl, scl));
    }

    public ArrayList<Plant> getStand()
    {
        return stand;
    }

    @Override
    public String toString()
    {
        String str = plot.toString();
        str = str.concat("\nStand\n");
        for (Plant pl : stand) {
            str = str.concat(pl.toString());
        }
        return str;
    }


    /**
     * Rebuilds both collections from scratch on each call. Example: species names pine, pine, oak
     * give two Species in speciesSet and three map entries, with both pine plants sharing one
     * instance.
     */
    public void createPlantSpeciesMap()
    {
        speciesSet = new HashSet<Species>();
        plantSpeciesMap = new HashMap<Plant, Species>();
        HashMap<String, Species> nameSpecies = new HashMap<String, Species>();
        for(Plant plant: stand)
        {
            // Triggers the lazy species name, which needs the plant's fileName to be set.
            String name = plant.getSpeciesName();
            Species species;
            if (nameSpecies.containsKey(name) )
            {
                species = nameSpecies.get(name);
            }
            else
            {
                species = new Species(name);
                speciesSet.add(species);
                nameSpecies.put(name, species);
            }
            plantSpeciesMap.put(plant,species);
        }
    }

    /**
     * Requires createPlantSpeciesMap first; plants added later have no species entry. A plant
     * that loads no tree adds no types. A load exception is only printed, and tree stays null.
     */
    public void setSpeciesTypes()
    {
        for(Plant plant: stand)
        {
            Species species = plantSpeciesMap.get(plant);
            ArchiTree tree = null;
            try {
                tree = plant.loadTree();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tree != null) {
                // Types are added to the shared Species, so all plants of one species feed a
                // single combined type collection.
                species.addTypes(tree.getTypes());
            }
        }
    }


  public BufferedImage layoutImage() 
  {
      // Border around the plot, in pixels
      int border = 40;
      
      // Create a new Image
      BoundingBox plotBB = plot.getBoundingBox(); 
      // Plot extent in metres, computed as max minus min.
      Point3f bbSize = new Point3f(plotBB.getMax()); // Takes the plot bounding box dimensions in meters
      bbSize.sub(plotBB.getMin());
      // Fits the longer side to 800 pixels. For example, a 20 x 10 m plot gives 40 px/m and, with
      // the 40 px border on each side, an 880 x 480 image.
      float scaling = 800f / Math.max(bbSize.x, bbSize.y);
      int imgSizeX = (int)(bbSize.x*scaling) + 2*border;
      int imgSizeY = (int)(bbSize.y*scaling) + 2*border;
      
      BufferedImage bimg = new BufferedImage(imgSizeX, imgSizeY, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = bimg.createGraphics();
      
      // Draw a brown rectangle for the plot
      g.setColor(new Color(80,30,0));
      g.fillRect(border, border, imgSizeX - 2*border, imgSizeY - 2*border);
      
      // Draw yellow axis
      g.setColor(new Color(200,200,0));
      // The axes run along the bottom and left edges of the plot rectangle, and image y grows
      // downward.
      g.drawLine(border, imgSizeY - border, imgSizeX - border, imgSizeY - border);
      g.drawLine(border, imgSizeY - border, border, border);
      // and tick marks every 10 pixels
      for(int i=1; i < bbSize.x*10; i++) {
          // Vertical marks for the X axis
          g.drawLine(border + i*10, imgSizeY - border, border + i*10, imgSizeY - border + 3);
      }
      // The tick count is the extent in metres times ten, spaced 10 pixels apart whatever the
      // scaling; e.g. a 10 m side gives 99 ticks.
      for(int j=1; j < bbSize.y*10; j++) {
          // Horizontal marks for the Y axis
          g.drawLine(border, imgSizeY - border -j*10, border - 3, imgSizeY - border -j*10);
      }
      
      // Clip to the whole image
      g.setClip(0, 0, imgSizeX, imgSizeY);
      
      // Repeat this for each tree registered in the stand
      for (int i = 0; i < stand.size(); i++) 
      {
          Plant plant = stand.get(i);
          // numDta is fixed at 2, so every plant gets the same hue, 0.3.
          int numDta = 2;
          // Draw a colored circle for this plant.
          Color col = Color.getHSBColor((numDta + 1) / 10f, 0.9f, 0.6f);
          g.setColor(col);
          
          // Bounding Box of this tree
          BoundingBox plantBB = new BoundingBox();
          // Default bb is -0.5 to 0.5 on XY
          plantBB = new BoundingBox(new Point3f(-.5f, -.5f, 0), new Point3f(.5f, .5f, 0));
          // With the fixed 1 x 1 m footprint, radius is (1 + 1) * scaling / 4, e.g. 20 px at 40
          // px/m, and each diameter is 40 px.
          int radius = (int) (((plantBB.getMax().x - plantBB.getMin().x + (plantBB.getMax().y - plantBB.getMin().y)) * scaling) / 4);
          int diameterX = (int)((plantBB.getMax().x - plantBB.getMin().x)*scaling);
          int diameterY = (int)((plantBB.getMax().y - plantBB.getMin().y)*scaling);
          // Positions are scaled from the coordinate origin, not from the plot min, and y is
          // flipped. For example, a plant at (5, 5) with scaling 40 and image height 480 gets its
          // 10 px dot with top-left corner at (235, 235).
          int innerRadius = 5; // Beautifully arbitrary
          // -5 ajusts to keep the point at the center
          g.fillOval( (int)(plant.position.x*scaling - innerRadius + border),
          // Minus for to compensate the reversed Y axis
           (int)(imgSizeY - (plant.position.y*scaling + innerRadius + border)), 2*innerRadius, 2*innerRadius);
          // Draw the approximate bounding box of the tree
          g.drawOval( (int)(plant.position.x*scaling - radius + border),
                  (int)(imgSizeY - (plant.position.y*scaling + radius + border)), diameterX, diameterY);
          
          // The axis labels are drawn inside the plant loop, so they are drawn again for each
          // plant and are absent when the stand is empty.
          g.setColor(new Color(200,200,0));
          // draw the X and Y limits
          g.drawString("0", border/2, imgSizeY - border/2 - 1);
          g.drawString(String.valueOf(plotBB.getMax().x), imgSizeX - border/2 - 1, imgSizeY - border/2 - 1);
          g.drawString(String.valueOf(plotBB.getMax().y), border/2, border/2);
      }
      return bimg;
  } // layoutImage
  
  
  /**
   * Sets name from the path between the last separator's index and the last '.', and loads nothing
   * else. A path without a '.' makes substring throw.
   */
  public void loadFile (String fileName)
  {
      System.out.println("separator= <" + System.getProperty("file.separator") + ">");
      Character separator = System.getProperty("file.separator").charAt(0);
      int begin = Math.max(0, fileName.lastIndexOf(separator));
      System.out.println("separator= <" + separator + ">");
      int end = fileName.lastIndexOf(".");
      System.out.println("end: " + end);

      name = fileName.substring(begin, end);
      System.out.println(getName());

      System.out.println("Not yet implemented");
  }

}
