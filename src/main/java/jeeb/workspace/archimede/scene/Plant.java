/*
 * Represents one plant placed in a scene. It holds either a ready ArchiTree or a file name from
 * which loadTree lazily builds one, choosing the OPF or elastic-line loader by the file extension.
 * getTransformedTree and getUntransformedTree share the transformed flag, so the position offset
 * is added to every node geometry at most once and can later be subtracted again. Species names
 * come from the file name after stripping directories, the extension and trailing digits, and are
 * cached in speciesName. The Attributable methods all delegate to the attributes store.
 */
package jeeb.workspace.archimede.scene;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import jeeb.lib.formats.ElasticLineLoader;
import jeeb.lib.formats.OPFLoader;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.SimpleGeometry;
import jeeb.lib.structure.conditions.ArchiCondition;
import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.light.LambertianModel;
import jeeb.workspace.archimede.light.RadiativeModel;
import jeeb.workspace.archimede.util.Attributable;
import jeeb.workspace.archimede.util.Attribute;
import jeeb.workspace.archimede.util.Attributes;

public class Plant implements Attributable{
    String name;
    String speciesName;

    /**
     * Null when the plant is built from a tree. loadTree and the species-name methods read it.
     */
    String fileName = null;
    
    /**
     * Holds the cached result of loadTree. Once it is non-null it is never reloaded, and
     * translateTree edits its node geometries in place.
     */
    public ArchiTree tree;  
    /**
     * True while the position offset is applied to tree. getTransformedTree sets it and
     * getUntransformedTree clears it.
     */
    boolean transformed;
    Point3f position = new Point3f();
    /**
     * Set by the Euler constructors, and zero for the four-argument one. The transform methods
     * here apply only position.
     */
    Point3f eulerAngles;
    float scale = 1;
    @Deprecated
    float twist = 0, incline = 0;

    /**
     * Created only by the constructors that call new Attributes(). With the others it stays null,
     * and it must be assigned before the Attributable methods below are used.
     */
    public Attributes attributes = null;


    public Plant(String name, String fileName, Point3f position, float scale)
    {
        this.name = name;
        this.fileName = fileName;
        tree = null;
        this.position = position;
        this.eulerAngles = new Point3f();
        this.scale = scale;
        this.transformed = false;
    }

    public Plant(String name, String fileName, Point3f position, Point3f eulerAngles, float scale)
    {
        this.name = name;
        this.fileName = fileName;
        tree = null;
        this.position = position;
        this.eulerAngles = eulerAngles;
        this.scale = scale;
        this.transformed = false;
    }

    public Plant(String name, ArchiTree tree, Point3f position, Point3f eulerAngles, float scale)
    {
        this.name = name;
        this.fileName = null;
        this.tree = tree;
        this.position = position;
        this.eulerAngles = eulerAngles;
        this.scale = scale;
        this.transformed = false;
    }

   
    @Deprecated
    public Plant(String name)
    {
        this.name = name;
        this.fileName = null;
        this.position = null;
        this.twist = 0;
        this.incline = 0;
        this.scale = 1;
        this.transformed = false;
        this.attributes = new Attributes();
    }
    
    @Deprecated
    public Plant(String name, String file, Point3f pos, float tw, float incl, float scl)
    {
        this.name = name;
        this.fileName = file;
        this.position = pos;
        this.twist = tw;
        this.incline = incl;
        this.scale = scl;
        this.transformed = false;
        this.attributes = new Attributes();
    }

    @Deprecated
    public Plant(String name, ArchiTree tree, Point3f pos, float tw, float incl, float scl)
    {
        this.name = name;
        this.fileName = null;
        this.tree = tree;
        this.position = pos;
        this.twist = tw;
        this.incline = incl;
        this.scale = scl;
        this.transformed = false;
        this.attributes = new Attributes();

    }

    public Plant(String name, ArchiTree tree)
    {
        this.name = name;
        this.tree = tree;
        this.position = new Point3f();
        this.twist = 0;
        this.incline = 0;
        this.scale = 1;
        this.transformed = false;
    }
    
