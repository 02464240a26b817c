package unnamed;

/**
 * Called by the classes that hide strings. Nothing is decoded here: the text comes back as given.
 */
public class CipherEngine {

    public String decrypt(String text, String key) {
        return text;
    }
}
