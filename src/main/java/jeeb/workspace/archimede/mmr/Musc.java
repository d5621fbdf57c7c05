/*
 * Solves multiple scattering of light among entities with a progressive shooting scheme.
 * initialize sizes each entity's arrays for a count of downward directions and twice that many
 * directions in all. Callers then fill received, brdf and seen before calling run. run repeatedly
 * takes the entity with the most unshot energy from a TreeSet and sends its reflected energy to
 * the entities it sees in each direction. It then banks that entity's energy as intercepted, and
 * stops when less than 1% of the incident energy is left unshot.
 */
package jeeb.workspace.archimede.mmr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import jeeb.lib.util.ProgressDispatcher;
import jeeb.lib.util.StatusDispatcher;

public class Musc {
	
	int nbDirsDown;
	EntityIrradiance [] entits;
	TreeSet<EntityIrradiance> entityTree;
	
	/**
	 * Visibility in one direction: maps each seen entity to the fraction of the source's outgoing
	 * energy it receives.
	 */
	class Seen {
		HashMap<EntityIrradiance,Float> viewed;

		Seen() {
			viewed = new HashMap<EntityIrradiance,Float>();
		}

	}

	class EntityIrradiance
	implements Comparable<EntityIrradiance>  {
		String name;
		float unshot;
		int id;
		int [] hits;
		float [] interceptionFactor;
		float [] received;
		float intercepted;
		Seen [] seen; // hemispheric
		float [][] brdf;

		EntityIrradiance() {}

		EntityIrradiance(String name) {
			this.name = name;
		}

		/**
		 * Repeated calls for the same entity and direction add to the stored value instead of
		 * overwriting it.
		 */
		void addSeenEntity(EntityIrradiance entity, int direction, float val) {
			float value = val;
			if (seen[direction].viewed.containsKey(entity))
				value += seen[direction].viewed.get(entity);
			seen[direction].viewed.put(entity,value);
		}
	    
		/**
		 * Sums only the first nbDir directions. run passes the full count for targets but only the
		 * downward count for the initial sky.
		 */
		private float computeUnshot(int nbDir) {
			unshot = 0f;
			for (int dir=0; dir<nbDir; dir++)
				unshot += received[dir];
			return unshot;
		}
	    	    		
		public boolean equals(EntityIrradiance o) {
			if (unshot==o.unshot)
				return true;
			else
				return false;
		}

		/**
		 * Ordering by unshot energy lets a TreeSet pick the strongest emitter with last().
		 * Entities with equal unshot are further ordered by id, so the set keeps all of them.
		 */
		@Override
		public int compareTo(EntityIrradiance o) {
			if (unshot > o.unshot)
				return 1;
			else if (unshot < o.unshot)
				return -1;
			else if (id != o.id)
				return id < o.id ? -1 : 1;
			else
				return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
		}
	}

	/**
	 * hits and interceptionFactor cover only the nbDir downward directions, while seen, received
	 * and brdf cover 2*nbDir. testPlates indexes the upward half at down+nbDirsDown.
	 */
	void initialize(int nbEntits, int nbDir) {
		nbDirsDown = nbDir;
		int nbDir2 = nbDir*2;
		entits = new EntityIrradiance[nbEntits];
		for (int e=0; e<nbEntits; e++) {
			entits[e] = new EntityIrradiance();
			entits[e].hits = new int[nbDir];
			entits[e].interceptionFactor = new float[nbDir];
			entits[e].seen = new Seen[nbDir2];
			entits[e].received = new float[nbDir2];
			entits[e].brdf = new float[nbDir2][nbDir2];
			for (int d=0; d<nbDir2; d++) {
				entits[e].seen[d] = new Seen();
				entits[e].received[d] = 0f;
			}
		}
	}

