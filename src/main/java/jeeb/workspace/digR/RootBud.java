/*
 * Simulates the growth of one root axis as a process on a discrete-event scheduler. The
 * constructor schedules an initial event. Processing that event starts one ramification chain per
 * ramification set of the root type and, when reiteration is allowed, one reiteration chain. Each
 * chain event is re-armed after it fires, with a time derived from the next distance and the bud's
 * growth-speed table. Firing events extend the axis in unit time steps through growTo and
 * setSegment, run the death test, and create child Roots as branches or reiterations. Pending
 * events are mirrored as strings in eventList so createEvent and registerEvents can rebuild them,
 * and setSeed must run before growth because it fills the local speed tables that every time and
 * length computation reads.
 */
package jeeb.workspace.digR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.scheduler.Processor;
import jeeb.lib.util.scheduler.ScheduledEvent;
import jeeb.workspace.digR.DigRParam.MyCoupleDoubleDouble;
import jeeb.workspace.digR.DigRParam.MyCoupleIntegerDouble;
import jeeb.workspace.digR.DigRParam.RamificationSet;
import jeeb.workspace.digR.DigRParam.RootType;

public class RootBud extends Processor implements Serializable {

	
	 /**
	  * Seeded in the constructor from the root's seed and item id, and reseeded by setSeed; every
	  * random draw of the bud comes from it, so the order of draws fixes the outcome for a given
	  * seed.
	  */
	 private Random generator;

    private Root root;
    RamificationSet.RamificationDynamic dynamic;
    /**
     * lastGrowthPosition and lastGrowthTime mark the grown tip, with the time on the scheduler
     * clock; the two death-test fields below mark how far death has been tested, and that time is
     * an age counted from the root's birthTime.
     */
    double lastGrowthPosition = 0;
    double lastGrowthTime = 0;
    /**
     * Advanced by integrating speed over age in testDeath, independently of the segments actually
     * laid down.
     */
    double lastDeathTestPosition = 0;
    double lastDeathTestTime = 0;
    /**
     * Set only by testDeath and never cleared; once true, growTo and the event handlers stop
     * extending the axis and the event chains are not re-armed.
     */
    boolean dead = false;

    /**
     * String forms of the events registered and not yet processed, as produced by each event's
     * toString; createEvent parses them back, so the field layout of toString and createEvent must
     * stay in step.
     */
    private ArrayList<String> eventList;
    private DigRParam param;
    /**
     * Multiplier on all growth speeds, drawn in setSeed within plus or minus
     * globalPercentOnGrowthSpeed percent of 1.
     */
    private double localGlobalPercentOnGrowthSpeed;
    /**
     * Pairs of (time, speed) matching localGrowthSpeed, each time being the age at which the axis
     * reaches the matching position.
     */
    private ArrayList<MyCoupleDoubleDouble> localTimeGrowthSpeed;
    private ArrayList<MyCoupleDoubleDouble> localGrowthSpeed;
    /**
     * Position at which this axis starts; setOffset moves both tip positions there so growth and
     * death tests start from it.
     */
    double offset = 0;

