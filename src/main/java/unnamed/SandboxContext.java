package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context handed to one component, known by the component's id.
 */
public class SandboxContext extends ContextWrapper {
    private final String id;

    public SandboxContext(Context base, String id) {
        super(base);
        this.id = id;
    }
}
