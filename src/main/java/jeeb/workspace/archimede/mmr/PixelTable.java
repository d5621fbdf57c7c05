/*
 * Keeps, for each pixel of an imgSizeX by imgSizeY image, a stack of the nodes seen there, ordered
 * from highest to lowest height. viewFactors walks each stack to count pixels per entity and to
 * link each entity to its neighbours just below and just above. yoyo walks the same stacks to pass
 * a share of each node's "received" value into its neighbours' "added" value. Both depend on the
 * stacks having been filled through PixelStack.insert, so that adjacent entries are height
 * neighbours.
 */
package jeeb.workspace.archimede.mmr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jeeb.lib.structure.ArchiNode;

public class PixelTable implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indexed [x][y]; the constructor gives every cell its own empty stack, so no cell is null.
	 */
	PixelStack[][] pixTable;	
	public int imgSizeX;
	public int imgSizeY;
	
	
	public PixelTable(int x, int y)
	{
		imgSizeX = x;
		imgSizeY = y; 
		
		pixTable = new PixelStack[imgSizeX][imgSizeY];
		
		for (int i=0; i < imgSizeX; i++)
			for (int j=0; j < imgSizeY; j++)
				pixTable[i][j] = new PixelStack();
	}
	
	public void yoyo(int dir)
	{
		for (int i=0; i < imgSizeX; i++)
			for (int j=0; j < imgSizeY; j++)
			{
				final ArrayList<PixelInfo> stack = pixTable[i][j].stack;				
				if(stack.isEmpty()) continue;
				// Counts how often each node occurs in this pixel's stack; a node seen twice maps
				// to 2.0, and its share is split between those occurrences.
				HashMap<ArchiNode, Float> doublons = new HashMap<ArchiNode, Float>();
				for(PixelInfo info : stack)
				{
					final ArchiNode nd = info.node;
					float val = 0.0f;
					if(doublons.get(nd) != null) val += doublons.get(nd);
					val += 1;
					doublons.put(nd, val);
				}
				
				for(int s = 0; s < stack.size(); s++)
				{
					final PixelInfo info = stack.get(s);
					final ArchiNode source = info.node;
					
					// Skips nodes that received nothing; every node in the stack must hold a Float
					// "received" and an int array "NbPixels" with at least 46 slots.
					final float received = (Float) source.get("received");
					if(received <= 0) continue;

					final float scatteringFactor = 0.4f;
					final int[] nbPix = (int[]) source.get("NbPixels");
					float pixTot = 0;
					// Sums slots 0 to 45 and doubles the total. With received 10 and a sum of 50,
					// pixTot is 100 and the share is 10*0.4/100 = 0.04, which drops to 0.02 if the
					// node appears twice here.
					for(int d = 0; d < 46; d++) pixTot += nbPix[d];
					pixTot *= 2.0f;
					
					float scattered = received*scatteringFactor/pixTot;
					scattered /= doublons.get(source);
					
					// The same amount goes to the next lower entry and the next higher entry,
					// except where the neighbour is the same node.
					if(s < stack.size()-1)
					{
						final ArchiNode target = stack.get(s+1).node;
						if(source != target) addLight(target, scattered);
					}
					if(s > 0)
					{
						final ArchiNode target = stack.get(s-1).node;
						if(source != target) addLight(target, scattered);
					}
				}				
			}
	}

	private void addLight(ArchiNode node, float toAdd)
	{
		// Expects "added" to already hold a Float; the value is read, increased and written back.
		float added = (Float) node.get("added");
		added+=toAdd;
		node.set("added", Float.valueOf(added));
	}

	public void viewFactors(final int direction, MuscEntities entities)
	{
		for(int i = 0; i < imgSizeX; i++)
			for(int j = 0; j < imgSizeY; j++)
			{
				final ArrayList<PixelInfo> stack = pixTable[i][j].stack;				
				for(int s = 0; s < stack.size(); s++)
				{
					MuscEntities.MuscEntity source = MuscEntities.getEntity(stack.get(s).node);
					source.nbPixels ++;
					// The entry below is stored under direction and the entry above under
					// direction + 46, which keeps the two sides in separate slots.
					if(s < stack.size()-1)
					{
						MuscEntities.MuscEntity target = MuscEntities.getEntity(stack.get(s+1).node);
						if (target != source) source.addTarget(direction, target);
					}
					if(s > 0)
					{
						MuscEntities.MuscEntity target = MuscEntities.getEntity(stack.get(s-1).node);
						if (target != source) source.addTarget(direction + 46, target);
					}
				}
			}	
	}
	
	public class PixelStack  implements Serializable
	{
		private static final long serialVersionUID = 1L;
		ArrayList<PixelInfo> stack = new ArrayList<PixelInfo>();
		
		public void insert(PixelInfo pix)
		{		
			// Keeps decreasing height order: the new entry goes before the first entry not higher
			// than it, so among equal heights the latest comes first.
			for (int n = 0; n < stack.size(); n ++) 
			{
				if(pix.height >= stack.get(n).height)
				{
					stack.add(n, pix);
					return;
				}
			}			
			stack.add(pix);
		}
	}
	
	public class PixelInfo implements Comparable<PixelInfo>, Serializable
	{
		private static final long serialVersionUID = 1L;

		PixelInfo(float height, ArchiNode organ)
		{
			this.height = height;
			node = organ;
		}
		
		public float height;
		public ArchiNode node;
		
		/**
		 * Puts higher entries first, which is the same order that insert keeps.
		 */
		@Override
		public int compareTo(PixelInfo pix) throws ClassCastException 
		{
			if (pix.height>this.height) return 1;
			else if(pix.height<this.height) return -1;			
			return 0;			
		}
	}
}
