/*
 * Keeps a stand's plants in a list, in the order added; main only builds an empty stand.
 */
package jeeb.workspace.archimede.scene;

import java.util.ArrayList;

public class Stand {

    ArrayList<Plant> stand;
    
    public Stand(){
        stand = new ArrayList<>();
    }
    
    public boolean addPlant(Plant plant){
        return stand.add(plant);
    }
    
    
    public static void main(String[] args) {
        new Stand();
    }
}
