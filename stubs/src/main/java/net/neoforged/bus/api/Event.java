// Stand-in for NeoForge's base event class.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
