// Stand-in for the Facebook Android SDK 3.x: named only as a field type.
package com.facebook.internal;

public class SessionTracker {
}
