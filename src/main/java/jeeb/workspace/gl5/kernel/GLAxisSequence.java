package jeeb.workspace.gl5.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jeeb.workspace.gl5.app.GLAppSpecific;
import jeeb.workspace.gl5.app.GLBlackPine;

public class GLAxisSequence {
    
    private int phyAge;
    
    /** Phytomer age sequence*/
    private int[] developmentSequence;
    
    /** vector indicate the number of branch on each phytomer of the module*/
    private int[] developmentBranchNumber;
    
    /** vector indicate the number of mixed bud on each phytomer of the module*/
    private int[] developmentMixedBudNumber;
    
    /** matrix indicate the number of organ of each type on each phytomer of the module*/
    private Map<GLType, int[]> developmentOrganNumber;
    
    /** sum of metamer number for each organ type*/
    private Map<GLType, Integer> organNbStatistic;
    
    public GLAxisSequence(int phyAge) {
        this.phyAge = phyAge;
    }
    
    /** Computes the development sequence of the axis, with branch, mixed bud and organ numbers
    * for each growth cycle, taking the masks into account.
    * @param maxgc number of growth cycles
    * @param plantApp plant specific application, may be null
    * */
    public void computeDevelopmentSequence(int maxgc, GLAppSpecific plantApp) {
        // All arrays are rebuilt on every call, so results of an earlier call never carry over.
        // Cycles before the delay and beyond the mutation bound stay 0.
        this.developmentSequence = new int[maxgc];
        this.developmentBranchNumber = new int[maxgc];
        this.developmentMixedBudNumber = new int[maxgc];
        this.developmentOrganNumber = new HashMap<GLType, int[]>();
        this.organNbStatistic = new LinkedHashMap<GLType, Integer>();
        for (GLType type : GLUtil.GLMetamerOrganOrder) {
            developmentOrganNumber.put(type, new int[maxgc]);
            organNbStatistic.put(type, 0);
        }
        // Fraction of a macrostate gained per cycle. With rythm 0.5, floor(1 + 0.5*i) gives
        // 1,1,2,2,3 for i = 0..4, so every second cycle starts a macrostate.
        float rythm = GLPlantParameter.getInstance().ratioMacrostate[GLUtil.convertPhyAgeToIndex(phyAge)];
        int temp = 0;
        // Starts at 0, so the first cycle at or after the delay is always marked as a macrostate
        // start when rythm is not negative.
        int prevTemp = 0;
        
        int phyAgeIndex = GLUtil.convertPhyAgeToIndex(phyAge);
        int delay = GLPlantParameter.getInstance().delayAxisDev[GLUtil.convertPhyAgeToIndex(phyAge)];
        // creation of the macro state sequence at ca 
        for (int i = delay; i < maxgc; i++) {
            temp = (int) Math.floor(1.0f + rythm * i);
            if (temp > prevTemp) {//macrostate changed, so the next is M[0]
                developmentSequence[i] = 1;
            } else {
                developmentSequence[i] = 0;
            }
            prevTemp = temp;
        }
    
        // creation of a vector to store the microstate sequence within a macrostate
        ArrayList<Integer> macroVector = new ArrayList<Integer>();
    
        int[] microState = GLPlantParameter.getInstance().microStates[phyAgeIndex];
        
        int metamerNumber = 0;
        
        // Metamers of slot 0 get bud age maxPhyAge + 1, which is above every real age, so they
        // later get no branches and no mixed buds.
        if (microState[0] > 0) {
            metamerNumber = microState[0];
            macroVector.addAll(Collections.nCopies(metamerNumber, GLPlantParameter.getInstance().maxPhyAge + 1));
        }
        
        // Bud ages are appended from the highest age down to 1. This loop variable hides the field
        // until the loop ends.
        for (int phyAge = microState.length-1; phyAge > 0; phyAge--) {
            metamerNumber = microState[phyAge];
            if (metamerNumber > 0) 
                macroVector.addAll(Collections.nCopies(metamerNumber, phyAge));
        }
        
        int pause = GLPlantParameter.getInstance().micropauseNb[phyAgeIndex];
        // Pause entries use bud age 0, which later clears the cycle's marker and skips all branch
        // and organ counting for it.
        if (pause > 0)
            macroVector.addAll(Collections.nCopies(pause, 0));
        
        int cycle = GLPlantParameter.getInstance().macroCycleNumberInYear[phyAgeIndex];
        
        // The copy is taken before repeating, so the result holds exactly `cycle` copies of one
        // macrocycle.
        ArrayList<Integer> macroVectorCopy = (ArrayList<Integer>) macroVector.clone();
        if (cycle > 1) {
            for (int c = 1; c < cycle; c++) {
                macroVector.addAll(macroVectorCopy);
            }
        }
        
        // set the winter dormancy
        if (GLPlantParameter.getInstance().temperateMode) {
            // Only pads up to cuInYear. A longer vector is kept as is, not cut.
            if(macroVector.size() < GLPlantParameter.getInstance().cuInYear)
            {
                int dormancy = GLPlantParameter.getInstance().cuInYear - macroVector.size();
                macroVector.addAll(Collections.nCopies(dormancy, 0));
            }
        }
    
        // update lifetime index in case of mutation (evolution of GLAxisReference)
        int index = GLUtil.convertPhyAgeToIndex(phyAge);
        if(GLPlantParameter.getInstance().temperateMode)
        {
            // Written into a shared static table per phy age index, so it also bounds
            // getOrganStringFlag and getOutputOrganStringFlag.
            GLAxisReference.maxComputingUnitBeforeMutation[index] = GLPlantParameter.getInstance().cuInYear * GLPlantParameter.getInstance().macroStateNbBeforeMutation[index];
        }
        else {
            GLAxisReference.maxComputingUnitBeforeMutation[index] = (GLPlantParameter.getInstance().macroCycleNumberInYear[index] + GLPlantParameter.getInstance().micropauseNb[index] ) * GLPlantParameter.getInstance().macroStateNbBeforeMutation[index];
        }
    
        int[] microBranchNumber = GLPlantParameter.getInstance().microBranchNumber[phyAgeIndex];
        int[] mixedBudNumber = GLPlantParameter.getInstance().mixedBranchNumber[phyAgeIndex];
    
        // Cycles from here up to maxgc keep their 0/1 macrostate marker instead of a bud age and
        // get no counts.
        for (int i = 0; i < Math.min(GLAxisReference.maxComputingUnitBeforeMutation[index], maxgc); i++) {
            if (developmentSequence[i] != 0) {
                // Indexed by the absolute cycle i, not by the number of macrostates started, so
                // the vector wraps with its own length.
                developmentSequence[i] = macroVector.size() > 0 ? macroVector.get(i % macroVector.size()) : 0;//Phyage of bud 
            }
            // The branch mask alone also enables branching, even outside the axis and branch
            // ranges.
            boolean branchExist = componentInRangeOfAxis(GLType.Axis, this.phyAge, i) 
                                || componentInRangeOfAxis(GLType.Branch, this.phyAge, i) 
                                || (GLPlantParameter.getInstance().msk.get(GLType.Branch) != null && GLPlantParameter.getInstance().msk.get(GLType.Branch).get(phyAge) != null);
            if (developmentSequence[i] != 0 && branchExist) {
                
                // Plant-specific counts use a 1-based rank and win only when positive. Otherwise
                // the metamer or mask values apply.
                if(GLPlantParameter.getInstance().modelType == GLUtil.GLModelType.EFM_PNN && plantApp != null && ((GLBlackPine) plantApp).getBranchNb(this.phyAge, i+1) > 0) 
                {   
                    developmentBranchNumber[i] = ((GLBlackPine) plantApp).getBranchNb(this.phyAge, i+1);
                }
                else {
                    //number of branches from metamer definition
                    if(GLPlantParameter.getInstance().msk.get(GLType.Branch).get(phyAge) == null 
                            || (GLPlantParameter.getInstance().msk.get(GLType.Branch).get(phyAge) != null && GLPlantParameter.getInstance().msk.get(GLType.Branch).get(phyAge).useDefaultDevelopment)) {
                        developmentBranchNumber[i] = developmentSequence[i] > GLPlantParameter.getInstance().maxPhyAge ? 0 
                                                   : microBranchNumber[GLUtil.convertPhyAgeToIndex(developmentSequence[i])];
                    }
                    
                    if(GLPlantParameter.getInstance().msk.get(GLType.Branch).get(phyAge) != null) {
                        //number of branches from mask definition
                        int numberMsk = GLPlantParameter.getInstance().msk.get(GLType.Branch).get(phyAge).getRankNumber(i + 1);
                        // A mask rank below 0 keeps the value already set. A mask without default
                        // development and a negative rank leaves 0.
                        developmentBranchNumber[i] = numberMsk >= 0 ? numberMsk : developmentBranchNumber[i];
                    }
                }
                
                if(GLPlantParameter.getInstance().msk.get(GLType.MixBranch).get(phyAge) == null
                        || (GLPlantParameter.getInstance().msk.get(GLType.MixBranch).get(phyAge) != null && GLPlantParameter.getInstance().msk.get(GLType.MixBranch).get(phyAge).useDefaultDevelopment)) {//number of mixed bud from metamer definition
                    developmentMixedBudNumber[i] = developmentSequence[i] > GLPlantParameter.getInstance().maxPhyAge ? 0 
                                                 : mixedBudNumber[GLUtil.convertPhyAgeToIndex(developmentSequence[i])];
                }
                
                if(GLPlantParameter.getInstance().msk.get(GLType.MixBranch).get(phyAge) != null) {
                    //number of mixed buds from mask definition
                    int numberMsk = GLPlantParameter.getInstance().msk.get(GLType.MixBranch).get(phyAge).getRankNumber(i + 1);
                    developmentMixedBudNumber[i] = numberMsk >= 0 ? numberMsk : developmentMixedBudNumber[i];
                }
            }
            
            for (GLType type : GLUtil.GLMetamerOrganOrder) {
                boolean organExit = componentInRangeOfAxis(type, this.phyAge, i);
                if (developmentSequence[i] != 0 && organExit) {
                    // Internode count always comes from the metamer definition of the axis phy
                    // age, even when a mask exists.
                    if (type == GLType.Internode) {
                        //we force the presence of internode if non null
                        developmentOrganNumber.get(type)[i] = GLPlantParameter.getInstance().organNbInMetamer.get(type)[GLUtil.convertPhyAgeToIndex(phyAge)];
                    }
                    else{
                        //number of organ from metamer definition
                        if(GLPlantParameter.getInstance().msk.get(type).get(phyAge) == null
                                || (GLPlantParameter.getInstance().msk.get(type).get(phyAge) != null && GLPlantParameter.getInstance().msk.get(type).get(phyAge).useDefaultDevelopment)) {
                            developmentOrganNumber.get(type)[i] = GLPlantParameter.getInstance().organNbInMetamer.get(type)[GLUtil.convertPhyAgeToIndex(phyAge)];
                        }
                        
                        if(GLPlantParameter.getInstance().msk.get(type).get(phyAge) != null) {
                            //number of organ from mask definition
                            int numberMsk = GLPlantParameter.getInstance().msk.get(type).get(phyAge).getRankNumber(i + 1);
                            developmentOrganNumber.get(type)[i] = numberMsk >= 0 ? numberMsk : developmentOrganNumber.get(type)[i];
                        }
                    }
                    // Only cycles that carry a bud and lie in the organ's range add to the total
                    // used by valideOrganType.
                    organNbStatistic.put(type, organNbStatistic.get(type) + developmentOrganNumber.get(type)[i]);
                }
            }
        }
       
        //valider les types valides
        valideOrganType();
    }
    
