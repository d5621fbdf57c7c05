/*
 * Holds a voxel's organ list, which starts empty; the getter and setter pass the list itself, not
 * copies.
 */
package jeeb.workspace.archimede.old;

import java.util.ArrayList;

public class Voxel 
{
	private ArrayList<Organ> organList=new ArrayList<Organ>();
			
	  public void setOrganList(ArrayList<Organ> organList) 
	  {
		  this.organList = organList;
	  }

	public ArrayList<Organ> getOrganList() 
	  {
		  return organList;
	  }
	    
	}
