package jeeb.workspace.archimede.old;

import java.util.ArrayList;

public class VoxelSpace {

    public int xSplits;
    public int ySplits;
    public int zSplits;
    private int nbVoxels;
    public BoundingBox boundingBox;
    public Point3D bbSize;
    public Point3D voxelSize;
    private Voxel voxelArray[][][];

    /**
     * Step along the ray used to start a segment just past the current point.
     */
    float EPSILON = 0.0001f;

    public VoxelSpace(BoundingBox bb, int nbVox)
    {

        this.boundingBox = bb;
        setNbVoxels(nbVox);
        setBbSize(bb.getMax().minus(bb.getMin()));
        voxelSize = new Point3D(0.0f, 0.0f, 0.0f);

        // setDefaultSpliting also fills the voxel array.
        setDefaultSpliting();
        System.out.println("Nb voxels "+nbVoxels);
    }

    public VoxelSpace(BoundingBox bb, int i, int j, int k)
    {
        xSplits = i;
        ySplits = j;
        zSplits = k;
        this.boundingBox = bb;
        setNbVoxels(i*j*k);
        setBbSize(bb.getMax().minus(bb.getMin()));
        this.voxelSize = new Point3D(0.0f, 0.0f, 0.0f);
        // Voxel size is box size over splits on each axis. Every cell gets a fresh Voxel.
        voxelSize.x = getBbSize().x / i;
        voxelSize.y = getBbSize().y / j;
        voxelSize.z = getBbSize().z / k;

        setVoxelArray(new Voxel[getXSplits()][getYSplits()][getZSplits()]);
        for (Voxel[][] plane : getVoxelArray())
            for (Voxel[] row : plane)
                for (int c = 0; c < row.length; c++)
                    row[c] = new Voxel();
    }


    /**
     * Constructor empty 1 voxel
     */
    public VoxelSpace()
    {
        // One split per axis with zero box and voxel sizes. The single array cell is null.
        this.boundingBox = new BoundingBox();
        this.bbSize = new Point3D();
        this.voxelSize = new Point3D();
        this.nbVoxels = 1;
        this.xSplits =
        this.ySplits =
        this.zSplits = 1;

        setVoxelArray(new Voxel[getXSplits()][getYSplits()][getZSplits()]);
    }
    /**
     * Set the field nbVoxels
     *
     * @param nbVoxels The new nbVoxels value
     */
    public void setNbVoxels(int nbVoxels){
        this.nbVoxels = nbVoxels;
    }

    /**
     * Get the field nbVoxels
     *
     * @return The nbVoxels value
     */
    public int getNbVoxels(){
        return nbVoxels;
    }

    /**
     * Set the field xSplits
     *
     * @param xSplit The new xSplits value
     */
    public void setXSplits(int xSplit){

        float size = getBbSize().x / xSplit;
        setVoxelSizeX(size);
        this.xSplits = xSplit;

    }

    /**
     * Get the field xSplits
     *
     * @return The xSplits value
     */
    public int getXSplits(){
        return this.xSplits;
    }

    /**
     * Set the field ySplits
     *
     * @param ySplit The new ySplits value
     */
    public void setYSplits(int ySplit){
        this.voxelSize.y = getBbSize().y / ySplit;

        this.ySplits = ySplit;
    }

    /**
     * Get the field ySplits
     *
     * @return The ySplits value
     */
    public int getYSplits(){
        return this.ySplits;
    }

    /**
     * Set the field zSplits
     *
     * @param zSplit The new zSplits value
     */
    public void setZSplits(int zSplit){
        this.voxelSize.z = getBbSize().z / zSplit;

        this.zSplits = zSplit;
    }

    /**
     * Get the field zSplits
     *
     * @return The zSplits value
     */
    public int getZSplits(){
        return this.zSplits;
    }

    /**
     * Set the x size of the voxels
     *
     * @param size The new voxel x size
     */
    public void setVoxelSizeX(float size){

        this.voxelSize.x = size;

    }

public BoundingBox getBoundingBox()
{
	return boundingBox;
}


