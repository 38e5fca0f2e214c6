// Stand-in for the Google Places SDK's AutocompleteActivityMode (see Place).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN }
