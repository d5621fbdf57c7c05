/*
 * Builds a flat soil surface as a grid of rectangular cells, each wrapped in an organ that shares
 * the single soil material; every call to rectangularCells replaces both organList and the
 * combined shape.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;

public class Soil extends NodeScene
{
	public Material material = new Material();
	public ShapeList shape;
	public ArrayList<Organ> organList;

	public Soil()
	{
		material.name = "soil";
		material.radModel = new Model();
	}

	public void rectangularCells(int nbCellsX,int nbCellsY,Point3D min, Point3D max)
	{
		organList = new ArrayList<Organ>();
		ShapeList soilShape = new ShapeList();
		// E.g. min.x 0, max.x 10 and 4 cells give a width of 2.5 and vertex x values 0, 2.5, 5,
		// 7.5 and 10.
		float cellWidthX = (max.x - min.x)/(float) nbCellsX;
		float cellWidthY = (max.y - min.y)/(float)nbCellsY;
		Point3D[][] vertices = new Point3D[nbCellsX+1][nbCellsY+1];
		for (int i=0; i <= nbCellsX; i++)
		{
			float X = (float) i * cellWidthX;
			for (int j=0; j <= nbCellsY; j++)
			{
				vertices[i][j] = new Point3D();
				vertices[i][j].x = min.x + X;
				// Every vertex sits 0.0001 above min.z, so the grid is horizontal.
				vertices[i][j].z = min.z + 0.0001f;
			}
		}
		for (int j = 0; j <= nbCellsY; j++)
		{
			float Y = (float) j* cellWidthY;
			for (int i=0; i<=nbCellsX; i++)
				vertices[i][j].y = min.y + Y;
		}
		for (int i=0; i < nbCellsX; i++)
		{
			for (int j=0; j < nbCellsY; j++)
			{
				Polygon3D cell = new Polygon3D();
				// Corners are added in order around the cell, counter-clockwise seen from above
				// when max exceeds min on both axes.
				cell.addPoints(vertices[i][j].clone());
				cell.addPoints(vertices[i+1][j].clone());
				cell.addPoints(vertices[i+1][j+1].clone());
				cell.addPoints(vertices[i][j+1].clone());
				Organ organ = new Organ();
				organ.name = "soil"+ Integer.toString(i)+";"+Integer.toString(j);
				organ.shape = cell;
				organ.material = material;
				organList.add(organ);
				soilShape.shapes.add(cell);
			}
		}
		shape = soilShape;
	}
}
