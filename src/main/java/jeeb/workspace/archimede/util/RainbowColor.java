/*
 * Maps a value in [0,1] to a blue, cyan, green, yellow, red gradient in four equal bands. getVal
 * inverts that mapping, and main prints each value beside its round trip.
 */
package jeeb.workspace.archimede.util;

import java.awt.Color;

public class RainbowColor {
    
    
  /**
   * Each quarter moves one channel linearly; for example, 0.6 gives red (int)(255*0.4)=102, so the
   * color is (102,255,0). Inputs outside [0,1] produce channel values outside 0..255, which the
   * Color constructor rejects with an exception.
   */
  public static Color getRgbColor(float value){
     
    int red=0;
    int green=0;
    int blue=0;
    
    if (value<=0.25f){
      blue=255;
      green=(int)(255f*value*4);
      red=0;
    }
    else if (value<=0.5f){
      blue=(int)(255-255*(value-0.25f)/0.25f);
      green=255;
      red=0;      
    }
    else if (value<=0.75f){
      blue=0;
      green=255;
      red=(int) (255f*(value-0.5f)/0.25f);
    }
    else {
      blue=0;
      green=(int)(255f-255f*((value-0.75f)/0.25f));
      red=255;
    }
    return new Color(red,green,blue);
  }

  public static Color getRgbColor(float value,float minValue,float maxValue){
    // Values below minValue clamp to 0 before scaling; for example, value 7 with range 5..15 gives
    // 0.2.
    float val=Math.max(0f, value-minValue);
    val/=(maxValue-minValue);
    return getRgbColor(val);

  }
  
  public static float getVal(Color col){
    int r=col.getRed();
    int g=col.getGreen();
    int b=col.getBlue();
    
    float val=0f;
    
    // Whichever channel is pinned tells the band, and each band spans 255 units of a 0..1020
    // scale; (102,255,0) fails the first two tests, hits g==255 and gives (510+102)/1020 = 0.6.
    if (b==255) val=g;
    else if (r==0) val=510-b;
    else if (g==255) val=510+r;
    else val=1020-g;
    return val/1020f;
  }
  
  public static void main(String[] args) throws Exception{
    Color col=null;
    
    for (int v=0;v<1000;v++){
      float val=v;
      val/=1000;
      col=getRgbColor(val);
      float val2=getVal(col);
      System.out.println(val+"\t"+val2);
    }
        
  }
}