    /**
     * Reports the deprecated twist and incline, not eulerAngles, so plants built with the Euler
     * constructors show 0 for both.
     */
    @Override
    public String toString() 
    {
        String str = name +"\t" + "fileName:\t" + fileName+"\n"+
        "position\t" + position +"\t" + "twist\t" + twist +"\t" + "incline\t" + incline +"\t" + "scale\t" + scale +"\n"  ;
        return str;
    }


    /**
     * Adds the offset to the (x, y, z) of each node geometry and leaves w unchanged, because the
     * added w is 0. Nodes without a geometry are skipped. Each moved position is written back with
     * setPosition. Requires tree to be non-null.
     */
    public void translateTree ( Point3f position )
    {
        Collection<ArchiNode> nodes = tree.getNodes();
        for ( ArchiNode node : nodes )
        {
            SimpleGeometry sg = node.getGeometry();
            if ( sg != null )
            {
                Vector4f pos = sg.getPosition();
                pos.add ( new Vector4f ( position.x, position.y, position.z, 0 ) );
                sg.setPosition ( pos );
            }
        }
    }


    public Point3f getPosition () 
    {
        return position;
    }

    public void setPosition(Point3f pos) 
    {
        this.position = pos;
    }  
    
    public void setScale (float scl)
    {
        this.scale = scl;
    }
    
    public String getFileName ()
    {
        return fileName;
    }
    
    public void setFileName (String fName)
    {
        fileName = fName;
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String string)
    {
        this.name = string;
    }

    /**
     * Fills speciesName from fileName only when it is unset, so a name given explicitly earlier is
     * kept.
     */
    public void setSpeciesName ()
    {
        if (speciesName==null)
        {
            speciesName = getSpeciesName(fileName);
        }

    }

    public void setSpeciesName(String spName)
    {
        this.speciesName = spName;
    }

    /**
     * Loads only when no tree is cached, so a tree given to a constructor or produced by an
     * earlier call is returned as is.
     */
    public ArchiTree loadTree() throws Exception {

    	if (tree == null)
    	{
	        String fullName = fileName;
	        File file = new File (fullName);
	        // A name that is not an existing file is retried under the configured lig directory.
	        // If that also fails, only a message is printed, and the extension dispatch below
	        // still runs on the joined path.
	        if (!file.isFile()) {
	            ArchimedConfig conf = ArchimedConfig.getInstance();
	            fullName =  conf.dirConfig.getLigPath() + fileName;
	            file = new File(fullName);
                if(!file.isFile())
                {
                    System.out.println("file "+fullName+" not found!!!");
                }
	    
	        }

            // Dispatch is by extension only. A name ending in neither .opf nor .lig leaves tree
            // null.
            if(fullName.endsWith(".opf"))
            {
                System.out.println("opf");
                OPFLoader loader = new OPFLoader(fullName);
                tree = loader.load();
            }
            else if(fullName.endsWith(".lig"))
            {

                System.out.println("ligne");
                // The .dta companion shares the root of the .lig name with trailing digits
                // dropped, e.g. pine03.lig gives pine.dta. Symbol patterns come from the
                // configured pattern path.
                String dtaName = this.getRootName(fullName);
                dtaName = dtaName.concat(".dta");
                System.out.println("dta Name: "+dtaName);
                ElasticLineLoader loader = new ElasticLineLoader(fullName, dtaName);
                loader.setSmbPath(ArchimedConfig.getInstance().dirConfig.getPatternPath());
                tree = loader.load();
            }
    	}

        System.out.println("file: "+fileName+"\ttree:\t"+ tree );
        return tree;
    }

    /**
     * Precondition: fileName contains a '.', otherwise substring throws before the try is reached.
     * Example: dir/pine03.opf becomes dir/pine03, then the loop drops the 3 and the 0 to give
     * dir/pine.
     */
    public String getRootName (String fileName)
    {
        // remove extension
        String rootName = fileName.substring(0, fileName.lastIndexOf("."));
        // remove numbers at the end
        int lastIndex = rootName.length()-1;
        // If every remaining character is a digit, lastIndex reaches -1 and charAt throws, so the
        // fixed name "a" is returned instead.
        try {
        while ((rootName.charAt(lastIndex) >= '0') && (rootName.charAt(lastIndex) <= '9'))
            lastIndex--;
        return rootName.substring(0, lastIndex+1);
        }
        catch (Exception e) {
            return "a";
        }
    }