    /**
     * Looks up the root type first and returns at once if it is missing, leaving the generator and
     * eventList unset. Otherwise the initial event fires at d + growthDelay, which also becomes
     * the root's birthTime and the starting lastGrowthTime, with the root order as priority.
     */
    public RootBud(Root r, double d, DigRParam p, double growthDelay) {
		super();
		root = r;
		param = p;
		RootType t = null;
		try {
			t = param.rootTypes.get((Integer) root.get("type"));
		} catch (Exception e) {
			System.out.println("Invalid root type " + (Integer) root.get("type"));
		}
		if (t == null) {
			return;
		}
		this.lastGrowthTime = 0;
		this.generator = new Random();
		this.generator.setSeed(r.getSeed() + this.root.getItemId() + 1L);

		try {
			eventList = new ArrayList<String>();
			InitialBudEvent ev = new InitialBudEvent();
			ev.setTime(d + growthDelay);
			r.set("birthTime", Double.valueOf(d + growthDelay));
			lastGrowthTime = d + growthDelay;
			ev.setPriority(r.getOrder());
			ev.setProcess(this);
			register(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    public double offset() {
        return this.offset;
    }
    
    public void setOffset(double o) {
        this.offset = o;
        this.lastGrowthPosition =  o;
        this.lastDeathTestPosition = o;
    }
    
	public void setParam(DigRParam param) {
		this.param = param;
	}
    
    public DigRParam getParam() {
        return this.param;
    }
    
    
	/**
	 * Reseeds the generator, discards one draw, then draws the speed multiplier. Example:
	 * globalPercentOnGrowthSpeed 10 and a draw of 0.9 give 1 + 10 * 0.4 * 2 / 100 = 1.08.
	 */
	public void setSeed(long seed) {
		this.generator.setSeed(seed);
		this.generator.nextDouble();
		RootType t = param.rootTypes.get((Integer) root.get("type"));

		this.localGlobalPercentOnGrowthSpeed = 1 + param.value(t.globalPercentOnGrowthSpeed, this)
				* (generator.nextDouble() - .5) * 2 / 100.0;
		// Multipliers within 3 percent of 1 are treated as 1, and the root type's own tables are
		// then shared by reference rather than copied.
		if (this.localGlobalPercentOnGrowthSpeed > .97 && this.localGlobalPercentOnGrowthSpeed < 1.03) {
			localGrowthSpeed = t.growthSpeed;
			localTimeGrowthSpeed = t.timeGrowthSpeed;
		} else {
			// Outside that band both tables are rebuilt with every speed scaled. Example with
			// multiplier 1.08 and breakpoints (2, 1) and (6, 3): v1 = 1.08 and the first time is 2
			// / 1.08 ≈ 1.852, taking the speed as constant from position 0; v2 = 3.24 adds 4 /
			// 2.16 * ln 3 ≈ 2.034, giving the pair (3.886, 3.24).
			localTimeGrowthSpeed = new ArrayList<MyCoupleDoubleDouble>();
			localGrowthSpeed = new ArrayList<MyCoupleDoubleDouble>();
			double p1, v1;
			Iterator<MyCoupleDoubleDouble> i = t.growthSpeed.iterator();
			// An empty growthSpeed table leaves both local tables empty.
			if (i.hasNext()) {
				MyCoupleDoubleDouble m = i.next();
				p1 = m.position;
				v1 = m.val * localGlobalPercentOnGrowthSpeed;
				double time = p1 / v1;
				localTimeGrowthSpeed.add(new MyCoupleDoubleDouble(time, v1));
				localGrowthSpeed.add(new MyCoupleDoubleDouble(p1, v1));
				while (i.hasNext()) {
					m = i.next();
					double v2 = m.val * localGlobalPercentOnGrowthSpeed;
					// Between breakpoints speed is treated as linear in position, so elapsed time
					// is dp / dv * ln(v2 / v1), or dp / v for equal speeds; both tables hold the
					// scaled speed.
					time += v2 != v1 ? (m.position - p1) / (v2 - v1) * Math.log(v2 / v1) : (m.position - p1) / v2;
					localTimeGrowthSpeed.add(new MyCoupleDoubleDouble(time, v2));
					p1 = m.position;
					v1 = v2;
					localGrowthSpeed.add(new MyCoupleDoubleDouble(p1, v1));
				}
			}
		}

	}

	 /**
	  * toString writes the type tag followed by time, seed and priority, separated by single
	  * spaces, which is the layout createEvent expects.
	  */
	 private static class BudEvent extends ScheduledEvent {
	        public String toString() {
	            String s = new String("BudEvent "
	                    + time() + " "
	                    + seed() + " "
	                    + priority());

	            return s;
	        }
	    }

	    private static class InitialBudEvent extends BudEvent {

	        private InitialBudEvent() {
	            super();
	        }
	        public String toString() {
	            String s = new String("InitialBudEvent "
	                    + time() + " "
	                    + seed() + " "
	                    + priority());

	            return s;
	        }
	    }
	    /**
	     * Carries a stretch of axis from position over length; toString appends those two fields
	     * after priority.
	     */
	    private static class SimpleGrowthBudEvent extends BudEvent {
	        public String toString() {
	            String s = new String("SimpleGrowthBudEvent "
	                    + time() + " "
	                    + seed() + " "
	                    + priority() + " "
	                    + getPosition() + " "
	                    + getLength());

	            return s;
	        }
			private double position;

	        public double getPosition() {
	            return position;
	        }

	        public void setPosition(double position) {
	            this.position = position;
	        }
			private double length;

	        public double getLength() {
	            return length;
	        }

	        public void setLength(double length) {
	            this.length = length;
	        }

	        /**
	         * Defaults that createEvent overwrites field by field.
	         */
	        public SimpleGrowthBudEvent() {
				super();
	            setPosition(0);
	            setTime(0);
	            setLength(1);

	        }

	        public SimpleGrowthBudEvent(double p, double t, double l) {
				super();
	            setPosition(p);
	            setTime(t);
	            setLength(l);

	        }
	    }

	    /**
	     * Bound by index to one ramification set of the root type; the same object is re-armed
	     * after each firing.
	     */
	    private static class RamificationGrowthBudEvent extends SimpleGrowthBudEvent {
			

			private int ramificationSetIndex;
		    public RamificationGrowthBudEvent() {
				super();
				ramificationSetIndex = 0;
			}
	        public RamificationGrowthBudEvent(int ri, double p,double t, double l) {
				super(p, t, l);
	            setRamificationSetIndex(ri);

			}
			public void setRamificationSetIndex(int ramificationSetIndex) {
				this.ramificationSetIndex = ramificationSetIndex;
			}
			public int getRamificationSetIndex() {
				return ramificationSetIndex;
			}
	        public String toString() {
	            String s = new String("RamificationGrowthBudEvent "
	                    + time() + " "
	                    + seed() + " "
	                    + priority() + " "
	                    + getPosition() + " "
	                    + getLength() + " "
	                    + getRamificationSetIndex());
	            return s;
	        }
	    }


	    /**
	     * Drives the reiteration chain; same fields as its parent class.
	     */
	    private static class ReiterationGrowthBudEvent extends SimpleGrowthBudEvent {

	        public ReiterationGrowthBudEvent() {
	            super();
	        }

	        public ReiterationGrowthBudEvent(double p, double t, double l) {
                super(p, t, l);
            }

            public String toString() {
	            String s = new String("ReiterationGrowthBudEvent "
	                    + time() + " "
	                    + seed() + " "
	                    + priority() + " "
	                    + getPosition() + " "
	                    + getLength());
	            return s;
	        }
	    }

	    /**
	     * Scheduled by testDeath when the pruning time lies in the future; processing it unlinks
	     * the axis components.
	     */
	    private static class DeathBudEvent extends BudEvent {

	        private DeathBudEvent() {
	            super();
	        }
	        public String toString() {
	            String s = new String("DeathBudEvent "
	                    + time() + " "
	                    + seed() + " "
	                    + priority());

	            return s;
	        }
	    }

	    /**
	     * The string is captured now, so any field changed after registering would no longer match
	     * in unregister.
	     */
	    private void register(BudEvent e) {
	        scheduler.add(e);
	        this.eventList.add(e.toString());
	    }

	    /**
	     * Removes the first stored string equal to the event's current toString and leaves the
	     * list unchanged when none matches; returning right after remove keeps the iterator from
	     * being used on the modified list.
	     */
	    private void unregister(BudEvent e) {
	        Iterator<String> it = eventList.iterator();
	        int i = 0;
	        String s = e.toString();
	        while (it.hasNext()) {
	            String se = it.next();
	            if (s.equals(se)) {
	                eventList.remove(i);
	                return;
	            }
	            i++;
	        }
	    }

	    /**
	     * Dispatches on the first token, which must match a tag exactly. Fields 1 to 3 are time,
	     * seed and priority, 4 and 5 are position and length, and 6 is the ramification set index;
	     * an unknown tag prints a message and yields null.
	     */
	    public BudEvent createEvent(String s) {
	        String sp[] = s.split(new String(" "));
	        if (sp[0].contentEquals("BudEvent")) {
	            BudEvent e = new BudEvent();
	            e.setTime(Double.parseDouble(sp[1]));
	            e.setSeed(Integer.parseInt(sp[2]));
	            e.setPriority(Double.parseDouble(sp[3]));
	            e.setProcess(this);
	            return e;
	        } else if (sp[0].contentEquals("InitialBudEvent")) {
	            InitialBudEvent e = new InitialBudEvent();
	            e.setTime(Double.parseDouble(sp[1]));
	            e.setSeed(Integer.parseInt(sp[2]));
	            e.setPriority(Double.parseDouble(sp[3]));
	            e.setProcess(this);
	            return e;
	        } else if (sp[0].contentEquals("DeathBudEvent")) {
	            DeathBudEvent e = new DeathBudEvent();
	            e.setTime(Double.parseDouble(sp[1]));
	            e.setSeed(Integer.parseInt(sp[2]));
	            e.setPriority(Double.parseDouble(sp[3]));
	            e.setProcess(this);
	            return e;
	        } else if (sp[0].contentEquals("SimpleGrowthBudEvent")) {
	            SimpleGrowthBudEvent e = new SimpleGrowthBudEvent();
	            e.setTime(Double.parseDouble(sp[1]));
	            e.setSeed(Integer.parseInt(sp[2]));
	            e.setPriority(Double.parseDouble(sp[3]));
	            e.setPosition(Double.parseDouble(sp[4]));
	            e.setLength(Double.parseDouble(sp[5]));
	            e.setProcess(this);
	            return e;
	        } else if (sp[0].contentEquals("RamificationGrowthBudEvent")) {
	            RamificationGrowthBudEvent e = new RamificationGrowthBudEvent();
	            e.setTime(Double.parseDouble(sp[1]));
	            e.setSeed(Integer.parseInt(sp[2]));
	            e.setPriority(Double.parseDouble(sp[3]));
	            e.setPosition(Double.parseDouble(sp[4]));
	            e.setLength(Double.parseDouble(sp[5]));
	            e.setRamificationSetIndex(Integer.parseInt(sp[6]));
	            e.setProcess(this);
	            return e;
	        } else if (sp[0].contentEquals("ReiterationGrowthBudEvent")) {
	            ReiterationGrowthBudEvent e = new ReiterationGrowthBudEvent();
	            e.setTime(Double.parseDouble(sp[1]));
	            e.setSeed(Integer.parseInt(sp[2]));
	            e.setPriority(Double.parseDouble(sp[3]));
	            e.setPosition(Double.parseDouble(sp[4]));
	            e.setLength(Double.parseDouble(sp[5]));
	            e.setProcess(this);
	            return e;
	        }
	        System.out.println("Unknown Event description : " + s);
	        return null;
	    }

	    /**
	     * Rebuilds every stored event and adds it to the scheduler with its parsed seed; eventList
	     * itself is left as it is.
	     */
	    public void registerEvents() {
            BudEvent e;
	        Iterator<String> it = this.eventList.iterator();
	        while (it.hasNext()) {
	            e = createEvent(it.next());
	            if (e != null) {
	                scheduler.add(e, e.seed());
	            }
            }

	    }

        /**
         * Each fired event is first dropped from eventList, then dispatched on its class. Both
         * SimpleGrowthBudEvent subclasses are tested before the last branch, which treats any
         * remaining event as a plain stretch from position over length.
         */
        @Override
	    public void process(ScheduledEvent ev) {

	        this.unregister((BudEvent) ev);
	        if (ev instanceof DeathBudEvent) {
				pruning((DeathBudEvent) ev);
            } else if (ev instanceof InitialBudEvent) {
                // Opens one ramification chain per ramification set, each tagged with its set
                // index and starting at the initial time.
                RootType t = param.rootTypes.get((Integer) root.get("type"));
	    		Iterator<RamificationSet> iter = t.ramificationSets.iterator();

	    		int index = 0;
	    		while(iter.hasNext()) {
	                RamificationGrowthBudEvent e = new RamificationGrowthBudEvent();
	                e.setProcess(this);
	                e.setRamificationSetIndex(index++);
	                e.setPriority(root.getOrder());
	                e.setTime(ev.time());
	                e.setPosition(0);
                    // Chains start at offset, which for a reiterated axis is the bearer's tip
                    // position, so positions continue in the bearer's coordinate.
                    e.setPosition(offset);
					setNextRamificationEvent(e);
					iter.next();
	    		}
	    		// A reiteration chain is opened only when the type's MaxReit is positive.
	    		if (t.MaxReit > 0) {
                    ReiterationGrowthBudEvent e = new ReiterationGrowthBudEvent();
	                e.setProcess(this);
	                e.setPriority(root.getOrder());
	                e.setTime(ev.time());
	                e.setPosition(0);
                    e.setPosition(offset);

					setNextReiterationEvent(e);
	    		}

	        } else if (ev instanceof RamificationGrowthBudEvent) {
	        	nextRamification((RamificationGrowthBudEvent) ev);
                
	        } else if (ev instanceof ReiterationGrowthBudEvent) {
	        	nextReiteration((ReiterationGrowthBudEvent) ev);

	        } else {
				setSegment(ev.time(), ((SimpleGrowthBudEvent) ev).getPosition(),
						((SimpleGrowthBudEvent) ev).getLength());
	        }
	    }

	    /**
	     * Creates a node for the stretch from position to position + length and links it into the
	     * axis; a zero length yields null with no change.
	     */
	    private ArchiNode setSegment(double time, double position, double length) {

			if (length == 0) {
				return null;
			}
			ArchiNode n = null;

			n = new ArchiNode(param.rootTypes.get(((Integer) root.get("type")).intValue()).stype);
			n.set("birthTime", Double.valueOf(time));
			n.setLength(length);
			// The stretch ends before the current tip. Components are walked, summing their
			// lengths, until the sum reaches the stretch end; the node goes before that component,
			// whose length becomes the remainder past the end. Tip position and time are not
			// changed in this branch.
			if (lastGrowthPosition > position + length) {
				ArchiNode predecessor = root.getFirstComponent();
				if (predecessor != null) {
					double curLength = predecessor.getLength();
					while (predecessor != null && curLength < position + length) {
						try {
							predecessor = predecessor.getSuccessorInAxis();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (predecessor != null) {
							curLength += predecessor.getLength();
						}
					}
					try {
						if (predecessor != null) {
							predecessor.insertPredecessor(n);
							predecessor.setLength(curLength - position - length);
						}
					} catch (Exception e) {

					}
				} else {
					// An axis without components takes the node as its first one.
					root.setType(param.rootTypes.get((Integer) root.get("type")).type);
					try {
						root.addComponent(n);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Only the part beyond the tip is laid down. Example: tip 5, position 4, length 3
				// gives a node 2 long and a new tip at 7.
				length = position + length - lastGrowthPosition;
				// Pieces of 1e-10 or less are not added, and the last component is returned
				// instead; the tip stays put, but lastGrowthTime still moves to time.
				if (length > 1e-10) {
					n.setLength(length);
					root.setType(param.rootTypes.get((Integer) root.get("type")).type);
					try {
						root.addComponent(n);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					n = null;
					try {
						n = root.getLastComponent();
					} catch (Exception e) {
						e.printStackTrace();
					}
					length = 0;
				}
				lastGrowthTime = time;
				lastGrowthPosition += length;
				root.setLength(lastGrowthPosition);
			}
			return n;
		}

		

        /**
         * Decides by chance whether a reiterated axis of the same type starts at position on
         * bearer. reitFrequency is read as a percentage: with proba 30, a draw of 0.25 passes (30
         * >= 25) and a draw of 0.4 does not.
         */
        private void setReiteration(ArchiNode bearer, double position,double time) { 
			RootType rootType;
			try {
				rootType = param.rootTypes.get((Integer) this.root.get("type"));
			} catch (Exception e) {
				System.out.println("Invalid root type " + (Integer) this.root.get("type"));
				return;
			}

						
			double threshold = generator.nextDouble();
			double proba = param.value(position, rootType.reitFrequency, true, this);
			if (proba < threshold * 100) {
				return;
			}
			// Created with no growth delay, and its bud's offset is the given position.
			Root root = new Root(((Integer) this.root.get("type")).intValue(), time, param, 0);
			root.getBud().setOffset(position);
			// the new bud starts from this bud's growth state
			root.getBud().lastGrowthPosition = lastGrowthPosition;
			root.getBud().lastDeathTestPosition = lastDeathTestPosition;
			root.getBud().lastGrowthTime = lastGrowthTime;
			root.getBud().lastDeathTestTime = lastDeathTestTime;
			// birthTime comes from the first component of the bearer's axis rather than from time;
			// growTo and testDeath measure age from it.
			root.set("birthTime", (Double) bearer.getComplex().getFirstComponent().get("birthTime"));
			bearer.addRamification(root);
			try {
				Root b = (Root) bearer.getComplex();
				// The child seed is the bearer's seed plus its ramification count, taken after the
				// child was added.
				root.setSeed(b.getSeed()+b.getRamifications().size());
			} catch (Exception e) {
				e.printStackTrace();
			}

			
		}

		/**
		 * Picks a branch type for ramification set id by a roulette draw. If a type is picked and
		 * the branching depth allows it, creates up to verticilleNumber child Roots on bearer.
		 */
		private void setRamification(int id, ArchiNode bearer, double position, double time) {
			RootType rootType;
			RamificationSet r;
			try {
				rootType = param.rootTypes.get((Integer) this.root.get("type"));
				r = null;
			} catch (Exception e) {
				System.out.println("Invalid root type " + (Integer) this.root.get("type"));
				return;
			}

			try {
				r = rootType.ramificationSets.get(id);
			} catch (Exception e) {
				System.out.println("Invalid ramification set " + id + " in root type "
						+ (Integer) this.root.get("type"));
				return;
			}

			// Each type frequency is a percentage, perturbed by Gaussian noise whose standard
			// deviation is typeFrequencyStdDev percent of it.
			Iterator<MyCoupleIntegerDouble> iter = r.typeFrequency.iterator();
			ArrayList<MyCoupleIntegerDouble> l = new ArrayList<MyCoupleIntegerDouble>();
			while (iter.hasNext()) {
				MyCoupleIntegerDouble i = iter.next();
				double val = param.gaussianSimulation(i.val, param.value(r.typeFrequencyStdDev, this) * i.val / 100, generator);
				l.add(new MyCoupleIntegerDouble(i.index, val));

			}
			// Cumulative roulette. With noisy frequencies 30 and 50, a draw of 0.6 passes 0.3,
			// reaches 0.8 and picks the second type; a draw of 0.9 exceeds the total of 0.8, so
			// type stays -1 and no branch is made.
			int type = -1;
			double threshold = generator.nextDouble();
			double cur = 0;
			iter = l.iterator();
			while (iter.hasNext()) {
				MyCoupleIntegerDouble i = iter.next();
				cur = cur + i.val / 100;
				if (threshold <= cur) {
					type = i.index;
					break;
				}
			}

			if (type >= 0) {
				RootType t = null;
				RootType rt = null;
				try {
					t = param.rootTypes.get(type);
				} catch (Exception e) {
					rt = param.rootTypes.get((Integer) this.root.get("type"));
					System.out.println("Invalid root type " + type + " for ramification process " + r.name + " in type "
							+ rt.name);
				}
				if (t != null) {
					// Counts how many axes, from the bearer's upward through their bearers,
					// already have the chosen type; an exception during the walk is printed and
					// the count so far is kept.
					int reit = 0;
					ArchiNode rb = bearer.getComplex();

					try {
						while (rb != null && ((Integer) rb.get("type")).intValue() == type) {

							reit++;
							if (rb instanceof Root) {
								rb = (Root) rb.getBearer().getComplex();
							} else {
								break;
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					// Branches are made only while that count is at most maxReit.
					if (reit <= param.value(t.maxReit, this)) {
						// Here verticilleProba is compared with a draw in [0, 1) directly, not as
						// a percentage. Each try draws on its own, so anywhere from none to all of
						// them may succeed.
						double proba = param.value(position, t.verticilleProba, true, this);

						for (int i = 0; i < param.value(t.verticilleNumber, this); i++) {
							threshold = generator.nextDouble();
							if (threshold <= proba) {
								// Each child's initial event fires growthDelay after time, the
								// delay being read at this position.
								double growthDelay = param.value(position, t.growthDelay, true, this);

								Root root = new Root(type, time, param, growthDelay);
								bearer.addRamification(root);
								try {
									Root b = (Root) bearer.getComplex();
									root.setSeed(b.getSeed()+b.getRamifications().size());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Re-arms a ramification event. The next distance is interRamifDistance at the event
		 * position plus Gaussian noise, floored at 0.001 so the chain always moves forward. The
		 * time to grow that distance, from logIntegrate over the local speed table, is added to
		 * the event's current time.
		 */
		private void setNextRamificationEvent(RamificationGrowthBudEvent ev) {
			RootType rootType;
			RamificationSet r;
			try {
				rootType = param.rootTypes.get((Integer) root.get("type"));
				r = null;
			} catch (Exception e) {
				System.out.println("Invalid root type " + (Integer) root.get("type"));
				return;
			}

			try {
				r = rootType.ramificationSets.get(ev.getRamificationSetIndex());
			} catch (Exception e) {
				System.out.println("Invalid ramification set " + ev.getRamificationSetIndex() + " in root type "
						+ (Integer) root.get("type"));
				return;
			}

			double length = param.value(ev.getPosition(), r.interRamifDistance, true, this);
			length = param.gaussianSimulation(length, param.value(r.interRamifDistanceStdDev, this), generator);
			if (length <= .001) {
				length = .001;
			}

			// A non-positive time only prints a message; the event is still registered.
			double time = param.logIntegrate(localGrowthSpeed, ev.getPosition(), ev.getPosition() + length);
			if (time <= 0) {
				System.out.println("temps 0");
			}
			ev.setTime(ev.time() + time);
			ev.setLength(length);
			register(ev);
		}

		/**
		 * Same steps as setNextRamificationEvent, using reitDistance with no noise.
		 */
		private void setNextReiterationEvent(ReiterationGrowthBudEvent ev) {
			RootType rootType;
			try {
				rootType = param.rootTypes.get((Integer) root.get("type"));
			} catch (Exception e) {
				System.out.println("Invalid root type " + (Integer) root.get("type"));
				return;
			}

			double length = param.value(ev.getPosition(), rootType.reitDistance, true, this);
			if (length <= .001) {
				length = .001;
			}

			double time = param.logIntegrate(localGrowthSpeed, ev.getPosition(), ev.getPosition() + length);
			if (time <= 0) {
				System.out.println("temps 0");
			}
			ev.setTime(ev.time() + time);
			ev.setLength(length);
			register(ev);
		}

	    /**
	     * Catches growth up to the event time, lays the stretch up to the event end, tries a
	     * branch there, and re-arms the event for the next distance.
	     */
	    private ArchiNode nextRamification(RamificationGrowthBudEvent ev) {
			ArchiNode n = null;
			double time;
			double length;
			length = ev.getLength();
			time = ev.time();

			// For a dead bud the stretch is cut at the death-test position; a zero result ends the
			// chain without rescheduling.
			if (dead && lastGrowthPosition + length < lastDeathTestPosition) {
				length = lastDeathTestPosition - lastGrowthPosition;
				time = lastDeathTestTime;
            }

			if (length == 0) {
				return null;
			}

			// Growth first runs in whole time units. Example: lastGrowthTime 2.4 with event time
			// 3.7 grows up to 3, while an event time of 2.9 skips this step.
			if (Math.floor(lastGrowthTime) < Math.floor(time)) {
				n = growTo(Math.floor(time));
			}
			// A bud found dead here, or during growTo, returns without re-arming the event, so its
			// chain ends.
			if (dead) {
				return null;
			}

			// The remaining piece up to the event end is laid at the event time; if the tip is
			// already past it, nothing is added and the last component bears the branch.
			length = ev.getPosition() + ev.getLength() - lastGrowthPosition;
			if (length > 0) {
				n = setSegment(time, lastGrowthPosition, length);
			}
			if (n == null) {
				n = root.getLastComponent();
			}
			if (!dead && n!=null) {

				// Branches are tried only while the axis order is below maxRamif, at the tip
				// reached after this step.
				if (root.getOrder() < param.maxRamif) {
						setRamification(ev.getRamificationSetIndex(), n, lastGrowthPosition, ev.time());
				} else {
					if (root.getOrder() == 1) {
						System.out.println("ramfication order overlapped");
					}

				}
			}

            // The event object is reused: its position moves to the end of the stretch just
            // handled, and it is registered again.
            ev.setPosition(ev.getPosition() + ev.getLength());
			setNextRamificationEvent(ev);

			return n;
		}

		/**
		 * Follows the same sequence as nextRamification, but the try at the tip is a reiteration,
		 * limited by the depth of the chain of same-type bearers.
		 */
		private ArchiNode nextReiteration(ReiterationGrowthBudEvent ev) {
			ArchiNode n = null;
			double time;
			double length;
			length = ev.getLength();
			time = ev.time();

			if (dead && lastGrowthPosition + length < lastDeathTestPosition) {
				length = lastDeathTestPosition - lastGrowthPosition;
				time = lastDeathTestTime;
            }

			if (length == 0) {
				return null;
			}

			if (Math.floor(lastGrowthTime) < Math.floor(time)) {
				n = growTo(Math.floor(time));
			}
			if (dead) {
				return null;
			}

			length = ev.getPosition() + ev.getLength() - lastGrowthPosition;
			if (length > 0) {
				n = setSegment(time, lastGrowthPosition, length);
			}
			if (n == null) {
				n = root.getLastComponent();
			}
			if (!dead && n!=null) {

				RootType rootType;
				try {
					rootType = param.rootTypes.get((Integer) root.get("type"));
				} catch (Exception e) {
					System.out.println("Invalid root type " + (Integer) root.get("type"));
					return null;
				}

				int order = 0;

				// count how many successive bearers share this root's type
				Root bearer = root;
				while (bearer.getBearer()!=null && bearer.getBearer().getComplex().get("type").equals(root.get("type"))) {
					order++;
					bearer = (Root) bearer.getBearer().getComplex();
				} 

				// Example: maxReit 2 allows reiteration for an axis with 0 or 1 same-type bearers
				// above it.
				if (order < param.value(rootType.maxReit , this)) {
					setReiteration(n, lastGrowthPosition, ev.time());
				}
			}


            ev.setPosition(ev.getPosition() + ev.getLength());
			setNextReiterationEvent(ev);

			return n;
		}
		
		/**
		 * Moves the death test forward in steps of at most one unit of age until it reaches time.
		 * At each step, deathProba at the tested position is compared with a draw. Returns whether
		 * the bud is dead.
		 */
		private boolean testDeath(double time) {
			RootType r = param.rootTypes.get((Integer) root.get("type"));


			// Example: birthTime 2, lastDeathTestTime 0 and time 3.5 draw at ages 0 and 1. The
			// next step is cut to age 1.5, where the loop stops because 3.5 is not below 3.5.
			while ((lastDeathTestTime+(Double) root.get("birthTime") < time) && !dead) {
				

				double deathProba = param.value(lastDeathTestPosition, r.deathProba, true, this);

				// On death, the death time is stored on the scheduler clock, and the death
				// position is the last tested position.
				if (deathProba > generator.nextDouble()) {
					dead = true;
					root.set("DeathTime",lastDeathTestTime + (Double) root.get("birthTime"));
					root.set("DeathPosition", lastDeathTestPosition);
					// Pruning follows unless a draw in 0 to 100 falls below
					// pruningExceptionPercent. Its time is the Gaussian lag added to the test age
					// plus the first component's birthTime; a time already past prunes at once,
					// otherwise a DeathBudEvent is scheduled.
					double d = generator.nextDouble() * 100;
					if (d >= param.value(r.pruningExceptionPercent, this))
					{
						ArchiNode n = root.getFirstComponent();
						if (n!=null) {
							double pruningLag = param.gaussianSimulation(param.value(r.pruningLag, this), param.value(r.pruningLagStdDev, this), generator);
							double pruningTime = lastDeathTestTime + (Double)n.get("birthTime") + pruningLag;
							
							if (pruningTime<scheduler.time()) {
								pruning();
							} else {
								DeathBudEvent e = new DeathBudEvent();
								e.setProcess(this);
								e.setTime(pruningTime);
								register(e);
							}
						}
						
					}
					break;
				} else {
					if (lastDeathTestTime+(Double) root.get("birthTime") == time) break;
					double nextTime = lastDeathTestTime + 1;
					if (nextTime > time - (Double) root.get("birthTime")) {
						nextTime = time - (Double) root.get("birthTime");
					}
					// Position advances by the distance grown between the two ages, integrated
					// over the local time and speed tables.
					lastDeathTestPosition = lastDeathTestPosition
							+ param.expIntegrate(localTimeGrowthSpeed, localGrowthSpeed, lastDeathTestTime, nextTime);
					lastDeathTestTime = nextTime;
				}
			}
			return dead;
		}

		private void pruning(DeathBudEvent e) {
			pruning();
		}

		/**
		 * Detaches the components of this axis; failures are printed.
		 */
		private void pruning() {

			try {
				root.unlinkComponents();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Grows the axis in steps of one time unit up to age, which is compared with birthTime and
		 * so lies on the scheduler clock. Returns the last node laid, or null when the bud is dead
		 * or age is not past birthTime.
		 */
		public ArchiNode growTo(double age) {
			if (dead)
				return null;
			RootType rootType;
			rootType = param.rootTypes.get((Integer) root.get("type"));
			double birthTime = (Double) root.get("birthTime");

			if (age <= birthTime) {
				return null;
			}

		    ArchiNode n = null;
			// Example: lastGrowthTime 2.4 and age 5 step to 3.4 and 4.4, then 5.4 is cut to 5, and
			// 6 ends the loop; a first step already past age is cut to age.
			double t = lastGrowthTime + 1;
			if (t > age)
				t = age;
			while (t <= age) {
				// lastGrowthTime changes only through setSegment, so a step with no positive
				// length leaves it, and the next step integrates from the same start.
				double length = param.expIntegrate(localTimeGrowthSpeed, localGrowthSpeed, lastGrowthTime - birthTime,
						t - birthTime);

				if (length > 0) {
					try {
						// Death is tested up to t before the segment is laid, and a dead bud adds
						// nothing; exceptions from this check are ignored.
						if (root.getDescendants()!=null) testDeath(t);
					} catch (Exception e) {

					}
					if (dead) {
						return n;
					}
					n = setSegment(t, lastGrowthPosition, length);
				}
				t = t + 1;
				if (t > age && t < age + 1) {
					t = age;
				}
			}
			
			return n;

		}
    }
