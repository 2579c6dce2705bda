// Stand-in for firebase-auth's FirebaseUser: the user signed in with a phone number.
package com.google.firebase.auth;

public class FirebaseUser {
}
