/*
 * Declares an empty final class that implements the Firebase Registrar interface.
 */
package unnamed;

public final class FirebaseRegistrar implements com.google.firebase.registrar.Registrar {

}
