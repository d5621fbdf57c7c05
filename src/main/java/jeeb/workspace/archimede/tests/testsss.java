package jeeb.workspace.archimede.tests;

public class testsss {
    
    
    public enum ColorCode {
        HEIGHT, // set the color according to voxel height
        TYPE, // set the color according to voxel type
        OVERLAPS, // set the color according to overlaps
    };
    
    public static void main(String[] args) {
         // values() returns a new array on each call. The constants are printed three ways in
         // declaration order.
         System.out.println(testsss.ColorCode.values().length);
         
         for (ColorCode col : ColorCode.values()){
             System.out.println(col);
         }
         
         ColorCode codes[] = ColorCode.values();
         for (ColorCode code : codes){
             System.out.println("cd: " + code);
         }
         
         for (int n=0; n<codes.length; n++){
             System.out.println("cod: " + codes[n].toString());
         }
         
     }
}
