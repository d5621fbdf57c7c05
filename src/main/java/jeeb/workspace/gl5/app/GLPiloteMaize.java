package jeeb.workspace.gl5.app;

/**
 * Maize pilot application: no measured data, the settings give sizes and angles.
 */
public class GLPiloteMaize extends GLAppSpecific {
}
