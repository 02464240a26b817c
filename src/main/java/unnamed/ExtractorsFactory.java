package unnamed;

/**
 * Creates arrays of {@link Extractor} instances.
 */
public interface ExtractorsFactory {

  /**
   * Returns an array of Extractor instances. Its length and order are up to the implementation.
   */
  public Extractor[] createExtractors();

}
