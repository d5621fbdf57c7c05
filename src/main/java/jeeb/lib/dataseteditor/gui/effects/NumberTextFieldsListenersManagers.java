package jeeb.lib.dataseteditor.gui.effects;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import jeeb.lib.dataseteditor.factories.exceptions.InstantiationExceptions;

/**
 * Static helpers that color a text field red while its text would not parse as a double.
 */
public class NumberTextFieldsListenersManagers
{
    public static void jTextFieldForDouble(final JTextField jTextField)
    {
	jTextField.addKeyListener(new KeyAdapter()
	{
	    @Override
	    public void keyTyped(KeyEvent keyEvent)
	    {
		String value = textOnceTyped(jTextField, keyEvent);
		try
		{
		    // Parsing is only a validity test; the result is discarded.
		    new Double(value.trim());
		    jTextField.setBackground(Color.WHITE);
		}
		catch (NumberFormatException ex)
		{
		    // red background color says, this is not
		    // number value
		    jTextField.setBackground(Color.RED);
		}
	    }
	});
    }
    public static void jTextFieldForDouble(final JTextField jTextField, final JButton jButton)
    {
	jTextField.addKeyListener(new KeyAdapter()
	{
	    @Override
	    public void keyTyped(KeyEvent keyEvent)
	    {
		String value = textOnceTyped(jTextField, keyEvent);
		try
		{
		    new Double(value.trim());
		    jTextField.setBackground(Color.WHITE);
		    // ENTER on a valid number clicks the button
		    if (keyEvent.getKeyChar() == '\n')
			jButton.doClick();
		}
		catch (NumberFormatException ex)
		{
		    // red background color says, this is not
		    // number value
		    jTextField.setBackground(Color.RED);
		}
	    }
	});
    }
    /**
     * The text the field will hold once the key is typed: the character replaces the selection at
     * the caret; backspace and delete have already acted on the text.
     */
    private static String textOnceTyped(JTextField jTextField, KeyEvent keyEvent)
    {
	String text = jTextField.getText();
	char c = keyEvent.getKeyChar();
	return Character.isISOControl(c) ? text : text.substring(0, jTextField.getSelectionStart()) + c
		+ text.substring(jTextField.getSelectionEnd());
    }
    private NumberTextFieldsListenersManagers() throws InstantiationException
    {
	throw InstantiationExceptions.classCantBeInstantiated();
    }
}
