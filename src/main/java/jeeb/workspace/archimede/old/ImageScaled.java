package jeeb.workspace.archimede.old;

//image with pixels whose Area is area
//inscribed in the X,Y rectangle

public class ImageScaled {
	public int nbPixels;    
	public int nbPixelsX;  //  Y * X/Y = nbPixels
	public int nbPixelsY;
	public float pixelArea;
	public float pixelSizeX;
	public float pixelSizeY; 

//constructor based on total area of the image and total nb of pixels
	public ImageScaled(int pixels, float sizeX, float sizeY) {
		float area= (float) sizeX*sizeY;
	// Pixels are square, with side sqrt(area/pixels), and the counts are rounded. So nbPixels can
	// differ from the request: 100 pixels over 10 x 4 gives 16 x 6 = 96.
	float pixSize=(float) Math.sqrt(area/pixels);
	nbPixelsX=(int) (sizeX/pixSize+.5);
	nbPixelsY=(int) (sizeY/pixSize+.5);
	
	nbPixels=nbPixelsX*nbPixelsY;
	pixelSizeX= sizeX/nbPixelsX;
	pixelSizeY= sizeY/nbPixelsY;
	pixelArea=area/nbPixels;
	}
}
