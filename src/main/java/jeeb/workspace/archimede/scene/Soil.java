/*
 * Gives the soil a name and a radiative model, initially NoModel, and builds flat rectangular soil
 * patches covering a plot's x-y extent at the plot's minimum z. One overload turns a target patch
 * count into a grid size and passes it to the other, which cuts the plot into a regular grid of
 * quad meshes tagged with the soil type.
 */
package jeeb.workspace.archimede.scene;

import java.util.ArrayList;

import javax.vecmath.Point3f;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.MeshGeometry;
import jeeb.lib.structure.mesh.Polygon3D;
import jeeb.workspace.archimede.light.NoModel;
import jeeb.workspace.archimede.light.RadiativeModel;

public class Soil {

    String name;
    public RadiativeModel model;

    public Soil(){
        name = "soil";
        model = new NoModel();
    }
    
    /**
     * Builds a new ArchiType on each call, so callers compare the result with equals rather than
     * by reference.
     */
    public static ArchiType getType(){
        return new ArchiType("soil", (short)99);
    }

    public static ArrayList<ArchiNode> createSoilCells(Point3f plotMin, Point3f plotMax, int nbPatches){
        System.out.println("Creating soil patches...");
        // compute the mean patch area and get its square root
        double plotArea = (plotMax.x-plotMin.x)*(plotMax.y-plotMin.y);
        double cellArea = plotArea/nbPatches;
        double cellEdge = Math.sqrt(cellArea);
        int splittingX, splittingY;
        // find the number of patches on x and y dimension in order to get the closest to cellArea
        splittingX = (int)((plotMax.x-plotMin.x)/cellEdge + 0.5);
        splittingY = (int)((plotMax.y-plotMin.y)/cellEdge + 0.5);
        return createSoilCells(plotMin, plotMax, splittingX, splittingY);

    }
    
    
    public static ArrayList<ArchiNode> createSoilCells(Point3f plotMin, Point3f plotMax, int splittingX, int splittingY){
        ArrayList<ArchiNode> patches = new ArrayList<>();
        
        System.out.println("Creating soil patches...");
        
        float xPatchSize = (plotMax.x-plotMin.x)/splittingX;
        float yPatchSize = (plotMax.y-plotMin.y)/splittingY;
        float zPlotMin = plotMin.z;

        // Patches are added with x in the outer loop, so the patch at column x and row y sits at
        // index x*splittingY + y.
        for (int x=0; x<splittingX; x++){
            float xMinPatch = plotMin.x + xPatchSize*x;
            float xMaxPatch = plotMin.x + xPatchSize*(x+1);
            for (int y=0; y<splittingY; y++){
                float yMinPatch = plotMin.y + yPatchSize*y;
                float yMaxPatch = plotMin.y + yPatchSize*(y+1);
                // Corners run from min-min to max-min to max-max to min-max, counterclockwise when
                // seen from +z.
                Point3f pts[] = {
                    new Point3f(xMinPatch, yMinPatch, zPlotMin),
                    new Point3f(xMaxPatch, yMinPatch, zPlotMin),
                    new Point3f(xMaxPatch, yMaxPatch, zPlotMin),
                    new Point3f(xMinPatch, yMaxPatch, zPlotMin)};

                Polygon3D pol = new Polygon3D(pts);
                MeshGeometry sg = new MeshGeometry();
                sg.setMesh(pol);
                ArchiNode patch = new ArchiNode();
                patch.setType(Soil.getType());
                patch.setGeometry(sg);
                patches.add(patch);
            }
        }
        return patches;
    }

    
}
