package com.zenlavex.app;

// Callback registered with the ads initialization; it has no behaviour of its own.
public final class EmptyCallback  {
}