    private void valideOrganType()
    {
        // Types are only switched on, never off, so a type made valid by another axis stays valid.
        for(GLType type : organNbStatistic.keySet())
        {
            if(organNbStatistic.get(type) > 0) {
                GLAxisReference.setValidOrganType(type, true);
            }
        }
        
        // Roots are validated from the first phy age's sink factor alone, independent of any
        // metamer count.
        if(GLPlantParameter.getInstance().biomassMode != GLPlantParameter.GLBiomassMode.NoBiomass &&  
           GLPlantParameter.getInstance().sinkFactorByPhyAge.get(GLType.Root)[0] > 0.0) {
            GLAxisReference.setValidOrganType(GLType.Root, true);
        }
    }
    
    /**
     * Test if organs of componentType is in the range of the axis defined in GLPlantParameter
     */
    private boolean componentInRangeOfAxis(GLType componentType, int phyAge, int idxAxis)
    {
        // A type missing from either table is never in range.
        if(GLPlantParameter.getInstance().organAppearanceIndexOnAxis.get(componentType) != null && 
           GLPlantParameter.getInstance().organDisappearanceIndexOnAxis.get(componentType) != null)
        {
            int ageBeg = GLPlantParameter.getInstance().organAppearanceIndexOnAxis.get(componentType)[GLUtil.convertPhyAgeToIndex(phyAge)];
            int ageEnd = GLPlantParameter.getInstance().organDisappearanceIndexOnAxis.get(componentType)[GLUtil.convertPhyAgeToIndex(phyAge)];
            
            int ageAxis = idxAxis + 1;
            
            // 1-based rank in the half-open range [ageBeg, ageEnd). With ageBeg 1 and ageEnd 4,
            // indices 0 to 2 match.
            return ageAxis >= ageBeg && ageAxis < ageEnd; 
        }
        
        return false;
    }
    
    
    /** @param growthCycleAxisIndex index of the internode to get the phyage of its bud
    * */
    public int getBudPhyAgeAt(int growthCycleAxisIndex) {
        // getter of developmentSequence at ca
        return developmentSequence[growthCycleAxisIndex];
    }
    