    public void setSpliting(int i, int j, int k)
    {
        setXSplits(i);
        setYSplits(j);
        setZSplits(k);
        setNbVoxels(getXSplits()*getYSplits()*getZSplits());
    }

    public void setDefaultSpliting()
    {
        setDefaultSpliting(nbVoxels);
    }

    public void setDefaultSpliting(int nbVox)
    {
        // The target voxel is a cube of volume box/nbVox. Each axis takes its length over that
        // side, rounded to nearest. Example: 10x20x40 with 1000 gives side 2 and splits 5,10,20.
        // An axis shorter than half the side still gets 1 split.
        float volume = (getBbSize().x) * (getBbSize().y) * (getBbSize().z);
        float voxelVolume = volume/nbVox;
        float voxelCubSide = (float)Math.cbrt(voxelVolume);

        setXSplits(Math.max(1, (int)((getBbSize().x)/voxelCubSide + 0.5)));
        setYSplits(Math.max(1, (int)((getBbSize().y)/voxelCubSide + 0.5)));
        setZSplits(Math.max(1, (int)((getBbSize().z)/voxelCubSide + 0.5)));

        // The rounded splits need not multiply back to nbVox, so the count is recomputed.
        setNbVoxels(getXSplits()*getYSplits()*getZSplits());
        // Sizes are set here from the final splits for all three axes.
        voxelSize.setX(getBbSize().x / this.xSplits);
        voxelSize.setY(getBbSize().y / this.ySplits);
        voxelSize.setZ(getBbSize().z / this.zSplits);

        // Every cell gets a fresh Voxel, and the replaced array with its organ lists is dropped.
        Voxel tmpVoxArray [][][] = new Voxel[getXSplits()][getYSplits()][getZSplits()];
        for(int i = 0; i < xSplits; i++)
            for(int j = 0; j < ySplits; j++)
                for(int k = 0; k < zSplits; k++)
                    tmpVoxArray[i][j][k] = new Voxel();
        setVoxelArray(tmpVoxArray);

    }




    public int pointVoxelIndex(Point3D pt)
    {
        // Indices are measured from the coordinate origin, not from the bounding box minimum.
        int i = (int)Math.floor(pt.getX() / this.voxelSize.x);
        int j = (int)Math.floor(pt.getY() / this.voxelSize.y);
        int k = (int)Math.floor(pt.getZ() / this.voxelSize.z);

        if(i < 0 || i >= getXSplits() || j < 0 ||  j >= getYSplits() ||
            k < 0 ||  k >= getZSplits())
        {
            return -1;
        }
          // The linear index runs x fastest, then y, then z. Example: 4x3 splits, (1,2,1) gives
          // 1+8+12=21. It is -1 outside the grid.
          int numVox = i + getXSplits()*j + getXSplits()*getYSplits()*k;
          return numVox;
    }

    public TripletInt pointVoxelIndices(Point3D pt)
    {
        int i = (int)Math.floor(pt.getX() / this.voxelSize.x);
        int j = (int)Math.floor(pt.getY() / this.voxelSize.y);
        int k = (int)Math.floor(pt.getZ() / this.voxelSize.z);

        if(i < 0 || i >= getXSplits() || j < 0 ||  j >= getYSplits() ||
            k < 0 ||  k >= getZSplits())
        {
            // Outside the grid this returns null, unlike pointVoxelIndex, which returns -1.
            return null;
        }
          TripletInt ijk = new TripletInt(i, j, k);
          return ijk;
    }

   public TripletInt indexToTriplet(int index)
   {

       return null;
   }

