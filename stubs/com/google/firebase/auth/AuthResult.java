// Stand-in for Firebase Authentication's AuthResult (the app reads none of its members).
package com.google.firebase.auth;

/**
 * Has no members, unlike Firebase's AuthResult, which has getUser().
 */
public interface AuthResult {
}
