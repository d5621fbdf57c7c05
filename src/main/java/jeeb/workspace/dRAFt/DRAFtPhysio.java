/*
 * Each unit of scheduler time, runs one carbon-allocation step on the plant tree. Matter is
 * produced from total shoot length scaled by climate, and a maintenance cost proportional to
 * summed "LV" of shoots and segments is taken away. What remains is split between the cambial
 * layer, which widens shoots and segments, and the buds, whose allometry sets the width and length
 * of their next shoot. Bud demand is computed before secondary growth, so it reads the previous
 * step's "LV", while allometrie reads the "LV" just written. Results of each step are stored as
 * attributes on the root node.
 */
package jeeb.workspace.dRAFt;

import java.io.Serializable;
import java.util.Collection;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.conditions.ArchiCondition;
import jeeb.lib.structure.conditions.EqualScaleCondition;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.lib.util.scheduler.Processor;
import jeeb.lib.util.scheduler.ScheduledEvent;
import jeeb.workspace.dRAFt.DRAFtParam.AllometryModel;

public class DRAFtPhysio extends Processor implements Serializable {
	private DRAFtPlant plant;
	private DRAFtParam param;
	private double DA;
	
	/**
	 * Accepts shoot and segment nodes together, so both current-year and woody parts of axes are
	 * visited in one traversal.
	 */
	public class ShootOrSegmentCondition implements ArchiCondition {

		@Override
		public boolean isCorrect(ArchiNode node) {
			if(!node.getType().equals(DRAFtType.SEGMENT) && !node.getType().equals(DRAFtType.SHOOT))
				return false;
			return true;
		}

	}
	
	/**
	 * Queues the first event at time 1 with priority 0 on the inherited scheduler.
	 */
	public DRAFtPhysio(DRAFtPlant plant, DRAFtParam parameter) {
		this.plant = plant;
		param = parameter;
		DA = parameter.DA;
		PhysioEvent e = new PhysioEvent();
		e.setTime(1);
		e.setPriority(0);
		e.setProcess(this);
		scheduler.add(e);
		// Rescales the shared parameter object so db becomes 1 and dc keeps the dc/db ratio, e.g.
		// dc=2, db=4 gives dc=0.5, db=1.
		param.dc /= param.db;
		param.db = 1;
	}

	private static class PhysioEvent extends ScheduledEvent
	{
		@Override
		public String toString() {
			String s = new String();
			s = "physio " + eventTime + " " + priority;
			return s;
		}
	}

	/**
	 * Reschedules the same event one time unit later, so steps repeat with no end condition here.
	 */
	@Override
	public void process(ScheduledEvent e) {
		Physio(e.time());
		e.setTime(e.time()+1);
		scheduler.add(e);
	}
	