   public void addObjectToVoxels(Organ organ, BoundingBox bb)
   {
       Point3D pt = bb.getMin();
       int imin = (int)Math.floor(pt.getX() / this.voxelSize.x);
       int jmin = (int)Math.floor(pt.getY() / this.voxelSize.y);
       int kmin = (int)Math.floor(pt.getZ() / this.voxelSize.z);
       // Clamping to the grid keeps only the overlapping voxels. An object wholly outside ends
       // with min > max on some axis, and the loop does nothing.
       imin= Math.max(imin,0);
       jmin= Math.max(jmin,0);
       kmin= Math.max(kmin,0);

       pt = bb.getMax();
       int imax = (int)Math.floor(pt.getX() / this.voxelSize.x);
       int jmax = (int)Math.floor(pt.getY() / this.voxelSize.y);
       int kmax = (int)Math.floor(pt.getZ() / this.voxelSize.z);
       imax= Math.min(imax,xSplits-1);
       jmax= Math.min(jmax,ySplits-1);
       kmax= Math.min(kmax,zSplits-1);


       for(int i  = imin; i <= imax; i++)
           for(int j  = jmin; j <= jmax; j++)
               for(int k  = kmin; k <= kmax; k++)
               {
                   int ii = i;
                   int jj = j;
                   int kk = k;

                   Voxel vox = getVoxelArray()[ii][jj][kk];
                   // The organ list is created on first use. Calling this twice for one organ adds
                   // it twice.
                   if(vox.getOrganList()==null)
                       vox.setOrganList(new ArrayList<Organ>());
                   vox.getOrganList().add(organ);
               }
   }

   public void addObjectToVoxelsToric(Organ organ, BoundingBox bb)
   {
       Point3D pt = bb.getMin();
       // Indices are not clamped. Out-of-range ones wrap modulo the splits below, so an object
       // crossing a box face also lands in voxels on the opposite side.
       int imin = (int)Math.floor(pt.getX() / this.voxelSize.x);
       int jmin = (int)Math.floor(pt.getY() / this.voxelSize.y);
       int kmin = (int)Math.floor(pt.getZ() / this.voxelSize.z);

       pt = bb.getMax();
       int imax = (int)Math.floor(pt.getX() / this.voxelSize.x);
       int jmax = (int)Math.floor(pt.getY() / this.voxelSize.y);
       int kmax = (int)Math.floor(pt.getZ() / this.voxelSize.z);

       for(int i  = imin; i <= imax; i++)
           for(int j  = jmin; j <= jmax; j++)
               for(int k  = kmin; k <= kmax; k++)
               {
                   int ii = i;
                   int jj = j;
                   int kk = k;
                   while(ii < 0)  ii += xSplits;
                   while(jj < 0)  jj += ySplits;
                   while(kk < 0)  kk += zSplits;
                   while(ii >= xSplits) ii -= xSplits;
                   while(jj >= ySplits) jj -= ySplits;
                   while(kk >= zSplits) kk -= zSplits;
                   Voxel vox = getVoxelArray()[ii][jj][kk];
                   if(vox.getOrganList()==null)
                       vox.setOrganList(new ArrayList<Organ>());
                   vox.getOrganList().add(organ);
               }
   }

    public Segment3D voxelSegmentOld(Point3D origin, Vecteur3D direction, boolean toricity, Point3D shift)
    {
        Point3D segOrigin = new Point3D(origin);
        // The segment starts EPSILON along the direction so its end is searched from inside the
        // next voxel, not on the current face.
        Point3D segEnd = new Point3D(origin.add( direction.multiplyVector(EPSILON).getPoint()));
        // The caller's point is zeroed before any wrapping.
        shift.setPoint3D(0.0f, 0.0f, 0.0f);

         segEnd = exitVoxelOld(segEnd, direction.getPoint());
         Segment3D segment = new Segment3D(segOrigin, segEnd);


        if(toricity)
        {
        // Both ends move by whole box sizes in x and y, so the segment keeps its length while its
        // end is brought into [0, bbSize].
        while(segEnd.x < 0)
        {
            segEnd.x += bbSize.x;
            segOrigin.x += bbSize.x;
        }
        while(segEnd.y < 0)
        {
            segEnd.y += bbSize.y;
            segOrigin.y += bbSize.y;
        }

        while(segEnd.x > bbSize.x)
        {
            segEnd.x -= bbSize.x;
            segOrigin.x -= bbSize.x;
        }

        while(segEnd.y > bbSize.y)
        {
            segEnd.y -= bbSize.y;
            segOrigin.y -= bbSize.y;
        }

        shift.setPoint3D(segEnd.minus(segment.getEnd()));
        segment.setOrigin(segOrigin);
        segment.setEnd(segEnd);
        }

        return segment;
    }

