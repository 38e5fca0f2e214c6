// Stand-in for the Realtime Database's ValueEventListener (not served here): receives the value of
// a location or query of the in-memory database stand-in, on the main thread.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
