package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError; the in-memory tree never cancels a listener. */
public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
