package jeeb.workspace.archimede.mmr;

import jeeb.workspace.archimede.configuration.MmrConfig;

/**
 * The MMR configuration as the dialogs pass it on.
 */
public class MmrConfiguration extends MmrConfig {

	public int getColorCoding() {
		// Gives the config's colourIndex.
		return colourIndex;
	}
}