    /**
     * Compute the segment from a given point to the exit of its voxel along a direction vector
     * @param origin Point of the start point
     * @param direction Direction vector
     * @param toricity If true, the segment is shifted back into the bounding box
     * @param shift Shift to apply
     * @return The segment inside the voxel
     */
    public Segment3D voxelSegment(Point3D origin, Vecteur3D direction, boolean toricity, Point3D shift)
    {
        Point3D segOrigin = new Point3D(origin);
        Point3D segEnd = new Point3D(origin.add( direction.multiplyVector(EPSILON).getPoint()));

        Point3D localShift = new Point3D();

        segEnd = exitVoxel(segEnd, direction.getPoint());
        // Only x and y are wrapped; z never is. An end point more than 1e-5 beyond either box face
        // in the travel direction gets a shift of one box size back.
        if(direction.getX() < 0 && segEnd.x < -0.00001)  localShift.x = bbSize.x ;
        if(direction.getY() < 0 && segEnd.y < -0.00001)  localShift.y = bbSize.y ;
        if(direction.getX() > 0 && bbSize.x - segEnd.x < -0.00001)  localShift.x = -bbSize.x ;
        if(direction.getY() > 0 && bbSize.y - segEnd.y < -0.00001)  localShift.y = -bbSize.y ;

        // The shift is computed either way, but the segment is only moved when toricity is true.
        if(toricity)
        {
            segOrigin = segOrigin.add(localShift);
            segEnd = segEnd.add(localShift);
        }

        shift.setPoint3D(shift.add( localShift));
        Segment3D segment = new Segment3D(segOrigin, segEnd);
        return segment;
     }

    /**
     * Compute the exit point of Voxel for a given point and direction vector
     * @param origin Point ot the start point
     * @param direction Direction vector
     * @return The exit point
     */
    public Point3D exitVoxelOld(Point3D origin, Point3D direction)
    {
        Point3D push = new Point3D(origin);
        Point3D dist = new Point3D(9999999.0f, 9999999.0f, 9999999.0f);

        push = push.add(direction.multiply(0.00001f));
        if(direction.getX() != 0.0f ) // avoids a division by zero
        {
            dist.setX(push.getX() / this.voxelSize.x );
            if(direction.getX() < 0.0f )
                dist.setX((-1.0f + (float)Math.ceil(dist.getX())) * this.voxelSize.x );
            else
                dist.setX((1.0f + (float)Math.floor(dist.getX())) * this.voxelSize.x );
            dist.setX( (dist.getX() - origin.getX()) / direction.getX());
        }// end of if block

        if(direction.getY() != 0.0f )
        {
            dist.setY( push.getY() / this.voxelSize.y );
            if(direction.getY() < 0 )
                dist.setY( (-1.0f + (float)Math.ceil(dist.getY())) * this.voxelSize.y );
            else
                dist.setY( (1.0f + (float)Math.floor(dist.getY())) * this.voxelSize.y );
            dist.setY( (dist.getY() - origin.getY()) / direction.getY());
        }// end of if block

        if(direction.getZ() != 0.0f )
        {
            dist.setZ( push.getZ() / this.voxelSize.z );
            if(direction.getZ() < 0 )
                dist.setZ( (-1.0f + (float)Math.ceil(dist.getZ())) * this.voxelSize.z );
            else
                dist.setZ( (1.0f + (float)Math.floor(dist.getZ())) * this.voxelSize.z );
            dist.setZ( (dist.getZ() - origin.getZ()) / direction.getZ());
        }// end of if block

        if(dist.x <=0 ) dist.x = 999999.0f;
        if(dist.y <=0 ) dist.y = 999999.0f;
        if(dist.z <=0 ) dist.z = 999999.0f;
        float distance = Math.min( Math.abs( dist.getX() ), Math.abs( dist.getY())  );
        distance = Math.min(distance, Math.abs( dist.getZ()) );

        Point3D exitPoint = new Point3D();
        exitPoint.setPoint3D(origin.add(direction.multiply(distance) ));
        return exitPoint;
    }