    /** @param growthCycleAxisIndex index of the internode to get its branches number
    * */
    public int getBranchNumberAt(int growthCycleAxisIndex) {
        return developmentBranchNumber[growthCycleAxisIndex];
    }
    
    /** @param growthCycleAxisIndex index of the internode to get its mixed bud number
    * */
    public int getMixedBudNumberAt(int growthCycleAxisIndex) {
        return developmentMixedBudNumber[growthCycleAxisIndex];
    }
    
    /** @param type organ type
    * @param growthCycleAxisIndex index of the internode to get its organ number
    * */
    public int getOrganNumber(GLType type, int growthCycleAxisIndex) {
        return developmentOrganNumber.get(type)[growthCycleAxisIndex];
    }
    
    /**
     * Returns the internal array, so changes by the caller affect this sequence.
     */
    public int[] getDevelopmentSequence() {
        return this.developmentSequence;
    }
    
    /** setter of phyage of this axis
    * @param i phyage
    * */
    public void setPhyAge(int i) {
        this.phyAge = i;
    }
    
    /**
     * Organ numbers of the given type along the axis, limited to its length before mutation.
     */
    public int[] getOrganStringFlag(GLType organType, int shiftGCOfBranch, int plantAge) {
        // A negative length makes Arrays.copyOf throw. A length above the array size pads with
        // zeros.
        int lengthAxis = Math.min(plantAge - shiftGCOfBranch, GLAxisReference.maxComputingUnitBeforeMutation[GLUtil.convertPhyAgeToIndex(this.phyAge)]);
        // Blade reads Leaf counts whenever leafConstituteFlag is nonzero, Petiole only when it
        // equals 1.
        GLType refType = organType == GLType.Blade && GLAxisReference.leafConstituteFlag != 0 ?  GLType.Leaf : 
                         (organType == GLType.Petiole && GLAxisReference.leafConstituteFlag == 1 ? GLType.Leaf : organType);
        
        if (developmentOrganNumber.get(refType) != null) {
            return Arrays.copyOf(developmentOrganNumber.get(refType), lengthAxis);
        }
        return new int[lengthAxis];
    }
    
