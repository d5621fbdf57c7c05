/*
 * Settings for the light-image computation: toricity, pixel count or image size, colour index,
 * incident light, output suffixes and the scene. The pixel count and image size are coupled.
 * setImageSize sets both, while setImagePixels clears the size so that config later derives it
 * from the count. config computes plot size, image dimensions and pixel size from the scene's plot
 * box. Plot, location and plant methods all forward to the scene, so they need one set first.
 */
package jeeb.workspace.archimede.configuration;

import javax.vecmath.Point2f;
import javax.vecmath.Point2i;
import javax.vecmath.Point3f;
import javax.vecmath.Point3i;

import jeeb.lib.structure.ArchiTree;
import jeeb.workspace.archimede.light.IncidentLight;
import jeeb.workspace.archimede.scene.Scene;

public class MmrConfig 
{
	
	/**
	 * Many methods dereference this, so they throw NullPointerException if the scene is null.
	 */
	private Scene sc; 
	
	public boolean toricity = false;     // toricité
	
	private int nbPixels;             /// nombre de pixels dans l'image de lumière
	private boolean imageView = false;   // afficher ou non l'image
	public int  colourIndex ;        /// découpage de l'intervalle de lumière

	public IncidentLight incidentLight;
	
	private String outputSuffix = "";    /// ajoute un suffixe à la fin du noms de la simulation s'il y a
	private String attributeSuffix = "";
	
	public Point2f pixelSize;
	private Point3f plotSize;

	/**
	 * Null means config derives the size from nbPixels; non-null takes priority there.
	 */
	public Point2i imgSize;
	
	/**
	 * Starts with an empty Scene and 1000 pixels, with no image size or incident light.
	 */
	public MmrConfig ()
	{
		setScene (new Scene ());
		setNbPixels(1000);
	}
	
	public MmrConfig (boolean toricity, int nbPixels, boolean imageView, int imageCoding, Scene sc)
	{
		setToricity(toricity);
		setNbPixels(nbPixels);
		setImageView(imageView);
		colourIndex = imageCoding;
		setScene(sc);
	}
	
	public void setConfig(boolean toricity, int nbPixels, boolean imageView, int imageCoding, Scene sc)
	{
		setToricity(toricity);
		setNbPixels(nbPixels);
		setImageView(imageView);
		colourIndex = imageCoding;
		setScene(sc);
	}
	
	public void setConfig (MmrConfig config)
	{
		setToricity (config.isToricity());
		setNbPixels(config.getNbPixels());
		setImageView (config.isImageView ());
		colourIndex = config.colourIndex;
		// The Scene is shared by reference with config; incident light, image size and suffixes
		// are not copied.
		setScene(config.getScene());
	}

	public void setLightConfig(IncidentLight incidentLight )  {  this.incidentLight= incidentLight ;   }

	public void setImagePixels (int pixels)
	{
		// Clearing the size makes config recompute it from this count.
		setImgSize(null);
		setNbPixels(pixels);
	}
	
	public void setImageSize (int width, int height)
	{
		setImgSize(new Point2i (width, height));
		setNbPixels(width*height);
	}

	public void setImageView (boolean view) 	{ imageView = view; }
	public void setColourCoding (int index)		{ colourIndex = index; }

	public void setToricity (boolean toricity)	{ this.toricity=toricity; }
	public void setPlotBox(Point3f min, Point3f max)		{ getScene().setPlotBox (min, max); }
	public void setPlotSplitting(int x, int y, int z)			{ getScene().setPlotSplitting (x, y, z); }
	public void setPlotSplitting (Point3i splitting)		{ getScene().setPlotSplitting (splitting); }

	public void setLatitude (float latitude)			{ getScene().getPlot().setLatitude(latitude); }
	public float getLatitude ()							{ return getScene().getPlot().getLatitude(); }
	public void setLongitude (float longitude)			{ getScene().getPlot().setLongitude(longitude); }
	public float getLongitude ()							{ return getScene().getPlot().getLongitude(); }
    public void setAltitude (float altitude)			{ getScene().getPlot().setAltitude(altitude); }
	public float getAltitude ()							{ return getScene().getPlot().getAltitude(); }
	public int getPixelNumber ()					{ return getNbPixels(); }
	public int getColourIndex ()					{ return colourIndex; }
	/**
	 * getColourIndex and getColourOption return the same value.
	 */
	public int getColourOption ()					{ return colourIndex; }