	private void testPlates() {
		nbDirsDown = 1;
		int nbDir = 2*nbDirsDown;
		int down = 0;
		int up = down+nbDirsDown;
		int nbEntits = 4000;
		System.out.println("Init...");
		initialize(nbEntits,nbDirsDown);
		entits[0].name = "sun";
		entits[0].interceptionFactor[0] = 0f;
		entits[0].brdf[0][0] = 1f;
		entits[0].brdf[0][1] = entits[1].brdf[1][0] = entits[1].brdf[1][1] = 0f;
		for (int l=1; l<nbEntits-1; l++) {
			entits[l].name = String.valueOf(l);
			entits[l].interceptionFactor[0] = 4f/(nbEntits-2);
			for (int dirin=0; dirin<nbDir; dirin++)
				for (int dirout=0; dirout<nbDir; dirout++)
					entits[l].brdf[dirin][dirout] = 0.4f;		
		}
		entits[nbEntits-1].name = "soil";
		entits[nbEntits-1].interceptionFactor[0] = 1f;
		entits[nbEntits-1].brdf[0][0] = 0f;
		entits[nbEntits-1].brdf[0][1] = 0.2f;
		entits[nbEntits-1].brdf[1][1] = entits[nbEntits-1].brdf[1][1] = 0f;

		for (int e=0; e<nbEntits; e++)
			entits[e].id = e;
		// Each plate s sees every plate t below it (d>0) in the down direction and every plate
		// above it (d<0) in the up direction. The share is t's interception factor, attenuated by
		// the plates in between. For example, with i=4/3998, a plate three below gets
		// factor*(1-i)^2.
		for (int s=0; s<nbEntits; s++)
			for (int t=0; t<nbEntits; t++) {
				int d = t-s;
				float interception = entits[1].interceptionFactor[0];
				if (d>0) {
					float tr = (float) (entits[t].interceptionFactor[0]*Math.pow(1f-interception, d-1));
					entits[s].seen[down].viewed.put(entits[t], tr);
				}
				else if (d<0) {
					float tr = (float) (entits[t].interceptionFactor[0]*Math.pow(1f-interception, -d-1));
					entits[s].seen[up].viewed.put(entits[t], tr);
				}
			}
		// All energy starts at the sun in the downward direction, so the sun is the largest entity
		// when run begins.
		entits[0].received[0] = 100f;
		entits[0].received[1] = 0f;
		System.out.println("Run...");
		run();
	}
	
	
	public void run() {
		ProgressDispatcher.setMinMax(0,100);
		int nbDir = nbDirsDown * 2;
		entityTree = new TreeSet<EntityIrradiance>();
		for (int e=0; e<entits.length; e++) {
			entits[e].unshot = 0f;
		    for (int dir=0; dir<nbDir; dir++)
		    	entits[e].unshot += entits[e].received[dir];
		    entityTree.add(entits[e]);
		}
		// The entity with the most unshot energy is taken as the incident source. Only its
		// downward energy counts as incident, and progress is measured against that figure.
		EntityIrradiance sky = entityTree.last();
		float incident = sky.computeUnshot(nbDirsDown);
		float unShotTot = incident;
		int done = 0;
		for (int iter=0; iter<100000; iter++) {
			EntityIrradiance source = entityTree.last();
			float unShot = 0f;
			for (int dirout=0; dirout<nbDir; dirout++) {
				float rediffDirout=0f;
				for (int dirin=0; dirin<nbDir; dirin++)
					rediffDirout += source.received[dirin]*source.brdf[dirin][dirout];
				Iterator<EntityIrradiance> it = source.seen[dirout].viewed.keySet().iterator();
				while (it.hasNext()) {
					EntityIrradiance target = it.next();
					float toTarget = source.seen[dirout].viewed.get(target);
					toTarget *= rediffDirout;
					unShot += toTarget;
					// The target must leave the TreeSet before its unshot changes and rejoin
					// afterwards. The set orders by unshot, so it could not find or reorder an
					// entry changed in place.
					entityTree.remove(target);
					target.received[dirout] += toTarget;
					target.computeUnshot(nbDir);
					entityTree.add(target);
				}
			}
			// The net change in unshot energy is what was passed on minus what the source held.
			unShotTot += unShot - source.unshot;
			entityTree.remove(source);
			for (int dirin=0; dirin<nbDir; dirin++) {
				source.intercepted += source.received[dirin];
				source.received[dirin] = 0f;
			}
			source.unshot = 0f;
			entityTree.add(source);
			float todo = (float) (100*unShotTot/incident);
			int temp = 100-(int)todo;
			if (temp>done) {
				StatusDispatcher.print("done: "+done+"%");
				ProgressDispatcher.setValue(done);
			}
			done = temp;
			if (iter%100==0) {
				System.out.println(iter+"\t"+todo);
			}
			// The loop ends once less than 1% remains, or after 100000 shots.
			if (todo<1) {
				break;
			}
		}
	}

	public static void main(String args[]) {
		Musc musc = new Musc();
		musc.testPlates();
	}

	/**
	 * From hit counts c1 and c2, derives backward and forward ratios divided by the interception
	 * probability 1-exp(-c1). Equal counts use their own formula because c1-c2 would be zero, and
	 * a zero c1 leaves both ratios at 0. With c1=c2=1, p_int is about 0.632, brdfB about 0.684 and
	 * brdfF about 0.582.
	 */
	public void brdf(EntityIrradiance ent, int dir1, int dir2) {
		float c1 = ent.hits[dir1];
		float c2 = ent.hits[dir2];
		float p_int = (float) (1.0-Math.exp(-c1));
		float brdfB = 0f;
		if (c1!=0f)
			brdfB = (float) ((c1/(c1+c2)*(1.0-Math.exp(-c1-c2)))/p_int);
		float brdfF = 0f;
		if (c1!=0f) {
			if (c1!=c2)
				brdfF = (float) ((-(c1/(c1-c2))*(Math.exp(-c1)-Math.exp(-c2)))/p_int);
			else
				brdfF = (float) ((c1*Math.exp(-c1))/p_int);
		}
	}
}
