// Stand-in for the Realtime Database's DatabaseError (not served here): the reason a listener of
// the database stand-in was cancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
