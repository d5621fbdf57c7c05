/*
 * Sets three properties of different types, saves them to a file, reads the same file back, and
 * prints each value along with a lookup of a key that was never set.
 */
package jeeb.workspace.archimede.tests;

import jeeb.lib.util.Settings;

public class testSettings {
    
    
    public static void main(String[] args) {
        Settings setting = new Settings();
        
        setting.setProperty("Clearness", 0.45);
        setting.setProperty("Hour", 12);
        setting.setProperty("Tagada", "tsoin-tsoin");
        
        setting.savePropertyFile("D:\\Mes Donnees\\Simuls\\temp\\settings");
        setting.loadPropertyFile("D:\\Mes Donnees\\Simuls\\temp\\settings");
        
        // try to get the Clearness
        float clearness=-1; // default value
        // The -1 given as the default is read back as a float.
        clearness = (float)setting.getProperty("Clearness", clearness);
        System.out.println("clearness= " + clearness);
        System.out.println("Hour= " + setting.getProperty("Hour", ""));
        System.out.println(setting.getProperty("Tagada", ""));
        System.out.println(setting.getProperty("Ya-pas", "vraiment pas"));
    }
}