	public void addPlant (String file, Point3f pos, float tw, float incl, float scl) {
		// The name is the stand size before adding, so with three plants already present the new
		// one is named "3".
		String name = String.valueOf (getScene().getStand().size());
		getScene().addPlant (name, file, pos, tw, incl, scl);
	}

	public void addPlant(ArchiTree tree, Point3f pos, float tw, float incl, float scl)
	{
		String name = String.valueOf (getScene().getStand().size());
		getScene().addPlant (name, tree, pos, tw, incl, scl);
	}

	public void addPlant (String name, String file, Point3f pos, float tw, float incl, float scl)
	{
		getScene().addPlant (name, file, pos, tw, incl, scl);
	}

	public void addPlant(String name, ArchiTree tree, Point3f pos, float tw, float incl, float scl)
	{
		getScene().addPlant (name, tree, pos, tw, incl, scl);
	}
	
	public int getImagePixels ()	{ return getNbPixels(); }
	

	/* ****************************************************************************** */
	public boolean config()
	{
		// dimensions de la parcelle
		getScene();
		// plotSize is plot max minus min, e.g. min (0,0,0) and max (100,50,10) give (100,50,10).
		plotSize= new Point3f(getScene().getPlot().getMax());
		plotSize.sub(getScene().getPlot().getMin());


		// configure le calcul de pixel
		if (getImgSize() != null) {
			// With an explicit size the count is reset to match it; with no size and a count of
			// zero or less, config returns false before the pixel size is set.
			setNbPixels(getImgSize().x * getImgSize().y);
		}
		else if(getNbPixels() > 0) {
			// size of one pixel in ground units

			float plotArea = plotSize.x * plotSize.y;
			float pixArea = plotArea / getNbPixels();
			float pixSize = (float)Math.sqrt(pixArea);
			// Example: a plot of 100 by 50 with 1000 pixels gives area 5000, 5 per pixel, side
			// about 2.236, so the size is (44, 22) after truncation.
			setImgSize (new Point2i((int)(plotSize.x/pixSize), (int)(plotSize.y/pixSize)));
			// The count is rewritten to the truncated grid, 968 in the example above, so it can
			// end below the requested number.
			setNbPixels(getImgSize().x * getImgSize().y);
		} else return false;

		// taille d'un pixel
		setPixelSize(new Point2f (plotSize.x / getImgSize().x, plotSize.y / getImgSize().y));

		// At this point pixelSize holds ground units per pixel on x and y, about 2.273 for both in
		// the example.
		return true;
	}
	
	@Override
	public String toString()
	{
		String string =             "\nMir configuration";
		string =  string.concat (    "\nToricity\t" + isToricity());
		string =  string.concat (    "\nPixels  \t" + getNbPixels());
		string =  string.concat (    "\nImage view\t" + isImageView());
		string =  string.concat (    "\n...colors\t" + colourIndex);
		// The scene's own text is appended, so this also needs a non-null scene.
		string =  string.concat (getScene().toString());
		
		return string;
	}
	
	public Scene getScene() { return this.sc; }
	public IncidentLight getIncidentLight() { return this.incidentLight; }
	public void setIncidentLight(IncidentLight incLight) { this.incidentLight=incLight; }
	public void setImgSize(Point2i imgSize) { this.imgSize = imgSize; }
	public Point2i getImgSize() { return this.imgSize; }
	public boolean  isToricity()   { return this.toricity; }
	public void setPixelSize(Point2f pixelSize) { this.pixelSize = pixelSize; }
	public Point2f   getPixelSize() { return this.pixelSize; }


	public void setNbPixels(int nbPixels) {
		this.nbPixels = nbPixels;
	}

	public int getNbPixels() {
		return nbPixels;
	}

	public void setScene(Scene sc) {
		this.sc = sc;
	}

	public boolean isImageView() {
		return imageView;
	}

	/**
	 * @param outputSuffix the outputSuffix to set
	 */
	public void setOutputSuffix(String outputSuffix) {
		this.outputSuffix = outputSuffix;
	}

	/**
	 * @return the outputSuffix
	 */
	public String getOutputSuffix() {
		return outputSuffix;
	}

	/**
	 * @param attributeSuffix the attributeSuffix to set
	 */
	public void setAttributeSuffix(String attributeSuffix) {
		this.attributeSuffix = attributeSuffix;
	}

	/**
	 * @return the attributeSuffix
	 */
	public String getAttributeSuffix() {
		return attributeSuffix;
	}

}
