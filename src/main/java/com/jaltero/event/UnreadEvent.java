package com.jaltero.event;

/**
 * An empty class with no fields or methods; only its type carries meaning.
 */
public class UnreadEvent {
}
