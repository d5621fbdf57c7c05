/*
 * Simulates how much light a spherical voxel crown intercepts and searches for a density
 * distribution that raises its carbon assimilation. main builds the voxels inside a sphere, groups
 * them into horizontal layers and then into rings (layer, rounded horizontal radius), and loads
 * saved densities. It then traces parallel rays from 46 sky sectors through the voxels,
 * accumulating irradiance per voxel, and turns that into assimilation. A result that does not
 * improve reverts the last ring-to-ring density transfer, after which moveRings proposes the next
 * one. Static state (layers, rings, ringIndex, side) is shared between these steps, so maxIndex
 * and voxShapeList must be set before any index conversion, and layers must be built before
 * voxelRings.
 */
package jeeb.workspace.archimede.rayTracing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3i;

import jeeb.workspace.archimede.old.Colouring;
import jeeb.workspace.archimede.util.ImageView;

public class OptiTree
{
	/**
	 * Grid dimensions; they serve as the strides of the global index, so they must be set before
	 * getIndex, getIndices or crossedVoxels are used.
	 */
	Point3i maxIndex;
	/**
	 * Voxels inside the sphere, kept sorted by index because every lookup uses
	 * Collections.binarySearch; any insertion must keep that order.
	 */
	ArrayList<VoxelsShape> voxShapeList;
	/**
	 * One list of voxel indices per distinct z, in ascending z order, so list n is the n-th lowest
	 * layer rather than z = n.
	 */
	static ArrayList<ArrayList<Integer>> layers;
	/**
	 * Spherical shells indexed by shell number as built by sphereLayers; read by moveOut and move.
	 */
	static ArrayList<ArrayList<Integer>> spLayers;

	// current spherical layer used by move()
	static int sph_lay;

	/**
	 * Filled by voxelRings in layer-then-radius order; moveRings walks it cyclically through
	 * ringIndex.
	 */
	static ArrayList<Ring> rings = new ArrayList<Ring>();

	/**
	 * ringIndex and side together pick the donor ring and the neighbour direction for the next
	 * moveRings call; main also tests them to decide when to draw and save.
	 */
	static int ringIndex = 0;
	/**
	 * Set by main after each assimilation; when true, moveRings advances to the next ring instead
	 * of trying the next side of the current one.
	 */
	boolean better = false;
	static int side;

	/**
	 * Target mean voxel density that averageRingdensity rescales to; densityMax caps how much a
	 * receiving ring may hold in transferDensity2.
	 */
	static double density = 0.5;
	static double densityMax = 1.0;
	// sky directions : elevation and azimuth (degrees), 46 sectors
	public static double[] elev = new double[] { 90, 26.57, 26.57, 26.57, 26.57, 26.57, 52.62, 52.62, 52.62, 52.62, 52.62, 10.81, 10.81, 10.81, 10.81, 10.81, 69.16, 69.16, 69.16, 69.16, 69.16, 47.41, 47.41, 47.41, 47.41,
					47.41, 31.08, 31.08, 31.08, 31.08, 31.08, 31.08, 31.08, 31.08, 31.08, 31.08, 9.23, 9.23, 9.23, 9.23, 9.23, 9.23, 9.23, 9.23, 9.23, 9.23 };
	/**
	 * Azimuths in degrees, used as the rotation about z in rotationMatrix.
	 */
	public static double[] azimut = new double[] { 0, 180, 252, 324, 36, 108, 216, 288, 0, 72, 144, 216, 288, 0, 72, 144, 180, 252, 324, 36, 108, 180, 252, 324, 36, 108,

	203, 229, 275, 301, 347, 13, 59, 85, 131, 157, 192, 240, 264, 312, 336, 24, 48, 96, 120, 168 };

	// Element de voxel : index, densite, irradiance, nbre de rayons
	// relatif a ce voxel (pour normalisation)
	public class VoxelsShape implements Comparable<VoxelsShape>
	{
		/**
		 * nbRays counts the ray segments that added to irradiance, so assimilation can turn the
		 * sum into a mean per ray.
		 */
		public int index;
		public double density;
		public double irradiance;
		public int nbRays;

		/**
		 * irradiance and nbRays start at zero, which main and assimilation rely on before each ray
		 * pass.
		 */
		public VoxelsShape(int index, double density)
		{
			this.index = index;
			this.density = density;
		}

		/**
		 * Copies only index and density; these copies serve as snapshots for restoring densities
		 * after a rejected move.
		 */
		public VoxelsShape(VoxelsShape vox)
		{
			this.index = vox.index;
			this.density = vox.density;
		}

		@Override
		public int compareTo(VoxelsShape vox)
		{
			// Orders by index, matching the sorted voxShapeList so binarySearch can find a voxel
			// from a probe built with only its index.
			return (index - vox.index);
		}
	}

	// element de couronne
	public class Ring
	{
		/**
		 * Voxels of one horizontal layer that share one rounded radial distance; the eight links
		 * point to adjacent rings and stay null where no such ring exists.
		 */
		ArrayList<Integer> voxels;
		Ring outer;
		Ring inner;
		Ring upper;
		Ring lower;
		Ring upout;
		Ring upin;
		Ring dnout;
		Ring dnin;

		/**
		 * layer is the row in voxelRings' table (z minus 5) and radius the rounded radial bin.
		 */
		int layer;
		int radius;