	/**
	 * Allocation happens only when net matter Q and total demand are both positive; otherwise the
	 * step only records Q.
	 */
	private void Physio(double t){
		double Q = createMatter(t);
		double v = cumulLivingWoodVolume();
		Q -= param.c*v;
		plant.getRoot().set("Qp",Q);	
		if(Q>0){	
			double demand = 0;
			double layerDemand = computeLayerDemand();
			double bd = computeBudsDemand(Q, layerDemand);
			plant.getRoot().set("QD",Q/(bd+layerDemand));
			demand = layerDemand + bd;
			plant.getRoot().set("Demand",demand);
			if(demand > 0){
				// Matter is shared in proportion to demand: with Q=10, layer demand 3 and bud
				// demand 2, Q/demand is 2, the layer gets 6 and buds get 2 per unit of their
				// demand.
				double QLayer = Q/demand*layerDemand;
				computeSecondaryGrowth(QLayer);
				splitBudMatter(Q/demand);
				if(param.deathPruning)
					mortality();
				plant.getRoot().set("DA",DA);
				ArchiNode a = plant.getRoot().getFirstComponent().getFirstComponent();
				if(a != null)
					plant.getRoot().set("PhyBase",a.getWidth());
				// The cast of the root to DRSFtCollet throws if the root is another node class;
				// the catch turns that into a printed stack trace.
				try {
					System.out.println("fin etape " + t + " Q/D=" + Q/demand + " (" +
							plant.getRoot().getDescendants(new EqualScaleCondition(2)).size() + " axes, " +
							((DRSFtCollet)plant.getRoot()).nbnodes + " nodes)");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
				System.out.println("fin etape " + t + " Q=" + Q);	
		}
		else
			System.out.println("fin etape " + t + " Q=" + Q);	
		System.gc();
	}
	
	/**
	 * Prunes every axis above order 1 whose bud base demand is 0, which splitBudMatter sets for
	 * starved buds; order-1 axes are never pruned here.
	 */
	private void mortality(){
		EqualTypeCondition axec = new EqualTypeCondition(DRAFtType.AXE);
		try {
			Collection<ArchiNode> axes = plant.getTrunk().getDescendants(axec);
			for(ArchiNode a : axes){
				DRAFtAxe axe = (DRAFtAxe)a;
				if(axe.getBud().getBaseDemand() == 0)
					if(axe.getOrder() > 1){
						axe.selfPrune();
					}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Only shoots and segments of axes whose bud still has positive base demand count, so starved
	 * axes stop drawing matter for the layer.
	 */
	private double computeLayerDemand(){
		return param.dc * cumulShootWoodLength();
	}
	
	/**
	 * First pass adds each living shoot's cross-section area to the "scc" of every shoot or
	 * segment on its path to the root and sums length times area into Acc. Second pass gives each
	 * node qLayer*scc*length/Acc. Since Acc equals the sum of scc*length over those path nodes,
	 * their shares add up to qLayer; e.g. a node of length 3 with scc of π, when Acc is 5π,
	 * receives 0.6 of qLayer.
	 */
	private void computeSecondaryGrowth(double qLayer){
		double Acc = 0;
		if(qLayer <= 0)
			return;
		ArchiNode base = plant.getTrunk();
		EqualTypeCondition shootc = new EqualTypeCondition(DRAFtType.SHOOT);
		EqualTypeCondition woodc = new EqualTypeCondition(DRAFtType.SEGMENT);
		ShootOrSegmentCondition shootWoodc = new ShootOrSegmentCondition();
		try {
			Collection<ArchiNode> shoots = base.getDescendants(shootc);
			Collection<ArchiNode> shootWoods = base.getDescendants(shootWoodc);
			Acc = 0;
			for(ArchiNode s : shoots) {
				if(((DRAFtAxe)s.getComplex()).getBud().getBaseDemand()>0){
					Collection<ArchiNode> path = s.getPathToRoot(shootWoodc);
					double scc;
					double surface = Math.PI*s.getWidth()*s.getWidth()/4;
					for(ArchiNode a : path){
						if(a.getAttribute("scc") == null)
							scc = 0;
						else
							scc = a.getAttribute("scc").getDoubleValue();
						Acc += a.getLength()*surface;
						scc += surface;
						a.set("scc", scc);
					}
				}
			}
			for(ArchiNode a : shootWoods) {
				if(((DRAFtAxe)a.getComplex()).getBud().getBaseDemand()>0){
					double scc = a.getAttribute("scc").getDoubleValue();
					// Removing "scc" makes the next step's sums start from zero.
					a.removeAttribute("scc");
					double q = qLayer*scc*a.getLength()/Acc;
					double v = a.getWidth()*a.getWidth()/4*a.getLength()*Math.PI;
					v+=q;
					// "LV" keeps only the volume added in this step, not the full node volume.
					a.set("LV", q);
					// Width is recomputed so the node stays a cylinder of unchanged length holding
					// the old volume plus q.
					a.setWidth(2*Math.sqrt(v/a.getLength()/Math.PI));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Axes without linked components get a fresh base demand db*DA^(order-1) and their bearing
	 * node as bearer; for db=1, DA=0.5, order 3 that is 0.25. Grown axes keep their stored base
	 * demand and use their last component. Each demand is then scaled by the bearer's "LV" per
	 * unit length divided by 1 plus its ramifications times DA.
	 */
	private double computeBudsDemand(double Q, double layerDemand){
		double demand = 0;
		int nbLateralBud = 0;
		EqualTypeCondition axec = new EqualTypeCondition(DRAFtType.AXE);
		double budDemand;
		try {
			Collection<ArchiNode> axes = plant.getTrunk().getDescendants(axec);
			for(ArchiNode axe : axes){
				ArchiNode bearer;
				if(axe.getLinkedComponents() == null){
					nbLateralBud++;
					bearer = axe.getBearer();
					budDemand = (param.db)*Math.pow(DA,axe.getOrder()-1);
					((DRAFtAxe) axe).getBud().setBaseDemand(budDemand);
				}
				else {
					bearer = axe.getLastComponent();
					budDemand = ((DRAFtAxe) axe).getBud().getBaseDemand();
				}
				if(bearer!=null){
					budDemand *= bearer.getAttribute("LV").getDoubleValue()
						/bearer.getLength()
						/(1 + bearer.getRamificationsNumber()*DA);
				}
				((DRAFtAxe) axe).getBud().setDemand(budDemand);
				demand += budDemand;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Records how many axes had no linked components during this pass.
		plant.getRoot().set("nbLateralBud",nbLateralBud);
		return demand;
	}
	
	/**
	 * Sugar per bud is its demand times the per-unit share QD, divided by Vol.
	 */
	private void splitBudMatter(double QD){
		EqualTypeCondition axec = new EqualTypeCondition(DRAFtType.AXE);
		try {
			Collection<ArchiNode> axes = plant.getTrunk().getDescendants(axec);
			for(ArchiNode a : axes) {
				DRAFtAxe axe = (DRAFtAxe)a;
				double budDemand = axe.getBud().getDemand();
				double sugar = budDemand * QD / param.Vol;
				if(sugar>0){
					allometrie(axe,sugar);
					// The shoot is still built from this sugar, but a bud getting less than Q0*c
					// drops out of later layer demand and secondary growth and becomes prunable.
					if(sugar<param.Q0*param.c){
						axe.getBud().setBaseDemand(0);
						axe.getBud().setDemand(0);
						System.out.println("Bud gets too few sugar, set demand to 0");
					}
				}
				else
					axe.getLastComponent().setType(DRAFtType.SEGMENT);;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the bud's next shoot so its cylinder volume π*width²*length/4 equals sugar, with width
	 * chosen by the allometry model and length derived from it.
	 */
	private void allometrie(DRAFtAxe axe, double sugar){
		double layerSurf;
		double width;
		double length;
		double layerVolume;
		double bearerLength;
		double bearerWidth;
		double Rv;
		ArchiNode bearer;		
		if(axe.getLinkedComponents()==null){
			bearer = axe.getBearer();
			if(bearer == null){
				sugar = param.Q0;
				layerSurf = Math.PI * param.LargPA0 * param.LargPA0 / 4;
				if(param.allometryModel == AllometryModel.PROPORTION){
					width = Math.cbrt(4*sugar/param.cf/Math.PI);
					length = sugar / Math.PI /width/width * 4;
					layerSurf = Math.PI*width*width/4;
				}
				else {
					if(param.allometryModel == AllometryModel.SHINOZAKI){
						width = param.cf;
						length = sugar / Math.PI /width/width * 4;
					}
					else{
						width = param.LargPA0;
						length = sugar / layerSurf;
					}
				}
			}
			else {
				layerSurf = bearer.getAttribute("LV").getDoubleValue();
				// Layer surface is the bearer's added volume per unit length, shared among 1 plus
				// its ramifications times DA.
				layerSurf /= 1 + bearer.getRamificationsNumber()*DA;
				layerSurf /= bearer.getLength();
			}
		}
		else{
			bearer = axe.getLastComponent();
			layerSurf = bearer.getAttribute("LV").getDoubleValue();
			layerSurf /= 1 + bearer.getRamificationsNumber()*DA;
			layerSurf /= bearer.getLength();
		}
		if(bearer!=null){
			layerVolume = bearer.getAttribute("LV").getDoubleValue();
			bearerLength = bearer.getLength();
			// Bearer width is derived as if "LV" were the volume of a cylinder of the bearer's
			// length.
			bearerWidth = 2*Math.sqrt(layerVolume/Math.PI/bearerLength);
			// Rv compares the bud's sugar with the bearer's added layer volume.
			Rv = sugar/layerVolume;
			double b;
			if(param.allometryModel == AllometryModel.SHINOZAKI){
				width = 2*Math.sqrt(layerSurf/Math.PI);
				if(width < param.cf )
					width = param.cf;
			}
			else
				if(param.allometryModel == AllometryModel.JEF){
					if(Rv>1){
						// With Rv=4, b=(2+1)*3/4=2.25 before the cap at cf, and width is
						// (Rv*b)^(1/3) times bearer width.
						b = (Math.sqrt(Rv)+1)*3d/4;
						if(b>param.cf)
							b=param.cf;
					}
					else{
						b = (1/Rv+1)*3d/4;
						if(b>param.cf)
							b=param.cf;
					}
					width = Math.pow(Rv*b,1/3d)*bearerWidth;
				}
				else
					if(param.allometryModel == AllometryModel.SIMPLEPOWER){
						width = Math.pow(Rv,param.cf)*bearerWidth;
					}
					else
						if(param.allometryModel == AllometryModel.FUNCTIONALPOWER){
							// Exponent b goes from 1/3 at Rv=0 toward 1/2 as cf*Rv grows.
							b = 1/(2+(Math.exp(-param.cf*Rv)));
							width = Math.pow(Rv,b)*bearerWidth;
						}
						else if(param.allometryModel == AllometryModel.YVES){
							b = (Math.sqrt(Rv)/3)*(2.5+(1/(1+Rv)));
							width = Math.pow(b,param.cf)*bearerWidth;
						}
						else
							if(param.allometryModel == AllometryModel.PROPORTION){
								// Here length works out to cf times width, since
								// length=4*sugar/(π*width²) and width³=4*sugar/(cf*π).
								width = Math.cbrt(4*sugar/param.cf/Math.PI);
							}
							else
								if(param.allometryModel == AllometryModel.SIGMOID){
									// Logistic in sugar: width is LargPA0 at zero sugar and tends
									// to cf as sugar grows.
									width = param.cf*param.LargPA0/(param.LargPA0+(param.cf-param.LargPA0)*Math.exp(-sugar));
								}
								else {
									width = 0;
								}
			length = sugar / Math.PI /width/width * 4;
		}
		else {
			// With no bearer, the bud gets Q0 and width LargPA0, and length is Q0 divided by the
			// layerSurf set above.
			sugar = param.Q0;
			width = param.LargPA0;
			length = sugar / layerSurf;
		}
		axe.getBud().setWidth(width);
		axe.getBud().setLength(length);
		axe.getBud().setSugar(sugar);
	}

	
	/**
	 * Counts shoots below the trunk and records the count on the root as "nbApicalBud".
	 */
	private Integer nbBud(){
		int nb = 0;
		EqualTypeCondition shootc = new EqualTypeCondition(DRAFtType.SHOOT);
		try {
			Collection<ArchiNode> shoots = plant.getTrunk().getDescendants(shootc);
			nb = shoots.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		plant.getRoot().set("nbApicalBud",nb);
		return nb;
	}
	
	
	/**
	 * At t=1 the plant gets Q0 outright. Later, climate is linearly interpolated between (date,
	 * value) pairs: with (1,10) and (5,20), t=3 gives 15. Before the first date the first value is
	 * used, past the last date the last one, and with no pairs 10. Climate 10 leaves a*shoot
	 * length unchanged.
	 */
	private double createMatter(double t){
		double Q = 0;
		if(t == 1) {
			Q = param.Q0;
			return Q;
		}
		DRAFtAxe d = (DRAFtAxe)plant.getTrunk(); 
		double climate = -1;
		double tprec = -1;
		double cprec = -1;
		double tnext,cnext=10;
		if(param.climate.size()>0){
			for(DRAFtParam.MyCouple m : param.climate){
				int i = (Integer)m.getDate();
				tnext = i;
				i = (Integer)m.getClimate();
				cnext = i;
				if(tprec==-1){
					tprec = tnext;
					cprec = cnext;
				}
				if(tnext>=t){
					if(tnext>tprec){
						climate = cprec + (t-tprec)*(cnext-cprec)/(tnext-tprec);
						break;
					}
					else{
						climate = cprec;
						break;
					}
				}
				else{
					tprec = tnext;
					cprec = cnext;
				}
			}
			if(climate == -1)//get the last climate value
				climate = cnext;
		}
		else
			climate = 10;
		Q = cumulShootLength() * param.a * climate/ 10;
		plant.getRoot().set("Q", Q);
		return Q;
	}
	
	/**
	 * Sums length times width over all shoots.
	 */
	private double cumulShootSurface(){
		double surf = 0;
		EqualTypeCondition shootc = new EqualTypeCondition(DRAFtType.SHOOT);
		try {
			Collection<ArchiNode> shoots = plant.getTrunk().getDescendants(shootc);
			for(ArchiNode a : shoots)
				surf +=	a.getLength() * a.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return surf;
	}

	private double cumulShootLength(){
		double l = 0;
		EqualTypeCondition shootc = new EqualTypeCondition(DRAFtType.SHOOT);
		try {
			Collection<ArchiNode> shoots = plant.getTrunk().getDescendants(shootc);
			for(ArchiNode a : shoots)
				l +=	a.getLength();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * Counted only for axes whose bud has positive base demand, matching the nodes widened in
	 * computeSecondaryGrowth.
	 */
	private double cumulShootWoodLength(){
		double l = 0;
		ShootOrSegmentCondition shootc = new ShootOrSegmentCondition();
		try {
			Collection<ArchiNode> shootwoods = plant.getTrunk().getDescendants(shootc);
			for(ArchiNode a : shootwoods)
				if(((DRAFtAxe)a.getComplex()).getBud().getBaseDemand()>0)
					l +=	a.getLength();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * Weights each shoot or segment length by DA^(order-1), so higher-order parts count less when
	 * DA is below 1.
	 */
	private double cumulWeightedShootWoodLength(){
		double l = 0;
		ShootOrSegmentCondition shootc = new ShootOrSegmentCondition();
		try {
			Collection<ArchiNode> shootwoods = plant.getTrunk().getDescendants(shootc);
			for(ArchiNode a : shootwoods)
				l +=	a.getLength() * Math.pow(DA,a.getOrder()-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}	

	/**
	 * Sums "LV" over all shoots and segments; Physio calls this before secondary growth, so it
	 * reflects the previous step.
	 */
	private double cumulLivingWoodVolume(){
		EqualTypeCondition shootc = new EqualTypeCondition(DRAFtType.SHOOT);
		EqualTypeCondition woodc = new EqualTypeCondition(DRAFtType.SEGMENT);
		double v = 0;
		try {
			Collection<ArchiNode> as = plant.getTrunk().getDescendants(shootc);
			for(ArchiNode a : as)
				v +=	a.getAttribute("LV").getDoubleValue();
			as = plant.getTrunk().getDescendants(woodc);
			for(ArchiNode a : as)
				v +=	a.getAttribute("LV").getDoubleValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}	
}
