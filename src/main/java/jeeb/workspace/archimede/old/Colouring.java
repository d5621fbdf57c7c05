/*
 * Maps a value clamped to 0..1 (so 1.3 becomes 1) onto a Color as grey, blue or a rainbow ramp.
 * getColor returns null until one of those three methods has run.
 */
package jeeb.workspace.archimede.old;

import java.awt.Color;

public class Colouring {
	
	Color color;
	
	float value;

	public Colouring(float val){
		this.value= val;
		this.value=Math.min(1, this.value);
		this.value=Math.max(0, this.value);
	}
	
	public void grey(){
		int rgb=(int)(this.value*255);
		this.setColor(new Color(rgb,rgb,rgb));
		
	}
	
	public void blue(){
		int b=(int)(this.value*255);
		this.setColor(new Color(0,0,b));
		
	}
	
	public void rainbow(){
		int red = 0;
		int green = 0;
		int blue = 0;
		// Zero gives black. Above zero, four quarter ramps run blue to cyan, cyan to green, green
		// to yellow and yellow to red; for example, 0.375 gives green 255 and blue 255 -
		// 255*0.125/0.25 = 127.
		if(value == 0 )
		{
			red = 0;
			green = 0;
			blue = 0;
		}
		else if(value <= 0.25f)
		{
			red = 0;
			green = (int)(255 * value * 4);
			blue = 255;
		}
		else if(value <= 0.5f)
		{
			red = 0;
			green = 255;
			blue = (int)(255 - 255 * (value -0.25f) / 0.25f);
		}
		else if(value <= 0.75f)
		{

			red = (int)(255 * (value -0.5f) / 0.25f);
			green = 255;
			blue = 0;
		}
		else 
		{
			red = 255;
			green = (int)(255 - (255 * ((value -0.75f) / 0.25f)));
			blue = 0;
		}
		
		this.setColor(new Color(red,green,blue));		
	}
	
	private void setColor(Color col){
		this.color=col;
	}
	
	public Color getColor(){
		return this.color;
	}
}