		public Ring(int l, int d)
		{
			voxels = new ArrayList<Integer>();

			layer = l;
			radius = d;

			outer = null;
			inner = null;
			upper = null;
			lower = null;
			upout = null;
			upin = null;
			dnout = null;
			dnin = null;
		}

	}

	// convertit les indices du voxel ix,iy,iz en numero global.
	public int getIndex(Point3i indices)
	{
		// Row-major with x fastest: with maxIndex (65,65,65), indices (1,2,3) give 1 + 2*65 +
		// 3*4225 = 12806.
		return (indices.x + indices.y * maxIndex.x + indices.z * maxIndex.x * maxIndex.y);
	}

	// convertit le numero global en indices.
	public Point3i getIndices(int index)
	{
		// Inverse of getIndex: 12806 / 4225 = 3 leaves 131, 131 / 65 = 2 leaves 1, giving back
		// (1,2,3).
		Point3i indices = new Point3i();
		int ij = maxIndex.x * maxIndex.y;
		indices.z = index / ij;
		index -= indices.z * ij;
		indices.y = index / maxIndex.x;
		index -= indices.y * maxIndex.x;
		indices.x = index;
		return (indices);
	}

	// for i in 0,max[0]
	// for j in 0,max[1]
	// for k in 0,max[2]
	// if voxel centre at i j k is inside sphere(centre,radius) add it to the list
	public ArrayList<VoxelsShape> voxelsList(Point3d centre, double radius, Point3i max)
	{
		// A voxel is tested by its centre (i+0.5, j+0.5, k+0.5), so a voxel only partly inside the
		// sphere is kept or dropped as a whole.
		ArrayList<VoxelsShape> voxelsShapeList = new ArrayList<VoxelsShape>();
		for (int i = 0; i < max.x; i++)
		{
			for (int j = 0; j < max.y; j++)
			{
				for (int k = 0; k < max.z; k++)
				{
					Point3d centreVoxel = new Point3d(i + 0.5, j + 0.5, k + 0.5);
					double distToCentre = centreVoxel.distance(centre);
					if (distToCentre <= radius)
					{
						int index = getIndex(new Point3i(i, j, k));
						voxelsShapeList.add(new VoxelsShape(index, 0.0));
					}
				}
			}
		}
		// The loops run k innermost while z is the most significant part of the index, so the list
		// is not built in index order; sorting is required for binarySearch.
		Collections.sort(voxelsShapeList);
		return voxelsShapeList;
	}

	/**
	 * Two passes: first the distinct z values are collected in ascending order, then each voxel is
	 * put in the list at its z value's position in that order; an empty voxShapeList gives an
	 * empty result.
	 */
	public ArrayList<ArrayList<Integer>> voxelLayers()
	{
		TreeSet<Integer> layerSet = new TreeSet<Integer>();

		for (VoxelsShape vox : voxShapeList)
		{
			Point3i indices = getIndices(vox.index);
			layerSet.add(indices.z);
		}

		ArrayList<ArrayList<Integer>> layers = new ArrayList<ArrayList<Integer>>(layerSet.size());
		for (int n = 0; n < layerSet.size(); n++)
			layers.add(new ArrayList<Integer>());

		for (VoxelsShape vox : voxShapeList)
		{
			int index = vox.index;
			Point3i indices = getIndices(index);
			int n = 0;
			// Linear scan over the sorted set to turn a z value into its position n.
			for (int l : layerSet)
			{
				if (l == indices.z)
				{
					layers.get(n).add(index);
					break;
				}
				n++;
			}
		}
		return layers;
	}

	/**
	 * Shell number is floor(distance * 10 / radius); for example a voxel centre 10.125 from the
	 * centre with radius 20.25 falls in shell 5.
	 */
	public ArrayList<ArrayList<Integer>> sphereLayers(Point3d centre, double radius)
	{
		int max_lay = 10;
		ArrayList<ArrayList<Integer>> layers = new ArrayList<ArrayList<Integer>>(max_lay);
		for (int n = 0; n < max_lay; n++)
			layers.add(new ArrayList<Integer>());

		for (VoxelsShape vox : voxShapeList)
		{
			Point3i indices = getIndices(vox.index);
			Point3d centreVoxel = new Point3d(indices.x + 0.5, indices.y + 0.5, indices.z + 0.5);
			double distToCentre = centreVoxel.distance(centre);
			int lay = (int) (distToCentre * max_lay / radius);
			layers.get(lay).add(vox.index);
		}
		return layers;
	}

	public VoxelsShape getVoxel(int i, int j, int k)
	{
		int id = getIndex(new Point3i(i, j, k));
		// The probe carries only the index, which is all compareTo looks at; null means the voxel
		// is not in the sphere's list.
		int n = Collections.binarySearch(voxShapeList, new VoxelsShape(id, 0.0));
		if (n >= 0)
			return voxShapeList.get(n);
		return null;
	}

	public VoxelsShape getVoxel(int index)
	{
		int n = Collections.binarySearch(voxShapeList, new VoxelsShape(index, 0.0));
		if (n >= 0)
			return voxShapeList.get(n);
		return null;
	}

