/*
 * Holds one static set of paths: the working directory and its Scenes, Lignes, Symboles, Images,
 * Meteo and Lidar subfolders. setDefault fills them from a base directory, using each subfolder
 * when it exists and the base otherwise, then marks the set as configured. The setters override
 * single paths afterwards. Only getImagePath fills the defaults on demand, so the other getters
 * return null until setDefault has run.
 */
package jeeb.workspace.archimede.old;

import java.io.File;

public class Configuration {

	private static boolean configurated = false;
	
	private static String workingPath;
	private static String scenePath;
	private static String ligPath;
	private static String patternPath;
	private static String imagePath;
	private static String meteoPath;
	private static String lidarPath;
	
	private static String separator = System.getProperty("file.separator");

	// Default : Current working Path
	public static void setDefault(){
		// Returns early once configured, so an earlier setDefault(path) is not replaced by the
		// working directory.
		if ( configurated ) return;
			
		String userDir = System.getProperty("user.dir");
		setDefault(userDir);
	}
	
	// Default : workingPath = defaultPath, and subPaths if available
	public static void setDefault(String defaultWorkPath){
		// Does not check configurated, so calling this again recomputes every path and discards
		// values set through the setters.
		final String separator = System.getProperty("file.separator");

		workingPath = defaultWorkPath + separator;
		scenePath = subDir(defaultWorkPath, "Scenes");
		ligPath = subDir(defaultWorkPath, "Lignes");
		patternPath = subDir(defaultWorkPath, "Symboles");
		imagePath = subDir(defaultWorkPath, "Images");
		meteoPath = subDir(defaultWorkPath, "Meteo");
		lidarPath = subDir(defaultWorkPath, "Lidar");
		
		configurated = true;		
	}
	
	private static String subDir(String path, String dir)
	{
		final String separator = System.getProperty("file.separator");
		// With base /work and dir Scenes, this returns /work/Scenes/ if that path exists, else
		// /work/.
		String dirPath = path + separator + dir + separator; 
		if(isDirectory(dirPath)) return dirPath;
		return path + separator;		
	}	
	
	public static boolean isDirectory(String fullPath){
		// Only exists() is checked, so any existing path counts, whether file or directory.
		File dir = new File(fullPath);
		if ( dir.exists()){
			return true;
		} else {
			return false;
		}		
	}

	// PATH Modification
	public static void setWorkingPath(String workpath){
		workingPath=workpath;
	}
	
	public static void setScenePath(String scnPath){
		scenePath=scnPath;
	}
	
	public static void setLigPath(String lignePath){
		ligPath=lignePath;
	}
	
	public static void setPatternPath(String patPath){
		patternPath=patPath;
	}
	
	public static void setImagePath(String imgPath){
		imagePath=imgPath;
	}
	
	public static void setMeteoPath(String radPath){
		meteoPath=radPath;
	}
	
	public static void setLidarPath(String lidPath){
		lidarPath=lidPath;
	}
	
	// GETTER
	
	public static String getWorkingPath(){
		return workingPath;
	}
	
	public static String getScenePath(){
		return scenePath;
	}
	
	public static String getLigPath(){
		return ligPath;
	}
	
	public static String getPatternPath(){
		return patternPath;
	}
	
	public static String getImagePath(){
		if ( !configurated) setDefault();
		return imagePath;
	}
	
	public static String getMeteoPath(){
		return meteoPath;
	}
	
	public static String getLidarPath(){
		return lidarPath;
	}
		
	// AFFICHAGE
	
	public static String tostring(){
		// Lists the seven paths one per line in field order; any unset path prints as null.
		String output = "";
		
		output += workingPath + "\n";
		output += scenePath + "\n";	
		output += ligPath + "\n";
		output += patternPath + "\n";
		output += imagePath + "\n";
		output += meteoPath + "\n";
		output += lidarPath + "\n";
		
		return output;	
	}

}
