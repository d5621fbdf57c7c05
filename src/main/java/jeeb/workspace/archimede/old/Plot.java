/*
 * Reads a plot description file into a voxel space and returns the stand name. readPlot parses
 * fixed lines in order: stand name and a detail integer, bounding-box min, bounding-box max, and
 * split counts along x, y and z. It then skips one line and reads latitude, longitude and
 * altitude. From the box and splits it derives the size of one voxel. The no-argument readPlot
 * uses the name field as the file path.
 */
package jeeb.workspace.archimede.old;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.StringTokenizer;

public class Plot {
    public String name;
    /**
     * Set to a fresh Point3D in both constructors and not read by this class.
     */
    Point3D position;
    // Compass rose
    float azimuth;
    // Coord WGS84
    float latitude;
    float longitude;
    float altitude;

    public VoxelSpace voxSpace;


    public Plot() {
        name = null;
        position = new Point3D();
        voxSpace = new VoxelSpace();
    }

    public Plot(String plotName) {
        name = plotName;
        position = new Point3D();
        voxSpace = new VoxelSpace();
    }

    public String readPlot() {
        return readPlot(this.name);
    }

    public String readPlot(String plotName) {
        String standName = "";
        BufferedReader reader;
        try {
            // Only probes whether the file opens. On failure it prints a message and carries on,
            // so the FileReader below throws too and the outer catch handles it.
            new FileInputStream(plotName);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            System.out.println("can't open file " + plotName);
        }
        try {
            // Box and splits fill local objects, and voxSpace is replaced only after every line
            // parses. A failure part way leaves the previous voxel space. Latitude, longitude and
            // altitude are written straight to the fields, so they may already have changed.
            VoxelSpace voxSp = new VoxelSpace();
            BoundingBox bb = new BoundingBox();

            reader = new BufferedReader(new FileReader(plotName));
            String line;
            StringTokenizer st;

            // readLine returns null at end of file; StringTokenizer then throws
            // NullPointerException, which lands in the catch below.
            line = reader.readLine();
            st = new StringTokenizer(line);
            standName = st.nextToken();
            // detail is only printed, never stored.
            int detail = Integer.parseInt(st.nextToken());
            System.out.println("Stand= " + standName + " " + detail);

            line = reader.readLine();
            st = new StringTokenizer(line);
            bb.min.x = Float.parseFloat(st.nextToken());
            bb.min.y = Float.parseFloat(st.nextToken());
            bb.min.z = Float.parseFloat(st.nextToken());

            line = reader.readLine();
            st = new StringTokenizer(line);
            bb.max.x = Float.parseFloat(st.nextToken());
            bb.max.y = Float.parseFloat(st.nextToken());
            bb.max.z = Float.parseFloat(st.nextToken());

            line = reader.readLine();
            st = new StringTokenizer(line);
            voxSp.xSplits = Integer.parseInt(st.nextToken());
            voxSp.ySplits = Integer.parseInt(st.nextToken());
            voxSp.zSplits = Integer.parseInt(st.nextToken());

            // This line is read and discarded.
            line = reader.readLine();

            line = reader.readLine();
            st = new StringTokenizer(line);
            this.latitude = Float.parseFloat(st.nextToken());
            this.longitude = Float.parseFloat(st.nextToken());
            this.altitude = Float.parseFloat(st.nextToken());

            System.out.println(this.latitude + " / " + this.longitude + " / " + this.altitude);

            voxSp.boundingBox = bb;
            // E.g. min (0,0,0), max (10,20,5) and splits 10 4 5 give a voxel size of (1,5,1). A
            // zero split count yields an infinite or NaN size rather than an exception, since this
            // is float division.
            voxSp.bbSize = bb.max.minus(bb.min);
            voxSp.voxelSize.setX(voxSp.getBbSize().x / voxSp.getXSplits());
            voxSp.voxelSize.y = voxSp.bbSize.y / voxSp.ySplits;
            voxSp.voxelSize.z = voxSp.bbSize.z / voxSp.zSplits;
            voxSpace = voxSp;
        } catch (Exception e) {
            System.out.println("pb in reading " + plotName);
        }
        return standName;
    }

    public void setName(String plotName) {
        this.name = plotName;
    }

    /**
     * Reads the current voxel space's box; before a successful readPlot, that is the box of the
     * default VoxelSpace.
     */
    public Point3D getMin() {
        return this.voxSpace.boundingBox.getMin();
    }

    public Point3D getMax() {
        return this.voxSpace.boundingBox.getMax();
    }

}