	/**
	 * Follows a ray through the voxel grid, adds the current intensity to the
	 * irradiance of each crossed voxel and attenuates it with Beer's law.
	 * 
	 * @param rayIntensity
	 * @param rayOrigin
	 * @param rayEnd
	 * @param direction
	 * @return the transmitted intensity
	 */
	public double crossedVoxels(double rayIntensity, Point3d rayOrigin, Point3d rayEnd, Point3d direction)
	{
		// Collects the ray parameter at each crossing of an integer plane x = i, y = j or z = k
		// between origin and end, and sorts them; consecutive values bound one segment lying in a
		// single voxel. The ray needs at least one crossing, since the first value is read
		// unconditionally.
		double transmitted = rayIntensity;
		ArrayList<Double> distances = new ArrayList<Double>();

		int minI = (int) Math.min(rayOrigin.x, rayEnd.x);
		int maxI = (int) Math.max(rayOrigin.x, rayEnd.x);
		if (Math.abs(direction.x) > 0)
			for (int i = minI; i < maxI; i++)
			{
				// Solves origin.x + d * direction.x = i for d; main passes a unit direction, so d
				// is a distance along the ray.
				double d = -(rayOrigin.x - i) / direction.x;
				distances.add(d);
			}

		int minJ = (int) Math.min(rayOrigin.y, rayEnd.y);
		int maxJ = (int) Math.max(rayOrigin.y, rayEnd.y);
		if (Math.abs(direction.y) > 0)
			for (int j = minJ; j < maxJ; j++)
			{
				double d = -(rayOrigin.y - j) / direction.y;
				distances.add(d);
			}

		int minK = (int) Math.min(rayOrigin.z, rayEnd.z);
		int maxK = (int) Math.max(rayOrigin.z, rayEnd.z);
		if (Math.abs(direction.z) > 0)
			for (int k = minK; k < maxK; k++)
			{
				double d = -(rayOrigin.z - k) / direction.z;
				distances.add(d);
			}
		Collections.sort(distances);
		double d1 = distances.get(0);
		for (int n = 1; n < distances.size(); n++)
		{

			double d2 = distances.get(n);
			double pathlength = d2 - d1;

			// The segment midpoint is used to find the voxel because the endpoints sit exactly on
			// voxel faces.
			double d = (d1 + d2) / 2;

			double x = rayOrigin.x + d * direction.x;
			double y = rayOrigin.y + d * direction.y;
			double z = rayOrigin.z + d * direction.z;

			int i = (int) x;
			int j = (int) y;
			int k = (int) z;

			// Keeps the computed index inside the grid; segments outside the grid or outside the
			// sphere leave intensity unchanged.
			if ((i > 0) && (j > 0) && (k > 0) && (i < maxIndex.x) && (j < maxIndex.y) && (k < maxIndex.z))
			{

				Integer index = getIndex(new Point3i(i, j, k));
				VoxelsShape vox = new VoxelsShape(index, 0);
				int v = Collections.binarySearch(voxShapeList, vox);
				if (v >= 0)
				{
					VoxelsShape voxel = voxShapeList.get(v);
					// The voxel records the intensity entering it, before its own attenuation, and
					// counts one more ray for later averaging.
					voxel.irradiance += transmitted;
					voxel.nbRays++;

					// on quitte le voxel (avec une partie de son energie)
					double voxDensity = voxel.density;
					// Beer's law with extinction 0.5: density 0.5 over a path of 1 keeps
					// exp(-0.25), about 0.78 of the intensity.
					transmitted *= Math.exp(-0.5 * pathlength * voxDensity);

				}

			}
			d1 = d2;
		}
		return transmitted;

	}

	/**
	 * mat2 * mat1 applies the rotation about x by theta first and then the rotation about z by
	 * phi, so a vertical vector is tilted by the zenith angle and then turned to its azimuth.
	 */
	public Matrix4d rotationMatrix(double phi, double theta)
	{
		Matrix4d mat1;
		Matrix4d mat2;
		AxisAngle4d ax;

		mat1 = new Matrix4d();
		ax = new AxisAngle4d(1, 0, 0, theta);
		mat1.set(ax);

		mat2 = new Matrix4d();
		ax = new AxisAngle4d(0, 0, 1, phi);
		mat2.set(ax);

		Matrix4d mat12 = new Matrix4d();
		mat12.mul(mat2, mat1);

		return mat12;
	}

	/**
	 * Prints the direction obtained by applying the two rotations one after the other and by the
	 * combined matrix, so the two orders can be compared.
	 */
	public static void test(double theta, double phi)
	{
		AxisAngle4d ax = new AxisAngle4d(1, 0, 0, theta);

		Matrix4d mat1 = new Matrix4d();
		mat1.set(ax);

		Matrix4d mat2 = new Matrix4d();
		ax = new AxisAngle4d(0, 0, 1, phi);
		mat2.set(ax);

		Point3d dir = new Point3d(0, 0, 1);
		mat1.transform(dir, dir);
		mat2.transform(dir, dir);
		System.out.println(dir);

		// rotate X AND THEN az
		Matrix4d mat12 = new Matrix4d();
		mat12.mul(mat2, mat1);
		dir = new Point3d(0, 0, 1);
		mat12.transform(dir, dir);
		System.out.println(dir);

	}

