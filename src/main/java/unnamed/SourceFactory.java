/*
 * Single-method contract producing an ExoPlayer upstream object for an integer type.
 */
package unnamed;

public interface SourceFactory {

    com.google.android.exoplayer2.upstream.Nc$_GW6 create(int type);
}