    /**
     * Presence flags of the given organ type for each metamer with internode, right-aligned on the plant age.
     */
    public int[] getOutputOrganStringFlag(GLType organType, int shiftGCOfBranch, int plantAge) {
        int lengthAxis = Math.min(plantAge - shiftGCOfBranch, GLAxisReference.maxComputingUnitBeforeMutation[GLUtil.convertPhyAgeToIndex(this.phyAge)]);
        int realMetNb = GLUtil.countFlag(Arrays.copyOf(developmentOrganNumber.get(GLType.Internode), lengthAxis));
        GLType refType = organType == GLType.Blade && GLAxisReference.leafConstituteFlag != 0 ?  GLType.Leaf : 
                         (organType == GLType.Petiole && GLAxisReference.leafConstituteFlag == 1 ? GLType.Leaf : organType);
        
        int[] flagString = new int[plantAge - shiftGCOfBranch];
        int idx = 0;
        // Flags are right-aligned. With 5 slots and internodes at 3 cycles, they fill slots 2 to 4
        // and slots 0 and 1 stay 0.
        int nPose = (plantAge - shiftGCOfBranch) - realMetNb;
        for(int i = 0; i < lengthAxis; i++){
            if(developmentOrganNumber.get(GLType.Internode)[i] > 0) {
                flagString[nPose + idx] = (developmentOrganNumber.get(refType) != null && developmentOrganNumber.get(refType)[i] > 0) ? 1 : 0;
    
                idx++;
            }
        }
        return flagString;
    }
    
    /**
     * Returns the 1-based rank of the first cycle bearing a branch, or a mixed bud, of that phy
     * age. Returns 0 when none does.
     */
    public int getFirstPosOfBranch(int phyAgeBranch)
    {
        for(int idxBranch = 0; idxBranch < this.developmentBranchNumber.length; idxBranch++)
        {
            if((this.developmentBranchNumber[idxBranch] > 0 && this.developmentSequence[idxBranch] == phyAgeBranch) 
                || (this.developmentSequence[idxBranch] != 0 && this.developmentSequence[idxBranch] <= GLPlantParameter.getInstance().maxPhyAge
                   && GLPlantParameter.getInstance().phyAgeMixedBud[GLUtil.convertPhyAgeToIndex(this.developmentSequence[idxBranch])] == phyAgeBranch
                   && this.developmentMixedBudNumber[idxBranch] > 0))
            {
                return idxBranch + 1;
            }
        }
        return 0;
    }
}
