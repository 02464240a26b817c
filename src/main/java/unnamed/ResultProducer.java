/*
 * Generic callback that computes and returns one value of type R each time invoke is called.
 */
package unnamed;

public interface ResultProducer<R> {
    R invoke();
}
