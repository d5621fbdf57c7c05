package jeeb.workspace.archimede.old;

import java.awt.Color;

/**
 *  represents the blue green red color range
 *
 */
public class RainBow {

	Color color;
	float ratio;
	/**
	 * 
	 * @param r [0..1]
	 */
	public RainBow(float r)
	{
		this.ratio=r;
	}
	
	public Color getColor() {
		return color;
	}
	public float getRatio() {
		return ratio;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	
	/**
    * prend en entrée un pourcentage et à partir 
	* de ce pourcentage, détermine un couleur 
	* varient selon un grandient du bleu (0min) au rouge (le max)
	* l entrée doit être codée entre 0 et 1.
	* @return void
	*/

	public void run()
	{
		int rouge=0,vert=0,bleu=0;
		
		
		setRatio(Math.min(1f,getRatio()));
		setRatio(Math.max(0f,getRatio()));
		// A ratio of exactly 0 leaves all components 0, giving black.
		if (getRatio()!=0)
		{
			if (getRatio()<=0.25f)
			{
				
				bleu = 255;
				// Each quarter of the range ramps one channel over 255 steps. Example: 0.125 gives
				// green (int)(255*0.5) = 127, so (0,127,255).
				vert = (int) ((255f) * getRatio() * 4f);
				rouge = 0;
				
			}
			else if (getRatio() <= 0.5f)
			{
				
				bleu = (int) (255f - 255f * ((getRatio() - 0.25f) / 0.25f));
				vert = 255;
				rouge = 0;
				
			}
			else if (getRatio()<= 0.75f)
			{
				
				bleu = 0;
				vert = 255;
				rouge = (int) (255f * ((getRatio() - 0.5f) / 0.25f));
				
			}
			else 
			{
				bleu = 0;
				vert = (int) (255f - 255f * ((getRatio() - 0.75f) / 0.25f));
				rouge = 255;
			}
		}
		setColor(new Color(rouge,vert,bleu)); 
	}
	
	
	/**
	 * inverse of run(): recovers the ratio from the color components
	 * @param color
	 * @return ratio
	 */
	public float RGB_to_Ratio(Color color)
	{
		
		// 0.25 / 255: the ratio step for one unit of a channel within a quarter band.
		float ratio=0.0009803922f;
		
		int rouge=0,vert=0,bleu=0 ;
		rouge=color.getRed();
		vert=color.getGreen();
		bleu=color.getBlue();
		
		if (bleu==255) return (vert*ratio);
		else if (bleu>0) return (0.5f-bleu*ratio);
		else if (rouge<255) return (vert==0 ? 0f : 0.5f+rouge*ratio);
		else return (1f-vert*ratio);
			
	}
	
	
	/**
	* prend en entrée un pourcentage et à partir 
	* de ce pourcentage, détermine un couleur 
	* varient selon un grandient du bleu (0min) au rouge (le max)
	* l entrée doit èrte codée entre 0 et 1.
	* @return Color
	*/

	public static Color getColour(float value)
	{
		int rouge=0, vert=0, bleu=0;
		
		value = Math.min(1f,value);
		value = Math.max(0f,value);
		
		
		if (value != 0f)
		{
			if (value <= 0.25f)
			{
				
				bleu = 255;
				vert = (int) ((255f) * value * 4f);
				rouge = 0;
			}
			
			else  if ( value <= 0.5f)
			{
				
				bleu = (int) (255f - 255f * ((value - 0.25f) / 0.25f));
				vert = 255;
				rouge = 0;
			}
			
			else  if ( value <= 0.75f)
			{
				bleu = 0;
				vert = 255;
				rouge = (int) (255f * ((value - 0.5f) / 0.25f));
			}
			
			else 
			{
				bleu = 0;
				vert = (int) (255f - 255f * ((value - 0.75f) / 0.25f));
				rouge = 255;
			}
		}
		
		return new Color(rouge, vert, bleu);
	}
	
	
	/**
	* prend en entrée un pourcentage et à partir 
	* de ce pourcentage, détermine un couleur 
	* varient selon un grandient du bleu (0min) au jaune (le max)
	* l entrée doit èrte codée entre 0 et 1.
	* @return Color
	*/

	public static Color blueYellow(float value)
	{
		int rouge=0, vert=0, bleu=0;
		
    	
		// No clamping here. A value outside [0,1] can push a channel past 0..255, and the Color
		// constructor then throws. Example: 0 gives (0,0,100), 1 gives (200,255,200).
		bleu= 100 + (int) (100f * value);
		vert = (int)  (255f * value);
		rouge = (int) (200f * value);
		
		
		return new Color(rouge, vert, bleu);
	}

}
