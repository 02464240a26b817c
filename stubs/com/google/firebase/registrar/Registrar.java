// Stand-in for the Firebase component registrar marker (Firebase, not served here): only what this app names.
package com.google.firebase.registrar;

public interface Registrar {
}
