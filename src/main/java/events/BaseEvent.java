package events;

import android.content.Context;

import com.google.gson.JsonArray;

/**
 * An analytics event: getBody gives the records sent for it. Written in Java because its Kotlin
 * subclasses override getBody with both a nullable and a non-null context.
 */
public abstract class BaseEvent {
    public abstract JsonArray getBody(Context context);
}
