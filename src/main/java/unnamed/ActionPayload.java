/*
 * Plain holder pairing two integer fields with an optional Bundle.
 */
package unnamed;

import android.os.Bundle;

public class ActionPayload {

    public int type;
    public int code;
    public Bundle extras;

}
