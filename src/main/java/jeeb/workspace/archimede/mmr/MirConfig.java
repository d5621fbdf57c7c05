package jeeb.workspace.archimede.mmr;

import jeeb.workspace.archimede.scene.Scene;

@Deprecated // see MmrConfig
public class MirConfig {

	
	/** 
	 * used to pass parameters to the MmrImage class
	 * 
	 * 
	 */
	
	public Scene scene;
	
	int pixelsNumber;
	
	boolean toricity;
	
	/**
	 * show image in JFrame (GUI)
	 */
	
	boolean imageView;
	
	
	/**
	 * Defaults: 10000 pixels and no image window; toricity stays false.
	 */
	public MirConfig() {
		pixelsNumber=10000;
		imageView=false;

	}

}
