package unnamed;

public interface Converter<I, R> {

    R invoke(I i);
}
