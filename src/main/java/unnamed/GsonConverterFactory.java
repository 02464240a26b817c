/*
 * Supplies converters that serialize request bodies and parse response bodies with one shared Gson
 * instance. For each requested type, Gson's TypeAdapter is looked up through TypeTokens and
 * handed, together with the Gson instance, to the matching request or response converter.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** A {@linkplain unnamed.Converter.Factory converter} which uses Gson for JSON. */
public final class GsonConverterFactory extends unnamed.Converter.Factory {
  /** Create an instance using a default {@link com.google.gson.Gson} instance for conversion. */
  public static GsonConverterFactory create() {
    // Each call builds a new default Gson.
    return create(new com.google.gson.Gson());
  }

  /** Create an instance using {@code gson} for conversion. */
  public static GsonConverterFactory create(com.google.gson.Gson gson) {
    return new GsonConverterFactory(gson);
  }

  private final com.google.gson.Gson gson;

  private GsonConverterFactory(com.google.gson.Gson gson) {
    // Rejects null up front, so a missing Gson fails at creation instead of at the first
    // conversion.
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override
  public unnamed.Converter<ResponseBody, ?> responseBodyConverter(
                                                                        Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
      // Every type is accepted; this factory never declines a type to leave it to another factory.
      com.google.gson.TypeAdapter adapter = gson.getAdapter(TypeTokens.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public unnamed.Converter<?, RequestBody> requestBodyConverter(
                                                                        Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                                        retrofit2.Retrofit retrofit) {
      com.google.gson.TypeAdapter adapter = gson.getAdapter(TypeTokens.get(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }
}
