package util;

/** Marker shared by the game canvas and the scripts; it declares no method. */
public interface Updatable {
}
