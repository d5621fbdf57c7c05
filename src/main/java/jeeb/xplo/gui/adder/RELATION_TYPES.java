/*
 * Four relation patterns offered by the add-topology panel, each displayed in combo boxes through
 * toString as a translated label, fetched once when the enum is initialized.
 */
package jeeb.xplo.gui.adder;

import jeeb.lib.util.Translator;

public enum RELATION_TYPES {
    SUCCESSION(Translator.swap("RELATION_TYPES.SUCCESSION")),
    DECOMPOSITION(Translator.swap("RELATION_TYPES.DECOMPOSITION")),
    RAMIFICATION(Translator.swap("RELATION_TYPES.RAMIFICATION")),
    PLANTATION(Translator.swap("RELATION_TYPES.PLANTATION"));

    private String label;

    RELATION_TYPES(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
