package app.platform.core.settings;

/** Settings handed to DataCollectionState; it reads none of them. */
public class ComponentSettings {
}