    /**
     * Compute the exit point of Voxel for a given point and direction vector
     * @param origin Point ot the start point
     * @param direction Direction vector
     * @return The exit point
     */
    public Point3D exitVoxel(Point3D origin, Point3D direction)
    {
        Point3D push = new Point3D(origin);
        Point3D dist = new Point3D(9999999.0f, 9999999.0f, 9999999.0f);

        // The origin is nudged a tiny step along the direction, so a point lying exactly on a
        // voxel face counts as being in the voxel it is entering. Without this, it would count as
        // the voxel it is leaving. Distances are still measured from the unshifted origin.
        push = push.add(direction.multiply(0.00001f));
        if(direction.getX() != 0.0f ) // avoids a division by zero
        {
            dist.setX(push.getX() / this.voxelSize.x );
            // Next face ahead: for a positive direction it is (floor+1)*size, for a negative one
            // (ceil-1)*size. Example: size 2, x 3, dir +1 gives 3.00001/2=1.5, face 4,
            // t=(4-3)/1=1. With dir -1 it gives face 2, t=(2-3)/-1=1.
            if(direction.getX() < 0.0f )
                dist.setX((-1.0f + (float)Math.ceil(dist.getX())) * this.voxelSize.x );
            else
                dist.setX((1.0f + (float)Math.floor(dist.getX())) * this.voxelSize.x );
            dist.setX( (dist.getX() - origin.getX()) / direction.getX());
        }// end of if block

        if(direction.getY() != 0.0f )
        {
            dist.setY( push.getY() / this.voxelSize.y );
            if(direction.getY() < 0 )
                dist.setY( (-1.0f + (float)Math.ceil(dist.getY())) * this.voxelSize.y );
            else
                dist.setY( (1.0f + (float)Math.floor(dist.getY())) * this.voxelSize.y );
            dist.setY( (dist.getY() - origin.getY()) / direction.getY());
        }// end of if block

        if(direction.getZ() != 0.0f )
        {
            dist.setZ( push.getZ() / this.voxelSize.z );
            if(direction.getZ() < 0 )
                dist.setZ( (-1.0f + (float)Math.ceil(dist.getZ())) * this.voxelSize.z );
            else
                dist.setZ( (1.0f + (float)Math.floor(dist.getZ())) * this.voxelSize.z );
            dist.setZ( (dist.getZ() - origin.getZ()) / direction.getZ());
        }// end of if block

        // A non-positive parameter is pushed to a large value so it never wins the minimum. An
        // axis with zero direction keeps its initial 9999999.
        if(dist.x <=0 ) dist.x = 999999.0f;
        if(dist.y <=0 ) dist.y = 999999.0f;
        if(dist.z <=0 ) dist.z = 999999.0f;
        // The smallest per-axis parameter picks the face crossed first. The direction is not
        // normalised, so the parameter is in units of the direction's length.
        float distance = Math.min( Math.abs( dist.getX() ), Math.abs( dist.getY())  );
        distance = Math.min(distance, Math.abs( dist.getZ()) );

        Point3D exitPoint = new Point3D();
        exitPoint.setPoint3D(origin.add(direction.multiply(distance) ));
        return exitPoint;
    }

