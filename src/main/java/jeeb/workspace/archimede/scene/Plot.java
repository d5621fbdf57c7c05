/*
 * Describes the ground area of a scene. Its extent and voxel splitting live in a VoxSpace that the
 * constructor creates, and most accessors simply forward to it, while latitude, longitude and
 * altitude are stored here. Because the bounds are held by the VoxSpace, replacing it with
 * setVoxSpace changes what every bound getter and setter sees.
 */
package jeeb.workspace.archimede.scene;

import javax.vecmath.Point3f;
import javax.vecmath.Point3i;

import jeeb.workspace.archimede.geom.BoundingBox;
import jeeb.workspace.archimede.geom.VoxSpace;

public class Plot {

    private String name;

    /**
     * Non-null after construction unless setVoxSpace(null) is called. Every bound and splitting
     * method dereferences it.
     */
    private VoxSpace voxSpace;

    private float latitude;
    private float longitude;
    private float altitude;

    public Plot()
    {
        setVoxSpace(new VoxSpace());

    }
    public void setName ( String name )
    {
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    public void setVoxSpace ( VoxSpace voxSpace )
    {
        this.voxSpace = voxSpace;
    }

    public VoxSpace getVoxSpace ()
    {
        return voxSpace;
    }

    public BoundingBox getBoundingBox ()
    {
        return voxSpace.getBoundingBox();
    }

    public Point3f getMin ()
    {
        return voxSpace.getMin();
    }

    public Point3f getMax ()
    {
        return voxSpace.getMax();
    }

    public void setBoundingBox ( BoundingBox bb )
    {
        voxSpace.setBoundingBox ( bb );
    }

    public void setBoundingBox ( Point3f min, Point3f max )
    {
        voxSpace.setBoundingBox ( min, max );
    }

    public Point3i getSplitting ()
    {
        return voxSpace.getSplitting();
    }

    /**
     * Writes the corner directly into the VoxSpace's bb field rather than through
     * VoxSpace.setBoundingBox. setMax does the same for the other corner.
     */
    public void setMin ( Point3f min )
    {
        voxSpace.bb.setMin ( min );
    }

    public void setMax ( Point3f max )
    {
        voxSpace.bb.setMax ( max );
    }

    public void setSplitting ( Point3i splitting )
    {
        voxSpace.setSplitting ( splitting );
    }

    public void setSplitting (int i, int j, int k)
    {
        voxSpace.setSplitting ( i, j, k );
    }


    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getAltitude() {
        return altitude;
    }

    @Override
    public String toString()
    {
        // Concatenates the bounding box, the splitting and the three geographic values, one per
        // line. It calls getBoundingBox, so voxSpace must be set.
        String str = "\nPlot\n";
        str = str.concat( this.getBoundingBox().toString() );
        str = str.concat( "splitting\t" + this.getSplitting().toString() );
        str = str.concat("latitude(\ufffd)\t" + latitude+"\n");
        str = str.concat("longitude(\ufffd)\t" + longitude+"\n");
        str = str.concat("altitude(m)\t" + altitude+"\n");
        return str;
    }

    /**
     * Changes one coordinate of the existing min corner in place and keeps its other coordinates.
     * setMinY, setMaxX and setMaxY do the same for their axes.
     */
    public void setMinX(float x) {
        voxSpace.bb.min.x = x;
    }

    public void setMinY(float y) {
        voxSpace.bb.min.y = y;
    }

    public void setMaxX(float x) {
    	voxSpace.bb.max.x = x;
    }

    public void setMaxY(float y) {
    	voxSpace.bb.max.y = y;
    }

    /**
     * Returns the box extent as computed by the bounding box's own getSize.
     */
    public Point3f getSize() {
    	return voxSpace.bb.getSize();
    }

}
