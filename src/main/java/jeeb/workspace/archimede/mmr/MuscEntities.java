/*
 * Spreads intercepted irradiance among architecture nodes by repeated diffuse scattering. Each
 * node is wrapped in a MuscEntity, which is also stored on the node. Per-direction Targets count
 * how many pixels of each other entity an entity sees. propagate seeds each entity from its node's
 * irradiance, then runs fourteen passes. In each pass every entity scatters part of what it holds
 * to its targets in proportion to pixel counts, and irrad accumulates all an entity has received.
 */
package jeeb.workspace.archimede.mmr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jeeb.lib.structure.ArchiNode;
import jeeb.workspace.archimede.light.RadiativeModel;

public class MuscEntities {

	ArrayList<MuscEntity> entities;

//constructor from ArchiNode

	public MuscEntities(Collection<ArchiNode> nodes) {
	    entities = new ArrayList<MuscEntity>(nodes.size());
		for (ArchiNode node : nodes)
			addEntity(node);
		System.out.println("entities size======= "+entities.size());
	}

	public void addEntity(ArchiNode node) {
		MuscEntity entity = new MuscEntity(node);
	    entities.add(entity);
		// Stored under this key so getEntity can map a node back to its entity.
		node.set("muscEntity",entity);
	}
	
	public static MuscEntity getEntity(ArchiNode node) {
		return (MuscEntity) node.get("muscEntity");
	}
	
	public void propagate() {
		float totalReceived = 0f;
		for (MuscEntity entity : entities) {
			// Every node must carry a Float irradiance attribute; a missing one fails on unboxing.
			entity.received = (Float) entity.archiNode.get("irradiance");
			totalReceived += entity.received;
		}
		System.out.println("Scattering order: "+0+"\t"+100);
		for (int pass=1; pass<15; pass++) {
			// Sorting puts the entities holding the most energy first. Energy received during a
			// pass is scattered again in the same pass by entities later in the list.
			Collections.sort(entities);
			for (MuscEntity entity : entities)
				entity.directionalScattering();
			float totalReintercepted = 0f;
			for (MuscEntity entity : entities)
				totalReintercepted += entity.received;
			// The printed percentage is the energy still held after the pass, relative to the
			// initial total.
			System.out.println("Scattering order: "+pass+"\t"+totalReintercepted*100f/totalReceived);
		}
		float totIradd = 0f;
		for (MuscEntity entity : entities)
			totIradd += entity.irrad;
		System.out.println("Sum irradiance= "+totIradd);
	}

	public class MuscEntity
	implements Comparable<MuscEntity> {

		ArchiNode archiNode;
		RadiativeModel model;
	    int nbPixels = 0;
	    float received = 0f;
		float irrad = 0f;

// for each direction: a set of entities seen and a total number of pixels
		public HashMap<Integer,Targets> directionalTargets;

		public MuscEntity(ArchiNode node) {
			this.archiNode = node;
			directionalTargets = new HashMap<Integer,Targets>();
		}

		/**
		 * Each call counts one more pixel of targetEntity in that direction and creates the
		 * direction's Targets on first use.
		 */
		public void addTarget(int direction, MuscEntity targetEntity) {
			Targets  targets = directionalTargets.get(direction);
			if (targets==null) {
				targets = new Targets();
				directionalTargets.put(direction, targets);
			}
			targets.addSeenEntity(targetEntity,1);
		}

		public void directionalScattering() {
			int pixelTotal = 0;
			// Directions 0..45 pair with 46..91 as the two half-spaces; pixelsDir totals both so
			// the energy is shared among the 46 pairs.
			int [] pixelsDir = new int[46];
			for (int dir=0; dir<46; dir++) {
				if (directionalTargets.get(dir)!=null)
					pixelsDir[dir] = directionalTargets.get(dir).getSumPixels();
				if (directionalTargets.get(dir+46)!=null)
					pixelsDir[dir] += directionalTargets.get(dir+46).getSumPixels();
				pixelTotal += pixelsDir[dir];
			}
			// All received energy is added to irrad before part of it is scattered. Clearing
			// received means the unscattered rest counts as absorbed.
			irrad += received;
			RadiativeModel model = (RadiativeModel) archiNode.get("model");
			// Uses 0.3 unless the node has a model whose name is not NoModel.
			float factor = 0.3f;
	    	if (model!=null && !"NoModel".equals(model.getName()))
				factor = (float) model.getScatteringFactor();
	    	else
	    		System.out.println(archiNode.getType());
			float scattered = received*factor;
			received = 0f;
			for (int dir=0; dir<46; dir++) {
				if (pixelTotal>0) {
					// Example: scattered 10 with pixelsDir 20 of pixelTotal 100 gives 2, then 1 to
					// each half-space. With pixelTotal 0 nothing is sent, so the scattered part is
					// dropped.
					float scatteredDir = scattered*((float)pixelsDir[dir]/(float)pixelTotal);
// half-space up and down
					scatteredDir /= 2f;
	//presently suppose diffuse half for each half-space
					if (directionalTargets.get(dir)!=null) {
						Targets targets = directionalTargets.get(dir);
						targets.propagate(scatteredDir);
					}
					if (directionalTargets.get(dir+46)!=null) {
						Targets targets = directionalTargets.get(dir+46);
						targets.propagate(scatteredDir);
					}
				}
			}
		}

		/**
		 * Orders by received, descending, so Collections.sort puts the largest first.
		 */
		@Override
// inverse
		public int compareTo(MuscEntity o) {
			if (received > o.received)
					return -1;
			else if (received < o.received)
					return 1;
			else
				return 0;
		}

		public boolean equals(MuscEntity o) {
			if (received == o.received)
				return true;
			else
				return false;
		}
	}

	public class Targets {
		HashMap<MuscEntity,Integer> targetPixels;

		Targets() {
			targetPixels = new HashMap<MuscEntity,Integer>();
		}

		private void addSeenEntity(MuscEntity entity,int nbPixels) {
			int entityPixels = nbPixels;
			if (targetPixels.get(entity)!=null)
				entityPixels += targetPixels.get(entity);
			targetPixels.put(entity,entityPixels);
		}

		/**
		 * Splits source among targets by pixel share; for example, 6 over targets with 1 and 2
		 * pixels gives 2 and 4.
		 */
		public void propagate(float source) {
			Set<Map.Entry<MuscEntity,Integer>> targets = targetPixels.entrySet();
			float sumPixels = 0f;
			for (Map.Entry<MuscEntity,Integer> target : targets)
				sumPixels += target.getValue();
			for (Map.Entry<MuscEntity,Integer> target : targets)
				target.getKey().received += source*target.getValue()/sumPixels;
		}

		public int getSumPixels() {
			int sumPixels = 0;
			Collection<Integer> nbPix = targetPixels.values();
			for (Integer n : nbPix) {
				sumPixels += n.intValue();
			}
			return sumPixels;
		}
	}
}
