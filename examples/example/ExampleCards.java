/*
 * Turns an example's first two command-line arguments into the card kind and PAN for the reader.
 */
package example;

import com.dorvafen.reader.StandInReader;
import com.mf.mpos.AdapterRig;

/** The card named on an example's command line: mag|chip|contactless [PAN]. */
final class ExampleCards {
    private ExampleCards() {}

    /**
     * Only the exact strings "mag" and "contactless" select those kinds. A missing argument, any
     * other word, or a different case gives CHIP.
     */
    static int kind(String[] args) {
        String k = args.length > 0 ? args[0] : "chip";
        return k.equals("mag") ? StandInReader.Card.MAG : k.equals("contactless") ? StandInReader.Card.CONTACTLESS : StandInReader.Card.CHIP;
    }

    /**
     * With no second argument the PAN is AdapterRig.PAN.
     */
    static String pan(String[] args) {
        return args.length > 1 ? args[1] : AdapterRig.PAN;
    }
}
