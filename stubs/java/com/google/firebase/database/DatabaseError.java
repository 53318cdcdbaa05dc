// Stand-in for Firebase's DatabaseError; the in-memory database never reports one.
package com.google.firebase.database;

public class DatabaseError {
}