	/**
	 * Scans the 3x3x3 block around the voxel and keeps those present in the list, excluding the
	 * voxel itself, giving at most 26.
	 */
	public ArrayList<VoxelsShape> findNeighbors(int index)
	{
		Point3i indices = getIndices(index);
		ArrayList<VoxelsShape> neighbors = new ArrayList<VoxelsShape>();
		for (int i = indices.x - 1; i <= indices.x + 1; i++)
		{
			for (int j = indices.y - 1; j <= indices.y + 1; j++)
			{
				for (int k = indices.z - 1; k <= indices.z + 1; k++)
				{
					VoxelsShape vox = getVoxel(i, j, k);
					if (vox != null)
					{
						int id = getIndex(new Point3i(i, j, k));
						if (id != index)
							neighbors.add(vox);
					}
				}
			}
		}
		return neighbors;
	}

	public void setDensity(double density)
	{
		for (VoxelsShape vox : voxShapeList)
			vox.density = density;
	}

	/**
	 * Layer l gives 0.2 of its mean density times the smaller voxel count, spread evenly: each
	 * donor voxel loses transfer/n1 and each receiver gains transfer/n2, so total density is
	 * unchanged. For example n1 = 100, n2 = 80 and mean 0.5 give transfer 8, t1 = 0.08 and t2 =
	 * 0.1. Layers l and l+1 must both exist, and the returned copies hold densities from before
	 * the change.
	 */
	public ArrayList<VoxelsShape> moveUp(int l)

