package capsis.kernel;

import java.io.Serializable;

/**
 * Superclass of the settings of a model (GModel.getSettings ()).
 */
public abstract class AbstractSettings implements Serializable {
}
