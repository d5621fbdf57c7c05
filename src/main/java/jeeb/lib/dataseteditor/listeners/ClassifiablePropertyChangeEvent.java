package jeeb.lib.dataseteditor.listeners;

import java.beans.PropertyChangeEvent;

import org.jfree.data.general.Series;

/**
 * A property change of a series point, classified by the class of its values
 * (e.g. DoubleCouple or DateAndDoubleCouple).
 */
public class ClassifiablePropertyChangeEvent extends PropertyChangeEvent {

	private static final long serialVersionUID = 1L;

	private final Class<?> classification;
	/**
	 * Transient, so the series is not serialized, and a deserialized event returns null from
	 * getSeries.
	 */
	private final transient Series series;

	public ClassifiablePropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue,
			Class<?> classification, Series series) {
		super(source, propertyName, oldValue, newValue);
		// The classification is what listeners use to tell couple kinds apart.
		this.classification = classification;
		this.series = series;
	}

	public Class<?> getClassification() {
		return classification;
	}

	/** The series the changed point belongs to. */
	public Series getSeries() {
		return series;
	}
}
