/*
 * Holds a working directory and seven paths under it (scenes, plants, patterns, images, meteo,
 * lidar, output), each kept ending in File.separator. setDefault derives every subpath from the
 * working directory. It uses the named subfolder when that path exists and otherwise falls back to
 * the working directory itself. The setters accept paths with or without a trailing separator and
 * normalise them.
 */
package jeeb.workspace.archimede.configuration;

import java.io.File;

public class DirectoryConfig
{
	/**
	 * All paths stay null until setDefault or a setter runs, and toString then prints "null" for
	 * them.
	 */
	private String workingPath;
	private String scenePath;
	private String plantPath; // ligne, mtg
	private String patternPath;
	private String imagePath; // images
	private String meteoPath; // rad
	private String lidarPath; // sortie lidar
	private String outputPath;
	
	/**
	 * assignation valeurs par défaut basées sur le répertoire de travail courant
	 */
	public void setDefault()
	{
		// The user.dir system property is the JVM's current working directory.
		String userDir = System.getProperty("user.dir");
		setDefault (userDir);
	}
	
	public void setDefault(String workDir)
	{
		// The trailing separator must be present before subDir runs, because subDir appends the
		// folder name directly.
		workingPath = ensureFileSeparatorAtTheEnd(workDir);
		
		scenePath   = subDir(workingPath, "Scenes");
		plantPath   = subDir(workingPath, "Plants");
		patternPath = subDir(workingPath, "Symboles");
		imagePath   = subDir(workingPath, "Images");
		meteoPath   = subDir(workingPath, "Meteo");
		lidarPath   = subDir(workingPath, "Lidar");
		outputPath  = subDir(workingPath, "Output");
	}
	
	private static String subDir(String path, String dir)
	{
		// Example: path "/w/" and dir "Scenes" give "/w/Scenes/" when it exists, else "/w/" is
		// returned.
		String dirPath=path+dir+File.separator;
		if (isDirectory(dirPath))
			return dirPath;
		return path;
	}
	
	public static boolean isDirectory(String fullPath)
	{
		File dir = new File(fullPath);
		// Only existence is tested, so a plain file with that name also counts as a directory
		// here.
		return dir.exists();
	}
	
	public void setWorkingPath   (String w)  { this.workingPath=ensureFileSeparatorAtTheEnd(w);    }
	public void setScenePath     (String s)  { this.scenePath  =ensureFileSeparatorAtTheEnd(s);    }
	/**
	 * setLigPath and getLigPath read and write the plantPath field.
	 */
	public void setLigPath       (String li) { this.plantPath  =ensureFileSeparatorAtTheEnd(li);   }
	public void setPatternPath   (String p)  { this.patternPath=ensureFileSeparatorAtTheEnd(p);    }
	public void setImagePath     (String i)  { this.imagePath  =ensureFileSeparatorAtTheEnd(i);    }
	public void setMeteoPath     (String r)  { this.meteoPath  =ensureFileSeparatorAtTheEnd(r);    }
	public void setLidarPath     (String l)  { this.lidarPath  =ensureFileSeparatorAtTheEnd(l);    }
	public void setOutputPath    (String o)  { this.outputPath =ensureFileSeparatorAtTheEnd(o);    }
	
	public String getWorkingPath ()  { return workingPath;	}
	public String getScenePath   ()  { return scenePath;	}
	public String getLigPath     ()  { return plantPath;  	}
	public String getPatternPath ()  { return patternPath;	}
	public String getImagePath   ()  { return imagePath; 	}
	public String getMeteoPath   ()  { return meteoPath; 	}
	public String getLidarPath   ()  { return lidarPath; 	}
	public String getOutputPath  ()  { return this.outputPath; 	}
	
	@Override
	public String toString()
	{
		String output = "\nworkingPath\t" +   workingPath + "\n";
		output = output + "scenePath\t" +   scenePath + "\n";
		output = output + "plantPath\t" +   plantPath + "\n";
		output = output + "patternPath\t" + patternPath + "\n";
		output = output + "imagePath\t" +   imagePath + "\n";
		output = output + "meteoPath\t" +   meteoPath + "\n";
		output = output + "lidarPath\t" +   lidarPath + "\n";
		output = output + "outputPath\t" +   outputPath + "\n";

		return output;
	}
	
	private String ensureFileSeparatorAtTheEnd(String dir)
	{
		// A null dir throws NullPointerException here; on a system using "\" as separator,
		// "C:\data" becomes "C:\data\".
		if (dir.endsWith (File.separator))
			return dir;
		else
			return dir+File.separator;
	}
}