    /**
     * The flag makes repeated calls apply the offset only once. For example, position (20,16,0)
     * moves a node at (1,2,0) to (21,18,0) on the first call only.
     */
    public ArchiTree getTransformedTree() throws Exception
    {
        tree = loadTree();
        if (tree != null)
        {
            if ( !transformed )
            {
                translateTree ( position );
                transformed = true;
            }
        }
        return tree;
    }

    /**
     * Undoes the offset by translating with the negated current position. This restores the loaded
     * coordinates only if position is unchanged since getTransformedTree.
     */
    public ArchiTree getUntransformedTree () throws Exception
    {
        tree = loadTree();
        if (tree != null)
        {
            if (!transformed) return tree;
            else
            {
                Vector3f pos = new Vector3f ( position );
                pos.negate();
                translateTree ( new Point3f ( pos ) );
                transformed = false;
            }
        }
        return tree;
    }

    /**
     * Node filter that accepts exactly the nodes carrying a geometry. Being an inner class, it
     * needs a Plant instance to be created.
     */
    public class GeometryCondition implements ArchiCondition 
    {
        @Override
        public boolean isCorrect(ArchiNode node)
        {
            SimpleGeometry geom = node.getGeometry();
            if (geom != null)
                return true;
            else
                return false;
        }
    }

    /**
     * Cuts everything up to the last File.separator (-1 plus 1 gives index 0 when there is none),
     * then applies getRootName, e.g. pine03.opf gives pine.
     */
    private String getSpeciesName(String name) {
        int beginIndex = name.lastIndexOf(File.separator)+1;
        String species = name.substring(beginIndex);
        species = getRootName(species);

        return species;
    }

    /**
     * Derives the name from fileName on the first call and caches it, so fileName must be non-null
     * at that point.
     */
    public String getSpeciesName() {
        if(speciesName!=null)
            return speciesName;
        else
        {
            String defaultSpeciesName = getSpeciesName(fileName);
            this.setSpeciesName(defaultSpeciesName);
            return speciesName;
        }
    }

    /**
     * Each Attributable method forwards to attributes without a null check.
     */
    @Override
    public Attribute<?> getAttribute(String key) {
        return attributes.getAttribute(key);
    }
    
    @Override
    public <T> void setAttribute(String key, T attribute) {
      attributes.set(key, attribute);
        
    }

    @Override
    public <T> T getValue(String key) {
        return attributes.getValue(key);
    }

    @Override
    public Map<String, Class> getAttributeKeys()
    {
        return attributes.getAttributeKeys();
    }

    @Override
    public void removeAttribute(String key)
    {
        attributes.removeAttribute(key);
    }

    /**
     * Demonstrates loading a tree from a fixed path, then storing and reading back a plain value
     * and a LambertianModel through the attribute API. The deprecated constructor used here is one
     * that creates attributes, which the calls below need.
     */
    public static void main(String args[])throws Exception{
        Plant plant = new Plant("sapN0A0_1out.opf","D:\\Mes Donnees\\Simuls\\Plants\\sapN0A0_1.opf", new Point3f(20,16,0), 0,0,1);
        plant.loadTree();
        
        plant.getSpeciesName(plant.fileName);
        plant.attributes.set("Species", "coffee");
        Attribute att = plant.getAttribute("Species");
        System.out.println("Attribute for 'species': " + att.getValue());
        
        LambertianModel model = new LambertianModel(0.5f, 0);
        plant.setAttribute("RadiativeModel", model);
        Class nModel = plant.getAttribute("RadiativeModel").getValue().getClass();
        System.out.println(nModel);
        // getValue is generic, so assigning the result to a RadiativeModel variable fixes its
        // type.
        RadiativeModel rModel = plant.getValue("RadiativeModel");
        System.out.println(rModel);
        System.out.println(rModel.getReflectance());
        
        System.out.println(plant.getAttribute("RadiativeModel").getValue());
    }



}
