package app.ads.task;

/**
 * Empty interface with no methods, usable only as a marker type.
 */
public interface AdListener {}
