/*
 * Holds a playlist's medium thumbnail plus a map of other properties stored by name.
 */
package com.tornevo.core.model;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class YoutubePlaylistThumbnailModel {
    private YoutubePlaylistThumbnailMediumModel medium;
    /**
     * Starts as an empty HashMap. setAdditionalProperty puts one entry and replaces any earlier
     * value under the same name. getAdditionalProperties returns this same map, not a copy.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    public YoutubePlaylistThumbnailMediumModel getMedium() {
        return medium;
    }

    public void setMedium(YoutubePlaylistThumbnailMediumModel medium) {
        this.medium = medium;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
