// Stand-in for the Google Places SDK's TypeFilter (see Place): the place types an autocomplete asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter { CITIES }
