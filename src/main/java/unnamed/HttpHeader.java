package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/** An HTTP header name and value. */
public final class HttpHeader {
  private final String name;
  private final String value;

  public HttpHeader(@NonNull String header, @Nullable String value) {
    if (header == null) throw new NullPointerException("header cannot be null");
    if (header.contains(":")) throw new IllegalArgumentException("header may not contain ':'");
    if (value == null) value = "";

    this.name = header;
    this.value = value;
  }

  /** Returns the header field name, like "Accept-Encoding". */
  @NonNull public String getName() {
    return name;
  }

  /** Returns the header value. */
  @NonNull public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + ":" + value;
  }
}
