package ad.vast;

// Marker type; results reach the concrete implementation by a cast.
public interface VastDownloadListener {}