    /**
     * Compute the exit point of Voxel for a given point and direction vector
     * @param origin Point ot the start point
     * @param direction Direction vector
     * @param exit the exit point of the Voxel
     * @return the distance to the Voxel exit point
     */
   public float exitVoxelOldOld(Point3D origin, Point3D direction, Point3D exit)
    {
        // Unlike exitVoxel, there is no nudge and no filtering of non-positive parameters.
        // Example: size 2, x 4, dir +1 gives 4/2=2, face 6, t=2, so a point on a face travels the
        // full next voxel.
        Point3D dist = new Point3D(9999999.0f, 9999999.0f, 9999999.0f);
        if(direction.getX() != 0.0f ) // avoids a division by zero
        {
            dist.setX(origin.getX() / this.voxelSize.x );
            if(direction.getX() < 0.0f )
                dist.setX( (-1.0f + (float)Math.ceil(dist.getX())) * this.voxelSize.x );
            else
                dist.setX( (1.0f + (float)Math.floor(dist.getX())) * this.voxelSize.x );
            dist.setX( (dist.getX() - origin.getX()) / direction.getX());
        }// end of if block

        if(direction.getY() != 0.0f )
        {
            dist.setY( origin.getY() / this.voxelSize.y );
            if(direction.getY() < 0 )
                dist.setY( (-1.0f + (float)Math.ceil(dist.getY())) * this.voxelSize.y );
            else
                dist.setY( (1.0f + (float)Math.floor(dist.getY())) * this.voxelSize.y );
            dist.setY( (dist.getY() - origin.getY()) / direction.getY());
        }// end of if block

        if(direction.getZ() != 0.0f )
        {
            dist.setZ( origin.getZ() / this.voxelSize.z );
            if(direction.getZ() < 0 )
                dist.setZ( (-1.0f + (float)Math.ceil(dist.getZ())) * this.voxelSize.z );
            else
                dist.setZ( (1.0f + (float)Math.floor(dist.getZ())) * this.voxelSize.z );
            dist.setZ( (dist.getZ() - origin.getZ()) / direction.getZ());
        }// end of if block

        float distance = Math.min( Math.abs( dist.getX() ), Math.abs( dist.getY())  );
        distance = Math.min(distance, Math.abs( dist.getZ()) );

        Point3D exitPoint = new Point3D();
        exitPoint.setPoint3D(origin.add(direction.multiply(distance) ));
        // The exit point is written into the caller's object; the distance is the return value.
        exit.setPoint3D( exitPoint);
        return distance;
    }

    /**
     * Compute the indices of the voxel containing the point pt
     * @return the indices of the voxel containing the point pt
     */
    public TripletInt voxIndices(Point3D pt)
    {
        TripletInt indices = new TripletInt();

        // No range check is done, so indices can be negative or past the splits.
        indices.i = (int)Math.floor( pt.x / this.voxelSize.x);
        indices.j = (int)Math.floor( pt.y / this.voxelSize.y);
        indices.k = (int)Math.floor( pt.z / this.voxelSize.z);

        return indices;
    }

    /**
     * Set the field bbSize
     *
     * @param bbSize The new bbSize value
     */
    public void setBbSize(Point3D bbSize){
        this.bbSize = bbSize;
    }

    /**
     * Get the field bbSize
     *
     * @return The bbSize value
     */
    public Point3D getBbSize(){
        // The size is recomputed from the box on every call, so it follows any change to its min
        // and max.
        bbSize = this.boundingBox.getMax().minus(this.boundingBox.getMin());
        return bbSize;
    }

    /**
     * Set the field voxelArray
     *
     * @param voxelArray The new voxelArray value
     */
    public void setVoxelArray(Voxel[][][] voxelArray){
        this.voxelArray = voxelArray;
    }

    /**
     * Get the field voxelArray
     *
     * @return The voxelArray value
     */
    public Voxel[][][] getVoxelArray(){
        return voxelArray;
    }

    /**
     * Get the voxel at the given indices
     *
     * @param indices The [i][j][k] indices of the voxel
     * @return The voxel at [i][j][k]
     */
    public Voxel getVoxel(TripletInt indices)
    {
        // Negative indices are only printed. The array access still throws
        // ArrayIndexOutOfBoundsException.
        if(indices.i < 0) System.out.println("i= "+indices.i);
        if(indices.j < 0) System.out.println("j= "+indices.j);
        if(indices.k < 0) System.out.println("k= "+indices.k);
         Voxel vox = voxelArray[indices.i][indices.j][indices.k];

        return vox;
    }

    /**
     * Set the field boundingBox
     *
     * @param bbBox The new BoundingBox value
     */
    public void setBoundingBox(BoundingBox bbBox)
    {
          // The existing box object is updated in place, so holders of it see the new corners.
          // Splits, voxel sizes and the array are not recomputed.
          this.boundingBox.min = bbBox.min;
          this.boundingBox.max = bbBox.max;
    }

}