	{
		ArrayList<VoxelsShape> modifiedVoxels = new ArrayList<VoxelsShape>();

		// le niveau l transmet a l+1 0.2 de sa densite moyenne
		// (multipliee par le plus petit des deux nombres de voxels)

		int l1 = l;
		int l2 = l + 1;

		ArrayList<Integer> v1 = layers.get(l1);
		ArrayList<Integer> v2 = layers.get(l2);
		int n1 = v1.size();
		int n2 = v2.size();
		double d1 = 0;

		for (int id : v1)
		{
			d1 += getVoxel(id).density;
		}
		d1 /= n1;
		double d2 = 0;
		for (int id : v2)
		{
			d2 += getVoxel(id).density;
		}
		d2 /= n2;
		double transfer = d1 * 0.2;
		transfer *= Math.min(n1, n2);

		double t1 = transfer / n1;
		for (int id : v1)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density - t1;
		}
		double t2 = transfer / n2;
		for (int id : v2)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density + t2;
		}

		return modifiedVoxels;

	}

	/**
	 * Same transfer as moveUp with the roles swapped: layer l+1 gives and layer l receives.
	 */
	public ArrayList<VoxelsShape> moveDown(int l)
	{
		ArrayList<VoxelsShape> modifiedVoxels = new ArrayList<VoxelsShape>();

		// le niveau l+1 transmet a l 0.2 de sa densite moyenne
		// (multipliee par le plus petit des deux nombres de voxels)

		int l1 = l + 1;
		int l2 = l;

		ArrayList<Integer> v1 = layers.get(l1);
		ArrayList<Integer> v2 = layers.get(l2);
		int n1 = v1.size();
		int n2 = v2.size();
		double d1 = 0;

		for (int id : v1)
		{
			d1 += getVoxel(id).density;
		}
		d1 /= n1;
		double d2 = 0;
		for (int id : v2)
		{
			d2 += getVoxel(id).density;
		}
		d2 /= n2;
		double transfer = d1 * 0.2;
		transfer *= Math.min(n1, n2);

		double t1 = transfer / n1;
		for (int id : v1)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density - t1;
		}
		double t2 = transfer / n2;
		for (int id : v2)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density + t2;
		}

		return modifiedVoxels;

	}

	/**
	 * Moves density from shell l to shell l+1 through transferDensity with fraction 0.11.
	 */
	public ArrayList<VoxelsShape> moveOut(int l)
	{

		ArrayList<VoxelsShape> modifiedVoxels = new ArrayList<VoxelsShape>();

		int l1 = l;
		int l2 = l + 1;

		ArrayList<Integer> v1 = spLayers.get(l1);
		ArrayList<Integer> v2 = spLayers.get(l2);

		double fraction = 0.11;

		return transferDensity(v1, v2, fraction);

	}

	public ArrayList<VoxelsShape> move()
	{

		// Keeps the donor shell between 0 and 8 so the receiver l+1 stays a valid shell among the
		// 10 built by sphereLayers; calls cycle through the pairs (0,1) to (8,9).
		sph_lay %= 9;

		int l1 = sph_lay;
		int l2 = sph_lay + 1;

		ArrayList<Integer> v1 = spLayers.get(l1);
		ArrayList<Integer> v2 = spLayers.get(l2);

		double fraction = 0.1;
		sph_lay++;

		return transferDensity(v1, v2, fraction);

	}

	/**
	 * After an improvement the next ring is taken starting at side 0; otherwise the next side of
	 * the same ring is tried, and after the eighth side the ring advances. Sides map as 0 upper, 1
	 * outer, 2 inner, 3 lower, 4 dnout, 5 upout, 6 upin, 7 dnin. The loop skips missing
	 * neighbours, so rings must be non-empty and at least one ring must have a neighbour.
	 */
	public ArrayList<VoxelsShape> moveRings()
	{
		Ring ring1 = null;
		Ring ring2 = null;

		if (better)
		{
			ringIndex++;
			side = 0;
		}
		else
		{
			side++;
			if (side == 8)
			{
				ringIndex++;
				side = 0;
			}
		}
		while (ring2 == null)
		{
			// Wraps ringIndex after any number of increments, so the walk restarts at the first
			// ring.
			ringIndex %= rings.size();
			ring1 = rings.get(ringIndex);

			if (side == 1)
				ring2 = ring1.outer;
			else if (side == 0)
				ring2 = ring1.upper;
			else if (side == 2)
				ring2 = ring1.inner;
			else if (side == 3)
				ring2 = ring1.lower;
			else if (side == 4)
				ring2 = ring1.dnout;
			else if (side == 5)
				ring2 = ring1.upout;
			else if (side == 6)
				ring2 = ring1.upin;
			else
				ring2 = ring1.dnin;

			if (ring2 == null)
			{
				side++;
				if (side == 8)
				{
					ringIndex++;
					side = 0;
				}
			}
		}

		ArrayList<Integer> v1 = ring1.voxels;
		ArrayList<Integer> v2 = ring2.voxels;

		return transferDensity2(v1, v2, 0.1);

	}

	/**
	 * Works on ring totals: the amount moved is the smallest of fraction times the donor total,
	 * fraction times the receiver total, and the room left in the receiver (densityMax * n2 -
	 * receiver total). For example a donor of 10 voxels totalling 5 and a receiver of 20 voxels
	 * totalling 3 with fraction 0.1 give min(0.5, 0.3, 17) = 0.3, so each donor voxel loses 0.03
	 * and each receiver voxel gains 0.015. Every voxel of a ring changes by the same amount and
	 * the total is conserved; the returned copies hold pre-change densities.
	 */
	public ArrayList<VoxelsShape> transferDensity2(ArrayList<Integer> v1, ArrayList<Integer> v2, double fraction)
	{
		ArrayList<VoxelsShape> modifiedVoxels = new ArrayList<VoxelsShape>();

		double dr1 = 0; // densite totale de l'anneau donneur
		int n1 = v1.size();
		for (int id : v1)
			dr1 += getVoxel(id).density;

		// la densite transferee est le minimum entre
		//    la densite du donneur * fraction
		//    la densite du receveur * fraction
		//    la place restante dans le receveur (densityMax * nb voxels - densite)
		double maxTransfer = dr1 * fraction;
		double dr2 = 0; // densite totale de l'anneau receveur
		int n2 = v2.size();
		for (int id : v2)
			dr2 += getVoxel(id).density;
		
		maxTransfer = Math.min(maxTransfer,dr2 * fraction);
		maxTransfer = Math.min(maxTransfer,densityMax *n2 - dr2);
		
		double t1 = maxTransfer / n1; // retrait par voxel du donneur
		for (int id : v1)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density - t1;
		}
		double t2 = maxTransfer / n2; // ajout par voxel du receveur
		for (int id : v2)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density + t2;
		}

		return modifiedVoxels;

	}

	public double getRingDensity(Ring ring)
	{
		// Takes the first voxel as the ring's value, which holds as long as all voxels of a ring
		// share one density; transferDensity2 and averageRingdensity change a whole ring
		// uniformly.
		int id = ring.voxels.get(0);
		return getVoxel(id).density;
	}

	/**
	 * For each ring, the outer neighbour's density enters at full weight and the others weighted
	 * by fraction. The sum is divided by the neighbour count plus one, and the ring becomes its
	 * own density plus fraction times that. With own 0.4, outer 0.6, upper 0.2 and fraction 0.5:
	 * (0.6 + 0.1) / 3 = 0.233, new value 0.517. Rings are updated in list order, so later rings
	 * see already updated neighbours.
	 */
	public void averageRingdensity(double fraction)
	{
		for (Ring ring : rings)
		{
			// somme les autres rings voisins
			int nbr = 1;
			double averageDens = 0;
			if (ring.outer != null)
			{
				averageDens += getRingDensity(ring.outer);
				nbr++;
			}
			if (ring.upper != null)
			{
				averageDens += fraction * getRingDensity(ring.upper);
				nbr++;
			}
			if (ring.inner != null)
			{
				averageDens += fraction * getRingDensity(ring.inner);
				nbr++;
			}
			if (ring.lower != null)
			{
				averageDens += fraction * getRingDensity(ring.lower);
				nbr++;
			}
			if (ring.dnout != null)
			{
				averageDens += fraction * getRingDensity(ring.dnout);
				nbr++;
			}
			if (ring.upout != null)
			{
				averageDens += fraction * getRingDensity(ring.upout);
				nbr++;
			}
			if (ring.upin != null)
			{
				averageDens += fraction * getRingDensity(ring.upin);
				nbr++;
			}
			if (ring.dnin != null)
			{
				averageDens += fraction * getRingDensity(ring.dnin);
				nbr++;
			}
			averageDens /= nbr;
			averageDens = getRingDensity(ring) + fraction * averageDens;
			for (int v : ring.voxels)
			{
				VoxelsShape vox = getVoxel(v);
				vox.density = averageDens;
			}
		}
		// Rescales every voxel so the mean density returns to the density field value.
		double actualDensity = 0;

		for (VoxelsShape vox : voxShapeList)
			actualDensity += vox.density;

		actualDensity /= voxShapeList.size();
		double ratio = density / actualDensity;
		for (VoxelsShape vox : voxShapeList)
			vox.density *= ratio;

	}

	/**
	 * Each cell value gets a rainbow colour from Colouring and fills a scale-by-scale square, with
	 * i as the horizontal and j as the vertical pixel position; the image is shown through
	 * ImageView.
	 */
	public void crownImage(int nbPixels, double[][] pixels)
	{
		// images de la couronne

		int scale = 5;
		BufferedImage carto = new BufferedImage(nbPixels * scale, nbPixels * scale, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = carto.createGraphics();
		for (int i = 0; i < nbPixels; i++)
			for (int j = 0; j < nbPixels; j++)
			{
				Colouring col = new Colouring(0f);
				float val = (float) pixels[i][j];
				col = new Colouring(val);
				col.rainbow();
				Color color = col.getColor();
				g2d.setColor(color);
				g2d.fillRect(i * scale, j * scale, scale, scale);
			}
		String imageName = "toto";
		ImageView view = new ImageView(carto, imageName);
		view.view();

	}

	/**
	 * Draws a vertical cross-section: each ring is a 10-pixel square at radius*10 from the centre
	 * column, mirrored to the left when the radius is non-zero, with the layer flipped so higher
	 * layers appear higher. For radius 20.25 the image is 445 pixels and the centre column 222.
	 */
	public void ringImage(double radius)
	{
		// images des couronnes

		int imgSize = (int) (radius * 10 * 2 + 40);
		BufferedImage carto = new BufferedImage(imgSize, imgSize, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = carto.createGraphics();
		{
			int nbvoxels = 0;
			for (Ring ring : rings)
			{
				int i = ring.radius * 10;
				int j = ring.layer * 10;

				float val = (float) getVoxel(ring.voxels.get(0)).density;
				Colouring col = new Colouring(0f);
				col = new Colouring(val);
				col.rainbow();
				Color color = col.getColor();
				g2d.setColor(color);
				int c = imgSize / 2;
				j += 20;
				j = imgSize - j;
				g2d.fillRect(i + c, j, 10, 10);
				if (i > 0)
					g2d.fillRect(c - i, j, 10, 10);
			}
			String imageName = "toto";
			ImageView view = new ImageView(carto, imageName);
			view.view();
		}

	}

	/**
	 * Same mean-based rule as moveUp, with the fraction passed in: fraction times the donor's mean
	 * density times the smaller count, spread evenly over both sets.
	 */
	public ArrayList<VoxelsShape> transferDensity(ArrayList<Integer> v1, ArrayList<Integer> v2, double fraction)
	{
		ArrayList<VoxelsShape> modifiedVoxels = new ArrayList<VoxelsShape>();

		double d1 = 0;
		int n1 = v1.size();
		for (int id : v1)
		{
			d1 += getVoxel(id).density;
		}
		d1 /= n1;
		double d2 = 0;
		int n2 = v2.size();
		for (int id : v2)
		{
			d2 += getVoxel(id).density;
		}
		d2 /= n2;
		double transfer = d1 * fraction;
		transfer *= Math.min(n1, n2);

		double t1 = transfer / n1;
		for (int id : v1)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density - t1;
		}
		double t2 = transfer / n2;
		for (int id : v2)
		{
			VoxelsShape vox = getVoxel(id);
			modifiedVoxels.add(new VoxelsShape(vox));
			vox.density = vox.density + t2;
		}

		return modifiedVoxels;

	}

	public int randomIndex()
	{
		// Uniform choice over the voxels in the sphere.
		int p = (int) (Math.random() * voxShapeList.size());
		int index = voxShapeList.get(p).index;
		return index;

	}

	/**
	 * Each line holds iteration, i, j, k and density separated by whitespace, the format main
	 * writes when saving. Returns the iteration read on the last line, or 0 when the file cannot
	 * be opened, and main adds it to its own counter for numbering output.
	 */
	public int loadDensity()
	{
		String fileName = "D:/Mes Donnees/Simuls/optree/density.txt";

		FileInputStream fdensity = null;
		try
		{
			fdensity = new FileInputStream(fileName);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return 0;
		}
		InputStreamReader data = new InputStreamReader(fdensity);
		BufferedReader reader = new BufferedReader(data);
		String line = null;

		int iter = 0;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(line);
				iter = Integer.parseInt(st.nextToken());
				int i = Integer.parseInt(st.nextToken());
				int j = Integer.parseInt(st.nextToken());
				int k = Integer.parseInt(st.nextToken());
				double density = Double.parseDouble(st.nextToken());
				VoxelsShape vox = getVoxel(i, j, k);
				vox.density = density;

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return iter;
	}

	/**
	 * Prints the mean density of each ring with its layer and radius, tab-separated.
	 */
	public void ringDensity()
	{
		for (Ring ring : rings)
		{
			double density = 0;
			for (int v : ring.voxels)
				density += getVoxel(v).density;
			density /= ring.voxels.size();
			System.out.println("ring+\t" + ring.layer + "\t" + ring.radius + "\t" + density);

		}
	}

	/**
	 * First pass bins each voxel by its horizontal distance to the centre, scaled by nbRadius /
	 * radius and rounded; for radius 20.25, nbRadius is 20. The table row is z - 5, which matches
	 * main's sphere, whose lowest voxel layer is z = 5 and highest z = 45, giving 41 rows. The
	 * second pass links each ring to its eight neighbours and appends the rings to the static list
	 * in layer-then-radius order.
	 */
	public void voxelRings(Point3d centre, double radius)
	{
		int r, l;
		int nbRadius = (int) (radius + 0.5);

		Ring[][] ringTable = new Ring[layers.size()][nbRadius + 1];

		Point2d voxCentre;
		Point2d layCentre = new Point2d(centre.x, centre.y);
		double distRing;

		for (ArrayList<Integer> layer : layers)
		{
			l = -1;
			for (int index : layer)
			{
				Point3i indices = getIndices(index);
				voxCentre = new Point2d(indices.x + 0.5, indices.y + 0.5);
				distRing = voxCentre.distance(layCentre);
				distRing *= (nbRadius / radius);
				r = (int) (distRing + 0.5);
				l = indices.z - 5;

				if (ringTable[l][r] == null)
					ringTable[l][r] = new Ring(l, r);
				ringTable[l][r].voxels.add(index);
			}
		}
		for (l = 0; l < layers.size(); l++)
		{
			for (r = 0; r <= nbRadius; r++)

			{
				if (ringTable[l][r] != null)
				{
					if (l > 0)
						ringTable[l][r].lower = ringTable[l - 1][r];
					if (l < layers.size() - 1)
						ringTable[l][r].upper = ringTable[l + 1][r];
					if (r > 0)
						ringTable[l][r].inner = ringTable[l][r - 1];
					if (r < nbRadius)
						ringTable[l][r].outer = ringTable[l][r + 1];
					if (l < layers.size() - 1 && r < nbRadius)
						if (ringTable[l + 1][r + 1] != null)
							ringTable[l][r].upout = ringTable[l + 1][r + 1];
					if (l < layers.size() - 1 && r > 0)
						if (ringTable[l + 1][r - 1] != null)
							ringTable[l][r].upin = ringTable[l + 1][r - 1];
					if (l > 0 && r > 0)
						if (ringTable[l - 1][r - 1] != null)
							ringTable[l][r].dnin = ringTable[l - 1][r - 1];
					if (l > 0 && r < nbRadius)
						if (ringTable[l - 1][r + 1] != null)
							ringTable[l][r].dnout = ringTable[l - 1][r + 1];

					rings.add(ringTable[l][r]);
				}

			}
		}

	}

	/**
	 * Mean irradiance per ray times 300 is multiplied by (1 - exp(-0.5d)) / (0.5d), the mean
	 * attenuation inside a voxel of density d. It then goes through a saturating tanh light
	 * response, minus respiration, times density. With irradiance 100 and density 0.5: 88.5,
	 * tanh(0.354) * 5 = 1.70, minus 0.5, times 0.5 gives 0.60. The accumulators are reset here, so
	 * it must run once after each full ray pass.
	 */
	private double assimilation()
	{
		double alpha = 0.02;
		double pmax = 5;
		double resp = 0.5;

		double assimTot = 0;
		for (VoxelsShape vox : voxShapeList)
		{
			double irrad = vox.irradiance * 300 / vox.nbRays;
			irrad *= (1 - Math.exp(-0.5 * vox.density)) / (0.5 * vox.density);
			// assim = (pmax*tanh(alpha*irradiance/pmax) - respiration) * densite
			double assimil = pmax * Math.tanh((alpha * irrad) / pmax);
			assimil -= resp;
			assimil *= vox.density;
			assimTot += assimil;
			vox.irradiance = 0;
			vox.nbRays = 0;
		}
		return assimTot;
	}

	public static void main(String[] args)
	{

		// output files
		FileOutputStream fos = null;
		try
		{
			// Progress file that receives one line per iteration.
			fos = new FileOutputStream("D:/Mes Donnees/Simuls/optree/progress.txt");
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Can't open D:/Mes Donnees/Simuls/optree/progress");
			e.printStackTrace();
		}

		OptiTree optree = new OptiTree();

		Point3d centre = new Point3d(25.5, 25.5, 25.5);
		double radius = 20.25;

		// The grid extends 20 cells beyond the sphere on the far side, 65 cells per axis here, so
		// every voxel of the sphere gets a valid index.
		Point3i max = new Point3i((int) (centre.x + radius + 20), (int) (centre.y + radius + 20), (int) (centre.z + radius + 20));
		optree.maxIndex = new Point3i(max);
		optree.voxShapeList = optree.voxelsList(centre, radius, max);
		// Layers are needed by voxelRings, which sizes its table by their count.
		layers = optree.voxelLayers();

		double cassim = 0;
		double cassimMax = 0;

		double density = 0.5;

		int iterStart = 0;
		
		// load from previous optimisation
		iterStart = optree.loadDensity();

		double theta = 0;
		double phi = 0;
		Point3d rayOrigin;
		Point3d direction = new Point3d();
		optree.voxelRings(centre, radius);

		ArrayList<VoxelsShape> modifiedVoxels = new ArrayList<VoxelsShape>();

		// ring optimization
		int maxIter = 100000;
		for (VoxelsShape vox : optree.voxShapeList)
		{
			vox.irradiance = 0;
			vox.nbRays = 0;
		}

		// for each direction defined by elev, azim
		// for each pixel i,j of the crown produce a ray
		double step = 0.3333333;
		double f = 1.3;
		int nbPixels = 0;
		for (double x = -f * radius; x <= f * radius; x += step)
			nbPixels++;
		double[][] crownView = new double[nbPixels][nbPixels];
		maxIter = 1;
		
		for (int iter = 0; iter < maxIter; iter++)
		{

			double totIntercepted = 0;
			for (int t = 0; t < 46; t++)
			{
				// The zero azimuth and the zenith angle feed rotationMatrix; intensity (1 +
				// 2cos(theta)) / 3 is 1 at the zenith and, for elevation 9.23 (theta 80.77), about
				// 0.44.
				theta = 90 - elev[t];
				phi = azimut[t];
				phi = Math.toRadians(phi);
				theta = Math.toRadians(theta);
				double rayIntensity = (1 + 2 * Math.cos(theta)) / 3.0;
				Matrix4d matTrans;
				matTrans = optree.rotationMatrix(phi, theta);

				// rotation around x, then around z

				direction = new Point3d(0, 0, -1);
				matTrans.transform(direction, direction);

				double intercepted = 0;
				int i = 0;
				for (double x = -f * radius; x <= f * radius; x += step)
				{
					int j = 0;
					for (double y = -f * radius; y <= f * radius; y += step)
					{
						// Origins lie on a plane radius + 10 above the centre in the rotated
						// frame, perpendicular to the ray direction and outside the sphere; a
						// length of 3 radius carries each ray through it.
						rayOrigin = new Point3d(x, y, radius + 10);
						matTrans.transform(rayOrigin, rayOrigin);
						rayOrigin.add(centre);

						Point3d rayEnd = new Point3d(direction);
						rayEnd.scale(radius * 3);
						rayEnd.add(rayOrigin);
						double rayTransmission = optree.crossedVoxels(rayIntensity, rayOrigin, rayEnd, direction);
						crownView[i][j] = rayTransmission;
						intercepted += 1 - rayTransmission;
						j++;
					}
					i++;
				}
				totIntercepted += intercepted;
				// One transmission image per sky sector.
				optree.crownImage(nbPixels, crownView);

			}

			// Written before assimilation runs, so cassim here is the previous iteration's value.
			String output = (iter + iterStart) + "\t" + totIntercepted + "\t" + cassim;
			output = output.concat("\n");
			byte[] byteTable = output.getBytes();

			try
			{
				fos.write(byteTable);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			int currentIter = iter + iterStart;
			// Accepts the last move when assimilation beats the best so far; otherwise every voxel
			// in modifiedVoxels gets its pre-move density back. The snapshots come from the
			// previous moveRings call and start empty.
			cassim = optree.assimilation();
			if (cassim > cassimMax)
			{
				optree.better = true;
				cassimMax = cassim;
				{
					System.out.println((currentIter) + "\t" + totIntercepted + "\t" + cassim + "\t" + "+1" + "\t" + ringIndex + "\t" + side);
				}
			}
			else
			{
				optree.better = false;
				{
					System.out.println((currentIter) + "\t" + totIntercepted + "\t" + cassim + "\t" + "-1" + "\t" + ringIndex + "\t" + side);
					// restore modifiedVoxel initial densities
					for (VoxelsShape vm : modifiedVoxels)
					{
						VoxelsShape v = optree.getVoxel(vm.index);
						v.density = vm.density;
					}
				}
			}
			// The walk has just moved to the second ring at side 0, so the ring section is drawn
			// and the state is saved.
			if (ringIndex == 1 && side == 0)
			{
				optree.ringImage(radius);
			}

			// Proposes the next transfer; its snapshots are kept so the next iteration can revert
			// it.
			modifiedVoxels = optree.moveRings();

			// save density state
			if (ringIndex == 1 && side == 0)
			{
				FileOutputStream fdensity = null;
				try
				{
					fdensity = new FileOutputStream("D:/Mes Donnees/Simuls/optree/density.txt");
				}
				catch (FileNotFoundException e)
				{
					System.out.println("Can't open D:/Mes Donnees/Simuls/optree/density.txt");
					e.printStackTrace();
				}

				for (VoxelsShape vx : optree.voxShapeList)
				{
					Point3i indices = optree.getIndices(vx.index);
					String outputDens = currentIter + "\t" + indices.x + "\t" + indices.y + "\t" + indices.z + "\t" + vx.density + "\n";
					byte[] byteDensity = outputDens.getBytes();
					try
					{
						fdensity.write(byteDensity);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				try
				{
					fdensity.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				FileOutputStream frings = null;
				try
				{
					frings = new FileOutputStream("D:/Mes Donnees/Simuls/optree/rings.txt");
				}
				catch (FileNotFoundException e)
				{
					System.out.println("Can't open D:/Mes Donnees/Simuls/optree/rings.txt");
					e.printStackTrace();
				}

				// One line per ring: layer, radius and the first voxel's density as the ring
				// value.
				for (Ring ring : rings)
				{
					double dens = optree.getVoxel(ring.voxels.get(0)).density;
					String outputDens = ring.layer + "\t" + ring.radius + "\t" + dens + "\n";
					byte[] byteDensity = outputDens.getBytes();
					try
					{
						frings.write(byteDensity);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				try
				{
					frings.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
	}

}
