package jeeb.workspace.archimede.scene;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jeeb.lib.structure.ArchiType;
import jeeb.workspace.archimede.light.NoModel;
import jeeb.workspace.archimede.light.RadiativeModel;

public class Species {

    String name;
    
    HashMap<ArchiType, RadiativeModel> radiativeModels;
    
    public Species(String speciesName){
    
        name = speciesName;
        radiativeModels = new HashMap<>();
    }

    public void createRadiativeModels(){
        
    }

    /**
     * Deep-copies every model with getCopy, but the ArchiType keys are shared with this species.
     */
    public Species getCopy(){
        // copy the species
        Species species = new Species(name);
        Set<Map.Entry<ArchiType, RadiativeModel>> entrySet = radiativeModels.entrySet();
        // copy only the Radiative Models. Therefore, if the Radiative Models are modified in the copy,
        // the modifications won't affect the original species
        species.radiativeModels = new HashMap<>();
        for (Map.Entry<ArchiType, RadiativeModel> entry : entrySet){
            ArchiType type = entry.getKey();
            RadiativeModel model = entry.getValue().getCopy();
            species.radiativeModels.put(type, model);
        }
        return species;
    }
    
    // change the models to those of another species
    public void setModels(Species species){
        // Adopts the other species' map itself, so later changes through either species show in
        // both.
        radiativeModels = species.radiativeModels;
    }
    
    public String getName(){
        return name;
    }
    
    @Override
    public String toString(){
        return name;
    }
    
    /**
     * Types that are already present are reset to NoModel.
     */
    public void addTypes(Collection<ArchiType> types){
        for (ArchiType type : types){
            radiativeModels.put(type, new NoModel());
        }
    }
    
    /**
     * Get all the types
     * @return the types of this species
     */
    public Set<ArchiType> getTypes(){
        // This is the map's live key view, so removing a type here also drops its model.
        return radiativeModels.keySet();
    }
    
    /**
     * Get the RadiativeModel associated to one type
     * @param type the type to look up
     * @return the model of this type, or null if none
     */
    public RadiativeModel getRadiativeModel(ArchiType type){
        RadiativeModel model = radiativeModels.get(type);
        return model;
    }
    
    /**
     * Get all the RadiativeModels
     * @return the models by type
     */
    public HashMap<ArchiType, RadiativeModel> getRadiativeModels(){
        return radiativeModels;
    }
    
    public void setRadiativeModel(ArchiType type, RadiativeModel model){
        radiativeModels.put(type, model);
    }
    
}
