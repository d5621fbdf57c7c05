/*
 * Lazily created single shared object holding the directory settings, MMR settings, scene and a
 * root JFrame that several widgets read. getInstance builds it on first call and returns the same
 * object afterwards. The setters replace whole sub-configurations by reference. The exception is
 * the MmrConfiguration overload, which copies values into the existing MmrConfig.
 * getMmrConfiguration goes the other way and builds a fresh MmrConfiguration from the current
 * settings.
 */
package jeeb.workspace.archimede.configuration;

import javax.swing.JFrame;
import javax.vecmath.Point2i;

import jeeb.workspace.archimede.mmr.MmrConfiguration;
import jeeb.workspace.archimede.scene.Scene;

/**
 * Cette classe centralise les différents paramètres fréquemment utilisés par les widgets (Archimed, Mmr, Rsr)
 * Il contient une instance de chaque configuration manipulée par les divers widget
 */
public class ArchimedConfig
{
    /**
     * Stays null until the first getInstance call.
     */
    private static ArchimedConfig instance = null;
    public DirectoryConfig   dirConfig = new DirectoryConfig();
    public MmrConfig         mmrConfig = new MmrConfig();
    public Scene             scnConfig = new Scene ();
    /**
     * Field initialisers run in the constructor, so the first getInstance call also creates this
     * JFrame.
     */
    public JFrame            rootFrame = new JFrame();

	private ArchimedConfig () {}

	public static ArchimedConfig getInstance ()
	{
		if (instance == null)
		{
			instance = new ArchimedConfig ();
		}

		return instance;
	}

	/**
	 * Copies references, not contents, so afterwards both objects share the same DirectoryConfig,
	 * MmrConfig, Scene and frame, and edits through one are seen through the other.
	 */
	public void setArchimedConfig(ArchimedConfig cfg ) {
		setMmrConfig (cfg.mmrConfig);
		setDirConfig(cfg.dirConfig);
		setSceneConfig(cfg.scnConfig);
		rootFrame = cfg.rootFrame;

	}
	
	public void setMmrConfig(MmrConfig mmrConf)
	{
		mmrConfig = mmrConf;
	}

	/**
	 * Unlike the MmrConfig overload, this writes values into the current mmrConfig object instead
	 * of replacing it.
	 */
	public void setMmrConfig (MmrConfiguration mmrConf)
	{
		mmrConfig.colourIndex        = mmrConf.getColorCoding ();
		mmrConfig.setImageView		 (mmrConf.isImageView());
		mmrConfig.incidentLight      = mmrConf.getIncidentLight ();
		mmrConfig.setScene           (mmrConf.getScene ());
		mmrConfig.imgSize            = mmrConf.getImgSize();
		// Replaces imgSize with a new Point2i and sets the pixel count to width times height, e.g.
		// 200 by 100 gives 20000.
		mmrConfig.setImageSize	     (mmrConf.getImgSize().x,mmrConf.getImgSize().y);
	}

	public void setSceneConfig(Scene scnConf) {  scnConfig = scnConf;  }

	public void setDirConfig(DirectoryConfig dirConf)
	{
		dirConfig = dirConf;
	}

	public MmrConfig getMmrConfig()
	{
		return mmrConfig;
	}

	/**
	 * A new object on each call, filled from toricity, pixel count, image-view flag, colour index
	 * and scene as they are at call time.
	 */
	public MmrConfiguration getMmrConfiguration()
	{
		MmrConfiguration mmrConfiguration = new MmrConfiguration ();
		mmrConfiguration.setConfig (
			mmrConfig.toricity,
			mmrConfig.getNbPixels(),
			mmrConfig.isImageView(),
			mmrConfig.colourIndex,
			mmrConfig.getScene());

		return mmrConfiguration;
	}

	@Override
	public String toString()
	{
		String string =             "\nArchimed configuration";
		string =  string.concat (dirConfig.toString());
		string =  string.concat (mmrConfig.toString ());

		return string;
	}
	
	public Scene getScene() { return scnConfig; }
    public Point2i getImgSize() { return mmrConfig.getImgSize(); }
	
}
