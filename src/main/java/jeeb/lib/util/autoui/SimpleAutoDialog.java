package jeeb.lib.util.autoui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;
import jeeb.lib.util.autoui.annotations.AutoUI;

/**
 * A dialog editing the @Editor fields of an object (an @AutoUI class). On Ok the edited values
 * are written to the object itself (if they are all correct) and the dialog is validated. The
 * dialog is not shown by the constructor: call setVisible (true).
 */
public class SimpleAutoDialog<T> extends AmapDialog implements ActionListener {

	private T edited;
	private AutoUIPanel panel;
	private JButton ok;
	private JButton cancel;
	private boolean saveOnExit;

	/**
	 * Comments follow, each placed above its line.
	 */
	public SimpleAutoDialog (T edited, boolean modal) throws Exception {
		super ();
		this.edited = edited;
		AutoUI a = null;
		// Walks up the superclasses, so a subclass gets the annotation of its nearest annotated
		// ancestor; the first one found wins.
		for (Class<?> c = edited.getClass (); c != null && a == null; c = c.getSuperclass ())
			a = c.getAnnotation (AutoUI.class);
		// The bundle is added before the title is swapped, so the title key can be translated from
		// that bundle.
		if (a != null && a.translation ().length () > 0) Translator.addBundle (a.translation ());
		setTitle (a != null && a.title ().length () > 0 ? Translator.swap (a.title ()) : edited.getClass ().getSimpleName ());
		setModal (modal);

		panel = new AutoUIPanel (edited);
		ok = new JButton (Translator.swap ("Shared.ok"));
		cancel = new JButton (Translator.swap ("Shared.cancel"));
		ok.addActionListener (this);
		cancel.addActionListener (this);
		JPanel buttons = new JPanel ();
		buttons.add (ok);
		buttons.add (cancel);
		getContentPane ().setLayout (new BorderLayout ());
		getContentPane ().add (panel, BorderLayout.CENTER);
		getContentPane ().add (buttons, BorderLayout.SOUTH);
		setDefaultButton (ok);
		pack ();
		setLocationRelativeTo (getOwner ());
	}

	/** The edited object (edited in place). */
	public T getEditedObject () {
		return edited;
	}

	/** If true, the simple values are saved in Settings on Ok and shown again at the next opening. */
	public void setSaveOnExit (boolean saveOnExit) {
		this.saveOnExit = saveOnExit;
		// The values saved by a former Ok replace the ones shown from the object; nothing is
		// restored when saveOnExit is false.
		if (saveOnExit) panel.restore ();
	}

	public void actionPerformed (ActionEvent e) {
		if (e.getSource () == ok) {
			try {
				panel.apply ();
			} catch (Exception ex) {
				// On a wrong entry the message is shown and the dialog stays open, not validated
				// and with nothing stored.
				MessageDialog.print (this, ex.getMessage ());
				return;
			}
			// Stored only after apply succeeded, so a rejected entry is never saved.
			if (saveOnExit) panel.store ();
			setValidDialog (true);
		} else if (e.getSource () == cancel) {
			setValidDialog (false);
		}
	}

}
