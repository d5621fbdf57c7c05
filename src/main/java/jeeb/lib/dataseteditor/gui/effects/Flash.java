/*
 * Runs on its own thread and blinks a component's background between a highlight colour and its
 * normal colour a set number of times. The constructor checks every argument through the private
 * setters. A started Flash therefore always has a non-null component, two distinct non-null
 * colours, a half-period from 100 to 1000 ms and at least one blink. run then alternates the
 * colours, sleeping one half-period after each change.
 */
package jeeb.lib.dataseteditor.gui.effects;

import java.awt.Color;
import java.awt.Component;

public class Flash extends Thread
{
    // fields
    private static final int minimumFrequency = 100;
    /**
     * Limits in milliseconds that setFrequency enforces; run passes the value straight to sleep,
     * so it is a half-period rather than a rate.
     */
    private static final int maximumFrequency = 1000;
    
    private Component jTextField = null;
    private int frequency;
    private Color highlightColor = null;
    private Color backgroundColor = null;
    private int manyTimes;
    
    
    // Constructors
    private Flash()
    {
	super();
    }
    public Flash(Component jTextField, Color highlightColor, Color backgroundColor, int frequency, int manyTimes)
    throws IllegalArgumentException, NullPointerException
    {
	this();
	this.setJTextField(jTextField);
	// Must come before setBackgroundColor, which compares its argument with the highlight colour
	// already stored and rejects an equal colour.
	this.setHighlightColor(highlightColor);
	this.setBackgroundColor(backgroundColor);
	this.setFrequency(frequency);
	this.setManyTimes(manyTimes);
    }

    // Setters and Getters
    private void setManyTimes(int manyTimes) throws IllegalArgumentException
    {
	if (manyTimes < 1)
	    throw new IllegalArgumentException("Many times must be great than 0, find : " + manyTimes);
	this.manyTimes = manyTimes;
    }
    private void setJTextField(Component jTextField) throws NullPointerException
    {
	if (jTextField == null)
	    throw new NullPointerException("JTextField ");
	this.jTextField = jTextField;
    }
    private void setHighlightColor(Color highlightColor) throws NullPointerException
    {
	if (highlightColor == null)
	    throw new NullPointerException("highlight color");
	this.highlightColor = highlightColor;
    }
    private void setBackgroundColor(Color backgroundColor) throws IllegalArgumentException, NullPointerException
    {
	if (backgroundColor == null)
	    throw new NullPointerException("background color");
	if (backgroundColor.equals(this.highlightColor))
	    throw new IllegalArgumentException("Background color and highlight color are same.");
	this.backgroundColor = backgroundColor;
    }
    private void setFrequency(int frequency) throws IllegalArgumentException
    {
	// frequency must be within minimumFrequency..maximumFrequency
	if (frequency >= Flash.minimumFrequency
	    && frequency <= Flash.maximumFrequency)
	{
	    this.frequency = frequency;
	    return;
	}
	// error
	throw new IllegalArgumentException(
	    "Frequency must be in " +
	    Flash.minimumFrequency + ".." + Flash.maximumFrequency +
	    " range, find : " + frequency);
    }

    // Overridden Methods
    @Override
    public void run()
    {
	// Each pass lasts two half-periods and ends on the background colour. With frequency 500 and
	// manyTimes 5 the component flashes for about 5 seconds.
	for (int i = 0; i < this.manyTimes; i++)
	    try
	    {
		this.jTextField.setBackground(this.highlightColor);
		sleep(this.frequency);
		this.jTextField.setBackground(this.backgroundColor);
		sleep(this.frequency);
	    }
	    catch (InterruptedException e)
	    {
		// On interrupt the normal colour is put back before leaving the loop, so the component is
		// not left highlighted.
		this.jTextField.setBackground(this.backgroundColor);
		break;
	    }
    }
    @Override
    protected void finalize() throws Throwable
    {
	this.jTextField = null;
	this.highlightColor = null;
	this.backgroundColor = null;
	super.finalize();
    }
}
